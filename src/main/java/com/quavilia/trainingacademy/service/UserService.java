/*
 * Adds and reads users through UserDBService. A newly stored user gets progress rows for every
 * topic through UserProgressService, and lookups that find no user return an empty list or zero
 * instead of failing.
 */
package com.quavilia.trainingacademy.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.trainingacademy.db.UserDBService;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.utility.NoUserExistException;
import com.quavilia.trainingacademy.utility.UserAlreadyExistException;

import java.util.ArrayList;

public class UserService {

	UserDBService userDBService = new UserDBService();

	/**
	 * Inserts only when the name lookup returns the USER_NAME_NOT_EXIST sentinel id; a duplicate
	 * reported by the insert is ignored.
	 */
	public void add(Context cx, User user) {
		User userByName = userDBService.getUserByName(cx, user);
		if(userByName.getId()==UserDBService.USER_NAME_NOT_EXIST)
		{
			try {
				userDBService.add(cx, userByName);
				prepareUserForTopic(cx,userByName);
			} catch (UserAlreadyExistException e) {

			}
		}
	}

	/**
	 * Skips the name check, lets UserAlreadyExistException reach the caller and prepares progress
	 * for the user returned by the insert.
	 */
	public User addUser(Context context, User user)throws UserAlreadyExistException {
		User usr = userDBService.add(context, user);
		prepareUserForTopic(context, usr);
		return usr;
	}
	
	/**
	 * An unexpected exception stops the loop, so later users in the list are not added.
	 */
	public void addAll(Context cx, ArrayList<User> users) {

		try {
			for (User user : users) {
				add(cx,user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ArrayList<User> getAllUser(Context cx) {
		ArrayList<User> users = new ArrayList<User>();
		try {
			users = userDBService.getAll(cx);
		} catch (NoUserExistException e) {
			e.printStackTrace();
		}
		return users;
	}

	public ArrayList<User> getAllUser(SQLiteDatabase db) {
		ArrayList<User> users = new ArrayList<User>();
		try {
			users = userDBService.getAll(db);
		} catch (NoUserExistException e) {
			e.printStackTrace();
		}
		return users;
	}

	
	private void prepareUserForTopic(Context cx,User user)
	{
		UserProgressService userProgressService = new UserProgressService();
		userProgressService.prepareUserProgress(cx,user);
	}
	
	public ArrayList<User> getAllRegularUser(Context context) throws NoUserExistException {
		return userDBService.getAllRegularUser(context);
	}
	
	public ArrayList<User> getAllSuperUser(Context context) throws NoUserExistException {
		return userDBService.getAllSuperUser(context);
	}
	
	public boolean userExist(Context context,User user) {
		return userDBService.userExist(context,user);
	}

	/**
	 * Returns 0 when no super user exists instead of throwing.
	 */
	public int getSuperUserCount(Context context) {
		int numSuperUsers = 0;
		try {
			ArrayList<User> superUsers = userDBService.getSuperUsers(context);
			numSuperUsers = superUsers.size();
		} catch (NoUserExistException e) {
		}
		return numSuperUsers;
	}
}
