/*
 * Seeds local data. loadData inserts four levels, reads and parses the question data file with
 * DataLoadService, and stores the resulting topics with TopicService. prepare inserts three fixed
 * users. The private checks query TopicLevelService for levels already stored for given topics.
 * isTopicLevelExceeded keeps the last maximum-level lookup in the maxLevelTopic field.
 */
package com.quavilia.trainingacademy.service;

import android.content.Context;

import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.utility.DataFileEmptyException;
import com.quavilia.trainingacademy.utility.NoQuestionDataFileException;
import com.quavilia.trainingacademy.utility.NoTopicLevelExistException;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;

import java.util.ArrayList;

public class PreloadDataService {


    private TopicLevelService topicLevelService = new TopicLevelService();
    /**
     * Overwritten by each getMaxLevelByTopic call inside isTopicLevelExceeded, so it holds the
     * result for the last topic queried.
     */
    private Topic maxLevelTopic;

    private void preLoadLevel(Context cx) {
        ArrayList<Level> levelList = new ArrayList<Level>();
        // i runs from 0 to 3, giving level ids 1, 2, 3 and 4, each named by Level.getLevel.
        for (int i = 0; i < 4; i++) {
            Level level = new Level();

            level.setId(i + 1);
            level.setName(Level.getLevel(i + 1));

            levelList.add(level);
        }
        LevelService levelService = new LevelService();
        // LevelService prints and skips a LevelAlreadyExistException, so a level already stored
        // does not stop the rest from being tried.
        levelService.addAll(cx, levelList);
    }

    /**
     * Both checked exceptions are rethrown unchanged, letting loadData's caller tell a missing
     * data file from an empty one.
     */
    private ArrayList<Topic> loadTopics(Context context) throws NoQuestionDataFileException, DataFileEmptyException {
        DataLoadService dataLoadService = new DataLoadService();
        try {
            String rawData = dataLoadService.loadDataFromFile(context);
            return dataLoadService.createModelAndSetValues(rawData);
        } catch (NoQuestionDataFileException nqdfe) {
            throw nqdfe;
        } catch (DataFileEmptyException dfe) {
            throw dfe;
        }
    }

    private void insertTopicToDB(Context cx, ArrayList<Topic> topicList) {
        TopicService topicService = new TopicService();
        topicService.addAll(cx, topicList);
    }

    /**
     * Builds three users; only the second gets SUPER_USER, the others USER.
     */
    private void loadTestUsers(Context cx) {
        User user1 = new User();
        user1.setName("Mac");
        user1.setSuperUser(TrainingAcademyConstants.USER);

        User user2 = new User();
        user2.setName("kal");
        user2.setSuperUser(TrainingAcademyConstants.SUPER_USER);

        User user3 = new User();
        user3.setName("Vin");
        user3.setSuperUser(TrainingAcademyConstants.USER);

        ArrayList<User> testUsers = new ArrayList<User>();
        testUsers.add(user1);
        testUsers.add(user2);
        testUsers.add(user3);
        UserService userService = new UserService();
        userService.addAll(cx, testUsers);
    }

    /**
     * Inserts only the users. Levels and topics come from loadData.
     */
    public void prepare(Context cx) {
        loadTestUsers(cx);
    }

    /**
     * Levels are inserted before the file is read, so they stay stored even when reading throws.
     */
    public boolean loadData(Context cx) throws NoQuestionDataFileException, DataFileEmptyException {
        boolean isDataLoaded = false;
        preLoadLevel(cx);
        ArrayList<Topic> topicList;
        try {
            topicList = loadTopics(cx);
        } catch (NoQuestionDataFileException nqdfe) {
            throw nqdfe;
        } catch (DataFileEmptyException dfe) {
            throw dfe;
        }

        // Returns true only when parsing produced at least one topic. An empty result inserts
        // nothing and returns false.
        if (topicList.size() > 0) {
            insertTopicToDB(cx, topicList);
            isDataLoaded = true;
        }
        return isDataLoaded;
    }

    /**
     * True when the database returns any topic matching the names and levels in the list.
     */
    private boolean checkTopicWithLevelExist(ArrayList<Topic> topicList, Context cx) {
        boolean status = false;
        ArrayList<Topic> topicListFromDB = topicLevelService.getByTopicWithNameAndLevel(cx, topicList);
        if (topicListFromDB.size() > 0) {
            status = true;
        }
        return status;
    }

    /**
     * Topics at level 1 skip the database query. For the others, the topic's maximum stored level
     * is fetched into maxLevelTopic. A NoTopicLevelExistException for one topic is printed and the
     * loop continues with the next topic.
     */
    private boolean isTopicLevelExceeded(ArrayList<Topic> topicList, Context cx) {
        boolean status = false;
        boolean hasCompleted = false;
        for (Topic topic : topicList) {
            if (hasCompleted) {
                break;
            }
            if (topic.getCurrentLevel().getId() == 1) {
                status = false;
                continue;
            }
            try {
                maxLevelTopic = topicLevelService.getMaxLevelByTopic(cx, topic);
                if (topic.getCurrentLevel().getId() == maxLevelTopic.getCurrentLevel().getId() + 1) {
                    status = false;

                }
            } catch (NoTopicLevelExistException e) {
                e.printStackTrace();

            }

        }
        return status;
    }


}
