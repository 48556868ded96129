/*
 * Stand-in for the Umeng push SDK (not served by any registry; there is no push server here).
 * Registering gives this device a random token that is kept in the app's preferences, so it is
 * still registered at the next start. A message handed to receive() is what the push server would
 * deliver: the message handler shows it, and opening its notification calls the click handler.
 */
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
	static final String ACTION_OPEN = "com.umeng.message.OPEN";
	private static PushAgent sInstance;

	private final Context context;
	private final SharedPreferences prefs;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
	private IUmengRegisterCallback registerCallback;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		this.context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				clickHandler.openActivity(c, new UMessage(intent.getStringExtra("title"), intent.getStringExtra("text")));
			}
		}, new IntentFilter(ACTION_OPEN), Context.RECEIVER_NOT_EXPORTED);
	}

	/** One agent per application. */
	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null || sInstance.context != context.getApplicationContext()) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	/** The real SDK counts app starts on its server; there is none here. */
	public void onAppStart() {
	}

	/**
	 * Ignored here. In the Umeng SDK this switches on the SDK's log output.
	 */
	public void setDebugMode(boolean debug) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		registerCallback = callback;
	}

	/**
	 * The callback is neither kept nor ever called in this stub, unlike Umeng's agent.
	 */
	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
	}

	public void enable() {
		enable(registerCallback);
	}

	/** Registration answers later, on the main thread, as the push server's answer would. */
	public void enable(final IUmengRegisterCallback callback) {
		if (!isRegistered()) {
			prefs.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(getRegistrationId());
				}
			});
		}
	}

	public boolean isRegistered() {
		return getRegistrationId().length() > 0;
	}

	public String getRegistrationId() {
		return prefs.getString("token", "");
	}

	/** Delivers a message as the push server would. */
	public void receive(UMessage msg) {
		messageHandler.dealWithNotificationMessage(context, msg);
	}
}
