/*
 * Passes level inserts to LevelDBService, through either a Context or an already open
 * SQLiteDatabase, and prints and swallows LevelAlreadyExistException. getLevelTime maps level ids
 * 0 to 4 to the time strings "1" to "5".
 */
package com.quavilia.trainingacademy.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.trainingacademy.db.LevelDBService;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.utility.LevelAlreadyExistException;

import java.util.ArrayList;

public class LevelService {

    public static final int LEVEL_ID0 = 0;
    public static final int LEVEL_ID1 = 1;
    public static final int LEVEL_ID2 = 2;
    public static final int LEVEL_ID3 = 3;
    public static final int LEVEL_ID4 = 4;
    public static final String TIME_LEVEL_ID0 = "1";
    public static final String TIME_LEVEL_ID1 = "2";
    public static final String TIME_LEVEL_ID2 = "3";
    public static final String TIME_LEVEL_ID3 = "4";
    public static final String TIME_LEVEL_ID4 = "5";

    /**
     * One LevelDBService is shared by every add call on this instance.
     */
    LevelDBService levelDBService = new LevelDBService();

    public void add(Context cx, Level level) {
        try {
            levelDBService.add(cx, level);
        } catch (LevelAlreadyExistException e) {
            e.printStackTrace();
        }

    }

    public void add(SQLiteDatabase db, Level level) {
        try {
            levelDBService.add(db, level);
        } catch (LevelAlreadyExistException e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicates don't stop the loop. Any other exception, including the one raised for a null
     * list, is printed and skips the remaining levels.
     */
    public void addAll(Context cx, ArrayList<Level> levelList) {
        try {
            for (Level lvel : levelList) {
                add(cx, lvel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addAll(SQLiteDatabase db, ArrayList<Level> levelList) {
        try {
            for (Level lvel : levelList) {
                add(db, lvel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each id maps to the string one above it; for example, id 3 returns "4". Any other id, such
     * as 7 or -1, falls through to "3".
     */
    public static String getLevelTime(long levelId){
        if (levelId == LEVEL_ID0){
            return TIME_LEVEL_ID0;
        }else if (levelId == LEVEL_ID1){
            return TIME_LEVEL_ID1;
        }else if (levelId == LEVEL_ID2){
            return TIME_LEVEL_ID2;
        }else if ((levelId == LEVEL_ID3)){
            return TIME_LEVEL_ID3;
        }else if ((levelId == LEVEL_ID4)){
            return TIME_LEVEL_ID4;
        }
        return TIME_LEVEL_ID2;
    }
}
