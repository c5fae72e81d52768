/*
 * Persists and reads per-user score rows in the score table, each keyed by user, topic and the
 * topic's current level and holding attempts, scored marks and maximum marks. add writes one row,
 * and getScoreByTopicAndLevelForUser reads the row for the current level.
 * getTotalScoreByTopicForUser adds up the rows across all levels of a topic, and delete removes
 * the current level's rows. The Context methods each reassign the shared dbHandler field and close
 * the database they open.
 */
package com.quavilia.trainingacademy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.trainingacademy.model.Score;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.NoScoreExistException;
import com.quavilia.trainingacademy.utility.ScoreAddingException;

public class ScoreDBService {
	
	DatabaseHandler dbHandler;

	public boolean add(Context context,User oUser,Topic oTopic,Score oScore) throws ScoreAddingException
	{
		dbHandler = new DatabaseHandler(context);
		
		return add(dbHandler,oUser,oTopic,oScore);
	}
	
	/**
	 * A -1 from insert is turned into ScoreAddingException, so a true return means the row was
	 * written. The database is closed in finally on both paths.
	 */
	public boolean add(DatabaseHandler dbHandler,User oUser,Topic oTopic,Score oScore) throws ScoreAddingException
	{
		boolean scoreAdded = false;
			
		ContentValues values = new ContentValues();
		values.put("userId", oUser.getId());
		values.put("topicId", oTopic.getId());
		values.put("levelId", oTopic.getCurrentLevel().getId());
		values.put("attempts",oScore.getNumOfAttempts());
		values.put("userscore", oScore.getScoredMarks());
		values.put("maxscore",oScore.getTotalMarks());
		
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		try{
			if(db.insert("score",null,values)==-1)
				throw new ScoreAddingException(ExceptionList.ID_SCORE_ADDING_EXCEPTION, "SCORE ADDING EXCEPTION");
			else
				scoreAdded = true;
		
		}
		catch(ScoreAddingException se){
			throw se;
		}
		finally{
			db.close();
		}
		return scoreAdded;

	}
	
	/**
	 * Any exception during the query, such as a failed open, is rethrown as NoScoreExistException.
	 * When no row matches, the method returns the Score built before the query rather than
	 * throwing.
	 */
	public Score getScoreByTopicAndLevelForUser(Context context,User oUser,Topic oTopic) throws NoScoreExistException
	{
		
		try{
			Score oScore = new Score();
		// Select All Query
				dbHandler = new DatabaseHandler(context);

				// 1. build the query
				String selectQuery = "SELECT " + "userscore" +","+
						                         "maxscore"+","+
						                         "attempts"+
						                         " FROM  score Where userId = "+ oUser.getId()+
								                 " AND topicId = "+oTopic.getId()+" AND "+
								                 "levelId = "+oTopic.getCurrentLevel().getId();

				// 2. get reference to writable DB
				SQLiteDatabase db = dbHandler.getWritableDatabase();
				Cursor cursor = db.rawQuery(selectQuery, null);

				// 3. go over each row and build the score
				if (cursor.moveToFirst()) {
					// Each row replaces oScore, so when several rows match, the last one the
					// cursor returns wins.
					do {
						oScore = new Score();
						oScore.setScoredMarks(cursor.getInt(0));
						oScore.setTotalMarks(cursor.getInt(1));
						oScore.setNumOfAttempts(cursor.getInt(2));
						

					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
				return oScore;
		}
		catch(Exception e){
			NoScoreExistException noScore = new NoScoreExistException(ExceptionList.ID_NO_SCORE_EXIST_EXCEPTION
					, " NO SCORE EXIST");
			throw noScore;
		}
		
	
	}
	/**
	 * Leaves out the level filter, so every level's row for the topic is read.
	 */
	public Score getTotalScoreByTopicForUser(Context context,User oUser,Topic oTopic) throws NoScoreExistException
	{
		
		try{
			Score oScore = new Score();
		// Select All Query
				dbHandler = new DatabaseHandler(context);

				// 1. build the query
				String selectQuery = "SELECT " + "userscore" +","+
						                         "maxscore"+","+
						                         "attempts"+
						                         " FROM  score Where userId = "+ oUser.getId()+
								                 " AND topicId = "+oTopic.getId();

				// 2. get reference to writable DB
				SQLiteDatabase db = dbHandler.getWritableDatabase();
				Cursor cursor = db.rawQuery(selectQuery, null);

				// 3. go over each row and sum the scores of all levels
				if (cursor.moveToFirst()) {
					do {
						
						
						// Accumulates onto the new Score's starting values. If those start at
						// zero, rows (3, 5, 1) and (4, 5, 2) for userscore, maxscore and attempts
						// give 7 scored, 10 total and 3 attempts.
						oScore.setScoredMarks(oScore.getScoredMarks()+cursor.getInt(0));
						oScore.setTotalMarks(oScore.getTotalMarks()+cursor.getInt(1));
						oScore.setNumOfAttempts(oScore.getNumOfAttempts()+cursor.getInt(2));
						

					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
				return oScore;
		}
		catch(Exception e){
			NoScoreExistException noScore = new NoScoreExistException(ExceptionList.ID_NO_SCORE_EXIST_EXCEPTION
					, " NO SCORE EXIST");
			throw noScore;
		}
		
	
	}
	
	/**
	 * Only the current level's rows are removed, so other levels of the same topic stay. An
	 * exception from the delete is swallowed.
	 */
	public void delete(Context context,User oUser,Topic oTopic) {
		
		// 1. get reference to writable DB
		
		dbHandler = new DatabaseHandler(context);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		
		try{
			// 2. delete the user's score for the topic and its current level
			db.delete("score", 
					"userId = ? AND " +
					"topicId = ? AND " +
					"levelId = ? ",
					new String[] { String.valueOf(oUser.getId()),
									 String.valueOf(oTopic.getId()),
									 String.valueOf(oTopic.getCurrentLevel().getId())});
		db.close();
		}
		catch(Exception e){}
		// 3. close
		db.close();
		
	}

	
}
