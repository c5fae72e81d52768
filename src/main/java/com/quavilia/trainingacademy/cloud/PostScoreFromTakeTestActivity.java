/*
 * Handles the score-post reply after a test. When "flag" is true, it marks the record as synced
 * and either continues with sendData or, once nothing is pending, builds a ScoreDialog from
 * Utility's current user, topic and results, then shows the server's "msg". A false flag shows
 * only "msg". A reply that is not valid JSON is only logged.
 */
package com.quavilia.trainingacademy.cloud;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.quavilia.trainingacademy.db.DatabaseHandler;
import com.quavilia.trainingacademy.model.SyncServer;
import com.quavilia.trainingacademy.service.SyncServerService;
import com.quavilia.trainingacademy.ui.ScoreDialog;
import com.quavilia.trainingacademy.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class PostScoreFromTakeTestActivity extends PostScoreAsyncTask{
	private SyncServerService syncServerService = new SyncServerService();
	private Utility utility;
	
	public PostScoreFromTakeTestActivity(Activity activity, SyncServer syncServer) {
		super(activity, syncServer);
		// The application context must be the Utility application, or this cast throws
		// ClassCastException.
		utility = (Utility) mActivity.getApplicationContext();
	}
	
	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		mProgressDialog.dismiss();
		try {
			JSONObject jsonObject = new JSONObject(
					Connection.response);
			if (jsonObject.getBoolean("flag")) {
				DatabaseHandler databaseHandler = new DatabaseHandler(
						mActivity);
				SQLiteDatabase db = databaseHandler
						.getWritableDatabase();
				syncServerService.updateSyncFlag(db, mSyncServer);

				if (syncServerService.isSyncExist(mActivity)) {
					// This path is used from the take-test screen, so the chain continues through
					// sendData rather than sendDataAtStart.
					syncServerService.sendData(mActivity);
				} else {
					// The dialog uses whatever user, topic and results Utility holds when the
					// reply arrives.
					ScoreDialog scoreDialog = new ScoreDialog(
							mActivity, utility.getCurrentUser(),
							utility.getCurrentTopic(),
							utility.getResults());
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
