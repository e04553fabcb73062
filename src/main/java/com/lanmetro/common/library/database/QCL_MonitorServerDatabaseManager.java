/*
 * Keeps the monitored-server records of a SQLite table named MonitorServer and reads them back
 * through view_monitorServer, newest time_used first. Every write takes mDatabaseLock, opens a
 * writable database, swallows and prints any exception, and closes the helper in finally. Reads
 * take no lock and hand back an open cursor that the caller must close. insert and the
 * four-argument update drop keys that are not in getValidFieldList before writing. insert and the
 * default update stamp time_used with the current local time.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class QCL_MonitorServerDatabaseManager extends QCL_ServerListDatabaseManager {

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is new, so onOpen repeats the same statement;
        // "if not exists" makes it a no-op once the table is there.
        synchronized (mDatabaseLock) {
            // The column set here must match getValidFieldList, because insert and the
            // four-argument update discard any key missing from that string.
            db.execSQL("CREATE TABLE if not exists MonitorServer (_id INTEGER primary key autoincrement, unique_id text not null, pair_id text, name text not null, hostip text not null, internetip text, localip text, mycloudnas text, ddns text, login_id text, login_password text, remember_password BOOLEAN not null,ssl_login BOOLEAN not null,port INTEGER not null,system_port INTEGER not null,system_ssl_port INTEGER not null,web_port INTEGER not null,web_ssl_port INTEGER not null,time_used DATETIME not null,webdav_port text, login_refresh text, song_cache_number text, photo_auto_upload_path text, nas_uid text, fw_version text, mac0 text, mac_list text, internal_http_port text, internal_https_port text, external_http_port text, external_https_port text, last_connect_address text, last_connect_port text, already_try_address_list text, connect_list text, last_connect_type text, remember_login_first_priority text, use_auto_port BOOLEAN not null,user_input_internal_port text, user_input_external_port text, user_input_port_mode INTEGER not null,model_name text, internal_model_name text, display_model_name text, is_qgenie BOOLEAN not null,is_guest_login BOOLEAN not null,login_first_priority text, unknown_domainip BOOLEAN not null, system_cmd_process_failed BOOLEAN not null, user_home BOOLEAN not null, qsync BOOLEAN not null, qsync_folder BOOLEAN not null, qsync_ver text, ssl_certificate_stored BOOLEAN not null, pair_status INTEGER not null, unpair_status INTEGER not null, need_to_update_pair_at_next_login BOOLEAN not null, qtoken text, group_uid text,tv_remote_devices BOOLEAN, is_openin_nas BOOLEAN not null, openin_upload_path text, has_ssl_login_pass BOOLEAN not null, NasUserUid text, is_newserver BOOLEAN not null, is_support_sleep_mode BOOLEAN not null, is_monitorfolder_nas BOOLEAN not null, monitorfolder_upload_path text, monitorfolder_upload_displaypath text, photo_auto_upload_displaypath text, openin_upload_displaypath text );");
        }

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL("CREATE TABLE if not exists MonitorServer (_id INTEGER primary key autoincrement, unique_id text not null, pair_id text, name text not null, hostip text not null, internetip text, localip text, mycloudnas text, ddns text, login_id text, login_password text, remember_password BOOLEAN not null,ssl_login BOOLEAN not null,port INTEGER not null,system_port INTEGER not null,system_ssl_port INTEGER not null,web_port INTEGER not null,web_ssl_port INTEGER not null,time_used DATETIME not null,webdav_port text, login_refresh text, song_cache_number text, photo_auto_upload_path text, nas_uid text, fw_version text, mac0 text, mac_list text, internal_http_port text, internal_https_port text, external_http_port text, external_https_port text, last_connect_address text, last_connect_port text, already_try_address_list text, connect_list text, last_connect_type text, remember_login_first_priority text, use_auto_port BOOLEAN not null,user_input_internal_port text, user_input_external_port text, user_input_port_mode INTEGER not null,model_name text, internal_model_name text, display_model_name text, is_qgenie BOOLEAN not null,is_guest_login BOOLEAN not null,login_first_priority text, unknown_domainip BOOLEAN not null, system_cmd_process_failed BOOLEAN not null, user_home BOOLEAN not null, qsync BOOLEAN not null, qsync_folder BOOLEAN not null, qsync_ver text, ssl_certificate_stored BOOLEAN not null, pair_status INTEGER not null, unpair_status INTEGER not null, need_to_update_pair_at_next_login BOOLEAN not null, qtoken text, group_uid text,tv_remote_devices BOOLEAN, is_openin_nas BOOLEAN not null, openin_upload_path text, has_ssl_login_pass BOOLEAN not null, NasUserUid text, is_newserver BOOLEAN not null, is_support_sleep_mode BOOLEAN not null, is_monitorfolder_nas BOOLEAN not null, monitorfolder_upload_path text, monitorfolder_upload_displaypath text, photo_auto_upload_displaypath text, openin_upload_displaypath text );");
        }
    }

    public QCL_MonitorServerDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public QCL_MonitorServerDatabaseManager(Context context) {
        // The database name comes from the shared default, and the schema version is fixed at 4.
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, 4);
    }

    /**
     * Removes every row; a failure is printed and ignored, and close() runs either way, so the
     * next call reopens the helper.
     */
    public void deleteAll() {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete("MonitorServer", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    @Override
    public void delete(String unique_id) {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // Deletes all rows carrying this unique_id; no match simply deletes nothing.
                db.delete("MonitorServer", "unique_id=?", new String[]{unique_id});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    @Override
    public void insert(ContentValues values) {
        // This overwrites any time_used the caller supplied, and it changes the caller's own
        // ContentValues object.
        values.put("time_used", getDateTimeNow());
        Set<String> removeKeys = new HashSet<>();
        String validFields = getValidFieldList();

        // The test is a substring match on the comma-joined list, not a whole-name match; for
        // example a key "user" is kept because "user_home" contains it.
        for(String key : values.keySet()){
            if(!validFields.contains(key)){
                removeKeys.add(key);
            }
        }

        // Keys are removed in a second pass, because removing them while iterating the keySet
        // would change the map under the loop.
        Iterator<String> iter = removeKeys.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            values.remove(key);
        }

        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // Only _id carries a unique constraint in the table, so REPLACE swaps out a row
                // only when values holds an existing _id; a repeated unique_id without _id adds
                // another row.
                db.insertWithOnConflict("MonitorServer", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    /**
     * Must list exactly the CREATE TABLE columns; adding a column means editing both places.
     */
    private String getValidFieldList(){
        //must be same as create table
        return "_id,unique_id,pair_id,name,hostip,internetip,localip,mycloudnas,ddns,login_id,login_password,remember_password,ssl_login,port,system_port,system_ssl_port,web_port,web_ssl_port,time_used,webdav_port,login_refresh,song_cache_number,photo_auto_upload_path,nas_uid,fw_version,mac0,mac_list,internal_http_port,internal_https_port,external_http_port,external_https_port,last_connect_address,last_connect_port,already_try_address_list,connect_list,last_connect_type,remember_login_first_priority,use_auto_port,user_input_internal_port,user_input_external_port,user_input_port_mode,model_name,internal_model_name,display_model_name,is_qgenie,is_guest_login,login_first_priority,unknown_domainip,system_cmd_process_failed,user_home,qsync,qsync_folder,qsync_ver,ssl_certificate_stored,pair_status,unpair_status,need_to_update_pair_at_next_login,qtoken,group_uid,tv_remote_devices,is_openin_nas,openin_upload_path,has_ssl_login_pass,NasUserUid,is_newserver,is_support_sleep_mode,is_monitorfolder_nas,monitorfolder_upload_path,monitorfolder_upload_displaypath,photo_auto_upload_displaypath,openin_upload_displaypath";
    }

    @Override
    public void update(ContentValues values, String unique_id) {
        // Always refreshing time_used moves the record to the top of query()'s time_used DESC
        // order.
        values.put("time_used", getDateTimeNow());
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // Unlike insert, this path does not filter keys, so an unknown column makes the
                // update throw, which is then caught and printed.
                db.updateWithOnConflict("MonitorServer", values, "unique_id=?", new String[]{unique_id}, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    @Override
    public void update(ContentValues values, String unique_id, boolean dateTimeUpdate) {
        // Passing false keeps the record's place in the time_used ordering.
        if (dateTimeUpdate) {
            values.put("time_used", getDateTimeNow());
        }
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.updateWithOnConflict("MonitorServer", values, "unique_id=?", new String[]{unique_id}, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    /**
     * Writes only when the stored login_id for unique_id equals the login_id in values, and then
     * updates by nas_uid plus NasUserUid rather than by unique_id; time_used is not stamped, and
     * null values does nothing.
     */
    public void update(ContentValues values, String unique_id, String nas_uid, String NasUserUid){
        if(values != null){

            // The login_id must be read before it is removed, because it is needed for the
            // ownership check; removing it and the two uid keys keeps those identity columns
            // unchanged.
            String login_id = values.getAsString("login_id");
            values.remove("login_id");
            values.remove("nas_uid");
            values.remove("NasUserUid");

            Set<String> removeKeys = new HashSet<>();
            String validFields = getValidFieldList();

            for(String key : values.keySet()){
                if(!validFields.contains(key)){
                    removeKeys.add(key);
                }
            }

            Iterator<String> iter = removeKeys.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                values.remove(key);
            }
            // Only update when the stored login matches the one being written
            Cursor cu = null;
            String current_user = null;
            try{
                // query() runs outside the lock, and its cursor is closed in the finally below.
                cu = query(unique_id);
                if (cu != null && cu.moveToFirst()) {
                    current_user = cu.getString(cu.getColumnIndex("login_id"));
                }
            }catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (cu != null) {
                    cu.close();
                }
            }

            // No match, a null stored login or a null login_id in values all skip the write, since
            // a null never passes equals.
            if(current_user != null && current_user.equals(login_id)) {
                synchronized (mDatabaseLock) {
                    SQLiteDatabase db = getWritableDatabase();
                    try {
                        // Every row whose nas_uid and NasUserUid both match is updated; with
                        // nas_uid "A" and NasUserUid "B" that can include rows under other
                        // unique_ids.
                        db.updateWithOnConflict("MonitorServer", values, String.format("%s=? and %s=?", "nas_uid", "NasUserUid"), new String[]{nas_uid, NasUserUid}, SQLiteDatabase.CONFLICT_REPLACE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        close();
                    }
                }
            }
        }


    }

    @Override
    public Cursor query() {
        // A null id makes the query below list all rows.
        return query(null);
    }

    @Override
    public Cursor query(String unique_id) {
        // The cursor is returned open and the helper is not closed here; if the query throws, the
        // method returns null.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cu = null;
        try {

            if (unique_id == null) {
                cu = db.query("view_monitorServer", null, null, null, null, null, "time_used DESC");
            } else {
                cu = db.query("view_monitorServer", null, "unique_id=?", new String[]{unique_id}, null, null, "time_used DESC");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cu;
    }

    /**
     * Counts the rows in view_monitorServer; moveToFirst fails on an empty result, so the count
     * stays 0, and both the cursor and the helper are closed.
     */
    public int getDataCount() {
        int data_count = 0;
        Cursor cu = null;
        try {
            cu = query();
            if (cu != null && cu.moveToFirst()) {
                data_count = cu.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cu != null) {
                cu.close();
            }
            close();
        }

        return data_count;
    }

    private String getDateTimeNow() {
        // Zero-padded fixed-width fields in year-to-second order make the text sort
        // chronologically under "time_used DESC"; the time is local, and a new formatter is built
        // on each call, so no formatter instance is shared.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String strDate = sdfDate.format(now);

        return strDate;
    }
}
