package com.quavilia.trainingacademy.model;

/**
 * One queued upload: scoreSync is 0 while pending and 1 once sent; dataToServer holds the JSON
 * text that is posted.
 */
public class SyncServer {
	private int id;
	/**
	 * 0 while waiting to be sent, 1 after.
	 */
	private int scoreSync;
	private String typeOfData;
	/**
	 * JSON text posted exactly as stored.
	 */
	private String dataToServer;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setScoreSync(int scoreSync) {
		this.scoreSync = scoreSync;
	}

	public void setTypeOfData(String typeOfData) {
		this.typeOfData = typeOfData;
	}

	public String getDataToServer() {
		return dataToServer;
	}

	public void setDataToServer(String dataToServer) {
		this.dataToServer = dataToServer;
	}
}
