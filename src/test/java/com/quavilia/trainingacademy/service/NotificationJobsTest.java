/*
 * Drives push messages end to end under Robolectric. The push helper broadcasts a GCM receive
 * intent, checks that the receiver started GCMNotificationIntentService, runs that service's
 * onHandleIntent by hand, and returns notification 1 from the shadow NotificationManager. Tests
 * then follow the notification's content intent, or the AboutAcademy menu buttons, into
 * NotificationListActivity, open rows in a dialog, delete one, and download an attachment. A
 * TrainingServer from AppHost is started before each test and stopped after it.
 */
package com.quavilia.trainingacademy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quavilia.trainingacademy.AppHost;
import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.TrainingAcademyNotification;
import com.quavilia.trainingacademy.ui.AboutAcademy;
import com.quavilia.trainingacademy.ui.DownloadTopicActivity;
import com.quavilia.trainingacademy.ui.NotificationListActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.TrainingServer;

/**
 * Pushed messages, the news feed and inbox lists, and attachments. The test plays the system's
 * part: it delivers the push, runs the service it is handed to, and completes the download.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

	private Application context;
	private TrainingServer server;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		context = RuntimeEnvironment.getApplication();
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer(server);
	}

	/** Delivers a GCM message for course 1 and returns the notification the app posts. */
	private Notification push(String kind, String message, String title, String file) {
		// The message kind is the key of the extra ("announcement", "resource", "newtopic"), not
		// its value. The course id is always "1" here.
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(kind, message)
				.putExtra("Title", title).putExtra("File", file).putExtra("CourseId", "1"));
		AppHost.idle();
		Intent handedOn = shadowOf(context).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), handedOn.getComponent().getClassName());
		// Robolectric records started services without running them, so the test builds the
		// service and calls onHandleIntent directly on the test thread.
		Robolectric.buildService(GCMNotificationIntentService.class, handedOn).create().get().onHandleIntent(handedOn);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every push is read back under notification id 1, so each test expects the app to post
		// every kind under that same id.
		return shadowOf(manager).getNotification(1);
	}

	private static Intent tap(Notification notification) {
		// The intent saved in the PendingIntent is what a tap would start. The tests pass it to
		// AppHost.start instead of firing the PendingIntent.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static String label(Activity list) {
		return ((TextView) list.findViewById(R.id.labelNotification)).getText().toString();
	}

	private static GridView grid(Activity list) {
		return (GridView) list.findViewById(R.id.gridView1);
	}

	private static String text(int id) {
		return ((TextView) AppHost.dialog().findViewById(id)).getText().toString();
	}

	@Test
	public void eachPushIsStoredAndOpensItsOwnList() throws Exception {
		Notification announcement = push("announcement", "Exams start on Monday", "Exam dates", "NA");
		assertEquals("Exam dates", shadowOf(announcement).getContentText());
		Activity newsFeed = AppHost.start(NotificationListActivity.class, tap(announcement));
		assertEquals("News Feed", label(newsFeed));
		// Only the announcement counts here, so the news feed holds exactly one row.
		assertEquals(1, grid(newsFeed).getAdapter().getCount());

		Notification resource = push("resource", "Read chapter two", "Algebra notes", "notes.txt");
		Activity inbox = AppHost.start(NotificationListActivity.class, tap(resource));
		assertEquals("Inbox", label(inbox));
		assertEquals("Algebra notes",
				((TrainingAcademyNotification) grid(inbox).getAdapter().getItem(0)).getNotificationTitle());
		// The inbox also holds one row, which shows that announcements and resources go to
		// separate lists.
		assertEquals(1, grid(inbox).getAdapter().getCount());

		Notification newTopic = push("newtopic", "Probability is out", "New topic", "NA");
		// A newtopic push opens DownloadTopicActivity rather than a notification list.
		assertEquals(DownloadTopicActivity.class.getName(), tap(newTopic).getComponent().getClassName());
	}

	@Test
	public void theMenuOpensTheNewsFeedAndTheInboxUnderTheirTitles() throws Exception {
		// Only the stored messages matter here. The returned notifications are not used, since the
		// menu reaches the lists itself.
		push("announcement", "Exams start on Monday", "Exam dates", "NA");
		push("resource", "Read chapter two", "Algebra notes", "NA");

		AboutAcademy menu = AppHost.start(AboutAcademy.class);
		AppHost.click(menu, R.id.btnNewsFeed);
		Activity newsFeed = AppHost.next(menu);
		assertEquals("News Feed", label(newsFeed));
		AppHost.clickRow(grid(newsFeed), 0);
		assertEquals("Exam dates", text(R.id.labelNotificationTitleName));
		// The message text is read from the dialog view with id txt_delete.
		assertEquals("Exams start on Monday", text(R.id.txt_delete));

		menu = AppHost.start(AboutAcademy.class);
		AppHost.click(menu, R.id.btnInbox);
		Activity inbox = AppHost.next(menu);
		assertEquals("Inbox", label(inbox));
		AppHost.clickRow(grid(inbox), 0);
		assertEquals("Algebra notes", text(R.id.labelNotificationTitleName));
	}

	@Test
	public void deletingFromTheDialogRemovesTheNotification() throws Exception {
		Activity list = AppHost.start(NotificationListActivity.class,
				tap(push("announcement", "Exams start on Monday", "Exam dates", "NA")));
		AppHost.clickRow(grid(list), 0);
		Dialog dialog = AppHost.dialog();
		AppHost.clickInDialog(R.id.delete_dialog);

		// Deleting both closes the dialog and leaves the list's adapter with no rows.
		assertFalse(dialog.isShowing());
		assertEquals(0, grid(list).getAdapter().getCount());
	}

	@Test
	public void anAttachmentIsSizedDownloadedAndOpened() throws Exception {
		// The expected size comes from stubs/server/uploads, the folder a TrainingServer built
		// with its default data directory serves files from. The dialog's "N bytes" line must
		// match it exactly.
		long size = new File("stubs/server/uploads/notes.txt").length();
		Activity inbox = AppHost.start(NotificationListActivity.class,
				tap(push("resource", "Read chapter two", "Algebra notes", "notes.txt")));
		// a download finishing before any notification is opened here leaves the list as it is
		context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		AppHost.idle();
		// The first broadcast carried no download id, and it opened no dialog.
		assertNull(AppHost.dialog());
		AppHost.clickRow(grid(inbox), 0);
		// Opening the row shows the file name and its byte size before anything is downloaded.
		assertEquals("notes.txt\n" + size + " bytes", text(R.id.txtFileName));

		AppHost.clickInDialog(R.id.layoutFileDownload);
		DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// This is the id the app saved under PREF_DOWNLOAD_ID when it queued the request; 0 is
		// read if nothing was saved.
		long id = AppHost.prefs().getLong("PREF_DOWNLOAD_ID", 0);
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		// the system downloads the file and reports it done
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			Files.copy(in, new File(shadowOf(request).getDestination().getPath()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		// The status is set before the completion broadcast so that the app's query for this id
		// sees a finished download.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		AppHost.idle();

		assertTrue(AppHost.prefs().getBoolean("PREF_DOWNLOAD_STATUS", false));
		assertEquals("notes.txt\n" + size + " bytes", text(R.id.txtFileName));
		AppHost.clickInDialog(R.id.layoutFileDownload);
		// After the download, tapping the file row again starts an ACTION_VIEW intent for the
		// saved copy under Notification_Folder.
		Intent view = AppHost.nextIntent(inbox);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertTrue(view.getData().getPath().endsWith("Notification_Folder/notes.txt"));
		// No toast has been shown at any point during the test.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
