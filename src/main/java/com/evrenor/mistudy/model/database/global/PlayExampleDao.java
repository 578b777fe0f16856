/*
 * Stores introductory play examples in play_example_dao, one row per PlayExampleBean, keyed for
 * lookup by the FIND_SORT column. The table is created in GlobalDatabaseHelper.createTable with
 * these column constants. Writes build a row in createContentValues, and reads turn each row back
 * into a bean in getCursorValue. All public methods are synchronized on the class and share the
 * handle from GlobalDatabaseHelper.getDatabase(), doing nothing or returning null when it is null.
 */
package com.evrenor.mistudy.model.database.global;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.model.bean.PlayExampleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 小笨入门介绍表
 */

public class PlayExampleDao
{
    /**
     * 表名
     */
    public static final String TABLE_NAME = "play_example_dao";

    /**
     * 排序
     */
    public static final String FIND_SORT = "a";

    /**
     * icon描述
     */
    public static final String ICON_DESC = "b";

    /**
     * icon
     */
    public static final String ICON = "c";

    /**
     * 描述
     */
    public static final String DESCRIPTION = "d";

    /**
     * 标题
     */
    public static final String TITLE = "e";

    /**
     * 内容
     */
    public static final String CONTENT = "f";

    /**
     * Forms the ORDER BY clause, for example "a asc" for FIND_SORT.
     */
    private static final String SORT_ASC = " asc";

    /**
     * A null bean is ignored before createContentValues, which does not check for null, gets
     * called. The table has no key, so duplicate inserts add extra rows.
     */
    public synchronized static void insert(PlayExampleBean play)
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null || play == null)
        {
            return;
        }

        database.insert(TABLE_NAME, null, createContentValues(play));
    }

    /**
     * Returns the rows ordered by FIND_SORT ascending. The result is null without a database and
     * an empty list for an empty table.
     */
    public synchronized static List<PlayExampleBean> queryAll()
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null)
        {
            return null;
        }

        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, FIND_SORT + SORT_ASC);
        if (null == cursor)
        {
            return null;
        }

        List<PlayExampleBean> values = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext())
        {
            PlayExampleBean beacon = getCursorValue(cursor);
            if (null != beacon)
            {
                values.add(beacon);
            }
        }
        IOUtils.closeQuietly(cursor);
        return values;
    }

    /**
     * Matches FIND_SORT against id, passed as a string bind argument, for example 3 becomes "3".
     * getCursorValue never returns null for a live cursor, so the loop keeps the first matching
     * row. If nothing matches, the method returns null.
     */
    public synchronized static PlayExampleBean queryByFindSort(int id)
    {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null)
        {
            return null;
        }

        String filter = FIND_SORT + "=?";

        Cursor cursor = database.query(TABLE_NAME, null, filter, new String[]{String.valueOf(id)}, null, null, null);
        if (null == cursor)
        {
            return null;
        }

        PlayExampleBean beacon = null;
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
     * Needs a non-null bean, because it reads every getter directly.
     */
    private static ContentValues createContentValues(PlayExampleBean value)
    {
        ContentValues values = new ContentValues();
        values.put(FIND_SORT, value.getFindSort());
        values.put(ICON_DESC, value.getIconDesc());
        values.put(ICON, value.getIcon());
        values.put(DESCRIPTION, value.getDescription());
        values.put(TITLE, value.getTitle());
        values.put(CONTENT, value.getContent());

        return values;
    }

    /**
     * Reads the current row by column name into a new bean. The caller positions the cursor first.
     */
    private static PlayExampleBean getCursorValue(Cursor cursor)
    {
        if (null == cursor)
        {
            return null;
        }

        PlayExampleBean value = new PlayExampleBean();
        value.setFindSort(cursor.getInt(cursor.getColumnIndex(FIND_SORT)));
        value.setIconDesc(cursor.getString(cursor.getColumnIndex(ICON_DESC)));
        value.setIcon(cursor.getString(cursor.getColumnIndex(ICON)));
        value.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
        value.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
        value.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));

        return value;
    }

    /**
     * Removes every row, which readers will see as an empty list or a null single lookup.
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
