/* Stand-in for the Umeng push SDK (not served by any registry): what opening a notification does. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	/** The app overrides this to choose the screen; by itself it opens nothing. */
	public void openActivity(Context context, UMessage msg) {
	}
}
