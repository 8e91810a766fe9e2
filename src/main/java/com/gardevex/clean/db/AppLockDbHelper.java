/*
 * Keeps one process-wide holder of the AppLock DAO and uses it to save a lock flag per package
 * name and to list the locked packages. initDatabase must run first, since insert and
 * queryCheckData use the DAO field directly; any exception in these methods, including one from a
 * DAO left null, is caught and only logged.
 */
package com.gardevex.clean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gardevex.clean.javabean.AppLockData;

import java.util.ArrayList;
import java.util.List;

public class AppLockDbHelper {

    public static final String TAG = "AppLockDbHelper";

    public SQLiteDatabase db;
    public AppLockDao appLockDao;

    private AppLockDbHelper() {

    }

    public static class AppLockDbHolder {
        /**
         * Created when the holder class is first loaded, on the first getInstance call; JVM class
         * initialisation makes this happen once.
         */
        public static AppLockDbHelper instance = new AppLockDbHelper();
    }

    public static AppLockDbHelper getInstance() {
        return AppLockDbHolder.instance;
    }

    public void initDatabase(Context context) {
        try {
            // Returns early once both fields are set, so repeated calls reuse the open database;
            // if an earlier call failed and left a field null, a later call tries again.
            if (this.db != null && this.appLockDao != null) {
                return;
            }
            DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "scorpio.db", null);

            this.db = devOpenHelper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(this.db);
            DaoSession session = daoMaster.newSession();
            this.appLockDao = session.getAppLockDao();
        } catch (Exception ex) {
            Log.d(TAG, "AppLockDbHelper initDatabase: " + ex.getMessage());
        }
    }


    public synchronized void insert(AppLockData data) {
        try {
            if (data != null) {
                List<AppLock> list = appLockDao.queryBuilder().where(AppLockDao.Properties.PackageName.eq(data.getPkgName())).list();
                // Exactly one row for the package is updated in place, and only if its flag
                // differs; zero matches, or two or more, fall through to inserting a new row.
                if (list != null && list.size() == 1) {   //说明是修改
                    AppLock lock = list.get(0);
                    if(lock.getIsLock() == data.isChecked()){
                        return;
                    }else{
                        lock.setIsLock(data.isChecked());
                        appLockDao.update(lock);
                    }
                } else {  //是新增的
                    AppLock lock = new AppLock();
                    lock.setIsLock(data.isChecked());
                    lock.setPackageName(data.getPkgName());
                    appLockDao.insert(lock);
                }
            }else{
                Log.d(TAG, "insert: this data is null");
            }
        } catch (Exception ex) {
            Log.d(TAG, "insert: " + ex.getMessage());
        }
    }


    public ArrayList<String> queryCheckData(){
        ArrayList<String> result = new ArrayList<>();
        try {
            // Flags are stored as 1 or 0, so this matches rows whose is_locked is 1; a matching
            // row with a null package name adds a null entry.
            List<AppLock> list = appLockDao.queryBuilder().where(AppLockDao.Properties.IsLock.eq(true)).list();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    result.add(list.get(i).getPackageName());
                }
            }
        }catch (Exception e){
            Log.d(TAG, "queryCheckData: "+e.getMessage());
        }
        // On an exception the names gathered before it are returned, so callers get a possibly
        // empty list rather than null.
        return result;
    }


}
