/*
 * Shows the user's results as an expandable list of topics, each group holding the levels recorded
 * for that topic. onCreate runs initViews, initData and setListeners in that order, since the
 * later two use the views found first. initData reads the User passed under the "USER" extra and
 * asks TopicService for all topics. It keeps only topics with a "mock" type for the stored course
 * id, then groups them by name into a first-seen topic list and a name-to-levels map. The adapter
 * gets that list plus a sorted copy of the map, and both the back key and the back button return
 * to TestHomeActivity.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.service.TopicService;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ResultScreen extends Activity {
	private TextView labelTopic;

	private ExpandableListView expListView;

	private User user;

	private static final String TAG_USER = "USER";
	private ResultExpListViewAdapter customGridAdapter;
	private Typeface typeFaceBold;

	/**
	 * Holds one Topic per distinct name, in the order the service returned them;
	 * groupTopicAndLevels fills it together with topicMap and topicLevelMap.
	 */
	private ArrayList<Topic> topicUniqueList = new ArrayList<Topic>();

	private Map<String, List<Level>> topicLevelMap = new LinkedHashMap<>();
	private Map<String, Topic> topicMap = new LinkedHashMap<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.result_screen);
		initViews();
		initData();
		setListeners();
		
	}

	private void setListeners() {
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				 // Toggling here and returning true replaces the default group click handling, so
				 // a group is expanded or collapsed once; the expand and collapse listeners below
				 // then play the sound.
				 if (parent.isGroupExpanded(groupPosition)) {
					 parent.collapseGroup(groupPosition);
				  } else {
					  parent.expandGroup(groupPosition);
				  }
				return true;
			}
		});
		
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				PlayKnowMusic.getInstance().playButtonSound();
				// Returning false leaves the child click unconsumed, so default handling still
				// runs after the sound.
				return false;
			}
		});
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				PlayKnowMusic.getInstance().playButtonSound();
			}
		});
		expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				PlayKnowMusic.getInstance().playButtonSound();
			}
		});
	}

	private void initData() {
		PlayKnowMusic.getInstance().init(this);
		typeFaceBold = Typeface.createFromAsset(getAssets(),
				"OpenSans-Semibold.ttf");
		user = (User) getIntent().getSerializableExtra(TAG_USER);
		labelTopic.setTypeface(typeFaceBold);
		labelTopic.setText(user.getName().toUpperCase());
	
		// If preparing the data throws, the catch leaves the list without an adapter while the
		// name label stays set.
		try {
			prepareTopicList();
			expListView.setDivider(null);
			expListView.setDividerHeight(0);
			 // The TreeMap orders the level groups by topic name while topicUniqueList keeps
			 // service order: names Safety then Billing give the list [Safety, Billing] but map
			 // keys [Billing, Safety].
			 Map<String, List<Level>> sortedMapList = new TreeMap<String, List<Level>>(topicLevelMap);
			customGridAdapter = new ResultExpListViewAdapter(this, this, user,topicUniqueList,sortedMapList);
			expListView.setAdapter(customGridAdapter);
		} catch (Exception e) {
		
		}
	}

	private void initViews() {
		labelTopic = (TextView) findViewById(R.id.labelTopic);
		expListView = (ExpandableListView) findViewById(R.id.expListView);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
        {
		boolean isKeyPressActionPerfomed=false;
            // The back key opens TestHomeActivity and finishes this screen, returning true to
            // consume the event; other keys go to the default handling.
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
            
            	Intent intent = new Intent(this,
						TestHomeActivity.class);
				startActivity(intent);
				finish();
			overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
            	isKeyPressActionPerfomed=true;
            }else{
            	isKeyPressActionPerfomed= super.onKeyDown(keyCode, event);
            }
            return isKeyPressActionPerfomed;
        }
	protected void prepareTopicList() {
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		ArrayList<Topic> topicList=new ArrayList<>();
		TopicService topicService = new TopicService();
		topicList = topicService.getAllTopicAndLevel(getApplicationContext());
		
		
		// Removing through the iterator lets topics be dropped while walking the list without a
		// ConcurrentModificationException.
		Iterator<Topic> iteratedTopicList = topicList.iterator();
		while(iteratedTopicList.hasNext()) {
			Topic topic = iteratedTopicList.next();
			// Each topic costs one service lookup, using the courseId preference or
			// TrainingAcademyConstants.DEFAULT_COURSE_ID when it is unset.
			if(!topicService.isTopicTypeExists(getApplicationContext(), topic.getName(), "mock",prefs.getLong("courseId", TrainingAcademyConstants.DEFAULT_COURSE_ID))) {
				iteratedTopicList.remove();
			}
		}
		groupTopicAndLevels(topicList);
		
	}

	private void groupTopicAndLevels(ArrayList<Topic> topicList) {
		// Example: topics A at level 1, B at level 1 and A at level 2 give topicUniqueList [A, B]
		// and topicLevelMap {A: [1, 2], B: [1]}; a repeated name keeps the first Topic object but
		// still adds its level.
		for(Topic topic : topicList) {
			//Map for Unique Topic List
			Topic existingTopic = topicMap.get(topic.getName());
			if(existingTopic == null) {
				topicMap.put(topic.getName(), topic);
				//TopicList for expandablelistview
				topicUniqueList.add(topic);
			}
			List<Level> levelList = topicLevelMap.get(topic.getName());
			if(levelList == null) {
				levelList = new ArrayList<>();
			}
			levelList.add(topic.getCurrentLevel());
			topicLevelMap.put(topic.getName(), levelList);
			
		}
	}

	
	/**
	 * Does the same navigation as the back key, but plays the button sound first.
	 */
	public void onBackPressButton(View v)
	{
		playButtonSound();
		Intent intent = new Intent(this,
		TestHomeActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.activity_in,
		R.anim.activity_out);
	}
	private void playButtonSound() {
		PlayKnowMusic.getInstance().playButtonSound();
	}
}
