/*
 * Maps NotificationContent objects to rows of the Notification_Content table for greenDAO.
 * Properties, createTable, both bindValues overloads and both readEntity methods share five
 * columns in one fixed order: id, title, content, pending_intent, time_stamp. Statement positions
 * are ordinal plus one, and cursor columns are offset plus ordinal. Strings may be null in both
 * directions, while the time stamp is a primitive and is always present. greenDAO calls
 * updateKeyAfterInsert with the new row id, so the entity learns its key.
 */
package com.gardevex.clean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NotificationContentDao extends AbstractDao<NotificationContent, Long> {

    public static final String TABLENAME = "Notification_Content";

    /**
     * Properties of entity NotificationContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
        public final static Property Content = new Property(2, String.class, "content", false, "content");
        /**
         * The helper's queryNotificationExist filters on this column.
         */
        public final static Property PendingIntent = new Property(3, String.class, "pendingIntent", false, "pending_intent");
        /**
         * Declared with long.class, so the column is NOT NULL and no null check is made when
         * binding or reading it.
         */
        public final static Property TimeStamp = new Property(4, long.class, "timeStamp", false, "time_stamp");
    }


    public NotificationContentDao(DaoConfig config) {
        super(config);
    }

    public NotificationContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked for, so a plain call on an existing table fails
        // in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Notification_Content\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"title\" TEXT," + // 1: title
                "\"content\" TEXT," + // 2: content
                "\"pending_intent\" TEXT," + // 3: pendingIntent
                "\"time_stamp\" INTEGER NOT NULL );"); // 4: timeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is absent; without it, dropping a missing table
        // fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Notification_Content\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NotificationContent entity) {
        // Resets every position, so skipped null fields bind as NULL instead of keeping a previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
     
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
     
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
     
        // A null pending intent stores NULL, which an equality query on this column never matches.
        String pendingIntent = entity.getPendingIntent();
        if (pendingIntent != null) {
            stmt.bindString(4, pendingIntent);
        }
        // Example: an entity with id null, title "t", content null, pending intent "p" and time
        // stamp 5 binds position 2 to "t", position 4 to "p" and position 5 to 5, leaving
        // positions 1 and 3 as NULL.
        stmt.bindLong(5, entity.getTimeStamp());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NotificationContent entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
     
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
     
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
     
        String pendingIntent = entity.getPendingIntent();
        if (pendingIntent != null) {
            stmt.bindString(4, pendingIntent);
        }
        stmt.bindLong(5, entity.getTimeStamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NotificationContent readEntity(Cursor cursor, int offset) {
        // The time stamp is read without an isNull check, since the NOT NULL column always holds a
        // value.
        NotificationContent entity = new NotificationContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pendingIntent
            cursor.getLong(offset + 4) // timeStamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotificationContent entity, int offset) {
        // Fills an existing object in place, using the same offsets as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPendingIntent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeStamp(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(NotificationContent entity, long rowId) {
        // Also sets the id on the caller's object, so the object can be passed to update or delete
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotificationContent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NotificationContent entity) {
        // A null id marks an entity that has not been inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
