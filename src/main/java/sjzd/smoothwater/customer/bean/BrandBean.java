/*
 * Holds a list of BrandItemBean entries under a single result field, read and replaced through
 * accessors.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;
import java.util.List;

public class BrandBean implements Serializable {
	
	private List<BrandItemBean> result;

	public List<BrandItemBean> getResult() {
		return result;
	}

	public void setResult(List<BrandItemBean> result) {
		this.result = result;
	}
	
}
