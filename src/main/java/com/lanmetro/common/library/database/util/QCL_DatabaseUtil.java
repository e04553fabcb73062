package com.lanmetro.common.library.database.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.util.QCL_PasswordEncode;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * How saved passwords are kept in the database, by security version: 0 keeps them as typed,
 * 1 and later keep them encoded.
 */
public class QCL_DatabaseUtil {

	public static String passwordEncode(String password, int securityVersion) {
		if (password == null)
			return "";
		if (securityVersion <= 0)
			return password;
		return QCL_PasswordEncode.ezEncode(password);
	}

	public static String passwordDecode(String password, int securityVersion) {
		if (password == null)
			return "";
		if (securityVersion <= 0)
			return password;
		return QCL_PasswordEncode.ezDecode(password);
	}

	/**
	 * Copies every row of a table into arrayData (column name to value) and drops the table.
	 * False, with the table kept, when reading fails.
	 */
	public static boolean backupAndDropTable(SQLiteDatabase db, String table, String createTableSql, ArrayList<HashMap<String, Object>> arrayData) {
		if (db == null || arrayData == null)
			return false;
		Cursor cursor = null;
		try {
			db.execSQL(createTableSql);
			cursor = db.query(table, null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					HashMap<String, Object> row = new HashMap<String, Object>();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						switch (cursor.getType(i)) {
							case Cursor.FIELD_TYPE_INTEGER:
								row.put(cursor.getColumnName(i), cursor.getLong(i));
								break;
							case Cursor.FIELD_TYPE_FLOAT:
								row.put(cursor.getColumnName(i), cursor.getDouble(i));
								break;
							case Cursor.FIELD_TYPE_BLOB:
								row.put(cursor.getColumnName(i), cursor.getBlob(i));
								break;
							case Cursor.FIELD_TYPE_STRING:
								row.put(cursor.getColumnName(i), cursor.getString(i));
								break;
							default:
								break;
						}
					}
					arrayData.add(row);
				} while (cursor.moveToNext());
			}
			db.execSQL("DROP TABLE IF EXISTS " + table);
			return true;
		} catch (Exception e) {
			DebugLog.log(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	/**
	 * Creates the table in its current layout and writes the rows back, each with the columns the
	 * table still has ("_id" is given anew). False when a row cannot be written.
	 */
	public static boolean createTableAndRestore(SQLiteDatabase db, String table, String createTableSql, ArrayList<HashMap<String, Object>> arrayData) {
		if (db == null || arrayData == null)
			return false;
		try {
			db.execSQL(createTableSql);
			HashSet<String> columns = columnsOf(db, table);
			boolean result = true;
			for (HashMap<String, Object> row : arrayData) {
				ContentValues values = new ContentValues();
				for (String column : row.keySet()) {
					if (column.equals("_id") || !columns.contains(column))
						continue;
					Object value = row.get(column);
					if (value instanceof Long)
						values.put(column, (Long) value);
					else if (value instanceof Double)
						values.put(column, (Double) value);
					else if (value instanceof byte[])
						values.put(column, (byte[]) value);
					else if (value != null)
						values.put(column, value.toString());
				}
				if (db.insert(table, null, values) == -1)
					result = false;
			}
			return result;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return false;
	}

	/** The column names the table has now. */
	public static HashSet<String> columnsOf(SQLiteDatabase db, String table) {
		HashSet<String> columns = new HashSet<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext())
				columns.add(cursor.getString(cursor.getColumnIndex("name")));
		} finally {
			cursor.close();
		}
		return columns;
	}
}
