/*
 * Runs Splash under Robolectric and checks where the app goes: a first run leads to the tutorial
 * and from its last page to SearchServerCommon, a second run leads to Login, and servers in the
 * old SQLite_ServerList are copied into the QBW_ServerController store. Splash opens its next page
 * after a delay, so nextPageOf moves the main looper's clock forward before reading the started
 * intent. No setup or teardown methods are declared, so each test builds its own state from
 * scratch.
 */
package com.zendavel.qmanagerhd.login;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.about.TutorialWithCommActivity;
import com.zendavel.qmanagerhd.activity.ServerSetting.SQLite_ServerList;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.zendavel.qmanagerhd.servermanager.SearchServerCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: first run, second run, and the copy of the old server list. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static Intent nextPageOf(Splash splash) {
        // Runs every main-looper task due within the next two seconds; if Splash waits longer than
        // that, getNextStartedActivity returns null and the caller's dereference fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheTutorialThenTheNasSearch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = nextPageOf(splash);
        assertEquals(TutorialWithCommActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent Splash sent, so the tutorial receives the same extras it gets in
        // the app.
        TutorialWithCommActivity tutorial = Robolectric.buildActivity(TutorialWithCommActivity.class, next).setup().get();
        Intent search = null;
        // Presses Next at most 10 times, running the main looper after each press, and stops at
        // the first started activity; a tutorial needing more presses leaves search null and fails
        // the assertNotNull.
        for (int page = 0; page < 10 && search == null; page++) {
            tutorial.findViewById(R.id.qbu_btn_tutorial_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            search = shadowOf(tutorial).getNextStartedActivity();
        }
        assertNotNull("the last tutorial page goes on", search);
        assertEquals(SearchServerCommon.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void secondRunGoesToLogin() {
        // The first Splash records the first run, so the second instance, built within the same
        // test, takes the second-run path.
        Robolectric.buildActivity(Splash.class).setup();
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Login.class.getName(), nextPageOf(again).getComponent().getClassName());
    }

    @Test
    public void serversOfTheOldListAreCopiedToTheNewStore() {
        // Static, and set before the helper is constructed so its rows land in the generic
        // database Splash reads.
        SQLite_ServerList.databasename = SQLite_ServerList.DATABASENAME_GENERIC;
        SQLite_ServerList old = new SQLite_ServerList(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = old.getWritableDatabase();
        // Unlike SplashMigrationTest, this database also gets its settings table, created and
        // initialised before the server row is added.
        old.createGlobalValueTable(db);
        old.initGlobalValueTable(db);
        ContentValues cv = new ContentValues();
        cv.put(SQLite_ServerList.COLUMNNAME_SERVERNAME, "Office NAS");
        cv.put(SQLite_ServerList.COLUMNNAME_SERVERHOSTIP, "10.0.0.5");
        cv.put(SQLite_ServerList.COLUMNNAME_LOGINID, "admin");
        cv.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, "secret");
        cv.put(SQLite_ServerList.COLUMNNAME_AUTOLOGIN, 1);
        cv.put(SQLite_ServerList.COLUMNNAME_SSLLOGIN, 0);
        cv.put(SQLite_ServerList.COLUMNNAME_SERVERPORT, 8080);
        cv.put(SQLite_ServerList.COLUMNNAME_SERVERSYSTEMPORT, 8080);
        cv.put(SQLite_ServerList.COLUMNNAME_SERVERSYSTEMSSLPORT, 443);
        cv.put(SQLite_ServerList.COLUMNNAME_USEAUTOPORT, 1);
        cv.put(SQLite_ServerList.COLUMNNAME_USERINPUTPORTMODE, 0);
        // Uses the helper's own insert, the path the old app used for storing servers.
        old.insert(cv);
        old.close();

        // No looper idling happens before the read below, so the copy must finish inside setup().
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        ArrayList<QCL_Server> servers = new QBW_ServerController(splash).getServerList();
        assertEquals(1, servers.size());
        assertEquals("Office NAS", servers.get(0).getName());
        assertEquals("10.0.0.5", servers.get(0).getHost());
        assertEquals("secret", servers.get(0).getPassword());
        // The copied server comes out with its remember-password flag as the string "1".
        assertEquals("1", servers.get(0).getDoRememberPassword());
        // Having copied a server does not count as an earlier run: the next page is still the
        // tutorial.
        assertEquals(TutorialWithCommActivity.class.getName(), nextPageOf(splash).getComponent().getClassName());
    }
}
