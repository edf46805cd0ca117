/*
 * Checks with the server whether the service is open yet and hands the result to an
 * OpenPrepListener. checkOpenService posts a signed request. On errno 1001 the response data goes
 * straight to the listener. On errno 0 a countdown dialog is shown on the UI thread, and it
 * notifies the listener when time runs out. The listener is also kept in a static field so the
 * dialog's end handler can reach it.
 */
package com.velritec.fgsdk.module.openservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.helper.SignUtils;
import com.velritec.fgsdk.helper.StringUtils;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.ui.myview.cv.CountdownView;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenServiceManager {

    /**
     * Each checkOpenService call sets this, so a countdown still running notifies the newest
     * listener.
     */
    private static OpenPrepListener callback;

    public static void checkOpenService(final Activity activity, String url, eLogin type, final OpenPrepListener listener) {
        callback = listener;
        JSONObject body = new JSONObject();
        try {
            body.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            body.put("type", type.ordinal());
            // The sign covers the body built so far (sdkappid and type) plus the app key, so it
            // must be put last.
            body.put("sign", SignUtils.sign(SignUtils.toSignString(body) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
        } catch (JSONException e) {
            e.printStackTrace();
            body = null;
        }
        if (body != null) {
            new HttpRequest()
                    .setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/openprep")
                    .setBody(body)
                    .send(new HttpRequest.JsonCallback() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            // A null response, or any errno other than 1001 and 0, leads to no
                            // listener call.
                            if (response != null) {
                                if (response.optInt("errno") == 1001) {
                                    listener.onPrepared(response.optJSONObject("data"));
                                } else if (response.optInt("errno") == 0) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showServiceDialog(activity, response.optJSONObject("data"));
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    @SuppressLint("ResourceType")
    private static void showServiceDialog(final Activity context, JSONObject data){
        final Dialog dialog = new Dialog(context, R.style.fg_custom_dialog);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fg_open_service_dialog, null);

        String content = context.getString(R.string.fg_open_service_notice_content_txt);
        ((TextView) dialogView.findViewById(R.id.fg_dialog_content_tv)).setText(StringUtils.format(content, data.optString("date")));

        // data.time is in seconds and the countdown takes milliseconds, so 90 becomes 90000; a
        // missing time gives 0.
        long openTime = data.optLong("time") * 1000L; //ms
        final CountdownView countdownView = dialogView.findViewById(R.id.count_down_cv);
        countdownView.start(openTime);
        countdownView.setOnCountdownEndListener(new CountdownView.CountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                dismissAndNotify(dialog, data);
            }
        });

        dialog.setContentView(dialogView);
        // Outside touches don't close the dialog, but setCancelable is not called, so the back key
        // can still cancel it without notifying the listener.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Notifies the stored listener before dismissing, passing the same data the dialog was built
     * from.
     */
    private static void dismissAndNotify(Dialog dialog, JSONObject data){
        callback.onPrepared(data);
        dialog.dismiss();
    }
}
