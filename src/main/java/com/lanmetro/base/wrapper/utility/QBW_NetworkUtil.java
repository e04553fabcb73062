package com.lanmetro.base.wrapper.utility;

import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * Network helpers of the login screens.
 */
public class QBW_NetworkUtil {

    /**
     * Whether reaching the server needs a network: false only for the NAS system of the box
     * device the app runs on (its host QCL_Server.QTS_HOST), which is reached without one.
     */
    public static boolean needCheckNetwork(QCL_Server server) {
        if (server == null) {
            return true;
        }
        String host = server.getHost();
        return !(QCL_BoxServerUtil.isTASDevice() && host != null && host.equalsIgnoreCase(QCL_Server.QTS_HOST));
    }
}
