/*
 * Holds one server result as four plain mutable fields. errno and statusCode default to 0, and
 * message and data default to null until set. The tests read statusCode 302 on failed logins,
 * queries and logout, and errno 0 from getUserRecord when no one is logged in.
 */
package com.velritec.fgsdk.module.user.bean;

import org.json.JSONObject;

/**
 * 服务端返回结果：errno 1001 为成功
 */
public class RetRecord {

    private int errno;
    private String message;
    private int statusCode;
    private JSONObject data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
