/*
 * Runs the launch path from SplashScreen through the splash delay and checks which activity comes
 * next in three cases: a fresh install, a registered user who is offline, and a registered user
 * whose database was removed after the first download. It also checks what the fresh start leaves
 * in the topic and course stores. setUp prepares the host before each test and keeps the
 * application context for the service calls.
 */
package com.quavilia.trainingacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import com.quavilia.trainingacademy.service.CourseService;
import com.quavilia.trainingacademy.service.TopicService;
import com.quavilia.trainingacademy.ui.AboutAcademy;
import com.quavilia.trainingacademy.ui.CourseListActivity;
import com.quavilia.trainingacademy.ui.RegistrationActivity;
import com.quavilia.trainingacademy.ui.SplashScreen;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Context context;

	@Before
	public void setUp() {
		AppHost.prepare();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the splash screen, advances time by the splash delay so that its delayed step runs,
	 * and returns the activity it started next. Both tests go through this, so every start waits
	 * the same time.
	 */
	private Activity startAndWaitForSplash() throws Exception {
		Activity splash = AppHost.start(SplashScreen.class);
		AppHost.idleFor(TrainingAcademyConstants.SPLASH_SCREEN_TIME);
		return AppHost.next(splash);
	}

	@Test
	public void freshInstallLoadsTheBundledTopicsAndOpensTheRegistrationForm() throws Exception {
		Activity next = startAndWaitForSplash();

		assertTrue(next instanceof RegistrationActivity);
		assertEquals(View.VISIBLE, next.findViewById(R.id.editUserName).getVisibility());
		assertEquals(View.GONE, ((View) next.findViewById(R.id.editOTP).getParent()).getVisibility());
		assertEquals("Register", ((Button) next.findViewById(R.id.buttonRegister)).getText().toString());
		// four bundled topics over four levels each, in their own course beside DEFAULT
		assertEquals(16, new TopicService().getAllTopicAndLevel(context).size());
		assertEquals(2, new CourseService().getAvailableCourseCount(context));
	}

	@Test
	public void registeredUserGoesToTheCourseListOrTheMenu() throws Exception {
		AppHost.prefs().edit().putBoolean("isRegister", true).commit();
		// A null active network makes the app see the device as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// offline, so no first download: the bundled course makes two courses
		assertTrue(startAndWaitForSplash() instanceof CourseListActivity);

		// topics already downloaded once and only the default course left: the menu
		AppHost.prefs().edit().putBoolean("prefFlag", true).commit();
		// Removing the database takes away every stored course and topic, so the next start sees
		// the state described above.
		context.deleteDatabase("trainingAcademyDB");
		assertTrue(startAndWaitForSplash() instanceof AboutAcademy);
	}
}
