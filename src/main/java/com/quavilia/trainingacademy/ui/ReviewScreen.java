/*
 * The constructor builds and shows a full-screen dialog over QuizActivity that lists the quiz
 * results in a grid and mirrors the quiz countdown. The adapter's grid buttons and the submit
 * button both end in loadQuestionForResult, which stores an index on the activity and closes the
 * dialog. A Handler reposts a runnable every 500 ms to copy the activity's minute and second
 * strings, and it closes the dialog itself once fewer than 5 seconds remain. The handler and
 * runnable are kept in fields so closeDialog can cancel them.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;

import java.util.ArrayList;

public class ReviewScreen
{

	private QuizActivity activity;

	private TextView labelReview;
	private TextView txtMinute;
	private TextView txtSecond;
	private TextView txtAnswered;
	private TextView txtSkipped;
	private GridView resultGridView;
	private Button btnSubmit;
	private static final String KEY_INDEX = "index";
	private static final int TIME_DELAY_5 = 5;
	private Typeface typeFaceRegular;
	private Typeface typeFaceClock;
	private Dialog reviewDialog;
	private ReviewResultAdapter resultAdapter;
	private Typeface typefaceBold;
	private Handler handler;
	private Runnable runnable;
	private static final int TIME_DELAY_500 = 500;
	private static final int TIME_DELAY_0 = 0;

	public ReviewScreen(QuizActivity activity)
	{
		this.activity = activity;
		reviewDialog = new Dialog(this.activity);
		showReviewDialog();
	}

	public void showReviewDialog()
	{
		// Window flags and the no-title feature are set before setContentView, since Android
		// requires window features to be requested before content is added. The views are looked
		// up only after the layout is set, and the later setup steps rely on them.
		reviewDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		reviewDialog.setContentView(R.layout.review_result_screen);
        initViews();
        initData();
        setTypeface();
        showTimer();
        setListeners();
		reviewDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		reviewDialog.getWindow().setWindowAnimations(
				R.style.dialog_animation_fade);
		reviewDialog.show();

	}

	
	private void setListeners() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playButtonSound();
				// Submit passes 999 rather than a grid position.
				loadQuestionForResult(999);
			}
		});
	}

	private void initData()
	{
		
		PlayKnowMusic.getInstance().init(activity);
		typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
				"OpenSans-Regular.ttf");
		typeFaceClock = Typeface.createFromAsset(activity.getAssets(),
				"DS-DIGIT_0.TTF");
	typefaceBold = Typeface.createFromAsset(activity.getAssets(),
					"OpenSans-Semibold.ttf");
		ArrayList<Result> resultsArray = activity.getResultsArray();
		
		resultAdapter=new ReviewResultAdapter(activity,this,R.layout.review_result_row,resultsArray);
		resultGridView.setAdapter(resultAdapter);

	}
	
	private void setTypeface()
	{
		
		labelReview.setTypeface(typeFaceRegular);
		txtAnswered.setTypeface(typeFaceRegular);
		txtSkipped.setTypeface(typeFaceRegular);
		btnSubmit.setTypeface(typefaceBold);
		txtMinute.setTypeface(typeFaceClock);
		txtSecond.setTypeface(typeFaceClock);
		
	}

	private void initViews()
	{

		labelReview=(TextView) reviewDialog.findViewById(R.id.labelTopic);
		txtMinute=(TextView) reviewDialog.findViewById(R.id.timerTextMinutes);
		txtSecond=(TextView) reviewDialog.findViewById(R.id.timerTextSeconds);
		txtAnswered=(TextView) reviewDialog.findViewById(R.id.labelAnswered);
		txtSkipped=(TextView) reviewDialog.findViewById(R.id.labelSkipped);
		resultGridView=(GridView) reviewDialog.findViewById(R.id.grid_review_result);
		btnSubmit=(Button) reviewDialog.findViewById(R.id.btnSubmit);
	}

	 private void playButtonSound() {
		PlayKnowMusic.getInstance().playButtonSound();
	} 
	 private void showTimer()
		{
			// The Handler is bound to the looper of the thread that builds this screen, so every
			// tick runs on that thread.
			handler = new Handler();
			runnable = new Runnable()
			{

				@Override
				public void run()
				{
					String minute = activity.getTimeMinutes().trim();
					String second = activity.getTimeSeconds().trim();
					// Example: minute "0" and second "04" closes the dialog; minute "1" and second
					// "03" shows both values and schedules the next tick 500 ms later.
					if (Long.valueOf(second) < TIME_DELAY_5
							&& Long.valueOf(minute) == 0)
					{
					
						closeDialog();
					}
					else
					{
						txtMinute.setText(minute);
						txtSecond.setText(second);
						handler.postDelayed(this, TIME_DELAY_500);
					}

				}
			};
			// The first tick is posted with no delay, so the clock fills in right after setup
			// rather than after half a second.
			handler.postDelayed(runnable, TIME_DELAY_0);
		}
	 
	public void loadQuestionForResult(int index)
	{
		Intent intent = new Intent();
		intent.putExtra(KEY_INDEX, index);
		activity.setSelectedQuestionIndex(index);
		
		// closeDialog also removes the timer runnable, so it stops reposting.
		closeDialog();
			
	}
	
	public void onBackPressButton(View v)
	{
		
		if (reviewDialog.isShowing())
		{
			closeDialog();
			
		}
	}
	/**
	 * Callbacks are removed before dismissing, so no pending tick reposts itself or updates views
	 * after the dialog closes.
	 */
	private void closeDialog()
	{
		if(handler!=null){
			handler.removeCallbacks(runnable);
		}
		reviewDialog.dismiss();
	}
}
