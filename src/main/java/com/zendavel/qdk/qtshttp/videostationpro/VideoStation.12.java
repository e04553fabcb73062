package com.zendavel.qdk.qtshttp.videostationpro;
import android.os.Parcelable;

import com.zendavel.qdk.qtshttp.ExtraStationInterface;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpRenderNotFoundException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Client for the Video Station DMC API. Each request builds its URL from the session's scheme,
 * host, port and sid.
 */
public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable{
	private QtsHttpSession mSession = new QtsHttpSession();

	@Override
	public void addPlaylistItemOnDMCPlayer(String playlistTitle, ArrayList<VSMediaEntry> mediaList, QtsHttpCancelController cancel) throws Exception {
		// The request URL carries the session id, so calls fail fast when not logged in.
		if(isLogin() == false){
			throw new QtsHttpNotAuthorizedException();
		}
		try {
			String retBodyString = null;
			String httpPrefix = "http://";
			int port;
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
				port = mSession.getSSLPortNum();
			}else
				port = mSession.getPortNum();

			String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
			String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
			destUrl += "sid="+mSession.getSID();
			destUrl += "&a=batch_append_video";
			destUrl += "&t="+playlistTitle;

			// Each video becomes an "f[]=video|<id>" parameter, joined by '&'
			String mediaId = "";
			int mediaCount = 0;
			// Only entries of media type 2 (video) are added; others are skipped. For two videos
			// with ids 5 and 7 this gives "f[]=video|5&f[]=video|7".
			for(int i = 0; i < mediaList.size(); i++){
				mediaCount++;
				if(mediaList.get(i).getMediaType() == 2){
					if(mediaCount != mediaList.size())
						mediaId += "f[]=video|"+mediaList.get(i).getMediaId()+"&";
					else
						mediaId += "f[]=video|"+mediaList.get(i).getMediaId();
				}
			}
			destUrl += "&"+mediaId;
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] addPlaylistItemOnDMCPlayer destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
			// Codes 84, 96, 101 and 102 become exceptions, and any other code falls to default,
			// which reads the body. Java matches case labels regardless of where default is
			// written.
			switch(retRequest.getResponseCode()){
				default:
					retBodyString = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] addPlaylistItemOnDMCPlayer xmlstring:" + retBodyString);
					QCL_CommonFunctions cf = new QCL_CommonFunctions(retBodyString);
					// The body must carry an integer status tag; a value parseInt cannot read
					// throws NumberFormatException.
					int status = Integer.parseInt(cf.getTagValue("status"));
					// Only status 0 counts as success; any other value becomes
					// QtsHttpParameterInvalidException.
					switch(status){
						case 0:
							break;
						default:
							throw (new QtsHttpParameterInvalidException());
					}
					break;
				case 84:
				case 96:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case 101:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case 102:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}
		} catch (Exception e) {
			// Every exception, including those thrown above for response codes and status, is
			// rethrown unchanged.
			throw e;
		}
	}

	@Override
	public void removePlaylistItemOnDMCPlayer(String playlistTitle, int index, QtsHttpCancelController cancel) throws Exception {
		if(isLogin() == false){
			throw new QtsHttpNotAuthorizedException();
		}
		try {
			String retBodyString = null;
			String httpPrefix = "http://";
			int port;
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
				port = mSession.getSSLPortNum();
			}else
				port = mSession.getPortNum();

			String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
			String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
			destUrl += "sid="+mSession.getSID();
			destUrl += "&a=removeVideoFromPlaylist";
			destUrl += "&t="+playlistTitle;
			// p is the index of the item to remove from the named playlist.
			destUrl += "&p="+index;
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] removePlaylistItemOnDMCPlayer destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
			switch(retRequest.getResponseCode()){
				default:
					retBodyString = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] removePlaylistItemOnDMCPlayer xmlstring:" + retBodyString);
					QCL_CommonFunctions cf = new QCL_CommonFunctions(retBodyString);
					int status = Integer.parseInt(cf.getTagValue("status"));
					switch(status){
						case 0:
							break;
						default:
							throw (new QtsHttpParameterInvalidException());
					}
					break;
				case 84:
				case 96:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case 101:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case 102:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void reorderPlaylistItemOnDMCPlayer(String playlistTitle, int oriIndex, int newIndex, QtsHttpCancelController cancel) throws Exception {
		if(isLogin() == false){
			throw new QtsHttpNotAuthorizedException();
		}
		try {
			String retBodyString = null;
			String httpPrefix = "http://";
			int port;
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
				port = mSession.getSSLPortNum();
			}else
				port = mSession.getPortNum();

			String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
			String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
			destUrl += "sid="+mSession.getSID();
			destUrl += "&a=reOrderContentPos";
			destUrl += "&t="+playlistTitle;
			// op is the item's current position and np the position it moves to.
			destUrl += "&op="+oriIndex;
			destUrl += "&np="+newIndex;
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] reorderPlaylistItemOnDMCPlayer destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
			switch(retRequest.getResponseCode()){
				default:
					retBodyString = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] reorderPlaylistItemOnDMCPlayer xmlstring:" + retBodyString);
					QCL_CommonFunctions cf = new QCL_CommonFunctions(retBodyString);
					int status = Integer.parseInt(cf.getTagValue("status"));
					switch(status){
						case 0:
							break;
						default:
							throw (new QtsHttpParameterInvalidException());
					}
					break;
				case 84:
				case 96:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case 101:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case 102:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public ArrayList<VSMediaEntry> getPlaylistOnDMCPlayer(String playlistTitle, int pageNumber, int count, QtsHttpCancelController cancel) throws Exception {
		String xmlstring = null;
		ArrayList<VSMediaEntry> mediaEntryArrayList = null;
		if(isLogin() == false){
			throw new QtsHttpNotAuthorizedException();
		}
		try {
			String httpPrefix = "http://";
			int port;
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
				port = mSession.getSSLPortNum();
			}else
				port = mSession.getPortNum();

			String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
			String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
			destUrl += "sid="+mSession.getSID();
			destUrl += "&a=list_contents_detail";
			destUrl += "&t="+playlistTitle;
			// p selects the page and c the number of items per page.
			destUrl += "&p="+pageNumber;
			destUrl += "&c="+count;
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlaylistOnDMCPlayer destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
			switch(retRequest.getResponseCode()){
				default:
					xmlstring = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlaylistOnDMCPlayer xmlstring:" + xmlstring);

					// getBytes() encodes with the platform default charset, so the parser reads
					// the body in that encoding.
					ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());

					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();
					mediaEntryArrayList = new ArrayList<VSMediaEntry>();
					// If no reader is available, the method returns the empty list created above.
					if(xmlR != null){
						// External entities are never resolved
						xmlR.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
						VSXmlMediaListParser xmlParser = new VSXmlMediaListParser();
						xmlR.setContentHandler(xmlParser);
						InputSource inputSource = new InputSource();
						inputSource.setByteStream(result_stream);

						xmlR.parse(inputSource);

						VSXmlMediaListResult data = xmlParser.getXMLData();
						// A status other than "0" returns an empty list rather than throwing,
						// unlike the other calls in this class, which throw
						// QtsHttpParameterInvalidException.
						if(data.getStatus().equals("0")){
							int itemCount = data.getItemCount();

							if(itemCount > 0){
								for(int i =0 ; i < itemCount; i++){
									VSMediaEntry mediaEntry = new VSMediaEntry();
									// Each field list is read in step with the items: either it is
									// empty and a default is used, or it is indexed by i, so it
									// must hold at least itemCount entries or get(i) throws
									// IndexOutOfBoundsException.
									mediaEntry.setAddToDbTime(data.getAddToDbTime().size() > 0 ? data.getAddToDbTime().get(i) : "");
									mediaEntry.setColorLevel(data.getColorLevel().size() > 0 ? Integer.parseInt(data.getColorLevel().get(i)) : 0);
									mediaEntry.setComment(data.getComment().size() > 0 ? data.getComment().get(i) : "");
									mediaEntry.setDateCreated(data.getDateCreated().size() > 0 ? data.getDateCreated().get(i) : "");
									mediaEntry.setDateModified(data.getDateModified().size() > 0 ? data.getDateModified().get(i) : "");
									mediaEntry.setDateTime(data.getDateTime().size() > 0 ? data.getDateTime().get(i) : "");
									mediaEntry.setDuration(data.getDuration().size() > 0 ? data.getDuration().get(i) : "");
									mediaEntry.setFilename(data.getFileName().size() > 0 ? data.getFileName().get(i) : "");
									mediaEntry.setFileSize(data.getFileSize().size() > 0 ? Long.parseLong(data.getFileSize().get(i)) : 0);
									mediaEntry.setHeight(data.getHeight().size() > 0 ? Integer.parseInt(data.getHeight().get(i)) : 0);
									mediaEntry.setMediaId(data.getId().size() > 0 ? data.getId().get(i) : "");
									mediaEntry.setImportYearMonthDay(data.getImportYearMonthDay().size() > 0 ? data.getImportYearMonthDay().get(i) : "");
									mediaEntry.setKeywords(data.getKeywords().size() > 0 ? data.getKeywords().get(i) : "");
									// Maps the server type to the numeric media type: "folder" is
									// 1 and "video" is 2, the value checked when building
									// batch_append_video. Any other value leaves the type as set
									// by the entry's constructor.
									if(data.getMediaType().size() > 0 && data.getMediaType().get(i).equals("folder"))
										mediaEntry.setMediaType(1);
									else if(data.getMediaType().size() > 0 && data.getMediaType().get(i).equals("video"))
										mediaEntry.setMediaType(2);
									mediaEntry.setMime(data.getMime().size() > 0 ? data.getMime().get(i) : "");
									mediaEntry.setOrientation(data.getOrientation().size() > 0 ? data.getOrientation().get(i) : "");
									// The path is prefix plus file name, e.g. "/Multimedia/" +
									// "a.mp4" gives "/Multimedia/a.mp4", and is empty unless both
									// lists have entries.
									mediaEntry.setPath(data.getPrefix().size() > 0 && data.getFileName().size() > 0 ? data.getPrefix().get(i) + data.getFileName().get(i) : "");
									mediaEntry.setPictureTitle(data.getPictureTitle().size() > 0 ? data.getPictureTitle().get(i) : "");
									mediaEntry.setPrefix(data.getPrefix().size() > 0 ? data.getPrefix().get(i) : "");
									// An empty rating becomes 0, while the other numeric fields go
									// straight to parseInt or parseLong and throw
									// NumberFormatException on an empty value.
									mediaEntry.setRating(data.getRating().size() > 0 && !data.getRating().get(i).equals("") ? Integer.parseInt(data.getRating().get(i)) : 0);
									mediaEntry.setUid(data.getUid().size() > 0 ? data.getUid().get(i) : "");
									mediaEntry.setWidth(data.getWidth().size() > 0 ? Integer.parseInt(data.getWidth().get(i)) : 0);
									mediaEntry.setYearMonth(data.getYearMonth().size() > 0 ? data.getYearMonth().get(i) : "");
									mediaEntry.setYearMonthDay(data.getYearMonthDay().size() > 0 ? data.getYearMonthDay().get(i) : "");
									// A missing tag counts as available; only an explicit "0"
									// gives false.
									mediaEntry.setHasV240p(data.getV240P().size() <= 0 || data.getV240P().get(i).equals("0") == false);
									mediaEntry.setHasV240p(data.getV360P().size() <= 0 || data.getV360P().get(i).equals("0") == false);
									mediaEntry.setHasV240p(data.getV480P().size() <= 0 || data.getV480P().get(i).equals("0") == false);
									mediaEntry.setHasV240p(data.getV720P().size() <= 0 || data.getV720P().get(i).equals("0") == false);
									mediaEntry.setHasV240p(data.getV1080P().size() <= 0 || data.getV1080P().get(i).equals("0") == false);
									mediaEntry.setRealPath(data.getRealPath().size() > 0 ? data.getRealPath().get(i) : "");
									// The projection flag follows the same rule: absent means
									// true, and only "0" gives false.
									mediaEntry.setProjectionType(data.getProjectionType().size() <= 0 || data.getProjectionType().get(i).equals("0") == false);
									mediaEntryArrayList.add(mediaEntry);
                       			}
							}
						}
					}
					break;
				case 84:
				case 96:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case 101:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case 102:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}
		} catch (Exception e) {
			throw e;
		}
		return mediaEntryArrayList;
	}

	@Override
	public VSDMCPlayerStatusEntry getPlayerStatusOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancel) throws Exception {
		try{
			VSDMCPlayerStatusEntry playerStatusEntry = new VSDMCPlayerStatusEntry();
			String xmlResponse = getPlayerStatusOnDMCPlayerResponse(dmcEntry, cancel);
			QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlResponse);
			int status = Integer.parseInt(cf.getTagValue("status"));
			switch(status){
				case -4:
					throw new QtsHttpRenderNotFoundException();
				case 0:
					playerStatusEntry.setDeviceName(cf.getTagValue("deviceName"));
					playerStatusEntry.setPlayerType(cf.getTagValue("playerType"));
					String playerState = cf.getTagValue("playerState");
					// Player state compares case-insensitively: play is 0, stop is 1, pause is 2.
					// Any other value leaves the state unset.
					if(playerState.toLowerCase().equals("play")){
						playerStatusEntry.setPlayerState(0);
					}else if(playerState.toLowerCase().equals("stop")){
						playerStatusEntry.setPlayerState(1);
					}else if(playerState.toLowerCase().equals("pause")){
						playerStatusEntry.setPlayerState(2);
					}
					String playMode = cf.getTagValue("playMode");
					// Play mode compares case-insensitively: normal is 0 and repeat is 1. Other
					// values leave it unset.
					if(playMode.toLowerCase().equals("normal")){
						playerStatusEntry.setPlayMode(0);
					}else if(playMode.toLowerCase().equals("repeat")){
						playerStatusEntry.setPlayMode(1);
					}
					playerStatusEntry.setPlaylistTitle(cf.getTagValue("playlistTitle"));
					playerStatusEntry.setAppType(cf.getTagValue("appType"));
					playerStatusEntry.setTrackType(cf.getTagValue("trackType"));
					playerStatusEntry.setTrackContent(cf.getTagValue("trackContent"));
					playerStatusEntry.setTrackContentType(cf.getTagValue("trackContentType"));
					playerStatusEntry.setCurrTrack(cf.getTagValue("currTrack"));
					playerStatusEntry.setTotalTracks(cf.getTagValue("totalTracks"));
					playerStatusEntry.setCurrentTime(cf.getTagValue("currTime"));
					playerStatusEntry.setTotalTime(cf.getTagValue("totalTime"));
					playerStatusEntry.setPlaylistOwner(cf.getTagValue("playlistOwner"));
					playerStatusEntry.setPlaylistTag(cf.getTagValue("playlistTag"));
					playerStatusEntry.setVolume(cf.getTagValue("volume"));
					String mute = cf.getTagValue("mute");
					// Only "on" or "off", in any case, set mute; other values leave it as it was.
					if(mute.toLowerCase().equals("on")){
						playerStatusEntry.setIsMute(true);
					}else if(mute.toLowerCase().equals("off")){
						playerStatusEntry.setIsMute(false);
					}
					break;
				default:
					throw new QtsHttpParameterInvalidException();
			}

			return playerStatusEntry;
		}catch(Exception e){
			throw e;
		}
	}

	@Override
	public void stopOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancel) throws Exception {
		if(isLogin() == false){
			throw new QtsHttpNotAuthorizedException();
		}
		try {
			String retBodyString = null;
			String httpPrefix = "http://";
			int port;
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
				port = mSession.getSSLPortNum();
			}else
				port = mSession.getPortNum();

			String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
			String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
			destUrl += "sid="+mSession.getSID();
			destUrl += "&a=stop";
			// d names the renderer device the stop command is sent to.
			destUrl += "&d="+dmcEntry.getDeviceID();
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] stopOnDMCPlayer destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
			switch(retRequest.getResponseCode()){
				default:
					retBodyString = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] stopOnDMCPlayer xmlstring:" + retBodyString);
					QCL_CommonFunctions cf = new QCL_CommonFunctions(retBodyString);
					int status = Integer.parseInt(cf.getTagValue("status"));
					switch(status){
						case 0:
							break;
						default:
							throw (new QtsHttpParameterInvalidException());
					}
					break;
				case 84:
				case 96:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case 101:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case 102:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}
		} catch (Exception e) {
			throw e;
		}
	}

}
