package com.quavilia.trainingacademy.uiasynctask;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.quavilia.trainingacademy.db.DatabaseHandler;
import com.quavilia.trainingacademy.db.LogDBService;

/**
 * Same steps as AsyncTaskDBClass: open the database, close it, then clear stored logs, ignoring
 * every error.
 */
public class PrepareDataAsyncTask extends AsyncTask<String, String, String> {

	private Activity mActivity;

	public PrepareDataAsyncTask(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected String doInBackground(String... arg0) {

		try {
			DatabaseHandler dbHelper = new DatabaseHandler(mActivity.getApplicationContext());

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
