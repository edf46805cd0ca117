/*
 * Asks the server which eContentVersion the game runs as and reports it to a GameTypeCallback as
 * an ordinal. Without an FG_GAME_TYPE config entry no request is made and THIRDPARTY is reported
 * at once. Otherwise the SDK_APP_ID and FG_GAME_TYPE values are posted, and the answer arrives
 * later on the HTTP callback, which also stores it in the static contentVersion.
 */
package com.velritec.fgsdk.module.gametype;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eContentVersion;
import com.velritec.fgsdk.module.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GameTypeChecker {
    /**
     * Holds the last eContentVersion the server answered with; it stays null until a response
     * arrives.
     */
    private static eContentVersion contentVersion;
    public interface GameTypeCallback{
        void onCheck(int result);
    }

    public static void checkGameType(GameTypeCallback callback){
        eContentVersion type = eContentVersion.THIRDPARTY;
        // The FG_GAME_TYPE value is only tested for null here; it is sent unchanged as the number
        // field.
        if(FGSDKApi.getConfig("FG_GAME_TYPE") != null) {
            JSONObject body = new JSONObject();
            try {
                body.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
                body.put("number", FGSDKApi.getConfig("FG_GAME_TYPE"));
            } catch (JSONException e) {
                e.printStackTrace();
                body = null;
            }
            if (body != null) {
                new HttpRequest()
                        .setUrl(FGSDKApi.getConfig("API_URL") + "/api/app/gametype")
                        .setBody(body)
                        .send(new HttpRequest.JsonCallback() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    // optInt gives 0 when data is missing or not a number, so such
                                    // a reply maps to ordinal 0 rather than to THIRDPARTY.
                                    int gameType = response.optInt("data");
                                    // A number outside eContentVersion counts as THIRDPARTY, as
                                    // no answer does. contentVersion is set only when the server
                                    // answers.
                                    if (gameType < 0 || gameType >= eContentVersion.values().length) {
                                        gameType = eContentVersion.THIRDPARTY.ordinal();
                                    }
                                    contentVersion = eContentVersion.values()[gameType];
                                    callback.onCheck(gameType);
                                }else
                                    callback.onCheck(eContentVersion.THIRDPARTY.ordinal());
                            }
                        });
            }

        }else
            callback.onCheck(type.ordinal());
    }
}
