package com.quavilia.trainingacademy.cloud;

import com.quavilia.playknowlib.service.RegistrationService;

import java.util.HashMap;
import java.util.concurrent.TimeoutException;

/**
 * Posts one form field to a server URL from a task's background thread. The body of the latest
 * reply is kept in the static response, which the tasks read in onPostExecute.
 */
public class Connection {

	public static final int REQUEST_TYPE_POST = 1;

	/**
	 * Never null: callers log it before parsing.
	 */
	public static String response = "";

	private String url;
	private RegistrationService registrationService = new RegistrationService();

	public Connection(String url, int requestType) throws TimeoutException {
		this.url = url;
	}

	/**
	 * Posts an empty form body.
	 */
	public void prepareDataAndPostRequest() {
		post(new HashMap<String, String>());
	}

	public void prepareDataAndPostRequest(String key, String value) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put(key, value);
		post(data);
	}

	private void post(HashMap<String, String> data) {
		// Shared by every Connection: the last post to finish decides what the tasks read.
		response = "";
		response = registrationService.sendPostRequest(url, data);
	}
}
