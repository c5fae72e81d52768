package com.quavilia.trainingacademy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a device would: it opens the manifest's launcher activity, lets the splash
 * time pass, and prints each activity reached with a PNG of its screen in target/screens/. Left
 * out of the test run; start it with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Robolectric's MediaPlayer throws on a data source it has no info for; here every source
		// lasts 200 ms and prepares at once.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Context context = RuntimeEnvironment.getApplication();
		// The manifest's launcher activity; null if the package declares none, and then the loop
		// never runs.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		File screens = new File("target/screens");
		screens.mkdirs();
		// Ends when an activity starts no other one within the splash time.
		for (int step = 1; intent != null; step++) {
			Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			String name = activityClass.getSimpleName();
			System.out.println("Activity reached: " + name);
			View screen = activity.getWindow().getDecorView();
			// createBitmap throws on a zero width or height, so the decor view must already be
			// laid out.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The step prefix keeps the files in visiting order and apart when one activity is
			// reached twice.
			try (FileOutputStream out = new FileOutputStream(new File(screens, step + "-" + name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// The main looper is paused, so the splash's delayed work fires only once its clock is
			// moved this far.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TrainingAcademyConstants.SPLASH_SCREEN_TIME));
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}
}
