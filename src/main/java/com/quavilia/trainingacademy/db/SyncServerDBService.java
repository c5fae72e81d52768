/*
 * Queues score reports for upload to a server in the syncserver table and tracks which have been
 * sent. add stores a JSON payload built by generateJsonString with the unsent flag. getAllData and
 * isSyncExist look for unsent score rows, and updateSyncFlag marks a row sent on a database the
 * caller holds open. Unsent means isSync equals DEFAULT_SYNC_FLAG and typeOfData equals
 * SYNC_TYPE_SCORE, the same two values add writes.
 */
package com.quavilia.trainingacademy.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quavilia.trainingacademy.model.Score;
import com.quavilia.trainingacademy.model.SyncServer;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.service.ScoreService;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.NoSyncDataExistException;
import com.quavilia.trainingacademy.utility.SyncDataAddingException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncServerDBService {
	/**
	 * Used both as the typeOfData written by add and as the filter in both queries, so changing it
	 * changes which rows count as unsent.
	 */
	private static String SYNC_TYPE_SCORE="score";
	private static final String SELECT_ALL_QUERY="SELECT * FROM ";
	/**
	 * 0 marks an unsent row; updateSyncFlag writes 1 once a row has been sent.
	 */
	private int DEFAULT_SYNC_FLAG=0;
	private static final String WHERE_QUERY=" WHERE ";
	private static final String EQUAL_TO_QUERY="=";
	private static final String SINGLE_QUOTE_IN_QUERY="'";
	private static final String AND_QUERY=" AND ";
	private static final String UPDATE_QUESTION_QUERY="=?";
	private String LOG_UPDATE="Update Check";
	private String LOG_SYNC_ID="SYNC ID";
	/**
	 * Exceptions other than SyncDataAddingException, such as one from building the JSON, are not
	 * caught here and propagate. The database is closed in finally either way.
	 */
	public void add(Context context,User oUser,Topic oTopic) throws SyncDataAddingException
	{
		DatabaseHandler dbHandler=new DatabaseHandler(context);
		SQLiteDatabase db=dbHandler.getWritableDatabase();
		try
		{
			/*
			 * builds a json string of the user's score details
			 * and inserts it into the sync table
			 */
			
			ContentValues contentValues=new ContentValues();
			contentValues.put("isSync", DEFAULT_SYNC_FLAG);
			contentValues.put("typeOfData", SYNC_TYPE_SCORE);
			contentValues.put("dataToServer", generateJsonString(context, oUser, oTopic));
			// insert returns the new row id, which is logged on success, or -1 on failure, which
			// becomes SyncDataAddingException.
			long syncId=db.insert("syncserver", null, contentValues);
			if(syncId==-1)
			{
				throw new SyncDataAddingException(ExceptionList.ID_SYNC_DATA_ADDING_EXCEPTION,"SYNC DATA ADDING EXCEPTION");
			}
			else
			{
				Log.e(LOG_SYNC_ID,String.valueOf(syncId));
			}
		}
		catch (SyncDataAddingException syncDataAddingException) 
		{
			throw syncDataAddingException;
		}
		finally
		{
			db.close();
		}
	}
	
	/**
	 * Email and phone come from the default shared preferences and fall back to empty strings, and
	 * the score comes from ScoreService for this user and topic. A JSONException is only printed,
	 * and the object filled so far is still serialized.
	 */
	public String generateJsonString(Context context,User oUser,Topic oTopic)
	{
		ScoreService oScoreService=new ScoreService();
		JSONObject jsonObject=null;
		long topicId=oTopic.getId();
		long levelId=oTopic.getCurrentLevel().getId();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String userEmail=sharedPreferences.getString("userEMailID","");
		String phoneNo=sharedPreferences.getString("userMobileNo","");
		Score oScore=oScoreService.getScore(context,oUser, oTopic);
		try
		{
			
			jsonObject=new JSONObject();
			jsonObject.put("EmailId", userEmail);
			jsonObject.put("Phone", phoneNo);
			jsonObject.put("TopicId", topicId);
			jsonObject.put("LevelId", levelId);
			jsonObject.put("Score", oScore.getScoredMarks());
			jsonObject.put("MaxScore", oScore.getTotalMarks());
			jsonObject.put("NoOfAttempt", oScore.getNumOfAttempts());
			Log.e("userscore", jsonObject.toString());
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	public ArrayList<SyncServer> getAllData(Context context) throws NoSyncDataExistException
	{
		ArrayList<SyncServer> syncServerList= new ArrayList<SyncServer>();
		try
		{
			DatabaseHandler databaseHandler=new DatabaseHandler(context);
			SQLiteDatabase db=databaseHandler.getWritableDatabase();
			
			// With the current constants this reads SELECT * FROM syncserver WHERE isSync=0 AND
			// typeOfData='score'.
			String sqlQuery=SELECT_ALL_QUERY+
							"syncserver"+
							WHERE_QUERY+
							"isSync"+
							EQUAL_TO_QUERY+
							DEFAULT_SYNC_FLAG
							+AND_QUERY
							+"typeOfData"
							+EQUAL_TO_QUERY
							+SINGLE_QUOTE_IN_QUERY
							+SYNC_TYPE_SCORE
							+SINGLE_QUOTE_IN_QUERY;
							
			Log.e("Get All Data Query", sqlQuery);
			Cursor cursor=db.rawQuery(sqlQuery, null);
			
			if(cursor.moveToFirst())
			{
				do
				{
					SyncServer syncServer=new SyncServer();
					// Columns are read by position: id, sync flag parsed from its string form,
					// data type and JSON payload. A flag that is not an integer string throws and
					// ends the whole read.
					syncServer.setId(cursor.getInt(0));
					syncServer.setScoreSync(Integer.parseInt(cursor.getString(1)));
					syncServer.setTypeOfData(cursor.getString(2));
					syncServer.setDataToServer(cursor.getString(3));
					syncServerList.add(syncServer);
				}
				while(cursor.moveToNext());	
			}
			cursor.close();
			db.close();

		}
		catch (Exception e) 
		{
			// Any failure is reported as NoSyncDataExistException, while no unsent rows give an
			// empty list.
			NoSyncDataExistException noSyncData=new NoSyncDataExistException(ExceptionList.ID_NO_SYNC_DATA_EXIST_EXCEPTION," NO SYNC DATA EXIST");
			throw noSyncData;
		}
		Log.e("Sync Server List Size", String.valueOf(syncServerList.size()));
		return syncServerList;
	}
	
	/*
	 * when Server Sync has been performed that should be updated to Local DB 
	 */
	public void updateSyncFlag(SQLiteDatabase db,SyncServer oSyncServer) throws NoSyncDataExistException
	{
		
		// Neither opens nor closes the database; the caller passes one it holds and stays
		// responsible for closing it. The row matching syncID gets isSync set to 1, so the unsent
		// queries skip it from then on.
		ContentValues contentValues=new ContentValues();
		contentValues.put("isSync", 1);
		int updatedRows=db.update("syncserver", contentValues,"syncID"+UPDATE_QUESTION_QUERY, new String[] {String.valueOf(oSyncServer.getId())});
		if(updatedRows==-1)
		{
			NoSyncDataExistException noSyncDataExistException=new NoSyncDataExistException(ExceptionList.ID_NO_SYNC_DATA_EXIST_EXCEPTION," NO SYNC DATA EXIST");
			throw noSyncDataExistException;
		}
		else
		{
			Log.e(LOG_UPDATE, String.valueOf(updatedRows));
		}
	}
	
	/**
	 * Runs the same unsent query as getAllData and answers true when it returns at least one row,
	 * closing the cursor and database on both outcomes.
	 */
	public boolean isSyncExist(Context context)
	{
		DatabaseHandler databaseHandler=new DatabaseHandler(context);
		SQLiteDatabase db=databaseHandler.getWritableDatabase();
		String sqlQuery=SELECT_ALL_QUERY+
				"syncserver"+
				WHERE_QUERY+
				"isSync"+
				EQUAL_TO_QUERY+
				DEFAULT_SYNC_FLAG
				+AND_QUERY
				+"typeOfData"
				+EQUAL_TO_QUERY
				+SINGLE_QUOTE_IN_QUERY
				+SYNC_TYPE_SCORE
				+SINGLE_QUOTE_IN_QUERY;
		 Cursor cursor = db.rawQuery(sqlQuery, null);
		 if(cursor!=null)
		 {
			if(cursor.getCount()>0)
			{
				cursor.close();
				db.close();
				return true;
			}
			else
			{
				cursor.close();
			}
		 }
		db.close();
		return false;	
	}
}
