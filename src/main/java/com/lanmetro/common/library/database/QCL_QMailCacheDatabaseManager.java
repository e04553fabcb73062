/*
 * Keeps a local SQLite cache of mail data per server, keyed by nas_id: accounts, their folders,
 * message rows, attachment rows, contacts, and mail_list_nonetwork_process, which has the same
 * columns as mail_list but is stored apart from it. The tables are created in onCreate and again
 * in onOpen, and schema steps chain through switch fall-through, each inside its own transaction.
 * Write methods take a reference through the overridden getWritableDatabase and end by releasing
 * it with close(), while the fetch and query methods hand back a live Cursor that the caller must
 * close. Several insert methods are upserts: they run an update keyed on the identifying columns
 * and insert only when no row matched, stamping created_date from a second-resolution clock
 * string. insertMailList returns that stamp, and deleteMailItemNotOnServer uses it to remove rows
 * that a sync batch did not rewrite.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class QCL_QMailCacheDatabaseManager extends QCL_SQLiteDatabaseManager{
    /**
     * Filter codes read by the fetch and delete methods. ALL adds no condition, FLAGGED adds
     * is_flagged=1 and UNREAD adds is_seen=0. In the delete methods any other value matches no
     * branch, so nothing is deleted and 0 is returned; in the fetch methods it behaves like ALL.
     */
    public static final int FILTER_TYPE_ALL = 0;
    public static final int FILTER_TYPE_FLAGGED = 1;
    public static final int FILTER_TYPE_UNREAD = 2;

    /**
     * Each direction starts with a space because it is appended straight to a column name, giving
     * for example "mail_timestamp DESC". A custom direction passed to the fetch methods needs the
     * same leading space, or the column name and keyword run together.
     */
    public static final String DIRECTION_ASC = " ASC";
    public static final String DIRECTION_DESC = " DESC";

    /**
     * Passes 4 as the schema version and null as the cursor factory; the file name comes from the
     * base class's default for this context. The version steps in onUpgrade and onDowngrade only
     * cover versions 4 to 7.
     */
    public QCL_QMailCacheDatabaseManager(Context context) {
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context),
                null, 4);
    }

    /**
     * Creates the six cache tables. IF NOT EXISTS lets the identical statements in onOpen run over
     * an existing file without error. Holding mDatabaseLock, which is inherited from the base
     * class, keeps these statements from interleaving with other code that takes the same lock.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        synchronized (mDatabaseLock) {
            // nas_id is declared text in this table and INTEGER in the other five; every method in
            // this class binds it as a string. The special_foder columns hold one folder name each
            // per account.
            sqLiteDatabase.execSQL("CREATE TABLE if not exists mail_accounts (_id INTEGER primary key autoincrement, account_id INTEGER, nas_id text, account_name text, account_display_name text, account_protocol text, account_picture text, is_active INTEGER, is_default INTEGER, created_date DATETIME, " +
                    "special_foder_drafts text, special_foder_sent text, special_foder_junk text, special_foder_trash text" +
                    ");");
            // zone_type defaults to 0, so a folder row inserted without it lands in zone 0 and is
            // found by queries that bind zone 0. The two count columns are stored on the row and
            // read back by queryMailFolderItems; nothing here recomputes them from mail_list.
            sqLiteDatabase.execSQL("CREATE TABLE if not exists mail_account_folders (_id INTEGER primary key autoincrement, account_id INTEGER, nas_id INTEGER, folder_id INTEGER, folder_name text, folder_diaply_name text, folder_item_count INTEGER, folder_folder_unread_itemCount INTEGER, is_user_created INTEGER, folder_icon text, folder_priority INTEGER, is_active INTEGER, is_default INTEGER, created_date DATETIME, zone_type INTEGER DEFAULT 0" +
                    ");");
            // A message is identified by nas_id, account_id, mail_id, folder_name and zone_type
            // together. No UNIQUE constraint covers those five columns, so the upsert methods find
            // an existing row by updating first. mail_timestamp is text, and is_delete and
            // zone_type default to 0.
            sqLiteDatabase.execSQL("CREATE TABLE if not exists mail_list (_id INTEGER primary key autoincrement, account_id INTEGER, nas_id INTEGER, mail_id INTEGER, folder_name text, mail_subject text, mail_content_path text, mail_from text, mail_to text, mail_cc text, mail_bcc text, mail_reply_to text, mail_timestamp text, mail_encoding text, mail_charset text, mail_content_type text, mail_priority INTEGER, is_seen INTEGER, is_flagged INTEGER, has_attachment INTEGER, is_reply_all INTEGER, mail_status INTEGER, is_synced INTEGER, created_date DATETIME, zone_type INTEGER DEFAULT 0, is_delete INTEGER DEFAULT 0" +
                    ");");
            // Attachment rows repeat the server, account, folder and mail columns of their
            // message, so they can be fetched and cleared per message. size is stored as text, and
            // attachment_id plus file_name tell two files of one message apart.
            sqLiteDatabase.execSQL("CREATE TABLE if not exists mail_attachment (_id INTEGER primary key autoincrement, account_id INTEGER, nas_id INTEGER, folder_name text, mail_id INTEGER, attachment_id INTEGER, mime_type text, file_name text, encoding text, size text, is_downloaded INTEGER, is_notified INTEGER, status INTEGER, file_path text, created_date DATETIME" +
                    ");");
            // my_contacts has no nas_id or account_id column, so its rows are shared across
            // servers and accounts, and the per-server clearCache methods leave them alone. Only
            // clearContacts and clearAllTables empty it.
            sqLiteDatabase.execSQL("CREATE TABLE if not exists my_contacts (_id INTEGER primary key autoincrement, name text, email_id text, mobile_number INTEGER, profile_picture text, created_date DATETIME" +
                    ");");
            // Same columns as mail_list in a separate table, so rows here are not returned by
            // fetchMails and are not removed by the mail_list delete methods; only the clearCache
            // methods, clearNoNetworkItem and clearAllTables reach both tables.
            sqLiteDatabase.execSQL("CREATE TABLE if not exists mail_list_nonetwork_process (_id INTEGER primary key autoincrement, account_id INTEGER, nas_id INTEGER, mail_id INTEGER, folder_name text, mail_subject text, mail_content_path text, mail_from text, mail_to text," +
                    " mail_cc text, mail_bcc text, mail_reply_to text, mail_timestamp text, mail_encoding text, mail_charset text, mail_content_type text, mail_priority INTEGER, is_seen INTEGER, is_flagged INTEGER, has_attachment INTEGER, is_reply_all INTEGER, mail_status INTEGER, is_synced INTEGER, created_date DATETIME," +
                    " zone_type INTEGER DEFAULT 0, is_delete INTEGER DEFAULT 0" +
                    ");");
        }
    }

    /**
     * Runs the creation statements on every open, so a file that lacks any of the six tables gains
     * it. An existing table keeps its columns unchanged, because IF NOT EXISTS skips the whole
     * statement rather than adding missing columns.
     */
    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase) {
        synchronized (mDatabaseLock) {
            sqLiteDatabase.execSQL("CREATE TABLE if not exists mail_accounts (_id INTEGER primary key autoincrement, account_id INTEGER, nas_id text, account_name text, account_display_name text, account_protocol text, account_picture text, is_active INTEGER, is_default INTEGER, created_date DATETIME, " +
                    "special_foder_drafts text, special_foder_sent text, special_foder_junk text, special_foder_trash text" +
                    ");");
            sqLiteDatabase.execSQL("CREATE TABLE if not exists mail_account_folders (_id INTEGER primary key autoincrement, account_id INTEGER, nas_id INTEGER, folder_id INTEGER, folder_name text, folder_diaply_name text, folder_item_count INTEGER, folder_folder_unread_itemCount INTEGER, is_user_created INTEGER, folder_icon text, folder_priority INTEGER, is_active INTEGER, is_default INTEGER, created_date DATETIME, zone_type INTEGER DEFAULT 0" +
                    ");");
            sqLiteDatabase.execSQL("CREATE TABLE if not exists mail_list (_id INTEGER primary key autoincrement, account_id INTEGER, nas_id INTEGER, mail_id INTEGER, folder_name text, mail_subject text, mail_content_path text, mail_from text, mail_to text, mail_cc text, mail_bcc text, mail_reply_to text, mail_timestamp text, mail_encoding text, mail_charset text, mail_content_type text, mail_priority INTEGER, is_seen INTEGER, is_flagged INTEGER, has_attachment INTEGER, is_reply_all INTEGER, mail_status INTEGER, is_synced INTEGER, created_date DATETIME, zone_type INTEGER DEFAULT 0, is_delete INTEGER DEFAULT 0" +
                    ");");
            sqLiteDatabase.execSQL("CREATE TABLE if not exists mail_attachment (_id INTEGER primary key autoincrement, account_id INTEGER, nas_id INTEGER, folder_name text, mail_id INTEGER, attachment_id INTEGER, mime_type text, file_name text, encoding text, size text, is_downloaded INTEGER, is_notified INTEGER, status INTEGER, file_path text, created_date DATETIME" +
                    ");");
            sqLiteDatabase.execSQL("CREATE TABLE if not exists my_contacts (_id INTEGER primary key autoincrement, name text, email_id text, mobile_number INTEGER, profile_picture text, created_date DATETIME" +
                    ");");
            sqLiteDatabase.execSQL("CREATE TABLE if not exists mail_list_nonetwork_process (_id INTEGER primary key autoincrement, account_id INTEGER, nas_id INTEGER, mail_id INTEGER, folder_name text, mail_subject text, mail_content_path text, mail_from text, mail_to text," +
                    " mail_cc text, mail_bcc text, mail_reply_to text, mail_timestamp text, mail_encoding text, mail_charset text, mail_content_type text, mail_priority INTEGER, is_seen INTEGER, is_flagged INTEGER, has_attachment INTEGER, is_reply_all INTEGER, mail_status INTEGER, is_synced INTEGER, created_date DATETIME," +
                    " zone_type INTEGER DEFAULT 0, is_delete INTEGER DEFAULT 0" +
                    ");");
        }
    }

    /**
     * Runs the base class's upgrade first, then the local steps. Example: old 4 to new 6 runs the
     * step to 5, falls into case 5 and runs the step to 6, then case 6 finds 6 > 6 false and
     * stops. An old version outside 4 to 6 matches no case, so only the base class runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        super.onUpgrade(sqLiteDatabase, oldVersion, newVersion);

        // Each step falls through to the next one; a failed step stops the chain
        switch (oldVersion) {
            case 4:
                if (newVersion > 4) {
                    // Each step gets its own transaction. endTransaction in finally commits only
                    // when setTransactionSuccessful was reached, so a step that throws is rolled
                    // back. The return in catch takes effect after that finally has run, and skips
                    // every later step.
                    sqLiteDatabase.beginTransaction();
                    try {
                        upgradeDatabaseToVersion5(sqLiteDatabase);
                        sqLiteDatabase.setTransactionSuccessful();
                    }
                    catch (Throwable e) {
                        DebugLog.log("onUpgrade, " + e.getMessage());
                        return;
                    }
                    finally {
                        sqLiteDatabase.endTransaction();
                    }
                }
            case 5:
                if (newVersion > 5) {
                    sqLiteDatabase.beginTransaction();
                    try {
                        upgradeDatabaseToVersion6(sqLiteDatabase);
                        sqLiteDatabase.setTransactionSuccessful();
                    }
                    catch (Throwable e) {
                        DebugLog.log("onUpgrade, " + e.getMessage());
                        return;
                    }
                    finally {
                        sqLiteDatabase.endTransaction();
                    }
                }
            // The last step has no return in its catch because no case follows it; a failure here
            // is logged and rolled back, and the method ends normally.
            case 6:
                if (newVersion > 6) {
                    sqLiteDatabase.beginTransaction();
                    try {
                        upgradeDatabaseToVersion7(sqLiteDatabase);
                        sqLiteDatabase.setTransactionSuccessful();
                    }
                    catch (Throwable e) {
                        DebugLog.log("onUpgrade, " + e.getMessage());
                    }
                    finally {
                        sqLiteDatabase.endTransaction();
                    }
                }
        }
    }

    /**
     * Starts with the base class's onUpgrade, then switches on the target version. Steps run from
     * the lowest target upward: old 7 to new 4 runs the steps to 4, 5 and 6 in that order, each
     * only when oldVersion is above that number, with the same rollback and early return as
     * onUpgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        super.onUpgrade(sqLiteDatabase, oldVersion, newVersion);

        switch (newVersion) {
            case 4:
                if (oldVersion > 4) {
                    sqLiteDatabase.beginTransaction();
                    try {
                        downgradeDatabaseToVersion4(sqLiteDatabase);
                        sqLiteDatabase.setTransactionSuccessful();
                    }
                    catch (Throwable e) {
                        DebugLog.log("onDowngrade, " + e.getMessage());
                        return;
                    }
                    finally {
                        sqLiteDatabase.endTransaction();
                    }
                }
            case 5:
                if (oldVersion > 5) {
                    sqLiteDatabase.beginTransaction();
                    try {
                        downgradeDatabaseToVersion5(sqLiteDatabase);
                        sqLiteDatabase.setTransactionSuccessful();
                    }
                    catch (Throwable e) {
                        DebugLog.log("onDowngrade, " + e.getMessage());
                        return;
                    }
                    finally {
                        sqLiteDatabase.endTransaction();
                    }
                }
            case 6:
                if (oldVersion > 6) {
                    sqLiteDatabase.beginTransaction();
                    try {
                        downgradeDatabaseToVersion6(sqLiteDatabase);
                        sqLiteDatabase.setTransactionSuccessful();
                    }
                    catch (Throwable e) {
                        DebugLog.log("onDowngrade, " + e.getMessage());
                    }
                    finally {
                        sqLiteDatabase.endTransaction();
                    }
                }
        }
    }

    /**
     * Like the other five version steps, this one only writes a log line, so its transaction
     * commits with no schema change.
     */
    private void downgradeDatabaseToVersion4(SQLiteDatabase sqLiteDatabase) {
        DebugLog.log("database version downgrade to 4");
    }

    private void upgradeDatabaseToVersion5(SQLiteDatabase sqLiteDatabase) {
        DebugLog.log("database version upgrade to 5");
    }

    private void downgradeDatabaseToVersion5(SQLiteDatabase sqLiteDatabase) {
        DebugLog.log("database version downgrade to 5");
    }

    private void upgradeDatabaseToVersion6(SQLiteDatabase sqLiteDatabase) {
        DebugLog.log("database version upgrade to 6");
    }

    private void downgradeDatabaseToVersion6(SQLiteDatabase sqLiteDatabase) {
        DebugLog.log("database version downgrade to 6");
    }

    private void upgradeDatabaseToVersion7(SQLiteDatabase sqLiteDatabase) {
        DebugLog.log("database version upgrade to 7");
    }

    /**
     * Synchronized on this manager, so two threads calling close() run the base close one at a
     * time. The fetch methods call super.close() directly on failure.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Each caller gets its own reference, so the close() that ends a write or clear method
     * releases only that reference and leaves the shared database open for cursors in use, until
     * the manager's close().
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase writableDatabase = super.getWritableDatabase();
        writableDatabase.acquireReference();
        return writableDatabase;
    }

    /**
     * Formats the local clock to the second as year-month-day hour:minute:second, 19 characters.
     * Two calls in the same second return equal strings, so rows stamped by separate batches
     * within one second carry the same created_date and cannot be told apart by
     * deleteMailItemNotOnServer. A new SimpleDateFormat per call means no instance of that class,
     * which is not thread-safe, is shared between threads.
     */
    private String getDateTimeNow() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }


    /**
     * Start: insert, update, delete and select in QMail SQLite
     */

    public Cursor queryMailAccount(String nas_id) {
        // Returns a live cursor over one server's accounts ordered by account_id, or null when the
        // query throws; the caller closes it. The readable database is not released here because
        // the cursor keeps reading from it.
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            cursor = readableDatabase.query(
                    "mail_accounts",
                    null,
                    "nas_id=?",
                    new String[] {
                            nas_id,
                    },
                    null,
                    null,
                    "account_id ASC"
            );
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
        return cursor;
    }

    public Cursor queryMailFolder(String nas_id, int zone_type) {
        // Returns the folders of every account on one server within one zone, ordered by
        // account_id, or null when the query throws.
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            cursor = readableDatabase.query(
                    "mail_account_folders",
                    null,
                    "nas_id=? and zone_type=?",
                    new String[] {
                            nas_id,
                            String.valueOf(zone_type)
                    },
                    null,
                    null,
                    "account_id ASC"
            );
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
        return cursor;
    }

    public int queryMailFolderItems(String nas_id, int account_id, String folder_name, int zone_type) {
        // Returns folder_item_count of the matching folder row, or 0 when no row matches or the
        // query throws. If duplicate rows match, each pass of the loop overwrites count, so the
        // last row wins: stored counts 5 then 8 give 8. The cursor is closed here in finally.
        int count = 0;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.query(
                    "mail_account_folders",
                    null,
                    "nas_id=? and account_id=? and folder_name=? and zone_type=?",
                    new String[] {
                            nas_id,
                            String.valueOf(account_id),
                            folder_name,
                            String.valueOf(zone_type)
                    },
                    null,
                    null,
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(cursor.getColumnIndex("folder_item_count"));
                }while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
            return 0;
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    public void updateMailFolderItems(ContentValues contentValues) {
        // Finds the folder by four key columns read out of the same ContentValues, so all four
        // must be present. A missing account_id or zone_type makes unboxing throw
        // NullPointerException, which this SQLException catch does not take, though the finally
        // still releases the reference. The key columns are written back with their own values.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            String nas_id = contentValues.getAsString("nas_id");;
            int account_id = contentValues.getAsInteger("account_id");
            String folder_name  = contentValues.getAsString("folder_name");
            int zone_type  = contentValues.getAsInteger("zone_type");
            writableDatabase.update(
                    "mail_account_folders",
                    contentValues,
                    "nas_id=? and account_id=? and folder_name=? and zone_type=?",
                    new String[] {
                            nas_id,
                            String.valueOf(account_id),
                            folder_name,
                            String.valueOf(zone_type),
                    }
            );
        }
        catch (SQLException e) {
            DebugLog.log(e);
        }
        finally {
            writableDatabase.close();
        }
    }

    public void insertMailAccounts(ContentValues contentValues) {
        // Upsert keyed on account_name and nas_id: update first and insert only when no row
        // changed. created_date is put before the update so either path stores the new stamp, and
        // the caller's ContentValues keeps that entry afterwards.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            String currentDateandTime = getDateTimeNow();
            String account_name = contentValues.getAsString("account_name");
            String nas_id = contentValues.getAsString("nas_id");
            contentValues.put("created_date", currentDateandTime);
            int update = writableDatabase.update(
                    "mail_accounts",
                    contentValues,
                    "account_name=? and nas_id=?",
                    new String[] {
                            account_name,
                            nas_id,
                    }
            );
            // update returns the number of rows changed, so 0 means no match. When several rows
            // match, all of them are updated and nothing is inserted.
            if (update <= 0)
                writableDatabase.insert("mail_accounts", null, contentValues);
        }
        catch (SQLException e) {
            DebugLog.log(e);
        }
        finally {
            writableDatabase.close();
        }
    }

    public void clearMailAccounts() {
        // Deletes the account rows of every server; folders, mails and attachments stay.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("mail_accounts", null, null);
        writableDatabase.close();
    }

    public void clearAllTables() {
        // Empties all six tables, releases this reference, then resetPrimaryKey takes its own. The
        // rows must be gone before the sequence entries are removed, because SQLite then numbers
        // the next row from the table's highest _id plus one, which gives 1 only when the table is
        // empty.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("mail_accounts", null, null);
        writableDatabase.delete("mail_account_folders", null, null);
        writableDatabase.delete("mail_list", null, null);
        writableDatabase.delete("mail_attachment", null, null);
        writableDatabase.delete("my_contacts", null, null);
        writableDatabase.delete("mail_list_nonetwork_process", null, null);
        writableDatabase.close();

        resetPrimaryKey();
    }

    public void insertMailAccountFolders(ContentValues contentValues) {
        // Plain insert with no match check, so calling it twice for the same folder stores two
        // rows; the array overload is the one that upserts.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            String currentDateandTime = getDateTimeNow();
            contentValues.put("created_date", currentDateandTime);
            writableDatabase.insert("mail_account_folders", null, contentValues);
        }
        catch (SQLException e) {
            DebugLog.log(e);
        }
        finally {
            writableDatabase.close();
        }
    }

    public void insertMailAccountFolders(ContentValues[] contentValues) {
        // Upserts each folder keyed on account_id, nas_id, folder_name and zone_type, and stamps
        // every row with one shared created_date. No transaction wraps the loop: an SQLException
        // ends it, rows already written stay, and the rest are skipped.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            String currentDateandTime = getDateTimeNow();
            for (ContentValues contentValue : contentValues) {
                // getAsLong and getAsInteger return null for a missing key, and unboxing into long
                // or int then throws NullPointerException, which passes the SQLException catch.
                long account_id = contentValue.getAsLong("account_id");
                String nas_id = contentValue.getAsString("nas_id");
                String folder_name = contentValue.getAsString("folder_name");
                int zone_type = contentValue.getAsInteger("zone_type");
                contentValue.put("created_date", currentDateandTime);
                int update = writableDatabase.update(
                        "mail_account_folders",
                        contentValue,
                        "account_id=? and nas_id=? and folder_name=? and zone_type=?",
                        new String[]{
                                String.valueOf(account_id),
                                nas_id,
                                folder_name,
                                String.valueOf(zone_type)
                        }
                );
                if (update <= 0)
                    writableDatabase.insert("mail_account_folders", null, contentValue);
            }
        }
        catch (SQLException e) {
            DebugLog.log(e);
        }
        finally {
            writableDatabase.close();
        }
    }

    public void clearMailAccountFolder() {
        // Deletes the folder rows of every server and account.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("mail_account_folders", null, null);
        writableDatabase.close();
    }

    public void clearMailAccountFolder(int account_id) {
        // Deletes by account_id across every server and zone. The id is an int concatenated into
        // the clause, so only digits and a sign reach the SQL.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("mail_account_folders", "account_id="+account_id, null);
        writableDatabase.close();
    }

    public void insertMailList(ContentValues contentValues) {
        // Plain insert without the match check that the list overload makes.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            String currentDateandTime = getDateTimeNow();
            contentValues.put("created_date", currentDateandTime);
            writableDatabase.insert("mail_list", null, contentValues);
        }
        catch (SQLException e) {
            DebugLog.log(e);
        }
        writableDatabase.close();
    }

    public String insertMailList(ArrayList<ContentValues> contentValues) {
        // Upserts each message on its five key columns and stamps every row, updated or new, with
        // one created_date string. That string is returned so a later deleteMailItemNotOnServer
        // call can remove rows this batch did not write. On SQLException null is returned, and
        // rows written before the failure remain. An empty list writes nothing and still returns a
        // fresh stamp.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        String currentDateandTime = "";
        try {
            currentDateandTime = getDateTimeNow();
            for (ContentValues contentValue : contentValues) {
                String nas_id = contentValue.getAsString("nas_id");
                int account_id = contentValue.getAsInteger("account_id");
                long mail_id = contentValue.getAsLong("mail_id");
                String folder_name = contentValue.getAsString("folder_name");
                int zone_type = contentValue.getAsInteger("zone_type");
                contentValue.put("created_date", currentDateandTime);
                int update = writableDatabase.update(
                        "mail_list",
                        contentValue,
                        "account_id=? and nas_id=? and mail_id=? and folder_name=? and zone_type=?",
                        new String[] {
                                String.valueOf(account_id),
                                nas_id,
                                String.valueOf(mail_id),
                                folder_name,
                                String.valueOf(zone_type)
                        }
                );
                if (update <= 0)
                    writableDatabase.insert("mail_list", null, contentValue);
            }
        }
        catch (SQLException e) {
            DebugLog.log(e);
            return null;
        }
        finally {
            writableDatabase.close();
        }
        return currentDateandTime;
    }


    public void insertMailContent(ContentValues contentValues) {
        // Update-only: writes the given columns onto an existing message row and adds nothing when
        // no row matches. The key columns are read before a reference is taken, so a missing key
        // throws before the database is opened; null input returns at once.
        if (contentValues == null) {
            return;
        }
        String nas_id = contentValues.getAsString("nas_id");
        int account_id = contentValues.getAsInteger("account_id");
        long mail_id = contentValues.getAsLong("mail_id");
        String folder_name = contentValues.getAsString("folder_name");
        int zone_type = contentValues.getAsInteger("zone_type");
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.update(
                    "mail_list",
                    contentValues,
                    "nas_id=? and account_id=? and mail_id=? and folder_name=? and zone_type=?",
                    new String[]{
                            nas_id,
                            String.valueOf(account_id),
                            String.valueOf(mail_id),
                            folder_name,
                            String.valueOf(zone_type)
                    }
            );
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
        finally {
            writableDatabase.close();
        }
    }

    public void updateMailItem(ContentValues contentValues, long mail_uid, int account_id, String folder_name, String nas_id, int zone_type) {
        // Update-only, with the key passed as arguments instead of read from contentValues, so the
        // values may hold just the columns that change, such as is_seen or is_flagged.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.update(
                    "mail_list",
                    contentValues,
                    "nas_id=? and account_id=? and mail_id=? and folder_name=? and zone_type=?",
                    new String[] {
                            nas_id,
                            String.valueOf(account_id),
                            String.valueOf(mail_uid),
                            folder_name,
                            String.valueOf(zone_type)
                    }
            );
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
        }
        finally {
            writableDatabase.close();
        }
    }

    public void deleteMailItemByFolder(int account_id, String folder_name, String nas_id, int zone_type) {
        // zone_type 0 or 1 limits the delete to that zone. Any other value, for example -1 or 2,
        // drops the zone condition and clears the folder in every zone.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            if (zone_type >= 0 && zone_type <= 1) {
                writableDatabase.delete(
                        "mail_list",
                        "nas_id=? and account_id=? and folder_name=? and zone_type=?",
                        new String[]{
                                nas_id,
                                String.valueOf(account_id),
                                folder_name,
                                String.valueOf(zone_type),
                        }
                );
            }
            else {
                writableDatabase.delete(
                        "mail_list",
                        "nas_id=? and account_id=? and folder_name=?",
                        new String[]{
                                nas_id,
                                String.valueOf(account_id),
                                folder_name
                        }
                );
            }
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
        }
        finally {
            writableDatabase.close();
        }
    }

    public void deleteMailItem(long mail_uid, int account_id, String folder_name, String nas_id, int zone_type) {
        // Removes one message by its full five-column key; its attachment rows and any row in the
        // offline table remain.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.delete(
                    "mail_list",
                    "nas_id=? and account_id=? and mail_id=? and folder_name=? and zone_type=?",
                    new String[] {
                            nas_id,
                            String.valueOf(account_id),
                            String.valueOf(mail_uid),
                            folder_name,
                            String.valueOf(zone_type)
                    }
            );
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
        }
        finally {
            writableDatabase.close();
        }
    }

    public void delteMailFolderByAccount(int account_id, String nas_id) {
        // Removes every folder row of one account on one server across all zones; the account's
        // mail rows remain.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.delete(
                    "mail_account_folders",
                    "nas_id=? and account_id=?",
                    new String[]{
                            nas_id,
                            String.valueOf(account_id)
                    }
            );
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
        }
        finally {
            writableDatabase.close();
        }
    }

    public int deleteMailItemAfterTimestamp(String timeStamp, int account_id, String folder_name, String nas_id, int filter, String zoneWhere) {
        // Deletes messages strictly newer than timeStamp in one folder and returns how many were
        // removed. zoneWhere is spliced into the SQL right after nas_id=?, so it must begin with a
        // conjunction, as in " and zone_type=1", and must add no ? marks, because the argument
        // arrays have a fixed size.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        int result = 0;
        try {
            if (filter == FILTER_TYPE_ALL) {
                result = writableDatabase.delete(
                        "mail_list",
                        "nas_id=?"+zoneWhere+" and account_id=? and folder_name=? and mail_timestamp>?",
                        new String[]{
                                nas_id,
                                String.valueOf(account_id),
                                folder_name,
                                timeStamp
                        }
                );
            }
            else if (filter == FILTER_TYPE_UNREAD) {
                // is_seen bound as "0" selects unread rows only; flagged and read rows newer than
                // the timestamp stay.
                result = writableDatabase.delete(
                        "mail_list",
                        "nas_id=?"+zoneWhere+" and account_id=? and folder_name=? and is_seen=? and mail_timestamp>?",
                        new String[]{
                                nas_id,
                                String.valueOf(account_id),
                                folder_name,
                                "0",
                                timeStamp
                        }
                );
            }
            else if (filter == FILTER_TYPE_FLAGGED) {
                result = writableDatabase.delete(
                        "mail_list",
                        "nas_id=?"+zoneWhere+" and account_id=? and folder_name=? and is_flagged=? and mail_timestamp>?",
                        new String[]{
                                nas_id,
                                String.valueOf(account_id),
                                folder_name,
                                "1",
                                timeStamp
                        }
                );
            }
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
        }
        finally {
            writableDatabase.close();
        }

        return result;
    }

    public int deleteMailItemNotOnServer(String currentDateandTime, String timeStampLowBound, String timeStampUpperBound, int account_id, String folder_name, String nas_id, int filter, String zoneWhere) {
        // Removes rows in one folder whose created_date differs from currentDateandTime, the stamp
        // insertMailList returned, and whose mail_timestamp lies strictly between the two bounds.
        // Example: a batch stamped S rewrote mails 10 and 11; mail 12 still holds an older stamp,
        // so with bounds 100 and 200 and its timestamp 150 it is deleted, while 10 and 11 stay.
        // zoneWhere follows the same splicing rule as in deleteMailItemAfterTimestamp.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        int result = 0;
        try {
            if (filter == FILTER_TYPE_ALL) {
                // mail_timestamp is a text column and the bounds are bound as strings, so the
                // range test compares characters: "99" sorts after "100". Numeric order only holds
                // for values of equal width.
                result = writableDatabase.delete(
                        "mail_list",
                        "nas_id=?"+zoneWhere+" and account_id=? and folder_name=? and created_date!=? and mail_timestamp>? and mail_timestamp<?",
                        new String[]{
                                nas_id,
                                String.valueOf(account_id),
                                folder_name,
                                currentDateandTime,
                                timeStampLowBound,
                                timeStampUpperBound
                        }
                );
            }
            else if (filter == FILTER_TYPE_UNREAD) {
                result = writableDatabase.delete(
                        "mail_list",
                        "nas_id=?"+zoneWhere+" and account_id=? and folder_name=? and is_seen=? and created_date!=? and mail_timestamp>? and mail_timestamp<?",
                        new String[]{
                                nas_id,
                                String.valueOf(account_id),
                                folder_name,
                                "0",
                                currentDateandTime,
                                timeStampLowBound,
                                timeStampUpperBound
                        }
                );
            }
            else if (filter == FILTER_TYPE_FLAGGED) {
                result = writableDatabase.delete(
                        "mail_list",
                        "nas_id=?"+zoneWhere+" and account_id=? and folder_name=? and is_flagged=? and created_date!=? and mail_timestamp>? and mail_timestamp<?",
                        new String[]{
                                nas_id,
                                String.valueOf(account_id),
                                folder_name,
                                "1",
                                currentDateandTime,
                                timeStampLowBound,
                                timeStampUpperBound
                        }
                );
            }
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
        }
        finally {
            writableDatabase.close();
        }
        return result;
    }

    public void clearMailList() {
        // Deletes every message row of every server; attachment rows and the offline table are
        // untouched.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("mail_list", null, null);
        writableDatabase.close();
    }

    public void insertMailAttachments(ContentValues contentValues) {
        // Plain insert without the match check that the array overload makes.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            String currentDateandTime = getDateTimeNow();
            contentValues.put("created_date", currentDateandTime);
            writableDatabase.insert("mail_attachment", null, contentValues);
        }
        catch (SQLException e) {
            DebugLog.log(e);
        }
        finally {
            writableDatabase.close();
        }
    }

    public void insertMailAttachments(ContentValues[] contentValues) {
        // Upserts on six columns, file_name and attachment_id among them, so two files of one
        // message stay separate rows. All rows share one created_date, and no transaction wraps
        // the loop, so a failure keeps earlier rows and skips the rest.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            String currentDateandTime = getDateTimeNow();
            for (ContentValues contentValue : contentValues) {
                long account_id = contentValue.getAsLong("account_id");
                String nas_id = contentValue.getAsString("nas_id");
                // mail_id is kept as a boxed Long, so a missing value is bound as the text "null"
                // instead of throwing, unlike account_id and attachment_id, which are unboxed.
                Long mail_id = contentValue.getAsLong("mail_id");
                String folder_name = contentValue.getAsString("folder_name");
                String file_name = contentValue.getAsString("file_name");
                long attachment_id = contentValue.getAsLong("attachment_id");
                contentValue.put("created_date", currentDateandTime);
                int update = writableDatabase.update(
                        "mail_attachment",
                        contentValue,
                        "account_id=? and nas_id=? and mail_id=? and folder_name=? and file_name=? and attachment_id=?",
                        new String[]{
                                String.valueOf(account_id),
                                nas_id,
                                String.valueOf(mail_id),
                                folder_name,
                                file_name,
                                String.valueOf(attachment_id),
                        }
                );
                if (update <= 0)
                    writableDatabase.insert("mail_attachment", null, contentValue);
            }
        }
        catch (SQLException e) {
            DebugLog.log(e);
        }
        finally {
            writableDatabase.close();
        }
    }

    public void clearMailAttachments() {
        // Deletes every attachment row of every server.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("mail_attachment", null, null);
        writableDatabase.close();
    }

    public void clearMailAttachments(long mail_id) {
        // Deletes by mail_id alone, so attachments of messages with that id under other servers,
        // accounts or folders are removed too.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("mail_attachment", "mail_id="+mail_id, null);
        writableDatabase.close();
    }

    public void insertContacts(ContentValues[] contentValues) {
        // Upserts contacts keyed on email_id only, so a second entry with the same address
        // overwrites the first, name included. All rows in one call share one created_date.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            String currentDateandTime = getDateTimeNow();
            for (ContentValues contentValue : contentValues) {
                String email_id = contentValue.getAsString("email_id");
                contentValue.put("created_date", currentDateandTime);
                int update = writableDatabase.update(
                        "my_contacts",
                        contentValue,
                        "email_id=?",
                        new String[]{
                                email_id,
                        }
                );
                if (update <= 0)
                    writableDatabase.insert("my_contacts", null, contentValue);
            }
        }
        catch (SQLException e) {
            DebugLog.log(e);
        }
        finally {
            writableDatabase.close();
        }
    }

    public void updateContact(ContentValues contentValues, int id) {
        // Targets the row by its _id, concatenated from an int; created_date is not changed unless
        // contentValues holds it.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.update("my_contacts", contentValues, "_id=" + id, null);
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
        }
        finally {
            writableDatabase.close();
        }
    }

    public void clearContacts() {
        // Deletes every contact row.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("my_contacts", null, null);
        writableDatabase.close();
    }

    public void deleteContact(int id) {
        // Deletes one contact by _id; a non-existent id removes nothing.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("my_contacts", "_id="+id, null);
        writableDatabase.close();
    }

    public void deleteMailAccount(int account_id, String accountName, String nas_id) {
        // account_id, nas_id and account_name must all match; the logged count is 0 when any
        // differs. The account's folders and mails remain, while clearCache with a server and
        // account removes them as well.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        int delete = writableDatabase.delete(
                "mail_accounts",
                "account_id=? and nas_id=? and account_name=?",
                new String[]{
                        String.valueOf(account_id),
                        nas_id,
                        accountName,
                }
        );
        DebugLog.log("deleteMailAccount, result:" + delete + ", accountName:" + accountName);
        writableDatabase.close();
    }

    private void resetPrimaryKey() {
        // Removing a table's entry from SQLITE_SEQUENCE resets its AUTOINCREMENT counter. Five
        // tables are listed; mail_list_nonetwork_process is not, so its counter carries on.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'mail_accounts'");
        writableDatabase.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'mail_account_folders'");
        writableDatabase.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'mail_list'");
        writableDatabase.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'mail_attachment'");
        writableDatabase.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'my_contacts'");
        writableDatabase.close();
    }

    public Cursor fetchAccountFolders(String nasId, int accountId, int zoneType) {
        // A null nasId returns every folder row and ignores accountId and zoneType. On
        // SQLException the database is closed through the base class and null is returned, so the
        // caller has to check for null.
        Cursor fetch = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            if (nasId == null) {
                fetch = readableDatabase.query("mail_account_folders", null, null, null, null, null, null);
            }
            else {
                fetch = readableDatabase.query(
                        "mail_account_folders",
                        null,
                        "nas_id=? and account_id=? and zone_type=?",
                        new String[] {
                                nasId,
                                String.valueOf(accountId),
                                String.valueOf(zoneType),
                        },
                        null,
                        null,
                        null
                );
            }
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
            super.close();
            fetch = null;
        }
        return fetch;
    }

    public Cursor fetchAccounts(String nasId) {
        // A null nasId returns the accounts of every server, unordered; otherwise only that
        // server's accounts are returned. Failure closes the database and returns null.
        Cursor fetch = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            if (nasId == null) {
                fetch = readableDatabase.query(
                        "mail_accounts", null, null, null, null, null, null
                );
            }
            else {
                fetch = readableDatabase.query(
                        "mail_accounts",
                        null,
                        "nas_id=?",
                        new String[] {
                                nasId,
                        },
                        null,
                        null,
                        null);
            }
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
            super.close();
            fetch = null;
        }
        return fetch;
    }

    public Cursor fetchMails(String nasId, int accountId, String folderName, int filter, int limit, int zone_type) {
        // Newest first.
        return fetchMails(nasId, accountId, folderName, filter, DIRECTION_DESC, limit, zone_type);
    }

    public Cursor fetchMails(String nasId, int accountId, String folderName, int filter, String time_stamp_direction, int limit, int zone_type) {
        // A limit above 0 becomes the LIMIT clause, so 50 returns at most 50 rows; 0 or less means
        // no limit. A null nasId or folderName returns every mail_list row, with filter, zone and
        // limit all ignored.
        Cursor fetch = null;
        String limitString = null;
        if (limit > 0) {
            limitString = String.valueOf(limit);
        }
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            if (nasId == null || folderName == null) {
                fetch = readableDatabase.query("mail_list", null, null, null, null, null, "mail_timestamp"+time_stamp_direction);
            }
            else {
                // Zone 0 or 1 narrows by zone_type, while any other value lists the folder across
                // zones. The filter adds fixed literals rather than ? marks, so the argument array
                // keeps its size.
                if (zone_type >= 0 && zone_type <= 1) {
                    String clause = "nas_id=? and account_id=? and folder_name=? and zone_type=?";

                    if (filter == FILTER_TYPE_FLAGGED)
                        clause += " and is_flagged=1";
                    if (filter == FILTER_TYPE_UNREAD)
                        clause += " and is_seen=0";

                    fetch = readableDatabase.query(
                            "mail_list",
                            null,
                            clause,
                            new String[]{
                                    nasId,
                                    String.valueOf(accountId),
                                    folderName,
                                    String.valueOf(zone_type)
                            },
                            null,
                            null,
                            "mail_timestamp"+time_stamp_direction,
                            limitString
                    );
                }
                else {
                    String clause = "nas_id=? and account_id=? and folder_name=?";

                    if (filter == FILTER_TYPE_FLAGGED)
                        clause += " and is_flagged=1";
                    if (filter == FILTER_TYPE_UNREAD)
                        clause += " and is_seen=0";

                    fetch = readableDatabase.query(
                            "mail_list",
                            null,
                            clause,
                            new String[]{
                                    nasId,
                                    String.valueOf(accountId),
                                    folderName
                            },
                            null,
                            null,
                            "mail_timestamp"+time_stamp_direction,
                            limitString
                    );
                }
            }
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
            super.close();
            fetch = null;
        }
        return fetch;
    }

    public Cursor fetchSearchedMails(String nasId, int accountId, String folderName, int filter, String condition, int filterFolderType, int limit, int zone_type) {
        // condition is appended raw after zone_type=? and before the filter conditions, so it must
        // start with a conjunction and add no ? marks. Unlike fetchMails, zone_type is bound for
        // every value, so a zone outside 0 and 1 matches only rows stored with that exact value.
        Cursor fetch = null;
        String limitString = null;
        if (limit > 0) {
            limitString = String.valueOf(limit);
        }
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            if (nasId == null || folderName == null) {
                fetch = readableDatabase.query("mail_list", null, null, null, null, null, "mail_timestamp" + DIRECTION_DESC);
            }
            else {
                String clause = "nas_id=? and account_id=? and folder_name=? and zone_type=?";
                clause += condition;
                if (filter == FILTER_TYPE_FLAGGED)
                    clause += " and is_flagged=1";
                if (filter == FILTER_TYPE_UNREAD)
                    clause += " and is_seen=0";

                fetch = readableDatabase.query(
                        "mail_list",
                        null,
                        clause,
                        new String[]{
                                nasId,
                                String.valueOf(accountId),
                                folderName,
                                String.valueOf(zone_type)
                        },
                        null,
                        null,
                        "mail_timestamp" + DIRECTION_DESC,
                        limitString
                );
            }
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
            super.close();
            fetch = null;
        }
        return fetch;
    }

    public Cursor fetchAllMailContentByServer(String nasId) {
        // Passes folderName null, which routes to the nas_id-only branch, so the 0 account id and
        // mail id are never bound; a null nasId returns every message of every server.
        return fetchMailContent(nasId, 0, null, 0);
    }

    public Cursor fetchMailContent(String nasId, long accountId, String folderName, long mailId) {
        // Newest first.
        return fetchMailContent(nasId, accountId, folderName, mailId, DIRECTION_DESC);
    }

    public Cursor fetchMailContent(String nasId, long accountId, String folderName, long mailId, String time_stamp_direction) {
        // Three levels: a null nasId gives every row, a null folderName gives every row of one
        // server, and otherwise the one message matching the key. zone_type is not in the key, so
        // the same message stored in both zones returns two rows.
        Cursor fetch = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            if (nasId == null) {
                fetch = readableDatabase.query("mail_list", null, null, null, null, null, "mail_timestamp"+time_stamp_direction);
            }
            else if (folderName == null) {
                fetch = readableDatabase.query(
                        "mail_list",
                        null,
                        "nas_id=?",
                        new String[] {
                                nasId,
                        },
                        null,
                        null,
                        "mail_timestamp"+time_stamp_direction
                );
            }
            else {
                fetch = readableDatabase.query(
                        "mail_list",
                        null,
                        "nas_id=? and account_id=? and folder_name=? and mail_id=?",
                        new String[] {
                                nasId,
                                String.valueOf(accountId),
                                folderName,
                                String.valueOf(mailId)
                        },
                        null,
                        null,
                        "mail_timestamp"+time_stamp_direction
                );
            }
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
            super.close();
            fetch = null;
        }
        return fetch;
    }

    public Cursor fetchMailAttachments(String nasId, long accountId, String folderName, long mailId) {
        // Sorted by file_name. A null nasId or folderName lists every attachment row of every
        // server.
        Cursor fetch = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            if (nasId == null || folderName == null) {
                fetch = readableDatabase.query("mail_attachment", null, null, null, null, null, "file_name ASC");
            }
            else {
                fetch = readableDatabase.query(
                        "mail_attachment",
                        null,
                        "nas_id=? and account_id=? and folder_name=? and mail_id=?",
                        new String[] {
                                nasId,
                                String.valueOf(accountId),
                                folderName,
                                String.valueOf(mailId),
                        },
                        null,
                        null,
                        "file_name ASC"
                );
            }
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
            super.close();
            fetch = null;
        }
        return fetch;
    }


    public Cursor fetchContacts() {
        // Every contact, sorted by name; null on failure after the database is closed.
        Cursor fetch = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            fetch = readableDatabase.query("my_contacts", null, null, null, null, null, "name ASC");
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
            super.close();
            fetch = null;
        }
        return fetch;
    }

    public void insertNoNetworkProcessItem(ContentValues contentValues, long mail_uid, int account_id, String folder_name, String nas_id, int zone_type) {
        // Upsert keyed by the arguments. created_date is added only on the insert path, so an
        // updated row keeps its first stamp. The inserted row takes its key columns from
        // contentValues, not from the arguments, so they must be in it for later updates and
        // deletes to find the row.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            int update = writableDatabase.update(
                    "mail_list_nonetwork_process",
                    contentValues,
                    "nas_id=? and account_id=? and mail_id=? and folder_name=? and zone_type=?",
                    new String[]{
                            nas_id,
                            String.valueOf(account_id),
                            String.valueOf(mail_uid),
                            folder_name,
                            String.valueOf(zone_type),
                    }
            );
            if (update <= 0) {
                String currentDateandTime = getDateTimeNow();
                contentValues.put("created_date", currentDateandTime);
                writableDatabase.insert("mail_list_nonetwork_process", null, contentValues);
            }
        }
        catch (SQLException e) {
            DebugLog.log(e);
        }
        finally {
            writableDatabase.close();
        }
    }

    public void deleteNoNetworkProcessItem(long mail_uid, int account_id, String folder_name, String nas_id, int zone_type) {
        // Removes one offline row by its five-column key; the matching mail_list row is untouched.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.delete(
                    "mail_list_nonetwork_process",
                    "nas_id=? and account_id=? and mail_id=? and folder_name=? and zone_type=?",
                    new String[] {
                            nas_id,
                            String.valueOf(account_id),
                            String.valueOf(mail_uid),
                            folder_name,
                            String.valueOf(zone_type)
                    }
            );
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
        }
        finally {
            writableDatabase.close();
        }
    }

    public Cursor fetchNoNetworkProcessList(String nasId, int accountId, String folderName, int filter, int zone_type) {
        // Newest first.
        return fetchNoNetworkProcessList(nasId, accountId, folderName, filter, DIRECTION_DESC, zone_type);
    }

    public Cursor fetchNoNetworkProcessList(String nasId, int accountId, String folderName, int filter, String time_stamp_direction, int zone_type) {
        // Works like fetchMails on the offline table, with the same null, zone and filter rules,
        // but with no limit.
        Cursor fetch = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            if (nasId == null || folderName == null) {
                fetch = readableDatabase.query("mail_list_nonetwork_process", null, null, null, null, null, "mail_timestamp"+time_stamp_direction);
            }
            else {
                if (zone_type >= 0 && zone_type <= 1) {
                    String clause = "nas_id=? and account_id=? and folder_name=? and zone_type=?";

                    if (filter == FILTER_TYPE_FLAGGED)
                        clause += " and is_flagged=1";
                    if (filter == FILTER_TYPE_UNREAD)
                        clause += " and is_seen=0";

                    fetch = readableDatabase.query(
                            "mail_list_nonetwork_process",
                            null,
                            clause,
                            new String[] {
                                    nasId,
                                    String.valueOf(accountId),
                                    folderName,
                                    String.valueOf(zone_type)
                            },
                            null,
                            null,
                            "mail_timestamp"+time_stamp_direction
                    );
                }
                else {
                    String clause = "nas_id=? and account_id=? and folder_name=?";

                    if (filter == FILTER_TYPE_FLAGGED)
                        clause += " and is_flagged=1";
                    if (filter == FILTER_TYPE_UNREAD)
                        clause += " and is_seen=0";


                    fetch = readableDatabase.query(
                            "mail_list_nonetwork_process",
                            null,
                            clause,
                            new String[] {
                                    nasId,
                                    String.valueOf(accountId),
                                    folderName
                            },
                            null,
                            null,
                            "mail_timestamp"+time_stamp_direction
                    );
                }
            }
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
            super.close();
            fetch = null;
        }
        return fetch;
    }

    public void clearNoNetworkItem() {
        // Deletes every offline row of every server.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("mail_list_nonetwork_process", null, null);
        writableDatabase.close();
    }

    public void deleteEmailRecordsBySyncDays(long timeStamp) {
        // Deletes messages older than the cutoff on every server and account; attachment and
        // offline rows stay. The two query methods below select rows by the same cutoff, so a
        // caller that needs those rows must query before deleting.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.delete(
                    "mail_list",
                    "mail_timestamp<"+String.valueOf(timeStamp),
                    null
            );
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
        }
        finally {
            writableDatabase.close();
        }
    }

    public Cursor queryMailsHasAttachmentBySyncTimeStamp(long timeStamp) {
        // Messages older than the cutoff with has_attachment 1, across all servers and accounts.
        // The cursor may be null on failure.
        Cursor fetch = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            fetch = readableDatabase.query(
                    "mail_list",
                    null,
                    "mail_timestamp<? and has_attachment=?",
                    new String[] {
                            String.valueOf(timeStamp),
                            String.valueOf(1),
                    },
                    null,
                    null,
                    null
            );
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
            super.close();
            fetch = null;
        }
        return fetch;
    }

    public Cursor queryMailsContentsPathBySyncTimeStamp(long timeStamp) {
        // Messages older than the cutoff that have a content path: IS NOT NULL removes null paths
        // and the bound second argument removes blank ones.
        Cursor fetch = null;
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            fetch = readableDatabase.query(
                    "mail_list",
                    null,
                    "mail_timestamp<? AND mail_content_path IS NOT NULL AND mail_content_path != ?",
                    new String[] {
                            String.valueOf(timeStamp),
                            ""
                    },
                    null,
                    null,
                    null
            );
        }
        catch (SQLException e) {
            DebugLog.log(e.getMessage());
            super.close();
            fetch = null;
        }
        return fetch;
    }

    /**
     * End: insert, update, delete and select in QMail SQLite
     */

    public void clearCache(String nasUniqueId) {
        // Removes one server's rows from the five tables that carry nas_id; my_contacts has no
        // such column and stays. A null id does nothing. No transaction wraps the deletes, so an
        // SQLException leaves the tables already cleared empty and skips the rest.
        if (nasUniqueId != null) {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            try {
                writableDatabase.delete("mail_accounts", "nas_id=?", new String[] {nasUniqueId});
                writableDatabase.delete("mail_account_folders", "nas_id=?", new String[] {nasUniqueId});
                writableDatabase.delete("mail_list", "nas_id=?", new String[] {nasUniqueId});
                writableDatabase.delete("mail_attachment", "nas_id=?", new String[] {nasUniqueId});
                writableDatabase.delete("mail_list_nonetwork_process", "nas_id=?", new String[] {nasUniqueId});
            }
            catch (SQLException e) {
                DebugLog.log(e.getMessage());
            }
            finally {
                writableDatabase.close();
            }
        }
    }

    public void clearCache(String nasUniqueId, int accountId, String folderName) {
        // Clears one folder of one account. mail_accounts is left alone because the account still
        // exists. A null id or folder, or accountId 0, does nothing, so account 0 cannot be
        // cleared this way.
        if (nasUniqueId != null && folderName != null && accountId != 0) {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            try {
                writableDatabase.delete("mail_account_folders", "nas_id=? and account_id=? and folder_name=?", new String[] {nasUniqueId, String.valueOf(accountId), folderName});
                writableDatabase.delete("mail_list", "nas_id=? and account_id=? and folder_name=?", new String[] {nasUniqueId, String.valueOf(accountId), folderName});
                writableDatabase.delete("mail_attachment", "nas_id=? and account_id=? and folder_name=?", new String[] {nasUniqueId, String.valueOf(accountId), folderName});
                writableDatabase.delete("mail_list_nonetwork_process", "nas_id=? and account_id=? and folder_name=?", new String[] {nasUniqueId, String.valueOf(accountId), folderName});
            }
            catch (SQLException e) {
                DebugLog.log(e.getMessage());
            }
            finally {
                writableDatabase.close();
            }
        }
    }

    public void clearCache(String nasUniqueId, int accountId) {
        // Clears one account on one server, its row in mail_accounts included; accountId 0 or a
        // null id does nothing.
        if (nasUniqueId != null && accountId != 0) {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            try {
                writableDatabase.delete("mail_accounts", "nas_id=? and account_id=?", new String[] {nasUniqueId, String.valueOf(accountId)});
                writableDatabase.delete("mail_account_folders", "nas_id=? and account_id=?", new String[] {nasUniqueId, String.valueOf(accountId)});
                writableDatabase.delete("mail_list", "nas_id=? and account_id=?", new String[] {nasUniqueId, String.valueOf(accountId)});
                writableDatabase.delete("mail_attachment", "nas_id=? and account_id=?", new String[] {nasUniqueId, String.valueOf(accountId)});
                writableDatabase.delete("mail_list_nonetwork_process", "nas_id=? and account_id=?", new String[] {nasUniqueId, String.valueOf(accountId)});
            }
            catch (SQLException e) {
                DebugLog.log(e.getMessage());
            }
            finally {
                writableDatabase.close();
            }
        }
    }
}
