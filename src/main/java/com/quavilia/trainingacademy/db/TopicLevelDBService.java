/*
 * Stores and reads rows of the topiclevel table, each pairing a topic id and name with one level's
 * id, name and time duration, and maps them to Topic objects whose current Level carries the level
 * fields. Methods that take a Context open their own DatabaseHandler and close the database on
 * their normal path. Methods that take a SQLiteDatabase leave it open for the caller. Every lookup
 * that finds no row throws NoTopicLevelExistException, while the list readers return an empty list
 * for an empty table.
 */
package com.quavilia.trainingacademy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.utility.BulkQAInsertException;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.NoTopicLevelExistException;
import com.quavilia.trainingacademy.utility.TopicLevelAlreadyExistException;

import java.util.ArrayList;

public class TopicLevelDBService {

	public static final int TOPIC_LEVEL_NOT_EXIST = -1;
	/**
	 * Replaced with a new handler by every Context-based call, so it only ever holds the handler
	 * of the most recent such call.
	 */
	DatabaseHandler dbHandler;

	/**
	 * Delegates to the DatabaseHandler overload, which opens, inserts and closes the database
	 * itself.
	 */
	public boolean add(Context context, Topic topic) throws TopicLevelAlreadyExistException {
		dbHandler = new DatabaseHandler(context);
		return add(dbHandler, topic);
	}

	/**
	 * The dbHandler parameter shadows the field, so this overload works only with the handler
	 * passed in. The database is closed in the finally block whether the insert returns or throws.
	 */
	public boolean add(DatabaseHandler dbHandler, Topic topic) throws TopicLevelAlreadyExistException {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = dbHandler.getWritableDatabase();

		try {
			values.put("topicId", topic.getId());
			values.put("Name", topic.getName());
			values.put("levelId", topic.getCurrentLevel().getId());
			values.put("levelname", topic.getCurrentLevel().getName());
			values.put("leveltimeduration", topic.getCurrentLevel().getTimeDuration());
			// Inserting Row

			if (db.insert("topiclevel", null, values) == -1) {
				// SQLiteDatabase.insert returns -1 for any failed insert, not only a duplicate
				// key, yet every such failure is reported with this exception, with the topic and
				// level ids in its message.
				TopicLevelAlreadyExistException le = new TopicLevelAlreadyExistException(
						ExceptionList.ID_TOPIC_LEVEL_ALREADY_EXIST_EXCEPTION, "TOPIC LEVEL ALREADY EXIST EXCEPTION TOPIC ID"
								+ topic.getId() + " LEVEL  " + topic.getCurrentLevel().getId());
				throw le;
			}

			return true;
		} catch (TopicLevelAlreadyExistException e) {
			// The exception is passed on unchanged; the finally block still runs first and closes
			// the database.
			throw e;
		} finally {
			db.close(); // Closing database connection
		}
	}

	/**
	 * Does the same insert as the overload above but never closes db, so a caller can run several
	 * inserts on one open connection.
	 */
	public boolean add(SQLiteDatabase db, Topic topic) throws TopicLevelAlreadyExistException {
		ContentValues values = new ContentValues();
		try {
			values.put("topicId", topic.getId());
			values.put("Name", topic.getName());
			values.put("levelId", topic.getCurrentLevel().getId());
			values.put("levelname", topic.getCurrentLevel().getName());
			values.put("leveltimeduration", topic.getCurrentLevel().getTimeDuration());
			// Inserting Row

			if (db.insert("topiclevel", null, values) == -1) {
				TopicLevelAlreadyExistException le = new TopicLevelAlreadyExistException(
						ExceptionList.ID_TOPIC_LEVEL_ALREADY_EXIST_EXCEPTION, "TOPIC LEVEL ALREADY EXIST EXCEPTION TOPIC ID"
								+ topic.getId() + " LEVEL  " + topic.getCurrentLevel().getId());
				throw le;
			}

			return true;
		} catch (TopicLevelAlreadyExistException e) {
			throw e;
		}
	}

	/*
	 * Get All Topic level
	 */
	public ArrayList<Topic> getAll(Context context) throws NoTopicLevelExistException {
		ArrayList<Topic> topicList = new ArrayList<Topic>();
		Topic topic;
		Level level;
		try {
			dbHandler = new DatabaseHandler(context);
			// Select All Query
			String selectQuery = "SELECT  * FROM topiclevel";
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					topic = new Topic();
					level = new Level();

					// Columns are read by position, so this mapping needs topiclevel's first four
					// columns to be topicId, levelId, Name and levelname. The time duration column
					// is not read here.
					topic.setId(cursor.getInt(0));
					level.setId(cursor.getInt(1));
					topic.setName(cursor.getString(2));
					level.setName(cursor.getString(3));
					topic.setCurrentLevel(level);
					// Adding topic to list
					topicList.add(topic);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return topicList;
		} catch (Exception e) {
			// Any failure, including a failed open or query, is reported as no topic level
			// existing, whereas an empty table returns an empty list with no exception.
			NoTopicLevelExistException noTopicLevel = new NoTopicLevelExistException(
					ExceptionList.ID_NO_TOPIC_LEVEL_EXIST_EXCEPTION, " NO TOPIC LEVEL EXIST");
			throw noTopicLevel;
		}
	}

	/**
	 * Leaves db open so the caller keeps control of the connection.
	 */
	public ArrayList<Topic> getAll(SQLiteDatabase db) throws NoTopicLevelExistException {
		// The row mapping matches the Context overload; only the ownership of db differs.
		ArrayList<Topic> topicList = new ArrayList<Topic>();
		Topic topic;
		Level level;
		try {
			String selectQuery = "SELECT  * FROM topiclevel";
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					topic = new Topic();
					level = new Level();

					topic.setId(cursor.getInt(0));
					level.setId(cursor.getInt(1));
					topic.setName(cursor.getString(2));
					level.setName(cursor.getString(3));
					topic.setCurrentLevel(level);

					// Adding topic to list
					topicList.add(topic);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return topicList;
		} catch (Exception e) {
			NoTopicLevelExistException noTopicLevel = new NoTopicLevelExistException(
					ExceptionList.ID_NO_TOPIC_LEVEL_EXIST_EXCEPTION, " NO TOPIC LEVEL EXIST");
			throw noTopicLevel;
		}
	}

	/**
	 * The topic and level ids are joined into the SQL text as numbers. A single Topic is reused
	 * across rows, so if several rows match, the last row's fields win.
	 */
	public Topic getByTopicAndLevel(Context context, Topic topic) throws NoTopicLevelExistException {
		int count = 0;
		Topic newTopic = new Topic();

		try {
			dbHandler = new DatabaseHandler(context);

			String selectQuery = "SELECT  * FROM  topiclevel Where topicId =" + topic.getId() + " AND levelId = "
					+ topic.getCurrentLevel().getId() + " ";
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					count++;
					Level level = new Level();

					newTopic.setId(cursor.getInt(0));
					level.setId(cursor.getInt(1));
					newTopic.setName(cursor.getString(2));
					level.setName(cursor.getString(3));
					newTopic.setCurrentLevel(level);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
		}

		// Exceptions inside the try are swallowed, so this count alone decides the outcome: a
		// failure before the first row, or no matching row, both end in the not-exist exception.
		if (count == 0) {
			throw new NoTopicLevelExistException(ExceptionList.ID_NO_TOPIC_LEVEL_EXIST_EXCEPTION, " NO TOPIC LEVEL EXIST");
		}
		return newTopic;
	}

	/**
	 * Matches on the topic name, bound as an argument, together with the level id, and returns
	 * whichever topic id the stored row holds.
	 */
	public Topic getByTopicWithNameAndLevel(Context context, Topic topic) throws NoTopicLevelExistException {
		int count = 0;
		Topic newTopic = new Topic();

		try {
			dbHandler = new DatabaseHandler(context);
			// Topic name is passed as a bound argument
			String selectQuery = "SELECT  * FROM  topiclevel Where Name = ? AND levelId = "
					+ topic.getCurrentLevel().getId() + " ";
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { topic.getName() });

			if (cursor.moveToFirst()) {
				do {
					count++;
					Level level = new Level();

					newTopic.setId(cursor.getInt(0));
					level.setId(cursor.getInt(1));
					newTopic.setName(cursor.getString(2));
					level.setName(cursor.getString(3));
					newTopic.setCurrentLevel(level);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
		}

		if (count == 0) {
			throw new NoTopicLevelExistException(ExceptionList.ID_NO_TOPIC_LEVEL_EXIST_EXCEPTION, " NO TOPIC LEVEL EXIST");
		}
		return newTopic;
	}

	/**
	 * Same lookup as the Context overload, run on the caller's open db, which is left open.
	 */
	public Topic getByTopicAndLevel(SQLiteDatabase db, Topic topic) throws NoTopicLevelExistException {
		int count = 0;
		Topic newTopic = new Topic();

		try {
			String selectQuery = "SELECT  * FROM  topiclevel Where topicId =" + topic.getId() + " AND levelId = "
					+ topic.getCurrentLevel().getId() + " ";
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					count++;
					Level level = new Level();

					newTopic.setId(cursor.getInt(0));
					level.setId(cursor.getInt(1));
					newTopic.setName(cursor.getString(2));
					level.setName(cursor.getString(3));
					newTopic.setCurrentLevel(level);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
		}

		if (count == 0) {
			throw new NoTopicLevelExistException(ExceptionList.ID_NO_TOPIC_LEVEL_EXIST_EXCEPTION, " NO TOPIC LEVEL EXIST");
		}
		return newTopic;
	}

	public Topic getMaxLevelByTopic(Context context, Topic topic) throws NoTopicLevelExistException {
		int count = 0;
		Topic newTopic = new Topic();

		try {
			dbHandler = new DatabaseHandler(context);

			// SQLite fills bare columns next to MAX from the row that holds the maximum. For
			// example, if topic 7 has rows for levels 1, 2 and 3, the row returned carries level 3
			// with that row's name, level name and duration.
			String selectQuery = "SELECT  MAX(levelId ),  topicId ,  Name ,  levelname ,  leveltimeduration FROM  topiclevel Where topicId ="
					+ topic.getId() + " ";

			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// An aggregate query with no GROUP BY always yields one row, of nulls when no row
			// matches; that row is not counted, so the not-exist exception is thrown.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				do {
					count++;
					Level level = new Level();

					// Index 0 is MAX(levelId), so the topic id is read from index 1.
					newTopic.setId(cursor.getInt(1));
					level.setId(cursor.getInt(0));
					newTopic.setName(cursor.getString(2));
					level.setName(cursor.getString(3));
					level.setTimeDuration(cursor.getFloat(4));
					newTopic.setCurrentLevel(level);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
		}

		if (count == 0) {
			throw new NoTopicLevelExistException(ExceptionList.ID_NO_TOPIC_LEVEL_EXIST_EXCEPTION, " NO TOPIC LEVEL EXIST");
		}
		return newTopic;
	}

	public Topic getMaxLevelByTopicName(Context context, Topic topic) throws NoTopicLevelExistException {
		int count = 0;
		Topic newTopic = new Topic();

		try {
			dbHandler = new DatabaseHandler(context);

			// Topic name is passed as a bound argument
			String selectQuery = "SELECT  MAX(levelId ),  topicId ,  Name ,  levelname FROM  topiclevel Where Name = ? ";

			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { topic.getName() });

			// The aggregate row is all nulls when no row matches, and is not counted then.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				do {
					count++;
					Level level = new Level();

					newTopic.setId(cursor.getInt(1));
					level.setId(cursor.getInt(0));
					newTopic.setName(cursor.getString(2));
					level.setName(cursor.getString(3));
					newTopic.setCurrentLevel(level);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
		}

		if (count == 0) {
			throw new NoTopicLevelExistException(ExceptionList.ID_NO_TOPIC_LEVEL_EXIST_EXCEPTION, " NO TOPIC LEVEL EXIST");
		}
		return newTopic;
	}

	/**
	 * Inserts a single row through a compiled statement inside a transaction, binding values by
	 * position in the column order that the insert text names.
	 */
	public Topic addBulk(Context context, Topic topic) throws BulkQAInsertException {
		String insertTopicLevel = "insert into " + "topiclevel" + " ( "
				+ "topicId" + " , " + "Name"
				+ " , " + "levelId" + " , "
				+ "levelname" + " , "
				+ "leveltimeduration" + " ) " + " values " + "(" + "?,?,?,?,?"
				+ " ) ";

		ArrayList<Topic> topicList = new ArrayList<Topic>();
		dbHandler = new DatabaseHandler(context);

		SQLiteDatabase db = dbHandler.getWritableDatabase();

		SQLiteStatement statement = db.compileStatement(insertTopicLevel);
		try {
			db.beginTransaction();
			statement.bindLong(1, topic.getId());
			statement.bindString(2, topic.getName());
			statement.bindLong(3, topic.getCurrentLevel().getId());
			statement.bindString(4, topic.getCurrentLevel().getName());
			// The duration is bound as its text form, so for example 2.5f is bound as "2.5".
			statement.bindString(5, Float.toString(topic.getCurrentLevel().getTimeDuration()));
			statement.executeInsert();
			statement.clearBindings();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			// Every failure, a duplicate row included, is reported as this exception, and the
			// transaction is never marked successful.
			throw new BulkQAInsertException(ExceptionList.ID_BULK_QA_INSERTION_EXCEPTION,
					" Error While inserting bulk QA");
		} finally {
			// Committed only when the insert went through; closed either way.
			db.endTransaction();
			statement.close();
			db.close(); // Closing database connection
		}
		// Returns the same Topic object that was passed in.
		return topic;

	}
}
