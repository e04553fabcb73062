package com.lanmetro.base.wrapper.loginmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

/**
 * Logs in to a NAS for a screen: on a worker thread it tries the server's addresses through the
 * QBW_AuthenticationAPI it was built with, follows a NAS that redirects to SSL, asks for the
 * two-step verification code when the NAS wants one, keeps the session in QBW_SessionManager and
 * tells the QBW_LoginStatusListener how it ended (loginFinished, from the worker thread).
 * Made with its Builder.
 */
public class QBW_NASLoginHandler {

	/** Kinds of address a login tries (QCL_IPInfoItem.getConnectIPType()). */
	public static final int CONNECT_TYPE_HOST = 0;
	public static final int CONNECT_TYPE_LAN = 1;
	public static final int CONNECT_TYPE_CLOUD_NAME = 2;
	public static final int CONNECT_TYPE_DDNS = 3;
	public static final int CONNECT_TYPE_CLOUDLINK = 4;
	public static final int CONNECT_TYPE_CLOUDLINK_RETRY = 5;
	public static final int CONNECT_TYPE_EXTERNAL = 6;

	/** Error codes a login leaves (getErrorCode()). */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_NO_NETWORK = 1;
	public static final int ERROR_CONNECT_FAILED = 2;
	public static final int ERROR_WRONG_USERNAME_PASSWORD = 3;
	public static final int ERROR_FIRMWARE_TOO_OLD = 11;
	public static final int ERROR_NEED_TWO_STEP_VERIFICATION = 49;
	public static final int ERROR_SSL_REDIRECT = 128;

	/** verifyType of loginTwoStepVerification: answer by security code. */
	private static final int VERIFY_BY_SECURITY_CODE = 1;

	private final Context context;
	private final QBW_AuthenticationAPI authenticationAPI;
	private final int oemType;
	private final boolean supportRedirect;
	private final int launchBehavior;

	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private QBW_CommandResultController commandResultController = new QBW_CommandResultController();
	private ProgressDialog progressDialog = null;
	private boolean progressDialogEnabled = true;
	private final Object securityCodeLock = new Object();
	private String securityCode = null;
	private Thread loginThread = null;
	/** The user cancelled the two-step code prompt: the listener hears the end as LOGIN_FAILED. */
	private volatile boolean securityCodeCancelled = false;

	private QBW_NASLoginHandler(Builder builder) {
		context = builder.context;
		authenticationAPI = builder.authenticationAPI;
		oemType = builder.oemType;
		supportRedirect = builder.supportRedirect;
		launchBehavior = builder.launchBehavior;
	}

	public static class Builder {
		private final Context context;
		private QBW_AuthenticationAPI authenticationAPI = null;
		private int oemType = 1;
		private boolean supportRedirect = false;
		private int launchBehavior = 0;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setQBW_AuthenticationAPI(QBW_AuthenticationAPI api) {
			authenticationAPI = api;
			return this;
		}

		/** 1 the vendor's own build, 2 and 3 the OEM builds (see QBW_SessionManager). */
		public Builder setOemType(int oemType) {
			this.oemType = oemType;
			return this;
		}

		/** Whether a NAS that redirects plain HTTP to SSL is followed there. */
		public Builder setSupportRedirect(boolean supportRedirect) {
			this.supportRedirect = supportRedirect;
			return this;
		}

		/** How the calling screen was opened (it passes it on to its listener's handling). */
		public Builder setLaunchBehavior(int launchBehavior) {
			this.launchBehavior = launchBehavior;
			return this;
		}

		public QBW_NASLoginHandler create() {
			return new QBW_NASLoginHandler(this);
		}
	}

	public int getErrorCode() {
		return commandResultController.getErrorCode();
	}

	/**
	 * Logs in to the server on a worker thread, trying udpAddress first when it carries one (an
	 * address the NAS search found), then the server's saved addresses.
	 */
	public void NASLoginWithUDP(final QBW_LoginStatusListener listener, final QCL_Server server, final QCL_IPInfoItem udpAddress) {
		final QBW_CommandResultController ctrl = new QBW_CommandResultController();
		commandResultController = ctrl;
		securityCodeCancelled = false;
		showProgressDialog();
		loginThread = new Thread(new Runnable() {
			@Override
			public void run() {
				QCL_Session session = null;
				try {
					session = login(listener, server, udpAddress, ctrl);
				} catch (Exception e) {
					DebugLog.log(e);
					if (ctrl.getErrorCode() == ERROR_NONE)
						ctrl.setErrorCode(ERROR_CONNECT_FAILED);
				}
				dismissProgressDialog();
				if (ctrl.isCancelled() && !securityCodeCancelled)
					return;
				if (session == null)
					session = new QCL_Session();
				if (session.getServer() == null)
					session.setServer(server);
				if (listener != null)
					listener.loginFinished(securityCodeCancelled ? QBW_LoginStatusListener.LOGIN_FAILED : loginStatusOf(session, ctrl), session, ctrl);
			}
		}, "QBW_NASLoginHandler");
		loginThread.start();
	}

	private int loginStatusOf(QCL_Session session, QBW_CommandResultController ctrl) {
		if (session.getSid() != null && !session.getSid().isEmpty())
			return QBW_LoginStatusListener.LOGIN_FINISHED;
		switch (ctrl.getErrorCode()) {
			case ERROR_WRONG_USERNAME_PASSWORD:
				return QBW_LoginStatusListener.LOGIN_FAILED_USERNAME_PASSWORD;
			case ERROR_CONNECT_FAILED:
				return QBW_LoginStatusListener.LOGIN_FAILED_UNKNOWN;
			default:
				// The screen tells no network, old firmware … apart by the error code.
				return QBW_LoginStatusListener.LOGIN_FINISHED;
		}
	}

	private QCL_Session login(QBW_LoginStatusListener listener, QCL_Server server, QCL_IPInfoItem udpAddress, QBW_CommandResultController ctrl) {
		if (authenticationAPI == null || server == null) {
			ctrl.setErrorCode(ERROR_CONNECT_FAILED);
			return null;
		}
		if (context != null && !QCL_NetworkCheck.networkIsAvailable(context)) {
			ctrl.setErrorCode(ERROR_NO_NETWORK);
			return null;
		}
		ArrayList<QCL_IPInfoItem> addresses = QBW_SessionManager.getIPInfoList(server, udpAddress);
		QBW_AuthInfo authInfo = new QBW_AuthInfo(server, addresses, listener);
		if (listener != null)
			listener.notifyOnNasLoginStart(server, addresses.isEmpty() ? udpAddress : addresses.get(0));
		QCL_Session session = authenticationAPI.login(authInfo, ctrl);

		if (!hasSid(session) && !ctrl.isCancelled() && supportRedirect && ctrl.getErrorCode() == ERROR_SSL_REDIRECT
				&& !server.isSSL()) {
			// The NAS only answers over SSL: switch the server to it and try once more.
			server.setSSL("1");
			String port = ctrl.getRedirectPort();
			if (port != null && !port.isEmpty()) {
				server.setPort(port);
				server.setSystemSSLPort(port);
			}
			if (listener != null)
				listener.updateServerAsForceSSL(server);
			ctrl.setErrorCode(ERROR_NONE);
			authInfo.setIPInfoList(QBW_SessionManager.getIPInfoList(server, null));
			session = authenticationAPI.login(authInfo, ctrl);
		}

		while (!hasSid(session) && !ctrl.isCancelled() && ctrl.getErrorCode() == ERROR_NEED_TWO_STEP_VERIFICATION) {
			String code = waitForSecurityCode(listener);
			if (code == null)
				break;
			ctrl.setSecurityCode(code);
			ctrl.setErrorCode(ERROR_NONE);
			session = authenticationAPI.loginTwoStepVerification(authInfo, ctrl, VERIFY_BY_SECURITY_CODE);
		}

		if (listener != null)
			listener.notifyOnNasLoginEnd(server, addresses.isEmpty() ? udpAddress : addresses.get(0));
		if (hasSid(session) && !ctrl.isCancelled()) {
			if (session.getServer() == null)
				session.setServer(server);
			ctrl.setErrorCode(ERROR_NONE);
			QBW_SessionManager.getSingletonObject().putSession(session, authenticationAPI);
		}
		return session;
	}

	private static boolean hasSid(QCL_Session session) {
		return session != null && session.getSid() != null && !session.getSid().isEmpty();
	}

	/**
	 * Asks for the two-step verification code and waits until it is given (setSecurtiyCode, from
	 * the dialog or from the clipboard), or the login is cancelled (null).
	 */
	private String waitForSecurityCode(QBW_LoginStatusListener listener) {
		synchronized (securityCodeLock) {
			securityCode = null;
		}
		if (listener != null)
			listener.notifyTwoStepVerification(true);
		showSecurityCodeDialog();
		String code;
		synchronized (securityCodeLock) {
			while (securityCode == null && !commandResultController.isCancelled()) {
				try {
					securityCodeLock.wait(500);
				} catch (InterruptedException e) {
					break;
				}
			}
			code = securityCode;
		}
		if (listener != null)
			listener.notifyTwoStepVerification(false);
		return code;
	}

	/** Hands the two-step verification code to the login waiting for it. */
	public void setSecurtiyCode(String code) {
		synchronized (securityCodeLock) {
			securityCode = code == null ? "" : code.trim();
			securityCodeLock.notifyAll();
		}
	}

	private void showSecurityCodeDialog() {
		if (!(context instanceof Activity) || !progressDialogEnabled)
			return;
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				Activity activity = (Activity) context;
				if (activity.isFinishing())
					return;
				final EditText input = new EditText(activity);
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				new AlertDialog.Builder(activity)
						.setTitle("Security code")
						.setView(input)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setSecurtiyCode(input.getText().toString());
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								securityCodeCancelled = true;
								cancel();
							}
						})
						.show();
			}
		});
	}

	/** Stops the login: the listener hears nothing more from it. */
	public void cancel() {
		commandResultController.cancel();
		synchronized (securityCodeLock) {
			securityCodeLock.notifyAll();
		}
		dismissProgressDialog();
	}

	/** Hides the progress dialog and shows none for the rest of this login. */
	public void disableProgressDialog() {
		progressDialogEnabled = false;
		dismissProgressDialog();
	}

	private void showProgressDialog() {
		if (!(context instanceof Activity) || !progressDialogEnabled)
			return;
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				Activity activity = (Activity) context;
				if (activity.isFinishing() || !progressDialogEnabled)
					return;
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(activity);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel();
						}
					});
				}
				progressDialog.show();
			}
		});
	}

	private void dismissProgressDialog() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						DebugLog.log(e);
					}
				}
			}
		});
	}
}
