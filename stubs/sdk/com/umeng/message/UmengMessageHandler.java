/*
 * Stand-in for the Umeng push SDK (not served by any registry). The default handling of a pushed
 * message shows it as a notification; opening that notification goes to the click handler.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	static final String CHANNEL = "push";
	private static int sNextId = 1;

	public void dealWithNotificationMessage(Context context, UMessage msg) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
		Intent open = new Intent(PushAgent.ACTION_OPEN).setPackage(context.getPackageName())
				.putExtra("title", msg.title).putExtra("text", msg.text);
		int id = sNextId++;
		Notification n = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(msg.title).setContentText(msg.text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(context, id, open, PendingIntent.FLAG_IMMUTABLE))
				.build();
		nm.notify(id, n);
	}
}
