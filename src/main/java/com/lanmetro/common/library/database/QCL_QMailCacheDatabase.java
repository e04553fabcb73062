/*
 * Upgrades the mail cache tables in place instead of copying rows out. The before step only checks
 * its arguments and leaves arrayData empty. The after step walks a fixed list of table, column and
 * type triples and alters only the tables that exist and lack that column.
 */
package com.lanmetro.common.library.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Upgrade step of the mail cache tables (QCL_QMailCacheDatabaseManager): the columns the later
 * layout added (zone_type of folders and mails, is_delete of mails) are added to tables that lack
 * them; the rows stay where they are.
 */
public class QCL_QMailCacheDatabase implements QCL_IDatabaseInterface {

    /**
     * Each entry is table, column, and the definition appended after ADD COLUMN. DEFAULT 0 fills
     * the existing rows, so adding another column needs only one more entry here.
     */
    private static final String[][] ADDED_COLUMNS = {
            {"mail_account_folders", "zone_type", "INTEGER DEFAULT 0"},
            {"mail_list", "zone_type", "INTEGER DEFAULT 0"},
            {"mail_list", "is_delete", "INTEGER DEFAULT 0"},
            {"mail_list_nonetwork_process", "zone_type", "INTEGER DEFAULT 0"},
            {"mail_list_nonetwork_process", "is_delete", "INTEGER DEFAULT 0"},
    };

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        return database != null && arrayData != null;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        if (database == null)
            return false;
        try {
            for (String[] added : ADDED_COLUMNS) {
                // These checks make the step repeatable: a second run finds the column and skips
                // it, and a missing table is skipped rather than failing the step.
                if (hasTable(database, added[0]) && !QCL_DatabaseUtil.columnsOf(database, added[0]).contains(added[1]))
                    database.execSQL("ALTER TABLE " + added[0] + " ADD COLUMN " + added[1] + " " + added[2]);
            }
            return true;
        } catch (Exception e) {
            // The first failure ends the loop. Columns altered before it stay added, later ones
            // are not, and the method returns false.
            DebugLog.log(e);
        }
        return false;
    }

    private static boolean hasTable(SQLiteDatabase database, String table) {
        // The name is bound as a parameter, and any returned row means the table exists.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
