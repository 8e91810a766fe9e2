/*
 * Maps AppLock objects to rows of the Lock_App table for greenDAO: it creates and drops the table,
 * binds an entity's fields to three statement parameters in column order, and rebuilds entities
 * from cursor columns at the same positions. The column order id, is_locked, package_name is
 * shared by the Properties ordinals, the CREATE statement, the bind indices and the cursor
 * offsets, so a column change must touch all four. After an insert, the new row id is written back
 * into the entity as its key.
 */
package com.gardevex.clean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Lock_App".
 */
public class AppLockDao extends AbstractDao<AppLock, Long> {

    public static final String TABLENAME = "Lock_App";

    /**
     * Properties of entity AppLock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets used by readKey and readEntity, and the last
         * argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsLock = new Property(1, boolean.class, "isLock", false, "is_locked");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "package_name");
    }


    public AppLockDao(DaoConfig config) {
        super(config);
    }
    
    public AppLockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "Lock_App" (...),
        // so calling it when the table already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Lock_App\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"is_locked\" INTEGER NOT NULL ," + // 1: isLock
                "\"package_name\" TEXT);"); // 2: packageName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Lock_App\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AppLock entity) {
        // Clearing first matters because a null id or package name is skipped below, and without
        // it a value bound for the previous entity would stay in place; an unbound parameter is
        // NULL, so a null id lets AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The boolean is stored as 1 or 0 to fit the NOT NULL INTEGER column.
        stmt.bindLong(2, entity.getIsLock() ? 1L: 0L);
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AppLock entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIsLock() ? 1L: 0L);
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppLock readEntity(Cursor cursor, int offset) {
        AppLock entity = new AppLock( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // isLock
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // packageName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppLock entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsLock(cursor.getShort(offset + 1) != 0);
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AppLock entity, long rowId) {
        // rowId is the SQLite row id from the insert, which equals _id because _id is declared
        // INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AppLock entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AppLock entity) {
        // Returns false while the id is null, as for an entity whose key has not yet been written
        // back by an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on existing rows of this entity.
        return true;
    }
    
}
