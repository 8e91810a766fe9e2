/*
 * Builds a greenDAO session that holds one DAO for each of five entity tables. The constructor
 * copies each table's DaoConfig from the shared map and gives the copy an identity scope of the
 * requested type. It then builds the DAO on that copy and registers it under its entity class, so
 * the base session can route generic entity calls. clear() empties those five identity scopes, and
 * the getters hand out the DAOs built once in the constructor.
 */
package com.gardevex.clean.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs; each one carries the identity scope its DAO uses to cache
     * loaded entities.
     */
    public final DaoConfig activityLengthOfStayDaoConfig;
    public final DaoConfig appLockDaoConfig;
    public final DaoConfig cleanPathOfStayDaoConfig;
    public final DaoConfig interceptNotificationDaoConfig;
    public final DaoConfig notificationContentDaoConfig;

    public final ActivityLengthOfStayDao activityLengthOfStayDao;
    public final AppLockDao appLockDao;
    public final CleanPathOfStayDao cleanPathOfStayDao;
    public final InterceptNotificationDao interceptNotificationDao;
    public final NotificationContentDao notificationContentDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map. If the map lacks any of the five DAO classes, get returns null and the clone
        // call throws.
        activityLengthOfStayDaoConfig = daoConfigMap.get(ActivityLengthOfStayDao.class).clone();
        activityLengthOfStayDaoConfig.initIdentityScope(type);

        appLockDaoConfig = daoConfigMap.get(AppLockDao.class).clone();
        appLockDaoConfig.initIdentityScope(type);

        cleanPathOfStayDaoConfig = daoConfigMap.get(CleanPathOfStayDao.class).clone();
        cleanPathOfStayDaoConfig.initIdentityScope(type);

        interceptNotificationDaoConfig = daoConfigMap.get(InterceptNotificationDao.class).clone();
        interceptNotificationDaoConfig.initIdentityScope(type);

        notificationContentDaoConfig = daoConfigMap.get(NotificationContentDao.class).clone();
        notificationContentDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config's identity scope has been set, so the DAO picks
        // up that scope.
        activityLengthOfStayDao = new ActivityLengthOfStayDao(activityLengthOfStayDaoConfig, this);
        appLockDao = new AppLockDao(appLockDaoConfig, this);
        cleanPathOfStayDao = new CleanPathOfStayDao(cleanPathOfStayDaoConfig, this);
        interceptNotificationDao = new InterceptNotificationDao(interceptNotificationDaoConfig, this);
        notificationContentDao = new NotificationContentDao(notificationContentDaoConfig, this);

        // The keys are entity classes, not DAO classes, so the base session's generic methods can
        // find the DAO from an entity's class.
        registerDao(ActivityLengthOfStay.class, activityLengthOfStayDao);
        registerDao(AppLock.class, appLockDao);
        registerDao(CleanPathOfStay.class, cleanPathOfStayDao);
        registerDao(InterceptNotification.class, interceptNotificationDao);
        registerDao(NotificationContent.class, notificationContentDao);
    }

    /**
     * Drops the cached entities in all five scopes, so later loads read from the database instead
     * of returning objects held from before.
     */
    public void clear() {
        activityLengthOfStayDaoConfig.clearIdentityScope();
        appLockDaoConfig.clearIdentityScope();
        cleanPathOfStayDaoConfig.clearIdentityScope();
        interceptNotificationDaoConfig.clearIdentityScope();
        notificationContentDaoConfig.clearIdentityScope();
    }

    public ActivityLengthOfStayDao getActivityLengthOfStayDao() {
        return activityLengthOfStayDao;
    }

    public AppLockDao getAppLockDao() {
        return appLockDao;
    }

    public CleanPathOfStayDao getCleanPathOfStayDao() {
        return cleanPathOfStayDao;
    }

    public InterceptNotificationDao getInterceptNotificationDao() {
        return interceptNotificationDao;
    }

    public NotificationContentDao getNotificationContentDao() {
        return notificationContentDao;
    }

}
