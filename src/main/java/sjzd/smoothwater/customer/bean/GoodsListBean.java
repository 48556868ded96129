/*
 * Has no setters, so both fields are filled from outside; result can be null when a reply carries
 * only err_msg.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of products, or err_msg when there are none.
 */
public class GoodsListBean implements Serializable {

	private List<GoodsItemBean> result;
	private String err_msg;

	public List<GoodsItemBean> getResult() {
		return result;
	}

	public String getErr_msg() {
		return err_msg;
	}
}
