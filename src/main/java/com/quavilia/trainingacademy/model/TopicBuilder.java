/*
 * Parses lesson content into Topic objects. The text is split on "|" into topic records, and each
 * record on "`" into fields read by position: course name, topic name, topic type, level number,
 * level duration, then one question record per further field. QABuilder parses each question
 * record and checkQuestions requires three options. Course and topic ids come from counters and
 * name-to-id maps held by the builder, so names seen in earlier records or calls reuse their ids.
 * A record that fails any check is logged as an error entry and left out, and parsing continues
 * with the next record.
 */
package com.quavilia.trainingacademy.model;

import android.util.Log;

import com.quavilia.trainingacademy.db.LogDBService;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.LevelNotNumericException;
import com.quavilia.trainingacademy.utility.LevelParsingException;
import com.quavilia.trainingacademy.utility.OptionCountNotOkException;
import com.quavilia.trainingacademy.utility.QuestionEmptyException;
import com.quavilia.trainingacademy.utility.TopicOrLevelEmptyException;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class TopicBuilder {
	
	private String TOPICS_DELIMITER = "|";
	private String TOPIC_DELIMITER = "`";
	private int COURSE_NAME_POSITION_IN_FILE = 0;
	private int TOPIC_NAME_POSITION_IN_FILE = 1;
	private int TOPIC_TYPE_POSITION_IN_FILE  = 2;
	private int LEVEL_POSITION_IN_FILE = 3;
	private int LEVEL_TIME_DURATION_POSITION_IN_FILE = 4;
	private int NUM_OF_OPTIONS_EXCLUDING_ANSWER =3;
	/**
	 * Ids are handed out in sequence across calls on the same builder, starting at 99991 for
	 * topics and 991 for courses; the levels of one topic name, and the topics of one course name,
	 * share one id.
	 */
	private int preloadId = TrainingAcademyConstants.PRELOADED_STARTING_TOPIC_ID;
	private int preloadCourseId = TrainingAcademyConstants.PRELOADED_STARTING_COURSE_ID;
	/**
	 * An id is handed out as soon as the topic name is read, so a record rejected later still uses
	 * up its id.
	 */
	private HashMap<String, Integer> topicIds = new HashMap<String, Integer>();
	private HashMap<String, Integer> courseIds = new HashMap<String, Integer>();
	private static final String TOPIC = "Topic:";
	private static final String LEVEL = " Level:";
	private static final String HYPHEN = " - ";
	private static final String TAG = TopicBuilder.class.getSimpleName();
	private static final String NUM_OF_QUES = "<<<<<<<<<<NUm questions="; 
	private static final String TAG_PROLOAD_TOPIC_ID = "PreLoadTopicId";
	private static final String TAG_COURSE_NAME = "Course Name";
	private QABuilder qaBuilder;
	
	private String modelContent;
	
	
	public TopicBuilder()
	{
		qaBuilder = new QABuilder();
	}

	public String getModelContent() {
		return modelContent;
	}

	public void setModelContent(String modelContent) {
		this.modelContent = modelContent;
	}
	
	/**
	 * setModelContent must be called first; this parses the stored text.
	 */
	public ArrayList<Topic> buildModels() {
		return getTopicDataSource(getModelContent());
	}
	
	public ArrayList<Topic> getTopicDataSource(String dataSource)
	{
		StringTokenizer st = new StringTokenizer(dataSource, TOPICS_DELIMITER);
		ArrayList<Topic> topics = new ArrayList<Topic>();
		Topic topic;
		while(st.hasMoreTokens())
		{
			 
			// Each record is built inside its own try, so one bad record is logged and skipped
			// without stopping the rest.
			try {
				topic = buildModel(st.nextToken());
				Log.e(TAG, NUM_OF_QUES +topic.getQuestionAndAnswers().size());
				// A record that parsed cleanly but had no question fields, such as one with only
				// the five header fields, is rejected here and logged like the other failures.
				if(!(topic.getQuestionAndAnswers().size()>0))
				{
				
					throw new QuestionEmptyException(ExceptionList.ID_QUESTION_EMPTY,TOPIC+topic.getName()+LEVEL+topic.getCurrentLevel().getName()+HYPHEN+" Question is empty");
				}
				topics.add(topic);
			}catch (TopicOrLevelEmptyException e) {
				
				// Each failure becomes a log entry of type "E", tagged with the exception's id and
				// carrying its message.
				RightChoiceLog rightChoiceLog = new RightChoiceLog();
				rightChoiceLog.setTag(e.getId());
				rightChoiceLog.setType("E");
				rightChoiceLog.setMessage(e.getMessage());
				writeLog(rightChoiceLog);
				
			} catch (OptionCountNotOkException e) {
				  
				RightChoiceLog rightChoiceLog = new RightChoiceLog();
				rightChoiceLog.setTag(e.getId());
				rightChoiceLog.setType("E");
				rightChoiceLog.setMessage(e.getMessage());
				writeLog(rightChoiceLog);
					
			}
			catch (LevelNotNumericException e) {
				  
				RightChoiceLog rightChoiceLog = new RightChoiceLog();
				rightChoiceLog.setTag(""+e.getId());
				rightChoiceLog.setType("E");
				rightChoiceLog.setMessage(e.getMessage());
				writeLog(rightChoiceLog);
					
			} catch (LevelParsingException e) {
				  
				RightChoiceLog rightChoiceLog = new RightChoiceLog();
				rightChoiceLog.setTag(""+e.getId());
				rightChoiceLog.setType("E");
				rightChoiceLog.setMessage(e.getMessage());
				writeLog(rightChoiceLog);
					
			} catch (QuestionEmptyException e) {
				  
				RightChoiceLog rightChoiceLog = new RightChoiceLog();
				rightChoiceLog.setTag(""+e.getId());
				rightChoiceLog.setType("E");
				rightChoiceLog.setMessage(e.getMessage());
				writeLog(rightChoiceLog);
					
			}
		}
		return topics;
	}
	
	/**
	 * Each entry goes through a new LogDBService using the context from Utility.getContext().
	 */
	private void writeLog(RightChoiceLog rightChoiceLog){
		LogDBService logDBService = new LogDBService();
		logDBService.add(Utility.getContext(), rightChoiceLog);
	}
	
	public  Topic buildModel(String dataSource)throws TopicOrLevelEmptyException,OptionCountNotOkException,LevelNotNumericException,LevelParsingException,QuestionEmptyException
	{
		// Empty fields vanish in StringTokenizer, so a missing field shifts the rest forward:
		// "C``quiz`2`1.5`..." with an empty topic name reads quiz as the topic name and 2 as the
		// type. The blank checks below catch only fields made of whitespace.
		StringTokenizer st = new StringTokenizer(dataSource,TOPIC_DELIMITER);
		String token;
		Topic topic;
		Course course;
		Level level;
		QuestionAndAnswer questionAndAnswer;
		ArrayList<QuestionAndAnswer> questionAndAnswerArrayList;
		int tokenCount = 0;
		int questionId=1;
		course = new Course();	
		topic = new Topic();
        level = new Level();
        questionAndAnswerArrayList = new ArrayList<QuestionAndAnswer> ();
		// tokenCount advances through the five header positions and then stays at 5, so every
		// later field is taken as a question record; the order of the branches does not matter
		// because only one position matches at a time.
		while(st.hasMoreTokens())
		{
			if(tokenCount==COURSE_NAME_POSITION_IN_FILE)
			{
				token = st.nextToken();
				if(!(token.trim().length()>0))
				{
					throw new TopicOrLevelEmptyException(ExceptionList.ID_EMPTY_TOPIC_OR_LEVEL_IN_DATA_FILE_EXIST_EXCEPTION,TOPIC+HYPHEN+" Topic name and Level should not be empty for a Topic");
				}
				Log.e(TAG_COURSE_NAME, token);
				try
				{
					if (!courseIds.containsKey(token)) courseIds.put(token, this.preloadCourseId++);
					course.setCourseId(courseIds.get(token));
					course.setCourseName(token);
					topic.setCourse(course);	
					tokenCount++;
				}
				catch (NumberFormatException e) {
					throw new LevelNotNumericException(ExceptionList.ID_LEVEL_NOT_NUMERIC_EXCEPTION,TOPIC+topic.getName()+HYPHEN+" Level should be a number");
					
				}catch (Exception e) {

				}
			}
			
			else if(tokenCount==TOPIC_NAME_POSITION_IN_FILE)
			{
				token = st.nextToken();
				if(!(token.trim().length()>0))
				{
					throw new TopicOrLevelEmptyException(ExceptionList.ID_EMPTY_TOPIC_OR_LEVEL_IN_DATA_FILE_EXIST_EXCEPTION,TOPIC+HYPHEN+" Topic name and Level should not be empty for a Topic");
				}
				
				Log.e(TAG_PROLOAD_TOPIC_ID, String.valueOf(this.preloadId));
				
				if (!topicIds.containsKey(token)) topicIds.put(token, this.preloadId++);
				topic.setId(topicIds.get(token));
				topic.setName(token);	
				tokenCount++;
			}
			else if(tokenCount==LEVEL_POSITION_IN_FILE)
			{
				token = st.nextToken();
				if(!(token.trim().length()>0))
				{
					throw new TopicOrLevelEmptyException(ExceptionList.ID_EMPTY_TOPIC_OR_LEVEL_IN_DATA_FILE_EXIST_EXCEPTION,TOPIC+HYPHEN+" Topic name and Level should not be empty for a Topic");
				}
				try
				{
					// The level field must parse as a long: "3" sets id 3 and the name
					// Level.getLevel returns for 3, while "three" raises LevelNotNumericException.
					level.setId(Long.parseLong(token));
					level.setName(Level.getLevel(level.getId()));
					topic.setCurrentLevel(level);
					tokenCount++;
				}
				catch (NumberFormatException e) {
					throw new LevelNotNumericException(ExceptionList.ID_LEVEL_NOT_NUMERIC_EXCEPTION,TOPIC+topic.getName()+HYPHEN+" Level should be a number");
					
				}catch (Exception e) {

				}
			}
			
			else if(tokenCount==LEVEL_TIME_DURATION_POSITION_IN_FILE)
			{
				token = st.nextToken();
				if(!(token.trim().length()>0))
				{
					throw new TopicOrLevelEmptyException(ExceptionList.ID_EMPTY_TOPIC_OR_LEVEL_IN_DATA_FILE_EXIST_EXCEPTION,TOPIC+HYPHEN+" Topic name and Level should not be empty for a Topic");
				}
				try
				{
					// The duration accepts decimals such as "1.5"; a non-numeric value is reported
					// with the same LevelNotNumericException as the level field.
					level.setTimeDuration(Float.parseFloat(token));
	
					topic.setCurrentLevel(level);
					tokenCount++;
				}
				catch (NumberFormatException e) {
					
					throw new LevelNotNumericException(ExceptionList.ID_LEVEL_NOT_NUMERIC_EXCEPTION,TOPIC+topic.getName()+HYPHEN+" Level should be a number");
					
				}
				catch (Exception e) {

				}
			}
			else if(tokenCount==TOPIC_TYPE_POSITION_IN_FILE)
			{
				token = st.nextToken();
				if(!(token.trim().length()>0))
				{
					throw new TopicOrLevelEmptyException(ExceptionList.ID_EMPTY_TOPIC_OR_LEVEL_IN_DATA_FILE_EXIST_EXCEPTION,TOPIC+HYPHEN+" Topic name and Level should not be empty for a Topic");
				}
				topic.setTopicType(token);	
				tokenCount++;
			}
			else
			{
				
				try {
					// Failures from the question parser are rethrown with the topic and level
					// names added, so the log entry shows which topic holds the bad question.
					questionAndAnswer = qaBuilder.buildQAList(st.nextToken());
				} catch (QuestionEmptyException e) {
					throw new QuestionEmptyException(e.getId(),TOPIC+topic.getName()+LEVEL+topic.getCurrentLevel().getName()+HYPHEN+" Question is empty");

				}
				try
				{
					checkQuestions(questionAndAnswer);
				}
				catch (OptionCountNotOkException e) {
					throw new OptionCountNotOkException(e.getId(),TOPIC+topic.getName()+LEVEL+topic.getCurrentLevel().getName()+HYPHEN+e.getMessage());
					
				}
				// Question ids restart at 1 for each topic and follow the order of the fields, so
				// the third question record gets id 3.
				questionAndAnswer.setQuestionId(questionId);
				questionAndAnswerArrayList.add(questionAndAnswer);
				questionId=questionId+1;
			}
		}
			
		topic.setQuestionAndAnswers(questionAndAnswerArrayList);
		return topic;
	}
	
	private void checkQuestions(QuestionAndAnswer qA) throws OptionCountNotOkException{
		ArrayList<String> options = qA.getOptions();
		int noOfOptions = options.size();
		// Exactly three options are required besides the answer. With QABuilder's positions, a
		// record of five or six fields passes, and one of seven fails because it yields four
		// options.
		if(noOfOptions != NUM_OF_OPTIONS_EXCLUDING_ANSWER){
			throw new OptionCountNotOkException(ExceptionList.ID_OPTION_COUNT_NOT_OK_EXCEPTION," Number of options not matching");
		}	
	}
	
	/**
	 * Returns true only for text that parses as a long no greater than 4, so "4", "0" and "-7"
	 * pass while "5" and "abc" do not.
	 */
	public static boolean isNumeric(String str) 
	{  
	  try  
	  {  
		if(Long.parseLong(str)<=4L)
		{
			return true;  
		}
	  }  
	  catch(NumberFormatException nfe)  
	  {  
	    return false;  
	  }
	  return false;  
	}

}
