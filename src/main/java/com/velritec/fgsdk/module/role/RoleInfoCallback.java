/*
 * Both outcomes receive a JSONObject, so callers read fields the same way in either branch.
 */
package com.velritec.fgsdk.module.role;

import org.json.JSONObject;

/**
 * 角色查询结果：成功与失败都带上服务端的原始回复
 */
public interface RoleInfoCallback {
    void onSuccess(JSONObject json);

    void onFailure(JSONObject json);
}
