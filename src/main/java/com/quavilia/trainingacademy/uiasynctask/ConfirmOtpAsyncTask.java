/*
 * Confirms a one-time password with the server and, on success, marks the device as registered and
 * moves the user on. The caller passes the OTP and the mobile number. onPreExecute shows a
 * blocking progress dialog, doInBackground posts the values, and onPostExecute dismisses the
 * dialog and hands the JSON reply to parseOTPAndProceed. That method stores the name
 * RegisterUserAsyncTask saved under registeredUser in the local database. It then either starts a
 * topic check or opens the next screen, depending on a preference.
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
import com.quavilia.trainingacademy.cloud.CheckAvailableTopicsAsyncTask;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.service.CourseService;
import com.quavilia.trainingacademy.service.UserService;
import com.quavilia.trainingacademy.ui.AboutAcademy;
import com.quavilia.trainingacademy.ui.CourseListActivity;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.UserAlreadyExistException;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOtpAsyncTask extends AsyncTask<String, Void, String> {

	private static final String KEY_PROGRESS_MESSAGE = "OTP Confirmation...";
	private ProgressDialog mProgressDialog;
	private RegistrationService registrationService = new RegistrationService();
	private Activity mActivity;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private User user;
	private Utility utility;
	private UserService userService;
	private CourseService mCourseService;

	public ConfirmOtpAsyncTask(Activity activity) {
		mActivity = activity;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mEditor = mSharedPreferences.edit();

		user = new User();
		utility = (Utility) mActivity.getApplication();
		userService = new UserService();
		mCourseService = new CourseService();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The last argument makes the dialog cancelable, but the next call turns that off, so it
		// stays up until onPostExecute dismisses it.
		mProgressDialog = ProgressDialog.show(mActivity, KEY_PROGRESS_MESSAGE, null, true, true);
		mProgressDialog.setCancelable(false);
	}

	@Override
	protected String doInBackground(String... params) {

		HashMap<String, String> data = new HashMap<String, String>();
		// params needs at least two values: index 0 is the OTP and index 1 the mobile number.
		data.put("otp", params[0]); // OTP
		data.put("mobile", params[1]); // MobileNo

		String url = "https://training-api.example/Users/Confirmotp";
		String result = registrationService.sendPostRequest(url, data);
		Log.e("result", result);

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		parseOTPAndProceed(result);
	}

	/**
	 * This method will parse OTP result
	 * 
	 * @param response
	 */
	private void parseOTPAndProceed(String response) {
		try {
			JSONObject rootObj = new JSONObject(response);
			// Both keys must exist, or a JSONException is caught below and nothing is saved or
			// shown. flag is read as text and matched case-insensitively against true.
			String errorStatus = rootObj.getString("flag");
			String errorMsg = rootObj.getString("msg");

			if (errorStatus.equalsIgnoreCase("true")) {

				// OTP matched
				mEditor.putBoolean("isRegister", true);
				mEditor.commit();

				try {
					// A failure to store the user is only logged, so the flow still reaches the
					// topic check or the next screen.
					addUserToDB(mSharedPreferences.getString("registeredUser", ""));
				} catch (Exception e) {
					Log.e("otp user db", e.getMessage());
				}

				// When auto topic checking is on, this method does not navigate itself. Without a
				// connection it only shows a warning, and the user stays on the current screen.
				if (mSharedPreferences.getBoolean("auto_check_for_new_topics", false)) {

					if (Utility.getConnectivityStatus(mActivity) != Utility.TYPE_NOT_CONNECTED) {
						new CheckAvailableTopicsAsyncTask(mActivity, mActivity).execute();
					} else {

						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.toast_internet_warning), Toast.LENGTH_LONG).show();
					}
				} else {
					moveToNextScreen();
				}
			}
			// Show MSG
			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// This method move user, after otp confirmation to next screen.
	private void moveToNextScreen() {

		// Only a count strictly above the minimum opens the course list; an equal or lower count
		// opens AboutAcademy. Both branches finish this activity with the same transition.
		if (mCourseService.getAvailableCourseCount(mActivity) > TrainingAcademyConstants.MINIMUM_COURSE_COUNT_VALUE) {

			mActivity.startActivity(new Intent(mActivity, CourseListActivity.class));
			mActivity.finish();
			mActivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

		} else {

			mActivity.startActivity(new Intent(mActivity, AboutAcademy.class));
			mActivity.finish();
			mActivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}

	}

	/**
	 * This method add user into local database
	 * 
	 * @param username
	 *            name of user.
	 */
	private void addUserToDB(String username) {

		// Clearing the flag first means saveUser, when reached from here, takes the non-super-user
		// branch and stores superUser as 0.
		TrainingAcademyConstants.ISSUPERUSER = false;

		user.setName(username);
		utility.setUserName(username);
		saveUser(username);

	}

	/*******************************************************
	 * Saving current user
	 **********************************************************/
	protected void saveUser(String name) {

		utility.setUserName(name);
		user.setName(name);
		if (TrainingAcademyConstants.ISSUPERUSER) {

			utility.setIsSuperUser(true);
			user.setSuperUser(1);

		} else {

			user.setSuperUser(0);
			utility.setIsSuperUser(false);

		}
		try {
			// addUser returns the stored user, whose id is then recorded in the application
			// object. If the user already exists, the exception's message is toasted and
			// utility.setUser is skipped.
			user = userService.addUser(mActivity, user);

			utility.setUser(user.getId(), name);

		} catch (UserAlreadyExistException uae) {

			Utility.playKnowToast(uae.getMessage(), mActivity, mActivity.getLayoutInflater());
		}
	}

}
