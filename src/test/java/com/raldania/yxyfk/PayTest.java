/*
 * Drives the SDK's H5 payment flow inside a running game activity. h5Pay opens a pay dialog, whose
 * radio buttons set the static PayDialog.payType, and its pay button launches a VIEW intent to a
 * payment page. Bringing the activity back to the foreground reports the order's result through
 * the PayListener, according to the status set on server. Listener calls collect in paid and
 * cancelled, and server setters run before the call they should affect.
 */
package com.raldania.yxyfk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.pay.PayDialog;
import com.velritec.fgsdk.module.pay.PayManager;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PayTest extends AppTestBase {

    private ActivityController<MainActivity> game;
    /**
     * Every record passed to onPay, in arrival order; tests index it by position, so the order of
     * payments matters.
     */
    private final List<RetRecord> paid = new ArrayList<RetRecord>();
    /**
     * Count of onCancel calls; closing the dialog once should raise it by exactly one.
     */
    private int cancelled;
    private final PayListener listener = new PayListener() {
        @Override
        public void onPay(RetRecord record) {
            paid.add(record);
        }

        @Override
        public void onCancel() {
            cancelled++;
        }
    };

    @Before
    public void startGameWithoutLoginDialog() {
        game = startQuietGame();
    }

    /**
     * Only the id differs between orders; money 6 is what the dialog later shows as ￥6.0元.
     */
    private static PayBean order(String id) {
        PayBean bean = new PayBean();
        bean.setOrderid(id);
        bean.setGoodsname("60钻石");
        bean.setMoney(6);
        return bean;
    }

    /**
     * The dialog is looked up again after the wait because the lambda's result is not kept.
     */
    private Dialog payDialog() {
        waitUntil(() -> shownWith(R.id.fg_pay_button) != null);
        return shownWith(R.id.fg_pay_button);
    }

    @Test
    public void payDialogShowsOrderAndOpensPayPageForChosenType() {
        guestLogin();
        FGSDKApi.h5Pay(order("A100"), listener);
        Dialog dialog = payDialog();
        assertEquals("60钻石", text(dialog, R.id.fg_goods_name_text));
        assertEquals("￥6.0元", text(dialog, R.id.fg_pay_money_text));
        // H5PAY is the selected type when the dialog opens, before any radio button is touched.
        assertEquals(ePay.H5PAY, PayDialog.payType);

        ((RadioButton) dialog.findViewById(R.id.fg_alipay_rb)).setChecked(true);
        // Checking the radio button alone updates the static payType; the pay button does not need
        // to be pressed for that.
        assertEquals(ePay.ALIPAY, PayDialog.payType);
        click(dialog, R.id.fg_pay_button);
        // The payment page opens as an ACTION_VIEW intent whose URL carries the order id and, at
        // its end, the chosen type's ordinal.
        Intent page = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("order_no=A100"));
        assertTrue(page.getDataString().endsWith("type=" + ePay.ALIPAY.ordinal()));

        // Closing the dialog counts as a cancel, not as a payment.
        click(dialog, R.id.fg_pay_dialog_close);
        assertFalse(dialog.isShowing());
        assertEquals(1, cancelled);
    }

    @Test
    public void payWithoutLoginLogsInFirst() {
        // No guestLogin here, so the login dialog comes first and the pay dialog appears only
        // after the guest login is clicked.
        FGSDKApi.h5Pay(order("A101"), listener);
        waitUntil(() -> shownWith(R.id.fg_main_guest_image) != null);
        click(shownWith(R.id.fg_main_guest_image), R.id.fg_main_guest_image);
        assertEquals("60钻石", text(payDialog(), R.id.fg_goods_name_text));
    }

    @Test
    public void thirdPartyGamePaysByItselfAndMissingOrderOnlyToasts() {
        // With game type 1, h5Pay shows no dialog and the listener is called directly with errno
        // 1001.
        server.setGameType(1);
        FGSDKApi.h5Pay(order("A102"), listener);
        waitUntil(() -> !paid.isEmpty());
        assertEquals(1001, paid.get(0).getErrno());
        assertEquals("创建第三方支付", paid.get(0).getMessage());

        // A null order stops at a toast without calling the listener, so paid still holds one
        // record.
        PayDialog.startPay(game.get(), null, listener);
        assertEquals("创建订单失败请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, paid.size());
    }

    @Test
    public void returningFromPayPageReportsPaidOrFailedOrder() {
        guestLogin();
        FGSDKApi.h5Pay(order("A103"), listener);
        Dialog dialog = payDialog();
        // The status is set while the dialog is up and before the activity comes back, because the
        // result is reported on return.
        server.setOrderStatus("A103", 1);
        // Pause, stop, restart, start and resume are what an activity goes through when the user
        // returns from another app's page.
        game.pause().stop().restart().start().resume();
        waitUntil(() -> !paid.isEmpty());
        assertEquals(1001, paid.get(0).getErrno());
        // A paid order also dismisses the pay dialog.
        waitUntil(() -> !dialog.isShowing());

        FGSDKApi.h5Pay(order("A104"), listener);
        payDialog();
        // Status 2 yields a record with statusCode 302 instead of errno 1001.
        server.setOrderStatus("A104", 2);
        game.pause().stop().restart().start().resume();
        waitUntil(() -> paid.size() == 2);
        assertEquals(302, paid.get(1).getStatusCode());

        final List<RetRecord> queried = new ArrayList<RetRecord>();
        // Queries the same order directly; status 2 comes back inside the record's data.
        FGSDKApi.getFGOrder("A104", ePay.H5PAY, null, new PayListener() {
            @Override
            public void onPay(RetRecord record) {
                queried.add(record);
            }

            @Override
            public void onCancel() {
            }
        }, PayManager.PayMode.H5Pay);
        waitUntil(() -> !queried.isEmpty());
        assertEquals(2, queried.get(0).getData().optInt("status"));
    }
}
