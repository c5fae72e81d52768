/*
 * Computes and stores per-topic scores for a user. getScore(List) counts the answers that match
 * case-insensitively. add(cx, user, results) takes that score, carries the attempt count forward
 * from any stored score, deletes the old row and writes the new one. The score lookups return null
 * when no score exists.
 */
package com.quavilia.trainingacademy.service;

import android.content.Context;

import com.quavilia.trainingacademy.db.ScoreDBService;
import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.model.Score;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.utility.NoScoreExistException;
import com.quavilia.trainingacademy.utility.ScoreAddingException;

import java.util.ArrayList;
import java.util.List;

public class ScoreService {
	
	private ScoreDBService scoreDBService = new ScoreDBService();
	
	public void add(Context cx,User user, ArrayList<Result> results){
		
		// Needs a non-empty list, since the topic is read from the first result.
		Topic topic = results.get(0).getTopic();
		Score newScore = getScore(results);
		try {
			Score oldScore = scoreDBService.getScoreByTopicAndLevelForUser(cx,user, topic);
			// Example: a stored score with 2 attempts gives the new score 3 attempts. The old row
			// is then deleted, so one score per user and topic remains.
			newScore.setNumOfAttempts(oldScore.getNumOfAttempts()+1);
			
			scoreDBService.delete(cx,user, topic);
			
		} catch (NoScoreExistException e) {
			// No stored score means this is the first attempt.
			newScore.setNumOfAttempts(1);
		}
		
		try {
			scoreDBService.add(cx,user, topic, newScore);
		} catch (ScoreAddingException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Stores the given score as it is, with no attempt counting and no deletion of an earlier row.
	 */
	public void add(Context cx,User user, Topic topic, Score score){
		
		try {
			scoreDBService.add(cx,user, topic, score);
		} catch (ScoreAddingException e) {
			e.printStackTrace();
		}
		
	}

	public Score getScore(Context cx,User user, Topic topic){
		
		Score score = null;
		try {
			score = scoreDBService.getScoreByTopicAndLevelForUser(cx,user, topic);
		} catch (NoScoreExistException e) {
			e.printStackTrace();
		}
		
		return score;
		
	}
	
	public Score getTotalScoreForTopicAndUser(Context cx,User user,Topic topic){
		
		Score score = null;
		try {
			score = scoreDBService.getTotalScoreByTopicForUser(cx,user, topic);
		} catch (NoScoreExistException e) {
			e.printStackTrace();
		}
		
		return score;
		
	}
	
	/**
	 * Example: 5 results, 3 of whose user answers equal the correct answer ignoring case, give 3
	 * scored marks out of 5 total.
	 */
	public Score getScore(List<Result> results){
		
		
		int totalMarks = 0;
		int scoredMark = 0;
		
		for (Result result : results) {
			
			totalMarks++;
		  if(result.getUserAnswer().equalsIgnoreCase(result.getCorrectAnswer()))
		  {
			  scoredMark++;
			  
		  }
		}
		
		Score score = new Score();
		score.setScoredMarks(scoredMark);
		score.setTotalMarks(totalMarks);
		
		return score;
		
	}

}
