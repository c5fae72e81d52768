/*
 * Sends edited profile details to the server and returns to AboutAcademy when the server reports
 * success. execute takes name, email, mobile and registration ID in that order. doInBackground
 * posts all four and keeps the first three for onPostExecute. onPostExecute dismisses the progress
 * dialog, writes those three into default preferences and then parses the JSON reply.
 */
package com.quavilia.trainingacademy.uiasynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.quavilia.playknowlib.service.RegistrationService;
import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.ui.AboutAcademy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAsyncTask extends AsyncTask<String, Void, String> {

	private static final String KEY_PROGRESS_MESSAGE = "Updating Profile...";
	private static final String TAG_RESULT = "Result";
	private ProgressDialog mProgressDialog;
	private RegistrationService registrationService = new RegistrationService();
	private Activity mActivity;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private String userName, userEmail, userPhoneNo;

	public UpdateAsyncTask(Activity activity) {

		mActivity = activity;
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
	protected String doInBackground(String... params) {

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("username", params[0]); // name of user.
		data.put("emailid", params[1]); // EMailId
		data.put("mobile", params[2]); // MobileNo
		// At least four params are required; index 3 is sent to the server but not kept.
		data.put("regId", params[3]); // RegID

		userName = params[0];
		userEmail = params[1];
		userPhoneNo = params[2];

		String url = "https://training-api.example/Users/Update";
		return registrationService.sendPostRequest(url, data);
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		mProgressDialog.dismiss();
		// The preferences are overwritten before the reply is checked, so the new details are
		// saved even when the server's flag is false.
		mEditor.putString("registeredUser", userName);
		mEditor.putString("userEMailID", userEmail);
		mEditor.putString("userMobileNo", userPhoneNo);
		mEditor.commit();
		parseContentAndProceed(s);

		Log.e(TAG_RESULT, s);
	}

	private void parseContentAndProceed(String response) {

		try {

			JSONObject rootObj = new JSONObject(response);
			String errorStatus = rootObj.getString("flag");
			String errorMsg = rootObj.getString("msg");

			// flag is compared as text, case-insensitively. msg is toasted in both outcomes, and
			// only success finishes this activity with the transition. A reply missing either key
			// skips both the toast and the navigation.
			if (errorStatus.equalsIgnoreCase("true")) {

				mActivity.startActivity(new Intent(mActivity, AboutAcademy.class));
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			}
			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
