/*
 * Copies the topic list held in memory into the database off the UI thread, then goes back to the
 * UI thread to open TestHomeActivity and close the activity that started it. The background step
 * reports failure only as the exception's text. onPostExecute treats a null result as success, and
 * only then sets the "prefFlag" preference to true through the editor made in the constructor.
 */
package com.quavilia.trainingacademy.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.ui.TestHomeActivity;

public class AsyncTaskDB extends AsyncTask<String, String, String> {
	private Context mContext;
	public static final String DB_INTENT_EXTRA = "db_intent_extra";
	private Activity mActivity;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public AsyncTaskDB(Activity activity, Context context) {
		this.mContext = context;
		this.mActivity = activity;
		initData();

	}

	private void initData() {
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		editor = sharedPreferences.edit();
	}

	/**
	 * Any exception from DataHandler, including the one an empty topic list causes, is caught here
	 * and returned as its text rather than thrown.
	 */
	@Override
	protected String doInBackground(String... param) {
		try {
			DataHandler dataHandler = new DataHandler(mContext);
			dataHandler.prepareData();
		} catch (Exception e) {
			return e.toString();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		// The home screen is opened either way; a failed preparation is reported and leaves the
		// preference flag unset, so the first download is tried again.
		gotToHomeScreen();
		if (result != null) {
			Toast.makeText( mContext, mContext.getResources().getString(R.string.toast_topics_not_available), Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText( mContext, mContext.getResources().getString(R.string.toast_topic_updated), Toast.LENGTH_LONG).show();
		editor.putBoolean("prefFlag", true);
		editor.commit();

	}

	private void gotToHomeScreen() {
		

		// Finishing the calling activity after starting the home screen keeps it out of the back
		// stack.
		mActivity.startActivity(new Intent(mContext, TestHomeActivity.class));
		mActivity.finish();
		mActivity
				.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

	}
	

}
