package com.quavilia.trainingacademy.utility;

import android.app.Application;
import android.content.Context;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.cloud.NetworkUtil;
import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;

import java.util.ArrayList;

/**
 * The application object: holds the session's user, the topic being played, the last results and
 * the topic list staged between the parser and the database, plus small shared helpers.
 */
public class Utility extends Application {

	/**
	 * Only 0 means no connection, so callers test against TYPE_NOT_CONNECTED.
	 */
	public static final int TYPE_NOT_CONNECTED = 0;
	public static final int TYPE_CONNECTED = 1;

	/**
	 * Set in onCreate, before any screen runs, because TrainingAcademyConstants.ROOT_FOLDER reads
	 * it in its static initialiser.
	 */
	private static Context context;

	private long userId;
	private String userName;
	private boolean isSuperUser;
	private Topic currentTopic;
	/**
	 * Start empty and stay non-null unless a setter is given null.
	 */
	private ArrayList<Result> results = new ArrayList<Result>();
	private ArrayList<Topic> topicList = new ArrayList<Topic>();

	@Override
	public void onCreate() {
		super.onCreate();
		setContext(this);
	}

	public static void setContext(Context cx) {
		context = cx;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 0 means no usable connection; any other value means connected.
	 */
	public static int getConnectivityStatus(Context cx) {
		if (new NetworkUtil(cx).isConnectingToInternet()) {
			return TYPE_CONNECTED;
		}
		return TYPE_NOT_CONNECTED;
	}

	public static boolean validate(String email) {
		// null gives false. Surrounding spaces are trimmed for the check only; the caller's string
		// keeps them.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * Shows msg in the common_toast layout. cx may be the application context.
	 */
	public static void playKnowToast(String msg, Context cx, LayoutInflater inflater) {
		// Inflated without a parent, so the root's layout_ attributes are ignored.
		View layout = inflater.inflate(R.layout.common_toast, null);
		TextView textToShow = (TextView) layout.findViewById(R.id.textToShow);
		textToShow.setText(msg);
		Toast toast = new Toast(cx);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * The current user, built from the fields set through setUser, setUserId, setUserName and
	 * setIsSuperUser.
	 */
	public User getCurrentUser() {
		User user = new User();
		user.setId(userId);
		user.setName(userName);
		// A new User on each call, so changing it does not change the session.
		user.setSuperUser(isSuperUser ? TrainingAcademyConstants.SUPER_USER : TrainingAcademyConstants.USER);
		return user;
	}

	/**
	 * Leaves isSuperUser as it was.
	 */
	public void setUser(long id, String name) {
		this.userId = id;
		this.userName = name;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Returns int because it overrides the framework's hidden ContextWrapper.getUserId().
	 */
	public int getUserId() {
		// The cast keeps the low 32 bits: ids above Integer.MAX_VALUE wrap around.
		return (int) userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setIsSuperUser(boolean isSuperUser) {
		this.isSuperUser = isSuperUser;
	}

	public Topic getCurrentTopic() {
		return currentTopic;
	}

	public void setCurrentTopic(Topic currentTopic) {
		this.currentTopic = currentTopic;
	}

	/**
	 * The live list, so changes by the caller reach the session.
	 */
	public ArrayList<Result> getResults() {
		return results;
	}

	public void setResults(ArrayList<Result> results) {
		this.results = results;
	}

	public ArrayList<Topic> getTopicList() {
		return topicList;
	}

	public void setTopicList(ArrayList<Topic> topicList) {
		this.topicList = topicList;
	}
}
