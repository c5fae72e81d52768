/*
 * Builds and shows a full-screen score dialog over the activity that created it, with the topic
 * name, level, this attempt's score and a running total across levels. Each constructor stores its
 * inputs, creates the services and calls showUserDialog, which inflates the layout, binds the
 * views, applies fonts, wires the buttons and fills in data. initData branches on the host
 * activity's simple class name. For "PracticeActivity" it shows the time taken and scores the
 * given result list. Otherwise it reads the stored score and picks Play Again or Next Level. Every
 * button except Facebook sharing starts another activity and finishes the host.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.filetransfer.FaceBookTransfer;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.model.Score;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.service.ScoreService;
import com.quavilia.trainingacademy.service.TopicLevelService;
import com.quavilia.trainingacademy.service.TopicService;
import com.quavilia.trainingacademy.service.UserProgressService;
import com.quavilia.trainingacademy.utility.NoTopicLevelExistException;
import com.quavilia.trainingacademy.utility.NoUserProgressException;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for showing the user score.
 *
 */
public class ScoreDialog {

	/*
	 * Android Components
	 */
	private Activity activity;
	private Typeface typeFaceRegular;

	/*
	 * Other Components
	 */
	private Dialog scoreDialog;
	private ScoreService scoreService;
	private UserProgressService userProgressService;
	private TopicService topicService;
	private TopicLevelService topicLevelService;
	private Score score;
	private User user;
	/**
	 * Simple class name of the host activity, compared with PRACTICE_ACTIVITY both to fill the
	 * dialog and to choose the Home destination.
	 */
	private String activityName;
	private List<Result> resultList;
	/**
	 * Set only by the five-argument constructor and shown only in the practice branch of initData.
	 */
	private String timeTaken;

	/*
	 * XML Components
	 */
	private TextView labelLevel, labelTopic, txtTimeTaken, labelScore, labelTotalScore;
	private Button btnNextLevel, btnHome, btnPlayAgain, shareFacebook;

	/*
	 * Data Declarations
	 */
	private Topic topic; // Topic for which the user scored the marks.
	/**
	 * Result of getMaxLevelByTopic; stays null if the lookup throws, which turns off the
	 * last-level check in initData.
	 */
	private Topic maxLevelTopic; // Max level of this topic
	/**
	 * Stays null if the user has no stored progress for this topic.
	 */
	private Topic userTopicProgress;
	private Utility utility;
	private List<Topic> topicList;

	private static final String PRACTICE_ACTIVITY = "PracticeActivity";
	/**
	 * Resolved against the external storage root when the scoreboard image is written.
	 */
	private static final String SCOREBOARD_IMAGE_PATH_AND_NAME = "Pictures/scoreboard.png";
	private static final String LOG_TAG_BITMAP = "Bitmap";
	private static final String DIVIDER = "/";
	private static final String LEVELS_NAME = "Level : ";
	private static final String SCORE_NAME = "Score : ";
	private static final String TOTAL_SCORE_NAME = "Total Score : ";
	private static final String TIME_TAKEN = "Time Taken : ";
	
	/**
	 * Creating the object is enough: the dialog is built and shown before the constructor returns.
	 */
	public ScoreDialog(Activity activity, User user, Topic topic, List<Result> resultList) {
		this.activity = activity;
		this.user = user;
		this.topic = topic;
		this.resultList = resultList;
		this.activityName = activity.getClass().getSimpleName();
		this.utility = (Utility) activity.getApplication();
		scoreService = new ScoreService();
		topicService = new TopicService();
		topicLevelService = new TopicLevelService();
		userProgressService = new UserProgressService();
		topicList = new ArrayList<Topic>();
		typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
				"OpenSans-Regular.ttf");
		// Prepares the sound singleton with this activity so that playButtonSound can play.
		PlayKnowMusic.getInstance().init(activity);
		showUserDialog();
	}

	/**
	 * Also records timeTaken, which initData displays when the host is PracticeActivity; that
	 * branch needs only scoreService.
	 */
	public ScoreDialog(Activity activity, User user, Topic topic, List<Result> resultList,
			String timeTaken) {
		this.activity = activity;
		this.user = user;
		this.topic = topic;
		this.resultList = resultList;
		this.timeTaken = timeTaken;
		this.activityName = activity.getClass().getSimpleName();
		this.utility = (Utility) activity.getApplication();
		scoreService = new ScoreService();
		topicService = new TopicService();
		topicList = new ArrayList<Topic>();
		showUserDialog();

	}

	/**
	 * This method is used to show the user score.
	 */
	private void showUserDialog() {

		scoreDialog = new Dialog(activity);
		scoreDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Back and outside touches do not close the dialog, so it can only be left through one of
		// its buttons.
		scoreDialog.setCancelable(false);
		scoreDialog.setCanceledOnTouchOutside(false);
		// Android accepts window feature requests only before content is set, so this must stay
		// ahead of setContentView.
		scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		scoreDialog.setContentView(R.layout.score_dialog);
		// The views must be looked up before fonts, listeners or data are applied to them.
		initDialogViews();
		setDialogTypeface();
		setDialogClickListener();
		initData();
		scoreDialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		scoreDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		scoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		scoreDialog.show();
	}

	private void initData() {		
		// Practice scores come straight from the result list, and Next Level, Play Again and the
		// total label are hidden.
		if (activityName.equals(PRACTICE_ACTIVITY)) {
			txtTimeTaken.setVisibility(View.VISIBLE);
			txtTimeTaken.setText(TIME_TAKEN + timeTaken);
			score = scoreService.getScore(resultList);
			btnNextLevel.setVisibility(View.GONE);
			btnPlayAgain.setVisibility(View.GONE);
			labelTotalScore.setVisibility(View.GONE);
		} else {
			try {
				// If either lookup finds nothing, the field stays null and the Next Level check
				// below is skipped.
				maxLevelTopic = topicLevelService.getMaxLevelByTopic(activity, topic);
			} catch (NoTopicLevelExistException e) {
				e.printStackTrace();
			}
			try {
				userTopicProgress = userProgressService.getUserProgressByUserAndTopic(activity,
						user, topic);
			} catch (NoUserProgressException e) {				
				e.printStackTrace();
			}					
			// A cleared level offers Next Level; otherwise Play Again is shown instead.
			boolean levelCleared = userProgressService.getLevelClearedStatus(resultList);
			if (levelCleared) {
				btnPlayAgain.setVisibility(View.GONE);
				btnNextLevel.setVisibility(View.VISIBLE);
			} else {
				btnPlayAgain.setVisibility(View.VISIBLE);
				btnNextLevel.setVisibility(View.GONE);
			}
			// At the last level Next Level is hidden even when the level was cleared; for example,
			// with a max level id of 3 and levelsCompleted of 3, the button is hidden.
			if (userTopicProgress != null && maxLevelTopic != null
					&& userTopicProgress.getLevelsCompleted() == maxLevelTopic.getCurrentLevel().getId()) {
				btnNextLevel.setVisibility(View.GONE);
			}

			// In test mode the score shown is the one stored for this user, topic and current
			// level.
			score = scoreService.getScore(activity, user, topic);
		}
		labelTopic.setText(topic.getName());
		labelLevel.setText(LEVELS_NAME+ topic.getCurrentLevel().getId());
		labelScore.setText(SCORE_NAME + score.getScoredMarks() + DIVIDER + score.getTotalMarks());
		// score is replaced by the cumulative total; this also runs in practice mode, where the
		// total label is hidden.
		score = getTotalScore(topic);
		labelTotalScore.setText(TOTAL_SCORE_NAME + score.getScoredMarks()
				+ DIVIDER + score.getTotalMarks());
	}

	private void setDialogClickListener() {

		// Next Level and Play Again run the same goToNextLevel, so the level that opens depends on
		// the topic list reloaded there.
		btnNextLevel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				goToNextLevel();
				if (scoreDialog != null) {
					scoreDialog.dismiss();
				}
			}
		});

		btnPlayAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				playButtonSound();
				goToNextLevel();
				if (scoreDialog != null) {
					scoreDialog.dismiss();
				}
			}
		});

		btnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				// Home returns to the topic list of whichever mode the host activity belongs to.
				if (activityName.equals(PRACTICE_ACTIVITY)) {
					activity.startActivity(new Intent(activity, PracticeTopicListActivity.class));
				} else {
					activity.startActivity(new Intent(activity, TakeTestTopicListActivity.class));
				}
				activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				activity.finish();

				if (scoreDialog != null) {
					scoreDialog.dismiss();
				}
			}
		});

		shareFacebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSound();
				// Captures the scoreboard view through its drawing cache, writes it as a PNG to
				// external storage, then hands that file to FaceBookTransfer; PNG is lossless, so
				// the quality value of 100 has no effect.
				View scoreboard = scoreDialog.findViewById(R.id.scoreboard);
				scoreboard.setDrawingCacheEnabled(true);
				scoreboard.buildDrawingCache();
				Bitmap bitmap = scoreboard.getDrawingCache();
				final File imagePath = new File(Environment.getExternalStorageDirectory()
						+ File.separator + SCOREBOARD_IMAGE_PATH_AND_NAME);
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(imagePath);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					Log.e(LOG_TAG_BITMAP, "" + bitmap);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					Log.e(LOG_TAG_BITMAP, e.getMessage(), e);
				} catch (IOException e) {
					Log.e(LOG_TAG_BITMAP, e.getMessage(), e);
				}
				FaceBookTransfer faceBookTransfer = new FaceBookTransfer();
				faceBookTransfer.sendData(activity, imagePath);
				
			}
		});
	}

	private void setDialogTypeface() {
		txtTimeTaken.setTypeface(typeFaceRegular);
		labelLevel.setTypeface(typeFaceRegular);
		labelScore.setTypeface(typeFaceRegular);
		labelTotalScore.setTypeface(typeFaceRegular);
		labelTopic.setTypeface(typeFaceRegular);
	}

	private void initDialogViews() {
		labelTopic = (TextView) scoreDialog.findViewById(R.id.labelTopic);
		txtTimeTaken = (TextView) scoreDialog.findViewById(R.id.labelTimeTaken);
		labelLevel = (TextView) scoreDialog.findViewById(R.id.labelLevel);
		labelScore = (TextView) scoreDialog.findViewById(R.id.labelScore);
		labelTotalScore = (TextView) scoreDialog.findViewById(R.id.labelTotalScore);
		btnHome = (Button) scoreDialog.findViewById(R.id.btnHome);
		btnNextLevel = (Button) scoreDialog.findViewById(R.id.btnNextLevel);
		btnPlayAgain = (Button) scoreDialog.findViewById(R.id.btnPlayAgain);
		shareFacebook = (Button) scoreDialog.findViewById(R.id.btn_facebook);	
	}

	/**
	 * This method is used to play sound when any button is clicked.
	 */
	private void playButtonSound() {
		PlayKnowMusic.getInstance().playButtonSound();
	}

	/**
	 * This method is used to move to next level of that topic.
	 */
	private void goToNextLevel() {
		// Reloads the user's topics and levels, picks the played topic by name, makes it the
		// application's current topic and opens TakeTestActivity, finishing the host activity.
		topicList = topicService.getAllTopicAndLevelForUser(activity, user);
		Topic playedTopic = getPlayedTopic(topicList, topic.getName());
		utility.setCurrentTopic(playedTopic);
		activity.startActivity(new Intent(activity, TakeTestActivity.class));
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		activity.finish();
	}

	/** 
	 * This method is used to find the played topic by name in the list.	
	 */
	private Topic getPlayedTopic(List<Topic> topicList, String topicName) {
		// Returns the first case-insensitive name match, or null for an empty list or no match; a
		// null result is passed on to setCurrentTopic unchanged.
		Topic playedTopic = null;
		for (Topic topic : topicList) {
			if (topicName.equalsIgnoreCase(topic.getName())) {
				playedTopic = topic;
				break;
			}
		}
		return playedTopic;
	}

	/**
	 * Sums stored scores over levels 1 through the topic's current level id, querying scoreService
	 * once per level with a probe topic that has the same name and id. The returned object is the
	 * last query's Score, overwritten with the running sums. For example, level 1 at 4/5 and level
	 * 2 at 3/5 give 7/10. If the current level id is below 1, the loop does not run and 0/0 is
	 * returned.
	 */
	private Score getTotalScore(Topic topic) {
		int totalMarks = 0;
		int scoredMarks = 0;
		Score totalScore = new Score();
		totalScore.setScoredMarks(0);
		totalScore.setTotalMarks(0);
		Topic prevTopic = new Topic();
		// A single Level object is reused and mutated on every pass rather than created per level.
		Level preLevel= new Level();
		prevTopic.setName(topic.getName());
		prevTopic.setId(topic.getId());
		for (int i = 1; i <= topic.getCurrentLevel().getId(); i++) {
			preLevel.setId(i);
			preLevel.setName(Level.getLevel(i));
			prevTopic.setCurrentLevel(preLevel);
			totalScore = scoreService.getScore(activity, user, prevTopic);
			scoredMarks = scoredMarks + totalScore.getScoredMarks();
			totalMarks = totalMarks + totalScore.getTotalMarks();
			totalScore.setScoredMarks(scoredMarks);
			totalScore.setTotalMarks(totalMarks);
		}
		return totalScore;
	}
	
}
