/*
 * Adapts the shared quiz screen logic for test mode, where a tap records an answer instead of
 * grading it. Moving to a question redraws it through the base class, then highlights any answer
 * stored for it in the inherited result service. Tapping an option stores the button's tag as the
 * answer, and insertResultToDB saves the whole attempt. The result service must already hold an
 * entry for each question shown.
 */
package com.quavilia.trainingacademy.service;

import android.content.Context;
import android.widget.Button;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.QuestionAndAnswer;
import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.ui.QuizActivity;

import java.util.ArrayList;

public class TakeTestActivityService extends QuizActivityService {

	public TakeTestActivityService(QuizActivity testActivity, Topic topic) {
		super(testActivity,topic);

	}

	@Override
	protected void setDataToView(Topic topic, QuestionAndAnswer currentQuestion) {
		super.setDataToView(topic, currentQuestion);
		
		// getExistingResult returns null for a question id that has no entry, so the result
		// service must already hold entries for this topic.
		Result result = resultService.getExistingResult(currentQuestion);
		showSelectedAnswer(currentQuestion, result.getUserAnswer());
		
	}
	
	/**
	 * Resets every option button first, then highlights the one whose tag equals the stored answer
	 * ignoring case. A stored answer that matches no tag leaves every button unhighlighted.
	 */
	private void showSelectedAnswer(QuestionAndAnswer currentQuestion,String userAnswer) {
		
		ArrayList<Button> optionButtons = testActivity.getOptionButtons();
		// Positions count from 1 in list order, which matches the cases handled by
		// setOptionButtonSelectedBackground.
		int btnPosition = 1;
		for (Button btn : optionButtons) {
			
			String selectedTagText = btn.getTag().toString();
			btn.setBackgroundResource(R.drawable.optionbar_selector);
			if(selectedTagText.equalsIgnoreCase(userAnswer)){		
               setOptionButtonSelectedBackground(btn,btnPosition);
			   btn.setTextColor(testActivity.getResources().getColor(R.color.reset_option));
			
			}
			btnPosition++;
		}
		
		
	}

	@Override
	public void checkResult(Button selectedButton, int btnPosition) {

		// The tag, not the visible text, is what gets stored and later compared with the correct
		// answer.
		String userAnswer = selectedButton.getTag().toString();

		resultService.storeResult(currentTopic, currentQuestion, userAnswer);

	}

	@Override
	public void insertResultToDB(Context cx, User user) {

		resultService.insertResultToDB(cx, user);

	}

	@Override
	public void showNextQuestion() {

		// The topic tracks the current position, so the next and previous questions come from it
		// rather than from this class.
		currentQuestion = currentTopic.getNextQuestion();
		setDataToView(currentTopic, currentQuestion);

	}

	@Override
	public void showPreviousQuestion() {

		currentQuestion= currentTopic.getPreviousQuestion();
		setDataToView(currentTopic, currentQuestion);
	}

	

	/**
	 * Positions 1 to 4 get the selected background; any other position keeps the reset background
	 * set by showSelectedAnswer.
	 */
	private void setOptionButtonSelectedBackground(Button btn, int btnPosition){
		
		switch(btnPosition) {
		case 1 : btn.setBackgroundResource(R.drawable.optionbar_selected);
		break;
		case 2 : btn.setBackgroundResource(R.drawable.optionbar_selected);
		break;
		case 3 : btn.setBackgroundResource(R.drawable.optionbar_selected);
		break;
		case 4 : btn.setBackgroundResource(R.drawable.optionbar_selected);
		break;
		}
		
	}
	
	
}
