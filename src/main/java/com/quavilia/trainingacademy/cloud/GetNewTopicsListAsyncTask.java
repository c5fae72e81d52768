/*
 * Sends the device's topics, with their courses and levels, to the new-topics-list endpoint. When
 * parseSelective accepts the reply, it fills the DownloadTopicActivity grid with the topic list
 * held by the Utility application object. The request body is built in the background before the
 * connection opens, and the reply moves to onPostExecute through the static Connection.response. A
 * non-cancelable progress dialog is shown before the work and dismissed after it.
 */
package com.quavilia.trainingacademy.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewTopicsListAsyncTask extends AsyncTask<String, String, String> {
	private Context mContext;
	/**
	 * Typed as DownloadTopicActivity so that onPostExecute can call setTopicGridAdapter on it.
	 */
	private DownloadTopicActivity mActivity;
	private PlayKnowParser playKnowParser;
	private ProgressDialog mProgressDialog;
	private Connection mConnection;
	private TopicService topicService;
	private TopicLevelService topicLevelService;
	private CourseService courseService;

	public GetNewTopicsListAsyncTask(DownloadTopicActivity activity,
			Context context) {
		this.mActivity = activity;
		this.mContext = context;
		topicService = new TopicService();
		topicLevelService = new TopicLevelService();
		playKnowParser = new PlayKnowParser(mContext);
		courseService = new CourseService();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(mContext.getResources().getString(
				R.string.get_new_topics_list));
		mProgressDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {

		String availableTopics = getAvailableTopics();
		try {
			// On a timeout nothing is posted and the empty response parses as no topics.
			mConnection = new Connection("https://api.training.example/data/Getnewtopicslist",
					Connection.REQUEST_TYPE_POST);
		} catch (TimeoutException e) {
			// The static response is cleared so that a reply from an earlier request is not parsed
			// again.
			Connection.response = "";
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							mActivity,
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

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		Log.e("JSON RESPONSE", Connection.response);
		// Only a true result updates the grid. Any exception while reading the list or setting the
		// adapter is swallowed, which leaves the grid as it was.
		boolean flag = playKnowParser.parseSelective(Connection.response);
		if (flag) {
			try {
				ArrayList<Topic> lessonListForGridView = getTopicList(mContext);
				mActivity.setTopicGridAdapter(lessonListForGridView);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Builds {"cloud":[...]} with one entry per stored topic that has a level, writing ids as
	 * strings. With no such topics the list is sent empty, unlike the placeholder used by the
	 * check-updates task.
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
				topic = topicLevelService.getMaxLevelByTopic(mContext, t);
				topic.setCourse(course);
				topic.setTopicType(t.getTopicType());
				topicWithMaxLevelList.add(topic);
			} catch (NoTopicLevelExistException e) {
				// A topic with no level is logged and skipped, so it is never reported to the
				// server.
				e.printStackTrace();
			}

		}

		JSONObject cloudObj = new JSONObject();
		JSONObject topicObj = null;
		ArrayList<JSONObject> innerList = new ArrayList<JSONObject>();
		try {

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
			cloudObj.put("cloud", innerList);

		} catch (JSONException e) {
			// A JSONException is only printed, and whatever was built so far is still posted.
			e.printStackTrace();

		}

		return cloudObj.toString();

	}
	
	
	/**
	 * The context is cast to Activity to reach the Utility application, so this task needs an
	 * Activity as its context.
	 */
	private ArrayList<Topic> getTopicList(Context context) {
		Utility utility = (Utility) ((Activity) context).getApplication();

		return utility.getTopicList();
	}

}
