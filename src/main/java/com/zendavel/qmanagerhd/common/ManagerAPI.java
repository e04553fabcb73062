/*
 * Connects the app to a NAS over its CGI interface and then acts as the gateway for system
 * management calls. login walks the candidate addresses from QBW_AuthInfo and confirms, by CUID or
 * first MAC address, that each one reaches the stored device. It also retries alternate ports, and
 * on success it fills a QCL_Session, updates the QCL_Server record and opens the static
 * mHttpServer and mHttpSystem. A two-step demand is recorded on the QBW_CommandResultController,
 * and loginTwoStepVerification resumes from the address and port stored there. Most monitoring,
 * user, share, service, backup and firmware methods go through mHttpSystem, so a login or init
 * method must have set it first; each of those catches its exceptions and returns null, a default
 * object, false or -1. Push pairing, the two-step helpers and a few queries instead go through
 * ResultController, with listeners that fill a returned object or the shared mRet field.
 */
package com.zendavel.qmanagerhd.common;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServer;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.QtsHttpStationType;
import com.zendavel.qdk.qtshttp.QtsHttpVerifyType;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.system.BackgroundTaskListData;
import com.zendavel.qdk.qtshttp.system.BackupStationTaskList;
import com.zendavel.qdk.qtshttp.system.BandwidthInfo;
import com.zendavel.qdk.qtshttp.system.DiskInfo;
import com.zendavel.qdk.qtshttp.system.DiskUsageInfoAll;
import com.zendavel.qdk.qtshttp.system.HardwareInfo;
import com.zendavel.qdk.qtshttp.system.QtsHttpSystem;
import com.zendavel.qdk.qtshttp.system.SYSCPUUsageInfo;
import com.zendavel.qdk.qtshttp.system.SYSFirmwareUpdatingInfo;
import com.zendavel.qdk.qtshttp.system.SYSSystemUptime;
import com.zendavel.qdk.qtshttp.system.SYSXmlFirmUpdateInfo;
import com.zendavel.qdk.qtshttp.system.SYSXmlPrivilegeSettingUserListResult;
import com.zendavel.qdk.qtshttp.system.SYSXmlVolumeInfo;
import com.zendavel.qdk.qtshttp.system.SystemUsage;
import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qdk.qtshttpapi.nassystem.PasswordEncode;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.SysHealthInfo;
import com.zendavel.qdk.qtshttpapi.nassystem.XMLGettersSettersBackgroundTaskControl;
import com.zendavel.qdk.qtshttpapi.nassystem.XMLGettersSettersGetAllMacAddress;
import com.zendavel.qdk.qtshttpapi.nassystem.XMLGettersSettersNetworkUtilization;
import com.zendavel.qdk.qtshttpapi.nassystem.XMLGettersSettersPushNotification;
import com.zendavel.qdk.qtshttpapi.nassystem.XMLGettersSettersTwoStepVerification;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.zendavel.qmanager.GCMServiceData;
import com.zendavel.qmanagerhd.activity.BackgroundTask.BackgroundTaskListItem;
import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_CuidInfo;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class ManagerAPI implements QBW_AuthenticationAPI  {
	/**
	 * login passes this value to loginTwoStepVerification when a stored qtoken is refused without
	 * a two-step demand. That method then sends the plain password URL, without answer, code or
	 * remme, and finishes with the library's plain login instead of a two-step one.
	 */
	public static final int TWO_STEP_VERIFY_BY_NORMAL = 2;
	/**
	 * Scheme prefixes that already include "://", so loginTwoStepVerification and the pre-login
	 * probes append host and port straight after them. logout and verify compare session.getSSL()
	 * with SSLON to choose https and clear domainFlag.
	 */
	public final static String SSLOFF = "http://";
	public final static String SSLON = "https://";
	public final static String PORT_FW3 = "80";	
	public final static String PORT_FW4 = "8080";
	public final static String PORT_FW3_SSL = "8081";
	public final static String PORT_FW4_SSL = "443";
	/**
	 * Fallback values for setSystemPort and setSystemSSLPort after a successful login. They apply
	 * only when no internal port is known and the connection came through a cloud, external or
	 * loopback path, where the port just used need not be the NAS's own.
	 */
	private static final String SSLOFF_NUMBER = "8080";
	private static final String SSLON_NUMBER = "443";
	public final static String CGI_BASE = "://%s:%s/cgi-bin/";
	public static String mSid = "";
	public static String securityQuestion = "";
	public static int mInternalHttpPort = 0;
	public static int mInternalHttpsPort = 0;
	public static int mExternalHttpPort = 0;
	public static int mExternalHttpsPort = 0;
	/**
	 * Network-settings request used after login to read the MAC list. The caller prefixes the
	 * scheme, and the four placeholders take host, port, a random count from getMathRandom and the
	 * session sid.
	 */
	public static final String SYSTEM_COMMAND_NETWORK_SETTING_NAS_INFO = CGI_BASE + "sys/sysRequest.cgi?subfunc=net_setting&count=%s&sid=%s";
	public static final String SYSTEM_REQUEST_RETURNKEY_ALL_MAC_ADDRESS = "AllMacAddress";
	public static final String SYSTEM_REQUEST_RETURNKEY_MAC_ADDRESS = "macAddress";
	/**
	 * Appended right after the pwd parameter in loginTwoStepVerification. It carries the same
	 * service and force_to_check_2sv flags that the inline authLogin URLs in login spell out.
	 */
	private static final String  loginSubTag = "&service=1&serviceKey=1&force_to_check_2sv=1";
	/**
	 * verify compares the static verifyType with verifyTypeSystem; any other value selects the
	 * download station probe. Because the field is static, one assignment changes the probe for
	 * every instance.
	 */
	public static int verifyTypeSystem = 0;
	public static int verifyTypeDownloadStation = 1;
	public static int verifyType = 0;
	/**
	 * Static, so all ManagerAPI instances share the handle last opened by login,
	 * loginTwoStepVerification or the init methods. Every system wrapper below dereferences
	 * mHttpSystem; while it is null they fail inside their try and return their failure value.
	 */
	private static QtsHttpServer mHttpServer = null;
	private static QtsHttpSystem mHttpSystem = null;
	private Context mContext = null;
	private QCL_Server mServer = null;
	/**
	 * Shared result slot. The int wrappers set it to -1 and then to 0 once the library call
	 * returns, and the ResultController listeners write it too. Every call on one instance writes
	 * the same field, so it reflects the most recent writer.
	 */
	private int mRet = 0;
	/**
	 * Holds the authPassed tag of the most recent login response that had a body. It is an
	 * instance field, so an attempt whose request returns nothing is judged on the value parsed by
	 * an earlier attempt or an earlier call.
	 */
	private String statusRequest = "0";
	
	public ResultController mResultController = null;

	/**
	 * login clears this once a pre-login CUID or MAC0 probe matched the stored record or an item
	 * was pre-checked, and loginTwoStepVerification reads it to decide whether to run its own
	 * identity check. Nothing here sets it back to true, so it stays false for this instance.
	 */
	private boolean bCheckMac0TwoStep = true;//true Need check mac0;

	
	/**
	 * mServer is the record used to acquire a fresh session when the push-pairing and
	 * background-task methods get no sid. The ResultController is built once from the same context
	 * and serves every raw CGI request in this class.
	 */
	public ManagerAPI(Context context, QCL_Server server)
	{
		mContext = context;
		mServer = server;
		
		mResultController = new ResultController(mContext);
	}

	/**
	 * Takes the system handle from an already prepared QtsHttpServer without sending a login
	 * request. Any failure leaves mHttpSystem null, so the wrappers then fail inside their try
	 * blocks and return their failure values.
	 */
	public void initSystemLoginWithoutSid(QtsHttpServer httpNormalLogin, QtsHttpCancelController ctx){
		DebugLog.log("[Manager]---ManagerAPI initSystemLoginWithoutSid()");

		try{
			QtsHttpSystem system = (QtsHttpSystem)httpNormalLogin.getSystemInformation(ctx);
			mHttpSystem = system;
		}catch(Exception e){
			mHttpSystem = null;
            DebugLog.log("Exception e:" + e);
        }
	}

	/**
	 * Logs in through the library first and opens the system handle only after that succeeds,
	 * since openSystem follows that login. Each failure clears mHttpSystem and maps to an error on
	 * the controller; an authorization failure also carries the lost-phone flag and the emergency
	 * try counts, as strings, for the two-step prompt. The final setQdkSystem always runs and
	 * hands over the handle or null.
	 */
	public void initSystemLogin(QtsHttpServer httpNormalLogin, QBW_CommandResultController commandResultController, QtsHttpCancelController ctx){
		DebugLog.log("[Manager]---ManagerAPI initSystemLogin()");

		try{
			httpNormalLogin.login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, ctx);
			QtsHttpSystem system = (QtsHttpSystem)httpNormalLogin.openSystem();
			mHttpSystem = system;
			
		}
		catch (QtsHttpAuthorizationFailedException e)
		{
			commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_NEED_TWO_STEP_VERIFICATION);
			commandResultController.setLostPhone(e.getLostPhone());
			commandResultController.setEmergencyTryCount(Integer.toString(e.getEmergencyTryCount()));
			commandResultController.setEmergencyTryLimit(Integer.toString(e.getEmergencyTryLimit()));
			
			mHttpSystem = null;
			DebugLog.log("initSystemLogin() QtsHttpAuthorizationFailedException e:" + e);
		}
		catch (QtsHttpNotAuthorizedException e)
		{
			commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_CONNECT_FAILED);
			DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
			mHttpSystem = null;
			DebugLog.log("initSystemLogin() QtsHttpNotAuthorizedException e:" + e);
		}			
		catch(Exception e){
			mHttpSystem = null;
            DebugLog.log("initSystemLogin() Exception e:" + e);
        }
		
		commandResultController.setQdkSystem(mHttpSystem);
	}
	
	@Override
	public QCL_Session login(QBW_AuthInfo authInfo, QBW_CommandResultController commandResultController) {
		// Every early return hands back this default session. Callers tell success from failure by
		// the controller's error code, which login sets to ERROR_NONE only on its full success
		// path.
		QCL_Session session = new QCL_Session();
		String xmlstring = "";
		boolean bHasCertificateException = false;
		
		// Holds the ports already requested for the current address item and is cleared at the
		// start of each item. It stops the auto-port and user-port retries from repeating a port
		// that an earlier request in the same item used.
		HashMap<String, String> alreadyTryPortList = new HashMap<String, String>();
    	
    	VlinkController1_1 vlinkController = authInfo.getVlinkController();
    	QCL_Server server = authInfo.getServer();
    	
    	QBW_LoginStatusListener statusListener = authInfo.getLoginStatusListener();
    	// SSL "1" selects https and also sets domainFlag false; any other value keeps http with
    	// domainFlag true. domainFlag goes unchanged into every setRequest of this login.
    	String httpLink = "http";
        if (server.getSSL().equals("1"))
        	httpLink = "https";

        boolean domainFlag = true;
        if (server.getSSL().equals("1"))
        	domainFlag = false;

		String destUrl="";
		// Everything below runs in one try. An exception from any step, including a number parse,
		// jumps to the catch at the end and ends the whole login rather than just the current
		// address.
		try{
			// Except under the two SystemConfig build flags, the vlink host name is refreshed on
			// the server record before any address is tried.
			if(!SystemConfig.isFujitsuVersion && !SystemConfig.isGenericVersion)
			{
				QCL_QNAPCommonResource.getVlinkHostName(server);
			}
			
			boolean bIsFirstLogin = false;
			// A first login is one with no stored firmware version and a missing MAC0 or Qid. When
			// it is true, the pre-login CUID and MAC0 probes are skipped entirely, because the
			// record holds nothing to compare against.
			if(server.getFWversion().equals("") && ((server.getMAC0() == null) || server.getMAC0().isEmpty() || (server.getQid() == null) || server.getQid().isEmpty()))
			{
				bIsFirstLogin = true;
			}
			
			// The port the user typed. It is kept aside as the second candidate when auto-port
			// mode is on and the item's own port gave an empty response.
			String userInputPort = server.getPort();
    		DebugLog.log("[Manager]---login() IPInfoList size:" + authInfo.getIPInfoList().size());
    		// Each item is one candidate address with its own port and connection type, tried in
    		// list order. The first item that authenticates and passes the identity check ends the
    		// loop with a filled session.
    		for(QCL_IPInfoItem connectItem : authInfo.getIPInfoList())
    		{
    			// ContinueLogin is cleared for each item and set true only where an item is
    			// skipped or rejected, so after the loop it reflects how the last item ended.
    			commandResultController.setContinueLogin(false);
    			alreadyTryPortList.clear();
    			
    			// Cancellation is checked before the first listener notice, after it and again
    			// before any request, so a cancelled login returns the empty session without
    			// contacting the NAS.
    			if(commandResultController!=null && commandResultController.isCancelled())
				{
					return session;
				}
    			
    			String connectAddr = connectItem.getAddress().toLowerCase();
    			int connectType = connectItem.getConnectIPType();
    			DebugLog.log("[Manager]---login() connectAddr:" + connectAddr);
    			DebugLog.log("[Manager]---login() connectType:" + connectType);
    			
    			int method = 0;
    			String newPort = connectItem.getPort();
    			// A port below 1 means the item carries none, and the server's stored port is used
    			// instead; for example "0" becomes server.getPort(). A non-numeric port throws
    			// here and ends the whole login in the outer catch with ERROR_CONNECT_FAILED.
    			int transferPort = Integer.valueOf(newPort);
    			if( transferPort< 1 )
    			{
    				newPort = server.getPort();
    			}
    			
    			// Skip addresses already tried on this port, except one-try items and myQNAPcloud relay
				if(!connectItem.getOneTry() && server.isAlreadyTry(connectAddr, newPort) && connectType != QBW_NASLoginHandler.CONNECT_TYPE_CLOUDLINK_RETRY)
				{
					// Setting ContinueLogin before skipping keeps the flag true if this was the
					// last item. Items marked one-try, and cloud-retry items, are requested again
					// even when their address and port pair is already recorded on the server.
					commandResultController.setContinueLogin(true);
					continue;
				}
				
				if(statusListener != null)
	        	{
					// The listener sees "cloudlink" for both cloud item kinds; every other address
					// is passed through transferHostNameToIP first.
					String notifyAddr = connectAddr;
	        	 	if(notifyAddr.equals("cloudlinkretry"))
	        	 	{
	        	 		notifyAddr = "cloudlink";
	        	 	}
					statusListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(notifyAddr));
	        	}
				
				if(commandResultController!=null && commandResultController.isCancelled())
				{
					return session;
				}
				
				if(connectAddr.equals("cloudlink") || connectAddr.equals("cloudlinkretry"))
				{
					// Cloud items are reached through a local tunnel, so the request goes to the
					// loopback address. The method value travels with every setRequest of this
					// item: 6 for the retry type and 5 otherwise. Method stays 0 for direct
					// addresses.
					connectAddr = "127.0.0.1";
					if(connectType == QBW_NASLoginHandler.CONNECT_TYPE_CLOUDLINK_RETRY)
					{
						method = 6;
					}
					else
					{
						method = 5;
					}
				}
				
				// The address-and-port notice is sent only while debug logging is enabled; the
				// plain address notice above is always sent.
				if(statusListener != null && DebugLog.getEnable())
	        	{	
					statusListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(connectAddr)+":"+newPort);
	        	}
				
				if(commandResultController!=null && commandResultController.isCancelled())
				{
					return session;
				}
		        
		        // Per-item identity state. bCheckMac0 true means the device still has to be
		        // confirmed after authenticating, bSameNasConfirmSuccess records a positive match,
		        // and strNewMAC0 keeps a MAC0 read before login.
		        boolean bCheckMac0 = true;
			    boolean bSameNasConfirmSuccess = false;
			    String strNewMAC0 = "";
			    String oldMAC0 = server.getMAC0();
			    String oldCuid = server.getCuid();
		        if(!bIsFirstLogin)
		        {
		        	// The CUID probe runs only when a CUID is stored and the item has not been
		        	// pre-checked (status 0). The probe is unauthenticated, so a different device
		        	// at a reused address is rejected before any authLogin request is sent to it.
		        	if((oldCuid != null) && !oldCuid.isEmpty() && connectItem.getCheckCuidStatus() == 0)
		        	{
			        	QCL_CuidInfo info = this.getCuidBeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(connectAddr), method, newPort, commandResultController);
			        	// Code 41 with SSL on, or code 129 in any mode, ends the login at once,
			        	// with the address stored as the last connection IP. Other codes fall
			        	// through to the comparison.
			        	if(commandResultController.getErrorCode() == 41 && server.getSSL().equals("1"))
			        	{
			        		commandResultController.setLastConnectionIP(connectAddr);
			        		return session;
			        	}
			        	else if(commandResultController.getErrorCode() == 129)
			        	{
			        		commandResultController.setLastConnectionIP(connectAddr);
			        		return session;
			        	}
			        	else
			        	{
			        		// getCuidBeforeLogin always returns an object, so info is read without
			        		// a null check. Empty fields mean the probe failed or the reply lacked
			        		// those keys.
			        		String strNewCuid = info.getCuid();
		        	 		strNewMAC0 = info.getMac0();
			        		// A CUID from the NAS decides alone. A different one marks the record
			        		// unconfirmed and skips this address, and matching ignores case, so
			        		// "ab12" equals "AB12". A match clears both MAC0 flags, so neither the
			        		// post-login check nor the two-step identity check runs again.
			        		if(!strNewCuid.isEmpty())
			        		{
				        		if(oldCuid.equalsIgnoreCase(strNewCuid) == false)
			    	        	{
					        		server.setSameNasConfirmSuccess(false);
		        		  			// With the break flag set, a device mismatch ends the login
		        		  			// with the empty session instead of trying the remaining
		        		  			// addresses.
		        		  			if(commandResultController.getBreakFlag())
				    					return session;
		        		  			
		        		  			commandResultController.setContinueLogin(true);
				        	        continue;
			    	        	}
				        		bCheckMac0 = false;
				        		bCheckMac0TwoStep = false;
					    		bSameNasConfirmSuccess = true;
					    		server.setSameNasConfirmSuccess(true);
			        		}
			        		else if(!oldMAC0.isEmpty() && !strNewMAC0.isEmpty())
			        		{
			        			// Without a CUID from the NAS, MAC0 decides instead, but only when
			        			// both the stored and the probed values are present. If either is
			        			// empty, bCheckMac0 stays true and the device is checked after
			        			// login.
			        			if(oldMAC0.equalsIgnoreCase(strNewMAC0) == false)
				        		{
			        				server.setSameNasConfirmSuccess(false);
		        		  			if(commandResultController.getBreakFlag())
				    					return session;
		        		  			
		        		  			commandResultController.setContinueLogin(true);
				        	        continue;
				        		}
			        			bCheckMac0 = false;
			        			bCheckMac0TwoStep = false;
					    		bSameNasConfirmSuccess = true;
					    		server.setSameNasConfirmSuccess(true);
			        		}
			        	}
		        	}
		        	else if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", server.getFWversion()) || (server.getQid() != null && !server.getQid().isEmpty()))
		        	{
		        		// With no stored CUID, this path applies to records whose stored firmware
		        		// passes validNASFWversion against "4.0.0" or that have a Qid; others get
		        		// no pre-login probe. Status 1 items count as already confirmed: the
		        		// record is marked as the same NAS without comparing, and MAC0 is still
		        		// fetched so that strNewMAC0 is filled.
		        		if(connectItem.getCheckCuidStatus() == 1)
		        		{
		        			server.setSameNasConfirmSuccess(true);
		        			bSameNasConfirmSuccess = true;
		        			bCheckMac0 = false;
		        			bCheckMac0TwoStep = false;
		        			
		        			connectItem.getCuid();
		        			strNewMAC0 = getMAC0BeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(connectAddr), method, newPort, commandResultController);
		        		}
		        		else
		        		{
		        			// With no stored MAC0 there is nothing to compare yet, so the check is
		        			// left until after login, where an empty stored MAC0 is simply filled
		        			// in.
		        			if(oldMAC0.equals(""))
		        			{
			        			bCheckMac0 = true;
					        }
				    		else
				    		{
				    			DebugLog.log("[Manager]---calling getMAC0BeforeLogin()");
		        		    	strNewMAC0 = getMAC0BeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(connectAddr), method, newPort, commandResultController);
		        		    	// The same early exits as after the CUID probe apply here: code 41
		        		    	// with SSL on, or 129, returns the empty session with the address
		        		    	// recorded.
		        		    	if(commandResultController.getErrorCode() == 41 && server.getSSL().equals("1"))
					        	{
					        		commandResultController.setLastConnectionIP(connectAddr);
					        		return session;
					        	}
		        		    	else if(commandResultController.getErrorCode() == 129)
					        	{
					        		commandResultController.setLastConnectionIP(connectAddr);
					        		return session;
					        	}
		        		    	else
		        		    	{
		        		    		// An empty probe result leaves bCheckMac0 true for the
		        		    		// post-login check. A differing MAC0 skips this address
		        		    		// exactly as a differing CUID does.
		        		    		if(strNewMAC0.equals("") == false)
					        		{
						        		if(oldMAC0.equalsIgnoreCase(strNewMAC0) == false)
						        		{
						        			server.setSameNasConfirmSuccess(false);
        				  	          		if(commandResultController.getBreakFlag())
        						        		return session;
        				  	          		
        				  	          		commandResultController.setContinueLogin(true);
						        	        continue;
						        		}
						        		bCheckMac0 = false;
						        		bCheckMac0TwoStep = false;
				        	    		bSameNasConfirmSuccess = true;
				        	    		server.setSameNasConfirmSuccess(true);
					        		}
		        		    	}
				    		}
		        		}
		        	}
		        }
		        
				DebugLog.log("[Manager]---==== setRequest start ==");
				String status = "0";
				DebugLog.log("server.getDoRememberPassword() = "+server.getDoRememberPassword());
				// URLEncoder turns a space into "+", and replaceBlank rewrites it to "%20", so
				// "nas admin" becomes "nas%20admin". The password passes through
				// PasswordEncode.ezEncode first and is then URL-encoded as UTF-8 for the pwd
				// parameter.
				String username = replaceBlank(URLEncoder.encode(server.getUsername()));
				String password = PasswordEncode.ezEncode(server.getPassword());
				password = URLEncoder.encode(password, "UTF-8");
				
				if(!connectAddr.equals(""))
				{
					// A remembered qtoken replaces the password in the first request. If the NAS
					// refuses it without asking for two-step verification, a response branch
					// further down clears the token and retries with the password.
					if(server.getDoRememberPassword().equals("1") && server.getQtoken().length() > 0)
					{
						destUrl = httpLink +String.format("://%s:%s/cgi-bin/authLogin.cgi?user=%s&qtoken=%s&serviceKey=1&service=1&force_to_check_2sv=1", QCL_BoxServerUtil.transferHostNameToIP(connectAddr), newPort, username,server.getQtoken());
					}
					else
					{
						destUrl = httpLink +String.format("://%s:%s/cgi-bin/authLogin.cgi?user=%s&pwd=%s&serviceKey=1&service=1&force_to_check_2sv=1", QCL_BoxServerUtil.transferHostNameToIP(connectAddr), newPort, username, password);
					}
					// The returned body is the raw response text and is empty when the request
					// failed. The address and port are then recorded on the server, where they
					// persist across login calls until a success clears them, and also in the
					// local list for this item.
					xmlstring = mResultController.setRequest(session, authInfo.getServer(), destUrl, domainFlag, method, commandResultController);
					server.addAlreadyTryAddress(connectItem.getAddress(), newPort);
					alreadyTryPortList.put(newPort, newPort);
				}
				
	        	// This check runs after each request; these codes stop the whole login immediately
	        	// instead of moving on to the next address.
	        	if(commandResultController.getErrorCode() == 41 && server.getSSL().equals("1")){
	        		commandResultController.setLastConnectionIP(connectAddr);
	        		return session;
	        	}
	        	else if(commandResultController.getErrorCode() == 129)
	        	{
	        		commandResultController.setLastConnectionIP(connectAddr);
	        		return session;
	        	}
	        	
        		// A body means the NAS answered, and authPassed is read into the shared
        		// statusRequest. The auto-port retry below runs only when the body is empty.
        		if(xmlstring!=null && xmlstring.length() >0) {
        			QCL_DocXMLParser parser = new QCL_DocXMLParser(xmlstring);
        			statusRequest = parser.getTagValue("authPassed");
        		}
				else if(server.isUseAutoPort() && xmlstring.length() == 0 && !connectAddr.equals("127.0.0.1")
						&& alreadyTryPortList.get(userInputPort) == null && !connectAddr.equals("")){
					// Auto-port retry. It runs only when auto port is on, the first request
					// returned nothing, the address is not the loopback tunnel and the user's port
					// is untried for this item. Example: item port 8081 gives no body and user
					// port 8080 is untried, so 8080 is requested; if authPassed is 1, newPort
					// becomes "8080" for the session and the stored ports.
					if(server.getDoRememberPassword().equals("1") && server.getQtoken().length() > 0)
					{
						destUrl = httpLink +String.format("://%s:%s/cgi-bin/authLogin.cgi?user=%s&qtoken=%s&serviceKey=1&service=1&force_to_check_2sv=1", QCL_BoxServerUtil.transferHostNameToIP(connectAddr), userInputPort, username,server.getQtoken());
					}
					else
					{
						destUrl = httpLink +String.format("://%s:%s/cgi-bin/authLogin.cgi?user=%s&pwd=%s&serviceKey=1&service=1&force_to_check_2sv=1", QCL_BoxServerUtil.transferHostNameToIP(connectAddr), userInputPort, username, password);
					}
					xmlstring = mResultController.setRequest(session, authInfo.getServer(), destUrl, domainFlag, method, commandResultController);
					alreadyTryPortList.put(userInputPort, userInputPort);
				   	if(xmlstring.length() > 0){
				   		QCL_DocXMLParser parser = new QCL_DocXMLParser(xmlstring);
				   		statusRequest = parser.getTagValue("authPassed");
						if(Integer.parseInt(statusRequest) == 1){
							newPort = userInputPort;
						}
				   }
				}
				
				DebugLog.log("[Manager]---login status:" + status);
				// if login fail and is not local ip
				if((!connectAddr.equals("127.0.0.1")) && (xmlstring.length() == 0 || (bCheckMac0 && Integer.parseInt(statusRequest) == 0))
						&& connectItem.isUseUserInputPort() && ((server.getHostUseInputPortMode() == 0) || (server.getHostUseInputPortMode() == 1))){
					// Third attempt, using the user-entered external port for port type 1 items
					// and the internal port otherwise. It runs on an empty body, or on authPassed
					// 0 while the device is still unconfirmed. It applies only to items that use
					// the user port, only when the host port mode is 0 or 1, and only if that port
					// is untried for this item.
					DebugLog.log("[Manager]---login fail and not use auto port");
					// The value read here is replaced by one of the two branches below; it only
					// feeds the log line.
					String nextPriorityPort = server.getUserInputExternalPort();
					DebugLog.log("[Manager]---login nextPriorityPort:" + nextPriorityPort);
					if(connectItem.getPorttype() == 1){
						nextPriorityPort = server.getUserInputExternalPort();
					}else{
						nextPriorityPort = server.getUserInputInternalPort();
					}
					DebugLog.log("[Manager]---login port:" + nextPriorityPort);
					// The retry needs a controller and a port not yet requested for this item, and
					// it checks for cancellation before sending.
					if((alreadyTryPortList.get(nextPriorityPort) == null) && commandResultController!=null){
						if(commandResultController.isCancelled())
						{
							return session;
						}
						
						if(statusListener != null && DebugLog.getEnable())
			        	{	
							statusListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(connectAddr)+":"+newPort);
			        	}
						
    					if(!connectAddr.equals(""))
						{
							if(server.getDoRememberPassword().equals("1") && server.getQtoken().length() > 0)
							{
								destUrl = httpLink +String.format("://%s:%s/cgi-bin/authLogin.cgi?user=%s&qtoken=%s&serviceKey=1&service=1&force_to_check_2sv=1", QCL_BoxServerUtil.transferHostNameToIP(connectAddr), nextPriorityPort, username,server.getQtoken());
							}
							else
							{
								destUrl = httpLink +String.format("://%s:%s/cgi-bin/authLogin.cgi?user=%s&pwd=%s&serviceKey=1&service=1&force_to_check_2sv=1", QCL_BoxServerUtil.transferHostNameToIP(connectAddr), nextPriorityPort, username, password);
							}
       						DebugLog.log("destUrl: " + httpLink + "://" + QCL_BoxServerUtil.transferHostNameToIP(connectAddr) + ":" + nextPriorityPort);
							xmlstring = mResultController.setRequest(session, authInfo.getServer(), destUrl, domainFlag, method, commandResultController);
       						alreadyTryPortList.put(nextPriorityPort, nextPriorityPort);
       						// This attempt records the lower-cased connectAddr on the server,
       						// whereas the first request recorded the item's address as given.
       						server.addAlreadyTryAddress(connectAddr, nextPriorityPort);
       						if(xmlstring.length() > 0){
       							QCL_DocXMLParser parser = new QCL_DocXMLParser(xmlstring);
       							statusRequest = parser.getTagValue("authPassed");
       							// A successful retry makes the user-entered port the port the
       							// session and server record use.
       							if(Integer.parseInt(statusRequest) == 1){
       								newPort = nextPriorityPort;
       								DebugLog.log("[Manager]--- port:" + newPort);
       							}
       						}
						}
					}
				}

				//For checking TUTK mode
				if ( method == 5 || method == 6 )
	            {
            		// For cloud methods 5 and 6 this only logs which mode the tunnel singleton
            		// reports; the result does not affect the login.
            		int iTutkCurrentMode = TutkTunnelWrapper.acquireSingletonObject().getTUTKConnectionMode();
            		switch( iTutkCurrentMode )
            		{
            			case 0:
		            		DebugLog.log("Tutk mode: P2P");
		            		break;
		            	case 1:
		            		DebugLog.log("Tutk mode: Relay");
		            		break;
		            	case 2:
		            		DebugLog.log("Tutk mode: Lan");
		            		break;
		            	case -1:
		            		DebugLog.log("Tutk mode: none");
		            		break;
		            	default: 
		            		break;
            		}
	            }
	        	
	            DebugLog.log("[Manager]---==== setRequest end == statusRequest:" + statusRequest);
				DebugLog.log("xmlstring: "+xmlstring);
	        	// From here the last response decides: a body leads to the authPassed branches,
	        	// and an empty one leads to the connect-failure branch.
	        	if(xmlstring!=null && xmlstring.length() >0)
	        	{
	        		DebugLog.log("xmlstring: "+xmlstring);
	        		QCL_DocXMLParser parser = new QCL_DocXMLParser(xmlstring);
	        		// need_2sv defaults to "0" when the tag is absent. The qtoken is read
	        		// regardless, and it is kept only on success with remember-password on.
	        		String need_2sv = "0";
	        		if(xmlstring.contains("need_2sv"))
		    		{
	        			need_2sv = parser.getTagValue("need_2sv");
		    		}
		    		String qtoken = parser.getTagValue("qtoken");
		    		DebugLog.log("qtoken received :" + (qtoken != null && qtoken.length() > 0));
		    		// Any non-zero authPassed counts as authenticated. Everything up to the
		    		// returns below works with this response: the firmware gate, the session
		    		// build, the identity check and the server update.
		    		if(Integer.parseInt(statusRequest) != 0){
		    			DebugLog.log("====Login success  Integer.parseInt(%s)=="+statusRequest);
		    			parser.getTagValue("username");
			    		String sid = parser.getTagValue("authSid");
			    		String isadmin = parser.getTagValue("isAdmin");
			    		String firmwareVersion = parser.getTagValue("version");
			    		String platform = parser.getTagValue("platform");
			    		String cuid = parser.getTagValue("cuid");
			    		DebugLog.log("sid :" + sid);
			    		DebugLog.log("isadmin :" + isadmin);
			    		DebugLog.log("firmwareVersion :" + firmwareVersion);
			    		boolean isAdmin = false;
			    		if(isadmin.equals("1"))
			    			isAdmin = true;
			    		
			    		if(SystemConfig.isFujitsuVersion)
			    		{
			    			DebugLog.log("compare FW vsersion is "+firmwareVersion.compareTo("4.0.0"));
			    			// All three build branches apply the same gate. String.compareTo works
			    			// character by character, so "4.3.6" passes while "3.8.4" is rejected
			    			// with ERROR_FIRMWARE_TOO_OLD and the empty session.
			    			if(firmwareVersion != null && firmwareVersion.compareTo("4.0.0") < 0)
				        	{
				        		if(commandResultController != null){
					        		commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_FIRMWARE_TOO_OLD);
					        	}
					        	DebugLog.log("====loginTwoStepVerification Login fail LOGIN_NAS_SYSTEM_FW_LIMIT===");
					        	return session;
				        	}
			    		}
			    		else if(SystemConfig.isGenericVersion)
			    		{
			    			DebugLog.log("compare FW vsersion is "+firmwareVersion.compareTo("4.0.0"));
			    			if(firmwareVersion != null && firmwareVersion.compareTo("4.0.0") < 0)
				        	{
				        		if(commandResultController != null){
					        		commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_FIRMWARE_TOO_OLD);
					        	}
					        	DebugLog.log("====loginTwoStepVerification Login fail LOGIN_NAS_SYSTEM_FW_LIMIT===");
					        	return session;
				        	}
			    		}
			    		else
			    		{
			    			DebugLog.log("compare FW vsersion is "+firmwareVersion.compareTo("4.0.0"));
			    			if(firmwareVersion != null && firmwareVersion.compareTo("4.0.0") < 0)
				        	{
				        		if(commandResultController != null){
					        		commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_FIRMWARE_TOO_OLD);
					        	}
					        	DebugLog.log("====loginTwoStepVerification Login fail LOGIN_NAS_SYSTEM_FW_LIMIT===");
					        	return session;
				        	}
			    		}
			    		
			    		String modelName = parser.getTagValue("modelName");
			        	String internalModelName= parser.getTagValue("internalModelName");
			        	String displayModelName= parser.getTagValue("displayModelName");
			        	// Sets the device's own address for the session. The true variant of
			        	// getIPAddress is tried first, and the false one only if it returns an
			        	// empty string.
			        	String strDeviceIP = QCL_NetworkCheck.getIPAddress(true);
			        	if(strDeviceIP.isEmpty())
			        		strDeviceIP = QCL_NetworkCheck.getIPAddress(false);
			    		// The session records connectAddr, so cloud logins get 127.0.0.1. It also
			    		// records newPort, which a retry may have changed to the user's port.
			    		session = new QCL_Session(server.getName(), connectAddr,
			    				server.getUsername(), server.getPassword(), isAdmin,sid,newPort,server.getSSL(),firmwareVersion, strDeviceIP);
			    		int nType = QCL_NetworkCheck.getConnectiveType();
			    		session.setConnectiveType(nType);
			    		session.setIsToGoBox(false);
			    		server.setIsQGenie(false);
			    		// The verified time comes from SystemClock.uptimeMillis, which counts from
			    		// boot and stops during deep sleep; verify refreshes it the same way.
			    		session.setVerifiedPeriod(SystemClock.uptimeMillis());
			    		session.setLoginMethod(method);

			    		// The vlink id comes from the live cloud connection info when present, and
			    		// otherwise from the stored server record.
			    		if(vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() != null){
			    			session.setVlinkId(vlinkController.getCloudDeviceConnectionInfo().getVlinkId());
			    		}
			    		else
			    		{
			    			session.setVlinkId(server.getVlinkId());
			    		}
			    		
			    		// bCheckMAC0Success stays true unless a CUID or MAC0 comparison below
			    		// finds a different device.
			    		boolean bCheckMAC0Success = true;
			    		String strnewMAC0 = "";
			    		String strNasCuid = "";
			    		if(cuid != null)
			    			strNasCuid = cuid;
			    		
			    		DebugLog.log("bCheckMac0 = " + bCheckMac0);
			    		DebugLog.log("isAdmin = " + isAdmin);
			    		// An empty stored MAC list forces the post-login check even if the
			    		// pre-login probe already matched; a null list does not.
			    		ArrayList<String> maclist = server.getMacList();
			    		if(maclist != null && maclist.size() == 0)
			    			bCheckMac0 = true;
			    		
			    		// Post-login identity check. With a stored CUID, only a non-empty,
			    		// differing CUID from authLogin fails; an empty one leaves the check
			    		// passed. Without a stored CUID, the MAC0 path below runs.
			    		if(bCheckMac0)
					    {
					    	if((oldCuid != null) && !oldCuid.isEmpty())
					    	{
					    		if(!strNasCuid.isEmpty())
					    		{
					    			if(strNasCuid.equalsIgnoreCase(oldCuid) == false)
					    			{
					    				bCheckMAC0Success = false;
					    			}
					    			else
					    			{
					    				bSameNasConfirmSuccess = true;
					    			}
					    		}
					    	}
					    	else
					    	{
						    	// strNewMAC0 holds the pre-login value; when it is already set,
						    	// strnewMAC0 stays empty and no comparison happens here. Otherwise
						    	// admins read the MAC list through the network-settings request,
						    	// and other users fall back to the unauthenticated probe.
						    	if(strNewMAC0.isEmpty())
				        		{
				        			if(isAdmin)
						    		{
							    		// The request uses the new session's host, port and sid,
							    		// so it runs as the account that has just logged in.
							    		destUrl = httpLink + String.format(SYSTEM_COMMAND_NETWORK_SETTING_NAS_INFO, session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid());
							    		DebugLog.log("update MAC list destUrl: "+ destUrl);
							    		xmlstring = mResultController.setRequest(session, authInfo.getServer(), destUrl, domainFlag, method, commandResultController);
							    		DebugLog.log("update MAC list xmlstring = " + xmlstring);
							    		QCL_BaseSaxXMLParser parserData = new XMLGettersSettersGetAllMacAddress();
					                    QCL_SaxXMLParser myParser = new QCL_SaxXMLParser(xmlstring, parserData);
					                    
					                    try {
					                        XMLGettersSettersGetAllMacAddress data = (XMLGettersSettersGetAllMacAddress) myParser.getParseData();
					                        server.setMacList(data.getAllMacAddressList());
					                        DebugLog.log("update MAC list maclist = " + server.getMacList());
					                        // The first entry of the full MAC list is preferred.
					                        // The plain MAC list is used only when the full list
					                        // is null, empty, or starts with an empty string.
					                        if(server.getMacList() != null && server.getMacList().size() > 0 && server.getMacList().get(0).length() > 0)
					                        {
					                        	strnewMAC0 = server.getMacList().get(0);
					                        	DebugLog.log("update MAC list check mac0 = " + strnewMAC0);
					                        }
					                        else if(data.getMacAddressList() != null && data.getMacAddressList().size() > 0)
					                        	strnewMAC0 = data.getMacAddressList().get(0);
					                    } catch (Exception e) {
					                        e.printStackTrace();
					                        DebugLog.log("update MAC list e = " + e);
					                    }
						    		}
						    		else
						    		{
						    			strnewMAC0 = getMAC0BeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(connectAddr), method, newPort, commandResultController);
						    		}
					    		 }
					    		
					    		// A record with no stored MAC0 adopts the value just read, which
					    		// binds the record on its first successful login. A differing
					    		// value fails the check, and a matching one confirms the device.
					    		if(!strnewMAC0.equals(""))
					    		{
						    		if(server.getMAC0().equals(""))
							    	{
							    		server.setMAC0(strnewMAC0);
							    	}
							    	else
							    	{
							    		if(strnewMAC0.equalsIgnoreCase(server.getMAC0()) == false)
							    		{
								    		bCheckMAC0Success = false;
							    		}
							    		else
							    		{
							    			bSameNasConfirmSuccess = true;
							    		}
							    	}
					    		}
					    	}
					    }
			            try 
	                    {
	                    	// Admins refresh the stored MAC list whenever the check failed or the
	                    	// list is null or empty. Request and parse errors are only logged, so
	                    	// this step never changes the outcome.
	                    	if(isAdmin && (bCheckMAC0Success == false || server.getMacList() == null || server.getMacList().size() == 0))
		                    {
					    		destUrl = httpLink + String.format(SYSTEM_COMMAND_NETWORK_SETTING_NAS_INFO, session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid());
					    		DebugLog.log("update MAC list destUrl: "+ destUrl);
		                    	xmlstring = mResultController.setRequest(session, authInfo.getServer(), destUrl, domainFlag, method, commandResultController);
		                    	DebugLog.log("update MAC list xmlstring = " + xmlstring);
		                    	QCL_BaseSaxXMLParser parserData = new XMLGettersSettersGetAllMacAddress();
		                    	QCL_SaxXMLParser myParser = new QCL_SaxXMLParser(xmlstring, parserData);
		                    	try {
		                        	XMLGettersSettersGetAllMacAddress data = (XMLGettersSettersGetAllMacAddress) myParser.getParseData();
		                        	server.setMacList(data.getAllMacAddressList());
		                        	DebugLog.log("update MAC list maclist = " + server.getMacList());
		                    	} 
		                    	catch (Exception e) 
		                    	{
		                        	e.printStackTrace();
		                        	DebugLog.log("update MAC list e = " + e);
		                    	}
		                    }
	                    }
	                    catch(Exception e)
	                    {
	                    	DebugLog.log("update MAC list e = " + e);
	                    }
			    		
			    		// Only admin accounts complete the login: isadmin "0" sets error 40 and
			    		// returns the session that already carries the new sid. A stored CUID is
			    		// never replaced; one is written only when none is stored and authLogin
			    		// supplied one.
			    		if(bCheckMAC0Success)
			    		{
			    			if(isadmin.equals("0")){
						    	if(commandResultController != null){
						    		commandResultController.setErrorCode(40);
						    	}
						    	DebugLog.log("====not admin user==");
						    	return session;
					    	}
					    	
			    			if(((server.getCuid() == null) || (server.getCuid().isEmpty())) && (strNasCuid != null) && !strNasCuid.isEmpty())
			    			{
			    				server.setCuid(strNasCuid);
			    			}
			    			
			    			DebugLog.log("====Login success  (bCheckMAC0Success == true)====");
					    	
			    			// The server record takes the winning address, type and port. Both
			    			// connect lists are cleared, which also resets the addresses recorded
			    			// as tried for the next login.
			    			session.setServer(server);
			    			server.setLastConnectAddr(connectAddr);
			    			
			    			server.setLastConnectType(connectItem.getConnectIPType());
			    			server.setLastConnectPort(newPort);
			    			server.cleanAlreadyConnectList();
			    			server.cleanConnectList();
			    			server.setFWversoin(firmwareVersion);
			    			server.setPlatform(platform);
			    			// Model names are stored only when non-empty, so earlier values
			    			// survive a response that omits them.
			    			if((modelName != null) && (modelName.length() > 0))
			    				server.setModelName(modelName);
			    			
			    			if((internalModelName != null) && (internalModelName.length() > 0))
			    				server.setInternalModelName(internalModelName);
			    			
			    			if((displayModelName != null) && (displayModelName.length() > 0))
			    				server.setDisplayModelName(displayModelName);
			    			
			    			// A display model name starting with TAS_DEVICE marks the server as a
			    			// TV remote server. On such a device, an auto TV-remote record with an
			    			// empty or default name is renamed after the display model.
			    			if(displayModelName.startsWith(QCL_BoxServerUtil.TAS_DEVICE))
			    				server.setTVRemoteServer(true);

			    			if( server.isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice() ){
			    				if( server.getName().isEmpty() || server.getName().equals(QCL_BoxServerUtil.TAS_DEFAULT_MODULENAME)){
			    					server.setName(displayModelName);
			    				}
			    			}
			    			
			    			// The qtoken is persisted only with remember-password on. Otherwise
			    			// any stored token is cleared, so the next login sends the password.
			    			if(server.getDoRememberPassword().equals("1")){
			    				if((qtoken != null) && (qtoken.length() > 0))
			    					server.setQtoken(qtoken);
			    			}
			    			else{
			    				server.setQtoken("");
			    			}
			    			
			    			if (session.getSSL().equals(SSLON)){
		    					server.setHasSSLLoginPass(true);
		    				}
			    			
			    			// A loopback connection counts as confirmed even without a CUID or
			    			// MAC0 match, and the flag is written to the server either way.
			    			if(connectAddr.equalsIgnoreCase("127.0.0.1") == true)
				    		{
			    				bSameNasConfirmSuccess = true;
				    		}
		    				
			    			server.setSameNasConfirmSuccess(bSameNasConfirmSuccess);
			    			
							// Cloud connection info overrides the stored internal and external
							// ports, but only with values above zero.
							if(vlinkController!=null && vlinkController.getCloudDeviceConnectionInfo() != null){
    							if(vlinkController.getCloudDeviceConnectionInfo().getInternalPort() > 0)
    								server.setInternalHttpPort(vlinkController.getCloudDeviceConnectionInfo().getInternalPort());
    							
                    			if(vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort() > 0)
    								server.setInternalHttpsPort(vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort());
							}
		    				
							if(vlinkController!=null && vlinkController.getCloudDeviceConnectionInfo() != null){
    							if(vlinkController.getCloudDeviceConnectionInfo().getExternalPort() > 0)
    								server.setExternalHttpPort(vlinkController.getCloudDeviceConnectionInfo().getExternalPort());
                                
                				if(vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort() > 0)
                					server.setExternalHttpsPort(vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort());
                			}
		    				
			    			// A known internal HTTP port wins. Otherwise, with SSL "0", a direct
			    			// local connection uses the port just logged in on, and cloud,
			    			// external or loopback connections use SSLOFF_NUMBER. Example:
			    			// internal port 0 and a local address on "5000" give system port
			    			// "5000"; the same login through the tunnel gives "8080". The SSL port
			    			// follows the same rule with SSLON_NUMBER.
			    			if(server.getInternalHttpPort() > 0)
			    			{
			    				server.setSystemPort(Integer.toString(server.getInternalHttpPort()));
			    			}
			    			else if(server.getSSL().equals("0"))
			    			{
			    			    if(connectItem.getConnectIPType() != QBW_NASLoginHandler.CONNECT_TYPE_CLOUDLINK 
			    			    		&& connectItem.getConnectIPType() != QBW_NASLoginHandler.CONNECT_TYPE_EXTERNAL 
			    			    		&& connectItem.getConnectIPType() != QBW_NASLoginHandler.CONNECT_TYPE_CLOUDLINK_RETRY
			    			    		&& !connectAddr.equalsIgnoreCase("127.0.0.1"))
			    				{
			    			    	server.setSystemPort(newPort);
			    				}
			    				else
			    				{
			    					server.setSystemPort(SSLOFF_NUMBER);
			    				}
			    			}
			    			if(server.getInternalHttpsPort() > 0)
			    			{
			    				server.setSystemSSLPort(Integer.toString(server.getInternalHttpsPort()));
			    			}
			    			else if(server.getSSL().equals("1"))
			    			{
			    			    if(connectItem.getConnectIPType() != QBW_NASLoginHandler.CONNECT_TYPE_CLOUDLINK 
			    			    		&& connectItem.getConnectIPType() != QBW_NASLoginHandler.CONNECT_TYPE_EXTERNAL 
			    			    		&& connectItem.getConnectIPType() != QBW_NASLoginHandler.CONNECT_TYPE_CLOUDLINK_RETRY
		                                && !connectAddr.equalsIgnoreCase("127.0.0.1"))
			    				{
			    					server.setSystemSSLPort(newPort);
			    				}
			    				else
			    				{
			    					server.setSystemSSLPort(SSLON_NUMBER);
			    				}
			    			}
			    			
			    			// With SSL on, the server's unique id is added to CertificateHelper's
			    			// white list after the successful login.
			    			if (server.getSSL().equals("1")){
			    				CertificateHelper.addWhiteList(server.getUniqueID());
		    				}
			    			
			    			session.setServer(server);
			    			// The library server object gets the resolved address and, when one
			    			// exists, the remembered qtoken. Both station port numbers are then
			    			// set to newPort for whichever scheme is in use.
			    			QtsHttpServerInfo serverInfo = new QtsHttpServerInfo(QCL_BoxServerUtil.transferHostNameToIP(connectAddr), server.getUsername(),
																						    server.getPassword(),server.isSSL(),"",server.getUniqueID(),server.isSslCertificatePass());

			    			if(server.getDoRememberPassword().equals("1") && server.getQtoken().length() > 0)
			    			{																	
			    				serverInfo.setRemember( true );
								serverInfo.setQtoken( server.getQtoken() );
			    			}
			    			
			    			mHttpServer = new QtsHttpServer(serverInfo, mContext);
		    				try {
								if(server.isSSL()){
									mHttpServer.setDownloadStationSSLPortNum(Integer.valueOf(newPort));
									mHttpServer.setSystemSSLPortNum(Integer.valueOf(newPort));
								}
								else{
									mHttpServer.setDownloadStationPortNum(Integer.valueOf(newPort));
									mHttpServer.setSystemPortNum(Integer.valueOf(newPort));
		    					}
								// A second login, through the library with a 30-second timeout,
								// opens the system handle the wrappers use. A failure here is only
								// logged: the login still reports success, and mHttpSystem keeps
								// whatever it held before.
								mHttpServer.setTimeout(30*1000);
								mHttpServer.login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, new QtsHttpCancelController());
								QtsHttpSystem system = (QtsHttpSystem)mHttpServer.openSystem();
								mHttpSystem = system;
							} 
							catch (Exception e) 
							{
								DebugLog.log("[Manager]---" + e);
							}
		    				
		    				// A cancel during the library login returns the filled session without
		    				// setting ERROR_NONE.
		    				if(commandResultController != null && commandResultController.isCancelled())
		    			    {
	    						return session;
		    			    }
			    			// In login, ERROR_NONE is set only here, on the full success path.
			    			commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_NONE);
			    			DebugLog.log("====Login SUCCESS===");
			    			return session;
		    			}
		    			else
		    			{
					    	// The identity check failed, so error 12 is set. The loop moves on to
					    	// the next address unless the break flag is set or the controller
					    	// holds a new IP, in which case the filled session is returned.
					    	commandResultController.setErrorCode(12);
					    	DebugLog.log("====Login fail:MAC0 error===");

		        			if(!commandResultController.getBreakFlag() && commandResultController.getNewIP().isEmpty())
		        			{
		        				commandResultController.setContinueLogin(true);
				        	    continue;
		        			}
		        			return session;
		    			}
		    		}
	        		else if(Integer.parseInt(status) == 0 && Integer.parseInt(need_2sv) == 1){
	        			String lost_phone = "0";
	        			if(xmlstring.contains("lost_phone"))
		    			{
	        				lost_phone = parser.getTagValue("lost_phone");
		    			}
	        			
		    			String emergencyTryCount = "0";
		    			if(xmlstring.contains("emergency_try_count"))
		    			{
		    				emergencyTryCount = parser.getTagValue("emergency_try_count");
		    			}
		    			
		    			String emergencyTryLimit = "0";
		    			if(xmlstring.contains("emergency_try_limit"))
		    			{
		    				emergencyTryLimit = parser.getTagValue("emergency_try_limit");
		    			}
		        	
		        		commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_NEED_TWO_STEP_VERIFICATION);
		        		// Integer.valueOf on a non-numeric lost_phone throws, which ends in the
		        		// outer catch with ERROR_CONNECT_FAILED.
		        		commandResultController.setLostPhone(Integer.valueOf(lost_phone));
		        		commandResultController.setEmergencyTryCount(emergencyTryCount);
		        		commandResultController.setEmergencyTryLimit(emergencyTryLimit);
		        		commandResultController.setLastConnectionIP(connectAddr);
        			    commandResultController.setLastConnectionPort(newPort);
        			    commandResultController.setLastConnectIPType(connectItem.getConnectIPType());
        			    return session;
	        		}
	        		
	        		else if(Integer.parseInt(status) == 0 && Integer.parseInt(need_2sv) == 0 && (server.getQtoken().isEmpty() == false))
        			{
        				// Reached when authentication failed without a two-step demand while a
        				// qtoken was stored. The token is dropped, and loginTwoStepVerification
        				// retries at the same address in its verifyType 2 form, sending the
        				// password; its session becomes the result.
        				server.setQtoken("");
        				commandResultController.setLastConnectionIP(connectAddr);
        			    commandResultController.setLastConnectionPort(newPort);
        			    commandResultController.setLastConnectIPType(connectItem.getConnectIPType());
        			    session = loginTwoStepVerification(authInfo, commandResultController, ManagerAPI.TWO_STEP_VERIFY_BY_NORMAL);
        			    return session;
        			}
			    	
			    	else if(Integer.parseInt(statusRequest) == 0){
			    		commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_WRONG_USERNAME_PASSWORD);
			    		DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
			    	}
			    	else if( commandResultController!=null )
			    	{
			    		if(bIsFirstLogin)
			    		{
			    			if(bCheckMac0)
							{
							  	commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_CONNECT_FAILED);
						    	DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
							}
						    else
						    {
						    	commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_WRONG_USERNAME_PASSWORD);
						    	DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
						    }
			    			
			    			if(connectAddr.contains("myqnapcloud"))
					    	{
					    		continue;
					    	}
			    		}
			    		else
			    		{
			    			if(bCheckMac0)
							{
							  	commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_CONNECT_FAILED);
						    	DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
						    	
						    	if( commandResultController.getBreakFlag())
						    		return session;
						    	else
						    		continue;
							}
						    else
						    {
						    	commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_WRONG_USERNAME_PASSWORD);
						    	DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
						    }
			    		}
			    	}
		    	}
	        	else
				{
				    // No body means the address did not answer. A code 41 seen with SSL on is
				    // remembered in bHasCertificateException before the code is overwritten with
				    // ERROR_CONNECT_FAILED, and the next address is tried unless the break flag is
				    // set.
				    if(commandResultController.getErrorCode() == 41 && server.getSSL().equals("1")){
	        			bHasCertificateException = true;
	        		}
				    
				    commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_CONNECT_FAILED);
		        	DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
		        	
		        	if(!commandResultController.getBreakFlag())
		        	{
		        		continue;
		        	}
				}
	        	
				// Loop tail: without the break flag, any outcome except a wrong password moves on
				// to the next address. A wrong password, or the break flag, returns the session
				// now.
				if(!commandResultController.getBreakFlag() && commandResultController.getErrorCode() != QBW_NASLoginHandler.ERROR_WRONG_USERNAME_PASSWORD)
				{
					DebugLog.log("authInfo = " + authInfo);
					continue;
				}
				return session;
    		}
			
			// After every address has failed, a remembered code 41 replaces the last error;
			// otherwise a wrong-password result clears ContinueLogin.
			if(bHasCertificateException){
				commandResultController.setErrorCode(41);
			}else if (commandResultController != null && commandResultController.getErrorCode() == QBW_NASLoginHandler.ERROR_WRONG_USERNAME_PASSWORD) {
				commandResultController.setContinueLogin(false);
			}
		}catch(Exception e){
			// Any exception, such as a non-numeric port or authPassed value, becomes
			// ERROR_CONNECT_FAILED with ContinueLogin false. If the login was cancelled, the error
			// code is left as it was.
			if(commandResultController!=null && !commandResultController.isCancelled())
			{
				commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_CONNECT_FAILED);
				commandResultController.setContinueLogin(false);
			}
			DebugLog.log(e);
		}
		
		DebugLog.log("last session : "+session);
		return session;
	}
	
	@Override
	public boolean logout(QCL_Session session, QBW_CommandResultController commandResultController)
	{
		DebugLog.log("[Manager]---logout()");
		// The NAS ends the session of this sid; true when it confirms.
		try{
			String http = "http";
			boolean domainFlag = true;
			if (session.getSSL().equals(SSLON)) {
				http = "https";
				domainFlag = false;
			}
			// The request reuses the session's host, port, sid and login method, so a tunnel login
			// is logged out through the same path. No server record is passed.
			String destUrl = http+String.format("://%s:%s/cgi-bin/authLogin.cgi?logout=1&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
			String xmlstring = mResultController.setRequest(session, null, destUrl, domainFlag, session.getLoginMethod(), commandResultController);
			return xmlstring != null && "1".equals(new QCL_CommonFunctions(xmlstring).getTagValue("authPassed"));
		}catch(Exception e){
			DebugLog.log(e);
		}
		return false;
	}
	
	@Override
	public boolean verify(QCL_Session session, QBW_CommandResultController commandResultController) {
		DebugLog.log("[Manager]---verify()");
		if(verifyType == verifyTypeSystem)
		{
			try{
				String http = "http";
				if (session.getSSL().equals(SSLON)) 
					http = "https";
				
				boolean domainFlag = true;
				if (session.getSSL().equals(SSLON)) 
					domainFlag = false;
				
				// The probe asks for the online-user log with the session sid, and the random
				// count up to 99999 makes each URL differ. authPassed 1 refreshes the verified
				// time and sets ERROR_NONE; any other value sets ERROR_WRONG_USERNAME_PASSWORD and
				// returns false.
				String destUrl = http+String.format("://%s:%s/cgi-bin/sys/sysRequest.cgi?subfunc=sys_logs&onlineuser=1&getdata=1&sort=12&count=%d&sid=%s", session.getServerHost(),session.getPortInt(), ((int)(Math.random()*100000)), session.getSid());
				
				DebugLog.log("[Manager]---destUrl: "+ destUrl);
				String xmlstring = mResultController.setRequest(session, null, destUrl, domainFlag, session.getLoginMethod(), commandResultController);
				DebugLog.log("[Manager]---verify response: " + xmlstring.toString());
				if(xmlstring!=null && xmlstring.length() >0) {

				   	QCL_CommonFunctions cFun = new QCL_CommonFunctions(xmlstring.toString());
				    String status = cFun.getTagValue("authPassed");
				    DebugLog.log("[Manager]---ManagerAPI verify status:" + status);
					if(Integer.parseInt(status) == 1){
						session.setVerifiedPeriod(SystemClock.uptimeMillis());
						
						if(commandResultController != null){
					    	commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_NONE);
					    }
				    	return true;
					}
					else 
					{
						DebugLog.log("[Manager]---ManagerAPI verify false, start to login() again");
						if(commandResultController != null){
					    	commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_WRONG_USERNAME_PASSWORD);
					    }
						return false;
					}
				}
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
		else
		{
			try{
				String http = "http";
				if (session.getSSL().equals(SSLON)) 
					http = "https";
				
				boolean domainFlag = true;
				if (session.getSSL().equals(SSLON)) 
					domainFlag = false;
				
				// The download station probe queries one stopped HTTP task and parses the body as
				// JSON, where error 0 means the sid is still accepted. A non-zero error returns
				// false without touching the controller's error code.
				String destUrl = http+String.format("://%s:%s/cgi-bin/downloadstation/V4/Task/Query?type=http&status=stopped&limit=1&sid=%s", session.getServerHost(),session.getPortInt(), session.getSid());
				DebugLog.log("[Manager]---destUrl: "+ destUrl);
				String xmlstring = mResultController.setRequest(session, null, destUrl, domainFlag, session.getLoginMethod(), commandResultController);
				DebugLog.log("[Manager]---verify response: " + xmlstring.toString());
				if(xmlstring!=null && xmlstring.length() >0) {
				   	QCL_CommonFunctions cFun = new QCL_CommonFunctions(xmlstring.toString());
				    String status = cFun.getTagValue("authPassed");
				    DebugLog.log("[Manager]---ManagerAPI verify status:" + status);
				    
				    JSONObject jObj = new JSONObject(xmlstring);
				    if(jObj.getInt("error") == 0)
				    	return true;
				    else
				    	return false;
				}
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
		
		// Reached only when the body was empty or the request or parsing threw; the result is
		// ERROR_CONNECT_FAILED and false.
		if(commandResultController != null){
	    	commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_CONNECT_FAILED);
	    }
		return false;
	}
	
	@Override
	public int getStationInstallStatus(QBW_CommandResultController ctx) {
		return 0;
	}

	@Override
	public boolean isInstallStationVolumeSelectable(QBW_CommandResultController ctx) {
		return false;
	}
	
	@Override
	public boolean validateStationStatus(QCL_Session user,
			QBW_CommandResultController ctx) {
		return false;
	}

	@Override
	public boolean installStation(Object volume, String stationName,
			QBW_CommandResultController ctx, Handler themeHandler) {
		return false;
	}

	@Override
	public boolean enableStation(Object stationName,
			QBW_CommandResultController ctx) {
		return false;
	}

	@Override
	public boolean enableWebServer(Object webserver,
			QBW_CommandResultController ctx) {
		return false;
	}

	@Override
	public QCL_Session loginTwoStepVerification(QBW_AuthInfo authInfo, QBW_CommandResultController commandResultController, int verifyType) {
		// Repeats the authLogin request at the address and port that login stored on the
		// controller, adding the security answer or code. method stays 0 throughout this method,
		// where login used 5 or 6 for cloud items.
		QCL_Session session = new QCL_Session();
		String httpLink = SSLOFF;
		String xmlstring = "";
		String username = "";
		int method = 0;
		String remme = "&remme=";
		boolean domainFlag = false;
		
		boolean bSameNasConfirmSuccess = false;
    	QCL_Server server = authInfo.getServer();
    	
		// The password is always sent, ezEncoded and URL-encoded, alongside the answer or code.
		String strPwd = "&pwd="+URLEncoder.encode(PasswordEncode.ezEncode(server.getPassword()));
		// connectAddr, newPort and the last connect type come from what login stored on the
		// controller when the NAS asked for two-step verification or refused a qtoken.
		String connectAddr = commandResultController.getLastConnectionIP();
		String newPort = commandResultController.getLastConnectionPort();
    	VlinkController1_1 vlinkController = authInfo.getVlinkController();
    	
        if (server.getSSL().equals("1"))
        	httpLink = SSLON;

        // As in login, SSL "1" means https with domainFlag false, and anything else means http
        // with domainFlag true.
        if (server.getSSL().equals("1"))
			domainFlag = false;
		else
			domainFlag = true;       
        
		try {
			// remme carries the remember-password choice as 1 or 0. It is appended only for the
			// answer and code forms of the URL.
			if(server.getDoRememberPassword().equals("1"))
				remme += "1";
			else
				remme += "0";
			
			// verifyType 0 sends the URL-encoded security answer, with "+" turned into "%20".
			// verifyType 1 replaces it with the security code as typed, without encoding.
			// verifyType 2 sends neither.
			String strAnswer = "security_answer=";
			strAnswer += URLEncoder.encode(commandResultController.getSecurityAnswer(), "UTF-8");
			strAnswer = replaceBlank(strAnswer);
			if(verifyType == 1)
			{
				strAnswer = "security_code=";
				strAnswer += commandResultController.getSecurityCode();
			}
			
			boolean bIsFirstLogin = false;
			if(server.getFWversion().equals("") && ((server.getMAC0() == null) || server.getMAC0().isEmpty() || (server.getQid() == null) || server.getQid().isEmpty()))
			{
				bIsFirstLogin = true;
			}

			// The user name is encoded with an explicit UTF-8 charset before the "+" to "%20"
			// rewrite.
			username = URLEncoder.encode(server.getUsername(), "UTF-8");
			username = replaceBlank(username);
			
			String destUrl = "";
			if(!connectAddr.equals(""))
			{
				// The query order is security_answer or security_code, then user, pwd and the
				// loginSubTag flags, and finally remme. With an empty stored address no request is
				// made, and the empty session is returned.
				if(verifyType == 2){
					destUrl = httpLink+QCL_BoxServerUtil.transferHostNameToIP(connectAddr)+":"+newPort+"/cgi-bin/authLogin.cgi?user="+username+strPwd+loginSubTag;
				}
				else{
					destUrl = httpLink+QCL_BoxServerUtil.transferHostNameToIP(connectAddr)+":"+newPort+"/cgi-bin/authLogin.cgi?"+strAnswer+"&user="+username+strPwd+loginSubTag+remme;
				}
				xmlstring = mResultController.setRequest(session, server, destUrl, domainFlag, method, commandResultController);
			}
			
			DebugLog.log("====loginTwoStepVerification setRequest end ==");
			DebugLog.log("loginTwoStepVerification xmlstring: "+xmlstring);
			if(xmlstring!=null && xmlstring.length() >0) {
				QCL_DocXMLParser parser = new QCL_DocXMLParser(xmlstring);
				// authPassed goes into the shared statusRequest, just as in login.
				statusRequest = parser.getTagValue("authPassed");
				
				String need_2sv = "0";
	    		String qtoken = "";
	    		String emergencyTryCount = "0";
	    		String emergencyTryLimit = "0";
				// Optional tags are read only when their names appear in the body, so absent ones
				// keep their defaults. The emergency counts reach the controller whatever the
				// outcome.
				if(xmlstring.contains("need_2sv")){
					need_2sv = parser.getTagValue("need_2sv");
				}
				if(xmlstring.contains("qtoken"))
					qtoken = parser.getTagValue("qtoken");
				
				if(xmlstring.contains("emergency_try_count")){
					emergencyTryCount = parser.getTagValue("emergency_try_count");
				}
				if(xmlstring.contains("emergency_try_limit")){
					emergencyTryLimit = parser.getTagValue("emergency_try_limit");
				}
	    		
	    		DebugLog.log(" loginTwoStepVerificationSecurityAnswer qtoken received :" + (qtoken != null && qtoken.length() > 0));
	    		DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryCount:" + emergencyTryCount);
	        	DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryLimit:" + emergencyTryLimit);
	        	commandResultController.setEmergencyTryCount(emergencyTryCount);
	        	commandResultController.setEmergencyTryLimit(emergencyTryLimit);	
				// The success path mirrors login, with the same firmware gate, session build and
				// server update. Here the device address comes from SystemConfig, and the session
				// also gets the user name the NAS reports.
				if(Integer.parseInt(statusRequest) != 0){
					DebugLog.log("====loginTwoStepVerification Login success  Integer.parseInt(%s)=="+statusRequest);
					username = parser.getTagValue("username");
		    		String sid = parser.getTagValue("authSid");
		    		String isadmin = parser.getTagValue("isAdmin");
		    		String firmwareVersion = parser.getTagValue("version");
		    		String platform = parser.getTagValue("platform");
		    		String cuid = parser.getTagValue("cuid");
		    		DebugLog.log("sid :" + sid);
		    		DebugLog.log("isadmin :" + isadmin);
		    		DebugLog.log("firmwareVersion :" + firmwareVersion);
		    		
		    		boolean isAdmin = false;
		    		if(isadmin.equals("1"))
		    			isAdmin = true;
		    		
		    		if(SystemConfig.isFujitsuVersion)
		    		{
		    			DebugLog.log("compare FW vsersion is "+firmwareVersion.compareTo("4.0.0"));
		    			// This is the same string-order firmware gate as in login: "3.8.4" fails
		    			// and "4.3.6" passes.
		    			if(firmwareVersion != null && firmwareVersion.compareTo("4.0.0") < 0)
			        	{
			        		if(commandResultController != null){
				        		commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_FIRMWARE_TOO_OLD);
				        	}
				        	DebugLog.log("====loginTwoStepVerification Login fail LOGIN_NAS_SYSTEM_FW_LIMIT===");
				        	return session;
			        	}
		    		}
		    		else if(SystemConfig.isGenericVersion)
		    		{
		    			DebugLog.log("compare FW vsersion is "+firmwareVersion.compareTo("4.0.0"));
		    			if(firmwareVersion != null && firmwareVersion.compareTo("4.0.0") < 0)
			        	{
			        		if(commandResultController != null){
				        		commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_FIRMWARE_TOO_OLD);
				        	}
				        	DebugLog.log("====loginTwoStepVerification Login fail LOGIN_NAS_SYSTEM_FW_LIMIT===");
				        	return session;
			        	}
		    		}
		    		else
		    		{
		    			DebugLog.log("compare FW vsersion is "+firmwareVersion.compareTo("4.0.0"));
		    			if(firmwareVersion != null && firmwareVersion.compareTo("4.0.0") < 0)
			        	{
			        		if(commandResultController != null){
				        		commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_FIRMWARE_TOO_OLD);
				        	}
				        	DebugLog.log("====loginTwoStepVerification Login fail LOGIN_NAS_SYSTEM_FW_LIMIT===");
				        	return session;
			        	}
		    		}
		    		
		    		String modelName = parser.getTagValue("modelName");
		        	String internalModelName= parser.getTagValue("internalModelName");
		        	String displayModelName= parser.getTagValue("displayModelName");
		        	String strDeviceIP = SystemConfig.getIPAddress(true);
		        	if(strDeviceIP.equals(""))
		        		strDeviceIP = SystemConfig.getIPAddress(false);
		    		session = new QCL_Session(server.getName(), connectAddr,
		    				server.getUsername(), server.getPassword(), isAdmin,sid,newPort,server.getSSL(),firmwareVersion, strDeviceIP);
		    		session.setVerifiedPeriod(SystemClock.uptimeMillis());
		    		session.setLoginMethod(method);
		    		DebugLog.log("vlinkController = " + vlinkController);
		    		if(vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() != null){
		    			session.setVlinkId(vlinkController.getCloudDeviceConnectionInfo().getVlinkId());
		    		}else{
		    			session.setVlinkId(server.getVlinkId());
		    		}
		    		// The session's user id is the name authLogin reports, not the encoded name
		    		// that was sent.
		    		session.setServerUserID(username);
		    		// The server's last-connect data, firmware and platform are written before the
		    		// identity check, so they change even when the check later fails.
		    		server.setLastConnectAddr(connectAddr);
	    			
	    			server.setLastConnectType(commandResultController.getLastConnectIPType());
	    			server.setLastConnectPort(newPort);
	    			server.cleanAlreadyConnectList();
	    			server.cleanConnectList();
	    			server.setFWversoin(firmwareVersion);
	    			server.setPlatform(platform);
                    if(session.getSSL().equals(SSLON))
				    {
                    	server.setHasSSLLoginPass(true);
				    }
					boolean bCheckMAC0Success = true;
					String strnewMAC0 = "";
					// strNewMAC0 starts empty and stays empty in this method, so whenever the MAC0
					// path runs, it reads MAC0 after login.
					String strNewMAC0 = "";
					String strNasCuid = "";
					if(cuid != null)
		    			strNasCuid = cuid;
					
					String oldCuid = server.getCuid();
					
					// The identity check runs only if login left bCheckMac0TwoStep true on this
					// instance. The CUID and MAC0 rules are the same as login's post-login check.
					if(bCheckMac0TwoStep)
				    {
					    if((oldCuid != null) && !oldCuid.isEmpty())
					    {
					        if(!strNasCuid.isEmpty())
					        {
				    			if(strNasCuid.equalsIgnoreCase(oldCuid) == false)
				    			{
				    				bCheckMAC0Success = false;
				    			}
				    			else
				    			{
				    				bSameNasConfirmSuccess = true;
				    			}
					        }
					    }
					    else
					    {
					    	if(strNewMAC0.isEmpty())
			        		{
			        			// Admins read the MAC list through the network-settings request
			        			// with the new sid. Others use the unauthenticated probe, here
			        			// with connectAddr as stored and not passed through
			        			// transferHostNameToIP.
			        			if(isAdmin)
					    		{
			        				if (server.getSSL().equals("1"))
			        					destUrl = "https";
			        				else
			        					destUrl = "http";
			        				destUrl = destUrl + String.format(SYSTEM_COMMAND_NETWORK_SETTING_NAS_INFO, session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid());
						    		xmlstring = mResultController.setRequest(session, authInfo.getServer(), destUrl, domainFlag, method, commandResultController);
						    		QCL_BaseSaxXMLParser parserData = new XMLGettersSettersGetAllMacAddress();
				                    QCL_SaxXMLParser myParser = new QCL_SaxXMLParser(xmlstring, parserData);
				                    try {
				                        XMLGettersSettersGetAllMacAddress data = (XMLGettersSettersGetAllMacAddress) myParser.getParseData();
				                        server.setMacList(data.getAllMacAddressList());
				                        if(server.getMacList() != null && server.getMacList().size() > 0 && server.getMacList().get(0).length() > 0)
				                        {
				                        	strnewMAC0 = server.getMacList().get(0);
				                        }
				                        else if(data.getMacAddressList() != null && data.getMacAddressList().size() > 0)
				                        	strnewMAC0 = data.getMacAddressList().get(0);
				                    } catch (Exception e) {
				                        e.printStackTrace();
				                        DebugLog.log("update MAC list e = " + e);
				                    }
					    		}
					    		else
					    		{
					    			strnewMAC0 = getMAC0BeforeLogin(server, connectAddr, method, newPort, commandResultController);
					    		}
			        		}
						    	
					    	// The rule is the same as in login: an empty stored MAC0 adopts the
					    	// value, a differing one fails the check, and a matching one confirms
					    	// the device.
					    	if(!strnewMAC0.isEmpty())
					    	{
					    		if(server.getMAC0().equals(""))
					    		{
					    			server.setMAC0(strnewMAC0);
					    		}
					    		else
					    		{
					    			if(strnewMAC0.equalsIgnoreCase(server.getMAC0()) == false)
					    			{
					    				bCheckMAC0Success = false;
					    			}
					    			else
					    			{
					    				bSameNasConfirmSuccess = true;
					    			}
					    		}
					    	}
					    }
					}
					try 
		            {
		            	// This is the same admin MAC list refresh as in login; its failures are
		            	// only logged.
		            	if(isAdmin && (!bCheckMAC0Success || server.getMacList() == null || server.getMacList().size() == 0))
	            		{
		            		if (server.getSSL().equals("1"))
		            			destUrl = "https";
		            		else
		            			destUrl = "http";
		            		destUrl = destUrl + String.format(SYSTEM_COMMAND_NETWORK_SETTING_NAS_INFO, session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid());
		                	xmlstring = mResultController.setRequest(session, authInfo.getServer(), destUrl, domainFlag, method, commandResultController);
		                	QCL_BaseSaxXMLParser parserData = new XMLGettersSettersGetAllMacAddress();
		                	QCL_SaxXMLParser myParser = new QCL_SaxXMLParser(xmlstring, parserData);
		                	try {
		                    	XMLGettersSettersGetAllMacAddress data = (XMLGettersSettersGetAllMacAddress) myParser.getParseData();
		                    	server.setMacList(data.getAllMacAddressList());
		                	} 
		                	catch (Exception e) 
		                	{
		                    	e.printStackTrace();
		                    	DebugLog.log("update MAC list e = " + e);
		                	}
		                }
		            }
		            catch(Exception e)
		            {
		            	DebugLog.log("update MAC list e = " + e);
		            }
					
					// A non-admin account gets error 40, and the session is returned without the
					// CUID, model, token and port updates or the library login. On admin success,
					// the model names are stored even when empty, unlike in login.
					if(bCheckMAC0Success)
    		        {
				    	if(isadmin.equals("0")){
				    		if(commandResultController != null){
				    			commandResultController.setErrorCode(40);
				    		}
					    	DebugLog.log("====not admin user==");
					    	
				    	}
				    	else
				    	{
				    		if((strNewMAC0.isEmpty() == false) && server.getMAC0().isEmpty())
				    		{
				    			server.setMAC0(strNewMAC0);
				    		}
				    		
				    		// A CUID is written only when none is stored.
				    		if(((server.getCuid() == null) || (server.getCuid().isEmpty())) && (strNasCuid != null) && !strNasCuid.isEmpty())
			    			{
			    				server.setCuid(strNasCuid);
			    			}
				    		
				    		DebugLog.log("====Login success  (bCheckMAC0Success == true)====");
				    		
				    		server.setLastConnectAddr(connectAddr);
			    			server.setLastConnectType(commandResultController.getLastConnectIPType());
			    			server.setLastConnectPort(newPort);
			    			server.cleanAlreadyConnectList();
			    			server.cleanConnectList();
			    			server.setFWversoin(firmwareVersion);
			    			server.setPlatform(platform);
			    			server.setModelName(modelName);
			    			server.setInternalModelName(internalModelName);
			    			server.setDisplayModelName(displayModelName);
			    			DebugLog.log("qtoken received: " + (qtoken != null && qtoken.length() > 0));
			    			// qtoken handling matches login: the token is kept with
			    			// remember-password on and cleared otherwise.
			    			if(server.getDoRememberPassword().equals("1")){
			    				if((qtoken != null) && (qtoken.length() > 0))
			    					server.setQtoken(qtoken);
			    			}
			    			else{
			    				server.setQtoken("");
			    			}
			    			
		                    if(session.getSSL().equals(SSLON))
						    {
			                    server.setHasSSLLoginPass(true);
						    }
			                    
			                // A loopback connection counts as confirmed, as in login.
			                if(connectAddr.equalsIgnoreCase("127.0.0.1") == true)
				    		{
			                    bSameNasConfirmSuccess = true;
				    		}
	    				
			                server.setSameNasConfirmSuccess(bSameNasConfirmSuccess);
			                
			                // Cloud connection info overrides the internal and external ports, but
			                // only with values above zero.
			                if(vlinkController != null &&  vlinkController.getCloudDeviceConnectionInfo() != null)
		                    {
		    					if(vlinkController.getCloudDeviceConnectionInfo().getInternalPort() > 0)
		    						server.setInternalHttpPort(vlinkController.getCloudDeviceConnectionInfo().getInternalPort());
		    					
		                    	if(vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort() > 0)
	                                server.setInternalHttpsPort(vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort());
		                	}
			    			
			    			if(vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() != null)
				            {
		    					if(vlinkController.getCloudDeviceConnectionInfo().getExternalPort() > 0)
		    						server.setExternalHttpPort(vlinkController.getCloudDeviceConnectionInfo().getExternalPort());
		                        
			    				if(vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort() > 0)
			    					server.setExternalHttpsPort(vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort());
			    	        }
		    			
			    			// The port choice is narrower than login's: only the loopback address
			    			// falls back to SSLOFF_NUMBER or SSLON_NUMBER, and any other address
			    			// keeps the port just used.
			    			if(server.getInternalHttpPort() > 0)
			    			{
			    				server.setSystemPort(Integer.toString(server.getInternalHttpPort()));
			    			}
			    			else if(server.getSSL().equals("0"))
			    			{
			    				if(connectAddr.equals("127.0.0.1") == false)
			    				{
			    			        server.setSystemPort(newPort);
			    				}
			    				else
			    				{
			    					server.setSystemPort(SSLOFF_NUMBER);
			    				}
			    			}
			    			
			    			if(server.getInternalHttpsPort() > 0)
			    			{
			    				server.setSystemSSLPort(Integer.toString(server.getInternalHttpsPort()));
			    			}
			    			else if(server.getSSL().equals("1"))
			    			{
			    				if(connectAddr.equals("127.0.0.1") == false)
			    				{
			    					server.setSystemSSLPort(newPort);
			    				}
			    				else
			    				{
			    					server.setSystemSSLPort(SSLON_NUMBER);
			    				}
			    			}
			    			
			    			// With SSL on, the unique id is white-listed in CertificateHelper.
			    			if (server.getSSL().equals("1")){
			    				CertificateHelper.addWhiteList(server.getUniqueID());
		    				}
			    			
			    			session.setServer(server);
			                // The library server object is built from the resolved address, with
			                // the remembered qtoken when one exists.
			                QtsHttpServerInfo serverInfo = new QtsHttpServerInfo(QCL_BoxServerUtil.transferHostNameToIP(connectAddr), server.getUsername(),
																				            server.getPassword(),server.isSSL(),"",server.getUniqueID(),server.isSslCertificatePass());
			                if(server.getDoRememberPassword().equals("1") && server.getQtoken().length() > 0)
			    			{																	
			    				serverInfo.setRemember( true );
			    				serverInfo.setQtoken( server.getQtoken() );
			    			}

							mHttpServer = new QtsHttpServer(serverInfo, mContext);
							try {
								if(server.isSSL()){
									mHttpServer.setDownloadStationSSLPortNum(Integer.valueOf(newPort));
									mHttpServer.setSystemSSLPortNum(Integer.valueOf(newPort));
								}
								else{
									mHttpServer.setDownloadStationPortNum(Integer.valueOf(newPort));
									mHttpServer.setSystemPortNum(Integer.valueOf(newPort));
			    				}
								mHttpServer.setTimeout(30*1000);
								// The library login is repeated with the same second factor:
								// verifyType 1 passes the code, 0 passes the answer, and 2 or any
								// other value does a plain login. A failure is only logged, which
								// leaves mHttpSystem as it was.
								if(verifyType == 1)
								{
									mHttpServer.set2StepVerifyString(QtsHttpVerifyType.QTS_HTTP_VERIFY_TYPE_CODE, commandResultController.getSecurityCode());
									mHttpServer.loginBy2Step(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, new QtsHttpCancelController());
								}
								else if(verifyType == 0)
								{
									mHttpServer.set2StepVerifyString(QtsHttpVerifyType.QTS_HTTP_VERIFY_TYPE_ANSWER, commandResultController.getSecurityAnswer());
									mHttpServer.loginBy2Step(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, new QtsHttpCancelController());
								}
								else
								{
									mHttpServer.login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, new QtsHttpCancelController());
								}
								QtsHttpSystem system = (QtsHttpSystem)mHttpServer.openSystem();
								mHttpSystem = system;
							} 
							catch (Exception e) 
							{
								DebugLog.log("[Manager]---" + e);
							}
			    				
			    			// ERROR_NONE is set unless the login was cancelled.
			    			if(commandResultController == null || !commandResultController.isCancelled())
		    			    {
				    			commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_NONE);
				    			DebugLog.log("====Login SUCCESS===");
		    			    }
				    	}
    		        }
		            else
		            {
		            	// On an identity mismatch, the sid just issued is logged out first and
		            	// then error 12 is set. ContinueLogin is set for the caller, because this
		            	// method tries only one address.
		            	logout(session, commandResultController);
		            	commandResultController.setErrorCode(12);
				    	DebugLog.log("====Login fail:MAC0 error===");
	        			if(!commandResultController.getBreakFlag() && commandResultController.getNewIP().isEmpty())
	        			{
	        				commandResultController.setContinueLogin(true);
	        			}
		            }
		    	}
				else if(Integer.parseInt(statusRequest) == 0 && need_2sv != null && need_2sv.equals("1")){
    				DebugLog.log("====Login fail Need 2 step verification===");
    				String lost_phone = parser.getTagValue("lost_phone");
    				
		        	commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_NEED_TWO_STEP_VERIFICATION);
		        	commandResultController.setLostPhone(Integer.valueOf(lost_phone));
		        	commandResultController.setEmergencyTryCount(emergencyTryCount);
		        	commandResultController.setEmergencyTryLimit(emergencyTryLimit);
				}

				else if( commandResultController!=null )
		    	{
		    		// For the remaining failures, the code depends only on bCheckMac0TwoStep, with
		    		// the first-login case behaving the same. A flag still true gives
		    		// ERROR_CONNECT_FAILED; a flag cleared by an earlier pre-login match gives
		    		// ERROR_WRONG_USERNAME_PASSWORD.
		    		if(bIsFirstLogin)
		    		{
		    			if(bCheckMac0TwoStep)
						{
						  	commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_CONNECT_FAILED);
					    	DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
						}
					    else
					    {
					    	commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_WRONG_USERNAME_PASSWORD);
					    	DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
					    }
		    		}
		    		else
		    		{
		    			if(bCheckMac0TwoStep)
						{
						  	commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_CONNECT_FAILED);
					    	DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
						}
					    else
					    {
					    	commandResultController.setErrorCode(QBW_NASLoginHandler.ERROR_WRONG_USERNAME_PASSWORD);
					    	DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
					    }
		    		}
		    	}
			}
		}catch (Exception e){
			DebugLog.log("e = " + e);
			e.printStackTrace();
		}
		
		return session;
	}

	@Override
	public boolean qsyncLogout(QCL_Session user,
			QBW_CommandResultController ctx) {
		return false;
	}
	
	/**
	 * Returns Math.random as text, such as "0.4187...". Placed in the count parameter, it makes
	 * each network-settings URL different.
	 */
	private String getMathRandom() {
	    double random = Math.random();

	    return Double.toString(random);
	}

	@Override
	public int getQsyncSid(QCL_Session user,
			QBW_CommandResultController ctx) {
		return 0;
	}

    /**
     * Only "+" is rewritten, so this must run after URL encoding: "a b" encodes to "a+b" and then
     * becomes "a%20b". A literal plus is already encoded as "%2B" and is left untouched.
     */
    public static String replaceBlank(String str) {  
        return str.contains("+") ? str.replace("+", "%20") : str;  
    }
    
    /**
     * Unauthenticated probe of qsyncsrvPrepare.cgi with only the user name, whose reply is parsed
     * as JSON. CUID and MAC0 are read only when their names occur in the text. Any request or
     * parse failure leaves both empty, so the result is never null. The caller passes connectAddr
     * already resolved by transferHostNameToIP.
     */
    public QCL_CuidInfo getCuidBeforeLogin(QCL_Server server, String connectAddr, int method, String newPort, QBW_CommandResultController commandResultController)
	{
		QCL_CuidInfo info = new QCL_CuidInfo();
		String cuid = "";
		String mac0 = "";
		try 
		{
			String destUrl = "";
        	String sslinfo = SSLOFF;
        	boolean domainFlag = true;
        	if(server.getSSL().equals("0")){
        		sslinfo = SSLOFF;
        		domainFlag = true;
        	}
        	else{
        		sslinfo = SSLON;
        		domainFlag = false;
        	}
        	
        	String encodeUsername = replaceBlank(URLEncoder.encode(server.getUsername()));
        	destUrl = sslinfo+connectAddr+":"+newPort+"/cgi-bin/qsync/qsyncsrvPrepare.cgi?user="+encodeUsername;
        	
			String xmlString;
			DebugLog.log("0824cuid destUrl: "+ destUrl);
			xmlString = mResultController.setRequest(null, server, destUrl, domainFlag, method, commandResultController);
			
			DebugLog.log("0824cuid xmlString: "+ xmlString);
			if(!xmlString.isEmpty())
			{
				JSONObject root = new JSONObject(xmlString);
				if(xmlString.contains("CUID"))
					cuid = root.getString("CUID");
				
				if(xmlString.contains("MAC0"))
				{
					mac0 = root.getString("MAC0");
				}
			}
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}
		info.setCuid(cuid);
		info.setMac0(mac0);
		return info;
	}
    
    /**
     * Reads MAC0 from filemanager/qsyncPrepare.cgi as JSON, inserts a colon after every two
     * characters and uppercases the result: "0011aabbccdd" becomes "00:11:AA:BB:CC:DD". Everything
     * after the tenth character forms the last group. A value shorter than ten characters throws
     * in substring, and the catch returns the unformatted value. An empty body gives "".
     */
    public String getMAC0BeforeLogin(QCL_Server server, String connectAddr, int method, String newPort, QBW_CommandResultController commandResultController)
	{
		String mac0 = "";
		try 
		{
			String destUrl = "";
        	String sslinfo = SSLOFF;
        	boolean domainFlag = true;
        	if(server.getSSL().equals("0")){
        		sslinfo = SSLOFF;
        		domainFlag = true;
        	}
        	else{
        		sslinfo = SSLON;
        		domainFlag = false;
        	}
        	
        	String username = URLEncoder.encode(server.getUsername());
    		username = replaceBlank(username);
        	
        	destUrl = sslinfo+connectAddr+":"+newPort+"/cgi-bin/filemanager/qsyncPrepare.cgi?user="+ username;
			String xmlString;
			xmlString = mResultController.setRequest(null, server, destUrl, domainFlag, method, commandResultController);

			if(xmlString.equals("") == false)
			{
				JSONObject root = new JSONObject(xmlString);
				if(xmlString.contains("MAC0"))
				{
					mac0 = root.getString("MAC0");
					
					String tempMSC0 = mac0.substring(0, 2) + ":" +
							mac0.substring(2, 4) + ":" +
							mac0.substring(4, 6) + ":" +
							mac0.substring(6, 8) + ":" +
							mac0.substring(8, 10) + ":" +
							mac0.substring(10);
		
					mac0 = tempMSC0.toUpperCase();
				}
			}
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}
		return mac0;
	}

	/**
	 * Applies HttpRequestSSLUtil's connection settings for the given server id and tag to an HTTPS
	 * connection. Any exception is logged and not rethrown.
	 */
	public static void setConnectionInfo(HttpsURLConnection conn, String serverId, boolean tag, Context context) {
		 try {
			 DebugLog.log(" 0205 setConnectionHostnameVerifier called");
			HttpRequestSSLUtil cc = new HttpRequestSSLUtil( context, serverId, tag);
			cc.setConnectionInfo( conn);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log(e);
        }
    }
	
	/**
	 * Uses the same helper with an empty server id and tag true, and sets verifier state 0 before
	 * the settings are applied.
	 */
	public static void setConnectionPass(HttpsURLConnection conn, Context context) {
		 try {
			HttpRequestSSLUtil cc = new HttpRequestSSLUtil( context, "", true);
			cc.setVerifierState( 0);
			cc.setConnectionInfo( conn);
           
	    } catch (Exception e) {
	       e.printStackTrace();
	       DebugLog.log(e);
	    }
    }
	
	/**
	 * The usage, uptime and health getters call the static mHttpSystem with a fresh cancel
	 * controller each time. They return null on any failure, including a null handle before login.
	 */
	public SystemUsage getSystemUsage(QBW_CommandResultController commandResultController, QCL_Session session) {
		SystemUsage sysUsage = null;
		try {

			QtsHttpCancelController ctx = new QtsHttpCancelController();
			sysUsage = mHttpSystem.getSystemUsage(ctx);
			DebugLog.log("sysUsage = " + sysUsage);

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return sysUsage;
	}

	public SYSSystemUptime getSysInfoUptime(
			QBW_CommandResultController commandResultController,
			QCL_Session session) {
		SYSSystemUptime uptime = null;
		try {

			QtsHttpCancelController ctx = new QtsHttpCancelController();
			uptime = mHttpSystem.getSystemUptime(ctx);
			DebugLog.log("uptime = " + uptime);
			
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return uptime;
	}

	public SysHealthInfo getSystemHealth(
			QBW_CommandResultController commandResultController,
			QCL_Session session) {
		SysHealthInfo systemHealth = null;
		try {

			QtsHttpCancelController ctx = new QtsHttpCancelController();
			systemHealth = mHttpSystem.getSystemHealth(ctx);
			DebugLog.log("systemHealth = " + systemHealth);

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return systemHealth;
	}

	/**
	 * This getter starts from an empty list and returns that list when the call throws; the CPU
	 * getter further down returns null instead.
	 */
	public ArrayList<DiskInfo> getDiskHealth(
			QCL_Session session) {
		ArrayList<DiskInfo> healthInfoList = new ArrayList<DiskInfo>();
		try {

			QtsHttpCancelController ctx = new QtsHttpCancelController();
			healthInfoList = mHttpSystem.getAllHDDData(ctx);

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return healthInfoList;
	}

	public ArrayList<BandwidthInfo> getBandwidthInformation(
			QBW_CommandResultController commandResultController,
			QCL_Session session) {
		// This method goes through ResultController instead of mHttpSystem. The listener copies
		// each Ethernet entry into this final list and sets mRet to -1 on a null result; the
		// returned list holds whatever the listener has added by then.
		final ArrayList<BandwidthInfo> bandwidthInfoArrayList = new ArrayList<BandwidthInfo>();
		if (mResultController != null) {
			ResultEventObjectListener resultEventObjectListener=new ResultEventObjectListener() {
				@Override
				public void executeFinished(int event, Object result) {
					if(result!=null){
						XMLGettersSettersNetworkUtilization dataArray = (XMLGettersSettersNetworkUtilization) result;
						for (int i = 0; i < dataArray.getEthList().size(); i++) {
							bandwidthInfoArrayList.add(dataArray.getEthList().get(i));
						}
					}else{
						mRet=-1;
					}
				}
			};
			mResultController.getBandwidthInformation(session,resultEventObjectListener, commandResultController);
		}
		return bandwidthInfoArrayList;
	}
	
	/**
	 * There are two library variants of the bandwidth query, the QSM40 one and the plain one used
	 * by the next method. Both return an empty list when the call throws.
	 */
	public ArrayList<BandwidthInfo> getQSM40BandwidthInformation(
			QBW_CommandResultController commandResultController,
			QCL_Session session) {
		ArrayList<BandwidthInfo> bandwidthInfoArrayList = new ArrayList<BandwidthInfo>();
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			bandwidthInfoArrayList = mHttpSystem
					.getBandwidthUsageQSM40(ctx);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return bandwidthInfoArrayList;
	}
	
	public ArrayList<BandwidthInfo> getBandwidthUsageFW433(
			QBW_CommandResultController commandResultController,
			QCL_Session session) {
		ArrayList<BandwidthInfo> bandwidthInfoArrayList = new ArrayList<BandwidthInfo>();
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			bandwidthInfoArrayList = mHttpSystem
					.getBandwidthUsage(ctx);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return bandwidthInfoArrayList;
	}

	public DiskUsageInfoAll getDiskUsageAll(
			QBW_CommandResultController commandResultController,
			QCL_Session session) {
		// The disk usage, hardware and backup getters return a default-constructed object on
		// failure rather than null.
		DiskUsageInfoAll diskUsageInfoAll = new DiskUsageInfoAll();
		try {

			QtsHttpCancelController ctx = new QtsHttpCancelController();
			diskUsageInfoAll = mHttpSystem.getAllDiskUsage(ctx);

		} catch (Exception e) {
			DebugLog.log(e);
		}

		return diskUsageInfoAll;
	}

	public HardwareInfo getHardwareInfo(
			QBW_CommandResultController commandResultController,
			QCL_Session session) {
		HardwareInfo info = new HardwareInfo();
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			info = mHttpSystem.getHardwareInfo(ctx);

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return info;
	}

	public BackupStationTaskList getBackupStationNasToNasAndRsyncInfo(
			QBW_CommandResultController commandResultController,
			QCL_Session session) {
		BackupStationTaskList taskList = new BackupStationTaskList();
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			taskList = mHttpSystem.getBackupNasToNasAndRsyncTaskList(ctx);

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return taskList;
	}

	public BackupStationTaskList getBackupStationRTRRInfo(
			QBW_CommandResultController commandResultController,
			QCL_Session session) {
		BackupStationTaskList taskList = new BackupStationTaskList();
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			taskList = mHttpSystem.getBackupRTRRTaskList(ctx);

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return taskList;
	}

	public BackupStationTaskList getBackupStationExtDriveInfo(
			QBW_CommandResultController commandResultController,
			QCL_Session session) {
		BackupStationTaskList taskList = new BackupStationTaskList();
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			taskList = mHttpSystem.getBackupExtDriveTaskList(ctx);

		} catch (Exception e) {
			DebugLog.log(e);
		}

		return taskList;
	}

	/**
	 * Returns null when the call fails, unlike the disk list getter.
	 */
	public ArrayList<SYSCPUUsageInfo> getCPUUsageList(
			QCL_Session session) {
		ArrayList<SYSCPUUsageInfo> cpuUsage = null;
		try {

			QtsHttpCancelController ctx = new QtsHttpCancelController();
			cpuUsage = mHttpSystem.getCPUUsage(ctx);

		} catch (Exception e) {
			DebugLog.log(e);
		}

		return cpuUsage;
	}
	
	/**
	 * Pairing calls need a sid, so without one a session is acquired for mServer first. The
	 * listener sets status 0 when the NAS reports push support and -1 otherwise, then copies the
	 * pair ids and the return value. A null result sets mRet to -1 and leaves serData at its
	 * defaults.
	 */
	public GCMServiceData getServerCreatePairStatus(QBW_CommandResultController commandResultController, QCL_Session session) { 
		  mRet = 0;
		  final GCMServiceData serData = new GCMServiceData(); 
		  if (session == null || session.getSid() == null || session.getSid().length() == 0) {
			  session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, commandResultController);
		  }

		  if (mResultController != null) { 
			  ResultEventObjectListener resultEventListener = new ResultEventObjectListener() {
				@Override
				public void executeFinished(int event, Object object) {
					if (object != null){
						DebugLog.log("result = " + object); 
						XMLGettersSettersPushNotification data = (XMLGettersSettersPushNotification) object;
						if (data.isPushNotificationSupport()) {
							serData.setStatus(0);
						} 
						else {
							serData.setStatus(-1);
						} 
						serData.setPairIDList(data.getPairIDList());
						DebugLog.log("serData = " + String.valueOf(serData));
						serData.setValueReturn(data.getValueReturn());
						
					} else{
						mRet=-1;
					} 
				} 
			  }; 
			  mResultController.getServerCreatePairStatus(session, resultEventListener, commandResultController);
		  } 
		  return serData; 
	  }
	
	  /**
	   * The same session rule applies. mRet is reset to 0 first, the listener stores the new pair
	   * id in serData on success, and a null result sets mRet to -1.
	   */
	  public GCMServiceData createPNPair(QBW_CommandResultController commandResultController,	QCL_Session session, String deviceType, String os_type,
			  							 String os_version, String app_id, String app_version, String user_name, 
			  							 String device_and_app_id, String language, String enable, String device_name)
	  {
		  mRet = 0; 
		  if (session == null || session.getSid() == null || session.getSid().length() == 0) {
			  session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, commandResultController);
		  }
			  final GCMServiceData serData = new GCMServiceData(); 
			  if (mResultController != null) { 
				  ResultEventObjectListener resultEventListener = new ResultEventObjectListener() {
					@Override
					public void executeFinished(int event,Object object) {
						if (object != null){
							DebugLog.log("result = " + object); 
							XMLGettersSettersPushNotification data = (XMLGettersSettersPushNotification) object;
							DebugLog.log("data pair ID = " + data.getPairID());
							serData.setPairID(data.getPairID());
						} else{
							mRet=-1;
						}
					}
				  };
				  mResultController.createPNPair(session, resultEventListener, commandResultController, deviceType, os_type, os_version, 
						  						 app_id, app_version, user_name, device_and_app_id, language, enable, device_name);	
			  }
			  
			  return serData;
		  }
	  
	  public GCMServiceData updatePNPair(QBW_CommandResultController commandResultController, QCL_Session session, String deviceType, String os_type,
			  							 String os_version, String app_id, String app_version, String user_name, 
			  							 String device_and_app_id, String language, String enable, String device_name, String pair_id) 
	  {
		  // Update and query leave mRet untouched and ignore a null result. Besides status and
		  // return value, they copy the NAS error code into serData.
		  if (session == null || session.getSid() == null || session.getSid().length() == 0) {
			  session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, commandResultController);
		  }
		  final GCMServiceData serData = new GCMServiceData(); 
		  if (mResultController != null)
		  { 
			  ResultEventObjectListener resultEventListener = new ResultEventObjectListener() {
				@Override
				public void executeFinished(int event,Object object) {
					if (object != null){
						DebugLog.log("result = " + object); 
						XMLGettersSettersPushNotification data = (XMLGettersSettersPushNotification) object;
						if(data.isPushNotificationSupport())
							serData.setStatus(0);
						else
							serData.setStatus(-1);
						DebugLog.log("serData = " + String.valueOf(serData));
						serData.setValueReturn(data.getValueReturn());
						serData.setErrorCode(data.getError_code());
					}
				}
			  };
			  mResultController.updatePNPair(session, resultEventListener, commandResultController, deviceType, os_type, os_version, 
					  						 app_id, app_version, user_name, device_and_app_id, language, enable, device_name, pair_id);	
		  }
		  
		  return serData;

	  }
	  
	  public GCMServiceData queryPNPair(QBW_CommandResultController commandResultController, QCL_Session session, String pair_id)
	  {
		  if (session == null || session.getSid() == null || session.getSid().length() == 0) {
			  session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, commandResultController);
		  }
		  
		  final GCMServiceData serData = new GCMServiceData(); 
		  if (mResultController != null) { 
			  ResultEventObjectListener resultEventListener = new ResultEventObjectListener() {
				@Override
				public void executeFinished(int event,Object object) {
					if (object != null){
						DebugLog.log("result = " + object); 
						XMLGettersSettersPushNotification data = (XMLGettersSettersPushNotification) object;
						if(data.isPushNotificationSupport())
							serData.setStatus(0);
						else
							serData.setStatus(-1);
						serData.setPairIDList(data.getPairIDList());
						DebugLog.log("serData = " + String.valueOf(serData));
						serData.setValueReturn(data.getValueReturn());
						serData.setErrorCode(data.getError_code());
					}
				}
			  };
			  mResultController.queryPNPair(session, resultEventListener, commandResultController, pair_id);	
		  }
		  
		  return serData;

	  }
	  
	  /**
	   * A session is acquired for the given server rather than mServer. The int returned is mRet:
	   * 0 unless the listener has seen a null result.
	   */
	  public int deleteServerPair(QBW_CommandResultController commandResultController,QCL_Session session, QCL_Server server,String pair_id) {
		  mRet = 0; 
		  if (session == null || session.getSid() == null || session.getSid().length() == 0) {
			  session = QBW_SessionManager.getSingletonObject().acquireSession(server,commandResultController);
		  }
		  DebugLog.log("session.getSid() = "+session.getSid());
		  if (mResultController != null) { 
			  ResultEventObjectListener resultEventListener = new ResultEventObjectListener() {
				@Override
				public void executeFinished(int event,Object object) {
					if (object != null){
						DebugLog.log("result = " + object); 
						XMLGettersSettersPushNotification data = (XMLGettersSettersPushNotification) object;
						DebugLog.log("data = " + data); 
					}
					else{
						mRet=-1;
					}
				}
			  };
			  mResultController.deletePNPair(session, resultEventListener, commandResultController, pair_id);
		  }
		  return mRet;
	  }
	  
	  @Override
	  public int sendSecurityCodeByMail(QCL_Server server,QBW_CommandResultController commandResultController)
	  { 
		  // Returns the send_result value the listener parsed into mRet. mRet stays 0 when the
		  // ResultController is null, the result is null or send_result is absent.
		  mRet = 0;
		  DebugLog.log("mResultController ="+mResultController);
		  if (mResultController != null) { 
			  ResultEventObjectListener resultEventListener = new ResultEventObjectListener() {
				@Override
				public void executeFinished(int event,Object object) {
					if (object != null){
						DebugLog.log("result = " + object); 
						XMLGettersSettersTwoStepVerification data = (XMLGettersSettersTwoStepVerification) object;
						if(data!=null && data.getSend_result() !=null)
						{
							mRet=Integer.parseInt(data.getSend_result());
						}
					}
					else{
						mRet=0;
					}
				}
			  };
			  mResultController.sendEmergencyCodeByEmail(server, resultEventListener, commandResultController);
		  }
		  else
		  {
			  mRet = 0;
		  }
    	  return mRet;
      }   
      
      @Override
      public String getSecurityQuestion(QCL_Server server, QBW_CommandResultController commandResultController)
      {
    	  // The answer goes into the static securityQuestion, so the returned string is whatever
    	  // that field holds after the request, possibly left from an earlier call. Question
    	  // number "4" selects the security question text and other numbers the system question
    	  // text. The language code comes from securityQuestionLanguageMapping.
    	  mRet = 0;
    	  DebugLog.log("mResultController ="+mResultController);
    	  if (mResultController != null) { 
			  ResultEventObjectListener resultEventListener = new ResultEventObjectListener() {
				@Override
				public void executeFinished(int event,Object object) {
					if (object != null){
						DebugLog.log("result = " + object); 
						XMLGettersSettersTwoStepVerification data = (XMLGettersSettersTwoStepVerification) object;
						DebugLog.log("data.getSecurity_question_text() = "+data.getSecurity_question_text());
						DebugLog.log("data.getSystem_question_text() = "+data.getSystem_question_text());
						if(data != null)
						{		
							DebugLog.log(data.getSecurity_question_no());
							if(data.getSecurity_question_no().equalsIgnoreCase("4"))
							  securityQuestion = data.getSecurity_question_text();
							else
							  securityQuestion = data.getSystem_question_text();
						}
					}
					else{
						mRet=-1;
					}
				}
			  };
			  mResultController.getSecurityQuestion(server, resultEventListener, commandResultController,securityQuestionLanguageMapping());
		  }
		  else
		  {
			  mRet = -1;
		  }
    	  return securityQuestion;
      }
      
      @Override
      public void updateQDKServerInfo(QCL_Session user){
      }
      
      /**
       * Maps the default locale to the three-letter language codes the security-question request
       * takes. A failure reading the locale starts from "ENG", and any language without its own
       * entry also ends as "ENG"; for example "vi" gives "ENG" and "de" gives "GER".
       */
      public String securityQuestionLanguageMapping()
      {
    	  String language = "";
    	  String country = "";
    	  try
    	  {
    		  language = Locale.getDefault().getLanguage();
    		  DebugLog.log("language = " + language);
    		  country = Locale.getDefault().getCountry();
    		  DebugLog.log("country is " + country);
    	  }
    	  catch(Exception e)
    	  {
    		  DebugLog.log("e = " + e);
    		  language = "ENG";
    	  }
    	  
    	  // Chinese is split by country: zh with TW gives "TCH", and zh with any other country,
    	  // such as CN or HK, gives "SCH".
    	  if(language.equals("zh"))
    	  {
    		  if(country.equalsIgnoreCase("TW") == true)
    			  language = "TCH";
    		  else
    			  language = "SCH";
    	  }
    	  else if(language.equalsIgnoreCase("ja"))
    		  language = "JPN";
    	  else if(language.equalsIgnoreCase("ro"))
    		  language = "ROM";
    	  else if(language.equalsIgnoreCase("el"))
    		  language = "GRK";
    	  else if(language.equalsIgnoreCase("de"))
    		  language = "GER";
    	  else if(language.equalsIgnoreCase("es"))
    		  language = "SPA";
    	  else if(language.equalsIgnoreCase("pl"))
    		  language = "POL";
    	  else if(language.equalsIgnoreCase("nl"))
    		  language = "DUT";
    	  else if(language.equalsIgnoreCase("cs"))
    		  language = "CZE";
    	  else if(language.equalsIgnoreCase("it"))
    		  language = "ITA";
    	  else if(language.equalsIgnoreCase("pt"))
    		  language = "POR";
    	  else if(language.equalsIgnoreCase("hu"))
    		  language = "HUN";
    	  else if(language.equalsIgnoreCase("fi"))
    		  language = "FIN";
    	  else if(language.equalsIgnoreCase("fr"))
    		  language = "FRE";
    	  else if(language.equalsIgnoreCase("ko"))
    		  language = "KOR";
    	  else if(language.equalsIgnoreCase("th"))
    		  language = "THA";
    	  else if(language.equalsIgnoreCase("ru"))
    		  language = "RUS";
    	  else if(language.equalsIgnoreCase("da"))
    		  language = "DAN";
    	  else if(language.equalsIgnoreCase("nb"))
    		  language = "NOR";
    	  else if(language.equalsIgnoreCase("tr"))
    		  language = "TUR";
    	  else if(language.equalsIgnoreCase("sv"))
    		  language = "SWE";
    	  else if(language.equalsIgnoreCase("es"))
    		  language = "ESM";
    	  else if(language.equalsIgnoreCase("en"))
    		  language = "ENG";
    	  else
    		  language = "ENG";
    	  
    	  return language;
      }

	/**
	 * The int wrappers from here on share one pattern. mRet is set to -1, the mHttpSystem call is
	 * made with a new cancel controller and the caller's listener, and mRet becomes 0 only if that
	 * call returns without throwing. The return value says only whether the request was issued;
	 * the NAS's answer reaches the listener.
	 */
	public int changeUserPassword(QCL_Session qclSession, ResultEventListener resultEventListener, String username, String password, String oldpassword, String needcheck) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.changeUserPassword(resultEventListener, ctx, username, password, oldpassword, needcheck);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getUserAccountProfile(QCL_Session qclSession, ResultEventListener resultEventListener, String username) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getUserAccountProfile(resultEventListener, ctx, username);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}
	
	/**
	 * The profile fields, the quota values and firmwareVersion are forwarded to the library in one
	 * call, in the order shown.
	 */
	public int setUserAccountProfile(QCL_Session qclSession, ResultEventListener resultEventListener, String username, String accountDescription, String accountEmail,
			int accountQuotasize, int quotaSelection, String telNumber, int switchState, String firmwareVersion) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.setUserAccountProfile(resultEventListener,ctx, username, accountDescription, accountEmail, accountQuotasize, quotaSelection, telNumber, switchState, firmwareVersion);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}

		return mRet;
	}
	
	public int deleteUser(QCL_Session qclSession, ResultEventListener resultEventListener, String users, String enable) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.deleteUser(resultEventListener, ctx, users, enable);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getLocalUserGroupsInfo(QCL_Session qclSession, ResultEventListener resultEventListener, String sid) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getLocalUserGroupsInfo(resultEventListener, ctx, sid);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getPrivateNetworkShare(QCL_Session qclSession, ResultEventListener resultEventListener, String usernamef, String usernames, ArrayList<String> groupnames, int pageNumber) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getPrivateNetworkShare(resultEventListener, ctx, usernamef, usernames, groupnames, pageNumber);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getApplicationPrivilege(QCL_Session qclSession, ResultEventListener resultEventListener, String username) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getApplicationPrivilege(resultEventListener, ctx, username);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getApplicationPrivilegeAbove420(QCL_Session qclSession, ResultEventListener resultEventListener, String username) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getApplicationPrivilegeAbove420(resultEventListener, ctx, username);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	/**
	 * Unlike setApplicationPrivilege, this variant also sends QSYNC and DOWNLOAD flags, in the
	 * order shown; the caller chooses between the two.
	 */
	public int setApplicationPrivilegeAbove420(QCL_Session qclSession, ResultEventListener resultEventListener, String username, int AFP, int FTP, int SAMBA, int WEBDAV, 
			int QSYNC, int MUSIC, int MULTIMIDIA, int PHOTO, int VIDEO, int WFM, int DOWNLOAD) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.setApplicationPrivilegeAbove420(resultEventListener, ctx, username, AFP, FTP, SAMBA, WEBDAV, QSYNC, MUSIC, MULTIMIDIA, PHOTO, VIDEO, WFM, DOWNLOAD);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int setApplicationPrivilege(QCL_Session qclSession, ResultEventListener resultEventListener, String username, int AFP, int FTP, int SAMBA, int WEBDAV,
			int MUSIC, int MULTIMIDIA, int PHOTO, int VIDEO, int WFM) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.setApplicationPrivilege(resultEventListener, ctx, username, AFP, FTP, SAMBA, WEBDAV, MUSIC, MULTIMIDIA, PHOTO, VIDEO, WFM);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getHomeFolderList(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getHomeFolderList(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getHomeFolderInfo(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getHomeFolderInfo(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableUserHomeFolder(QCL_Session qclSession, ResultEventListener resultEventListener, String enableuserhomefolder, int volumeno) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableUserHomeFolder(resultEventListener, ctx, enableuserhomefolder, volumeno);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getCreateUserInfo(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getCreateUserInfo(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getVolumeNumber(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getVolumeNumber(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int createUser(QCL_Session qclSession, ResultEventListener resultEventListener, HTTPRequestConfigDataStructure.CreateUserCTX createuserctx) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.createUser(resultEventListener, ctx, createuserctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getLocalUserGroupsList(QCL_Session qclSession, ResultEventListener resultEventListener, String sid) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getLocalUserGroupsList(resultEventListener, ctx, sid);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getUserGroupDetails(QCL_Session qclSession, ResultEventListener resultEventListener, String groupname) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getUserGroupDetails(resultEventListener, ctx, groupname);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getEditGroupUserInfo(QCL_Session qclSession, ResultEventListener resultEventListener, String username, String groupname) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getEditGroupUserInfo(resultEventListener, ctx, username, groupname);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getGroupPrivateNetworkShare(QCL_Session qclSession, ResultEventListener resultEventListener, String username, String groupname, int pageNumber) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getGroupPrivateNetworkShare(resultEventListener, ctx, username, groupname, pageNumber);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int deleteUserGroup(QCL_Session qclSession, ResultEventListener resultEventListener, String groupname) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.deleteUserGroup(resultEventListener, ctx, groupname);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int createUserGroup(QCL_Session qclSession, ResultEventListener resultEventListener, HTTPRequestConfigDataStructure.CreateNewUserGroupCTX createnewusergroupctx) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.createUserGroup(resultEventListener, ctx, createnewusergroupctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getShareFolderList(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getShareFolderList(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getShareInfo(QCL_Session qclSession, ResultEventListener resultEventListener, String sharename) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getShareInfo(resultEventListener, ctx, sharename);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getShareFolderProperty(QCL_Session qclSession, ResultEventListener resultEventListener, String sharename) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getShareFolderProperty(resultEventListener, ctx, sharename);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int lockSharedFolder(QCL_Session qclSession, ResultEventListener resultEventListener, String sharename) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.lockSharedFolder(resultEventListener, ctx, sharename);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int unlockSharedFolder(QCL_Session qclSession, ResultEventListener resultEventListener, String sharename, String pwd) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.unlockSharedFolder(resultEventListener, ctx, sharename, pwd);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int deleteShareFolder(QCL_Session qclSession, ResultEventListener resultEventListener, HTTPRequestConfigDataStructure.DeleteShareFolderCTX deletesharefolderctx) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.deleteShareFolder(resultEventListener, ctx, deletesharefolderctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	/**
	 * This and the next method take the same parameters and differ only in which library method
	 * they call.
	 */
	public int setShareFolderPropertyAbove422(QCL_Session qclSession, ResultEventListener resultEventListener, String sharename, int volno, int hidden, int oplocks,
			String ipaddressstart, String description, int writeSupport, int recycleBin, int adminOnly) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.setShareFolderPropertyAbove422(resultEventListener, ctx, sharename, volno, hidden, oplocks, ipaddressstart, description, writeSupport, recycleBin, adminOnly);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int setShareFolderProperty(QCL_Session qclSession, ResultEventListener resultEventListener, String sharename, int volno, int hidden, int oplocks, String ipaddressstart,
			String description, int writeSupport, int recycleBin, int adminOnly) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.setShareFolderProperty(resultEventListener, ctx, sharename, volno, hidden, oplocks, ipaddressstart, description, writeSupport, recycleBin, adminOnly);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getAclControl(QCL_Session qclSession, ResultEventListener resultEventListener, String sharename, String modelname) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getAclControl(resultEventListener, ctx, sharename, modelname);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int setShareAccessControl(QCL_Session qclSession, ResultEventListener resultEventListener, HTTPRequestConfigDataStructure.SetShareAccessControlCTX setShareAccessControlCTX) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.setShareAccessControl(resultEventListener, ctx, setShareAccessControlCTX);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getAclList(QCL_Session qclSession, ResultEventListener resultEventListener, HTTPRequestConfigDataStructure.GetACLListCTX getACLListCTX) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getAclList(resultEventListener, ctx, getACLListCTX);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getCreateShareFolderDefaultInfo(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getCreateShareFolderDefaultInfo(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getShareAccessControl(QCL_Session qclSession, ResultEventListener resultEventListener, int pageNumber, int range, String name, int qnapName) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getShareAccessControl(resultEventListener, ctx, pageNumber, range, name, qnapName);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int createShareFolder(QCL_Session qclSession, ResultEventListener resultEventListener, HTTPRequestConfigDataStructure.CreateShareFolderCTX createsharefolderctx) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.createShareFolder(resultEventListener, ctx, createsharefolderctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	/**
	 * logtype is passed through unchanged. The event and connection log calls differ only in the
	 * library method used.
	 */
	public int getSystemEventLogList(QCL_Session qclSession, ResultEventListener resultEventListener, int logtype) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getSystemEventLogList(resultEventListener, ctx, logtype);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getSystemConnectionLogList(QCL_Session qclSession, ResultEventListener resultEventListener, int logtype) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getSystemConnectionLogList(resultEventListener, ctx, logtype);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int changeSystemConnectionLogStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.changeSystemConnectionLogStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getSystemConnectionLogDataCount(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getSystemConnectionLogDataCount(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getBackupStationNAS2NASTaskList(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getBackupStationNasToNasList(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getBackupStationRsyncTaskList(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getBackupStationRsyncList(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getBackupStationRTRRTaskList(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getBackupStationRTRRList(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getBackupStationExtDriveTaskList(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getBackupStationExtDriveList(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	/**
	 * The backup task calls put the listener first and the cancel controller last, with the flag
	 * and the job id or name between them.
	 */
	public int startOrStopRsyncTask(QCL_Session qclSession, final ResultEventListener resultEventListener, boolean startRsync, int jobID) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.startOrStopRsyncTask(resultEventListener, startRsync, jobID, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableRsyncTask(QCL_Session qclSession, ResultEventListener resultEventListener, boolean enableRsync, int jobID) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableRsyncTask(resultEventListener, enableRsync, jobID, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int startOrStopRTRRTask(QCL_Session qclSession, ResultEventListener resultEventListener, boolean startRTRR, String jobName) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.startOrStopRTRRTask(resultEventListener, startRTRR, jobName, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableRTRRTask(QCL_Session qclSession, ResultEventListener resultEventListener, boolean enableRTRR, String jobName) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableRTRRTask(resultEventListener, enableRTRR, jobName, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int startOrStopExtDriveTask(QCL_Session qclSession, ResultEventListener resultEventListener, boolean startExtDrive, String jobName) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.startOrStopExtDriveTask(resultEventListener, startExtDrive, jobName, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getSystemService(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getSystemService(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getQPKGInstalledListIndependentNetwork(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getQPKGInstalledListIndependentNetwork(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getQPKGInstalledList(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getQPKGInstalledList(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	/**
	 * This library call takes fwVersion and the listener before the cancel controller.
	 */
	public int getQpkgLocationList(QCL_Session qclSession, int fwVersion, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getQpkgLocationList(fwVersion, resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getPhotoStationStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getPhotoStationStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getMusicStationStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getMusicStationStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getDownloadStationStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getDownloadStationStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getSurveillanceStationStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getSurveillanceStationStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getDLNAMediaStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getDLNAMediaStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getiTunesStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getiTunesStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getMediaLibraryStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getMediaLibraryStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getSSHStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getSSHStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getAndriodStationStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getAndroidStationStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getRemoteRSS(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getRemoteRSS(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getMultimediaStationStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getMultimediaStationStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getWebFileManagerStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getWebFileManagerStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getWebServerStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getWebServerStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getOpenVPNServiceStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getOpenVPNServiceStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getPPTPServiceStatus(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getPPTPServiceStatus(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableFTP(QCL_Session qclSession, boolean enableFTP, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableFTP(resultEventListener, enableFTP, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableMultimediaStation(QCL_Session qclSession, boolean enableMultimedia, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableMultimediaStation(resultEventListener, enableMultimedia, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableSurveillanceStation(QCL_Session qclSession, boolean enableSurveillance,ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			// This is the only wrapper here that reads qclSession, for its firmware version; a
			// null session throws inside the try and returns -1.
			mHttpSystem.enableOrDisableSurveillanceStation(resultEventListener, enableSurveillance, ctx, qclSession.getFirmwareVersion());
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableWebFileManager(QCL_Session qclSession, boolean enableWebFileManager, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableWebFileManager(resultEventListener, enableWebFileManager, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableWebServer(QCL_Session qclSession, boolean enableWebServer, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableWebServer(resultEventListener, enableWebServer, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableOpenVPN(QCL_Session qclSession, boolean enableVPN, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableOpenVPN(resultEventListener, enableVPN, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisablePPTP(QCL_Session qclSession, boolean enablePPTP, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisablePPTP(resultEventListener, enablePPTP, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisablePhotoStation(QCL_Session qclSession, boolean enablePhotoStation, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisablePhotoStation(resultEventListener, enablePhotoStation, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableMusicStation(QCL_Session qclSession, boolean enableMusicStation, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableMusicStation(resultEventListener, enableMusicStation, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableDownloadStation(QCL_Session qclSession, boolean enableDownloadStation, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableDownloadStation(resultEventListener, enableDownloadStation, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	/**
	 * The two media-server toggles and the plug-in toggle below also pass the caller's map of
	 * current settings along with the new state.
	 */
	public int enableOrDisableDLNAQNAP(QCL_Session qclSession, boolean enableQNAPDLNA, ResultEventListener resultEventListener, HashMap<String, Object> dlnaAllMediaServerInfo) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableDLNAQNAP(resultEventListener, enableQNAPDLNA, ctx, dlnaAllMediaServerInfo);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableDLNATwonky(QCL_Session qclSession, boolean enableTwonkyDLNA, ResultEventListener resultEventListener, HashMap<String, Object> dlnaAllMediaServerInfo) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableDLNATwonky(resultEventListener, enableTwonkyDLNA, ctx, dlnaAllMediaServerInfo);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableiTunes(QCL_Session qclSession, boolean enableAdditionalPlugins, ResultEventListener resultEventListener, HashMap<String, Object> ITunesPluginsStatus) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableiTunes(resultEventListener, enableAdditionalPlugins, ctx, ITunesPluginsStatus);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableMediaLibrary(QCL_Session qclSession, boolean enableMediaLibrary, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableMediaLibrary(resultEventListener, enableMediaLibrary, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	/**
	 * Both switches, the SFTP mode flags and the two port strings are forwarded in one request.
	 */
	public int enableOrDisableSSH(QCL_Session qclSession, boolean enableTelANDssh, boolean enableSFTP, boolean enableSFTPPlus, String portEdit, String portSSH, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableSSH(resultEventListener, enableTelANDssh, enableSFTP, enableSFTPPlus, portEdit, portSSH, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int restartAndroidStation(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.restartAndroidStation(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int disableAndroidStation(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.disableAndroidStation(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int enableOrDisableAppCenterItem(QCL_Session qclSession, boolean enableAppCenterItem, ResultEventListener resultEventListener, String diskStationName) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.enableOrDisableAppCenterItem(resultEventListener, enableAppCenterItem, ctx, diskStationName);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int setQPKGInstall(QCL_Session qclSession, ResultEventListener resultEventListener, String upgradeList, String driveName) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.setQPKGInstall(resultEventListener, ctx, upgradeList, driveName);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getExtStorageDeviceList(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getExtStorageDeviceList(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int disconnectExtStorageDeviceDiskPartition(QCL_Session qclSession, ResultEventListener resultEventListener, int partitionNumber) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.disconnectExtStorageDeviceDiskPartition(resultEventListener, ctx, partitionNumber);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int removeExtStorageDiskDevice(QCL_Session qclSession, ResultEventListener resultEventListener, int diskNumber) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.removeExtStorageDiskDevice(resultEventListener, ctx, diskNumber);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getSecurityLevel(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getSecurityLevel(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getBlockList(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getBlockList(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	/**
	 * Each map in ruleList is one rule, handed to the library as given.
	 */
	public int setAllowOrDenyConnection(QCL_Session qclSession, ResultEventListener resultEventListener, ArrayList<HashMap<String, Object>> ruleList) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.setAllowOrDenyConnection(resultEventListener, ctx, ruleList);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int isSupportSystemSleep(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.isSupportSystemSleep(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int sleepSystem(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.sleepSystem(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}
	
	/**
	 * A session is acquired for server when the given one has no sid. It stays in the local
	 * parameter, though, and the sleep request itself goes through mHttpSystem as in the overload
	 * above.
	 */
	public int sleepSystem(QCL_Session qclSession, QCL_Server server, final QBW_CommandResultController commandResultController, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			if (qclSession == null || qclSession.getSid() == null || qclSession.getSid().length() == 0) {
				qclSession = QBW_SessionManager.getSingletonObject().acquireSession(server, commandResultController);
			}
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.sleepSystem(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int restartSystem(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.restartSystem(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int shutdownSystem(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.shutdownSystem(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int sendSystemBuzzer(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.sendSystemBuzzer(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	/**
	 * delayPeriod here and timeOut below are passed to the library as text, unchanged.
	 */
	public int getNewFirmwareVersion(QCL_Session qclSession, ResultEventListener resultEventListener, String delayPeriod) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getNewFirmwareVersion(resultEventListener, ctx, delayPeriod);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int getUpdateFirmwareWithBeta(QCL_Session qclSession, ResultEventListener resultEventListener) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.getUpdateFirmwareWithBeta(resultEventListener, ctx);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public int updateFirmwareVersion(QCL_Session qclSession, ResultEventListener resultEventListener, String timeOut) {
		mRet = -1;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			mHttpSystem.updateFirmwareVersion(resultEventListener, ctx, timeOut);
			mRet = 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	/**
	 * Get firmware update status.
	 *
	 * @param qclSession QNAP cloud library session(not in use)
	 * @return [SYSXmlFirmUpdateInfo]Return firmware update status. If HTTP failed, return null.
	 */
	public SYSXmlFirmUpdateInfo getFirmUpdateStatus(QCL_Session qclSession, String upgradeCode) {
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			SYSXmlFirmUpdateInfo fwUpdateInfo = mHttpSystem.getFirmUpdateStatus(upgradeCode, ctx);

			DebugLog.log("updateInfo = " + fwUpdateInfo);

			if (fwUpdateInfo != null) {
				return fwUpdateInfo;
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return null;
	}

	/**
	 * Firmware update complete and do reboot or not.
	 *
	 * @param qclSession QNAP cloud library session(not in use)
	 * @return [boolean]Return 'true' if NAS did rebooting. If HTTP failed, return 'false'.
	 */
	public boolean isFirmUpdateDoReboot(QCL_Session qclSession) {
		boolean groups = false;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			groups = mHttpSystem.isFirmUpdateDoReboot(ctx);
		} catch (Exception e) {
			DebugLog.log(e);
		}

		return groups;
	}

	/**
	 * Get firmware updating information.
	 *
	 * @param qclSession QNAP cloud library session(not in use)
	 * @return [SYSFirmwareUpdatingInfo]Return SYSFirmwareUpdatingInfo instance object. If HTTP failed,
	 *         return null.
	 */
	public SYSFirmwareUpdatingInfo getFirmwareUpdatingInfo(QCL_Session qclSession, String updateCheckTime) {
		SYSFirmwareUpdatingInfo fwInfo = null;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			fwInfo = mHttpSystem.getFirmUpdatingInfo(ctx, updateCheckTime);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return fwInfo;
	}

	/**
	 * Get volume information by volume ID.
	 *
	 * @return [SYSXmlVolumeInfo]Return SYSXmlVolumeInfo instance object. If the request throws,
	 *         return an empty SYSXmlVolumeInfo.
	 */
	public SYSXmlVolumeInfo getVolumeInfoByVolumeID(String volumeID) {
		SYSXmlVolumeInfo volumeInfo = new SYSXmlVolumeInfo();
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			volumeInfo = mHttpSystem.getVolumeInfoByVolumeID(ctx, volumeID);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return volumeInfo;
	}

	public BackgroundTaskListData getBackgroundTaskList(QBW_CommandResultController commandResultController, QCL_Session session) {
		// Starts from an empty BackgroundTaskListData and returns it unchanged when the call
		// throws.
		BackgroundTaskListData dataReturn = new BackgroundTaskListData();
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			dataReturn = mHttpSystem.getBackgroundTaskList(ctx);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return dataReturn;
	}
	
	/**
	 * Dispatches one action by task type, and most types call the matching mHttpSystem stop method
	 * with id. mRet is set to 0 first, and only the listener, used for the media library scan
	 * pause, changes it. A stop call that throws therefore still returns 0 after the catch logs
	 * it.
	 */
	public int backgroundTaskControl(QBW_CommandResultController commandResultController, QCL_Session session, String id, String type, String status, HashMap<String, Object> data, String command, String delaySeconds) {
		try {
			final QtsHttpCancelController ctx = new QtsHttpCancelController();
			mRet = 0;
			// Without a sid, a session is acquired for mServer; it is used only by the
			// ResultController pause call.
			if (session == null || session.getSid() == null || session.getSid().length() == 0) {
				session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, commandResultController);
			}
			if (mResultController != null) {
				ResultEventObjectListener resultEventListener = new ResultEventObjectListener() {
					@Override
					public void executeFinished(int event,Object object) {
						if(object!=null){
							XMLGettersSettersBackgroundTaskControl data = (XMLGettersSettersBackgroundTaskControl) object;
							if(data!=null && data.isAuthpassed()){
								mRet=0;
							}else{
								mRet=-1;
							}
						}else{
							mRet=-1;
						}
					}
				};
				DebugLog.log("type = " + type);
				// Task types without a stop action are left untouched
				if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_UPLOADFILE)) {
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_BLOCKSCANNING)) {
					mHttpSystem.stopBackgroundTaskBlockScanning(id, ctx);
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_HDSMART)) {
					// The HD SMART type uses the storage V2 stop when data holds "1" under
					// storage_v2, and a missing key counts as not V2. A null data map for this
					// type or the media library type throws inside the try, and mRet is returned
					// as 0.
					String isV2 = "";
					if (data.get("storage_v2") != null) {
						isV2 = (String)data.get("storage_v2");
					}
					if (isV2.equals("1")) {
						mHttpSystem.stopBackgroundTaskHDSmartStorageV2(id, ctx);
					}
					else {						
						mHttpSystem.stopBackgroundTaskHDSmart(id, ctx);
					}
				}				
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_VOLUME)) {
					mHttpSystem.stopBackgroundTaskVolume(id, ctx);
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_RAID)) {
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_ANTIVIRUS)) {
					mHttpSystem.stopBackgroundTaskAntivirus(id, ctx);
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_BACKUPEXTERNAL)) {
					mHttpSystem.stopBackgroundTaskExternal(id, ctx);
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_BACKUPRTRR)) {
					mHttpSystem.stopBackgroundTaskRTRR(id, ctx);
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_BACKUPRTRRIL)) {
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_BACKUPRSYNC)) {
					mHttpSystem.stopBackgroundTaskRsync(id, ctx);
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_BACKUPNASTONAS)) {
					mHttpSystem.stopBackgroundTaskNasToNas(id, ctx);
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_BACKUPLUN)) {
					mHttpSystem.stopBackgroundTaskLUN(id, ctx);
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_BACKUPAMAZON3)) {
					mHttpSystem.stopBackgroundTaskAMAZON3(id, ctx);
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIBSCANNING)){
					
					// A pause goes out twice, once through ResultController with the listener and
					// once through mHttpSystem, both with delaySeconds. Resume uses only
					// mHttpSystem, and any other command is just logged.
					if(command.equals("pause")){
						mResultController.backgroundTaskPauseMedialibScaning(session, resultEventListener, commandResultController, delaySeconds);
						mHttpSystem.pauseBackgroundTaskMedialibScaning(delaySeconds,ctx);
					}else if(command.equals("resume")){
						mHttpSystem.resumeBackgroundTaskMedialibScaning(ctx);
					}else{
						DebugLog.log("action = " + command);
					}
				}
				else if(type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIB)){
					// facility "16" goes to stopBackgroundTaskMediaLibRTT with id. Otherwise
					// ts_svr_status decides: "0" allows a pause with delaySeconds or a stop by the
					// path entry, "2" resumes, and any other value is logged. A null status
					// returns at once with mRet 0.
					String facility = "";
					if (data.get("facility") != null) {
						facility = (String)data.get("facility"); 
					}
					if (facility.equals("16")) {
						mHttpSystem.stopBackgroundTaskMediaLibRTT(id, ctx);
					}
					else {
						String ts_svr_status = (String)data.get("ts_svr_status");
						if (ts_svr_status == null) {
							return mRet;
						}
						if(ts_svr_status.equals("0")){
							if(command.equals("pause")){
								mHttpSystem.pauseBackgroundTaskMedialibTranscode(delaySeconds, ctx);
							}else if(command.equals("stop")){
								String path = (String)data.get("path");
								mHttpSystem.stopBackgroundTaskMediaLib(path, ctx);
							}else{
								DebugLog.log("action = " + command);
							}
						}
						else if(ts_svr_status.equals("2")){
							mHttpSystem.resumeBackgroundTaskMedialibTranscode(ctx);
						}else{
							DebugLog.log("jobStatus = " + ts_svr_status);
						}
					}
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_SNAP_REPLICA) || type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_BACKUPSNAPSYNC)) {
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_APPCENTER)) {
					mHttpSystem.stopBackgroundTaskAppCenter(id, ctx);
				}
				else if (type.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_OTB_COPY)) {
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return mRet;
	}

	public SYSXmlPrivilegeSettingUserListResult getLocalUserList(QCL_Session qclSession) {
		// Returns null when the call fails.
		SYSXmlPrivilegeSettingUserListResult dataArray = null;
		try {
			QtsHttpCancelController ctx = new QtsHttpCancelController();
			dataArray = mHttpSystem.getLocalUserList(ctx);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return dataArray;
	}
}
