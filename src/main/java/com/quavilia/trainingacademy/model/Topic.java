/*
 * Holds one lesson topic: its ids, course, current level, type, audio paths, completion count and
 * the ordered list of questions, plus a cursor for stepping through those questions. The cursor
 * starts at -1 and is moved by getNextQuestion, getPreviousQuestion and getQuestionAtIndex. Each
 * of them wraps around using numOfQuestions, a count that only setQuestionAndAnswers updates.
 */
package com.quavilia.trainingacademy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class Topic implements Serializable, Parcelable{
	private long id;
	private long maxAvailableLevels;
	private String name;
	private Course course;
	private Level level;
	private String topicType;
	private String modelContent;
	private ArrayList<QuestionAndAnswer> questionAndAnswers = new ArrayList<QuestionAndAnswer>();
	private int alternateData = 2;
	/**
	 * -1 means no question has been shown yet, so the first getNextQuestion returns index 0.
	 */
	private int currentQuestionIndex = -1;
	/**
	 * Set only by setQuestionAndAnswers; adding to the list returned by getQuestionAndAnswers
	 * leaves it unchanged, and the wrap-around in the navigation methods relies on this count.
	 */
	private int numOfQuestions;
	private String audioPath;
	private String audioPath2;
	private int levelsCompleted;
	private int preloadedLesson;
	private boolean isChecked;
	
	/**
	 * Every new topic starts at level id 1, named by whatever Level.getLevel returns for 1, until
	 * setCurrentLevel replaces it.
	 */
	public Topic()
	{
		this.level = new Level();
		this.level.setId(1);
		this.level.setName(Level.getLevel(this.level.getId()));
	}
	
	public long getMaxAvailableLevels() {
		return maxAvailableLevels;
	}

	public void setMaxAvailableLevels(long maxAvailableLevels) {
		this.maxAvailableLevels = maxAvailableLevels;
	}
	
	public void setLevelsCompleted(int howManyLevelCompleted) {
		this.levelsCompleted = howManyLevelCompleted;
	}

	public int getLevelsCompleted() {
		return levelsCompleted;
	}

	/**
	 * @return the preloadedLesson
	 */
	public int getPreloadLesson() {
		return preloadedLesson;
	}

	/**
	 * @param preload the preloadedLesson flag to set
	 */
	public void setPreloadLesson(int preload) {
		this.preloadedLesson = preload;
	}

	/**
	 * @return the currentQuestionIndex
	 */
	public int getCurrentQuestionIndex() {
		return this.currentQuestionIndex;
	}

	/**
	 * @param index the currentQuestionIndex to set
	 */
	public void setCurrentQuestionIndex(int index) {
		this.currentQuestionIndex = index;
	}

	/**
	 * @return the level
	 */
	public Level getCurrentLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public void setCurrentLevel(Level level) {
		this.level = level;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the questionAndAnswers
	 */
	public ArrayList<QuestionAndAnswer> getQuestionAndAnswers() {
		return questionAndAnswers;
	}

	/**
	 * @param questionAndAnswers the questionAndAnswers to set
	 */
	public void setQuestionAndAnswers(
			ArrayList<QuestionAndAnswer> questionAndAnswers) {
		this.questionAndAnswers = questionAndAnswers;
		this.numOfQuestions = questionAndAnswers.size();
	}
	
	public QuestionAndAnswer getPreviousQuestion()
	{
		this.currentQuestionIndex = this.currentQuestionIndex - 1;
		// Wraps only when the index lands exactly on -1: with three questions, stepping back from
		// 0 gives 2. It expects a question to have been shown first; from the initial -1 the index
		// becomes -2 and ArrayList.get throws IndexOutOfBoundsException.
		if(this.currentQuestionIndex == -1 )
		{
			this.currentQuestionIndex = this.numOfQuestions - 1 ;
		}
		return questionAndAnswers.get(this.currentQuestionIndex);
	}
	public QuestionAndAnswer getNextQuestion()
	{
		this.currentQuestionIndex = this.currentQuestionIndex + 1;
		// With three questions, moving on from index 2 reaches 3 and wraps to 0; with an empty
		// list the index becomes 0 and get throws IndexOutOfBoundsException.
		if(this.currentQuestionIndex == this.numOfQuestions )
		{
			this.currentQuestionIndex = 0;
		}
		return questionAndAnswers.get(this.currentQuestionIndex);
	}
	
	public QuestionAndAnswer getQuestionAtIndex(int index)
	{
		this.currentQuestionIndex = index;
		// Only an index equal to the count wraps to 0; any other out-of-range index is still
		// stored as the cursor before get throws.
		if(this.currentQuestionIndex == this.numOfQuestions )
		{
			this.currentQuestionIndex = 0;
		}
		return questionAndAnswers.get(currentQuestionIndex);
	}

	public String getAudioPath2() {
		return audioPath2;
	}

	public void setAudioPath2(String audioPath) {
		this.audioPath2 = audioPath;
	}

	/**
	 * @return the audioPath
	 */
	public String getAudioPath() {
		return audioPath;
	}

	/**
	 * @param audioPath the audioPath to set
	 */
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	/**
	 * @return the alternateData
	 */
	public int getAlternateData() {
		return alternateData;
	}

	/**
	 * @param alternateData the alternateData to set
	 */
	public void setAlternateData(int alternateData) {
		this.alternateData = alternateData;
	}

	public String getModelContent() {
		return modelContent;
	}

	public void setModelContent(String modelContent) {
		this.modelContent = modelContent;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean selected) {
		this.isChecked = selected;
	}

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}
}
