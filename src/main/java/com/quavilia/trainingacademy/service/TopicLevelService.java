/*
 * Manages which levels of each topic are recorded. add(Context, Topic) inserts a topic level only
 * if it is not stored yet and, for levels above 1, the level just below it is stored.
 * add(SQLiteDatabase, Topic) inserts whenever the level is missing, with no level check. The
 * lookup methods fill topics from the database and either drop or rethrow on a miss. addBulk
 * passes a topic to the bulk insert and prints any failure.
 */
package com.quavilia.trainingacademy.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavilia.trainingacademy.db.TopicLevelDBService;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.utility.BulkQAInsertException;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.NoTopicLevelExistException;
import com.quavilia.trainingacademy.utility.PreviousLevelNotExistException;
import com.quavilia.trainingacademy.utility.TopicLevelAlreadyExistException;

import java.util.ArrayList;

public class TopicLevelService {
	
	TopicLevelDBService topicLevelDBService = new TopicLevelDBService();

	public void add(Context cx, Topic topic) throws TopicLevelAlreadyExistException, PreviousLevelNotExistException{
		
		// Kept as a copy because previousLevelExist replaces the current level of the topic it is
		// given; passing the caller's topic would change its level.
		Topic previousLevelCheckTopic = new Topic();
		
		previousLevelCheckTopic.setId(topic.getId());
		previousLevelCheckTopic.setName(topic.getName());
		previousLevelCheckTopic.setCurrentLevel(topic.getCurrentLevel());
		
		try {
			// The lookup signals a miss by throwing NoTopicLevelExistException, so the insert
			// happens in the catch.
			topic = topicLevelDBService.getByTopicAndLevel(cx, topic);
			if(topic!=null)
				throw new TopicLevelAlreadyExistException(ExceptionList.ID_TOPIC_LEVEL_ALREADY_EXIST_EXCEPTION,"TOPIC LEVEL ALREADY EXIST EXCEPTION");
		
		} catch (NoTopicLevelExistException e) {

			try {
				if(!previousLevelExist(cx, previousLevelCheckTopic))
					throw new PreviousLevelNotExistException(ExceptionList.ID_NO_PREVIOUS_LEVEL_EXIST_EXCEPTION," PREVIOUS LEVEL NOT EXIST");
				// Here topic still refers to the caller's argument, because the lookup threw
				// before the assignment completed.
				topicLevelDBService.add(cx, topic);
			} catch (TopicLevelAlreadyExistException tle) {

				throw tle;
			}
			catch (PreviousLevelNotExistException plne) {

				throw plne;
			}
		}
		
	}
	
	/**
	 * Level 1 has no predecessor and counts as present. Otherwise the topic's level is replaced by
	 * a new Level one id lower and that pair is looked up; for example, level 3 checks for level
	 * 2. The argument itself is modified by this call.
	 */
	public boolean previousLevelExist(Context cx, Topic topic){
		
		boolean previousLevelExist = false;
		
		if(topic.getCurrentLevel().getId()==1)
		{	
		  previousLevelExist =true;
		}  
		else{
		
		Level previousLevel = new Level();
		previousLevel.setId(topic.getCurrentLevel().getId()-1);
		topic.setCurrentLevel(previousLevel);
		
		 try {
			topic = topicLevelDBService.getByTopicAndLevel(cx, topic);
			if(topic!=null){
				Log.e("Topic Level Service", "Exist= previous level="+topic.getCurrentLevel().getId());
				previousLevelExist =true;}
			else
			{	
				Log.e("Topic Level Service","ELSE,NOt Exist= previous level="+topic.getCurrentLevel().getId());
				previousLevelExist = false;
			}
		} catch (NoTopicLevelExistException e) {
			Log.e("Topic Level Service","NOt Exist= previous level="+topic.getCurrentLevel().getId());
			previousLevelExist =false;
		}
		}
	  return previousLevelExist;
	}
	
	/**
	 * When the lookup finds the topic level nothing happens, so a repeat call returns without
	 * error.
	 */
	public void add(SQLiteDatabase db, Topic topic) throws TopicLevelAlreadyExistException
	{
		
		try {
			
			topicLevelDBService.getByTopicAndLevel(db, topic);
			
		} catch (NoTopicLevelExistException e) {
			
			try {
				topicLevelDBService.add(db, topic);
			} catch (TopicLevelAlreadyExistException tle) {
				
				throw tle;
			}
		}
		
		
	}
	
	/**
	 * Topics whose level is not found are left out, so the returned list can be shorter than the
	 * input and positions may not line up.
	 */
	public ArrayList<Topic> getByTopic(Context cx, ArrayList<Topic> topicsToFill){
		
		ArrayList<Topic> topics = new ArrayList<Topic>();
		for (Topic topic : topicsToFill) {
			try {
				topic = topicLevelDBService.getByTopicAndLevel(cx, topic);
				topics.add(topic);
			} catch (NoTopicLevelExistException e) {
			}
			
		}
		
		return topics;	
		
	}
	
	/**
	 * Drops misses in the same way as getByTopic, but fills each topic through
	 * getByTopicWithNameAndLevel.
	 */
	public ArrayList<Topic> getByTopicWithNameAndLevel(Context cx, ArrayList<Topic> topicsToFill){
		
		ArrayList<Topic> topics = new ArrayList<Topic>();
		for (Topic topic : topicsToFill) {
			try {
				topic = topicLevelDBService.getByTopicWithNameAndLevel(cx, topic);
				topics.add(topic);
			} catch (NoTopicLevelExistException e) {
			}
			
		}
		
		return topics;	
		
	}
	
	/**
	 * Unlike getByTopic, a miss is rethrown to the caller instead of producing an empty list.
	 */
	public ArrayList<Topic> getAll (Context cx) throws NoTopicLevelExistException{
		
		ArrayList<Topic> topics = new ArrayList<Topic>();
		
		try {
			topics = topicLevelDBService.getAll(cx);
		} catch (NoTopicLevelExistException ntle) {
			
			throw ntle;
		}
		
		return topics;
	}
	
	public ArrayList<Topic> getAll (SQLiteDatabase db) throws NoTopicLevelExistException{
		
		ArrayList<Topic> topics = new ArrayList<Topic>();
		
		try {
			topics = topicLevelDBService.getAll(db);
		} catch (NoTopicLevelExistException ntle) {
			
			throw ntle;
		}
		
		return topics;
	}
	
	public Topic getMaxLevelByTopic(Context cx,Topic topic) throws NoTopicLevelExistException{
		
		try {
			topic = topicLevelDBService.getMaxLevelByTopic(cx, topic);
		} catch (NoTopicLevelExistException ntle) {
			
			throw ntle;
		}
		
		return topic;
	}

	public Topic getMaxLevelByTopicName(Context cx,Topic topic) throws NoTopicLevelExistException{
		
		try {
			topic = topicLevelDBService.getMaxLevelByTopicName(cx, topic);
		} catch (NoTopicLevelExistException ntle) {
			
			throw ntle;
		}
		
		return topic;
	}
	
	/**
	 * The outer catch also takes any other exception, so no failure of the bulk insert reaches the
	 * caller; it is only printed.
	 */
	public void addBulk(Context cx, Topic topic){
		
		try {
			try {
				topicLevelDBService.addBulk(cx, topic);
			} catch (BulkQAInsertException bqaie) {
				
				bqaie.printStackTrace();
			}
		} catch (Exception e) {
		
			e.printStackTrace();
		}
		
	}
}
