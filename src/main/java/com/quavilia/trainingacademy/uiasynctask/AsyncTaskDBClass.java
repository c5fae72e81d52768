/*
 * Runs off the UI thread to open the app's writable database once, close it, and then delete every
 * stored log through LogDBService. Any exception is swallowed, and the task always returns null.
 */
package com.quavilia.trainingacademy.uiasynctask;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.quavilia.trainingacademy.db.DatabaseHandler;
import com.quavilia.trainingacademy.db.LogDBService;

public class AsyncTaskDBClass extends AsyncTask<String, String, String> {

	private Activity mActivity;

	public AsyncTaskDBClass(Activity activity) {

		mActivity = activity;
	}

	@Override
	protected String doInBackground(String... arg0) {

		try {
			DatabaseHandler dbHelper = new DatabaseHandler(mActivity.getApplicationContext());

			// Opening and closing right away makes whatever the handler does on open happen before
			// the log delete.
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			db.close();

			clearOldLogs();

		} catch (Exception e) {

		}
		return null;
	}

	// This method clears the stored logs
	private void clearOldLogs() {

		LogDBService logDBService = new LogDBService();
		logDBService.deleteAll(mActivity);
	}
}
