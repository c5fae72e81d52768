/*
 * Reports whether the device has an active network that is both available and connected, as seen
 * by the system ConnectivityManager.
 */
package com.quavilia.trainingacademy.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	private Context mContext;
	
	ConnectivityManager connectivityManager;
	NetworkInfo info;

	public NetworkUtil(Context context) {
		mContext = context;
	}

	/**
	 * Returns false when the service or the active network info is null. The two fields are
	 * overwritten on every call.
	 */
	public boolean isConnectingToInternet() {
		boolean isConnected = false;

		connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {
				if (info.isAvailable() && info.isConnected())
					isConnected = true;
				else
					isConnected = false;
			}
		}

		return isConnected;
	}
	
}
