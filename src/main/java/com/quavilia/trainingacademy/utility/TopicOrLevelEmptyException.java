/*
 * Checked exception for an empty topic or level, holding a string id and a message, both
 * replaceable through setMessage; it extends Throwable, so catch (Exception e) does not catch it.
 */
package com.quavilia.trainingacademy.utility;

/**
 * Used to handle exceptions
 * 
 */
public class TopicOrLevelEmptyException extends Throwable {
	String message;
	String errorId;

	public TopicOrLevelEmptyException(String mId, String message) {
		this.errorId = mId;
		this.message = message;
	}

	public void setMessage(String id, String message) {
		this.errorId = id;
		this.message = message;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	public String getId() {
		return this.errorId;
	}
}
