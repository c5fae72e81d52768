/*
 * Keeps the UserProgress table, one row per user and topic with the number of levels completed,
 * and reads it back as Topic, User, Level and Score objects. Several readers join UserProgress
 * with the user, topiclevel and score tables, using LevelsCompleted as the level id to look up.
 * Context-based methods open a fresh DatabaseHandler and close the database on their normal path.
 * The SQLiteDatabase overload leaves it open. Read failures surface as NoUserProgressException,
 * and failed inserts surface as UserProgressAddingException.
 */
package com.quavilia.trainingacademy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.Score;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.model.UserProgress;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.NoUserProgressException;
import com.quavilia.trainingacademy.utility.UserProgressAddingException;

import java.util.ArrayList;

public class UserProgressDBService {
	/**
	 * Overwritten by each Context-based call with a new handler.
	 */
	DatabaseHandler dbHandler;

	/*
	 * Adding new User Progress
	 */
	public boolean add(Context context, User user, Topic topic) throws UserProgressAddingException {
		dbHandler = new DatabaseHandler(context);
		return add(dbHandler, user, topic);
	}

	/*
	 * Adding new User Progress
	 */
	public boolean add(Context context, ArrayList<User> users, Topic topic) throws UserProgressAddingException {
		// Each call below reopens the database through the same handler and closes it again. The
		// first failure stops the loop, so rows for earlier users stay inserted. An empty list
		// inserts nothing and returns true.
		dbHandler = new DatabaseHandler(context);
		for (User user : users) {
			add(dbHandler, user, topic);
		}
		return true;
	}

	/*
	 * Adding new User Progress
	 */
	public boolean add(DatabaseHandler dbHandler, User user, Topic topic) throws UserProgressAddingException {
		// The database is closed in the finally block after the insert, whether it succeeds or
		// throws.
		ContentValues values = new ContentValues();
		SQLiteDatabase db = dbHandler.getWritableDatabase();

		try {
			values.put("userId", user.getId());
			values.put("topicId", topic.getId());
			values.put("LevelsCompleted", topic.getLevelsCompleted());
			// Inserting Row

			if (db.insert("UserProgress", null, values) == -1) {
				// Any insert that returns -1 is reported this way, whatever caused it.
				UserProgressAddingException se = new UserProgressAddingException(
						ExceptionList.ID_USER_PROGRESS_EXCEPTION, "USER Progress ADDING EXCEPTION");
				throw se;
			}

			return true;
		} catch (UserProgressAddingException e) {
			throw e;
		} finally {
			db.close(); // Closing database connection
		}

	}

	/*
	 * Adding new User Progress with no levels completed
	 */
	public boolean add(SQLiteDatabase db, User user, Topic topic) throws UserProgressAddingException {
		// Stores 0 levels completed whatever the topic holds, and leaves db open for the caller.
		ContentValues values = new ContentValues();
		try {
			values.put("userId", user.getId());
			values.put("topicId", topic.getId());
			values.put("LevelsCompleted", 0);
			// Inserting Row

			if (db.insert("UserProgress", null, values) == -1) {
				UserProgressAddingException se = new UserProgressAddingException(
						ExceptionList.ID_USER_PROGRESS_EXCEPTION, "USER Progress ADDING EXCEPTION");
				throw se;
			}

			return true;
		} catch (UserProgressAddingException e) {
			throw e;
		}

	}

	public ArrayList<Topic> getTopicAndLevelForUser(Context context, User user) throws NoUserProgressException {
		// Returns one Topic per UserProgress row for the user, carrying only the id and levels
		// completed. A user with no rows gets an empty list, not an exception.
		try {
			ArrayList<Topic> topics = new ArrayList<Topic>();
			dbHandler = new DatabaseHandler(context);
			String selectQuery = "SELECT topicId,LevelsCompleted FROM  UserProgress Where userId = "
					+ user.getId();
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Topic topic = new Topic();

					topic.setId(cursor.getInt(0));
					topic.setLevelsCompleted(cursor.getInt(1));
					topics.add(topic);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return topics;
		} catch (Exception e) {
			NoUserProgressException noUserProgress = new NoUserProgressException(ExceptionList.ID_NO_USER_PROGRESS_EXIST_EXCEPTION,
					" NO USER_PROGRESS EXIST");
			throw noUserProgress;
		}

	}

	public Topic getTopicAndLevelForUser(Context context, User user, Topic topic) throws NoUserProgressException {
		try {
			dbHandler = new DatabaseHandler(context);
			String selectQuery = "SELECT topicId,LevelsCompleted FROM  UserProgress Where userId = "
					+ user.getId() + " AND topicId = " + topic.getId()
					+ " ";
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			// Stays null when no row matches, and that null is returned rather than an exception.
			// If several rows match, the last one read is kept.
			Topic currentTopic = null;
			if (cursor.moveToFirst()) {
				do {
					currentTopic = new Topic();
					currentTopic.setId(cursor.getInt(0));
					currentTopic.setLevelsCompleted(cursor.getInt(1));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return currentTopic;
		} catch (Exception e) {
			NoUserProgressException noUserProgress = new NoUserProgressException(ExceptionList.ID_NO_USER_PROGRESS_EXIST_EXCEPTION,
					" NO USER_PROGRESS EXIST");
			throw noUserProgress;
		}

	}

	/*
	 * Get User Progress of all Users for a Topic
	 */
	public ArrayList<UserProgress> getUserProgressByTopic(Context context, Topic topic) throws NoUserProgressException {
		// A user's row appears only when topiclevel has a row whose levelId equals that user's
		// LevelsCompleted for the topic. For example, a user with LevelsCompleted 2 on topic 4
		// needs a topiclevel row for topic 4 and level 2, or is left out.
		try {
			ArrayList<UserProgress> userProgressArrayList = new ArrayList<UserProgress>();
			dbHandler = new DatabaseHandler(context);
			// Joins each user's progress on one topic to the user and to the topic level that the
			// levels completed name.
			String selectQuery = "SELECT  UTP.topicId, UTP.userId, TPL.levelId, USR.Name, TPL.Name, TPL.levelname FROM  UserProgress UTP, user USR, topiclevel TPL  Where  UTP.topicId = "
					+ topic.getId() + " AND  TPL.topicId =  UTP.topicId AND  TPL.levelId =  UTP.LevelsCompleted AND  UTP.userId =  USR.userId";
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					UserProgress userProgress = new UserProgress();
					Topic topic1 = new Topic();
					topic1.setId(cursor.getInt(0));
					Level level = new Level();
					// Cursor indexes follow the select list: 0 topicId, 1 userId, 2 levelId, then
					// names from 3 onward.
					level.setId(cursor.getInt(2));
					topic1.setCurrentLevel(level);
					User user = new User();
					user.setId(cursor.getInt(1));
					user.setName(cursor.getString(3));
					topic1.setName(cursor.getString(4));
					level.setName(cursor.getString(5));
					userProgress.setTopic(topic1);
					userProgress.setUser(user);
					userProgressArrayList.add(userProgress);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return userProgressArrayList;
		} catch (Exception e) {
			NoUserProgressException noUserProgress = new NoUserProgressException(ExceptionList.ID_NO_USER_PROGRESS_EXIST_EXCEPTION,
					" NO USER_PROGRESS EXIST");
			throw noUserProgress;
		}

	}

	/*
	 * Get User Progress with Score of all Users for a Topic
	 */
	public ArrayList<UserProgress> getUserProgressByTopicWithScore(Context context, Topic topic)
			throws NoUserProgressException {
		// Adds a join to score for the level given by the passed topic's current level. Users with
		// no score row at that level are dropped. The Level returned is still the completed level
		// from topiclevel, which can differ from the scored level.
		try {
			ArrayList<UserProgress> userProgressArrayList = new ArrayList<UserProgress>();
			dbHandler = new DatabaseHandler(context);
			String selectQuery = "SELECT  UTP.topicId, UTP.userId, TPL.levelId, USR.Name, TPL.Name, TPL.levelname, TS.userscore, TS.attempts, TS.maxscore FROM  UserProgress UTP, user USR, topiclevel TPL, score TS  WHERE  UTP.topicId = "
					+ topic.getId()
					+ " AND  TPL.topicId =  UTP.topicId AND  TPL.levelId =  UTP.LevelsCompleted AND  UTP.userId =  USR.userId AND  TS.topicId = "
					+ topic.getId() + " AND  TS.levelId = " + topic.getCurrentLevel().getId() + " AND  TS.userId =  UTP.userId";

			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					UserProgress userProgress = new UserProgress();
					Topic topic1 = new Topic();
					topic1.setId(cursor.getInt(0));
					Level level = new Level();
					level.setId(cursor.getInt(2));
					topic1.setCurrentLevel(level);
					User user = new User();
					user.setId(cursor.getInt(1));
					user.setName(cursor.getString(3));
					topic1.setName(cursor.getString(4));
					level.setName(cursor.getString(5));
					Score score = new Score();
					// Score columns follow the select list: 6 userscore, 7 attempts and 8
					// maxscore.
					score.setScoredMarks(cursor.getInt(6));
					score.setNumOfAttempts(cursor.getInt(7));
					score.setTotalMarks(cursor.getInt(8));

					userProgress.setTopic(topic1);
					userProgress.setUser(user);
					userProgress.setUserScore(score);
					userProgressArrayList.add(userProgress);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return userProgressArrayList;
		} catch (Exception e) {
			NoUserProgressException noUserProgress = new NoUserProgressException(ExceptionList.ID_NO_USER_PROGRESS_EXIST_EXCEPTION,
					" NO USER_PROGRESS EXIST");
			throw noUserProgress;
		}

	}

	/*
	 * Get All User Progress
	 */
	public ArrayList<UserProgress> getAll(Context context) throws NoUserProgressException {
		// The selected order is topicId, userId, LevelsCompleted, so the levels completed value is
		// read from index 2 and the user id from index 1.
		try {
			ArrayList<UserProgress> userProgressArrayList = new ArrayList<UserProgress>();
			dbHandler = new DatabaseHandler(context);
			// Select All Query
			String selectQuery = "SELECT " + "topicId" + ","
					+ "userId" + "" + ","
					+ "LevelsCompleted" + " FROM  "
					+ "UserProgress" + "";
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					UserProgress userProgress = new UserProgress();
					User user = new User();
					Topic topic = new Topic();
					topic.setId(cursor.getInt(0));
					topic.setLevelsCompleted(cursor.getInt(2));
					user.setId(cursor.getInt(1));
					userProgress.setTopic(topic);
					userProgress.setUser(user);
					userProgressArrayList.add(userProgress);

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return userProgressArrayList;
		} catch (Exception e) {
			NoUserProgressException noUserProgress = new NoUserProgressException(ExceptionList.ID_NO_USER_PROGRESS_EXIST_EXCEPTION,
					" NO USER_PROGRESS EXIST");
			throw noUserProgress;
		}

	}

	/*
	 * Update existing User Progress
	 */
	public void update(Context context, User user, Topic topic) throws UserProgressAddingException {
		// Overwrites LevelsCompleted for the row matching both the user and topic ids.
		dbHandler = new DatabaseHandler(context);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Updating Row
		try {

			values.put("LevelsCompleted", topic.getLevelsCompleted());
			// If no row matches, nothing is written and no exception follows. Errors raised here
			// are caught and dropped.
			db.update("UserProgress", values, "userId = ? AND topicId = ? ",
					new String[] { String.valueOf(user.getId()), String.valueOf(topic.getId()) });
			db.close(); // Closing database connection

		} catch (Exception e) {
		}

		// Runs even after a caught exception, so the database is closed on that path as well.
		db.close(); // Closing database connection

	}
}
