/*
 * Turns backend JSON into Topic objects and replaces the application-wide topic list held by
 * Utility. parse handles the full payload of topics, their levels and each level's questions, and
 * produces one Topic per level. parseSelective handles flat topic entries that carry a single
 * level. Both keep only entries whose course id matches the "courseId" in default
 * SharedPreferences, or DEFAULT_COURSE_ID when none is stored. Both change the stored list only if
 * the whole payload parses. parseCheckUpdates reads a Flag/Msg pair.
 */
package com.quavilia.trainingacademy.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.quavilia.trainingacademy.model.Course;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.QuestionAndAnswer;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayKnowParser {
	/**
	 * "cloud" is also the key GetSelectedTopicsAsyncTask uses for the array it sends.
	 */
	public static final String TOPICS = "cloud";
	public static final String LEVELS = "levels";
	public static final String QUESTIONS = "Questions";
	public static final String QUESTION = "question";
	public static final String ANSWER = "answer";
	public static final String OPTION1 = "option1";
	public static final String OPTION2 = "option2";
	public static final String OPTION3 = "option3";
	public static final String QUESTION_ID = "questionID";
	public static final String IMAGE_NAME = "imageName";
	
	private Utility utility;
	private Context mContext;

	/**
	 * Casting fails with ClassCastException unless the context is an Activity whose Application is
	 * a Utility.
	 */
	public PlayKnowParser(Context cx) {
		mContext = cx;
		utility = (Utility) (((Activity) mContext).getApplication());
	}

	/**
	 * Returns false when the JSON is malformed or "Flag" is missing. If "Flag" is present but
	 * "Msg" is missing, the flag has already been read, so its value is returned.
	 */
	public boolean parseCheckUpdates(String response) {
		boolean flag = false;
		try {
			JSONObject responseObj = new JSONObject(response);
			flag = responseObj.getBoolean("Flag");

			String msg = responseObj.getString("Msg");
			Log.e("Check Updates Message", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * On a JSONException it shows "Invalid Json", returns false and leaves Utility's list
	 * unchanged. Because it shows a Toast, it must be called on a thread with a Looper, such as
	 * the UI thread.
	 */
	public boolean parseSelective(String responseData) {
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean flag = false;
		try {
			ArrayList<Topic> topicList = new ArrayList<Topic>();
			JSONObject jsonObject = new JSONObject(responseData);
			JSONArray cloudArray = jsonObject.getJSONArray(TOPICS);//Cloud array
			for (int i = 0; i < cloudArray.length(); i++) {
				JSONObject innerObj = (JSONObject) cloudArray.get(i);
				Topic topic = getTopicForSelective(innerObj);
				// An int course id is widened to long for the comparison. For example, a stored
				// courseId of 3 keeps entries whose "CourseId" is "3".
				if (topic.getCourse().getCourseId() == mSharedPreferences.getLong("courseId", TrainingAcademyConstants.DEFAULT_COURSE_ID)) {
					topicList.add(topic);
				}
			}
			utility.setTopicList(topicList);
			flag = true;
		} catch (JSONException e) {
			Toast.makeText(mContext, "Invalid Json", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * All seven fields are read as strings before anything is built. If one is missing, the
	 * JSONException is logged and null is returned. Non-numeric ids throw an uncaught
	 * NumberFormatException.
	 */
	private Topic getTopicForSelective(JSONObject innerObj) {
		Topic topic = null;
		try {
			String topicID = innerObj.getString("TopicId");
			String topicName = innerObj.getString("TopicName");
			String topicType = innerObj.getString("TopicType");
			String courseId = innerObj.getString("CourseId");
			String courseName = innerObj.getString("CourseName");
			String levelId = innerObj.getString("LevelId");
			String levelName = innerObj.getString("LevelName");
			
			topic = new Topic();
			topic.setId(Integer.parseInt(topicID));
			topic.setName(topicName);
			topic.setTopicType(topicType);
			
			Level level = new Level();
			level.setId(Integer.parseInt(levelId));
			level.setName(levelName);
			topic.setCurrentLevel(level);
			
			Course course = new Course();
			course.setCourseId(Integer.parseInt(courseId));
			course.setCourseName(courseName);
			topic.setCourse(course);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return topic;
	}

	/**
	 * Expands each topic into one Topic per level. A topic with three levels yields three Topics
	 * that share id, name, type and the same Course object, and each has its own Level and
	 * question list. On a JSONException it shows "Invalid String", returns false and leaves
	 * Utility's list unchanged.
	 */
	public boolean parse(String responseData) {
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean flag = false;
		try {
			ArrayList<Topic> topicList = new ArrayList<Topic>();
			JSONObject jsonObject = new JSONObject(responseData);
			JSONArray cloudArray = jsonObject.getJSONArray(TOPICS);//Cloud array
			for (int i = 0; i < cloudArray.length(); i++) {
				JSONObject innerObj = (JSONObject) cloudArray.get(i);
				// getTopic propagates a JSONException, so one bad topic aborts the whole parse.
				Topic topic = getTopic(innerObj);
				JSONArray levelArray = innerObj.getJSONArray(LEVELS); //Level array
				for (int j = 0; j < levelArray.length(); j++) {
					JSONObject innerLevelObj = (JSONObject) levelArray.get(j);

					// A fresh Topic is built for each level so that levels do not overwrite each
					// other's level and questions.
					Topic tempTopic = new Topic();
					tempTopic.setCurrentLevel(topic.getCurrentLevel());
					tempTopic.setQuestionAndAnswers(topic.getQuestionAndAnswers());
					tempTopic.setId(topic.getId());
					tempTopic.setName(topic.getName());
					tempTopic.setTopicType(topic.getTopicType());
					tempTopic.setCourse(topic.getCourse());

					setLevel(tempTopic, innerLevelObj);

					ArrayList<QuestionAndAnswer> questionAndAnswerList = new ArrayList<QuestionAndAnswer>();
					JSONArray questionArray = innerLevelObj.getJSONArray(QUESTIONS);//Question array
					for (int k = 0; k < questionArray.length(); k++) {
						JSONObject innerQuestionObj = (JSONObject) questionArray
								.get(k);
						addQuestions(questionAndAnswerList, innerQuestionObj);
					}
					tempTopic.setQuestionAndAnswers(questionAndAnswerList);
					// The course filter runs after the questions are built, so entries for other
					// courses must still be valid JSON or the whole parse fails.
					if (tempTopic.getCourse().getCourseId() == mSharedPreferences.getLong("courseId", TrainingAcademyConstants.DEFAULT_COURSE_ID)) {
						topicList.add(tempTopic);
					}
				}
			}
			// Reached only when every entry parsed, so the list is replaced all at once.
			utility.setTopicList(topicList);
			flag = true;
		} catch (JSONException e) {
			Toast.makeText(mContext, "Invalid String", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Builds one QuestionAndAnswer with options in the order option1, option2, option3. The answer
	 * is stored separately and is not added to the options. A non-numeric questionID throws
	 * NumberFormatException from Long.valueOf.
	 */
	private void addQuestions(ArrayList<QuestionAndAnswer> questionAndAnswerList,
			JSONObject innerQuestionObj) throws JSONException {

		String questionID = innerQuestionObj.getString(QUESTION_ID);
		String question = innerQuestionObj.getString(QUESTION);
		String answer = innerQuestionObj.getString(ANSWER);
		
		String option1 = innerQuestionObj.getString(OPTION1);
		String option2 = innerQuestionObj.getString(OPTION2);
		String option3 = innerQuestionObj.getString(OPTION3);
		
		QuestionAndAnswer questionAndAnswer = new QuestionAndAnswer();
		questionAndAnswer.setQuestionId(Long.valueOf(questionID));
		questionAndAnswer.setQuestion(question);
		questionAndAnswer.setAnswer(answer);
		ArrayList<String> optionList = new ArrayList<String>();
		optionList.add(option1);
		optionList.add(option2);
		optionList.add(option3);
		questionAndAnswer.setOptions(optionList);
		questionAndAnswerList.add(questionAndAnswer);
	}

	private void setLevel(Topic topic, JSONObject innerLevelObj)
			throws JSONException {
		
		String levelID = innerLevelObj.getString("LevelId");
		String levelName = innerLevelObj.getString("LevelName");
		// "Testduration" is parsed as a float, so "1.5" becomes 1.5f.
		String levelTimeDuration = innerLevelObj.getString("Testduration");
		
		Level level = new Level();
		level.setId(Integer.parseInt(levelID));
		level.setName(levelName);
		level.setTimeDuration(Float.parseFloat(levelTimeDuration));
		topic.setCurrentLevel(level);
	}

	/**
	 * Sets only the topic and course fields. parse supplies the level and questions separately for
	 * each level.
	 */
	private Topic getTopic(JSONObject innerObj) throws JSONException {
		String topicID = innerObj.getString("TopicId");
		String topicName = innerObj.getString("TopicName");
		String topicType = innerObj.getString("TopicType");
		String courseId = innerObj.getString("CourseId");
		String courseName = innerObj.getString("CourseName");
		
		Topic topic = new Topic();
		topic.setId(Integer.parseInt(topicID));
		topic.setName(topicName);
		topic.setTopicType(topicType);
		
		Course course = new Course();
		course.setCourseId(Integer.parseInt(courseId));
		course.setCourseName(courseName);
		topic.setCourse(course);
		return topic;
	}
}
