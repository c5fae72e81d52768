package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Stand-in for Play services' GoogleCloudMessaging, which no registry here serves. It has only the
 * members the app calls. register hands back a registration id made from this app's package and
 * the sender ids, with no server behind it; messages arrive as intents sent to the app's
 * GcmBroadcastReceiver.
 */
public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context);
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		// Never blocks or throws here, unlike Play services, whose register waits on the network
		// and throws IOException when registration fails.
		return context.getPackageName() + ":" + String.join(",", senderIds);
	}

	/**
	 * The "message_type" extra of a received intent; a plain message has none and reads as
	 * MESSAGE_TYPE_MESSAGE.
	 */
	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}
}
