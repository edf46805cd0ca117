/*
 * Drives user sessions for the SDK through static state: the running login type, the username and
 * API token, the listener that receives login results, and a lazily created LocalStorage holding
 * the user info JSON under fg_user_info. login picks a path in dispatchLogin. Guest logins go to
 * QuickLoginManager, while phone and other platform logins call platformLogin, which signs a
 * request and, on errno 1001, keeps the api_token and calls queryUser. On success queryUser stores
 * the returned user data and username, and the result reaches the caller through
 * FGSDKApi.callbackHandler. getToken, autoLogin and getUserInfo read that stored JSON, and the
 * logout methods remove it and clear the in-memory fields.
 */
package com.velritec.fgsdk.module.user;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.velritec.core.LoginInfo;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.helper.LocalStorage;
import com.velritec.fgsdk.helper.RetRecordFactory;
import com.velritec.fgsdk.helper.SignUtils;
import com.velritec.fgsdk.helper.StringUtils;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.PlatformLoginResultListener;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserExitGameListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.module.user.impl.UserLoginOutListener;
import com.velritec.fgsdk.ui.dialog.DialogManager;
import com.velritec.fgsdk.ui.dialog.LoadingDialog;
import com.velritec.fgsdk.ui.dialog.LoginDialog;
import com.velritec.fgsdk.ui.dialog.ThirdPartyLoginDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Null until queryUser succeeds or getUserInfo runs; logoutAccount treats a null storage as
     * not logged in.
     */
    private static LocalStorage storage;
    private static eLogin loginType;

    private static String username;
    private static String token;
    /**
     * Set by both login overloads. platformLogin and its switch-account dialog post login results
     * to this field rather than to their own listener parameter, so a result goes to whichever
     * listener the latest login call passed.
     */
    private static UserListener userListener;

    public static eLogin getLoginType() {
        return loginType;
    }

    /**
     * The cancel button only closes the dialog; the confirm button calls listener.onExitGame
     * before dismissing, so the listener runs while the dialog is still showing.
     */
    public static void confirmExit(Activity activity, final UserExitGameListener listener){
        final DialogManager dialogManager = new DialogManager(activity);
        dialogManager.showConfirm("确定要退出游戏吗？", "不，再等等", "我意已决", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismissCurrent();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExitGame();
                dialogManager.dismissCurrent();
            }
        });
    }

    public static void showLoginPage(Activity activity, final UserListener listener){
        new LoginDialog(activity, listener).show();
    }
    public static void logoutAccount(final Activity activity, final UserLoginOutListener listener)
    {
        // With no storage or no stored user info, the listener gets errno 0, status 302 at once,
        // without a confirmation dialog, and the in-memory username and token are still cleared.
        if (storage == null || storage.get("fg_user_info") == null)
        {
            // 尚未登录过
            RetRecord record = RetRecordFactory.create(0, "尚未登陆！", 302, new JSONObject());
            username = null;
            token = null;
            listener.onLoginOut(record);
        }
        else
        {
            final DialogManager dialogManager = new DialogManager(activity);
            // Only the second button logs out. logoutLocal can be reached here because the check
            // above guarantees that storage is non-null.
            dialogManager.showConfirm("注销账号将会清空数据，确定要注销吗？", "不，点错了", "坚决清空", new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    dialogManager.dismissCurrent();
                }
            }, new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    logoutLocal(listener);
                    dialogManager.dismissCurrent();
                }
            });
        }
    }

    // 自定义登录界面,传递一个登录界面的UI
    public static void showCustomDialog(final Activity activity, String gameName, int icon, final UserListener listener, final DialogManager dialogManager){
        new ThirdPartyLoginDialog(activity, dialogManager).createDialog(gameName, icon, listener).show();
    }

    // 带登录信息的登录
    public static void login(eLogin type, final Activity activity, LoginInfo info, final UserListener listener){
        // getLoginType reports this value until the next login call replaces it.
        loginType = type;
        userListener = listener;
        dispatchLogin(type, activity, listener, info);
    }
    // 不带登录信息的登录
    public static void login(eLogin type, final Activity activity, final UserListener listener){
        loginType = type;
        userListener = listener;
        dispatchLogin(type, activity, listener, null);
    }
    // 先保存附加参数再登录
    public static void  loginWithAccount(eLogin type, Activity activity, UserListener userListener, String phone, String code) {
        // The values stay in LoginExtras after this call, so a later PHONE login through login()
        // without this method reuses the previous phone and code.
        LoginExtras.phone = phone;
        LoginExtras.code = code;
        login(type, activity, userListener);
    }
    // 登录分发
    private static void dispatchLogin(eLogin type,final Activity activity, final UserListener listener, LoginInfo loginInfo) {
        switch (type) {
            case PHONE:
                // A caller-supplied LoginInfo is changed in place by the two setters below; a null
                // one is replaced by a fresh instance first.
                if (loginInfo == null) {
                    loginInfo = new LoginInfo();
                }
                // For PHONE, the phone number becomes openId and the code becomes avatarUrl.
                // platformLogin then sends avatarUrl as code.
                loginInfo.setOpenId(LoginExtras.phone);
                loginInfo.setAvatarUrl(LoginExtras.code);
                platformLogin(type, loginInfo, new PlatformLoginResultListener() {
                    @Override
                    public void onSuccess(String result) {
                    }
                    @Override
                    public void onFailed() {
                    }
                }, eOption.LOGIN);
            break;
            case GUEST:
                // Guest login ignores loginInfo, and its result goes to the listener passed here
                // through QuickLoginManager rather than through userListener.
                QuickLoginManager.create(activity).quickLogin(listener);
                break;
            case WX:
                break;
            case QQ:
                break;
            default:
                if (loginInfo == null) {
                    loginInfo = new LoginInfo();
                }
                platformLogin(type, loginInfo, new PlatformLoginResultListener() {
                    @Override
                    public void onSuccess(String result) {
                    }
                    @Override
                    public void onFailed() {
                    }
                }, eOption.LOGIN);
                break;
        }
    }


    // 登录时附带的参数
    private static class LoginExtras{
        private static String phone;
        private static String code;
    }


    /*
    *  平台登录接口
    */
    public static void platformLogin(final eLogin type, final LoginInfo loginInfo, final PlatformLoginResultListener listener, final eOption option) {
        // loginInfo must be non-null: its toString is logged before the try block, so a null would
        // throw outside the catch below.
        Log.i("PlatformLogin",loginInfo.toString());
        try {
            JSONObject json = new JSONObject();
            String nickName = null;
            String accessToken = null;
            long time = System.currentTimeMillis();
            // 判断登录类型
            if (type == eLogin.PHONE) {
                json.put("code",loginInfo.getAvatarUrl());
            } else {
                if (!StringUtils.isEmpty(loginInfo.getNickName())) {
                    nickName = loginInfo.getNickName();
                }
                if (!StringUtils.isEmpty(loginInfo.getAccessToken())) {
                    accessToken = loginInfo.getAccessToken();
                }

            }
            // org.json drops a key whose value is null, so while username is null no username
            // field is sent.
            json.put("username", username);
            json.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            json.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
            // The type is sent as its enum ordinal, so reordering the eLogin constants changes the
            // value the server receives.
            json.put("type", type.ordinal());
            json.put("openid", loginInfo.getOpenId());
            json.put("time", time);
            // A switch-account retry also sends logbind and the current token and marks
            // FGSDKApi.option; a plain login sends neither field.
            if (option == eOption.SWITCHACCOUNT) {
                json.put("logbind", "1");
                json.put("token", LoginManager.token);
                FGSDKApi.option = eOption.SWITCHACCOUNT;
            }

            // The signature covers only the fields put so far, plus the app key appended as
            // "&key=". nickname, headico, unionid and qq_accessToken are added afterwards and are
            // not part of it.
            String str = SignUtils.toSignString(json);
            str = str + "&key=" + FGSDKApi.getConfig("FG_APP_KEY");
            str = SignUtils.sign(str);

            json.put("sign", str);
            if (nickName != null) {
                json.put("nickname", nickName);
            }
            if (accessToken != null) {
                json.put("headico", accessToken);
            }
            // If the getter throws, an empty string is sent instead of the field being left out.
            try {
                json.put("unionid", loginInfo.getUnionId());
            } catch (Exception e) {
                json.put("unionid", "");
            }
            try {
                json.put("qq_accessToken", loginInfo.getRefreshToken());
            } catch (Exception e) {
                json.put("qq_accessToken", "");
            }
            // 发送到服务器认证去；
            new HttpRequest().setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/login").setBody(json).send(new HttpRequest.JsonCallback() {
                @Override
                public void onResponse(JSONObject json) {
                    if (json != null) {
                        // For WX the raw response string goes to the caller's listener before any
                        // parsing, whatever the errno.
                        if (type == eLogin.WX) {
                            listener.onSuccess(json.toString());
                        }
                        RetRecord record = RetRecordFactory.parse(json);
                        // On errno 1001 the api_token is kept in memory and queryUser fetches the
                        // user, whose result is posted to userListener. The loading dialog is
                        // closed right away, without waiting for that query.
                        if (record != null && record.getErrno() == 1001) {
                            LoginManager.token = record.getData().optString("api_token");
                            LoginManager.queryUser(LoginManager.token,new QueryUserListener() {
                                @Override
                                public void onUserInfo(RetRecord record) {
                                    FGSDKApi.callbackHandler.postLoginResult(record, userListener);
                                }
                            });
                            LoadingDialog.dismiss();
                        } else if (record != null){
                            // Status 109 reports an already-bound account. The prompt names the
                            // platform for WX, QQ, PHONE, ANZHI and SAMSUNG and uses a generic
                            // text for any other type.
                            if (record.getStatusCode() == 109) {
                                String prompt;
                                switch (type) {
                                    case WX:
                                        prompt = "微信号已被绑定，是否切换账号？";
                                        break;
                                    case QQ:
                                        prompt = "QQ号已被绑定，是否切换账号？";
                                        break;
                                    case PHONE:
                                        prompt = "手机号已被绑定，是否切换账号？";
                                        break;
                                    case ANZHI:
                                        prompt = "安智账号已被绑定，是否切换账号？";
                                        break;
                                    case SAMSUNG:
                                        prompt = "三星账号已被绑定，是否切换账号？";
                                        break;
                                    default:
                                        prompt = "当前账号已被绑定，是否切换账号？";
                                        break;
                                }
                                LoadingDialog.dismiss();
                                // The dialog is shown on FGSDKApi.getRunActivity because this
                                // method receives no activity.
                                final  DialogManager dialogManager = new DialogManager(FGSDKApi.getRunActivity());
                                dialogManager.showConfirm(prompt, "是", "否", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 切换帐号
                                        dialogManager.dismissCurrent();
                                        // "Yes" repeats the request with SWITCHACCOUNT, reusing
                                        // the same type, loginInfo and listener; a new time and
                                        // signature are computed.
                                        platformLogin(type, loginInfo, listener, eOption.SWITCHACCOUNT);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogManager.dismissCurrent();
                                        FGSDKApi.callbackHandler.postLoginResult(record, userListener);
                                    }
                                });
                            } else {
                                FGSDKApi.callbackHandler.postLoginResult(record, userListener);
                            }
                        } else {
                            // A null record from parse, like a null response below, is reported as
                            // errno 0, status 302.
                            FGSDKApi.callbackHandler.postLoginResult(RetRecordFactory.create(0, "登陆失败", 302, null), userListener);
                        }
                    } else {
                        FGSDKApi.callbackHandler.postLoginResult(RetRecordFactory.create(0, "登陆失败", 302, null), userListener);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building the request is only printed, and in that case no result
            // reaches userListener.
            e.printStackTrace();
        }
    }

    // 本地登出
    public static void logoutLocal(UserLoginOutListener listener) {
        RetRecord record;
        // storage must be non-null here; logoutAccount only calls this after checking it. The
        // result is errno 1001, status 200 when user info was stored and otherwise errno 0, status
        // 302; the key and the in-memory fields are cleared in both cases.
        if (storage.contains("fg_user_info")) {
            record = RetRecordFactory.create(1001, "登陆退出成功", 200, new JSONObject());
        } else {
            record = RetRecordFactory.create(0, "登陆退出失败", 302, new JSONObject());
        }

        storage.remove("fg_user_info");
        username = null;
        token = null;
        listener.onLoginOut(record);

    }


    /**
     * 保存用户登录成功后返回的token
     * @param newToken 用户身份验证令牌
     */
    public static void saveToken(String newToken) {
        // The in-memory token is always replaced. The stored user info is updated only if it
        // already exists, and a parse failure leaves it untouched.
        token = newToken;
        if (storage == null || storage.get("fg_user_info") == null) return;
        try {
            JSONObject user = new JSONObject(storage.get("fg_user_info"));
            user.put("api_token", token);
            storage.put("fg_user_info", user.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * 由SDK服务端向融合服务器进行查询用户信息。
     * 成功返回用户信息，失败返回错误提示信息，通过listener回调具体处理细节。
     */
    public static void queryUser(String token, final QueryUserListener listener) {
        // An empty or null token sends no request; the listener gets a failure record.
        if ("".equals(token) || token == null) {
            Log.e("query User ERROR", "token is null");
            FGSDKApi.callbackHandler.postUserInfo(RetRecordFactory.create(0, "未查询到此会员信息，请稍后再试！", 302, new JSONObject()), listener);
            return;
        }
        // A JSONException while building the body is printed, and the request is still sent with
        // whatever fields were put.
        JSONObject json = new JSONObject();
        try {
            json.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            json.put("code", token);
            String str = SignUtils.toSignString(json);
            str = str + "&key=" + FGSDKApi.getConfig("FG_APP_KEY");
            str = SignUtils.sign(str);
            json.put("sign", str);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        new HttpRequest().setUrl(FGSDKApi.getConfig("API_URL") + "/api/sdklogin").setBody(json).send(new HttpRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                RetRecord record = null;
                if (json != null) {
                    // Errno 1001 stores the user info; any other answer is posted as it came.
                    if (json.optInt("errno") == 1001) {
                        record = RetRecordFactory.parse(json);
                        try {
                            // If api_token or username is missing, the JSONException skips the
                            // storage write; a missing username still leaves the new token in
                            // memory. The record is posted either way.
                            LoginManager.token = record.getData().getString("api_token");
                            LoginManager.username = record.getData().getString("username");
                            if (storage == null) {
                                // storage is created here on the first successful query, using the
                                // running activity.
                                storage = LocalStorage.getInstance(FGSDKApi.getRunActivity());
                            }
                            storage.put("fg_user_info", record.getData().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FGSDKApi.callbackHandler.postUserInfo(record, listener);
                    } else {
                        FGSDKApi.callbackHandler.postUserInfo(RetRecordFactory.parse(json), listener);
                    }
                } else {
                    record = RetRecordFactory.create(0, "未查询到此会员信息，请稍后再试！", 302, new JSONObject());
                    FGSDKApi.callbackHandler.postUserInfo(record, listener);
                }
            }
        });
    }

    /**
     * 获取当前用户账号
     * @return 用户账号
     */
    public static String getUsername() {
        return LoginManager.username;
    }

    public static void setUsername(String username) {
        LoginManager.username = username;
    }

    /**
     * 从 Storage 中获取用户令牌，没有时返回内存中的令牌
     * @return 用户令牌
     */
    public static String getToken() {
        // Stored user info wins over the in-memory token and overwrites it. If stored info exists
        // but cannot be parsed or lacks api_token, null is returned without trying the in-memory
        // token, because that fallback sits in the else branch.
        if (storage != null && storage.get("fg_user_info") != null) {
            try {
                RetRecord record = RetRecordFactory.create(1001, "会员信息", 200, new JSONObject(storage.get("fg_user_info")));
                token = record.getData().getString("api_token");
                return token;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!StringUtils.isEmpty(token)) {
            return token;
        }
        return null;
    }

    /**
     * 自动登陆
     *
     * @param listener 用户登陆监听器
     */
    public static void autoLogin(Activity activity, UserListener listener) {
        // A non-null token skips the login page and reports the stored user info as a 1001 record,
        // with no network request. A token held only in memory is reported with the username.
        if (getToken() == null) {
            showLoginPage(activity, listener);
        } else {
            try {
                String stored = storage == null ? null : storage.get("fg_user_info");
                // Example: with no storage, token "abc" and username "u1", the listener receives
                // data {"api_token":"abc","username":"u1"}.
                JSONObject data = stored != null ? new JSONObject(stored) : new JSONObject().put("api_token", token).put("username", username);
                listener.afterAuth(RetRecordFactory.create(1001, "登陆成功", 200, data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取用户信息
     * @return 保存的会员信息，没有时返回失败记录
     */
    public static RetRecord getUserInfo() {

        RetRecord record;
        // Creates storage lazily from the running activity, so calling this also prepares storage
        // for later getToken and logout calls.
        if(storage == null){
            storage = LocalStorage.getInstance(FGSDKApi.getRunActivity());
        }
        try {
            if (storage.get("fg_user_info") != null) {
                record = RetRecordFactory.create(1001, "会员信息", 200, new JSONObject(storage.get("fg_user_info")));
            } else {
                record = RetRecordFactory.create(0, "无会员信息", 302, new JSONObject());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            record = RetRecordFactory.create(0, "无会员信息", 302, new JSONObject());
        }

        return record;
    }

    public static void showLogin(Activity activity, UserListener listener) {
        LoginManager.showLoginPage(activity, listener);
    }

}
