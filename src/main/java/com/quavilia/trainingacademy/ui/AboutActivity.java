/*
 * Shows a full-screen About page made of formatted text from a string resource, five images
 * requested at a size chosen from the screen-size bucket, and one inflated row for each entry of
 * the fixed feature list. onCreate sets the window flags before setContentView, finds the views,
 * fills them in initData and only then applies fonts, because the fonts are created inside
 * initData. Both the back key and onBackPressButton reopen AboutAcademy and close this screen.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.service.LoadLargeBitmap;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;

public class AboutActivity extends Activity{
	private TextView labelAbout,labelWelcome,labelContent,labelFeature;
	private ImageView aboutImageView1,aboutImageView2,aboutImageView3,
	aboutImageView4,aboutImageView5;
	private LinearLayout parentLayout;
	private Typeface typeFaceRegular,typeFaceBold;
	/**
	 * Each string becomes one row in parentLayout, so adding or removing entries changes the row
	 * count with no other code to update.
	 */
	private String[] feature={
	
	"Our Director himself has cleared not once but twice (Once IRTS and then IAS ) "
			+ "all 3 stages of Civil Service Exam, Prelims, Mains and Interview successfully",
	"Our Director teaches 50% syllabus of Prelims and Mains and 100% of Interview module",
	"From 8 A.M to 8 P.M on all 365 days, our Director who is available at Northbridge Study Centre"
			+ " for coaching, guidance, doubt clearance and individual attention of students.",
	"Experienced teaching faculties who themselves have "
			+ "gone upto Interview Stage of Civil Service Examination will be handling the classes along with the Director.",
	"Guest lectures by serving IAS/IFS/IPS Officers.",
	"Answer writing Practice for each and every student",
	"Test after every lecture to give practice",
	"Weekly test on par with UPSC questions which is compulsory "
			+ "without which students are not allowed to sit in next class",
	"Stress Management modules before Prelims, Mains and Interview",
	"Highest success rate in IAS Coaching in the entire "
			+ "country (In 2015 exam, 21 out of 27 student got into IAS/IFS/IPS)",
	"Not more than 100 students in a class so that individual attention is ensured",
	"Students to give an undertaking at the time of admission that they will not miss any test",
	"Reading room for students can be used from 7.00 A.M to 9.00 P.M on all 365 days"
			+ " so that students can read during free time other than class hours",
	"Digital Library for students to refer Government "
			+ "websites and other online sources related to Civil Service Examination",
	
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide Title Bar
		WindowManager.LayoutParams attr = getWindow().getAttributes(); // Hide
																		// Notification
		attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attr);
		setContentView(R.layout.activity_about);
		// initViews runs before initData because initData writes into the views it finds, and
		// setTypeface runs last because it needs the fonts initData creates.
		initViews();
		initData();
		setTypeface();

	}

	private void setTypeface() {
		labelAbout.setTypeface(typeFaceBold);
		labelWelcome.setTypeface(typeFaceBold);
		labelContent.setTypeface(typeFaceRegular);
		labelFeature.setTypeface(typeFaceBold);
		
	}

	private void initViews() {
	
		labelAbout = (TextView) findViewById(R.id.labelAbout);
		labelWelcome = (TextView) findViewById(R.id.labelWelcome);
		labelContent = (TextView) findViewById(R.id.labelContent);
		labelFeature = (TextView) findViewById(R.id.labelFeature);
		
		aboutImageView1= (ImageView) findViewById(R.id.aboutImageView_1);
		aboutImageView2=(ImageView) findViewById(R.id.aboutImageView_2);
		aboutImageView3=(ImageView) findViewById(R.id.aboutImageView_3);
		aboutImageView4=(ImageView) findViewById(R.id.aboutImageView_4);
		aboutImageView5=(ImageView) findViewById(R.id.aboutImageView_5);
		
		parentLayout = (LinearLayout) findViewById(R.id.parentLayout);

	}

	private void initData() {
		typeFaceRegular = Typeface.createFromAsset(getAssets(),
				"OpenSans-Regular.ttf");
		typeFaceBold = Typeface.createFromAsset(getAssets(),
				"OpenSans-Semibold.ttf");
		
		// Html.fromHtml turns the markup in the string resource into styled text.
		labelContent.setText(Html.fromHtml(getResources().getString(R.string.about_content)));
		
		int imageSize = getAboutImageSize();
		// One LoadLargeBitmap instance serves all five images, each requested at the same square
		// target of imageSize by imageSize.
		LoadLargeBitmap bitmapObj = new LoadLargeBitmap();
		Bitmap optimizedBitmap = bitmapObj.decodeSampledBitmapFromResource(
				getResources(), R.drawable.about1, imageSize, imageSize);
		aboutImageView1.setImageBitmap(optimizedBitmap);
		
		optimizedBitmap = bitmapObj.decodeSampledBitmapFromResource(
				getResources(), R.drawable.about2, imageSize, imageSize);
		aboutImageView2.setImageBitmap(optimizedBitmap);
		
		optimizedBitmap = bitmapObj.decodeSampledBitmapFromResource(
				getResources(), R.drawable.about3, imageSize, imageSize);
		aboutImageView3.setImageBitmap(optimizedBitmap);
		
		optimizedBitmap = bitmapObj.decodeSampledBitmapFromResource(
				getResources(), R.drawable.about4, imageSize, imageSize);
		aboutImageView4.setImageBitmap(optimizedBitmap);
		
		optimizedBitmap = bitmapObj.decodeSampledBitmapFromResource(
				getResources(), R.drawable.about5, imageSize, imageSize);
		aboutImageView5.setImageBitmap(optimizedBitmap);
		// Each pass inflates a fresh row with a null parent, which drops the layout parameters of
		// the XML root; addView then gives the row the parent's defaults.
		for(int i=0;i<feature.length;i++){
			View childView=getLayoutInflater().inflate(R.layout.about_child_layout, null);
			TextView tvAboutSub=(TextView) childView.findViewById(R.id.tvAboutSub);
			tvAboutSub.setText(feature[i]);
			tvAboutSub.setTypeface(typeFaceRegular);
			parentLayout.addView(childView);
		}
		
	}

	/**
	 * Masks screenLayout down to its size bucket. Small and normal screens get
	 * NORMAL_ABOUT_IMAGE_SIZE, while large screens and any other bucket get
	 * LARGE_ABOUT_IMAGE_SIZE.
	 */
	private int getAboutImageSize() {
		int size = 0;
		int screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			size = TrainingAcademyConstants.NORMAL_ABOUT_IMAGE_SIZE;
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			size = TrainingAcademyConstants.NORMAL_ABOUT_IMAGE_SIZE;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			size = TrainingAcademyConstants.LARGE_ABOUT_IMAGE_SIZE;
			break;
		// Example: an xlarge screen, or one whose size bucket is undefined, matches no case and
		// gets the large size here.
		default:
			size = TrainingAcademyConstants.LARGE_ABOUT_IMAGE_SIZE;
			break;
		}
		return size;
	}
	/**
	 * Public and taking a View so it can act as a click handler; it does exactly what the back key
	 * does.
	 */
	public void onBackPressButton(View view) {
		goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Consuming the back key stops the default finish, so goBack can open AboutAcademy first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	/**
	 * Starts a new AboutAcademy rather than returning to one, because AboutAcademy finishes itself
	 * when it opens this screen.
	 */
	private void goBack() {
		startActivity(new Intent(AboutActivity.this, AboutAcademy.class));
		finish();
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
	
	
}
