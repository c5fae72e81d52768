/*
 * Builds one grid row per Topic, showing the topic's name, its type, buttons for its current level
 * and a selection checkbox. Each checkbox click writes the checked state back into the Topic, adds
 * it to or removes it from a running selection list, and passes that list to the
 * DownloadTopicActivity. Rows are inflated anew on each getView call, and the checkbox tag carries
 * the row position so the click handler can find its topic.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Topic;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class CloudTopicGridViewAdapter extends ArrayAdapter<Topic> {

	/**
	 * Must be an Activity, because getView casts it to get a layout inflater.
	 */
	private Context context;
	private int layoutResourceId;
	private Topic topic;

	/**
	 * Holds the same list that is passed to the superclass, so checked flags set here show up
	 * wherever that list is read.
	 */
	private ArrayList<Topic> topicList = new ArrayList<Topic>();
	/**
	 * Topics the user has checked, in click order; the same list instance goes to the activity on
	 * every change.
	 */
	private ArrayList<Topic> selectedTopicList = new ArrayList<Topic>();

	private Typeface typefaceBold, typefaceRegular;
	
	static class RecordHolder {
		LinearLayout topicTypeLayout;
		LinearLayout levelLayout;	
		LinearLayout rowLayout;
		Button btnLevel1;
		Button btnLevel2;
		Button btnLevel3;
		Button btnLevel4;
		Button btnCup;
		TextView labelTopic;
		TextView labelTopicType;
		TextView labelLevel;
		CheckBox checkBoxSelectedTopic;
	}
	/**
	 * Shared across getView calls; setTopicLevels reads it, so it must point at the current row's
	 * holder before that call.
	 */
	private RecordHolder holder = null;
	private DownloadTopicActivity activity;


	public CloudTopicGridViewAdapter(Context mContext, DownloadTopicActivity mActivity,
			int resource, ArrayList<Topic> objects) {
		super(mContext, resource, objects);
		this.layoutResourceId = resource;
		this.context = mContext;
		this.topicList = objects;
		activity = mActivity;
		
		typefaceBold = Typeface.createFromAsset(this.context.getAssets(),"OpenSans-Semibold.ttf");
		typefaceRegular = Typeface.createFromAsset(this.context.getAssets(),"OpenSans-Regular.ttf");

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		topic = topicList.get(position);

		View row = convertView;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// The recycled convertView is not reused, because a fresh row is inflated every time and
		// its views are looked up again.
		row = inflater.inflate(layoutResourceId, parent, false);
		holder = new RecordHolder();
		
		holder.rowLayout = (LinearLayout) row.findViewById(R.id.linear_layout_row);
		
		holder.topicTypeLayout = (LinearLayout) row.findViewById(R.id.topicTypeLayout);
		holder.levelLayout = (LinearLayout) row.findViewById(R.id.levelLayout);
		
		holder.btnLevel1 = (Button) row.findViewById(R.id.btnLevel1);
		holder.btnLevel2 = (Button) row.findViewById(R.id.btnLevel2);
		holder.btnLevel3 = (Button) row.findViewById(R.id.btnLevel3);
		holder.btnLevel4 = (Button) row.findViewById(R.id.btnLevel4);
		holder.btnCup = (Button) row.findViewById(R.id.btnLevel_cup);
		
		holder.labelTopic = (TextView) row.findViewById(R.id.item_text);
		holder.labelTopicType = (TextView) row.findViewById(R.id.labelTopicType);
		holder.labelLevel = (TextView) row.findViewById(R.id.labelLevel);
		holder.checkBoxSelectedTopic = (CheckBox) row.findViewById(R.id.checkBoxSelectedTopic);

		holder.labelTopic.setTypeface(typefaceBold);
		holder.labelTopicType.setTypeface(typefaceRegular);
		holder.labelLevel.setTypeface(typefaceRegular);

		holder.labelTopic.setText(topic.getName());
		holder.labelTopicType.setText(topic.getTopicType());
		holder.rowLayout.setBackgroundResource(R.drawable.red_band);

		row.setTag(holder);
		// Must follow the holder setup above, since it changes the visibility of the holder's
		// level buttons.
		setTopicLevels(topic);

		holder.rowLayout.setTag(topic);
		
		if (row != null) {
			holder.checkBoxSelectedTopic.setTag(position);
			// Restoring the state from the Topic keeps the checkbox correct when the row is
			// rebuilt during scrolling.
			holder.checkBoxSelectedTopic.setChecked(topic.isChecked());
		}
		
		holder.checkBoxSelectedTopic.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// The tag, set to the row's position above, maps the clicked box back to its
				// topic.
				int getPosition = (Integer) v.getTag();
				topicList.get(getPosition).setChecked(cb.isChecked());

				// Checking appends the topic, and unchecking removes its first equal entry from
				// the selection.
				if(cb.isChecked()){	
					// ADD selectedTopic						
					selectedTopicList.add(topicList.get(position));
				} else {
					// REMOVE selectedTopic
					selectedTopicList.remove(topicList.get(position));
				}
				notifySelectedTopicToActivity();
			}
		}));
		return row;
	}
	
	private void setTopicLevels(Topic mTopic) {
		// Shows one button per level up to the current one, so level 3 shows buttons 1 to 3. Ids
		// outside 1 to 4 change nothing, and the cup button is never touched here.
		long levelId = mTopic.getCurrentLevel().getId();
		switch ((int)levelId) {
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
	private void notifySelectedTopicToActivity() {
		// The activity receives the adapter's own list rather than a copy.
		activity.notifySelectedTopicToActivity(selectedTopicList);		
	}
	

}
