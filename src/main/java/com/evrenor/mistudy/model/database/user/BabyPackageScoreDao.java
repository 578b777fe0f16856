/*
 * Stores score rows in the user database, one for each level of a baby's skill package, addressed
 * by baby ID, package ID and level. insertOrUpdate writes a BabyScoreBean, and query returns every
 * level of one package in ascending level order. checkIfExist fetches any one row of a package,
 * and clear deletes all levels of a package. createContentValues and getCursorValue translate
 * between beans and rows but leave baby ID and package ID to the callers, which pass them in.
 */
package com.evrenor.mistudy.model.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.model.bean.BabyScoreBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝得分表
 */
public class BabyPackageScoreDao {

    public static final String TABLE_NAME = "baby_package_score_dao";

    /**
     * 技能包ID
     */
    public static final String PACKAGE_ID = "a";

    /**
     * 层级
     */
    public static final String LEVEL = "b";

    /**
     * 获得星星数量
     */
    public static final String START_COUNT = "c";

    /**
     * 获得的答题数量
     */
    public static final String ANSWER_COUNT = "d";

    /**
     * 获取得杯子数量
     */
    public static final String CUP_COUNT = "e";

    /**
     * 层级名称
     */
    public static final String LEVEL_NAME = "f";

    /**
     * 游玩次数
     */
    public static final String PLAY_COUNT = "g";

    /**
     * 所属宝贝id
     */
    public static final String BABY_ID = "h";

    /**
     * The bean holds the level but not the baby or package ID, so those arrive as parameters and
     * are written only on insert.
     */
    public static void insertOrUpdate(long babyId, int packetId, BabyScoreBean bean) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null || bean == null) {
            return;
        }
        ContentValues values = createContentValues(bean);
        // The check looks only at baby and package, not level, so a non-null result means the
        // package has some score row, not that this level has one.
        BabyScoreBean checkBean = checkIfExist(babyId, packetId);
        int updated = 0;
        if (checkBean != null) {
            // update returns the number of rows changed, which stays 0 when no row has this level;
            // for example, with levels 1 and 2 stored, a bean for level 3 updates nothing and
            // falls through to the insert.
            updated = db.update(TABLE_NAME, values, BABY_ID + "=? AND " + PACKAGE_ID + "=? AND " + LEVEL + "=?", new String[]{String.valueOf(babyId), String.valueOf(packetId), String.valueOf(bean.getLevel())});
        }
        // 该层级尚无记录时插入新行
        if (updated == 0) {
            // Key columns are added only on this path, since on an update the where clause already
            // fixes them.
            values.put(BABY_ID, babyId);
            values.put(PACKAGE_ID, packetId);
            db.insert(TABLE_NAME, null, values);
        }
    }

    public synchronized static List<BabyScoreBean> query(long babyId, int packetId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }
        // Sorted by LEVEL ascending, so rows stored for levels 3, 1 and 2 come back as 1, 2, 3.
        Cursor cursor = db.query(TABLE_NAME, null, BABY_ID + "=? AND " + PACKAGE_ID + "=?", new String[]{String.valueOf(babyId), String.valueOf(packetId)}, null, null, LEVEL + " asc");
        if (cursor == null) {
            return null;
        }

        List<BabyScoreBean> scoreBeanList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            BabyScoreBean bean = getCursorValue(cursor);
            if (bean != null) {
                scoreBeanList.add(bean);
            }
        }

        IOUtils.closeQuietly(cursor);
        return scoreBeanList;
    }

    public static void clear(long babyId, int packetId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }
        // Removes every level of this package for this baby; BabyPackageDao.clear calls it for
        // each package before deleting the package rows.
        db.delete(TABLE_NAME, BABY_ID + "=? AND " + PACKAGE_ID + "=?", new String[]{String.valueOf(babyId), String.valueOf(packetId)});
    }

    public synchronized static BabyScoreBean checkIfExist(long babyId, int packetId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }
        BabyScoreBean bean = null;
        Cursor cursor = db.query(TABLE_NAME, null, BABY_ID + "=? AND " + PACKAGE_ID + "=?", new String[]{String.valueOf(babyId), String.valueOf(packetId)}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Reads only the first row, and with no order clause the database decides which level that
        // is.
        if (cursor.moveToNext()) {
            bean = getCursorValue(cursor);
        }
        IOUtils.closeQuietly(cursor);
        return bean;
    }

    private static BabyScoreBean getCursorValue(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        BabyScoreBean bean = new BabyScoreBean();
        bean.setLevel(cursor.getInt(cursor.getColumnIndex(LEVEL)));
        bean.setLevelName(cursor.getString(cursor.getColumnIndex(LEVEL_NAME)));
        bean.setCupCount(cursor.getInt(cursor.getColumnIndex(CUP_COUNT)));
        bean.setPlayCount(cursor.getInt(cursor.getColumnIndex(PLAY_COUNT)));
        bean.setAnswerCount(cursor.getInt(cursor.getColumnIndex(ANSWER_COUNT)));
        bean.setStarCount(cursor.getInt(cursor.getColumnIndex(START_COUNT)));

        return bean;
    }

    private static ContentValues createContentValues(BabyScoreBean bean) {
        ContentValues cv = new ContentValues();
        if (bean == null) {
            return cv;
        }
        cv.put(LEVEL_NAME, bean.getLevelName());
        cv.put(LEVEL, bean.getLevel());
        cv.put(ANSWER_COUNT, bean.getAnswerCount());
        cv.put(PLAY_COUNT, bean.getPlayCount());
        cv.put(START_COUNT, bean.getStarCount());
        cv.put(CUP_COUNT, bean.getCupCount());
        return cv;
    }
}
