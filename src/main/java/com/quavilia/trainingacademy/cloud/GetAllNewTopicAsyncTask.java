/*
 * Sends the device's topics, with their courses and levels, to the get-all-new-topics endpoint and
 * parses the reply. On success it chains into AsyncTaskDB, which stores the topics and opens the
 * home screen. The JSON is built in the background before the request, and the reply passes to
 * onPostExecute through the static Connection.response. A non-cancelable progress dialog covers
 * the wait.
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
import com.quavilia.trainingacademy.utility.NoTopicLevelExistException;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllNewTopicAsyncTask extends AsyncTask<String, String, String> {
	private Context mContext;
	private Activity mActivity;
	private PlayKnowParser playKnowParser;
	private ProgressDialog mProgressDialog;
	private Connection mConnection;
	private TopicService topicService;
	private TopicLevelService topicLevelService;
	private CourseService courseService;

	public GetAllNewTopicAsyncTask(Activity activity, Context context) {
		this.mContext = context;
		this.mActivity = activity;
		playKnowParser = new PlayKnowParser(mContext);
		topicService = new TopicService();
		topicLevelService = new TopicLevelService();
		courseService = new CourseService();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(mContext.getResources().getString(
				R.string.get_all_new_topics));
		mProgressDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// The topic JSON is gathered first, so the database reads run even if the connection then
		// times out.
		String availableTopics = getAvailableTopics();
		try {
			// If the constructor times out, nothing is posted and the empty response stores nothing.
			mConnection = new Connection("https://api.training.example/data/Getallnewtopics",
					Connection.REQUEST_TYPE_POST);
		} catch (TimeoutException e) {
			// Resetting the static response stops an earlier request's reply from being parsed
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
		try {
			// Only a true parse result starts AsyncTaskDB. A NullPointerException during parsing
			// is printed, and the user stays on the current screen.
			boolean flag = playKnowParser.parse(Connection.response);
			if (flag) {
				new AsyncTaskDB(mActivity, mContext).execute();
			}
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
		}

	}

	/**
	 * Unlike the check-updates task, an empty result is sent as {"cloud":[]} with no placeholder
	 * entry. Each remaining topic becomes one object with string ids for topic and level, so two
	 * stored topics with levels give two entries.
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
				// Topics without a level throw NoTopicLevelExistException and are left out of the
				// request.
				topic = topicLevelService.getMaxLevelByTopic(mContext, t);
				// The topic returned by the level lookup is the one whose current level is read
				// below, so the course and type are copied onto it from the stored topic.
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
			// On a JSONException the partly built object is still returned and posted.
			e.printStackTrace();

		}

		return cloudObj.toString();

	}

}
