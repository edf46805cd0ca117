/*
 * Mutable carrier for a user's identity and tokens, which FGSDKApi.login passes to
 * LoginManager.login together with an eLogin type. Callers can set the open id, access token,
 * nickname and avatar URL. The union id and refresh token expose getters only, so code outside
 * this class can read them but not assign them.
 */
package com.velritec.core;

public class LoginInfo {

    private String openId;
    private String accessToken;
    private String nickName;
    private String avatarUrl;
    private String unionId;
    private String refreshToken;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
