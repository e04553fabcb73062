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
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable {
    /**
     * This array is indexed by the rotationDegree argument of addVideoTranscode, not by degrees.
     * Index 0 sends -1, 1 sends 90, 2 sends 180, 3 sends 270 and 4 sends 360.
     */
    private int[] degreeValue = new int[]{(int)-1,(int)90,(int)180,(int)270,(int)360};
    /**
     * This array runs parallel to transCodeMaskValue: bit i selects the name at index i. Both
     * arrays must keep the same length and order.
     */
    private int[] transCodeBitMask = new int[]{ 1, 2, 4, 8, 16, 32};
    private String[] transCodeMaskValue = new String[]{ "240P", "360P", "480P", "720P", "1080P", "original"};
    private QtsHttpSession mSession = new QtsHttpSession();

    @Override
    public void setTitle(VSMediaEntry mediaEntry, String title, QtsHttpCancelController cancel) throws Exception {
        // This check runs before the URL is built, so no request is sent when there is no login.
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            String paramsData = String.format("a=setTitle&sid=%s&f=%s&title=%s", mSession.getSID(),mediaEntry.getMediaId(),URLEncoder.encode(title,"UTF-8"));

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            // The session ID is masked so the logged URL does not carry it.
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setTitle destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            // Only these four codes abort here. Any other response code goes on to have its body
            // parsed as XML.
            switch( retRequest.getResponseCode() ){
                case 84:
                case 96:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case 101:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case 102:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setTitle xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            // The reply must hold a numeric status tag. A non-numeric value throws
            // NumberFormatException out of this method.
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException() ;
            }

        } catch (Exception ex) {
            // Exceptions pass through unchanged, so callers see the specific QtsHttp exception
            // types thrown above.
            throw ex;
        }
    }

    @Override
    public void setRating(VSMediaEntry mediaEntry, String rating, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            // The rating is inserted without URL encoding, so it must hold only characters that
            // are valid in a query string.
            String paramsData = String.format("a=setRatings&sid=%s&f=%s&rating=%s", mSession.getSID(),mediaEntry.getMediaId(),rating);

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setRating destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case 84:
                case 96:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case 101:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case 102:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setRating xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException() ;
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void setComment(VSMediaEntry mediaEntry, String comment, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            // The comment is URL-encoded as UTF-8, so spaces, "&" and "=" in it do not split the
            // query string.
            String paramsData = String.format("a=setComment&sid=%s&f=%s&comment=%s", mSession.getSID(),mediaEntry.getMediaId(),URLEncoder.encode(comment, "UTF-8"));

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setComment destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case 84:
                case 96:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case 101:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case 102:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setComment xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException() ;
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void setKeyword(VSMediaEntry mediaEntry, String keyword, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            String paramsData = String.format("a=setKeyword&sid=%s&f=%s&keyword=%s", mSession.getSID(),mediaEntry.getMediaId(),URLEncoder.encode(keyword, "UTF-8"));

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setKeyword destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case 84:
                case 96:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case 101:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case 102:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setKeyword xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException() ;
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void setColorLabel(VSMediaEntry mediaEntry, int color, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            // The color is sent as its decimal integer value.
            String paramsData = String.format("a=setColorLabel&sid=%s&f=%s&color=%s", mSession.getSID(),mediaEntry.getMediaId(),color);

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setColorLabel destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case 84:
                case 96:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case 101:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case 102:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setColorLabel xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException() ;
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void setClassification(VSMediaEntry mediaEntry, int classification, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            String paramsData = String.format("a=setvideotype&sid=%s&f=%s&vt=%s", mSession.getSID(),mediaEntry.getMediaId(),classification);

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setClassification destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case 84:
                case 96:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case 101:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case 102:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setClassification xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException() ;
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void addVideoTranscode(VSMediaEntry mediaEntry,int rotationDegree,int resolutionType, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);

            // An index outside 0..4 throws ArrayIndexOutOfBoundsException.
            int degreev = degreeValue[rotationDegree];

            // Build a "|"-separated list of the resolutions selected in the bit mask
            StringBuilder  maskV = new StringBuilder();
            for (int i=0;i<transCodeBitMask.length ;i++){
                // For example, resolutionType 5 (bits 1 and 4) appends "240P|" and "480P|". Bits
                // above 32 are ignored.
                if ((transCodeBitMask[i] & resolutionType)>0) {
                    maskV.append(transCodeMaskValue[i]+"|");
                }
            }
            // This drops the trailing "|", giving "240P|480P". If no bit matched, the builder is
            // empty and this throws StringIndexOutOfBoundsException, so at least one of the six
            // bits must be set.
            maskV.deleteCharAt(maskV.length()-1);

            String paramsData = String.format("a=transcode&sid=%s&f=%s&degree=%s&mask=%s", mSession.getSID(),mediaEntry.getMediaId(),degreev,maskV.toString());

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort) + paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] videoTransCode destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {

                case 84:
                case 96: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case 101: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case 102: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
            }//switch

            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] videoTransCode xmlstring:" + xmlstring);
            QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if (status != 0) {
                throw new QtsHttpParameterInvalidException();
            }

        } catch (Exception ex) {
            throw ex;
        }
    }


    @Override
    public long getSeekStartTime(VSMediaEntry mediaEntry, long seekTime, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            // seekTime is sent as a plain decimal number.
            String paramsData = String.format("a=get_start_second&sid=%s&f=%s&ss=%s", mSession.getSID(),mediaEntry.getMediaId(),seekTime);

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSeekStartTime destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case 84:
                case 96:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case 101:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case 102:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSeekStartTime xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            // Only status 0 carries a usable second value; any other status throws
            // QtsHttpParameterInvalidException.
            if(status == 0){
                String strTime = cf.getTagValue("second");
                // The server may return a fractional second, which is rounded to the nearest
                // whole. For example, "12.5" gives 13 and "12.4" gives 12.
                if(strTime.contains(".")){
                    float floTime = Float.parseFloat(strTime);
                    // Math.round(float) yields an int, which is widened to the long return type.
                    // Float precision limits how exactly very large values survive.
                    return Math.round(floTime);
                }
                // A non-numeric value throws NumberFormatException.
                return Long.parseLong(strTime);

            }else{
                throw new QtsHttpParameterInvalidException() ;
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Unlike the setters, this method does not check isLogin first. It returns null when the
     * status is not "0" or no XMLReader is available, and an empty list when the server reports
     * zero items.
     */
    @Override
    public ArrayList<VSClassificationEntry> getClassificationList(QtsHttpCancelController cancel) throws Exception {
        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            String paramsData = String.format("a=get_full_subtype_list&sid=%s", mSession.getSID());
            String destUrl = String.format("%s/video/api/utility.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getClassificationList destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case 84:
                case 96:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case 101:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case 102:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getClassificationList xmlstring:" + xmlstring);

            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            ByteArrayInputStream result_stream=new ByteArrayInputStream(xmlstring.getBytes());
            SAXParserFactory saxPF=SAXParserFactory.newInstance();
            SAXParser saxP=saxPF.newSAXParser();
            XMLReader xmlR=saxP.getXMLReader();
            if( xmlR != null ){
                // Do not resolve external entities; ignore parsers that lack these features
                try {
                    xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                }
                xmlR.setContentHandler(new VSXmlClassificationListParser());
                InputSource inputSource= new InputSource();
                inputSource.setByteStream(result_stream);
                xmlR.parse(inputSource);
                // The result is fetched through a static accessor on the parser class, not from
                // the handler instance set above.
                VSXmlClassificationListResult data = VSXmlClassificationListParser.getXMLData();
                // The status is compared as a string, so "0" is the only success value.
                if( data.getStatus().equals("0") ){
                    ArrayList<VSClassificationEntry> list = new ArrayList<>();
                    int itemCount = data.getItemCount();
                    for( int i=0; i<itemCount; i++ ){
                        VSClassificationEntry entry = new VSClassificationEntry();
                        // An empty list means the field was absent and yields "". A non-empty list
                        // is indexed up to itemCount, so it must hold at least itemCount values or
                        // get(i) throws IndexOutOfBoundsException.
                        entry.setId( data.getId().size() > 0 ? data.getId().get(i) : "" );
                        entry.setName( data.getName().size() > 0 ? data.getName().get(i) : "" );
                        entry.setDbSource( data.getDbSource().size() > 0 ? data.getDbSource().get(i) : "" );
                        entry.setDbLang( data.getDbLang().size() > 0 ? data.getDbLang().get(i) : "" );
                        list.add(entry);
                    }
                    return list;
                }
            }
        }
        catch(Exception ex) {
            throw ex;
        }
        return null;
    }

}
