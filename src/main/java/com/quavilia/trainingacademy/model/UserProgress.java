/*
 * Holds one user's progress on a topic (the user, the topic, a score and a completion flag) and
 * flattens it into an Android Parcel so it can be passed between components. writeToParcel and
 * CREATOR.createFromParcel must agree on field order. Only the names, the two mark counts and the
 * flag cross over, so the rebuilt User, Topic, Level and Score carry just those values.
 */
package com.quavilia.trainingacademy.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProgress implements Parcelable{

	private User user;
	private Topic topic;
	private Score userScore;
	private boolean isTopicCompleted;

	public boolean isTopicCompleted()
	{
		return isTopicCompleted;
	}

	public void setTopicCompleted(boolean isTopicCompleted) {
		this.isTopicCompleted = isTopicCompleted;
	}
	public Topic getTopic() {
		return topic;
	}
	public void setTopic(Topic topic) {
		this.topic = topic;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public void setUserScore(Score s)
	{
		userScore = s;
	}
	public Score getUserScore()
	{
		return userScore;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes six values in fixed order: user name, topic name, current level name, scored marks,
	 * total marks, then the flag as 1 or 0. User, topic, the topic's current level and the score
	 * must all be set beforehand.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(user.getName());
		parcel.writeString(topic.getName());
		parcel.writeString(topic.getCurrentLevel().getName());
		parcel.writeInt(userScore.getScoredMarks());
		parcel.writeInt(userScore.getTotalMarks());
		if(isTopicCompleted())
			parcel.writeInt(1);
		else
			parcel.writeInt(0);
	}


	public static final Parcelable.Creator<UserProgress> CREATOR
	= new Parcelable.Creator<UserProgress>() {
		public UserProgress createFromParcel(Parcel source) {
			UserProgress up = new UserProgress();
			User user = new User();
			Score s = new Score();
			Topic topic = new Topic();
			user.setName(source.readString());
			topic.setName(source.readString());
			Level level = new Level();
			level.setName(source.readString());
			topic.setCurrentLevel(level);
			s.setScoredMarks(source.readInt());
			s.setTotalMarks(source.readInt());
			int isCompleted = source.readInt();
			// Any stored value other than 1 reads back as not completed.
			if(1 == isCompleted)
				up.isTopicCompleted = true;
			else
				up.isTopicCompleted = false;
			up.setTopic(topic);
			up.setUser(user);
			up.setUserScore(s);
			return up;
		}

		public UserProgress[] newArray(int size) {
			return new UserProgress[size];
		}
	};


}
