/*
 * Keeps a cached product list in product_info_dao, one row per ProductBean across fifteen
 * single-letter columns created in GlobalDatabaseHelper.createTable. createContentValues and
 * getCursorValue are the two mirror mappings between the bean and a row. Callers look up rows by
 * region code or by product id. All public methods are synchronized on the class and use the
 * shared handle from GlobalDatabaseHelper.getDatabase(), doing nothing or returning null when it
 * is null.
 */
package com.evrenor.mistudy.model.database.global;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.model.bean.ProductListBean.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 商品列表
 */

public class ProductInfoDao
{
    /**
     * 表名
     */
    public static final String TABLE_NAME = "product_info_dao";

    /**
     * packet id
     */
    public static final String PACKET_ID = "a";

    /**
     * 大图片地址
     */
    public static final String PIC_URL_BIG = "b";

    /**
     * 描述
     */
    public static final String DESCRIPTION = "c";

    /**
     * 当前价格
     */
    public static final String CURRENT_PRICE = "d";

    /**
     * 是否最新
     */
    public static final String IS_NEW = "e";

    /**
     * 商品类型
     */
    public static final String TYPE = "f";

    /**
     * 标题
     */
    public static final String TITLE = "g";

    /**
     * 发布时间
     */
    public static final String RELEASE_AT = "h";

    /**
     * 内容
     */
    public static final String CONTENT = "i";

    /**
     * 详细信息地址
     */
    public static final String DESC_URL = "j";

    /**
     * 中图片地址
     */
    public static final String PIC_URL_MEDIUM = "k";

    /**
     * 原价
     */
    public static final String PRICE = "l";

    /**
     * 商品id
     */
    public static final String ID = "m";

    /**
     * 小图片地址
     */
    public static final String PIC_URL_SMALL = "o";

    /**
     * 地区
     */
    public static final String REGINE = "p";

    /**
     * A null bean is skipped. Otherwise the row is inserted as is: there is no key, so a product
     * stored twice appears twice in later queries.
     */
    public static synchronized void insert(ProductBean value)
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null || value == null)
        {
            return;
        }

        database.insert(TABLE_NAME, null, createContentValues(value));
    }

    /**
     * Deletes every product row.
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
     * Returns every product whose REGINE column equals the argument, for example 2 is bound as
     * "2". No ORDER BY is given, so the order is whatever SQLite returns. The result is null
     * without a database and an empty list when nothing matches.
     */
    public synchronized static List<ProductBean> queryByRegine(int regine)
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null)
        {
            return null;
        }

        String filter = REGINE + "=?";
        Cursor cursor = database.query(TABLE_NAME, null, filter, new String[]{String.valueOf(regine)}, null, null, null);
        if (null == cursor)
        {
            return null;
        }

        List<ProductBean> values = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext())
        {
            ProductBean beacon = getCursorValue(cursor);
            if (null != beacon)
            {
                values.add(beacon);
            }
        }
        IOUtils.closeQuietly(cursor);
        return values;
    }

    /**
     * Looks up a product by its ID column and returns null when no row matches.
     */
    public synchronized static ProductBean queryById(int id)
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null)
        {
            return null;
        }

        String filter = ID + "=?";

        Cursor cursor = database.query(TABLE_NAME, null, filter, new String[]{String.valueOf(id)}, null, null, null);
        if (null == cursor)
        {
            return null;
        }

        ProductBean beacon = null;
        // The loop has no break, so each matching row replaces the previous one and the last row
        // wins. For example, if two rows have ID 7, the one the cursor returns second is kept, and
        // with no ORDER BY that order is not fixed.
        while (cursor.moveToNext())
        {
            beacon = getCursorValue(cursor);
        }
        IOUtils.closeQuietly(cursor);
        return beacon;
    }

    /**
     * Maps the current row back into a ProductBean by column name. The price columns are read as
     * floats, matching the FLOAT columns, which SQLite stores with REAL affinity.
     */
    private static ProductBean getCursorValue(Cursor cursor)
    {
        if (null == cursor)
        {
            return null;
        }

        ProductBean value = new ProductBean();
        value.setPacketId(cursor.getInt(cursor.getColumnIndex(PACKET_ID)));
        value.setPicUrlBig(cursor.getString(cursor.getColumnIndex(PIC_URL_BIG)));
        value.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
        value.setCurrentPrice(cursor.getFloat(cursor.getColumnIndex(CURRENT_PRICE)));
        value.setIsNew(cursor.getInt(cursor.getColumnIndex(IS_NEW)));
        value.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
        value.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
        value.setReleaseAt(cursor.getLong(cursor.getColumnIndex(RELEASE_AT)));
        value.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
        value.setDescUrl(cursor.getString(cursor.getColumnIndex(DESC_URL)));
        value.setPicUrlMedium(cursor.getString(cursor.getColumnIndex(PIC_URL_MEDIUM)));
        value.setPrice(cursor.getFloat(cursor.getColumnIndex(PRICE)));
        value.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        value.setPicUrlSmall(cursor.getString(cursor.getColumnIndex(PIC_URL_SMALL)));
        value.setRegine(cursor.getInt(cursor.getColumnIndex(REGINE)));

        return value;
    }

    /**
     * Mirrors getCursorValue field for field. A column added to one method needs the same column
     * in the other and in the CREATE TABLE statement, or getColumnIndex will not find it.
     */
    private static ContentValues createContentValues(ProductBean value)
    {
        ContentValues values = new ContentValues();
        values.put(PACKET_ID, value.getPacketId());
        values.put(PIC_URL_BIG, value.getPicUrlBig());
        values.put(DESCRIPTION, value.getDescription());
        values.put(CURRENT_PRICE, value.getCurrentPrice());
        values.put(IS_NEW, value.getIsNew());
        values.put(TYPE, value.getType());
        values.put(TITLE, value.getTitle());
        values.put(RELEASE_AT, value.getReleaseAt());
        values.put(CONTENT, value.getContent());
        values.put(DESC_URL, value.getDescUrl());
        values.put(PIC_URL_MEDIUM, value.getPicUrlMedium());
        values.put(PRICE, value.getPrice());
        values.put(ID, value.getId());
        values.put(PIC_URL_SMALL, value.getPicUrlSmall());
        values.put(REGINE, value.getRegine());

        return values;
    }
}
