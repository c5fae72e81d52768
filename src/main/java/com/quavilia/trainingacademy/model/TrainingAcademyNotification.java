/*
 * Holds one notification: its id, title, message, time, a news feed flag, a file name and its
 * course, with getters and setters that store values unchanged.
 */
package com.quavilia.trainingacademy.model;

public class TrainingAcademyNotification {
	private int notificationID;
	private String notificationMsg;
	/**
	 * Kept as a string; no format is parsed or checked here.
	 */
	private String notificationTime;
	/**
	 * An int flag stored as given; this class attaches no meaning to its values.
	 */
	private int newsFeedFlag;
	private String notificationFileName;
	private Course course;
	private String notificationTitle;
	
	public Course getCourse() {
		return course;
	}
	public void setCourse(Course course) {
		this.course = course;
	}
	public int getNotificationID() {
		return notificationID;
	}
	public void setNotificationID(int notificationID) {
		this.notificationID = notificationID;
	}
	public String getNotificationMsg() {
		return notificationMsg;
	}
	public void setNotificationMsg(String notificationMsg) {
		this.notificationMsg = notificationMsg;
	}
	public String getNotificationTime() {
		return notificationTime;
	}
	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}
	public int getNewsFeedFlag() {
		return newsFeedFlag;
	}
	public void setNewsFeedFlag(int newsFeedFlag) {
		this.newsFeedFlag = newsFeedFlag;
	}
	public String getNotificationFileName() {
		return notificationFileName;
	}
	public void setNotificationFileName(String notificationFileName) {
		this.notificationFileName = notificationFileName;
	}
	public String getNotificationTitle() {
		return notificationTitle;
	}
	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}
	
	
}
