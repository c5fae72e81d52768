/*
 * Turns one question record, whose fields are separated by "~", into a QuestionAndAnswer:
 * buildQAList splits the text and buildQAModel assigns the fields by position.
 */
package com.quavilia.trainingacademy.model;

import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.QuestionEmptyException;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class QABuilder  {

	private String QA_DELIMITER = "~";
	
	public QuestionAndAnswer buildQAList(String data) throws QuestionEmptyException {
		// StringTokenizer drops empty fields, so "Q~~A" yields two tokens and every later field
		// moves up one position.
		StringTokenizer st = new StringTokenizer(data,QA_DELIMITER);
		ArrayList<String> questionAndAnswerDataList = new ArrayList<String>();
		
		while(st.hasMoreTokens())
		{
			String token = st.nextToken();
			questionAndAnswerDataList.add(token);   
		}
		QuestionAndAnswer questionAndAnswer = buildQAModel(questionAndAnswerDataList);
		return questionAndAnswer;
	}
	
	public QuestionAndAnswer buildQAModel(ArrayList<String> dataList) throws QuestionEmptyException  {
		
		QuestionAndAnswer questionAndAnswer = new QuestionAndAnswer();
		int numOfData = dataList.size();
		ArrayList<String> options = questionAndAnswer.getOptions();
		for(int i=0;i<numOfData;i++)
		{
			
			// Positions: 0 is the question, 1 the answer, 5 the image name, and every other
			// position an option, so "Q~A~o1~o2~o3~pic" gives three options and image "pic". A
			// whitespace-only question throws, but input with no tokens skips the loop and returns
			// an object with no question set.
			if(i==0)
			{
				if(!(dataList.get(i).trim().length()>0))
				{
					throw new QuestionEmptyException(ExceptionList.ID_QUESTION_EMPTY, " Question is empty");
				}
				questionAndAnswer.setQuestion(dataList.get(i));
			}
			else if(i==1)
			{
				questionAndAnswer.setAnswer(dataList.get(i));
			}
			else if(i==5)
			{
				questionAndAnswer.setImageName(dataList.get(i));
			}
			else
			{
			    options.add(dataList.get(i));
			}
		}
		return questionAndAnswer;
	}

}
