/*
 * Shows a fixed course description, parsed from an HTML string resource and set in a regular font.
 * The on-screen back button and the back key both return to AboutAcademy and finish this screen.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;

public class CoursesActivity extends Activity {

	private TextView tvCourseContent;
	private Typeface typefaceRegular;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courses);
		initViews();
		initData();
		setTypeface();
	}

	private void initData() {
		typefaceRegular = Typeface.createFromAsset(getAssets(),
				"OpenSans-Regular.ttf");
		// fromHtml turns the markup in the resource into styled text, so its tags render instead
		// of showing literally.
		tvCourseContent.setText(Html.fromHtml(getResources().getString(
				R.string.tv_course_content)));
	}

	private void initViews() {
		tvCourseContent = (TextView) findViewById(R.id.tvCourseContent);
	}

	private void setTypeface() {
		tvCourseContent.setTypeface(typefaceRegular);
	}

	public void onBackPressButton(View view) {
		moveBack();
	}

	private void moveBack() {
		startActivity(new Intent(this, AboutAcademy.class));
		finish();
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so moveBack runs instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
