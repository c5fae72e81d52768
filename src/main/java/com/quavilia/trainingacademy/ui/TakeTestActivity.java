/*
 * Runs a timed test on the current topic. onCreate builds a TakeTestActivityService that loads the
 * questions, prepares the results and starts the test. It then starts a countdown whose length
 * comes from the topic's max level. Each answer advances to the next question; after the last one,
 * a toast appears and the result screen follows after a delay. The review screen calls back with a
 * question index: 999 ends the test, and so does the timer running out. Both paths save results to
 * the database and call postScoreToServer, which either syncs with the server or opens
 * ScoreDialog. The back key opens an exit dialog.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.service.SyncServerService;
import com.quavilia.trainingacademy.service.TakeTestActivityService;
import com.quavilia.trainingacademy.service.TopicLevelService;
import com.quavilia.trainingacademy.utility.NoTopicLevelExistException;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.TimerUtility;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;

/**
 * Activity used for Taking test of the topics.
 * 
 */
public class TakeTestActivity extends QuizActivity implements OnClickListener, TimerInterface {

	/**
	 * Delay in milliseconds between the time-over toast and saving the results.
	 */
	private static final int TIME_DELAY = 1000;
	/**
	 * Text put in the seconds view when the time runs out.
	 */
	private static final String INITIAL_TIME_VALUE = "00"; // Used to show the
															// initial timer
															// value
	private static final int INDEX_VALUE = 999; // Index signalling that the
												// test should be finished.
	private static final String TIME_OVER = "Time Over";

	private TextView timerTxtMinutes; // The Minutes text-view of Timer
	private TextView timerTxtSeconds; // The seconds text-view of timer
	private TextView txtAttendTest; // Used as title of the ExitDialog
	private Button btnYes, btnNo; // Yes and No button for the ExitDialog
	private TopicLevelService topicLevelService;
	private TakeTestActivityService takeTestActivityService;
	private TextView txtTimeInSec;
	/**
	 * Filled only in showResultScreen and handed to the review screen through getResultsArray.
	 */
	private ArrayList<Result> resultList;
	private SyncServerService syncServerService;
	private Dialog dialogExit;
	private Typeface typeFaceDigit;
	private User user;
	/**
	 * Passes the level's time duration to TimerUtility under the key "time".
	 */
	private SharedPreferences sPrefs; // Used to store local preference for
										// application
	private Editor sEdit;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before setTypeface because it loads typeFaceDigit.
		initViews();
		initData();
		setTypeface();
		setClickListener();
	}

	private void setClickListener() {
		reviewLayout.setOnClickListener(this);
	}

	private void setTypeface() {
		txtTimeInSec.setTypeface(typeFaceDigit);
	}

	private void initData() {
		typeFaceDigit = Typeface.createFromAsset(getAssets(),
				"DS-DIGIT_0.TTF");
		testActivityService = new TakeTestActivityService(this, currentTopic);
		// Questions are loaded before results are prepared and the test is started.
		testActivityService.getQuestionAndAnswer(getApplicationContext());
		testActivityService.prepareResults();
		testActivityService.startTest();
		user = utility.getCurrentUser();
		// Clears the shared pause flag so the new test does not start paused.
		TrainingAcademyConstants.ISPAUSE = false;
		btnZoom.setBackgroundResource(R.drawable.zoom);
		btnPlayMusic.setVisibility(View.GONE);
		reviewLayout.setVisibility(View.VISIBLE);
		topicLevelService = new TopicLevelService();
		// startTimer uses topicLevelService, so that service is created first.
		startTimer();
		syncServerService = new SyncServerService();
	}

	/**
	 * Used to initialize the views.
	 */
	private void initViews() {
		txtTimeInSec = (TextView) findViewById(R.id.timerTextSeconds);
	}

	/**
	 * This method call when any option is selected and used to check right or
	 * wrong.
	 * 
	 */
	@Override
	protected void optionSelected(Button selectedButton, int btnPosition) {
		testActivityService.checkResult(selectedButton, btnPosition);
		// After the last question the result screen opens after a 2500 ms delay instead of
		// advancing.
		if (isLastQuestion() == true) {
			Utility.playKnowToast("No More Questions", getApplicationContext(), getLayoutInflater());
			delayAndshowResultScreen(2500);	
		} else {
			testActivityService.showNextQuestion();
		}
	}

	/**
	 * Binds the timer views right after the layout is set; getTimeMinutes and getTimeSeconds read
	 * their text.
	 */
	protected void setLayoutAndView() {

		setContentView(R.layout.taketest);
		//This is used to initialize the min and second text view of the timer
		timerTxtMinutes = (TextView) findViewById(R.id.timerTextMinutes);
		timerTxtSeconds = (TextView) findViewById(R.id.timerTextSeconds);

	}

	@Override
	public String getTimeMinutes() {
		return timerTxtMinutes.getText().toString();
	}

	@Override
	public String getTimeSeconds() {
		return timerTxtSeconds.getText().toString();
	}

	/**
	 * This method is used to show result screen.
	 */
	private void showResultScreen() {
		// Stores the current results first so that getResultsArray can return them to the review
		// screen.
		resultList = testActivityService.getCurrentResults();
		new ReviewScreen(this);
	}

	protected void playButtonSound() {
		PlayKnowMusic.getInstance().playButtonSound();
	}

	public void onClick(View view) {
		// The parent class handles the click first, before the sound and the review and next cases
		// here.
		super.onClick(view);
		playButtonSound();
		if (view.getId() == R.id.review) {
			showResultScreen();
		} else if (view.getId() == R.id.btnNext) {
			// Next on the last question ends the test the same way optionSelected does; otherwise
			// it advances and shows the result.
			if (isLastQuestion() == true) {
				Utility.playKnowToast("No More Questions", getApplicationContext(), getLayoutInflater());
				delayAndshowResultScreen(2500);	
			} else {
				testActivityService.showNextQuestion();
				showResult();
			}
		}
	}

	/**
	 * This method is used to update result when timer finish.
	 */

	@Override
	public void updateResult() {
		// Called when the countdown ends: stops the timer, shows the time-over toast and sets the
		// seconds to "00", then saves and posts the results after TIME_DELAY.
		stopTimer();
		Utility.playKnowToast(TIME_OVER, getApplicationContext(), getLayoutInflater());
		txtTimeInSec.setText(INITIAL_TIME_VALUE);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				takeTestActivityService = (TakeTestActivityService) testActivityService;
				takeTestActivityService.insertResultToDB(getApplicationContext(), user);
				postScoreToServer();
			}
		}, TIME_DELAY);
	}

	/**
	 * This method is used to send the data to server.
	 */
	protected void postScoreToServer() {
		// Results are stored on the application object before the path splits, so every branch
		// leaves them available.
		utility.setResults(testActivityService.getCurrentResults());
		// Topics with ids below PRELOADED_STARTING_TOPIC_ID are always queued for sync. When
		// connected they are sent and no ScoreDialog is opened here; offline, the dialog opens
		// directly. Other topics only get the dialog.
		if (currentTopic.getId() < TrainingAcademyConstants.PRELOADED_STARTING_TOPIC_ID) {
			if (Utility.getConnectivityStatus(this) != Utility.TYPE_NOT_CONNECTED) {
				syncServerService.add(this, user, currentTopic);
				syncServerService.sendData(this);
			} else {
				syncServerService.add(this, user, currentTopic);
				new ScoreDialog(this, user, currentTopic, testActivityService.getCurrentResults());
			}
		} else {
			new ScoreDialog(this, user, currentTopic, testActivityService.getCurrentResults());
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * This method is used to start the timer.
	 */
	private void startTimer() {
		// Writes the max level's time duration as a string under "time" in the default
		// preferences. commit finishes before TimerUtility is created and checks the countdown. If
		// the lookup throws, the empty Topic created above is used.
		sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		sEdit = sPrefs.edit();
		Topic tempTopic = new Topic();
		try {
			tempTopic = topicLevelService.getMaxLevelByTopic(this, currentTopic);
		} catch (NoTopicLevelExistException e) {
			e.printStackTrace();
		}
		Log.e("Topic Time Duration", String.valueOf(tempTopic.getCurrentLevel().getTimeDuration()));
		sEdit.putString("time", String.valueOf(tempTopic.getCurrentLevel().getTimeDuration()));
		sEdit.commit();
		timerUtility = new TimerUtility(this, this);
		timerUtility.checkCountDownTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep running after the activity is gone.
		stopTimer();
	}

	private void stopTimer() {
		timerUtility.stop();
	}

	/**
	 * This method is called when activity completed and user is going to
	 * complete the test.
	 * 
	 */
	@Override
	protected void goingToCompleteTest() {
		showResultScreen();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean temp;
		// Back opens the exit dialog and consumes the key instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitTest();
			temp = true;
		} else {
			temp = super.onKeyDown(keyCode, event);
		}
		return temp;
	}

	/**
	 * This method is used to show the selected question to user, or to
	 * finish the test and post the score.
	 * 
	 * @param index
	 *            The selected question index.
	 */
	
	private void onReviewScreenClose(int index) {
		// INDEX_VALUE from the review screen ends the test: results are saved, the timer is
		// stopped and the score is posted; any other value jumps to that question.
		if (index == INDEX_VALUE) {
			takeTestActivityService = (TakeTestActivityService) testActivityService;
			takeTestActivityService.insertResultToDB(getApplicationContext(), user);
			stopTimer();
			postScoreToServer();
		} else {
			testActivityService.showQuestionAtIndex(index);
		}
	}

	private void exitTest() {

		// The content view must be set before initDialogViews looks up the dialog's views.
		dialogExit = new Dialog(this);
		dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogExit.setContentView(R.layout.exit_dialog);
		dialogExit.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		initDialogViews();
		setDialogTypeface();
		setDialogClickListener();
		setDialogData();
		dialogExit.getWindow().setGravity(Gravity.CENTER);
		dialogExit.show();
	}

	private void setDialogData() {
		txtAttendTest.setText(getResources().getString(R.string.attend_test));
	}

	private void setDialogClickListener() {

		// Yes only closes the dialog and the test continues; No returns to the topic list and
		// finishes this activity.
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				dialogExit.dismiss();
			}
		});

		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				startActivity(new Intent(TakeTestActivity.this,
						TakeTestTopicListActivity.class));
				finish();
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				dialogExit.dismiss();
			}
		});

	}

	private void setDialogTypeface() {
		txtAttendTest.setTypeface(typeFaceBold);
		btnYes.setTypeface(typeFaceBold);
		btnNo.setTypeface(typeFaceBold);
	}

	private void initDialogViews() {
		txtAttendTest = (TextView) dialogExit.findViewById(R.id.txtExit);
		btnYes = (Button) dialogExit.findViewById(R.id.btnExitYes);
		btnNo = (Button) dialogExit.findViewById(R.id.btnExitNo);
	}
	
	@Override
	public ArrayList<Result> getResultsArray() {
		return this.resultList;
	}

	@Override
	public void setSelectedQuestionIndex(int selectedQuestion) {
		onReviewScreenClose(selectedQuestion);
	}

	@Override
	public void setZoomData() {
		testActivityService.setZoomData();
	}
}
