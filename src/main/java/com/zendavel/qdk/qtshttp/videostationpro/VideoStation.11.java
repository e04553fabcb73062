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
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Video Station client built on one session. Every call requires login, derives the URL from the
 * session's scheme, host and port, passes the session id as sid, and treats a nonzero status tag
 * in the reply as an invalid-parameter error.
 */
public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable {
    private QtsHttpSession mSession = new QtsHttpSession();

    @Override
    public VSNasInfo getDomainIPList(QtsHttpCancelController cancel) throws Exception {
        // The caller must be logged in. Otherwise the call throws before any request is built.
        if (isLogin() == false) {
            throw new QtsHttpNotAuthorizedException();
        }
        String httpPrefix = "";
        if (mSession.isSecureConnection()) {
            httpPrefix = "https://";
        } else {
            httpPrefix = "http://";
        }

        // The port follows the same secure flag as the scheme, so https always pairs with the SSL
        // port.
        int port = 0;
        if (mSession.isSecureConnection()) {
            port = mSession.getSSLPortNum();
        } else {
            port = mSession.getPortNum();
        }


        String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
        String paramsData = String.format("a=getAccessList&sid=%s&from=gphone",mSession.getSID());

        try {

            String destUrl;
            destUrl = String.format("%s/video/api/utility.php?", hostnamePort);
            destUrl += paramsData;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDomainIPList destUrl:" + destUrl);

            String xmlstring;
            VSNasInfo nasInfo;
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

            // Codes 84 and 96 raise a generic QtsHttpException, 101 a server-not-exist error and
            // 102 an SSL certificate error. Every other code falls through to parsing the content
            // as XML.
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();

                default:
                    xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDomainIPList xmlstring:" + xmlstring);

                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

                    // A status tag that is not numeric makes parseInt throw NumberFormatException
                    // before any field is filled.
                    int status = Integer.parseInt(cf.getTagValue("status"));
                    nasInfo = new VSNasInfo();

                    // Any nonzero status is reported as an invalid parameter, and the partly built
                    // nasInfo is dropped.
                    if (status != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    nasInfo.setNasDDNS(cf.getTagValue("DDNS"));
                    nasInfo.setNasExternalIP(cf.getTagValue("EXTIP"));
                    nasInfo.setNasLocalIP(cf.getTagValue("LANIP"));
                    nasInfo.setMyCloudNasName(cf.getTagValue("MyCloudNAS"));

                    String lanIPList = cf.getTagValue("LANIP_LIST");
                    if(!lanIPList.isEmpty()) {
                        ArrayList<String> lanIPArrayList = new ArrayList<>();
                        String spaceSeparator = ",";
                        String[] lanIPs = lanIPList.split(spaceSeparator);
                        for (String iter : lanIPs) {
                            lanIPArrayList.add(iter);
                        }
                        nasInfo.setNasLocalIPList(lanIPArrayList);
                    }


                    // An empty port tag maps to 0. Any other non-numeric text makes parseInt
                    // throw.
                    nasInfo.setExternalHttpPort(!cf.getTagValue("EXTPORT").equals("") ? Integer.parseInt(cf.getTagValue("EXTPORT")) : 0);
                    nasInfo.setExternalHttpsPort(!cf.getTagValue("EXTPORT_SSL").equals("") ? Integer.parseInt(cf.getTagValue("EXTPORT_SSL")) : 0);
                    nasInfo.setInternalHttpPort(!cf.getTagValue("INNERPORT").equals("") ? Integer.parseInt(cf.getTagValue("INNERPORT")) : 0);
                    nasInfo.setInternalHttpsPort(!cf.getTagValue("INNERPORT_SSL").equals("") ? Integer.parseInt(cf.getTagValue("INNERPORT_SSL")) : 0);

                    break;
            }

            return nasInfo;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public ArrayList<VSDMCEntry> getDMCRemoteDeviceList(QtsHttpCancelController cancel) throws Exception {
        if (isLogin() == false) {
            throw new QtsHttpNotAuthorizedException();
        }
        String httpPrefix = "";
        if (mSession.isSecureConnection()) {
            httpPrefix = "https://";
        } else {
            httpPrefix = "http://";
        }

        int port = 0;
        if (mSession.isSecureConnection()) {
            port = mSession.getSSLPortNum();
        } else {
            port = mSession.getPortNum();
        }


        String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
        try {
            String destUrl;
            destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);

            destUrl += "sid=" + mSession.getSID();

            destUrl += "&a=listRenderers";
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDMCRemoteDeviceList destUrl:" + destUrl);

            String xmlstring;
            ArrayList<VSDMCEntry> dmcArrayList;

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();

                default:
                    xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDMCRemoteDeviceList xmlstring:" + xmlstring);
                    dmcArrayList = new ArrayList<VSDMCEntry>();
                    ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());
                    XMLReader xmlR = null;
                    // newSAXParser may throw a parser configuration exception, and it propagates
                    // to the caller unchanged.
                    xmlR = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    // If no reader is obtained, parsing is skipped and an empty list is returned.
                    if (xmlR != null) {
                        // Do not resolve external entities from the server response
                        try {
                            xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (SAXException e) {
                            // parser does not support these features; keep its defaults
                        }
                        xmlR.setContentHandler(new VSXmlDmcRenderListParser());
                        InputSource inputSource = new InputSource();
                        inputSource.setByteStream(result_stream);
                        xmlR.parse(inputSource);

                        // The result is read through the parser class's static accessor, not from
                        // the handler instance set on the reader above.
                        VSXmlDmcRenderListResult data = VSXmlDmcRenderListParser.getDeviceList();
                        if (!data.getStatus().equals("0")) {
                            throw new QtsHttpParameterInvalidException();
                        }


                        // The declared count, not the parsed list size, bounds the loop. Entries
                        // past the count are ignored, and a count larger than the list makes
                        // get(i) throw. An empty count yields an empty list.
                        int deviceCount = (!data.getDeviceCount().equals("") ? Integer.parseInt(data.getDeviceCount()) : 0);

                        for (int i = 0; i < deviceCount; i++) {
                            VSDMCEntry dmcEntry = new VSDMCEntry();
                            dmcEntry.setDeviceID(data.getDeviceList().get(i).getDeviceID());
                            dmcEntry.setDeviceName(data.getDeviceList().get(i).getDeviceName());
                            dmcEntry.setDeviceType(data.getDeviceList().get(i).getDeviceType());
                            dmcEntry.setIp(data.getDeviceList().get(i).getIp());
                            dmcEntry.setMac(data.getDeviceList().get(i).getMac());
                            dmcEntry.setMaxVolume(data.getDeviceList().get(i).getMaxVolume());
                            String types = data.getDeviceList().get(i).getType();
                            // The type tag is a comma list. For example, "video,audio" sets the
                            // video and music flags. Unknown tokens are ignored, and flags are
                            // only ever set to true here.
                            if (!types.isEmpty()) {
                                String spaceSeparator = ",";
                                String[] typeList = types.split(spaceSeparator);
                                for (String iter : typeList) {
                                    if (iter.equals("video"))
                                        dmcEntry.setIsVideoSupported(true);
                                    else if (iter.equals("photo"))
                                        dmcEntry.setIsPhotoSupported(true);
                                    else if (iter.equals("audio"))
                                        dmcEntry.setIsMusicSupported(true);
                                }
                            }

                            // Only the exact, case-sensitive text "true" marks a device active.
                            // Any other value, including "TRUE", counts as inactive.
                            if (data.getDeviceList().get(i).getActive().equals("true"))
                                dmcEntry.setIsActive(true);
                            else
                                dmcEntry.setIsActive(false);

                            if (data.getDeviceList().get(i).getInstalled().equals("true"))
                                dmcEntry.setInstalled(true);
                            else
                                dmcEntry.setInstalled(false);

                            // Only active devices get a player status entry. For inactive ones it
                            // is never set here.
                            if (data.getDeviceList().get(i).getActive().equals("true")) {
                                VSDMCPlayerStatusEntry playerStatusEntry = new VSDMCPlayerStatusEntry();
                                playerStatusEntry.setDeviceName(data.getDeviceList().get(i).getDmcPlayerStatus().getDeviceName());
                                playerStatusEntry.setPlayerType(data.getDeviceList().get(i).getDmcPlayerStatus().getPlayerType());
                                // The state is compared case-insensitively. A value outside play,
                                // stop and pause leaves the player state unset.
                                String playerState = data.getDeviceList().get(i).getDmcPlayerStatus().getPlayerState();
                                // player state: 0 = play, 1 = stop, 2 = pause
                                if (playerState.toLowerCase().equals("play"))
                                    playerStatusEntry.setPlayerState(0);
                                else if (playerState.toLowerCase().equals("stop"))
                                    playerStatusEntry.setPlayerState(1);
                                else if (playerState.toLowerCase().equals("pause"))
                                    playerStatusEntry.setPlayerState(2);

                                // Matching is case-insensitive. An unrecognised mode leaves the
                                // play mode unset.
                                String playMode = data.getDeviceList().get(i).getDmcPlayerStatus().getPlayMode();
                                // play mode: 0 = normal, 1 = repeat
                                if (playMode.toLowerCase().equals("normal"))
                                    playerStatusEntry.setPlayMode(0);
                                else if (playMode.toLowerCase().equals("repeat"))
                                    playerStatusEntry.setPlayMode(1);

                                playerStatusEntry.setPlaylistTitle(data.getDeviceList().get(i).getDmcPlayerStatus().getPlaylistTitle());
                                playerStatusEntry.setAppType(data.getDeviceList().get(i).getDmcPlayerStatus().getAppType());
                                playerStatusEntry.setTrackType(data.getDeviceList().get(i).getDmcPlayerStatus().getTrackType());
                                playerStatusEntry.setTrackContent(data.getDeviceList().get(i).getDmcPlayerStatus().getTrackContent());
                                playerStatusEntry.setTrackContentType(data.getDeviceList().get(i).getDmcPlayerStatus().getTrackContentType());
                                playerStatusEntry.setCurrTrack(data.getDeviceList().get(i).getDmcPlayerStatus().getCurrTrack());
                                playerStatusEntry.setTotalTracks(data.getDeviceList().get(i).getDmcPlayerStatus().getTotalTracks());
                                playerStatusEntry.setCurrentTime(data.getDeviceList().get(i).getDmcPlayerStatus().getCurrTime());
                                playerStatusEntry.setTotalTime(data.getDeviceList().get(i).getDmcPlayerStatus().getTotalTime());
                                playerStatusEntry.setPlaylistOwner(data.getDeviceList().get(i).getDmcPlayerStatus().getPlayListOwner());
                                playerStatusEntry.setPlaylistTag(data.getDeviceList().get(i).getDmcPlayerStatus().getPlayListTag());
                                playerStatusEntry.setVolume(data.getDeviceList().get(i).getDmcPlayerStatus().getVolume());
                                // Only "on" and "off", in any case, set the mute flag. Any other
                                // value leaves it untouched.
                                String mute = data.getDeviceList().get(i).getDmcPlayerStatus().getMute();
                                if (mute.toLowerCase().equals("on"))
                                    playerStatusEntry.setIsMute(true);
                                else if (mute.toLowerCase().equals("off"))
                                    playerStatusEntry.setIsMute(false);

                                dmcEntry.setPlayerStatusEntry(playerStatusEntry);
                            }

                            dmcArrayList.add(dmcEntry);
                        }
                    }

                    break;
            }


            return dmcArrayList;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public String createPlaylistOnDMCPlayer(VSDMCEntry dmcEntry, ArrayList<VSMediaEntry> mediaList, int playIndex, QtsHttpCancelController cancel) throws Exception {
        if (isLogin() == false) {
            throw new QtsHttpNotAuthorizedException();
        }
        String httpPrefix = "";
        if (mSession.isSecureConnection()) {
            httpPrefix = "https://";
        } else {
            httpPrefix = "http://";
        }

        int port = 0;
        if (mSession.isSecureConnection()) {
            port = mSession.getSSLPortNum();
        } else {
            port = mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
        try {
            String destUrl;
            destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);

            destUrl += "sid=" + mSession.getSID();

            destUrl += "&a=playItems";
            destUrl += "&d=" + dmcEntry.getDeviceID();

            String mediaId = "";
            int mediaCount = 0;
            // mediaCount counts every entry, videos or not, so the "&" is left off only when the
            // list's final entry is a video. For three videos with ids 7, 8 and 9 this builds
            // "f[]=video|7&f[]=video|8&f[]=video|9".
            for (int i = 0; i < mediaList.size(); i++) {
                mediaCount++;
                // only video entries (media type 2) are added to the playlist
                if (mediaList.get(i).getMediaType() == 2) {
                    if (mediaCount != mediaList.size())
                        mediaId += "f[]=video|" + mediaList.get(i).getMediaId() + "&";
                    else
                        mediaId += "f[]=video|" + mediaList.get(i).getMediaId();
                }
            }
            destUrl += "&" + mediaId;

            // A negative playIndex leaves out the t parameter entirely.
            if (playIndex >= 0) {
                destUrl += "&t=" + playIndex;
            }

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] createPlaylistOnDMCPlayer destUrl:" + destUrl);
            String xmlstring;
            String playlistTitle;

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();

                default:
                    xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] createPlaylistOnDMCPlayer xmlstring:" + xmlstring);
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

                    // The playItems reply must carry status 0 before the player status is
                    // requested.
                    int status = Integer.parseInt(cf.getTagValue("status"));
                    if (status != 0){
                        throw new QtsHttpParameterInvalidException();
                    }
                    // After playItems succeeds, a second request reads the player status. The
                    // returned title comes from that status reply, not from the playItems reply,
                    // and both replies must report status 0.
                    xmlstring = getPlayerStatusOnDMCPlayerResponse(dmcEntry, cancel);
                    cf = new QCL_CommonFunctions(xmlstring);

                    int playerStatus = Integer.parseInt(cf.getTagValue("status"));

                    if (playerStatus != 0){
                        throw new QtsHttpParameterInvalidException();
                    }
                    playlistTitle = cf.getTagValue("playlistTitle");
                    break;
            }

            return playlistTitle;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void removePlaylistOnDMCPlayer(String playlistTitle, QtsHttpCancelController cancel) throws Exception {
        if (isLogin() == false) {
            throw new QtsHttpNotAuthorizedException();
        }
        String httpPrefix = "";
        if (mSession.isSecureConnection()) {
            httpPrefix = "https://";
        } else {
            httpPrefix = "http://";
        }

        int port = 0;
        if (mSession.isSecureConnection()) {
            port = mSession.getSSLPortNum();
        } else {
            port = mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
        try {
            String destUrl;
            destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=removePlaylist";
            destUrl += "&t=" + playlistTitle;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] removePlaylistOnDMCPlayer destUrl:" + destUrl);

            String xmlstring;
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();

                default:
                    xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] removePlaylistOnDMCPlayer xmlstring:" + xmlstring);
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
                    int status = Integer.parseInt(cf.getTagValue("status"));
                    if (status != 0){
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }

        } catch (Exception e) {
            throw e;
        }
    }
}
