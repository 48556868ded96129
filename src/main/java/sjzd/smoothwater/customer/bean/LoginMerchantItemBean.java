/*
 * Read-only record with no setters, filled from outside; every getter returns its field as stored,
 * and startTime and endTime are never parsed here.
 */
package sjzd.smoothwater.customer.bean;

import java.io.Serializable;

/**
 * A water station, and also the logged-in user: the backend sends both in this shape. Distance is the text the server gives, unit included.
 */
public class LoginMerchantItemBean implements Serializable {

	private int id;
	private String name;
	private String userCode;
	private String moblie;
	private String logoUrl;
	private String location;
	private String startTime;
	private String endTime;
	private String distance;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getMoblie() {
		return moblie;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getLocation() {
		return location;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDistance() {
		return distance;
	}
}
