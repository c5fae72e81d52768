package com.quavilia.trainingacademy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.NoUserExistException;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.UserAlreadyExistException;

import java.util.ArrayList;

/**
 * Keeps users in the "user" table. Columns are read by position: 0 id, 1 name, 2 super user.
 */
public class UserDBService {
	public static final int USER_NAME_NOT_EXIST = -1;
	DatabaseHandler dbHandler;

	/**
	 * Stores the user and gives it the new row id. A failed insert, such as a name that already
	 * exists, throws UserAlreadyExistException.
	 */
	public User add(Context context, User user) throws UserAlreadyExistException {
		// Opens its own handler. The finally block closes the database even when the insert fails.
		dbHandler = new DatabaseHandler(context);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put("Name", user.getName());
			values.put("SuperUser", user.getSuperUser());
			long userID = db.insert("user", null, values);
			// insert reports failure with -1 rather than an exception. Any failed insert, not only
			// a taken name, surfaces as UserAlreadyExistException.
			if (userID == -1) {
				throw new UserAlreadyExistException(ExceptionList.ID_USER_ALREADY_EXIST_EXCEPTION, "USER ALREADY EXIST EXCEPTION");
			}
			user.setId(userID);
		} finally {
			db.close();
		}
		return user;
	}

	/**
	 * Returns the passed user with the stored id, or with USER_NAME_NOT_EXIST (-1) when no row has
	 * its name.
	 */
	public User getUserByName(Context context, User user) {
		// Set first, so the user comes back with -1 both when no row matches and when the query
		// throws.
		user.setId(USER_NAME_NOT_EXIST);
		try {
			// String.valueOf turns a null name into the text "null", which is what gets matched.
			ArrayList<User> users = getUsers(context, "Name =?", new String[] { String.valueOf(user.getName()) });
			if (users.size() > 0) {
				// ORDER BY userId makes this the lowest id when several rows share the name.
				user.setId(users.get(0).getId());
				user.setSuperUser(users.get(0).getSuperUser());
			}
		} catch (NoUserExistException e) {
			// not found: the placeholder id is returned
		}
		return user;
	}

	public ArrayList<User> getAll(Context context) throws NoUserExistException {
		return getUsers(context, null, null);
	}

	/**
	 * Uses the caller's database and leaves it open.
	 */
	public ArrayList<User> getAll(SQLiteDatabase db) throws NoUserExistException {
		return getUsers(db, null, null);
	}

	public ArrayList<User> getAllRegularUser(Context context) throws NoUserExistException {
		return getUsers(context, "SuperUser =?", new String[] { String.valueOf(TrainingAcademyConstants.USER) });
	}

	public ArrayList<User> getAllSuperUser(Context context) throws NoUserExistException {
		return getUsers(context, "SuperUser =?", new String[] { String.valueOf(TrainingAcademyConstants.SUPER_USER) });
	}

	public ArrayList<User> getSuperUsers(Context context) throws NoUserExistException {
		return getAllSuperUser(context);
	}

	/**
	 * false both for no match and for a failed query.
	 */
	public boolean userExist(Context context, User user) {
		try {
			return getUsers(context, "Name =?", new String[] { String.valueOf(user.getName()) }).size() > 0;
		} catch (NoUserExistException e) {
			return false;
		}
	}

	/**
	 * Each call opens and closes the database, even when the query throws.
	 */
	private ArrayList<User> getUsers(Context context, String where, String[] args) throws NoUserExistException {
		dbHandler = new DatabaseHandler(context);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		try {
			return getUsers(db, where, args);
		} finally {
			db.close();
		}
	}

	/**
	 * An empty table gives an empty list; NoUserExistException is thrown only when the query
	 * fails.
	 */
	private ArrayList<User> getUsers(SQLiteDatabase db, String where, String[] args) throws NoUserExistException {
		ArrayList<User> userList = new ArrayList<User>();
		try {
			// Only the column names come from where. Values are bound through args. The fixed
			// ORDER BY keeps lists and first matches in id order.
			String selectQuery = "SELECT  * FROM user" + (where == null ? "" : " WHERE " + where) + " ORDER BY userId";
			Cursor cursor = db.rawQuery(selectQuery, args);
			if (cursor.moveToFirst()) {
				do {
					User user = new User();
					// Read by position, so the column order of the table must stay id, name, super
					// user.
					user.setId(cursor.getInt(0));
					user.setName(cursor.getString(1));
					user.setSuperUser(cursor.getInt(2));
					userList.add(user);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			throw new NoUserExistException(ExceptionList.ID_NO_USER_EXIST_EXCEPTION, " NO USER EXIST");
		}
		return userList;
	}
}
