/*
 * Holds one NAS's account (QtsHttpServerInfo), the plain and SSL ports of each station, a timeout,
 * and the fields the last login filled. login and loginBy2Step both go through doLogin, which
 * builds an authLogin.cgi URL on the station's port and fetches it through QtsHttpSystem. On
 * success doLogin stores the sid, the admin flag, the model details and any new qtoken, and also
 * writes the qtoken back into the server info. openSystem and openDownloadStation need a non-empty
 * sid, so a login must pass first. A login the NAS refuses clears the sid and throws an exception
 * that tells the three outcomes apart.
 */
package com.zendavel.qdk.qtshttp;

import android.content.Context;

import com.zendavel.qdk.qtshttp.downloadstation.DownloadStation;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotInstallOrEnabledException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpWrongPasswordException;
import com.zendavel.qdk.qtshttp.system.IQtsHttpSystem;
import com.zendavel.qdk.qtshttp.system.QtsHttpSystem;
import com.zendavel.qdk.qtshttpapi.nassystem.PasswordEncode;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.lanmetro.debugtools.DebugLog;

import java.net.URLEncoder;

/**
 * One NAS as the client core reaches it: logs in through authLogin.cgi (with the password, the
 * remembered qtoken, or the second step of a two-step verification) and opens the system API on
 * the session it got.
 */
public class QtsHttpServer {
	/**
	 * Used until the setters change them; 8080 and 443 start both the system port pair and the
	 * Download Station port pair.
	 */
	public static final int DEFAULT_PORT = 8080;
	public static final int DEFAULT_SSL_PORT = 443;
	/**
	 * Thirty seconds in milliseconds; setTimeout falls back to it.
	 */
	public static final int DEFAULT_TIMEOUT = 30 * 1000;

	private QtsHttpServerInfo mServerInfo = null;
	private Context mContext = null;
	private int mSystemPort = DEFAULT_PORT;
	private int mSystemSSLPort = DEFAULT_SSL_PORT;
	private int mDownloadStationPort = DEFAULT_PORT;
	private int mDownloadStationSSLPort = DEFAULT_SSL_PORT;
	private int mTimeout = DEFAULT_TIMEOUT;
	/**
	 * Stays null until set2StepVerifyString runs; while it is null, loginBy2Step sends no code or
	 * answer, only remme.
	 */
	private QtsHttpVerifyType mVerifyType = null;
	private String mVerifyString = "";

	// what the login answered
	private String mSid = "";
	/**
	 * Set only by a passed login; a refused login clears mSid but leaves these fields at their
	 * earlier values.
	 */
	private boolean mIsAdmin = false;
	private String mFirmwareVersion = "";
	private String mModelName = "";
	private String mDisplayModelName = "";
	private String mPlatform = "";
	/**
	 * Keeps the last non-empty qtoken; an answer without one leaves the previous value in place.
	 */
	private String mQtoken = "";

	public QtsHttpServer(QtsHttpServerInfo serverInfo, Context context) {
		mServerInfo = serverInfo;
		mContext = context;
	}

	public void setSystemPortNum(int port) {
		mSystemPort = port;
	}

	public void setSystemSSLPortNum(int port) {
		mSystemSSLPort = port;
	}

	public void setDownloadStationPortNum(int port) {
		mDownloadStationPort = port;
	}

	public void setDownloadStationSSLPortNum(int port) {
		mDownloadStationSSLPort = port;
	}

	public void setTimeout(int timeout) {
		// Zero or a negative value restores the thirty-second default.
		mTimeout = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
	}

	public int getTimeout() {
		return mTimeout;
	}

	/** The code from the phone or the answer to the security question, sent by loginBy2Step. */
	public void set2StepVerifyString(QtsHttpVerifyType type, String value) {
		mVerifyType = type;
		mVerifyString = value != null ? value : "";
	}

	public QtsHttpServerInfo getServerInfo() {
		return mServerInfo;
	}

	public String getHostName() {
		return mServerInfo.getHostName();
	}

	public boolean isSSL() {
		return mServerInfo.isSecureMode();
	}

	/** The port of the given station on the scheme in use. */
	public int getPort(QtsHttpStationType type) {
		// Every station type except Download Station uses the system ports; SSL picks the SSL
		// member of the pair, so SSL on with the defaults gives 443.
		if (type == QtsHttpStationType.QTS_HTTP_STATION_TYPE_DOWNLOAD_STATION)
			return isSSL() ? mDownloadStationSSLPort : mDownloadStationPort;
		return isSSL() ? mSystemSSLPort : mSystemPort;
	}

	public String getSid() {
		return mSid;
	}

	public boolean isAdmin() {
		return mIsAdmin;
	}

	public String getFirmwareVersion() {
		return mFirmwareVersion;
	}

	public String getModelName() {
		return mModelName;
	}

	public String getDisplayModelName() {
		return mDisplayModelName;
	}

	public String getPlatform() {
		return mPlatform;
	}

	public String getQtoken() {
		return mQtoken;
	}

	public void login(QtsHttpStationType type, QtsHttpCancelController ctx) throws Exception {
		doLogin(type, "", ctx);
	}

	/** Logs in with the second step set by set2StepVerifyString. */
	public void loginBy2Step(QtsHttpStationType type, QtsHttpCancelController ctx) throws Exception {
		String step = "";
		if (mVerifyType == QtsHttpVerifyType.QTS_HTTP_VERIFY_TYPE_CODE)
			step = "&security_code=" + URLEncoder.encode(mVerifyString, "UTF-8");
		else if (mVerifyType == QtsHttpVerifyType.QTS_HTTP_VERIFY_TYPE_ANSWER)
			step = "&security_answer=" + URLEncoder.encode(mVerifyString, "UTF-8");
		// remme is 1 when the server info has remember on. Because extra is never empty here,
		// doLogin always sends the password rather than the qtoken.
		doLogin(type, step + "&remme=" + (mServerInfo.isRemember() ? "1" : "0"), ctx);
	}

	private void doLogin(QtsHttpStationType type, String extra, QtsHttpCancelController ctx) throws Exception {
		if (ctx == null)
			ctx = new QtsHttpCancelController();
		String user = URLEncoder.encode(mServerInfo.getUserName(), "UTF-8");
		String path;
		// The qtoken replaces the password only for a plain login (empty extra) with remember on
		// and a stored qtoken. Otherwise the password goes through PasswordEncode.ezEncode and
		// then URL encoding.
		if (mServerInfo.isRemember() && mServerInfo.getQtoken().length() > 0 && extra.length() == 0)
			path = "authLogin.cgi?user=" + user + "&qtoken=" + URLEncoder.encode(mServerInfo.getQtoken(), "UTF-8");
		else
			path = "authLogin.cgi?user=" + user + "&pwd=" + URLEncoder.encode(PasswordEncode.ezEncode(mServerInfo.getPassword()), "UTF-8");
		// The fixed flags follow the credentials and extra goes last, so a two-step login appends
		// its code or answer and remme at the end.
		path += "&serviceKey=1&service=1&force_to_check_2sv=1" + extra;
		String url = QtsHttpSystem.getCgiUrl(isSSL(), getHostName(), getPort(type), path);
		// The host and port come from getHostName and getPort(type), so a Download Station login
		// uses that station's port.
		String xml = QtsHttpSystem.httpGet(url, mTimeout, mServerInfo.shouldKeepCertificate(), ctx);

		mSid = "";
		// The answer is read tag by tag, and only authPassed equal to "1" counts as success.
		if ("1".equals(QtsHttpSystem.tagValue(xml, "authPassed"))) {
			mSid = QtsHttpSystem.tagValue(xml, "authSid");
			mIsAdmin = "1".equals(QtsHttpSystem.tagValue(xml, "isAdmin"));
			mFirmwareVersion = QtsHttpSystem.tagValue(xml, "version");
			mModelName = QtsHttpSystem.tagValue(xml, "modelName");
			mDisplayModelName = QtsHttpSystem.tagValue(xml, "displayModelName");
			mPlatform = QtsHttpSystem.tagValue(xml, "platform");
			String qtoken = QtsHttpSystem.tagValue(xml, "qtoken");
			if (qtoken.length() > 0) {
				mQtoken = qtoken;
				mServerInfo.setQtoken(qtoken);
			}
			// Only a system login registers its sid with ResultController, keyed by host and port.
			if (type == QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM)
				ResultController.setLoginSid(getHostName(), getPort(type), mSid);
			DebugLog.log("QtsHttpServer login passed, station " + type);
			return;
		}
		// A need_2sv of "1" throws QtsHttpAuthorizationFailedException carrying lost_phone and the
		// emergency try count and limit, each 0 when missing or not a number.
		if ("1".equals(QtsHttpSystem.tagValue(xml, "need_2sv"))) {
			throw new QtsHttpAuthorizationFailedException(toInt(QtsHttpSystem.tagValue(xml, "lost_phone")),
					toInt(QtsHttpSystem.tagValue(xml, "emergency_try_count")),
					toInt(QtsHttpSystem.tagValue(xml, "emergency_try_limit")));
		}
		// An empty answer gives QtsHttpNotAuthorizedException; any other failed answer gives
		// QtsHttpWrongPasswordException.
		if (xml.length() == 0)
			throw new QtsHttpNotAuthorizedException();
		throw new QtsHttpWrongPasswordException();
	}

	private static int toInt(String s) {
		try {
			// trim accepts padded numbers such as " 3 "; null or non-numeric text yields 0 through
			// the catch.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The system API on the session of the last login. */
	public IQtsHttpSystem openSystem() throws QtsHttpException {
		// An empty sid means no login has passed yet or the last one was refused.
		if (mSid.length() == 0)
			throw new QtsHttpNotAuthorizedException();
		return new QtsHttpSystem(this, mSid);
	}

	/** The system API without a session, for the calls the NAS answers before a login. */
	public IQtsHttpSystem getSystemInformation(QtsHttpCancelController ctx) throws QtsHttpException {
		return new QtsHttpSystem(this, mSid);
	}

	// ==== download station: opening the station client ====
	/**
	 * The Download Station client, logged in to the station with this server's account on the
	 * Download Station port.
	 */
	public Object openDownloadStation() throws Exception {
		if (mSid.length() == 0)
			throw new QtsHttpNotAuthorizedException();
		// The station gets its own plain and SSL ports and this server's timeout, then logs in
		// itself with a null controller; any exception from that login propagates out of this
		// method.
		DownloadStation station = new DownloadStation(mServerInfo, mDownloadStationPort, mDownloadStationSSLPort, "", mTimeout, mContext);
		station.login(null);
		return station;
	}
}
