/*
 * Supplies the raw question text, taken either from the bundled asset or from the data file found
 * on external storage, both read through FileReaderHelper. It then turns that text into Topic
 * models with TopicBuilder. Callers read the text with one of the load methods and pass it to
 * createModelAndSetValues.
 */
package com.quavilia.trainingacademy.service;

import android.content.Context;

import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.TopicBuilder;
import com.quavilia.trainingacademy.utility.DataFileEmptyException;
import com.quavilia.trainingacademy.utility.NoQuestionDataFileException;

import java.util.ArrayList;

public class DataLoadService {
	private TopicBuilder topicBuilder;
	public String loadDataFromAssetFile( Context cx) throws NoQuestionDataFileException
	{
		String dataContent="";
		FileReaderHelper helper=new FileReaderHelper();// invoking FileReaderHelper class
		try {
			dataContent = helper.readDataFromAssetFile(cx);
		} catch (NoQuestionDataFileException nqdfe) {

			throw nqdfe;
		}

		return dataContent;
	}
	public String loadDataFromFile( Context cx) throws NoQuestionDataFileException, DataFileEmptyException
	{
		String dataContent="";
		FileReaderHelper helper=new FileReaderHelper(); // invoking FileReaderHelper class
		// The catch blocks only rethrow, so the helper's exceptions reach the caller unchanged.
		try {
			dataContent=helper.importApplicationFileData();

		}catch(NoQuestionDataFileException nqdfe)
		{
			throw nqdfe;
		}catch(DataFileEmptyException dfe)
		{
			throw dfe;		
		}
		return dataContent;

	}
	public ArrayList<Topic> createModelAndSetValues(String contentFromFile)
	{
		// A new builder is made on each call, so content from an earlier call is not carried over.
		topicBuilder=new TopicBuilder();  // invoking topicBuilder class
		topicBuilder.setModelContent(contentFromFile);
		ArrayList<Topic> topics=topicBuilder.buildModels();
		return topics;
	}
}
