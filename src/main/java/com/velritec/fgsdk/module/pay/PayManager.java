/*
 * Starts an H5 payment through PayDialog and asks the server for an order's status, passing each
 * result to FGSDKApi.callbackHandler. startPay records the order id and activity in static fields,
 * and queryOrder falls back to that id when given none. PayDialog.dismissDialog uses the stored
 * activity once a paid order is seen.
 */
package com.velritec.fgsdk.module.pay;

import android.app.Activity;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.helper.RetRecordFactory;
import com.velritec.fgsdk.helper.SignUtils;
import com.velritec.fgsdk.helper.StringUtils;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    private static String orderId;
    public static ePay payType = ePay.WECHATAPPPAY;
    private static Activity activity;
    private static PayMode payMode = PayMode.NATIVE;

    public enum PayMode{
        H5Pay,NATIVE,THIRD;
    }

    //支付发起时调用
    public static void startPay(final Activity act, final PayBean order, final PayListener listener) {
        payMode = PayMode.H5Pay;
        orderId = order.getOrderid();
        activity = act;
        PayDialog.startPay(activity,order,listener);
    }

    public static void  queryOrder(String order, final ePay payType, final PayListener listener,final boolean needDismiss) {
        // An empty order falls back to the id saved by the last startPay.
        final String orderNo = StringUtils.isEmpty(order) ? orderId: order;
        JSONObject body = new JSONObject();
        try {
            body.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            body.put("order_no", orderNo);
            // The type is sent as an ordinal string. A null payType makes put remove the key, so type
            // is left out of both the body and the sign.
            body.put("type", payType ==null?null: "" + payType.ordinal());
            // The sign covers sdkappid, order_no and type when present, so it must be put after
            // them.
            body.put("sign", SignUtils.sign(SignUtils.toSignString(body) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest()
                .setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/getorder")
                .setBody(body)
                .send(new HttpRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        RetRecord ret = RetRecordFactory.parse(response);
                        // errno 1001 means the query itself worked; the order state is then read
                        // from data.status.
                        if (ret != null && ret.getErrno() == 1001) {
                            JSONObject data = ret.getData();
                            // Without needDismiss the record is dispatched as it is, whatever the
                            // status.
                            if(!needDismiss){
                                FGSDKApi.callbackHandler.dispatch(ret,listener);
                            }else {
                                // Status 1 closes the pay dialog before reporting. Status 2 is
                                // reported as a new record with errno 302 and a pay-failure
                                // message. Any other status, such as an order still pending,
                                // reports nothing.
                                if (data.optInt("status") == 1) {
                                    PayDialog.dismissDialog(activity);
                                    FGSDKApi.callbackHandler.dispatch(ret,listener);
                                } else if (data.optInt("status") == 2) {
                                    ret = RetRecordFactory.create(0, "支付失败，请稍后再试！", 302, null);
                                    FGSDKApi.callbackHandler.dispatch(ret,listener);
                                }
                            }
                        } else
                            FGSDKApi.callbackHandler.dispatch(ret,listener);
                    }
                });
    }

}
