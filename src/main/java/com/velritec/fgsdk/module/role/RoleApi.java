/*
 * Calls three server endpoints for the logged-in player's game role: one fetches role information,
 * one reports a created role, and one reports a game record. Each method builds a JSON object with
 * the app id and user id, signs selected fields with SignUtils and the configured app key, and
 * posts it through one shared HttpRequest under the configured API base URL. It then maps the
 * reply to the callback: errno 1001 counts as success, and any other reply or no reply counts as
 * failure. Callbacks run on HttpRequest's background thread.
 */
package com.velritec.fgsdk.module.role;

import android.util.Log;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.helper.SignUtils;
import com.velritec.fgsdk.helper.StringUtils;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.user.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleApi {

    /*
     * HTTP request helper
     * */
    private HttpRequest http;

    public RoleApi() {
        http = new HttpRequest();
    }

    /*
     * Load the user archive
     * */
    public void loadRoleInfo(String username, String session, final RoleInfoCallback callback) {

        // An empty username returns without calling back, so the callback never hears of this
        // case.
        if (StringUtils.isEmpty(username)) {
            Log.i("GameRoleApi", "loadRoleInfo function params username is null");
            return;
        }

        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            params.put("uid", username);

            // The sign covers only sdkappid and uid, the fields present at this point. The key is
            // appended to the sign string but is not put into the request.
            String signContent = SignUtils.toSignString(params);
            signContent += "&key=" + FGSDKApi.getConfig("FG_APP_KEY");
            String sign = SignUtils.sign(signContent);

            params.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
            // After a JSON error no request is made, and, as with an empty username, the callback
            // is not called.
            params = null;
        }
        if (params != null) {
            this.http.setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/roleinfo").setBody(params).send(new HttpRequest.JsonCallback() {
                @Override
                public void onResponse(JSONObject json) {
                    if (json != null) {
                        // optInt gives 0 when errno is missing or not a number, so such a reply
                        // goes to onFailure with the whole JSON.
                        if (json.optInt("errno") == 1001) {
                            callback.onSuccess(json);
                            Log.i("UploadRoleInfo", "success");
                        } else {
                            callback.onFailure(json);
                            Log.i("UploadRoleInfo", "error");
                        }
                    } else {
                        // null means the request or the read failed inside HttpRequest.
                        callback.onFailure(null);
                    }
                }
            });
        }
    }

    /*
     * Upload role information
     * */
    public void createRole(RoleInfo params, final RoleCallback callback) {
        // A null RoleInfo returns without a callback.
        if (params == null) {
            return;
        }
        // Each put has its own try, so one failing field does not stop the rest from being added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", LoginManager.getUsername());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // App identify
            jsonObject.put("sdkAppid", FGSDKApi.getConfig("SDK_APP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("serverId", params.getServerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("roleId", params.getRoleId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // Signing happens before the display fields are added, so the sign covers uid,
            // sdkAppid, serverId and roleId only; serverName, roleName, vip, level and partyName
            // are sent unsigned.
            String signContent = SignUtils.toSignString(jsonObject);
            signContent += "&key=" + FGSDKApi.getConfig("FG_APP_KEY");
            String sign = SignUtils.sign(signContent);
            jsonObject.put("sign", sign);
            jsonObject.put("serverName", params.getServerName());
            jsonObject.put("roleName", params.getRoleName());
            jsonObject.put("vip", params.getVip());
            jsonObject.put("level", params.getLevel());
            jsonObject.put("partyName", params.getPartyName());

        } catch (JSONException e) {
            // If a put fails here, the request is still sent with the fields added so far,
            // possibly without sign.
            e.printStackTrace();
        }

        this.http.setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/createrole").setBody(jsonObject).send(new HttpRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                if (json != null) {
                    if (json.optInt("errno") == 1001) {
                        callback.onSuccess();
                        Log.i("UploadRoleInfo", "success");
                    } else {
                        callback.onFailure();
                        Log.i("UploadRoleInfo", "error");
                    }
                } else {
                    // onSuccess and onFailure carry no data, so callers of createRole cannot see
                    // the server's reply.
                    callback.onFailure();
                }
            }
        });

    }

    /*
     * upload game record
     * */
    public void uploadGameRecord(RoleInfo params, final RoleCallback callback) {

        // Same flow as createRole, but with type, data and ext in place of vip, level and
        // partyName.
        if (params == null) return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", LoginManager.getUsername());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // App identify
            jsonObject.put("sdkAppid", FGSDKApi.getConfig("SDK_APP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("serverId", params.getServerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("roleId", params.getRoleId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            String signContent = SignUtils.toSignString(jsonObject);
            signContent += "&key=" + FGSDKApi.getConfig("FG_APP_KEY");
            String sign = SignUtils.sign(signContent);
            jsonObject.put("sign", sign);
            jsonObject.put("serverName", params.getServerName());
            jsonObject.put("roleName", params.getRoleName());
            jsonObject.put("type", params.getType());
            jsonObject.put("data", params.getData());
            jsonObject.put("ext", params.getExt());
        } catch (JSONException e) {
            // onFailure is called here and the request below is still sent, so the callback may be
            // called a second time from the reply.
            callback.onFailure();
        }

        this.http.setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/gamerecord").setBody(jsonObject).send(new HttpRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject json) {
                if (json != null) {
                    if (json.optInt("errno") == 1001) {
                        callback.onSuccess();
                        Log.i("UploadRoleInfo", "success");
                    } else {
                        callback.onFailure();
                        Log.i("UploadRoleInfo", "error");
                    }
                } else {
                    // A null reply, from a failed request or read, counts as failure like any
                    // errno other than 1001.
                    callback.onFailure();
                }
            }
        });
    }

}
