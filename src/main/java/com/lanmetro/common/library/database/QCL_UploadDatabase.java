package com.lanmetro.common.library.database;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "uploadinfotable" table: one row per file an app uploads to a NAS (QCL_UploadDatabaseManager).
 * Its upgrade is QCL_DownloadDatabase's: the rows of saved servers are kept in the new layout.
 */
public class QCL_UploadDatabase extends QCL_DownloadDatabase {

    public static final String TABLENAME = "uploadinfotable";
    /** The columns of the download table. */
    public static final String CREATE_TABLE_SQL = QCL_DownloadDatabase.CREATE_TABLE_SQL.replace(QCL_DownloadDatabase.TABLENAME, TABLENAME);

    public QCL_UploadDatabase(ArrayList<HashMap<String, Object>> serverData) {
        super(serverData, TABLENAME, CREATE_TABLE_SQL);
    }
}
