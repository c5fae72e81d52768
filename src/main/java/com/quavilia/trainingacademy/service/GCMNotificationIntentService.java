/*
 * Handles incoming push messages on the IntentService worker thread. onHandleIntent reads the
 * message type and extras. It stores "resource" and "announcement" messages as notification
 * records through insertToDB, then calls sendNotification. sendNotification posts a status-bar
 * notification whose tap opens a screen chosen by keyValue. Send-error and deleted-message types
 * skip storage and pass keyValue -1. After whichever branch runs, the wakeful intent is released.
 */
package com.quavilia.trainingacademy.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.db.NotificationDBService;
import com.quavilia.trainingacademy.model.Course;
import com.quavilia.trainingacademy.model.TrainingAcademyNotification;
import com.quavilia.trainingacademy.receiver.GcmBroadcastReceiver;
import com.quavilia.trainingacademy.ui.AboutAcademy;
import com.quavilia.trainingacademy.ui.DownloadTopicActivity;
import com.quavilia.trainingacademy.ui.NotificationListActivity;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

public class GCMNotificationIntentService extends IntentService {

	private static final String TAG = GCMNotificationIntentService.class.getSimpleName();
	private static final String TAG_PREPARE_SEND_NOTIFICATION= "Preparing to send notification...: ";
	private static final String TAG_NOTIFICATION_SENT_SUCCESSFULLY = "Notification sent successfully.";
	private static final String TAG_SEND_ERROR_MSG = "Send error: ";
	private static final String TAG_DELETED_MSG_ON_SERVER = "Deleted messages on server: ";
	private static final String TAG_RECEIVED = "Received: ";
	/**
	 * A fixed id, so each new notification replaces the one still on screen instead of adding
	 * another.
	 */
	private static final int NOTIFICATION_ID = 1;
	private static final String TAG_KEY_VALUE = "KeyValue";
	/**
	 * Serves both as the extras key for the title and as the literal title passed in the
	 * send-error and deleted branches.
	 */
	private static final String TAG_KEY_TITLE = "Title";
	private NotificationManager mNotificationManager;

	private NotificationDBService notificationDBService;

	public GCMNotificationIntentService() {
		// IntentService uses this name for its worker thread.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Utility.setContext(this);
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		// Stays -1 unless a known message key below sets it. sendNotification sends any value
		// outside its three cases to AboutAcademy.
		int keyValue = -1;
		// An intent with no extras posts nothing, but still reaches the wake-lock release at the
		// end.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				// sendNotification displays only its title argument, so the literal "Title" is
				// what appears. The extras dump reaches only the debug log.
				sendNotification(TAG_KEY_TITLE, TAG_SEND_ERROR_MSG + extras.toString(), keyValue);
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification(TAG_KEY_TITLE, TAG_DELETED_MSG_ON_SERVER + extras.toString(), keyValue);
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				String msg = null;

				TrainingAcademyNotification traningAcademyNotification;
				String notificationTitleName = null;
				String notificationFileName = null;
				Course course = new Course();

				int courseId;
				traningAcademyNotification = new TrainingAcademyNotification();

				// The keys are tested in order, so a message carrying both "resource" and
				// "announcement" is handled as a resource only.
				if (intent.hasExtra("resource")) {

					// Concatenating with an empty string turns whatever object the extra holds
					// into text.
					msg = ""+extras.get("resource");
					notificationTitleName=String.valueOf(extras.get(TAG_KEY_TITLE));
					notificationFileName = String.valueOf(extras.get("File"));

					// CourseId must be a String extra holding a decimal integer. getString gives
					// null for a missing or non-String value, and parseInt then throws. That
					// exception leaves onHandleIntent before the record is stored or the wake lock
					// released.
					courseId=(Integer.parseInt(extras.getString("CourseId")));
					traningAcademyNotification.setNotificationMsg(msg);
					traningAcademyNotification.setNotificationFileName(notificationFileName);
					traningAcademyNotification.setNotificationTitle(notificationTitleName);
					// The same constant is later used as keyValue, so the list screen opens on the
					// type this record is stored under.
					traningAcademyNotification.setNewsFeedFlag(TrainingAcademyConstants.MESSAGE_VALUE);

					course.setCourseId(courseId);
					traningAcademyNotification.setCourse(course);

					// The record is written before the notification is posted, so the list screen
					// can already show it when tapped.
					insertToDB(traningAcademyNotification);

					keyValue = TrainingAcademyConstants.MESSAGE_VALUE;
					Log.e("resource", String.valueOf(keyValue));
				} else if (intent.hasExtra("announcement")) {
					msg = ""+extras.get("announcement");
					notificationTitleName = String.valueOf(extras.get(TAG_KEY_TITLE));
					notificationFileName = String.valueOf(extras.get("File"));
					courseId=(Integer.parseInt(extras.getString("CourseId")));
					traningAcademyNotification.setNotificationMsg(msg);
					traningAcademyNotification.setNotificationFileName(notificationFileName);
					traningAcademyNotification.setNotificationTitle(notificationTitleName);
					// Announcements are stored with the news-feed flag, which keeps them apart
					// from resource messages in the list screen.
					traningAcademyNotification.setNewsFeedFlag(TrainingAcademyConstants.NEWS_FEED_VALUE);
					course.setCourseId(courseId);
					traningAcademyNotification.setCourse(course);

					insertToDB(traningAcademyNotification);
					keyValue = TrainingAcademyConstants.NEWS_FEED_VALUE;
					Log.e("announcement", String.valueOf(keyValue));
				} else if (intent.hasExtra("newtopic")) {

					// New-topic messages read no course id and store nothing. They only produce a
					// notification that opens DownloadTopicActivity.
					msg = ""+extras.get("newtopic");
					notificationTitleName = String.valueOf(extras.get(TAG_KEY_TITLE));
					notificationFileName = String.valueOf(extras.get("File"));
					keyValue = TrainingAcademyConstants.NEW_TOPIC_VALUE;

					Log.e("newtopic", String.valueOf(keyValue));
				}

				// Log.e rejects a null message, and the title and file are still null here when no
				// known key matched, so both are logged as text.
				Log.e(TAG_KEY_TITLE,String.valueOf(notificationTitleName));
				Log.e("File",String.valueOf(notificationFileName));
				// When no known key matched, title and msg are still null and keyValue is still
				// -1.
				sendNotification(notificationTitleName, msg, keyValue);
				Log.e(TAG, TAG_RECEIVED + extras.toString());
			}
		}
		// Releases the wake lock held for this intent by the receiver that started the service.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * msg is only logged. The visible text is notificationTitle, shown both collapsed and as big
	 * text, under a fixed app title.
	 */
	private void sendNotification(String notificationTitle, String msg, int keyValue) {
		Log.e(TAG_KEY_VALUE, String.valueOf(keyValue));
		Log.d(TAG, TAG_PREPARE_SEND_NOTIFICATION + msg);
		mNotificationManager = (NotificationManager)
				this.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent;
		switch (keyValue){
			case TrainingAcademyConstants.MESSAGE_VALUE:
				intent = new Intent(this, NotificationListActivity.class);
				// notiTypeExtra tells NotificationListActivity which kind of record to show:
				// messages here, news feed in the next case.
				intent.putExtra("notiTypeExtra", TrainingAcademyConstants.MESSAGE_VALUE);
				break;
			case TrainingAcademyConstants.NEWS_FEED_VALUE:
				intent = new Intent(this, NotificationListActivity.class);
				intent.putExtra("notiTypeExtra", TrainingAcademyConstants.NEWS_FEED_VALUE);
				break;
			case TrainingAcademyConstants.NEW_TOPIC_VALUE:
				intent = new Intent(this, DownloadTopicActivity.class);
				break;
			default:
				intent = new Intent(this, AboutAcademy.class);
				break;

		}
		// NEW_TASK is needed to start an activity from a service context. CLEAR_TASK discards the
		// existing task so the target becomes its only activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity and
		// replaces its extras. For example, a later news-feed tap overrides an earlier
		// message-type extra. ONE_SHOT lets it fire only once.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);

		// setAutoCancel removes the notification when the user taps it.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
						.setSmallIcon(R.mipmap.icon_image)
						.setContentTitle(this.getResources().getString(R.string.notification_title_name))
						.setAutoCancel(true)
						.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(notificationTitle))
						.setContentText(notificationTitle);

		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		Log.d(TAG, TAG_NOTIFICATION_SENT_SUCCESSFULLY);
	}

	/**
	 * A new NotificationDBService is created on every call and overwrites the field.
	 */
	private void insertToDB(TrainingAcademyNotification traningAcademyNotification){
		notificationDBService = new NotificationDBService();
		notificationDBService.add(this,traningAcademyNotification);
	}
}
