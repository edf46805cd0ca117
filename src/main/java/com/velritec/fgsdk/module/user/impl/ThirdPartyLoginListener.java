/*
 * Callback that receives the login type and login info after a third-party login.
 */
package com.velritec.fgsdk.module.user.impl;

import com.velritec.core.LoginInfo;
import com.velritec.fgsdk.module.e.eLogin;

/**
 * 第三方登陆监听器
 */
public interface ThirdPartyLoginListener {
    void onLogin(eLogin type, LoginInfo loginInfo);
}
