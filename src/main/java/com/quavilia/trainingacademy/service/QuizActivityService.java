/*
 * Drives a quiz screen for one topic. getQuestionAndAnswer loads the topic's questions and their
 * count. startTest and the show*Question methods then move the topic's question cursor and push
 * the question, the shuffled options and a position counter into QuizActivity. checkResult and
 * showPracticeAnswer colour the option buttons and set icons marking the chosen and correct
 * answers. Answers are stored and read back through ResultService, indexed by the topic's current
 * question index.
 */
package com.quavilia.trainingacademy.service;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.QuestionAndAnswer;
import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.ui.QuizActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class QuizActivityService {
	protected QuizActivity testActivity;
	protected ResultService resultService;
	protected int numOfQuestions;
	protected Topic currentTopic;
	protected QuestionAndAnswer currentQuestion;

	/**
	 * Holds the option list from the last setDataToView call after its in-place shuffle.
	 * setZoomData reads its first four entries, so the zoom view shows the same order as the main
	 * buttons.
	 */
	private ArrayList<String> optionListAfterShuffling;

	public QuizActivityService(QuizActivity qaActivity, Topic topic) {
		testActivity = qaActivity;
		resultService = new ResultService();
		currentTopic = topic;
		// Resets the topic's question index to -1 before any navigation. getCurrentResult uses
		// this index, so it needs a question shown first.
		currentTopic.setCurrentQuestionIndex(-1);
	}

	public void prepareResults() {
		resultService.prepareResults(currentTopic);
	}

	public ArrayList<Result> getCurrentResults() {
		return resultService.getCurrentResults();
	}

	/**
	 * Relies on the result list having one entry per question, in the same order as the question
	 * index.
	 */
	public Result getCurrentResult() {
		return resultService.getCurrentResults().get(
				currentTopic.getCurrentQuestionIndex());
	}

	/*
	 * Connects to db and fetchs question and its answers
	 */
	public void getQuestionAndAnswer(Context cx) {
		TopicService topicService = new TopicService();

		currentTopic = topicService.fillTopicWithQuestions(cx, currentTopic);
		ArrayList<QuestionAndAnswer> questionAndAnswers = currentTopic
				.getQuestionAndAnswers();
		// Used as the total in the "n/total" counter and to detect the last question, so this must
		// run before startTest.
		numOfQuestions = questionAndAnswers.size();
	}

	public void startTest() {
		testActivity.setTitle(currentTopic.getName());
		testActivity.setLevel(currentTopic.getCurrentLevel().getName());
		currentQuestion = currentTopic.getNextQuestion();
		setDataToView(currentTopic, currentQuestion);
	}

	protected void setDataToView(Topic currentTopic,
			QuestionAndAnswer questionAnswer) {
		Button btn;
		ArrayList<Button> optionButtonList;

		ArrayList<String> optionList = questionAnswer.getOptions();

		optionButtonList = testActivity.getOptionButtons();
		// The number of buttons drives the loop, so the option list needs at least that many
		// entries.
		int optionListItemInLastAddedOrder = optionButtonList.size();

		// Shuffled again every time a question is shown, so revisiting a question can give a new
		// option order.
		shuffleOptions(optionList);
		optionListAfterShuffling = optionList;
		// The question id, not the list index, is used as the position. For example, id 3 of 10
		// questions shows "3/10".
		long questionCount = questionAnswer.getQuestionId();


		testActivity.setQuestion(questionAnswer.getQuestion());
		if (questionAnswer.getImageName() != null) {
			testActivity.setQuestionImage(questionAnswer.getImageName(), currentTopic.getName());
		} else {
			testActivity.setDefaultQuestionImage();
		}


		for (int ctr = 0; ctr < optionListItemInLastAddedOrder; ctr++) {
			btn = optionButtonList.get(ctr);

			// The option is parsed as HTML to plain text and then parsed again for display. The
			// raw option goes into the tag, which showAnswer compares with the answer.
			String tempString = getHtml(optionList.get(ctr));

			btn.setText(readAsHtml(tempString));
			btn.setTag(optionList.get(ctr));
		}

		testActivity.setCount(questionCount + "/" + numOfQuestions);
		checkFirstLastQuestion(questionCount);

	}

	/**
	 * Returns the text of an HTML fragment with its markup removed.
	 */
	private String getHtml(String option) {
		return Html.fromHtml(option).toString();
	}

	/**
	 * Needs a current question and at least four shuffled options.
	 */
	public void setZoomData() {
		TextView foldView = testActivity.getTxtZoomQuestion();
		String tempQuestion = getHtml(currentQuestion.getQuestion());
		foldView.setText(readAsHtml(tempQuestion));
		Button btn1 = testActivity.getBtnZoomOption1();
		String tempOption1 = getHtml(optionListAfterShuffling.get(0));
		btn1.setText(readAsHtml(tempOption1));
		Button btn2 = testActivity.getBtnZoomOption2();
		String tempOption2 = getHtml(optionListAfterShuffling.get(1));
		btn2.setText(readAsHtml(tempOption2));
		Button btn3 = testActivity.getBtnZoomOption3();
		String tempOption3 = getHtml(optionListAfterShuffling.get(2));
		btn3.setText(readAsHtml(tempOption3));
		Button btn4 = testActivity.getBtnZoomOption4();
		String tempOption4 = getHtml(optionListAfterShuffling.get(3));
		btn4.setText(readAsHtml(tempOption4));
	}

	private Spanned readAsHtml(String question) {
		return (Html.fromHtml(question));
	}

	private void shuffleOptions(ArrayList<String> optionList) {
		Collections.shuffle(optionList);
	}

	/**
	 * With one question, id 1 sets both first and last to true. With id 2 of 5, both become false.
	 */
	private void checkFirstLastQuestion(long questionCount) {
		if (questionCount == 1)
			testActivity.setFirstQuestion(true);
		if (questionCount == numOfQuestions)
			testActivity.setLastQuestion(true);
		if (questionCount > 1)
			testActivity.setFirstQuestion(false);
		if (questionCount < numOfQuestions)
			testActivity.setLastQuestion(false);
	}

	public void showNextQuestion() {
		// Clears the previous answer feedback before the next question is shown.
		testActivity.setResult("");
		currentQuestion = currentTopic.getNextQuestion();
		resetOptionBackgroundColor();
		setDataToView(currentTopic, currentQuestion);


	}
	public void showQuestionAtIndex(int index){
		testActivity.setResult("");
		currentQuestion = currentTopic.getQuestionAtIndex(index);
		resetOptionBackgroundColor();
		setDataToView(currentTopic, currentQuestion);
	}

	public void showPreviousQuestion() {
		testActivity.setResult("");
		currentQuestion = currentTopic.getPreviousQuestion();
		resetOptionBackgroundColor();
		setDataToView(currentTopic, currentQuestion);
	}

	public Topic getCurrentTopic() {
		return currentTopic;
	}

	public QuestionAndAnswer getCurrentQuestionAnswer() {
		return currentQuestion;
	}

	/**
	 * position is 1-based. The answer is read from getOptions at position - 1, so it matches the
	 * tapped button only while that list is in the order setDataToView laid out.
	 */
	public void checkResult(Button selectedButton, int position) {
		String userAnswer = currentQuestion.getOptions().get(position - 1);
		resultService.storeResult(currentTopic, currentQuestion, userAnswer);
		String btnClickResponse = null;
		btnClickResponse = resultService.isCorrectAnswer(currentQuestion, userAnswer);
		// The tapped button is always marked wrong first. showAnswer then recolours whichever
		// button's tag equals the answer, so a right choice ends up shown as correct.
		setOptionButtonWrongBackground(selectedButton, position);
		selectedButton.setTextColor(testActivity.getResources()
				.getColor(R.color.practise_wrong_answer));
		FrameLayout btnParent = (FrameLayout) selectedButton.getParent();
		// Child 2 of the button's FrameLayout parent is the icon button that shows the right or
		// wrong mark.
		Button wrongImageButton = (Button) btnParent.getChildAt(2);
		wrongImageButton.setBackgroundResource(R.drawable.wrong_selector);
		testActivity.setResult(btnClickResponse);
		showAnswer(currentQuestion);
	}

	public void insertResultToDB(Context cx, User user) {
		resultService.insertResultToDB(cx, user);
	}

	/**
	 * Restores every option button's default background and text colour and clears its icon,
	 * undoing any marks from the previous question.
	 */
	private void resetOptionBackgroundColor() {
		int count = 1;
		int iconChildIndex = 2;
		Button btn;
		ArrayList<Button> buttonList = testActivity.getOptionButtons();
		for (Iterator<Button> it = buttonList.iterator(); it.hasNext();) {
			btn = it.next();
			btn.setBackgroundResource(R.drawable.optionbar_selector);

			count++;
			btn.setTextColor(testActivity.getResources().getColor(
					R.color.reset_option));

			FrameLayout btnParent = (FrameLayout) btn.getParent();
			((Button) btnParent.getChildAt(iconChildIndex)).setBackgroundColor(Color.TRANSPARENT);

		}
	}

	/**
	 * Compares each button's tag, the raw option text, with the answer ignoring case. Only
	 * matching buttons are recoloured.
	 */
	private void showAnswer(QuestionAndAnswer qaa) {
		Button btn;
		String optionText;
		String userResult = qaa.getAnswer();
		ArrayList<Button> buttonList = testActivity.getOptionButtons();
		int count = 1;
		for (Iterator<Button> it = buttonList.iterator(); it.hasNext();) {
			btn = it.next();
			optionText = btn.getTag().toString();
			Log.e("QuizActivityService","optionText:" + optionText);
			Log.e("QuizActivityService", "User Result:" + userResult);

			if (optionText
					.equalsIgnoreCase(userResult)) {
				btn.setTextColor(testActivity.getResources().getColor(
						R.color.practise_correct_answer));
				setOptionButtonRightBackground(btn, count);
				FrameLayout btnParent = (FrameLayout) btn.getParent();
				Button rightImage = (Button) btnParent.getChildAt(2);
				rightImage.setBackgroundResource(R.drawable.right);
			}
			count++;
		}
	}

	/**
	 * A result recorded as "Skipped" leaves the buttons in their reset state. Otherwise the
	 * displayed text is compared with the plain-text user answer and correct answer. If both match
	 * the same button, the correct-answer colouring runs second and wins.
	 */
	public void showPracticeAnswer() {
		Button btn;
		FrameLayout btnParent;
		String optionText;
		Button rightImage;
		Button wrongImage;
		Result currentResult = this.getCurrentResult();
		resetOptionBackgroundColor();
		if (!currentResult.getUserAnswer().equalsIgnoreCase("Skipped")) {
			String dbAnswer = currentQuestion.getAnswer();
			ArrayList<Button> buttonList = testActivity.getOptionButtons();
			int count = 1;
			for (Iterator<Button> it = buttonList.iterator(); it.hasNext();) {
				btn = it.next();
				optionText = btn.getText().toString();
				if (optionText.equalsIgnoreCase(getHtml(currentResult.getUserAnswer()))) {
					btn.setTextColor(testActivity.getResources().getColor(
							R.color.practise_wrong_answer));
					setOptionButtonWrongBackground(btn, count);
					btnParent = (FrameLayout) btn.getParent();
					wrongImage = (Button) btnParent.getChildAt(2);
					wrongImage.setBackgroundResource(R.drawable.wrong_selector);

				}
				if (optionText.equalsIgnoreCase(getHtml(dbAnswer))) {
					btn.setTextColor(testActivity.getResources().getColor(
							R.color.practise_correct_answer));
					setOptionButtonRightBackground(btn, count);
					btnParent = (FrameLayout) btn.getParent();
					rightImage = (Button) btnParent.getChildAt(2);
					rightImage.setBackgroundResource(R.drawable.right);
				}

				count++;
			}
		}

	}

	/**
	 * Positions outside 1 to 4 leave the background unchanged.
	 */
	private void setOptionButtonWrongBackground(Button btn, int position) {
		switch (position) {
		case 1:
			btn.setBackgroundResource(R.drawable.optionbar_selector);
			break;
		case 2:
			btn.setBackgroundResource(R.drawable.optionbar_selector);
			break;
		case 3:
			btn.setBackgroundResource(R.drawable.optionbar_selector);
			break;
		case 4:
			btn.setBackgroundResource(R.drawable.optionbar_selector);
			break;
		}
	}

	/**
	 * Positions outside 1 to 4 leave the background unchanged.
	 */
	private void setOptionButtonRightBackground(Button btn, int position) {
		switch (position) {
		case 1:
			btn.setBackgroundResource(R.drawable.optionbar_selector);
			break;
		case 2:
			btn.setBackgroundResource(R.drawable.optionbar_selector);
			break;
		case 3:
			btn.setBackgroundResource(R.drawable.optionbar_selector);
			break;
		case 4:
			btn.setBackgroundResource(R.drawable.optionbar_selector);
			break;
		}
	}

}
