/*
 * Stores and reads training topics together with their levels, questions, course links and
 * per-user progress, passing each step to the topic, level, question, course and progress services
 * held in its fields. A new topic is first looked up by name and inserted only when missing, which
 * is also the only time progress rows are prepared for existing users. Levels and questions are
 * added after the topic row exists, and the Context-only import paths write an info or error entry
 * to the log table for each topic. Read methods turn "nothing exists" exceptions into an empty
 * list.
 */
package com.quavilia.trainingacademy.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavilia.trainingacademy.db.LogDBService;
import com.quavilia.trainingacademy.db.TopicDBService;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.RightChoiceLog;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.utility.BulkTopicInsertException;
import com.quavilia.trainingacademy.utility.CourseAlreadyExistException;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.GeneralRightChoiceException;
import com.quavilia.trainingacademy.utility.NoTopicExistException;
import com.quavilia.trainingacademy.utility.NoTopicLevelExistException;
import com.quavilia.trainingacademy.utility.NoUserProgressException;
import com.quavilia.trainingacademy.utility.PreviousLevelNotExistException;
import com.quavilia.trainingacademy.utility.TopicAlreadyExistException;
import com.quavilia.trainingacademy.utility.TopicLevelAlreadyExistException;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;

public class TopicService {

	TopicDBService topicDBService = new TopicDBService();
	TopicLevelService topicLevelService = new TopicLevelService();
	QuestionAndAnswerService questionAndAnswerService = new QuestionAndAnswerService();
	UserProgressService userProgressService = new UserProgressService();
	CourseService courseService = new CourseService();

	/**
	 * Each topic is handled on its own, so a failed topic produces one error log entry tagged with
	 * the exception's id and the loop moves on; a success writes an info entry. Any other
	 * exception ends the loop and writes a single error entry.
	 */
	public void addAll(Context cx,ArrayList<Topic> topics) {
		
		
		try {
			for(Topic topic : topics)
			{
				RightChoiceLog log = null;
				try {
					add(cx,topic);
					writeLog(topic);
				} catch (PreviousLevelNotExistException plne) {
					log=new RightChoiceLog();
					log.setTag(plne.getId()+"");
					log.setType("E");
					log.setMessage("Topic:"+topic.getName()+" Level:"+topic.getCurrentLevel().getName());
					writeLog(log);
				} catch (TopicLevelAlreadyExistException e) {
					log=new RightChoiceLog();
					log.setTag(""+e.getId());
					log.setType("E");
					log.setMessage("Topic:"+topic.getName()+" Level:"+topic.getCurrentLevel().getName());
					writeLog(log);
				} catch (GeneralRightChoiceException e) {
					log=new RightChoiceLog();
					log.setTag(""+e.getId());
					log.setType("E");
					log.setMessage(e.getMessage()+" Topic:"+topic.getName()+" Level:"+topic.getCurrentLevel().getName());
					writeLog(log);
				}
			}
		} catch (Exception e) {
			RightChoiceLog log = new RightChoiceLog();
			log.setType("E");
			log.setTag("23");
			log.setMessage(" SOME EXCEPTION WHILE ADDING TOPICS");
			writeLog(log);
		}
		
	}

	public void add(Context cx, Topic topic) throws TopicLevelAlreadyExistException,GeneralRightChoiceException,PreviousLevelNotExistException {
		Topic cTopic = new Topic();
		// A missing topic comes back as a Topic whose id equals TOPIC_NAME_NOT_EXIST rather than
		// as null, so the id check below decides whether to insert.
		cTopic = topicDBService.getTopicByName(cx, topic);
		if(cTopic.getId()==TopicDBService.TOPIC_NAME_NOT_EXIST)
		{
			try {
				topicDBService.add(cx,topic);
				
				
				//User progress is prepared only for a new topic
				prepareUserProgress(cx, topic);
				
				
			} catch (TopicAlreadyExistException e) {
				
			}
		}
		// Any exception from level or question insertion reaches the caller as
		// GeneralRightChoiceException with the general-exception id, so addAll records it under
		// that id together with the exception message.
		try {
			try {
				topicLevelService.add(cx,topic);
			} catch (PreviousLevelNotExistException plne) {
				throw plne;
			}
			
			questionAndAnswerService.add(cx,topic);
		} catch (Exception e1) {
			throw new GeneralRightChoiceException(ExceptionList.ID_GENERAL_EXCEPTION_ADDING_TOPICS," SOME EXCEPTION WHILE ADDING TOPICS");
		}
	}

	/**
	 * Inserts only the topic row; a duplicate is silently ignored and no levels, questions or user
	 * progress are created.
	 */
	public void add(SQLiteDatabase database,Topic topic) throws TopicLevelAlreadyExistException,GeneralRightChoiceException,PreviousLevelNotExistException {
		try {
			topicDBService.add(database, topic);
		} catch (TopicAlreadyExistException e) {
		}
	}

	/**
	 * Works on a database handle the caller already holds, so every step uses that same handle.
	 * Beyond the Context variant it also links the topic to its course, where an existing course
	 * is printed and ignored.
	 */
	public void add(Context cx,SQLiteDatabase database, Topic topic) throws TopicLevelAlreadyExistException {
		Topic cTopic = new Topic();
		cTopic = topicDBService.getTopicByName(database, topic);
		if(cTopic.getId()==TopicDBService.TOPIC_NAME_NOT_EXIST)
		{
			try {
				topicDBService.add(database,topic);
				//User progress is prepared only for a new topic
				prepareUserProgress(database, topic);
			} catch (TopicAlreadyExistException e) {
				
			}
		}
		topicLevelService.add(database,topic);

		//add here course and topic relationship
		try {
			courseService.add(database,topic);
		} catch (CourseAlreadyExistException cae) {
			cae.printStackTrace();
		}

	}

	/**
	 * Runs in two passes: every topic, level and course first, then every topic's questions. A
	 * TopicLevelAlreadyExistException from any topic ends the first pass and skips the question
	 * pass, and other exceptions are logged and swallowed, so the caller gets no failure signal.
	 */
	public void addAll(Context cx,SQLiteDatabase database,
			ArrayList<Topic> topics) {
		try {
			try {
				for (Topic topic : topics) {
					add(cx,database, topic);
				}

				for (Topic topic : topics) {
					questionAndAnswerService.add(database, topic);
				}
			} catch (TopicLevelAlreadyExistException e) {
			}

		} catch (Exception e) {
			// Log.e rejects a null message, so the exception is logged as text, which is never
			// null.
			Log.e(" TOPIC SERVICE : OTHER EXCEPTION ", String.valueOf(e));
			e.printStackTrace();
		}
	}

	public Topic fillTopicWithQuestions(Context cx, Topic topic) {
		return questionAndAnswerService.getByTopic(cx, topic);
	}

	/**
	 * Returns an empty list when no topic level exists; a question lookup that fails for one topic
	 * is not caught here.
	 */
	public ArrayList<Topic> getAllTopicLevelAndQuestions(Context cx) {
		ArrayList<Topic> topics = new ArrayList<Topic>();
		try {
			topics = topicLevelService.getAll(cx);
			for (Topic topic : topics) {
				questionAndAnswerService.getByTopic(cx, topic);
			}
		} catch (NoTopicLevelExistException e) {
			e.printStackTrace();
		}
		return topics;
	}

	public ArrayList<Topic> getAllTopicAndLevel(Context cx) {
		ArrayList<Topic> topics = new ArrayList<Topic>();
		try {
			topics = topicLevelService.getAll(cx);
		} catch (NoTopicLevelExistException e) {
			e.printStackTrace();
		}
		return topics;
	}

	public ArrayList<Topic> getAllTopic(Context cx) {
		ArrayList<Topic> topics = new ArrayList<Topic>();
		try {
			topics = topicDBService.getAll(cx);
		} catch (NoTopicExistException e) {
			e.printStackTrace();
		}
		return topics;
	}
	
	public ArrayList<Topic> getAllTopic(SQLiteDatabase db) {
		ArrayList<Topic> topics = new ArrayList<Topic>();
		try {
			topics = topicDBService.getAll(db);
		} catch (NoTopicExistException e) {
			e.printStackTrace();
		}
		return topics;
	}
	
	public ArrayList<Topic> getAllTopicByTopicType(Context cx,String topicType) {
		ArrayList<Topic> topics = new ArrayList<Topic>();
		try {
			topics = topicDBService.getAllByTopicType(cx,topicType);
		} catch (NoTopicExistException e) {
			e.printStackTrace();
		}
		return topics;
	}

	/**
	 * Reads the user's progress rows, turns each into the level the user should attempt next, then
	 * loads that level's details. With no progress rows the error is logged and an empty list is
	 * returned.
	 */
	public ArrayList<Topic> getAllTopicAndLevelForUser(Context cx, User user) {
		ArrayList<Topic> topics = new ArrayList<Topic>();
		
		ArrayList<Topic> userTopicProgress = new ArrayList<Topic>();
		ArrayList<Topic> topicWithCurrentLevelForUser = new ArrayList<Topic>();
		try {
			userTopicProgress = userProgressService.getUserProgress(cx, user);
			topicWithCurrentLevelForUser = fillLevelForCurrentUser(cx, userTopicProgress);
			topics = topicLevelService.getByTopic(cx, topicWithCurrentLevelForUser);
		} catch (NoUserProgressException e) {
			Log.e("Topic Service", e.getMessage());
		}
		return topics;
	}
	
	/**
	 * The next level id is levelsCompleted + 1, capped at the id of the topic's highest level.
	 * Example: 2 completed with a max level id of 5 gives level 3; 5 completed with max 5 stays at
	 * 5. A topic with no levels keeps its old current level.
	 */
	private ArrayList<Topic> fillLevelForCurrentUser(Context cx,
			ArrayList<Topic> topics) {

		for (Topic topic : topics) {
			Level currentLevelForUser = new Level();
			int userCompletedLevel = topic.getLevelsCompleted();
			try {
				Topic topicWithMaxLevel = topicLevelService
						.getMaxLevelByTopic(cx, topic);
				long maxLevelForTopic = topicWithMaxLevel.getCurrentLevel()
						.getId();
				long currentLevelIdForUser = userCompletedLevel + 1 <= maxLevelForTopic ? userCompletedLevel + 1
						: maxLevelForTopic;
				currentLevelForUser.setId(currentLevelIdForUser);
				topic.setCurrentLevel(currentLevelForUser);
			} catch (NoTopicLevelExistException e) {
				e.printStackTrace();
			}
		}
		return topics;
	}

	/**
	 * Prepares progress rows for every existing user for the given topic, using a fresh
	 * UserProgressService rather than the field.
	 */
	private void prepareUserProgress(Context cx, Topic topic) {
		UserProgressService userProgressService = new UserProgressService();
		userProgressService.prepareUserProgress(cx, topic);
	}

	private void prepareUserProgress(SQLiteDatabase db, Topic topic) {
		UserProgressService userProgressService = new UserProgressService();
		userProgressService.prepareUserProgress(db, topic);
	}

	public boolean isTopicExists(Context context,String lessonName){
		return topicDBService.isExists(context,lessonName);
	}
	
	public boolean isTopicTypeExists(Context context,String lessonName,String topicType,long courseId){
		return topicDBService.isExistsByTopicType(context,lessonName,topicType,courseId);
	}
	
	/**
	 * Logs through Utility.getContext() instead of a caller's Context, so it works from methods
	 * that hold only a database handle.
	 */
	private void writeLog(RightChoiceLog rightChoiceLog)
	{
		LogDBService logService = new LogDBService();
		logService.add(Utility.getContext(), rightChoiceLog);
	}
	
	/**
	 * Info entry with tag "1"; reads the topic's current level name, so that level must not be
	 * null.
	 */
	private void writeLog(Topic topic)
	{
		RightChoiceLog log=new RightChoiceLog();
		log.setTag("1");
		log.setType("I");
		log.setMessage("Success: Topic:"+topic.getName()+" Level:"+topic.getCurrentLevel().getName());
		LogDBService logDBService = new LogDBService();
		logDBService.add(Utility.getContext(), log);
	}

	/**
	 * Order matters: the bulk insert returns only the topics it actually created, and only those
	 * get user progress; courses are added only when their name is not yet stored; levels and then
	 * questions follow for every input topic. Any exception stops the remaining steps and is only
	 * printed.
	 */
	public void addBulk(Context cx,ArrayList<Topic> topics) {
		try {
			ArrayList<Topic> createdTopicList = topicDBService.addBulk(cx, topics);
			for(Topic topic:createdTopicList)
			{
				prepareUserProgress(cx, topic);
				Log.e("addBulk", "prepareUserProgress");
			}
			for(Topic topic : topics)
			{
				if(!courseService.isExistCourseName(cx, topic))
					courseService.addBulk(cx, topic);
			}
			
			
			for(Topic topic : topics)
			{
				topicLevelService.addBulk(cx, topic);
			}
			
			for(Topic topic : topics)
			{
				questionAndAnswerService.addBulk(cx, topic);
			}
		} catch (BulkTopicInsertException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Topic> getAllTopicForServer(Context cx) {
		ArrayList<Topic> topics = new ArrayList<Topic>();
		try {
			topics = topicDBService.getAllForServer(cx);
		} catch (NoTopicExistException e) {
			e.printStackTrace();
		}
		return topics;
	}
	
	
	public boolean getTopicBySelectedCourseId(Context context,long courseId) {
		return topicDBService.getTopicBySelectedCourseId(context, courseId);
	}
}
