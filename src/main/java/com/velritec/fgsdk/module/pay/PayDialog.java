/*
 * Shows a modal dialog with the goods name and price, lets the user pick Alipay or WeChat H5 pay,
 * and opens the matching pay URL through an ACTION_VIEW intent. All state lives in static fields.
 * startPay stores the activity and listener, and showPayDialog builds the dialog on the UI thread.
 * bindDialogViews wires the views and keeps payUrl and payType in step with the checked radio
 * button. dismissDialog closes the last dialog shown. Only one dialog is tracked at a time, since
 * each showPayDialog overwrites the static dialog.
 */
package com.velritec.fgsdk.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.helper.ToastUtil;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;

public class PayDialog {


    private static Dialog dialog;
    private static TextView goodsNameText;
    private static Activity activity;
    private static PayListener listener;
    private static RadioButton alipayRadio;
    private static RadioButton wechatRadio;
    private static String orderId;
    /**
     * buildPayUrl sets this to ALIPAY for the Alipay button and to H5PAY for the WeChat button.
     */
    public static ePay payType = ePay.H5PAY;
    /**
     * Rebuilt on each radio change, so the pay button opens the URL for the button checked last.
     */
    private static String payUrl = "";




    /**
     * A null act reuses the activity from the last startPay call; the dismiss runs on the UI
     * thread.
     */
    public static void dismissDialog(Activity act) {
        if (act != null) {
            activity = act;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    public static void startPay(Activity act,final PayBean order, PayListener payListener) {
        activity = act;
        listener = payListener;
        if(order != null){
            showPayDialog(activity,order.getGoodsname(), order.getMoney(),order.getOrderid());
        }else
            ToastUtil.showToast(activity, "创建订单失败请稍后再试");
    }

    private static void showPayDialog(Activity activity, String goodsName, double money,String orderid) {
        orderId = orderid;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new Dialog(activity, R.style.fg_loading_dialog);
                View dialogView = View.inflate(activity, R.layout.fg_dialog_dopay_choice, null);
                dialog.setContentView(dialogView);

                bindDialogViews(dialogView, dialog, goodsName, money, orderId);
                dialog.show();
            }
        });


    }

    /**
     * An id that matches neither radio button keeps the previous payType but still rebuilds the
     * URL with the current orderId.
     */
    private static String buildPayUrl(int checkId){
        if (checkId == alipayRadio.getId()) {
            payType = ePay.ALIPAY;
        } else if (checkId == wechatRadio.getId()) {
            payType = ePay.H5PAY;
        }
        payUrl = "http://pay.example/api/payno?order_no=" + orderId + "&type=" + payType.ordinal();
        return payUrl;
    }

    private static void bindDialogViews(View dialogView, final Dialog dialog, String goodsName, double money,String orderId) {
        goodsNameText = dialogView.findViewById(R.id.fg_goods_name_text);
        goodsNameText.setText(goodsName);

        TextView moneyText = dialogView.findViewById(R.id.fg_pay_money_text);
        // money is appended with Java's default double formatting, so 6 shows as ￥6.0元.
        moneyText.setText("￥" + money + "元");

        ImageView closeBtn = dialogView.findViewById(R.id.fg_pay_dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener !=null)
                    listener.onCancel();
            }
        });
        final Button payBtn = dialogView.findViewById(R.id.fg_pay_button);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBtn.setEnabled(false);
                onPayConfirm();
                payBtn.setEnabled(true);
            }
        });
        RadioGroup radioGroup = dialogView.findViewById(R.id.fg_payType_rg);
        alipayRadio = dialogView.findViewById(R.id.fg_alipay_rb);
        wechatRadio = dialogView.findViewById(R.id.fg_wechat_rb);
        // Builds the URL for the button the layout checks by default, so payUrl is set even if the
        // user never changes the choice.
        RadioButton defaultRadioButton = dialogView.findViewById(radioGroup.getCheckedRadioButtonId());
        buildPayUrl(defaultRadioButton.getId());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                buildPayUrl(checkedId);
            }
        });
    }

    // Opens the pay page for the chosen pay type; onRestart requeries the order on return.
    private static void onPayConfirm() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
    }

}
