/*
 * Lazily creates one shared QBW_ServerController and returns it on every call. The method is
 * synchronized, so two first calls cannot build two controllers.
 */
package com.zendavel.qmanagerhd.login;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;

public class ServerControlManager {
    private static QBW_ServerController mServerController = null;

    public static synchronized QBW_ServerController getInstance(Context ctx){
        // Only the first caller's Context is used; later contexts are ignored.
        if(mServerController==null)
            mServerController = new QBW_ServerController(ctx);

        return mServerController;
    }
}
