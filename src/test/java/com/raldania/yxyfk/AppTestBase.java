/*
 * Shared base for the Robolectric tests of MainActivity and the SDK. Each test gets a fresh
 * SdkServer, and the static login fields are nulled by reflection so an earlier test's session
 * cannot leak in. waitUntil idles the main looper and sleeps in turns until a condition holds.
 * Dialogs are found through Robolectric's list of shown dialogs by a view id they contain. Logins
 * are driven through FGSDKApi, with RecordingListener collecting the results.
 */
package com.raldania.yxyfk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eContentVersion;
import com.velritec.fgsdk.module.user.LoginManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.FGMainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.SdkServer;

/**
 * Starts the stand-in server, clears the SDK's static login state, and waits for HTTP answers
 * that come back on worker threads and reach the UI through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new server is started for each test; startQuietGame switches its reported game type.
     */
    protected SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
        // Static fields outlive a single test in the same JVM, so they are cleared here. Only
        // memory is reset; forgetSession also wipes the stored preferences.
        clear(LoginManager.class, "storage", "loginType", "username", "token", "userListener");
        clear(FGSDKApi.class, "option", "version");
    }

    /**
     * Sets each named static field to null. A wrong name throws NoSuchFieldException and a
     * primitive field rejects null, so only object-typed statics can be listed.
     */
    protected static void clear(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected static void waitUntil(BooleanSupplier condition) {
        // 500 tries with 10 ms sleeps gives about five seconds plus looper work. The looper is
        // idled before each check so posted callbacks run first. waitUntil(() -> true) simply
        // idles once.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** A fresh install: no session in memory or in storage. */
    protected static void forgetSession(Context context) throws Exception {
        clear(LoginManager.class, "storage", "loginType", "username", "token", "userListener");
        // commit, not apply, so the file is already empty when the test's next step reads it.
        context.getSharedPreferences("fgsdk", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Returns the URL last loaded into the WebView inside the base activity's webView wrapper, or
     * null before anything is loaded.
     */
    protected static String loadedUrl(FGMainActivity activity) {
        return shadowOf((android.webkit.WebView) activity.webView.getView()).getLastLoadedUrl();
    }

    /**
     * The expected game address: the GAME_URL setting with the {s} placeholder replaced by the
     * token.
     */
    protected static String gameUrl(String token) {
        return FGSDKApi.getConfig("GAME_URL").replace("{s}", token);
    }

    /** The latest dialog on screen that holds a view with this id. */
    protected static Dialog shownWith(int id) {
        // Dialogs that are no longer showing are skipped even if they hold the id. When nothing
        // matches, the result is null.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /**
     * Keeps every afterAuth record in arrival order and counts doAuth calls; last returns the
     * newest record, or null if none has arrived.
     */
    protected static class RecordingListener implements UserListener {
        final List<RetRecord> records = new ArrayList<RetRecord>();
        int doAuthCalls;

        @Override
        public void doAuth() {
            doAuthCalls++;
        }

        @Override
        public void beforeAuth() {
        }

        @Override
        public void afterAuth(RetRecord record) {
            records.add(record);
        }

        RetRecord last() {
            return records.isEmpty() ? null : records.get(records.size() - 1);
        }
    }

    /** Logs a guest in through FGSDKApi and waits for the result. */
    protected static RetRecord guestLogin() {
        RecordingListener listener = new RecordingListener();
        // Guest login needs no extra info. The result arrives asynchronously, hence the wait.
        FGSDKApi.login(com.velritec.fgsdk.module.e.eLogin.GUEST, null, listener);
        waitUntil(() -> listener.last() != null);
        return listener.last();
    }

    protected static ActivityController<MainActivity> startGame() {
        // setup drives the activity through create, start and resume, so its own start-up login
        // begins here.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Starts MainActivity while the server calls the game third-party, so that its own start
     * shows no login dialog; after that the server answers a platform game.
     */
    protected ActivityController<MainActivity> startQuietGame() {
        // The number is matched by ordinal, so 1 means THIRDPARTY and 0 means PLATFORM.
        server.setGameType(1);
        ActivityController<MainActivity> game = startGame();
        // The switch back to 0 waits until the activity has read the game type. Switching earlier
        // could let the start see a platform game.
        waitUntil(() -> FGSDKApi.getContentVersion() == eContentVersion.THIRDPARTY);
        server.setGameType(0);
        return game;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    protected static String text(Dialog dialog, int id) {
        // The id must name a TextView on this dialog, or the cast or lookup throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        view.performClick();
        // Idling after the click lets handlers it posted to the main looper run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
