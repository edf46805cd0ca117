/*
 * Collects device details, namely identifiers, phone number, model, brand, screen size and OS
 * level, and posts them as a signed JSON body to the configured API, then saves the sent body in
 * local storage once a reply comes back. One shared instance is used, but the static activity is
 * replaced on each getInstance call, and getScreenSize reads that activity, so getInstance must be
 * called first. Uploading needs the phone-state permission; without it, the call only requests the
 * permission and returns.
 */
package com.velritec.fgsdk.module.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.helper.LocalStorage;
import com.velritec.fgsdk.helper.SignUtils;
import com.velritec.fgsdk.module.http.HttpRequest;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

	private String storageKey = "android_device_info";

	private static Activity activity;

	private TelephonyManager telephonyManager;

	private static DeviceInfo instance;

	private TimerTask placeholderTask = new TimerTask() {
		@Override
		public void run() {}
	};

	public static DeviceInfo getInstance(Activity mActivity) {
		activity = mActivity;

		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	public static String getScreenSize() {

		Display display = ((WindowManager) activity.getApplication().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();

		Point point = new Point();
		display.getSize(point);

		// Width and height in pixels, joined by an asterisk, for example "1080*1920".
		return point.x + "*" + point.y;
	}

	public static String getBoardAndManufacturer() {
		return Build.BOARD + "  " + Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public void uploadDeviceInfo() {
		int permission =
				ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			// Request code 1009 lets the activity match the permission result, and
			// uploadDeviceInfo must be called again after the permission is granted.
			ActivityCompat.requestPermissions(activity,
					new String[] {Manifest.permission.READ_PHONE_STATE}, 1009);
			return;
		}

		if (telephonyManager == null) {
			telephonyManager =
					(TelephonyManager) activity.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		}

		final LocalStorage storage = LocalStorage.getInstance(activity);
		storage.remove("fg_device_info");

		final JSONObject body = new JSONObject();

		try {
			body.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
			body.put("deviceId", telephonyManager.getDeviceId());
			body.put("simserialNumber", telephonyManager.getSimSerialNumber());
			body.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
			// The signature covers only the fields added so far
			String param = SignUtils.toSignString(body);
			// The app key is part of the signed string but is not sent in the body.
			param = param + "&key=" + FGSDKApi.getConfig("FG_APP_KEY");
			body.put("sign", SignUtils.sign(param));

			// A username is added only when user info is stored; that JSON must hold a username
			// key, or the catch skips every field after this point.
			if (storage.get("fg_user_info") != null) {
				body.put("username",
						new JSONObject(storage.get("fg_user_info")).getString("username"));
			}
			body.put("phoneno", telephonyManager.getLine1Number());
			body.put("phonemodel", getModel());
			body.put("phonebrand", getBoardAndManufacturer());
			body.put("metrics", getScreenSize());
			body.put("android_version", Build.VERSION.SDK);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpRequest().setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/mobilevice")
				.setBody(body).send(new HttpRequest.JsonCallback() {
					@Override
					public void onResponse(JSONObject data) {
						// Saves the sent request body, not the reply data.
						storage.put(storageKey, body.toString());
					}
				});
	}

}
