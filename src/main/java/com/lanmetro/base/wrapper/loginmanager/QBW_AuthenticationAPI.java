package com.lanmetro.base.wrapper.loginmanager;

import android.os.Handler;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

/**
 * How an app logs in to a NAS and keeps its session: QBW_NASLoginHandler and QBW_SessionManager
 * log in through it. login() tries the addresses of authInfo in turn and gives a session whose
 * sid is empty when every address failed; the reason is left in the controller's error code
 * (1 no network, 2 connection failed, 3 wrong user or password, 11 firmware too old, …).
 */
public interface QBW_AuthenticationAPI {

	QCL_Session login(QBW_AuthInfo authInfo, QBW_CommandResultController commandResultController);

	QCL_Session loginTwoStepVerification(QBW_AuthInfo authInfo, QBW_CommandResultController commandResultController, int verifyType);

	boolean logout(QCL_Session session, QBW_CommandResultController commandResultController);

	/** Whether the session is still valid on the NAS. */
	boolean verify(QCL_Session session, QBW_CommandResultController commandResultController);

	int getStationInstallStatus(QBW_CommandResultController ctx);

	boolean isInstallStationVolumeSelectable(QBW_CommandResultController ctx);

	boolean validateStationStatus(QCL_Session user, QBW_CommandResultController ctx);

	boolean installStation(Object volume, String stationName, QBW_CommandResultController ctx, Handler themeHandler);

	boolean enableStation(Object stationName, QBW_CommandResultController ctx);

	boolean enableWebServer(Object webserver, QBW_CommandResultController ctx);

	boolean qsyncLogout(QCL_Session user, QBW_CommandResultController ctx);

	int getQsyncSid(QCL_Session user, QBW_CommandResultController ctx);

	int sendSecurityCodeByMail(QCL_Server server, QBW_CommandResultController commandResultController);

	String getSecurityQuestion(QCL_Server server, QBW_CommandResultController commandResultController);

	void updateQDKServerInfo(QCL_Session user);
}
