/*
 * Opens and upgrades a separate SQLite database for each user, named from the user ID, and hands
 * one shared writable connection to the DAOs in this package. A single helper is held in an
 * AtomicReference: init sets it for a given user, getInstance creates one from the user cached in
 * UserCache when none is set, and release clears it and closes the connection. getDatabase opens
 * the connection lazily from whichever helper is current and caches it in a static field until
 * release. A new database is built at version 1 by createTable and then brought to the current
 * version by the same onUpgrade steps used for existing files.
 */
package com.evrenor.mistudy.model.database.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.model.cache.UserCache;

import java.util.concurrent.atomic.AtomicReference;

public class UserDatabaseHelper extends SQLiteOpenHelper {
    private static final String LOG_TAG = "UserDatabaseHelper";

    private static final int FIRST_DATABASE_VERSION = 1;

    /**
     * The %s is replaced by the user ID, so uid 42 gives mistudy_42.db.
     */
    private static final String DATABASE_NAME = "mistudy_%s.db";
    /**
     * Shared connection that getDatabase caches and that only release resets.
     */
    private static SQLiteDatabase database = null;

    private static final AtomicReference<UserDatabaseHelper> instance = new AtomicReference<>();

    public static void init(final Context context, String uid) {
        // Loops until some helper is stored; if another thread wins the compare-and-set, the next
        // check ends the loop and the helper built here is dropped. An existing helper is kept
        // even when uid differs, so release must run first to switch users.
        while (instance.get() == null) {
            final UserDatabaseHelper temp = new UserDatabaseHelper(context, uid);
            if (instance.compareAndSet(null, temp)) {
                break;
            }
        }
    }

    public void release() {
        UserDatabaseHelper helper;
        do {
            helper = instance.get();
        } while (helper != null && !instance.compareAndSet(helper, null));

        if (database != null) {
            database.close();
        }
        // Resetting the cache lets the next getDatabase open a new connection through a new
        // helper.
        database = null;
        close();
    }

    public static UserDatabaseHelper getInstance() {
        UserDatabaseHelper helper;
        do {
            helper = instance.get();
            if (helper != null) {
                return helper;
            }
            // Without a prior init, the helper is built for the user ID held in UserCache.
            helper = new UserDatabaseHelper(MiStudyApplication.getApplication(), UserCache.getInstance().getUserId());
        } while (!instance.compareAndSet(null, helper));
        return helper;
    }

    /**
     * 数据库版本号
     */
    private static final int DATABASE_VERSION = 6;

    public UserDatabaseHelper(Context context, String uid) {
        // Version 6 is passed to SQLiteOpenHelper, which calls onCreate for a new file or
        // onUpgrade for an older one when the database is first opened.
        super(context, String.format(DATABASE_NAME, uid), null, DATABASE_VERSION);
        LogCat.i(LOG_TAG,"create database name %s", String.format(DATABASE_NAME, uid));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
        // Replays every migration from version 1, so a fresh database gets the more_package_dao
        // table and the h column exactly as an upgraded one does.
        onUpgrade(db, FIRST_DATABASE_VERSION, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogCat.i(LOG_TAG, "Enter onUpgrade method.databases version: " + oldVersion + " --> " + newVersion);
        if (oldVersion >= newVersion) {
            return;
        }
        // Sets the version directly; SQLiteOpenHelper also records the new version after this
        // method returns.
        db.setVersion(newVersion);
        // Each block runs when the upgrade range crosses its version: going from 1 to 6 runs both
        // blocks, from 2 to 6 only the second, and versions 4 to 6 add no steps here.
        if (oldVersion < 2 && newVersion >= 2) {
            createMorePackage(db);
            addFieldInMessageInfo(db);
        }
        if (oldVersion < 3 && newVersion >= 3) {
            addLevelInPackage(db);
        }
    }

    private void addLevelInPackage(SQLiteDatabase db) {
        // Adds column g to the baby_package_dao table that createTable builds.
        db.execSQL("ALTER TABLE baby_package_dao ADD COLUMN g TEXT");
    }


    private void addFieldInMessageInfo(SQLiteDatabase db) {
        // Adds column h, the read flag that MessageInfoDao.IS_READ uses.
        db.execSQL("ALTER TABLE message_info_dao ADD COLUMN h INTEGER");
    }

    private void createMorePackage(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE more_package_dao (" +
                "a INTEGER," +
                "b TEXT," +
                "c TEXT," +
                "d TEXT," +
                "e INTEGER," +
                "f INTEGER" +
                ");");
    }

    private void createTable(SQLiteDatabase db) {
        LogCat.i(LOG_TAG, "create user tables");
        // Column a is declared LONG PRIMARY KEY; because that is not INTEGER PRIMARY KEY, it is a
        // separate column from SQLite's rowid.
        String createUserMessageInfoTable = "CREATE TABLE message_info_dao (" +
                                                "a LONG PRIMARY KEY," +
                                                "b TEXT," +
                                                "c TEXT," +
                                                "d INTEGER," +
                                                "e TEXT," +
                                                "f TEXT," +
                                                "g LONG" +
                                            ");";
        db.execSQL(createUserMessageInfoTable);


        String createBriefReportTable = "CREATE TABLE brief_report_dao (" +
                                            "a LONG," +
                                            "b INTEGER," +
                                            "c INTEGER," +
                                            "d INTEGER," +
                                            "e INTEGER," +
                                            "f FLOAT," +
                                            "g TEXT" +
                                        ");";
        db.execSQL(createBriefReportTable);

        String createPackeageTable = "CREATE TABLE baby_package_dao (" +
                                        "a INTEGER," +
                                        "b TEXT," +
                                        "c INTEGER," +
                                        "d TEXT," +
                                        "e TEXT," +
                                        "f LONG" +
                                    ");";
        db.execSQL(createPackeageTable);


        String cretePKScoreTable = "CREATE TABLE baby_package_score_dao (" +
                                    "a INTEGER," +
                                    "b INTEGER," +
                                    "c INTEGER," +
                                    "d INTEGER," +
                                    "e INTEGER," +
                                    "g INTEGER," +
                                    "f TEXT," +
                                    "h LONG" +
                                ");";
        db.execSQL(cretePKScoreTable);

    }

    private void dropTable1(SQLiteDatabase db) {
        // The drops run in order inside one try, so the first statement that fails stops the
        // remaining drops, and the exception is only printed.
        try {
            db.execSQL("DROP TABLE baby_info_dao;");
            db.execSQL("DROP TABLE brief_report_dao;");
            db.execSQL("DROP TABLE baby_package_dao;");
            db.execSQL("DROP TABLE baby_package_score_dao;");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static SQLiteDatabase getDatabase() {

        // The connection is opened on first use; on SQLiteException the stack trace is printed and
        // null is returned, which the MessageInfoDao and MorePackageDao methods check for.
        if (database == null) {
            try {
                database = UserDatabaseHelper.getInstance().getWritableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return database;
    }
}
