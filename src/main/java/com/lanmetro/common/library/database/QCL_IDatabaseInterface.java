package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A table that survives a change of its layout: beforeUpgradeVersion copies its rows into
 * arrayData (one map per row, column name to value) and drops it; the table is then created in its
 * new form and afterUpgradeVersion writes the rows back.
 */
public interface QCL_IDatabaseInterface {

	boolean beforeUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion);

	boolean afterUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion);
}
