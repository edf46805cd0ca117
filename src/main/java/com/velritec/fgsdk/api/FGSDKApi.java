/*
 * Static facade a game calls for login, account switching, payment, real-name checks, role upload,
 * dialogs and Activity lifecycle forwarding. onCreate must run first: initFGSDK stores the
 * Activity, loads SdkConfig and builds the dialog helper, the role API and the callback handler.
 * These live in static fields, and most methods read them without null checks. Several entry
 * points first ask GameTypeChecker for the content version. For PLATFORM they drive LoginManager
 * or PayManager themselves, and for THIRDPARTY they hand control back to the caller's listener.
 * The static option field records the current operation, so onActivityResult and onRestart can
 * react to it when the user returns.
 */
package com.velritec.fgsdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.velritec.core.LoginInfo;
import com.velritec.core.TwoButtonDialogInfo;
import com.velritec.fgsdk.config.SdkConfig;
import com.velritec.fgsdk.helper.DialogHelper;
import com.velritec.fgsdk.helper.RetRecordFactory;
import com.velritec.fgsdk.helper.ToastUtil;
import com.velritec.fgsdk.module.activity.ActivityHolder;
import com.velritec.fgsdk.module.device.DeviceInfo;
import com.velritec.fgsdk.module.dialog.CallbackHandler;
import com.velritec.fgsdk.module.e.eContentVersion;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.openservice.OpenPrepListener;
import com.velritec.fgsdk.module.openservice.OpenServiceManager;
import com.velritec.fgsdk.module.gametype.GameTypeChecker;
import com.velritec.fgsdk.module.gametype.GameTypeChecker.GameTypeCallback;
import com.velritec.fgsdk.module.pay.PayManager;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.realName.RealNameVerifier;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.realName.ui.RealNameAuthActivity;
import com.velritec.fgsdk.module.role.RoleApi;
import com.velritec.fgsdk.module.role.RoleCallback;
import com.velritec.fgsdk.module.role.RoleInfo;
import com.velritec.fgsdk.module.role.RoleInfoCallback;
import com.velritec.fgsdk.module.share.impl.ShareListener;
import com.velritec.fgsdk.module.user.LoginManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserExitGameListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.module.user.impl.UserLoginOutListener;
import com.velritec.fgsdk.ui.dialog.DialogManager;
import com.session.tracker.SessionTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class FGSDKApi {

    private static final String TAG = "5玩SDK";

    /**
     * Toast text shown by queryUser and startRealNameAuth when LoginManager holds no token.
     */
    private static final String FIRST_LOGIN_TXT = "请先登陆";

    /**
     * Written by each checkPlatform callback in getFGOrder, h5Pay, newLogin and
     * switchAccount(UserListener). getContentVersion returns null until one of them has run.
     */
    private static eContentVersion version;

    public static CallbackHandler callbackHandler;

    /**
     * Current operation. Login, pay, real-name and switch-account calls overwrite it, and
     * onActivityResult and onRestart branch on it. onRestart never resets it, so a PAY value stays
     * in effect across later restarts.
     */
    public static eOption option;

    private static SdkConfig sdkConfig;

    private static DialogHelper dialogHelper;

    /**
     * Set by initFGSDK and replaced by onResume and onRestart, so it holds whichever Activity last
     * went through one of those. Dialogs, toasts, LoginManager calls and startActivityForResult
     * all use it.
     */
    private static Activity mActivity;

    private static RoleApi roleApi;

    /**
     * Stored by login, newLogin (PLATFORM) and switchAccount; onNewIntent sends the WX login
     * result to it. It stays null until one of those runs.
     */
    private static UserListener userListener;

    /**
     * Stored only by startRealNameAuth when a token exists; realNameAuth passes whatever value it
     * holds to RealNameVerifier.
     */
    private static RealNameListener realNameListener;

    private static ShareListener shareListener;

    /**
     * Kept so that onRestart can query the pending order when the user comes back from a payment.
     * pay() does not update it, but h5Pay and getFGOrder (PLATFORM) do.
     */
    private static PayListener payListener;

    /**
     * Only logs one error per missing key and lets initialisation go on. It reads sdkConfig
     * through getConfig, so it must run after sdkConfig is assigned.
     */
    private static void checkConfigFile() {
        if (getConfig("QQ_APP_ID") == null) {
            Log.e(TAG, "------------ QQ_APP_ID未配置 ------------");
        }
        if (getConfig("WX_APP_ID") == null) {
            Log.e(TAG, "------------ WX_APP_ID未配置 ------------");
        }
        if (getConfig("WX_APP_SECRET") == null) {
            Log.e(TAG, "------------ WX_APP_SECRET未配置 ------------");
        }
        if (getConfig("SDK_APP_ID") == null) {
            Log.e(TAG, "------------ SDK_APP_ID未配置 ------------");
        }
        if (getConfig("CHANNEL_ID") == null) {
            Log.e(TAG, "------------ CHANNEL_ID未配置 ------------");
        }
        if (getConfig("FG_APP_KEY") == null) {
            Log.e(TAG, "------------ FG_APP_KEY未配置 ------------");
        }
        if (getConfig("FG_GAME_TYPE") == null) {
            Log.e(TAG, "------------ FG_GAME_TYPE未配置 ------------");
        }
        if (getConfig("API_URL") == null) {
            Log.e(TAG, "------------ API_URL未配置 ------------");
        }
    }

    /**
     * Same result as isLogin: true exactly when LoginManager returns a non-null token.
     */
    public static boolean checkLoginState() {

        return isLogin();
    }

    public static void checkOpenService(eLogin loginType, final OpenPrepListener listener) {
        // The endpoint is the API_URL setting with /api/appsdk/openprep appended. String
        // concatenation turns a missing API_URL into the literal text null at the front.
        OpenServiceManager.checkOpenService(mActivity, getConfig("API_URL") + "/api/appsdk/openprep", loginType, listener);
    }

    public static void checkOpenService(String sdkApiUrl, eLogin loginType, final OpenPrepListener listener) {
        if (sdkApiUrl == null && listener == null) {
            Log.e("FGSDKApi", "checkOpenService params url is null or listener is null");
        } else {
            OpenServiceManager.checkOpenService(mActivity, sdkApiUrl, loginType, listener);
        }
    }

    public static void checkPlatform(final GameTypeCallback callback) {
        GameTypeChecker.checkGameType(callback);
    }

    public static void dialogDismiss() {
        // Does nothing before onCreate has built dialogHelper, or when the helper has no dialog.
        if (dialogHelper != null && dialogHelper.getDialog() != null) {
            dialogHelper.getDialog().dismiss();
        }
    }

    /**
     * 退出游戏
     */
    public static void exitGame(final UserExitGameListener listener) {
        // The session ends only when the player confirms the exit.
        LoginManager.confirmExit(mActivity, new UserExitGameListener() {
            @Override
            public void onExitGame() {
                // mActivity is read when the confirmation fires, so it is whichever Activity was
                // current at that moment, not the one at call time.
                SessionTracker.onExit(mActivity);
                listener.onExitGame();
            }
        });
    }

    public static void focus() {

    }

    private static String getApiToken() {
        // The token also serves as login state across this class: null means not logged in.
        return LoginManager.getToken();
    }

    /**
     * Precondition: onCreate has run, since sdkConfig stays null until initFGSDK sets it.
     */
    public static String getConfig(String key) {
        return sdkConfig.getValue(key, null);
    }

    public static String getConfig(String key, String defaultValue) {
        // Properties.getProperty returns defaultValue when the key is absent; if SdkConfig has no
        // properties table, null comes back instead.
        return sdkConfig.getValue(key, defaultValue);
    }

    public static eContentVersion getContentVersion() {
        return version;
    }

    /**
     * 上传设备信息
     */
    private static void uploadDeviceInfo(Activity activity) {
        // Called from onPause, so device info is uploaded each time a forwarded Activity pauses.
        DeviceInfo.getInstance(activity).uploadDeviceInfo();
    }

    private static eLogin getELoginType() {
        return LoginManager.getLoginType();
    }

    /**
     * 获取订单号
     */
    public static void getFGOrder(final String orderNo, final ePay payType, final PayListener thirdpartListener, final PayListener platformListener, final PayManager.PayMode payMode) {
        // PLATFORM, logged in: remembers platformListener and queries the order, but only for
        // PayMode.H5Pay; other modes do nothing. PLATFORM, logged out: runs autoLogin, and
        // afterAuth only stores platformListener, so no order query follows on that path.
        // THIRDPARTY: queries with thirdpartListener right away, with no login check.
        checkPlatform(new GameTypeCallback() {
            @Override
            public void onCheck(int type) {
                // type is used as an ordinal of eContentVersion; checkGameType gives only those.
                version = eContentVersion.values()[type];

                switch (version) {
                    case PLATFORM:
                        if (isLogin()) {
                            payListener = platformListener;

                            switch (payMode) {
                                case H5Pay:
                                    PayManager.queryOrder(orderNo, payType, platformListener, false);
                                    break;
                            }
                        } else {
                            // Marks the operation as LOGIN while autoLogin is running, so
                            // onRestart will not query an order during it.
                            option = eOption.LOGIN;

                            LoginManager.autoLogin(mActivity, new UserListener() {
                                @Override
                                public void doAuth() {

                                }

                                @Override
                                public void beforeAuth() {
                                }

                                @Override
                                public void afterAuth(RetRecord record) {
                                    payListener = platformListener;
                                }
                            });
                        }
                        break;
                    case THIRDPARTY:
                        // payListener is left untouched here, so a later onRestart still uses
                        // whatever listener was stored before.
                        PayManager.queryOrder(orderNo, payType, thirdpartListener, false);
                        break;
                }
            }
        });
    }

    /**
     * 获取当前Activity
     */
    public static Activity getRunActivity() {
        return mActivity;
    }

    public static RetRecord getUserRecord() {
        return LoginManager.getUserInfo();
    }

    /**
     * H5支付
     */
    public static void h5Pay(final PayBean bean, final PayListener listener) {
        // PLATFORM, logged in: sets option PAY, stores the listener and starts the payment.
        // PLATFORM, logged out: autoLogin first, then afterAuth runs the same three steps.
        // THIRDPARTY: no payment starts; the listener gets a record built from 1001, a message,
        // 200 and an empty JSONObject.
        checkPlatform(new GameTypeCallback() {
            @Override
            public void onCheck(int type) {
                version = eContentVersion.values()[type];
                switch (version) {
                    case PLATFORM:
                        if (isLogin()) {
                            // option must be PAY and payListener set before startPay. When the
                            // user returns, onRestart sees PAY and queries the order through that
                            // listener.
                            option = eOption.PAY;
                            payListener = listener;
                            PayManager.startPay(mActivity, bean, listener);
                        } else {
                            option = eOption.LOGIN;
                            LoginManager.autoLogin(mActivity, new UserListener() {
                                @Override
                                public void doAuth() {

                                }

                                @Override
                                public void beforeAuth() {
                                }

                                @Override
                                public void afterAuth(RetRecord record) {
                                    option = eOption.PAY;
                                    payListener = listener;
                                    PayManager.startPay(mActivity, bean, listener);
                                }
                            });
                        }
                        break;
                    case THIRDPARTY:
                        listener.onPay(RetRecordFactory.create(1001, "创建第三方支付", 200, new JSONObject()));
                        break;
                }
            }
        });
    }

    /**
     * Order matters. mActivity and sdkConfig must be set before checkConfigFile, which reads
     * sdkConfig.
     */
    private static void initFGSDK(Activity activity) {
        mActivity = activity;
        ActivityHolder.init(activity);
        sdkConfig = SdkConfig.getInstance(mActivity);

        /*配置文件检查*/
        checkConfigFile();

        // callbackHandler, roleApi and dialogHelper are built on every onCreate, which replaces
        // any earlier instances.
        callbackHandler = new CallbackHandler(activity);

        roleApi = new RoleApi();

        // Restores a saved session. If the stored record has errno 1001, its api_token and
        // username go back into LoginManager, so isLogin is true right after start.
        RetRecord record = LoginManager.getUserInfo();

        dialogHelper = new DialogHelper(activity);

        if (record != null) {
            try {
                if (record.getErrno() == 1001) {
                    // The token is saved before username is read, so a record without username
                    // still leaves the token in place; the JSONException is only printed.
                    LoginManager.saveToken(record.getData().getString("api_token"));

                    LoginManager.setUsername(record.getData().getString("username"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isLogin() {
        // Login state means only that LoginManager holds a non-null token.
        return LoginManager.getToken() != null;
    }

    public static void loadGameUserInfo(String username, String session, RoleInfoCallback callback) {
        // roleApi is created in initFGSDK, so this and the subGameUserInfo methods need onCreate
        // to have run.
        roleApi.loadRoleInfo(username, session, callback);
    }

    /**
     * 非自动登陆
     */
    public static void login(eLogin type, LoginInfo info, final UserListener userListener) {
        // option and the static listener are set before LoginManager starts. onActivityResult
        // checks option, and onNewIntent delivers the WX result to the stored listener.
        option = eOption.LOGIN;
        FGSDKApi.userListener = userListener;
        LoginManager.login(type, mActivity, info, userListener);
    }

    /*自动登陆*/
    public static void login(final UserListener userListener) {
        option = eOption.LOGIN;
        FGSDKApi.userListener = userListener;
        LoginManager.autoLogin(mActivity, userListener);
    }

    /**
     * 退出登陆
     */
    public static void loginOut(final UserLoginOutListener listener) {
        // Neither option nor the stored userListener is changed here.
        LoginManager.logoutAccount(mActivity, listener);
    }

    /**
     * 登录
     */
    public static void newLogin(final UserListener userListener) {
        // PLATFORM behaves like login(UserListener). THIRDPARTY calls doAuth, so the game runs its
        // own authentication, and nothing is stored.
        checkPlatform(new GameTypeCallback() {
            @Override
            public void onCheck(int type) {
                version = eContentVersion.values()[type];

                switch (version) {
                    case PLATFORM:
                        option = eOption.LOGIN;
                        FGSDKApi.userListener = userListener;
                        LoginManager.autoLogin(mActivity, userListener);
                        break;
                    case THIRDPARTY:
                        userListener.doAuth();
                        break;
                }
            }
        });
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        if ((option == eOption.LOGIN || option == eOption.SWITCHACCOUNT) && getELoginType() != null) {
            switch (getELoginType()) {
                default:
                    break;
            }
        }
    }

    public static void onCreate(Activity activity) {
        // With a null Activity nothing is initialised, and the static fields stay null for the
        // methods that need them.
        if (activity != null) {
            initFGSDK(activity);
        } else {
            Log.e(TAG, "------------ FGSDK启动失败 ------------");
        }
    }

    public static void onDestroy(Activity activity) {

    }

    public static void onNewIntent(Intent intent) {
        Log.i("FGSDKApi", "onNewIntent");

        // Handles the WX login return. With a token, it queries the user and passes the record to
        // afterAuth. Without one, it passes a failure record built from 0, a message and 302.
        // Either way, userListener must already have been stored by login, newLogin or
        // switchAccount.
        if (getELoginType() == eLogin.WX) {
            if (LoginManager.getToken() != null) {
                LoginManager.queryUser(LoginManager.getToken(), new QueryUserListener() {
                    @Override
                    public void onUserInfo(RetRecord record) {
                        userListener.afterAuth(record);
                    }
                });
            } else {
                userListener.afterAuth(RetRecordFactory.create(0, "微信登陆失败，请稍后再试～！", 302, null));
                Log.i("WXLOGIN", "微信登陆失败，请稍后再试～！");
            }
        }
    }

    public static void onPause(Activity activity) {
        // Forwards the pause to SessionTracker, then uploads device info, on every pause.
        SessionTracker.onPause(activity);

        uploadDeviceInfo(activity);
    }

    public static void onRestart(Activity activity) {
        // Updates mActivity before the option check, so later calls use the restarted Activity.
        mActivity = activity;

        if (option == eOption.SHARE) {

        } else if (option == eOption.PAY
                || option == eOption.WECHATPAY
                || option == eOption.NATIVEPAY
                || option == eOption.WECHATPAYSUCCESS
                || option == eOption.ALIPAY) {

            // The order is queried only for one of the pay options and only when the restarted
            // Activity is the one ActivityHolder holds. The call passes a null order number,
            // WECHATAPPPAY, the stored payListener and true. Example: h5Pay sets PAY, the user
            // leaves for payment and returns, and this query runs.
            if (ActivityHolder.getActivity() == activity) {
                PayManager.queryOrder(null, ePay.WECHATAPPPAY, payListener, true);
            }
        }
    }

    public static void onResume(Activity activity) {
        // Like onRestart, it makes the resumed Activity the one later calls use.
        mActivity = activity;

        SessionTracker.onResume(activity);

    }

    public static void onStart(Activity activity) {

    }

    public static void onStop(Activity activity) {

    }

    /**
     * 支付接口
     *
     * @param bean     支付信息
     * @param listener 回调
     * @param payMode  支付方式
     */
    public static void pay(final PayBean bean, final PayListener listener, PayManager.PayMode payMode) {
        // Unlike h5Pay, there is no content-version or login check, and payListener is not
        // updated, so a later onRestart queries with whatever listener was stored before. PayModes
        // other than H5Pay do nothing.
        option = eOption.PAY;

        switch (payMode) {
            case H5Pay:
                PayManager.startPay(mActivity, bean, listener);
                break;
        }
    }

    public static void queryUser(QueryUserListener listener) {
        // Without a token, it only shows a toast and the listener is never called.
        if (getApiToken() != null) {
            LoginManager.queryUser(getApiToken(), listener);
        } else {
            ToastUtil.showToast(mActivity, FIRST_LOGIN_TXT);
        }
    }

    /**
     * 实名认证
     */
    public static void realNameAuth(Activity activity, String authName, String authID) {
        // Uses the listener that startRealNameAuth stored, so that call should come first.
        option = eOption.REAL_NAME_AUTH;
        RealNameVerifier.verifyRealName(activity, authName, authID, realNameListener);
    }

    public static void showSimpleButtonDialog(String title, String message, View.OnClickListener listener) {
        // dialogHelper is built in initFGSDK, so all the dialog methods need onCreate to have run.
        dialogHelper.showDialog(title, message, listener);
    }

    public static void showTwoButtonDialog(TwoButtonDialogInfo info) {

        // Positive goes into the left-listener slot and negative into the right-listener slot,
        // matching the five-argument overload.
        dialogHelper.showTwoButtonDialog(info.getTitle(), info.getMessage(), info.getButtonText(), info.getPositiveListener(), info.getNegativeListener());
    }

    public static void showTwoButtonDialog(String title, String message, String buttonText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        dialogHelper.showTwoButtonDialog(title, message, buttonText, leftListener, rightListener);
    }

    /**
     * 实名认证
     */
    public static void startRealNameAuth(RealNameListener listener) {
        // Without a token, it shows a toast, stores no listener and starts no Activity. With one,
        // it keeps the listener for realNameAuth and opens RealNameAuthActivity from mActivity.
        if (LoginManager.getToken() != null) {
            realNameListener = listener;
            Intent intent = new Intent(mActivity, RealNameAuthActivity.class);
            mActivity.startActivityForResult(intent, 2000);
        } else {
            ToastUtil.showToast(mActivity, FIRST_LOGIN_TXT);
        }
    }

    /**
     * 上传角色信息
     */
    public static void subGameUserInfo(RoleInfo info, RoleCallback callback) {
        // createRole on the shared RoleApi; subGameUserInfoEx sends the same RoleInfo to
        // uploadGameRecord instead.
        roleApi.createRole(info, callback);
    }

    /**
     * 保存角色信息
     */
    public static void subGameUserInfoEx(RoleInfo info, RoleCallback callback) {
        roleApi.uploadGameRecord(info, callback);
    }

    /*切换账号*/
    public static void switchAccount(final UserListener userListener) {

        // PLATFORM shows the login UI through showLogin rather than autoLogin, with option set to
        // SWITCHACCOUNT. THIRDPARTY calls doAuth and stores nothing.
        checkPlatform(new GameTypeCallback() {
            @Override
            public void onCheck(int type) {
                version = eContentVersion.values()[type];

                switch (version) {
                    case PLATFORM:
                        option = eOption.SWITCHACCOUNT;
                        FGSDKApi.userListener = userListener;
                        LoginManager.showLogin(mActivity, userListener);
                        break;
                    case THIRDPARTY:
                        userListener.doAuth();
                        break;
                }
            }
        });
    }

    /**
     * 切换账号，可指定操作类型，为空时使用切换账号
     */
    public static void switchAccount(final UserListener userListener, eOption option) {
        // A null option falls back to SWITCHACCOUNT. The chosen value decides how
        // onActivityResult and onRestart react.
        if (option != null) {
            FGSDKApi.option = option;
        } else {
            FGSDKApi.option = eOption.SWITCHACCOUNT;
        }

        FGSDKApi.userListener = userListener;
        // Unlike the one-argument overload, there is no content-version check, so the login UI is
        // shown for both game types.
        LoginManager.showLogin(mActivity, userListener);
    }

    /**
     * 第三方登陆
     */
    public static void tpLogin(final String gameName, int icon, final UserListener listener, DialogManager dialogManager) {
        // Sets neither option nor userListener, so onNewIntent does not deliver WX results to this
        // listener.
        LoginManager.showCustomDialog(mActivity, gameName, icon, listener, dialogManager);
    }
}
