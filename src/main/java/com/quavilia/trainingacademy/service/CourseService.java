package com.quavilia.trainingacademy.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.trainingacademy.db.CourseDBService;
import com.quavilia.trainingacademy.model.Course;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.utility.CourseAlreadyExistException;
import com.quavilia.trainingacademy.utility.NoCourseExistException;

import java.util.ArrayList;

public class CourseService {

	private CourseDBService courseDBService = new CourseDBService();

	/**
	 * To add The Course
	 * @throws CourseAlreadyExistException 
	 */
	public void add(SQLiteDatabase db,Topic topic) throws CourseAlreadyExistException {
		// Passes CourseAlreadyExistException to the caller, unlike addBulk, which swallows it.
		courseDBService.add(db,topic);

	}
	/*
	 * To get available course count from local db
	 */
	public int getAvailableCourseCount(Context context){
		return courseDBService.getAvailableCourseCount(context);

	}
	/*
	 * To get all course details from local db 
	 */
	public ArrayList<Course> getAllCourseList(Context context){
		ArrayList<Course> courseList = new ArrayList<Course>();
		try {
			courseList = courseDBService.getAll(context);
		} catch (NoCourseExistException e) {
			e.printStackTrace();
		}
		return courseList;
	}
	/*
	 * To add course, ignoring courses that already exist
	 */
	public void addBulk(Context context , Topic topic){
		try {
			courseDBService.add(context, topic);
		} catch (CourseAlreadyExistException e) {
			e.printStackTrace();
		}
	}
	/*
	 * To check whether course is exist in local db or not
	 */
	public boolean isExistCourseName(Context context,Topic topic){

		return courseDBService.isExistCourseName(context, topic);
	}

	/**
	 * Returns null when no matching course exists.
	 */
	public Course getCourseByCourseId(Context mContext, Topic topic) {
		Course course = null;
		try {
			course = courseDBService.getCourseByCourseId(mContext,topic);
		} catch (NoCourseExistException e) {
			e.printStackTrace();
		}
		return course;
	}

	/**
	 * Overload that takes a Course instead of a Topic; a duplicate still throws to the caller.
	 */
	public void add(SQLiteDatabase db, Course course) throws CourseAlreadyExistException {
		courseDBService.add(db,course);

	}

}
