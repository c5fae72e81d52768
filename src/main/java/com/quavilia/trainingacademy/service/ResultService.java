/*
 * Tracks one quiz attempt in memory and then saves it. prepareResults builds one Result per
 * question of a topic, each preset to "Skipped", and storeResult overwrites the user answer of the
 * entry whose question id matches. insertResultToDB writes the list, the score derived from it and
 * the user's progress. All three calls share the in-memory list, so prepareResults must run before
 * storeResult or insertResultToDB. isCorrectAnswer and getAll do not use that list.
 */
package com.quavilia.trainingacademy.service;

import android.content.Context;
import android.util.Log;

import com.quavilia.trainingacademy.db.ResultDBService;
import com.quavilia.trainingacademy.model.QuestionAndAnswer;
import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.model.Score;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.utility.NoResultExistException;
import com.quavilia.trainingacademy.utility.ResultAddingException;

import java.util.ArrayList;

public class ResultService {

	public static final String CORRECT_ANSWER = "CORRECT";
	public static final String WRONG_ANSWER = "WRONG";

	private ResultDBService resultDBService = new ResultDBService();

	/**
	 * Attempt entries in question order; createResult appends to this list without clearing it, so
	 * it holds every entry added during this object's life.
	 */
	private ArrayList<Result> results = new ArrayList<Result>();

	private ScoreService scoreService = new ScoreService();

	private UserProgressService userProgressService = new UserProgressService();

	public void prepareResults(Topic topic) {

		createResult(topic);

	}

	public ArrayList<Result> getCurrentResults() {

		return results;
	}

	/**
	 * Compares ignoring case, so stored answer "Paris" and user answer "paris" give CORRECT; a
	 * null user answer gives WRONG because equalsIgnoreCase returns false for null.
	 */
	public String isCorrectAnswer(QuestionAndAnswer questionAndAnswer, String userAnswer) {

		Log.e("Result Service", "Actual Answer:"
				+ questionAndAnswer.getAnswer());
		Log.e("Result Service", "User Answer:" + userAnswer);

		String result = WRONG_ANSWER;
		if (questionAndAnswer.getAnswer().equalsIgnoreCase(userAnswer)) {

			Log.e("Result Service", "CORRECT ANS");
			result =  CORRECT_ANSWER;
		} else {
			Log.e("Result Service", "WRONG ANS");
			result = WRONG_ANSWER;
		}
		return result;
	}

	/**
	 * Only changes the matching in-memory entry, and nothing reaches the database until
	 * insertResultToDB runs. The topic argument is not used.
	 */
	public void storeResult(Topic topic, QuestionAndAnswer questionAndAnswer, String userAnswer) {

		Result existingResult = getExistingResult(questionAndAnswer);
		existingResult.setUserAnswer(userAnswer);
	}

	private void createResult(Topic topic) {

		
		ArrayList<QuestionAndAnswer> questionAndAnswers = topic.getQuestionAndAnswers();
		for (QuestionAndAnswer questionAndAnswer : questionAndAnswers) {

			Result result = new Result();
			result.setTopic(topic);
			result.setQuestion(questionAndAnswer.getQuestion());
			result.setQuestionId(questionAndAnswer.getQuestionId());
			result.setCorrectAnswer(questionAndAnswer.getAnswer());
			// Default answer, so a question never answered still gets a stored row and counts as a
			// miss unless it equals the correct answer.
			result.setUserAnswer("Skipped");
			results.add(result);
		}
	}
	
	
	/**
	 * Scans the list in order by question id and returns the first match, or null when no entry
	 * has that id.
	 */
	public Result getExistingResult(QuestionAndAnswer questionAndAnswer){
		
		long questionId = questionAndAnswer.getQuestionId();
		Result existingResult = null;
		
		for (Result result : results) {
			if(questionId == result.getQuestionId()){
				existingResult = result;
				break;
			}
		}
		
		return existingResult;
	}

	public void insertResultToDB(Context cx, User user) {

		
		try {
			// The topic is read from the first entry, so results must be non-empty here.
			Topic topic = results.get(0).getTopic();
			// This user's stored rows for the topic are deleted before the add, so a retake
			// replaces the earlier attempt instead of adding to it.
			resultDBService.delete(cx, user,topic);
			resultDBService.addAll(cx, user, results);
		} catch (ResultAddingException e) {
			e.printStackTrace();
		}
		// This call sits outside the try, so the score and progress are still written if adding
		// the results failed.
		addScoreToDB(cx, user, results);
		
		userProgressService.add(cx, user, results);
		
		

	}

	public void setUserAnswer(QuestionAndAnswer currentQuestion,
			String selectedButtonText) {

	}

	/**
	 * Returns an empty list when the lookup reports no results, because the exception is caught
	 * and the initial list is kept.
	 */
	public ArrayList<Result> getAll(Context cx, User user, Topic currentTopic) {
		ArrayList<Result> results = new ArrayList<Result>();

		try {
			results = resultDBService.getAllByTopicAndLevelForUser(cx, user, currentTopic);
		} catch (NoResultExistException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	public void addScoreToDB(Context cx, User user, ArrayList<Result> results){
		
		scoreService.add(cx,user, results);
		
	}
	
	
	public Score getScore(ArrayList<Result> results){
		
		return scoreService.getScore(results);
	}
	
}
