package com.quavilia.playknowlib.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts form fields to the server and gives back the response body. Runs on a background thread.
 */
public class RegistrationService {

	/**
	 * JVM system property naming the server to use instead of the hosts written in the code, for
	 * example http://127.0.0.1:8642.
	 */
	public static final String SERVER_PROPERTY = "trainingacademy.server";

	/**
	 * Both in milliseconds: 15 seconds to connect, 60 seconds to wait for each read of the reply.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 60000;

	/**
	 * Never returns null: when the server cannot be reached the answer is a JSON object with
	 * "flag" false and the reason in "msg".
	 */
	public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(toServerUrl(requestURL)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setRequestProperty("Accept", "application/json");
			OutputStream os = conn.getOutputStream();
			os.write(getPostDataString(postDataParams).getBytes("UTF-8"));
			os.close();
			// From status 400 on, getInputStream throws, so the server's error body is read from
			// the error stream instead. getErrorStream can return null when there is no body, and
			// then the answer is an empty string.
			InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			if (is != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = is.read(buffer)) != -1;) {
					response.write(buffer, 0, n);
				}
				is.close();
			}
			conn.disconnect();
			// Decoded as UTF-8 whatever charset the reply declares.
			return response.toString("UTF-8");
		} catch (IOException e) {
			// Every IOException, including a malformed URL, a timeout or a refused connection,
			// becomes the same JSON shape, so callers always have something to parse.
			HashMap<String, String> error = new HashMap<String, String>();
			error.put("flag", "false");
			error.put("msg", "Unable to reach server: " + e.getMessage());
			return new JSONObject(error).toString();
		}
	}

	/**
	 * Sends a server URL to the scheme, host and port set in SERVER_PROPERTY, keeping its path;
	 * with the property unset the URL stays as written.
	 */
	public static String toServerUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.isEmpty()) {
			return url;
		}
		// Trailing slashes are stripped from the property, then everything of url from the first
		// '/' after "://" is appended. url must have such a '/', or substring fails.
		return server.replaceAll("/+$", "") + url.substring(url.indexOf('/', url.indexOf("://") + 3));
	}

	/**
	 * Builds key=value pairs joined by '&', both sides URL-encoded as UTF-8, in HashMap order. An
	 * empty map gives an empty body, and a null value is sent as the text "null".
	 */
	private String getPostDataString(HashMap<String, String> params) throws IOException {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (result.length() > 0) {
				result.append("&");
			}
			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return result.toString();
	}
}
