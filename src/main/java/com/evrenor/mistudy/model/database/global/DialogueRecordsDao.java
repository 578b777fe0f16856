/*
 * Appends dialogue records, each holding a text, a result and a creation time, to a table of the
 * global database, and reads them back oldest first by CREATED_AT. Each public method is
 * synchronized on the class. When GlobalDatabaseHelper yields no database, each one returns
 * without effect, or returns null. clear removes all records.
 */
package com.evrenor.mistudy.model.database.global;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.model.bean.DialogueRecordsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogue Records DAO
 */

public class DialogueRecordsDao {

    public static final String TABLE_NAME = "dialogue_records_dao";

    public static final String TEXT = "a";

    public static final String RESULT = "b";

    public static final String CREATED_AT = "c";

    /**
     * The leading space lets this be appended straight to a column name: CREATED_AT + SORT_ASC
     * gives "c asc".
     */
    private static final String SORT_ASC = " asc";

    public static synchronized void insert(DialogueRecordsBean records) {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null || records == null) {
            return;
        }

        db.insert(TABLE_NAME, null, createContentValues(records));
    }

    public static synchronized List<DialogueRecordsBean> queryAll() {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }

        // Records with equal timestamps have no tie-breaker, so their relative order is left to
        // SQLite.
        String sort = CREATED_AT + SORT_ASC;
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, sort);
        if (cursor == null) {
            return null;
        }

        List<DialogueRecordsBean> recordsList = new ArrayList<>(cursor.getCount());
        DialogueRecordsBean records;
        while (cursor.moveToNext()) {
            records = getCursorValue(cursor);
            if (records != null) {
                recordsList.add(records);
            }
        }

        IOUtils.closeQuietly(cursor);

        return recordsList;
    }

    /**
     * records must be non-null; insert checks for null before calling this.
     */
    private static ContentValues createContentValues(DialogueRecordsBean records) {
        ContentValues cv = new ContentValues();
        cv.put(TEXT, records.getText());
        cv.put(RESULT, records.getResult());
        cv.put(CREATED_AT, records.getCreatedAt());
        return cv;
    }

    private static DialogueRecordsBean getCursorValue(Cursor cursor) {
        if(cursor == null) {
            return null;
        }

        DialogueRecordsBean records = new DialogueRecordsBean();
        records.setText(cursor.getString(cursor.getColumnIndex(TEXT)));
        records.setResult(cursor.getString(cursor.getColumnIndex(RESULT)));
        // createdAt is read back as a long, the same column that queryAll sorts by.
        records.setCreatedAt(cursor.getLong(cursor.getColumnIndex(CREATED_AT)));

        return records;
    }

    public synchronized static void clear() {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }

        db.delete(TABLE_NAME, null, null);
    }
}
