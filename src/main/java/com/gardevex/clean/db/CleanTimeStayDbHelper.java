/*
 * Keeps running totals of time and visit counts in the first row of the Clean_Path_Stay_Time
 * table, through one shared instance returned by getInstance. initDatabase has to run first: it
 * opens scorpio.db and sets the public db and cleanPathOfStayDao fields that the other methods
 * use. Until then those methods fail on the null DAO and only log. Callers add the row with
 * insert, add figures to it with update, and read it with query, which returns the totals and then
 * zeroes the row so counting starts again from nothing. The public methods other than getInstance
 * catch their exceptions and log them, so a failure shows up as a null, a false or nothing
 * written.
 */
package com.gardevex.clean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

public class CleanTimeStayDbHelper {

    public static final String TAG = "CleanTimeStayDbHelper";
    public CleanPathOfStayDao cleanPathOfStayDao;
    public SQLiteDatabase db;

    /**
     * The constructor is private so that the holder's instance is the only one.
     */
    private CleanTimeStayDbHelper() {
    }

    /**
     * The instance is created when CleanTimeStayDbHolder is first loaded, which the JVM does once,
     * on the first call.
     */
    public static CleanTimeStayDbHelper getInstance() {
        return CleanTimeStayDbHolder.instance;
    }

    /**
     * 初始化
     */
    public void initDatabase(Context context) {
        try {
            // Opening is skipped once both fields are set, so repeated calls reuse the open
            // database. If an earlier attempt set db but failed before the DAO was created, this
            // runs again and opens a new connection.
            if (null == db || null == cleanPathOfStayDao) {
                // DevOpenHelper drops and recreates every table when the schema version rises, so
                // the stored totals do not survive such an upgrade.
                db = new DaoMaster.DevOpenHelper(context, "scorpio.db", null).getWritableDatabase();
                // newSession uses the session identity scope, so later loadAll calls through this
                // DAO can return the same cached objects.
                DaoSession session = new DaoMaster(db).newSession();
                cleanPathOfStayDao = session.getCleanPathOfStayDao();
            }
        } catch (Exception e) {
            Log.e(TAG, "DbHelper initDatabase: " + e.getMessage());
        }
    }

    /**
     * 插入数据
     */
    public synchronized void insert(CleanPathOfStay cleanPathOfStay) {
        try {
            if (cleanPathOfStay != null) {
                // This adds a row; it never merges with an existing one, so callers use
                // queryRecordExist to choose between insert and update.
                cleanPathOfStayDao.insert(cleanPathOfStay);
            } else {
                Log.d(TAG, "insert: this data is null");
            }
        } catch (Exception e) {
            Log.d(TAG, "insert: " + e.getMessage());
        }
    }

    /**
     * 查询数据，读取后清零
     */
    public synchronized CleanPathOfStay query() {
        try {
            // The first row that loadAll returns is treated as the totals row; query, update and
            // clearData all ignore any other rows.
            List<CleanPathOfStay> found = cleanPathOfStayDao.loadAll();
            // The figures are copied into a new object before clearData runs. With the session
            // identity scope, clearData's loadAll can return the very instance held in found and
            // zero it as well, so the copy keeps what was read. For example, a stored clean_time
            // of 900 is returned as 900 while the row is set to 0.
            CleanPathOfStay cps = new CleanPathOfStay();
            if (found != null && found.size() > 0) {
                CleanPathOfStay cleanPathOfStay = found.get(0);
                cps.setId(cleanPathOfStay.getId());
                cps.setHome_time(cleanPathOfStay.getHome_time());
                cps.setClean_time(cleanPathOfStay.getClean_time());
                cps.setSecurity_time(cleanPathOfStay.getSecurity_time());
                cps.setSpeed_time(cleanPathOfStay.getSpeed_time());
                cps.setCpu_cool_time(cleanPathOfStay.getCpu_cool_time());
                cps.setBattery_time(cleanPathOfStay.getBattery_time());
                cps.setMore_time(cleanPathOfStay.getMore_time());

                cps.setHome_count(cleanPathOfStay.getHome_count());
                cps.setSpeed_count(cleanPathOfStay.getSpeed_count());
                cps.setSecurity_count(cleanPathOfStay.getSecurity_count());
                cps.setClean_count(cleanPathOfStay.getClean_count());
                cps.setCpu_cool_count(cleanPathOfStay.getCpu_cool_count());
                cps.setBattery_count(cleanPathOfStay.getBattery_count());
                cps.setMore_count(cleanPathOfStay.getMore_count());
                cps.setClean_back_count(cleanPathOfStay.getClean_back_count());
                cps.setClean_completed_count(cleanPathOfStay.getClean_completed_count());

                // Clearing inside this synchronized method stops an update from landing between
                // the read and the zeroing, where its figures would be wiped without ever being
                // returned.
                clearData();
                return cps;
            }
        } catch (Exception e) {
            Log.d(TAG, "upgrade: " + e.getMessage());
        }
        // Reached when there is no row or after an exception, including one passed on from
        // clearData.
        return null;
    }

    /**
     * 判断是否存在记录
     */
    public boolean queryRecordExist() {
        try {
            List<CleanPathOfStay> found = cleanPathOfStayDao.loadAll();
            // This method is not synchronized with the writers. A null list from loadAll throws
            // here, and the exception is reported as false.
            if (found.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "queryInterceptAppExist: " + e.getMessage());
        }
        return false;
    }

    /**
     * 累加停留时间和次数
     */
    public synchronized void update(CleanPathOfStay cleanPathOfStay) {
        try {
            long home_time, clean_time, security_time, speed_time, cpu_cool_time, battery_time, more_time;
            int home_count, clean_count, security_count, speed_count, cpu_cool_count, battery_count, more_count;
            int clean_back_count, clean_completed_count;

            // Does nothing when the table has no row, so a row must be inserted before any figures
            // can accumulate.
            List<CleanPathOfStay> found = cleanPathOfStayDao.loadAll();
            if (found != null && found.size() > 0) {
                CleanPathOfStay cps = found.get(0);

                // The getters return boxed values that are unboxed here and in the sums below. A
                // null in either the stored or the incoming entity therefore throws a
                // NullPointerException, which is caught and logged, and nothing is written.
                home_time = cps.getHome_time();
                speed_time = cps.getSpeed_time();
                security_time = cps.getSecurity_time();
                clean_time = cps.getClean_time();
                cpu_cool_time = cps.getCpu_cool_time();
                battery_time = cps.getBattery_time();
                more_time = cps.getMore_time();

                home_count = cps.getHome_count();
                speed_count = cps.getSpeed_count();
                security_count = cps.getSecurity_count();
                clean_count = cps.getClean_count();
                cpu_cool_count = cps.getCpu_cool_count();
                battery_count = cps.getBattery_count();
                more_count = cps.getMore_count();
                clean_back_count = cps.getClean_back_count();
                clean_completed_count = cps.getClean_completed_count();

                // Each stored figure grows by the incoming one; a stored home_time of 1200 plus
                // 300 gives 1500, and a clean_count of 3 plus 2 gives 5.
                cps.setHome_time(home_time + cleanPathOfStay.getHome_time());
                cps.setSpeed_time(speed_time + cleanPathOfStay.getSpeed_time());
                cps.setSecurity_time(security_time + cleanPathOfStay.getSecurity_time());
                cps.setClean_time(clean_time + cleanPathOfStay.getClean_time());
                cps.setCpu_cool_time(cpu_cool_time + cleanPathOfStay.getCpu_cool_time());
                cps.setBattery_time(battery_time + cleanPathOfStay.getBattery_time());
                cps.setMore_time(more_time + cleanPathOfStay.getMore_time());

                cps.setHome_count(home_count + cleanPathOfStay.getHome_count());
                cps.setSpeed_count(speed_count + cleanPathOfStay.getSpeed_count());
                cps.setSecurity_count(security_count + cleanPathOfStay.getSecurity_count());
                cps.setClean_count(clean_count + cleanPathOfStay.getClean_count());
                cps.setCpu_cool_count(cpu_cool_count + cleanPathOfStay.getCpu_cool_count());
                cps.setBattery_count(battery_count + cleanPathOfStay.getBattery_count());
                cps.setMore_count(more_count + cleanPathOfStay.getMore_count());
                cps.setClean_back_count(clean_back_count + cleanPathOfStay.getClean_back_count());
                cps.setClean_completed_count(clean_completed_count + cleanPathOfStay.getClean_completed_count());

                // All fields are written back in one update, keyed by the row's id.
                cleanPathOfStayDao.update(cps);
            }
        } catch (Exception e) {
            Log.d(TAG, "upgrade: " + e.getMessage());
        }
    }

    /**
     * 清零
     */
    private void clearData() {
        // The row is zeroed rather than deleted, so its id stays for later updates, and zeros
        // rather than nulls keep the unboxing in update working.
        try {
            List<CleanPathOfStay> found = cleanPathOfStayDao.loadAll();
            if (found != null && found.size() > 0) {
                CleanPathOfStay cleanPathOfStay = found.get(0);
                cleanPathOfStay.setHome_time(0L);
                cleanPathOfStay.setSpeed_time(0L);
                cleanPathOfStay.setSecurity_time(0L);
                cleanPathOfStay.setClean_time(0L);
                cleanPathOfStay.setCpu_cool_time(0L);
                cleanPathOfStay.setBattery_time(0L);
                cleanPathOfStay.setMore_time(0L);

                cleanPathOfStay.setHome_count(0);
                cleanPathOfStay.setSpeed_count(0);
                cleanPathOfStay.setSecurity_count(0);
                cleanPathOfStay.setClean_count(0);
                cleanPathOfStay.setCpu_cool_count(0);
                cleanPathOfStay.setBattery_count(0);
                cleanPathOfStay.setMore_count(0);
                cleanPathOfStay.setClean_back_count(0);
                cleanPathOfStay.setClean_completed_count(0);

                cleanPathOfStayDao.update(cleanPathOfStay);
            }
        } catch (Exception e) {
            Log.d(TAG, "upgrade: " + e.getMessage());
            // Passed on so query returns no figures while they are still stored.
            throw e;
        }
    }

    /**
     * 单例
     */
    public static class CleanTimeStayDbHolder {
        /**
         * Initializing this holder class creates the single instance.
         */
        public static CleanTimeStayDbHelper instance = new CleanTimeStayDbHelper();
    }
}
