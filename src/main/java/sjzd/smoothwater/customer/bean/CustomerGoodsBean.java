/*
 * Holds one customer order's display data as public string fields, read and written directly with
 * no accessors. Every value, including dates, page numbers and price, is kept as a string.
 */
package sjzd.smoothwater.customer.bean;

public class CustomerGoodsBean {
	
	public String brandLogo;
	public String brandName;
	public String id;
	
	public String infoName;
	public String merchantName;
	public String orderDate;
	
	public String orderSum;
	public String page;
	public String pageSize;
	public String price;
	
	public String sendDate;
	public String modelName;
	public String sendDateOTher;
	public String state;
	
	/**
	 * Lists every field as name=value inside brackets; a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "CustomerGoodsBean [brandLogo=" + brandLogo + ", brandName=" + brandName + ", id=" + id
				+ ", infoName=" + infoName + ", merchantName=" + merchantName + ", orderDate=" + orderDate
				+ ", orderSum=" + orderSum + ", page=" + page + ", pageSize=" + pageSize + ", price=" + price
				+ ", sendDate=" + sendDate + ", modelName=" + modelName + ", sendDateOTher=" + sendDateOTher
				+ ", state=" + state + "]";
	}

	
	
}
