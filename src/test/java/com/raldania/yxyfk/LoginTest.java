/*
 * Drives FGSDKApi's login flows against SdkServer. MainActivity is started as a third-party game
 * so it opens no login dialog of its own, and each test opens the dialogs it needs through
 * FGSDKApi. The tests cover phone-number checks and the phone dialog's buttons, and codes read
 * back from the server. They also cover switching to an account already bound to a phone, and
 * auto-login from a stored session. Further tests check the switch dialog and doAuth for
 * third-party games, other login types, user queries, logout, and an activity result arriving
 * after auto-login. Results are collected with RecordingListener.
 */
package com.raldania.yxyfk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velritec.core.LoginInfo;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.bean.RetRecord;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoginTest extends AppTestBase {

    /**
     * Eleven digits with a leading 1, which matches InputValidator.isValidPhone's pattern.
     */
    private static final String PHONE = "13800001111";

    private ActivityController<MainActivity> game;
    /**
     * Kept as a field so the helpers and the tests share it. One test replaces it to start a fresh
     * record list.
     */
    private RecordingListener listener = new RecordingListener();

    @Before
    public void startThirdPartyGame() {
        game = startQuietGame();
    }

    /**
     * login(listener) opens the main login dialog, and its other-login link then leads to the
     * phone dialog.
     */
    private Dialog openPhoneDialog() {
        FGSDKApi.login(listener);
        waitUntil(() -> shownWith(R.id.fg_main_other_text) != null);
        click(shownWith(R.id.fg_main_other_text), R.id.fg_main_other_text);
        waitUntil(() -> shownWith(R.id.fg_other_dialog_phone_edit) != null);
        return shownWith(R.id.fg_other_dialog_phone_edit);
    }

    /**
     * Sends a code to the number and returns the four-box verify dialog. The phone dialog must
     * already have closed by then.
     */
    private Dialog requestCode(String phone) {
        Dialog dialog = openPhoneDialog();
        ((EditText) dialog.findViewById(R.id.fg_other_dialog_phone_edit)).setText(phone);
        click(dialog, R.id.fg_other_dialog_send_code_btn);
        waitUntil(() -> shownWith(R.id.fg_verify_code_one) != null);
        assertFalse(dialog.isShowing());
        return shownWith(R.id.fg_verify_code_one);
    }

    /**
     * Puts one digit in each of the four boxes in order, so code needs at least four characters.
     * Changing the fourth box is what submits the code.
     */
    private static void type(Dialog dialog, String code) {
        int[] boxes = {R.id.fg_verify_code_one, R.id.fg_verify_code_two, R.id.fg_verify_code_three,
                R.id.fg_verify_code_four};
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void phoneDialogChecksNumberClearsGoesBackAndCloses() {
        Dialog dialog = openPhoneDialog();
        EditText phone = dialog.findViewById(R.id.fg_other_dialog_phone_edit);
        // Ten digits starting with 2 fail the phone check, so a toast appears and the dialog stays
        // open.
        phone.setText("2380000111");
        click(dialog, R.id.fg_other_dialog_send_code_btn);
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        // The clear icon is visible while the field has text and becomes INVISIBLE once the field
        // is cleared.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fg_phone_no_edit_clear_img).getVisibility());
        click(dialog, R.id.fg_phone_no_edit_clear_img);
        assertEquals("", phone.getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.fg_phone_no_edit_clear_img).getVisibility());

        // Back returns to the main login dialog, while the close icon on the reopened phone dialog
        // just hides it.
        click(dialog, R.id.fg_other_back_main_text);
        assertFalse(dialog.isShowing());
        assertNotNull(shownWith(R.id.fg_main_guest_image));

        click(shownWith(R.id.fg_main_phone_image), R.id.fg_main_phone_image);
        Dialog again = shownWith(R.id.fg_other_dialog_phone_edit);
        click(again, R.id.fg_other_close_image);
        assertFalse(again.isShowing());
    }

    @Test
    public void phoneLoginFailsOnWrongCodeThenLogsInWithServerCode() {
        Dialog verify = requestCode(PHONE);
        // SdkServer returns the code it issued for this number.
        String code = server.codeFor(PHONE);
        // Adds one to the last digit mod 10, so the result always differs from the real code. For
        // example, 4829 gives (9 + 1) % 10 = 0, which makes 4820.
        String wrong = code.substring(0, 3) + ((code.charAt(3) - '0' + 1) % 10);
        type(verify, wrong);
        waitUntil(() -> listener.last() != null);
        // A rejected code gives errno 0 and statusCode 302, and the verify dialog stays for
        // another try.
        assertEquals(0, listener.last().getErrno());
        assertEquals(302, listener.last().getStatusCode());
        assertTrue(verify.isShowing());

        ((EditText) verify.findViewById(R.id.fg_verify_code_four)).setText(code.substring(3));
        waitUntil(() -> listener.records.size() == 2);
        assertEquals(1001, listener.last().getErrno());
        // For a phone login, the openid is the phone number.
        assertEquals(PHONE, listener.last().getData().optString("openid"));
        waitUntil(() -> !verify.isShowing());
    }

    @Test
    public void phoneBoundToAnotherAccountAsksBeforeSwitching() throws Exception {
        // The first phone login binds PHONE to an account. The session is then wiped and a new
        // guest logs in, so PHONE belongs to another account.
        type(requestCode(PHONE), server.codeFor(PHONE));
        waitUntil(() -> listener.last() != null);
        String phoneAccount = listener.last().getData().optString("username");
        forgetSession(game.get());
        String guest = guestLogin().getData().optString("username");

        listener = new RecordingListener();
        // The switch dialog's phone button leads to the same phone dialog.
        FGSDKApi.switchAccount(listener, null);
        waitUntil(() -> shownWith(R.id.fg_main_phone_image) != null);
        click(shownWith(R.id.fg_main_phone_image), R.id.fg_main_phone_image);
        Dialog phone = shownWith(R.id.fg_other_dialog_phone_edit);
        ((EditText) phone.findViewById(R.id.fg_other_dialog_phone_edit)).setText(PHONE);
        click(phone, R.id.fg_other_dialog_send_code_btn);
        waitUntil(() -> shownWith(R.id.fg_verify_code_one) != null);
        type(shownWith(R.id.fg_verify_code_one), server.codeFor(PHONE));

        waitUntil(() -> shownWith(R.id.positiveButton) != null);
        Dialog confirm = shownWith(R.id.positiveButton);
        assertEquals("手机号已被绑定，是否切换账号？", text(confirm, R.id.message));
        // Nothing is reported to the listener until the user confirms the switch.
        assertNull(listener.last());
        click(confirm, R.id.positiveButton);
        waitUntil(() -> listener.last() != null);
        assertEquals(1001, listener.last().getErrno());
        assertEquals(phoneAccount, listener.last().getData().optString("username"));
        // The confirmed switch lands on the phone's account, which differs from the guest's.
        assertFalse(phoneAccount.equals(guest));
    }

    @Test
    public void autoLoginWithStoredSessionReportsStoredUserWithoutDialog() throws Exception {
        forgetSession(game.get());
        // With a token only in memory, login reports it at once. There is no wait before the
        // assertion, so afterAuth runs inside the login call.
        com.velritec.fgsdk.module.user.LoginManager.saveToken("memory-token");
        FGSDKApi.login(listener);
        assertEquals("memory-token", listener.last().getData().optString("api_token"));

        forgetSession(game.get());
        // After a real guest login, calling login again reports the stored user at once with errno
        // 1001.
        String username = guestLogin().getData().optString("username");
        FGSDKApi.login(listener);
        assertEquals(1001, listener.last().getErrno());
        assertEquals(username, listener.last().getData().optString("username"));
        // A single idle makes sure no login dialog was posted.
        waitUntil(() -> true);
        assertNull(shownWith(R.id.fg_main_guest_image));
    }

    @Test
    public void switchAccountShowsSwitchModeAndThirdPartyGameCallsDoAuth() {
        FGSDKApi.switchAccount(listener);
        waitUntil(() -> shownWith(R.id.fg_switch_close_image_btn) != null);
        Dialog dialog = shownWith(R.id.fg_switch_close_image_btn);
        // Switch mode shows the switch title and a close button, and hides the normal title and
        // the guest panel.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fg_three_party_switch_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.fg_three_party_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.fg_main_guest_panel).getVisibility());
        click(dialog, R.id.fg_switch_close_image_btn);
        assertFalse(dialog.isShowing());

        // Once the server reports a third-party game, newLogin and switchAccount each call doAuth,
        // so the count goes to 1 and then to 2.
        server.setGameType(1);
        FGSDKApi.newLogin(listener);
        waitUntil(() -> listener.doAuthCalls == 1);
        FGSDKApi.switchAccount(listener);
        waitUntil(() -> listener.doAuthCalls == 2);
    }

    @Test
    public void weChatResultWithoutTokenFailsAndOtherPlatformLogsIn() {
        FGSDKApi.login(listener);
        waitUntil(() -> shownWith(R.id.fg_main_wx_image) != null);
        click(shownWith(R.id.fg_main_wx_image), R.id.fg_main_wx_image);
        // An empty intent after the wx button carries no token, and the login fails with 302
        // before this line returns.
        game.newIntent(new Intent());
        assertEquals(302, listener.last().getStatusCode());

        LoginInfo info = new LoginInfo();
        // A login type given an open id succeeds and sets the login state. The later type given no
        // info fails with 302.
        info.setOpenId("samsung-7");
        RecordingListener samsung = new RecordingListener();
        FGSDKApi.login(eLogin.SAMSUNG, info, samsung);
        waitUntil(() -> samsung.last() != null);
        assertEquals(1001, samsung.last().getErrno());
        assertTrue(FGSDKApi.checkLoginState());

        RecordingListener anzhi = new RecordingListener();
        FGSDKApi.login(eLogin.ANZHI, null, anzhi);
        waitUntil(() -> anzhi.last() != null);
        assertEquals(302, anzhi.last().getStatusCode());
    }

    @Test
    public void userQueriesNeedALogin() {
        final List<RetRecord> queried = new ArrayList<RetRecord>();
        // Without a login, queryUser shows a toast and does not call the listener, as
        // queried.get(0) later holds the logged-in user. getUserRecord meanwhile returns errno 0.
        FGSDKApi.queryUser(queried::add);
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        assertFalse(FGSDKApi.checkLoginState());
        assertEquals(0, FGSDKApi.getUserRecord().getErrno());

        String username = guestLogin().getData().optString("username");
        assertTrue(FGSDKApi.checkLoginState());
        assertEquals(username, FGSDKApi.getUserRecord().getData().optString("username"));
        FGSDKApi.queryUser(queried::add);
        waitUntil(() -> !queried.isEmpty());
        assertEquals(username, queried.get(0).getData().optString("username"));

        // The server does not know this token and answers with statusCode 302.
        com.velritec.fgsdk.module.user.LoginManager.saveToken("expired");
        FGSDKApi.queryUser(queried::add);
        waitUntil(() -> queried.size() == 2);
        assertEquals(302, queried.get(1).getStatusCode());
    }

    @Test
    public void logoutClearsTheSessionAfterConfirm() {
        final List<RetRecord> out = new ArrayList<RetRecord>();
        // With no session, logout answers at once with 302 and a not-logged-in message.
        FGSDKApi.loginOut(out::add);
        assertEquals(302, out.get(0).getStatusCode());
        assertEquals("尚未登陆！", out.get(0).getMessage());

        guestLogin();
        FGSDKApi.loginOut(out::add);
        waitUntil(() -> shownWith(R.id.negativeButton) != null);
        Dialog confirm = shownWith(R.id.negativeButton);
        assertEquals("坚决清空", text(confirm, R.id.negativeButton));
        // The negative button confirms the clearing, and the result with errno 1001 is in the list
        // by the time click's idle returns.
        click(confirm, R.id.negativeButton);
        assertEquals(1001, out.get(1).getErrno());

        // After logout, login shows the dialog and reports nothing, which shows the session is
        // gone.
        FGSDKApi.login(listener);
        waitUntil(() -> shownWith(R.id.fg_main_guest_image) != null);
        assertNull(listener.last());
    }

    @Test
    public void activityResultAfterAutoLoginDoesNotThrow() throws Exception {
        guestLogin();
        // A new process: the session is only in storage, and no login type has been chosen.
        clear(com.velritec.fgsdk.module.user.LoginManager.class, "storage", "loginType", "token", "username");
        MainActivity activity = startGame().get();
        // login finds the stored session and auto-logs in. Real-name auth then starts an activity
        // for a result, and a cancelled result is fed back. The earlier errno 1001 record must
        // still be the last one.
        FGSDKApi.login(listener);
        FGSDKApi.startRealNameAuth(record -> { });
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(1001, listener.last().getErrno());
    }
}
