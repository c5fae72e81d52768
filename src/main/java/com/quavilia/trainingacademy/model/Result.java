/*
 * A plain record of one question as it was answered: the topic it came from, the question text and
 * id, and the right answer kept beside the user's own answer so the two can be compared when
 * results are reviewed.
 */
package com.quavilia.trainingacademy.model;

/**
 * The answer given to one question of a topic level; "Skipped" marks a question left unanswered.
 */
public class Result {
	private Topic topic;
	private String question;
	private long questionId;
	private String correctAnswer;
	private String userAnswer;

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	/**
	 * Stored exactly as given; nothing here checks it against the question's options.
	 */
	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
}
