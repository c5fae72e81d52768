/*
 * Robolectric tests that walk the learning screens the way a user taps through them, with AppHost
 * running background tasks inline and following each screen that is opened. setUp stores the
 * bundled topics, a user named Asha and the bundled course id. The private helpers then reach the
 * learning home from the menu, open a timed test on a chosen topic and answer it through. Each
 * test checks the visible text of screens and dialogs and, where an answer is saved, reads the
 * stored score or progress back through the services.
 */
package com.quavilia.trainingacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.service.ScoreService;
import com.quavilia.trainingacademy.service.UserProgressService;
import com.quavilia.trainingacademy.ui.AboutAcademy;
import com.quavilia.trainingacademy.ui.PracticeActivity;
import com.quavilia.trainingacademy.ui.ResultScreen;
import com.quavilia.trainingacademy.ui.TakeTestActivity;
import com.quavilia.trainingacademy.ui.TakeTestTopicListActivity;
import com.quavilia.trainingacademy.ui.TestHomeActivity;
import com.quavilia.trainingacademy.utility.Utility;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Practice, timed tests, review, scores and sharing on the bundled topics, for a user that the
 * app itself created.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearningJobsTest {

	/**
	 * The application itself, used for colour resources and for the service lookups that check
	 * what was saved.
	 */
	private Context context;
	/**
	 * The stored user with its real row id; score and progress lookups are keyed on it, so it must
	 * be the same object that addUser returned.
	 */
	private User user;

	@Before
	public void setUp() throws Throwable {
		// Must come first: the media and task overrides have to be in place before any screen
		// starts, or tasks would stay queued and sounds would stall the clock.
		AppHost.prepare();
		context = RuntimeEnvironment.getApplication();
		AppHost.loadBundledTopics();
		user = AppHost.addUser("Asha");
		// the bundled course
		AppHost.prefs().edit().putLong("courseId", 991).commit();
	}

	/**
	 * Menu, then Continue, then whatever the menu opened; the cast fails at once if Continue leads
	 * anywhere other than the learning home.
	 */
	private TestHomeActivity home() throws Exception {
		AboutAcademy menu = AppHost.start(AboutAcademy.class);
		AppHost.click(menu, R.id.btnContinue);
		return (TestHomeActivity) AppHost.next(menu);
	}

	/**
	 * topicPosition indexes the topic grid of the test list, where position 0 is Ratios, even
	 * though the practice list shows Number Series first.
	 */
	private TakeTestActivity openTest(int topicPosition) throws Exception {
		TestHomeActivity home = home();
		AppHost.click(home, R.id.btnTest);
		Activity topics = AppHost.next(home);
		AppHost.clickRow((GridView) topics.findViewById(R.id.gridView1), topicPosition);
		return (TakeTestActivity) AppHost.next(topics);
	}

	/** Answers every question right, or the first ones right and the rest wrong, then submits. */
	private static Dialog finishTest(TakeTestActivity test, int rightAnswers) {
		// The question count comes from the topic the test screen put on the application, so the
		// loop fits any level length.
		int questions = ((Utility) test.getApplication()).getCurrentTopic().getQuestionAndAnswers().size();
		for (int i = 0; i < questions; i++) {
			// Answering moves to the next question, and option() rereads the current one on every
			// pass; with 3 questions and rightAnswers 1 this gives right, wrong, wrong.
			AppHost.click(AppHost.option(test, i < rightAnswers));
		}
		// The review dialog only appears after a pause following the last answer; 2.5 seconds of
		// clock lets it show before Submit is tapped.
		AppHost.idleFor(2500);
		AppHost.clickInDialog(R.id.btnSubmit);
		// After Submit the latest dialog is the score dialog, not the review.
		return AppHost.dialog();
	}

	/**
	 * Turns the timer's two text fields into seconds; they are trimmed because they may be padded,
	 * so "1" and "59" give 119.
	 */
	private static long secondsLeft(TakeTestActivity test) {
		return Long.parseLong(test.getTimeMinutes().trim()) * 60 + Long.parseLong(test.getTimeSeconds().trim());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Continue must sign in the registered user: both the name and the database id have to match
	 * the stored row.
	 */
	@Test
	public void continueOpensTheLearningHomeForTheRegisteredUser() throws Exception {
		TestHomeActivity home = home();
		assertEquals("Asha", ((Utility) home.getApplication()).getCurrentUser().getName());
		assertEquals(user.getId(), ((Utility) home.getApplication()).getCurrentUser().getId());
	}

	@Test
	public void practiceMarksAnswersAtOnceAndEndsWithTheScoreAndTime() throws Exception {
		TestHomeActivity home = home();
		AppHost.click(home, R.id.btnPractice);
		Activity list = AppHost.next(home);
		GridView grid = (GridView) list.findViewById(R.id.gridView1);
		// At first the grid lists topics; tapping one refills the same grid with that topic's four
		// levels and relabels the header.
		assertEquals("Number Series", ((Topic) grid.getAdapter().getItem(0)).getName());
		assertEquals(2, grid.getAdapter().getCount());

		AppHost.clickRow(grid, 0);
		assertEquals("LEVELS", ((TextView) list.findViewById(R.id.labelTopic)).getText().toString());
		assertEquals(4, grid.getAdapter().getCount());
		// Row 1 of the level grid is Level 2.
		AppHost.clickRow(grid, 1);
		PracticeActivity practice = (PracticeActivity) AppHost.next(list);
		assertEquals("Level 2", ((TextView) practice.findViewById(R.id.label_level)).getText().toString());

		// Both buttons are found before the tap, so the test can see that a wrong pick colours
		// itself and also shows the right answer.
		Button wrong = AppHost.option(practice, false);
		Button right = AppHost.option(practice, true);
		AppHost.click(wrong);
		int wrongColour = context.getResources().getColor(R.color.practise_wrong_answer);
		int rightColour = context.getResources().getColor(R.color.practise_correct_answer);
		assertEquals(wrongColour, wrong.getCurrentTextColor());
		assertEquals(rightColour, right.getCurrentTextColor());
		// Three questions in all: one wrong, then two right, which gives the 2/3 checked below.
		AppHost.click(practice, R.id.btnNext);
		AppHost.click(AppHost.option(practice, true));
		AppHost.click(practice, R.id.btnNext);
		AppHost.click(AppHost.option(practice, true));
		// time away from the screen while it asks to finish counts for nothing
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		host.callActivityOnPause(practice);
		host.callActivityOnStop(practice);
		// A minute passes while the screen is stopped.
		AppHost.idleFor(60000);
		host.callActivityOnRestart(practice);
		host.callActivityOnStart(practice);
		host.callActivityOnResume(practice);
		// And another minute after it comes back; both fall after the last answer, so a time taken
		// that starts with 00: shows neither was counted.
		AppHost.idleFor(60000);

		AppHost.clickInDialog(R.id.btnNextLevel);
		Dialog score = AppHost.dialog();
		// One wrong answer out of three questions.
		assertEquals("Score : 2/3", text(score, R.id.labelScore));
		assertEquals(View.VISIBLE, score.findViewById(R.id.labelTimeTaken).getVisibility());
		assertTrue(text(score, R.id.labelTimeTaken).startsWith("Time Taken : 00:"));
	}

	@Test
	public void timedTestIsReviewedSubmittedAndScored() throws Throwable {
		TakeTestActivity test = openTest(0);
		assertEquals("Ratios", ((TextView) test.findViewById(R.id.title)).getText().toString());
		// One second of clock must lower the countdown by exactly one.
		long remaining = secondsLeft(test);
		AppHost.idleFor(1000);
		assertEquals(remaining - 1, secondsLeft(test));

		AppHost.click(AppHost.option(test, true));
		// skip the second question, answer the third right
		AppHost.click(test, R.id.btnNext);
		AppHost.click(AppHost.option(test, true));
		AppHost.idleFor(2500);
		Dialog review = AppHost.dialog();
		GridView answers = (GridView) review.findViewById(R.id.grid_review_result);
		// The review lists every question of the level, the skipped one included, marked "Skipped"
		// in the results.
		assertEquals(3, answers.getAdapter().getCount());
		assertEquals("Skipped", test.getResultsArray().get(1).getUserAnswer());
		// jump back to the skipped question and answer it right
		AppHost.click(answers.getAdapter().getView(1, null, answers).findViewById(R.id.btn_grid_review));
		// The counter reads 2/3, showing that the jump really landed on the second question.
		assertEquals("2/3", ((Button) test.findViewById(R.id.count)).getText().toString());
		AppHost.click(AppHost.option(test, true));
		AppHost.idleFor(2500);
		AppHost.clickInDialog(R.id.btnSubmit);

		Dialog score = AppHost.dialog();
		assertEquals("Score : 3/3", text(score, R.id.labelScore));
		// With full marks Next Level is offered; the next test shows it hidden after 1/3.
		assertEquals(View.VISIBLE, score.findViewById(R.id.btnNextLevel).getVisibility());
		Topic ratios = ((Utility) test.getApplication()).getCurrentTopic();
		// Submitting saves one attempt and marks one level completed for this user and topic.
		assertEquals(1, new ScoreService().getScore(context, user, ratios).getNumOfAttempts());
		assertEquals(1, new UserProgressService().getUserProgressByUserAndTopic(context, user, ratios).getLevelsCompleted());
	}

	@Test
	public void timeRunningOutEndsTheTestTheSameWay() throws Throwable {
		TakeTestActivity test = openTest(0);
		AppHost.click(AppHost.option(test, true));
		// the clock runs out within the topic's longest level time, two minutes here
		AppHost.idleFor(2 * 60 * 1000 + 2000);
		// One more second lets the score dialog that the timeout posts get shown.
		AppHost.idleFor(1000);

		Dialog score = AppHost.dialog();
		// Only the first question was answered, so 1 of 3; Play Again is offered and the mark is
		// saved just as after Submit.
		assertEquals("Score : 1/3", text(score, R.id.labelScore));
		assertEquals(View.VISIBLE, score.findViewById(R.id.btnPlayAgain).getVisibility());
		Topic ratios = ((Utility) test.getApplication()).getCurrentTopic();
		assertEquals(1, new ScoreService().getScore(context, user, ratios).getScoredMarks());
	}

	@Test
	public void scoreDialogGoesOnToTheNextLevelOrPlaysAgain() throws Exception {
		TakeTestActivity test = openTest(0);
		finishTest(test, 3);
		AppHost.clickInDialog(R.id.btnNextLevel);
		// Next Level opens a fresh test screen on the following level.
		TakeTestActivity next = (TakeTestActivity) AppHost.next(test);
		assertEquals("Level 2", ((TextView) next.findViewById(R.id.label_level)).getText().toString());

		finishTest(next, 1);
		// With 1 of 3 right, Next Level is hidden, and Play Again reopens the same level.
		assertEquals(View.GONE, AppHost.dialog().findViewById(R.id.btnNextLevel).getVisibility());
		AppHost.clickInDialog(R.id.btnPlayAgain);
		TakeTestActivity again = (TakeTestActivity) AppHost.next(next);
		assertEquals("Level 2", ((TextView) again.findViewById(R.id.label_level)).getText().toString());
	}

	@Test
	public void theTestScreenIsReportedResumedAndPausedAsItGoes() throws Exception {
		// The callbacks fire for every screen, earlier ones included, so only the last event is
		// checked.
		final ArrayList<String> events = new ArrayList<String>();
		((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
				events.add("resumed");
			}

			public void onActivityPaused(Activity activity) {
				events.add("paused");
			}

			public void onActivityStopped(Activity activity) {
				events.add("stopped");
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
		TakeTestActivity test = openTest(0);
		assertEquals("resumed", events.get(events.size() - 1));
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(test);
		assertEquals("paused", events.get(events.size() - 1));
	}

	@Test
	public void backDuringATestAsksBeforeLeavingWithoutSaving() throws Exception {
		TakeTestActivity test = openTest(0);
		// Back asks first; Yes keeps the test running and No leaves it.
		test.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("Do you want to continue the test?", text(AppHost.dialog(), R.id.txtExit));
		AppHost.clickInDialog(R.id.btnExitYes);
		assertFalse(test.isFinishing());

		test.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AppHost.clickInDialog(R.id.btnExitNo);
		assertTrue(test.isFinishing());
		// Leaving goes back to the topic list and saves no attempt, so the stored count stays 0.
		assertTrue(AppHost.next(test) instanceof TakeTestTopicListActivity);
		Topic ratios = ((Utility) test.getApplication()).getCurrentTopic();
		assertEquals(0, new ScoreService().getScore(context, user, ratios).getNumOfAttempts());
	}

	@Test
	public void sharingWritesTheScoreboardAndOffersAChooser() throws Exception {
		// The Pictures folder is made beforehand so the scoreboard image has a folder to be
		// written into.
		new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
		TakeTestActivity test = openTest(0);
		finishTest(test, 3);
		AppHost.clickInDialog(R.id.btn_facebook);

		File image = new File(Environment.getExternalStorageDirectory(), "Pictures/scoreboard.png");
		assertTrue(image.length() > 0);
		Intent chooser = AppHost.nextIntent(test);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a send intent whose stream is the very file just written.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void scoresShowPerTopicAndLevel() throws Exception {
		finishTest(openTest(0), 3);
		TestHomeActivity home = home();
		AppHost.click(home, R.id.btnScore);
		ResultScreen results = (ResultScreen) AppHost.next(home);
		// The header shows the user's name in capitals.
		assertEquals("ASHA", ((TextView) results.findViewById(R.id.labelTopic)).getText().toString());

		ExpandableListView list = (ExpandableListView) results.findViewById(R.id.expListView);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		View ratios = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals("Ratios", ((TextView) ratios.findViewById(R.id.item_text)).getText().toString());
		// Ratios shows the 3/3 just earned and lists its four levels; the unplayed Level 2 shows
		// 0/0.
		assertEquals("3/3", ((TextView) ratios.findViewById(R.id.txt_score)).getText().toString());
		assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));
		View levelTwo = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
		assertEquals("0/0", ((TextView) levelTwo.findViewById(R.id.txt_score)).getText().toString());
	}

	@Test
	public void zoomShowsTheQuestionAndItsOptionsLarger() throws Exception {
		TakeTestActivity test = openTest(0);
		AppHost.click(test, R.id.btnZoom);
		Dialog zoom = AppHost.dialog();
		assertEquals(AppHost.currentQuestion(test).getQuestion(), text(zoom, R.id.question));
		for (int i = 0; i < AppHost.OPTIONS.length; i++) {
			// Each option in the zoom dialog uses the same id as its button on the test screen and
			// must carry the same text.
			assertEquals(((Button) test.findViewById(AppHost.OPTIONS[i])).getText().toString(), text(zoom, AppHost.OPTIONS[i]));
		}
		AppHost.clickInDialog(R.id.btnClose);
		// Close dismisses the zoom dialog.
		assertFalse(zoom.isShowing());
	}
}
