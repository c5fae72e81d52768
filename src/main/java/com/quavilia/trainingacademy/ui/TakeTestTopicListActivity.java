/*
 * Shows the mock-test version of the topic grid: it reuses TopicListActivity's screen setup and
 * overrides its hooks so that only the current user's topics with a "mock" entry for the selected
 * course are listed. Returning true from getTestFlag makes the grid show each topic's score summed
 * across its levels. Picking a topic moves on to TakeTestActivity and closes this screen. Both the
 * back button and the hardware back key return to TestHomeActivity.
 */
package com.quavilia.trainingacademy.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.service.TopicService;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("NewApi")
public class TakeTestTopicListActivity extends TopicListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private void playButtonSound() {

		PlayKnowMusic.getInstance().playButtonSound();
	}

	@Override
	protected void moveToNextScreen() {

		Intent intent = new Intent(TakeTestTopicListActivity.this,
				TakeTestActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		finish();

	}

	@Override
	protected boolean getTestFlag() {
		// True makes TopicGridViewAdapter show each row's score summed over every level up to the
		// topic's current level, instead of a single score.
		return true;
	}

	@Override
	protected ArrayList<Topic> getTopicList() {

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		ArrayList<Topic> topicAndLevelList = new ArrayList<Topic>();

		TopicService topicService = new TopicService();
		
		// The topics are loaded for the user the Utility application holds as current.
		User user = ((Utility) getApplication()).getCurrentUser();

		topicAndLevelList = topicService.getAllTopicAndLevelForUser(getApplicationContext(),user);
		
		// keep only topics that have a mock test for the current course
		Iterator<Topic> iteratedTopicList = topicAndLevelList.iterator();
		while(iteratedTopicList.hasNext()){
			Topic topic = iteratedTopicList.next();
			// The course id comes from default SharedPreferences and falls back to
			// DEFAULT_COURSE_ID when none is stored. The iterator's remove is used so the list can
			// shrink while it is walked; an empty list just comes back empty.
			if(!topicService.isTopicTypeExists(getApplicationContext(), topic.getName(), "mock", sharedPrefs.getLong("courseId", TrainingAcademyConstants.DEFAULT_COURSE_ID))){
				iteratedTopicList.remove();
			}
		}


		return topicAndLevelList;

	}

	/**
	 * Click handler wired from the layout; it plays the button sound before leaving, which the key
	 * handler below does not.
	 */
	public void onBackPressButton(View v) {
		playButtonSound();
		Intent intent = new Intent(TakeTestTopicListActivity.this,
				TestHomeActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(TakeTestTopicListActivity.this,
					TestHomeActivity.class);
			startActivity(intent);
			finish();

			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

			// Returning true consumes the back key, so the default handling in super does not run
			// as well.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
