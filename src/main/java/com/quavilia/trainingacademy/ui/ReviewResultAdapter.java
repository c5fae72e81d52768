/*
 * Fills the review grid with one numbered button per Result, red when the answer was skipped and
 * green otherwise. The QuizActivity supplies the inflater and the font asset. A button click plays
 * the sound and hands the cell's zero-based position to ReviewScreen.loadQuestionForResult, which
 * selects that question on the activity.
 */
package com.quavilia.trainingacademy.ui;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;

import java.util.ArrayList;

public class ReviewResultAdapter extends ArrayAdapter<Result> implements
		android.view.View.OnClickListener
{

	private static final String ANSWER_SKIPPED = "Skipped";
	private ArrayList<Result> resultsList = null;
	private QuizActivity context;
	private ReviewScreen activity;
	private int layoutResourceId;
	/**
	 * positionId, posString and result hold only the values from the most recent getView call.
	 */
	private int positionId;
	private String posString;
	private Result result;
	private Typeface typeFace;

	public ReviewResultAdapter(QuizActivity context, ReviewScreen activity, int layoutResourceId,
			ArrayList<Result> resultsList)
	{
		super(context, layoutResourceId, resultsList);
		
		this.resultsList = resultsList;
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.activity = activity;
		typeFace = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
		PlayKnowMusic.getInstance().init(context);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = context.getLayoutInflater();
		View row = inflater.inflate(layoutResourceId, parent, false);
		ResultReviewHolder holder = new ResultReviewHolder();

		holder.btnReviewResult = (Button) row
				.findViewById(R.id.btn_grid_review);
		// Labels are one-based: position 2 shows "3".
		positionId = position + 1;
		posString = Integer.toString(positionId);
		holder.btnReviewResult.setText(posString);
		result = resultsList.get(position);
		holder.btnReviewResult.setTypeface(typeFace);
		// The tag keeps the zero-based position so onClick can cast it back to an Integer: the
		// third button reports 2.
		holder.btnReviewResult.setTag(position);
        holder.btnReviewResult.setOnClickListener(this);
		// The answer is compared to "Skipped" ignoring case, so "skipped" also gives the red
		// selector.
		if (result.getUserAnswer().equalsIgnoreCase(ANSWER_SKIPPED))
		{
			holder.btnReviewResult.setBackgroundResource(R.drawable.btn_red_ans_selector);
		}
		else
		{
			holder.btnReviewResult.setBackgroundResource(R.drawable.btn_green_ans_selector);
					
		}
		row.setTag(holder);
		return row;
	}
	@Override
	public void onClick(View resultReviewView) {
		playButtonSound();
		int position = (Integer)resultReviewView.getTag();
		activity.loadQuestionForResult(position);     
		
	}
	 private void playButtonSound() {
			PlayKnowMusic.getInstance().playButtonSound();
		} 
	static class ResultReviewHolder
	{
		Button btnReviewResult;
	}
}
