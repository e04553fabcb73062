package com.lanmetro.base.wrapper.loginmanager;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

/**
 * Hears how a login by QBW_NASLoginHandler goes. loginFinished gives one of the LOGIN_* statuses
 * below: a failure (52-54), the server saved without login (55), a cloud account sign-in needed
 * (60, 61), or LOGIN_FINISHED with the session (whose sid is empty when the login failed; the
 * controller then holds the error code).
 */
public interface QBW_LoginStatusListener {

	int LOGIN_FINISHED = 0;
	int LOGIN_FAILED = 52;
	int LOGIN_FAILED_UNKNOWN = 53;
	int LOGIN_FAILED_USERNAME_PASSWORD = 54;
	int LOGIN_SERVER_SAVED = 55;
	int LOGIN_NEED_QID = 60;
	int LOGIN_NEED_ASSIGNED_QID = 61;

	void loginFinished(int loginStatus, QCL_Session session, QBW_CommandResultController ctx);

	void sendInformation(String text);

	/** The NAS only answers over SSL: the server has been switched to it. */
	void updateServerAsForceSSL(QCL_Server server);

	/** A two-step verification code is being asked for (true) or no longer (false). */
	void notifyTwoStepVerification(boolean isShowDlg);

	void notifyOnNasLoginStart(QCL_Server server, QCL_IPInfoItem cAddr);

	void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem cAddr);

	void notifyBatteryInfo(String batteryLevel, String chargingStatus);

	void notifyConnectionTypeChange(String toast);
}
