/*
 * Sends a user's feedback message to the server and returns to AboutAcademy if the server accepts
 * it. The name, email, mobile number and message come through the constructor, so any params
 * passed to execute are ignored. A progress dialog blocks the screen while doInBackground posts
 * the four fields. onPostExecute then reads the flag and msg keys of the JSON reply.
 */
package com.quavilia.trainingacademy.uiasynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quavilia.playknowlib.service.RegistrationService;
import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.ui.AboutAcademy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackAsyncTask extends AsyncTask<String, Void, String> {

	private static final String KEY_PROGRESS_MESSAGE = "Sending Your Message...";
	private ProgressDialog mProgressDialog;
	private RegistrationService registrationService = new RegistrationService();
	private Activity mActivity;
	private String userName, userEmail, userMobileNo, userMessage;

	public FeedbackAsyncTask(Activity activity, String userName, String userEmail, String userMobileNo, String userMessage) {
		mActivity = activity;
		this.userName = userName;
		this.userEmail = userEmail;
		this.userMobileNo = userMobileNo;
		this.userMessage = userMessage;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = ProgressDialog.show(mActivity, KEY_PROGRESS_MESSAGE, null, true, true);
		mProgressDialog.setCancelable(false);
	}

	@Override
	protected String doInBackground(String... params) {

		HashMap<String, String> data = new HashMap<>();
		data.put("username", userName);
		data.put("emailid", userEmail);
		data.put("mobile", userMobileNo);
		data.put("message", userMessage);

		String url = "https://training-api.example/Feedbacks/Register";
		return registrationService.sendPostRequest(url, data);
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		mProgressDialog.dismiss();

		try {
			JSONObject jsonObject = new JSONObject(s);
			// getBoolean accepts a JSON boolean or the strings true and false. msg is toasted in
			// both outcomes, and only success finishes this activity. A reply missing either key
			// is caught and printed, leaving the user on this screen.
			if (jsonObject.getBoolean("flag")) {
				Toast.makeText(mActivity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
				mActivity.startActivity(new Intent(mActivity, AboutAcademy.class));
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

			} else {
				Toast.makeText(mActivity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
