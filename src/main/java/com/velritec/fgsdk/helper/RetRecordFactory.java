/*
 * Builds RetRecord response objects, either from given fields or from a JSON reply.
 */
package com.velritec.fgsdk.helper;

import com.velritec.fgsdk.module.user.bean.RetRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class RetRecordFactory {
	public static RetRecord create(int errno, String message, int statusCode, JSONObject data) {
		RetRecord record = new RetRecord();
		record.setErrno(errno);
		record.setMessage(message);
		record.setStatusCode(statusCode);
		record.setData(data);
		return record;
	}

	public static RetRecord parse(JSONObject json) {
		try {
			if (json != null) {
				RetRecord record = new RetRecord();
				record.setErrno(json.getInt("errno"));
				record.setMessage(json.getString("message"));
				record.setStatusCode(json.getInt("statusCode"));
				// A missing, JSON null or non-object data value becomes an empty object, so a
				// parsed record always has data.
				if(json.opt("data") == null || "null".equals(json.opt("data").toString())) {
					record.setData(new JSONObject());
				} else {
					try {
						record.setData(json.getJSONObject("data"));
					} catch (JSONException e) {
						record.setData(new JSONObject());
					}
				}
				return record;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null input, or a JSONException such as a missing errno, message or statusCode, yields
		// null.
		return null;
	}

}
