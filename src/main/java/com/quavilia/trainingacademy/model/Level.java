package com.quavilia.trainingacademy.model;

import java.io.Serializable;

/**
 * One level of a topic. Level ids are level numbers, 1 to 4; the time duration is in minutes.
 */
public class Level implements Serializable {
	private long id;
	private String name;
	/**
	 * Minutes as a float, so part of a minute is possible: 1.5 is 90 seconds.
	 */
	private float timeDuration;

	/**
	 * Gives the display name of a level number, for example 3 gives "Level 3". It needs no
	 * context and never throws, because every new Topic calls it.
	 */
	public static String getLevel(long levelId) {
		// No range check: 0 gives "Level 0" and 7 gives "Level 7".
		return "Level " + levelId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getTimeDuration() {
		return timeDuration;
	}

	public void setTimeDuration(float timeDuration) {
		this.timeDuration = timeDuration;
	}
}
