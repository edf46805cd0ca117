/*
 * Runs MainActivity's start-up end to end against SdkServer. With no session, the first start
 * shows the login dialog, and a guest login loads the game URL built from the returned token. A
 * stored session loads the game with no dialog. An offline start shows a network dialog whose
 * reload closes it only once the network is back. A finished page hides the boot panel and the
 * loading dialog. The back key asks for confirmation before the activity finishes.
 */
package com.raldania.yxyfk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.user.LoginManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GameStartTest extends AppTestBase {

    /**
     * Clicks the guest button in the start-up login dialog and waits for a page load. The token is
     * then read from LoginManager.
     */
    private String guestLogin(MainActivity activity) {
        waitUntil(() -> shownWith(R.id.fg_main_guest_image) != null);
        click(shownWith(R.id.fg_main_guest_image), R.id.fg_main_guest_image);
        waitUntil(() -> loadedUrl(activity) != null);
        return LoginManager.getToken();
    }

    @Test
    public void startWithoutSessionShowsLoginDialogAndGuestLoginLoadsGame() {
        MainActivity activity = startGame().get();
        waitUntil(() -> shownWith(R.id.fg_main_guest_image) != null);
        Dialog login = shownWith(R.id.fg_main_guest_image);
        // The start-up dialog shows the guest panel and hides the switch-mode title, which is the
        // reverse of the switch dialog in LoginTest.
        assertEquals(View.VISIBLE, login.findViewById(R.id.fg_main_guest_panel).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.fg_three_party_switch_title).getVisibility());

        String token = guestLogin(activity);
        assertNotNull(token);
        // A successful login closes the dialog.
        assertFalse(login.isShowing());
        assertEquals(gameUrl(token), loadedUrl(activity));
        // Pins the configured GAME_URL itself, not only the placeholder substitution that gameUrl
        // performs.
        assertEquals("http://127.0.0.1:18080/game?token=" + token, loadedUrl(activity));
    }

    @Test
    public void startWithStoredSessionLoadsGameWithoutDialog() throws Exception {
        String token = guestLogin(startGame().get());
        // Drops the in-memory session but keeps loginType and the preferences, so the restart can
        // find the session only in storage.
        clear(LoginManager.class, "storage", "token", "username");
        // Forgets earlier dialogs so shownWith below sees only those from the restart.
        ShadowDialog.reset();

        MainActivity restarted = startGame().get();
        waitUntil(() -> loadedUrl(restarted) != null);
        assertEquals(gameUrl(token), loadedUrl(restarted));
        assertNull(shownWith(R.id.fg_main_guest_image));
    }

    @Test
    public void offlineStartOffersSettingsAndReloadsOnceOnline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real network info to restore later, then reports no active network so the
        // start sees the device as offline.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = startGame().get();
        waitUntil(() -> shownWith(R.id.positiveButton) != null);
        Dialog dialog = shownWith(R.id.positiveButton);
        // In the offline dialog the positive button opens settings and the negative button
        // reloads.
        assertEquals(activity.getString(R.string.fg_common_network_err_txt), text(dialog, R.id.message));
        assertEquals(activity.getString(R.string.fg_common_set_network_txt), text(dialog, R.id.positiveButton));
        assertEquals(activity.getString(R.string.fg_common_reload_txt), text(dialog, R.id.negativeButton));

        // Reloading while still offline leaves the dialog open.
        click(dialog, R.id.negativeButton);
        assertTrue(dialog.isShowing());

        // Logs in through FGSDKApi, since no login dialog is open. The HTTP call still reaches the
        // local server because only ConnectivityManager reports offline.
        String token = guestLogin().getData().optString("api_token");
        // The WebView's page-finished callback is fired by hand, and that is what hides the boot
        // panel.
        activity.findViewById(R.id.fg_boot_reload_btn).performClick();
        WebView inner = (WebView) activity.webView.getView();
        shadowOf(inner).getWebViewClient().onPageFinished(inner, loadedUrl(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.fg_boot_panel).getVisibility());

        // Blanks the page so the wait below can only pass once the dialog's reload has loaded the
        // game again.
        activity.webView.loadUrl("about:blank");
        shadowOf(manager).setActiveNetworkInfo(online);
        // With the network restored, reload closes the dialog and loads the game for the stored
        // token.
        click(dialog, R.id.negativeButton);
        assertFalse(dialog.isShowing());
        waitUntil(() -> gameUrl(token).equals(loadedUrl(activity)));

        // The positive button's view still responds after the dialog is hidden, and it starts the
        // system settings screen.
        click(dialog, R.id.positiveButton);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pageFinishedHidesBootPanelAndReloadLoadsStoredGuest() {
        MainActivity activity = startGame().get();
        String token = guestLogin(activity);
        // This message is shown in the loading dialog while the game starts.
        assertEquals("游戏启动中...", text(shownWith(R.id.fg_loading_message_text), R.id.fg_loading_message_text));
        // Shows the loading dialog again so the page-finished step below has one to close.
        activity.getLoadingDialog().showLoading(activity, "游戏启动中...");
        WebView inner = (WebView) activity.webView.getView();
        shadowOf(inner).getWebViewClient().onPageFinished(inner, loadedUrl(activity));
        // A single idle lets the posted dismissal run.
        waitUntil(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.fg_boot_panel).getVisibility());
        assertNull(shownWith(R.id.fg_loading_message_text));

        // The assertion follows the click with no wait, so reload loads the stored guest's game
        // URL synchronously.
        activity.webView.loadUrl("about:blank");
        activity.findViewById(R.id.fg_boot_reload_btn).performClick();
        assertEquals(gameUrl(token), loadedUrl(activity));
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainActivity activity = startGame().get();
        waitUntil(() -> shownWith(R.id.fg_main_guest_image) != null);
        // true means the back key was consumed and the exit dialog was requested.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The exit dialog is identified by its message text.
        waitUntil(() -> shownWith(R.id.negativeButton) != null
                && "确定要退出游戏吗？".equals(text(shownWith(R.id.negativeButton), R.id.message)));
        Dialog confirm = shownWith(R.id.negativeButton);
        assertEquals("不，再等等", text(confirm, R.id.positiveButton));
        // In this dialog the positive button means stay: the dialog closes and the activity keeps
        // running.
        click(confirm, R.id.positiveButton);
        assertFalse(confirm.isShowing());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntil(() -> shownWith(R.id.negativeButton) != null);
        Dialog again = shownWith(R.id.negativeButton);
        assertEquals("我意已决", text(again, R.id.negativeButton));
        // The negative button confirms, which fires the exit listener and finishes the activity.
        click(again, R.id.negativeButton);
        assertTrue(activity.isFinishing());
    }
}
