/*
 * Performs a guest login. create stores the activity, a LocalStorage instance and a head-icon
 * folder path in static fields, and quickLogin sends a signed request stamped with the current
 * time. On errno 1001 the returned api_token goes through LoginManager.saveToken and
 * LoginManager.queryUser, so the guest's user info is stored and the final result reaches the
 * listener through FGSDKApi.callbackHandler. Other replies are posted directly.
 */
package com.velritec.fgsdk.module.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.helper.FileSetup;
import com.velritec.fgsdk.helper.LocalStorage;
import com.velritec.fgsdk.helper.RetRecordFactory;
import com.velritec.fgsdk.helper.SignUtils;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.dialog.LoadingDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速游客登录
 */
public class QuickLoginManager {
    /**
     * Static and shared by every instance; each create call replaces it, along with storage and
     * headIconPath.
     */
    private static Activity activity;

    public interface LoginCallback {
        void onSuccess(String result);
        void onFailure(String error);
    }
    private static String headIconPath;
    private LoginCallback callback;

    private static LocalStorage storage;
    private String userInfoKey = "userInfo";

    // 按消息码把返回内容分发给回调：1001 成功，0 失败
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            String response = message.getData().getString("response_str");
            switch (message.what) {
                case 0:
                    callback.onFailure(response);
                    break;
                case 1001:
                    callback.onSuccess(response);
                    break;
                default:
                    break;
            }
        }
    };


    public QuickLoginManager() {

    }

    /**
     * Use this instead of the constructor, because only create runs init, which sets the static
     * activity and storage.
     */
    public static QuickLoginManager create(Activity activity) {
        init(activity);
        return new QuickLoginManager();
    }

    private static void  init(Activity activity) {
        QuickLoginManager.activity = activity;
        storage =  LocalStorage.getInstance(QuickLoginManager.activity);
        headIconPath = QuickLoginManager.activity.getFilesDir().getAbsolutePath() + "/headicon";
        File headIconDir = new File(headIconPath);
        // The folder check gates FileSetup.initialize, so it runs only when the head icon folder
        // is missing.
        if (!headIconDir.exists()) {
            headIconDir.mkdirs();
            FileSetup.initialize();
        }
    }

    /**
     * 执行登录
     * @param listener 登录结果监听器
     */
    public void quickLogin(final UserListener listener) {
        JSONObject json = new JSONObject();
        try {
            // regtime is the current epoch milliseconds as a string; the signature covers these
            // three fields plus the appended app key.
            json.put("regtime", System.currentTimeMillis() + "");
            json.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            json.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
            String str = SignUtils.toSignString(json);
            str = str + "&key=" + FGSDKApi.getConfig("FG_APP_KEY");
            json.put("sign", SignUtils.sign(str));
        } catch (JSONException e) {
            // A JSONException is logged, and the request is still sent with the fields put so far.
            Log.e("QUICK LOGIN", "快速登陆参数异常 : " + e.getMessage());
            e.printStackTrace();
        }
        new HttpRequest().setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/quickLogin").setBody(json).send(new HttpRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                if (json != null) {
                    RetRecord record = RetRecordFactory.parse(json);
                    if (json.optInt("errno") == 1001) {
                        // The loading dialog is closed only on this success path.
                        LoadingDialog.dismiss();
                        // 保存游客的token
                        LoginManager.saveToken(record.getData().optString("api_token"));

                        // When stored user info exists, saveToken has just written the new token
                        // into it and getToken reads it back; otherwise getToken returns the
                        // in-memory value that saveToken set. queryUser then stores the guest's
                        // info and posts the login result to listener.
                        LoginManager.queryUser(LoginManager.getToken(), new QueryUserListener() {
                            @Override
                            public void onUserInfo(RetRecord record) {
                                FGSDKApi.callbackHandler.postLoginResult(record, listener);
                            }
                        });
                    } else {
                        // Non-1001 replies reach the listener as parsed, without a token being
                        // saved.
                        FGSDKApi.callbackHandler.postLoginResult(record, listener);
                    }

                } else {
                    // null 认为登录失败
                    FGSDKApi.callbackHandler.postLoginResult(RetRecordFactory.create(0, "游客登陆失败，详情：", 302, null), listener);
                }
            }
        });
    }
}
