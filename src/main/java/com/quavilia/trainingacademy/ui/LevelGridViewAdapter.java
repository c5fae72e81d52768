/*
 * Supplies one row view per Level for a list or grid, showing the level name in a regular font on
 * a red band, and sends taps on a row back to the TopicListActivity. The constructor prepares the
 * sound player and the font once. getView builds each row and stores its Level as the tag of the
 * row layout. onClick plays the button sound, reads that tag back and passes the Level to the
 * activity's setLevelForTopic. The context must be an Activity, because getView casts it to get
 * the inflater.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;

import java.util.List;

public class LevelGridViewAdapter extends ArrayAdapter<Level> implements View.OnClickListener {

	private Context context;

	private TopicListActivity activity;

	private int layoutResourceId;

	private RecordHolder holder = null;

	private List<Level> levelList;

	private Typeface typefaceRegular;


	/**
	 *
	 * @param context
	 * 		The current context
	 * @param activity
	 * 		The calling activity
	 * @param layoutResourceId
	 * 		The resource Id of listview/gridview row layout
	 * @param levelList
	 * 		The list of levels
	 */

	public LevelGridViewAdapter(final Context context, final TopicListActivity activity, final int layoutResourceId,
			final List<Level> levelList) {
		// The same list is given to ArrayAdapter, so the item count matches the positions that
		// getView uses to index levelList.
		super(context, layoutResourceId, levelList);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.activity = activity;
		this.levelList = levelList;
		// The player is set up here, before any row exists, so onClick can play the button sound.
		PlayKnowMusic.getInstance().init(activity);
		// Set the typeface for the TextViews
		typefaceRegular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		// The cast throws ClassCastException if the context passed in is not an Activity.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		View row = inflater.inflate(layoutResourceId, parent, false);

		level = levelList.get(position);
		holder = new RecordHolder();
		holder.rowLayout = (LinearLayout) row.findViewById(R.id.linear_layout_row);
		holder.labelLevel = (TextView) row.findViewById(R.id.item_text);
		holder.labelLevel.setTypeface(typefaceRegular);
		holder.labelLevel.setText(level.getName());

		// The tag links a clicked row to its Level. The tag and the click listener must be on the
		// same view, because onClick reads the tag from the view that was clicked.
		holder.rowLayout.setTag(level);
		holder.rowLayout.setOnClickListener(this);
		row.setTag(holder);
		holder.rowLayout.setBackgroundResource(R.drawable.red_band);

		return row;
	}
	private Level level;
	private void createTopicAndSetLevel(final Level level) {
		activity.setLevelForTopic(level);
	}

	@Override
	public void onClick(final View v) {
		PlayKnowMusic.getInstance().playButtonSound();
		// In this adapter, v is a row layout tagged in getView, so the cast to Level holds.
		final Level level = (Level) v.getTag();
		createTopicAndSetLevel(level);

	}

	static class RecordHolder {

		LinearLayout rowLayout;

		TextView labelLevel;
	}

}
