/*
 * Wraps one account on a NAS photo service behind PhotoStationInterface. login() sends the
 * credentials over HTTP, parses the XML reply into PhotoLoginInfo, and builds the QCL_Session that
 * later calls depend on. Most album, file, timeline, folder, face and render-device operations go
 * to a ResultController with an anonymous ResultEventObjectListener, which copies the reply into
 * the object the method returns. A few calls build a URL from mSession and read the response
 * themselves, parsing XML with SAX or JSON with Jackson. login must succeed first, since
 * controller calls pass mConnectSession and check the firmware version that login stores.
 */
package com.zendavel.qdk.qtshttp.photostation;

import android.content.Context;
import android.util.Base64;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpForceSSLRedirectException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpMediaLibraryDisabledException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNetworkTimeoutException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpPermissionDeniedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpStationNotEnabledException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpWrongFirewareVersionException;
import com.zendavel.qdk.qtshttpapi.photostation.AddMediaToAlbumConfig;
import com.zendavel.qdk.qtshttpapi.photostation.AlbumConfig;
import com.zendavel.qdk.qtshttpapi.photostation.FaceItem;
import com.zendavel.qdk.qtshttpapi.photostation.QTSHttpQphotoAPIResult;
import com.zendavel.qdk.qtshttpapi.photostation.RenderDevicelist;
import com.zendavel.qdk.qtshttpapi.photostation.ResultController;
import com.zendavel.qdk.qtshttpapi.photostation.XMLAlbumItem;
import com.zendavel.qdk.qtshttpapi.photostation.XMLFileItem;
import com.zendavel.qdk.qtshttpapi.photostation.XMLGetAlbumData;
import com.zendavel.qdk.qtshttpapi.photostation.XMLGetListData;
import com.zendavel.qdk.qtshttpapi.photostation.XMLGetTimelineListData;
import com.zendavel.qdk.qtshttpapi.photostation.XMLHandlerDmcPlayerStatus;
import com.zendavel.qdk.qtshttpapi.photostation.XMLTimelineItem;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.zendavel.qdk.util.ItemConvert;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_MediaEntry;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.datastruct.multizone.QCL_PhotoPlayListItem;
import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * State is filled in a fixed order. The constructor fills mSession. login then fills mLoginInfo,
 * adds the sid and firmware version to mSession, and finally builds mConnectSession. Every wrapper
 * method below reads these values and none of them writes them, so a new login is the only way to
 * refresh the session data.
 */
public class PhotoStation implements PhotoStationInterface
{
	/**
	 * login lower-cases the host name before testing whether it contains this substring, so a host
	 * written in any letter case matches.
	 */
	public static final String MYQNAPCLOUD_LOWER_CASE = "myqnapcloud";

	/**
	 * Media type strings. getItemInfo(fileId, mediaType, code, cancel) accepts only TYPE_PHOTO and
	 * TYPE_VIDEO as its mediaType. Every other value, TYPE_IMAGE included, makes it return null
	 * without sending a request.
	 */
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_PHOTO = "photo";
	public static final String TYPE_FOLDER = "folder";
	public static final String TYPE_DATA = "Data";

	/**
	 * Numeric status codes. Zero means success, and each failure has its own negative value, from
	 * -1 for a general failure down to -7 for a cancelled request.
	 */
	public static final int S_OK                          = 0;
	public static final int E_FAILED                      = -1;
	public static final int E_NO_CONSTRUCT                = -2;
	public static final int E_PERMISSION_ERROR            = -3;
	public static final int E_CONNECTION_FAIL             = -4;
	public static final int E_NETWORK_DISCONNECTED        = -5;
	public static final int E_PARAMETER_INVALID           = -6;
	public static final int E_CANCELLED                   = -7;

	/**
	 * Static, so every PhotoStation instance shares one controller. Each constructor replaces it
	 * with the controller for its context and sets the TV-remote flag from its own server. The
	 * most recently built instance, or the last upadteServerInfo call, therefore decides that flag
	 * for all instances.
	 */
	private static ResultController mController = null;
	/**
	 * Connection settings copied from the server info at construction. login later adds the sid
	 * and firmware version. The direct HTTP calls (dmcSetPlayContent, the token, upload-status,
	 * item-info and HLS calls) build their URLs from this object rather than from mConnectSession.
	 */
	private QtsHttpSession mSession = null;
	/**
	 * Server info that login reads for the host name, secure-mode flag, server ID and certificate
	 * setting. upadteServerInfo replaces it without touching mSession.
	 */
	QtsHttpServerInfo mServer = null;
	/**
	 * Created only at the end of a status 1 login. Every request routed through mController passes
	 * it, so those requests need a completed login before they run.
	 */
	private QCL_Session mConnectSession;
	/**
	 * Replaced as soon as a login reply arrives, before its status is checked. After a rejected
	 * login it therefore holds a new object with only the status filled in.
	 */
	private PhotoLoginInfo mLoginInfo;

	private	int mRet = 0;

	/**
	 * Copies these from serverInfo into a new QtsHttpSession: host, computer name, user name,
	 * password, secure flag, server ID and certificate setting. The plain and SSL ports, agent
	 * name, timeout and context come from the arguments. It then fetches the result controller for
	 * that context into the shared static field and sets the controller's TV-remote flag from this
	 * server.
	 */
	public PhotoStation(QtsHttpServerInfo serverInfo, int portNum,int sslPortNum, String agentName, int timeOutMilliseconds, Context context)
	{
		mSession = new QtsHttpSession();
		mSession.setHostName(serverInfo.getHostName());
		mSession.setComputerName(serverInfo.getComputerName());
		mSession.setUserName(serverInfo.getUserName());
		mSession.setPassword(serverInfo.getPassword());
		mSession.setSecureConnection(serverInfo.isSecureMode());
		mSession.setPortNum(portNum);
		mSession.setSSLPortNum(sslPortNum);
		mSession.setAgentName(agentName);
		mSession.setTimeOutMilliseconds(timeOutMilliseconds);
		mSession.setContext(context);
		mSession.setServerID(serverInfo.getServerID());
		mSession.setIsKeepCertificate(serverInfo.shouldKeepCertificate());
		mServer = serverInfo;
		mController = PhotoStationResultController.getResultController(mSession.getContext());
		mController.setTVRemoteServer(mServer.isTVRemote());
	}

	/**
	 * Returns null until a login has received a reply. Afterwards it returns the object that the
	 * most recent reply filled.
	 */
	public PhotoLoginInfo getPhotoStaionLoginInfo()
	{
		return mLoginInfo;
	}

	/**
	 * Replaces only mServer and the shared controller's TV-remote flag. mSession keeps the user
	 * name, password, ports and host copied by the constructor. login takes the URL host and
	 * scheme from mServer but the credentials and port from mSession, so a later login mixes both
	 * objects.
	 */
	public void upadteServerInfo(QtsHttpServerInfo serverInfo)
	{
		mServer = serverInfo;
		if(mController != null)
		{
			mController.setTVRemoteServer(mServer.isTVRemote());
		}
	}

	/**
	 * Replaces every + with %20 in the given string.
	 *
	 * @param str - token String
	 * @return String with + replaced by %20
	 */
	public static String replaceBlank(String str)
	{
		// URLEncoder.encode writes a space as '+' and a literal plus sign as "%2B", so any '+'
		// left at this point stands for a space. For example, "ann lee" encodes to "ann+lee" and
		// comes back as "ann%20lee". A null str throws NullPointerException at contains.
		if(str.contains("+"))
		{
			return str.replace("+","%20");
		}
		else
		{
			return str;
		}
	}

	/**
	 * Sends one GET to user.php with a=login and the encoded credentials, and turns transport
	 * failures into specific exceptions. It then reads the status tag from the XML reply. Status 1
	 * fills mLoginInfo, stores the sid and firmware, checks the firmware against 4.0.0 and builds
	 * mConnectSession. Status 0 is mapped by its msg text. Any other status throws
	 * QtsHttpException. The cancel controller is passed only to the HTTP request.
	 */
	public void login(QtsHttpCancelController cancel) throws Exception
	{
		// Form-encodes the user name in UTF-8, then replaceBlank turns each encoded space into %20
		// so the value fits the query string.
		String userName = replaceBlank(URLEncoder.encode(mSession.getUserName(), "UTF-8"));
		String passBuffer = mSession.getPassword();

		// NO_WRAP keeps the Base64 text on one line. getBytes() uses the platform default charset.
		// The Base64 alphabet contains '+', '/' and '=', so the result is URL-encoded on the next
		// line. For example, "ab" becomes "YWI=" and then "YWI%3D".
		String devidepasswd = new String(Base64.encode(passBuffer.getBytes(), Base64.NO_WRAP));
		String encodedPass = URLEncoder.encode(devidepasswd, "UTF-8");

		// Both branches below put the port from getPortNum into the URL. The SSL port stored by
		// the constructor is not read in this method.
		String port = Integer.valueOf(mSession.getPortNum()).toString();
		String destUrl;
		// The scheme comes from mServer, not mSession, so it follows any server info passed to
		// upadteServerInfo after construction.
		if(mServer.isSecureMode())
		{
			destUrl = "https" + String.format("://%s:%s/photo/api/user.php?u=%s&p=%s&a=login",mServer.getHostName(), port, userName, encodedPass);
		}
		else
		{
			destUrl = "http" + String.format("://%s:%s/photo/api/user.php?u=%s&p=%s&a=login",mServer.getHostName(), port, userName, encodedPass);
		}

		boolean isMyQnapCloudHost = false;

		if(mServer.getHostName().toLowerCase().contains(MYQNAPCLOUD_LOWER_CASE))
		{
			isMyQnapCloudHost = true;
		}
		DebugLog.log("==== login  start ==");

		// the query part carries the credentials and is left out of the log
		DebugLog.log("==== destUrl:"+destUrl.substring(0, destUrl.indexOf('?')) );
		DebugLog.log("==== timeout:"+mSession.getTimeOutMilliseconds() );
		QtsHttpResponse retRequest;
		try
		{
			// Response codes not listed in the switch fall through to parsing the content. Each
			// listed code throws before mLoginInfo or the session is touched.
			retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
			switch(retRequest.getResponseCode())
			{
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
					throw new QtsHttpSSLCertificateException();
				// The content is expected in the form host:port. Only a split into exactly two
				// parts fills the exception's redirect fields: "nas:443" gives address "nas" and
				// port "443". Content with no colon, or with several colons, throws the exception
				// with neither field set.
				case QtsHttpConnection.RESPONSE_FORCE_SSL_REDIRECT:
					QtsHttpException qtse = new QtsHttpForceSSLRedirectException();
					String IPAddress = retRequest.getContent();
					String[] datas = IPAddress.split(":");
					if(datas.length == 2){
						((QtsHttpForceSSLRedirectException)qtse).setRedirectIPAddress(datas[0]);
						((QtsHttpForceSSLRedirectException)qtse).setRedirectPort(datas[1]);
					}
					throw qtse;
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
					throw new QtsHttpServerNotExistException();
				case QtsHttpConnection.RESPONSE_FAILED:
					throw new QtsHttpException();
				case QtsHttpConnection.RESPONSE_TIMEOUT:
					throw new QtsHttpNetworkTimeoutException();
				// A station-not-enabled code whose content starts with the host-resolution message
				// is reported as QtsHttpServerNotExistException instead, so callers can tell an
				// unknown host from a disabled station.
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
					QtsHttpException qtseError = new QtsHttpStationNotEnabledException();
					if (retRequest.getContent().startsWith("Unable to resolve host"))
					{
						qtseError = new QtsHttpServerNotExistException();
					}
					throw qtseError;
			}
		}
		catch (Exception e)
		{
			// Every exception from the request or the switch is printed and then rethrown
			// unchanged. Callers therefore receive the specific QtsHttp exception type chosen
			// above.
			e.printStackTrace();
			throw e;
		}

		if(retRequest == null)
		{
			throw new QtsHttpException();
		}

		String xmlstring = retRequest.getContent();
		DebugLog.log("==== xmlstring:"+xmlstring );
		// Replaced before the status is known, so the previous login's details are lost whatever
		// this reply says.
		mLoginInfo = new PhotoLoginInfo();

		boolean isAdmin;
		QCL_CommonFunctions parser =new QCL_CommonFunctions(xmlstring.toString());

		String parse_status = parser.getTagValue("status");
		mLoginInfo.setStatus(parse_status);
		// Integer.parseInt throws NumberFormatException for a missing or non-numeric status. That
		// exception leaves login through its throws clause, after mLoginInfo already holds the raw
		// status text.
		int status = Integer.parseInt(parse_status);
		if(status == 1)
		{
			// Only the exact text "1" marks an administrator. Any other value stores false.
			isAdmin = parser.getTagValue("is_admin").equals("1");
			mLoginInfo.setIsAdmin(isAdmin);
			String parse_sid = parser.getTagValue("sid");
			// The sid and firmware version reach mSession before the version check below. They
			// stay set even when that check throws, and isLogin reads this same sid.
			mSession.setSID(parse_sid);
			mLoginInfo.setSid(parse_sid);
			String parse_version = parser.getTagValue("builtinFirmwareVersion");
			mLoginInfo.setBuiltinFirmwareVersion(parse_version);
			// The minimum firmware for this client. Every controller-backed wrapper repeats a
			// "4.0.0" comparison against the stored firmware before it sends its request.
			String parse_requiredminimumFW = "4.0.0";
			mSession.setFiremwareVersion(parse_version);

			// When the reported firmware is below the minimum, login calls logout() and throws
			// QtsHttpWrongFirewareVersionException. mConnectSession is then not rebuilt, so it
			// keeps whatever value it held before, which is null on a first login.
			if(!QCL_FirmwareParserUtil.validNASFWversion(parse_requiredminimumFW, parse_version))
			{
				logout();
				throw new QtsHttpWrongFirewareVersionException();
			}

			String parse_usr_home = parser.getTagValue("usr_home");
			mLoginInfo.setUserHome(parse_usr_home);

			String parse_usr_name = parser.getTagValue("usr_name");
			mLoginInfo.setUserName(parse_usr_name);

			String parse_qsync = parser.getTagValue("qsync");
			mLoginInfo.setQsync(parse_qsync);

			String parse_writable = parser.getTagValue("writable");
			mLoginInfo.setWritable(parse_writable);

			String parse_readonly = parser.getTagValue("readonly");
			mLoginInfo.setReadonly(parse_readonly);

			String parse_usr_id =  parser.getTagValue("usr_id");
			mLoginInfo.setUserId(parse_usr_id);

			String parse_rt_transcode = parser.getTagValue("rt_transcode");
			mLoginInfo.setRtTranscode(parse_rt_transcode);

			String appversion = parser.getTagValue("appVersion");
			mLoginInfo.setAppVersion(appversion);

			String qfacereg = parser.getTagValue("qfacerecog");
			mLoginInfo.setQfaceReg(qfacereg);

			String defaultupload = parser.getTagValue("defaultUpload");
			mLoginInfo.setDefaultUpload(defaultupload);

			String startmode = parser.getTagValue("startMode");
			mLoginInfo.setStartMode(startmode);

			String defaultnode = parser.getTagValue("defaultNode");
			mLoginInfo.setDefaultNode(defaultnode);

			String appBuildNum = parser.getTagValue("appBuildNum");
			// A missing or non-numeric build number is ignored, and the login info keeps its
			// default build number.
			try
			{
				long appBuildNumr = Long.parseLong(appBuildNum);
				mLoginInfo.setAppBuildNum(appBuildNumr);
			}catch( NumberFormatException e)
			{

			}

			String minphotowidth = parser.getTagValue("minPhotoWidth");
			String minphotoheight = parser.getTagValue("minPhotoHeight");
			// Width and height share one try block. If the width fails to parse, the height is
			// skipped as well. Null or empty values are skipped without any error.
			try {
				if((minphotowidth != null) && !minphotowidth.isEmpty()){
					mLoginInfo.setMinPhotoWidth(Integer.parseInt(minphotowidth));
				}

				if((minphotoheight != null) && !minphotoheight.isEmpty()){
					mLoginInfo.setMinPhotoHeight(Integer.parseInt(minphotoheight));
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			// Parsed as a decimal int only when present and non-empty. A value that does not parse
			// is printed and left unset, and the login continues.
			String function_bit = parser.getTagValue("func_bits");
			if((function_bit != null) && !function_bit.isEmpty())
			{
				try {
					mLoginInfo.setFuncBits(Integer.parseInt(function_bit));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Built last, from the sid and firmware now in mSession. It is therefore replaced only
			// when every earlier step of the status 1 branch has completed without throwing.
			mConnectSession = setLoginInfo(mSession.getHostName(), mSession.getPortNum(), mServer.isSecureMode(), mSession.getFiremwareVersion(), mSession.getSID(), mServer.getServerID(), mServer.shouldKeepCertificate());
		}
		else if(status == 0)
		{
			// Three known msg texts map to specific exceptions: station disabled, media library
			// disabled and application privilege failure. Any other text is reported as
			// QtsHttpAuthorizationFailedException.
			String msg = parser.getTagValue("msg");
			QtsHttpException qtse;
			if(msg.equals("photo station is disabled")){
				qtse =  new QtsHttpStationNotEnabledException();
			}
			else if(msg.equals("media library is disabled")){
				qtse = new QtsHttpMediaLibraryDisabledException();
			}
			else if(msg.equals("application privilege failed.")){
				qtse = new QtsHttpPermissionDeniedException();
			}else{
				qtse = new QtsHttpAuthorizationFailedException();
			}
			throw qtse;
		}
		else
		{
			// Any status other than 0 or 1 becomes a plain QtsHttpException.
			QtsHttpException qtse = new QtsHttpException();
			throw qtse;
		}
	}

	private QCL_Session setLoginInfo(String serverHost, int serverPost,
									 boolean isSSL, String serverFWversion, String sid, String serverID, boolean isCertificatePass)
	{
		QCL_Session newSession = new QCL_Session();

		newSession.setServerHost(serverHost);
		newSession.setPortInt(serverPost);
		newSession.setSid(sid);
		newSession.setFirmwareVersion(serverFWversion);

		QCL_Server dummyServer = new QCL_Server();
		dummyServer.setUniqueID(serverID);
		dummyServer.setSslCertificatePass(isCertificatePass);

		newSession.setServer(dummyServer);

		if (isSSL) {
			newSession.setSSL("https://");
		} else {
			newSession.setSSL("http://");
		}

		return newSession;
	}


	public void logout()
	{

	}

	public void loginReady(String firewareVersion, String sid)
	{

	}

	/**
	 * Returns true only when the session holds a sid with non-blank text. A null sid, "", or "   "
	 * all give false.
	 */
	public boolean isLogin()
	{
		String sid = mSession.getSID();
		return sid == null || sid.trim().length() == 0 ? false : true;
	}

	/**
	 * Asks the controller to create an album from cfg. Returns a PhotoAlbumData that the listener
	 * fills with the new albums' IDs only, not full entries. The object is returned right after
	 * the controller call, so it holds data only if the listener has already run. With no
	 * controller, or firmware below 4.0.0, it comes back empty.
	 */
	@Override
	public PhotoAlbumData createNewAlbum(final AlbumConfig cfg,final QtsHttpCancelController cancel) throws Exception {
		final PhotoAlbumData getData = new PhotoAlbumData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						// Records the event code on the caller's command result controller first.
						// The caller can then read the outcome even though failures are not thrown
						// out of the listener.
						cancel.getCommandResultController().setErrorCode(event);
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							// The parameter-invalid event gets its own exception type, and every
							// other failure event becomes a plain QtsHttpException. The catch
							// below handles both and only prints them, so the result stays empty.
							if(event == ResultController.EVENT_PARAMETER_INVALID)
							{
								qtseError = new QtsHttpParameterInvalidException();
								throw qtseError;
							}
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						// The cast expects a done event to carry XMLGetAlbumData. Each album item
						// adds one PhotoAlbumEntry that holds just its ID.
						XMLGetAlbumData resultData = (XMLGetAlbumData) result;
						for(int i=0; i<resultData.getAlbumList().size(); i++)
						{
							XMLAlbumItem item = resultData.getAlbumList().get(i);
							PhotoAlbumEntry albumItem = new PhotoAlbumEntry();
							albumItem.setPhotoAlbumId(item.getiPhotoAlbumId());
							getData.setAlbumList(albumItem);
						}

					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			// With firmware below 4.0.0 the request is never sent and no error code is recorded,
			// so the caller receives an empty PhotoAlbumData.
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.createAlbum(mConnectSession, resultEventObjectListener,cfg,commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Follows the same flow as createNewAlbum but sends the controller's share-link album request.
	 * The listener likewise records the event code and keeps only the album IDs.
	 */
	public PhotoAlbumData createShareLinkAlbum(final AlbumConfig cfg,final QtsHttpCancelController cancel) throws Exception {
		final PhotoAlbumData getData = new PhotoAlbumData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						cancel.getCommandResultController().setErrorCode(event);
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							if(event == ResultController.EVENT_PARAMETER_INVALID)
							{
								qtseError = new QtsHttpParameterInvalidException();
								throw qtseError;
							}
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetAlbumData resultData = (XMLGetAlbumData) result;
						for(int i=0; i<resultData.getAlbumList().size(); i++)
						{
							XMLAlbumItem item = resultData.getAlbumList().get(i);
							PhotoAlbumEntry albumItem = new PhotoAlbumEntry();
							albumItem.setPhotoAlbumId(item.getiPhotoAlbumId());
							getData.setAlbumList(albumItem);
						}

					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.createShareLinkAlbum(mConnectSession, resultEventObjectListener,cfg,commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Returns nothing. The listener ignores success and, on failure, only prints a stack trace
	 * without setting an error code. The method therefore returns normally whatever the server
	 * answers, and skips the request on older firmware.
	 */
	@Override
	public void addPhotosToAlbum(final AddMediaToAlbumConfig cfg, final String licenseType, final QtsHttpCancelController cancel) throws Exception {
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					// A failure event builds an exception only to print its stack trace inside the
					// same try block, so nothing propagates to the controller or the caller.
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.addPhotosToAlbum(mConnectSession, resultEventObjectListener, cfg, licenseType,commandResultController);
			}
		}
	}

	/**
	 * Same flow as addPhotosToAlbum with the controller's video request. No result is returned,
	 * and no failure reaches the caller.
	 */
	@Override
	public void addVideosToAlbum(final AddMediaToAlbumConfig cfg,final String licenseType,final QtsHttpCancelController cancel) throws Exception {
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.addVideosToAlbum(mConnectSession, resultEventObjectListener,cfg,licenseType,commandResultController);
			}
		}
	}

	/**
	 * Sends the controller's photo-removal request for cfg with the shared print-only listener.
	 * Success and failure look the same to the caller.
	 */
	@Override
	public void deletePhotosFromAlbum(final AddMediaToAlbumConfig cfg,final String licenseType,final QtsHttpCancelController cancel) throws Exception {
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				// The explicit this. on the static field reads the same shared controller that the
				// other methods use unqualified.
				this.mController.deletePhotosFromAlbum(this.mConnectSession, resultEventObjectListener, cfg,licenseType,commandResultController);
			}
		}
	}

	/**
	 * Video counterpart of deletePhotosFromAlbum, with the same print-only listener and the same
	 * firmware gate.
	 */
	@Override
	public void deleteVideosFromAlbum(final AddMediaToAlbumConfig cfg,final String licenseType,final QtsHttpCancelController cancel) throws Exception {
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				this.mController.deleteVideosFromAlbum(this.mConnectSession, resultEventObjectListener, cfg,licenseType,commandResultController);
			}
		}
	}

	/**
	 * Forwards fileID and licenseType to the controller's deleteFile request. The listener records
	 * nothing, so the caller learns of failure only through other means.
	 */
	@Override
	public void deleteFile(final String fileID,final String licenseType,final QtsHttpCancelController cancel) throws Exception
	{
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.deleteFile(mConnectSession, resultEventObjectListener, fileID, licenseType,commandResultController);
			}
		}
	}

	/**
	 * iIntegerID, iType and licenseType pass through unchanged. The five edit methods differ only
	 * in which controller request receives the new value.
	 */
	@Override
	public void editTitle(final String iIntegerID, final String sNewTitle, final int iType, final String licenseType,final QtsHttpCancelController cancel) throws Exception
	{
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.editTitle(this.mConnectSession, resultEventObjectListener, iIntegerID, sNewTitle, iType, licenseType,commandResultController);
			}
		}
	}

	/**
	 * Sends sNewRate through the controller's rating edit, using the same print-only listener as
	 * editTitle.
	 */
	@Override
	public void editRating(final String iIntegerID, final String sNewRate, final int iType, final String licenseType,final QtsHttpCancelController cancel) throws Exception
	{
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.editRating(this.mConnectSession, resultEventObjectListener, iIntegerID, sNewRate, iType, licenseType,commandResultController);
			}
		}
	}

	/**
	 * Sends sNewDesc through the controller's description edit. Failures are printed inside the
	 * listener only.
	 */
	@Override
	public void editDescription(final String iIntegerID, final String sNewDesc, final int iType, final String licenseType,final QtsHttpCancelController cancel) throws Exception
	{
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.editDescription(this.mConnectSession, resultEventObjectListener, iIntegerID, sNewDesc, iType, licenseType,commandResultController);
			}
		}
	}

	/**
	 * Sends sNewTag through the controller's tag edit. As with the other edits, nothing is
	 * returned.
	 */
	@Override
	public void editTag(final String iIntegerID, final String sNewTag, final int iType, final String licenseType,final QtsHttpCancelController cancel) throws Exception
	{
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.editTag(this.mConnectSession, resultEventObjectListener, iIntegerID, sNewTag, iType, licenseType,commandResultController);
			}
		}
	}

	/**
	 * Sends sNewColorLabel through the controller's colour-label edit. The request is skipped when
	 * the stored firmware is below 4.0.0.
	 */
	@Override
	public void editColorLabel(final String iIntegerID, final String sNewColorLabel, final int iType, final String licenseType,final QtsHttpCancelController cancel) throws Exception
	{
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.editColorLabel(this.mConnectSession, resultEventObjectListener, iIntegerID, sNewColorLabel, iType, licenseType,commandResultController);
			}
		}
	}

	/**
	 * Passes the item ID and album ID to the controller's video-removal request. The listener
	 * discards the outcome apart from printing failures.
	 */
	@Override
	public void removeVideoFromAlbum(final String iIntegerID, final String iAlbumId, final String licenseType,final QtsHttpCancelController cancel) throws Exception

	{
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.removeVideoFromAlbum(this.mConnectSession, resultEventObjectListener, iIntegerID, iAlbumId, licenseType,commandResultController);
			}
		}
	}

	/**
	 * Same as removeVideoFromAlbum but calls the controller's file-removal request.
	 */
	@Override
	public void removeFileFromAlbum(final String iIntegerID, final String iAlbumId, final String licenseType,final QtsHttpCancelController cancel) throws Exception

	{
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.removeFileFromAlbum(this.mConnectSession, resultEventObjectListener, iIntegerID, iAlbumId, licenseType,commandResultController);
			}
		}
	}

	/**
	 * Removes the album named by iAlbumId through the controller. The listener only prints
	 * failures.
	 */
	@Override
	public void removeAlbum(final String iAlbumId, final String licenseType,final QtsHttpCancelController cancel) throws Exception
    {
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.removeAlbum(this.mConnectSession, resultEventObjectListener, iAlbumId, licenseType, commandResultController);
			}
		}
    }

	/**
	 * Sends the controller's deleteVideo request for iIntegerID, using the same print-only
	 * listener.
	 */
	@Override
	public void deleteVideo(final String iIntegerID, final String licenseType,final QtsHttpCancelController cancel) throws Exception
    {
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.deleteVideo(this.mConnectSession, resultEventObjectListener, iIntegerID, licenseType, commandResultController);
			}
		}
    }

	/**
	 * fileType and fileID go to the controller's cleanFile request unchanged. There is no
	 * licenseType argument, unlike most other calls.
	 */
	@Override
	public void cleanFile(final int fileType, final String fileID, final QtsHttpCancelController cancel) throws Exception {
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.cleanFile(mConnectSession, resultEventObjectListener, fileType, fileID, commandResultController);
			}
		}
	}

	/**
	 * Sends the controller's cleanAllFile request for fileType only, with no file IDs.
	 */
	@Override
	public void cleanAllFile(final int fileType, final QtsHttpCancelController cancel) throws Exception {
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.cleanAllFile(mConnectSession, resultEventObjectListener, fileType, commandResultController);
			}
		}
	}

	/**
	 * Sends the controller's recoverFile request for one file ID of the given type. Success cannot
	 * be told apart from failure by the caller.
	 */
	@Override
	public void recoverFile(final int fileType, final String sFileID, final QtsHttpCancelController cancel) throws Exception {
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.recoverFile(mConnectSession, resultEventObjectListener, fileType, sFileID, commandResultController);
			}
		}
	}

	/**
	 * Returns a PhotoListData that the listener fills with folder, photo and video counts, plus
	 * one converted entry per XMLFileItem in reply order. No data count is copied here. Failure
	 * events are only printed and leave the object empty.
	 */
	public PhotoListData searchFile(final String sortType,final String sortItm,final String sortOrder,final int currentPage,final String keyword,final String licenseType,final QtsHttpCancelController cancel) throws Exception {
		final PhotoListData getData = new PhotoListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						// The cast expects a done event to carry XMLGetListData. Each item passes
						// through ItemConvert.convertDataToEntry before it is handed to setList.
						XMLGetListData resultData = (XMLGetListData) result;
						getData.setFolderCount(resultData.getFolderCount());
						getData.setPhotoCount(resultData.getPhotoCount());
						getData.setVideoCount(resultData.getVideoCount());
						for(int i=0; i<resultData.getList().size(); i++)
						{
							XMLFileItem item = resultData.getList().get(i);
							getData.setList(ItemConvert.convertDataToEntry(item));
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.searchFile(mConnectSession, resultEventObjectListener, sortType, sortItm, sortOrder, currentPage, keyword, licenseType, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Fills four separate lists from one reply: album, palbum, slideshow and public. Each item
	 * passes through ItemConvert.convertAlbumToEntry. isSmartAlbum is a Boolean object and is
	 * forwarded as given.
	 */
	@Override
	public PhotoAlbumData searchAlbumListXML( final String sortType,final String sortItm, final String sortOrder, final int currentPage, final int pageItemCount, final String keyword, final Boolean isSmartAlbum,final String licenseType,final QtsHttpCancelController cancel) throws Exception
	{
		final PhotoAlbumData getData = new PhotoAlbumData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetAlbumData resultData = (XMLGetAlbumData) result;
						for(int i=0; i<resultData.getAlbumList().size(); i++)
						{
							XMLAlbumItem item = resultData.getAlbumList().get(i);
							getData.setAlbumList(ItemConvert.convertAlbumToEntry(item));
						}

						for(int i=0; i<resultData.getPalbumList().size(); i++)
						{
							XMLAlbumItem item = resultData.getPalbumList().get(i);
							getData.setPalbumList(ItemConvert.convertAlbumToEntry(item));
						}

						for(int i=0; i<resultData.getSlideshowList().size(); i++)
						{
							XMLAlbumItem item = resultData.getSlideshowList().get(i);
							getData.setSlideshowList(ItemConvert.convertAlbumToEntry(item));
						}

						for(int i=0; i<resultData.getPublicList().size(); i++)
						{
							XMLAlbumItem item = resultData.getPublicList().get(i);
							getData.setPublicList(ItemConvert.convertAlbumToEntry(item));
						}

					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.searchAlbumListXML(mConnectSession, resultEventObjectListener, sortType, sortItm, sortOrder, currentPage, pageItemCount, keyword, isSmartAlbum, licenseType, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Lists the entries of folderName. The counts are copied, but the data count is not.
	 */
	public PhotoListData getFileListXML(final String sortItm,final String sortOrder,final String folderName,final String licenseType,final QtsHttpCancelController cancel) throws Exception {
		final PhotoListData getData = new PhotoListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetListData resultData = (XMLGetListData) result;
						getData.setFolderCount(resultData.getFolderCount());
						getData.setPhotoCount(resultData.getPhotoCount());
						getData.setVideoCount(resultData.getVideoCount());
						for(int i=0; i<resultData.getList().size(); i++)
						{
							XMLFileItem item = resultData.getList().get(i);
							getData.setList(ItemConvert.convertDataToEntry(item));
						}

					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getFileListXML(mConnectSession, resultEventObjectListener, sortItm, sortOrder, folderName, licenseType, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * currnetPage, fileType, albumId, nameId, the sort values and searchAction all reach the
	 * controller unchanged. The listener copies three counts and the converted entries.
	 */
	@Override
	public PhotoListData getAlbumPhotoVideoListXML(final int currnetPage,final int fileType,final String albumId,final String nameId,final String sortItem,final String sortOrder,final String searchAction,final String licenseType,final QtsHttpCancelController cancel) throws Exception {

		final PhotoListData getData = new PhotoListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetListData resultData = (XMLGetListData) result;
						getData.setFolderCount(resultData.getFolderCount());
						getData.setPhotoCount(resultData.getPhotoCount());
						getData.setVideoCount(resultData.getVideoCount());
						for(int i=0; i<resultData.getList().size(); i++)
						{
							XMLFileItem item = resultData.getList().get(i);
							getData.setList(ItemConvert.convertDataToEntry(item));
						}

					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getAlbumPhotoVideoListXML(mConnectSession, resultEventObjectListener, currnetPage, fileType, albumId, nameId, sortItem, sortOrder, searchAction, licenseType, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Unlike searchFile and getFileListXML, this listener also copies the data count from the
	 * reply.
	 */
	@Override
	public PhotoListData getFolderViewListXML(final String strDir,final String sortItem,final String sortOrder,final String licenseType,final int currentPage,final String searchAction,final QtsHttpCancelController cancel) throws Exception {
		final PhotoListData getData = new PhotoListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetListData resultData = (XMLGetListData) result;
						getData.setFolderCount(resultData.getFolderCount());
						getData.setPhotoCount(resultData.getPhotoCount());
						getData.setVideoCount(resultData.getVideoCount());
						getData.setDataCount(resultData.getDataCount());
						for(int i=0; i<resultData.getList().size(); i++)
						{
							XMLFileItem item = resultData.getList().get(i);
							getData.setList(ItemConvert.convertDataToEntry(item));
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getFolderViewListXML(mConnectSession, resultEventObjectListener, strDir, sortItem, sortOrder, licenseType, currentPage, searchAction, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Copies all four counts and the converted entries. Only the data is filled; the paging is
	 * decided by currentPage on the server side.
	 */
	@Override
	public PhotoListData getAllPhotoListXML(final String sortItem, final String sortOrder, final String searchAction, final String licenseType, final int currentPage,final QtsHttpCancelController cancel) throws Exception {
		final PhotoListData getData = new PhotoListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetListData resultData = (XMLGetListData) result;
						getData.setFolderCount(resultData.getFolderCount());
						getData.setPhotoCount(resultData.getPhotoCount());
						getData.setVideoCount(resultData.getVideoCount());
						getData.setDataCount(resultData.getDataCount());
						for(int i=0; i<resultData.getList().size(); i++)
						{
							XMLFileItem item = resultData.getList().get(i);
							getData.setList(ItemConvert.convertDataToEntry(item));
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getAllPhotoListXML(mConnectSession, resultEventObjectListener, sortItem, sortOrder, searchAction, licenseType, currentPage, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Uses the same listener as getAllPhotoListXML; only the controller request called differs.
	 */
	public PhotoListData getAllPhotoListXML_V2(final String sortItem, final String sortOrder, final String searchAction, final String licenseType, final int currentPage,final QtsHttpCancelController cancel) throws Exception {
		final PhotoListData getData = new PhotoListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetListData resultData = (XMLGetListData) result;
						getData.setFolderCount(resultData.getFolderCount());
						getData.setPhotoCount(resultData.getPhotoCount());
						getData.setVideoCount(resultData.getVideoCount());
						getData.setDataCount(resultData.getDataCount());
						for(int i=0; i<resultData.getList().size(); i++)
						{
							XMLFileItem item = resultData.getList().get(i);
							getData.setList(ItemConvert.convertDataToEntry(item));
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getAllPhotoListXML_V2(mConnectSession, resultEventObjectListener, sortItem, sortOrder, searchAction, licenseType, currentPage, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Fills a PhotoTimelineListData with one entry per XMLTimelineItem, converted by
	 * convertTimelineToEntry. No counts are copied, because the reply type carries only the
	 * timeline list.
	 */
	@Override
	public PhotoTimelineListData getTimelineCountListXML(final int fileType, final String albumId, final String nameId, final String licenseType,final QtsHttpCancelController cancel) throws Exception
	{
		final PhotoTimelineListData getData = new PhotoTimelineListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetTimelineListData resultData = (XMLGetTimelineListData) result;
						for(int i=0; i<resultData.getTimelineList().size(); i++)
						{
							XMLTimelineItem item = resultData.getTimelineList().get(i);
							getData.setList(ItemConvert.convertTimelineToEntry(item));
						}

					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getTimelineCountListXML(mConnectSession, resultEventObjectListener, fileType, albumId, nameId, licenseType,commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Returns one page of items, with byMonth forwarded unchanged. The listener copies all four
	 * counts, like the folder-view list.
	 */
	@Override
	public PhotoListData getTimelineItemListXML(final int currentPage, final int fileType, final String albumId, final String nameId, final String byMonth, final String licenseType,final QtsHttpCancelController cancel) throws Exception {
		final PhotoListData getData = new PhotoListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener() {
				@Override
				public void executeFinished(int event, Object result) {
					try {
						if (event != ResultController.EVENT_DONE) {
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetListData resultData = (XMLGetListData) result;
						getData.setFolderCount(resultData.getFolderCount());
						getData.setPhotoCount(resultData.getPhotoCount());
						getData.setVideoCount(resultData.getVideoCount());
						getData.setDataCount(resultData.getDataCount());
						for (int i = 0; i < resultData.getList().size(); i++) {
							XMLFileItem item = resultData.getList().get(i);
							getData.setList(ItemConvert.convertDataToEntry(item));
						}
					} catch (QtsHttpException e) {
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getTimelineItemListXML(mConnectSession, resultEventObjectListener, currentPage, fileType, albumId, nameId, byMonth, licenseType, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Search variant of getTimelineCountListXML. searchAction is added to the request, and the
	 * listener is the same.
	 */
	@Override
	public PhotoTimelineListData searchTimelineCountListXML(final int fileType, final String searchAction, final String albumId, final String nameId, final String licenseType,final QtsHttpCancelController cancel) throws Exception
	{
		final PhotoTimelineListData getData = new PhotoTimelineListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetTimelineListData resultData = (XMLGetTimelineListData) result;
						for(int i=0; i<resultData.getTimelineList().size(); i++)
						{
							XMLTimelineItem item = resultData.getTimelineList().get(i);
							getData.setList(ItemConvert.convertTimelineToEntry(item));
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.searchTimelineCountListXML(mConnectSession, resultEventObjectListener, fileType, searchAction, albumId, nameId, licenseType, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Search variant of getTimelineItemListXML. Counts and entries are copied the same way.
	 */
	@Override
	public PhotoListData searchTimelineItemListXML(final int currentPage, final int fileType, final String searchAction, final String albumId, final String nameId, final String byMonth, final String licenseType,final QtsHttpCancelController cancel) throws Exception
	{
		final PhotoListData getData = new PhotoListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener() {
				@Override
				public void executeFinished(int event, Object result) {
					try {
						if (event != ResultController.EVENT_DONE) {
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetListData resultData = (XMLGetListData) result;
						getData.setFolderCount(resultData.getFolderCount());
						getData.setPhotoCount(resultData.getPhotoCount());
						getData.setVideoCount(resultData.getVideoCount());
						getData.setDataCount(resultData.getDataCount());
						for (int i = 0; i < resultData.getList().size(); i++) {
							XMLFileItem item = resultData.getList().get(i);
							getData.setList(ItemConvert.convertDataToEntry(item));
						}
					} catch (QtsHttpException e) {
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.searchTimelineItemListXML(mConnectSession, resultEventObjectListener, currentPage, fileType, searchAction, albumId, nameId, byMonth, licenseType, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Comes in three overloads. This one takes paging plus the smart and face flags. The next adds
	 * sortOrder. The short one sends page 0, item count 0 and a false face flag. Each stores full
	 * converted entries, not just IDs.
	 */
	@Override
	public PhotoAlbumData getAlbumListXML(final String licenseType,final int page,final int pageItemCount,final boolean isSmartAlbum,final boolean isFaceAlbum,final QtsHttpCancelController cancel) throws Exception
	{
		final PhotoAlbumData getData = new PhotoAlbumData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetAlbumData resultData = (XMLGetAlbumData) result;
						for(int i=0; i<resultData.getAlbumList().size(); i++)
						{
							XMLAlbumItem item = resultData.getAlbumList().get(i);
							PhotoAlbumEntry albumItem = new PhotoAlbumEntry();
							getData.setAlbumList(ItemConvert.convertAlbumToEntry(item));
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getAlbumListXML(mConnectSession, resultEventObjectListener, licenseType, page, pageItemCount, isSmartAlbum, isFaceAlbum, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Same as the overload above, with sortOrder placed ahead of the other arguments to the
	 * controller.
	 */
	public PhotoAlbumData getAlbumListXML(final String sortOrder,final String licenseType,final int page,final int pageItemCount,final boolean isSmartAlbum,final boolean isFaceAlbum,final QtsHttpCancelController cancel) throws Exception
	{
		final PhotoAlbumData getData = new PhotoAlbumData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetAlbumData resultData = (XMLGetAlbumData) result;
						for(int i=0; i<resultData.getAlbumList().size(); i++)
						{
							XMLAlbumItem item = resultData.getAlbumList().get(i);
							getData.setAlbumList(ItemConvert.convertAlbumToEntry(item));
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getAlbumListXML(mConnectSession, resultEventObjectListener, sortOrder, licenseType, page, pageItemCount, isSmartAlbum, isFaceAlbum, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Forwards page 0, item count 0 and isFaceAlbum false to the same controller request that the
	 * paged overload uses.
	 */
	@Override
	public PhotoAlbumData getAlbumListXML(final String licenseType,final boolean isSmartAlbum, final QtsHttpCancelController cancel) throws Exception
	{
		final PhotoAlbumData getData = new PhotoAlbumData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}
						XMLGetAlbumData resultData = (XMLGetAlbumData) result;
						for(int i=0; i<resultData.getAlbumList().size(); i++)
						{
							XMLAlbumItem item = resultData.getAlbumList().get(i);
							PhotoAlbumEntry albumItem = new PhotoAlbumEntry();
							getData.setAlbumList(ItemConvert.convertAlbumToEntry(item));
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getAlbumListXML(mConnectSession, resultEventObjectListener, licenseType, 0, 0, isSmartAlbum, false, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Video list counterpart of getAllPhotoListXML. All four counts and the converted entries are
	 * copied.
	 */
	@Override
	public PhotoListData getAllVideoListXML(final String sortItem, final String sortOrder, final String searchAction, final String licenseType, final int currentPage,final QtsHttpCancelController cancel) throws Exception
	{
		final PhotoListData getData = new PhotoListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetListData resultData = (XMLGetListData) result;
						getData.setFolderCount(resultData.getFolderCount());
						getData.setPhotoCount(resultData.getPhotoCount());
						getData.setVideoCount(resultData.getVideoCount());
						getData.setDataCount(resultData.getDataCount());
						for(int i=0; i<resultData.getList().size(); i++)
						{
							XMLFileItem item = resultData.getList().get(i);
							getData.setList(ItemConvert.convertDataToEntry(item));
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getAllVideoListXML(mConnectSession, resultEventObjectListener, sortItem, sortOrder, searchAction, licenseType, currentPage, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Mixed media list, with the same listener body as the photo and video lists.
	 */
	@Override
	public PhotoListData getAllMediaListXML(final String sortItem, final String sortOrder, final String searchAction, final String licenseType, final int currentPage,final QtsHttpCancelController cancel) throws Exception
	{
		final PhotoListData getData = new PhotoListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetListData resultData = (XMLGetListData) result;
						getData.setFolderCount(resultData.getFolderCount());
						getData.setPhotoCount(resultData.getPhotoCount());
						getData.setVideoCount(resultData.getVideoCount());
						getData.setDataCount(resultData.getDataCount());
						for(int i=0; i<resultData.getList().size(); i++)
						{
							XMLFileItem item = resultData.getList().get(i);
							getData.setList(ItemConvert.convertDataToEntry(item));
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getAllMediaListXML(mConnectSession, resultEventObjectListener, sortItem, sortOrder, searchAction, licenseType, currentPage, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Adds fileType, albumId and an explicit pageItemCount to the request. The listener copies all
	 * four counts and the entries.
	 */
	@Override
	public PhotoListData getAllRecentlyListXML(final int fileType, final String albumId, final String sortItem, final String sortOrder, final String searchAction, final String licenseType, final int currentPage, final int pageItemCount,final QtsHttpCancelController cancel) throws Exception
	{
		final PhotoListData getData = new PhotoListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						XMLGetListData resultData = (XMLGetListData) result;
						getData.setFolderCount(resultData.getFolderCount());
						getData.setPhotoCount(resultData.getPhotoCount());
						getData.setVideoCount(resultData.getVideoCount());
						getData.setDataCount(resultData.getDataCount());
						for(int i=0; i<resultData.getList().size(); i++)
						{
							XMLFileItem item = resultData.getList().get(i);
							getData.setList(ItemConvert.convertDataToEntry(item));
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getAllRecentlyListXML(mConnectSession, resultEventObjectListener, fileType, albumId, sortItem, sortOrder, searchAction, licenseType, currentPage, pageItemCount, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Lists trashed items, whose IDs cleanFile and recoverFile can then take. The listener matches
	 * the other list readers.
	 */
	@Override
	public PhotoListData getTrashListXML(final String sortItem,final String sortOrder,final String searchAction,final String licenseType,final int currentPage,final QtsHttpCancelController cancel) throws Exception
	{
		final PhotoListData getData = new PhotoListData();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}
						XMLGetListData resultData = (XMLGetListData) result;
						getData.setFolderCount(resultData.getFolderCount());
						getData.setPhotoCount(resultData.getPhotoCount());
						getData.setVideoCount(resultData.getVideoCount());
						getData.setDataCount(resultData.getDataCount());
						for(int i=0; i<resultData.getList().size(); i++)
						{
							XMLFileItem item = resultData.getList().get(i);
							getData.setList(ItemConvert.convertDataToEntry(item));
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getTrashListXML(mConnectSession, resultEventObjectListener, sortItem, sortOrder, searchAction, licenseType, currentPage, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Copies the status and device count into a fresh RenderDevicelist and appends every device
	 * from the reply. It then returns that object's device list, so callers get an empty list when
	 * the request was skipped or failed.
	 */
	@Override
	public ArrayList<QCL_RenderDeviceInfo> getDmcRenderList(final QtsHttpCancelController cancel) throws Exception {
		final RenderDevicelist getData = new RenderDevicelist();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						RenderDevicelist tempRef = (RenderDevicelist) result;
						getData.setStatus(tempRef.getStatus());
						getData.setDeviceCount(tempRef.getDeviceCount());
						getData.getDeviceList().addAll(tempRef.getDeviceList());
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getDmcRenderList(mConnectSession, resultEventObjectListener,commandResultController);
			}
		}

		return getData.getDeviceList();
	}

	/**
	 * Passes the reply to setDmcPlayerStatus on the status object created here, which is then
	 * returned. On failure it stays in its freshly constructed state.
	 */
	@Override
	public QCL_DmcPlayerStatus getDmcPlaybackStatus(final String renderId, final QtsHttpCancelController cancel) throws Exception {
		final QCL_DmcPlayerStatus resultData = new QCL_DmcPlayerStatus();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}

						resultData.setDmcPlayerStatus((QCL_DmcPlayerStatus) result);
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getDmcPlaybackStatus(renderId, mConnectSession, resultEventObjectListener,commandResultController);
			}
		}

		return resultData;
	}

	/**
	 * Turns each QCL_PhotoPlayListItem in the reply into its QCL_MediaEntry. A null play list in
	 * the reply leaves the returned list empty.
	 */
	@Override
	public ArrayList<QCL_MediaEntry> getDmcPlayList(final String playlistTitle,final int currentPage, final int count, final QtsHttpCancelController cancel) throws Exception
	{
		final ArrayList<QCL_MediaEntry> resultData = new ArrayList<>();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}
						QTSHttpQphotoAPIResult tref = (QTSHttpQphotoAPIResult) result;
						ArrayList<QCL_PhotoPlayListItem> mDmcPlayList = tref.getDMCListContent();

						int x;
						if(mDmcPlayList != null){
							for(x=0;x<mDmcPlayList.size();x++){

								resultData.add(mDmcPlayList.get(x).getMediaEntry());
							}
						}
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getDmcPlayList(playlistTitle, currentPage, count, mConnectSession, resultEventObjectListener,commandResultController);
			}
		}

		return resultData;
	}

	/**
	 * Builds and posts the request itself through mSession, not the controller. It needs neither
	 * mController nor the firmware check. It parses the XML reply with SAX into a
	 * QCL_DmcPlayerStatus.
	 */
	@Override
	public QCL_DmcPlayerStatus dmcSetPlayContent(final String renderId, final String[] playItemList, final int playIndex, final QtsHttpCancelController cancel) throws Exception {
		final QCL_DmcPlayerStatus resultData = new QCL_DmcPlayerStatus();

		StringBuilder fileList = new StringBuilder();

		int x;
		// Appends one f[] pair per item, in array order, without URL encoding. Items "12" and "15"
		// give "&f[]=12&f[]=15".
		for(x=0;x<playItemList.length; x++) {
			fileList.append("&f[]=" + playItemList[x]);
		}

		// With render "r1" and index 0, the items above make
		// "&a=playItems&d=r1&t=0&f[]=12&f[]=15".
		String dataString = String.format("&a=%s&d=%s&t=%d", "playItems" , renderId , playIndex) + fileList.toString();
		DebugLog.log("dmcSetPlayContent dataString+"+dataString);
		// Returns two strings, and the first and second are handed to doPost in that order.
		String[] requestURL = PSRequestConfig.formatHttpPostRequestString(mSession, "dmc.php", dataString, true, false);
		DebugLog.log("dmcSetPlayContent requestURL[0]:" + requestURL[0]);
		DebugLog.log("dmcSetPlayContent requestURL[1]:" + requestURL[1]);
		QtsHttpResponse retRequest = QtsHttpConnection.doPost(mSession, requestURL[0], requestURL[1], cancel);
		// These four codes throw. Any other code, success included, falls through to parsing the
		// body.
		switch(retRequest.getResponseCode())
		{
			case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
			case QtsHttpConnection.RESPONSE_TIMEOUT:
				QtsHttpException qtse = new QtsHttpException();
				throw qtse;
			case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
				qtse = new QtsHttpServerNotExistException();
				throw qtse;
			case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
				qtse = new QtsHttpSSLCertificateException();
				throw qtse;
		}

		String xmlstring = retRequest.getContent();

		// A null body skips parsing and returns the empty status object.
		if(xmlstring != null)
		{
			// getBytes uses the platform default charset to turn the reply back into bytes for the
			// parser.
			ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());

			XMLHandlerDmcPlayerStatus mXMLContentHandler = new XMLHandlerDmcPlayerStatus();

			try
			{
				SAXParserFactory saxPF = SAXParserFactory.newInstance();
				SAXParser saxP = saxPF.newSAXParser();
				XMLReader xmlR = saxP.getXMLReader();

				// If getXMLReader gives null, no parse happens and the empty status is returned
				// below.
				if(xmlR != null)
				{
					// keep external entities in the server response from being resolved
					try
					{
						xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					}
					catch (SAXException e)
					{
						e.printStackTrace();
					}

					xmlR.setContentHandler(mXMLContentHandler);

					InputSource inputSource = new InputSource();
					inputSource.setByteStream(result_stream);
					xmlR.parse(inputSource);

					// Returns the handler's status, a different object from resultData.
					return mXMLContentHandler.getPlayerStatus();
				}
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
				throw e;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}

		return resultData;
	}

	/**
	 * Every path returns false, so the value does not report whether the device stopped. The
	 * listener prints failures only.
	 */
	@Override
	public boolean dmcStop(final String renderId, final QtsHttpCancelController cancel) throws Exception {

		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};

			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.dmcStop(renderId, mConnectSession, resultEventObjectListener,commandResultController);
			}

			return false;
		}

		return false;
	}

	/**
	 * Same shape as dmcStop, calling the controller's pause request. It returns false on every
	 * path.
	 */
	@Override
	public boolean dmcPause(final String renderId, final QtsHttpCancelController cancel) throws Exception{

		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};

			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.dmcPause(renderId, mConnectSession, resultEventObjectListener,commandResultController);
			}

			return false;
		}

		return false;
	}

	/**
	 * Asks the controller to advance the render device, and returns false whatever happens.
	 */
	@Override
	public boolean dmcNext(final String renderId, final QtsHttpCancelController cancel) throws Exception{

		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};

			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.dmcNext( renderId , mConnectSession, resultEventObjectListener,commandResultController);
			}
			return false;
		}

		return false;
	}

	/**
	 * Asks the controller to step back one item. The boolean result is always false.
	 */
	@Override
	public boolean dmcPrevious(final String renderId, final QtsHttpCancelController cancel) throws Exception{

		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.dmcPrevious( renderId , mConnectSession, resultEventObjectListener,commandResultController);
			}


			return false;
		}

		return false;
	}

	/**
	 * position is forwarded as a long. The outcome is visible only in the printed trace on
	 * failure.
	 */
	@Override
	public boolean dmcSeek(final String renderId, final long position, final QtsHttpCancelController cancel) throws Exception{

		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.dmcSeek(renderId, position, mConnectSession, resultEventObjectListener,commandResultController);
			}

			return false;
		}

		return false;
	}

	/**
	 * playIndex goes to the controller's jump request unchanged. It returns false on every path.
	 */
	@Override
	public boolean dmcJump(final String renderId, final int playIndex, final QtsHttpCancelController cancel) throws Exception
	{
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.dmcJump(renderId, playIndex, mConnectSession, resultEventObjectListener,commandResultController);
			}

			return false;
		}

		return false;
	}

	/**
	 * Calls the controller method named dmcPlayMode with the render ID and mode. It returns false
	 * on every path.
	 */
	@Override
	public boolean dmcSetPlayMode(final String renderId, final int playMode, final QtsHttpCancelController cancel) throws Exception{

		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.dmcPlayMode(renderId, playMode, mConnectSession, resultEventObjectListener,commandResultController);
			}

			return false;
		}

		return false;
	}

	/**
	 * volume is passed through without any range check. The boolean result is always false.
	 */
	@Override
	public boolean dmcVolume(final String renderId, final int volume, final QtsHttpCancelController cancel) throws Exception{

		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.dmcVolume(renderId, volume, mConnectSession, resultEventObjectListener,commandResultController);
			}

			return false;
		}

		return false;
	}

	/**
	 * Identifies the play list by its title, not a render ID. It returns false on every path.
	 */
	@Override
	public boolean dmcRemovePlayList(final String playListTitle, final QtsHttpCancelController cancel) throws Exception{

		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.dmcRemovePlayList(playListTitle, mConnectSession, resultEventObjectListener,commandResultController);
			}

			return false;
		}

		return false;
	}

	/**
	 * interval is forwarded as a long to the controller. It returns false whether or not the call
	 * succeeds.
	 */
	@Override
	public boolean dmcSetSlideShowInterval(final String renderId, final long interval, final QtsHttpCancelController cancel) throws Exception{

		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.dmcSetSlideShowInterval(renderId, interval, mConnectSession, resultEventObjectListener,commandResultController);
			}

			return false;
		}

		return false;
	}

	/**
	 * Starts playback through the controller. Like the other dmc commands, it returns false on
	 * every path.
	 */
	@Override
	public boolean dmcPlay(final String renderId, final QtsHttpCancelController cancel) throws Exception{

		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result) {
					if(event == ResultController.EVENT_DONE)
					{
						return;
					}
					else
					{
						try {
							QtsHttpException qtseError = new QtsHttpException();
							throw qtseError;
						} catch (QtsHttpException e) {
							e.printStackTrace();
						}
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.dmcPlay(renderId, mConnectSession, resultEventObjectListener,commandResultController);
			}

			return false;
		}

		return false;
	}

	/**
	 * Adds every folder-setting string from the reply to the returned list, which stays empty on
	 * failure or on older firmware.
	 */
	@Override
	public ArrayList<String> getFolderSetting(final QtsHttpCancelController cancel) throws Exception
	{
		final ArrayList<String> getData = new ArrayList<>();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result)
				{
					try
					{
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}
						QTSHttpQphotoAPIResult resultData = (QTSHttpQphotoAPIResult) result;
						getData.addAll(resultData.getXmlFodlerSettingList());
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getFolderSetting(mConnectSession, resultEventObjectListener, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Like createNewAlbum, it records the event on the caller's command result controller before
	 * checking it. Callers can therefore tell failure from an empty face list.
	 */
	@Override
	public ArrayList<FaceItem> getFaceInPhoto(final String fileId,final QtsHttpCancelController cancel) throws Exception
	{
		final ArrayList<FaceItem> getData = new ArrayList<FaceItem>();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result)
				{
					cancel.getCommandResultController().setErrorCode(event);
					try {
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}
						QTSHttpQphotoAPIResult resultData = (QTSHttpQphotoAPIResult) result;
						getData.addAll(resultData.getXmlFaceItemList());
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getFaceInPhoto(mConnectSession, resultEventObjectListener, fileId, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Collects the camera brand strings from the reply into the returned list. It records no error
	 * code.
	 */
	@Override
	public ArrayList<String> getCameraBrand(final QtsHttpCancelController cancel) throws Exception
	{
		final ArrayList<String> getData = new ArrayList<String>();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result)
				{
					try {
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}
						QTSHttpQphotoAPIResult resultData = (QTSHttpQphotoAPIResult) result;
						getData.addAll(resultData.getXmlCameraBrandList());
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getCameraBrand(mConnectSession, resultEventObjectListener, commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Collects the tag strings from the reply. A skipped or failed request gives an empty list.
	 */
	@Override
	public ArrayList<String> getTagList(final QtsHttpCancelController cancel) throws Exception
	{
		final ArrayList<String> getData = new ArrayList<String>();
		if(mController != null)
		{
			ResultEventObjectListener resultEventObjectListener = new ResultEventObjectListener()
			{
				@Override
				public void executeFinished(int event, Object result)
				{
					try {
						if(event != ResultController.EVENT_DONE)
						{
							QtsHttpException qtseError;
							qtseError = new QtsHttpException();
							throw qtseError;
						}
						QTSHttpQphotoAPIResult resultData = (QTSHttpQphotoAPIResult) result;
						getData.addAll(resultData.getXmlTagList());
					}
					catch (QtsHttpException e)
					{
						e.printStackTrace();
					}
				}
			};
			QBW_CommandResultController commandResultController = cancel.getCommandResultController();
			if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFiremwareVersion()))
			{
				mController.getTagList(mConnectSession, resultEventObjectListener,commandResultController);
			}
		}
		return getData;
	}

	/**
	 * Sends a direct GET to user.php with a=getToken, built from mSession rather than
	 * mConnectSession. It then maps the body into PSWebSocketToken with Jackson. Despite the
	 * variable name, the body is read as JSON.
	 */
	@Override
	public PSWebSocketToken getWebSocketToken(final QtsHttpCancelController cancel) throws Exception{

		try
		{
			String dataString = String.format("&a=%s", "getToken");
			String destUrl = PSRequestConfig.formatHttpRequestString(mSession, "user.php", dataString, true, true);
			DebugLog.log("ContentValues---[QNAP-photo] getWebSocketToken destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl,cancel);

			switch (retRequest.getResponseCode()) {
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
				case QtsHttpConnection.RESPONSE_TIMEOUT:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}

			String xmlstring = retRequest.getContent();
			// Each call builds a new mapper that ignores unknown properties and matches names in
			// any case.
			ObjectMapper obj = getConfiguredObjectMapper();
			return obj.readValue(xmlstring, PSWebSocketToken.class);

		}catch(Exception e){
			throw e;
		}
	}

	/**
	 * Puts uploadToken into the stream.php query as given, without URL encoding. It maps the JSON
	 * body into PSVideoInstantUploadResponse and throws on any request or parse error.
	 */
	@Override
	public PSVideoInstantUploadResponse checkVideoInstantUploadStatus(final String uploadToken, final QtsHttpCancelController cancel) throws Exception{

		try
		{
			String dataString = String.format("&a=%s&token=%s","status", uploadToken);
			String destUrl = PSRequestConfig.formatHttpRequestString(mSession, "stream.php", dataString, true, false);
			DebugLog.log("ContentValues---[QNAP-photo] checkVideoInstantUploadStatus destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

			switch (retRequest.getResponseCode()) {
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
				case QtsHttpConnection.RESPONSE_TIMEOUT:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}

			String xmlstring = retRequest.getContent();
			ObjectMapper obj = getConfiguredObjectMapper();
			return obj.readValue(xmlstring, PSVideoInstantUploadResponse.class);

		}catch(Exception e){
			throw e;
		}
	}

	/**
	 * uId is a one-letter type prefix followed by the item ID. The prefix picks the endpoint and
	 * is stripped before the request. Request failures throw, but an unparsable body returns null.
	 */
	@Override
	public PSItemInfoResponse getItemInfo(final String uId,final String accessCode,final QtsHttpCancelController cancel) throws Exception{

		try
		{
			String api = "";

			// "f123" selects photo.php and "v123" selects video.php. Only these two prefixes pick
			// an endpoint.
			if (uId.startsWith("f")) {
				api = "photo.php";
			} else if (uId.startsWith("v")) {
				api = "video.php";
			}

			// Drops the prefix, so "v88" becomes "88". An empty uId throws
			// StringIndexOutOfBoundsException here, because substring(1, 0) starts past its end.
			String id = uId.substring(1, uId.length());


			String dataString = String.format("&a=%s&f=%s", "getInfo", id);

			// The access code is appended only when non-null and non-empty.
			if(accessCode != null && !accessCode.isEmpty()){
				dataString += String.format("&ac=%s" , accessCode);
			}

			String destUrl = PSRequestConfig.formatHttpRequestString(mSession, api, dataString, true, true);
			DebugLog.log("ContentValues---[QNAP-photo] getItemInfo destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

			switch (retRequest.getResponseCode()) {
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
				case QtsHttpConnection.RESPONSE_TIMEOUT:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}

			String xmlstring = retRequest.getContent();

			DebugLog.log(xmlstring);

			PSItemInfoResponse returnData = null;

			// Parse failures are printed and leave returnData null, unlike the token and
			// upload-status calls, which throw.
			try {
				 ObjectMapper obj = getConfiguredObjectMapper();
				 returnData = obj.readValue(xmlstring, PSItemInfoResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnData;

		}catch(Exception e){
			throw e;
		}
	}

	/**
	 * Turns mediaType into the prefix that the other overload expects. ("123", TYPE_VIDEO) becomes
	 * "v123", which requests video.php with f=123.
	 */
	@Override
	public PSItemInfoResponse getItemInfo(String fileId, String mediaType,String code, QtsHttpCancelController cancel) throws Exception{
		String uId = new String(fileId);
		// Switching on a null mediaType throws NullPointerException. Any other unmatched value
		// returns null.
		switch (mediaType){
			case TYPE_PHOTO:
				uId = "f"+uId;
				break;
			case TYPE_VIDEO:
				uId = "v"+uId;
				break;
			default:
				return null;
		}
		return getItemInfo(uId,code,cancel);
	}

	/**
	 * Shared by the JSON readers. Unknown fields in a reply are skipped rather than failing, and
	 * property names match regardless of case.
	 */
	private ObjectMapper getConfiguredObjectMapper() {
		ObjectMapper objectMapper = new ObjectMapper();

		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
		return objectMapper;
	}

	/**
	 * Uses the formatHttpRequestString overload that takes an explicit URL pattern under
	 * /video/api/. The reply body is never read; only the four listed error codes raise
	 * exceptions.
	 */
	@Override
	public void keepHLSAlive(final String fileId, final String tId,final QtsHttpCancelController cancel) throws Exception{

		try
		{
			String dataString = String.format("&a=%s&f=%s&tid=%s&vt=%s", "display" ,fileId ,tId ,"keep_HLS_alive");
			String destUrl = PSRequestConfig.formatHttpRequestString(mSession,"%s://%s:%s/video/api/%s?", "video.php", dataString, true, false);
			DebugLog.log("ContentValues---[QNAP-photo] keepHLSAlive destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

			switch (retRequest.getResponseCode()) {
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
				case QtsHttpConnection.RESPONSE_TIMEOUT:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}

		}catch(Exception e){
			throw e;
		}
	}

	/**
	 * Matches keepHLSAlive except for the vt value sent with the request. The body is likewise
	 * ignored.
	 */
	@Override
	public void stopHLSStream(final String fileId, final String tId,final QtsHttpCancelController cancel) throws Exception{

		try
		{
			String dataString = String.format("&a=%s&f=%s&tid=%s&vt=%s", "display" ,fileId ,tId ,"INTERRUPT_HLS");
			String destUrl = PSRequestConfig.formatHttpRequestString(mSession,"%s://%s:%s/video/api/%s?", "video.php", dataString, true, false);
			DebugLog.log("ContentValues---[QNAP-photo] stopHLSStream destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl,cancel);

			switch (retRequest.getResponseCode()) {
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
				case QtsHttpConnection.RESPONSE_TIMEOUT:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}

		}catch(Exception e){
			throw e;
		}
	}
}
