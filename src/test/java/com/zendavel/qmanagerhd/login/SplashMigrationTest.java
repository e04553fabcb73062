/*
 * Checks that starting Splash copies rows from the old SQLite_ServerList database into the store
 * read by QBW_ServerController, with the password unchanged, for two layouts of the old table.
 * Splash copies once per process through a private static flag, so newProcess resets it by
 * reflection both before and after every test. Each test writes an old database under
 * DATABASENAME_GENERIC, then copiedAtStart runs Splash and reads back the new server list.
 */
package com.zendavel.qmanagerhd.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qmanagerhd.activity.ServerSetting.SQLite_ServerList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The start copies an old server list once, with each password as it was typed. */
@RunWith(RobolectricTestRunner.class)
public class SplashMigrationTest {
    /**
     * The Robolectric application, shared by the old database helper and the new server store.
     */
    private Context context;

    @Before
    public void useTheGenericDatabase() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Static, and set before any SQLite_ServerList is built, so the rows inserted here go into
        // the database named DATABASENAME_GENERIC.
        SQLite_ServerList.databasename = SQLite_ServerList.DATABASENAME_GENERIC;
        // Called from setup as well as teardown, so even the first test starts with the flag false
        // whatever ran earlier.
        newProcess();
    }

    /** Splash copies once per process (a static flag); each test starts as a new process would. */
    @After
    public void newProcess() throws Exception {
        // The field is private and static, so it is made accessible and set with a null instance.
        Field copied = Splash.class.getDeclaredField("upgradeToUniversalDB");
        copied.setAccessible(true);
        copied.set(null, false);
    }

    /** One row of the old list, its password kept as typed. */
    private static ContentValues officeNas() {
        // Holds only columns that both tests write; the first test adds the port columns on top,
        // and the version 2 table created by hand has no columns for them.
        ContentValues cv = new ContentValues();
        cv.put(SQLite_ServerList.COLUMNNAME_SERVERNAME, "Office NAS");
        cv.put(SQLite_ServerList.COLUMNNAME_SERVERHOSTIP, "10.0.0.5");
        cv.put(SQLite_ServerList.COLUMNNAME_LOGINID, "admin");
        cv.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, "secret");
        cv.put(SQLite_ServerList.COLUMNNAME_AUTOLOGIN, 1);
        cv.put(SQLite_ServerList.COLUMNNAME_SSLLOGIN, 0);
        cv.put(SQLite_ServerList.COLUMNNAME_SERVERPORT, 8080);
        cv.put(SQLite_ServerList.COLUMNNAME_TIMEUSED, "2014-01-01 10:00:00");
        return cv;
    }

    private ArrayList<QCL_Server> copiedAtStart() {
        // No looper idling follows, so the copy has to complete during setup() for the read on the
        // next line to see it.
        Robolectric.buildActivity(Splash.class).setup();
        return new QBW_ServerController(context).getServerList();
    }

    @Test
    public void anOldListWithoutASettingsRowIsCopiedOnce() {
        // Unlike SplashTest, createGlobalValueTable and initGlobalValueTable are not called, so
        // this old database holds a server row but no settings row.
        SQLite_ServerList old = new SQLite_ServerList(context);
        ContentValues cv = officeNas();
        cv.put(SQLite_ServerList.COLUMNNAME_SERVERSYSTEMPORT, 8080);
        cv.put(SQLite_ServerList.COLUMNNAME_SERVERSYSTEMSSLPORT, 443);
        cv.put(SQLite_ServerList.COLUMNNAME_USEAUTOPORT, 1);
        cv.put(SQLite_ServerList.COLUMNNAME_USERINPUTPORTMODE, 0);
        // Inserts straight into the writable database, without the helper's own insert method.
        old.getWritableDatabase().insert("serverlist", null, cv);
        old.close();

        ArrayList<QCL_Server> servers = copiedAtStart();
        assertEquals(1, servers.size());
        // Comparing with the exact text typed proves the copy stored the password unchanged.
        assertEquals("secret", servers.get(0).getPassword());
    }

    @Test
    public void aVersion2ListKeepsItsPasswords() {
        File file = context.getDatabasePath(SQLite_ServerList.DATABASENAME_GENERIC);
        // The databases directory may not exist yet in a fresh Robolectric application, and
        // opening the file would fail without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Creates the table with raw SQL so it has exactly this older column set rather than the
        // layout SQLite_ServerList builds today.
        db.execSQL("CREATE TABLE serverlist (_id INTEGER primary key autoincrement, name text not null, hostip text not null, "
                + "internetip text, localip text, mycloudnas text, ddns text, login_id text, login_password text, "
                + "auto_login BOOLEAN not null, ssl_login BOOLEAN not null, port INTEGER not null, mac_address1 text, "
                + "mac_address2 text, mac_address3 text, mac_address4 text, time_used DATETIME not null);");
        db.insert("serverlist", null, officeNas());
        // Stores 2 as the file's user version, the number an opening helper compares against its
        // own version.
        db.setVersion(2);
        db.close();

        ArrayList<QCL_Server> servers = copiedAtStart();
        assertEquals(1, servers.size());
        assertEquals("secret", servers.get(0).getPassword());
    }
}
