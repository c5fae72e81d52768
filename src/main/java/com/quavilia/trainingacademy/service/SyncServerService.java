/*
 * Wraps the sync-record database layer and starts uploads. add queues a record for a user and
 * topic, and getAllData reads the queued records. sendData and sendDataAtStart hand a record to a
 * post task: the first uses the test screen's task, the second the home screen's. Failures in add,
 * updateSyncFlag and the two send methods are printed, not passed on.
 */
package com.quavilia.trainingacademy.service;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.trainingacademy.cloud.PostScoreFromHomeScreen;
import com.quavilia.trainingacademy.cloud.PostScoreFromTakeTestActivity;
import com.quavilia.trainingacademy.db.SyncServerDBService;
import com.quavilia.trainingacademy.model.SyncServer;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.utility.NoSyncDataExistException;
import com.quavilia.trainingacademy.utility.SyncDataAddingException;

import java.util.ArrayList;

public class SyncServerService {
	
	private SyncServerDBService syncServerDBService = new SyncServerDBService();
	
	public void add(Context context,User user, Topic topic){
		
	
			try {
				syncServerDBService.add(context, user,topic);
			} catch (SyncDataAddingException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Propagates NoSyncDataExistException, so callers can tell when nothing is queued.
	 */
	public ArrayList<SyncServer> getAllData(Context context)throws NoSyncDataExistException{
		
		ArrayList<SyncServer> syncServerList = new ArrayList<SyncServer>();
		syncServerList = syncServerDBService.getAllData(context);
		return syncServerList;
	}
	
	/**
	 * Takes an open database rather than a context, so the caller controls the connection.
	 */
	public void updateSyncFlag(SQLiteDatabase db, SyncServer syncServer){
		
		{
			try {
				syncServerDBService.updateSyncFlag(db, syncServer);
			} catch (NoSyncDataExistException e) {
				e.printStackTrace();
			}
	       }
	}
	
	public boolean isSyncExist(Context context){
		
		return syncServerDBService.isSyncExist(context);
	}
	
	/**
	 * Only the record at index 0 is passed to the post task on each call. The context is cast to
	 * Activity, so it must be one.
	 */
	public void sendData(Context context){
		
		try {
			ArrayList<SyncServer> syncServerList = getAllData(context);
			for (int i = 0; i < syncServerList.size(); i++) {
				if(i==0)
				new PostScoreFromTakeTestActivity((Activity) context,syncServerList.get(i)).execute();	
			}
			
		} catch (NoSyncDataExistException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as sendData except for the post task used; it also needs an Activity context.
	 */
	public void sendDataAtStart(Context context){
		
		try {
			ArrayList<SyncServer> syncServerList = getAllData(context);
			for (int i = 0; i < syncServerList.size(); i++) {
				if(i==0)
				new PostScoreFromHomeScreen((Activity) context,syncServerList.get(i)).execute();	
			}
			
		} catch (NoSyncDataExistException e) {
			
			e.printStackTrace();
		}
	}

}
