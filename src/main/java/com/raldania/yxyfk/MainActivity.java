/*
 * Runs the game inside FGMainActivity's web view and connects it to the SDK's login, payment, role
 * upload and exit calls. One shared userListener is handed out by createLoginParams,
 * startThirdPartyLogin and onShowLogin, so every login path reports to the same afterAuth. When
 * that result has errno 1001, afterAuth loads the game with the returned api_token on the UI
 * thread. onPay2 and onUserInfo copy JSON fields into PayBean and RoleInfo, pass them to FGSDKApi,
 * and only log the outcome. The back key is routed through FGSDKApi.exitGame, which finishes the
 * activity from its callback; the remaining lifecycle hooks are empty.
 */
package com.raldania.yxyfk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.velritec.core.AuthRequest;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.config.SdkConfig;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.role.RoleCallback;
import com.velritec.fgsdk.module.role.RoleInfo;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserExitGameListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.FGMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏启动页：在 SDK 的网页游戏壳中登陆五玩平台并加载游戏页面
 */
public class MainActivity extends FGMainActivity {

    private static final String TAG = "MainActivity";

    /**
     * This is a single instance shared by every login entry point in this class. A login started
     * by the base activity, by startThirdPartyLogin or by a switch request from the page therefore
     * ends in the same afterAuth.
     */
    private final UserListener userListener = new UserListener() {
        // doAuth and beforeAuth do nothing here; this activity acts only on the result passed to
        // afterAuth.
        @Override
        public void doAuth() {
        }

        @Override
        public void beforeAuth() {
        }

        @Override
        public void afterAuth(final RetRecord record) {
            // A null record or any errno other than 1001 is ignored, so a failed login leaves the
            // current page as it is.
            if (record != null && record.getErrno() == 1001) {
                // 自动登陆在网络线程回调，页面须在 UI 线程加载
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadUrlWithToken(record.getData().optString("api_token"));
                    }
                });
            }
        }
    };

    /**
     * Gives the base activity the shared userListener, wrapped in an anonymous AuthRequest that
     * overrides only getListener.
     */
    @Override
    protected AuthRequest createLoginParams() {
        return new AuthRequest() {
            @Override
            public UserListener getListener() {
                return userListener;
            }
        };
    }

    /**
     * Chooses which kind of login the base activity runs when it starts.
     */
    @Override
    protected LoginType getLoginType() {
        return LoginType.VELRITEC;
    }

    /**
     * When GAME_URL is not set, this returns the empty default instead of null.
     */
    @Override
    protected String getBaseUrl() {
        // FGSDKApi.onCreate has not run yet here, so the settings are read directly.
        return SdkConfig.getInstance(this).getValue("GAME_URL", "");
    }

    /**
     * A success from this login reaches afterAuth through the shared listener and loads the game.
     */
    @Override
    protected void startThirdPartyLogin() {
        FGSDKApi.login(userListener);
    }

    /**
     * The url argument is not used. Every show-login request from the page becomes an account
     * switch with the shared listener.
     */
    @Override
    public void onShowLogin(String url) {
        FGSDKApi.switchAccount(userListener);
    }

    @Override
    public void onPay2(String params) {
        // optString turns missing orderid or goodsname into empty strings, and optDouble turns a
        // missing money into NaN. Only text that is not a JSON object at all stops the payment.
        try {
            JSONObject json = new JSONObject(params);
            PayBean bean = new PayBean();
            bean.setOrderid(json.optString("orderid"));
            bean.setGoodsname(json.optString("goodsname"));
            bean.setMoney(json.optDouble("money"));
            // Pay results and cancellations are only logged; nothing is passed back to the page
            // from here.
            FGSDKApi.h5Pay(bean, new PayListener() {
                @Override
                public void onPay(RetRecord record) {
                    Log.i(TAG, "pay: " + record.getErrno() + " " + record.getMessage());
                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "pay cancelled");
                }
            });
        } catch (JSONException e) {
            // Malformed params are printed and dropped, so h5Pay is not called.
            e.printStackTrace();
        }
    }

    @Override
    public void onUserInfo(JSONObject obj) {
        // Copies ten fields from obj into RoleInfo under the same key names, and absent keys
        // become empty strings. obj itself is dereferenced, so it must not be null.
        RoleInfo info = new RoleInfo();
        info.setServerId(obj.optString("serverId"));
        info.setRoleId(obj.optString("roleId"));
        info.setServerName(obj.optString("serverName"));
        info.setRoleName(obj.optString("roleName"));
        info.setVip(obj.optString("vip"));
        info.setLevel(obj.optString("level"));
        info.setPartyName(obj.optString("partyName"));
        info.setType(obj.optString("type"));
        info.setData(obj.optString("data"));
        info.setExt(obj.optString("ext"));
        // The upload outcome is only logged.
        FGSDKApi.subGameUserInfo(info, new RoleCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "role uploaded");
            }

            @Override
            public void onFailure() {
                Log.i(TAG, "role upload failed");
            }
        });
    }

    @Override
    protected boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returns true so the base activity does not act on the back key as well. The activity
        // finishes only if the exit listener fires. Every other key returns false and is left to
        // the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FGSDKApi.exitGame(new UserExitGameListener() {
                @Override
                public void onExitGame() {
                    finish();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    protected boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onGameCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroyed() {
    }

    @Override
    protected void onStarted() {
    }

    @Override
    protected void onStopped() {
    }

    @Override
    protected void onPaused() {
    }

    @Override
    protected void onResumed() {
    }

    @Override
    protected void onRestarted() {
    }

    @Override
    protected void onBackPressedHook() {
    }

    @Override
    protected void handleNewIntent(Intent intent) {
    }

    @Override
    protected void onLoginParamsLoaded(AuthRequest loginParams) {
    }
}
