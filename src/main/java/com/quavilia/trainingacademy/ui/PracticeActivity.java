/*
 * Runs a practice quiz on top of QuizActivity, with a chronometer that counts up. On creation it
 * builds a QuizActivityService for the current topic, loads the questions, prepares the results,
 * starts the test and hides the inherited minute, second and separator labels. Answers go to the
 * service, and finishing the last question opens the inherited delayed result screen. When
 * goingToCompleteTest is called, the timer pauses and a full-screen dialog offers either to resume
 * or to open a ScoreDialog with the results and the elapsed time. timeWhenStopped carries the
 * elapsed time across pauses and activity stops.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.service.QuizActivityService;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;

public class PracticeActivity extends QuizActivity implements
		View.OnClickListener {

	private Chronometer mChronometer;
	private Animation initialAnimation;
	private ImageView clockImage;
	private Dialog confirmDialog;
	private TextView labelNoQuestion;
	private TextView labelStayHere;
	private Button btnStayHere;
	private Button btnProceed;
	/**
	 * Offset of the chronometer base from the moment it stopped, so zero or negative. Example:
	 * base 10000 stopped at 25000 gives -15000, and restarting at 40000 sets the base to 25000, so
	 * the display resumes at 15 s. Starting at 0 makes the first onStart count from zero.
	 */
	private long timeWhenStopped = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initData attaches initialAnimation to clockImage and setTypeface uses mChronometer, so
		// initViews must run first.
		initViews();
		initData();
		setTypeface();
	}

	private void setTypeface() {
		mChronometer.setTypeface(typeFaceClock);
	}

	private void initViews() {
		mChronometer = (Chronometer) findViewById(R.id.chronometer);
		clockImage = (ImageView) findViewById(R.id.imgClock);
		initialAnimation = AnimationUtils.loadAnimation(this,
				R.anim.timer_init_anim);
	}

	private void initData() {

		// The calls run in this order: load the questions, prepare the results, then start the
		// test.
		testActivityService = new QuizActivityService(this, currentTopic);
		testActivityService.getQuestionAndAnswer(getApplicationContext());

		testActivityService.prepareResults();

		testActivityService.startTest();

		txtMin.setVisibility(View.GONE);
		txtSec.setVisibility(View.GONE);
		txtTimeSeparator.setVisibility(View.GONE);

		clockImage.setAnimation(initialAnimation);
		btnZoom.setBackgroundResource(R.drawable.zoom);
	}

	@Override
	protected void playButtonSound() {
		PlayKnowMusic.getInstance().playButtonSound();
	}

	@Override
	protected void showResult() {
		testActivityService.showPracticeAnswer();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		playButtonSound();

		// Next on the last question goes to the result screen with no delay. Otherwise the service
		// advances and showResult asks it for the practice answer display.
		if (view.getId() == R.id.btnNext) {
			if (isLastQuestion()) {
				delayAndshowResultScreen(0);
			} else {
				testActivityService.showNextQuestion();
				showResult();
			}
		}

	}

	@Override
	protected void optionSelected(Button selectedButton, int btnPosition) {
		// Every selected option is checked by the service, and answering the last one opens the
		// result screen at once.
		testActivityService.checkResult(selectedButton, btnPosition);

		if (isLastQuestion()) {
			delayAndshowResultScreen(0);
		}
	}

	@Override
	protected void goingToCompleteTest() {
		stopTimer();
		showConfirmDialog();
	}

	private void stopTimer() {
		// The offset must be taken before stop so that it reflects the time displayed when the
		// timer stopped.
		timeWhenStopped = mChronometer.getBase() - SystemClock.elapsedRealtime();
		mChronometer.stop();
	}

	private void showConfirmDialog() {
		confirmDialog = new Dialog(this);
		confirmDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The dialog cannot be cancelled by back or an outside tap, so the user must choose Stay
		// or Proceed.
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setCancelable(false);
		// requestWindowFeature has to be called before setContentView.
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.setContentView(R.layout.confirm_test_complete_dialog);

		// The dialog's views exist only after setContentView, so the lookups, typefaces and
		// listeners come after it in this order.
		initDialogViews();
		setDialogTypeface();
		setDialogClickListener();

		confirmDialog.getWindow().setWindowAnimations(
				R.style.dialog_animation_fade);
		confirmDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		// A transparent window background lets the full-screen layout draw its own backdrop.
		confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		confirmDialog.show();
	}

	private void setDialogClickListener() {
		btnStayHere.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSound();
				if (confirmDialog != null) {
					confirmDialog.dismiss();
					// Stay restores the base from the saved offset, so the count continues where
					// it paused.
					mChronometer
							.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
					mChronometer.start();
				}
			}
		});

		// The chronometer is still stopped here, so its text is the elapsed time at the moment the
		// dialog opened.
		btnProceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSound();
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
				// Show Result screen
				new ScoreDialog(PracticeActivity.this, utility.getCurrentUser(),
						currentTopic, testActivityService.getCurrentResults(),
						mChronometer.getText().toString());
			}
		});
	}

	private void setDialogTypeface() {
		labelNoQuestion.setTypeface(typeFaceBold);
		labelStayHere.setTypeface(typeFaceBold);
	}

	private void initDialogViews() {
		labelNoQuestion = (TextView) confirmDialog
				.findViewById(R.id.labelNoQuestion);
		labelStayHere = (TextView) confirmDialog.findViewById(R.id.labelStayHere);
		// The layout's btnHome and btnNextLevel ids serve as the Stay and Proceed buttons.
		btnStayHere = (Button) confirmDialog.findViewById(R.id.btnHome);
		btnProceed = (Button) confirmDialog.findViewById(R.id.btnNextLevel);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resumes from the time shown when it stopped; behind the completion dialog it stays
		// stopped until Stay is pressed.
		if (confirmDialog == null || !confirmDialog.isShowing()) {
			// On the first start timeWhenStopped is 0, so the base is now and the display starts
			// at zero.
			mChronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
			mChronometer.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The chronometer is stopped whenever the activity leaves the foreground and restarted in
		// onStart; behind the completion dialog it is stopped already.
		if (confirmDialog == null || !confirmDialog.isShowing()) {
			stopTimer();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back always leaves for the practice topic list and consumes the key. The
		// fromPracticeScreen extra makes that screen open straight on the current topic's levels.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, PracticeTopicListActivity.class);
			intent.putExtra("fromPracticeScreen", true);
			this.startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void setZoomData() {
		testActivityService.setZoomData();
	}

}
