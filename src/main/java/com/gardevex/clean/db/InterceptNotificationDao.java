/*
 * Maps InterceptNotification objects to rows of the Intercept_Notification table for greenDAO.
 * Properties gives each field a column and an ordinal. createTable, the bindValues overloads and
 * the readEntity methods all use the same column order: id, is_intercept, package_name. Statement
 * positions are therefore ordinal plus one, and cursor columns are offset plus ordinal. After an
 * insert, greenDAO passes the new row id to updateKeyAfterInsert, which stores it on the entity.
 */
package com.gardevex.clean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class InterceptNotificationDao extends AbstractDao<InterceptNotification, Long> {

    public static final String TABLENAME = "Intercept_Notification";

    /**
     * Properties of entity InterceptNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; PackageName is the property the helper filters on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsIntercept = new Property(1, boolean.class, "isIntercept", false, "is_intercept");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "package_name");
    }


    public InterceptNotificationDao(DaoConfig config) {
        super(config);
    }

    public InterceptNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing against an existing table; without it,
        // SQLite raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Intercept_Notification\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"is_intercept\" INTEGER NOT NULL ," + // 1: isIntercept
                "\"package_name\" TEXT);"); // 2: packageName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Intercept_Notification\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, InterceptNotification entity) {
        // Clearing first matters because null fields are skipped below; without it, a value bound
        // for an earlier entity could stay in that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 unbound, which SQLite treats as NULL, so the AUTOINCREMENT
        // key assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Booleans are stored as 1 or 0, and the NOT NULL column means this is always bound.
        // Example: (null, true, name) binds position 2 to 1 and position 3 to name.
        stmt.bindLong(2, entity.getIsIntercept() ? 1L: 0L);
     
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, InterceptNotification entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIsIntercept() ? 1L: 0L);
     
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
    public InterceptNotification readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, and any non-zero stored intercept value reads
        // back as true.
        InterceptNotification entity = new InterceptNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // isIntercept
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // packageName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InterceptNotification entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsIntercept(cursor.getShort(offset + 1) != 0);
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(InterceptNotification entity, long rowId) {
        // Writes the generated row id back, so a later update or delete of the same object finds
        // its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(InterceptNotification entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(InterceptNotification entity) {
        // False for an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
