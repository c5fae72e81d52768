/*
 * Holds the app-wide static values: preference keys, JSON field names, server endpoint addresses,
 * user-facing messages, image sizes and timer limits. A few fields are not final and act as shared
 * mutable state between screens: ISSUPERUSER, ISPAUSE, VIA_TEACHER_SCREEN and the TIME_OUT_MINUTES
 * and TIME_OUT_SECONDS pair, which TimerUtility writes on every tick and reads back while ISPAUSE
 * is true to resume a countdown. ROOT_FOLDER is built during class initialization from the
 * external storage directory and Utility.getContext().getPackageName(), so the first access to a
 * field that is not a compile-time constant, such as ISPAUSE, runs that call.
 */
package com.quavilia.trainingacademy.utility;

import android.os.Environment;

/**
 * Public Constants Section
 * 
 */
public class TrainingAcademyConstants {

	/**
	 * Not final, so it is shared state that any class can change at run time; it starts as false.
	 */
	public static boolean ISSUPERUSER = false;

	// Google project id
	public static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

	// Constant for Topics
	public final static String TOPIC_PRACTICE_TYPE = "practice";

	public final static String TOPIC_MOCK_TYPE = "mock";

	// Empty Space Constants
	public final static String EMPTY_SPACE = "";

	/**
	 * Notification kinds numbered 0, 1 and 2, each derived as the previous plus one; by name they
	 * match MESSAGE_KEY, NEWS_FEED_KEY and NEW_TOPIC_KEY.
	 */
	public static final int MESSAGE_VALUE = 0;

	public static final int NEWS_FEED_VALUE = MESSAGE_VALUE + 1;

	public static final int NEW_TOPIC_VALUE = NEWS_FEED_VALUE + 1;

	public final static String MESSAGE_KEY = "resource";

	public final static String NEWS_FEED_KEY = "announcement";

	public final static String NEW_TOPIC_KEY = "newtopic";

	/**
	 * TimerUtility compares a topic's getPreloadLesson() with this 0 to decide whether the level's
	 * own time may replace an empty timer setting.
	 */
	public static final int PRELOADED_LESSON = 0;

	public static final String LEVELS = "levels";

	public static final String QUESTIONS = "Questions";

	public static final String TOPICS = "cloud";

	public static final int LARGE_ABOUT_IMAGE_SIZE = 450;

	public static final int NORMAL_ABOUT_IMAGE_SIZE = 250;

	public static final String REGISTERED_USER = "registeredUser";

	public final static String FILE_NOT_AVAILABLE = "NA";

	public final static String NO_MORE_QUESTIONS = "No More Questions";

	public final static String ALREADY_IN_FIRST_QUESTION = "In First Question";

	public final static String ERROR_MISSING_TOPIC_LEVEL = "Some topics are ignored because of missing topic name or level id";

	public static final String QUESTIONS_LOADED = "Questions Loaded from SD Card Successfully";

	public static final String QUESTIONS_NOT_LOADED = "File 'rightchoice.txt' does not exist in RightChoice folder, please check.";

	public static final String LEVEL_CLEARED = "Level Cleared";

	public static final String LEVEL_NOT_CLEARED = "Level Not Cleared";

	public static final String TOPICS_NOT_AVAILABLE = "Topics not Available";

	public static final String TOPICS_UPDATED = "Topics Updated";

	public static final int SPLASH_SCREEN_TIME = 5000;

	// Response Message
	public static final String INTERNET_WARNING = "Please Connect to working internet connection";

	public static final String HTTP_ERROR = "http error";

	public static final String JSON_KEY_MSG = "msg";

	public static final String JSON_KEY_FLAG = "flag";

	/**
	 * Held as the string "true", not as a boolean.
	 */
	public static final String JSON_KEY_FLAG_VALUE = "true";

	public static final int DEFAULT_COURSE_ID = 1;

	// prefs
	public static final String KEY_FIRST_SYNC_PREF_FLAG = "prefFlag";

	public static final String MAX_LEVEL_ID = "maxLevelid";

	public static final String MAX_LEVEL_NAME = "maxLevelname";

	public static final String KEY_OTP = "otp";

	public static final String KEY_USER_SCORE = "userscore";

	/**
	 * Default for the TIMER_SETTING_MINUTES preference, kept as a string because it is read with
	 * getString; TimerUtility parses it as 20 minutes, which is 1,200,000 ms.
	 */
	public static final String DEFAULT_TIME_IN_MINUTES = "20";

	// Mute Key for audio
	public static final String MUTEKEY = "mutekey";

	public static final int ZOOM_NORMAL_QUESTION_IMAGE_SIZE = 300;

	public static final int NORMAL_QUESTION_IMAGE_SIZE = 60;

	public static final int ZOOM_LARGE_QUESTION_IMAGE_SIZE = 500;

	public static final int LARGE_QUESTION_IMAGE_SIZE = 80;

	public static final String GET_NEW_TOPIC_LIST_URL = "https://lessons-server.example/data/Getnewtopicslist";

	public static final String GET_SELECTED_TOPIC_LIST_URL = "https://lessons-server.example/data/Getselectedtopics";

	public static final String GET_ALL_NEW_TOPIC_URL = "https://lessons-server.example/data/Getallnewtopics";

	public static final String POST_SCORE_URL = "https://lessons-server.example/TestScore/RegisterScore";

	public static final String REGISTER_URL = "https://lessons-server.example/Users/Register";

	public static final String UPDATE_URL = "https://lessons-server.example/Users/Update";

	public static final String FIRST_SYNC_URL = "https://lessons-server.example/data/firstsync";

	public static final String OTP_URL = "https://lessons-server.example/Users/Confirmotp";

	public static final String FEEDBACK_URL = "https://lessons-server.example/Feedbacks/Register";

	public static final String DOWNLOAD_FILE_URL = "https://lessons-server.example/content/uploads/";

	public static final String TAG_JSON_RESPONSE = "JSON RESPONSE";

	// Tags for Response json
	public static final String JSON_TOTAL_SCORE = "MaxScore";

	public static final String JSON_NO_OF_ATTEMPTS = "NoOfAttempt";

	public static final String JSON_SCORE = "Score";

	public static final String JSON_TOPIC_ID = "TopicId";

	public static final String JSON_LEVEL_ID = "LevelId";

	public static final String JSON_USER_EAMIL = "EmailId";

	public static final String JSON_USER_MOBILE = "Phone";

	public static final String PREF_COURSE_ID = "courseId";

	// SUPER USER CONSTANTS
	public static final int MAX_SUPER_USER = 3;

	/**
	 * USER is 0 and SUPER_USER is derived as USER + 1, which is 1.
	 */
	public static final int USER = 0, SUPER_USER = USER + 1;

	/**
	 * Download modes numbered 0, 1 and 2 for all, selected and submit.
	 */
	public static final int DOWNLOAD_ALL_TYPE = 0, DOWNLOAD_SELECTED_TYPE = 1, DOWNLOAD_SUBMIT_TYPE = 2;

	// Time related Constants
	public static final int MAX_TIMER_IN_MINUTES = 10;

	/**
	 * Timer limits of 10 and 2 minutes; TimerUtility's own fallback for an empty setting is also 2
	 * minutes.
	 */
	public static final int MIN_TIMER_IN_MINUTES = 2;

	// Constants for Internal and External Storage
	public final static String ROOT_FOLDER = Environment.getExternalStorageDirectory().toString() + "/Android/obb/" + Utility.getContext().getPackageName();

	public static final int MOBILE_NO_MAX_LENGTH = 10;

	// Screen Option
	public static boolean ISPAUSE = false;

	public static final String strPref_Download_ID = "PREF_DOWNLOAD_ID";

	public static final String strPref_Download_STATUS = "PREF_DOWNLOAD_STATUS";

	public static final String strPref_Download_STARTED = "PREF_DOWNLOAD_STARTED";

	/**
	 * Another non-final flag shared across screens; it starts as false.
	 */
	public static boolean VIA_TEACHER_SCREEN = false;

	// User details
	public static final String KEY_USER_NAME = "username";

	public static final String KEY_MOBILE_NO = "mobile";

	public static final String KEY_EMAIL = "emailid";

	public static final String KEY_MESSAGE = "message";

	// users details
	public static final String USER_MOBILE_NO = "userMobileNo";
	public static final String USER_EMAIL_ID = "userEMailID";

	// regid
	public static final String REG_ID = "regId";

	// register or not
	public static final String IS_REGISTER = "isRegister";

	// register or not
	public static final String IS_TEMP_REGISTER = "isTempRegister";

	/**
	 * Preference key under which TimerUtility reads the level duration in minutes as a string.
	 */
	public static final String TIMER_SETTING_MINUTES = "time";

	/**
	 * MUTEKEY and MUTE_KEY both hold "mutekey" and so name the same key, while this "mute" key is
	 * a different one.
	 */
	public static final String MUTE = "mute";

	public static final String RESULT = "result";

	public static final String NEW_NOTIFICATION = "newNotification";

	public static final Float DEFAULT_LEVEL_TIME_DURATION = 15f;

	public static final String TOTAL_DURATION_FOR_LISTENING_AUDIO = "03:03";

	/**
	 * Remaining time written by each tick and read back as the duration while ISPAUSE is true;
	 * before any tick, 2 minutes and 1 second give 121,000 ms.
	 */
	public static long TIME_OUT_MINUTES = 2;

	public static long TIME_OUT_SECONDS = 1;

	public static final String CONTACT_SHARED_PREFERENCE = "contact_SP_key";

	public static final String KEY_REQUIRED_TOPICS = "Requestedtopics";

	public static final String KEY_AVAILABLE_TOPICS = "Availabletopics";

	public static final String ABOUT_SHARED_PREFERENCE = "about_SP_key";

	// Mute Name for audio
	public static final String MUTE_KEY = "mutekey";

	public static final String COURSE_ID = "CourseId";

	public static final String COURSE_NAME = "CourseName";

	/**
	 * Same text as JSON_LEVEL_ID, and TOPIC_ID matches JSON_TOPIC_ID, so either name yields the
	 * same key.
	 */
	public static final String LEVEL_ID = "LevelId";

	public static final String LEVEL_NAME = "LevelName";

	public static final String TOPIC_ID = "TopicId";

	public static final String TOPIC_TYPE = "TopicType";

	public static final String TOPIC_NAME = "TopicName";

	public static final String CHECK_AVAILABLE_TOPIC_URL = "https://lessons-server.example/data/checkupdates";

	public static final String CHECK_UPDATES_MESSAGE = "Msg";

	public static final String CHECK_UPDATES_FLAG = "Flag";

	public static final String KEY_AUTO_CHECK_FOR_NEW_TOPICS = "auto_check_for_new_topics";

	public static final String NOTIFICATION_FILE_FOLDER = "Notification_Folder";

	public static final String NOTIFICATION_TITLE_NAME = "Title";

	public static final String NOTIFICATION_FILE_NAME = "File";

	public static final String LEVEL_TIME_DURATION = "Testduration";

	/**
	 * Asset file name that TimerUtility loads with Typeface.createFromAsset for the clock digits.
	 */
	public static final String TYPEFACE_CLOCK = "DS-DIGIT_0.TTF";

	public static final String TYPEFACE_OPENSANS__REGULAR = "OpenSans-Regular.ttf";

	public static final String TYPEFACE_OPENSANS_SEMIBOLD = "OpenSans-Semibold.ttf";

	public static final String COURSENAME1 = "DEFAULT";

	/**
	 * Defined as DEFAULT_COURSE_ID, so both are 1 and change together.
	 */
	public static final int MINIMUM_COURSE_COUNT_VALUE = DEFAULT_COURSE_ID;

	public static final int PRELOADED_STARTING_COURSE_ID = 991;

	public static final int PRELOADED_STARTING_TOPIC_ID = 99991;

}
