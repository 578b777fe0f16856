/*
 * Keeps baby records in the user database with the device ID as the lookup key for every query,
 * update and delete. createOrUpdate is the only public write: it asks existsByDeviceId whether a
 * row with that ID is present and then calls the private update or insert, both of which build
 * their values through createContentValues. query rebuilds a BabyInfoBean from the matching row.
 * checkBabyInfo and delete take the device ID as a long and turn it into the string used as the
 * query argument.
 */
package com.evrenor.mistudy.model.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.mistudy.model.bean.BabyInfoBean;

/**
 * 宝贝表
 */
@Deprecated
public class BabyInfoDao {

    public static final String TABLE_NAME = "baby_info_dao";

    /**
     * 宝贝id
     */
    public static final String BABY_ID = "a";

    /**
     * 宝贝昵称
     */
    public static final String NAME = "b";

    /**
     * 宝贝性别
     */
    public static final String SEX = "c";

    /**
     * 宝贝头像地址
     */
    public static final String HEAD_IMAGE = "d";

    /**
     * 宝贝生日
     */
    public static final String BIRTHDAY = "e";

    public static final String DEVICE_ID = "f";

    /**
     * The long is turned into a string first because existsByDeviceId binds its argument as text;
     * for example 42 becomes "42".
     */
    public static boolean checkBabyInfo(long deviceId) {
        return existsByDeviceId(String.valueOf(deviceId));
    }

    /**
     * 创建宝贝信息
     *
     * @param bean
     */
    private synchronized static void insert(BabyInfoBean bean) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (bean == null || db == null) {
            return;
        }

        ContentValues cv = createContentValues(bean);

        // Reached only from createOrUpdate after existsByDeviceId found no row, so this path adds
        // one row per device ID.
        db.insert(TABLE_NAME, null, cv);
    }

    private synchronized static void update(BabyInfoBean bean) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (bean == null || db == null) {
            return;
        }
        ContentValues cv = createContentValues(bean);
        // The device ID is also among the values written, so an update rewrites it with the same
        // value that selected the row.
        String[] arrArgs = {String.valueOf(bean.getDeviceId())};

        // The update keys on the device ID column and uses the bean's device ID as its value.
        // This is the same key used in checkBabyInfo.
        db.update(TABLE_NAME, cv, DEVICE_ID + "=?", arrArgs);
    }

    /**
     * Synchronized on the class, like the private insert and update and the public query, so the
     * existence check and the write after it are not interleaved with another createOrUpdate call.
     */
    public synchronized static void createOrUpdate(BabyInfoBean bean) {
        if (bean == null) {
            return;
        }
        // Whether to update or insert is decided by the same device ID lookup that
        // update uses, so the two stay consistent.
        boolean exist = existsByDeviceId(bean.getDeviceId());
        if (exist) {
            update(bean);
        } else {
            insert(bean);
        }
    }

    private static boolean existsByDeviceId(String deviceId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return false;
        }
        // The match is on the device ID column.
        Cursor cursor = db.query(TABLE_NAME, null, DEVICE_ID + "=?", new String[]{String.valueOf(deviceId)}, null, null, null);
        // Only the count of matching rows is needed, so no column is read before the cursor is
        // closed.
        int count = cursor.getCount();
        IOUtils.closeQuietly(cursor);
        return count > 0;
    }

    public synchronized static void delete(long deviceId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return;
        }
        // Removes every row with that device ID, so any duplicates are removed together.
        db.delete(TABLE_NAME, DEVICE_ID + "=?", new String[]{String.valueOf(deviceId)});
    }

    public synchronized static BabyInfoBean query(long deviceId) {
        SQLiteDatabase db = UserDatabaseHelper.getDatabase();
        if (db == null) {
            return null;
        }

        Cursor cursor = db.query(TABLE_NAME, null, DEVICE_ID + "=?", new String[]{String.valueOf(deviceId)}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // The bean is created before any row is read, so a device ID with no row still yields a
        // non-null bean with default fields; checkBabyInfo is the way to tell the two cases apart.
        BabyInfoBean bean = new BabyInfoBean();
        // Each matching row overwrites the same bean, so if several rows share the device ID the
        // last one read wins.
        while (cursor.moveToNext()) {
            bean.setId(cursor.getInt(cursor.getColumnIndex(BABY_ID)));
            bean.setNickname(cursor.getString(cursor.getColumnIndex(NAME)));
            bean.setDeviceId(cursor.getString(cursor.getColumnIndex(DEVICE_ID)));
            bean.setBirthday(cursor.getLong(cursor.getColumnIndex(BIRTHDAY)));
            bean.setHeadImg(cursor.getString(cursor.getColumnIndex(HEAD_IMAGE)));
            bean.setSex(cursor.getInt(cursor.getColumnIndex(SEX)));
        }

        IOUtils.closeQuietly(cursor);

        return bean;
    }

    private static ContentValues createContentValues(BabyInfoBean bean) {
        ContentValues cv = new ContentValues();
        cv.put(BABY_ID, bean.getId());
        cv.put(NAME, bean.getNickname());
        cv.put(DEVICE_ID, bean.getDeviceId());
        cv.put(SEX, bean.getSex());
        cv.put(HEAD_IMAGE, bean.getHeadImg());
        cv.put(BIRTHDAY, bean.getBirthday());

        return cv;
    }
}
