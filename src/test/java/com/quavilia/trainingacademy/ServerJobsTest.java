/*
 * Runs the screens that send or fetch data against a TrainingServer that AppHost starts before
 * each test and stops after it, then checks both the screen's toasts and what the server recorded.
 * The helpers follow the usual path: register fills in the form and asks for an OTP,
 * registerAndConfirm reads that OTP from the server and submits it, checkForNewTopics opens the
 * download screen, and takeTest answers a test and submits it. Most tests register first, and the
 * feedback and score checks then expect the registered mobile number or email in what the server
 * received.
 */
package com.quavilia.trainingacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.service.TopicService;
import com.quavilia.trainingacademy.service.UserService;
import com.quavilia.trainingacademy.ui.AboutAcademy;
import com.quavilia.trainingacademy.ui.ContactActivity;
import com.quavilia.trainingacademy.ui.CourseListActivity;
import com.quavilia.trainingacademy.ui.DownloadTopicActivity;
import com.quavilia.trainingacademy.ui.MyProfile;
import com.quavilia.trainingacademy.ui.RegistrationActivity;
import com.quavilia.trainingacademy.ui.SplashScreen;
import com.quavilia.trainingacademy.ui.TakeTestActivity;
import com.quavilia.trainingacademy.ui.TestHomeActivity;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import server.TrainingServer;

/**
 * The jobs that talk to the server, against the stand-in in stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * The mobile number used to register; the server's OTP and the sender of the feedback are
	 * looked up by it.
	 */
	private static final String MOBILE = "9876543210";

	private TrainingServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		context = RuntimeEnvironment.getApplication();
		// Kept in a field so that tearDown stops the same instance that setUp started.
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer(server);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online gives Robolectric's connectivity manager a connected Wi-Fi network; offline
		// clears the active network to null, after which the score test expects nothing to be
		// posted.
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Fills in and sends the registration form; the screen then asks for the OTP. */
	private RegistrationActivity register(Activity registration) {
		// The same register button later submits the OTP, once the screen has switched to the OTP
		// step.
		type(registration, R.id.editUserName, "Asha");
		type(registration, R.id.editEmail, "asha@example.com");
		type(registration, R.id.editPhoneNo, MOBILE);
		AppHost.click(registration, R.id.buttonRegister);
		return (RegistrationActivity) registration;
	}

	/** Registers and confirms the OTP that the stand-in printed, as a new user does. */
	private Activity registerAndConfirm() throws Exception {
		RegistrationActivity registration = register(AppHost.start(RegistrationActivity.class));
		// The OTP is read from the server by mobile number, so the test does not depend on how the
		// OTP is made.
		type(registration, R.id.editOTP, server.getOtp(MOBILE));
		AppHost.click(registration, R.id.buttonRegister);
		// Returns the screen that follows confirmation, which the first test shows is the course
		// list.
		return AppHost.next(registration);
	}

	/** From the home screen: check for new topics, then pick a download option. */
	private DownloadTopicActivity checkForNewTopics() throws Exception {
		TestHomeActivity home = AppHost.start(TestHomeActivity.class);
		AppHost.click(home, R.id.btnCheckNewTopics);
		return (DownloadTopicActivity) AppHost.next(home);
	}

	private ArrayList<String> topicNames(Activity topicList) {
		GridView grid = (GridView) topicList.findViewById(R.id.gridView1);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The adapter's items are Topic objects, and the names are read in grid order.
			names.add(((Topic) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void newUserRegistersConfirmsTheOtpAndDownloadsTopics() throws Throwable {
		Activity splash = AppHost.start(SplashScreen.class);
		// Moves Robolectric's clock forward by the splash delay so the splash screen opens the
		// next screen.
		AppHost.idleFor(TrainingAcademyConstants.SPLASH_SCREEN_TIME);
		RegistrationActivity registration = register(AppHost.next(splash));
		// Once the form is sent, the OTP field's container shows, the name field is hidden and the
		// button reads Submit.
		assertEquals(View.VISIBLE, ((View) registration.findViewById(R.id.editOTP).getParent()).getVisibility());
		assertEquals(View.GONE, registration.findViewById(R.id.editUserName).getVisibility());
		assertEquals("Submit", registration.buttonRegister.getText().toString());

		type(registration, R.id.editOTP, server.getOtp(MOBILE));
		AppHost.click(registration, R.id.buttonRegister);
		assertEquals("Registration confirmed", ShadowToast.getTextOfLatestToast());
		assertEquals("Asha", new UserService().getAllRegularUser(context).get(0).getName());
		// The server stores the email under the key emailid.
		assertEquals("asha@example.com", server.getUser("Asha").get("emailid"));

		// the bundled course beside the server's: choose the server's course
		CourseListActivity courses = (CourseListActivity) AppHost.next(registration);
		// Row 0 is the server's course, not the bundled course that MenuTest picks as row 1.
		AppHost.clickRow((GridView) courses.findViewById(R.id.gridViewCourseList), 0);
		AboutAcademy menu = (AboutAcademy) AppHost.next(courses);
		AppHost.click(menu, R.id.btnContinue);
		TestHomeActivity home = (TestHomeActivity) AppHost.next(menu);
		AppHost.click(home, R.id.btnCheckNewTopics);
		DownloadTopicActivity download = (DownloadTopicActivity) AppHost.next(home);
		// Download all stores the topics and sets prefFlag in preferences.
		AppHost.clickInDialog(R.id.btnDownloadAll);
		assertEquals("Topics Updated", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.prefs().getBoolean("prefFlag", false));

		home = (TestHomeActivity) AppHost.next(download);
		AppHost.click(home, R.id.btnPractice);
		// The practice screen and the test screen list different downloaded topics.
		assertEquals(Arrays.asList("Algebra Basics"), topicNames(AppHost.next(home)));
		home = AppHost.start(TestHomeActivity.class);
		AppHost.click(home, R.id.btnTest);
		assertEquals(Arrays.asList("Geometry", "Probability"), topicNames(AppHost.next(home)));
	}

	@Test
	public void eachFormShowsTheMistakeItChecks() throws Exception {
		RegistrationActivity registration = AppHost.start(RegistrationActivity.class);
		// With an empty form, the name is the first field rejected.
		AppHost.click(registration, R.id.buttonRegister);
		assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());

		register(registration);
		// Chooses an OTP that is sure to differ from the one the server issued.
		type(registration, R.id.editOTP, "000000".equals(server.getOtp(MOBILE)) ? "111111" : "000000");
		AppHost.click(registration, R.id.buttonRegister);
		assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
		// A wrong OTP leaves isRegister unset.
		assertTrue(!AppHost.prefs().getBoolean("isRegister", false));

		MyProfile profile = AppHost.start(MyProfile.class);
		// Five digits fail the rule that a mobile number has ten.
		type(profile, R.id.editPhoneNo, "12345");
		AppHost.click(profile, R.id.buttonUpdate);
		assertEquals("Please enter a 10 digit mobile number", ShadowToast.getTextOfLatestToast());

		ContactActivity contact = AppHost.start(ContactActivity.class);
		AppHost.click(contact, R.id.btnSubmit);
		assertEquals("Please write your message", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileUpdateReachesTheServer() throws Exception {
		registerAndConfirm();
		MyProfile profile = AppHost.start(MyProfile.class);
		assertEquals("Asha", ((EditText) profile.findViewById(R.id.editUserName)).getText().toString());
		type(profile, R.id.editEmail, "asha.k@example.com");
		// The new email must reach the server and also preferences under userEMailID, after which
		// the screen goes back to the menu.
		AppHost.click(profile, R.id.buttonUpdate);

		assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
		assertEquals("asha.k@example.com", server.getUser("Asha").get("emailid"));
		assertEquals("asha.k@example.com", AppHost.prefs().getString("userEMailID", ""));
		assertTrue(AppHost.next(profile) instanceof AboutAcademy);
	}

	@Test
	public void feedbackReachesTheServerAndTheMapOpensDirections() throws Exception {
		registerAndConfirm();
		ContactActivity contact = AppHost.start(ContactActivity.class);
		// The map image fires an ACTION_VIEW intent whose data is a directions address.
		AppHost.click(contact, R.id.ivMap);
		Intent map = AppHost.nextIntent(contact);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("http://maps.google.com/maps?daddr=Training Academy, Main Street", map.getData().toString());

		type(contact, R.id.etMessage, "More probability please");
		AppHost.click(contact, R.id.btnSubmit);
		assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
		// The server records each feedback with its message and the registered mobile number.
		assertEquals("More probability please", server.getFeedbacks().get(0).get("message"));
		assertEquals(MOBILE, server.getFeedbacks().get(0).get("mobile"));
		assertTrue(AppHost.next(contact) instanceof AboutAcademy);
	}

	@Test
	public void selectedTopicsAreDownloadedUpToThePickedLevel() throws Exception {
		registerAndConfirm();
		DownloadTopicActivity download = checkForNewTopics();
		// The selected-topics option fills gridView1 with 12 topics, none of them chosen, which is
		// why the empty submit is refused.
		AppHost.clickInDialog(R.id.btnDownloadSelectedTopic);
		GridView grid = (GridView) download.findViewById(R.id.gridView1);
		assertEquals(12, grid.getAdapter().getCount());

		AppHost.click(download, R.id.btnSubmit);
		assertEquals("Please select one topic", ShadowToast.getTextOfLatestToast());

		// Geometry at level 2 brings its levels 1 and 2
		assertEquals("Geometry", ((Topic) grid.getAdapter().getItem(5)).getName());
		// Item 5 is Geometry at level 2; storing it gives two entries, the first named Geometry
		// and the second at level 2.
		AppHost.clickItem(grid, 5);
		AppHost.click(download, R.id.btnSubmit);
		ArrayList<Topic> stored = new TopicService().getAllTopicAndLevel(context);
		assertEquals(2, stored.size());
		assertEquals("Geometry", stored.get(0).getName());
		assertEquals(2, stored.get(1).getCurrentLevel().getId());
		assertTrue(AppHost.next(download) instanceof TestHomeActivity);
	}

	@Test
	public void registeredUserGetsTheFirstDownloadFromTheStartScreen() throws Exception {
		registerAndConfirm();
		Activity splash = AppHost.start(SplashScreen.class);
		AppHost.idleFor(TrainingAcademyConstants.SPLASH_SCREEN_TIME);

		// For a user who is already registered, the splash screen runs the first download itself
		// and goes straight to the home screen.
		assertTrue(AppHost.next(splash) instanceof TestHomeActivity);
		assertTrue(AppHost.prefs().getBoolean("prefFlag", false));
		// the whole catalogue beside the bundled topics
		assertEquals(16 + 12, new TopicService().getAllTopicAndLevel(context).size());
	}

	@Test
	public void aFirstDownloadThatStoresNothingIsTriedAgainAtTheNextStart() throws Exception {
		registerAndConfirm();
		// the bundled course, for which the server has no topics
		AppHost.prefs().edit().putLong("courseId", 991).commit();
		Activity splash = AppHost.start(SplashScreen.class);
		AppHost.idleFor(TrainingAcademyConstants.SPLASH_SCREEN_TIME);

		assertTrue(AppHost.next(splash) instanceof TestHomeActivity);
		assertEquals("Topics not Available", ShadowToast.getTextOfLatestToast());
		// The splash screen still moves on, but prefFlag stays false, so the next start tries the
		// first download again.
		assertFalse(AppHost.prefs().getBoolean("prefFlag", false));
	}

	/** Takes the first mock topic's test, answering every question wrong, and submits. */
	private TakeTestActivity takeTest() throws Exception {
		TestHomeActivity home = AppHost.start(TestHomeActivity.class);
		AppHost.click(home, R.id.btnTest);
		Activity topics = AppHost.next(home);
		AppHost.clickRow((GridView) topics.findViewById(R.id.gridView1), 0);
		TakeTestActivity test = (TakeTestActivity) AppHost.next(topics);
		// The question count comes from the current topic held by the application object, cast to
		// Utility.
		int questions = ((Utility) test.getApplication()).getCurrentTopic().getQuestionAndAnswers().size();
		for (int i = 0; i < questions; i++) {
			// option(test, false) picks a wrong option, one click per question, so every answer is
			// wrong.
			AppHost.click(AppHost.option(test, false));
		}
		// Moves the clock forward 2500 ms so the submit dialog can be clicked after the last
		// answer.
		AppHost.idleFor(2500);
		AppHost.clickInDialog(R.id.btnSubmit);
		return test;
	}

	@Test
	public void finishedTestScoreIsPostedAndPendingScoresAreSentLater() throws Exception {
		registerAndConfirm();
		checkForNewTopics();
		AppHost.clickInDialog(R.id.btnDownloadAll);

		takeTest();
		assertEquals("Score saved", ShadowToast.getTextOfLatestToast());
		// Exactly one score record arrives, carrying the registered email, the topic id and level
		// 1.
		assertEquals(1, server.getScores().size());
		JSONObject score = server.getScores().get(0);
		assertEquals("asha@example.com", score.getString("EmailId"));
		assertEquals(2, score.getInt("TopicId"));
		assertEquals(1, score.getInt("LevelId"));

		// offline the next score waits; the course list offers to send it once online
		setOnline(false);
		// With no network, the second score is not posted, so the server still holds one record.
		takeTest();
		assertEquals(1, server.getScores().size());
		setOnline(true);
		// Once online, opening the course list offers to send the saved scores, and Yes posts
		// them.
		AppHost.start(CourseListActivity.class);
		assertEquals("Send your saved scores to the server?",
				((android.widget.TextView) AppHost.dialog().findViewById(R.id.txtExit)).getText().toString());
		AppHost.clickInDialog(R.id.btnExitYes);
		assertEquals("Score saved", ShadowToast.getTextOfLatestToast());
		// The server's first record now reports 2 attempts, counting both tests on the same topic
		// and level.
		assertEquals(2, server.getScores().get(0).getInt("NoOfAttempt"));
	}
}
