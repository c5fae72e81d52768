/*
 * Writes topics through TopicService.addBulk into the app's SQLite database and reads them back.
 * It checks three things: topic-level rows, questions and options come back as stored; a batch
 * with a bad row keeps none of its question rows; and an upgrade from database version 6 keeps the
 * topic rows. topicAtLevel builds the input for all three tests. Each question gets the answer
 * "right i" and the same three wrong options.
 */
package com.quavilia.trainingacademy;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.quavilia.trainingacademy.db.DatabaseHandler;
import com.quavilia.trainingacademy.db.QuestionAndAnswerDBService;
import com.quavilia.trainingacademy.model.Course;
import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.QuestionAndAnswer;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.service.TopicService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicStoreTest {

	/**
	 * Every topic built here has id 12, the name Algebra and course 1 "DEFAULT". Two calls with
	 * different level ids therefore describe one topic at two levels, and callers change the id
	 * and name when they need separate topics.
	 */
	private static Topic topicAtLevel(long levelId, String... questions) {
		Topic topic = new Topic();
		topic.setId(12);
		topic.setName("Algebra");
		topic.setTopicType("mock");
		Course course = new Course();
		course.setCourseId(1);
		course.setCourseName("DEFAULT");
		topic.setCourse(course);
		Level level = new Level();
		level.setId(levelId);
		level.setName(Level.getLevel(levelId));
		level.setTimeDuration(10f);
		topic.setCurrentLevel(level);
		ArrayList<QuestionAndAnswer> qas = new ArrayList<QuestionAndAnswer>();
		for (int i = 0; i < questions.length; i++) {
			QuestionAndAnswer qa = new QuestionAndAnswer();
			// Question ids start at 1 within each built topic, so they repeat across topics.
			qa.setQuestionId(i + 1);
			qa.setQuestion(questions[i]);
			qa.setAnswer("right " + i);
			qa.getOptions().addAll(Arrays.asList("wrong a", "wrong b", "wrong c"));
			qas.add(qa);
		}
		topic.setQuestionAndAnswers(qas);
		return topic;
	}

	@Test
	public void storedTopicsComeBackWithTheirLevelsAndQuestions() {
		Context context = RuntimeEnvironment.getApplication();
		TopicService topicService = new TopicService();
		ArrayList<Topic> topics = new ArrayList<Topic>();
		topics.add(topicAtLevel(1, "2+2 = ?", "3+3 = ?"));
		topics.add(topicAtLevel(2, "4*4 = ?"));
		topicService.addBulk(context, topics);

		ArrayList<Topic> stored = topicService.getAllTopicAndLevel(context);
		// There is one row per (topic, level) pair, so the single topic 12 gives two rows, level 1
		// first.
		assertEquals(2, stored.size());
		assertEquals("Algebra", stored.get(0).getName());
		assertEquals(2, stored.get(1).getCurrentLevel().getId());

		// Only the questions of the current level are loaded: level 1 gives its two questions, and
		// the level-2 question is not counted.
		Topic levelOne = topicService.fillTopicWithQuestions(context, stored.get(0));
		assertEquals(2, levelOne.getQuestionAndAnswers().size());
		QuestionAndAnswer first = levelOne.getQuestionAndAnswers().get(0);
		assertEquals("2+2 = ?", first.getQuestion());
		assertEquals("right 0", first.getAnswer());
		// the answer is stored as the first of four options
		assertEquals(Arrays.asList("right 0", "wrong a", "wrong b", "wrong c"), first.getOptions());
		// Read straight from the question store, the first entry holds all three questions, the
		// two at level 1 and the one at level 2.
		assertEquals(3, new QuestionAndAnswerDBService().getAll(context).get(0).getQuestionAndAnswers().size());
	}

	@Test
	public void aBatchThatFailsPartwayStoresNoneOfItsRows() {
		Context context = RuntimeEnvironment.getApplication();
		TopicService topicService = new TopicService();
		// the second question has only two options
		Topic algebra = topicAtLevel(1, "2+2 = ?", "3+3 = ?");
		// Index 2 is "wrong c", so only "wrong a" and "wrong b" remain beside the answer.
		algebra.getQuestionAndAnswers().get(1).getOptions().remove(2);
		Topic geometry = topicAtLevel(1, "5+5 = ?");
		geometry.setId(13);
		geometry.setName("Geometry");
		// a topic without a type
		Topic untyped = topicAtLevel(1, "6+6 = ?");
		untyped.setId(14);
		untyped.setName("Probability");
		untyped.setTopicType(null);
		// Each addBulk call is a batch of its own. The first holds only the short-option
		// question's topic, and the second holds Geometry followed by the untyped topic.
		topicService.addBulk(context, new ArrayList<Topic>(Arrays.asList(algebra)));
		topicService.addBulk(context, new ArrayList<Topic>(Arrays.asList(geometry, untyped)));

		// Afterwards exactly one topic is listed, and its first topic-level gives no questions, so
		// no question row from either batch was kept.
		assertEquals(1, topicService.getAllTopic(context).size());
		ArrayList<Topic> stored = topicService.getAllTopicAndLevel(context);
		assertEquals(0, topicService.fillTopicWithQuestions(context, stored.get(0)).getQuestionAndAnswers().size());
	}

	@Test
	public void anUpgradeKeepsTheTopicsWhenTheOldTopicLevelsCannotBeRead() {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<Topic> topics = new ArrayList<Topic>();
		topics.add(topicAtLevel(1, "2+2 = ?"));
		new TopicService().addBulk(context, topics);
		// an older database: no sync or course table, and topic levels without their names
		SQLiteDatabase db = new DatabaseHandler(context).getWritableDatabase();
		db.execSQL("drop table syncserver");
		db.execSQL("drop table course");
		db.execSQL("drop table topiclevel");
		// The recreated table has only topicId and levelId, without the level name that the newer
		// table holds.
		db.execSQL("create table topiclevel (topicId INTEGER, levelId INTEGER)");
		db.execSQL("insert into topiclevel values (12, 1)");
		// SQLiteOpenHelper compares this stored version with its own when it next opens the file,
		// and a lower stored version runs onUpgrade.
		db.setVersion(6);
		db.close();

		// Opening the database is what runs the upgrade. The connection is closed at once because
		// only the upgrade's effect on the file matters.
		new DatabaseHandler(context).getWritableDatabase().close();
		ArrayList<Topic> kept = new TopicService().getAllTopic(context);
		assertEquals(1, kept.size());
		assertEquals("Algebra", kept.get(0).getName());
	}
}
