/*
 * Checked exception for a topic that already exists, holding an int id and a message that
 * setMessage can replace; it extends Throwable, so catch (Exception e) does not catch it.
 */
package com.quavilia.trainingacademy.utility;

public class TopicAlreadyExistException extends Throwable {
	String message;
	int errorId;

	public TopicAlreadyExistException(int mId, String message) {
		this.errorId = mId;
		this.message = message;
	}

	public void setMessage(int id, String message) {
		this.errorId = id;
		this.message = message;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	public int getId() {
		return this.errorId;
	}
}
