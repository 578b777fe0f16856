/*
 * Stores skill package rows in the global database and reads them back. insert turns a SkillBean
 * into ContentValues through createContentValues, and queryAll turns each cursor row back into a
 * bean through getCursorValue, so both helpers must list the same columns. Every public method is
 * synchronized on the class. Each returns quietly, or returns null, when GlobalDatabaseHelper
 * hands back no database, and clear deletes every row in the table.
 */
package com.evrenor.mistudy.model.database.global;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.model.bean.SkillBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能包信息表
 */
public class SkillInfoDao {

    /**
     * Appended to the SORT column name to build the ascending order clause used by queryAll.
     */
    private static final String SORT_ASC = " asc";

    public static final String TABLE_NAME = "skill_info_dao";

    /**
     * 技能包图标
     */
    public static final String ICON = "a";

    /**
     * 技能包描述
     */
    public static final String DESCRIPTION = "b";

    /**
     * 技能包ID
     */
    public static final String ID = "c";
    /**
     * 序号
     */
    public static final String SORT = "d";
    /**
     * 技能包名称
     */
    public static final String TITLE = "e";

    /**
     * 创建技能包
     *
     * @param bean
     */
    public synchronized static void insert(SkillBean bean) {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null || bean == null) {
            return;
        }

        ContentValues cv = createContentValues(bean);
        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, and this
        // method returns nothing in either case.
        db.insert(TABLE_NAME, null, cv);
    }

    /**
     * 查询所有技能包
     *
     * @return
     */
    public synchronized static List<SkillBean> queryAll() {
        SQLiteDatabase db = GlobalDatabaseHelper.getDatabase();
        if (db == null) {
            // Null means no database is open, which callers can tell apart from an empty list,
            // which means the table has no rows.
            return null;
        }
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, SORT + SORT_ASC);
        if (c == null) {
            return null;
        }

        // Sized from the row count so the list does not grow while rows are added; with zero rows
        // it stays empty and is still returned.
        List<SkillBean> skillBeans = new ArrayList<>(c.getCount());
        while (c.moveToNext()) {
            SkillBean bean = getCursorValue(c);
            if (bean != null) {
                skillBeans.add(bean);
            }
        }
        // The cursor is closed only after the loop has read every row, since each bean holds the
        // values read and not the cursor.
        IOUtils.closeQuietly(c);

        return skillBeans;
    }

    /**
     * 生成ContentValues
     *
     * @param skillBean
     * @return
     */
    private static ContentValues createContentValues(SkillBean skillBean) {
        ContentValues cv = new ContentValues();

        cv.put(ICON, skillBean.getIcon());
        cv.put(DESCRIPTION, skillBean.getDescription());
        cv.put(ID, skillBean.getId());
        cv.put(SORT, skillBean.getSort());
        cv.put(TITLE, skillBean.getTitle());

        return cv;
    }

    /**
     * 获取一行的数据
     *
     * @param cursor
     * @return
     */
    private static SkillBean getCursorValue(Cursor cursor) {
        // Returns null only for a null cursor; queryAll never passes one, so its null check on
        // each bean never drops a row.
        if (cursor == null) return null;
        SkillBean bean = new SkillBean();

        bean.setIcon(cursor.getString(cursor.getColumnIndex(ICON)));
        bean.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
        bean.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        bean.setSort(cursor.getInt(cursor.getColumnIndex(SORT)));
        bean.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));

        return bean;
    }

    /**
     * 清空本地数据
     */
    public synchronized static void clear() {
        SQLiteDatabase database = GlobalDatabaseHelper.getDatabase();
        if (database == null) {
            return;
        }
        // A null where clause deletes every row of the table.
        database.delete(TABLE_NAME, null, null);
    }
}
