package com.quavilia.trainingacademy.model;

/**
 * A user's score on one topic level. All counters start at 0, which sums and the first attempt
 * build on.
 */
public class Score {
	private int scoredMarks;
	/**
	 * Stays 0 for a level never played, which shows as "0/0".
	 */
	private int totalMarks;
	/**
	 * Starts at 0, and the first saved attempt makes it 1.
	 */
	private int numOfAttempts;

	public int getScoredMarks() {
		return scoredMarks;
	}

	public void setScoredMarks(int scoredMarks) {
		this.scoredMarks = scoredMarks;
	}

	public int getTotalMarks() {
		return totalMarks;
	}

	public void setTotalMarks(int totalMarks) {
		this.totalMarks = totalMarks;
	}

	public int getNumOfAttempts() {
		return numOfAttempts;
	}

	public void setNumOfAttempts(int numOfAttempts) {
		this.numOfAttempts = numOfAttempts;
	}
}
