/*
 * Holds one shared SQLiteOpenHelper for the global database file and one cached writable
 * SQLiteDatabase, which every DAO in this package reaches through getDatabase(). The helper is
 * created lazily with a compare-and-set loop, so threads that race to create it all end up with
 * the same winning instance. A fresh install runs createTable to build the version-1 schema and
 * then onUpgrade from 1 to 6. New and upgraded databases therefore pass through the same
 * per-version steps. release() clears both the shared helper and the cached handle, so the next
 * getDatabase() call opens the file again through a new helper.
 */
package com.evrenor.mistudy.model.database.global;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.controller.application.MiStudyApplication;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Description 全局数据结构版本控制
 */

public class GlobalDatabaseHelper extends SQLiteOpenHelper
{
    private static final String LOG_TAG = GlobalDatabaseHelper.class.getSimpleName();

    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "mistudy_global.db";

    /**
     * 初始数据库版本，等于创建数据库版本
     */
    private static final int FIRST_DATABASE_VERSION = 1;

    /**
     * The single helper instance. compareAndSet on this reference lets concurrent init,
     * getInstance and release calls agree on one value without locking.
     */
    private static final AtomicReference<GlobalDatabaseHelper> instance = new AtomicReference<>();

    /**
     * Cached writable handle shared by all DAOs. It is set lazily in getDatabase and cleared in
     * release.
     */
    private static SQLiteDatabase database;

    /**
     * Creates the helper from the given context unless one already exists. If another thread wins
     * the compareAndSet, the loop rereads the reference, sees it set and ends, and the helper
     * built here is dropped. Unlike getInstance, nothing is returned.
     */
    public static void init(Context context)
    {
        GlobalDatabaseHelper helper = null;
        while ((helper = instance.get()) == null)
        {
            helper = new GlobalDatabaseHelper(context);
            if (instance.compareAndSet(null, helper))
            {
                break;
            }
        }
    }

    /**
     * The compareAndSet loop clears the shared reference only if it still points to the helper
     * just read, and rereads and retries if another thread changed it in between. After that the
     * cached database is closed and this helper is closed as well.
     */
    public void release()
    {
        GlobalDatabaseHelper helper = instance.get();
        while (helper != null)
        {
            if (instance.compareAndSet(helper, null))
            {
                break;
            }
            helper = instance.get();
        }

        if (database != null)
        {
            database.close();
        }

        // Resetting to null makes the next getDatabase() reopen through getInstance(), which
        // builds a new helper because the reference was cleared above.
        database = null;

        close();
    }

    /**
     * Falls back to the application context when init was never called, so callers need no setup
     * step before use. On return the reference is non-null: it is either this thread's new helper
     * or the one another thread stored first.
     */
    public static GlobalDatabaseHelper getInstance()
    {
        GlobalDatabaseHelper helper = null;
        while ((helper = instance.get()) == null)
        {
            helper = new GlobalDatabaseHelper(MiStudyApplication.getApplication());
            if (instance.compareAndSet(null, helper))
            {
                break;
            }
        }
        return helper;
    }

    /**
     * 创建数据库时需要指定的数据库名称和版本信息
     *
     * @param context   context
     */
    public GlobalDatabaseHelper(Context context)
    {
        // Version 6 here must match the target that onCreate passes to onUpgrade. If this number
        // rose to 7 while onCreate still passed 6, a fresh install would skip every step above 6.
        super(context, DATABASE_NAME, null, 6);
        LogCat.i(LOG_TAG, "create global database name %s", DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // createTable builds only the version-1 tables. The onUpgrade call then adds
        // load_info_dao, the TYPE column of the single play table and ar_config_dao, so a new
        // install ends with the same schema as one upgraded step by step.
        createTable(db);
        //如果创建时就知道需要升级，升级一下
        onUpgrade(db, FIRST_DATABASE_VERSION, 6);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        LogCat.i(LOG_TAG, "Enter onUpgrade method.databases version: " + oldVersion + " --> " + newVersion);
        // Equal versions, or a lower new version, leave the schema untouched.
        if (oldVersion >= newVersion)
        {
            return;
        }

        db.setVersion(newVersion);

        // Each step runs when the range from oldVersion to newVersion crosses its version. For
        // example, 3→6 runs steps 4, 5 and 6 in that order, 4→6 runs only steps 5 and 6, and the
        // 1→6 call from onCreate runs all three. Versions 2 and 3 have no step.
        if (oldVersion < 4
                && newVersion >= 4)
        {
            createLoadInfo(db);
        }

        if (oldVersion < 5
                && newVersion >= 5)
        {
            // ALTER TABLE needs single_play_example_dao to exist already; createTable creates it
            // at version 1.
            addTypeToSinglePlay(db);
        }

        if (oldVersion < 6
                && newVersion >= 6)
        {
            createARConfig(db);
        }

    }

    /**
     * Upgrade step 6: an ar_config_dao table with the two integer columns a and b.
     */
    private void createARConfig(SQLiteDatabase db)
    {
        String cmd = "CREATE TABLE ar_config_dao (a INTEGER,b INTEGER);";
        db.execSQL(cmd);
    }

    private void addTypeToSinglePlay(SQLiteDatabase db)
    {
        String cmd = "ALTER TABLE "
                + SinglePlayExampleDao.TABLE_NAME + " ADD COLUMN " + SinglePlayExampleDao.TYPE + " INTEGER";
        db.execSQL(cmd);
    }

    /**
     * Upgrade step 4. Its column names come from the LoadInfoDao constants, so the names that DAO
     * reads stay in line with this schema. SQLite gives the LONG columns NUMERIC affinity, which
     * stores the long values put by the DAO as integers.
     */
    private void createLoadInfo(SQLiteDatabase db)
    {
        String cmd = "CREATE TABLE "
                + LoadInfoDao.TABLE_NAME
                + " ("
                + LoadInfoDao.IMG_URL + " TEXT"
                + ","
                + LoadInfoDao.EFFECTIVE_AT + " LONG"
                + ","
                + LoadInfoDao.DETAIL + " TEXT"
                + ","
                + LoadInfoDao.SORT + " INTEGER"
                + ","
                + LoadInfoDao.TITLE + " TEXT"
                + ","
                + LoadInfoDao.EXPIRE_AT + " LONG"
                + ");";
        db.execSQL(cmd);
    }

    /**
     * Builds the version-1 schema. Some tables use literal names and single-letter columns, and
     * the rest take their names from DAO constants. Every name must match what the DAOs pass to
     * getColumnIndex.
     */
    private void createTable(SQLiteDatabase db)
    {
        LogCat.i(LOG_TAG, "create global tables");
        //banner
        String command = "CREATE TABLE banner_info_dao (b TEXT,a TEXT,c TEXT,d INTEGER,e INTEGER,f TEXT);";
        db.execSQL(command);
        //product
        command = "CREATE TABLE "
                + ProductInfoDao.TABLE_NAME
                + " ("
                + ProductInfoDao.PACKET_ID + " INTEGER"
                + ","
                + ProductInfoDao.PIC_URL_BIG + " TEXT"
                + ","
                + ProductInfoDao.DESCRIPTION + " TEXT"
                + ","
                + ProductInfoDao.CURRENT_PRICE + " FLOAT"
                + ","
                + ProductInfoDao.IS_NEW + " INTEGER"
                + ","
                + ProductInfoDao.TYPE + " INTEGER"
                + ","
                + ProductInfoDao.TITLE + " TEXT"
                + ","
                + ProductInfoDao.RELEASE_AT + " LONG"
                + ","
                + ProductInfoDao.CONTENT + " TEXT"
                + ","
                + ProductInfoDao.DESC_URL + " TEXT"
                + ","
                + ProductInfoDao.PIC_URL_MEDIUM + " TEXT"
                + ","
                + ProductInfoDao.ID + " INTEGER"
                + ","
                + ProductInfoDao.PIC_URL_SMALL + " TEXT"
                + ","
                + ProductInfoDao.REGINE + " INTEGER"
                + ","
                + ProductInfoDao.PRICE + " FLOAT"
                +");";
        db.execSQL(command);
        //ar
        command = "CREATE TABLE ar_resource_dao (a INTEGER PRIMARY KEY,c TEXT,b TEXT,g TEXT,d TEXT,e LONG,f TEXT,j LONG,h LONG);";

        db.execSQL(command);
        //skill
        command = "CREATE TABLE skill_info_dao (c INTEGER PRIMARY KEY,a TEXT,b TEXT,d INTEGER,e TEXT);";

        db.execSQL(command);
        //play example
        command = "CREATE TABLE "
                + PlayExampleDao.TABLE_NAME
                + " ("
                + PlayExampleDao.FIND_SORT + " INTEGER"
                + ","
                + PlayExampleDao.ICON_DESC + " TEXT"
                + ","
                + PlayExampleDao.ICON + " INTEGER"
                + ","
                + PlayExampleDao.DESCRIPTION + " TEXT"
                + ","
                + PlayExampleDao.TITLE + " TEXT"
                + ","
                + PlayExampleDao.CONTENT + " TEXT"
                +");";

        db.execSQL(command);
        //play example single
        command = "CREATE TABLE "
                + SinglePlayExampleDao.TABLE_NAME
                + " ("
                + SinglePlayExampleDao.ICON + " TEXT"
                + ","
                + SinglePlayExampleDao.ICON_DESC + " TEXT"
                + ","
                + SinglePlayExampleDao.DESCRIPTION + " INTEGER"
                + ","
                + SinglePlayExampleDao.SORT + " INTEGER"
                + ","
                + SinglePlayExampleDao.TITLE + " TEXT"
                + ","
                + SinglePlayExampleDao.CONTENT + " TEXT"
                +");";

        db.execSQL(command);
        //robot dialogue records
        command = "CREATE TABLE dialogue_records_dao (a TEXT,b TEXT,c LONG);";

        db.execSQL(command);
    }

    /**
     * Drops the banner and product tables inside one try block. If the first DROP throws, for
     * example because the table is missing, the exception is printed and swallowed and the second
     * DROP is never attempted.
     */
    private void dropTable1(SQLiteDatabase db)
    {
        try
        {
            String command = "DROP TABLE banner_info_dao;";

            db.execSQL(command);

            command = "DROP TABLE "
                    + ProductInfoDao.TABLE_NAME
                    + ";";
            db.execSQL(command);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the writable database on first use and caches it. If getWritableDatabase throws
     * SQLiteException, the error is printed and null is returned, and the next call tries to open
     * again. Every DAO treats a null result as "do nothing" or "return null".
     */
    public static SQLiteDatabase getDatabase()
    {
        if (database == null)
        {
            try
            {
                database = GlobalDatabaseHelper.getInstance().getWritableDatabase();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
            }
        }
        return database;
    }
}
