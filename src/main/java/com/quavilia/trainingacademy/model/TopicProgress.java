/*
 * Holds a topic's completion summary: the topic, the counts of users who have and have not
 * completed it, and a list of per-user progress. The counts are set separately from the list and
 * are not derived from it.
 */
package com.quavilia.trainingacademy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TopicProgress implements Parcelable{
	private int numberOfUsersCompleted;
	private int numberOfUsersNotCompleted;
	private Topic topic;
	/**
	 * Stored as given, and getUserProgressArray returns the same list object, so changes made
	 * through it affect this progress.
	 */
	private ArrayList<UserProgress> userProgressArray;
	
	
	public void setNumberOfUsersCompleted(int number)
	{
		this.numberOfUsersCompleted = number;
	}
	
	public void setNumberOfUsersNotCompleted(int number)
	{
		this.numberOfUsersNotCompleted = number;
	}
	
	public void setUserProgressArray(ArrayList<UserProgress> usersProgress)
	{
		this.userProgressArray = usersProgress;
	}
	
	public ArrayList<UserProgress> getUserProgressArray()
	{
		return this.userProgressArray;
	}
	
	public int getNumberOfUsersNotCompleted()
	{
		return this.numberOfUsersNotCompleted;
	}
	public int getNumberOfUsersCompleted()
	{
		return this.numberOfUsersCompleted;
	}
	
	public Topic getTopic() {
		return topic;
	}
	public void setTopic(Topic topic) {
		this.topic = topic;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
