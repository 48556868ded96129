/*
 * Wraps a single LoginMerchantItemBean, not a list, in its result field.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;

public class LoginMerchantBean implements Serializable {
	
	private LoginMerchantItemBean result;

	public LoginMerchantItemBean getResult() {
		return result;
	}

	public void setResult(LoginMerchantItemBean result) {
		this.result = result;
	}

	
	
}
