/*
 * Creates and upgrades the app's SQLite database, whose schema is written out as CREATE statements
 * built from the column-name constants. On first creation, onCreate runs each statement through
 * createTable and then seeds the course table. prepareData separately loads four fixed levels and
 * then the topics read from an asset file, writing a log row if that file is missing. When the
 * version rises, onUpgrade copies topics, notifications and topic levels into JSON strings and
 * parses them back into new model objects. It then drops and recreates those three tables, adds
 * the sync and course tables, and re-inserts the rebuilt rows. The upgrade steps pass their data
 * through instance fields, so they must run in the order written.
 */
package com.quavilia.trainingacademy.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Course;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.RightChoiceLog;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.TrainingAcademyNotification;
import com.quavilia.trainingacademy.service.CourseService;
import com.quavilia.trainingacademy.service.DataLoadService;
import com.quavilia.trainingacademy.service.LevelService;
import com.quavilia.trainingacademy.service.TopicLevelService;
import com.quavilia.trainingacademy.service.TopicService;
import com.quavilia.trainingacademy.utility.CourseAlreadyExistException;
import com.quavilia.trainingacademy.utility.ExceptionList;
import com.quavilia.trainingacademy.utility.GeneralRightChoiceException;
import com.quavilia.trainingacademy.utility.NoQuestionDataFileException;
import com.quavilia.trainingacademy.utility.NoTopicLevelExistException;
import com.quavilia.trainingacademy.utility.PreviousLevelNotExistException;
import com.quavilia.trainingacademy.utility.TableCreationException;
import com.quavilia.trainingacademy.utility.TopicLevelAlreadyExistException;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Db Handler
 * All db related coding  will be here.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Context kept from the constructor; the upgrade reads string resources through it and
     * prepareData reads the asset file with it.
     */
    Context cx;
    /**
     * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on an install whose
     * stored version is lower.
     */
    private static final int DATABASE_VERSION = 7;
    public static final String DATABASE_NAME = "trainingAcademyDB";
    public static final String TABLE_USER = "user";
    public static final String TABLE_COURSE = "course";
    public static final String TABLE_TOPIC = "topic";
    public static final String TABLE_QUESTIONS = "questions";
    public static final String TABLE_LEVEL = "level";
    public static final String TABLE_USER_TOPIC_PROGRESS = "UserProgress";
    public static final String TABLE_TEST_RESULTS = "testresults";
    public static final String TABLE_TEMP_TEST_RESULTS = "temptestresults";
    public static final String TABLE_SCORE = "score";
    public static final String TABLE_TOPIC_LEVEL = "topiclevel";
    public static final String TABLE_LOG = "rightchoicelog";
    public static final String TABLE_NOTIFICATION = "notification";
    public static final String TABLE_SYNC = "syncserver";
    public static final String USER_ID = "userId";
    public static final String USER_ICON = "UserIcon";
    public static final String SUPER_USER = "SuperUser";
    public static final String TOPIC_ID = "topicId";
    public static final String COURSE_ID = "courseId";
    public static final String TOPIC_TYPE = "topicType";
    public static final String TOPIC_NAME = "Name";
    public static final String LEVEL_ID = "levelId";
    public static final String LEVEL_NAME = "levelname";
    public static final String LEVEL_TIME_DURATION = "leveltimeduration";
    public static final String QUESTION_ID = "questionId";

    public static final String QUESTION = "question";
    public static final String ANSWER = "answer";
    public static final String OPTION_1 = "option1";
    public static final String OPTION_2 = "option2";
    public static final String OPTION_3 = "option3";
    public static final String OPTION_4 = "option4";
    public static final String NUM_ATTEMPTS = "attempts";
    public static final String MAX_SCORE = "maxscore";
    public static final String USER_SCORE = "userscore";
    public static final String USER_ANSWER = "useranswer";
    /**
     * USER_NAME and TOPIC_NAME both map to the column "Name", so the user and topic tables share
     * that column name and the topic JSON uses "Name" as its key.
     */
    public static final String USER_NAME = "Name";
    public static final String USER_GENDER = "Gender";
    public static final String USER_EMAIL = "userEmail";
    public static final String USER_MOBILE = "userMobile";
    public static final String LEVELS_COMPLETED = "LevelsCompleted";
    public static final String LOG_ID = "logId";
    public static final String LOG_TYPE = "logType";
    public static final String LOG_TAG = "logTag";
    public static final String LOG_MESSAGE = "message";

    public static final String NOTIFICATION_ID = "notificationID";
    public static final String NOTIFICATION_MSG = "notificationMSG";
    public static final String NOTIFICATION_TIME = "notificationTime";
    /**
     * Stored as INTEGER; the upgrade reads it as 1 or not 1 to choose a title and then inverts it.
     */
    public static final String NOTIFI_NEWS_FEED_FLAG = "notificationFlag";
    public static final String QUESTION_IMAGE_NAME = "questionImageName";
    public static final String NOTIFICATION_FILE_NAME = "notificationFileName";
    public static final String NOTIFICATION_TITLE = "notificationTitle";

    public static final String SYNC_ID = "syncID";
    public static final String SYNC_IS_SCORE_SYNC = "isSync";
    public static final String SYNC_TYPE_OF_DATA = "typeOfData";
    public static final String SYNC_DATA_TO_SERVER = "dataToServer";
    public static final String COURSE_NAME = "courseName";

    /**
     * Course names seeded by insertCourseToDb; the name at index i gets course id i + 1, so
     * "DEFAULT" at index 0 becomes course 1.
     */
    private String[] courseArray = {"DEFAULT"};

    /**
     * Rows read from the old tables during upgrade, before those tables are dropped.
     */
    private ArrayList<Topic> topicList;
    private ArrayList<TrainingAcademyNotification> notificationList;
    private ArrayList<Topic> topicLevelList;
    /**
     * JSON text of those rows; parsing it back gives fresh objects that carry only the fields the
     * generate methods wrote.
     */
    private String generateJsonForTopic;
    private String generateJsonForNotification;
    private String generateJsonForTopicLevel;

    /**
     * Rebuilt rows waiting to be inserted into the recreated tables; the lists are created once in
     * the constructor and are only appended to during upgrade, never cleared.
     */
    private ArrayList<Topic> generateNewTopicList;
    private TopicService topicService;
    private CourseService courseService;


    private ArrayList<TrainingAcademyNotification> generateNewNotificationList;
    private NotificationDBService notificationDBService;

    private ArrayList<Topic> generateNewTopicLevelList;
    private TopicLevelService topicLevelService;
    /**
     * Supplies the current course id that the upgrade gives to restored topics and notifications.
     */
    private SharedPreferences sharedPreferences;

    //USER TABLE CREATION QUERY
    String CREATE_TABLE_USER = "CREATE TABLE " + TABLE_USER + "("
            + USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + USER_NAME + " TEXT UNIQUE," + SUPER_USER + " INTEGER,"
            + USER_ICON + " INTEGER " + ")";

    //TOPIC TABLE CREATION QUERY
    String CREATE_TABLE_TOPIC = "CREATE TABLE " + TABLE_TOPIC + "("
            + TOPIC_ID + " INTEGER PRIMARY KEY ," + TOPIC_NAME + " TEXT UNIQUE, "
            + TOPIC_TYPE + " TEXT," +
            COURSE_ID + " INTEGER," +
            " FOREIGN KEY(" + COURSE_ID + ")" +
            " REFERENCES "
            + TABLE_COURSE + "(" + COURSE_ID + ")" + ")";

    //LEVEL TABLE CREATION QUERY
    String CREATE_TABLE_LEVEL = "CREATE TABLE " + TABLE_LEVEL + "("
            + LEVEL_ID + " INTEGER PRIMARY KEY ,"
            + LEVEL_NAME + " TEXT "
            + ")";

    //TOPIC LEVEL TABLE CREATION QUERY
    String CREATE_TABLE_TOPIC_LEVEL = "CREATE TABLE " + TABLE_TOPIC_LEVEL + "(" + TOPIC_ID + " INTEGER," + LEVEL_ID + " INTEGER," + TOPIC_NAME
            + " TEXT, " + LEVEL_NAME + " TEXT, " + LEVEL_TIME_DURATION + " FLOAT, " + " PRIMARY KEY(" + TOPIC_ID + "," + LEVEL_ID + ")" + " " + ")";

    //QUESTIONS PANEL TABLE CREATION QUERY
    String CREATE_TABLE_QUESTIONS = "CREATE TABLE " + TABLE_QUESTIONS + "("
            + TOPIC_ID + " INTEGER," + LEVEL_ID +
            " INTEGER," + QUESTION_ID + " INTEGER ," + QUESTION + "  TEXT," + ANSWER + "  TEXT," + OPTION_1 + "  TEXT," + OPTION_2
            + "  TEXT," + OPTION_3 + "  TEXT," + OPTION_4 + "  TEXT,"
            + QUESTION_IMAGE_NAME + " TEXT,"
            + " PRIMARY KEY(" + TOPIC_ID + "," + LEVEL_ID + "," + QUESTION_ID + ")" +
            " FOREIGN KEY(" + TOPIC_ID + "," + LEVEL_ID + ")" +
            " REFERENCES "
            + TABLE_TOPIC_LEVEL + "(" + TOPIC_ID + "," + LEVEL_ID + ")" + " )";


    //TEST RESULTS TABLE CREATION QUERY
    String CREATE_TABLE_TEST_RESULTS = "CREATE TABLE " + TABLE_TEST_RESULTS + "(" + USER_ID + " INTEGER," + TOPIC_ID + " INTEGER," + LEVEL_ID + " INTEGER," + QUESTION_ID +
            " INTEGER," + ANSWER + "  TEXT," + USER_ANSWER + "  TEXT," + " PRIMARY KEY(" + TOPIC_ID + "," + USER_ID + "," + LEVEL_ID + "," + QUESTION_ID + ")"
            + ") ";


    //SCORE TABLE CREATION QUERY
    String CREATE_TABLE_SCORE = "CREATE TABLE " + TABLE_SCORE + "(" + USER_ID + " INTEGER," + TOPIC_ID + " INTEGER," + LEVEL_ID + " INTEGER," + USER_SCORE
            + " INTEGER," + MAX_SCORE + " INTEGER," + NUM_ATTEMPTS + "  INTEGER," + " PRIMARY KEY(" + TOPIC_ID + "," + USER_ID + "," + LEVEL_ID + ")" + ") ";

    //TABLE COURSE TABLE CREATION QUERY
    String CREATE_TABLE_COURSE = "CREATE TABLE " + TABLE_COURSE + "(" + COURSE_ID + " INTEGER PRIMARY KEY," + COURSE_NAME + " TEXT" + ")";

    // USER PROGRESS TABLE CREATION QUERY
    String CREATE_TABLE_USER_TOPIC_PROGRESS = "CREATE TABLE " + TABLE_USER_TOPIC_PROGRESS + "(" + USER_ID + " INTEGER," + TOPIC_ID + " INTEGER," +
            LEVELS_COMPLETED + " INTEGER," + " PRIMARY KEY(" + TOPIC_ID + "," + USER_ID + ")" + ") ";

    //  TEMP TABLE TEST RESULT
    String CREATE_TABLE_TEMP_TEST_RESULTS = "CREATE TABLE " + TABLE_TEMP_TEST_RESULTS + "(" + TOPIC_ID + " INTEGER," + USER_ID + " INTEGER," + LEVEL_ID + " INTEGER," + QUESTION_ID +
            " INTEGER," + ANSWER + "  TEXT," + USER_ANSWER + "  TEXT," + " PRIMARY KEY(" + TOPIC_ID + "," + USER_ID + "," + LEVEL_ID + "," + QUESTION_ID + ")"
            + ") ";


    //LOG TABLE CREATION QUERY
    String CREATE_TABLE_LOG = "CREATE TABLE " + TABLE_LOG + "(" + LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + LOG_TYPE + " TEXT,  "
            + LOG_TAG + " TEXT,  " + LOG_MESSAGE + " TEXT  " + ")";

    //NOTIFICATION TABLE CREATION QUERY
    String CREATE_TABLE_NOTIFICATION = "CREATE TABLE " + TABLE_NOTIFICATION + "("
            + NOTIFICATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + NOTIFICATION_MSG + " TEXT,"
            + NOTIFICATION_TIME + " varchar(25)," + NOTIFI_NEWS_FEED_FLAG + " INTEGER,"
            + NOTIFICATION_FILE_NAME + " TEXT," + NOTIFICATION_TITLE + " TEXT," +
            COURSE_ID + " INTEGER," +
            " FOREIGN KEY(" + COURSE_ID + ")" +
            " REFERENCES "
            + TABLE_COURSE + "(" + COURSE_ID + ")" +
            ")";
    /**
     * Sync table with its own autoincrement key; it is created both in onCreate and in the upgrade
     * path.
     */
    String CREATE_TABLE_SYNC = "CREATE TABLE " + TABLE_SYNC + "("
            + SYNC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + SYNC_IS_SCORE_SYNC + " INTEGER," + SYNC_TYPE_OF_DATA + " TEXT,"
            + SYNC_DATA_TO_SERVER + " TEXT" + ")";


    //Deleting the Table Query
    String DROP_TABLE_QUERY = "drop table ";


    /**
     * SQLiteOpenHelper opens the database lazily, so onCreate or onUpgrade runs on the first
     * getWritableDatabase or getReadableDatabase call, not in this constructor. The services and
     * lists made here are shared by the upgrade steps.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        cx = context;
        topicService = new TopicService();
        courseService = new CourseService();
        generateNewTopicList = new ArrayList<Topic>();
        notificationDBService = new NotificationDBService();
        generateNewNotificationList = new ArrayList<TrainingAcademyNotification>();
        topicLevelService = new TopicLevelService();
        generateNewTopicLevelList = new ArrayList<Topic>();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cx);
    }

    /**
     * All creates share one try block, so the first statement that fails stops the rest, including
     * the course seed. The exception is only printed, and onCreate returns normally with whatever
     * tables were made before the failure.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.e(" IN CREATE", "CREATING TABLES");
        try {
            createTable(db, CREATE_TABLE_USER);
            Log.e(" IN CREATE", "USER CREATED");
            createTable(db, CREATE_TABLE_TOPIC);
            Log.e(" IN CREATE", "TOPIC CREATED");
            createTable(db, CREATE_TABLE_LEVEL);
            Log.e(" IN CREATE", "LEVEL CREATED");
            createTable(db, CREATE_TABLE_TOPIC_LEVEL);
            Log.e(" IN CREATE", "TOPIC LEVEL CREATED");
            createTable(db, CREATE_TABLE_QUESTIONS);
            Log.e(" IN CREATE", "QUES CREATED");
            createTable(db, CREATE_TABLE_TEST_RESULTS);
            Log.e(" IN CREATE", "RESULT CREATED");
            createTable(db, CREATE_TABLE_TEMP_TEST_RESULTS);
            Log.e(" IN CREATE", "TEMP RESULT CREATED");
            createTable(db, CREATE_TABLE_SCORE);
            Log.e(" IN CREATE", "SCORE  RESULT CREATED");
            createTable(db, CREATE_TABLE_USER_TOPIC_PROGRESS);
            Log.e(" IN CREATE", "Table user progress CREATED");
            createTable(db, CREATE_TABLE_LOG);
            Log.e(" IN CREATE", "Table Error Log CREATED");
            createTable(db, CREATE_TABLE_NOTIFICATION);
            Log.e(" IN CREATE", "Table NOTIFICATION CREATED");
            createTable(db, CREATE_TABLE_SYNC);
            Log.e(" IN CREATE", "Table SYNC CREATED");
            createTable(db, CREATE_TABLE_COURSE);
            Log.e(" IN CREATE", "Table COURSE CREATED");
            // Runs last because it writes into the course table, which is created just above.
            insertCourseToDb(db);
        } catch (TableCreationException tce) {
            tce.printStackTrace();

        }
    }

    /**
     * Levels load first and topics with their questions second. A missing question data file is
     * recorded as a row in the log table rather than thrown, so the levels stay loaded even when
     * no topics are. The database passed in must be open, since every step writes through it.
     */
    public void prepareData(SQLiteDatabase db) {
        preLoadLevel(db);
        Log.e(" DB handler is DB Open:", "" + db.isOpen());
        try {
            //Load the topics with their questions and store them
            ArrayList<Topic> topics = loadTopics(cx, db);
            insertTopicToDB(cx, db, topics);
        } catch (NoQuestionDataFileException e) {
            insertLog(db, e);
        }

    }

    /**
     * Adds one course per entry of courseArray, with ids counted from 1. A course that already
     * exists is printed to the console and skipped, so calling this again leaves the existing rows
     * in place.
     */
    private void insertCourseToDb(SQLiteDatabase db) {
        for (int i = 0; i < courseArray.length; i++) {
            Course course = new Course();
            course.setCourseId(i + 1);
            course.setCourseName(courseArray[i]);
            try {
                courseService.add(db, course);
            } catch (CourseAlreadyExistException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The migration does not look at oldVersion, so every older install goes through the same
     * steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (newVersion > oldVersion) {
            updateForExistUser(db);
        }
    }

    private void updateForExistUser(SQLiteDatabase db) {
        // These reads must come before the drops below, because once the tables are gone these
        // lists hold the only copy of their rows.
        topicList = topicService.getAllTopic(db);
        generateJsonForTopic = generateJsonForTopic(topicList);
        Log.e("Json For Topic", generateJsonForTopic);
        notificationList = notificationDBService.getAll(db);
        generateJsonForNotification = generateJsonForNotification(notificationList);
        Log.e("Json For Notification", generateJsonForNotification);

        // A missing topic level list is printed and replaced by an empty JSON array, so the parse
        // below restores no topic levels but the other two parses still run.
        try {
            // The topic-level read sits in its own try block. If the topic levels can't be read,
            // an empty array stands in for them, so none is restored while the topics and
            // notifications still are.
            topicLevelList = topicLevelService.getAll(db);
            generateJsonForTopicLevel = generateJsonForTopicLevel(topicLevelList);
            Log.e("Json For TopicLevel", generateJsonForTopicLevel);
        } catch (NoTopicLevelExistException e) {
            e.printStackTrace();
            generateJsonForTopicLevel = new JSONArray().toString();
        }

        // Each topic id is read back as a string and parsed to a long. The JSON holds no course,
        // so the course is assigned later, just before insertion.
        try {
            JSONArray jsonArray = new JSONArray(generateJsonForTopic);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                Topic topic = new Topic();
                topic.setId(Long.parseLong(jsonObject.getString(TOPIC_ID)));
                topic.setName(jsonObject.getString(TOPIC_NAME));
                topic.setTopicType(jsonObject.getString(TOPIC_TYPE));
                generateNewTopicList.add(topic);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            JSONArray jsonArray = new JSONArray(generateJsonForNotification);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                TrainingAcademyNotification trainingAcademyNotification = new TrainingAcademyNotification();
                // The old notification JSON carries no file name or title, so the file name is set
                // to "NA" and the title comes from string resources by the stored flag: flag 1
                // gets the word_of_the_day text, any other value gets the notes text.
                trainingAcademyNotification.setNotificationFileName("NA");
                if ((jsonObject.getInt(NOTIFI_NEWS_FEED_FLAG) == 1)) {
                    trainingAcademyNotification.setNotificationTitle(cx.getResources().getString(R.string.word_of_the_day));
                } else {
                    trainingAcademyNotification.setNotificationTitle(cx.getResources().getString(R.string.notes));
                }
                trainingAcademyNotification.setNotificationMsg(jsonObject.getString(NOTIFICATION_MSG));
                // The flag is inverted on restore: 1 becomes 0 and any other value becomes 1. For
                // example, an old row with flag 0 comes back with flag 1 and the notes title.
                if (jsonObject.getInt(NOTIFI_NEWS_FEED_FLAG) == 1) {
                    trainingAcademyNotification.setNewsFeedFlag(0);
                } else {
                    trainingAcademyNotification.setNewsFeedFlag(1);
                }
                trainingAcademyNotification.setNotificationTime(jsonObject.getString(NOTIFICATION_TIME));
                generateNewNotificationList.add(trainingAcademyNotification);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            // The topic-level JSON holds no time duration, so each restored level takes
            // DEFAULT_LEVEL_TIME_DURATION.
            JSONArray jsonArray = new JSONArray(generateJsonForTopicLevel);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                Topic topic = new Topic();
                topic.setId(jsonObject.getLong(TOPIC_ID));
                topic.setName(jsonObject.getString(TOPIC_NAME));
                Level level = new Level();
                level.setId(jsonObject.getLong(LEVEL_ID));
                level.setName(jsonObject.getString(LEVEL_NAME));
                level.setTimeDuration(TrainingAcademyConstants.DEFAULT_LEVEL_TIME_DURATION);
                topic.setCurrentLevel(level);
                generateNewTopicLevelList.add(topic);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }


        // The drops run outside any try block, and "drop table" has no IF EXISTS, so a missing
        // table makes execSQL throw out of this method before anything is recreated.
        dropTable(db, TABLE_TOPIC);
        dropTable(db, TABLE_NOTIFICATION);
        dropTable(db, TABLE_TOPIC_LEVEL);
        // One try block covers every create and insert below. If a CREATE fails, for example
        // because the sync or course table already exists, the rest of the block is skipped and
        // the dropped tables stay absent.
        try {


            createTable(db, CREATE_TABLE_SYNC);
            Log.e(" onUpgrade", "Table SYNC CREATED");
            // The course table is seeded right after it is created, so course 1 exists before
            // restored rows refer to it.
            createTable(db, CREATE_TABLE_COURSE);
            Log.e(" onUpgrade", "Table COURSE CREATED");
            insertCourseToDb(db);
            // The recreated tables use the current statements, so topic and notification rows gain
            // a course id column and topic-level rows gain a time duration column.
            createTable(db, CREATE_TABLE_TOPIC);
            Log.e(" onUpgrade", "TOPIC CREATED");
            createTable(db, CREATE_TABLE_NOTIFICATION);
            Log.e(" onUpgrade", "NOTIFICATION CREATED");
            createTable(db, CREATE_TABLE_TOPIC_LEVEL);
            Log.e(" onUpgrade", "TOPICLEVEL CREATED");

            // Each restored topic gets the course id saved in shared preferences under the
            // COURSE_ID key, or DEFAULT_COURSE_ID when none is saved. Insert failures are printed
            // and the loop goes on to the next topic.
            for (Topic topic : generateNewTopicList) {
                Course course = new Course();
                course.setCourseId(sharedPreferences.getLong(COURSE_ID, TrainingAcademyConstants.DEFAULT_COURSE_ID));
                topic.setCourse(course);
                try {
                    topicService.add(db, topic);
                } catch (TopicLevelAlreadyExistException e) {
                    e.printStackTrace();
                } catch (GeneralRightChoiceException e) {
                    e.printStackTrace();
                } catch (PreviousLevelNotExistException e) {
                    e.printStackTrace();
                }
            }

            // Notifications take the same course id as the topics. The add call declares no
            // checked exception here, so nothing is caught per row.
            for (TrainingAcademyNotification notification : generateNewNotificationList) {
                Course course = new Course();
                course.setCourseId(sharedPreferences.getLong(COURSE_ID, TrainingAcademyConstants.DEFAULT_COURSE_ID));
                notification.setCourse(course);
                notificationDBService.add(db, notification);
            }

            // Topic levels are restored last, after the topics they name. A duplicate is printed
            // and skipped.
            for (Topic topic : generateNewTopicLevelList) {
                try {
                    topicLevelService.add(db, topic);
                } catch (TopicLevelAlreadyExistException e) {
                    e.printStackTrace();
                }
            }
        } catch (TableCreationException e) {

            e.printStackTrace();
        }

    }


    /**
     * Writes id, message, time and flag for each notification; title, file name and course are
     * left out. An empty list yields "[]". An entry that fails to serialise is printed and left
     * out of the array.
     */
    private String generateJsonForNotification(ArrayList<TrainingAcademyNotification> notificationList) {

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < notificationList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(NOTIFICATION_ID, notificationList.get(i).getNotificationID());
                jsonObject.put(NOTIFICATION_MSG, notificationList.get(i).getNotificationMsg());
                jsonObject.put(NOTIFICATION_TIME, notificationList.get(i).getNotificationTime());
                jsonObject.put(NOTIFI_NEWS_FEED_FLAG, notificationList.get(i).getNewsFeedFlag());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Appends the table name to "drop table "; the table must exist, or execSQL throws.
     */
    private void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL(DROP_TABLE_QUERY + tableName);
    }

    /**
     * Writes only id, name and type for each topic, keyed by the column-name constants so the
     * upgrade can read them back with the same keys. An empty list yields "[]".
     */
    private String generateJsonForTopic(ArrayList<Topic> topicList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < topicList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(TOPIC_ID, topicList.get(i).getId());
                jsonObject.put(TOPIC_NAME, topicList.get(i).getName());
                jsonObject.put(TOPIC_TYPE, topicList.get(i).getTopicType());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Each topic must carry a current level, since its level id and name are read from it. A null
     * current level raises an exception that the JSONException catch does not handle.
     */
    private String generateJsonForTopicLevel(ArrayList<Topic> topicLevelList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < topicLevelList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(TOPIC_ID, topicLevelList.get(i).getId());
                jsonObject.put(LEVEL_ID, topicLevelList.get(i).getCurrentLevel().getId());
                jsonObject.put(TOPIC_NAME, topicLevelList.get(i).getName());
                jsonObject.put(LEVEL_NAME, topicLevelList.get(i).getCurrentLevel().getName());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();

    }

    /**
     * createTableQuery holds a full CREATE statement. Any failure is rethrown as a
     * TableCreationException with id 0 and the same message whichever table failed.
     */
    public void createTable(SQLiteDatabase db, String createTableQuery) throws TableCreationException {
        try {
            Log.e("CREATE STATEMENT", createTableQuery);
            db.execSQL(createTableQuery);
        } catch (Exception e) {
            TableCreationException tce = new TableCreationException(ExceptionList.ID_USER_TABLE_CREATION_EXCEPTION, "User Table Creation exception");
            throw tce;
        }
    }

    /**
     * Builds four levels with ids 1 to 4, each named by Level.getLevel for the same id; for
     * example, i = 0 gives id 1 named Level.getLevel(1). All four go to addAll in one call.
     */
    private void preLoadLevel(SQLiteDatabase db) {
        ArrayList<Level> levels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Level level = new Level();
            level.setId(i + 1);
            level.setName(Level.getLevel(i + 1));
            levels.add(level);
        }
        LevelService levelService = new LevelService();
        levelService.addAll(db, levels);

    }

    /**
     * Reads the asset text and builds Topic models from it. A NoQuestionDataFileException passes
     * through unchanged to prepareData, which logs it.
     */
    private ArrayList<Topic> loadTopics(Context cx, SQLiteDatabase db) throws NoQuestionDataFileException {
        Log.e(" IN LOAD TOPICS ", "START..........");
        DataLoadService dataLoadService = new DataLoadService();
        ArrayList<Topic> topics = null;
        try {
            String importedData = dataLoadService.loadDataFromAssetFile(cx);
            topics = dataLoadService.createModelAndSetValues(importedData);
            return topics;
        } catch (NoQuestionDataFileException e) {
            throw e;
        }
    }

    /**
     * Uses a local TopicService rather than the field. addAll also takes the context, which it may
     * need to reach the app's resources.
     */
    private void insertTopicToDB(Context context, SQLiteDatabase db, ArrayList<Topic> topics) {
        TopicService topicService = new TopicService();
        topicService.addAll(context, db, topics);

    }

    /**
     * The exception's id becomes the log tag and its message becomes the log message; no log type
     * is set here.
     */
    private void insertLog(SQLiteDatabase db, NoQuestionDataFileException nqdfe) {
        RightChoiceLog rightChoiceLog = new RightChoiceLog();
        rightChoiceLog.setTag(nqdfe.getId());
        rightChoiceLog.setMessage(nqdfe.getMessage());
        LogDBService logDBService = new LogDBService();
        logDBService.add(db, rightChoiceLog);
    }

}
