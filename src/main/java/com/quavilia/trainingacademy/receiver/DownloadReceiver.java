/*
 * Handles the system's download-complete broadcast by looking up the download whose id
 * DownloadService saved under PREF_DOWNLOAD_ID in the default shared preferences, and records the
 * outcome there. On success it sets PREF_DOWNLOAD_STATUS to true. Otherwise it maps the reason
 * column to a readable name, sets PREF_DOWNLOAD_STARTED to false and logs the failure.
 */
package com.quavilia.trainingacademy.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

public class DownloadReceiver extends BroadcastReceiver {
	private static final String TAG = DownloadReceiver.class
			.getSimpleName();
	private static final String CURSOR_VALUE = "Cursor is null";
	/**
	 * Left unchanged when the reason code matches none of the cases below, so the failure log then
	 * prints whatever it held before, which is null on a new instance.
	 */
	private String reasoForDownloadFailure;
	private static final String DOWNLOAD_COMPLETED = "Download Completed...";
	private static final String DOWNLOAD_FAILURE = "Download Failure due to ";
	private DownloadManager mDownloadManager;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	@Override
	public void onReceive(Context context, Intent intent) {

		mDownloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mEditor = mSharedPreferences.edit();

		if (intent.getAction().equals(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

			Log.e(TAG, DOWNLOAD_COMPLETED);

			DownloadManager.Query mQuery = new DownloadManager.Query();
			// Uses id 0 when no id has been stored, so the query then matches only a download with
			// that id.
			mQuery.setFilterById(mSharedPreferences.getLong(
					"PREF_DOWNLOAD_ID", 0));

			Cursor mCursor = mDownloadManager.query(mQuery);

			if (mCursor != null) {

				// If the cursor has no row for that id, no preference is written, but the cursor
				// is still closed below.
				if (mCursor.moveToFirst()) {

					int columnIndex = mCursor
							.getColumnIndex(DownloadManager.COLUMN_STATUS);
					int status = mCursor.getInt(columnIndex);
					int columnReason = mCursor
							.getColumnIndex(DownloadManager.COLUMN_REASON);
					int reason = mCursor.getInt(columnReason);

					// Any status other than successful takes the failure path.
					if (status == DownloadManager.STATUS_SUCCESSFUL) {

						mEditor.putBoolean("PREF_DOWNLOAD_STATUS",
								true);
						mEditor.commit();

					} else {

						switch (reason) {

						case DownloadManager.ERROR_CANNOT_RESUME:
							reasoForDownloadFailure = "ERROR_CANNOT_RESUME";
							break;

						case DownloadManager.ERROR_DEVICE_NOT_FOUND:
							reasoForDownloadFailure = "ERROR_DEVICE_NOT_FOUND";
							break;

						case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
							reasoForDownloadFailure = "ERROR_FILE_ALREADY_EXISTS";
							break;

						case DownloadManager.ERROR_FILE_ERROR:
							reasoForDownloadFailure = "ERROR_FILE_ERROR";
							break;

						case DownloadManager.ERROR_HTTP_DATA_ERROR:
							reasoForDownloadFailure = "ERROR_HTTP_DATA_ERROR";
							break;

						case DownloadManager.ERROR_INSUFFICIENT_SPACE:
							reasoForDownloadFailure = "ERROR_INSUFFICIENT_SPACE";
							break;

						case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
							reasoForDownloadFailure = "ERROR_TOO_MANY_REDIRECTS";
							break;

						case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
							reasoForDownloadFailure = "ERROR_UNHANDLED_HTTP_CODE";
							break;

						case DownloadManager.ERROR_UNKNOWN:
							reasoForDownloadFailure = "ERROR_UNKNOWN";
							break;
						}

						// Only the started flag is reset here; PREF_DOWNLOAD_STATUS is not touched
						// on failure.
						mEditor.putBoolean("PREF_DOWNLOAD_STARTED",
								false);
						mEditor.commit();
						Log.e(TAG, DOWNLOAD_FAILURE
								+ reasoForDownloadFailure);
					}
				}
				mCursor.close();

			} else
				Log.e(TAG, CURSOR_VALUE);
		}
	}
}
