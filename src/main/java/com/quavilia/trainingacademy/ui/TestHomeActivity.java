/*
 * Hub screen of the test section with four buttons: scores, take a test, practice and check for
 * new topics. onCreate first binds views, the font and the sound player, then takes the Utility
 * application object. It then stores the first regular user there as the current, non-super user,
 * so later screens can read it. Each button plays a click sound, and every button except the topic
 * check opens its screen and finishes this one. Back goes to AboutAcademy.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.cloud.CheckAvailableTopicsAsyncTask;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.service.UserService;
import com.quavilia.trainingacademy.utility.NoUserExistException;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;

public class TestHomeActivity extends Activity implements View.OnClickListener {

	private Button btnScore;
	private Button btnTest;
	private Button btnPractice;

	private Button btnCheckNewTopics;

	/**
	 * Intent extra key under which ResultScreen receives the current user.
	 */
	private static final String INTENT_EXTRA_USER = "USER";

	private Typeface typeFaceBold;

	private Utility utility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_home);

		initViews();
		initData();
		// Must run before prepareUser, which writes through the utility field. initViews has to
		// come before setTypeface and setClickListeners, because both use the buttons. initData
		// has to come before setTypeface, because it creates typeFaceBold.
		initModelAndServices();
		setTypeface();
		setClickListeners();	

		prepareUser();

	}
	/**
	 * If there is no regular user, nothing is set. Any Throwable from the lookup is caught here,
	 * so the screen still opens.
	 */
	private void prepareUser(){
		ArrayList<User> userList = new ArrayList<User>();

		UserService userService = new UserService();
		try{
			userList = userService.getAllRegularUser(this);
			if(userList.size()>0){
				// Only the first regular user returned is used, for example the first of two.
				User user = userList.get(0);

				utility.setUserName(user.getName());
				utility.setUserId(user.getId());
				utility.setUser(user.getId(), user.getName());
				utility.setUser(utility.getUserId(),utility.getUserName());
				utility.setIsSuperUser(false);

			}


		}catch(Throwable e){

		}

	}
	private void setClickListeners(){

		btnScore.setOnClickListener(this);
		btnTest.setOnClickListener(this);
		btnPractice.setOnClickListener(this);

		btnCheckNewTopics.setOnClickListener(this );

	}

	private void setTypeface() {

		btnScore.setTypeface(typeFaceBold);
		btnTest.setTypeface(typeFaceBold);
		btnPractice.setTypeface(typeFaceBold);

		btnCheckNewTopics.setTypeface(typeFaceBold);

	}

	private void initModelAndServices(){

		utility = (Utility) getApplication();
	}

	private void initData(){

		typeFaceBold = Typeface.createFromAsset(getAssets(),
				"OpenSans-Semibold.ttf");

		// Sets up the shared sound player with this activity before any click calls
		// playButtonSound.
		PlayKnowMusic.getInstance().init(this);

	}

	private void initViews(){

		btnScore = (Button) findViewById(R.id.btnScore);
		btnTest = (Button) findViewById(R.id.btnTest);
		btnPractice = (Button) findViewById(R.id.btnPractice);

		btnCheckNewTopics = (Button) findViewById(R.id.btnCheckNewTopics);

	}

	private void playButtonSound(){

		PlayKnowMusic.getInstance().playButtonSound();
	}


	@Override
	public void onClick(View v) {

		playButtonSound();

		if(v.getId() == R.id.btnScore){
			//go to score page
			User user = utility.getCurrentUser();
			Intent intent = new Intent(TestHomeActivity.this,
					ResultScreen.class);
			intent.putExtra(INTENT_EXTRA_USER, user);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
			finish();

		}else if(v.getId() == R.id.btnTest){
			//go to test topic list
			Intent intent = new Intent(TestHomeActivity.this,
					TakeTestTopicListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
			finish();

		}else if(v.getId() == R.id.btnPractice ){
			//go to practice topic list
			TrainingAcademyConstants.VIA_TEACHER_SCREEN = false;
			Intent intent = new Intent(TestHomeActivity.this,
					PracticeTopicListActivity.class);
			startActivity(intent);

			overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
			finish();

		}else if (v.getId() == R.id.btnCheckNewTopics) {
			// With no connection, only a long toast is shown. Otherwise
			// CheckAvailableTopicsAsyncTask runs in the background, and this activity is passed to
			// it twice.
			if(Utility.getConnectivityStatus(this) == Utility.TYPE_NOT_CONNECTED){
				Toast.makeText(this, getResources().getString(R.string.toast_internet_warning), Toast.LENGTH_LONG).show();
			}else{
				CheckAvailableTopicsAsyncTask checkAvailableTopicAsyncTask = new CheckAvailableTopicsAsyncTask(this, this);
				checkAvailableTopicAsyncTask.execute();
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(TestHomeActivity.this,
					AboutAcademy.class);
			startActivity(intent);
			finish();

			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

			// Consumes the back key so the default finish in super does not also run.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
