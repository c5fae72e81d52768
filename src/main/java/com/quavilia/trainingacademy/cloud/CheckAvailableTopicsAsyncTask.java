/*
 * Sends the topics stored on the device, each with its course and level, to the check-updates
 * endpoint and routes the user by the reply. A non-cancelable progress dialog is created in
 * onPreExecute and dismissed in onPostExecute, so those two must run around the background work in
 * that order. The background step builds the JSON and posts it through Connection. The reply is
 * left in the static Connection.response, which onPostExecute reads: a true result from
 * parseCheckUpdates opens DownloadTopicActivity and closes this activity, and any other result
 * shows a toast.
 */
package com.quavilia.trainingacademy.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Course;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.service.CourseService;
import com.quavilia.trainingacademy.service.TopicLevelService;
import com.quavilia.trainingacademy.service.TopicService;
import com.quavilia.trainingacademy.ui.DownloadTopicActivity;
import com.quavilia.trainingacademy.utility.NoTopicLevelExistException;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAvailableTopicsAsyncTask extends AsyncTask<String, String, String> {
	private Context mContext;
	private Activity mActivity;
	private PlayKnowParser playKnowParser;
	private ProgressDialog mProgressDialog;
	private TopicService topicService;
	private Connection mConnection;
	private TopicLevelService topicLevelService;
	private CourseService courseService;
	private SharedPreferences mSharedPreferences;

	public CheckAvailableTopicsAsyncTask(Activity activity, Context context) {
		this.mActivity = activity;
		this.mContext = context;
		playKnowParser = new PlayKnowParser(mContext);
		topicService = new TopicService();
		topicLevelService = new TopicLevelService();
		courseService = new CourseService();
		this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog( mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle( mContext.getResources().getString( R.string.check_availble_topics ));
		mProgressDialog.show();
	}

	@Override
	protected String doInBackground(String... arg0) {

		// The JSON is built before the connection is opened, so the database reads happen even
		// when the request then times out.
		String availableTopics = getAvailableTopics();
		Log.e("available Topic", availableTopics);
		try {
			mConnection = new Connection("https://api.training.example/data/checkupdates",
					Connection.REQUEST_TYPE_POST);
		} catch (TimeoutException e) {
			// Clearing the shared static response keeps onPostExecute from parsing a reply left by
			// an earlier request. The toast is posted to the UI thread because this code runs in
			// the background.
			Connection.response = "";
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText( mActivity,
							mActivity.getResources().getString(
									R.string.server_timeout_exception), Toast.LENGTH_LONG).show();
				}
			});
			return null;
		}
		mConnection.prepareDataAndPostRequest("Availabletopics",
				availableTopics);
		return null;

	}

	/**
	 * Builds {"cloud":[...]} with one object per stored topic that has a level, writing the topic
	 * and level ids as strings. For example, three stored topics of which one has no level give a
	 * list of two entries.
	 */
	private String getAvailableTopics() {

		ArrayList<Topic> topicList = topicService
				.getAllTopicForServer(mContext);

		Topic topic;
		Course course;
		ArrayList<Topic> topicWithMaxLevelList = new ArrayList<Topic>();

		for (Topic t : topicList) {

			try {
				course = courseService.getCourseByCourseId(mContext, t);
				// A topic with no level throws NoTopicLevelExistException and is skipped. The
				// returned topic then gets the stored topic's course and type set on it.
				topic = topicLevelService.getMaxLevelByTopic( mContext, t);
				topic.setCourse(course);
				topic.setTopicType(t.getTopicType());
				topicWithMaxLevelList.add(topic);
			} catch (NoTopicLevelExistException e) {
				e.printStackTrace();
			}

		}

		JSONObject cloudObj = new JSONObject();
		JSONObject topicObj = null;
		ArrayList<JSONObject> innerList = new ArrayList<JSONObject>();
		try {

			
			// When no topic qualified, one placeholder entry is sent instead of an empty list. It
			// has TopicId and maxLevelid "0", its text fields set to "NA", and the course id from
			// the "courseId" preference, or TrainingAcademyConstants.DEFAULT_COURSE_ID if that is
			// unset.
			if (topicWithMaxLevelList.size() != 0) {

				for (Topic topic2 : topicWithMaxLevelList) {
					topicObj = new JSONObject();
					topicObj.put("TopicId",
							String.valueOf(topic2.getId()));
					topicObj.put("TopicName", topic2.getName());
					topicObj.put("TopicType", topic2.getTopicType());
					// Adding course detail to json array
					topicObj.put("CourseId", topic2.getCourse()
							.getCourseId());
					topicObj.put("CourseName", topic2.getCourse()
							.getCourseName());
					Level level = topic2.getCurrentLevel();
					topicObj.put("maxLevelid",
							String.valueOf(level.getId()));
					topicObj.put("maxLevelname", level.getName());
					innerList.add(topicObj);
				}

			} else {
				Log.e("Size", "Default Size : " + topicWithMaxLevelList.size());
				topicObj = new JSONObject();
				topicObj.put("TopicId",
						String.valueOf(0));
				topicObj.put("TopicName", "NA");
				topicObj.put("TopicType", "NA");
				// Adding course detail to json array
				topicObj.put("CourseId", mSharedPreferences.getLong("courseId", TrainingAcademyConstants.DEFAULT_COURSE_ID));
				topicObj.put("CourseName", "NA");
				topicObj.put("maxLevelid",
						String.valueOf(0));
				topicObj.put("maxLevelname", "NA");
				innerList.add(topicObj);
			}
			
			cloudObj.put("cloud", innerList);

		} catch (JSONException e) {
			// A JSONException is only printed, so the returned string holds whatever was put
			// before the failure, down to an empty object.
			e.printStackTrace();

		}

		return cloudObj.toString();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		Log.e("JSON RESPONSE", Connection.response);
		// After a timeout the response is the empty string set in doInBackground, and it goes to
		// the parser like any other reply.
		boolean flag = playKnowParser.parseCheckUpdates(Connection.response);
		if (flag) {
			mActivity.startActivity( new Intent( mContext, DownloadTopicActivity.class));
			mActivity.finish();
			mActivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			
		} else {
			Toast.makeText( mContext, mContext.getResources().getString( R.string.toast_topics_not_available), Toast.LENGTH_LONG).show();
					
		}
	}

}
