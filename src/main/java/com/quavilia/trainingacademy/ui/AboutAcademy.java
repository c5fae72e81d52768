/*
 * Shows the academy's menu screen, where each of six buttons opens another screen and closes this
 * one, with a button sound and a slide transition. onCreate prepares the sound player, the course
 * service, the fonts and the Application-wide Utility before it looks up, styles and wires the
 * buttons, because styling and wiring need both the fonts and the views. The Continue button first
 * copies the first regular user into Utility. The back key either opens the course list or, when
 * too few courses are available, shows a confirm-exit dialog whose Yes button closes this screen.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.service.CourseService;
import com.quavilia.trainingacademy.service.UserService;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;

public class AboutAcademy extends Activity implements View.OnClickListener{
	private Button  btnAboutUs, btnContact,btnNewsFeed
	,btnInbox,btnMyProfile,btnContinue;
	private CourseService mCourseService; 
	private TextView txtExit;
	private Button btnExitYes;
	private Button btnExitNo;
	private Dialog dialogExit;
	/**
	 * The Application object cast to Utility; it carries the current user's id, name and
	 * super-user flag from one screen to the next.
	 */
	private Utility utility;
	/**
	 * The regular font is used only by the exit dialog's buttons, while the bold one styles the
	 * menu buttons and the dialog text.
	 */
	private Typeface typeFaceRegular;
	private Typeface typefaceBold;
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_academy);
		// Runs first because setTypeface needs the fonts it loads and prepareUser needs the
		// Utility it fetches.
		initData();
		initViews();
		setTypeface();
		setClickListener();
	}
	private void setClickListener() {
		btnAboutUs.setOnClickListener(this);
		btnContact.setOnClickListener(this);
		btnNewsFeed.setOnClickListener(this);
		btnInbox.setOnClickListener(this);
		btnMyProfile.setOnClickListener(this);
		btnContinue.setOnClickListener(this);
	}
	private void setTypeface() {
		btnAboutUs.setTypeface(typefaceBold);
		btnContact.setTypeface(typefaceBold);
		btnNewsFeed.setTypeface(typefaceBold);
		btnInbox.setTypeface(typefaceBold);
		btnMyProfile.setTypeface(typefaceBold);
		btnContinue.setTypeface(typefaceBold);
	}
	private void initViews() {
		btnAboutUs=(Button)findViewById(R.id.btnAboutUs);
		btnContact=(Button)findViewById(R.id.btnContact);
		btnNewsFeed=(Button)findViewById(R.id.btnNewsFeed);
		btnInbox=(Button)findViewById(R.id.btnInbox);
		btnMyProfile=(Button)findViewById(R.id.btnProfile);
		btnContinue=(Button)findViewById(R.id.btnContinue);
	}
	private void initData() {
		// Prepares the shared sound player with this screen before any click can ask it to play.
		PlayKnowMusic.getInstance().init(this);
		mCourseService=new CourseService();
		typeFaceRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		typefaceBold=Typeface.createFromAsset(getAssets(),"OpenSans-Semibold.ttf");
		utility=(Utility)getApplication();
	}
	@Override
	public void onClick(View v) {
		// The sound plays on every click, even one whose id matches no case.
		PlayKnowMusic.getInstance().playButtonSound();
		switch (v.getId()) {
		case R.id.btnAboutUs:
			// Each case starts its target and finishes this screen so back does not return here.
			// It then sets the slide animation, which has to follow startActivity or finish to
			// take effect.
			startActivity(new Intent(AboutAcademy.this,AboutActivity.class));
				finish();
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		case R.id.btnContact:
			startActivity(new Intent(AboutAcademy.this,
					ContactActivity.class));
				finish();
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		case R.id.btnNewsFeed:
			Intent intent = new Intent(AboutAcademy.this,
					NotificationListActivity.class);
			// 1 selects the news feed
			intent.putExtra("notiTypeExtra", TrainingAcademyConstants.NEWS_FEED_VALUE);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		case R.id.btnInbox:
			Intent intentInbox = new Intent(AboutAcademy.this,
					NotificationListActivity.class);
			// 0 selects the inbox
			intentInbox.putExtra("notiTypeExtra", TrainingAcademyConstants.MESSAGE_VALUE);
			startActivity(intentInbox);
			finish();
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		case R.id.btnProfile:
			startActivity(new Intent(AboutAcademy.this,MyProfile.class));
				finish();
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		case R.id.btnContinue:
			// Runs before TestHomeActivity starts, so Utility already holds the chosen user when
			// the next screen opens.
			prepareUser();
			startActivity(new Intent(AboutAcademy.this,
					TestHomeActivity.class));
				finish();
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		default:
			break;
		}
	}
	/**
	 * Takes the first regular user returned by UserService, writes its name and id into Utility
	 * and marks the session as not super user. With an empty list, or if loading throws, Utility
	 * keeps whatever user it held and the caller still moves on.
	 */
	private void prepareUser() {
		ArrayList<User> user = new ArrayList<User>();
		UserService userService = new UserService();

		try {
			user = userService.getAllRegularUser(this);
			if (user.size() > 0) {
				User regularUser = user.get(0);
				utility.setUserName(regularUser.getName());
				utility.setUserId(regularUser.getId());
				utility.setUser(regularUser.getId(), regularUser.getName());
				utility.setUser(utility.getUserId(), utility.getUserName());
				utility.setIsSuperUser(false);
			}
		} catch (Throwable e) {
			
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run and moveBack
		// decides what happens instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void moveBack() {
		// A count equal to the minimum is not enough; only a strictly greater count opens the
		// course list, and anything else shows the exit dialog.
		if ((mCourseService.getAvailableCourseCount(this)) > TrainingAcademyConstants.MINIMUM_COURSE_COUNT_VALUE) {
			startActivity(new Intent(AboutAcademy.this, CourseListActivity.class));
			finish();
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		} else {
			exitApplication();
		}
	}

	private void playButtonSound() {
		PlayKnowMusic.getInstance().playButtonSound();
	}

	private void exitApplication() {

		// A new dialog is built on every back press that reaches here, so the dialog fields always
		// point at the latest one.
		dialogExit = new Dialog(this);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogExit.setContentView(R.layout.exit_dialog);
		dialogExit.getWindow().setWindowAnimations(
				R.style.dialog_animation_fade);
		dialogExit.getWindow().setGravity(Gravity.CENTER);
		dialogExit.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog's views can be found only after setContentView, and they must be found before
		// the three steps below, which use them.
		initDialogViews();
		setDialogTypeface();
		setDialogClickListener();
		setData();
		dialogExit.show();
	}

	private void setData() {
		txtExit.setText(getResources().getString(R.string.do_you_want_to_exit));
	}

	private void setDialogClickListener() {
		
		btnExitYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				dialogExit.dismiss();
				// Dismisses the dialog first, then finishes this screen without opening another.
				finish();
			}
		});

		btnExitNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();
				// Only dismisses, which leaves the menu screen open.
				dialogExit.dismiss();
			}
		});
	}

	private void setDialogTypeface() {
		txtExit.setTypeface(typefaceBold);
		btnExitYes.setTypeface(typeFaceRegular);
		btnExitNo.setTypeface(typeFaceRegular);
	}

	private void initDialogViews() {
		txtExit = (TextView) dialogExit.findViewById(R.id.txtExit);
		btnExitYes = (Button) dialogExit.findViewById(R.id.btnExitYes);
		btnExitNo = (Button) dialogExit.findViewById(R.id.btnExitNo);
	}
}
