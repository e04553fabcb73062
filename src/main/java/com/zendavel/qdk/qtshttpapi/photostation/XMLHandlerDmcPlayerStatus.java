/*
 * Parses a player status answer with SAX into a QCL_DmcPlayerStatus and a separate status string.
 * startElement empties the text buffer, characters appends to it, and endElement hands the
 * gathered text to the setter that matches the element's local name. Each value is therefore the
 * text seen since the latest element start. Elements with other names are ignored and leave their
 * value unset, and when a name repeats, the last occurrence wins. Read getPlayerStatus and
 * getStatus only after the parse ends.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a renderer's player status answer (dmc.php): each known element sets the
 * matching value of the status.
 */
public class XMLHandlerDmcPlayerStatus extends DefaultHandler {
    private QCL_DmcPlayerStatus playerStatus = new QCL_DmcPlayerStatus();
    /**
     * Gathers an element's text; characters may deliver one element's text in several pieces, so
     * pieces are appended rather than assigned.
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * The answer's status element lands here, not in playerStatus.
     */
    private String status = "";

    public QCL_DmcPlayerStatus getPlayerStatus() {
        return playerStatus;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Clearing at every start keeps a parent's leading text and a previous sibling's text out
        // of the next value.
        sb.delete(0, sb.length());
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String value = sb.toString();
        // Matching is on localName, so the parser must report local names (namespace-aware); names
        // reported only as qName match nothing here.
        if (localName.equals("status"))
            status = value;
        else if (localName.equals("deviceName"))
            playerStatus.setDeviceName(value);
        else if (localName.equals("playerState"))
            playerStatus.setPlayerState(value);
        else if (localName.equals("playMode"))
            playerStatus.setPlayMode(value);
        else if (localName.equals("playerType"))
            playerStatus.setPlayerType(value);
        else if (localName.equals("playlistTitle"))
            playerStatus.setPlaylistTitle(value);
        else if (localName.equals("playlistOwner"))
            playerStatus.setPlayListOwner(value);
        else if (localName.equals("playlistTag"))
            playerStatus.setPlayListTag(value);
        else if (localName.equals("appType"))
            playerStatus.setAppType(value);
        else if (localName.equals("trackType"))
            playerStatus.setTrackType(value);
        else if (localName.equals("trackContentType"))
            playerStatus.setTrackContentType(value);
        else if (localName.equals("trackContent"))
            playerStatus.setTrackContent(value);
        else if (localName.equals("currTrack"))
            playerStatus.setCurrTrack(value);
        else if (localName.equals("totalTracks"))
            playerStatus.setTotalTracks(value);
        else if (localName.equals("currTime"))
            playerStatus.setCurrTime(value);
        else if (localName.equals("totalTime"))
            playerStatus.setTotalTime(value);
        else if (localName.equals("volume"))
            playerStatus.setVolume(value);
        else if (localName.equals("mute"))
            playerStatus.setMute(value);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }
}
