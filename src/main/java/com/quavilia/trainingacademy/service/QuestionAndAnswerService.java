/*
 * Passes question-and-answer storage and lookup for topics to QuestionAndAnswerDBService, through
 * either a Context or an open SQLiteDatabase. Each method catches every exception and prints its
 * stack trace, so failures never reach the caller.
 */
package com.quavilia.trainingacademy.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.trainingacademy.db.QuestionAndAnswerDBService;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.utility.BulkQAInsertException;

import java.util.ArrayList;

public class QuestionAndAnswerService {
	
	
	/**
	 * One database service is shared by all calls on this instance.
	 */
	QuestionAndAnswerDBService questionAndAnswerDBService = new QuestionAndAnswerDBService();
	
	
	public void add(Context cx,Topic topic){
		try {
			questionAndAnswerDBService.add(cx, topic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void add(SQLiteDatabase db,Topic topic){
		try {
			questionAndAnswerDBService.add(db, topic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void addAll(Context cx,ArrayList<Topic> topicList) {
		try {
			questionAndAnswerDBService.addAll(cx, topicList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * If the lookup throws, the same topic that was passed in is returned, so the caller cannot
	 * tell a failed lookup from one that succeeded.
	 */
	public Topic getByTopic(Context cx,Topic topic){
		try {
			topic = questionAndAnswerDBService.getByTopic(cx, topic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topic;

	}
	/**
	 * The inner catch takes BulkQAInsertException and the outer one any other exception; both only
	 * print.
	 */
	public void addBulk(Context cx,Topic topic){
		try {
			try {
				questionAndAnswerDBService.addBulk(cx, topic);
			} catch (BulkQAInsertException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
