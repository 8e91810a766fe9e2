/*
 * Keeps one running row of per-screen stay times and visit counts in the scorpio.db SQLite
 * database, accessed through a single lazily created helper and the DaoMaster/DaoSession classes.
 * initDatabase must run first; until it succeeds the DAO field is null, and every other call fails
 * inside its own catch block and is only logged. Callers add new figures with update, which sums
 * them into the first stored row. They read with query, which returns a copy and then zeroes the
 * stored row, so each read reports only what built up since the last one. A row must first be
 * created with insert; without one, update writes nothing and query returns null.
 */
package com.gardevex.clean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

/**
 * 用于记录用户在各个页面留存的时间DB
 */
public class TimeStayDbHelper {

    /**
     * Prefix for every debug log line this helper writes when a database call fails.
     */
    public static final String TAG = "TimeStayDbHelper";

    /**
     * Set by initDatabase and kept open for the life of the singleton; null until opening the
     * database succeeds.
     */
    public SQLiteDatabase db;
    /**
     * The only data access path the other methods use; while it is null their calls throw, and the
     * exception is caught and logged.
     */
    public ActivityLengthOfStayDao activityLengthOfStayDao;

    public static class TimeStayDbHolder {
        /**
         * 静态初始化器，由JVM来保证线程安全
         */
        public static TimeStayDbHelper instance = new TimeStayDbHelper();
    }

    /**
     * Private, so getInstance is the only way to get the helper; it opens nothing, leaving that to
     * initDatabase.
     */
    private TimeStayDbHelper() {
    }

    /**
     * 当使用 getInstance()时，静态内部类 TimeStayDbHolder 才会被装载，从而实例化 instance。
     */
    public static TimeStayDbHelper getInstance() {
        return TimeStayDbHolder.instance;
    }

    /**
     * 初始化countData数据库表操作
     *
     * @param context
     */
    public void initDatabase(Context context) {
        // Returns at once when both fields are already set, so repeated calls reuse the open
        // database. If a step after opening fails, db is set but the DAO stays null, so the guard
        // lets the next call try again; the failure itself is only logged.
        try {
            if (db != null && activityLengthOfStayDao != null) {
                return;
            }
            String DB_NAME = "scorpio.db";
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            activityLengthOfStayDao = daoSession.getActivityLengthOfStayDao();
        } catch (Exception e) {
            Log.d(TAG, "DbHelper initDatabase: " + e.getMessage());
        }
    }

    /**
     * 插入方法
     *
     * @param activityLengthOfStay
     */
    public synchronized void insert(ActivityLengthOfStay activityLengthOfStay) {
        // Adds a new row exactly as given. Query and update only touch the first row loadAll
        // returns, so a second inserted row is read only if it comes first. A null argument is
        // logged and skipped, and a DAO failure is logged, not thrown.
        try {
            if (activityLengthOfStay != null) {
                activityLengthOfStayDao.insert(activityLengthOfStay);
            } else {
                Log.d(TAG, "insert: this data is null");
            }
        } catch (Exception e) {
            Log.d(TAG, "insert: " + e.getMessage());
        }
    }

    /**
     * 查询方法
     */
    public synchronized ActivityLengthOfStay query() {
        // Reads the first stored row, copies it, resets the stored row with clearData, and returns
        // the copy. All of this runs under the instance lock that update also takes, so no update
        // can land between the read and the reset. Example: a stored home_time of 1500 and
        // home_count of 3 come back in the bean, while the row is left at 0 and 0.
        try {
            List<ActivityLengthOfStay> activityLengthOfStayList = activityLengthOfStayDao.loadAll();
            // Copying into a new object keeps the returned figures intact even if loadAll gives
            // clearData the same entity instance that it then zeroes.
            ActivityLengthOfStay bean = new ActivityLengthOfStay();
            if (activityLengthOfStayList != null && activityLengthOfStayList.size() > 0) {
                ActivityLengthOfStay oldBean = activityLengthOfStayList.get(0);
                bean.setId(oldBean.id);
                bean.setHome_time(oldBean.getHome_time());
                bean.setClean_time(oldBean.getClean_time());
                bean.setSecurity_time(oldBean.getSecurity_time());
                bean.setSpeed_time(oldBean.getSpeed_time());
                bean.setCpu_cool_time(oldBean.getCpu_cool_time());
                bean.setBattery_time(oldBean.getBattery_time());
                bean.setMore_time(oldBean.getMore_time());
                bean.setHome_count(oldBean.getHome_count());
                bean.setSpeed_count(oldBean.getSpeed_count());
                bean.setSecurity_count(oldBean.getSecurity_count());
                bean.setClean_count(oldBean.getClean_count());
                bean.setCpu_cool_count(oldBean.getCpu_cool_count());
                bean.setBattery_count(oldBean.getBattery_count());
                bean.setMore_count(oldBean.getMore_count());
                bean.setClean_back_count(oldBean.getClean_back_count());
                bean.setClean_completed_count(oldBean.getClean_completed_count());

                //查询完成之后清除数据
                clearData();
                return bean;
            }
        } catch (Exception e) {
            Log.d(TAG, "upgrade: " + e.getMessage());
        }
        // Null means no row exists yet or the read or reset failed; the caller cannot tell these
        // apart.
        return null;
    }

    /**
     * 清除方法
     */
    private void clearData() {
        // Zeroes every time and count field of the first row and writes it back, keeping its id so
        // later update calls keep adding to the same row. It is only called from query, inside
        // that method's lock.
        try {
            List<ActivityLengthOfStay> activityLengthOfStayList = activityLengthOfStayDao.loadAll();
            if (activityLengthOfStayList != null && activityLengthOfStayList.size() > 0) {
                ActivityLengthOfStay countData = activityLengthOfStayList.get(0);
                countData.setHome_time(0L);
                countData.setSpeed_time(0L);
                countData.setSecurity_time(0L);
                countData.setClean_time(0L);
                countData.setCpu_cool_time(0L);
                countData.setBattery_time(0L);
                countData.setMore_time(0L);

                countData.setHome_count(0);
                countData.setSpeed_count(0);
                countData.setSecurity_count(0);
                countData.setClean_count(0);
                countData.setCpu_cool_count(0);
                countData.setBattery_count(0);
                countData.setMore_count(0);
                countData.setClean_back_count(0);
                countData.setClean_completed_count(0);
                activityLengthOfStayDao.update(countData);
            }
        } catch (Exception e) {
            Log.d(TAG, "upgrade: " + e.getMessage());
            // Passed on so query returns no figures while they are still stored.
            throw e;
        }
    }

    /**
     * Update only changes a row that already exists, so this tells whether insert is needed first.
     * Any failure, including an uninitialised DAO, reads as false, and this method does not take
     * the instance lock.
     */
    public boolean queryRecordExist() {
        try {
            List<ActivityLengthOfStay> activityLengthOfStayList = activityLengthOfStayDao.loadAll();
            if (activityLengthOfStayList != null && activityLengthOfStayList.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "queryInterceptAppExist: " + e.getMessage());
        }
        return false;
    }

    /**
     * 更新方法
     *
     * @param activityLengthOfStay
     */
    public synchronized void update(ActivityLengthOfStay activityLengthOfStay) {
        // Adds each time and count in the argument to the matching field of the first stored row
        // and writes that row back; the argument itself is never stored. Example: a stored
        // clean_time of 1200 plus an incoming 300 gives 1500, and a clean_count of 2 plus 1 gives
        // 3. With no row yet, nothing is written and nothing is logged. A null argument throws
        // inside the try and is only logged. The sums are plain Java additions, so an int count
        // past Integer.MAX_VALUE wraps negative.
        try {
            List<ActivityLengthOfStay> activityLengthOfStayList = activityLengthOfStayDao.loadAll();
            if (activityLengthOfStayList != null && activityLengthOfStayList.size() > 0) {
                ActivityLengthOfStay countData = activityLengthOfStayList.get(0);
                long old_home_time = countData.getHome_time();
                long old_speed_time = countData.getSpeed_time();
                long old_security_time = countData.getSecurity_time();
                long old_clean_time = countData.getClean_time();
                long old_cpu_cool_time = countData.getCpu_cool_time();
                long old_battery_time = countData.getBattery_time();
                long old_more_time = countData.getMore_time();

                int old_home_count = countData.getHome_count();
                int old_speed_count = countData.getSpeed_count();
                int old_security_count = countData.getSecurity_count();
                int old_clean_count = countData.getClean_count();
                int old_cpu_cool_count = countData.getCpu_cool_count();
                int old_battery_count = countData.getBattery_count();
                int old_more_count = countData.getMore_count();
                int old_clean_back_count = countData.getClean_back_count();
                int old_clean_completed_count = countData.getClean_completed_count();

                countData.setHome_time(old_home_time + activityLengthOfStay.getHome_time());
                countData.setSpeed_time(old_speed_time + activityLengthOfStay.getSpeed_time());
                countData.setSecurity_time(old_security_time + activityLengthOfStay.getSecurity_time());
                countData.setClean_time(old_clean_time + activityLengthOfStay.getClean_time());
                countData.setCpu_cool_time(old_cpu_cool_time + activityLengthOfStay.getCpu_cool_time());
                countData.setBattery_time(old_battery_time + activityLengthOfStay.getBattery_time());
                countData.setMore_time(old_more_time + activityLengthOfStay.getMore_time());

                countData.setHome_count(old_home_count + activityLengthOfStay.getHome_count());
                countData.setSpeed_count(old_speed_count + activityLengthOfStay.getSpeed_count());
                countData.setSecurity_count(old_security_count + activityLengthOfStay.getSecurity_count());
                countData.setClean_count(old_clean_count + activityLengthOfStay.getClean_count());
                countData.setCpu_cool_count(old_cpu_cool_count + activityLengthOfStay.getCpu_cool_count());
                countData.setBattery_count(old_battery_count + activityLengthOfStay.getBattery_count());
                countData.setMore_count(old_more_count + activityLengthOfStay.getMore_count());
                countData.setClean_back_count(old_clean_back_count + activityLengthOfStay.getClean_back_count());
                countData.setClean_completed_count(old_clean_completed_count + activityLengthOfStay.getClean_completed_count());
                activityLengthOfStayDao.update(countData);
            }
        } catch (Exception e) {
            Log.d(TAG, "upgrade: " + e.getMessage());
        }
    }

}
