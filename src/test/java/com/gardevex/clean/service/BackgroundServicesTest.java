package com.gardevex.clean.service;

import static com.gardevex.clean.VipBgTestEnv.await;
import static com.gardevex.clean.VipBgTestEnv.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.gardevex.clean.R;
import com.gardevex.clean.VipBgTestEnv;
import com.gardevex.clean.activity.MainActivity;
import com.gardevex.clean.activity.MoreActivity;
import com.gardevex.clean.activity.SpeedUpActivity;
import com.gardevex.clean.db.ActivityLengthOfStay;
import com.gardevex.clean.db.CleanPathOfStay;
import com.gardevex.clean.db.CleanTimeStayDbHelper;
import com.gardevex.clean.db.TimeStayDbHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.clean.helper.UploadDeviceInfoHelper;
import app.clean.helper.UploadStayTimeHelper;
import app.util.AppPrefs;
import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    private static final long HOURS_12 = 12 * 60 * 60 * 1000L;
    private static final String REMAIN = "/api/index/remain";
    private BackendStandIn backend;
    private Application app;
    private final List<ServiceController<ForegroundService>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = VipBgTestEnv.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ServiceController<ForegroundService> service : services) {
            service.destroy();
        }
        VipBgTestEnv.stopBackend(backend);
    }

    private ForegroundService startForegroundService() {
        ServiceController<ForegroundService> controller = Robolectric.buildService(ForegroundService.class).create();
        services.add(controller);
        return controller.get();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void homeStartsTheServicesAndUploadsTheDeviceInfo() throws Exception {
        AppPrefs.setGetPermission(true);
        FirebaseAnalytics.clearLoggedEvents();
        // a maker's name with "&" arrives whole
        ShadowBuild.setManufacturer("AT&T");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> started = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(ForegroundService.class.getName()));
        assertTrue(started.toString(), started.contains(DataService.class.getName()));

        assertTrue(await(() -> AppPrefs.isRequest(), 5000));
        List<BackendStandIn.Post> posts = backend.getPosts("/api/index/cellphone");
        assertEquals(1, posts.size());
        Map<String, String> fields = posts.get(0).fields;
        assertEquals(Build.VERSION.RELEASE, fields.get("android"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), fields.get("android_sdk"));
        assertEquals("1.0", fields.get("model_number"));
        assertEquals("phone_cleaner", fields.get("app"));
        assertEquals("AT&T", fields.get("manufacturer"));
        assertEquals(32, fields.get("uniqueness").length());
        assertEquals("1", fields.get("visit_times"));
        // sent once: a later start sends nothing more
        UploadDeviceInfoHelper.getInstance().requestDeviceInfo();
        settle(300);
        assertEquals(1, backend.getPosts("/api/index/cellphone").size());

        // the ongoing notification with its shortcut buttons
        ForegroundService service = startForegroundService();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(R.layout.notification_small, notification.contentView.getLayoutId());
        View shortcuts = notification.contentView.apply(app, new FrameLayout(app));
        for (int id : new int[]{R.id.m_notification_security_btn, R.id.m_notification_cpu_btn, R.id.m_notification_battery_btn}) {
            assertNotNull(shortcuts.findViewById(id));
        }
        shortcuts.findViewById(R.id.m_notification_speed_up_btn).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SpeedUpActivity.class.getName(), opened.getComponent().getClassName());

        // a drawer tap is logged to analytics
        home.aboutLayout.performClick();
        assertEquals(app.getString(R.string.main_about_us), FirebaseAnalytics.getLoggedEvents().get(0).name);
    }

    @Test
    public void reminderComesOnceTheLastActivityIs12HoursOld() throws Exception {
        AppPrefs.setActiveTime(System.currentTimeMillis() - HOURS_12 + 60000);
        startForegroundService();
        settle(1500);
        assertNull(shadowOf(notificationManager()).getNotification(ForegroundService.shortcutBadgerId));

        AppPrefs.setActiveTime(System.currentTimeMillis() - HOURS_12);
        startForegroundService();
        assertTrue(await(() -> shadowOf(notificationManager()).getNotification(ForegroundService.shortcutBadgerId) != null, 3000));
        Notification reminder = shadowOf(notificationManager()).getNotification(ForegroundService.shortcutBadgerId);
        assertEquals(app.getString(R.string.clean_up_your_phone), reminder.extras.getString(Notification.EXTRA_TITLE));
        // the badge: the reminder's channel shows it on the launcher icon
        assertTrue(notificationManager().getNotificationChannel(reminder.getChannelId()).canShowBadge());
    }

    /** Home for a while, More for a while, back home: returns the stored {home, more} times. */
    private String[] visitHomeAndMore() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        home.pause();
        ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class).setup();
        Thread.sleep(200);
        more.get().onBackPressed();
        more.pause().stop().destroy();
        home.resume();
        ActivityLengthOfStay[] row = new ActivityLengthOfStay[1];
        assertTrue(await(() -> {
            TimeStayDbHelper.getInstance().initDatabase(app);
            List<ActivityLengthOfStay> rows = TimeStayDbHelper.getInstance().activityLengthOfStayDao.loadAll();
            row[0] = rows.isEmpty() ? null : rows.get(0);
            return rows.size() == 1 && row[0].getHome_time() >= 300 && row[0].getMore_time() >= 200;
        }, 5000));
        return new String[]{String.valueOf(row[0].getHome_time()), String.valueOf(row[0].getMore_time())};
    }

    @Test
    public void stayTimesReachTheBackendAfterFailedPosts() throws Exception {
        String[] stored = visitHomeAndMore();
        // a post and its 4 retries all fail: nothing arrives, the values stay for the next round
        backend.failNext(5);
        UploadStayTimeHelper.getInstance().reset();
        assertTrue(backend.getPosts(REMAIN).isEmpty());
        // one failed post, then the retry gets through
        backend.failNext(1);
        UploadStayTimeHelper.getInstance().reset();
        List<BackendStandIn.Post> posts = backend.getPosts(REMAIN);
        assertEquals(1, posts.size());
        assertEquals("1", posts.get(0).fields.get("path"));
        assertEquals(stored[0], posts.get(0).fields.get("home"));
        assertEquals(stored[1], posts.get(0).fields.get("more"));
        assertEquals("0", posts.get(0).fields.get("speed"));
        // sent values are cleared: the next round has nothing to send
        UploadStayTimeHelper.getInstance().reset();
        assertEquals(1, backend.getPosts(REMAIN).size());
    }

    @Test
    public void twoUploadsAtOnceSendEachRecordOnce() throws Exception {
        TimeStayDbHelper stays = TimeStayDbHelper.getInstance();
        CleanTimeStayDbHelper cleanPaths = CleanTimeStayDbHelper.getInstance();
        stays.initDatabase(app);
        cleanPaths.initDatabase(app);
        stays.insert(new ActivityLengthOfStay(null, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        cleanPaths.insert(new CleanPathOfStay(null, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        for (int round = 0; round < 20; round++) {
            // home 12 s and more 3 s stayed; 7 s on the clean path
            stays.update(new ActivityLengthOfStay(null, 12L, 0L, 0L, 0L, 0L, 0L, 3L, 0, 0, 0, 0, 0, 0, 0, 0, 0));
            cleanPaths.update(new CleanPathOfStay(null, 0L, 0L, 0L, 7L, 0L, 0L, 0L, 0, 0, 0, 0, 0, 0, 0, 0, 0));
            // DataService's loop and home's uploadStayTimes call reset() at the same moment
            CountDownLatch go = new CountDownLatch(1);
            List<Thread> callers = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                Thread caller = new Thread(() -> {
                    try {
                        go.await();
                        UploadStayTimeHelper.getInstance().reset();
                    } catch (InterruptedException ignored) {
                    }
                });
                caller.start();
                callers.add(caller);
            }
            go.countDown();
            for (Thread caller : callers) {
                caller.join();
            }
            List<BackendStandIn.Post> posts = backend.getPosts(REMAIN);
            List<String> sent = new ArrayList<>();
            for (BackendStandIn.Post post : posts.subList(Math.min(2 * round, posts.size()), posts.size())) {
                sent.add(post.fields.get("path") + ": home " + post.fields.get("home") + ", more " + post.fields.get("more") + ", clean " + post.fields.get("clean"));
            }
            assertEquals("round " + round, Arrays.asList("1: home 12, more 3, clean 0", "2: home 0, more 0, clean 7"), sent);
        }
    }
}
