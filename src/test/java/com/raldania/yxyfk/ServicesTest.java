/*
 * Exercises the SDK's service calls against a started game: real-name verification, role upload
 * and lookup, the server-opening countdown, device-info posting, the stock dialogs, WebView setup,
 * config lookup and game-type checks. Asynchronous results land in events or a local list, and
 * each test waits on that list's size before asserting. Server setters run before the SDK call
 * they should affect, and several checks depend on whether guestLogin has run first.
 */
package com.raldania.yxyfk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.raldania.dialog.FilletDialog;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.helper.LocalStorage;
import com.velritec.fgsdk.module.dialog.MessageDialog;
import com.velritec.fgsdk.module.e.eContentVersion;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.realName.ui.RealNameAuthActivity;
import com.velritec.fgsdk.module.role.RoleCallback;
import com.velritec.fgsdk.module.role.RoleInfo;
import com.velritec.fgsdk.module.role.RoleInfoCallback;
import com.velritec.fgsdk.module.user.LoginManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.tencent.X5.JsBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ServicesTest extends AppTestBase {

    private ActivityController<MainActivity> game;
    /**
     * Callback outcomes as strings for one test; waits compare its size to the number of calls
     * made so far.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void start() {
        game = startQuietGame();
    }

    /**
     * Maps role upload outcomes onto events, so a whole run of successes and failures can be
     * compared as one string.
     */
    private RoleCallback roleCallback() {
        return new RoleCallback() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFailure() {
                events.add("failure");
            }
        };
    }

    @Test
    public void realNameChecksInputAndReportsServerAnswer() {
        // Before any login the call only toasts and starts no activity.
        FGSDKApi.startRealNameAuth(record -> events.add("verify " + record.getErrno()));
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game.get()).getNextStartedActivity());

        guestLogin();
        final List<RetRecord> verified = new ArrayList<RetRecord>();
        FGSDKApi.startRealNameAuth(verified::add);
        // After login the call starts RealNameAuthActivity for a result, and the screen is then
        // built by hand from that same intent.
        Intent intent = shadowOf(game.get()).getNextStartedActivityForResult().intent;
        assertEquals(RealNameAuthActivity.class.getName(), intent.getComponent().getClassName());
        RealNameAuthActivity screen = Robolectric.buildActivity(RealNameAuthActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.fg_realname_edit);
        EditText idCard = screen.findViewById(R.id.fg_idcard_edit);
        // Latin letters fail the name check, the same rule isValidName shows in RulesTest.
        name.setText("Tom");
        screen.findViewById(R.id.fg_bind_button).performClick();
        assertEquals("请输入正确姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        // Five digits pass the name step but fail the ID card check.
        idCard.setText("12345");
        screen.findViewById(R.id.fg_bind_button).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // A valid 18-character number sends the request; success both calls back with errno 1001
        // and finishes the screen.
        idCard.setText("11010519491231002X");
        screen.findViewById(R.id.fg_bind_button).performClick();
        waitUntil(() -> !verified.isEmpty());
        assertEquals(1001, verified.get(0).getErrno());
        assertTrue(screen.isFinishing());

        // After server.reset the same submission comes back with statusCode 302 instead.
        server.reset();
        screen.findViewById(R.id.fg_bind_button).performClick();
        waitUntil(() -> verified.size() == 2);
        assertEquals(302, verified.get(1).getStatusCode());
    }

    @Test
    public void rolesAreKeptForTheUserAndNeedALogin() {
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setRoleId("r7");
        role.setRoleName("勇者");
        // Without a login the upload fails, so the first event is failure.
        FGSDKApi.subGameUserInfo(role, roleCallback());
        waitUntil(() -> events.size() == 1);
        assertEquals("failure", events.get(0));

        guestLogin();
        FGSDKApi.subGameUserInfo(role, roleCallback());
        waitUntil(() -> events.size() == 2);
        // Both upload variants succeed once logged in.
        FGSDKApi.subGameUserInfoEx(role, roleCallback());
        waitUntil(() -> events.size() == 3);
        assertEquals("[failure, success, success]", events.toString());

        final List<JSONObject> loaded = new ArrayList<JSONObject>();
        // Reads roles back for the current user; the role uploaded above is first in data.roles.
        FGSDKApi.loadGameUserInfo(LoginManager.getUsername(), null, new RoleInfoCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                loaded.add(json);
            }

            @Override
            public void onFailure(JSONObject json) {
            }
        });
        waitUntil(() -> !loaded.isEmpty());
        assertEquals("r7", loaded.get(0).optJSONObject("data").optJSONArray("roles").optJSONObject(0).optString("roleId"));
    }

    @Test
    public void openServiceCountsDownToOpening() {
        final List<JSONObject> prepared = new ArrayList<JSONObject>();
        // With no opening delay the callback fires at once with time 0 and no dialog.
        FGSDKApi.checkOpenService(FGSDKApi.getConfig("API_URL"), eLogin.GUEST, prepared::add);
        waitUntil(() -> !prepared.isEmpty());
        assertEquals(0, prepared.get(0).optLong("time"));

        // A 90-second delay shows a countdown instead, and 90 s formats as 00:01:30.
        server.setOpenDelay(90);
        FGSDKApi.checkOpenService(eLogin.GUEST, prepared::add);
        waitUntil(() -> shownWith(R.id.count_down_cv) != null);
        Dialog dialog = shownWith(R.id.count_down_cv);
        assertTrue(text(dialog, R.id.fg_dialog_content_tv).startsWith("本服将于 20"));
        assertEquals("00:01:30", text(dialog, R.id.count_down_cv));
        // Idling the main looper for 91 seconds takes the countdown past zero; the callback then
        // fires again with time 90 and the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals(2, prepared.size());
        assertEquals(90, prepared.get(1).optLong("time"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deviceInfoNeedsPhoneStatePermissionThenIsPostedAndKept() {
        // Pausing without READ_PHONE_STATE requests it with code 1009 and posts nothing.
        game.pause();
        assertEquals(1009, shadowOf(game.get()).getLastRequestedPermission().requestCode);
        assertTrue(server.devices().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted, the next pause stores device info under android_device_info
        // and posts it; the wait is on the stored value.
        game.resume().pause();
        waitUntil(() -> LocalStorage.getInstance(game.get()).get("android_device_info") != null);
        assertEquals("10001", server.devices().get(0).optString("sdkappid"));
        // 32 characters is the length of the hex digest SignUtils.sign produces in RulesTest.
        assertEquals(32, server.devices().get(0).optString("sign").length());
    }

    @Test
    public void sdkDialogsShowTheirTextsAndCallTheirListeners() {
        FGSDKApi.showSimpleButtonDialog("提示", "知道了", v -> events.add("ok"));
        waitUntil(() -> shownWith(R.id.singleButton) != null);
        Dialog simple = shownWith(R.id.singleButton);
        assertEquals("提示", text(simple, R.id.message));
        assertEquals("知道了", text(simple, R.id.singleButton));
        click(simple, R.id.singleButton);
        assertEquals("[ok]", events.toString());

        // The dialog dismisses itself 2000 ms after showing, and idling 2100 ms passes that delay.
        MessageDialog message = new MessageDialog.Builder(game.get()).setMessage("已复制").dismissAfter(2000).build();
        message.show();
        assertEquals("已复制", text(message, R.id.fg_message_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(message.isShowing());

        final List<DialogInterface> clicked = new ArrayList<DialogInterface>();
        // Null button texts fall back to defaults, and each listener receives the dialog itself as
        // its DialogInterface.
        FilletDialog fillet = new FilletDialog.Builder(game.get(), R.layout.fg_dialog_layout).setMessage("删除角色？")
                .setPositiveButton(null, 0, (d, which) -> clicked.add(d))
                .setNegativeButton(null, 0, (d, which) -> clicked.add(d)).create();
        fillet.show();
        // Built with no message or listeners; clicking its buttons below leaves it showing.
        FilletDialog plain = new FilletDialog.Builder(game.get(), R.layout.fg_dialog_layout).create();
        assertEquals("删除角色？", text(fillet, R.id.message));
        // No title was set, so the top text view is hidden.
        assertEquals(View.GONE, fillet.findViewById(R.id.top_tv).getVisibility());
        assertEquals("是", text(fillet, R.id.positiveButton));
        assertEquals("否", text(fillet, R.id.negativeButton));
        click(fillet, R.id.positiveButton);
        click(fillet, R.id.negativeButton);
        assertEquals(2, clicked.size());
        assertSame(fillet, clicked.get(0));
        assertSame(fillet, clicked.get(1));
        plain.show();
        click(plain, R.id.positiveButton);
        click(plain, R.id.negativeButton);
        assertTrue(plain.isShowing());
    }

    @Test
    public void webViewHasItsSettingsAndBridge() {
        // The activity's web view wraps a platform WebView, and settings and the bridge named
        // android are read from that inner view.
        android.webkit.WebView inner = (android.webkit.WebView) game.get().webView.getView();
        assertTrue(inner.getSettings().getJavaScriptEnabled());
        assertTrue(inner.getSettings().getUserAgentString().endsWith("/FIVEGAMEAZPAY"));
        assertTrue(shadowOf(inner).getJavascriptInterface("android") instanceof JsBridge);
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, inner.getSettings().getMixedContentMode());
    }

    @Test
    public void configAndGameType() {
        // A missing key returns the given default instead of failing.
        assertEquals("10001", FGSDKApi.getConfig("SDK_APP_ID"));
        assertEquals("none", FGSDKApi.getConfig("NO_SUCH_KEY", "none"));
        final List<Integer> types = new ArrayList<Integer>();
        server.setGameType(1);
        // All three checks report 1, the first answer: changing the server's type to 7 or taking
        // the server down does not alter it.
        FGSDKApi.checkPlatform(types::add);
        waitUntil(() -> !types.isEmpty());
        assertEquals(Integer.valueOf(1), types.get(0));
        server.setGameType(7);
        FGSDKApi.checkPlatform(types::add);
        waitUntil(() -> types.size() == 2);
        server.setDown(true);
        FGSDKApi.checkPlatform(types::add);
        waitUntil(() -> types.size() == 3);
        assertEquals("[1, 1, 1]", types.toString());
        server.setDown(false);
        // With game type 0, a new login switches the content version to PLATFORM.
        server.setGameType(0);
        FGSDKApi.newLogin(new RecordingListener());
        waitUntil(() -> FGSDKApi.getContentVersion() == eContentVersion.PLATFORM);
    }
}
