/* Stand-in for the Umeng push SDK (not served by any registry): the unregister callback. */
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String registrationId);
}
