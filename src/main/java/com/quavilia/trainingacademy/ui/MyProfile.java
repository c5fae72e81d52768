package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.uiasynctask.UpdateAsyncTask;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

/**
 * Profile screen showing the stored user details; email and phone can be edited and sent with the
 * stored regId.
 */
public class MyProfile extends Activity implements View.OnClickListener {

    private EditText editTextUsername, editTextEmail, editTextPhoneNo;

    private Button buttonUpdate;

    private Typeface typeFaceRegular, typefaceBold;

    private String userName, userEmail, userPhoneNo, regId;
    
    private SharedPreferences mSharedPreferences;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout of the activity
        setContentView(R.layout.activity_profile);
        // Views must be found before initData fills them and before setTypeface and
        // setClickListener use them.
        initViews();
        initData();
        setTypeface();
        setClickListener();
    }

    private void initData() {
        // Initialize the Playmusic class object
        PlayKnowMusic.getInstance().init(this);
        // Set the typeface for all TextViews
        typeFaceRegular = Typeface.createFromAsset(getAssets(),
                "OpenSans-Regular.ttf");
        typefaceBold = Typeface.createFromAsset(getAssets(),
                "OpenSans-Semibold.ttf");
        // A missing key in any of these reads leaves the field as an empty string.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        regId = mSharedPreferences.getString("regId", "");

        // Set the username email and phone number from the stored preferences
        editTextUsername.setText(mSharedPreferences.getString("registeredUser", ""));
        editTextEmail.setText(mSharedPreferences.getString("userEMailID", ""));
        editTextPhoneNo.setText(mSharedPreferences.getString("userMobileNo", ""));
        // The username can't be edited
        editTextUsername.setEnabled(false);
    }

    private void setClickListener() {
        // Disable the onscreen keyboard for the username
        editTextUsername.setKeyListener(null);
        // Set the click listener on specified clickable views
        buttonUpdate.setOnClickListener(this);
    }

    private void setTypeface() {
        // Set the type face for specified views
        editTextUsername.setTypeface(typeFaceRegular);
        editTextEmail.setTypeface(typeFaceRegular);
        editTextPhoneNo.setTypeface(typeFaceRegular);
        buttonUpdate.setTypeface(typefaceBold);

    }

    private void initViews() {
        // Initializes the view defined in layout XML file
        editTextUsername = (EditText)findViewById(R.id.editUserName);
        editTextEmail = (EditText)findViewById(R.id.editEmail);
        editTextPhoneNo = (EditText)findViewById(R.id.editPhoneNo);
        buttonUpdate = (Button)findViewById(R.id.buttonUpdate);
    }

    /**
	 * Validates the entered profile data and sends the update request
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
    public void onClick(final View v) {
        // Plays the button sound of specified view
        PlayKnowMusic.getInstance().playButtonSound();

        // Length is taken after trimming, as the number is sent; "98765 4321" still passes, since
        // only the exact length is checked, not that the characters are digits.
        final int phoneLength = editTextPhoneNo.getText().toString()
                .trim().length();
        // Checks run phone first, then email, then connectivity, and only the first failure is
        // shown as a toast.
        if (phoneLength == TrainingAcademyConstants.MOBILE_NO_MAX_LENGTH) {
            if (Utility.validate(editTextEmail.getText().toString())) {
                // These values are trimmed, unlike the phone length check above.
                userName = editTextUsername.getText().toString().trim();
                userEmail = editTextEmail.getText().toString().trim();
                userPhoneNo = editTextPhoneNo.getText().toString()
                        .trim();

                // Get the internet connection status
                final int status = Utility
                        .getConnectivityStatus(MyProfile.this);
                // If Status is zero then there is no internet
                // connection available
                if (status != Utility.TYPE_NOT_CONNECTED) {
                    // Executes the Asynctask with user name, email id,
                    // phone number and registration id as parameters
                    new UpdateAsyncTask(this).execute(userName, userEmail, userPhoneNo, regId);

                } else {
                    // Displays toast with internet warning description
                    Toast.makeText(
                            this,
                            getResources().getString(
                                    R.string.toast_internet_warning),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // Display the toast if it is not email
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.toast_invalid_email),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // Displays the toast invalid mobile number if mobile number
            // length is not 10
            Toast.makeText(
                    this,
                    getResources().getString(
                            R.string.toast_invalid_mobile_no),
                    Toast.LENGTH_LONG).show();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // If back key is pressed control goes back to the about screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Returning true consumes the back key, so the default back handling never runs and
        	// AboutAcademy is started instead.
        	goBack();
            return true;
        }
        // Calls the super method for the actual implementation
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // Starts AboutAcademy explicitly rather than returning to whatever screen came before.
        final Intent intent = new Intent(MyProfile.this, AboutAcademy.class);
        startActivity(intent);
        finish();
        // Called right after startActivity and finish so the custom animations replace the default
        // transition.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
}
