/*
 * Wraps a list of WaterModelBean entries in one result field with a getter and setter.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;
import java.util.List;

public class WaterModelListBean  implements Serializable{


	private List<WaterModelBean> result;

	public List<WaterModelBean> getResult() {
		return result;
	}

	public void setResult(List<WaterModelBean> result) {
		this.result = result;
	}  
	
	
}
