package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanmetro.common.library.database.QCL_CloudDeviceListDatabaseManager;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

/**
 * Keeps the devices of the signed-in cloud accounts (qid) and binds saved servers to them: a
 * server whose cloud name is one of an account's devices gets that account and device.
 */
public class QBW_QidController {

    private final Context context;

    public QBW_QidController(Context context) {
        this.context = context;
    }

    private QCL_CloudDeviceListDatabaseManager openDeviceList() {
        return new QCL_CloudDeviceListDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context),
                null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
    }

    public int getCloudDeviceListCount() {
        return openDeviceList().getCount();
    }

    /**
     * Binds the server to the account device whose cloud name matches the server's (ignoring the
     * cloud domain): sets its qid, device id and how the device belongs to the account. The server
     * is returned unchanged when no device matches.
     */
    public QCL_Server updateSimilarCloudDeviceToServer(QCL_Server server) {
        if (server == null)
            return null;
        String cloudName = QCL_QNAPCommonResource.getVlinkHostNameWithoutMyQnapCloud(server);
        if (cloudName.isEmpty())
            return server;
        QCL_CloudDeviceListDatabaseManager deviceList = openDeviceList();
        Cursor cursor = deviceList.query(null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex(QCL_CloudDeviceListDatabaseManager.COLUMNNAME_DEVICE_NAME));
                    if (name != null && name.equalsIgnoreCase(cloudName)) {
                        server.setQid(cursor.getString(cursor.getColumnIndex(QCL_CloudDeviceListDatabaseManager.COLUMNNAME_QID)));
                        server.setDeviceId(cursor.getString(cursor.getColumnIndex(QCL_CloudDeviceListDatabaseManager.COLUMNNAME_DEVICE_ID)));
                        server.setCloudDeviceBelongType(cursor.getInt(cursor.getColumnIndex(QCL_CloudDeviceListDatabaseManager.COLUMNNAME_DEVICE_TYPE)));
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
            deviceList.close();
        }
        return server;
    }
}
