/*
 * Shares a file by building an ACTION_SEND intent with an image MIME type, a subject made from the
 * app name and a Play Store link to the running package, then opening a chooser from the given
 * activity. sendData stores the activity first, because getFacebookGmailPackageName queries that
 * activity's package manager for apps that accept the intent. When that lookup yields a package
 * name, the intent is pinned to that package before the chooser is shown.
 */
package com.quavilia.trainingacademy.filetransfer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.quavilia.trainingacademy.R;

import java.io.File;
import java.util.List;

public class FaceBookTransfer extends TransportChannel {
	private List<ResolveInfo> appsList;
	/**
	 * Kept across calls and overwritten only when a match is found, so a package picked during an
	 * earlier send is still applied on a later send that finds no match.
	 */
	private String packageToSet = "";
	private static final String TAG_FACEBOOK = "facebook";
	private static final String TAG_GMAIL = "gmail";
	private static final String INTENT_EXTRA_SUBJECT = "My Score In ";
	/**
	 * Static and rewritten on every sendData call with the store prefix plus the caller's package
	 * name, so all instances see the value from the most recent send.
	 */
	private static String INTENT_EXTRA_TEXT;
	private static final String INTENT_TYPE = "image/*";
	private static final String INTENT_TITLE = "Share Lesson";
	private static final String APP_URL_IN_PLAYSTORE = "https://play.google.com/store/apps/details?id=";
	private static final String TAG_BLUETOOTH_TRANSFER = "BluetoothTransfer";
	private Intent sendIntent;
	private Activity activity;

	@Override
	public void sendData(Activity activity, File fileToSend) {
		this.activity = activity;
		INTENT_EXTRA_TEXT = APP_URL_IN_PLAYSTORE
				+ activity.getPackageName();
		sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType(INTENT_TYPE);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, INTENT_EXTRA_SUBJECT
				+ activity.getResources().getString(R.string.app_name));
		sendIntent.putExtra(Intent.EXTRA_TEXT, INTENT_EXTRA_TEXT);
		sendIntent.putExtra(Intent.EXTRA_TITLE, INTENT_EXTRA_TEXT);
		Log.e(TAG_BLUETOOTH_TRANSFER, fileToSend.toString());

		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileToSend));

		packageToSet = getFacebookGmailPackageName(sendIntent);

		/* Restrict the chooser to the matched package when one was found */
		if (packageToSet.length() > 1) {
			sendIntent.setPackage(packageToSet);
		}
		activity.startActivity(Intent.createChooser(sendIntent, INTENT_TITLE));
	}

	private String getFacebookGmailPackageName(Intent sendIntent) {
		appsList = activity.getPackageManager().queryIntentActivities(sendIntent,
				0);
		/* should set package name */
		for (int i = 0; i < appsList.size(); i++) {
			ResolveInfo info = appsList.get(i);
			String name = info.activityInfo.packageName;
			// A package is picked only when its name contains both tag strings; if several do, the
			// last one in the query result wins.
			if (name.contains(TAG_FACEBOOK) && name.contains(TAG_GMAIL)) {
				packageToSet = name;
			}
		}
		return packageToSet;
	}
}
