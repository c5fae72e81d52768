/*
 * Lists the notifications of one message type for the stored course in a grid, in the reverse of
 * the order the database returns, and opens a dialog for one notification with its title, time,
 * message and attached file. The dialog shows the attachment's size, taken from the stored file
 * when it exists, otherwise from a server HEAD request when a connection exists. From the dialog
 * the user can delete the notification, open the stored file in a viewer chosen by extension, or
 * start a download. Download progress is tracked in shared preference keys: clearAllData resets
 * them and downloadData sets the started flag. A download-complete broadcast rebuilds the open
 * dialog so it reflects the newly stored file.
 */
package com.quavilia.trainingacademy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.playknowlib.service.RegistrationService;
import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.cloud.NetworkUtil;
import com.quavilia.trainingacademy.db.NotificationDBService;
import com.quavilia.trainingacademy.model.TrainingAcademyNotification;
import com.quavilia.trainingacademy.receiver.DownloadReceiver;
import com.quavilia.trainingacademy.service.DownloadService;
import com.quavilia.trainingacademy.service.FileReaderHelper;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("NewApi")
public class NotificationListActivity extends Activity {
	/**
	 * Intent extra key that picks which message type is listed; when the extra is absent, initData
	 * falls back to MESSAGE_VALUE.
	 */
	public static final String NOTIFICATION_TYPE_EXTRA = "notiTypeExtra";
	/**
	 * Shown as the size when the file is not stored locally and there is no connection.
	 */
	private static final String UNKNOWN_FILE_SIZE = "UnKnown";
	/**
	 * Milliseconds the size request may wait, for connecting and again for the reply, so the
	 * dialog opens without hanging on a stalled network.
	 */
	private static final int FILE_SIZE_TIMEOUT = 2000;
	/**
	 * Logged after each size lookup to record whether the size came from the stored file or from
	 * the server request.
	 */
	private static final String FILE_FROM_LOCAL = "File Size form Local";
	private static final String FILE_FROM_SERVER = "File Size form Server";
	/**
	 * Together with TOAST_ENDING, wraps errorMessage in the toast that openFile shows when no
	 * viewer can be started.
	 */
	private static final String TOAST_BEGINING = "Please Install ";
	private static final String BYTES = " bytes";
	/**
	 * Keeps at most two decimals and drops trailing zeros, so 1536 bytes becomes 1536 / 1024 = 1.5
	 * and prints as 1.5 KB.
	 */
	private static final String DECIMAL_FORMAT = "##.##";
	private static final String KILO_BYTES = " KB";
	private static final String MEGA_BYTES = " MB";
	private static final String GIGA_BYTES = " GB";
	private static final String TOAST_ENDING = " Application!!!";
	private static final String TAG_DOWNLOAD_STATUS = "Download Status";
	/**
	 * openFile tests these as substrings of the whole path, in a fixed order, and the first
	 * matching group wins; .docx, .pptx and .xlsx sit in the same branch as the shorter extension
	 * they contain, so each gets that branch's type.
	 */
	private static final String EXTENSION_TYPE_PDF = ".pdf";
	private static final String EXTENSION_TYPE_TEXT = ".txt";
	private static final String EXTENSION_TYPE_XLS = ".xls";
	private static final String EXTENSION_TYPE_XLSX = ".xlsx";
	private static final String EXTENSION_TYPE_PPT = ".ppt";
	private static final String EXTENSION_TYPE_PPTX = ".pptx";
	private static final String EXTENSION_TYPE_DOCX = ".docx";
	private static final String EXTENSION_TYPE_DOC = ".doc";
	private static final String EXTENSION_TYPE_AVI = ".avi";
	private static final String EXTENSION_TYPE_MP4 = ".mp4";
	private static final String EXTENSION_TYPE_3GP = ".3gp";
	private static final String EXTENSION_TYPE_WAV = ".wav";
	private static final String EXTENSION_TYPE_MP3 = ".mp3";
	private static final String EXTENSION_TYPE_PNG = ".png";
	private static final String EXTENSION_TYPE_JPG = ".jpg";
	private static final String EXTENSION_TYPE_JPEG = ".jpeg";
	/**
	 * Viewer kinds named in the install toast; openFile sets one of them for each matched
	 * extension group.
	 */
	private static final String ERROR_MESSAGE_TYPE_IMAGE = "IMAGE GALLERY";
	private static final String ERROR_MESSAGE_TYPE_PDF = "PDF READER";
	private static final String ERROR_MESSAGE_TYPE_TEXT = "TEXT FILE READER";
	private static final String ERROR_MESSAGE_TYPE_EXCEl = "EXCEL";
	private static final String ERROR_MESSAGE_TYPE_VIDEO = "VIDEO";
	private static final String ERROR_MESSAGE_TYPE_AUDIO = "AUDIO";
	private static final String ERROR_MESSAGE_TYPE_WORD = "WORD";
	private static final String ERROR_MESSAGE_TYPE_POWER_POINT = "POWERPOINT";
	/**
	 * MIME types set on the view intent so the system can pick an app; every image extension gets
	 * image/jpeg and every video extension gets video/mp4.
	 */
	private static final String DATA_AND_TYPE_PDF = "application/pdf";
	private static final String DATA_AND_TYPE_TEXT = "text/plain";
	private static final String DATA_AND_TYPE_IMAGE = "image/jpeg";
	private static final String DATA_AND_TYPE_EXCEL = "application/vnd.ms-excel";
	private static final String DATA_AND_TYPE_VIDEO = "video/mp4";
	private static final String DATA_AND_TYPE_AUDIO = "audio/*";
	private static final String DATA_AND_TYPE_WORD = "application/msword";
	private static final String DATA_AND_TYPE_POWER_POINT = "application/vnd.ms-powerpoint";
	/**
	 * Action the download manager broadcasts when a download finishes; initData registers the
	 * receiver for it.
	 */
	private static final String INTENET_FILETER_DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
	private NetworkUtil mNetworkUtil;
	protected Utility utility;
	protected GridView gridView;
	private NotificationGridViewAdapter customGridAdapter;
	private ArrayList<TrainingAcademyNotification> notificationListForGridView = new ArrayList<TrainingAcademyNotification>();
	protected TextView labelNotification;
	private Bundle bundle;
	private int messageType;
	private Typeface typeFaceBold;
	private Typeface typefaceRegular;
	/**
	 * The notification the dialog currently shows; showDescription sets it, and the dialog
	 * listeners and the download receiver read it after that method returns.
	 */
	private TrainingAcademyNotification notification;
	private TextView txtFileName, txtNotificationTitleName;
	private TextView txtTime;
	private TextView txtMessage;
	private Button btnDelete;
	private Button btnCancel;
	/**
	 * The most recent dialog; it stays null until showDescription first runs, and the receiver
	 * checks for that.
	 */
	private Dialog dialogClose;
	/**
	 * Formatted size text for the current attachment, written by the size helpers and read by
	 * setDialogData.
	 */
	private String fileSize;
	private FileReaderHelper mFileReaderHelper;
	private ImageView imgDownload;
	private DownloadService mDownloadService;
	private SharedPreferences sPrefs;
	private SharedPreferences.Editor sEdit;
	private LinearLayout layoutFileDownload;
	private String errorMessage;
	/**
	 * Unit thresholds for convertBytesToString, each 1024 times the one before; terabyte serves
	 * only as the upper bound of the gigabyte range.
	 */
	private float kilobyte = 1024;
	private float megabyte = kilobyte * 1024;
	private float gigabyte = megabyte * 1024;
	private float terabyte = gigabyte * 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_list);
		// initData must run before initViews, because listAllNotification reads messageType and
		// sPrefs; setTypeface and setData both need labelNotification, which initViews finds.
		initData();
		initViews();
		setTypeface();
		setData();

	}

	private void setData() {
		// Only these two types set a title; any other value leaves the text that the layout
		// defines.
		if (messageType == TrainingAcademyConstants.MESSAGE_VALUE) {
			labelNotification.setText(getResources().getString(R.string.ncert_notes));
		} else if (messageType == TrainingAcademyConstants.NEWS_FEED_VALUE) {
			labelNotification.setText(getResources().getString(R.string.news_feed));
		}
	}

	private void setTypeface() {
		typeFaceBold = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold.ttf");
		typefaceRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		labelNotification.setTypeface(typeFaceBold);
	}

	private void initViews() {
		labelNotification = (TextView) findViewById(R.id.labelNotification);
		// Exceptions from the grid lookup or the load are caught and ignored, so onCreate still
		// goes on to setTypeface and setData.
		try {
			gridView = (GridView) findViewById(R.id.gridView1);
			listAllNotification();
		} catch (Exception e) {

		}

	}

	private void initData() {
		// The application object is expected to be a Utility instance; the cast throws otherwise.
		utility = (Utility) getApplication();
		mNetworkUtil = new NetworkUtil(this);
		mFileReaderHelper = new FileReaderHelper();
		Utility.setContext(this);
		sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		sEdit = sPrefs.edit();
		// getExtras returns null when the starting intent carries no extras, so the getInt call in
		// this method needs the caller to pass at least one extra.
		bundle = getIntent().getExtras();
		PlayKnowMusic.getInstance().init(this);
		messageType = bundle.getInt(NOTIFICATION_TYPE_EXTRA, TrainingAcademyConstants.MESSAGE_VALUE);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(broadcastReceiver, new IntentFilter(INTENET_FILETER_DOWNLOAD_COMPLETE));
	}

	private void listAllNotification() {
		try {
			// The course id is read from preferences under courseId, defaulting to
			// DEFAULT_COURSE_ID; the delete button calls this again to refresh the grid.
			notificationListForGridView = getNotificationList(messageType,
					sPrefs.getLong("courseId", TrainingAcademyConstants.DEFAULT_COURSE_ID));
			setNotificationGridAdapter();
		} catch (Exception e) {

		}

	}

	protected void setNotificationGridAdapter() {

		// Reverses the list in place; because listAllNotification reloads the list before each
		// call, the reversal is never applied twice to the same data.
		Collections.reverse(notificationListForGridView);
		customGridAdapter = new NotificationGridViewAdapter(this, this, R.layout.notification_row,
				notificationListForGridView);
		gridView.setAdapter(customGridAdapter);
	}

	/**
	 * Click handler for the back control, matching onKeyDown: it opens AboutAcademy and finishes
	 * this activity instead of returning to whatever came before it.
	 */
	public void onBackPressButton(View view) {
		startActivity(new Intent(this, AboutAcademy.class));
		finish();
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	/**
	 * Creates a fresh database service for each call and returns its result for the given flag and
	 * course; the empty list made first is replaced by that result.
	 */
	protected ArrayList<TrainingAcademyNotification> getNotificationList(int messageType, long courseId) {
		ArrayList<TrainingAcademyNotification> notificationList = new ArrayList<TrainingAcademyNotification>();
		NotificationDBService notificationService = new NotificationDBService();
		notificationList = notificationService.getNotificationByFlagAndCourseId(getApplicationContext(), messageType,
				courseId);
		return notificationList;
	}

	protected void showDescription(TrainingAcademyNotification notification) {
		// Stored in a field so the click listeners and the download receiver can act on this
		// notification after the dialog is shown.
		this.notification = notification;
		dialogClose = new Dialog(this);
		dialogClose.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogClose.setContentView(R.layout.notification_dialog);
		dialogClose.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		dialogClose.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The views must be found first, because the typeface, listener and data steps all use the
		// fields that initDialogViews fills.
		initDialogViews();
		setDialogTypeface();
		setDialogClickListener();
		setDialogData();
		dialogClose.getWindow().setGravity(Gravity.CENTER);
		dialogClose.show();

	}

	private void setDialogData() {
		txtNotificationTitleName.setText(notification.getNotificationTitle());
		txtTime.setText(notification.getNotificationTime());
		txtMessage.setText(notification.getNotificationMsg());
		// Size source by priority: the stored file when it exists, else the server when connected
		// and there is an attachment, else UNKNOWN_FILE_SIZE.
		if (mFileReaderHelper.isFileExist(notification.getNotificationFileName())) {
			getFileSizeFromLocalMemory();
		} else if (Utility.getConnectivityStatus(this) != Utility.TYPE_NOT_CONNECTED) {
			// NA marks a notification with no attachment, so no server request is made for it.
			if (!(notification.getNotificationFileName().equals("NA"))) {
				getFileSizeFromUrl();
			}

		} else {
			fileSize = UNKNOWN_FILE_SIZE;
		}
		try {
			// For NA, the file row and name are hidden. Otherwise the row shows the name and size
			// on two lines, and the download icon is shown only while the file is not stored
			// locally.
			if (notification.getNotificationFileName().equals("NA")) {
				layoutFileDownload.setVisibility(View.GONE);
				imgDownload.setVisibility(View.VISIBLE);
				txtFileName.setVisibility(View.GONE);
			} else {
				Log.e("File", notification.getNotificationFileName());
				layoutFileDownload.setVisibility(View.VISIBLE);
				txtFileName.setVisibility(View.VISIBLE);
				txtFileName.setText(notification.getNotificationFileName() + "\n" + fileSize);
				if (mFileReaderHelper.isFileExist(notification.getNotificationFileName())) {
					imgDownload.setVisibility(View.GONE);
				} else {
					imgDownload.setVisibility(View.VISIBLE);
				}
			}
		} catch (NullPointerException e) {
			Log.e("File", "NA");
		}

	}

	private void getFileSizeFromLocalMemory() {
		// File collapses the doubled separator, so this resolves to the same path under
		// Notification_Folder that openFile uses.
		File file = new File(TrainingAcademyConstants.ROOT_FOLDER + File.separator + "Notification_Folder"
				+ File.separator + File.separator + notification.getNotificationFileName());
		// For example, a 1,048,576-byte file gives exactly one megabyte and shows as 1 MB.
		fileSize = convertBytesToString(file.length());
		Log.e("File Size", fileSize);
		Log.e("File Size", FILE_FROM_LOCAL);
	}

	/**
	 * The size is requested on the calling thread, which is the UI thread when the dialog opens,
	 * so the dialog waits for the HEAD request, at most FILE_SIZE_TIMEOUT for connecting and as
	 * long again for the reply.
	 */
	private void getFileSizeFromUrl() {
		try {
			// Allows the size request to run on the main thread
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// The file name is appended to a fixed upload path, and the result is passed through
			// RegistrationService.toServerUrl before the request is made.
			URL url = new URL(RegistrationService.toServerUrl("https://files.example/content/uploads/" + notification.getNotificationFileName()));
			// getFileSize returns -1 on failure, and convertBytesToString sends that to its last
			// branch, which prints -1 bytes.
			fileSize = convertBytesToString(getFileSize(url));
			Log.e("File Size", fileSize);
			Log.e("File Size", FILE_FROM_SERVER);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the largest unit whose threshold the value reaches and divides by it. For example,
	 * 5,242,880 gives 5 MB, and 1,500 gives 1500 / 1024 = 1.4648, which rounds half-even to 1.46
	 * KB. Negative values, and values of a terabyte or more, fall to the last branch and print as
	 * plain bytes.
	 */
	private String convertBytesToString(float bytes) {
		String fileSize;
		if (bytes >= 0 && bytes < kilobyte) {
			fileSize = new DecimalFormat(DECIMAL_FORMAT).format(bytes) + BYTES;

		} else if (bytes >= kilobyte && bytes < megabyte) {
			fileSize = new DecimalFormat(DECIMAL_FORMAT).format(bytes / kilobyte) + KILO_BYTES;
		} else if (bytes >= megabyte && bytes < gigabyte) {
			fileSize = new DecimalFormat(DECIMAL_FORMAT).format(bytes / megabyte) + MEGA_BYTES;
		} else if (bytes >= gigabyte && bytes < terabyte) {
			fileSize = new DecimalFormat(DECIMAL_FORMAT).format(bytes / gigabyte) + GIGA_BYTES;
		} else {
			fileSize = new DecimalFormat(DECIMAL_FORMAT).format(bytes) + BYTES;
		}

		return fileSize;
	}

	/**
	 * HEAD fetches headers only. getInputStream sends the request and throws on a connection
	 * failure or an HTTP error status, which returns -1. getContentLength also returns -1 when the
	 * length header is missing or the size exceeds Integer.MAX_VALUE.
	 */
	private int getFileSize(URL url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(FILE_SIZE_TIMEOUT);
			conn.setReadTimeout(FILE_SIZE_TIMEOUT);
			conn.setRequestMethod("HEAD");
			conn.getInputStream();
			return conn.getContentLength();
		} catch (IOException e) {
			return -1;
		} finally {
			// Runs on both success and failure, after the return value has been computed, so the
			// connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void setDialogClickListener() {
		// Deletes by id, reloads the list so the grid drops the row, then closes the dialog.
		btnDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PlayKnowMusic.getInstance().playButtonSound();
				NotificationDBService notificationService = new NotificationDBService();
				notificationService.delete(NotificationListActivity.this, notification.getNotificationID());
				listAllNotification();
				dialogClose.dismiss();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PlayKnowMusic.getInstance().playButtonSound();
				dialogClose.dismiss();
			}
		});

		// The same row opens the file when it is stored locally and otherwise starts a download.
		layoutFileDownload.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				PlayKnowMusic.getInstance().playButtonSound();
				if (mFileReaderHelper.isFileExist(notification.getNotificationFileName()) == true) {
					try {
						openFile(NotificationListActivity.this,
								new File(TrainingAcademyConstants.ROOT_FOLDER + File.separator
										+ "Notification_Folder" + File.separator,
										notification.getNotificationFileName()));
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {

					// Resetting the preference keys first means downloadData sees no download in
					// progress, so it starts a new one whenever the device is online.
					clearAllData();
					downloadData(notification.getNotificationFileName());
				}

			}
		});
	}

	private void setDialogTypeface() {
		txtFileName.setTypeface(typeFaceBold);
		txtNotificationTitleName.setTypeface(typeFaceBold);
		txtTime.setTypeface(typeFaceBold);
		btnDelete.setTypeface(typeFaceBold);
		btnCancel.setTypeface(typeFaceBold);
		txtMessage.setTypeface(typefaceRegular);
	}

	/**
	 * Views are looked up on the dialog, since they live in its layout, and this is repeated for
	 * each new dialog so the fields refer to the dialog being shown.
	 */
	private void initDialogViews() {
		txtFileName = (TextView) dialogClose.findViewById(R.id.txtFileName);
		txtNotificationTitleName = (TextView) dialogClose.findViewById(R.id.labelNotificationTitleName);
		txtTime = (TextView) dialogClose.findViewById(R.id.txt_time);
		txtMessage = (TextView) dialogClose.findViewById(R.id.txt_delete);
		btnDelete = (Button) dialogClose.findViewById(R.id.delete_dialog);
		btnCancel = (Button) dialogClose.findViewById(R.id.cancel_dialog);
		layoutFileDownload = (LinearLayout) dialogClose.findViewById(R.id.layoutFileDownload);
		imgDownload = (ImageView) dialogClose.findViewById(R.id.imgDownload);
	}

	/**
	 * A zero id and false flags mean no download is in progress; commit stores the values before
	 * downloadData reads them back.
	 */
	protected void clearAllData() {
		sEdit.putLong("PREF_DOWNLOAD_ID", 0);
		sEdit.putBoolean("PREF_DOWNLOAD_STATUS", false);
		sEdit.putBoolean("PREF_DOWNLOAD_STARTED", false);
		sEdit.commit();
	}

	/**
	 * Starts a DownloadService only when online and no download is flagged as started, then sets
	 * that flag. If the flag is already set, it only logs the status flag. When offline, it shows
	 * a warning toast and changes no state.
	 */
	private void downloadData(String fileName) {

		if (mNetworkUtil.isConnectingToInternet()) {

			boolean isDownloadStarted = sPrefs.getBoolean("PREF_DOWNLOAD_STARTED", false);

			if (!isDownloadStarted) {

				mDownloadService = new DownloadService(this, fileName);
				mDownloadService.init();
				sEdit.putBoolean("PREF_DOWNLOAD_STARTED", true);
				sEdit.commit();
			} else {

				Log.e(TAG_DOWNLOAD_STATUS,
						String.valueOf(sPrefs.getBoolean("PREF_DOWNLOAD_STATUS", false)));
			}
		} else {

			Toast.makeText(this, getResources().getString(R.string.toast_internet_warning), Toast.LENGTH_LONG).show();

		}
	}

	public void openFile(Context context, File url) throws IOException {
		// Create URI
		File file = url;

		Uri uri = Uri.fromFile(file);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Check what kind of file you are trying to open, by comparing the
			// url with extensions, and set the matching mime type
			// so Android knows what application to use to open the file
			if (url.toString().contains(EXTENSION_TYPE_PDF)) {

				// PDF file

				errorMessage = ERROR_MESSAGE_TYPE_PDF;
				intent.setDataAndType(uri, DATA_AND_TYPE_PDF);

			} else if (url.toString().contains(EXTENSION_TYPE_JPG) || url.toString().contains(EXTENSION_TYPE_JPEG)
					|| url.toString().contains(EXTENSION_TYPE_PNG)) {

				// Image file

				errorMessage = ERROR_MESSAGE_TYPE_IMAGE;
				intent.setDataAndType(uri, DATA_AND_TYPE_IMAGE);

			} else if (url.toString().contains(EXTENSION_TYPE_TEXT)) {

				// Text file

				errorMessage = ERROR_MESSAGE_TYPE_TEXT;
				intent.setDataAndType(uri, DATA_AND_TYPE_TEXT);

			} else if (url.toString().contains(EXTENSION_TYPE_WAV) || url.toString().contains(EXTENSION_TYPE_MP3)) {

				// WAV/MP3 audio file

				errorMessage = ERROR_MESSAGE_TYPE_AUDIO;
				intent.setDataAndType(uri, DATA_AND_TYPE_AUDIO);

			} else if (url.toString().contains(EXTENSION_TYPE_3GP) || url.toString().contains(EXTENSION_TYPE_MP4)
					|| url.toString().contains(EXTENSION_TYPE_AVI)) {

				// Video file

				errorMessage = ERROR_MESSAGE_TYPE_VIDEO;
				intent.setDataAndType(uri, DATA_AND_TYPE_VIDEO);

			} else if (url.toString().contains(EXTENSION_TYPE_DOCX) || url.toString().contains(EXTENSION_TYPE_DOC)) {

				// Word document

				errorMessage = ERROR_MESSAGE_TYPE_WORD;
				intent.setDataAndType(uri, DATA_AND_TYPE_WORD);

			} else if (url.toString().contains(EXTENSION_TYPE_PPT) || url.toString().contains(EXTENSION_TYPE_PPTX)) {

				// Powerpoint file

				errorMessage = ERROR_MESSAGE_TYPE_POWER_POINT;
				intent.setDataAndType(uri, DATA_AND_TYPE_POWER_POINT);

			} else if (url.toString().contains(EXTENSION_TYPE_XLS) || url.toString().contains(EXTENSION_TYPE_XLSX)) {

				// Excel file

				errorMessage = ERROR_MESSAGE_TYPE_EXCEl;
				intent.setDataAndType(uri, DATA_AND_TYPE_EXCEL);
			}
			// FLAG_ACTIVITY_NEW_TASK lets the start succeed from whatever Context is passed in,
			// not only from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure to start, such as no app handling the type, lands here; for a PDF with
			// no handler the toast reads Please Install PDF READER Application!!!
			Toast.makeText(this, TOAST_BEGINING + errorMessage + TOAST_ENDING, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isEventProcessed;
		// The back key repeats onBackPressButton's navigation and reports the event as handled;
		// all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, AboutAcademy.class));
			finish();
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			isEventProcessed = true;
		} else {
			isEventProcessed = super.onKeyDown(keyCode, event);
		}
		return isEventProcessed;
	}

	/**
	 * Held in a field so that onDestroy unregisters the same instance that registerReceiver was
	 * given.
	 */
	DownloadReceiver broadcastReceiver = new DownloadReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Dismiss the old dialog before showDescription creates a new one, so two copies never
			// stack. Before any dialog was opened here there is no notification to show.
			if (dialogClose != null) {
				dialogClose.dismiss();
				// Rebuilding runs setDialogData again, which now finds the file stored locally,
				// shows its local size and hides the download icon.
				showDescription(notification);
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData, so the receiver is released together with this
		// activity.
		unregisterReceiver(broadcastReceiver);
	}

}
