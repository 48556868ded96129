/*
 * Holds one product read from a list reply: its id, its brand, type and model names, its price as
 * text and a brand logo url, all read through getters only.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;

/**
 * One product of a station; page is the list page it came on.
 */
public class GoodsItemBean implements Serializable {

	private int id;
	private String brandName;
	private String typeName;
	private String modelName;
	private String price;
	private String brandLogo;
	private int page;

	public int getId() {
		return id;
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

	public String getBrandLogo() {
		return brandLogo;
	}

	public int getPage() {
		return page;
	}
}
