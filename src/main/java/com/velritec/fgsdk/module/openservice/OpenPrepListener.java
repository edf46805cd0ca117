/*
 * Callback that receives the data object of the open-service preparation response.
 */
package com.velritec.fgsdk.module.openservice;

import org.json.JSONObject;

public interface OpenPrepListener {

    void onPrepared(JSONObject data);
}
