/*
 * Drives the music station playlist API with raw requests sent through
 * QtsHttpConnection.setRequest, authenticated only by a session id that the NAS hands out
 * directly. The create request for a smart playlist is assembled from SmartPlaylistConfig getters.
 * The playlist list is then requested sorted by title in descending order, using sort parameters
 * produced by QtsMusicStationUtil. The XML reply is parsed by QCL_SaxXMLParser into a playlist
 * object whose fields are lists indexed by playlist.
 */
package com.zendavel.qdk.qtshttpapi.musicstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersMediaList_Playlist;

import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.nas.StandInNas;

/** The music station helpers' job: a smart playlist's criteria and the sorted playlist listing. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlaylistJobsTest {

    @Test
    public void createsASmartPlaylistAndListsPlaylistsInTheAskedOrder() throws Exception {
        StandInNas nas = new StandInNas().start(0);
        try {
            // the music helpers have no login of their own: the session comes from the NAS
            String base = "http://" + nas.host() + ":" + nas.port() + "/musicstation/api/playlist.php?sid=" + nas.newSession(StandInNas.ADMIN_USER);
            // An empty QtsHttpSession is enough, since the sid in each URL carries the
            // authentication.
            QtsHttpSession session = new QtsHttpSession();
            QtsHttpCancelController cancel = new QtsHttpCancelController();

            SmartPlaylistConfig config = new SmartPlaylistConfig();
            config.setName("Nineties rock");
            config.setGenreFilter("Rock");
            config.setYearOperator("between");
            // The year criterion uses "between" with two bounds, which makes isCriteriaEmpty
            // false.
            config.setYearFilter("1990", "1999");
            assertFalse(config.isCriteriaEmpty());
            // Only the name is URL-encoded; folder, genre, year and operator are appended exactly
            // as the getters return them.
            QtsHttpConnection.setRequest(session, base + "&act=create&type=smart&name=" + URLEncoder.encode(config.getName(), "UTF-8")
                    + "&Smart_Folder=" + config.getFolder() + "&Smart_Genre=" + config.getGenreFilter()
                    + "&Smart_Year=" + config.getYearFilter() + "&Smart_Year_Operator=" + config.getYearOperator(), cancel);

            // Title sorting in descending order gives "Road trip", "Nineties rock", "Evening
            // jazz", which is reverse alphabetical.
            String list = base + "&sort=" + QtsMusicStationUtil.transferPlaylistSortTypeIntToString(QtsMusicStationDefineValue.PlaylistSortingType.TITLE)
                    + "&dir=" + QtsMusicStationUtil.transferSortDirectionIntToString(QtsMusicStationDefineValue.SortingDirection.DESC);
            XMLGettersSettersMediaList_Playlist playlists = (XMLGettersSettersMediaList_Playlist)
                    new QCL_SaxXMLParser(QtsHttpConnection.setRequest(session, list, cancel).getContent(), new XMLGettersSettersMediaList_Playlist()).getParseData();

            assertEquals(Arrays.asList("Road trip", "Nineties rock", "Evening jazz"), playlists.getTitle());
            assertEquals(Arrays.asList("normal", "smart", "normal"), playlists.getPlType());
            // The smart playlist at index 1 reports its year bounds joined as "1990,1999", and the
            // normal playlist at index 0 gets "".
            assertEquals("1990,1999", playlists.getFilterYear().get(1));
            assertEquals("", playlists.getFilterYear().get(0));
        } finally {
            nas.stop();
        }
    }
}
