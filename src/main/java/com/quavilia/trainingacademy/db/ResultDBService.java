/*
 * Stores and reads a user's per-question answers in the testresults table, keyed by user, topic
 * and the topic's current level. Each Context method builds a new DatabaseHandler into the shared
 * dbHandler field, opens the writable database and closes it before returning. addAll repeats the
 * Context add once per result, and delete removes the same user/topic/level rows that
 * getAllByTopicAndLevelForUser reads.
 */
package com.quavilia.trainingacademy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.NoResultExistException;
import com.quavilia.trainingacademy.utility.ResultAddingException;

import java.util.ArrayList;

public class ResultDBService {
	
	DatabaseHandler dbHandler;

 
	public boolean add(Context context,User oUser,Result oResult) throws ResultAddingException
	{
		dbHandler = new DatabaseHandler(context);
		
		return add(dbHandler,oUser,oResult);
	}

	/**
	 * Takes a handler the caller supplies and closes the database it opens, whether the insert
	 * succeeds or throws. A -1 from insert becomes a ResultAddingException, so a true return means
	 * the row was written.
	 */
	public boolean add(DatabaseHandler dbHandler,User oUser,Result oResult) throws ResultAddingException
	{
		boolean resultAdded = false;
			
		ContentValues values = new ContentValues();
		values.put("userId", oUser.getId());
		values.put("topicId", oResult.getTopic().getId());
		//inserts the current level of the result's topic
		values.put("levelId", oResult.getTopic().getCurrentLevel().getId());
		values.put("questionId", oResult.getQuestionId());
		values.put("answer",oResult.getCorrectAnswer());
		values.put("useranswer",oResult.getUserAnswer());
		
		// 3. insert values into query & excecute the query
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		try{
			if(db.insert("testresults",null,values)==-1)
				throw new ResultAddingException(ExceptionList.ID_RESULT_ADDING_EXCEPTION, "RESULT ADDING EXCEPTION");
			else
				resultAdded = true;
		
		}
		catch(ResultAddingException re){
			throw re;
		}
		finally{
			db.close();
		}
		return resultAdded;

	}
	
/**
 * Each result is inserted and committed on its own, so a failure midway throws after the earlier
 * rows are already stored. The return is the last add's value, which is false only for an empty
 * list.
 */
public boolean addAll(Context cx,User oUser,ArrayList<Result> results) throws ResultAddingException
{
	boolean resultsAdded = false;
	for(Result oResult:results)
	 {
	     resultsAdded = add(cx,oUser,oResult);
	 }
	
	return resultsAdded;
}
	/**
	 * Matches on numeric ids joined into the SQL text. No matching rows give an empty list, while
	 * any exception while reading, including a null current level, becomes NoResultExistException.
	 */
	public ArrayList<Result> getAllByTopicAndLevelForUser(Context context,User oUser,Topic oTopic) throws NoResultExistException
	{
		ArrayList<Result> resultList = new ArrayList<Result>();
		
		try{
		// Select All Query
				dbHandler = new DatabaseHandler(context);

				// 1. build the query
				String selectQuery = "SELECT  * FROM  testresults Where userId = "+ oUser.getId()+
								" AND topicId = "+oTopic.getId()+" AND "+
								"levelId = "+oTopic.getCurrentLevel().getId();

				// 2. get reference to writable DB
				SQLiteDatabase db = dbHandler.getWritableDatabase();
				Cursor cursor = db.rawQuery(selectQuery, null);

				// 3. go over each row, build the result and add it to list
				if (cursor.moveToFirst()) {
					do {
						Result oResult = new Result();
						Topic resultTopic = new Topic();
						// Columns are read by position from SELECT *, so these indexes follow the
						// table's column order and shift if that order changes.
						resultTopic.setId(cursor.getInt(1));
						resultTopic.getCurrentLevel().setId(cursor.getLong(2));
						oResult.setQuestionId(cursor.getInt(3));
						oResult.setCorrectAnswer(cursor.getString(4));
						oResult.setUserAnswer(cursor.getString(5));
						resultList.add(oResult);

					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
		}
		catch(Exception e){
			NoResultExistException noResult = new NoResultExistException(ExceptionList.ID_NO_RESULT_EXIST_EXCEPTION
					, " NO RESULT EXIST");
			throw noResult;
		}
		return resultList;
	
	}

	/**
	 * The three ids are bound as string selection arguments, and an exception from the delete is
	 * swallowed.
	 */
	public void delete(Context context,User oUser,Topic oTopic) {
		
		// 1. get reference to writable DB
		
		dbHandler = new DatabaseHandler(context);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		
		try{
			// 2. delete the user's results for the topic and its current level
			db.delete("testresults", 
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
