/*
 * Stores per-type play explanations in single_play_example_dao, one row per SinglePlayExampleBean.
 * Rows can be fetched all at once, by TYPE, by SORT or by TITLE, and removed by TYPE or all
 * together. The TYPE column is not part of the version-1 table; upgrade step 5 in
 * GlobalDatabaseHelper adds it. All public methods are synchronized on the class and use the
 * shared handle from GlobalDatabaseHelper.getDatabase(), doing nothing or returning null when it
 * is null.
 */
package com.evrenor.mistudy.model.database.global;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.model.bean.SinglePlayExampleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 单个玩法说明
 */

public class SinglePlayExampleDao
{
    /**
     * 表名
     */
    public static final String TABLE_NAME = "single_play_example_dao";

    /**
     * icon
     */
    public static final String ICON = "a";

    /**
     * icon描述
     */
    public static final String ICON_DESC = "b";

    /**
     * 描述
     */
    public static final String DESCRIPTION = "c";

    /**
     * 排序
     */
    public static final String SORT = "d";

    /**
     * 标题
     */
    public static final String TITLE = "e";

    /**
     * 内容
     */
    public static final String CONTENT = "f";

    /**
     * 发现类型
     */
    public static final String TYPE = "g";

    /**
     * Forms the ORDER BY clause, for example "d asc" for SORT.
     */
    private static final String SORT_ASC = " asc";

    /**
     * A null bean is ignored. Otherwise the row is appended, and with no key in the table a
     * repeated insert leaves duplicate rows.
     */
    public synchronized static void insert(SinglePlayExampleBean play)
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null || play == null)
        {
            return;
        }

        database.insert(TABLE_NAME, null, createContentValues(play));
    }

    /**
     * Deletes only the rows whose TYPE equals the argument. Rows written before upgrade step 5
     * hold NULL in TYPE, and since TYPE=? never matches NULL, they are not removed for any value.
     */
    public synchronized static void delete(int type)
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null)
        {
            return;
        }

        String filter = TYPE + "=?";
        database.delete(TABLE_NAME, filter, new String[]{String.valueOf(type)});
    }

    /**
     * Returns all rows ordered by SORT ascending. The result is null without a database and an
     * empty list for an empty table.
     */
    public synchronized static List<SinglePlayExampleBean> queryAll()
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

        List<SinglePlayExampleBean> values = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext())
        {
            SinglePlayExampleBean beacon = getCursorValue(cursor);
            if (null != beacon)
            {
                values.add(beacon);
            }
        }
        IOUtils.closeQuietly(cursor);
        return values;
    }

    /**
     * Filters by TYPE and then orders by SORT ascending. For example, type 1 returns only the
     * type-1 rows, lowest SORT first. Rows with NULL TYPE never appear in the result.
     */
    public synchronized static List<SinglePlayExampleBean> queryByType(int type)
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null)
        {
            return null;
        }

        String selection = TYPE + "=?";
        Cursor cursor = database.query(TABLE_NAME, null, selection, new String[]{String.valueOf(type)}, null, null, SORT + SORT_ASC);
        if (null == cursor)
        {
            return null;
        }

        List<SinglePlayExampleBean> values = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext())
        {
            SinglePlayExampleBean beacon = getCursorValue(cursor);
            if (null != beacon)
            {
                values.add(beacon);
            }
        }
        IOUtils.closeQuietly(cursor);
        return values;
    }

    /**
     * Returns the first row whose SORT matches, or null if none does. getCursorValue is non-null
     * for a live cursor, so the loop breaks on the first row.
     */
    public synchronized static SinglePlayExampleBean queryBySort(int sort)
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null)
        {
            return null;
        }

        String filter = SORT + "=?";
        Cursor cursor = database.query(TABLE_NAME, null, filter, new String[]{String.valueOf(sort)}, null, null, null);
        if (null == cursor)
        {
            return null;
        }

        SinglePlayExampleBean beacon = null;
        while (cursor.moveToNext())
        {
            beacon = getCursorValue(cursor);
            if (null != beacon)
            {
                break;
            }
        }
        IOUtils.closeQuietly(cursor);
        return beacon;
    }

    /**
     * Returns the first row whose TITLE matches, or null if none does.
     */
    public synchronized static SinglePlayExampleBean queryByTitle(String title)
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null)
        {
            return null;
        }

        String filter = TITLE + "=?";

        // String.valueOf on a null title yields the text "null", so a null argument searches for
        // rows titled "null" rather than failing.
        Cursor cursor = database.query(TABLE_NAME, null, filter, new String[]{String.valueOf(title)}, null, null, null);
        if (null == cursor)
        {
            return null;
        }

        SinglePlayExampleBean beacon = null;
        while (cursor.moveToNext())
        {
            beacon = getCursorValue(cursor);
            if (null != beacon)
            {
                break;
            }
        }

        IOUtils.closeQuietly(cursor);
        return beacon;
    }

    /**
     * Includes TYPE, so rows written through this path always carry a type value. The bean must be
     * non-null, because it is not checked here.
     */
    private static ContentValues createContentValues(SinglePlayExampleBean value)
    {
        ContentValues values = new ContentValues();
        values.put(ICON, value.getIcon());
        values.put(ICON_DESC, value.getIconDesc());
        values.put(DESCRIPTION, value.getDescription());
        values.put(SORT, value.getSort());
        values.put(TITLE, value.getTitle());
        values.put(CONTENT, value.getContent());
        values.put(TYPE, value.getType());

        return values;
    }

    /**
     * Reads the current row by column name. TYPE is read as well, so the column must exist, which
     * holds after upgrade step 5.
     */
    private static SinglePlayExampleBean getCursorValue(Cursor cursor)
    {
        if (null == cursor)
        {
            return null;
        }

        SinglePlayExampleBean value = new SinglePlayExampleBean();
        value.setIcon(cursor.getString(cursor.getColumnIndex(ICON)));
        value.setIconDesc(cursor.getString(cursor.getColumnIndex(ICON_DESC)));
        value.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
        value.setSort(cursor.getInt(cursor.getColumnIndex(SORT)));
        value.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
        value.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
        value.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));

        return value;
    }

    /**
     * Removes every row of every type, unlike delete(int), which removes only one type.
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
}
