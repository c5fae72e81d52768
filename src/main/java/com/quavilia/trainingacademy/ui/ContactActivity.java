/*
 * Shows a full-screen contact screen where name, email and mobile are prefilled from default
 * shared preferences and locked, so only the message can be typed. onCreate binds the views before
 * initData and setTypeface use them, then setClickListener wires the submit button and the map
 * image. Submit checks the message, then starts a FeedbackAsyncTask with all four texts when a
 * connection exists, or shows a toast. Tapping the map opens the academy location in the maps app.
 * The back key and the on-screen back button both return to AboutAcademy.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.uiasynctask.FeedbackAsyncTask;
import com.quavilia.trainingacademy.utility.Utility;

public class ContactActivity extends Activity {

	private Typeface typeFaceBold, typeFaceRegular;
	private EditText etName, etEmail, etMobileNo, etMessage;
	/**
	 * Form texts copied on a valid submit, plus the location string resource used as the map
	 * destination.
	 */
	private String userName, userEmail, userMobileNo, userMessage,
			locationAddress;
	private SharedPreferences sPrefs;
	private TextView labelTitle, labelSubTitle, labelAddress, tvSendMessage;
	private Button btnSubmit;
	/**
	 * Holds the result of the last validateForm call and is read only within the same click.
	 */
	private boolean validateFlag;
	private ImageView ivMap;

	private static final String LOCATION_URL_ADDRESS = "http://maps.google.com/maps?daddr=";
	private static final String GOOGLE_MAP_PACKAGE_NAME = "com.google.android.apps.maps";
	private static final String GOOGLE_MAP_CLASS_NAME = "com.google.android.maps.MapsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this has to stay ahead of
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		// ORs in the fullscreen flag so that window flags already set are kept.
		attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attr);

		setContentView(R.layout.activity_contact);

		// initViews binds the fields that initData and setTypeface dereference, and initData loads
		// the typefaces that setTypeface applies, so this order is required.
		initViews();
		initData();
		setTypeface();
		setClickListener();
	}

	private void setClickListener() {

		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				validateFlag = validateForm();

				if (validateFlag) {
					userName = etName.getText().toString();
					userEmail = etEmail.getText().toString();
					userMobileNo = etMobileNo.getText().toString();
					userMessage = etMessage.getText().toString();

					// Any reported connection type other than not-connected starts the task;
					// otherwise only the internet warning is shown and nothing is sent.
					if (Utility.getConnectivityStatus(ContactActivity.this) != Utility.TYPE_NOT_CONNECTED)
						new FeedbackAsyncTask(ContactActivity.this, userName,
								userEmail, userMobileNo, userMessage)
								.execute();
					else
						Toast.makeText(
								ContactActivity.this,
								getResources().getString(
										R.string.toast_internet_warning),
								Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							ContactActivity.this,
							getResources().getString(
									R.string.toast_please_fill_the_form),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		ivMap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The address resource is appended raw after daddr=, so the maps app treats it
					// as the destination.
					String uriAddress = LOCATION_URL_ADDRESS + locationAddress;
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse(uriAddress));
					// Pins the intent to the maps app's activity; if that app is missing,
					// startActivity throws and the catch shows the install-maps toast.
					intent.setClassName(GOOGLE_MAP_PACKAGE_NAME, GOOGLE_MAP_CLASS_NAME);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(
							ContactActivity.this,
							getResources().getString(
									R.string.toast_please_install_map_app),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	private void setTypeface() {
		labelTitle.setTypeface(typeFaceBold);
		labelSubTitle.setTypeface(typeFaceRegular);
		labelAddress.setTypeface(typeFaceRegular);
		tvSendMessage.setTypeface(typeFaceBold);
		etName.setTypeface(typeFaceRegular);
		etEmail.setTypeface(typeFaceRegular);
		etMobileNo.setTypeface(typeFaceRegular);
		etMessage.setTypeface(typeFaceRegular);
	}

	private void initData() {
		typeFaceRegular = Typeface.createFromAsset(getAssets(),
				"OpenSans-Regular.ttf");
		typeFaceBold = Typeface.createFromAsset(getAssets(),
				"OpenSans-Semibold.ttf");
		locationAddress = getResources().getString(R.string.location);
		sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A key missing from preferences yields an empty field.
		etName.setText(sPrefs.getString("registeredUser", ""));
		etEmail.setText(sPrefs.getString("userEMailID", ""));
		etMobileNo.setText(sPrefs.getString("userMobileNo", ""));
		// Disabling these fields stops the user from editing them, so submit sends the stored
		// identity values.
		etName.setEnabled(false);
		etEmail.setEnabled(false);
		etMobileNo.setEnabled(false);
		
	}

	private void initViews() {
		labelTitle = (TextView) findViewById(R.id.labelTitle);
		labelSubTitle = (TextView) findViewById(R.id.labelSubTitle);
		labelAddress = (TextView) findViewById(R.id.labelAddress);
		tvSendMessage = (TextView) findViewById(R.id.tvSendMessage);
		etName = (EditText) findViewById(R.id.etName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		etMessage = (EditText) findViewById(R.id.etMessage);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		ivMap = (ImageView) findViewById(R.id.ivMap);

	}

	/**
	 * Returns false only when the message is empty or exactly one space; a message of two spaces
	 * passes. Name, email and mobile are not checked.
	 */
	protected boolean validateForm() {
		boolean flagMessage = true;

		if ((etMessage.getText().toString().isEmpty())
				|| (etMessage.getText().toString().equals(" ")))
			flagMessage = false;

		return flagMessage;
	}

	public void onBackPressButton(View view) {
		goBack();
	}

	/**
	 * Finishing after starting AboutAcademy keeps this screen off the back stack; the transition
	 * override then sets the animation for the switch.
	 */
	private void goBack() {
		startActivity(new Intent(this, AboutAcademy.class));
		finish();

		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the default finish does not run and navigation goes through
		// goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
