/*
 * Stores and reads training levels in the SQLite "level" table through DatabaseHandler. The insert
 * methods put each level's name in the levelname column and write the generated row id back into
 * the same Level object. An insert result of -1 becomes LevelAlreadyExistException. The Context
 * variants open their own database and close it before returning, while the SQLiteDatabase variant
 * uses a connection the caller opened and still owns.
 */
package com.quavilia.trainingacademy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.LevelAlreadyExistException;
import com.quavilia.trainingacademy.utility.NoLevelExistException;

import java.util.ArrayList;

public class LevelDBService {

    /**
     * Reassigned by every Context-based method, so it only holds the handler from the most recent
     * call.
     */
    DatabaseHandler dbHandler;

    public Level add(Context context, Level level) throws LevelAlreadyExistException {

        ContentValues values = new ContentValues();
        dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        try {

            values.put("levelname", level.getName());
            // SQLiteDatabase.insert returns -1 on any failed insert, and every such failure is
            // reported as LevelAlreadyExistException.
            long levelID = db.insert("level", null, values);
            if (levelID == -1) {
                LevelAlreadyExistException le = new LevelAlreadyExistException(ExceptionList.ID_LEVEL_ALREADY_EXIST_EXCEPTION, "LEVEL ALREADY EXIST EXCEPTION");
                throw le;
            } else {
                level.setId((int) levelID);
            }

        } catch (LevelAlreadyExistException le) {
            throw le;
        } finally {
            // Runs whether or not the insert succeeded, so the database is closed before the
            // exception reaches the caller.
            db.close();
        }
        return level;

    }


    /**
     * Leaves db open so the caller can keep using the same connection.
     */
    public Level add(SQLiteDatabase db, Level level) throws LevelAlreadyExistException {
        ContentValues values = new ContentValues();
        try {
            values.put("levelname", level.getName());
            long levelID = db.insert("level", null, values);
            if (levelID == -1) {
                LevelAlreadyExistException le = new LevelAlreadyExistException(ExceptionList.ID_LEVEL_ALREADY_EXIST_EXCEPTION, "LEVEL ALREADY EXIST EXCEPTION");
                throw le;
            } else {
                level.setId((int) levelID);
            }
        } catch (LevelAlreadyExistException le) {
            throw le;
        } catch (Throwable e) {
            throw e;
        }
        return level;
    }

    /**
     * Each level goes through add(Context, Level), which opens and closes its own connection; if
     * one insert fails the loop stops there and the levels already inserted stay in the table.
     */
    public ArrayList<Level> addAll(Context context, ArrayList<Level> levels) throws LevelAlreadyExistException {
        ArrayList<Level> createdLevels = new ArrayList<Level>();
        for (Level level : levels) {
            Level addedLevel = this.add(context, level);
            createdLevels.add(addedLevel);
        }
        return createdLevels;
    }

    public ArrayList<Level> getAll(Context context) throws NoLevelExistException {
        ArrayList<Level> levelList = new ArrayList<Level>();

        try {
            dbHandler = new DatabaseHandler(context);

            String selectQuery = "SELECT  * FROM level";
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // Columns are read by position, id first and name second; an empty table yields an
            // empty list rather than an exception.
            if (cursor.moveToFirst()) {
                do {
                    Level level = new Level();
                    level.setId(cursor.getInt(0));
                    level.setName(cursor.getString(1));
                    levelList.add(level);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            NoLevelExistException nolevel = new NoLevelExistException(ExceptionList.ID_NO_LEVEL_EXIST_EXCEPTION, " NO LEVEL EXIST");
            throw nolevel;
        }
        return levelList;
    }


}
