/*
 * Sends the user's name and ID number with the login token for real-name verification, signed with
 * the app key, and reports the outcome through FGSDKApi.callbackHandler. A success finishes the
 * calling activity before dispatching. A missing response or one without errno 1001 is reported as
 * a failure record with errno 302.
 */
package com.velritec.fgsdk.module.realName;

import android.app.Activity;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.helper.RetRecordFactory;
import com.velritec.fgsdk.helper.SignUtils;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.user.LoginManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameVerifier {

    public static void verifyRealName(final Activity activity, String name, String idcard, final RealNameListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            body.put("name", name);
            body.put("idcode", idcard);
            body.put("api_token", LoginManager.getToken());
            // The sign covers the four fields above plus the app key, so it is added last.
            body.put("sign", SignUtils.sign(SignUtils.toSignString(body) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest()
                .setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/realname")
                .setBody(body)
                .send(new HttpRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // errno is checked on the raw JSON first and again on the parsed record;
                        // only a record with errno 1001 finishes the activity.
                        if (response != null && response.optInt("errno") == 1001) {
                            RetRecord record = RetRecordFactory.parse(response);
                            if(record ==null)
                                record = RetRecordFactory.create(0,"实名认证失败请稍后在试",302,null);
                            if (record.getErrno() ==1001)
                                activity.finish();
                            FGSDKApi.callbackHandler.dispatch(record, listener);
                        }else
                            FGSDKApi.callbackHandler.dispatch(RetRecordFactory.create(0,"实名认证失败请稍后在试",302,null), listener);
                    }
                });
    }


}
