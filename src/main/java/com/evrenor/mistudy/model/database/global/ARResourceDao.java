/*
 * Stores AR resource records in a table of the global database, one row per resource id, holding
 * the total size and the bytes downloaded so far. insertOrUpdate calls checkIfExist to choose
 * between an update by id and an insert. updateDownloadInfo records progress by URL and stamps the
 * time. clearAllDownloadInfo gets every URL through query() and resets each one's progress to
 * zero. query(boolean) splits rows into fully downloaded and partial by comparing the two size
 * columns in SQL. Most reads map rows through getCursorValue and close the cursor before
 * returning.
 */
package com.evrenor.mistudy.model.database.global;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.ARAssetsBundleBean;
import com.evrenor.mistudy.model.bean.ARResourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * AR Resource DAO
 */

public class ARResourceDao {

    public static final String TABLE_NAME = "ar_resource_dao";
    public static final String ID = "a";
    public static final String TITLE = "b";
    public static final String PIC_URL = "c";
    public static final String AR_PATH = "d";
    public static final String AR_SIZE = "e";
    public static final String AR_URL = "f";
    public static final String AR_HASH = "g";
    public static final String DOWNLOADED_SIZE = "h";
    /**
     * UPDATE_TIME is written on every insert, update and progress change but never read into a
     * bean; it only orders the fully downloaded list.
     */
    public static final String UPDATE_TIME = "j";

    public static void insertOrUpdate(ARResourceBean arResource) {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null || arResource == null) {
            return;
        }

        ContentValues cv = createContentValues(arResource);
        // The whole row is read only to decide between an update and an insert, which keeps one
        // row per id.
        ARResourceBean mARResource = checkIfExist(arResource.getId());
        if(mARResource != null) {
            String where = ID + "=?";
            String[] whereValue = {String.valueOf(arResource.getId())};
            db.update(TABLE_NAME, cv, where, whereValue);
        } else {
            db.insert(TABLE_NAME, null, cv);
        }
    }

    /**
     * Sets the progress of every row whose AR_URL equals arUrl and refreshes UPDATE_TIME; if no
     * row matches, nothing changes.
     */
    public synchronized static void updateDownloadInfo(String arUrl, long loadSize) {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }

        String where = AR_URL + "=?";
        String[] whereValue = {arUrl};
        ContentValues values = new ContentValues();
        values.put(DOWNLOADED_SIZE, loadSize);
        values.put(UPDATE_TIME, System.currentTimeMillis());
        db.update(TABLE_NAME, values, where, whereValue);
    }

    /**
     * Issues one update per stored URL, e.g. rows at 30 and 500 bytes both become 0. Nothing is
     * done when query() returns null or an empty list. The nested calls take the same class lock
     * again, which Java's reentrant monitors allow.
     */
    public synchronized static void clearAllDownloadInfo() {
        List<ARAssetsBundleBean> assetsBundles = query();
        if(ObjectUtils.isEmpty(assetsBundles)) {
            return;
        }

        for(ARAssetsBundleBean assetsBundleBean : assetsBundles) {
            if(assetsBundleBean != null) {
                updateDownloadInfo(assetsBundleBean.getUrl(), 0);
            }
        }
    }

    public synchronized static ARResourceBean query(String arUrl) {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }

        // "f" is the literal name of the AR_URL column; only the first matching row is returned.
        String where = "f=?";
        String[] whereArgs = {arUrl};
        Cursor cursor = db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
        if (cursor == null) {
            return null;
        }

        ARResourceBean arResource = null;
        if (cursor.moveToNext()) {
            arResource = getCursorValue(cursor);
        }

        IOUtils.closeQuietly(cursor);

        return arResource;
    }

    public synchronized static List<ARAssetsBundleBean> query() {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }

        // The projection holds only three columns, so getCursorValue is not used here because it
        // reads columns this cursor lacks.
        String[] col = {AR_PATH, ID, AR_URL};
        Cursor cursor = db.query(TABLE_NAME, col, null, null, null, null, null);
        if (cursor == null) {
            return null;
        }

        List<ARAssetsBundleBean> arResources = new ArrayList<>(cursor.getCount());
        ARAssetsBundleBean arResource;
        while (cursor.moveToNext()) {
            arResource = new ARAssetsBundleBean();
            arResource.setId(cursor.getInt(cursor.getColumnIndex(ID)));
            arResource.setUrl(cursor.getString(cursor.getColumnIndex(AR_URL)));
            // The AR_PATH column becomes the bundle's data set name.
            arResource.setDataSetName(cursor.getString(cursor.getColumnIndex(AR_PATH)));
            arResources.add(arResource);
        }

        IOUtils.closeQuietly(cursor);

        return arResources;
    }

    public synchronized static List<ARResourceBean> query(boolean isDownload) {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }

        String where;
        String by;
        // The two columns are compared inside SQL. With AR_SIZE 500, a row at 500 counts as
        // downloaded and a row at 120 as partial. A row whose downloaded size exceeds AR_SIZE, or
        // with a NULL in either column, matches neither branch.
        if(isDownload) {
            // full download
            where =  DOWNLOADED_SIZE + "=" + AR_SIZE;
            by = UPDATE_TIME + " desc";
        } else {
            // not full download
            where =  DOWNLOADED_SIZE + "<" + AR_SIZE;
            by = ID + " asc";
        }

        // The where clause is built only from constants, so no bind arguments are needed.
        Cursor cursor = db.query(TABLE_NAME, null, where, null, null, null, by);
        if (cursor == null) {
            return null;
        }

        List<ARResourceBean> arResources = new ArrayList<>(cursor.getCount());
        ARResourceBean arResource;
        while (cursor.moveToNext()) {
            arResource = getCursorValue(cursor);
            if (arResource != null) {
                arResources.add(arResource);
            }
        }

        IOUtils.closeQuietly(cursor);

        return arResources;
    }

    /**
     * Reads every column except UPDATE_TIME.
     */
    private static ARResourceBean getCursorValue(Cursor cursor) {
        if(cursor == null) {
            return null;
        }

        ARResourceBean arResource = new ARResourceBean();
        arResource.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        arResource.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
        arResource.setPicUrlMedium(cursor.getString(cursor.getColumnIndex(PIC_URL)));
        arResource.setArUrl(cursor.getString(cursor.getColumnIndex(AR_URL)));
        arResource.setArPath(cursor.getString(cursor.getColumnIndex(AR_PATH)));
        arResource.setArHash(cursor.getString(cursor.getColumnIndex(AR_HASH)));
        arResource.setArSize(cursor.getLong(cursor.getColumnIndex(AR_SIZE)));
        arResource.setDownloadedSize(cursor.getLong(cursor.getColumnIndex(DOWNLOADED_SIZE)));

        return arResource;
    }

    private static ContentValues createContentValues(ARResourceBean arResource) {
        ContentValues cv = new ContentValues();

        if (arResource == null) {
            return cv;
        }

        // ID is written as well, so an update by id rewrites it with the same value.
        cv.put(ID, arResource.getId());
        cv.put(TITLE, arResource.getTitle());
        cv.put(PIC_URL, arResource.getPicUrlMedium());
        cv.put(AR_HASH, arResource.getArHash());
        cv.put(AR_URL, arResource.getArUrl());
        cv.put(AR_PATH, arResource.getArPath());
        cv.put(AR_SIZE, arResource.getArSize());
        cv.put(DOWNLOADED_SIZE, arResource.getDownloadedSize());

        // The stamp is taken from the current time on each write, which orders query(true) newest
        // first.
        cv.put(UPDATE_TIME, System.currentTimeMillis());

        return cv;
    }

    /**
     * "a" is the literal name of the ID column. getCursorValue returns null only for a null
     * cursor, so the loop keeps the first row with this id, or null when there is none.
     */
    public synchronized static ARResourceBean checkIfExist(int id) {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }

        String where = "a=?";
        String[] whereArgs = {String.valueOf(id)};
        Cursor cursor = db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
        if (cursor == null) {
            return null;
        }

        ARResourceBean arResource = null;
        for(; cursor.moveToNext(); ) {
            arResource = getCursorValue(cursor);
            if(arResource != null) {
                break;
            }
        }

        IOUtils.closeQuietly(cursor);

        return arResource;
    }
}
