/*
 * Drives the sign-up screen in two stages, chosen in onResume by the "isTempRegister" flag in the
 * default SharedPreferences. The first stage collects name, email and phone number and sends them
 * to RegisterUserAsyncTask. The second stage collects an OTP and sends it to ConfirmOtpAsyncTask.
 * Before registering, a push registration id is read from preferences. If none is stored, or it
 * was stored under another app version, GCMRegisterationAsyncTask is started to obtain one. Each
 * button tap plays a sound through the PlayKnowMusic singleton, and the back key opens an exit
 * confirmation dialog.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.uiasynctask.ConfirmOtpAsyncTask;
import com.quavilia.trainingacademy.uiasynctask.GCMRegisterationAsyncTask;
import com.quavilia.trainingacademy.uiasynctask.RegisterUserAsyncTask;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

public class RegistrationActivity extends Activity implements View.OnClickListener {
	static final String TAG = RegistrationActivity.class.getSimpleName();
	/**
	 * Preference key under which the push registration id is read; getRegistrationId treats a
	 * missing value as not registered.
	 */
	public static final String REG_ID = "regId";
	/**
	 * Preference key for the versionCode that was current when the id was saved; a stored id is
	 * used only while this matches.
	 */
	private static final String APP_VERSION = "appVersion";
	private static final String TAG_GCM_REG_ID = "GCM RegId";
	private static final String VALUE_APP_VERSION_CHANGED = "App Version Changed.";
	private static final String VALUE_REGISTRATION_NOT_FOUND = "Registration not found.";
	private static final String VALUE_REGISTRATION_SUCCESS = "registerGCM - successfully registered with GCM server - regId:";
	public Button buttonRegister;
	private EditText editTextUsername;
	private EditText editTextEmail;
	private EditText editTextPhoneNo;
	private EditText editTextOTP;
	private Typeface typeFaceRegular;
	private Typeface typefaceBold;
	private SharedPreferences mSharedPreferences;
	private String regId;
	private String userName;
	private String userEmail;
	private String userPhoneNo;
	/**
	 * Holds the result of the most recent validateForm call in onClick.
	 */
	private boolean validateFlag;
	/**
	 * Parent layout of the OTP field. It is assigned in onResume, and onClick uses its visibility
	 * to tell which stage is showing.
	 */
	private LinearLayout otpParent;
	private Dialog dialogExitApplication;
	private TextView txtExit;
	private Button btnExitYes;
	private Button btnExitNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The order matters: views must exist before typefaces and listeners are applied, and
		// initData must load the typefaces before setTypeface uses them.
		initViews();
		initData();
		setTypeface();
		setClickListener();
		initModelAndServices();
	}
	private void initModelAndServices() {
		PlayKnowMusic.getInstance().init(this);
	}

	private void setClickListener() {
		buttonRegister.setOnClickListener(this);
	}

	private void setTypeface() {
		editTextUsername.setTypeface(typeFaceRegular);
		editTextEmail.setTypeface(typeFaceRegular);
		editTextPhoneNo.setTypeface(typeFaceRegular);
		editTextOTP.setTypeface(typeFaceRegular);
		buttonRegister.setTypeface(typeFaceRegular);
	}

	private void initData() {
		typeFaceRegular = Typeface.createFromAsset(getAssets(),"OpenSans-Regular.ttf");
		typefaceBold = Typeface.createFromAsset(getAssets(),"OpenSans-Semibold.ttf");
		// The preferences must be loaded before registerWithGCM, because getRegistrationId reads
		// the stored id and version from them.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		/**
		 * Checking Internet Connection.
		 */
		if (Utility.getConnectivityStatus(this) != Utility.TYPE_NOT_CONNECTED) {
			registerWithGCM();
		} else
			Toast.makeText(this,getResources().getString(R.string.toast_internet_warning),Toast.LENGTH_LONG).show();
	}

	private void initViews() {
		editTextUsername = (EditText) findViewById(R.id.editUserName);
		editTextEmail = (EditText) findViewById(R.id.editEmail);
		editTextPhoneNo = (EditText) findViewById(R.id.editPhoneNo);
		editTextOTP = (EditText) findViewById(R.id.editOTP);
		buttonRegister = (Button) findViewById(R.id.buttonRegister);
	}	

	@Override
	protected void onResume() {
		super.onResume();
		// get parent of OTP text field
		otpParent = (LinearLayout) editTextOTP.getParent();
		// When the flag is true the OTP stage is shown with the submit label; when it is false or
		// missing, the registration fields are shown.
		if (mSharedPreferences.getBoolean("isTempRegister", false)) {
			setOtpVisibility(true);
			buttonRegister.setText(getResources().getString(R.string.submit));
		} else {
			setOtpVisibility(false);
			buttonRegister.setText(getResources().getString(R.string.register));
		}

	}

	/**
	 * true hides the three registration fields and shows the OTP row; false does the reverse. It
	 * depends on otpParent, so it must not run before onResume.
	 */
	public void setOtpVisibility(boolean flag) {
		if (flag) {
			editTextUsername.setVisibility(View.GONE);
			editTextEmail.setVisibility(View.GONE);
			editTextPhoneNo.setVisibility(View.GONE);
			otpParent.setVisibility(View.VISIBLE);
		}  
		else {
			editTextUsername.setVisibility(View.VISIBLE);
			editTextEmail.setVisibility(View.VISIBLE);
			editTextPhoneNo.setVisibility(View.VISIBLE);
			otpParent.setVisibility(View.GONE);
		}
	}

	private void registerWithGCM() {
		// Registration is tried only while no id is held in this activity.
		if (TextUtils.isEmpty(regId)) {
			regId = registerGCM();
			Log.e(TAG_GCM_REG_ID, regId);
		}
	}

	public String registerGCM() {
		// Reads the cached id, which is empty when none is stored or the app version changed.
		regId = getRegistrationId(RegistrationActivity.this);
		if (TextUtils.isEmpty(regId)) {
			// The background task runs asynchronously, so regId is still empty when this method
			// returns; onClick reads preferences again before registering.
			registerInBackground();
			Log.d(TAG,VALUE_REGISTRATION_SUCCESS+ regId);
		}
		return regId;
	}

	private String getRegistrationId(Context context) {
		String registrationId = mSharedPreferences.getString(REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, VALUE_REGISTRATION_NOT_FOUND);
			return "";
		}
		// The stored registration ID is discarded when the app version changed.

		int registeredVersion = mSharedPreferences.getInt(APP_VERSION,Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, VALUE_APP_VERSION_CHANGED);
			return "";
		}
		return registrationId;
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Any exception from the package lookup is rethrown unchecked, so callers never
			// receive a fallback version.
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException(e);
		}
	}

	private void registerInBackground() {
		new GCMRegisterationAsyncTask(RegistrationActivity.this).execute();
	}

	@Override
	public void onClick(View v) {
		PlayKnowMusic.getInstance().playButtonSound();
		// A visible OTP row means the second stage is showing, so the tap confirms the OTP instead
		// of registering.
		if (otpParent.getVisibility() == View.VISIBLE) {
			// Validating entered OTP value
			if (editTextOTP.getText().toString().length() != 0) {
				/**
				 * Checking Internet Connection.
				 */
				if (Utility.getConnectivityStatus(this) != Utility.TYPE_NOT_CONNECTED) {
					confirmOTP();
				} else
					Toast.makeText(this,"Please Connect to working internet connection",Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this,getResources().getString(R.string.toast_invalid_otp), Toast.LENGTH_LONG).show();
			}
		} else {

			// Validating entered registration field's data

			userName = editTextUsername.getText().toString().trim();
			userEmail = editTextEmail.getText().toString().trim();
			userPhoneNo = editTextPhoneNo.getText().toString().trim();
			validateFlag = validateForm();
			// The id is read again from preferences here, to pick up any id stored after the
			// background registration started in onCreate.
			regId = getRegistrationId(RegistrationActivity.this);
			if (validateFlag) {
				// An empty id is reported with the internet warning, because registration cannot
				// proceed without it.
				if (TextUtils.isEmpty(regId))
					Toast.makeText(this,getResources().getString(R.string.toast_internet_warning), Toast.LENGTH_LONG).show();
				else
					/**
					 * Checking Internet Connection.
					 */
					if (Utility.getConnectivityStatus(this) != Utility.TYPE_NOT_CONNECTED) {
						registerUser();
					} else {
						Toast.makeText(this,getResources().getString(R.string.toast_internet_warning), Toast.LENGTH_LONG).show();
						// With no connection at this point the screen closes instead of staying
						// open.
						finish();
					}
			}
		}
	}

	/**
	 * The checks run in order (name, then email, then phone) and stop at the first failure, so the
	 * user sees at most one error toast per tap. The phone number must have exactly
	 * MOBILE_NO_MAX_LENGTH characters; shorter and longer numbers both fail.
	 */
	private boolean validateForm() {
		boolean validateFlag;
		boolean nameFlag = true, emailFlag = true, phoneNoFlag = true;
		if (userName.isEmpty() || userName.equals("")) {
			nameFlag = false;
			Toast.makeText(this,getResources().getString(R.string.toast_invalid_name),Toast.LENGTH_LONG).show();
		} else {
			if (!Utility.validate(userEmail)) {
				emailFlag = false;
				Toast.makeText(this,getResources().getString(R.string.toast_invalid_email),Toast.LENGTH_LONG).show();
			} else {
				if (userPhoneNo.length() != TrainingAcademyConstants.MOBILE_NO_MAX_LENGTH) {
					phoneNoFlag = false;
					Toast.makeText(this,getResources().getString(R.string.toast_invalid_mobile_no),Toast.LENGTH_LONG).show();
				} 
			}
		}

		validateFlag = nameFlag && emailFlag && phoneNoFlag;
		return validateFlag;
	}

	private void confirmOTP() {
		String otp = editTextOTP.getText().toString().trim();
		// Uses the mobile number stored in preferences, not the phone field, which is hidden
		// during this stage; if nothing is stored, an empty string is sent.
		String mobileNo = mSharedPreferences.getString("userMobileNo", "");
		new ConfirmOtpAsyncTask(this).execute(otp, mobileNo);

	}

	private void registerUser() {
		// The task receives the values by position, in this order: name, email, phone,
		// registration id.
		new RegisterUserAsyncTask(this).execute(new String[] { userName, userEmail, userPhoneNo, regId });
	}
	@Override
	public void onBackPressed() {
		exitApplication();
	}

	private void exitApplication() {
		// A new dialog is built on every back press, and the dialog view fields are replaced each
		// time.
		dialogExitApplication = new Dialog(this);
		dialogExitApplication.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogExitApplication.setContentView(R.layout.exit_dialog);
		dialogExitApplication.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		dialogExitApplication.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		/**
		 * initializing dialog views, setting typeface,  clickListener and setting data
		 */
		initDialogViews();
		// Typeface, listeners and text all use the fields set by initDialogViews, so that call
		// must stay first.
		setDialogTypeface();
		setDialogClickListener();
		setDialogData();
		dialogExitApplication.getWindow().setGravity(Gravity.CENTER);
		dialogExitApplication.show();
	}
	private void setDialogData() {
		txtExit.setText(getResources().getString(R.string.do_you_want_to_exit));
		
	}

	private void setDialogClickListener() {
		btnExitYes.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				 playButtonSound();
				 dialogExitApplication.dismiss();
				 // Yes closes the dialog and then finishes the activity; No only closes the
				 // dialog.
				 finish();
			}
		});
		btnExitNo.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				 playButtonSound();
				 dialogExitApplication.dismiss();
			}
		});
	}

	private void playButtonSound() {
		PlayKnowMusic.getInstance().playButtonSound();
	}

	private void setDialogTypeface() {
		txtExit.setTypeface(typefaceBold);
		btnExitYes.setTypeface(typeFaceRegular);
		btnExitNo.setTypeface(typeFaceRegular);
	}
	private void initDialogViews() {
		txtExit = (TextView) dialogExitApplication.findViewById(R.id.txtExit);
		btnExitYes = (Button) dialogExitApplication.findViewById(R.id.btnExitYes);
		btnExitNo = (Button) dialogExitApplication.findViewById(R.id.btnExitNo);
	}
 }
