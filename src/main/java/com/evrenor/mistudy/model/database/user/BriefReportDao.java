/*
 * Keeps a brief play report per baby in the user database, keyed by baby ID. insertOrUpdate
 * chooses between update and insert by whether query finds a row for that baby. Both write the
 * fields built by createContentValues, and insert also adds the baby ID. query rebuilds a
 * BriefReportBean from the first matching row through getCursorValue, and delete removes every row
 * of the baby.
 */
package com.evrenor.mistudy.model.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.model.bean.BriefReportBean;

/**
 * 简要报告表
 */
public class BriefReportDao {

    public static final String TABLE_NAME = "brief_report_dao";

    /**
     * 宝贝id
     */
    public static final String BABY_ID = "a";

    /**
     * 耗时
     */
    public static final String TIME_SPEND = "b";

    /**
     * 游玩次数
     */
    public static final String PLAY_COUNT = "c";

    /**
     * 获得星星数量
     */
    public static final String START_COUNT = "d";

    /**
     * 杯子个数
     */
    public static final String CUP_COUNT = "e";

    /**
     * 打败全国小朋友占比
     */
    public static final String RANK = "f";

    /**
     * 排名奖励称号
     */
    public static final String HONOUR = "g";

    /**
     * 插入
     *
     * @param babyId
     * @param bean
     */
    public static void insert(long babyId, BriefReportBean bean) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null || bean == null) {
            return;
        }
        ContentValues values = createContentValues(bean);
        // The baby ID is not part of the bean, so it is added here; without it, query, update and
        // delete could never find the row.
        values.put(BABY_ID, babyId);
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * 更新
     *
     * @param babyId
     * @param bean
     */
    public static void update(long babyId, BriefReportBean bean) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null || bean == null) {
            return;
        }
        String[] arrArgs = {String.valueOf(babyId)};
        ContentValues values = createContentValues(bean);
        // Every row with this baby ID gets the same values, and the baby ID column itself is left
        // unchanged.
        db.update(TABLE_NAME, values, BABY_ID + "=?", arrArgs);
    }

    /**
     * 插入数据，如果数据存在，则更新数据
     *
     * @param babyId
     * @param bean
     */
    public static void insertOrUpdate(long babyId, BriefReportBean bean) {
        // With no database, query would return null and insert would also return early, so this
        // check only skips that round trip.
        if (UserDatabaseHelper.getDatabase() == null || bean == null) {
            return;
        }
        // query returns null both when the baby has no report and when no database is open; the
        // second case is ruled out above, so null here means no row.
        if (query(babyId) != null) {
            update(babyId, bean);
        } else {
            insert(babyId, bean);
        }
    }

    /**
     * 删除宝贝数据，游玩报告
     *
     * @param babyId
     */
    public static void delete(long babyId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }
        db.delete(TABLE_NAME, BABY_ID + "=?", new String[]{String.valueOf(babyId)});
    }

    /**
     * 查询
     *
     * @param babyId
     * @return
     */
    public synchronized static BriefReportBean query(long babyId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }
        BriefReportBean briefReportBean = null;
        String[] arrArgs = {String.valueOf(babyId)};
        Cursor cursor = db.query(TABLE_NAME, null, BABY_ID + "=?", arrArgs, null, null, null);
        if (cursor == null) {
            return null;
        }

        // Only the first matching row is read; insertOrUpdate keeps each baby to one row by
        // updating whenever one exists.
        if (cursor.moveToNext()) {
            briefReportBean = getCursorValue(cursor);
        }

        IOUtils.closeQuietly(cursor);
        return briefReportBean;
    }

    private static BriefReportBean getCursorValue(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        BriefReportBean briefReportBean = new BriefReportBean();
        briefReportBean.setTimeSpend(cursor.getInt(cursor.getColumnIndex(TIME_SPEND)));
        briefReportBean.setCupCount(cursor.getInt(cursor.getColumnIndex(CUP_COUNT)));
        briefReportBean.setStarCount(cursor.getInt(cursor.getColumnIndex(START_COUNT)));
        // The rank is read back as a float, matching the put in createContentValues.
        briefReportBean.setRank(cursor.getFloat(cursor.getColumnIndex(RANK)));
        briefReportBean.setHonour(cursor.getString(cursor.getColumnIndex(HONOUR)));
        briefReportBean.setPlayCount(cursor.getInt(cursor.getColumnIndex(PLAY_COUNT)));

        return briefReportBean;
    }

    private static ContentValues createContentValues(BriefReportBean bean) {
        ContentValues cv = new ContentValues();
        if (bean == null) {
            return cv;
        }
        cv.put(TIME_SPEND, bean.getTimeSpend());
        cv.put(PLAY_COUNT, bean.getPlayCount());
        cv.put(START_COUNT, bean.getStarCount());
        cv.put(CUP_COUNT, bean.getCupCount());
        cv.put(RANK, bean.getRank());
        cv.put(HONOUR, bean.getHonour());

        return cv;
    }
}
