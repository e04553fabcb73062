/*
 * Lazily creates one shared QBW_QidController and returns it on every call. The method is
 * synchronized, so two first calls cannot build two controllers.
 */
package com.zendavel.qmanagerhd.login;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;

public class QidControllerManager {
    private static QBW_QidController mQidController = null;
    public static synchronized QBW_QidController getInstance(Context ctx){
        // Only the first caller's Context is used; later contexts are ignored.
        if(mQidController == null)
            mQidController = new QBW_QidController(ctx);

        return mQidController;
    }
}
