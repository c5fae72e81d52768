package com.quavilia.trainingacademy.model;

/**
 * One row of the log table. The tag is an error id as text; the type is "E" for an error and "I"
 * for information.
 */
public class RightChoiceLog {
	private int id;
	/**
	 * The error id written as text: an id of 12 is stored as "12".
	 */
	private String tag;
	/**
	 * "E" for error, "I" for information.
	 */
	private String type;
	private String message;

	public void setId(int id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
