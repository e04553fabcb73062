/*
 * SAX handler that builds a VSXmlDmcRenderListResult of renderer devices, each of which may carry
 * a QCL_DmcPlayerStatus. The result sits in a static field read through getDeviceList, and
 * tempDevice tracks the device being filled between callbacks. startElement clears the text buffer
 * and creates objects at QDocRoot, device and playerStatus. endElement routes the buffered text by
 * tag name to the result, to the current device, or to that device's player status.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VSXmlDmcRenderListParser extends DefaultHandler {

    /**
     * Shared by all instances and replaced at each QDocRoot start, so it holds the most recently
     * parsed document.
     */
    public static VSXmlDmcRenderListResult data;
    StringBuffer sb = new StringBuffer();
    /**
     * Set at each device start and not cleared afterwards, so once the first device starts,
     * endElement sends all later tags down the device branch.
     */
    private VSXmlDmcRenderDeviceInfo tempDevice = null;
    //----------------------------------------------------------------
    public VSXmlDmcRenderListParser() {

    }
    //----------------------------------------------------------------
    public static VSXmlDmcRenderListResult getDeviceList(){
        return data;
    }
    //----------------------------------------------------------------
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        sb.delete(0, sb.length());
        if (localName.equals("QDocRoot")) {
            // Each parsed document starts with a new result object.
            data = new VSXmlDmcRenderListResult();
        }else if (localName.equals("device")){
            tempDevice = new VSXmlDmcRenderDeviceInfo();
        }else if(localName.equals("playerStatus")){
            // The status object is attached to the device at once, so the remaining tags inside
            // this device are routed to it rather than to the device fields.
            QCL_DmcPlayerStatus newPlayStatus = new QCL_DmcPlayerStatus();
            if(tempDevice != null){
                tempDevice.setDmcPlayerStatus(newPlayStatus);
            }
        }
    }

    //----------------------------------------------------------------
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Text collected since the last start tag; for an element that holds only text, this is
        // the element's value.
        String values = sb.toString();

        // Top-level tags are read only before any device has started.
        if(tempDevice == null){
            if(localName.equals("status")){
                data.setStatus(values);
            } else if(localName.equals("deviceCount")){
                data.setDeviceCount(values);
            }
        }else{
            if(localName.equals("device")){
                // The device is added to the list when it closes, after its fields and player
                // status have been filled.
                data.getDeviceList().add(tempDevice);
            }
            // No playerStatus has been seen yet for this device, so tags fill the device's own
            // fields.
            if(tempDevice.getDmcPlayerStatus() == null){
                if(data != null){
                    if (localName.equals("deviceName")) {
                        tempDevice.setDeviceName(values);
                    } else if (localName.equals("deviceId")) {
                        tempDevice.setDeviceID(values);
                    } else if (localName.equals("ip")) {
                        tempDevice.setIp(values);
                    } else if (localName.equals("type")) {
                        tempDevice.setType(values);
                    } else if (localName.equals("maxVolume")) {
                        tempDevice.setMaxVolume(values);
                    } else if (localName.equals("mac")) {
                        tempDevice.setMac(values);
                    } else if (localName.equals("deviceType")) {
                        tempDevice.setDeviceType(values);
                    } else if (localName.equals("active")) {
                        tempDevice.setActive(values);
                    } else if (localName.equals("installed")) {
                        tempDevice.setInstalled(values);
                    }
                }
            }else{
                // After playerStatus has started, tags such as deviceName go to the player status
                // instead of the device, so the order of tags within a device decides where a
                // value lands.
                QCL_DmcPlayerStatus mPlayerStatus = tempDevice.getDmcPlayerStatus();
                if(localName.equals("deviceName")){
                    mPlayerStatus.setDeviceName(values);
                }else if(localName.equals("playerState")){
                    mPlayerStatus.setPlayerState(values);
                }else if(localName.equals("playMode")){
                    mPlayerStatus.setPlayMode(values);
                }else if(localName.equals("playlistTitle")){
                    mPlayerStatus.setPlaylistTitle(values);
                }else if(localName.equals("appType")){
                    mPlayerStatus.setAppType(values);
                }else if(localName.equals("trackType")){
                    mPlayerStatus.setTrackType(values);
                }else if(localName.equals("trackContentType")){
                    mPlayerStatus.setTrackContentType(values);
                }else if(localName.equals("trackContent")){
                    mPlayerStatus.setTrackContent(values);
                }else if(localName.equals("currTrack")){
                    mPlayerStatus.setCurrTrack(values);
                }else if(localName.equals("totalTracks")){
                    mPlayerStatus.setTotalTracks(values);
                }else if(localName.equals("currTime")){
                    mPlayerStatus.setCurrTime(values);
                }else if(localName.equals("totalTime")){
                    mPlayerStatus.setTotalTime(values);
                }else if(localName.equals("playlistOwner")){
                    mPlayerStatus.setPlayListOwner(values);
                }else if(localName.equals("playlistTag")){
                    mPlayerStatus.setPlayListTag(values);
                }else if(localName.equals("volume")){
                    mPlayerStatus.setVolume(values);
                }else if(localName.equals("mute")){
                    mPlayerStatus.setMute(values);
                }
            }
        }
    }

    //----------------------------------------------------------------
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text may arrive in several chunks for one element, so it is appended rather than
        // assigned.
        sb.append(ch, start, length);
    }
}
