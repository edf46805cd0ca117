/*
 * Abstract game host activity that shows a full-screen X5 web view behind a boot panel, logs the
 * player in and then loads the game page built from a base URL and an API token. onCreate sets up
 * the window, reads the base URL and login parameters from the subclass, and wires the views. It
 * then checks the network and, once online, starts the login flow chosen by getLoginType. On
 * success, the login paths handled here load the URL with a token, and onPageFinished hides the
 * boot panel and dismisses the loading dialog. Most lifecycle callbacks are final and call super,
 * then the matching FGSDKApi method, then an abstract hook.
 */
package com.velritec.fgsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velritec.core.AuthRequest;
import com.velritec.core.TwoButtonDialogInfo;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.helper.AnimationFactory;
import com.velritec.fgsdk.helper.NetworkHelper;
import com.velritec.fgsdk.helper.StringUtils;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.tencent.X5.X5WebView;
import com.velritec.fgsdk.ui.dialog.DialogManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FGMainActivity extends Activity {
    /**
     * URL template set in onCreate from getBaseUrl; StringUtils.format combines it with an API
     * token to build the game page address.
     */
    protected String baseUrl = "";
    public X5WebView webView;
    /**
     * Replaced by getLoginType each time startLogin runs; a null result falls back to BOTH.
     */
    private LoginType loginType = LoginType.BOTH;
    /**
     * Decides whether the GUEST, THIRDPARTY and VELRITEC paths show the loading dialog; nothing in
     * this class changes it from true.
     */
    private boolean showLoading = true;

    // 网络监控
    private NetworkHelper networkMonitor;

    // 5玩开机面板
    private RelativeLayout bootPanel;
    private Button reloadButton;        // 重新加载按钮

    /**
     * Built once by createLoginParams during onCreate; it may be null, and then userListener stays
     * null too.
     */
    private AuthRequest loginParams;
    /**
     * Recreated by every startLogin call; getLoadingDialog creates one lazily if a page finishes
     * before any login has started.
     */
    private DialogManager loadingDialog;
    private UserListener userListener;

    // 检测网络
    private void checkNetwork() {
        // When offline, a two-button dialog is shown instead of logging in, and login starts only
        // from its retry button once the network is back.
        if (!networkMonitor.isNetworkAvailable()) {
            TwoButtonDialogInfo alertInfo = new TwoButtonDialogInfo();
            alertInfo.setTitle(getString(R.string.fg_common_network_err_txt));
            alertInfo.setMessage(getString(R.string.fg_common_set_network_txt));
            alertInfo.setButtonText(getString(R.string.fg_common_reload_txt));

            alertInfo.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens network settings, passing 1000 to the helper, and closes the dialog;
                    // this button does not start login.
                    networkMonitor.openNetworkSettings(1000);
                    FGSDKApi.dialogDismiss();
                }
            });

            alertInfo.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retries only once the network is up; tapping while still offline leaves the
                    // dialog open.
                    if(networkMonitor.isNetworkAvailable()){
                        FGSDKApi.dialogDismiss();
                        startLogin();
                    }
                }
            });

            FGSDKApi.showTwoButtonDialog(alertInfo);
        } else {
            // 登陆
            startLogin();
        }
    }


    private final void initBaseUrl() {
        baseUrl = this.getBaseUrl();
    }

    /**
     * Must run before initViews, which hands loginParams to onLoginParamsLoaded, and before
     * startLogin reads userListener.
     */
    private final void initLoginParams() {
        this.loginParams = createLoginParams();
        if (loginParams != null) {
            this.userListener = loginParams.getListener();
        }
    }

    /**
     * A stored record with errno 1001 and an empty openid is reused: the game page loads with its
     * api_token and the method returns true. Any other record, or none, returns false so the
     * caller runs a fresh login.
     */
    private boolean tryAutoLogin() {
        RetRecord retRecord = FGSDKApi.getUserRecord();
        if (retRecord != null && retRecord.getErrno() == 1001 && StringUtils.isEmpty(retRecord.getData().optString("openid"))) {
            webView.loadUrl(StringUtils.format(baseUrl, retRecord.getData().optString("api_token")));
            return true;
        }
        return false;
    }

    private final void startLogin() {
        // A new dialog on each call, so a retry from the network dialog does not reuse an old one.
        loadingDialog = new DialogManager(this);

        loginType = getLoginType();
        if (loginType == null) {
            loginType = LoginType.BOTH;
        }

        // GUEST and BOTH first try the stored record; THIRDPARTY hands off entirely to the
        // subclass; VELRITEC needs the listener taken from loginParams.
        switch (loginType) {
            case GUEST:
                if (showLoading) {
                    loadingDialog.showLoading(this, "游戏启动中...");
                }
                if (!tryAutoLogin()) {
                    FGSDKApi.login(eLogin.GUEST, null, new UserListener() {
                        @Override
                        public void doAuth() {

                        }

                        @Override
                        public void beforeAuth() {

                        }

                        @Override
                        public void afterAuth(RetRecord retRecord) {
                            // A missing record or any errno other than 1001 counts as failure: the
                            // loading dialog closes and no page is loaded.
                            if (retRecord == null || retRecord.getErrno() != 1001) {
                                loadingDialog.dismissLoading(FGMainActivity.this);
                                return;
                            }
                            webView.loadUrl(StringUtils.format(baseUrl, retRecord.getData().optString("api_token")));
                        }
                    });
                }
                break;
            case THIRDPARTY:
                if (showLoading) {
                    loadingDialog.showLoading(this, "游戏启动中...");
                }
                startThirdPartyLogin();
                break;
            case BOTH:
                if (!tryAutoLogin()) {
                    // No loading dialog is shown on this path; the dialog is passed to tpLogin
                    // with the request's URL, code and listener, so loginParams must not be null
                    // here.
                    FGSDKApi.tpLogin(loginParams.getUrl(), loginParams.getCode(), loginParams.getListener(), loadingDialog);
                }
                break;
            case VELRITEC:
                // With no listener the error is logged and no login starts, so the boot panel
                // stays visible.
                if (userListener == null) {
                    Log.e("FGMainActivity", "五玩平台登陆必须传入UserListener");
                    break;
                }
                if (showLoading) {
                    loadingDialog.showLoading(this, "游戏启动中...");
                }
                FGSDKApi.newLogin(userListener);
                break;
        }

    }


    // 初始化控件
    @SuppressWarnings("ConstantConditions")
    private final void initViews() {
        // Zero, the default from getStartImageRes, keeps the image defined in the layout.
        if (getStartImageRes() != 0) {
            ((ImageView) findViewById(R.id.fg_startImage)).setImageResource(getStartImageRes());
        }

        bootPanel = findViewById(R.id.fg_boot_panel);
        reloadButton = findViewById(R.id.fg_boot_reload_btn);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FGMainActivity.this.onReloadClicked();
            }
        });

        webView = findViewById(R.id.fg_webView1);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first finished page hides the boot panel; later loads skip the
                // animation and visibility change but still close the loading dialog.
                if (FGMainActivity.this.bootPanel.getVisibility() != View.GONE) {
                    // The optional 700 ms animation depends on the OVERANIMATION config value,
                    // read through StringUtils.toBoolean.
                    if (StringUtils.toBoolean(FGSDKApi.getConfig("OVERANIMATION"))) {
                        FGMainActivity.this.bootPanel.setAnimation(AnimationFactory.createAnimation(700L));
                    }
                    FGMainActivity.this.bootPanel.setVisibility(View.GONE);
                }

                FGMainActivity.this.getLoadingDialog().dismissLoading(FGMainActivity.this);
            }
        });

        webView.setWebChromeClient( new WebChromeClient()
        {

        });

        // Runs after the views are wired, so subclasses can use them; loginParams may be null
        // here.
        onLoginParamsLoaded(loginParams);
    }

    /**
     * Follows the same test as tryAutoLogin: a record with errno 1001 and an empty openid reloads
     * the page with its api_token, and anything else, including no record, restarts third-party
     * login. getString is used here, so a missing api_token throws JSONException, which is printed
     * and leaves the screen unchanged.
     */
    private final void onReloadClicked() {
        RetRecord retRecord = FGSDKApi.getUserRecord();
        if (retRecord == null || retRecord.getErrno() != 1001) {
            // 只允许重新登陆
            startThirdPartyLogin();
        } else {
            try {
                if (StringUtils.isEmpty(retRecord.getData().optString("openid"))) {
                    loadUrlWithToken(retRecord.getData().getString("api_token"));
                } else {
                    startThirdPartyLogin();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lazy creation means onPageFinished gets a dialog to dismiss even if startLogin has not run
     * yet.
     */
    public DialogManager getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new DialogManager(this);
        }

        return loadingDialog;
    }


    /**
     * Returned by getLoginType and used by startLogin to pick its branch.
     */
    public enum LoginType {
        GUEST,        // 游客登陆
        THIRDPARTY,        // 只有纯正的第三方登陆
        BOTH,        // 游客登陆 + 第三方登陆
        VELRITEC,    // 五玩平台登录
    }

    ////////////////////////////////////////////////// functions need override begin /////////////////////////////////////////////////////

    protected abstract boolean handleKeyDown(int keyCode, KeyEvent event);

    protected abstract boolean handleKeyUp(int keyCode, KeyEvent event);

    protected abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract void onGameCreate(Bundle savedInstanceState);

    protected abstract void onDestroyed();

    protected abstract void onStarted();

    protected abstract void onStopped();

    protected abstract void onPaused();

    protected abstract void onResumed();

    protected abstract void onRestarted();

    protected abstract void onBackPressedHook();

    protected abstract void handleNewIntent(Intent intent);

    protected abstract AuthRequest createLoginParams();

    public abstract void onShowLogin(String url);

    public abstract void onPay2(String params);

    public abstract void onUserInfo(JSONObject obj);

    protected abstract void onLoginParamsLoaded(AuthRequest loginParams);

    // 获取基础请求地址
    protected abstract String getBaseUrl();

    /**
     * Uses the same baseUrl template as the login paths; webView must already be set by initViews.
     */
    public final void loadUrlWithToken(String token) {
        webView.loadUrl(StringUtils.format(baseUrl, token));
    }

    // 获取登陆类型
    protected abstract LoginType getLoginType();

    // 启动第三方登陆
    protected abstract void startThirdPartyLogin();


    // webView登陆前页面
    protected int getStartImageRes() {
        return 0;
    }

    // 获取webView
    protected X5WebView getWebView() {
        return webView;
    }

    ////////////////////////////////////////////////// functions need override end /////////////////////////////////////////////////////

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The SDK sees the result before the subclass, and super is not called.
        FGSDKApi.onActivityResult(FGMainActivity.this, requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // Default back handling runs first, so the hook runs after the activity may already be
        // finishing.
        super.onBackPressed();
        onBackPressedHook();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置是否有titie
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置背景一直亮着(在超时范围内)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 创建黑色背景
        getWindow().getDecorView().setBackgroundResource(android.R.color.black);

        // Window features are requested before this call because requestWindowFeature must come
        // before content is set.
        setContentView(R.layout.fg_activity_main);

        // Base URL and login parameters are read before initViews, because initViews passes
        // loginParams to the subclass.
        initBaseUrl();
        initLoginParams();
        initViews();

        onGameCreate(savedInstanceState);

        // Here the subclass hook runs before the SDK callback, unlike the other lifecycle methods.
        FGSDKApi.onCreate(this);

        // Created just before checkNetwork, which needs it; the network dialog's button listeners
        // also use it later.
        networkMonitor = new NetworkHelper(this);
        checkNetwork();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

        FGSDKApi.onDestroy(this);

        onDestroyed();

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are fully delegated without calling super, so the subclass's return value
        // alone decides whether an event is consumed, and default key handling such as back only
        // happens if the subclass provides it.
        return handleKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return handleKeyUp(keyCode, event);
    }



    @Override
    protected final void onNewIntent(Intent intent) {
        // This and the remaining lifecycle callbacks run in the order super, FGSDKApi, then the
        // subclass hook.
        super.onNewIntent(intent);

        FGSDKApi.onNewIntent(intent);

        handleNewIntent(intent);
    }

    @Override
    protected final void onPause() {
        super.onPause();

        FGSDKApi.onPause(this);

        onPaused();
    }

    @Override
    protected final void onRestart() {
        super.onRestart();

        FGSDKApi.onRestart(this);

        onRestarted();
    }

    @Override
    protected final void onResume() {
        super.onResume();

        FGSDKApi.onResume(this);

        onResumed();
    }

    @Override
    protected final void onStart() {
        super.onStart();

        FGSDKApi.onStart(this);

        onStarted();
    }

    @Override
    protected final void onStop() {
        super.onStop();

        FGSDKApi.onStop(this);

        onStopped();
    }
}
