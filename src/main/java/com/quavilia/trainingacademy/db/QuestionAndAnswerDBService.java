package com.quavilia.trainingacademy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.QuestionAndAnswer;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.utility.BulkQAInsertException;
import com.quavilia.trainingacademy.utility.ExceptionList;

import java.util.ArrayList;

/**
 * Stores and reads question rows in the "questions" table, one row per question, keyed by topicId
 * and levelId taken from the topic's current level.
 */
public class QuestionAndAnswerDBService {
	
	DatabaseHandler dbHandler;
	
	
	/**
	 * Inserts every question of every topic under that topic's current level. Any exception stops
	 * the loop silently, so rows written before it stay and later ones are skipped.
	 */
	public ArrayList<Topic> addAll(Context context,ArrayList<Topic> topics)
	{
		try{
			dbHandler = new DatabaseHandler(context);
			
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			for(Topic oTopic:topics)
			{
				ArrayList<QuestionAndAnswer> questionAndAnswers = oTopic.getQuestionAndAnswers();
				
				for(QuestionAndAnswer questionAndAnswer:questionAndAnswers)
				{
					ContentValues values = new ContentValues();
					values.put("topicId", oTopic.getId());
					// A topic whose current level is null throws here, which ends the whole call
					// through the empty catch.
					values.put("levelId", oTopic.getCurrentLevel().getId());
					values.put("questionId", questionAndAnswer.getQuestionId());
					values.put("question",questionAndAnswer.getQuestion());
					values.put("answer",questionAndAnswer.getAnswer());// correct answer
					values.put("option1",questionAndAnswer.getAnswer()); // the correct answer is always stored as the first option
					// Each question needs at least three options; fewer throws
					// IndexOutOfBoundsException and ends the call.
					values.put("option2",questionAndAnswer.getOptions().get(0));
					values.put("option3",questionAndAnswer.getOptions().get(1));
					values.put("option4",questionAndAnswer.getOptions().get(2));
				
					// Unlike the other add methods, this one writes no questionImageName, so that
					// column is left to its default.
					if(db.insert("questions",null,values)==-1)
					{
						/*
						 * insert returns -1 on error, so the entry is marked
						 * to let the caller see it
						 */
						questionAndAnswer.setQuestion("DB ERORR:QA");
					}
					
				}
			}
			// Reached only when no exception was thrown, so a failure leaves the database open.
			db.close();
		}
		catch(Exception e){}
		
		return topics;

	}
	
	
	public Topic add(Context context,Topic oTopic)
	{
		dbHandler = new DatabaseHandler(context);
		
		return add(dbHandler,oTopic);
	}
	
	/**
	 * Inserts the topic's questions and closes the database in every case, including on error.
	 */
	public Topic add(DatabaseHandler dbHandler,Topic oTopic)
	{
		SQLiteDatabase db = null;
		try{
			db = dbHandler.getWritableDatabase();
			
				ArrayList<QuestionAndAnswer> questionAndAnswers = oTopic.getQuestionAndAnswers();
				
				for(QuestionAndAnswer questionAndAnswer:questionAndAnswers)
				{
					ContentValues values = new ContentValues();
					values.put("topicId", oTopic.getId());
					values.put("levelId", oTopic.getCurrentLevel().getId());
					values.put("questionId", questionAndAnswer.getQuestionId());
					values.put("question",questionAndAnswer.getQuestion());
					values.put("answer",questionAndAnswer.getAnswer());// correct answer
					values.put("option1",questionAndAnswer.getAnswer()); // the correct answer is always stored as the first option
					values.put("option2",questionAndAnswer.getOptions().get(0));
					values.put("option3",questionAndAnswer.getOptions().get(1));
					values.put("option4",questionAndAnswer.getOptions().get(2));
					values.put("questionImageName", questionAndAnswer.getImageName());
					// A failed row does not stop the loop; the topic name is overwritten once and
					// later rows still go in.
					if(db.insert("questions",null,values)==-1)
					{
						/*
						 * insert returns -1 on error, so the topic is marked
						 * to let the caller see it
						 */
						oTopic.setName("DB EROR");
					}
					
				
			}
		}
		catch(Exception e){
			return oTopic;
		}
		finally{
			// If getWritableDatabase threw, db is still null here and this line throws a
			// NullPointerException out of finally.
			db.close();
		}
		
		return oTopic;

	}
	
	/**
	 * The caller owns db: it is never closed here, so several topics can be written on one open
	 * connection.
	 */
	public Topic add(SQLiteDatabase db,Topic oTopic)
	{
		try{
			
				ArrayList<QuestionAndAnswer> questionAndAnswers = oTopic.getQuestionAndAnswers();
				
				for(QuestionAndAnswer questionAndAnswer:questionAndAnswers)
				{
					ContentValues values = new ContentValues();
					values.put("topicId", oTopic.getId());
					values.put("levelId", oTopic.getCurrentLevel().getId());
					values.put("questionId", questionAndAnswer.getQuestionId());
					values.put("question",questionAndAnswer.getQuestion());
					values.put("answer",questionAndAnswer.getAnswer());// correct answer
					values.put("option1",questionAndAnswer.getAnswer()); // the correct answer is always stored as the first option
					values.put("option2",questionAndAnswer.getOptions().get(0));
					values.put("option3",questionAndAnswer.getOptions().get(1));
					values.put("option4",questionAndAnswer.getOptions().get(2));
					values.put("questionImageName", questionAndAnswer.getImageName());
					if(db.insert("questions",null,values)==-1)
					{
						/*
						 * insert returns -1 on error, so the topic is marked
						 * to let the caller see it
						 */
						oTopic.setName("DB EROR");
					}
					
				
			}
		}
		catch(Exception e){
			// Log.e throws on a null message, and some exceptions have none.
			Log.e("QADBService",e.getMessage());
		}
		
		return oTopic;

	}
	
	//get all stored questions
	public ArrayList<Topic> getAll(Context context)
	{
		// Stays null if anything throws, so callers must handle a null list as well as an empty
		// one.
		ArrayList<Topic> topicList=null;
		
		try{
			Topic topic = new Topic();
			ArrayList<QuestionAndAnswer> questionAndAnswers = new ArrayList<QuestionAndAnswer>();
			ArrayList<Topic> oTopicList = new ArrayList<Topic>();
			
			// Select All Query
			dbHandler = new DatabaseHandler(context);

			// 1. build the query
			String selectQuery = "SELECT  * FROM questions";

			// 2. get reference to writable DB
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// 3. go over each row, build the question and add it to list
			if (cursor.moveToFirst()) {
				do {
					// Every row overwrites the id and level id of the same single topic, so it
					// ends up holding the values of the last row.
					buildTopic(topic,questionAndAnswers,cursor);
					

				} while (cursor.moveToNext());
				// The one topic holding every question read is the list's only entry.
				oTopicList.add(topic);
			}
		
			topic.setQuestionAndAnswers(questionAndAnswers);

			cursor.close();
			db.close();
			topicList=oTopicList;
		}
		catch(Exception e){}
		return topicList;
	}
	
	//get the questions of a particular topic and its current level
	public Topic getByTopic(Context context,Topic oTopic)
	{
		try{
			ArrayList<QuestionAndAnswer> questionAndAnswers = new ArrayList<QuestionAndAnswer>();
			
			
			// Select All Query
			dbHandler = new DatabaseHandler(context);

			// 1. build the query
			String selectQuery = "SELECT  * FROM  questions Where topicId = "+ oTopic.getId() + " AND "+
			"levelId ="+oTopic.getCurrentLevel().getId()+" ";
			// 2. get reference to writable DB
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// 3. go over each row, build the question and add it to list
			if (cursor.moveToFirst()) {
				do {
					// Rows all match the topic's id and level, so overwriting them with each row's
					// values leaves them unchanged.
					buildTopic(oTopic,questionAndAnswers,cursor);
					

				} while (cursor.moveToNext());
			}
		
			oTopic.setQuestionAndAnswers(questionAndAnswers);
		
			

			cursor.close();
			db.close();
		}
		
		catch(Exception e){}
		return oTopic;

	}

	/**
	 * Reads columns by position, so the table must keep this order: topicId, levelId, questionId,
	 * question, answer, option1..option4, questionImageName. Options come back as four entries,
	 * the first being the correct answer, while inserts take three options and add the answer in
	 * front.
	 */
	private void buildTopic(Topic topic, ArrayList<QuestionAndAnswer> questionAndAnswers,
			Cursor cursor) {
		QuestionAndAnswer questionAndAnswer = new QuestionAndAnswer();
		Level level = topic.getCurrentLevel();
		
		ArrayList<String> options = new ArrayList<String>();
		topic.setId(cursor.getLong(0));
		// Mutates the topic's current Level object in place, so it must not be null.
		level.setId(cursor.getLong(1)); 
		
		questionAndAnswer.setQuestionId(cursor.getLong(2));
		questionAndAnswer.setQuestion(cursor.getString(3));
		questionAndAnswer.setAnswer(cursor.getString(4)); // correct answer
		
		options.add(cursor.getString(5));
		options.add(cursor.getString(6));
		options.add(cursor.getString(7));
		options.add(cursor.getString(8));
		questionAndAnswer.setOptions(options);
		questionAndAnswer.setImageName(cursor.getString(9));
		questionAndAnswers.add(questionAndAnswer);
	}
	
	/**
	 * Inserts all questions in one transaction with one compiled statement, which is much faster
	 * than one insert per row. Image names are not stored.
	 */
	public Topic addBulk(Context context,Topic topic) throws BulkQAInsertException
	{
		String insertQuestion = 
				new StringBuilder().append("Insert into ").append("questions")
									.append(" ( ").append("topicId")
									.append(" , ").append("levelId")
									.append(" , ").append("questionId")
									.append(" , ").append("question")
									.append(" , ").append("answer")
									.append(" , ").append("option1")
									.append(" , ").append("option2")
									.append(" , ").append("option3")
									.append(" , ").append("option4")
									.append(" ) ").append(" values ").append("(").append("?,?,?,?,?,?,?,?,?")
									.append(" ) ").toString();
								
		ArrayList<QuestionAndAnswer> questionAndAnswers = topic.getQuestionAndAnswers();
		dbHandler = new DatabaseHandler(context);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		SQLiteStatement statement = db.compileStatement(insertQuestion);
		try
		{	
			db.beginTransaction();
			for(QuestionAndAnswer questionAndAnswer:questionAndAnswers)
			{
			
				statement.bindLong(1, topic.getId());
				statement.bindLong(2, topic.getCurrentLevel().getId());
				statement.bindLong(3, questionAndAnswer.getQuestionId());
				// bindString throws on null, so every question, answer and first three options
				// must be non-null.
				statement.bindString(4,questionAndAnswer.getQuestion());
				statement.bindString(5,questionAndAnswer.getAnswer()); // correct answer
				statement.bindString(6,questionAndAnswer.getAnswer());
				statement.bindString(7,questionAndAnswer.getOptions().get(0));
				statement.bindString(8,questionAndAnswer.getOptions().get(1));
				statement.bindString(9,questionAndAnswer.getOptions().get(2));
				
				statement.executeInsert();
				// Clears the bindings so no value from this row can leak into the next one.
				statement.clearBindings();
				
			}
			db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				throw new BulkQAInsertException(ExceptionList.ID_BULK_QA_INSERTION_EXCEPTION
													, " Error While inserting bulk QA");
			}
			finally {
				// Only a batch with every row inserted is committed; a failure rolls it back. The
				// statement and database are closed either way.
				db.endTransaction();
				statement.close();
				db.close();
			}

		return topic;
	}

}
