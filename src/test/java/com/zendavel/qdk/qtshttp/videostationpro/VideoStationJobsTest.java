/*
 * Exercises VideoStation against a local NAS server covering login, listing and search, details
 * and URLs of a single video, edits, collections, the trash can, bookmarks, subtitles, play
 * progress and renderer control. setUp logs the shared station in with the admin password, and
 * every test except the login and redirect tests works on that session. Videos are passed as
 * VSMediaEntry objects that carry only an id, built by video(). The assertions show id 1 is
 * "Holiday at the lake", id 2 is "Birthday party" (it is the one that lands in the trash) and id 3
 * is "Concert" (it is what stays after adding 3 and 1 to a collection and removing 1). tearDown
 * stops the NAS.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpForceSSLRedirectException;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

/** The video library client's jobs against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class VideoStationJobsTest {
    private StandInNas nas;
    private VideoStation station;
    /**
     * One cancel controller is shared by all calls in a test and is never triggered.
     */
    private final QtsHttpCancelController cancel = new QtsHttpCancelController();

    @Before
    public void setUp() throws Exception {
        nas = new StandInNas().start(0);
        station = open(StandInNas.ADMIN_PASSWORD);
        station.login(cancel);
    }

    @After
    public void tearDown() {
        nas.stop();
    }

    /**
     * Builds a station that is not logged in for the given password, with the NAS port and 443 as
     * the secure port, so a wrong password can be tried without touching the shared station.
     */
    private VideoStation open(String password) {
        QtsHttpServerInfo server = new QtsHttpServerInfo(nas.host(), StandInNas.ADMIN_USER, password, false, nas.serverName, "", false);
        return new VideoStation(server, nas.port(), 443, "test", 10000, RuntimeEnvironment.getApplication());
    }

    /**
     * Only the media id is set, and the calls in these tests are given nothing else about the
     * video.
     */
    private static VSMediaEntry video(String id) {
        VSMediaEntry entry = new VSMediaEntry();
        entry.setMediaId(id);
        return entry;
    }

    /**
     * Collects the titles in the order the server returned them, so list assertions also check the
     * ordering.
     */
    private ArrayList<String> titles(VSMediaInfo info) {
        ArrayList<String> titles = new ArrayList<>();
        for (VSMediaEntry entry : info.getList())
            titles.add(entry.getPictureTitle());
        return titles;
    }

    @Test
    public void logsInWithTheAccountAndRefusesAWrongPassword() throws Exception {
        assertTrue(station.isLogin());
        assertEquals("admin", station.getStationInformation().getUserName());
        assertEquals(1, station.getStationInformation().getIsAdmin());
        // A separate station is used here; a refused login throws
        // QtsHttpAuthorizationFailedException instead of returning.
        try {
            open("wrong").login(cancel);
            fail("a wrong password logged in");
        } catch (QtsHttpAuthorizationFailedException expected) {
        }
    }

    @Test
    public void aRedirectToTheSecureSchemeWithoutAPortReportsItsDefaultPort() throws Exception {
        // A plain JDK HTTP server on a free port answers every path with a 302 to an https address
        // that has no port.
        HttpServer plain = HttpServer.create(new InetSocketAddress(nas.host(), 0), 0);
        plain.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Location", "https://" + nas.host() + "/video/");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        plain.start();
        try {
            QtsHttpServerInfo server = new QtsHttpServerInfo(nas.host(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false, nas.serverName, "", false);
            // The station is aimed at the redirecting server's port, so login throws
            // QtsHttpForceSSLRedirectException; because the Location header has no port, the
            // exception reports "443", the https default.
            new VideoStation(server, plain.getAddress().getPort(), 443, "test", 10000, RuntimeEnvironment.getApplication()).login(cancel);
            fail("a redirect logged in");
        } catch (QtsHttpForceSSLRedirectException expected) {
            assertEquals("443", expected.getRedirectPort());
        } finally {
            plain.stop(0);
        }
    }

    @Test
    public void listsAndSearchesVideos() throws Exception {
        // Titles come back alphabetically. The second call with 2 and 2 returns only the third
        // title, which matches the last two arguments being page number and page size: page 2 of
        // size 2 holds item 3.
        VSMediaInfo all = station.getSystemCollectionMediaListByGridListView(0, 1, 0, 1, 10, cancel);
        assertEquals(3, all.getMediaCount().getVideoCount());
        assertEquals(Arrays.asList("Birthday party", "Concert", "Holiday at the lake"), titles(all));
        VSMediaInfo page = station.getSystemCollectionMediaListByGridListView(0, 1, 0, 2, 2, cancel);
        assertEquals(Arrays.asList("Holiday at the lake"), titles(page));
        // The lowercase query "concert" finds the title "Concert".
        VSMediaInfo found = station.getSystemCollectionSearchMediaListByGridListView(0, 1, 0, 1, "concert", 1, 10, cancel);
        assertEquals(Arrays.asList("Concert"), titles(found));
    }

    @Test
    public void readsOneVideosDetails() throws Exception {
        // getMediaInfo fills the entry's filename, width, size in bytes, share path and 720p flag
        // from the NAS.
        VSMediaEntry entry = station.getMediaInfo(video("1"), cancel);
        assertEquals("Holiday at the lake.mp4", entry.getFilename());
        assertEquals(1920, entry.getWidth());
        assertEquals(612000000L, entry.getFileSize());
        assertEquals("/Multimedia/Videos/Holiday at the lake.mp4", entry.getPath());
        assertTrue(entry.isHasV720p());
    }

    @Test
    public void givesALoggedInUserTheVideosFileAndThumbnailUrls() throws Exception {
        VSMediaEntry entry = station.getMediaInfo(video("1"), cancel);
        // Both URLs carry the session id and end with f=<media id>; the thumbnail URL also carries
        // the size 200 that was passed in, plus t=video.
        String file = station.getMediaFileUrl(entry);
        assertTrue(file, file.contains("/video/api/video.php?a=display&sid=") && file.endsWith("&f=1"));
        String thumb = station.getMediaThumbUrl(entry, 200);
        assertTrue(thumb, thumb.contains("/video/api/thumb.php?s=200&sid=") && thumb.endsWith("&f=1&t=video"));
    }

    @Test
    public void editsTitleRatingAndTags() throws Exception {
        // All three edits on video 2 are read back; the tag query "ca" returns only "cake" out of
        // "family,cake".
        station.setTitle(video("2"), "Ten years old", cancel);
        station.setRating(video("2"), "5", cancel);
        station.setKeyword(video("2"), "family,cake", cancel);
        VSMediaEntry entry = station.getMediaInfo(video("2"), cancel);
        assertEquals("Ten years old", entry.getPictureTitle());
        assertEquals(5, entry.getRating());
        assertEquals(Arrays.asList("cake"), station.getTagList("ca", cancel));
    }

    @Test
    public void managesCollections() throws Exception {
        VSCollectionConfig config = new VSCollectionConfig();
        config.setCollectionName("Live music");
        config.setCollectionType(0);
        // The returned entry supplies the collection id used later. Adding videos 3 and 1 and then
        // removing 1 leaves only "Concert" inside.
        VSCollectionEntry created = station.createCollection(config, cancel);
        station.addMediasToCollection(created, new ArrayList<>(Arrays.asList(video("3"), video("1"))), cancel);
        station.removeMediasFromCollection(created, new ArrayList<>(Arrays.asList(video("1"))), cancel);

        ArrayList<VSCollectionEntry> collections = station.getCollectionList(0, 1, 0, 1, 10, cancel);
        // Two collections are listed, the new one plus one already on the NAS, so after removing
        // the new one a single collection is left.
        assertEquals(2, collections.size());
        assertEquals(2, station.getCollectionCount(0, cancel).getCollectionCount());
        VSMediaInfo inside = station.getCollectionMediaListByGridListView(created.getCollecionId(), 1, 0, 1, 10, cancel);
        assertEquals(Arrays.asList("Concert"), titles(inside));

        station.removeCollection(created.getCollecionId(), cancel);
        assertEquals(1, station.getCollectionList(0, 1, 0, 1, 10, cancel).size());
    }

    @Test
    public void movesVideosToTheTrashCanAndBack() throws Exception {
        // Trashing video 2 drops the library from three videos to two and puts "Birthday party" in
        // the trash; recovering it brings the count back to three.
        station.deleteMediaToTrashCan(new ArrayList<>(Arrays.asList(video("2"))), cancel);
        assertEquals(2, station.getSystemCollectionMediaListByGridListView(0, 1, 0, 1, 10, cancel).getList().size());
        assertEquals(Arrays.asList("Birthday party"), titles(station.getTrashCanMediaList(1, 0, 1, 10, cancel)));
        station.recoverMediaFromTrashCan(new ArrayList<>(Arrays.asList(video("2"))), cancel);
        assertEquals(3, station.getSystemCollectionMediaListByGridListView(0, 1, 0, 1, 10, cancel).getList().size());
    }

    @Test
    public void readsBookmarksSubtitlesAndKeepsThePlayProgress() throws Exception {
        ArrayList<VSBookmarkEntry> bookmarks = station.getBookmarkList(video("1"), cancel);
        assertEquals(2, bookmarks.size());
        assertEquals("Sunset", bookmarks.get(1).getMarkName());
        ArrayList<VSSubtitleEntry> subtitles = station.getSubtitleInfoList(video("1"), cancel);
        assertEquals("Holiday at the lake.srt", subtitles.get(0).getFileName());
        // The subtitle goes to a path under the app cache directory, and that file is read back
        // after the download to check its text.
        File srt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "subtitles/lake.srt");
        station.downloadSubtitle(video("1"), subtitles.get(0), srt.getPath(), 0, "UTF-8", cancel);
        assertTrue(new String(Files.readAllBytes(srt.toPath()), "UTF-8").contains("Holiday at the lake"));

        // The progress value survives the round trip within 0.01, along with the subtitle name.
        VSPlayProgressEntry progress = new VSPlayProgressEntry();
        progress.setProgress(125.5f);
        progress.setSubtitle("Holiday at the lake.srt");
        progress.setEncoding("UTF-8");
        station.setPlayProgress(video("1"), progress, cancel);
        VSPlayProgressEntry read = station.getPlayProgress(video("1"), cancel);
        assertEquals(125.5f, read.getProgress(), 0.01f);
        assertEquals("Holiday at the lake.srt", read.getSubtitle());
    }

    @Test
    public void controlsAMediaRenderer() throws Exception {
        // One renderer supports video. After play its state reads 0, and after mute then stop it
        // reads 1 with mute still set.
        ArrayList<VSDMCEntry> renderers = station.getDMCRemoteDeviceList(cancel);
        assertEquals(1, renderers.size());
        VSDMCEntry tv = renderers.get(0);
        assertTrue(tv.isVideoSupported());
        station.playOnDMCPlayer(tv, cancel);
        assertEquals(0, station.getPlayerStatusOnDMCPlayer(tv, cancel).getPlayerState());
        station.setMuteOnDMCPlayer(tv, true, cancel);
        station.stopOnDMCPlayer(tv, cancel);
        VSDMCPlayerStatusEntry status = station.getPlayerStatusOnDMCPlayer(tv, cancel);
        assertEquals(1, status.getPlayerState());
        assertTrue(status.isMute());
    }
}
