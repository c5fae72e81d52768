/*
 * Feeds an ExpandableListView on the result screen, with one group row per topic and one child row
 * per level. The caller supplies the topics and a map from topic name to its level list. The
 * constructor fills in each Topic's completed-level count and its highest available level id from
 * the progress and topic-level services, and the group rows read these counts. Each group row
 * shows the topic's total score, one star button per available level (up to four), yellow stars
 * for completed levels, and a cup when every level is complete. Each child row shows one level and
 * its score.
 */
package com.quavilia.trainingacademy.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.Score;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.service.ScoreService;
import com.quavilia.trainingacademy.service.TopicLevelService;
import com.quavilia.trainingacademy.service.UserProgressService;
import com.quavilia.trainingacademy.utility.NoTopicLevelExistException;
import com.quavilia.trainingacademy.utility.NoUserProgressException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class ResultExpListViewAdapter extends BaseExpandableListAdapter {
	/**
	 * Separates scored and total marks, so 7 out of 10 is shown as "7/10".
	 */
	private static final String DIVIDER = "/";
	private static final String VALUE_PARENT_VIEW = "Parent View";
	private static final String VALUE_CHILD_VIEW = "Child View";
	private static final String TAG = ResultExpListViewAdapter.class.getSimpleName();
	private Context context;
	private Typeface typefaceRegular;
	private Typeface typefaceBold;
	private ArrayList<Topic> topicListHeader;
	private ScoreService scoreService;
	private UserProgressService userProgressService;
	private TopicLevelService topicLevelService;
	/**
	 * Child data keyed by Topic name; every topic in topicListHeader needs a key here, or the
	 * child lookups dereference a missing list.
	 */
	private Map<String, List<Level>> topicListChild;
	private User user;
	
	/**
	 * The topic list and map are used directly, not copied. The Topic objects passed in are
	 * changed in place by the two loops below.
	 */
	public ResultExpListViewAdapter(Context context, ResultScreen activity,User user,  ArrayList<Topic> topicList , Map<String, List<Level>> topicMap) {
		this.context = context;
		topicListHeader = new ArrayList<Topic>();
		topicListChild = new LinkedHashMap<String, List<Level>>();
		this.topicListHeader = topicList;
		this.topicListChild = topicMap;
		this.user = user;
		scoreService = new ScoreService();
		topicLevelService = new TopicLevelService();
		userProgressService  = new UserProgressService();
		// Both loops must finish before any row is drawn, because getGroupView reads the counts
		// they set.
		getUserProgressForTopics();
		getMaxLevelForTopics();		
		typefaceRegular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
		typefaceBold = Typeface.createFromAsset(context.getAssets(), "OpenSans-Semibold.ttf");
	}

	private void  getUserProgressForTopics() {
		for (Topic topic : topicListHeader) {
			try {
				Topic userProgressTopic = userProgressService.getUserProgressByUserAndTopic(context, user, topic);
				// If no progress exists for a topic, the exception is only printed and the topic
				// keeps its existing levels-completed value.
				topic.setLevelsCompleted(userProgressTopic.getLevelsCompleted());
			} catch (NoUserProgressException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void getMaxLevelForTopics() {
		for (Topic topic : topicListHeader) {
			try {
				Topic topicWithMaxLevel = topicLevelService.getMaxLevelByTopic(context, topic);
				// The max available level is taken as the id of the current level on the returned
				// Topic; for example, an id of 3 makes three star buttons visible.
				topic.setMaxAvailableLevels(topicWithMaxLevel.getCurrentLevel().getId());
			} catch (NoTopicLevelExistException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves the group's Topic, uses its name to pick its level list, then indexes that list
		// by child position.
		return topicListChild.get(topicListHeader.get(groupPosition).getName()).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition,final int childPosition,boolean isLastChild, 
			View convertView,ViewGroup parent) {
		Log.e(TAG,VALUE_CHILD_VIEW);
		final Level level= (Level) getChild(groupPosition, childPosition);
		String childText = level.getName();
		Topic topic = (Topic) getGroup(groupPosition);
		// The level is stored on the shared Topic object, so the score lookup below is made with
		// this level as the topic's current level; the topic keeps whichever level was drawn last.
		topic.setCurrentLevel(level);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.result_child, null);
		}

		LinearLayout rowLayout = (LinearLayout) convertView.findViewById(R.id.linear_layout_row);
		TextView txtListChild = (TextView) convertView.findViewById(R.id.item_text);
		TextView txtScore = (TextView) convertView.findViewById(R.id.txt_score);
		// The score text goes into the R.id.txt_score view.
		TextView labelScore = (TextView) convertView.findViewById(R.id.labelScore);
		
		// Per-row score for the level just set on the topic, shown as scored/total.
		Score score = scoreService.getScore(context, user, topic);
		
		txtScore.setText(score.getScoredMarks() + DIVIDER + score.getTotalMarks());
		txtListChild.setText(childText);
		
		txtListChild.setTypeface(typefaceBold);
		txtScore.setTypeface(typefaceBold);
		labelScore.setTypeface(typefaceRegular);
		
		rowLayout.setBackgroundResource(R.drawable.btn_a_selector);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return topicListChild.get(topicListHeader.get(groupPosition).getName()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return topicListHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return topicListHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Topic topic = (Topic) getGroup(groupPosition);
		String headerTitle = topic.getName();
		Log.e(TAG,VALUE_PARENT_VIEW);
		LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call, so every button and image starts from the layout's
		// defaults before the settings below.
		View row = infalInflater.inflate(R.layout.result_group, null);
		LinearLayout rowLayout = (LinearLayout) row.findViewById(R.id.linear_layout_row);
		TextView lblListHeader = (TextView) row.findViewById(R.id.item_text);
		TextView txtScore = (TextView) row.findViewById(R.id.txt_score); 
		TextView labelScore = (TextView) row.findViewById(R.id.labelScore); 
		Button btnLevel1 = (Button) row.findViewById(R.id.btnLevel1);
		Button btnLevel2 = (Button) row.findViewById(R.id.btnLevel2);
		Button btnLevel3 = (Button) row.findViewById(R.id.btnLevel3);
		Button btnLevel4 = (Button) row.findViewById(R.id.btnLevel4);
		Button btnCup = (Button) row.findViewById(R.id.btnLevel_cup);
		ImageView imgDown = (ImageView)  row.findViewById(R.id.help_group_indicator_down);
		ImageView imgUp = (ImageView)  row.findViewById(R.id.help_group_indicator_up);
		lblListHeader.setText(headerTitle);
		
		// Totals for the whole topic come from a separate service call, unlike the per-level score
		// in child rows.
		Score totalScore = getTotalScore((Topic) getGroup(groupPosition));
		txtScore.setText(totalScore.getScoredMarks() + DIVIDER + totalScore.getTotalMarks());
		
		setTopicLevels(topic,btnLevel1,btnLevel2,btnLevel3,btnLevel4);
		
		setLevelCompleted(topic,btnLevel1,btnLevel2,btnLevel3,btnLevel4);
		// With three available levels and three completed, the cup is shown; otherwise it keeps
		// its visibility from the layout.
		if (topic.getLevelsCompleted()==topic.getMaxAvailableLevels())
			btnCup.setVisibility(View.VISIBLE);	
		
		lblListHeader.setTypeface(typefaceBold);
		txtScore.setTypeface(typefaceBold);
		labelScore.setTypeface(typefaceRegular);
		btnLevel1.setTypeface(typefaceRegular);
		btnLevel2.setTypeface(typefaceRegular);
		btnLevel3.setTypeface(typefaceRegular);
		btnLevel4.setTypeface(typefaceRegular);
		
		rowLayout.setBackgroundResource(R.drawable.red_band);
		
		if (isExpanded) {
			imgUp.setVisibility(View.VISIBLE);
			imgDown.setVisibility(View.GONE);
		}
		else {
			imgUp.setVisibility(View.GONE);
			imgDown.setVisibility(View.VISIBLE);
		}
		
		return row;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Colours the first N star buttons yellow, where N is the completed count; with 2, buttons 1
	 * and 2 turn yellow. Counts outside 1 to 4 change nothing.
	 */
	private void setLevelCompleted(Topic topic, Button btnLevel1,
			Button btnLevel2, Button btnLevel3, Button btnLevel4) {
		int level = topic.getLevelsCompleted();
		
		switch (level) {
		case 1:
			btnLevel1.setBackgroundResource(R.drawable.star_yellow);
			break;
		case 2:
			btnLevel1.setBackgroundResource(R.drawable.star_yellow);
			btnLevel2.setBackgroundResource(R.drawable.star_yellow);
			break;
		case 3:
			btnLevel1.setBackgroundResource(R.drawable.star_yellow);
			btnLevel2.setBackgroundResource(R.drawable.star_yellow);
			btnLevel3.setBackgroundResource(R.drawable.star_yellow);
			break;
		case 4:
			btnLevel1.setBackgroundResource(R.drawable.star_yellow);
			btnLevel2.setBackgroundResource(R.drawable.star_yellow);
			btnLevel3.setBackgroundResource(R.drawable.star_yellow);
			btnLevel4.setBackgroundResource(R.drawable.star_yellow);
			break;
		default:
			break;
		}	
	}

	/**
	 * Shows the first N level buttons and hides the rest, where N is the max available level; with
	 * 2, buttons 1 and 2 are visible and 3 and 4 are gone.
	 */
	private void setTopicLevels(Topic topic, Button btnLevel1, Button btnLevel2,
			Button btnLevel3, Button btnLevel4) {
		
		long levelId = topic.getMaxAvailableLevels();
		
		// Values outside 1 to 4 fall to default and leave the layout's visibility unchanged.
		switch ((int)levelId) {
		case 1:
			btnLevel1.setVisibility(View.VISIBLE);
			btnLevel2.setVisibility(View.GONE);
			btnLevel3.setVisibility(View.GONE);
			btnLevel4.setVisibility(View.GONE);
			break;
		case 2:
			btnLevel1.setVisibility(View.VISIBLE);
			btnLevel2.setVisibility(View.VISIBLE);
			btnLevel3.setVisibility(View.GONE);
			btnLevel4.setVisibility(View.GONE);
			break;
		case 3:
			btnLevel1.setVisibility(View.VISIBLE);
			btnLevel2.setVisibility(View.VISIBLE);
			btnLevel3.setVisibility(View.VISIBLE);
			btnLevel4.setVisibility(View.GONE);
			break;
		case 4:
			btnLevel1.setVisibility(View.VISIBLE);
			btnLevel2.setVisibility(View.VISIBLE);
			btnLevel3.setVisibility(View.VISIBLE);
			btnLevel4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}	
	}

	/**
	 * Asks the score service for the user's scored and total marks across the topic.
	 */
	private Score getTotalScore(Topic topic) {
		return scoreService.getTotalScoreForTopicAndUser(context, user, topic);
	} 
 }
