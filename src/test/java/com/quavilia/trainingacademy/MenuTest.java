/*
 * Drives the menu screens through AppHost under Robolectric: the about screen's images and feature
 * rows, choosing a course from the course list, and the Back key on the first screens.
 * AppHost.prepare runs before each test, and tests that need courses load the bundled topics
 * first. Each step starts an activity, acts on it, and then takes the activity it started with
 * AppHost.next.
 */
package com.quavilia.trainingacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.trainingacademy.ui.AboutAcademy;
import com.quavilia.trainingacademy.ui.AboutActivity;
import com.quavilia.trainingacademy.ui.CourseListActivity;
import com.quavilia.trainingacademy.ui.RegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() {
		AppHost.prepare();
	}

	@Test
	public void aboutShowsTheImagesAndTheFeatureRows() throws Exception {
		AboutAcademy menu = AppHost.start(AboutAcademy.class);
		AppHost.click(menu, R.id.btnAboutUs);
		Activity about = AppHost.next(menu);

		assertTrue(about instanceof AboutActivity);
		for (int id : new int[] { R.id.aboutImageView_1, R.id.aboutImageView_2, R.id.aboutImageView_3,
				R.id.aboutImageView_4, R.id.aboutImageView_5 }) {
			// Casting to BitmapDrawable and reading its bitmap checks that each of the five images
			// was actually filled in, not just that the view exists.
			assertNotNull(((BitmapDrawable) ((ImageView) about.findViewById(id)).getDrawable()).getBitmap());
		}
		// The exact count of 14 children in parentLayout means that adding or removing a feature
		// row breaks this check.
		assertEquals(14, ((LinearLayout) about.findViewById(R.id.parentLayout)).getChildCount());
		assertTrue(((TextView) about.findViewById(R.id.labelContent)).getText().toString().startsWith("Training Academy"));
	}

	@Test
	public void choosingACourseKeepsItAndOpensTheMenu() throws Exception {
		AppHost.loadBundledTopics();
		CourseListActivity courses = AppHost.start(CourseListActivity.class);
		GridView grid = (GridView) courses.findViewById(R.id.gridViewCourseList);
		// Two courses are expected once the bundled topics are loaded; row 1 is the second of
		// them.
		assertEquals(2, grid.getAdapter().getCount());

		AppHost.clickRow(grid, 1);

		// The chosen course id is kept in shared preferences under courseId; the default of 1
		// differs from the expected id, so a missing write fails the check.
		assertEquals(991L, AppHost.prefs().getLong("courseId", 1));
		assertTrue(AppHost.next(courses) instanceof AboutAcademy);
	}

	@Test
	public void backOnTheFirstScreensAsksBeforeLeaving() throws Exception {
		AppHost.loadBundledTopics();
		// Both first screens use the same exit dialog: No leaves the activity running, and Yes
		// finishes it.
		for (Class<? extends Activity> screen : new Class[] { RegistrationActivity.class, CourseListActivity.class }) {
			Activity activity = AppHost.start(screen);
			activity.onBackPressed();
			AppHost.idle();
			assertEquals("Do you want to exit?", ((TextView) AppHost.dialog().findViewById(R.id.txtExit)).getText().toString());
			AppHost.clickInDialog(R.id.btnExitNo);
			assertFalse(activity.isFinishing());
			activity.onBackPressed();
			AppHost.clickInDialog(R.id.btnExitYes);
			assertTrue(activity.isFinishing());
		}
		// with more than one course Back on the menu leads to the course list
		AboutAcademy menu = AppHost.start(AboutAcademy.class);
		// onKeyDown is called directly with the Back key code and a null event.
		menu.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(AppHost.next(menu) instanceof CourseListActivity);
		// with one course it asks to exit
		RuntimeEnvironment.getApplication().deleteDatabase("trainingAcademyDB");
		menu = AppHost.start(AboutAcademy.class);
		menu.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		AppHost.clickInDialog(R.id.btnExitYes);
		assertTrue(menu.isFinishing());
	}
}
