/*
 * Plays the part of a game built on FGMainActivity: the nested Game activity takes its login type
 * from a static field, offers a login button through an AuthRequest, and records every hook the
 * shell calls into the static hooks list. Each test builds a fresh Game through start, which
 * resets that static state first. Tests then check which path each LoginType takes or which hook a
 * JsBridge call reaches; the GUEST and BOTH paths end with the game page URL carrying the
 * logged-in token.
 */
package com.raldania.yxyfk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.velritec.core.AuthRequest;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.tencent.X5.JsBridge;
import com.velritec.fgsdk.ui.FGMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The web shell as another game would use it: each login type and each JS bridge hook. */
public class ShellTest extends AppTestBase {

    /**
     * Static because Robolectric builds the activity from its class, so start sets it before the
     * build.
     */
    static FGMainActivity.LoginType loginType;
    /**
     * Listener handed out through the AuthRequest; start clears its records and doAuthCalls.
     */
    static final RecordingListener gameListener = new RecordingListener();
    /**
     * Hook calls in the order the shell made them, compared whole as one string.
     */
    static final List<String> hooks = new ArrayList<String>();

    public static class Game extends MainActivity {
        @Override
        protected AuthRequest createLoginParams() {
            // GUEST gets no login parameters; every other type gets an AuthRequest whose url text
            // labels the game's login button and whose code is its icon drawable.
            if (loginType == LoginType.GUEST) {
                return null;
            }
            return new AuthRequest() {
                @Override
                public String getUrl() {
                    return "五玩登录";
                }

                @Override
                public int getCode() {
                    return R.drawable.fg_icon_qq;
                }

                @Override
                public UserListener getListener() {
                    return gameListener;
                }
            };
        }

        @Override
        protected LoginType getLoginType() {
            return loginType;
        }

        @Override
        protected void startThirdPartyLogin() {
            hooks.add("thirdPartyLogin");
        }

        @Override
        public void onShowLogin(String url) {
            hooks.add("showLogin " + url);
        }

        @Override
        public void onPay2(String params) {
            hooks.add("pay " + params);
        }

        @Override
        public void onUserInfo(JSONObject obj) {
            hooks.add("userInfo " + obj.optString("roleId"));
        }
    }

    /**
     * All static state is reset before the build, or a previous test's hooks and listener counts
     * would remain.
     */
    private static Game start(FGMainActivity.LoginType type) {
        loginType = type;
        hooks.clear();
        gameListener.records.clear();
        gameListener.doAuthCalls = 0;
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        waitUntil(() -> true);
        return game;
    }

    private static JsBridge bridge(FGMainActivity activity) {
        // Fetches the JsBridge registered as android on the inner WebView.
        return (JsBridge) shadowOf((android.webkit.WebView) activity.webView.getView()).getJavascriptInterface("android");
    }

    @Test
    public void guestTypeLoadsPageAfterQuickLogin() {
        Game game = start(FGMainActivity.LoginType.GUEST);
        waitUntil(() -> loadedUrl(game) != null);
        // After the quick guest login the game page loads with the current token as its last query
        // value.
        assertTrue(loadedUrl(game).endsWith("token=" + com.velritec.fgsdk.module.user.LoginManager.getToken()));
    }

    @Test
    public void thirdPartyTypeStartsTheGamesOwnLogin() {
        start(FGMainActivity.LoginType.THIRDPARTY);
        // THIRDPARTY goes straight to the game's own login, so that is the only hook recorded.
        assertEquals("[thirdPartyLogin]", hooks.toString());
    }

    @Test
    public void bothTypeOffersTheGamesLoginAndGuest() {
        start(FGMainActivity.LoginType.BOTH);
        // BOTH shows a choice dialog whose third-party button uses the AuthRequest's text and
        // icon.
        Dialog dialog = shownWith(R.id.fg_thirdpart_icon);
        assertEquals("五玩登录", text(dialog, R.id.fg_thirdparty_txt));
        assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.fg_thirdpart_icon)).getDrawable());
        // Choosing the game's login closes the dialog, shows the loading message and calls the
        // listener's auth once.
        click(dialog, R.id.fg_thirdpart_icon);
        assertFalse(dialog.isShowing());
        assertEquals("登陆中...", text(shownWith(R.id.fg_loading_message_text), R.id.fg_loading_message_text));
        assertEquals(1, gameListener.doAuthCalls);

        // With the server down, a guest click leaves the choice dialog up with no loading message;
        // once the server is back, a second click completes the login.
        server.setDown(true);
        Game game = start(FGMainActivity.LoginType.BOTH);
        Dialog both = shownWith(R.id.fg_thirdpart_icon);
        click(both, R.id.fg_main_guest_image);
        waitUntil(() -> both.isShowing());
        assertNull(shownWith(R.id.fg_loading_message_text));
        server.setDown(false);
        click(both, R.id.fg_main_guest_image);
        waitUntil(() -> loadedUrl(game) != null);
        assertTrue(loadedUrl(game).endsWith("token=" + com.velritec.fgsdk.module.user.LoginManager.getToken()));
    }

    @Test
    public void bridgeMethodsReachTheGamesHooks() {
        JsBridge bridge = bridge(start(FGMainActivity.LoginType.THIRDPARTY));
        // Starting with THIRDPARTY has already recorded thirdPartyLogin, so the list is cleared
        // before the bridge calls.
        hooks.clear();
        bridge.showLogin("u1");
        bridge.pay("p1");
        // uploadUserInfo and upgradeRoleInfo both parse their JSON and reach onUserInfo.
        bridge.uploadUserInfo("{\"roleId\":\"r1\"}");
        bridge.upgradeRoleInfo("{\"roleId\":\"r2\"}");
        assertEquals("[showLogin u1, pay p1, userInfo r1, userInfo r2]", hooks.toString());
    }

    @Test
    public void mainActivityBridgePayOpensPayDialog() {
        MainActivity activity = startQuietGame().get();
        guestLogin();
        // On the plain MainActivity a bridge pay parses the order JSON and opens the SDK pay
        // dialog; money 30 shows as ￥30.0元.
        bridge(activity).pay("{\"orderid\":\"B1\",\"goodsname\":\"月卡\",\"money\":30}");
        waitUntil(() -> shownWith(R.id.fg_pay_button) != null);
        assertEquals("月卡", text(shownWith(R.id.fg_pay_button), R.id.fg_goods_name_text));
        assertEquals("￥30.0元", text(shownWith(R.id.fg_pay_button), R.id.fg_pay_money_text));
    }
}
