/*
 * Base screen that shows topics in a grid through TopicGridViewAdapter. Subclasses change its
 * behaviour through three overridable hooks: getTopicList supplies the rows, getTestFlag picks the
 * score display, and moveToNextScreen decides where a picked topic leads. When a cell is tapped,
 * the adapter calls getLessonFromTable, which records the topic before moving on.
 */
package com.quavilia.trainingacademy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.service.TopicService;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class TopicListActivity extends Activity {

protected GridView gridView;
protected TextView labelTopic;

private Typeface typeFace;
protected Utility utility;

private TopicGridViewAdapter customGridAdapter;
private ArrayList<Topic> lessonListForGridView = new ArrayList<Topic>();

protected Topic topic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.topic_list);
			
			// initViews must run first, because initData sets text on labelTopic. initData creates
			// the font that setTypeface then applies.
			initViews();
			initData();
			setTypeface();
		
	}



	private void setTypeface() {
		labelTopic.setTypeface(typeFace);
	}

	private void initData() {
		utility = (Utility) getApplication();
		PlayKnowMusic.getInstance().init(this);
		
		typeFace = Typeface.createFromAsset(getAssets(),
				"OpenSans-Semibold.ttf");
		labelTopic.setText(getResources().getString(R.string.topic));

		// Any exception from loading topics or building the adapter is caught here, leaving the
		// grid without an adapter.
		try {
			lessonListForGridView = getTopicList();

			setTopicGridAdapter();
		} catch (Exception e) {

		}
	}

	private void initViews() {
		
		labelTopic = (TextView) findViewById(R.id.labelTopic);
		gridView = (GridView) findViewById(R.id.gridView1);

	}
	protected void setTopicGridAdapter(){
		
		customGridAdapter = new TopicGridViewAdapter(this, this,R.layout.topic_row,
				lessonListForGridView,getTestFlag());
		gridView.setAdapter(customGridAdapter);
	}

	protected boolean getTestFlag(){
		
		// Practice mode by default; TakeTestTopicListActivity returns true.
		return false;
	}
	protected void getLessonFromTable(Topic topic) {
		this.topic = topic;
		// The topic is kept both in this field and in the Utility application, which is where
		// TestHomeActivity also reads the current user.
		utility.setCurrentTopic(topic);
		moveToNextScreen();

	}

	protected void moveToNextScreen() {
		// By default this opens PracticeActivity without finishing this screen.
		startActivity(new Intent(TopicListActivity.this,
				PracticeActivity.class));
	}

	protected void setLevelForTopic(Level selectedLevel){
		
	}
	protected ArrayList<Topic> getTopicList() {

		ArrayList<Topic> topicAndLevelList = new ArrayList<Topic>();

		TopicService topicService = new TopicService();

		// Returns every topic and level, not filtered by user or course.
		topicAndLevelList = topicService
				.getAllTopicAndLevel(getApplicationContext());

		return topicAndLevelList;

	}


}
