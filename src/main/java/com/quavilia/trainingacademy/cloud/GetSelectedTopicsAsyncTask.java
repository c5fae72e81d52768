/*
 * Sends the user's selected topics, each with its current level, to the backend and then loads the
 * topics it returns. onPreExecute shows a progress dialog. doInBackground builds the JSON body
 * with getSelectedTopics and posts it as "Requestedtopics". onPostExecute reads the reply from the
 * static Connection.response, not from the task result, and hands it to PlayKnowParser.parse.
 * AsyncTaskDB starts only when that parse succeeds.
 */
package com.quavilia.trainingacademy.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.Topic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSelectedTopicsAsyncTask extends AsyncTask<String, String, String>{
	private ArrayList<Topic> mSelectedTopicList;

	private ProgressDialog mProgressDialog;
	private PlayKnowParser playKnowParser;
	private Context mContext;
	private Connection mConnection;
	private Activity mActivity;
	
	/**
	 * The context is passed to PlayKnowParser, whose constructor casts it to Activity, so it must
	 * be an Activity whose Application is a Utility.
	 */
	public GetSelectedTopicsAsyncTask(Activity activity,Context context, ArrayList<Topic> selectedTopicList) {
		mContext = context;
		mActivity = activity;
		mSelectedTopicList=selectedTopicList;
		playKnowParser = new PlayKnowParser(mContext);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(mContext);
		// The dialog cannot be dismissed by the user; onPostExecute is the only place that
		// dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(mContext.getResources().getString(R.string.get_new_topics_list));
		mProgressDialog.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String selectedTopics = getSelectedTopics();
		try {
			mConnection = new Connection("https://quiz-backend.example/data/Getselectedtopics",
					Connection.REQUEST_TYPE_POST);
		} catch (TimeoutException e) {
			// The static response is reset so that onPostExecute does not parse a reply left over
			// from an earlier request.
			Connection.response = "";
			// doInBackground runs on a worker thread, so the toast has to be posted to the UI
			// thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity,
							mActivity.getResources().getString(R.string.server_timeout_exception),
							Toast.LENGTH_LONG).show();
				}
			});
			return null;
		}
		mConnection.prepareDataAndPostRequest("Requestedtopics", selectedTopics);
		// Both return paths yield null. The result is unused, because onPostExecute reads the
		// reply from Connection.response.
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		Log.e("JSON RESPONSE", Connection.response);
		try {
			boolean flag = playKnowParser.parse(Connection.response);
			// The database task runs only when parse returned true, which happens only if the
			// whole payload parsed.
			if (flag) {
				new AsyncTaskDB(mActivity, mContext).execute();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces {"cloud":[{TopicId,TopicName,TopicType,LevelId,LevelName},...]}, and an empty list
	 * gives {"cloud":[]}. Every topic needs a non-null current level. The array is attached only
	 * after the loop, so a JSONException part way through returns "{}".
	 */
	private String getSelectedTopics() {
		ArrayList<Topic> topicList = mSelectedTopicList;
		JSONObject cloudObj = new JSONObject();
		ArrayList<JSONObject> innerList = new ArrayList<JSONObject>();
		Iterator<Topic> topicIterator;
		try {
			topicIterator = topicList.iterator();
			while (topicIterator.hasNext()) {
				Topic topic = topicIterator.next();
				JSONObject topicObj = new JSONObject();
				topicObj.put("TopicId", topic.getId());
				topicObj.put("TopicName", topic.getName());
				topicObj.put("TopicType", topic.getTopicType());

				Level level = topic.getCurrentLevel();
				topicObj.put("LevelId", level.getId());
				topicObj.put("LevelName", level.getName());
				innerList.add(topicObj);
			}
			cloudObj.put("cloud", innerList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cloudObj.toString();
	}
}
