/*
 * Writes and reads rows of the rightchoicelog table, which holds a tag, a type and a message for
 * each entry. The Context insert builds a DatabaseHandler and hands it to the handler variant,
 * which opens, writes and closes the database and only logs failures. The SQLiteDatabase insert
 * writes through a connection the caller keeps open. The read methods differ only in their filter
 * on logType and rebuild each entry from columns read by position, and deleteAll empties the
 * table.
 */
package com.quavilia.trainingacademy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavilia.trainingacademy.model.RightChoiceLog;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.NoLogExistException;

import java.util.ArrayList;

public class LogDBService {

    /**
     * Overwritten by each Context-based call; it only keeps the handler from the most recent one.
     */
    DatabaseHandler dbHandler;


    /**
     * Does not close db and does not check the insert result; the returned row id, or -1 on
     * failure, is only written to the Android log.
     */
    public void add(SQLiteDatabase db, RightChoiceLog log) {

        ContentValues values = new ContentValues();

        values.put("logTag", log.getTag());
        values.put("logType", log.getType());
        values.put("message", log.getMessage());
        long logID = db.insert("rightchoicelog", null, values);
        Log.e("RIGHT CHOICE LOG", "Log ID:" + logID);
    }

    public void add(Context context, RightChoiceLog rightChoiceLog) {
        dbHandler = new DatabaseHandler(context);
        add(dbHandler, rightChoiceLog);

    }

    /**
     * Never throws for database errors: a -1 insert result and any exception are both just logged,
     * so callers cannot tell whether the entry was stored.
     */
    public void add(DatabaseHandler dbHandler, RightChoiceLog rightChoiceLog) {

        SQLiteDatabase db = null;
        try {
            db = dbHandler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("logTag", rightChoiceLog.getTag());
            values.put("logType", rightChoiceLog.getType());
            values.put("message", rightChoiceLog.getMessage());
            long logID = db.insert("rightchoicelog", null, values);
            if (logID == -1) {
                Log.e("RIGHT CHOICE LOG", "Error Inserting Log ID:" + logID);
            }
        } catch (Exception e) {
            Log.e("RIGHT CHOICE LOG", "Exception Inserting Log :" + e.getMessage());
        } finally {
            // Closes the connection on the success path and after a failed insert alike.
            db.close();
        }

    }


    public ArrayList<RightChoiceLog> getAll(Context context) throws NoLogExistException {
        ArrayList<RightChoiceLog> rightChoiceLogList = new ArrayList<RightChoiceLog>();

        try {
            dbHandler = new DatabaseHandler(context);

            String selectQuery = "SELECT  * FROM rightchoicelog";
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // Values are read by position as id, type, tag and message, so this relies on the
            // table defining id, logType, logTag and message in that order.
            if (cursor.moveToFirst()) {
                do {
                    RightChoiceLog rightChoiceLog = new RightChoiceLog();
                    rightChoiceLog.setId(cursor.getInt(0));
                    rightChoiceLog.setType(cursor.getString(1));
                    rightChoiceLog.setTag(cursor.getString(2));
                    rightChoiceLog.setMessage(cursor.getString(3));
                    rightChoiceLogList.add(rightChoiceLog);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            NoLogExistException nolog = new NoLogExistException(ExceptionList.ID_NO_LOG_EXIST_EXCEPTION, " NO LOG EXIST");
            throw nolog;
        }
        return rightChoiceLogList;
    }


    public ArrayList<RightChoiceLog> getAllErrorLog(Context context) throws NoLogExistException {
        ArrayList<RightChoiceLog> rightChoiceLogList = new ArrayList<RightChoiceLog>();

        try {
            dbHandler = new DatabaseHandler(context);

            // Selects only entries whose logType is exactly E; getAllInfoLog uses the same query
            // shape with I.
            String selectQuery = "SELECT  * FROM rightchoicelog" + " Where " + "logType" + " ='" + "E'";
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    RightChoiceLog rightChoiceLog = new RightChoiceLog();
                    rightChoiceLog.setId(cursor.getInt(0));
                    rightChoiceLog.setType(cursor.getString(1));
                    rightChoiceLog.setTag(cursor.getString(2));
                    rightChoiceLog.setMessage(cursor.getString(3));
                    rightChoiceLogList.add(rightChoiceLog);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            NoLogExistException nolog = new NoLogExistException(ExceptionList.ID_NO_LOG_EXIST_EXCEPTION, " NO LOG EXIST");
            throw nolog;
        }
        return rightChoiceLogList;
    }


    public ArrayList<RightChoiceLog> getAllInfoLog(Context context) throws NoLogExistException {
        ArrayList<RightChoiceLog> rightChoiceLogList = new ArrayList<RightChoiceLog>();

        try {
            dbHandler = new DatabaseHandler(context);

            String selectQuery = "SELECT  * FROM rightchoicelog" + " Where " + "logType" + " ='" + "I'";
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    RightChoiceLog rightChoiceLog = new RightChoiceLog();
                    rightChoiceLog.setId(cursor.getInt(0));
                    rightChoiceLog.setType(cursor.getString(1));
                    rightChoiceLog.setTag(cursor.getString(2));
                    rightChoiceLog.setMessage(cursor.getString(3));
                    rightChoiceLogList.add(rightChoiceLog);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            NoLogExistException nolog = new NoLogExistException(ExceptionList.ID_NO_LOG_EXIST_EXCEPTION, " NO LOG EXIST");
            throw nolog;
        }
        return rightChoiceLogList;
    }

    public void deleteAll(Context context) {
        dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        // Exceptions thrown while deleting are ignored, so the caller gets no signal if the clear
        // fails.
        try {
            // With an empty where clause SQLiteDatabase.delete adds no WHERE, so every row in
            // rightchoicelog is removed.
            if (db != null)
                db.delete("rightchoicelog", "", new String[]{});
            Log.e("Log DB Service", " Clearing of Log:");
            db.close();
        } catch (Exception e) {
        }
        db.close();
    }
}
