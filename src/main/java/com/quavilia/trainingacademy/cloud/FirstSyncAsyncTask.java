/*
 * Asks the first-sync endpoint for data and, when the reply parses, chains into AsyncTaskDB, which
 * stores the topics and opens the home screen. The reply travels from the background step to
 * onPostExecute through the static Connection.response. A non-cancelable progress dialog covers
 * the wait.
 */
package com.quavilia.trainingacademy.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quavilia.trainingacademy.R;

import java.util.concurrent.TimeoutException;

public class FirstSyncAsyncTask extends AsyncTask<String, String, String> {
	private Context mContext;
	private Activity mActivity;
	private PlayKnowParser playKnowParser;
	private ProgressDialog mProgressDialog;
	private Connection mConnection;

	public FirstSyncAsyncTask(Activity activity, Context context) {
		this.mContext = context;
		this.mActivity = activity;
		playKnowParser = new PlayKnowParser(mContext);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(mContext.getResources().getString(
				R.string.first_sync));
		mProgressDialog.show();
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			// On timeout nothing is posted; the toast goes to the UI thread and the empty response
			// parses as a failure.
			mConnection = new Connection("https://api.training.example/data/firstsync",
					Connection.REQUEST_TYPE_POST);
		} catch (TimeoutException e) {
			Connection.response = "";
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							mActivity,
							mActivity.getResources().getString(
									R.string.server_timeout_exception), Toast.LENGTH_LONG).show();
				}
			});
			return null;
		}
		// Unlike the other tasks, this request is made without any topic JSON.
		mConnection.prepareDataAndPostRequest();
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog is dismissed before parsing, so it closes even when parsing fails.
		mProgressDialog.dismiss();
		Log.e("JSON RESPONSE", Connection.response);
		try {
			// A false result, or a NullPointerException from parsing, leaves the user on the
			// current screen.
			boolean flag = playKnowParser.parse(Connection.response);
			if (flag) {
				new AsyncTaskDB(mActivity, mContext).execute();

			}
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
		}
	}

}
