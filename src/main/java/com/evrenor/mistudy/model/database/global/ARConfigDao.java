/*
 * Keeps one AR configuration record, two integer flags, in a table of the shared database that
 * GlobalDatabaseHelper supplies. insertOrUpdate turns a bean into ContentValues and writes it,
 * query reads the first row back into a new bean, and clear empties the table. When no database is
 * available, each method returns without writing, or returns null.
 */
package com.evrenor.mistudy.model.database.global;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.model.bean.ARConfigBean;

/**
 * AR Config DAO
 */

public class ARConfigDao {

    public static final String TABLE_NAME = "ar_config_dao";

    /**
     * These column names are used both by createContentValues when writing and by getCursorValue
     * when reading, so the two stay in step.
     */
    public static final String FIRST_ENTER = "a";
    public static final String FIRST_GUIDE = "b";

    /**
     * Updates the existing rows, inserting only when there is none; query() returns only the
     * first row read.
     */
    public static void insertOrUpdate(ARConfigBean arConfig) {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();

        LogCat.d("ARConfigDao",db + "");

        if(db == null || arConfig == null) {
            return;
        }

        ContentValues cv = createContentValues(arConfig);

        LogCat.d("ARConfigDao", cv + "");

        // update() with no where clause rewrites every row and returns the number of rows changed,
        // so 0 means the table is empty and the first row is inserted instead.
        if (db.update(TABLE_NAME, cv, null, null) == 0) {
            db.insert(TABLE_NAME, null, cv);
        }
    }

    public synchronized static ARConfigBean query() {

        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();

        if(db == null) {
            return null;
        }

        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

        if(cursor == null) {
            return null;
        }

        ARConfigBean arConfig = null;
        // The cursor starts before the first row, so one moveToNext lands on the first row; an
        // empty table leaves arConfig null.
        if (cursor.moveToNext()) {
            arConfig = getCursorValue(cursor);
        }

        IOUtils.closeQuietly(cursor);

        return arConfig;
    }

    private static ARConfigBean getCursorValue(Cursor cursor) {

        if(cursor == null) {
            return null;
        }

        ARConfigBean arConfig = new ARConfigBean();

        // Columns are looked up by name, so their order in the table does not matter.
        arConfig.setFirstEnter(cursor.getInt(cursor.getColumnIndex(FIRST_ENTER)));
        arConfig.setFirstGuide(cursor.getInt(cursor.getColumnIndex(FIRST_GUIDE)));

        return arConfig;
    }

    private static ContentValues createContentValues(ARConfigBean arConfig) {
        ContentValues cv = new ContentValues();

        // insertOrUpdate already returns on a null bean, so this empty result is not reached from
        // that path.
        if(arConfig == null) {
            return cv;
        }

        cv.put(FIRST_ENTER, arConfig.getFirstEnter());
        cv.put(FIRST_GUIDE, arConfig.getFirstGuide());

        return cv;
    }

    public synchronized static void clear() {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }

        db.delete(TABLE_NAME, null, null);
    }
}
