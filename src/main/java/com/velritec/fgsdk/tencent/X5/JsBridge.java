/*
 * Exposes four methods to page JavaScript and forwards each call to the hosting FGMainActivity.
 * X5WebView registers it under the name "android". Login and payment requests pass the raw string
 * straight through, while user and role info strings are parsed as JSON first. Every method
 * returns an empty string.
 */
package com.velritec.fgsdk.tencent.X5;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.velritec.fgsdk.ui.FGMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: js代理
 */
public class JsBridge {

    private FGMainActivity activity;

    public JsBridge(Context ctx) {
        super();
        // The context must be an FGMainActivity; any other context makes this cast throw, so the
        // web view cannot be built.
        activity = (FGMainActivity)ctx;
    }

    @JavascriptInterface
    public String showLogin(String url) {
        activity.onShowLogin(url);
        return "";
    }

    @JavascriptInterface
    public String pay(String params) {
        activity.onPay2(params);
        return "";
    }

    @JavascriptInterface
    public String uploadUserInfo(String params) {
        try {
            activity.onUserInfo(new JSONObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public String upgradeRoleInfo(String params) {
        try {
            activity.onUserInfo(new JSONObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }
}
