/*
 * Obtains a Google Cloud Messaging registration ID for the device and saves it to default shared
 * preferences with the app's version code. The register call runs in doInBackground behind a
 * non-cancelable progress dialog. onPostExecute dismisses the dialog and stores the ID only when
 * one came back.
 */
package com.quavilia.trainingacademy.uiasynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMRegisterationAsyncTask extends AsyncTask<String, Void, String> {

	private static final String KEY_PROGRESS_MESSAGE = "Get GCM ID...";
	private static final String TAG_MSG = "Message";
	private static final String TAG_ERROR = "Error :";
	private static final String DEVICE_REGISTERED_WITH_ID = "Device registered, registration ID=";
	private static final String APP_VERSION = "appVersion";
	private ProgressDialog mProgressDialog;
	private GoogleCloudMessaging gcm;
	private String regId;
	private Activity mActivity;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	public GCMRegisterationAsyncTask(Activity activity) {

		mActivity = activity;
		gcm = GoogleCloudMessaging.getInstance(mActivity);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mEditor = mSharedPreferences.edit();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		mProgressDialog = ProgressDialog.show(mActivity, KEY_PROGRESS_MESSAGE, null, true, true);
		mProgressDialog.setCancelable(false);
	}

	@Override
	protected String doInBackground(String... arg0) {

		String msg = "";
		try {
			// The constructor already sets gcm, so this fetches the instance again only if the
			// field has been cleared.
			if (gcm == null) {
				gcm = GoogleCloudMessaging.getInstance(mActivity);
			}
			// register blocks on network I/O, so it has to stay off the UI thread.
			regId = gcm.register("YOUR_GCM_SENDER_ID");

			msg = DEVICE_REGISTERED_WITH_ID + regId;

			Log.e(TAG_MSG, msg);

		} catch (IOException ex) {
			msg = TAG_ERROR + ex.getMessage();
		}
		return regId;
	}

	@Override
	protected void onPostExecute(String regId) {

		mProgressDialog.dismiss();
		// A failed registration leaves regId null; nothing is stored then.
		if (regId != null) {
			storeRegistrationId(regId);
		}
	}

	private void storeRegistrationId(String regId) {
		// The version code is saved beside the ID to record which build obtained it. commit writes
		// both values synchronously.
		int appVersion = getAppVersion(mActivity);

		mEditor.putString("regId", regId);
		mEditor.putInt(APP_VERSION, appVersion);
		mEditor.commit();
	}

	/**
	 * Looks up this package's own versionCode. NameNotFoundException is rethrown unchecked,
	 * because the running package is expected to be found.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			throw new RuntimeException(e);
		}
	}

}
