package com.quavilia.trainingacademy.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question with its answer and options. getOptions returns the live list, which starts
 * empty, so builders add to it and shuffling it changes the question itself.
 */
public class QuestionAndAnswer implements Serializable {
	private long questionId;
	private String question;
	private String answer;
	private String imageName;
	/**
	 * Never null unless setOptions is passed null. Callers add to this list in place.
	 */
	private ArrayList<String> options = new ArrayList<String>();

	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public ArrayList<String> getOptions() {
		return options;
	}

	/**
	 * Keeps the passed list itself, so later changes to it show in this question.
	 */
	public void setOptions(ArrayList<String> options) {
		this.options = options;
	}
}
