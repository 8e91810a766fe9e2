/*
 * Wraps greenDAO access to two tables behind one shared instance: intercept settings keyed by
 * package name, and stored notification contents. initDatabase must run first: it opens the
 * writable database, builds a session and stores its two DAOs in public fields that every other
 * method reads. The write methods dispatch on the runtime type of their argument. They turn a
 * missing DAO or an unsupported type into a debug log line and swallow exceptions the same way.
 * The query methods match by package name or pending-intent string, and they count a record as
 * found only when exactly one row matches.
 */
package com.gardevex.clean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 封装数据库操作
 */
public class DatabaseHelper {

    public static final String TAG = "DbHelper";

    /**
     * Null until initDatabase succeeds. Every method checks it before use, so calls made earlier
     * log a line or return an empty result instead of throwing.
     */
    public InterceptNotificationDao interceptAppDao;

    public NotificationContentDao notificationContentDao;

    public SQLiteDatabase db;

    /**
     * Holder class: the JVM's class initialization creates the instance when getInstance first
     * touches DbHolder.
     */
    public static class DbHolder {
        public static DatabaseHelper instance = new DatabaseHelper();
    }

    public static DatabaseHelper getInstance(){
        return DbHolder.instance;
    }

    /**
     * 获取数据库对象
     */
    public void initDatabase(Context context){
        try {
            // Opens the database again only when there is no database or neither DAO is set. After
            // one successful run both DAOs are non-null, and later calls do nothing.
            if (db == null || (interceptAppDao == null && notificationContentDao == null)){
                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,"scorpio.db",null);
                //helper对象获取后可以得到一个SQLiteDatabase对象（可读或者可写）
                db = helper.getWritableDatabase();
                //DaoMaster是GreenDao的顶级对象，作用是用来管理数据库所有的Dao类
                DaoMaster daoMaster =new DaoMaster(db);
                //DaoSession是Dao对象的管理类，包括了InterceptNotificationDao,NotificationContentDao
                DaoSession daoSession = daoMaster.newSession();
                interceptAppDao = daoSession.getInterceptNotificationDao();
                notificationContentDao = daoSession.getNotificationContentDao();
            }

        }catch (Exception e){
            // Failures are only logged, so the fields keep whatever was assigned before the
            // exception, for example db set but both DAOs still null.
            Log.d(TAG, "DbHelper initDatabase: " + e.getMessage());
        }
    }

    /**
     * 插入数据
     */
    public <T> void insert(T data){
        // Default text for an argument that is neither entity type; the branches that succeed
        // return before the log call.
        String message = "insert: this data type unknown";
        try {
            if (data != null){
                if (data instanceof InterceptNotification){
                    if (interceptAppDao != null){
                        InterceptNotification curData = (InterceptNotification) data;
                        // A package counts as present only when exactly one row has that name; in
                        // that case the existing row is left as it is and nothing is inserted.
                        if (queryInterceptAppExist(curData.getPackageName())){
                            return;
                        }else {
                            interceptAppDao.insert(curData);
                            return;
                        }
                    }else {
                        message = "insert: interceptAppDao is null";
                    }
                }else if (data instanceof NotificationContent){
                    if (notificationContentDao != null){
                        // There is no duplicate check here, so each call adds a new row.
                        notificationContentDao.insert((NotificationContent)data);
                        return;
                    }else {
                        message = "insert: notificationContentDao is null";
                    }
                }
            }else {
                message = "insert: this data is null";
            }
            Log.d(TAG, message);
        }catch (Exception e){
            Log.d(TAG, "insert: " + e.getMessage());
        }
    }

    public <T> void update(T data){
        String message = "update: this data type unknown";
        try {
            if (data != null){
                if (data instanceof InterceptNotification){
                    // Looks up the stored row by package name and copies only the intercept flag
                    // onto it, so the caller's id and other fields do not matter.
                    InterceptNotification interceptNotification = queryInterceptApp(((InterceptNotification) data).getPackageName());
                    if (interceptNotification != null){
                        interceptNotification.setIsIntercept(((InterceptNotification) data).getIsIntercept());
                    }
                    // The stored row, with its own id, is what gets written back.
                    if (interceptAppDao != null && interceptNotification != null){
                        interceptAppDao.update(interceptNotification);
                        return;
                    }else {
                        message = "update: interceptAppDao is null";
                    }
                }else if (data instanceof NotificationContent){
                    if (notificationContentDao != null){
                        // Updates by the entity's own id, so the caller must pass an entity that
                        // carries the key of an existing row.
                        notificationContentDao.update((NotificationContent)data);
                        return;
                    }else {
                        message = "update: notificationContentDao is null";
                    }
                }
            }else {
                message = "update: this data is null";
            }
            Log.d(TAG, message);
        }catch (Exception e){
            Log.d(TAG, "upgrade: " + e.getMessage());
        }

    }

    /**
     * 删除一条数据
     */
    public <T> void delete(T data){
        try {
            // In this method the default text covers the null case, and the unknown-type text is
            // set in the final else.
            String message = "delete: this data is null";
            if (data != null){
                if (data instanceof InterceptNotification){
                    if (interceptAppDao != null){
                        // Deletion goes by the entity's id, not by its package name.
                        interceptAppDao.delete((InterceptNotification)data);
                        return;
                    }else {
                        message = "delete: interceptAppDao is null";
                    }
                }else if (data instanceof NotificationContent){
                    if (notificationContentDao != null){
                        notificationContentDao.delete((NotificationContent)data);
                        return;
                    }else {
                        message = "delete: notificationContentDao is null";
                    }
                }else {
                    message = "delete: this data type unknown";
                }
            }
            Log.d(TAG, message);
        }catch (Exception e){
            Log.d(TAG, "delete: " + e.getMessage());
        }
    }

    /**
     * 清空某表
     */
    public <T> void deleteAll(Class<T> tClass) {
        try {
            String message = "Class<T>: class unknown";
            // Compares by exact class equality, so only the two entity classes empty a table; any
            // other class logs the unknown-class text.
            if (tClass.equals(InterceptNotification.class)){
                if (interceptAppDao != null){
                    interceptAppDao.deleteAll();
                    return;
                }else {
                    message = "Class<T>: interceptAppDao is null";
                }
            }else if (tClass.equals(NotificationContent.class)){
                if (notificationContentDao != null){
                    notificationContentDao.deleteAll();
                    return;
                }else {
                    message = "Class<T>: notificationContentDao is null";
                }
            }
            Log.d(TAG, message);
        }catch (Exception e){
            Log.d(TAG, "deleteAll: " + e.getMessage());
        }
    }

    /**
     * 查询一条数据 InterceptNotification
     */
    public InterceptNotification queryInterceptApp(String packageName){
        InterceptNotification interceptApp = null;
        // A null or empty name, or a missing DAO, falls through to a null result without querying.
        if (packageName != null && !packageName.isEmpty()){
            if (interceptAppDao != null){
                //构建查询对象
                QueryBuilder<InterceptNotification> qb =
                        interceptAppDao.queryBuilder();
                List<InterceptNotification> list = qb .where(InterceptNotificationDao.Properties.PackageName.eq(packageName)).list();
                // Zero matches and several matches both give null; a row is returned only when it
                // is the single match.
                if (list != null && list.size() == 1){
                    interceptApp = list.get(0);
                }
            }
        }
        return interceptApp;
    }

    /**
     * 根据包名判断一条记录是否存在 InterceptNotification
     */
    public boolean queryInterceptAppExist(String packageName){
        // Same query as queryInterceptApp, reduced to whether exactly one row matched.
        if (packageName != null && !packageName.isEmpty()){
            if (interceptAppDao != null){
                //构建查询对象
                QueryBuilder<InterceptNotification> qb =
                        interceptAppDao.queryBuilder();
                List<InterceptNotification> data = qb.where(InterceptNotificationDao.Properties.PackageName.eq(packageName)).list();
                if (data != null && data.size() == 1){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据包名判断该应用的消息是否被拦截 InterceptNotification
     */
    public boolean queryInterceptAppIsIntercept(String packageName){
        if (packageName != null && !packageName.isEmpty()){
            if (interceptAppDao != null){
                //构建查询对象
                QueryBuilder<InterceptNotification> qb =
                        interceptAppDao.queryBuilder();
                List<InterceptNotification> data = qb.where(InterceptNotificationDao.Properties.PackageName.eq(packageName)).list();
                if (data != null && data.size() == 1){
                    // Returns the stored flag. An unknown package, several matching rows or an
                    // uninitialised helper all read as not intercepted.
                    return data.get(0).getIsIntercept();
                }
            }
        }
        return false;
    }

    /**
     * 查询某表所有内容  NotificationContent
     */
    public List<NotificationContent> queryNotificationAll(){
        // Null means the helper has not been initialised; an empty list means the table has no
        // rows.
        if (notificationContentDao != null){
            return notificationContentDao.queryBuilder().list();
        }
        return null;
    }

    /**
     * 根据pending判断该数据是否存在  NotificationContent
     */
    public NotificationContent queryNotificationExist(String pendingIntent){
        if (pendingIntent != null && !pendingIntent.isEmpty()){
            if (notificationContentDao != null){
                //构建查询对象
                QueryBuilder<NotificationContent> qb =
                        notificationContentDao.queryBuilder();
                // Matches the stored pending-intent string exactly; the record is returned only
                // when it is the single match, otherwise null.
                List<NotificationContent> data = qb.where(NotificationContentDao.Properties.PendingIntent.eq(pendingIntent)).list();
                if (data != null && data.size() == 1){
                    return data.get(0);
                }
            }
        }
        return null;
    }
}
