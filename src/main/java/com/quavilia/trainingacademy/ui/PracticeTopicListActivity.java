/*
 * Lists practice topics and then a chosen topic's levels, using the inherited labelTopic heading
 * and grid. getTopicList reads every topic and level row and groups the levels by topic name into
 * topicMap. It returns only practice-type topics that isTopicTypeExists confirms for the stored
 * course id. getLessonFromTable swaps the grid to a topic's levels, and picking a level stores it
 * on the current topic and opens PracticeActivity. The heading text LEVELS marks the level grid
 * and steers both back handlers.
 */
package com.quavilia.trainingacademy.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.service.TopicService;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class PracticeTopicListActivity extends TopicListActivity {

	private static final String TAG = PracticeTopicListActivity.class
			.getSimpleName();

	/**
	 * Same extra name that PracticeActivity sets when its back key returns here.
	 */
	private static final String KEY_FROM_PRACTICE_SCREEN = "fromPracticeScreen";
	/**
	 * Used both as the heading text and as the marker the back handlers compare against, so
	 * changing it changes both.
	 */
	private static final String LEVELS = "LEVELS";
	private static final String CHECKING_TOPIC_MAP = " Checking topic map:";
	private static final String LEVEL = " level:";

	private LevelGridViewAdapter levelGridViewAdapter;

	/**
	 * Keyed by topic name and kept in order of first appearance. Each call to groupTopicAndLevels
	 * appends to it, since it is never cleared.
	 */
	private Map<String, List<Level>> topicMap = new LinkedHashMap<String, List<Level>>();

	/**
	 * True when opened from the practice screen. It makes onCreate open the current topic's levels
	 * directly and skips the transition in getLessonFromTable.
	 */
	private boolean practiceFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing key reads as false.
			practiceFlag = extras.getBoolean(KEY_FROM_PRACTICE_SCREEN, false);
			if (practiceFlag) {
				getLessonFromTable(utility.getCurrentTopic());
			}
		}
	}

	private void playButtonSound() {
		PlayKnowMusic.getInstance().playButtonSound();
	}

	@Override
	protected boolean getTestFlag() {
		return false;
	}

	@Override
	protected void moveToNextScreen() {
		Intent intent = new Intent(this, PracticeActivity.class);
		this.startActivity(intent);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		finish();
	}

	@Override
	protected ArrayList<Topic> getTopicList() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		ArrayList<Topic> topicList = new ArrayList<Topic>();
		TopicService service = new TopicService();
		// Each returned row carries one topic name and its current level, so one topic may appear
		// in several rows.
		topicList = service.getAllTopicAndLevel(getApplicationContext());
		Log.e(PracticeTopicListActivity.class.getSimpleName(), "Default Size" + topicList.size());

		// Group the levels of all topics by topic name
		groupTopicAndLevels(topicList);
		// Get the topics of the practice type
		topicList = service.getAllTopicByTopicType(getApplicationContext(),
				"practice");

		// Iterator.remove drops topics during the loop without a ConcurrentModificationException.
		// A practice topic with no match for the stored courseId, or DEFAULT_COURSE_ID when none
		// is stored, is removed.
		Iterator<Topic> iterator = topicList.iterator();
		while(iterator.hasNext()){
			Topic topic = iterator.next();
			boolean levelFlag = service.isTopicTypeExists(getApplicationContext(), topic.getName(), "practice", sharedPreferences.getLong("courseId", TrainingAcademyConstants.DEFAULT_COURSE_ID));			
			if(!levelFlag){
				iterator.remove();
			}
		}
		
		return topicList;
	}

	@Override
	protected void getLessonFromTable(Topic topic) {
		if (!practiceFlag) {
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}
		this.topic = topic;
		utility.setCurrentTopic(topic);

		labelTopic.setText(LEVELS);
		gridView = (GridView) findViewById(R.id.gridView1);

		// topicMap must already hold this topic name, because check reads levels.size().
		List<Level> levels = topicMap.get(topic.getName());
		check(topic.getName(), levels);

		Map<String, List<Level>> sortedMapLists = new TreeMap<String, List<Level>>(
				topicMap);
		// The adapter receives the topic's level list in the order the rows were grouped.
		levelGridViewAdapter = new LevelGridViewAdapter(this, this,
				R.layout.level_row, sortedMapLists.get(topic.getName()));
		gridView.setAdapter(levelGridViewAdapter);
	}

	private void check(String name, List<Level> levels) {
		// Logs the level count and each level name at error level.
		Log.e(TAG, CHECKING_TOPIC_MAP+name + LEVELS+levels.size());
		for(Level level : levels){
			Log.e(TAG, LEVEL+level.getName());
		}
	}

	@Override
	protected void setLevelForTopic(Level selectedLevel) {
		// The level is set on the shared current topic before moving on, so PracticeActivity can
		// read it there.
		utility.getCurrentTopic().setCurrentLevel(selectedLevel);
		moveToNextScreen();
	}

	/**
	 * This method will do grouping of topic where there is a
	 * possibility that one topic has more than one level.
	 * @param topicList
	 */
	private void groupTopicAndLevels(ArrayList<Topic> topicList) {
		// Example: rows (Math, L1), (Math, L2), (Art, L1) give Math mapped to [L1, L2] and Art to
		// [L1]. A duplicate row adds the same level twice.
		for (Topic topic : topicList) {
			List<Level> levels = topicMap.get(topic.getName());
			if (levels == null) {
				levels = new ArrayList<Level>();
			}
			levels.add(topic.getCurrentLevel());
			topicMap.put(topic.getName(), levels);
		}
	}

	public void onBackPressButton(View v) {
		playButtonSound();
		// On the level grid, back returns to the topic grid and restores the heading. On the topic
		// grid, it leaves for TestHomeActivity.
		if (labelTopic.getText().toString().equals(LEVELS)) {
			setTopicGridAdapter();
			labelTopic.setText(getResources().getString(R.string.topic));
		} else {
			Intent intent = new Intent(this, TestHomeActivity.class);
			this.startActivity(intent);
			finish();
		}
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		// Same two-step back handling as onBackPressButton, but without the button sound. The key
		// is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (labelTopic.getText().toString().equals(LEVELS)) {
				setTopicGridAdapter();
				labelTopic.setText(getResources().getString(R.string.topic));
			} else {
				Intent intent = new Intent(this, TestHomeActivity.class);
				this.startActivity(intent);
				finish();
			}
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
