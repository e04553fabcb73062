/*
 * Holds the switch for online subtitle search, whether to log in with an account, the account's id
 * and password, and the wanted languages; both switches start off.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * The online subtitle search settings: on or off, account and languages.
 */
public class VSSearchSubtitleSetting {
    private boolean searchEnable = false;
    private boolean loginAccount = false;
    private String loginId = "";
    private String password = "";
    private ArrayList<String> langs = new ArrayList<String>();

    public void setSearchEnable(boolean searchEnable) {
        this.searchEnable = searchEnable;
    }

    public void setLoginAccount(boolean loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ArrayList<String> getLangs() {
        return langs;
    }

    /**
     * Despite its name this appends one language to langs and never clears the list; getLangs
     * returns the live list, so changes made through it show here.
     */
    public void setLangs(String lItem) {
        langs.add(lItem);
    }
}
