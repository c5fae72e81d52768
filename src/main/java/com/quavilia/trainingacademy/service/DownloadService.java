/*
 * Starts a DownloadManager download of one named file into Notification_Folder under the app's
 * root folder. It saves the returned id under PREF_DOWNLOAD_ID, which DownloadReceiver later reads
 * to check the result. Construct it with a context and a file name, then call init, which sets up
 * the manager, preferences and helper before creating the folder and enqueuing.
 */
package com.quavilia.trainingacademy.service;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quavilia.playknowlib.service.RegistrationService;
import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;

import java.io.File;

public class DownloadService {

	private Context mContext;
	private DownloadManager mDownloadManager;
	private DownloadManager.Request mRequest;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private Uri mUri;
	private long downloadId;
	private String mFileName;
	private static final String TAG = DownloadService.class.getSimpleName();
	private static final String TAG_PREPARE_DATA = "Preparing the Data";
	private static final String URI_FILE_NAME = "file://";
	private FileReaderHelper mFileReaderHelper;

	public DownloadService(Context context, String fileName) {
		mContext = context;
		mFileName = fileName;
	}

	/**
	 * Must be called before anything else, because startDownload relies on the manager and editor
	 * assigned here.
	 */
	public void init(){

		mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mEditor = mSharedPreferences.edit();
		mFileReaderHelper = new FileReaderHelper();

		// The folder is created before enqueuing because the destination URI points inside it.
		createNotificationFolder();

		startDownload();
	}

	private void createNotificationFolder() {

		Log.e(TAG, "Create Notification Folder...");

		mFileReaderHelper.createNotificationFolder();

	}

	private void startDownload() {

		Log.e(TAG, "Download Started...");

		mUri = Uri.parse(RegistrationService.toServerUrl("https://content-host.example/content/uploads/" + mFileName));

		mRequest = new DownloadManager.Request(mUri);
		mRequest.setDescription(TAG_PREPARE_DATA);
		mRequest.setTitle(mContext.getResources().getString(
				R.string.app_name));
		mRequest.allowScanningByMediaScanner();
		mRequest.setVisibleInDownloadsUi(true);
		mRequest.setDestinationUri(Uri.parse(URI_FILE_NAME
				+ TrainingAcademyConstants.ROOT_FOLDER + File.separator + "Notification_Folder" + File.separator + mFileName));
		downloadId = mDownloadManager.enqueue(mRequest);
		Log.e(TAG, "Download Id : " + String.valueOf(downloadId));
		// commit writes synchronously. Each new download overwrites this single id, so the
		// receiver checks only the most recent one.
		mEditor.putLong("PREF_DOWNLOAD_ID",
				downloadId);
		mEditor.commit();

	}
}
