/*
 * Stores and reads topic rows in the SQLite table "topic". Most methods take a Context, put a new
 * DatabaseHandler into the shared dbHandler field, open a writable database, run one insert or
 * query, and close it. Overloads that take an SQLiteDatabase leave opening and closing to the
 * caller, so addBulk can call getTopicByID inside its own transaction. Rows are mapped to Topic by
 * column position: 0 is the id, 1 the name, 2 the type and 3 the course id. Single-topic lookups
 * report "not found" through TOPIC_NAME_NOT_EXIST as the id, and every list read turns any failure
 * into NoTopicExistException.
 */
package com.quavilia.trainingacademy.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quavilia.trainingacademy.model.Course;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.utility.BulkTopicInsertException;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.NoTopicExistException;
import com.quavilia.trainingacademy.utility.TopicAlreadyExistException;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;

import java.util.ArrayList;

public class TopicDBService {
    /**
     * Set as the id of the Topic that getTopicByName and getTopicByID return when no row matches
     * or the query fails; addBulk compares against it to decide whether a topic still needs
     * inserting.
     */
    public static final int TOPIC_NAME_NOT_EXIST = -1;
    /**
     * Overwritten by each Context-taking method before use, so it holds only the handler created
     * by the latest such call.
     */
    DatabaseHandler dbHandler;

    /**
     * Delegates to the DatabaseHandler overload, which closes the database it opens.
     */
    public Topic add(Context context, Topic topic) throws TopicAlreadyExistException {
        dbHandler = new DatabaseHandler(context);
        return add(dbHandler, topic);
    }

    /**
     * Leaves the caller's database open. SQLiteDatabase.insert returns -1 instead of throwing when
     * the insert fails, for example on a constraint conflict, so that value is turned into
     * TopicAlreadyExistException here.
     */
    public Topic add(SQLiteDatabase db, Topic topic) throws TopicAlreadyExistException {
        ContentValues values = new ContentValues();
        try {

            values.put("topicId", topic.getId());
            values.put("topicType", topic.getTopicType());
            values.put("Name", topic.getName());
            values.put("courseId", topic.getCourse().getCourseId());
            long topicID = db.insert("topic", null, values);
            if (topicID == -1) {
                TopicAlreadyExistException ue = new TopicAlreadyExistException(ExceptionList.ID_TOPIC_ALREADY_EXIST_EXCEPTION, "TOPIC ALREADY EXIST EXCEPTION");
                throw ue;
            }
            // The topic's id is replaced by the row id SQLite returns; the int cast keeps only the
            // low 32 bits of that long.
            topic.setId((int) topicID);
        } catch (TopicAlreadyExistException te) {
            throw te;

        }
        return topic;

    }

    /**
     * Same insert as the SQLiteDatabase overload, but it opens the database itself and the finally
     * block closes it on success and on the thrown exception alike.
     */
    public Topic add(DatabaseHandler dbHandler, Topic topic) throws TopicAlreadyExistException {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        try {

            values.put("topicId", topic.getId());
            values.put("topicType", topic.getTopicType());
            values.put("Name", topic.getName());
            values.put("courseId", topic.getCourse().getCourseId());

            long topicID = db.insert("topic", null, values);
            if (topicID == -1) {
                TopicAlreadyExistException ue = new TopicAlreadyExistException(ExceptionList.ID_TOPIC_ALREADY_EXIST_EXCEPTION, "TOPIC ALREADY EXIST EXCEPTION");
                throw ue;
            }
            topic.setId((int) topicID);


        } catch (TopicAlreadyExistException te) {
            throw te;
        } finally {
            db.close();
        }
        return topic;

    }

    /**
     * Returns the topics of one type with id, name and type set but no course. An empty result
     * gives an empty list, not an exception; only a failure while opening or reading is reported
     * as NoTopicExistException.
     */
    public ArrayList<Topic> getAllByTopicType(Context mContext, String topicType) throws NoTopicExistException {
        ArrayList<Topic> topicList = new ArrayList<>();
        try {
            dbHandler = new DatabaseHandler(mContext);
            String selectQuery = "SELECT  * FROM " + " " + "topic" + " " + "Where" + " " + "topicType" + " =?";
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(topicType)});
            // moveToFirst is false on an empty cursor, so the do-while body never runs for zero
            // rows.
            if (cursor.moveToFirst()) {
                do {
                    Topic topic = new Topic();
                    topic.setId(cursor.getInt(0));
                    topic.setName(cursor.getString(1));
                    topic.setTopicType(cursor.getString(2));
                    topicList.add(topic);
                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            NoTopicExistException notopic = new NoTopicExistException(ExceptionList.ID_NO_TOPIC_EXIST_EXCEPTION, " NO TOPIC EXIST");
            throw notopic;

        }
        return topicList;

    }

    /**
     * One ContentValues is reused and only "Name" is put each time, so every row is inserted with
     * just a name. The id each topic gets is whatever insert returns, -1 included, and every topic
     * is added to the returned list.
     */
    public ArrayList<Topic> addAll(Context context, ArrayList<Topic> topics) {
        ArrayList<Topic> createdtopics = new ArrayList<>();
        ContentValues values = new ContentValues();
        dbHandler = new DatabaseHandler(context);
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        for (Topic topic : topics) {
            // Inserting Row
            values.put("Name", topic.getName());
            long topicID = db.insert("topic", null, values);
            topic.setId((int) topicID);
            createdtopics.add(topic);
        }

        db.close();

        return createdtopics;
    }


    /**
     * True when at least one row matches name, type and course together. The course id is bound as
     * text through String.valueOf, so a null Long becomes the string "null".
     */
    public boolean isExistsByTopicType(Context mContext, String topicName, String topicType, Long courseId) {
        dbHandler = new DatabaseHandler(mContext);
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        String selectQuery = "SELECT " + "Name" + " FROM " + "topic"
                + " WHERE " + "Name" + " =?" + " AND " + "topicType" + " =?" +
                " AND " + "courseId" + " =?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(topicName), String.valueOf(topicType), String.valueOf(courseId)});
        if (cursor != null) {
            // The database is closed on both the matching and non-matching paths before returning.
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

    /**
     * Unlike the SQLiteDatabase overload, this one sets only id and name, leaving the type unset.
     */
    public ArrayList<Topic> getAll(Context mContext) throws NoTopicExistException {
        ArrayList<Topic> topicList = new ArrayList<>();
        try {
            dbHandler = new DatabaseHandler(mContext);
            String selectQuery = "SELECT  * FROM " + "topic";
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Topic topic = new Topic();
                    topic.setId(cursor.getInt(0));
                    topic.setName(cursor.getString(1));
                    topicList.add(topic);

                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            NoTopicExistException notopic = new NoTopicExistException(ExceptionList.ID_NO_TOPIC_EXIST_EXCEPTION, " NO TOPIC EXIST");
            throw notopic;

        }
        return topicList;

    }

    /**
     * Reads every topic with id, name and type on the caller's database; only the cursor is
     * closed, so the caller keeps ownership of the database.
     */
    public ArrayList<Topic> getAll(SQLiteDatabase db) throws NoTopicExistException {
        ArrayList<Topic> topicList = new ArrayList<>();
        try {

            String selectQuery = "SELECT  * FROM " + "topic";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Topic topic = new Topic();
                    topic.setId(cursor.getInt(0));
                    topic.setName(cursor.getString(1));
                    topic.setTopicType(cursor.getString(2));
                    topicList.add(topic);

                } while (cursor.moveToNext());

            }
            cursor.close();


        } catch (Exception e) {


            NoTopicExistException notopic = new NoTopicExistException(ExceptionList.ID_NO_TOPIC_EXIST_EXCEPTION, " NO TOPIC EXIST");
            throw notopic;


        }
        return topicList;

    }

    /**
     * Limits the result to the course stored under "courseId" in the default shared preferences,
     * falling back to DEFAULT_COURSE_ID. It also keeps only ids below 99991: a topic with id 99990
     * is returned, one with 99991 is not.
     */
    public ArrayList<Topic> getAllForServer(Context mContext) throws NoTopicExistException {
        ArrayList<Topic> topicList = new ArrayList<>();
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        try {
            dbHandler = new DatabaseHandler(mContext);
            // The preference value is appended as a number; a stored course id of 5 gives "...
            // topicId<99991 AND courseId=5".
            String selectQuery = "SELECT  * FROM " + "topic" + " WHERE " + "topicId" + "<99991"
                    + " AND " + "courseId" + "=" + mPreferences.getLong("courseId", TrainingAcademyConstants.DEFAULT_COURSE_ID);
            Log.e("GetAllTopicQuery", selectQuery);
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Topic topic = new Topic();
                    topic.setId(cursor.getInt(0));
                    topic.setName(cursor.getString(1));
                    // only the course id is known here
                    Course course = new Course();
                    // Column 3 is read as the course id, matching the courseId column position
                    // used by addBulk's insert.
                    course.setCourseId(cursor.getInt(3));
                    topic.setCourse(course);
                    topicList.add(topic);
                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            NoTopicExistException notopic = new NoTopicExistException(ExceptionList.ID_NO_TOPIC_EXIST_EXCEPTION, " NO TOPIC EXIST");
            throw notopic;
        }
        return topicList;

    }

    /**
     * Looks a topic up by the name of topic1 only. Any exception is swallowed, so the caller must
     * check the id against TOPIC_NAME_NOT_EXIST rather than expect an error.
     */
    public Topic getTopicByName(Context mContext, Topic topic1) {
        Topic tempTopic = new Topic();
        tempTopic.setId(TOPIC_NAME_NOT_EXIST);
        try {
            dbHandler = new DatabaseHandler(mContext);
            String selectQuery = "SELECT  * FROM " + " " + "topic" + " " + "Where" + " " + "Name" + " =?";
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(topic1.getName())});
            // Each matching row overwrites the previous one, so when two rows share a name, the
            // last row the cursor returns wins.
            if (cursor.moveToFirst()) {
                do {

                    tempTopic.setId(cursor.getInt(0));
                    tempTopic.setName(cursor.getString(1));

                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            // not found: the placeholder id is returned
        }
        return tempTopic;

    }

    /**
     * Same name lookup on the caller's database, which is left open. Exceptions are only printed,
     * and the placeholder id is returned.
     */
    public Topic getTopicByName(SQLiteDatabase db, Topic topic1) {
        Log.e("Server Topic name", topic1.getName());
        Topic tempTopic = new Topic();
        tempTopic.setId(TOPIC_NAME_NOT_EXIST);
        try {
            String selectQuery = "SELECT  * FROM " + " " + "topic" + " " + "Where" + " " + "Name" + " =?";
            Log.e("select Query", selectQuery);
            Cursor cursor = db.rawQuery(selectQuery, new String[]{topic1.getName()});
            Log.e("Cursor Count", "" + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    Log.e("Cursor Name", String.valueOf(cursor.getString(1)));
                    tempTopic.setId(cursor.getInt(0));
                    tempTopic.setName(cursor.getString(1));
                } while (cursor.moveToNext());

            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempTopic;

    }

    /**
     * The id is appended as a number; an id of 42 gives "... topicId =42". The database is left
     * open, which addBulk needs because it calls this inside its transaction.
     */
    public Topic getTopicByID(SQLiteDatabase db, Topic topic1) {
        Topic tempTopic = new Topic();
        tempTopic.setId(TOPIC_NAME_NOT_EXIST);
        try {

            String topicId = "" + topic1.getId();
            String selectQuery = "SELECT  * FROM " + " " + "topic" + " " + "Where" + " " + "topicId" + " =" + topicId;
            Log.e("GetTopicById", selectQuery);
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    tempTopic.setId(cursor.getInt(0));
                    tempTopic.setName(cursor.getString(1));

                } while (cursor.moveToNext());

            }
            cursor.close();

        } catch (Exception e) {
            // not found: the placeholder id is returned
        }
        return tempTopic;

    }


    /**
     * True if any topic has this name, whatever its type or course.
     */
    public boolean isExists(Context mContext, String topicName) {
        dbHandler = new DatabaseHandler(mContext);
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        String selectQuery = "SELECT " + "Name" + " FROM " + "topic"
                + " WHERE " + "Name" + " =?";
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


    /**
     * Inserts in one transaction the topics whose id is not yet stored and returns only those.
     * Topics already present are skipped and left out of the result. Binding order in the
     * statement is id, name, type, course id.
     */
    public ArrayList<Topic> addBulk(Context mContext, ArrayList<Topic> topics) throws BulkTopicInsertException {
        String insertTopic = "Insert into " + "topic" + " " + "(" + " "
                + "topicId" + " " + "," + " " + "Name" + " , " +
                "topicType" + " , " + "courseId" + " " + ")" + " " + " values" + " " + "(" + "?,?,?,?" + ")";

        ArrayList<Topic> createdtopics = new ArrayList<>();
        dbHandler = new DatabaseHandler(mContext);
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        Topic tempTopic;
        // Compiled once and reused for every row; clearBindings after each insert resets it for
        // the next topic.
        SQLiteStatement statement = db.compileStatement(insertTopic);
        try {
            db.beginTransaction();

            tempTopic = new Topic();
            for (Topic topic : topics) {
                // only topics whose id is not stored yet are inserted
                tempTopic = getTopicByID(db, topic);
                Log.e("TempTopicId", String.valueOf(tempTopic.getId()));
                Log.e("TempTopicName", String.valueOf(tempTopic.getName()));
                if (tempTopic.getId() == TOPIC_NAME_NOT_EXIST) {
                    statement.bindLong(1, topic.getId());
                    statement.bindString(2, topic.getName());
                    statement.bindString(3, topic.getTopicType());
                    // Each topic needs a type, a name and a course. A null here raises an
                    // exception that the catch block converts like any other failure.
                    statement.bindLong(4, topic.getCourse().getCourseId());
                    statement.executeInsert();
                    Log.e("Topic Id From Server", "" + topic.getId());
                    createdtopics.add(topic);
                    statement.clearBindings();
                }
            }
            // Reached only after every topic is handled; endTransaction in the finally block then
            // commits instead of rolling back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e));
            // Any failure in the batch becomes BulkTopicInsertException with code 26, and the
            // batch is rolled back.
            throw new BulkTopicInsertException(ExceptionList.ID_BULK_TOPIC_INSERTION_EXCEPTION, " Error While inserting bulk topic");
        } finally {
            // The transaction is ended before the statement and database are closed, because
            // closing the database first would leave the transaction unfinished.
            db.endTransaction();
            statement.close();
            db.close();
        }
        return createdtopics;


    }
    /**
     * Despite its name, this returns only whether any topic belongs to the course. The id is
     * written as a quoted literal, so course 3 gives "courseId ='3'".
     */
    public boolean getTopicBySelectedCourseId(Context mContext, long currentCourseId) {
        dbHandler = new DatabaseHandler(mContext);
        SQLiteDatabase db = dbHandler.getWritableDatabase();
        String selectQuery = "SELECT " + "Name" + " FROM " + "topic"
                + " WHERE " + "courseId" + " ='" + currentCourseId + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);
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
