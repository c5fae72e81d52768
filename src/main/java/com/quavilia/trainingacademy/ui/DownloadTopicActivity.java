/*
 * Lets the user download topics from the server, either all of them or a chosen subset. On create
 * it shows an option dialog, and each choice sets buttonType and calls connect. connect checks the
 * network and starts GetAllNewTopicAsyncTask or GetNewTopicsListAsyncTask. The public methods
 * setTopicGridAdapter and notifySelectedTopicToActivity store the server topic list and the user's
 * picks. Submit filters the picks into newTopicList and starts GetSelectedTopicsAsyncTask. Both
 * back paths lead to TestHomeActivity.
 */
package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.cloud.GetAllNewTopicAsyncTask;
import com.quavilia.trainingacademy.cloud.GetNewTopicsListAsyncTask;
import com.quavilia.trainingacademy.cloud.GetSelectedTopicsAsyncTask;
import com.quavilia.trainingacademy.cloud.NetworkUtil;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;

import java.util.ArrayList;

public class DownloadTopicActivity extends Activity implements
		OnClickListener {

	private GridView gridView;
	private NetworkUtil mNetworkUtil;
	private Typeface typeFaceBold;
	private Button btnSubmit, btnDownloadSelectedTopic, btnDownloadAll;
	private TextView labelDownloadTopics;
	private LinearLayout linearLayoutSubmit;
	/**
	 * Chooses which task connect starts; the dialog buttons or submit set it just before calling
	 * connect.
	 */
	private int buttonType;
	/**
	 * The filtered result of generateFinalTopicList, which is passed to
	 * GetSelectedTopicsAsyncTask.
	 */
	private ArrayList<Topic> newTopicList;
	/**
	 * The topics last passed to setTopicGridAdapter, which the user's picks are matched against.
	 */
	private ArrayList<Topic> serverTopicList;
	/**
	 * Starting empty means a submit before any pick skips the filter loops and shows the
	 * select-one toast.
	 */
	private ArrayList<Topic> selectedTopicList = new ArrayList<Topic>();
	private static final String TAG_GENERATED_TOPIC_LIST_WITH_LEVEL = "Generated Topic List & Level";
	private Dialog dialogShowOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attr);

		setContentView(R.layout.download_topic);
		initViews();
		initData();
		setTypeface();
		setClickListener();
		// Creates mNetworkUtil before showOption displays the dialog whose buttons call connect.
		initModelAndServices();
		showOption();
	}

	private void initData() {
		typeFaceBold = Typeface.createFromAsset(getAssets(),
				"OpenSans-Semibold.ttf");
		PlayKnowMusic.getInstance().init(this);

	}

	private void initModelAndServices() {
		mNetworkUtil = new NetworkUtil(this);
	}

	private void setClickListener() {
		btnSubmit.setOnClickListener(this);

	}

	private void setTypeface() {
		btnSubmit.setTypeface(typeFaceBold);
		labelDownloadTopics.setTypeface(typeFaceBold);
	}

	private void initViews() {
		labelDownloadTopics = (TextView) findViewById(R.id.labelDownloadTopics);
		gridView = (GridView) findViewById(R.id.gridView1);
		linearLayoutSubmit = (LinearLayout) findViewById(R.id.layoutSubmit);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

	}

	@Override
	public void onClick(View v) {
		PlayKnowMusic.getInstance().playButtonSound();
		switch (v.getId()) {

		case R.id.btnSubmit:
			// The size check counts the user's picks; the filtered list the task downloads is
			// already stored in newTopicList.
			generateFinalTopicList(selectedTopicList, serverTopicList);
			if (selectedTopicList.size() != 0) {
				buttonType = TrainingAcademyConstants.DOWNLOAD_SUBMIT_TYPE; // Download selected Topics
				connect();
			} else
				Toast.makeText(
						this,
						getResources().getString(
								R.string.toast_please_select_one_topic),
						Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}

	}

	/**
	 * Starts the download task matching the current button type when a
	 * network connection is available.
	 */
	private void connect() {
		boolean isNetworkAvailable = mNetworkUtil.isConnectingToInternet();
		if (isNetworkAvailable) {
			if (buttonType == TrainingAcademyConstants.DOWNLOAD_ALL_TYPE) { // Download all Topics
				new GetAllNewTopicAsyncTask(this, this).execute();
			} else if (buttonType == TrainingAcademyConstants.DOWNLOAD_SELECTED_TYPE) { // Load the topic list to select from
				// The submit row is shown only on the select-topics path; the download-all path
				// never needs it.
				linearLayoutSubmit.setVisibility(View.VISIBLE);
				new GetNewTopicsListAsyncTask(this, this).execute();
			} else if (buttonType == TrainingAcademyConstants.DOWNLOAD_SUBMIT_TYPE) {
				new GetSelectedTopicsAsyncTask(this, this, newTopicList)
						.execute();
			}

		} else {
			// Without a network the submit row is hidden, so no selection can be submitted.
			linearLayoutSubmit.setVisibility(View.GONE);
			Toast.makeText(this,
					getResources().getString(R.string.toast_network_not_available),
					Toast.LENGTH_LONG).show();
		}
	}

	public void setTopicGridAdapter(ArrayList<Topic> lessonListForGridView) {

		// Kept so that generateFinalTopicList can compare the user's picks with the topics the
		// server offered.
		serverTopicList = lessonListForGridView;
		CloudTopicGridViewAdapter customGridAdapter = new CloudTopicGridViewAdapter(
				this, this, R.layout.cloud_topic_row, lessonListForGridView);
		gridView.setAdapter(customGridAdapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				PlayKnowMusic.getInstance().playButtonSound();
				// A tap anywhere in a grid cell toggles that cell's checkbox as if the checkbox
				// itself were tapped.
				CheckBox cb = (CheckBox) v.findViewById(R.id.checkBoxSelectedTopic);
				cb.performClick();
			}
		});

	}

	public void notifySelectedTopicToActivity(ArrayList<Topic> topicList) {
		selectedTopicList = topicList;
	}

	/**
	 * Matches topics by id, so it runs in picks times server topics steps. A pick with id 3 at
	 * level id 2 keeps server topic 3 at level id 1, but drops it if its level id is 3. The
	 * contains check stops a repeated pick from adding the same server topic twice.
	 */
	protected void generateFinalTopicList(
			ArrayList<Topic> userSelectedTopicList,
			ArrayList<Topic> serverTopicList) {

		ArrayList<Topic> generatedTopicList = new ArrayList<Topic>();

		// Keep only the server topics the user selected whose level does not
		// exceed the selected level
		for (Topic userSelectedTopic : userSelectedTopicList) {
			for (Topic serverTopic : serverTopicList) {
				if (userSelectedTopic.getId() == serverTopic.getId()) {

					if (userSelectedTopic.getCurrentLevel().getId() >= serverTopic
							.getCurrentLevel().getId())
						if (!generatedTopicList.contains(serverTopic))
							generatedTopicList.add(serverTopic);
				}
			}
		}
		newTopicList = generatedTopicList;

		// Logs each kept topic with its name and level id, at error level, under the fixed tag.
		for (int i = 0; i < generatedTopicList.size(); i++)
			Log.e(TAG_GENERATED_TOPIC_LIST_WITH_LEVEL, generatedTopicList
					.get(i)
					+ " "
					+ generatedTopicList.get(i).getName()
					+ " & "
					+ generatedTopicList.get(i).getCurrentLevel().getId());

	}

	public void onBackPressButton(View view) {
		gotoBack();
	}

	@Override
	public void onBackPressed() {
		gotoBack();
	}

	private void gotoBack() {
		// Finishing after the start keeps this screen off the back stack beneath TestHomeActivity.
		startActivity(new Intent(this, TestHomeActivity.class));
		finish();

		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

	}
	
	private void showOption() {

		// The option dialog is built only from onCreate; if it is cancelled without a choice, no
		// task starts and the grid stays empty.
		dialogShowOption = new Dialog(this);
		dialogShowOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogShowOption.setContentView(R.layout.show_option);
		dialogShowOption.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		dialogShowOption.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		initDialogViews();
		setDialogTypeface();
		setDialogClickListener();

		dialogShowOption.getWindow().setGravity(Gravity.CENTER);
		dialogShowOption.show();
	}
	
	private void setDialogClickListener() {
		btnDownloadAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayKnowMusic.getInstance().playButtonSound();
				dialogShowOption.dismiss();
				// Set before connect, which reads it to start the download-all task.
				buttonType = TrainingAcademyConstants.DOWNLOAD_ALL_TYPE;
				connect();
			}
		});
		
		btnDownloadSelectedTopic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayKnowMusic.getInstance().playButtonSound();
				dialogShowOption.dismiss();
				buttonType = TrainingAcademyConstants.DOWNLOAD_SELECTED_TYPE;
				connect();
			}
		});
	
	}

	private void setDialogTypeface() {
		btnDownloadAll.setTypeface(typeFaceBold);
		btnDownloadSelectedTopic.setTypeface(typeFaceBold);
	
	}

	/**
	 * These buttons belong to the dialog layout, so they are looked up on the dialog and not on
	 * the activity.
	 */
	private void initDialogViews() {
		btnDownloadAll = (Button) dialogShowOption.findViewById(R.id.btnDownloadAll);
		btnDownloadSelectedTopic = (Button) dialogShowOption.findViewById(R.id.btnDownloadSelectedTopic);
	
	}



}
