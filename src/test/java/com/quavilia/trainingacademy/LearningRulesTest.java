/*
 * Checks, under Robolectric and on the bundled topics, the rules for when a level counts as
 * cleared, which level of a topic is offered next, how scores and attempts are kept per level, and
 * how progress is reported per user. Before each test, setUp loads the bundled topics and adds one
 * user. The helper ratios returns the Ratios topic set to a chosen level with its questions, and
 * results turns it into a result list with a chosen number of right answers. The tests feed those
 * lists into UserProgressService and ScoreService and read the outcome back.
 */
package com.quavilia.trainingacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.quavilia.trainingacademy.model.Level;
import com.quavilia.trainingacademy.model.QuestionAndAnswer;
import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.model.User;
import com.quavilia.trainingacademy.model.UserProgress;
import com.quavilia.trainingacademy.service.ResultService;
import com.quavilia.trainingacademy.service.ScoreService;
import com.quavilia.trainingacademy.service.TopicLevelService;
import com.quavilia.trainingacademy.service.TopicService;
import com.quavilia.trainingacademy.service.UserProgressService;
import com.quavilia.trainingacademy.utility.NoTopicLevelExistException;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the timed tests rest on, on the bundled topics.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningRulesTest {

	/**
	 * Application context from Robolectric, set in setUp and passed to every service call.
	 */
	private Context context;
	private User user;

	@Before
	public void setUp() throws Throwable {
		context = RuntimeEnvironment.getApplication();
		AppHost.loadBundledTopics();
		// Every test works on this user; the last test adds a second one.
		user = AppHost.addUser("Asha");
	}

	/** The bundled topic "Ratios" at a level, with its questions. */
	private Topic ratios(long levelId) {
		// Starts from an empty Topic so that a Topic is still returned when no stored "mock" topic
		// is named Ratios; if several match, the loop keeps the last one.
		Topic topic = new Topic();
		for (Topic stored : new TopicService().getAllTopicByTopicType(context, "mock")) {
			if (stored.getName().equals("Ratios")) {
				topic = stored;
			}
		}
		// Only the level id is set, and it is set before fillTopicWithQuestions, so the questions
		// that come back belong to the chosen level.
		Level level = new Level();
		level.setId(levelId);
		topic.setCurrentLevel(level);
		return new TopicService().fillTopicWithQuestions(context, topic);
	}

	/** Results as a test leaves them: the first answers right, the rest skipped. */
	private static ArrayList<Result> results(Topic topic, int right) {
		// prepareResults must run first: the skipped-answers test shows it leaves one "Skipped"
		// result per question, and storeResult then records the stored correct answer for the
		// first right questions.
		ResultService resultService = new ResultService();
		resultService.prepareResults(topic);
		// right must not exceed the number of questions, or get(i) throws; level 1 has 3
		// questions, as the total-marks assertion shows.
		for (int i = 0; i < right; i++) {
			QuestionAndAnswer question = topic.getQuestionAndAnswers().get(i);
			resultService.storeResult(topic, question, question.getAnswer());
		}
		return resultService.getCurrentResults();
	}

	/**
	 * Builds bare results with no topic, for the clearing rule alone: the correct answer is "yes",
	 * the first right ones answer "YES" and the rest "no", so the clearing assertions hold only if
	 * "YES" counts as matching "yes".
	 */
	private static ArrayList<Result> answers(int right, int total) {
		ArrayList<Result> results = new ArrayList<Result>();
		for (int i = 0; i < total; i++) {
			Result result = new Result();
			result.setCorrectAnswer("yes");
			result.setUserAnswer(i < right ? "YES" : "no");
			results.add(result);
		}
		return results;
	}

	/**
	 * Returns the level that getAllTopicAndLevelForUser now offers the setUp user on Ratios, and
	 * fails the test if Ratios is not in that list.
	 */
	private long offeredLevel() {
		for (Topic topic : new TopicService().getAllTopicAndLevelForUser(context, user)) {
			if (topic.getName().equals("Ratios")) {
				return topic.getCurrentLevel().getId();
			}
		}
		throw new AssertionError("Ratios is not offered");
	}

	@Test
	public void aLevelIsClearedFromSixtyPercent() {
		UserProgressService progress = new UserProgressService();
		// Worked cases: 3 of 5 is 60% and clears, 4 of 4 is 100%, 2 of 4 is 50% and fails, 5 of 9
		// is about 55.6% and fails.
		assertTrue(progress.getLevelClearedStatus(answers(3, 5)));
		assertTrue(progress.getLevelClearedStatus(answers(4, 4)));
		assertFalse(progress.getLevelClearedStatus(answers(2, 4)));
		assertFalse(progress.getLevelClearedStatus(answers(5, 9)));
	}

	@Test
	public void theNextLevelIsOfferedOnlyAfterClearingUpToTheLast() {
		UserProgressService progress = new UserProgressService();
		assertEquals(1, offeredLevel());
		// With level 1's 3 questions, 1 right (33%) keeps level 1 on offer, while 2 right (67%)
		// moves the offer to level 2.
		progress.add(context, user, results(ratios(1), 1));
		assertEquals(1, offeredLevel());
		progress.add(context, user, results(ratios(1), 2));
		assertEquals(2, offeredLevel());
		// Levels 2 and 3 are cleared with 3 right each, so the offer reaches 4, which the
		// highest-level test shows is the last level.
		progress.add(context, user, results(ratios(2), 3));
		progress.add(context, user, results(ratios(3), 3));
		assertEquals(4, offeredLevel());
		progress.add(context, user, results(ratios(4), 3));
		// the last level stays on offer once it is cleared
		assertEquals(4, offeredLevel());
	}

	@Test
	public void attemptsAreCountedPerLevel() {
		ScoreService scoreService = new ScoreService();
		// A try with 0 right and then one with 3 right on level 1 make two attempts; the scored
		// marks expected are 3, from the second try.
		scoreService.add(context, user, results(ratios(1), 0));
		scoreService.add(context, user, results(ratios(1), 3));
		scoreService.add(context, user, results(ratios(2), 1));

		assertEquals(2, scoreService.getScore(context, user, ratios(1)).getNumOfAttempts());
		assertEquals(3, scoreService.getScore(context, user, ratios(1)).getScoredMarks());
		// Level 2 keeps its own count of 1, and level 3, never tried, reports 0 attempts rather
		// than failing.
		assertEquals(1, scoreService.getScore(context, user, ratios(2)).getNumOfAttempts());
		assertEquals(0, scoreService.getScore(context, user, ratios(3)).getNumOfAttempts());
	}

	@Test
	public void unansweredQuestionsCountAsSkippedAndScoreNothing() {
		ArrayList<Result> results = results(ratios(1), 1);
		assertEquals("Skipped", results.get(1).getUserAnswer());
		assertEquals("Skipped", results.get(2).getUserAnswer());
		// Scored marks count only the one right answer, while total marks count all 3 questions,
		// skipped ones included.
		assertEquals(1, new ScoreService().getScore(results).getScoredMarks());
		assertEquals(3, new ScoreService().getScore(results).getTotalMarks());
	}

	@Test
	public void onlyATopicWithLevelsHasAHighestLevel() throws Throwable {
		TopicLevelService levels = new TopicLevelService();
		// Ratios tops out at level id 4, the same level where offeredLevel stops.
		assertEquals(4, levels.getMaxLevelByTopic(context, ratios(1)).getCurrentLevel().getId());
		Topic unknown = new Topic();
		unknown.setId(4242);
		unknown.setName("Unknown");
		// A topic with no levels must throw NoTopicLevelExistException from both the lookup by
		// topic and the lookup by name; fail runs only if nothing is thrown.
		try {
			levels.getMaxLevelByTopic(context, unknown);
			fail("a topic without levels has no highest level");
		} catch (NoTopicLevelExistException expected) {
		}
		try {
			levels.getMaxLevelByTopicName(context, unknown);
			fail("a topic name without levels has no highest level");
		} catch (NoTopicLevelExistException expected) {
		}
	}

	@Test
	public void progressOfAllUsersOnATopicGivesEachUsersLevelAndOwnScore() throws Throwable {
		User ravi = AppHost.addUser("Ravi");
		UserProgressService progress = new UserProgressService();
		ScoreService scoreService = new ScoreService();
		// The setUp user clears level 1 with 3 right; the second user clears level 1 with 2 right
		// and then records a level 2 attempt.
		progress.add(context, user, results(ratios(1), 3));
		scoreService.add(context, user, results(ratios(1), 3));
		progress.add(context, ravi, results(ratios(1), 2));
		scoreService.add(context, ravi, results(ratios(1), 2));
		progress.add(context, ravi, results(ratios(2), 2));

		HashMap<String, UserProgress> byUser = new HashMap<String, UserProgress>();
		for (UserProgress userProgress : progress.getUserProgressByTopic(context, ratios(1))) {
			byUser.put(userProgress.getUser().getName(), userProgress);
		}
		assertEquals(2, byUser.size());
		assertEquals("Ratios", byUser.get("Ravi").getTopic().getName());
		// The report gives the level of each user's recorded progress, not the level offered next:
		// the setUp user shows 1 even though clearing level 1 would offer 2.
		assertEquals(2, byUser.get("Ravi").getTopic().getCurrentLevel().getId());
		assertEquals(1, byUser.get("Asha").getTopic().getCurrentLevel().getId());
		// The level name must equal what Level.getLevel gives for id 1, so the report fills in
		// names as well as ids.
		assertEquals(Level.getLevel(1), byUser.get("Asha").getTopic().getCurrentLevel().getName());

		byUser.clear();
		for (UserProgress userProgress : progress.getUserProgressByTopicWithScore(context, ratios(1))) {
			// put returns null only for a new key, so this asserts that each user appears once in
			// the scored list, even though the second user has two progress entries.
			assertEquals(null, byUser.put(userProgress.getUser().getName(), userProgress));
		}
		assertEquals(2, byUser.size());
		// Marks come only from scoreService.add, which was called once per user on level 1, so
		// each user shows that single score.
		assertEquals(3, byUser.get("Asha").getUserScore().getScoredMarks());
		assertEquals(2, byUser.get("Ravi").getUserScore().getScoredMarks());
	}
}
