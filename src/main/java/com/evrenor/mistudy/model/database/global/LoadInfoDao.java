/*
 * Stores advertisement entries in load_info_dao, a table created by upgrade step 4 of
 * GlobalDatabaseHelper. Each AdvertisementBean field maps to one single-letter column.
 * createContentValues turns a bean into a row for writing, and getCursorValue rebuilds a bean from
 * a row when reading. Every method takes the shared handle from
 * GlobalDatabaseHelper.getDatabase(), and when that is null it does nothing or returns null.
 */
package com.evrenor.mistudy.model.database.global;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.model.bean.AdvertisementBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 广告信息表
 */

public class LoadInfoDao
{
    /**
     * 表名
     */
    public static final String TABLE_NAME = "load_info_dao";

    /**
     * 图片地址
     */
    public static final String IMG_URL = "a";

    /**
     * 开始时间
     */
    public static final String EFFECTIVE_AT = "b";

    /**
     * 详情
     */
    public static final String DETAIL = "c";

    /**
     * 排序
     */
    public static final String SORT = "d";

    /**
     * 标题
     */
    public static final String TITLE = "e";

    /**
     * 结束时间
     */
    public static final String EXPIRE_AT = "f";

    /**
     * Appended to a column name to form the ORDER BY clause, for example SORT gives "d asc".
     */
    private static final String SORT_ASC = " asc";

    /**
     * Performs a plain insert. The table has no key or conflict clause, so storing the same bean
     * twice leaves two rows. The row id returned by insert, -1 on failure, is ignored.
     */
    public static void insertOrUpdate(AdvertisementBean value)
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null || value == null)
        {
            return;
        }

        database.insert(TABLE_NAME, null, createContentValues(value));
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public synchronized static void clear()
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null)
        {
            return;
        }

        database.delete(TABLE_NAME, null, null);
    }

    /**
     * Returns the rows ordered by SORT ascending. The result is null when no database is available
     * and an empty list when the table has no rows.
     */
    public synchronized static List<AdvertisementBean> queryAll()
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null)
        {
            return null;
        }

        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, SORT + SORT_ASC);
        if (null == cursor)
        {
            return null;
        }

        // The list is pre-sized to the row count. Rows come back in cursor order, so the ascending
        // sort is kept.
        List<AdvertisementBean> values = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext())
        {
            AdvertisementBean beacon = getCursorValue(cursor);
            if (null != beacon)
            {
                values.add(beacon);
            }
        }
        IOUtils.closeQuietly(cursor);
        return values;
    }

    /**
     * Reads the cursor's current row by column name, so the caller must already have moved the
     * cursor onto a row.
     */
    private static AdvertisementBean getCursorValue(Cursor cursor)
    {
        if (null == cursor)
        {
            return null;
        }

        AdvertisementBean value = new AdvertisementBean();
        value.setImgUrl(cursor.getString(cursor.getColumnIndex(IMG_URL)));
        value.setEffectiveAt(cursor.getLong(cursor.getColumnIndex(EFFECTIVE_AT)));
        value.setDetail(cursor.getString(cursor.getColumnIndex(DETAIL)));
        value.setSort(cursor.getInt(cursor.getColumnIndex(SORT)));
        value.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
        value.setExpireAt(cursor.getLong(cursor.getColumnIndex(EXPIRE_AT)));

        return value;
    }

    /**
     * A null bean gives an empty ContentValues. insertOrUpdate rejects null before calling this,
     * so that path is not reached from inside this class.
     */
    private static ContentValues createContentValues(AdvertisementBean value)
    {
        ContentValues values = new ContentValues();
        if (value == null)
        {
            return values;
        }
        values.put(IMG_URL, value.getImgUrl());
        values.put(EFFECTIVE_AT, value.getEffectiveAt());
        values.put(DETAIL, value.getDetail());
        values.put(SORT, value.getSort());
        values.put(TITLE, value.getTitle());
        values.put(EXPIRE_AT, value.getExpireAt());

        return values;
    }
}
