/*
 * Checks that a cursor from queryMailAccount keeps showing the rows it held when fetched, even
 * after a later insert through the same manager.
 */
package com.lanmetro.common.library.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QCL_QMailCacheDatabaseManagerTest {

    /**
     * Both rows share nas_id "nas1", so a query by that id matches the second account once it is
     * inserted.
     */
    private static ContentValues account(String name) {
        ContentValues values = new ContentValues();
        values.put("nas_id", "nas1");
        values.put("account_name", name);
        return values;
    }

    @Test
    public void fetchedCursorStillReadsAfterAWrite() {
        QCL_QMailCacheDatabaseManager manager = new QCL_QMailCacheDatabaseManager(RuntimeEnvironment.getApplication());
        manager.insertMailAccounts(account("first"));

        Cursor cursor = manager.queryMailAccount("nas1");
        // The write comes between fetching the cursor and first moving it, which is the order
        // under test.
        manager.insertMailAccounts(account("second"));

        assertTrue(cursor.moveToFirst());
        assertEquals("first", cursor.getString(cursor.getColumnIndex("account_name")));
        cursor.close();
        manager.close();
    }
}
