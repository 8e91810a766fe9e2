/*
 * greenDAO mapping between ActivityLengthOfStay objects and the SQLite table Activity_Stay_Time.
 * createTable and dropTable manage the schema. The bindValues overloads write an entity's 17
 * fields into statement slots 1 to 17. The readEntity overloads rebuild or refresh an entity from
 * cursor columns offset+0 to offset+16. The same position order ties together the Properties
 * ordinals, the CREATE TABLE columns, the bind indexes and the cursor offsets. Changing any one of
 * them without the others would misplace data. After an insert, AbstractDao calls
 * updateKeyAfterInsert so the entity carries its new key.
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
 * DAO for table "Activity_Stay_Time".
 */
public class ActivityLengthOfStayDao extends AbstractDao<ActivityLengthOfStay, Long> {

    /**
     * Table name, also written directly into the SQL strings of createTable and dropTable.
     */
    public static final String TABLENAME = "Activity_Stay_Time";

    /**
     * Properties of entity ActivityLengthOfStay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used in readEntity and is one less than the
         * bind index. Id maps to the "_id" column and is the only primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Home_time = new Property(1, Long.class, "home_time", false, "home_time");
        public final static Property Speed_time = new Property(2, Long.class, "speed_time", false, "speed_time");
        public final static Property Security_time = new Property(3, Long.class, "security_time", false, "security_time");
        public final static Property Clean_time = new Property(4, Long.class, "clean_time", false, "clean_time");
        public final static Property Cpu_cool_time = new Property(5, Long.class, "cpu_cool_time", false, "cpu_cool_time");
        public final static Property Battery_time = new Property(6, Long.class, "battery_time", false, "battery_time");
        public final static Property More_time = new Property(7, Long.class, "more_time", false, "more_time");
        public final static Property Home_count = new Property(8, Integer.class, "home_count", false, "home_count");
        public final static Property Speed_count = new Property(9, Integer.class, "speed_count", false, "speed_count");
        public final static Property Security_count = new Property(10, Integer.class, "security_count", false, "security_count");
        public final static Property Clean_count = new Property(11, Integer.class, "clean_count", false, "clean_count");
        public final static Property Cpu_cool_count = new Property(12, Integer.class, "cpu_cool_count", false, "cpu_cool_count");
        public final static Property Battery_count = new Property(13, Integer.class, "battery_count", false, "battery_count");
        public final static Property More_count = new Property(14, Integer.class, "more_count", false, "more_count");
        /**
         * The property name and the column name differ here and in the next line, so queries must
         * use these constants rather than the field names.
         */
        public final static Property Clean_back_count = new Property(15, Integer.class, "clean_back_count", false, "reverse_count");
        public final static Property Clean_completed_count = new Property(16, Integer.class, "clean_completed_count", false, "accomplish_count");
    }


    /**
     * The session-less constructor leaves no DaoSession attached; the second one passes the
     * session to AbstractDao.
     */
    public ActivityLengthOfStayDao(DaoConfig config) {
        super(config);
    }

    public ActivityLengthOfStayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id lets SQLite generate keys for rows inserted with a null id. Every
        // other column is a nullable INTEGER, holding both the Long times and the Integer counts.
        db.execSQL("CREATE TABLE " + constraint + "\"Activity_Stay_Time\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"home_time\" INTEGER," + // 1: home_time
                "\"speed_time\" INTEGER," + // 2: speed_time
                "\"security_time\" INTEGER," + // 3: security_time
                "\"clean_time\" INTEGER," + // 4: clean_time
                "\"cpu_cool_time\" INTEGER," + // 5: cpu_cool_time
                "\"battery_time\" INTEGER," + // 6: battery_time
                "\"more_time\" INTEGER," + // 7: more_time
                "\"home_count\" INTEGER," + // 8: home_count
                "\"speed_count\" INTEGER," + // 9: speed_count
                "\"security_count\" INTEGER," + // 10: security_count
                "\"clean_count\" INTEGER," + // 11: clean_count
                "\"cpu_cool_count\" INTEGER," + // 12: cpu_cool_count
                "\"battery_count\" INTEGER," + // 13: battery_count
                "\"more_count\" INTEGER," + // 14: more_count
                "\"reverse_count\" INTEGER," + // 15: clean_back_count
                "\"accomplish_count\" INTEGER);"); // 16: clean_completed_count
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Activity_Stay_Time\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ActivityLengthOfStay entity) {
        // Clearing first keeps a reused statement from carrying over a value from a previous
        // entity. Slots skipped below for null fields are then bound as NULL.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so on insert SQLite assigns the next key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long home_time = entity.getHome_time();
        if (home_time != null) {
            stmt.bindLong(2, home_time);
        }

        Long speed_time = entity.getSpeed_time();
        if (speed_time != null) {
            stmt.bindLong(3, speed_time);
        }

        Long security_time = entity.getSecurity_time();
        if (security_time != null) {
            stmt.bindLong(4, security_time);
        }

        Long clean_time = entity.getClean_time();
        if (clean_time != null) {
            stmt.bindLong(5, clean_time);
        }

        Long cpu_cool_time = entity.getCpu_cool_time();
        if (cpu_cool_time != null) {
            stmt.bindLong(6, cpu_cool_time);
        }

        Long battery_time = entity.getBattery_time();
        if (battery_time != null) {
            stmt.bindLong(7, battery_time);
        }

        Long more_time = entity.getMore_time();
        if (more_time != null) {
            stmt.bindLong(8, more_time);
        }

        // Integer counts are widened to long by bindLong, which fits the INTEGER column.
        Integer home_count = entity.getHome_count();
        if (home_count != null) {
            stmt.bindLong(9, home_count);
        }

        Integer speed_count = entity.getSpeed_count();
        if (speed_count != null) {
            stmt.bindLong(10, speed_count);
        }

        Integer security_count = entity.getSecurity_count();
        if (security_count != null) {
            stmt.bindLong(11, security_count);
        }

        Integer clean_count = entity.getClean_count();
        if (clean_count != null) {
            stmt.bindLong(12, clean_count);
        }

        Integer cpu_cool_count = entity.getCpu_cool_count();
        if (cpu_cool_count != null) {
            stmt.bindLong(13, cpu_cool_count);
        }

        Integer battery_count = entity.getBattery_count();
        if (battery_count != null) {
            stmt.bindLong(14, battery_count);
        }

        Integer more_count = entity.getMore_count();
        if (more_count != null) {
            stmt.bindLong(15, more_count);
        }

        Integer clean_back_count = entity.getClean_back_count();
        if (clean_back_count != null) {
            stmt.bindLong(16, clean_back_count);
        }

        Integer clean_completed_count = entity.getClean_completed_count();
        if (clean_completed_count != null) {
            stmt.bindLong(17, clean_completed_count);
        }
    }

    /**
     * Same slot mapping as the DatabaseStatement overload, for the raw Android SQLiteStatement
     * path. Both must be changed together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ActivityLengthOfStay entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long home_time = entity.getHome_time();
        if (home_time != null) {
            stmt.bindLong(2, home_time);
        }

        Long speed_time = entity.getSpeed_time();
        if (speed_time != null) {
            stmt.bindLong(3, speed_time);
        }

        Long security_time = entity.getSecurity_time();
        if (security_time != null) {
            stmt.bindLong(4, security_time);
        }

        Long clean_time = entity.getClean_time();
        if (clean_time != null) {
            stmt.bindLong(5, clean_time);
        }

        Long cpu_cool_time = entity.getCpu_cool_time();
        if (cpu_cool_time != null) {
            stmt.bindLong(6, cpu_cool_time);
        }

        Long battery_time = entity.getBattery_time();
        if (battery_time != null) {
            stmt.bindLong(7, battery_time);
        }

        Long more_time = entity.getMore_time();
        if (more_time != null) {
            stmt.bindLong(8, more_time);
        }

        Integer home_count = entity.getHome_count();
        if (home_count != null) {
            stmt.bindLong(9, home_count);
        }

        Integer speed_count = entity.getSpeed_count();
        if (speed_count != null) {
            stmt.bindLong(10, speed_count);
        }

        Integer security_count = entity.getSecurity_count();
        if (security_count != null) {
            stmt.bindLong(11, security_count);
        }

        Integer clean_count = entity.getClean_count();
        if (clean_count != null) {
            stmt.bindLong(12, clean_count);
        }

        Integer cpu_cool_count = entity.getCpu_cool_count();
        if (cpu_cool_count != null) {
            stmt.bindLong(13, cpu_cool_count);
        }

        Integer battery_count = entity.getBattery_count();
        if (battery_count != null) {
            stmt.bindLong(14, battery_count);
        }

        Integer more_count = entity.getMore_count();
        if (more_count != null) {
            stmt.bindLong(15, more_count);
        }

        Integer clean_back_count = entity.getClean_back_count();
        if (clean_back_count != null) {
            stmt.bindLong(16, clean_back_count);
        }

        Integer clean_completed_count = entity.getClean_completed_count();
        if (clean_completed_count != null) {
            stmt.bindLong(17, clean_completed_count);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's range. A NULL column gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ActivityLengthOfStay readEntity(Cursor cursor, int offset) {
        // Every column is read at offset plus its property ordinal, so the entity can be read from
        // a cursor whose columns start mid-row, as in joined queries. NULL columns become null
        // fields rather than 0.
        ActivityLengthOfStay entity = new ActivityLengthOfStay( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // home_time
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // speed_time
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // security_time
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // clean_time
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // cpu_cool_time
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // battery_time
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // more_time
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // home_count
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // speed_count
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // security_count
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // clean_count
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // cpu_cool_count
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // battery_count
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // more_count
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // clean_back_count
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) // clean_completed_count
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ActivityLengthOfStay entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping, instead of
        // creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHome_time(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSpeed_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSecurity_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setClean_time(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCpu_cool_time(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setBattery_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setMore_time(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setHome_count(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSpeed_count(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setSecurity_count(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setClean_count(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setCpu_cool_count(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setBattery_count(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setMore_count(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setClean_back_count(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setClean_completed_count(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(ActivityLengthOfStay entity, long rowId) {
        // Stores the SQLite rowid as the entity's id and returns it as the key. With an INTEGER
        // PRIMARY KEY, the rowid and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ActivityLengthOfStay entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ActivityLengthOfStay entity) {
        // Unlike getKey, this needs a non-null entity. An entity counts as persisted only once its
        // id is set.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update and refresh on these entities.
        return true;
    }

}
