/*
 * Holds two separate strings, orderData and orderDate, whose names differ by one letter; each has
 * its own getter and setter.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;

public class HistoryItemBean implements Serializable{

	
	private String orderData;
	private String orderDate;
	public String getOrderData() {
		return orderData;
	}
	public void setOrderData(String orderData) {
		this.orderData = orderData;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	
	
}
