/*
 * Tencent X5 web view that prepares itself to host the game page. It works whether it ends up on
 * the X5 core or falls back to the system web view. Each constructor logs which engine is active
 * and then runs initSettings. initSettings registers a JsBridge as the "android" JavaScript
 * object, so the context passed in must be an FGMainActivity. It also appends a marker to the user
 * agent and turns on JavaScript, DOM and database storage, zoom and no-cache loading. Scroll
 * changes are logged, and touch handling is left to the superclass unchanged.
 */
package com.velritec.fgsdk.tencent.X5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * @description: X5内核
 */

@SuppressLint("SetJavaScriptEnabled")
public class X5WebView extends WebView {

    public X5WebView(Context context)
    {
        super(context);
        Log.e("5wanWYDSF","X5WebView super endTime : "+ (System.currentTimeMillis()));
        // A non-null X5 extension means the X5 core loaded; null means the system web view is in
        // use.
        if (getX5WebViewExtension() != null)
            Log.d("5wanWYDSF", "X5");
        else
            Log.d("5wanWYDSF", "webview");
        setBackgroundColor(85621);
        // Only initSettings is timed, and the elapsed milliseconds are logged.
        long startTime = System.currentTimeMillis();
        initSettings(context);
        Log.e("5wanWYDSF","X5WebView initSetting : "+ (System.currentTimeMillis() - startTime));
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getX5WebViewExtension() != null)
            Log.d("5wanWYDSF", "X5");
        else
            Log.d("5wanWYDSF", "webview");
        initSettings(context);
    }

    /**
     * Logs the vertical scroll offset and then passes the event on unchanged.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        Log.i("5wan","webview webscroll y is"+getWebScrollY());
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private void initSettings(Context ctx) {
        // Page scripts reach the JsBridge methods through the global object named android, for
        // example android.pay(params).
        addJavascriptInterface(new JsBridge(ctx), "android");

        WebSettings webSetting = this.getSettings();
        // Keeps the engine's default user agent and appends a fixed suffix, so requests carry
        // both.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "/FIVEGAMEAZPAY");

        webSetting.setJavaScriptEnabled(true);                                        // 用于在WebView中运行JavaScript
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);        // 设置该WebView是否支持使用JavaScript打开新的窗口
        // The mixed-content setting exists only from Lollipop on, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许混合内容：安全页面不加载 HTTP 脚本
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 设置此应用是否可以访问文件
        webSetting.setAllowFileAccess(true);
        /**
         * 选择适合自己的排版引擎
         * 如果要根据宽度对内容重新布局 LayoutAlgorithm.SINGLE_COLUMN
         * 如果内容包含超大的图片，则通过标签的样式改变图片让其适合屏幕 LayoutAlgorithm.NARROW_COLUMNS
         */
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置webView缩放和自带的缩放控件
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        //设置广泛的视口(比如支持 viewport 处理)
        webSetting.setUseWideViewPort(true);
        // 设置webview是否使用预览模式加载界面文本
        webSetting.setLoadWithOverviewMode(true);
        //关闭 application Caches 缓存机制
        webSetting.setAppCacheEnabled(false);
        // 启用数据库存储
        webSetting.setDatabaseEnabled(true);
        // 启用 DOM Storage
        webSetting.setDomStorageEnabled(true);
        // 启用地理位置
        webSetting.setGeolocationEnabled(true);

        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        // 加载网络图片
        webSetting.setBlockNetworkImage(false);

        // 插件
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 下载渲染优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }


}
