/*
 * Carries an order listing: the order entries in result, a list of history entries in last, and
 * four per-status counts. The counts are kept as strings, so callers must parse them to do
 * arithmetic.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListBean  implements Serializable{

	/**
	 * History entries kept apart from the main result list.
	 */
	private List<HistoryItemBean> last;
	private String newTotal;//新订单数量

	private String wayTotal;//配送中订单数量
	
	private String completeTotal;//已完成订单数量

	private String noTotal;//已取消订单数量
	/**
	 * The order entries that OrderAdapter renders.
	 */
	private List<OrderItemBean> result;
	public List<HistoryItemBean> getLast() {
		return last;
	}
	public void setLast(List<HistoryItemBean> last) {
		this.last = last;
	}
	public String getNewTotal() {
		return newTotal;
	}
	public void setNewTotal(String newTotal) {
		this.newTotal = newTotal;
	}
	public String getWayTotal() {
		return wayTotal;
	}
	public void setWayTotal(String wayTotal) {
		this.wayTotal = wayTotal;
	}
	public String getCompleteTotal() {
		return completeTotal;
	}
	public void setCompleteTotal(String completeTotal) {
		this.completeTotal = completeTotal;
	}
	public String getNoTotal() {
		return noTotal;
	}
	public void setNoTotal(String noTotal) {
		this.noTotal = noTotal;
	}
	public List<OrderItemBean> getResult() {
		return result;
	}
	public void setResult(List<OrderItemBean> result) {
		this.result = result;
	}

	
}
