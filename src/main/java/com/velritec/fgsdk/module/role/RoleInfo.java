/*
 * Carries ten string fields that describe a game role, each with a plain getter and setter and no
 * validation; unset fields stay null. MainActivity.onUserInfo fills every field from the JSON key
 * of the same name, so renaming a field here does not change which key is read there.
 * Numeric-looking values are kept as text and passed on unparsed.
 */
package com.velritec.fgsdk.module.role;

/**
 * 游戏角色信息
 */
public class RoleInfo {

    private String serverId;
    private String roleId;
    private String serverName;
    private String roleName;
    /**
     * Kept as text, like level, so whatever the caller sends is passed on unchanged and never
     * checked as a number.
     */
    private String vip;
    private String level;
    private String partyName;
    /**
     * Free text, like data and ext below; nothing in this class interprets or limits these values.
     */
    private String type;
    private String data;
    private String ext;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
