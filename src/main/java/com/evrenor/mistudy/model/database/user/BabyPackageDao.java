/*
 * Stores each baby's skill packages in the user database, keyed by the pair of baby ID and package
 * ID, and keeps the per-level scores of each package in BabyPackageScoreDao. Writes go through
 * insertOrUpdate, which stores the package row and then each of its scores. Reads through query
 * and checkIfExist attach the score list from BabyPackageScoreDao to every bean built by
 * getCursorValue. clear removes the score rows of each package before the package rows themselves,
 * and updatePackageLevel changes only the level column of one package.
 */
package com.evrenor.mistudy.model.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.BabyPackageBean;
import com.evrenor.mistudy.model.bean.BabyScoreBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝技能包表
 */
public class BabyPackageDao {

    public static final String TABLE_NAME = "baby_package_dao";

    /**
     * 技能包ID
     */
    public static final String ID = "a";

    /**
     * 技能包名称
     */
    public static final String NAME = "b";

    /**
     * 当前等级
     */
    public static final String LEVEL = "c";

    /**
     * 技能包图片
     */
    public static final String PIC_URL = "d";

    /**
     * 技能包主题色
     */
    public static final String THEME_COLOR = "e";

    /**
     * 所属宝贝id
     */
    public static final String BABY_ID = "f";

    /**
     * Column for the package's level name, written from getPacketLevelName and read into
     * setPacketLevelName.
     */
    public static final String LEVE_LNAME = "g";

    /**
     * The baby ID is passed separately because the bean does not carry one, yet it is half of the
     * row key.
     */
    public static void insertOrUpdate(long babyId, BabyPackageBean bean) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null || bean == null) {
            return;
        }
        ContentValues values = createContentValues(bean);
        // Only whether a row comes back matters here; the score list that checkIfExist attaches to
        // it is not used.
        BabyPackageBean packageBean = checkIfExist(babyId, bean.getPacketId());
        if (packageBean != null) {
            // BABY_ID is not put into the values for an update because the where clause already
            // fixes it and createContentValues never sets it.
            db.update(TABLE_NAME, values, BABY_ID + "=? AND " + ID + "=?", new String[]{String.valueOf(babyId), String.valueOf(bean.getPacketId())});
        } else {
            // An insert needs the baby ID added by hand, since createContentValues writes only
            // package fields.
            values.put(BABY_ID, babyId);
            db.insert(TABLE_NAME, null, values);
        }
        // Scores are written after the package row, each through BabyPackageScoreDao keyed by baby
        // ID, package ID and level; when ObjectUtils reports the list empty no score row is
        // written, and score rows already stored are never removed here.
        if (!ObjectUtils.isEmpty(bean.getScore())) {
            for (BabyScoreBean scoreBean : bean.getScore()) {
                BabyPackageScoreDao.insertOrUpdate(babyId, bean.getPacketId(), scoreBean);
            }
        }
    }

    public static void clear(long babyId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }
        // The package list is read before the delete because it is the only source of the package
        // IDs whose score rows must be cleared; deleting first would leave those score rows
        // behind.
        List<BabyPackageBean> beanList = query(babyId);
        if (!ObjectUtils.isEmpty(beanList)) {
            for (BabyPackageBean bean : beanList) {
                if (bean != null) {
                    BabyPackageScoreDao.clear(babyId, bean.getPacketId());
                }
            }
        }
        // Deletes every package row of this baby in one statement once their scores are gone.
        db.delete(TABLE_NAME, BABY_ID + "=?", new String[]{String.valueOf(babyId)});
    }

    public synchronized static BabyPackageBean checkIfExist(long babyId, int packetId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }
        BabyPackageBean packageBean = null;
        Cursor cursor = db.query(TABLE_NAME, null, BABY_ID + "=? AND " + ID + "=?", new String[]{String.valueOf(babyId), String.valueOf(packetId)}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Stops at the first row that yields a bean, so at most one package is returned even if
        // the pair appears more than once.
        while (cursor.moveToNext()) {
            packageBean = getCursorValue(cursor);
            if (packageBean != null) {
                packageBean.setScore(BabyPackageScoreDao.query(babyId, packageBean.getPacketId()));
                break;
            }
        }
        IOUtils.closeQuietly(cursor);
        return packageBean;
    }

    public synchronized static void updatePackageLevel(long babyId, int packageId, int packetLevel) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }
        String[] whereArgs = {String.valueOf(babyId), String.valueOf(packageId)};
        ContentValues cv = new ContentValues();
        // Only LEVEL is written, so the other columns and the score rows stay as they were; if no
        // row matches the pair, nothing changes.
        cv.put(LEVEL, packetLevel);

        db.update(TABLE_NAME, cv, BABY_ID + "=? AND " + ID + "=?", whereArgs);
    }

    public synchronized static List<BabyPackageBean> query(long babyId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.query(TABLE_NAME, null, BABY_ID + "=?", new String[]{String.valueOf(babyId)}, null, null, null);
        if (cursor == null) {
            return null;
        }

        // Each bean gets its scores by a separate BabyPackageScoreDao query per row, which returns
        // them sorted by level.
        List<BabyPackageBean> packageBeanList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            BabyPackageBean bean = getCursorValue(cursor);
            if (bean != null) {
                bean.setScore(BabyPackageScoreDao.query(babyId, bean.getPacketId()));
                packageBeanList.add(bean);
            }
        }

        IOUtils.closeQuietly(cursor);
        return packageBeanList;
    }

    private static BabyPackageBean getCursorValue(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        BabyPackageBean bean = new BabyPackageBean();
        bean.setPacketId(cursor.getInt(cursor.getColumnIndex(ID)));
        bean.setPacketName(cursor.getString(cursor.getColumnIndex(NAME)));
        bean.setCurrentLevel(cursor.getInt(cursor.getColumnIndex(LEVEL)));
        bean.setPacketPic(cursor.getString(cursor.getColumnIndex(PIC_URL)));
        bean.setPacketThemeColor(cursor.getString(cursor.getColumnIndex(THEME_COLOR)));
        bean.setPacketLevelName(cursor.getString(cursor.getColumnIndex(LEVE_LNAME)));
        return bean;
    }

    private static ContentValues createContentValues(BabyPackageBean bean) {
        ContentValues cv = new ContentValues();
        // insertOrUpdate returns before it can pass a null bean, so this empty result is not
        // reached from there.
        if (bean == null) {
            return cv;
        }
        cv.put(ID, bean.getPacketId());
        cv.put(NAME, bean.getPacketName());
        cv.put(LEVEL, bean.getCurrentLevel());
        cv.put(PIC_URL, bean.getPacketPic());
        cv.put(THEME_COLOR, bean.getPacketThemeColor());
        cv.put(LEVE_LNAME, bean.getPacketLevelName());

        return cv;
    }
}
