package com.quavilia.trainingacademy.model;

import java.io.Serializable;

/**
 * A course that groups topics; its id is kept in the preferences under "courseId".
 */
public class Course implements Serializable {
	/**
	 * A long, as it is stored with putLong; reading the preference with getInt would throw.
	 */
	private long courseId;
	private String courseName;

	public long getCourseId() {
		return courseId;
	}

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
}
