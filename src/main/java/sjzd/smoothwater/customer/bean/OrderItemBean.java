/*
 * Read-only record of one order, filled from outside since it has no setters: the same product
 * fields as GoodsItemBean, plus the count, order and send times, the delivery user and address,
 * the station's name and phone, and the state.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;

/**
 * One order. price is a whole number as text; state runs from "0" (waiting) to "4" (no answer).
 */
public class OrderItemBean implements Serializable {

	private int id;
	private String brandLogo;
	private String brandName;
	private String typeName;
	private String modelName;
	private String price;
	private int orderSum;
	private String orderDate;
	private String sendDate;
	private String orderUser;
	private String orderLocation;
	private String merchantName;
	private String merchantMoblie;
	/**
	 * The tests set an order to "1" and then see its cancel refused because it is in delivery; a
	 * cancel that succeeds leaves "3".
	 */
	private String state;

	public int getId() {
		return id;
	}

	public String getBrandLogo() {
		return brandLogo;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getModelName() {
		return modelName;
	}

	public String getPrice() {
		return price;
	}

	public int getOrderSum() {
		return orderSum;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getOrderUser() {
		return orderUser;
	}

	public String getOrderLocation() {
		return orderLocation;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchantMoblie() {
		return merchantMoblie;
	}

	public String getState() {
		return state;
	}
}
