/*
 * Read-only holder that pairs a URL and an integer code with the UserListener to notify; it has
 * getters only.
 */
package com.velritec.core;

import com.velritec.fgsdk.module.user.impl.UserListener;

public class AuthRequest {

    private String url;
    private int code;
    private UserListener listener;

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public UserListener getListener() {
        return listener;
    }
}
