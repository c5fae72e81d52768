package com.quavilia.trainingacademy.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavilia.trainingacademy.db.UserProgressDBService;
import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.model.UserProgress;
import com.quavilia.trainingacademy.utility.NoTopicLevelExistException;
import com.quavilia.trainingacademy.utility.NoUserProgressException;
import com.quavilia.trainingacademy.utility.UserProgressAddingException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one progress row per user and topic, where levels completed holds a level id.
 */
public class UserProgressService {

	/**
	 * Percentage of correct answers needed to clear a level, compared with integer division.
	 */
	public static final int LEVEL_CLEARING_PERCENTAGE = 60;
	private UserProgressDBService userProgressDBService = new UserProgressDBService();

	private UserService userService = new UserService();
	private TopicLevelService topicLevelService = new TopicLevelService();
	/**
	 * THIS FUNCTION ADD THE USER PROGRESS TO DATABASE
	 * 
	 * @param cx
	 * @param user
	 * @param results
	 *            THIS ITEM IS BASED ON USER EXAM
	 */
	public void add(Context cx, User user, List<Result> results) {
		Topic topic = new Topic();
		// Here check if the user has completed the level 60% then mark the the
		// completed level as the level
		boolean isLevelCleared = getLevelClearedStatus(results);
		// All results are assumed to belong to one topic and level; the first result decides both,
		// so an empty list throws IndexOutOfBoundsException.
		int currentLevel = (int) results.get(0).getTopic().getCurrentLevel().getId();
		if (isLevelCleared) {
			// levels completed is treated as id in table
			topic.setLevelsCompleted(currentLevel);
		} else {
			try {
				Topic currentTopic = getUserProgressByUserAndTopic(cx, user, results.get(0).getTopic());
				topic.setLevelsCompleted(currentTopic.getLevelsCompleted());
			} catch (NoUserProgressException e) {
				e.printStackTrace();
			}
		}

		topic.setId(results.get(0).getTopic().getId());
		try {
			userProgressDBService.update(cx, user, topic);
		} catch (UserProgressAddingException e) {

		}

	}

	/**
	 * ADDS THE DEFAULT USER PROGRESS OF ALL USERS FOR EACH GIVEN TOPIC
	 * 
	 * @param cx
	 * @param topics
	 */
	public void add(Context cx, ArrayList<Topic> topics) {
		ArrayList<User> allUser = userService.getAllUser(cx);
		try {
			for (Topic topic : topics) {
				userProgressDBService.add(cx, allUser, topic);
			}

		} catch (UserProgressAddingException e) {

		}
	}

	/**
	 * THIS FUNCTION WILL GET CALLED WHEN A USER INSERT OPERATION HAS BEEN
	 * PERFORMED WHICH REFLECT IN USER PROGRESS DEFAULT VALUE
	 * 
	 * @param cx
	 * @param topics
	 * @param user
	 */
	public void add(Context cx, ArrayList<Topic> topics, User user) {
		try {
			for (Topic topic : topics) {
				userProgressDBService.add(cx, user, topic);
			}

		} catch (UserProgressAddingException e) {

		}
	}

	/**
	 * Copies each user's existing levels completed onto the shared topic object before writing, so
	 * the value written for a user is that user's own, or 0 when none is stored.
	 */
	public void add(Context cx, ArrayList<User> users, Topic topic) {
		// First check the previous topic level for user
		try {
			for (User user : users) {
				Topic userProgressTopic = null;
				try {
					userProgressTopic = userProgressDBService.getTopicAndLevelForUser(cx, user, topic);
					if (userProgressTopic == null) {
						topic.setLevelsCompleted(0);
					} else {
						topic.setLevelsCompleted(userProgressTopic.getLevelsCompleted());
					}

				} catch (NoUserProgressException e) {
					e.printStackTrace();
					topic.setLevelsCompleted(0);
				}
				userProgressDBService.add(cx, user, topic);
			}
		} catch (UserProgressAddingException e) {

		}
	}

	public void add(SQLiteDatabase db, ArrayList<User> users, Topic topic) {
		try {
			for (User user : users) {
				userProgressDBService.add(db, user, topic);
			}
		} catch (UserProgressAddingException e) {

		}
	}

	/**
	 * 
	 * @param results
	 * @return FUNCTION IS FOR GETTING THE LEVEL DONE ON 60 PERCENTAGE IT WILL
	 *         RETURN TRUE OTHERWISE FALSE
	 */
	public boolean getLevelClearedStatus(List<Result> results) {
		int totalMarks = 0;
		int scoredMarks = 0;
		for (Result result : results) {
			totalMarks += 1;
			if (result.getUserAnswer().equalsIgnoreCase(result.getCorrectAnswer())) {
				scoredMarks += 1;
			}
		}

		if (((scoredMarks * 100) / totalMarks) >= LEVEL_CLEARING_PERCENTAGE) {
			return true;
		}
		return false;
	}

	public void prepareUserProgress(Context cx, User user) {
		TopicService topicService = new TopicService();
		ArrayList<Topic> topics = topicService.getAllTopic(cx);
		add(cx, topics, user);
	}

	public void prepareUserProgress(Context cx, Topic topic) {
		UserService userService = new UserService();
		ArrayList<User> users = userService.getAllUser(cx);
		add(cx, users, topic);
	}

	public void prepareUserProgress(SQLiteDatabase db, Topic topic) {
		UserService userService = new UserService();
		ArrayList<User> users = userService.getAllUser(db);
		Log.e("User Size", "Default:" + users.size());
		add(db, users, topic);
	}

	public ArrayList<Topic> getUserProgress(Context cx, User user) throws NoUserProgressException {

		ArrayList<Topic> topics = userProgressDBService.getTopicAndLevelForUser(cx, user);

		return topics;
	}

	// This is exactly same method as above but only returns only 1 topic .
	public Topic getUserProgressByUserAndTopic(Context cx, User user, Topic topic) throws NoUserProgressException {
		return userProgressDBService.getTopicAndLevelForUser(cx, user, topic);
	}

	public ArrayList<UserProgress> getUserProgressByTopic(Context cx, Topic topic) throws NoUserProgressException {
		ArrayList<UserProgress> userProgressList = userProgressDBService.getUserProgressByTopic(cx, topic);
		return setIsTopicCompleted(cx, userProgressList);
	}

	public ArrayList<UserProgress> getUserProgressByTopicWithScore(Context cx, Topic topic)
			throws NoUserProgressException {
		ArrayList<UserProgress> userProgressList = userProgressDBService.getUserProgressByTopicWithScore(cx, topic);
		return setIsTopicCompleted(cx, userProgressList);
	}

	/**
	 * Marks a progress entry completed when its current level id equals the topic's highest level
	 * id; entries whose topic has no levels are dropped from the result.
	 */
	private ArrayList<UserProgress> setIsTopicCompleted(Context cx, ArrayList<UserProgress> userProgressList) {
		ArrayList<UserProgress> userProgressListWithLevelCompletedStatus = new ArrayList<UserProgress>();
		for (UserProgress userProgress : userProgressList) {
			Topic topic = userProgress.getTopic();
			try {
				Topic topicWithMaxLevel = topicLevelService.getMaxLevelByTopic(cx, topic);
				if (topic.getCurrentLevel().getId() == topicWithMaxLevel.getCurrentLevel().getId()) {
					userProgress.setTopicCompleted(true);
					userProgressListWithLevelCompletedStatus.add(userProgress);
				} else {
					userProgressListWithLevelCompletedStatus.add(userProgress);
				}

			} catch (NoTopicLevelExistException e) {
				e.printStackTrace();
			}

		}
		return userProgressListWithLevelCompletedStatus;
	}

	/**
	 * Returns null, not an empty list, when no progress exists.
	 */
	public ArrayList<UserProgress> getAll(Context cx) {
		UserProgressDBService userProgressDBService = new UserProgressDBService();
		ArrayList<UserProgress> userProgressList = null;
		try {
			userProgressList = userProgressDBService.getAll(cx);
		} catch (NoUserProgressException e) {

		}
		return userProgressList;
	}

}
