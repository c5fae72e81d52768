package com.quavilia.trainingacademy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.AdapterView;

import com.quavilia.playknowlib.service.RegistrationService;
import com.quavilia.trainingacademy.db.DatabaseHandler;
import com.quavilia.trainingacademy.model.QuestionAndAnswer;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.service.UserService;
import com.quavilia.trainingacademy.utility.UserAlreadyExistException;
import com.quavilia.trainingacademy.utility.Utility;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.TrainingServer;

/**
 * Plays the device's part for the tests: media for the app's sounds, background tasks run as
 * soon as they are started, and the screens the app opens are followed.
 */
public final class AppHost {

	/**
	 * Same order as option1 to option4 on the quiz screens; option() searches in this order.
	 */
	public static final int[] OPTIONS = { R.id.option1, R.id.option2, R.id.option3, R.id.option4 };

	private AppHost() {
	}

	/**
	 * The sounds get a long duration: Robolectric's player stops advancing the clock when a short
	 * looping track restarts, and the timer's tracks loop.
	 */
	public static void prepare() {
		// 600000 ms is ten minutes, longer than any test runs.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// doInBackground runs at once on the calling thread. Its result still goes through the
		// main looper, which idle() drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the server stand-in on a free port and points the app at it. */
	public static TrainingServer startServer() throws IOException {
		// Port 0 lets the system choose a free port, and getBaseUrl reports it.
		TrainingServer server = new TrainingServer(0);
		server.start();
		// toServerUrl reads the property on every request, so it must be set before the first
		// screen posts.
		System.setProperty(RegistrationService.SERVER_PROPERTY, server.getBaseUrl());
		return server;
	}

	public static void stopServer(TrainingServer server) {
		// Cleared before stopping, so no later request is sent to a closed port.
		System.clearProperty(RegistrationService.SERVER_PROPERTY);
		server.stop();
	}

	/** Loads the bundled topics as the start screen does. */
	public static void loadBundledTopics() {
		// Same steps as SplashScreen before the first download, closing the handler afterwards.
		DatabaseHandler databaseHandler = new DatabaseHandler(RuntimeEnvironment.getApplication());
		databaseHandler.prepareData(databaseHandler.getWritableDatabase());
		databaseHandler.close();
	}

	/** Stores a user as the OTP confirmation does. */
	public static User addUser(String name) throws UserAlreadyExistException {
		User user = new User();
		user.setName(name);
		return new UserService().addUser(RuntimeEnvironment.getApplication(), user);
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	public static <T extends Activity> T start(Class<T> activityClass) {
		return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
	}

	public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		// setup runs create, start, resume and makes the screen visible. idle then runs whatever
		// those posted.
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs what the main thread has queued, including replies of finished background tasks. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity that this one started last, or null. */
	public static Intent nextIntent(Activity activity) {
		// Each intent is taken off the recorded list, so a second call does not return it again.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the screen that this one started, as the system would. */
	public static Activity next(Activity activity) throws ClassNotFoundException {
		Intent intent = nextIntent(activity);
		if (intent == null) {
			throw new AssertionError(activity.getClass().getSimpleName() + " opened no screen");
		}
		// The intent must name a component. A chooser or other implicit intent has none and fails
		// here.
		Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return start(activityClass, intent);
	}

	public static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	/** Taps the row at position as a user would, whether it is laid out or not. */
	public static void clickItem(AdapterView<?> list, int position) {
		// A new row from the adapter works even when the list has not been laid out. The position
		// doubles as the id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		idle();
	}

	/** Taps the row at position where its adapter listens: on the row's own layout. */
	public static void clickRow(AdapterView<?> list, int position) {
		// The adapter sets its click listener on this layout, so performItemClick on the list
		// would not reach it.
		click(list.getAdapter().getView(position, null, list).findViewById(R.id.linear_layout_row));
	}

	public static QuestionAndAnswer currentQuestion(Activity quiz) {
		Topic topic = ((Utility) quiz.getApplication()).getCurrentTopic();
		return topic.getQuestionAndAnswers().get(topic.getCurrentQuestionIndex());
	}

	/** The option button holding the right answer, or a wrong one. */
	public static Button option(Activity quiz, boolean right) {
		String answer = currentQuestion(quiz).getAnswer();
		for (int id : OPTIONS) {
			Button button = (Button) quiz.findViewById(id);
			// Buttons carry their answer as the tag, so the tag, not the shown text, is compared.
			// With right false the first wrong option is returned.
			if (button.getTag().toString().equals(answer) == right) {
				return button;
			}
		}
		throw new AssertionError("no such option");
	}

	public static Dialog dialog() {
		// Only the latest dialog shown. Earlier ones may still be open.
		return ShadowDialog.getLatestDialog();
	}

	public static void clickInDialog(int id) {
		click(dialog().findViewById(id));
	}
}
