/* Stand-in for the Umeng push SDK (not served by any registry): a pushed message. */
package com.umeng.message.entity;

public class UMessage {
	public String title;
	public String text;

	/**
	 * Takes title and text directly, unlike the Umeng UMessage, which is built from a JSONObject.
	 */
	public UMessage(String title, String text) {
		this.title = title;
		this.text = text;
	}
}
