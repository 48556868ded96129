/* Stand-in for the Baidu location SDK (not served by any registry): request options. */
package com.baidu.location;

public class LocationClientOption {
	/**
	 * Baidu's SDK also has Battery_Saving and Device_Sensors modes.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Positions come as Android gives them, whatever system is asked for. */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** No address lookup here: a fix carries coordinates only. */
	public void setIsNeedAddress(boolean needAddress) {
	}
}
