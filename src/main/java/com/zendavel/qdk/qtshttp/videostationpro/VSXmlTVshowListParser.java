/*
 * Builds a shared static list of TV-show entries from a SAX parse, which callers read afterwards
 * through getXMLData. startElement empties the text buffer and starts a new result at QDocRoot,
 * characters accumulates text, and endElement routes the text of each known element to the
 * matching list. Every closing FileItem raises the item count and pads the lists that item did not
 * fill, so the per-show lists stay index-aligned. The result is static, so every instance and
 * parse share it until the next QDocRoot replaces it. Names other than QDocRoot are matched
 * without regard to case.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VSXmlTVshowListParser extends DefaultHandler
{
    /**
     * Null before any QDocRoot, and until then endElement ignores all text.
     */
    public static VSXmlTVshowListResult data = null;

    /**
     * Pads any short lists first. Returns null if no document with QDocRoot has been parsed.
     */
    public static VSXmlTVshowListResult getXMLData()
    {
        if (data != null) fillEmptyString();
        return data;
    }

    /**
     * Replaces the shared result.
     */
    public static void setXMLData(VSXmlTVshowListResult data)
    {
        VSXmlTVshowListParser.data = data;
    }

    String elementValue = null;
    /**
     * Holds text across characters calls, since SAX may deliver one element's text in several
     * chunks.
     */
    StringBuffer sb = new StringBuffer();


    public VSXmlTVshowListParser(){}

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Emptied at each start tag, so an end tag sees only the text since the latest start tag,
        // which for a leaf element is its own value.
        sb.delete(0, sb.length());
        if(localName.equals("QDocRoot")){
            // A new result replaces whatever an earlier parse left, so earlier results are
            // reachable only through references a caller kept.
            data = new VSXmlTVshowListResult();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(data != null){
            elementValue = sb.toString();
            if(localName.equalsIgnoreCase("status")){
                // Each status element overwrites the last, so the final status in the document is
                // the one kept.
                data.setStatus(elementValue);
            } else if(localName.equalsIgnoreCase("showCount")){
                // The show-count list is never padded, so its length is not tied to the item
                // count.
                data.setTVshowCount(elementValue);
            }else if(localName.equalsIgnoreCase("FileItem")){
                // The count goes up before padding, so every list that this item left short gets
                // one "" at the item's own index.
                data.increaseItemCount();
                fillEmptyString();
            }else if(localName.equalsIgnoreCase("MediaType")){
                data.setMediaType(elementValue);
            }else if(localName.equalsIgnoreCase("tv_name")){
                data.setTVname(elementValue);
            }else if(localName.equalsIgnoreCase("season_list")){
                data.setSeasonList(elementValue);
            }else if(localName.equalsIgnoreCase("tv_id")){
                data.setId(elementValue);
            }else if(localName.equalsIgnoreCase("extIDBId")){
                data.setImdbId(elementValue);
            }else if(localName.equalsIgnoreCase("extOutline")){
                data.setOutline(elementValue);
            }else if(localName.equalsIgnoreCase("extActors")){
                data.setActors(elementValue);
            }else if(localName.equalsIgnoreCase("extGenre")){
                data.setGenre(elementValue);
            }else if(localName.equalsIgnoreCase("extCreators")){
                data.setCreators(elementValue);
            }else if(localName.equalsIgnoreCase("extRating")){
                data.setRating(elementValue);
            }else if(localName.equalsIgnoreCase("maxSeason")){
                data.setMaxSeason(elementValue);
            }else if(localName.equalsIgnoreCase("first_video")){
                data.setFirstVideoMediaId(elementValue);
            }else if(localName.equalsIgnoreCase("recently_play_id")){
                data.setRecentlyPlayMediaId(elementValue);
            }else if(localName.equalsIgnoreCase("recently_play_season")){
                data.setRecentlyPlaySeason(elementValue);
            }else if(localName.equalsIgnoreCase("recently_play_season_order")){
                data.setRecentlyPlaySeasonOrder(elementValue);
            }else if(localName.equalsIgnoreCase("recently_play_progress")){
                data.setRecentlyPlayProgress(elementValue);
            }else if(localName.equalsIgnoreCase("recently_play_lastUpdate")){
                data.setRecentlyPlayLastUpdate(elementValue);
            }else if(localName.equalsIgnoreCase("videoCount")){
                data.setVideoCount(elementValue);
            }else if(localName.equalsIgnoreCase("PosterPath")){
                data.setPosterPath(elementValue);
            }

            elementValue = "";
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }

    /**
     * Compares each per-show list with the item count and appends one "" where the list is
     * shorter. Example: after the third FileItem closes the count is 3; if that item had no
     * extRating, rating holds 2 entries, so "" is appended to make 3. Lists already at or past the
     * count are unchanged, and the show-count list is not checked.
     */
    private static void fillEmptyString(){
        int itemCounter = data.getItemCount();
        if(data.getMediaType().size()<itemCounter){
            data.setMediaType("");
        }
        if(data.getTVname().size()<itemCounter){
            data.setTVname("");
        }
        if(data.getId().size()<itemCounter){
            data.setId("");
        }
        if(data.getSeasonList().size()<itemCounter){
            data.setSeasonList("");
        }
        if(data.getImdbId().size()<itemCounter){
            data.setImdbId("");
        }

        if(data.getOutline().size()<itemCounter){
            data.setOutline("");
        }

        if(data.getActors().size()<itemCounter){
            data.setActors("");
        }

        if(data.getGenre().size()<itemCounter){
            data.setGenre("");
        }

        if(data.getCreators().size()<itemCounter){
            data.setCreators("");
        }

        if(data.getRating().size()<itemCounter){
            data.setRating("");
        }

        if(data.getMaxSeason().size()<itemCounter){
            data.setMaxSeason("");
        }

        if(data.getFirstVideoMediaId().size()<itemCounter){
            data.setFirstVideoMediaId("");
        }

        if(data.getRecentlyPlayMediaId().size()<itemCounter){
            data.setRecentlyPlayMediaId("");
        }

        if(data.getRecentlyPlaySeason().size()<itemCounter){
            data.setRecentlyPlaySeason("");
        }

        if(data.getRecentlyPlaySeasonOrder().size()<itemCounter){
            data.setRecentlyPlaySeasonOrder("");
        }

        if(data.getRecentlyPlayProgress().size()<itemCounter){
            data.setRecentlyPlayProgress("");
        }

        if(data.getRecentlyPlayLastUpdate().size()<itemCounter){
            data.setRecentlyPlayLastUpdate("");
        }

        if(data.getVideoCount().size()<itemCounter){
            data.setVideoCount("");
        }

        if(data.getPosterPath().size()<itemCounter){
            data.setPosterPath("");
        }


    }
}
