package com.zendavel.qdk.qtshttp;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;

import java.net.HttpURLConnection;

/**
 * Lets a caller stop a running NAS request: cancel() marks it cancelled and drops the open
 * connection. Carries the command result controller that the station clients report codes to.
 */
public class QtsHttpCancelController {
    private volatile boolean cancelled = false;
    private HttpURLConnection connection = null;
    private QBW_CommandResultController commandResultController = new QBW_CommandResultController();

    public QtsHttpCancelController() {
    }

    public QtsHttpCancelController(QBW_CommandResultController commandResultController) {
        if (commandResultController != null)
            this.commandResultController = commandResultController;
    }

    public synchronized void cancel() {
        cancelled = true;
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    public boolean isCancelled() {
        return cancelled || commandResultController.isCancelled();
    }

    public synchronized void setHttpUrlConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public QBW_CommandResultController getCommandResultController() {
        return commandResultController;
    }
}
