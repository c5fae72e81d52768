/*
 * Lists all courses in a grid, loaded through CourseService and shown by CourseGridviewAdapter,
 * and moves on to AboutAcademy when a course is picked. On create it also checks for a connection
 * and, if SyncServerService reports data to sync, asks whether to send the scores. One custom
 * dialog serves both that question and the back-key exit prompt. The exitFlag field sets the
 * dialog's text and what Yes does, so it must be set before exitApplication builds the dialog.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Course;
import com.quavilia.trainingacademy.service.CourseService;
import com.quavilia.trainingacademy.service.SyncServerService;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;

public class CourseListActivity extends Activity {

	protected GridView gridViewCourseList;
	protected TextView txtViewCourseTitle;
	private Typeface typefaceBold;
	private ArrayList<Course> courseListForGridView = new ArrayList<Course>();
	private CourseGridviewAdapter courseGridviewAdapter;
	
	private SyncServerService syncServerService;

   	private Dialog dialogExit;
	private TextView txtExitDialog;
	private Button btnYes, btnNo;
	/**
	 * True for the exit prompt and false for the score-sending prompt.
	 */
	private boolean exitFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_course_list);

		initViews();
		initData();
		setTypeface();
		// Must run after initData, because syncServerService is created there.
		sendScoreToServer();

	}

	private void sendScoreToServer() {
		boolean dataSyncFlag = false;
		// Without a connection the sync check is skipped entirely and no dialog appears.
		if(Utility.getConnectivityStatus(this) != Utility.TYPE_NOT_CONNECTED)
		{
			dataSyncFlag = syncServerService.isSyncExist(this);
			if(dataSyncFlag)
				showScoreSendingDialog();
		}
	}

	private void setTypeface() {
		txtViewCourseTitle.setTypeface(typefaceBold);
	}

	private void initData() {
		typefaceBold = Typeface.createFromAsset(getAssets(),
				"OpenSans-Semibold.ttf");
		PlayKnowMusic.getInstance().init(this);
		// Any exception while loading or binding the courses is swallowed, leaving the grid
		// without an adapter, and the sync service is still created afterwards.
		try {
			courseListForGridView = getCourseList();
			setCourseGridAdapter();
			
		} catch (Exception e) {
			
		}
		syncServerService = new SyncServerService();
	}

	private void setCourseGridAdapter() {
		courseGridviewAdapter = new CourseGridviewAdapter(this, this,
				R.layout.course_row, courseListForGridView);

		gridViewCourseList.setAdapter(courseGridviewAdapter);
	}

	private ArrayList<Course> getCourseList() {
		ArrayList<Course> courseList = new ArrayList<Course>();
		CourseService courseService = new CourseService();
		courseList = courseService.getAllCourseList(this);

		return courseList;
	}

	private void initViews() {
		txtViewCourseTitle = (TextView) findViewById(R.id.txtViewCourseTitle);
		gridViewCourseList = (GridView) findViewById(R.id.gridViewCourseList);

	}

	/**
	 * The course argument is ignored here; the adapter has already saved the course id in
	 * preferences before calling.
	 */
	public void setCourse(Course course) {
		moveToNextScreen();
	}

	private void moveToNextScreen() {
		startActivity(new Intent(this, AboutAcademy.class));
		finish();

		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	@Override
	public void onBackPressed() {
		// Replaces the default finish: back shows the exit prompt, and only its Yes button
		// finishes the activity.
		exitFlag = true;
		exitApplication();
	}
	
	private void showScoreSendingDialog() {
		exitFlag = false;
		exitApplication();
	}
	
	private void exitApplication() {
		
		// Each call builds a new Dialog and rebinds txtExitDialog, btnYes and btnNo to it.
		dialogExit = new Dialog(this);
		dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogExit.setContentView(R.layout.exit_dialog);
		dialogExit.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// initDialogViews has to come first, because the typeface, listener and text steps use the
		// views it binds.
		initDialogViews();
		setDialogTypeface();
		setDialogClickListener();
		setDialogData();
		dialogExit.getWindow().setGravity(Gravity.CENTER);
		dialogExit.show();
	}

	private void setDialogData() {
		
		if(exitFlag)
			txtExitDialog.setText(getResources().getString(R.string.do_you_want_to_exit));
		else
			txtExitDialog.setText(getResources().getString(R.string.send_score_to_server));
			
	}

	private void setDialogClickListener() {
		btnYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayKnowMusic.getInstance().playButtonSound();
				dialogExit.dismiss();
				
				// Yes either finishes the activity for the exit prompt or sends the stored scores
				// through sendDataAtStart.
				if(exitFlag)
					finish();
				else
					syncServerService.sendDataAtStart(CourseListActivity.this);

			}
		});
		
		btnNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayKnowMusic.getInstance().playButtonSound();
				dialogExit.dismiss();
				
			}
		});
		
	}

	private void setDialogTypeface() {
		txtExitDialog.setTypeface(typefaceBold);
		btnYes.setTypeface(typefaceBold);
		btnNo.setTypeface(typefaceBold);
		
	}

	private void initDialogViews() {
		txtExitDialog = (TextView) dialogExit.findViewById(R.id.txtExit);
		btnYes = (Button) dialogExit.findViewById(R.id.btnExitYes);
		btnNo = (Button) dialogExit.findViewById(R.id.btnExitNo);
		
	}

}
