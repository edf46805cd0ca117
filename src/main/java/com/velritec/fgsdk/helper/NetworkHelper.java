/*
 * Wraps the system connectivity service for one activity. isNetworkAvailable reports whether the
 * active network is available and, on each call, refreshes the recorded network type from the
 * mobile and Wi-Fi states. openNetworkSettings starts a system settings screen, and the result
 * comes back to the activity under the caller's request code.
 */
package com.velritec.fgsdk.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class NetworkHelper {

	public enum NetworkType {
		GPRS, WIFI
	}

	private Activity activity;

	private ConnectivityManager connectivityManager;

	private NetworkType networkType;

	public NetworkHelper(Activity activity) {
		this.activity = activity;
		this.connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private void updateNetworkType() {
		// A network type the device does not have yields no info
		NetworkInfo mobileInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : null;
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

		if ((gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING)) {
			this.networkType = NetworkType.GPRS;
		}

		// Wi-Fi is checked last, so it wins when both are up; for example, mobile CONNECTED with
		// Wi-Fi CONNECTING gives WIFI.
		if ((wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)) {
			this.networkType = NetworkType.WIFI;
		}
	}

	public void openNetworkSettings(int requestCode) {
		Intent intent;
		// Releases after GINGERBREAD_MR1 open the main settings screen, and older ones open the
		// wireless settings activity by its component name.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName cp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(cp);
			intent.setAction(Intent.ACTION_VIEW);
		}
		this.activity.startActivityForResult(intent, requestCode);
	}

	public boolean isNetworkAvailable() {
		boolean returnValue = false;

		// With no active network this is null, and the result stays false.
		if (this.connectivityManager.getActiveNetworkInfo() != null) {
			returnValue = this.connectivityManager.getActiveNetworkInfo().isAvailable();
		}

		this.updateNetworkType();

		return returnValue;
	}

}
