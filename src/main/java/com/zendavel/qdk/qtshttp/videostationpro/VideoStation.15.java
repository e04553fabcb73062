package com.zendavel.qdk.qtshttp.videostationpro;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendavel.qdk.qtshttp.ExtraStationInterface;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Video Station client built on one QtsHttpSession. Every call derives its base URL from that
 * session's host, port and secure flag, and sends the session's SID.
 */
public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable {

    private QtsHttpSession mSession = new QtsHttpSession();

    @Override
    public void setPlayProgress(VSMediaEntry entry, VSPlayProgressEntry progressEntry, QtsHttpCancelController controller) throws Exception {
        try {
            String https = "http://";
            int port;

            if (mSession.isSecureConnection()) {
                https = "https://";
                port = mSession.getSSLPortNum();
            }else {
                port = mSession.getPortNum();
            }
            // The scheme and port follow the secure-connection flag: the SSL port with https,
            // otherwise the plain port.
            String nasurl = String.format("%s%s:%s", https, mSession.getHostName(), port);

            String parames = String.format("a=save_play_progress&sid=%s&f=%s&filename=%s&ss=%s&e=%s",
                    mSession.getSID(),
                    entry.getMediaId(),
                    URLEncoder.encode(progressEntry.getSubtitle(), "UTF-8"),
                    (progressEntry.getProgress() < 0) ? 0 : progressEntry.getProgress(),
                    progressEntry.getEncoding());

            // The URL ends in "?" so the query string can be appended directly.
            String destUrl = String.format("%s/video/api/video.php?", nasurl);
            destUrl += parames;

			// The session id is masked in the log. The replace matches the literal "sid=" plus the
			// current SID, so a changed SID would go unmasked.
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] setPlayProgress destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, controller);

            // Codes 84, 96, 101 and 102 map to specific exceptions and are never parsed as XML.
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();
                default:
                    //Any other response carries the server's reply to the play progress request.
                    String xmlstring = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] setPlayProgress xmlstring:"+xmlstring);
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

                    // A missing or non-numeric tag value makes parseInt throw
                    // NumberFormatException, which reaches the caller unchanged.
                    int status = Integer.parseInt(cf.getTagValue("status"));
                    int save_progress = Integer.parseInt(cf.getTagValue("save_progress"));
                    // Saving counts as successful only when status is 0 and save_progress is 1.
                    // Anything else, including a failed save with status 0, is reported as an
                    // invalid parameter.
                    if ((status != 0) || (save_progress != 1)) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void keepHlsAlive(VSMediaEntry entry, long tid, QtsHttpCancelController controller) throws Exception {
        try {
            String https = "http://";
            int port;

            if (mSession.isSecureConnection()) {
                https = "https://";
                port = mSession.getSSLPortNum();
            }else {
                port = mSession.getPortNum();
            }
            String nasurl = String.format("%s%s:%s", https, mSession.getHostName(), port);

            // vt=keep_HLS_alive together with tid names the HLS session to keep open. The same tid
            // must be passed to stopHlsAlive.
            String parames = String.format("a=display&sid=%s&vt=keep_HLS_alive&f=%s&tid=%s",
                    mSession.getSID(),
                    entry.getMediaId(),
                    tid);

            String destUrl = String.format("%s/video/api/video.php?", nasurl);
            destUrl += parames;

			DebugLog.log("[QNAP-QDK]------[QNAP-Video] keepHlsAlive destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, controller);

            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();
                default:
                    //Any other response carries the server's reply to the keep-alive request.
                    String xmlstring = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] keepHlsAlive xmlstring:"+xmlstring);
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

                    // Only status 0 counts as success; any other value is reported as an invalid
                    // parameter.
                    int status = Integer.parseInt(cf.getTagValue("status"));
                    if (status != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void stopHlsAlive(VSMediaEntry entry, long tid, QtsHttpCancelController controller) throws Exception {
        try {
            String https = "http://";
            int port;

            if (mSession.isSecureConnection()) {
                https = "https://";
                port = mSession.getSSLPortNum();
            }else {
                port = mSession.getPortNum();
            }
            String nasurl = String.format("%s%s:%s", https, mSession.getHostName(), port);

            // vt=INTERRUPT_HLS ends the HLS session named by tid. It uses the same a=display
            // action as the keep-alive call.
            String parames = String.format("a=display&sid=%s&vt=INTERRUPT_HLS&f=%s&tid=%s",
                    mSession.getSID(),
                    entry.getMediaId(),
                    tid);

            String destUrl = String.format("%s/video/api/video.php?", nasurl);
            destUrl += parames;

			DebugLog.log("[QNAP-QDK]------[QNAP-Video] stopHlsAlive destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, controller);

            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();
                default:
                    //Any other response carries the server's reply to the stop request.
                    String xmlstring = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] stopHlsAlive xmlstring:"+xmlstring);
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

                    int status = Integer.parseInt(cf.getTagValue("status"));
                    if (status != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * No special parcel contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public ArrayList<VSBookmarkEntry> getBookmarkList(VSMediaEntry entry, QtsHttpCancelController controller) throws Exception {
        // Stays null unless the reply parses with status "0", so callers must handle a null
        // result.
        ArrayList<VSBookmarkEntry> list = null;
        try {
            String https = "http://";
            int port;

            if (mSession.isSecureConnection()) {
                https = "https://";
                port = mSession.getSSLPortNum();
            }else {
                port = mSession.getPortNum();
            }
            String nasurl = String.format("%s%s:%s", https, mSession.getHostName(), port);

            String parames = String.format("a=get_bookmark&sid=%s&f=%s",
                    mSession.getSID(),
                    entry.getMediaId());

            String destUrl = String.format("%s/video/api/video.php?", nasurl);
            destUrl += parames;

			DebugLog.log("[QNAP-QDK]------[QNAP-Video] getBookmarkList destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, controller);

            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();
                default:
                    //Any other response carries the bookmark list XML.
                    String xmlstring = retRequest.getContent();

					DebugLog.log("[QNAP-QDK]------[QNAP-Video] getBookmarkList xmlstring:"+xmlstring);
                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());

                    SAXParserFactory saxPF = SAXParserFactory.newInstance();
                    SAXParser saxP = saxPF.newSAXParser();
                    XMLReader xmlR = saxP.getXMLReader();

                    // With no XML reader, nothing is parsed and null is returned.
                    if (xmlR != null) {
                        // External entities in the server reply resolve to nothing.
                        xmlR.setEntityResolver(new EntityResolver() {
                            @Override
                            public InputSource resolveEntity(String publicId, String systemId) {
                                return new InputSource(new StringReader(""));
                            }
                        });
                        VSXmlBookmarkListParser parser = new VSXmlBookmarkListParser();
                        xmlR.setContentHandler(parser);

                        InputSource inputSource = new InputSource();
                        inputSource.setByteStream(result_stream);
                        xmlR.parse(inputSource);

                        // The result is read through a static accessor on the parser class, not
                        // from the parser instance created above.
                        VSXmlBookmarkListResult data = VSXmlBookmarkListParser.getXMLData();

                        // Only status "0" builds a list. Any other status leaves the result null,
                        // while a success with zero items returns an empty list.
                        if (data.getStatus().equals("0")) {
                            list = new ArrayList<VSBookmarkEntry>();
                            for (int i = 0; i < data.getItemCount(); i++) {
                                VSBookmarkEntry bookmarkEntry = new VSBookmarkEntry();
                                // Each field list is either empty, in which case a default is
                                // used, or read at every index below the item count. A non-empty
                                // list must therefore hold at least getItemCount() entries.
                                bookmarkEntry.setBid((data.getBid().size() > 0) ? data.getBid().get(i) : "");
                                bookmarkEntry.setPosition((data.getPosition().size() > 0) ? data.getPosition().get(i) : 0);
                                bookmarkEntry.setMarkName((data.getMarkName().size() > 0) ? data.getMarkName().get(i) : "");
                                list.add(bookmarkEntry);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            throw e;
        }

        return list;
    }


}
