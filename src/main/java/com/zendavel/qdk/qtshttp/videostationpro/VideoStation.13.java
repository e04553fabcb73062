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

/**
 * Video Station client for the session held in mSession. Every DMC method below follows the same
 * steps. It refuses when not logged in. It builds a dmc.php URL from the session's scheme, host,
 * port and SID, plus an action "a" and a device "d". It sends the URL and turns the response code
 * or the XML status into an exception. A method that returns normally means the server answered
 * with status 0.
 */
public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable {
    /**
     * Created with the instance. All DMC calls read the scheme, ports, host name and SID from it
     * at call time, so a change to the session applies to the next request.
     */
    private QtsHttpSession mSession = new QtsHttpSession();

    //DMC Player Operate
    @Override
    public void pauseOnDMCPlayer(VSDMCEntry vsDMCEntry,
                                 QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        // Checked before any URL is built, so a logged-out object never sends a request and throws
        // QtsHttpNotAuthorizedException instead.
        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            // The trailing "?" is needed because the SID is appended next without a separator.
            // Each remaining parameter starts with "&".
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=pause";
            // A null vsDMCEntry fails here with NullPointerException, after the login check but
            // before any request is sent.
            destUrl += "&d=" +vsDMCEntry.getDeviceID();
            // The SID is masked only in the logged copy; destUrl itself still carries it. The
            // replace searches for the same "sid=" + SID text that was appended above, so the two
            // must stay in step or the SID reaches the log.
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] pauseOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            // Only these four codes are turned into exceptions, and the exception type for each is
            // fixed here. Every other code falls to default and is treated as a reply whose body
            // should be read.
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] pauseOnDMCPlayer xmlstring:" + xmlstring);
                    // The reply must carry a "status" tag holding a decimal integer. Anything else
                    // makes Integer.parseInt throw NumberFormatException, which leaves the method
                    // like the other exceptions.
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    // Every nonzero status maps to the same QtsHttpParameterInvalidException, so
                    // the caller cannot tell one server error from another.
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            // Rethrown unchanged, so callers see the original exception type, including
            // NumberFormatException from the status parse.
            throw e;
        }
    }

    /**
     * Sends action "play" for the device. It uses the same steps and exceptions as
     * pauseOnDMCPlayer.
     */
    @Override
    public void playOnDMCPlayer(VSDMCEntry vsDMCEntry,
                                QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=play";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] playOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    /**
     * Sends action "jump" with the list position in "o".
     */
    @Override
    public void jumpToMediaOnDMCPlayer(VSDMCEntry vsDMCEntry, int index,
                                       QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=jump";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            // index is sent as a decimal number with no range check here. A value the server
            // rejects comes back as a nonzero status and becomes QtsHttpParameterInvalidException.
            destUrl += "&o=" + index;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] jumpToMediaOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] jumpToMediaOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    /**
     * Sends action "seek" with the position in "s".
     */
    @Override
    public void playSeekOnDMCPlayer(VSDMCEntry vsDMCEntry, int position,
                                    QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=seek";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            // position is passed through unchecked, so a negative value is sent as well, e.g.
            // "&s=-1".
            destUrl += "&s=" + position;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playSeekOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] playSeekOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    /**
     * Sends action "setVolume" with the volume in "v".
     */
    @Override
    public void setVolumeOnDMCPlayer(VSDMCEntry vsDMCEntry, int volume,
                                     QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=setVolume";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            // No clamping is done here; a volume of 150 is sent as "&v=150".
            destUrl += "&v=" + volume;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setVolumeOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] setVolumeOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    /**
     * Sends action "setMute"; the boolean becomes "m=on" or "m=off".
     */
    @Override
    public void setMuteOnDMCPlayer(VSDMCEntry vsDMCEntry, boolean isMute,
                                   QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=setMute";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            if (isMute) {
                destUrl += "&m=on";
            } else {
                destUrl += "&m=off";
            }
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setMuteOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] setMuteOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    /**
     * Sends action "setPlayMode". Only mode 1 has its own value, so 0, 2 or -1 all send NORMAL.
     */
    @Override
    public void setPlayModeOnDMCPlayer(VSDMCEntry vsDMCEntry, int mode,
                                       QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=setPlayMode";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            // mode 1 repeats the playlist, anything else plays it once
            if (mode == 1) {
                destUrl += "&m=REPEAT";
            } else {
                destUrl += "&m=NORMAL";
            }
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setPlayModeOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] setPlayModeOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    /**
     * Sends action "next" for the device, with no extra parameters.
     */
    @Override
    public void playNextOnDMCPlayer(VSDMCEntry vsDMCEntry,
                                    QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=next";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playNextOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] playNextOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }


    /**
     * Sends action "prev" for the device, with no extra parameters. The action name is shorter
     * than the method name.
     */
    @Override
    public void playPreviousOnDMCPlayer(VSDMCEntry vsDMCEntry,
                                        QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=prev";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playPreviousOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] playPreviousOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }
}
