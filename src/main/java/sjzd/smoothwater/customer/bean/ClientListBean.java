/*
 * Wraps a list of ClientItemBean entries in one result field with a getter and setter.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;
import java.util.List;

public class ClientListBean implements Serializable{

	private List<ClientItemBean> result;

	public List<ClientItemBean> getResult() {
		return result;
	}

	public void setResult(List<ClientItemBean> result) {
		this.result = result;
	}
	
	
}
