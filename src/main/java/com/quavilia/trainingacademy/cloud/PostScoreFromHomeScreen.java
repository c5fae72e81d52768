/*
 * Handles the score-post reply for the home screen. When "flag" is true, it marks the record as
 * synced in the local database and either continues with sendDataAtStart or shows the server's
 * "msg". A false flag shows "msg". A reply that is not valid JSON is only logged.
 */
package com.quavilia.trainingacademy.cloud;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.quavilia.trainingacademy.db.DatabaseHandler;
import com.quavilia.trainingacademy.model.SyncServer;
import com.quavilia.trainingacademy.service.SyncServerService;

import org.json.JSONException;
import org.json.JSONObject;

public class PostScoreFromHomeScreen extends PostScoreAsyncTask{
	private SyncServerService syncServerService = new SyncServerService();
	
	public PostScoreFromHomeScreen(Activity activity,
			SyncServer syncServer) {
		super(activity, syncServer);
	}
	
	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		mProgressDialog.dismiss();
		try {
			JSONObject jsonObject = new JSONObject(
					Connection.response);
			// getBoolean throws JSONException when "flag" is missing or not boolean, so that case
			// is only logged.
			if (jsonObject.getBoolean("flag")) {
				DatabaseHandler databaseHandler = new DatabaseHandler(
						mActivity);
				SQLiteDatabase db = databaseHandler
						.getWritableDatabase();
				syncServerService.updateSyncFlag(db, mSyncServer);

				// While isSyncExist reports pending data, the chain continues with sendDataAtStart
				// and no message is shown. Only the reply that ends the chain is toasted.
				if (syncServerService.isSyncExist(mActivity)) {
					syncServerService.sendDataAtStart(mActivity);
				} else {
					Toast.makeText(mActivity,
							jsonObject.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mActivity,
						jsonObject.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
