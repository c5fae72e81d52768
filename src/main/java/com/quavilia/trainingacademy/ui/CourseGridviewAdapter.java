/*
 * Fills the course grid of CourseListActivity with one row per Course, showing the course name in
 * a bold font on a red band. Each row layout carries its Course as a tag, and the adapter itself
 * listens for row clicks. A click plays a button sound, stores the course id in default shared
 * preferences under courseId, and hands the course to the activity's setCourse.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Course;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;

import java.util.ArrayList;
import java.util.List;

public class CourseGridviewAdapter extends ArrayAdapter<Course> implements
		OnClickListener {

	private Context context;
	private Course course;
	private Typeface typefaceBold;
	private int layoutResourceId;
	private CourseListActivity activity;
	private List<Course> courseList;
	private RecordHolder holder = null;

	private SharedPreferences mSharedPreferences;
	private Editor mEditor;

	public CourseGridviewAdapter(Context context, CourseListActivity activity,
			int layoutResourceId, ArrayList<Course> courseList) {
		super(context, layoutResourceId, courseList);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.courseList = courseList;
		this.activity = activity;
		// Prepares the shared sound player so that playButtonSound in onClick has something to
		// play.
		PlayKnowMusic.getInstance().init(activity);
		typefaceBold = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Semibold.ttf");

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// One editor is kept for the adapter's lifetime and reused on every click.
		mEditor = mSharedPreferences.edit();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the context passed in to be an Activity; any other context would throw
		// here.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// A new row is inflated on every call and convertView is ignored, so each call also builds
		// a fresh holder.
		View row = inflater.inflate(layoutResourceId, parent, false);
		
		course = courseList.get(position);
		holder = new RecordHolder();
		holder.rowLayout = (LinearLayout) row
				.findViewById(R.id.linear_layout_row);
		holder.labelCourse = (TextView) row.findViewById(R.id.txtViewCourseItem);
		holder.labelCourse.setTypeface(typefaceBold);
		holder.labelCourse.setText(course.getCourseName());

		// The tag is how onClick recovers the Course of the tapped row.
		holder.rowLayout.setTag(course);
		holder.rowLayout.setOnClickListener(this);
		row.setTag(holder);
		holder.rowLayout.setBackgroundResource(R.drawable.red_band);		
		return row;

	}
	
	@Override
	public void onClick(View v) {

		PlayKnowMusic.getInstance().playButtonSound();

		Course selectedCourse = (Course) v.getTag();
		
		// commit writes synchronously, so the id is already stored when setCourse leaves the
		// screen.
		mEditor.putLong("courseId", selectedCourse.getCourseId());
		mEditor.commit();
		
		activity.setCourse(selectedCourse);

	}

	static class RecordHolder {
		LinearLayout rowLayout;
		TextView labelCourse;
	}

}
