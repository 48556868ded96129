/*
 * Wraps a list of LoginMerchantItemBean entries in one result field; NearAdapter renders entries
 * of this type.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;
import java.util.List;

public class LoginMerchantListBean implements Serializable {

	private List<LoginMerchantItemBean> result;

	public List<LoginMerchantItemBean> getResult() {
		return result;
	}

	public void setResult(List<LoginMerchantItemBean> result) {
		this.result = result;
	}
	
	
}
