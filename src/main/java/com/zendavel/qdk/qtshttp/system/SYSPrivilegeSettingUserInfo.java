/*
 * Carries one user's account texts as plain getter and setter pairs; all five start as "", so an
 * entry filled only in part still reads as empty strings, not null, unless a setter is handed
 * null.
 */
package com.zendavel.qdk.qtshttp.system;

/**
 * One local user of the NAS: name, quota, full name, e-mail and description.
 */
public class SYSPrivilegeSettingUserInfo {
    private String username = "";
    /**
     * The quota stays a string as received; a caller that needs a number must parse it and handle
     * the empty default, which Long.parseLong rejects with NumberFormatException.
     */
    private String quotaSize = "";
    private String fullname = "";
    private String email = "";
    private String description = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getQuotaSize() {
        return quotaSize;
    }

    public void setQuotaSize(String quotaSize) {
        this.quotaSize = quotaSize;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
