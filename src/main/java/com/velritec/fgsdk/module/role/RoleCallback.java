/*
 * An upload ends in one of two calls, and neither one carries detail.
 */
package com.velritec.fgsdk.module.role;

/**
 * 角色上传结果
 */
public interface RoleCallback {
    void onSuccess();

    void onFailure();
}
