/*
 * Reads and writes rows of the course table through SQLite, mapping column 0 to the course id and
 * column 1 to its name. Methods taking a Context build a fresh DatabaseHandler into the shared
 * dbHandler field, open a writable database and close it on their normal path. The add overloads
 * taking an SQLiteDatabase leave opening and closing to the caller, so they can run inside a
 * connection the caller already holds. Every add writes the new row id back into the Course, and a
 * failed insert surfaces as CourseAlreadyExistException; read failures surface as
 * NoCourseExistException.
 */
package com.quavilia.trainingacademy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.trainingacademy.model.Course;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.utility.CourseAlreadyExistException;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.NoCourseExistException;

import java.util.ArrayList;

public class CourseDBService   {

	/**
	 * Every Context-taking method reassigns this field, so it holds only the handler of the latest
	 * call.
	 */
	DatabaseHandler dbHandler;
	/**
	 * Selects whole rows rather than COUNT(*), so the count comes from the cursor's row total.
	 */
	private static final String COUNT_QUERY = new StringBuilder()
			.append("SELECT * FROM ").append("course").toString();

	/**
	 * An empty table gives 0; three course rows give a cursor count of 3.
	 */
	public int getAvailableCourseCount(Context context) {
		int count = 0;
		dbHandler = new DatabaseHandler(context);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		Cursor cursor = db.rawQuery(COUNT_QUERY, null);
		if(cursor!=null)
		count=cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Fetching all Course from DataBase
	 * 
	 */
	public ArrayList<Course> getAll(Context context)
			throws NoCourseExistException {

		// An empty table leaves this list empty and returns it, rather than throwing.
		ArrayList<Course> courseList = new ArrayList<Course>();

		try {
			dbHandler = new DatabaseHandler(context);
			String selectQuery = "SELECT  * FROM course";
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Course course = new Course();
					course.setCourseId(cursor.getInt(0));
					course.setCourseName(cursor.getString(1));
					courseList.add(course);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return courseList;

		} catch (Exception e) {
			
			// Any failure while opening the database or reading rows is reported as this single
			// exception type.
			NoCourseExistException noCourse = new NoCourseExistException(
					ExceptionList.ID_NO_COURSE_EXIST_EXCEPTION,
					" NO COURSE EXIST");
			throw noCourse;
		}

	}

	/**
	 * The caller owns db, which is neither opened nor closed here. On success, insert returns the
	 * new row id, for example 7, which then overwrites the course's id.
	 */
	public void add(SQLiteDatabase db, Topic topic)
			throws CourseAlreadyExistException {
		ContentValues values = new ContentValues();
		try {
			values.put("courseId", topic.getCourse().getCourseId());
			values.put("courseName", topic.getCourse().getCourseName());
			long id = db.insert("course", null, values);
			// SQLiteDatabase.insert returns -1 when the row cannot be written, for example on a
			// constraint conflict.
			if (id != -1) {
				topic.getCourse().setCourseId((int) id);
			} else {
				
				CourseAlreadyExistException te = new CourseAlreadyExistException(
						ExceptionList.ID_COURSE_ALREADY_EXIST_EXCEPTION,
						"COURSE ALREADY EXIST EXCEPTION");
				
				throw te;
			}

		} catch (CourseAlreadyExistException ce) {

			throw ce;
		}
	}

	/**
	 * Matches the name exactly through a bound parameter and returns true when at least one row
	 * has it. A null name is bound as the text "null" by String.valueOf.
	 */
	public boolean isExistCourseName(Context context,Topic topic) {
		dbHandler = new DatabaseHandler(context);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		String selectQuery = "SELECT courseName FROM course WHERE courseName =?";
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(topic.getCourse().getCourseName()) });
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
	 * Performs the same insert as the SQLiteDatabase overload, but opens its own database; the
	 * finally block closes it whether the insert succeeds or throws.
	 */
	public void add(Context context,Topic topic) throws CourseAlreadyExistException {
		dbHandler = new DatabaseHandler(context);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put("courseId", topic.getCourse().getCourseId());
			values.put("courseName", topic.getCourse().getCourseName());
			long id = db.insert("course", null, values);
			if (id != -1) {
				topic.getCourse().setCourseId((int) id);
			} else {
				
				CourseAlreadyExistException te = new CourseAlreadyExistException(
						ExceptionList.ID_COURSE_ALREADY_EXIST_EXCEPTION,
						"COURSE ALREADY EXIST EXCEPTION");
				
				throw te;
			}

		} catch (CourseAlreadyExistException ce) {

			throw ce;
		} finally {
			db.close();
		}
	}

	/**
	 * Returns null rather than throwing when no row has this id.
	 */
	public Course getCourseByCourseId(Context context,Topic topic) throws NoCourseExistException {
		Course course=null;
		try {
			dbHandler = new DatabaseHandler(context);
			String selectQuery = "SELECT  * FROM course WHERE courseId="+topic.getCourse().getCourseId();
			SQLiteDatabase db = dbHandler.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			// the last matching row wins
			if (cursor.moveToFirst()) {
				do {
					 course = new Course();
					course.setCourseId(cursor.getInt(0));
					course.setCourseName(cursor.getString(1));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return course;

		} catch (Exception e) {
			
			NoCourseExistException noCourse = new NoCourseExistException(
					ExceptionList.ID_NO_COURSE_EXIST_EXCEPTION,
					" NO COURSE EXIST");
			throw noCourse;
		}
	}

	/**
	 * Works like the Topic overload but takes the Course directly, so the caller must supply an
	 * open database and close it afterwards.
	 */
	public void add(SQLiteDatabase db, Course course)
			throws CourseAlreadyExistException {
		ContentValues values = new ContentValues();
		try {
			values.put("courseId", course.getCourseId());
			values.put("courseName", course.getCourseName());
			long id = db.insert("course", null, values);
			if (id != -1) {
				course.setCourseId((int) id);
			} else {
				
				CourseAlreadyExistException te = new CourseAlreadyExistException(
						ExceptionList.ID_COURSE_ALREADY_EXIST_EXCEPTION,
						"COURSE ALREADY EXIST EXCEPTION");
				
				throw te;
			}

		} catch (CourseAlreadyExistException ce) {

			throw ce;
		}
		
	}

}
