/*
 * Reads the topic list held by the Utility application object and bulk-inserts it into the
 * database through TopicService. The context passed in must be an Activity, because its
 * application is reached by casting.
 */
package com.quavilia.trainingacademy.cloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.service.TopicService;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;

public class DataHandler {

	private Context mContext;
	private final static String TAG_INSERTING_TOPICS = "INSERTING >>>>>>>>>>>> topics";
	private final static String TAG_TOPIC_FROM_DATA_HANDLER = "Topic Id From Data Handler";
	private final static String TAG_IN_LOAD_TOPICS = "IN LOAD TOPICS";
	private final static String TAG_IN_LOAD_TOPICS_VALUE = "START..........";

	public DataHandler(Context context) {
		this.mContext = context;
	}

	public void prepareData() {

		ArrayList<Topic> topics = loadTopics(mContext);
		// Reading element zero throws on an empty list. In that case nothing is inserted and
		// AsyncTaskDB reports the failure.
		Log.e(TAG_TOPIC_FROM_DATA_HANDLER,
				String.valueOf(topics.get(0).getId()));
		insertTopicToDB(mContext, topics);

	}

	private ArrayList<Topic> loadTopics(Context context) {
		Log.e(TAG_IN_LOAD_TOPICS, TAG_IN_LOAD_TOPICS_VALUE);
		Utility utility = (Utility) ((Activity) context).getApplication();
		return utility.getTopicList();
	}

	private void insertTopicToDB(Context context, ArrayList<Topic> topics) {
		TopicService topicService = new TopicService();
		topicService.addBulk(context, topics);
		Log.e(TAG_INSERTING_TOPICS, String.valueOf(topics.size()));
	}
}
