/*
 * Locates and reads the question data file and topic images on external storage or in the app's
 * assets, and manages the Notification_Folder used for downloads. importApplicationFileData calls
 * getApplicationDirPath, which finds a folder whose path contains the folder name ignoring case,
 * then readPlayKnowFile, which joins every line of the file. DATA_FILE_NAME is static and mutable:
 * getApplicationDirPath may replace it with the on-disk spelling, which all later reads in this
 * class then use.
 */
package com.quavilia.trainingacademy.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.quavilia.trainingacademy.utility.DataFileEmptyException;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.NoQuestionDataFileException;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileReaderHelper
{
	public static final String FOLDER_NAME="RightChoice";
	/**
	 * Rewritten at runtime by getApplicationDirPath to match the casing found on disk.
	 */
	public static String DATA_FILE_NAME="rightchoice.txt";
	private static final String TAG = FileReaderHelper.class.getSimpleName();

	/**
	 * Zero-length text raises DataFileEmptyException; a missing file raises
	 * NoQuestionDataFileException from readPlayKnowFile.
	 */
	public String importApplicationFileData()throws NoQuestionDataFileException, DataFileEmptyException
	{
		String dataToImport="";
		dataToImport=readPlayKnowFile(getApplicationDirPath());
		Log.e("File ReaderHelper", "DataToImport"+dataToImport);
		if(dataToImport.length()==0)
			throw new DataFileEmptyException(ExceptionList.ID_RIGHT_CHOICE_DATA_FILE_EMPTY, " Right Choice file is Empty");
		return dataToImport;
	}

	public String readPlayKnowFile(String filePath)throws NoQuestionDataFileException{
		String playKnowFileName=DATA_FILE_NAME;//its static
		String textRead="";
		File playKnowFile=new File(filePath, playKnowFileName);

		Log.e("File ReaderHelper", "DIr:"+filePath+" playKnowFileName:"+playKnowFileName);
		try{	
			FileReader fileReader=new FileReader(playKnowFile);
			BufferedReader bufferedReader=new BufferedReader(fileReader);

			while(true)
			{
				String textRead1=bufferedReader.readLine();
				if(textRead1==null)
					break;
				// readLine drops line terminators, so lines are joined directly: "ab" followed by
				// "cd" gives "abcd".
				textRead+=textRead1;
			}
			bufferedReader.close();

		}catch(FileNotFoundException e)
		{
			// Only a missing file becomes NoQuestionDataFileException; other I/O errors are
			// printed and the text read so far is returned.
			NoQuestionDataFileException nqdfe=new NoQuestionDataFileException(ExceptionList.ID_NO_QUESTION_DATA_FILE_IN_FOLDER_EXIST_EXCEPTION," FILE 'rightchoice.txt' TO LOAD QUESTION DOES NOT EXIST IN RIGHTCHOICE FOLDER,");
			throw nqdfe;
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return textRead;

	}

	public String readDataFromAssetFile(Context cx) throws NoQuestionDataFileException
	{
		String dataRead="";
		try{
			InputStream ins=cx.getAssets().open(DATA_FILE_NAME);
			InputStreamReader inputStreamReader=new InputStreamReader(ins);
			BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
			while(true)
			{
				String dataRead1=bufferedReader.readLine();
				if(dataRead1==null)
					break;
				dataRead+=dataRead1;
			}
			bufferedReader.close();
		}catch(FileNotFoundException e)
		{
			// A missing asset is reported with the same exception and message as a missing device
			// file.
			NoQuestionDataFileException nqdfe=new NoQuestionDataFileException(ExceptionList.ID_NO_QUESTION_DATA_FILE_IN_FOLDER_EXIST_EXCEPTION," FILE 'rightchoice.txt' TO LOAD QUESTION DOES NOT EXIST IN RIGHTCHOICE FOLDER,");
			throw nqdfe;
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return dataRead;
	}
	public String readDataFromDeviceFile()
	{
		String dataRead="";
		// The folder is a relative path, resolved against the process working directory. All
		// errors are printed, and an empty or partial string is returned.
		File playKnowFile=new File("RightChoice",DATA_FILE_NAME);
		try{
			FileReader fileReader=new FileReader(playKnowFile);
			BufferedReader bufferedReader=new BufferedReader(fileReader);
			while(true)
			{
				String dataRead1=bufferedReader.readLine();
				if(dataRead1==null)
					break;
				dataRead+=dataRead1;
			}
			bufferedReader.close();

		}catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return dataRead;
	}
	public String getApplicationDirPath()
	{ 
		File externalStoragePath=Environment.getExternalStorageDirectory();
		File files[]=externalStoragePath.listFiles();
		String applicationDirPath="";
		String directoryName=FOLDER_NAME;
		String fileName=DATA_FILE_NAME;
		int noOfFiles=files.length;
		StringBuilder directoryNameLowerCase=new StringBuilder();
		directoryNameLowerCase.append(directoryName.toLowerCase());
		// Scans only the top level of external storage. The first directory whose lowercased
		// absolute path contains the lowercased folder name is chosen, even if the data file is
		// not in it.
		for(int i=0; i<noOfFiles; i++)
		{
			File currentFile=files[i];

			if(currentFile.isDirectory())
			{
				String filePath=currentFile.getAbsolutePath();

				StringBuilder filePathLowerCase=new StringBuilder();
				filePathLowerCase.append(filePath.toLowerCase()); 

				if(filePathLowerCase.toString().contains(directoryNameLowerCase.toString()))
				{ 
					applicationDirPath=filePath;
					//User define folder exist on sdcard// now look for data file 
					String allFilesName[]=currentFile.list(); //get all files in RightChoice folder       

					for(int j=0; j<allFilesName.length; j++) // searching for exact data file in RightChoice folder.
					{
						// A case-insensitive match such as "RightChoice.TXT" is stored in
						// DATA_FILE_NAME, so the later File lookup uses the exact name on disk.
						if(allFilesName[j].equalsIgnoreCase(fileName))
						{
							DATA_FILE_NAME=allFilesName[j];
							return applicationDirPath;
						}
					}	

					return applicationDirPath;

				}

			}

		}
		// An empty string means no matching directory was found.
		return applicationDirPath;

	}
	/**
	 * When the image is absent, getOutputMediaFile returns null and the exception that follows is
	 * caught and logged, so the method returns null.
	 */
	public Bitmap getImageBitmap(String imageFile, String topicName, int reqWidth, int reqHeight){
		Bitmap mBitmap = null;
		try{
			Uri uri = getOutputMediaFileUri(imageFile,topicName);
			String imgPath=uri.getPath();
			LoadLargeBitmap loadLargeBitmap = new LoadLargeBitmap();
			
			mBitmap=loadLargeBitmap.decodeSampledBitmapFromFile(imgPath, reqWidth, reqHeight);
		}catch (Exception e) {
			Log.e("Exception",String.valueOf(e));

		}
		return mBitmap;
	}

	private Uri getOutputMediaFileUri(String imageFile, String topicName){

		return Uri.fromFile(getOutputMediaFile(imageFile,topicName));

	}
	/**
	 * Builds <external storage>/RightChoice/<topicName>/<imageFile>.png and creates the topic
	 * folder if needed. It returns null when the folder cannot be made or the PNG does not exist,
	 * and it never creates the image itself.
	 */
	public static File getOutputMediaFile(String imageFile, String topicName){
		// To Be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString()+File.separator+FOLDER_NAME+File.separator+topicName);

		//Create the storage directory if it doesn't exist
		File mediaFile = null;
		if (! mediaStorageDir.exists()){		
			if (! mediaStorageDir.mkdirs()){
				Log.d(topicName, "Oops! Failed create "
						+ topicName + " directory");
				return null;
			}
		}
		//create a media file name
		mediaFile = new File(mediaStorageDir.getPath() + File.separator +imageFile +".png");
		Log.e("mediaFile", String.valueOf(mediaFile));
		if( !mediaFile.exists()) {
			mediaFile = null;
		}

		return mediaFile;
	}
	public void createNotificationFolder(){
		File mediaStorageDir = new File(
				TrainingAcademyConstants.ROOT_FOLDER
				+ File.separator + "Notification_Folder");

		// mkdirs also returns false when the folder already exists, so "not created" is logged on
		// every call after the first.
		if (mediaStorageDir.mkdirs()) {
			Log.e(TAG, "notification folder created");
		} else {
			Log.e(TAG, "notification folder not created");
		}

	}
	/**
	 * Looks inside Notification_Folder, the same place DownloadService downloads into.
	 */
	public boolean isFileExist(String fileName) {
		boolean isfileExist=false;
		File file = new File(TrainingAcademyConstants.ROOT_FOLDER + File.separator
				+ "Notification_Folder" + File.separator, fileName);
		if (file.exists()) {
			isfileExist= true;
			Log.e(TAG,"file exist...");
		}else{
			Log.e(TAG,"file not exist...");
		}
		return isfileExist;
	}

}
