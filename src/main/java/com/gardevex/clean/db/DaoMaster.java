/*
 * Sets up the greenDAO database layer for five tables at schema version 1. The constructor
 * registers each DAO class, so every DaoSession it creates shares the same per-table
 * configuration. newSession uses the session identity scope unless the caller asks for another.
 * OpenHelper creates all the tables in a new database file, and DevOpenHelper handles a version
 * change by dropping and recreating them, which loses their rows. newDevSession combines these
 * steps: it opens a writable database through DevOpenHelper, wraps it in a DaoMaster and returns a
 * new session.
 */
package com.gardevex.clean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ActivityLengthOfStayDao.createTable(db, ifNotExists);
        AppLockDao.createTable(db, ifNotExists);
        CleanPathOfStayDao.createTable(db, ifNotExists);
        InterceptNotificationDao.createTable(db, ifNotExists);
        NotificationContentDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ActivityLengthOfStayDao.dropTable(db, ifExists);
        AppLockDao.dropTable(db, ifExists);
        CleanPathOfStayDao.dropTable(db, ifExists);
        InterceptNotificationDao.dropTable(db, ifExists);
        NotificationContentDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a new database, so no table can exist yet and ifNotExists can be
            // false; a table that did exist would make the create statement fail.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
 
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS stops the drop from failing on a table that the old database never had;
            // onCreate then recreates all five tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // The platform database is wrapped in StandardDatabase so that both constructors end up on
        // the Database form.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ActivityLengthOfStayDao.class);
        registerDaoClass(AppLockDao.class);
        registerDaoClass(CleanPathOfStayDao.class);
        registerDaoClass(InterceptNotificationDao.class);
        registerDaoClass(NotificationContentDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // With the session scope, loading the same key again within one session returns the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
