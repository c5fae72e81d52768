/*
 * Posts a SyncServer record's score data to the score endpoint in the background while a progress
 * dialog is shown. Subclasses override onPostExecute to act on the reply, which is read from the
 * static Connection.response.
 */
package com.quavilia.trainingacademy.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.SyncServer;

import java.util.concurrent.TimeoutException;

public class PostScoreAsyncTask extends AsyncTask<String, Void, String> {
	/**
	 * Used as the progress dialog's title.
	 */
	protected static final String KEY_PROGRESS_MESSAGE = "Sending Your Score...";
	protected SyncServer mSyncServer;
	protected Activity mActivity;
	protected ProgressDialog mProgressDialog;
	protected Connection mConnection;
	
	
	public PostScoreAsyncTask(Activity activity, SyncServer syncServer) {
		mActivity = activity;
		mSyncServer = syncServer;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// show() creates the dialog as indeterminate and cancelable. The next line then makes it
		// non-cancelable.
		mProgressDialog = ProgressDialog.show(mActivity, KEY_PROGRESS_MESSAGE, null,true,true);
		mProgressDialog.setCancelable(false);
	}
	
	@Override
	protected String doInBackground(String... params) {
		// getDataToServer runs on the worker thread, before the connection is opened.
		String userScore = mSyncServer.getDataToServer();
		try {
			mConnection = new Connection("https://quiz-backend.example/TestScore/RegisterScore",
					Connection.REQUEST_TYPE_POST);
		} catch (TimeoutException e) {
			// Clears the shared response so that subclasses parsing it in onPostExecute do not act
			// on a previous reply.
			Connection.response = "";
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity,
							mActivity.getResources().getString(R.string.server_timeout_exception),
							Toast.LENGTH_LONG).show();
				}
			});
			return null;
		}
		mConnection.prepareDataAndPostRequest("userscore", userScore);
		return null;
	}
	
	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		// Subclasses call this first and then read Connection.response.
		mProgressDialog.dismiss();
	}
}
