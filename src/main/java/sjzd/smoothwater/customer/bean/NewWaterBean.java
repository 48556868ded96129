/*
 * Pairs one merchant with its list of goods entries, the type GoodsAdapter renders. Both fields
 * start null until set.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;
import java.util.List;

public class NewWaterBean  implements Serializable{

	private LoginMerchantItemBean merchant;
	private List<GoodsItemBean> proinfo;
	public LoginMerchantItemBean getMerchant() {
		return merchant;
	}
	public void setMerchant(LoginMerchantItemBean merchant) {
		this.merchant = merchant;
	}
	public List<GoodsItemBean> getProinfo() {
		return proinfo;
	}
	public void setProinfo(List<GoodsItemBean> proinfo) {
		this.proinfo = proinfo;
	}
	
	
}
