/*
 * Runs a countdown for the current level, showing remaining minutes and seconds in two text views
 * and moving through three looping music tracks and clock animations as elapsed time passes 50%,
 * 70% and 90% of the level's duration. The constructor looks up the views, font, first animation,
 * players and thresholds; checkCountDownTimer then starts an Android CountDownTimer that ticks
 * about once a second. Each tick stores the remaining minutes and seconds in static fields of
 * TrainingAcademyConstants, which getTimeOutInMilliSeconds reads back as the duration when ISPAUSE
 * is true. pause keeps the timer for restart, while stop releases the players, so stop must be the
 * last call.
 */
package com.quavilia.trainingacademy.utility;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.service.LevelService;
import com.quavilia.trainingacademy.ui.TimerInterface;

import java.io.IOException;

/**
 * Timer utility is used to play music and show timer for selected topic
 * 
 */
public class TimerUtility {

	/**
	 * Tick interval parts of 0 ms, 1 s and 0 min, which getCountDownInMilliSeconds adds into 1000
	 * ms.
	 */
	private static final long COUNT_DOWN_MIILISECONDS = 0;
	private static final long COUNT_DOWN_SECONDS = 1;
	private static final long COUNT_DOWN_MINUTES = 0;

	private static final long CONVESRSION_SECONDS_TO_MILLISECONDS = 1000;

	// for music timer
	private static final long START_MILE = 50;
	/**
	 * Stage thresholds as percentages of the level duration, with START_MILE at 50;
	 * calculateTimeRanges turns them into elapsed milliseconds.
	 */
	private static final long FEW_MILE = 70;
	private static final long LAST_MILE = 90;

	/**
	 * Zero-pads to two digits, so 5 shows as "05".
	 */
	private static final String TIME_FORMAT = "%02d";

	private static final long CONVERSION_MINUTE_TO_SECONDS = 60;

	private Activity activity;

	private CountDownTimer countDownTimer;
	private TimerInterface timerActivity;

	private TextView timerTxtMinutes;

	private TextView timerTxtSeconds;

	private Typeface typeFaceDigit;

	private double TIME_OUT_MINUTES;
	/**
	 * Extra seconds added to the parsed minutes when the duration is computed; it starts at 0 and
	 * nothing in this class changes it.
	 */
	public long TIME_OUT_SECONDS = 0;

	// variables use for showing and saving timer
	private long totalTimeInSeconds;
	private long timeToShowInMinutes;
	private long timeToShowInSeconds;
	private long timeInMinutesAsSeconds;

	private long COUNT_DOWN_IN_MILLISECONDS;
	private double TIME_OUT_IN_MILLISECONDS;

	private SharedPreferences sPrefs;

	private Animation initialAnimation;
	private Animation middleAnimation;
	private Animation endAnimation;
	private Animation finalAnimation;

	private MediaPlayer startingTempoMusic;
	private MediaPlayer fewMileToGoMusic;
	private MediaPlayer lastMileMusic;

	/**
	 * Elapsed-time thresholds in milliseconds, set once by calculateTimeRanges in the constructor
	 * and not recomputed if the preference changes later.
	 */
	private double startingTempoReached;
	private double fewMileToGoReached;
	private double lastMileReached;

	/**
	 * Each flag lets its stage start only once; pause sets all three back to true.
	 */
	private boolean initialMusicNotPlayed = true;
	private boolean fewMileMusicNotPlayed = true;
	private boolean lastMileMusicNotPlayed = true;

	private float convertMinuteToFloat;

	/**
	 * Remaining milliseconds from the latest tick, returned by getAvailableTime; it stays 0 until
	 * the first tick.
	 */
	private long availableTime;

	/**
	 * Order matters: initData loads the font and preferences that setTypeface and
	 * calculateTimeRanges use, and initViews must find the text views before setTypeface styles
	 * them. The countdown is not started here; checkCountDownTimer does that.
	 */
	public TimerUtility(Activity activity, TimerInterface timerActivity) {
		this.activity = activity;
		this.timerActivity = timerActivity;
		initData();
		initViews();
		setTypeface();
		initialAnimation();
		initTimerMusic();
		calculateTimeRanges();
		setAvailableTime();
	}

	private void setTypeface() {
		timerTxtMinutes.setTypeface(typeFaceDigit);
		timerTxtSeconds.setTypeface(typeFaceDigit);
	}

	private void initData() {
		typeFaceDigit = Typeface.createFromAsset(activity.getAssets(), TrainingAcademyConstants.TYPEFACE_CLOCK);
		sPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private void initViews() {
		timerTxtMinutes = (TextView) activity.findViewById(R.id.timerTextMinutes);
		timerTxtSeconds = (TextView) activity.findViewById(R.id.timerTextSeconds);
	}

	public long getAvailableTime() {
		return availableTime;
	}

	public void setBalanceAvailableTime(long balanceTime) {
	}

	private void setAvailableTime() {
		Utility utility = (Utility) activity.getApplication();
		Topic currentLesson = utility.getCurrentTopic();
		Level currentLevel = currentLesson.getCurrentLevel();
		String timeForCurrentLevel = sPrefs.getString(TrainingAcademyConstants.TIMER_SETTING_MINUTES, TrainingAcademyConstants.DEFAULT_TIME_IN_MINUTES);
		if ((timeForCurrentLevel.isEmpty() || timeForCurrentLevel == null) && (currentLesson.getPreloadLesson() == TrainingAcademyConstants.PRELOADED_LESSON)) {
			LevelService.getLevelTime(currentLevel.getId());
		}
	}

	/**
	 * Returns the minutes string from the preference, "20" when unset; only when that string is
	 * empty and the lesson is preloaded (getPreloadLesson equals 0) is the level's own time from
	 * LevelService used instead.
	 */
	private String getTimeForCurrentLevel() {
		Utility utility = (Utility) activity.getApplication();
		Topic currentLesson = utility.getCurrentTopic();
		Level currentLevel = currentLesson.getCurrentLevel();
		String timeForCurrentLevel = sPrefs.getString(TrainingAcademyConstants.TIMER_SETTING_MINUTES, TrainingAcademyConstants.DEFAULT_TIME_IN_MINUTES);
		if ((timeForCurrentLevel.isEmpty() || timeForCurrentLevel == null) && (currentLesson.getPreloadLesson() == TrainingAcademyConstants.PRELOADED_LESSON)) {
			timeForCurrentLevel = LevelService.getLevelTime(currentLevel.getId());
		}
		return timeForCurrentLevel;
	}

	private void initialAnimation() {
		ImageView playKnowImage = (ImageView) activity.findViewById(R.id.imgClock);
		initialAnimation = AnimationUtils.loadAnimation(activity, R.anim.timer_init_anim);
		playKnowImage.setAnimation(initialAnimation);
	}

	private void initTimerMusic() {
		startingTempoMusic = MediaPlayer.create(activity.getApplicationContext(), R.raw.startingtempo);
		fewMileToGoMusic = MediaPlayer.create(activity.getApplicationContext(), R.raw.fewmiletempo);
		lastMileMusic = MediaPlayer.create(activity.getApplicationContext(), R.raw.lastmiletempo);
		startingTempoMusic.setLooping(true);
		fewMileToGoMusic.setLooping(true);
		lastMileMusic.setLooping(true);
	}

	/**
	 * Elapsed time is measured against the full duration from the preference, so after a resume
	 * the stages still follow the whole level. Thresholds are checked highest first, so a tick
	 * already past 90% starts only the last stage. Example: total 1,200,000 ms and remaining
	 * 500,000 give elapsed 700,000, above 600,000 but not 840,000, so the starting music plays.
	 */
	private void checkElapsedTimeAndPlayMusic(long timeRemaining) {
		double totalDuration = getTimeOutInMilliSecondsPlayMusic();
		double elapsedTime = totalDuration - timeRemaining;
		availableTime = timeRemaining;
		if (elapsedTime > lastMileReached) {
			if (lastMileMusicNotPlayed) {
				playLastMileMusic();
				showLastMileMusic();
				lastMileMusicNotPlayed = false;
			}
		} else if (elapsedTime > fewMileToGoReached) {
			if (fewMileMusicNotPlayed) {
				playFewMileMusic();
				showFewMileMusic();
				fewMileMusicNotPlayed = false;
			}
		} else if (elapsedTime > startingTempoReached) {
			if (initialMusicNotPlayed) {
				playIntialMileMusic();
				showIntialMileMusic();
				initialMusicNotPlayed = false;
			}
		}
	}

	private void showIntialMileMusic() {
		ImageView playKnowImage = (ImageView) activity.findViewById(R.id.imgClock);
		playKnowImage.clearAnimation();
		middleAnimation = AnimationUtils.loadAnimation(activity, R.anim.timer_middle_anim);
		playKnowImage.setAnimation(middleAnimation);
	}

	/**
	 * Runs the middle stage first, then clears it and sets the end animation, so the image is left
	 * with the end animation; showLastMileMusic chains the same way.
	 */
	private void showFewMileMusic() {
		showIntialMileMusic();
		ImageView playKnowImage = (ImageView) activity.findViewById(R.id.imgClock);
		playKnowImage.clearAnimation();
		endAnimation = AnimationUtils.loadAnimation(activity, R.anim.timer_end_anim);
		playKnowImage.setAnimation(endAnimation);
	}

	private void showLastMileMusic() {
		showFewMileMusic();
		ImageView playKnowImage = (ImageView) activity.findViewById(R.id.imgClock);
		playKnowImage.clearAnimation();
		finalAnimation = AnimationUtils.loadAnimation(activity, R.anim.timer_final_anim);
		playKnowImage.setAnimation(finalAnimation);
	}

	private void playIntialMileMusic() {
		startingTempoMusic.start();
	}

	private void playFewMileMusic() {
		// Stops the previous stage's player so only one loop plays at a time.
		startingTempoMusic.stop();
		fewMileToGoMusic.start();
	}

	private void playLastMileMusic() {
		fewMileToGoMusic.stop();
		lastMileMusic.start();
	}

	/**
	 * With a 20-minute setting (1,200,000 ms) the thresholds come out as 600,000, 840,000 and
	 * 1,080,000 ms elapsed.
	 */
	private void calculateTimeRanges() {
		double totalDuration = getTimeOutInMilliSecondsPlayMusic();
		lastMileReached = (totalDuration / (double) 100) * (double) LAST_MILE;
		fewMileToGoReached = (totalDuration / (double) 100) * (double) FEW_MILE;
		startingTempoReached = (totalDuration / (double) 100) * (double) START_MILE;
	}

	private double getTimeOutInMilliSecondsPlayMusic() {

		String minute = getTimeForCurrentLevel();
		// An empty string falls back to 2 minutes, and a non-numeric one makes Float.parseFloat
		// throw NumberFormatException. Example: "2.5" gives 2.5 × 60 × 1000 = 150,000 ms, plus
		// TIME_OUT_SECONDS × 1000.
		if (minute.length() > 0) {
			convertMinuteToFloat = Float.parseFloat(minute);
			TIME_OUT_MINUTES = convertMinuteToFloat;
		} else {
			TIME_OUT_MINUTES = 2;
		}
		TIME_OUT_IN_MILLISECONDS = TIME_OUT_MINUTES * CONVERSION_MINUTE_TO_SECONDS * CONVESRSION_SECONDS_TO_MILLISECONDS + TIME_OUT_SECONDS * CONVESRSION_SECONDS_TO_MILLISECONDS;
		return TIME_OUT_IN_MILLISECONDS;
	}

	private double getTimeOutInMilliSeconds() {
		// When paused, the duration is rebuilt from the minutes and seconds the last tick stored,
		// so 12 and 34 give 754,000 ms; the stored seconds are whole, so up to a second of the
		// remainder is dropped.
		if (TrainingAcademyConstants.ISPAUSE) {
			TIME_OUT_IN_MILLISECONDS = TrainingAcademyConstants.TIME_OUT_MINUTES * CONVERSION_MINUTE_TO_SECONDS * CONVESRSION_SECONDS_TO_MILLISECONDS + TrainingAcademyConstants.TIME_OUT_SECONDS * CONVESRSION_SECONDS_TO_MILLISECONDS;
			return TIME_OUT_IN_MILLISECONDS;
		}

		else {

			String minute = getTimeForCurrentLevel();
			if (minute.length() > 0) {
				convertMinuteToFloat = Float.parseFloat(minute);
				TIME_OUT_MINUTES = convertMinuteToFloat;
			} else {
				TIME_OUT_MINUTES = 2;
			}
			TIME_OUT_IN_MILLISECONDS = TIME_OUT_MINUTES * CONVERSION_MINUTE_TO_SECONDS * CONVESRSION_SECONDS_TO_MILLISECONDS + TIME_OUT_SECONDS * CONVESRSION_SECONDS_TO_MILLISECONDS;
			return TIME_OUT_IN_MILLISECONDS;
		}
	}

	private long getCountDownInMilliSeconds() {
		COUNT_DOWN_IN_MILLISECONDS = COUNT_DOWN_MIILISECONDS + COUNT_DOWN_SECONDS * CONVESRSION_SECONDS_TO_MILLISECONDS + CONVERSION_MINUTE_TO_SECONDS * COUNT_DOWN_MINUTES * CONVESRSION_SECONDS_TO_MILLISECONDS;
		return COUNT_DOWN_IN_MILLISECONDS;
	}

	public void checkCountDownTimer() {
		// The double duration is cast to long, dropping any fraction of a millisecond.
		countDownTimer = new CountDownTimer((long) getTimeOutInMilliSeconds(), getCountDownInMilliSeconds()) {
			public void onTick(long millisUntilFinished) {

				// in second
				totalTimeInSeconds = millisUntilFinished / CONVESRSION_SECONDS_TO_MILLISECONDS;

				timerTxtMinutes.setText(" " + String.format(TIME_FORMAT, totalTimeInSeconds));

				timeToShowInMinutes = totalTimeInSeconds / CONVERSION_MINUTE_TO_SECONDS;
				timeInMinutesAsSeconds = timeToShowInMinutes * CONVERSION_MINUTE_TO_SECONDS;
				timeToShowInSeconds = totalTimeInSeconds - timeInMinutesAsSeconds;

				// Stored statically so getTimeOutInMilliSeconds can continue from this point when
				// ISPAUSE is set.
				TrainingAcademyConstants.TIME_OUT_MINUTES = timeToShowInMinutes;
				TrainingAcademyConstants.TIME_OUT_SECONDS = timeToShowInSeconds;

				timerTxtMinutes.setText(" " + String.format(TIME_FORMAT, timeToShowInMinutes));
				timerTxtSeconds.setText(" " + String.format(TIME_FORMAT, timeToShowInSeconds));

				checkElapsedTimeAndPlayMusic(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				// Runs once, when the countdown reaches zero.
				timerActivity.updateResult();
			}

		}.start();
	}

	public void restart() {
		// Does nothing if checkCountDownTimer was never called or stop has already cleared the
		// timer.
		if (countDownTimer != null) {
			countDownTimer.start();
		}

	}

	/**
	 * Keeps the timer object so restart can run it again. stop() drops it instead. The stopped
	 * players are prepared again and the stages made playable again, so that restart, which counts
	 * from the start, plays each stage's music anew.
	 */
	public void pause() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		startingTempoMusic.stop();
		fewMileToGoMusic.stop();
		lastMileMusic.stop();
		try {
			// A stopped MediaPlayer must be prepared again before start can be called on it.
			startingTempoMusic.prepare();
			fewMileToGoMusic.prepare();
			lastMileMusic.prepare();
		} catch (IOException e) {
			// On failure the error is only printed, and the stage flags below are still reset.
			e.printStackTrace();
		}
		initialMusicNotPlayed = true;
		fewMileMusicNotPlayed = true;
		lastMileMusicNotPlayed = true;
	}

	public void stop() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// After release these players cannot be used again, so pause after stop would call stop
		// and prepare on released players.
		startingTempoMusic.stop();
		fewMileToGoMusic.stop();
		lastMileMusic.stop();
		// The timer is done with: its players are released.
		startingTempoMusic.release();
		fewMileToGoMusic.release();
		lastMileMusic.release();
	}

}
