/*
 * Builds each topic cell of the grid. A cell shows the topic's name and a score, level stars up to
 * the topic's highest defined level, stars filled for the levels the user has completed, and a cup
 * when every level is done. For each row, getView asks ScoreService for marks, TopicLevelService
 * for the highest level and UserProgressService for the levels completed. The testFlag passed in
 * picks between a score summed over levels and one topic score with the score section hidden. The
 * holder, topic and maxLevelTopic fields are overwritten on each getView call, and the helper
 * methods write through holder, so they act only on the row being built. A row tap passes the
 * row's Topic back to the owning TopicListActivity.
 */
package com.quavilia.trainingacademy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class TopicGridViewAdapter extends ArrayAdapter<Topic> implements
		View.OnClickListener {

	/**
	 * Joins scored and total marks, giving text such as "7/10".
	 */
	private static final String DIVIDER = "/";
	private Context context;
	private int layoutResourceId;
	private ArrayList<Topic> topicList = new ArrayList<Topic>();
	/**
	 * Views of the row currently being built in getView; setLevelCompleted and setTopicLevels
	 * change only this row.
	 */
	private RecordHolder holder = null;
	private Topic topic;
	private Typeface typeFaceRegular;
	private Typeface typeFaceBold;
	private TopicListActivity activity;
	private boolean testFlag;

	private ScoreService scoreService;

	private User user;

	private TopicLevelService topicLevelService;
	/**
	 * Topic whose current level is the highest level defined for a topic; it is fetched again on
	 * each getView and onClick.
	 */
	private Topic maxLevelTopic;
	private UserProgressService userProgressService;

	public TopicGridViewAdapter(Context context,TopicListActivity activity, int layoutResourceId,
			ArrayList<Topic> topicList, boolean testFlag) {
		super(context, layoutResourceId, topicList);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.topicList = topicList;
		this.activity = activity;
		this.testFlag = testFlag;
		this.topicLevelService = new TopicLevelService();
		// The current user is read once, here, and used for every row's score and progress
		// lookups.
		this.user = ((Utility) activity.getApplication()).getCurrentUser();

		this.scoreService = new ScoreService();
		this.userProgressService = new UserProgressService();

		typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Regular.ttf");
		typeFaceBold = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Semibold.ttf");

		PlayKnowMusic.getInstance().init(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Topic userTopicProgress = null;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// Each call inflates a fresh row, so stars, cup and layouts start in the layout's defaults
		// before the steps below change them.
		View row = inflater.inflate(layoutResourceId, parent, false);

		topic = topicList.get(position);

		holder = new RecordHolder();

		holder.rowLayout = (LinearLayout) row
				.findViewById(R.id.linear_layout_row);
		holder.scoreLayout = (LinearLayout) row.findViewById(R.id.scoreLayout);
		holder.levelLayout = (LinearLayout) row.findViewById(R.id.levelLayout);
		holder.labelTopic = (TextView) row.findViewById(R.id.item_text);
		holder.btnLevel1 = (Button) row.findViewById(R.id.btnLevel1);
		holder.btnLevel2 = (Button) row.findViewById(R.id.btnLevel2);
		holder.btnLevel3 = (Button) row.findViewById(R.id.btnLevel3);
		holder.btnLevel4 = (Button) row.findViewById(R.id.btnLevel4);
		holder.btnCup = (Button) row.findViewById(R.id.btnLevel_cup);
		holder.txtScore = (TextView) row.findViewById(R.id.txt_score);
		holder.labelScore = (TextView) row.findViewById(R.id.labelScore);
		holder.labelLevel = (TextView) row.findViewById(R.id.labelLevel);

		holder.labelTopic.setTypeface(typeFaceRegular);
		holder.labelScore.setTypeface(typeFaceRegular);
		holder.txtScore.setTypeface(typeFaceBold);
		holder.labelLevel.setTypeface(typeFaceRegular);

		if (testFlag) {
			holder.labelTopic.setText(topic.getName());
			holder.scoreLayout.setVisibility(View.VISIBLE);
			// Summed over levels 1 to the topic's current level by getTotalScore, for example 3/5
			// plus 4/5 shown as 7/10.
			Score score = getTotalScore(topic);
			
			holder.txtScore.setText(score.getScoredMarks()+ DIVIDER + score.getTotalMarks());
			
		} else {

			// In practice mode the level and score sections are hidden; txtScore is still filled
			// even though it sits in the hidden score section.
			holder.levelLayout.setVisibility(View.GONE);
			holder.labelTopic.setText(topic.getName());

			holder.scoreLayout.setVisibility(View.GONE);

			Score score = scoreService.getScore(context, user, topic);

			holder.txtScore.setText(score.getScoredMarks()
					+ DIVIDER + score.getTotalMarks());

		}

		try {
			maxLevelTopic = topicLevelService.getMaxLevelByTopic(context, topic);
		} catch (NoTopicLevelExistException e) {

			e.printStackTrace();
			// No level row: no level stars and no cup for this row.
			maxLevelTopic = null;
		}

		try {
			userTopicProgress = userProgressService
					.getUserProgressByUserAndTopic(context, user, topic);
		} catch (NoUserProgressException e) {

			e.printStackTrace();
		}
		// No progress row yet counts as no level completed.
		if (userTopicProgress == null) {
			userTopicProgress = new Topic();
		}

		if (maxLevelTopic != null) {
			// Makes visible as many star buttons as the highest level id, from 1 to 4.
			setTopicLevels(maxLevelTopic);
		}

		setLevelCompleted(userTopicProgress);
		// The cup appears only when levels completed equals the highest level id, for example 3
		// completed out of 3.
		if (maxLevelTopic != null && userTopicProgress.getLevelsCompleted() == maxLevelTopic
				.getCurrentLevel().getId()) {
			holder.btnCup.setVisibility(View.VISIBLE);
		}

		// Copies the completed count onto the list item itself, so onClick can read it from the
		// row tag.
		topic.setLevelsCompleted(userTopicProgress.getLevelsCompleted());

		// The Topic stored in the tag is what onClick receives as the selected topic.
		holder.rowLayout.setTag(topic);
		holder.rowLayout.setOnClickListener(this);

		row.setTag(holder);
		holder.rowLayout.setBackgroundResource(R.drawable.btn_a);

		return row;
	}

	// sums the scores of all levels up to the topic's current level
	private Score getTotalScore(Topic topic){
		int totoalMarks = 0;
		int scoredMarks= 0;
		
		Score totalScore = new Score();
		totalScore.setScoredMarks(0);
		totalScore.setTotalMarks(0);
		
		// The probe topic copies only the name and id. Its level is swapped on each pass so
		// ScoreService is asked once per level, and the same Level object is reused each time.
		Topic prevTopic = new Topic();
		Level preLevel = new Level();
		prevTopic.setName(topic.getName());
		prevTopic.setId(topic.getId());
		
		// Level ids start at 1. With current level 3, levels 1, 2 and 3 are queried; with an id
		// below 1 the loop is skipped and the 0/0 score is returned.
		for(int i =1; i<= topic.getCurrentLevel().getId(); i++){
			preLevel.setId(i);
			preLevel.setName(Level.getLevel(i));
			prevTopic.setCurrentLevel(preLevel);
			totalScore = scoreService.getScore(context, user, prevTopic);
			scoredMarks+= totalScore.getScoredMarks();
			totoalMarks+= totalScore.getTotalMarks();
			
			// The running sums are written into the Score object just returned, so the object left
			// after the last pass carries the totals. For example, 3/5 then 4/5 gives 7/10.
			totalScore.setScoredMarks(scoredMarks);
			totalScore.setTotalMarks(totoalMarks);
			
		}

		return totalScore;
	}
	
	/**
	 * Turns the first N stars yellow, where N is the completed count from 1 to 4. For example, 2
	 * fills stars 1 and 2. Any other count, such as 0 from a new Topic, leaves every star as
	 * inflated.
	 */
	private void setLevelCompleted(Topic topic) {

		int level = topic.getLevelsCompleted();

		switch (level) {
		case 1:

			holder.btnLevel1.setBackgroundResource(R.drawable.star_yellow);

			break;
		case 2:

			holder.btnLevel1.setBackgroundResource(R.drawable.star_yellow);
			holder.btnLevel2.setBackgroundResource(R.drawable.star_yellow);

			break;
		case 3:

			holder.btnLevel1.setBackgroundResource(R.drawable.star_yellow);
			holder.btnLevel2.setBackgroundResource(R.drawable.star_yellow);
			holder.btnLevel3.setBackgroundResource(R.drawable.star_yellow);

			break;
		case 4:

			holder.btnLevel1.setBackgroundResource(R.drawable.star_yellow);
			holder.btnLevel2.setBackgroundResource(R.drawable.star_yellow);
			holder.btnLevel3.setBackgroundResource(R.drawable.star_yellow);
			holder.btnLevel4.setBackgroundResource(R.drawable.star_yellow);

			break;

		default:
			break;
		}

	}

	/**
	 * The long level id is cast to int to pick how many stars to show. Ids outside 1 to 4 leave
	 * every star's visibility as inflated.
	 */
	private void setTopicLevels(Topic topic) {

		long levelId = topic.getCurrentLevel().getId();

		switch ((int) levelId) {

		case 1:

			holder.btnLevel1.setVisibility(View.VISIBLE);

			break;

		case 2:

			holder.btnLevel1.setVisibility(View.VISIBLE);
			holder.btnLevel2.setVisibility(View.VISIBLE);

			break;

		case 3:

			holder.btnLevel1.setVisibility(View.VISIBLE);
			holder.btnLevel2.setVisibility(View.VISIBLE);
			holder.btnLevel3.setVisibility(View.VISIBLE);

			break;

		case 4:

			holder.btnLevel1.setVisibility(View.VISIBLE);
			holder.btnLevel2.setVisibility(View.VISIBLE);
			holder.btnLevel3.setVisibility(View.VISIBLE);
			holder.btnLevel4.setVisibility(View.VISIBLE);

			break;

		default:
			break;
		}
	}
	private void createTopicAndSetLevel(Topic selectedTopic){
		// The activity stores the topic as current and moves to its next screen.
		activity.getLessonFromTable(selectedTopic);
	}
	@Override
	public void onClick(View v) {
		PlayKnowMusic.getInstance().playButtonSound();

		Topic selectedTopic = (Topic) v.getTag();
		
		try {
			// Re-queries the highest level for the tapped topic, overwriting the field that
			// getView last set.
			maxLevelTopic = topicLevelService.getMaxLevelByTopic(context, selectedTopic);
		} catch (NoTopicLevelExistException e) {

			e.printStackTrace();
		}

		if (testFlag) {
			if(selectedTopic.getLevelsCompleted() == maxLevelTopic.getCurrentLevel().getId()){
				createTopicAndSetLevel(selectedTopic);
			}else{
				createTopicAndSetLevel(selectedTopic);
			}
		}else{
			createTopicAndSetLevel(selectedTopic);
		}
		
	}

	/**
	 * Views of one grid cell, attached to the row with setTag.
	 */
	static class RecordHolder {

		TextView labelTopic;

		TextView txtScore;
		TextView labelScore;
		TextView labelLevel;

		LinearLayout scoreLayout;
		LinearLayout levelLayout;

		Button btnLevel1;
		Button btnLevel2;
		Button btnLevel3;
		Button btnLevel4;
		Button btnCup;

		LinearLayout rowLayout;

	}
}
