/*
 * Plays a keypad click sound through one eagerly created shared instance unless the user's mute
 * preference is on; init must run before playButtonSound, because both fields that playButtonSound
 * reads are set only there.
 */
package com.quavilia.trainingacademy.utility;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.quavilia.trainingacademy.R;

public class PlayKnowMusic {

	  private static MediaPlayer keyButtonClick;
	  private static final PlayKnowMusic instance = new PlayKnowMusic();
	  private SharedPreferences sPrefs;
	  public static PlayKnowMusic getInstance() {
		  	return instance;
		  }
	  public void init(Activity activity) {
		  
		  sPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
		  keyButtonClick = MediaPlayer.create(activity, R.raw.keypad);
	  }
	  
	  public void playButtonSound() {
	   		// The "mutekey" preference defaults to false, so the click plays whenever the key has
	   		// never been stored.
	   		if (!sPrefs.getBoolean("mutekey", false)) {
	  			keyButtonClick.start();
	   		}
		  }
	  
	
}
