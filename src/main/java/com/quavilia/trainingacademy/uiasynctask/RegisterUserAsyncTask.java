/*
 * Registers a new user with the server and, on success, switches RegistrationActivity into OTP
 * entry. execute must pass name, email, mobile and registration ID in that order. doInBackground
 * posts them and keeps the first three in fields so onPostExecute can save them once the reply
 * arrives. A successful reply stores them in default preferences, where ConfirmOtpAsyncTask later
 * reads registeredUser.
 */
package com.quavilia.trainingacademy.uiasynctask;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.quavilia.playknowlib.service.RegistrationService;
import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.ui.RegistrationActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserAsyncTask extends AsyncTask<String, Void, String> {

	private static final String KEY_PROGRESS_MESSAGE = "Registration...";
	private ProgressDialog mProgressDialog;
	private RegistrationService registrationService = new RegistrationService();
	private RegistrationActivity mActivity;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private String userName, userEmail, userPhoneNo;

	public RegisterUserAsyncTask(RegistrationActivity activity) {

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
		// params needs at least four entries, or indexing throws before any request is sent.
		data.put("regId", params[3]); // RegID

		// These fields are written on the background thread and read in onPostExecute; AsyncTask
		// makes such writes visible there.
		userName = params[0];
		userEmail = params[1];
		userPhoneNo = params[2];

		String url = "https://training-api.example/Users/Register";
		String result = registrationService.sendPostRequest(url, data);

		Log.e("result we got is ", result);

		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		mProgressDialog.dismiss();
		parseContentAndProceed(s);
	}

	/**
	 * This method will parse user registration response & proceed for further step
	 * 
	 * @param response
	 */
	private void parseContentAndProceed(String response) {

		try {
			JSONObject rootObj = new JSONObject(response);
			// Only flag is read. A false flag leaves the form unchanged with no message. A reply
			// that does not parse does the same, after printing the JSON error.
			String errorStatus = rootObj.getString("flag");

			if (errorStatus.equalsIgnoreCase("true")) {

				mEditor.putBoolean("isTempRegister", true);
				mEditor.putString("registeredUser", userName);
				mEditor.putString("userEMailID", userEmail);
				mEditor.putString("userMobileNo", userPhoneNo);
				mEditor.commit();
				// The OTP field is revealed and the button is relabelled with the submit string,
				// before the toast tells the user to read the OTP from their messages.
				mActivity.setOtpVisibility(true);

				mActivity.buttonRegister.setText(mActivity.getResources().getString(R.string.submit));

				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.toast_read_otp_in_message_inbox), Toast.LENGTH_LONG).show();

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
