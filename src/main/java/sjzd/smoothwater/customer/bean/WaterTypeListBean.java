/*
 * Wraps a list of WaterTypeBean entries in one result field, starting null.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;
import java.util.List;

public class WaterTypeListBean implements Serializable{
 

	private List<WaterTypeBean> result;

	public List<WaterTypeBean> getResult() {
		return result;
	}

	public void setResult(List<WaterTypeBean> result) {
		this.result = result;
	}  
	
	
}
