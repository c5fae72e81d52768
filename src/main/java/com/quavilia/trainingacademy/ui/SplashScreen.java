package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.cloud.FirstSyncAsyncTask;
import com.quavilia.trainingacademy.db.DatabaseHandler;
import com.quavilia.trainingacademy.service.CourseService;
import com.quavilia.trainingacademy.uiasynctask.PrepareDataAsyncTask;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

/**
 * Start screen. Shows the version while the database is prepared, then, once the splash time has
 * passed, loads the bundled topics until the first download is done and opens the next screen.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashscreen);
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		try {
			tvVersion.setText(getResources().getString(R.string.version) + " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package should not fail, so this is rethrown unchecked.
			throw new RuntimeException(e);
		}
		// Prepares the database in the background while the splash time runs.
		new PrepareDataAsyncTask(this).execute();
		// The delay is in milliseconds, as postDelayed takes it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				moveToNextScreen();
			}
		}, TrainingAcademyConstants.SPLASH_SCREEN_TIME);
	}

	/**
	 * Not registered: registration. Registered but topics never downloaded, and online: the first
	 * download, which ends on the home screen. Otherwise the course list when there is more than
	 * one course, else the menu.
	 */
	private void moveToNextScreen() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// true once the first download has finished. Until then the bundled topics are loaded
		// again on every start.
		boolean firstSyncDone = sharedPreferences.getBoolean("prefFlag", false);
		if (!firstSyncDone) {
			DatabaseHandler databaseHandler = new DatabaseHandler(this);
			// Runs on the main thread and finishes before the next screen is chosen.
			databaseHandler.prepareData(databaseHandler.getWritableDatabase());
			databaseHandler.close();
		}
		Intent intent;
		if (!sharedPreferences.getBoolean("isRegister", false)) {
			intent = new Intent(this, RegistrationActivity.class);
		} else if (!firstSyncDone && Utility.getConnectivityStatus(this) != Utility.TYPE_NOT_CONNECTED) {
			new FirstSyncAsyncTask(this, this).execute();
			// No finish or transition here: the download task moves on from the splash itself.
			return;
		} else if (new CourseService().getAvailableCourseCount(this) > TrainingAcademyConstants.MINIMUM_COURSE_COUNT_VALUE) {
			intent = new Intent(this, CourseListActivity.class);
		} else {
			intent = new Intent(this, AboutAcademy.class);
		}
		startActivity(intent);
		finish();
		// Must follow startActivity and finish to take effect on this transition.
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
}
