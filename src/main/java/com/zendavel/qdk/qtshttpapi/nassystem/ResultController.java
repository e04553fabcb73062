package com.zendavel.qdk.qtshttpapi.nassystem;

import android.content.Context;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.zendavel.qdk.qtshttp.system.BandwidthInfo;
import com.zendavel.qdk.qtshttp.system.FolderElement;
import com.zendavel.qdk.qtshttp.system.QtsHttpSystem;
import com.zendavel.qdk.qtshttp.system.SYSXmlAllDiskUsageParser;
import com.zendavel.qdk.qtshttp.system.SYSXmlNetworkUtilizationParser;
import com.zendavel.qdk.qtshttp.system.SYSXmlQSM40NetworkUtilizationParser;
import com.zendavel.qdk.qtshttp.system.VolumeInfo;
import com.zendavel.qdk.qtshttp.system.VolumeUseInfo;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The listener side of the NAS API: each call runs in the caller's thread, sends one cgi request
 * on the current session and hands the listener event 1 with the values read (the keys the
 * screens read), or the failure code (2 refused, 3 not reachable, 4 timed out, 8 other).
 * The session is the one given to the call, else the one set by setSession; a controller built
 * with host, port, user and password logs in by itself.
 */
public class ResultController {
	public static final int EVENT_OK = QtsHttpSystem.EVENT_OK;
	public static final int EVENT_ERROR = QtsHttpSystem.EVENT_ERROR;
	public static final int EVENT_NETWORK_DISCONNECTED = QtsHttpSystem.EVENT_NETWORK_DISCONNECTED;
	public static final int EVENT_CONNECTION_TIMEOUT = QtsHttpSystem.EVENT_CONNECTION_TIMEOUT;
	public static final int DEFAULT_TIMEOUT = 30 * 1000;

	/** Set when the NAS has the second storage layout (pools); the disk calls read the pools then. */
	public boolean isStorageV2 = false;

	private static String mDSSid = "";
	private static QCL_Session mCurrentSession = null;
	/** host:port → sid of the last system login of the client core (QtsHttpServer). */
	private static final HashMap<String, String> mLoginSids = new HashMap<>();

	private String mHost = null;
	private int mPort = 0;
	private String mUser = "";
	private String mPassword = "";
	private boolean mSSL = false;
	private String mOwnSid = "";
	private int mTimeout = DEFAULT_TIMEOUT;

	public ResultController(Context context) {
	}

	/** A controller for one NAS that logs in with user and password on its first call. */
	public ResultController(Context context, String host, int port, String user, String pwd, boolean ssl) {
		mHost = host;
		mPort = port;
		mUser = user != null ? user : "";
		mPassword = pwd != null ? pwd : "";
		mSSL = ssl;
	}

	// ==== shared plumbing: session, cgi URL, sid, send, error codes ====

	/** The session the calls without one use (the one the app logged in with). */
	public static void setSession(QCL_Session session) {
		mCurrentSession = session;
	}

	/**
	 * Tells the controllers built for host and port the session the app's login got there, so
	 * they carry it instead of logging in by themselves (which a two-step account cannot).
	 */
	public static void setLoginSid(String host, int port, String sid) {
		synchronized (mLoginSids) {
			mLoginSids.put(host + ":" + port, sid);
		}
	}

	/** The session id of the Download Station login, for the Download Station calls. */
	public static void setDSSid(String sid) {
		mDSSid = sid != null ? sid : "";
	}

	public static String getDSSid() {
		return mDSSid;
	}

	public void setTimeout(int timeout) {
		mTimeout = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
	}

	private static boolean trustAll(QCL_Session session, QCL_Server server) {
		if (server == null && session != null)
			server = session.getServer();
		return server != null && server.isSslCertificatePass();
	}

	/** The cgi URL of path on the session's host, port and scheme, carrying its sid. */
	protected String cgiUrl(QCL_Session session, String path) throws QtsHttpException {
		String sep = path.contains("?") ? "&" : "?";
		if (session == null)
			session = mCurrentSession;
		if (session == null && mHost != null) {
			if (mOwnSid.length() == 0) {
				synchronized (mLoginSids) {
					String sid = mLoginSids.get(mHost + ":" + mPort);
					mOwnSid = sid != null ? sid : "";
				}
			}
			if (mOwnSid.length() == 0)
				mOwnSid = ownLogin();
			return QtsHttpSystem.getCgiUrl(mSSL, mHost, mPort, path + sep + "sid=" + mOwnSid);
		}
		if (session == null)
			throw new QtsHttpNotAuthorizedException();
		return session.getSSL() + session.getServerHost() + ":" + session.getPortInt() + "/cgi-bin/" + path + sep + "sid=" + session.getSid();
	}

	/** Logs in with the controller's own user and password and returns the sid. */
	private String ownLogin() throws QtsHttpException {
		String path = "authLogin.cgi?user=" + QtsHttpSystem.enc(mUser) + "&pwd=" + QtsHttpSystem.enc(PasswordEncode.ezEncode(mPassword)) + "&serviceKey=1&service=1";
		String xml = QtsHttpSystem.httpGet(QtsHttpSystem.getCgiUrl(mSSL, mHost, mPort, path), mTimeout, false, null);
		if (!"1".equals(QtsHttpSystem.tagValue(xml, "authPassed")))
			throw new QtsHttpNotAuthorizedException();
		return QtsHttpSystem.tagValue(xml, "authSid");
	}

	/**
	 * GETs a cgi path on the session (or the current one) and returns the XML; an answer with
	 * authPassed 0 throws QtsHttpNotAuthorizedException. A cancel through the controller stops it.
	 */
	protected String request(QCL_Session session, String path, QBW_CommandResultController ctrl) throws QtsHttpException {
		return request(session, path, false, ctrl);
	}

	/** As above; post sends the path's name/value pairs in a POST body (see QtsHttpSystem.httpPost). */
	protected String request(QCL_Session session, String path, boolean post, QBW_CommandResultController ctrl) throws QtsHttpException {
		QCL_Session used = session != null ? session : mCurrentSession;
		QtsHttpCancelController cancel = ctrl != null ? new QtsHttpCancelController(ctrl) : null;
		String url = cgiUrl(session, path);
		String xml = post ? QtsHttpSystem.httpPost(url, mTimeout, trustAll(used, null), cancel) : QtsHttpSystem.httpGet(url, mTimeout, trustAll(used, null), cancel);
		if ("0".equals(QtsHttpSystem.tagValue(xml, "authPassed"))) {
			if (mOwnSid.length() > 0) {
				synchronized (mLoginSids) {
					mLoginSids.values().remove(mOwnSid);
				}
			}
			mOwnSid = "";
			throw new QtsHttpNotAuthorizedException();
		}
		return xml;
	}

	protected String request(String path) throws QtsHttpException {
		return request(null, path, null);
	}

	/** Hands the outcome to the listener; a failed call gives its event and no values. */
	protected static void finish(ResultEventListener listener, int event, HashMap<String, Object> result) {
		if (listener != null)
			listener.executeFinished(event, result);
	}

	protected static void fail(ResultEventListener listener, Exception e) {
		DebugLog.log(e);
		finish(listener, QtsHttpSystem.eventOf(e), null);
	}

	protected static void fail(ResultEventObjectListener listener, Exception e) {
		DebugLog.log(e);
		if (listener != null)
			listener.executeFinished(QtsHttpSystem.eventOf(e), null);
	}

	/** The list as the array form the screens cast to. */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object>[] array(ArrayList<HashMap<String, Object>> list) {
		return list.toArray(new HashMap[list.size()]);
	}

	/** The XML's elements named tag, each as a map, in the array form the screens cast to. */
	protected static HashMap<String, Object>[] array(String xml, String tag) {
		return array(QtsHttpSystem.elementMaps(xml, tag));
	}

	// ==== auth & session ====

	/**
	 * Sends url (a full cgi URL the caller built) and returns the answer, or "" when it failed.
	 * A refused certificate sets error 41 on the controller. method and domainFlag say how the
	 * caller reached the address (direct, cloud link …); the URL already holds it.
	 */
	public String setRequest(QCL_Session session, QCL_Server server, String url, boolean domainFlag, int method, QBW_CommandResultController commandResultController) {
		try {
			if (commandResultController != null && commandResultController.isCancelled())
				return "";
			QtsHttpCancelController cancel = commandResultController != null ? new QtsHttpCancelController(commandResultController) : null;
			return QtsHttpSystem.httpGet(url, mTimeout, trustAll(session, server), cancel);
		} catch (QtsHttpSSLCertificateException e) {
			if (commandResultController != null)
				commandResultController.setErrorCode(41);
		} catch (QtsHttpException e) {
			DebugLog.log("setRequest " + e);
		}
		return "";
	}

	/** The URL of authLogin.cgi on the address the last login tried, for the two-step calls. */
	private String twoStepUrl(QCL_Server server, QBW_CommandResultController ctrl, String extra) {
		String http = "1".equals(server.getSSL()) ? "https://" : "http://";
		return http + ctrl.getLastConnectionIP() + ":" + ctrl.getLastConnectionPort() + "/cgi-bin/authLogin.cgi?user="
				+ QtsHttpSystem.enc(server.getUsername()) + "&pwd=" + QtsHttpSystem.enc(PasswordEncode.ezEncode(server.getPassword())) + extra;
	}

	/** Asks the NAS to mail the emergency code of the two-step verification (send_result 1 sent). */
	public void sendEmergencyCodeByEmail(QCL_Server server, ResultEventObjectListener listener, QBW_CommandResultController commandResultController) {
		try {
			String xml = QtsHttpSystem.httpGet(twoStepUrl(server, commandResultController, "&send_mail=1"), mTimeout, trustAll(null, server), null);
			listener.executeFinished(EVENT_OK, QtsHttpSystem.parse(xml, new XMLGettersSettersTwoStepVerification()));
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** The security question of the user, in the language given (its texts in that language). */
	public void getSecurityQuestion(QCL_Server server, ResultEventObjectListener listener, QBW_CommandResultController commandResultController, String language) {
		try {
			String xml = QtsHttpSystem.httpGet(twoStepUrl(server, commandResultController, "&get_question=1&lang=" + QtsHttpSystem.enc(language)), mTimeout, trustAll(null, server), null);
			listener.executeFinished(EVENT_OK, QtsHttpSystem.parse(xml, new XMLGettersSettersTwoStepVerification()));
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	// ==== system information & resources ====

	/** sysinfo: model, firmware, uptime, CPU, memory, temperatures, fans and ports. */
	public void System_information(ResultEventListener listener) {
		try {
			String xml = request(QtsHttpSystem.CGI_SYSINFO);
			HashMap<String, Object> result = QtsHttpSystem.xmlToMap(xml);
			result.put("disk_temp", array(xml, "disk_temp"));
			result.put("eth_info", array(xml, "eth_info"));
			ArrayList<HashMap<String, Object>> fans = new ArrayList<>();
			int count = (int) QtsHttpSystem.percent(QtsHttpSystem.tagValue(xml, "sysfan_count"));
			for (int i = 1; i <= count; i++) {
				HashMap<String, Object> fan = new HashMap<>();
				fan.put("sysfan_value", QtsHttpSystem.tagValue(xml, "sysfan" + i));
				fans.add(fan);
			}
			result.put("sysfan_list", array(fans));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** The load of each CPU core: cpu_count and iterm (usage per core). */
	public void Cpu_Usage(ResultEventListener listener) {
		try {
			String xml = request(QtsHttpSystem.CGI_SYSINFO);
			ArrayList<HashMap<String, Object>> cpus = QtsHttpSystem.elementMaps(xml, "cpu");
			HashMap<String, Object> result = new HashMap<>();
			result.put("cpu_count", String.valueOf(cpus.size()));
			result.put("iterm", array(cpus));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** Memory and swap in kB: mem_total, mem_used, swap_total, swap_used. */
	public void Memory_Usage(ResultEventListener listener) {
		try {
			String xml = request(QtsHttpSystem.CGI_SYSINFO);
			HashMap<String, Object> result = new HashMap<>();
			for (String key : new String[]{"mem_total", "mem_used", "swap_total", "swap_used"})
				result.put(key, QtsHttpSystem.tagValue(xml, key));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	private static HashMap<String, Object> bandwidthMap(BandwidthInfo info) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("rx", info.getRx());
		map.put("tx", info.getTx());
		map.put("name", info.getNameList().size() > 0 ? info.getNameList().get(0) : "");
		map.put("id", info.getIdList().size() > 0 ? info.getIdList().get(0) : "");
		map.put("bandwidth_interval", String.valueOf(info.getBandwidthInterval()));
		return map;
	}

	/** Traffic per port, firmware before 4.3.0: eth_count and eth (rx, tx per interval). */
	public void BandWidth_Usage(ResultEventListener listener) {
		try {
			ArrayList<BandwidthInfo> list = QtsHttpSystem.parse(request(QtsHttpSystem.CGI_BANDWIDTH), new SYSXmlNetworkUtilizationParser()).getEthList();
			ArrayList<HashMap<String, Object>> eth = new ArrayList<>();
			if (list != null)
				for (BandwidthInfo info : list)
					eth.add(bandwidthMap(info));
			HashMap<String, Object> result = new HashMap<>();
			result.put("eth_count", String.valueOf(eth.size()));
			result.put("eth", array(eth));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** Traffic per port in the qsm40_bandwidth answer: itemCount and itemList (id, name, rx, tx). */
	public void bandWidthUsageQSM40(ResultEventListener listener) {
		try {
			ArrayList<BandwidthInfo> list = QtsHttpSystem.parse(request(QtsHttpSystem.CGI_BANDWIDTH_QSM40), new SYSXmlQSM40NetworkUtilizationParser()).getEthList();
			ArrayList<HashMap<String, Object>> items = new ArrayList<>();
			if (list != null)
				for (BandwidthInfo info : list)
					items.add(bandwidthMap(info));
			HashMap<String, Object> result = new HashMap<>();
			result.put("itemCount", Integer.valueOf(items.size()));
			result.put("itemList", array(items));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** Traffic per port for the dashboard, as XMLGettersSettersNetworkUtilization reads it. */
	public void getBandwidthInformation(QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController commandResultController) {
		try {
			String xml = request(session, QtsHttpSystem.CGI_BANDWIDTH, commandResultController);
			listener.executeFinished(EVENT_OK, QtsHttpSystem.parse(xml, new XMLGettersSettersNetworkUtilization()));
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/**
	 * Volumes with their space and shared folders (diskinfo), the storage pools (poolList), the
	 * volumes of each pool (volumeList) and the disks (disk_info_list).
	 */
	public void resourMonitorDiskLoadAllData(ResultEventListener listener) {
		try {
			String xml = request(QtsHttpSystem.CGI_DISK_USAGE);
			SYSXmlAllDiskUsageParser data = QtsHttpSystem.parse(xml, new SYSXmlAllDiskUsageParser());
			isStorageV2 = data.isStorageV2();
			ArrayList<HashMap<String, Object>> volumes = new ArrayList<>();
			if (data.getVolumeList() != null) {
				for (VolumeInfo volume : data.getVolumeList()) {
					HashMap<String, Object> map = new HashMap<>();
					map.put("volumeValue", volume.getVolumeValue());
					map.put("volumeStat", volume.getVolumeStat());
					map.put("volumeLabel", volume.getVolumeLabel());
					map.put("volumeDisks", volume.getVolumeDisks());
					map.put("volumeStatus", volume.getVolumeStatus());
					map.put("fstype", volume.getFstype());
					if (data.getVolumeUseList() != null) {
						for (VolumeUseInfo use : data.getVolumeUseList()) {
							if (!use.getVolumeValue().equals(volume.getVolumeValue()))
								continue;
							map.put("total_size", use.getTotal_size());
							map.put("free_size", use.getFree_size());
							map.put("others_size", use.getOthers_size());
							ArrayList<HashMap<String, Object>> folders = new ArrayList<>();
							if (use.getFolderElementList() != null) {
								for (FolderElement folder : use.getFolderElementList()) {
									HashMap<String, Object> f = new HashMap<>();
									f.put("sharename", folder.getSharename());
									f.put("used_size", folder.getUsed_size());
									f.put("type", folder.getType());
									folders.add(f);
								}
							}
							map.put("folder_element", array(folders));
						}
					}
					volumes.add(map);
				}
			}
			HashMap<String, Object> result = new HashMap<>();
			result.put("storage_v2", data.isStorageV2() ? "1" : "0");
			result.put("diskinfo", array(volumes));
			result.put("poolList", array(xml, "pool"));
			result.put("volumeList", array(xml, "vol"));
			result.put("disk_info_list", array(xml, "disk"));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** The storage pools (poolList: poolID, pool_used, pool_capacity, pool_allocated …). */
	public void getAllPoolIDs(ResultEventListener listener) {
		try {
			String xml = request(QtsHttpSystem.CGI_DISK_USAGE);
			HashMap<String, Object> result = new HashMap<>();
			result.put("poolList", array(xml, "pool"));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	// ==== processes & online users, block list ====

	/** online: the connections (ip, user, date, time, type, comp, share, pid). */
	public void Online_Users(ResultEventListener listener) {
		try {
			String xml = request(QtsHttpSystem.CGI_MONITOR + "online_users");
			HashMap<String, Object> result = new HashMap<>();
			result.put("online", array(xml, "online"));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** Iterm: the processes (proc_name, user, pid, cpu_us, mem_us). */
	public void Process(ResultEventListener listener) {
		try {
			String xml = request(QtsHttpSystem.CGI_MONITOR + "process_list");
			HashMap<String, Object> result = new HashMap<>();
			result.put("Iterm", array(xml, "Iterm"));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** Sends one action; event 1 when the NAS took it (result 0), 2 when it refused. */
	private void monitorAction(ResultEventListener listener, String subfuncAndParams) {
		try {
			String xml = request(QtsHttpSystem.CGI_MONITOR + subfuncAndParams);
			finish(listener, "0".equals(QtsHttpSystem.tagValue(xml, "result")) ? EVENT_OK : EVENT_ERROR, QtsHttpSystem.xmlToMap(xml));
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	public void Disconnect_A_Connection(ResultEventListener listener, int pid) {
		monitorAction(listener, "online_users_disconnect&pid=" + pid);
	}

	/** duration: the row of the duration list (0 forever, 5 min, 30 min, 1 h, 1 day). */
	public void Disconnect_Connection_And_Block_IP(ResultEventListener listener, String ip, int duration, int pid) {
		monitorAction(listener, "online_users_disconnect&pid=" + pid + "&block=1&ip=" + QtsHttpSystem.enc(ip) + "&duration=" + duration);
	}

	public void add_To_The_Block_List(ResultEventListener listener, String ip, int duration) {
		monitorAction(listener, "block_list_add&ip=" + QtsHttpSystem.enc(ip) + "&duration=" + duration);
	}

	// ==== power & firmware ====

	/** Restarts the NAS (after a firmware install, it boots the new firmware). */
	public void System_Restart(ResultEventListener listener) {
		monitorAction(listener, "power&act=restart");
	}

	// ==== background tasks ====

	/** Pauses the media library's scanning for delaySeconds (0 until resumed); the listener gets the answer's authPassed. */
	public void backgroundTaskPauseMedialibScaning(QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController commandResultController, String delaySeconds) {
		try {
			String xml = request(session, QtsHttpSystem.CGI_MONITOR + "bg_task_control&type=mediaLibScanning&act=pause&delay=" + QtsHttpSystem.enc(delaySeconds), commandResultController);
			XMLGettersSettersBackgroundTaskControl data = QtsHttpSystem.parse(xml, new XMLGettersSettersBackgroundTaskControl());
			if (listener != null)
				listener.executeFinished("0".equals(QtsHttpSystem.tagValue(xml, "result")) ? EVENT_OK : EVENT_ERROR, data);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	// ==== backup ====

	/**
	 * job_list: the job's job_direction and its folder pairs as job_leftfolder_list and
	 * job_rightfolder_list (kind "rtrr" or "ext").
	 */
	private void backupJobFolders(ResultEventListener listener, String kind, String jobID) {
		try {
			String xml = request(QtsHttpSystem.CGI_MONITOR + "backup_job_folders&kind=" + kind + "&job_id=" + QtsHttpSystem.enc(jobID));
			if (QtsHttpSystem.document(xml).getElementsByTagName("job_list").getLength() == 0) {
				finish(listener, EVENT_ERROR, null);
				return;
			}
			HashMap<String, Object> job = new HashMap<>();
			job.put("job_direction", QtsHttpSystem.tagValue(xml, "job_direction"));
			job.put("job_leftfolder_list", texts(xml, "job_leftfolder"));
			job.put("job_rightfolder_list", texts(xml, "job_rightfolder"));
			HashMap<String, Object> result = new HashMap<>();
			result.put("job_list", job);
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** The texts of the elements named tag, in order. */
	private static ArrayList<String> texts(String xml, String tag) {
		ArrayList<String> list = new ArrayList<>();
		org.w3c.dom.NodeList nodes = QtsHttpSystem.document(xml).getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add(nodes.item(i).getTextContent().trim());
		return list;
	}

	public void getRTRR_source_destination(ResultEventListener listener, String jobID) {
		backupJobFolders(listener, "rtrr", jobID);
	}

	public void getEXT_device_source_destination(ResultEventListener listener, String jobID) {
		backupJobFolders(listener, "ext", jobID);
	}

	// ==== users/groups/shares ====

	/** Sends one privileges call on the session and hands the answer to the listener (see QtsHttpSystem.privilegeFinish). */
	private void privilege(ResultEventListener listener, HashMap<String, Object> values, String subfunc, String... params) {
		try {
			String xml = request(QtsHttpSystem.privilegePath(subfunc, params));
			QtsHttpSystem.privilegeFinish(listener, xml, values != null ? values : new HashMap<String, Object>());
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** checkOldPassword "yes" makes the NAS check oldPassword first; userPasswordEdit/passwordCheck is "0" when changed. */
	public void chaneg_user_password(ResultEventListener listener, String userName, String password, String oldPassword, String checkOldPassword) {
		try {
			String xml = request(null, QtsHttpSystem.privilegePath("user_passwd", "username", userName, "pwd", password, "oldpwd", oldPassword, "check", checkOldPassword), true, null);
			QtsHttpSystem.privilegeFinish(listener, xml, QtsHttpSystem.passwordResult(xml));
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** The domain users as "user" entries (username, fullname, email, description, QuotaSize). */
	public void get_user_domainuser_list(ResultEventListener listener, String a, String b, String c) {
		try {
			String xml = request(QtsHttpSystem.privilegePath("domain_user_list"));
			HashMap<String, Object> result = new HashMap<>();
			result.put("user", array(xml, "user"));
			QtsHttpSystem.privilegeFinish(listener, xml, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** The user's groups as ownGroup, joined by ", ". */
	public void get_edit_user_group(ResultEventListener listener, String a, String userName) {
		try {
			String xml = request(QtsHttpSystem.privilegePath("user_groups_get", "username", userName));
			HashMap<String, Object> result = new HashMap<>();
			result.put("ownGroup", QtsHttpSystem.tagValue(xml, "ownGroup"));
			QtsHttpSystem.privilegeFinish(listener, xml, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	public void set_edit_user_group(ResultEventListener listener, HTTPRequestConfigDataStructure.SetEditUserGroupCTX ctx) {
		privilege(listener, null, "user_groups_set", "username", ctx.UserName, "selected", QtsHttpSystem.privilegeList(ctx.SelectGroupList),
				"unselected", QtsHttpSystem.privilegeList(ctx.UnSelectGroupList));
	}

	public void set_edit_group_user(ResultEventListener listener, HTTPRequestConfigDataStructure.SetEditGroupUserCTX ctx) {
		privilege(listener, null, "group_users_set", "groupname", ctx.GroupName, "selected", QtsHttpSystem.privilegeList(ctx.SelectUserList),
				"unselected", QtsHttpSystem.privilegeList(ctx.UnSelectUserList));
	}

	public void create_new_user_group(ResultEventListener listener, HTTPRequestConfigDataStructure.CreateNewUserGroupCTX ctx) {
		privilege(listener, null, "group_create", "groupname", ctx.NewGroupName, "users", QtsHttpSystem.privilegeList(ctx.UserAddList));
	}

	/** Sets the user's own right on each folder listed: read/write, read only or deny. */
	public void set_private_network_share(ResultEventListener listener, HTTPRequestConfigDataStructure.SetPrivateNetworkShareCTX ctx) {
		privilege(listener, null, "user_share_set", "username", ctx.UserName, "rw", QtsHttpSystem.privilegeList(ctx.RWShareList),
				"ro", QtsHttpSystem.privilegeList(ctx.RDShareList), "no", QtsHttpSystem.privilegeList(ctx.NoShareList));
	}

	public void set_group_private_network_share(ResultEventListener listener, HTTPRequestConfigDataStructure.SetGroupPrivateNetworkShareCTX ctx) {
		privilege(listener, null, "group_share_set", "groupname", ctx.GroupName, "rw", QtsHttpSystem.privilegeList(ctx.RWShareList),
				"ro", QtsHttpSystem.privilegeList(ctx.RDShareList), "no", QtsHttpSystem.privilegeList(ctx.NoShareList));
	}

	// ==== services & apps ====

	/** The station packages and their location per platform, as "GetLocationList" (see QtsHttpSystem). */
	public void getQpkgLocationList(int limit, ResultEventListener listener) {
		try {
			HashMap<String, Object> result = new HashMap<>();
			result.put("GetLocationList", array(QtsHttpSystem.locationList(request(QtsHttpSystem.CGI_QPKG_LOCATION))));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	public void setQPKGInstall(ResultEventListener listener, String qpkgName, String location) {
		try {
			HashMap<String, Object> result = QtsHttpSystem.xmlToMap(request(QtsHttpSystem.CGI_QPKG_INSTALL + QtsHttpSystem.enc(qpkgName) + "&location=" + QtsHttpSystem.enc(location)));
			finish(listener, "-1".equals(result.get("result")) ? EVENT_ERROR : EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	// ==== download station legacy ====

	/** The download app's JSON API below /cgi-bin/ (the qdk DownloadStation client uses it too). */
	public static final String DS_API = "downloadstation/V4/";
	/** The version the task maps carry as "dsVersion": the screens read these sizes and states the 3.x way. */
	private static final String DS_LIST_VERSION = "3.0";

	/**
	 * One call of the station API with the download app's sid (the session's sid before the
	 * station login); a non-zero "error" throws, carrying the code and the reason.
	 */
	private JSONObject dsRequest(String api, String params) throws Exception {
		String url = cgiUrl(null, DS_API + api + (params.length() > 0 ? "?" + params : ""));
		if (mDSSid.length() > 0)
			url = url.substring(0, url.lastIndexOf("sid=")) + "sid=" + QtsHttpSystem.enc(mDSSid);
		QCL_Session used = mCurrentSession;
		JSONObject json = new JSONObject(QtsHttpSystem.httpGet(url, mTimeout, trustAll(used, null), null));
		int error = json.optInt("error", -1);
		if (error != 0)
			throw new DSException(error, json.optString("reason"));
		return json;
	}

	/** An error answer of the station API. */
	private static class DSException extends QtsHttpException {
		final int code;

		DSException(int code, String reason) {
			super("download app error " + code + " " + reason);
			this.code = code;
		}
	}

	/** The map a failed station call hands the screens: Result/result failure, errCode, errMsg. */
	private static HashMap<String, Object> dsFailure(Exception e) {
		HashMap<String, Object> result = new HashMap<>();
		result.put("Result", "failure");
		result.put("result", "failure");
		result.put("errCode", e instanceof DSException ? String.valueOf(((DSException) e).code) : "-1");
		result.put("errMsg", e instanceof DSException && ((DSException) e).code == 899 ? "search disabled" : String.valueOf(e.getMessage()));
		return result;
	}

	private static void dsFail(ResultEventListener listener, Exception e) {
		DebugLog.log(e);
		finish(listener, e instanceof DSException ? EVENT_ERROR : QtsHttpSystem.eventOf(e), dsFailure(e));
	}

	private static HashMap<String, Object> dsSuccess() {
		HashMap<String, Object> result = new HashMap<>();
		result.put("Result", "success");
		result.put("result", "success");
		return result;
	}

	/** Logs in to the download app with the session's (or this controller's) account and keeps its sid. */
	public int loginDownloadStation() {
		try {
			QCL_Session session = mCurrentSession;
			String user = session != null ? session.getUsername() : mUser;
			String pwd = session != null ? session.getPassword() : mPassword;
			String pass = new String(Base64.encodeBase64(pwd.getBytes("UTF-8")), "UTF-8");
			mDSSid = "";
			setDSSid(dsRequest("Misc/Login", "user=" + QtsHttpSystem.enc(user) + "&pass=" + QtsHttpSystem.enc(pass)).getString("sid"));
			return 1;
		} catch (Exception e) {
			DebugLog.log(e);
			return -1;
		}
	}

	/**
	 * Fills version and build; returns 1 when the station answers, -1 when it cannot be asked
	 * (not installed, stopped or unreachable).
	 */
	public int getDownloadStationVersion(StringBuilder version, StringBuilder build) {
		try {
			JSONObject json = dsRequest("Misc/Env", "");
			version.setLength(0);
			version.append(json.optString("version"));
			build.setLength(0);
			build.append(json.optString("build"));
			return 1;
		} catch (Exception e) {
			DebugLog.log(e);
			return -1;
		}
	}

	/** 1 when the station is of the 2.x kind (its own task API), 0 for 3.0 and later, -1 when it cannot be asked. */
	public int checkDownloadStationVersionAfterLogin() {
		StringBuilder version = new StringBuilder();
		if (getDownloadStationVersion(version, new StringBuilder()) != 1)
			return -1;
		return version.toString().compareTo("3.0") < 0 ? 1 : 0;
	}

	/** DSWorkable (installed) and qdownloadEnabled (running). */
	public void get_Download_Station_Service_State(ResultEventListener listener) {
		try {
			finish(listener, EVENT_OK, QtsHttpSystem.xmlToMap(request(QtsHttpSystem.CGI_SERVICE_ENABLE + "download")));
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	/** Switches the station: enabledNow is its state now, so false turns it on and true turns it off. */
	public void change_Download_Station_Service_State(ResultEventListener listener, boolean enabledNow) {
		try {
			HashMap<String, Object> result = QtsHttpSystem.xmlToMap(request(QtsHttpSystem.CGI_SERVICE_ENABLE + "download&enable=" + (enabledNow ? "0" : "1")));
			finish(listener, "-1".equals(result.get("result")) ? EVENT_ERROR : EVENT_OK, result);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	private JSONObject dsQuery(String status, String type, int limit) throws Exception {
		return dsRequest("Task/Query", "status=" + QtsHttpSystem.enc(status) + "&type=" + type + "&limit=" + limit);
	}

	/** Task counts and total rates: all, downloading, completed, active, inactive, paused, totalDownRate, totalUpRate. */
	public void getDSStatus(ResultEventListener listener) {
		try {
			JSONObject json = dsQuery("all", "all", 0);
			JSONObject counts = json.getJSONObject("status");
			HashMap<String, Object> result = dsSuccess();
			for (String key : new String[]{"all", "downloading", "completed", "active", "inactive", "paused"})
				result.put(key, String.valueOf(counts.optInt(key)));
			result.put("totalDownRate", String.valueOf(json.optLong("down_rate")));
			result.put("totalUpRate", String.valueOf(json.optLong("up_rate")));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			dsFail(listener, e);
		}
	}

	/** One task as the list screens read it (ID, Name, Type, Status, Is_Paused, sizes in KB as they read a "3.0" map). */
	private static HashMap<String, Object> legacyTask(JSONObject task) {
		int state = task.optInt("state");
		String status;
		switch (state) {
			case 0: status = "8"; break;	// waiting
			case 4: status = "9"; break;	// failed
			case 5: status = "5"; break;	// finished
			case 100: status = "6"; break;	// seeding
			default: status = "4";		// downloading, or paused/stopped (Is_Paused)
		}
		HashMap<String, Object> map = new HashMap<>();
		map.put("ID", task.optString("hash"));
		map.put("Name", task.optString("source_name"));
		map.put("URL", task.optString("source"));
		map.put("Type", "bt".equals(task.optString("type")) ? "bt" : "http");
		map.put("Status", status);
		map.put("Is_Paused", state == 1 || state == 2 ? "1" : "0");
		map.put("Total_Wanted", String.valueOf(task.optLong("size") / 1024));
		map.put("Total_Wanted_Done", String.valueOf(task.optLong("done") / 1024));
		map.put("Size", String.valueOf(task.optLong("size") / 1024));
		map.put("Downloaded", String.valueOf(task.optLong("done") / 1024));
		map.put("Progress", String.valueOf(task.optDouble("progress", 0)));
		map.put("Download_Rate", String.valueOf(task.optLong("down_rate")));
		map.put("dsVersion", DS_LIST_VERSION);
		return map;
	}

	/** The tasks of one type under the filter (downloading, completed, active, inactive) as "Task_List". */
	private void taskList(ResultEventListener listener, String filterType, String type) {
		try {
			JSONArray data = dsQuery(filterType != null ? filterType : "all", type, Integer.MAX_VALUE).getJSONArray("data");
			ArrayList<HashMap<String, Object>> list = new ArrayList<>();
			for (int i = 0; i < data.length(); i++)
				list.add(legacyTask(data.getJSONObject(i)));
			HashMap<String, Object> result = dsSuccess();
			result.put("Task_List", array(list));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			dsFail(listener, e);
		}
	}

	public void BitTorrent_List(ResultEventListener listener, String filterType, boolean all) {
		taskList(listener, filterType, "bt");
	}

	public void HTTP_FTP_RapidShare_List(ResultEventListener listener, String filterType, boolean all) {
		taskList(listener, filterType, "http");
	}

	public void get_BitTorrent_HTTP_FTP_List(ResultEventListener listener, String filterType) {
		taskList(listener, filterType, "all");
	}

	/** Counts and rates of one task type, under the names the 2.x screen reads. */
	private void summary(ResultEventListener listener, String type) {
		try {
			JSONObject json = dsQuery("all", type, 0);
			JSONObject counts = json.getJSONObject("status");
			HashMap<String, Object> result = dsSuccess();
			result.put("allcount", String.valueOf(counts.optInt("all")));
			result.put("downloadingcount", String.valueOf(counts.optInt("downloading")));
			result.put("completedcount", String.valueOf(counts.optInt("completed")));
			result.put("activecount", String.valueOf(counts.optInt("active")));
			result.put("inactivecount", String.valueOf(counts.optInt("inactive")));
			result.put("pausecount", String.valueOf(counts.optInt("paused")));
			result.put("downloadingspeed", String.valueOf(json.optLong("down_rate")));
			result.put("uploadingspeed", String.valueOf(json.optLong("up_rate")));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			dsFail(listener, e);
		}
	}

	public void BitTorrent_Statistic_Summary(ResultEventListener listener) {
		summary(listener, "bt");
	}

	public void HTTP_FTP_RapidShare_Statistic_Summary(ResultEventListener listener) {
		summary(listener, "http");
	}

	/** Start, Pause or Remove of one task (or of all with id -1). */
	private void taskAction(ResultEventListener listener, String action, int taskID, String extra) {
		try {
			dsRequest("Task/" + action, (taskID < 0 ? "all=1" : "hash=" + taskID) + extra);
			finish(listener, EVENT_OK, dsSuccess());
		} catch (Exception e) {
			dsFail(listener, e);
		}
	}

	public void BT_Pause_Task(ResultEventListener listener, int taskID) {
		taskAction(listener, "Pause", taskID, "");
	}

	public void BT_Resume_Task(ResultEventListener listener, int taskID) {
		taskAction(listener, "Start", taskID, "");
	}

	public void BT_Delete_Task(ResultEventListener listener, int taskID, boolean deleteFile) {
		taskAction(listener, "Remove", taskID, "&clean=" + (deleteFile ? "1" : "0"));
	}

	public void HTTP_FTP_RapidShare_Pause_Task(ResultEventListener listener, int taskID) {
		taskAction(listener, "Pause", taskID, "");
	}

	public void HTTP_FTP_RapidShare_Resume_Task(ResultEventListener listener, int taskID) {
		taskAction(listener, "Start", taskID, "");
	}

	public void HTTP_FTP_RapidShare_Delete_Task(ResultEventListener listener, int taskID, boolean deleteFile) {
		taskAction(listener, "Remove", taskID, "&clean=" + (deleteFile ? "1" : "0"));
	}

	public void stopAllTask() {
		taskAction(null, "Pause", -1, "");
	}

	public void resumeAllTask() {
		taskAction(null, "Start", -1, "");
	}

	/** The search engines as "engineList" (name, checked "1" when on) with their number as "total". */
	public void getEngineList(ResultEventListener listener) {
		try {
			JSONArray data = dsRequest("Addon/Query", "").getJSONArray("data");
			ArrayList<HashMap<String, Object>> list = new ArrayList<>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject engine = data.getJSONObject(i);
				if (engine.optInt("has_search") != 1)
					continue;
				HashMap<String, Object> map = new HashMap<>();
				map.put("id", engine.optString("id"));
				map.put("name", engine.optString("name"));
				map.put("checked", engine.optInt("enable") == 1 ? "1" : "0");
				list.add(map);
			}
			HashMap<String, Object> result = dsSuccess();
			result.put("engineList", array(list));
			result.put("total", Integer.valueOf(list.size()));
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			dsFail(listener, e);
		}
	}

	/**
	 * The search results of one engine as "retArray" (name, size, seeds, peers, category,
	 * enclosure_url, all strings, and torrent_icon_status "" for a result not added yet). With search off the listener gets event 3, errCode 899 and
	 * errMsg "search disabled".
	 */
	public void getTorrentList(ResultEventListener listener, int limit, String engine, String keyword, String type) {
		try {
			JSONArray data = dsRequest("Addon/Search", "id=" + QtsHttpSystem.enc(engine) + "&keyword=" + QtsHttpSystem.enc(keyword)
					+ "&category=all&limit=" + limit).getJSONArray("data");
			ArrayList<HashMap<String, Object>> list = new ArrayList<>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<>();
				map.put("name", item.optString("title"));
				map.put("size", String.valueOf(item.optLong("size")));
				map.put("seeds", String.valueOf(item.optInt("seeds")));
				map.put("peers", String.valueOf(item.optInt("peers")));
				map.put("category", item.optString("category"));
				map.put("enclosure_url", item.optString("link"));
				map.put("engine", item.optString("engine"));
				map.put("type", type);
				map.put("torrent_icon_status", "");	// standby: not added yet
				list.add(map);
			}
			HashMap<String, Object> result = dsSuccess();
			result.put("retArray", array(list));
			result.put("total", String.valueOf(list.size()));
			finish(listener, EVENT_OK, result);
		} catch (DSException e) {
			DebugLog.log(e);
			finish(listener, e.code == 899 ? EVENT_NETWORK_DISCONNECTED : EVENT_ERROR, dsFailure(e));
		} catch (Exception e) {
			dsFail(listener, e);
		}
	}

	public void enableBTSearchFunction(ResultEventListener listener) {
		try {
			dsRequest("Addon/SearchEnable", "enable=1");
			finish(listener, EVENT_OK, dsSuccess());
		} catch (Exception e) {
			dsFail(listener, e);
		}
	}

	/** btSearchEnable: "1" when search is on. */
	public void getBTSearchStatus(ResultEventListener listener) {
		try {
			HashMap<String, Object> result = dsSuccess();
			result.put("btSearchEnable", dsRequest("Addon/Query", "").optInt("search_enabled") == 1 ? "1" : "0");
			finish(listener, EVENT_OK, result);
		} catch (Exception e) {
			dsFail(listener, e);
		}
	}

	/** Adds a task for a search result's link (result "success", or "failure" with errCode and errMsg). */
	public void downloadTorrent(ResultEventListener listener, String url) {
		try {
			dsRequest("Task/AddUrl", "url=" + QtsHttpSystem.enc(url) + "&type=bt");
			finish(listener, EVENT_OK, dsSuccess());
		} catch (DSException e) {
			DebugLog.log(e);
			finish(listener, EVENT_OK, dsFailure(e));
		} catch (Exception e) {
			dsFail(listener, e);
		}
	}

	// ==== push pairing ====

	private static final String CGI_PUSH = "notification/notificationRequest.cgi?func=";

	/**
	 * Runs one push pairing call and hands the parsed answer (XMLGettersSettersPushNotification) to
	 * the listener; a failed call hands null.
	 */
	private void pushPairing(QCL_Session session, String func, String params, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
		try {
			String xml = request(session, CGI_PUSH + func + params, ctrl);
			XMLGettersSettersPushNotification data = QtsHttpSystem.parse(xml, new XMLGettersSettersPushNotification());
			if (listener != null)
				listener.executeFinished(EVENT_OK, data);
		} catch (Exception e) {
			fail(listener, e);
		}
	}

	private static String pairParams(String deviceType, String osType, String osVersion, String appID, String appVersion, String userName,
			String deviceAndAppID, String language, String enable, String deviceName) {
		return "&device_type=" + QtsHttpSystem.enc(deviceType) + "&os_type=" + QtsHttpSystem.enc(osType)
				+ "&os_version=" + QtsHttpSystem.enc(osVersion) + "&app_id=" + QtsHttpSystem.enc(appID)
				+ "&app_version=" + QtsHttpSystem.enc(appVersion) + "&user_name=" + QtsHttpSystem.enc(userName)
				+ "&device_and_app_id=" + QtsHttpSystem.enc(deviceAndAppID) + "&language=" + QtsHttpSystem.enc(language)
				+ "&enable=" + QtsHttpSystem.enc(enable) + "&device_name=" + QtsHttpSystem.enc(deviceName);
	}

	/** Whether the NAS supports push notifications, and the pairs it holds. */
	public void getServerCreatePairStatus(QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController commandResultController) {
		pushPairing(session, "pair_status", "", listener, commandResultController);
	}

	public void createPNPair(QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController commandResultController, String deviceType, String osType, String osVersion,
			String appID, String appVersion, String userName, String deviceAndAppID, String language, String enable, String deviceName) {
		pushPairing(session, "pair_create", pairParams(deviceType, osType, osVersion, appID, appVersion, userName, deviceAndAppID, language, enable, deviceName),
				listener, commandResultController);
	}

	public void updatePNPair(QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController commandResultController, String deviceType, String osType, String osVersion,
			String appID, String appVersion, String userName, String deviceAndAppID, String language, String enable, String deviceName, String pairID) {
		pushPairing(session, "pair_update", pairParams(deviceType, osType, osVersion, appID, appVersion, userName, deviceAndAppID, language, enable, deviceName)
				+ "&pair_id=" + QtsHttpSystem.enc(pairID), listener, commandResultController);
	}

	public void queryPNPair(QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController commandResultController, String pairID) {
		pushPairing(session, "pair_query", "&pair_id=" + QtsHttpSystem.enc(pairID), listener, commandResultController);
	}

	public void deletePNPair(QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController commandResultController, String pairID) {
		pushPairing(session, "pair_delete", "&pair_id=" + QtsHttpSystem.enc(pairID), listener, commandResultController);
	}
}
