/*
 * Base type for channels that send a file out from an activity.
 */
package com.quavilia.trainingacademy.filetransfer;

import android.app.Activity;

import java.io.File;

public abstract class TransportChannel {
	protected abstract void sendData(Activity activity, File fileToSend);
}
