/*
 * Keeps package records in the more_package_dao table, with one row per package ID as long as rows
 * are written through insertOrUpdate. insertOrUpdate looks the ID up with checkIfExist, then
 * either updates the matching rows or inserts a new one. query and checkIfExist both build beans
 * with getCursorValue, and createContentValues does the reverse mapping. The table is created at
 * schema version 2 without a primary key, so uniqueness depends on this lookup.
 */
package com.evrenor.mistudy.model.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.model.bean.MorePackageBean;

import java.util.ArrayList;
import java.util.List;

public class MorePackageDao {

    public static final String TABLE_NAME = "more_package_dao";
    /**
     * Single-letter column names that must match createMorePackage in UserDatabaseHelper.
     */
    public static final String ID = "a";
    public static final String NAME = "b";
    public static final String PIC_URL = "c";
    public static final String GOODS_ID = "d";
    public static final String CARD_COUNT = "e";
    public static final String LOCAL_ID = "f";

    /**
     * 插入或更新
     *
     * @param bean 系列包
     */
    public static void insertOrUpdate(MorePackageBean bean) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null || bean == null) {
            return;
        }
        final ContentValues values = createContentValues(bean);
        // A full row is read just to test presence; only whether the result is non-null matters
        // here.
        MorePackageBean packageBean = checkIfExist(bean.getId());
        if (packageBean != null) {
            // The update matches every row that has this ID.
            db.update(TABLE_NAME, values, ID + "=?", new String[]{String.valueOf(bean.getId())});
        } else {
            db.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * 清空
     */
    public static void clear(long letterId) {

        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }
        // Removes every row in the table.
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * 判断内容是否存在
     */
    public static synchronized MorePackageBean checkIfExist(int id) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }
        String[] selectionArgs = new String[]{String.valueOf(id)};
        // All columns are fetched so the found row can be returned as a bean; when several rows
        // share the ID, the first one read is returned.
        Cursor cursor = db.query(TABLE_NAME, null, ID + "=?", selectionArgs, null, null, null);
        if (cursor == null) {
            return null;
        }
        MorePackageBean packageBean = null;
        if (cursor.moveToNext()) {
            packageBean = getCursorValue(cursor);
        }
        IOUtils.closeQuietly(cursor);
        return packageBean;
    }


    /**
     * 查询全部系列包
     *
     * @return 系列包列表
     */
    public static synchronized List<MorePackageBean> query() {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }
        // There is no ORDER BY, so SQLite decides the order of the rows.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        if (cursor == null) {
            return null;
        }

        List<MorePackageBean> messageInfoBeanList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            final MorePackageBean cursorValue = getCursorValue(cursor);
            // getCursorValue returns null only for a null cursor, so in this loop every row is
            // added.
            if (cursorValue != null) {
                messageInfoBeanList.add(cursorValue);
            }
        }
        IOUtils.closeQuietly(cursor);
        return messageInfoBeanList;
    }

    private static MorePackageBean getCursorValue(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        MorePackageBean bean = new MorePackageBean();
        // Column names and bean fields differ: NAME fills the title, PIC_URL the medium picture
        // URL and GOODS_ID the mall ID.
        bean.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        bean.setTitle(cursor.getString(cursor.getColumnIndex(NAME)));
        bean.setPicUrlMedium(cursor.getString(cursor.getColumnIndex(PIC_URL)));
        bean.setCardCount(cursor.getInt(cursor.getColumnIndex(CARD_COUNT)));
        bean.setMiMallId(cursor.getString(cursor.getColumnIndex(GOODS_ID)));
        bean.setLocalId(cursor.getInt(cursor.getColumnIndex(LOCAL_ID)));
        return bean;
    }

    private static ContentValues createContentValues(MorePackageBean bean) {
        ContentValues values = new ContentValues();
        if (bean == null) {
            // A null bean yields empty values.
            return values;
        }

        values.put(ID, bean.getId());
        values.put(NAME, bean.getTitle());
        values.put(GOODS_ID, bean.getMiMallId());
        values.put(PIC_URL, bean.getPicUrlMedium());
        values.put(CARD_COUNT, bean.getCardCount());
        values.put(LOCAL_ID, bean.getLocalId());

        return values;
    }
}
