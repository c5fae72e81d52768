/*
 * Keeps course notifications in the notification table and answers two lookups on the topic table.
 * Each notification row holds a message, a time string, a flag, a file name, a title and a course
 * id. The add methods copy these from a TrainingAcademyNotification and write the generated row id
 * back when the insert succeeds. The Context methods create a DatabaseHandler, open the database
 * and close it themselves, while the SQLiteDatabase methods leave the caller's connection open.
 * The notification read methods rebuild objects from columns by position, print any exception and
 * return the list built so far instead of throwing.
 */
package com.quavilia.trainingacademy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavilia.trainingacademy.model.Course;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.TrainingAcademyNotification;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NotificationDBService {

    /**
     * Matches the value SQLiteDatabase.insert returns when a row could not be inserted.
     */
    public static final int Notification_NOT_EXIST = -1;
    DatabaseHandler dbHandler;
    /**
     * Gives day/month/year followed by 24-hour time with seconds; only add(DatabaseHandler, ...)
     * uses it.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public TrainingAcademyNotification add(Context context, TrainingAcademyNotification notification) {
        dbHandler = new DatabaseHandler(context);
        return add(dbHandler, notification);
    }


    public TrainingAcademyNotification add(DatabaseHandler dbHandler, TrainingAcademyNotification notification) {
        // The stored time is always the moment of the call, ignoring any time already set on the
        // notification.
        String date = dateFormat.format(Calendar.getInstance().getTime());
        ContentValues values = new ContentValues();
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        try {
            values.put("notificationMSG", notification.getNotificationMsg());
            values.put("notificationTime", date);
            values.put("notificationFlag", notification.getNewsFeedFlag());
            values.put("notificationFileName", notification.getNotificationFileName());
            values.put("notificationTitle", notification.getNotificationTitle());
            // getCourse() is dereferenced, so a notification without a course throws
            // NullPointerException before anything is inserted; the finally block still closes db.
            values.put("courseId", notification.getCourse().getCourseId());
            long notificationID = db.insert("notification", null, values);
            // On failure the notification is returned unchanged, with whatever id it had before.
            if (notificationID != Notification_NOT_EXIST)
                notification.setNotificationID((int) notificationID);
        } finally {
            db.close();
        }
        return notification;
    }

    /**
     * Unlike the DatabaseHandler variant, stores the notification's own time string and leaves db
     * open for the caller.
     */
    public TrainingAcademyNotification add(SQLiteDatabase db, TrainingAcademyNotification notification) {
        Log.e("Checking", "Checking");
        ContentValues values = new ContentValues();
        values.put("notificationMSG", notification.getNotificationMsg());
        values.put("notificationTime", notification.getNotificationTime());
        values.put("notificationFlag", notification.getNewsFeedFlag());
        values.put("notificationFileName", notification.getNotificationFileName());
        values.put("notificationTitle", notification.getNotificationTitle());
        values.put("courseId", notification.getCourse().getCourseId());
        long notificationID = db.insert("notification", null, values);
        Log.e("Notification ID", String.valueOf(notificationID));
        if (notificationID != Notification_NOT_EXIST)
            notification.setNotificationID((int) notificationID);

        return notification;
    }

    public ArrayList<TrainingAcademyNotification> getAll(Context context) {
        ArrayList<TrainingAcademyNotification> notificationList = new ArrayList<TrainingAcademyNotification>();
        try {
            dbHandler = new DatabaseHandler(context);
            String selectQuery = "SELECT  * FROM notification";
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // Reads the first six columns, so the course is not set on these notifications; an
            // empty table gives an empty list.
            if (cursor.moveToFirst()) {
                do {
                    TrainingAcademyNotification notification = new TrainingAcademyNotification();
                    notification.setNotificationID(cursor.getInt(0));
                    notification.setNotificationMsg(cursor.getString(1));
                    notification.setNotificationTime(cursor.getString(2));
                    notification.setNewsFeedFlag(cursor.getInt(3));
                    notification.setNotificationFileName(cursor.getString(4));
                    notification.setNotificationTitle(cursor.getString(5));
                    notificationList.add(notification);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationList;
    }


    /**
     * Reads only the first four columns, so file name, title and course are left unset; the
     * database is not closed here.
     */
    public ArrayList<TrainingAcademyNotification> getAll(SQLiteDatabase db) {
        ArrayList<TrainingAcademyNotification> notificationList = new ArrayList<TrainingAcademyNotification>();
        try {
            String selectQuery = "SELECT  * FROM notification";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    TrainingAcademyNotification notification = new TrainingAcademyNotification();
                    notification.setNotificationID(cursor.getInt(0));
                    notification.setNotificationMsg(cursor.getString(1));
                    notification.setNotificationTime(cursor.getString(2));
                    notification.setNewsFeedFlag(cursor.getInt(3));
                    notificationList.add(notification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notificationList;
    }


    public ArrayList<TrainingAcademyNotification> getNotificationByFlagAndCourseId(Context context, int flag, long courseId) {
        ArrayList<TrainingAcademyNotification> notificationList = new ArrayList<TrainingAcademyNotification>();
        try {
            dbHandler = new DatabaseHandler(context);
            // Both numbers are appended directly into the SQL text; with flag 1 and courseId 42
            // the condition reads notificationFlag =1 And courseId=42.
            String selectQuery = "SELECT  * FROM " + " " + "notification" + " " + "Where " + "notificationFlag" + " =" + flag + " And " + "courseId" + "=" + courseId;
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    TrainingAcademyNotification notification = new TrainingAcademyNotification();
                    notification.setNotificationID(cursor.getInt(0));
                    notification.setNotificationMsg(cursor.getString(1));
                    notification.setNotificationTime(cursor.getString(2));
                    notification.setNewsFeedFlag(cursor.getInt(3));
                    notification.setNotificationFileName(cursor.getString(4));
                    notification.setNotificationTitle(cursor.getString(5));

                    // Only the course id from column 6 is filled in; no other Course field is set
                    // here.
                    Course course = new Course();
                    course.setCourseId(cursor.getLong(6));
                    notification.setCourse(course);

                    notificationList.add(notification);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationList;
    }


    public void delete(Context context, int id) {
        dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        // Deletes by notificationID passed as a bound argument; an id with no row deletes nothing.
        db.delete("notification", "notificationID" + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }


    public Topic getTopicByID(Context context, Topic topic) {
        // Clearing the name first means a topic with no matching row comes back with its original
        // id and an empty name; errors are swallowed and the topic is returned as it stands.
        topic.setName("");
        try {
            dbHandler = new DatabaseHandler(context);
            String id = "" + topic.getId();
            String selectQuery = "SELECT  * FROM " + " " + "topic" + " " + "Where " + "topicId" + " =" + id;
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // If several rows matched, the values of the last one win.
            if (cursor.moveToFirst()) {
                do {
                    topic.setId(cursor.getInt(0));
                    topic.setName(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return topic;
    }


    public boolean isExists(Context context, String topicName) {

        dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        String selectQuery = "SELECT " + "Name" + " FROM " + "topic" +
                " WHERE " + "Name" + " = ?";
        // The name is passed as a bound argument, so quotes in it do not change the query; any
        // matching row makes the method return true.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(topicName)});
        if (cursor != null) {

            if (cursor.getCount() > 0) {
                cursor.close();
                db.close();
                return true;
            }
            cursor.close();
            db.close();
        }

        return false;
    }
}
