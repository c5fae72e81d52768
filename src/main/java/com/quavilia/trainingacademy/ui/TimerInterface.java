package com.quavilia.trainingacademy.ui;

/**
 * Callback for timer-driven screens to refresh their result.
 */
public interface TimerInterface {

	/**
	 * This is used to update the result for timer 
	 */
	public void updateResult();
}
