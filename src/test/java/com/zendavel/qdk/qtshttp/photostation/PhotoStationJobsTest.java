/*
 * Runs PhotoStation's jobs against a StandInNas server. These cover login, listing and searching,
 * one photo's details, editing, albums, the trash can and renderer control. Each test gets a fresh
 * server and setUp logs the admin in, so assertions rest on the server's initial photos and
 * albums. Items are addressed as "12" or "13" in edit, delete and album calls and as "f12" or
 * "f13" in getItemInfo. Lists are compared as titles in order.
 */
package com.zendavel.qdk.qtshttp.photostation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanmetro.common.library.datastruct.QCL_MediaEntry;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttpapi.photostation.AddMediaToAlbumConfig;
import com.zendavel.qdk.qtshttpapi.photostation.AlbumConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

/** The photo library client's jobs against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class PhotoStationJobsTest {
    private StandInNas nas;
    private PhotoStation station;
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

    private PhotoStation open(String password) {
        // Login is left to the caller, so open also serves for trying a wrong password.
        QtsHttpServerInfo server = new QtsHttpServerInfo(nas.host(), StandInNas.ADMIN_USER, password, false, nas.serverName, "", false);
        return new PhotoStation(server, nas.port(), 443, "test", 10000, RuntimeEnvironment.getApplication());
    }

    private static ArrayList<String> titles(PhotoListData data) {
        ArrayList<String> titles = new ArrayList<>();
        for (QCL_MediaEntry entry : data.getList())
            titles.add(entry.getTitle());
        return titles;
    }

    @Test
    public void logsInWithTheAccountAndRefusesAWrongPassword() throws Exception {
        assertTrue(station.isLogin());
        // The admin flag comes from the login info filled in by setUp's login.
        assertTrue(station.getPhotoStaionLoginInfo().isAdmin());
        try {
            open("wrong").login(cancel);
            fail("a wrong password logged in");
        } catch (QtsHttpAuthorizationFailedException expected) {
        }
    }

    @Test
    public void listsAndSearchesPhotos() throws Exception {
        // Sorted by name ascending, the three photos come back in title order.
        PhotoListData photos = station.getAllPhotoListXML("name", "ASC", "", "", 1, cancel);
        assertEquals(3, photos.getPhotoCount());
        assertEquals(Arrays.asList("Cat on the sofa", "Harbour", "Mountain hut"), titles(photos));
        // Extra query text starting with "&k=boats" narrows the list to one photo.
        assertEquals(Arrays.asList("Harbour"), titles(station.getAllPhotoListXML("name", "ASC", "&k=boats", "", 1, cancel)));
        // The search for "sea" also returns "Waves", which is not among the three photos listed
        // above.
        assertEquals(Arrays.asList("Harbour", "Waves"), titles(station.searchFile("media", "name", "ASC", 1, "sea", "", cancel)));
    }

    @Test
    public void readsOnePhotosDetails() throws Exception {
        // "f12" names the item whose file is "Mountain hut.jpg", the same item later deleted as
        // "12".
        PSItemInfoResponse info = station.getItemInfo("f12", "", cancel);
        assertEquals("Mountain hut.jpg", info.getName());
        assertEquals(4000, info.getWidth());
        assertEquals(5, info.getRating());
        assertEquals("Anna", station.getFaceInPhoto("11", cancel).get(0).getName());
    }

    @Test
    public void editsTitleRatingAndTags() throws Exception {
        // Edits go to "13" and are read back through "f13"; the rating is sent as the string "1"
        // and returns as the number 1.
        station.editTitle("13", "Sleepy cat", 0, "", cancel);
        station.editRating("13", "1", 0, "", cancel);
        station.editTag("13", "pets,sofa", 0, "", cancel);
        PSItemInfoResponse info = station.getItemInfo("f13", "", cancel);
        assertEquals("Sleepy cat", info.getTitle());
        assertEquals(1, info.getRating());
        assertTrue(station.getTagList(cancel).contains("sofa"));
    }

    @Test
    public void managesAlbums() throws Exception {
        AlbumConfig config = new AlbumConfig();
        config.setAlbumName("Winter");
        // The new album's id is taken from the first entry of the list createNewAlbum returns.
        String albumId = station.createNewAlbum(config, cancel).getAlbumList().get(0).getPhotoAlbumId();
        AddMediaToAlbumConfig add = new AddMediaToAlbumConfig();
        add.setAlbumId(albumId);
        add.getFileIdList().add("13");
        add.getFileIdList().add("12");
        station.addPhotosToAlbum(add, "", cancel);
        // After adding 13 and 12 and then removing 13, the album holds only "Mountain hut".
        station.removeFileFromAlbum("13", albumId, "", cancel);

        // Two albums after one is created, and one after it is removed, so the server starts with
        // one.
        assertEquals(2, station.getAlbumListXML("", false, cancel).getAlbumList().size());
        assertEquals(Arrays.asList("Mountain hut"), titles(station.getAlbumPhotoVideoListXML(1, 2, albumId, "", "name", "ASC", "", "", cancel)));
        station.removeAlbum(albumId, "", cancel);
        assertEquals(1, station.getAlbumListXML("", false, cancel).getAlbumList().size());
    }

    @Test
    public void movesPhotosToTheTrashCanAndBack() throws Exception {
        // The deleted photo shows in the trash list and drops out of the photo list; recoverFile
        // brings the count back to three.
        station.deleteFile("12", "", cancel);
        assertEquals(Arrays.asList("Mountain hut"), titles(station.getTrashListXML("name", "ASC", "", "", 1, cancel)));
        assertEquals(2, station.getAllPhotoListXML("name", "ASC", "", "", 1, cancel).getList().size());
        station.recoverFile(0, "12", cancel);
        assertEquals(3, station.getAllPhotoListXML("name", "ASC", "", "", 1, cancel).getList().size());
    }

    @Test
    public void controlsAMediaRenderer() throws Exception {
        // The first listed renderer's device id is used for play and stop.
        String renderer = station.getDmcRenderList(cancel).get(0).getDeviceID();
        // the dmc calls answer false whatever happened; the renderer's status tells
        station.dmcPlay(renderer, cancel);
        assertEquals("PLAY", station.getDmcPlaybackStatus(renderer, cancel).getPlayerState());
        station.dmcStop(renderer, cancel);
        assertEquals("STOP", station.getDmcPlaybackStatus(renderer, cancel).getPlayerState());
    }
}
