/*
 * Caches banner entries in a table of the global database. insert appends one row per call without
 * checking for duplicates, clear deletes every row, and queryAll rebuilds each row as a
 * BannerBean. There is no update path, so new entries are added beside the old ones unless clear
 * runs before they are inserted. When no database is available, the methods return without effect,
 * or return null.
 */
package com.evrenor.mistudy.model.database.global;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.model.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner Info DAO
 */

public class BannerInfoDao {

    public static final String TABLE_NAME = "banner_info_dao";
    public static final String PIC_URL = "a";
    public static final String DESC_URL = "b";
    public static final String DESCRIPTION = "c";
    public static final String POSITION = "d";
    public static final String TYPE = "e";
    public static final String TITLE = "f";

    public static void insert(BannerBean bannerInfo) {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null || bannerInfo == null) {
            return;
        }

        ContentValues cv = createContentValues(bannerInfo);
        // Each call adds a row, so inserting the same banner twice yields two rows.
        db.insert(TABLE_NAME, null, cv);
    }

    public synchronized static void clear() {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }

        db.delete(TABLE_NAME, null, null);
    }

    public synchronized static List<BannerBean> queryAll() {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }

        // There is no ORDER BY, so SQL guarantees no row order. POSITION is read back but is not
        // used for sorting here.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        if (cursor == null) {
            return null;
        }

        // The list capacity is sized from the row count to avoid regrowth.
        List<BannerBean> bannerInfos = new ArrayList<>(cursor.getCount());
        BannerBean bannerInfo;
        while (cursor.moveToNext()) {
            bannerInfo = new BannerBean();
            bannerInfo.setPicUrl(cursor.getString(cursor.getColumnIndex(PIC_URL)));
            bannerInfo.setDescUrl(cursor.getString(cursor.getColumnIndex(DESC_URL)));
            bannerInfo.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
            bannerInfo.setPosition(cursor.getInt(cursor.getColumnIndex(POSITION)));
            bannerInfo.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
            bannerInfo.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
            bannerInfos.add(bannerInfo);
        }

        IOUtils.closeQuietly(cursor);

        return bannerInfos;
    }

    /**
     * This method has no null check on bannerInfo; insert filters out null before calling it.
     */
    private static ContentValues createContentValues(BannerBean bannerInfo) {
        ContentValues cv = new ContentValues();
        cv.put(PIC_URL, bannerInfo.getPicUrl());
        cv.put(DESC_URL, bannerInfo.getDescUrl());
        cv.put(DESCRIPTION, bannerInfo.getDescription());
        cv.put(POSITION, bannerInfo.getPosition());
        cv.put(TYPE, bannerInfo.getType());
        cv.put(TITLE, bannerInfo.getTitle());
        return cv;
    }
}
