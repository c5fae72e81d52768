package com.quavilia.trainingacademy.model;

import java.io.Serializable;

/**
 * A local user. It travels as a Serializable intent extra, so it must not be Parcelable too.
 * superUser is 0 for a plain user and 1 for a super user.
 */
public class User implements Serializable {
	/**
	 * getUserByName sets -1 here when no row has the name.
	 */
	private long id;
	private String name;
	/**
	 * An int, not a boolean, to match the SuperUser column: 0 plain, 1 super user.
	 */
	private int superUser;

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

	public int getSuperUser() {
		return superUser;
	}

	public void setSuperUser(int superUser) {
		this.superUser = superUser;
	}
}
