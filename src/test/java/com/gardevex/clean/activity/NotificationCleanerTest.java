/*
 * Tests the notification cleaner with three installed apps, notification access granted through
 * the secure setting, and a NotificationService created before each test. post() both adds a
 * notification to the shadow's active list and calls onNotificationPosted, so a test can see which
 * posts the service took off the shade and which it stored in the database that stored() reads.
 * The first test goes through the settings screen, the list, a swipe and clear-all, using drain to
 * wait for the app executor and main looper. The second checks the filter rules directly, and the
 * third counts listener component toggles through a package manager shadow.
 */
package com.gardevex.clean.activity;

import static com.gardevex.clean.activity.LockTestEnv.drain;
import static com.gardevex.clean.activity.LockTestEnv.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.clean.R;
import com.gardevex.clean.db.DatabaseHelper;
import com.gardevex.clean.db.NotificationContent;
import com.gardevex.clean.service.NotificationService;

import app.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    private Context ctx;
    private NotificationService service;

    @Before
    public void setUp() {
        // reset has to come before anything touches the prefs or database singletons in this test.
        ctx = LockTestEnv.reset();
        LockTestEnv.install("com.example.chat", "Chat");
        LockTestEnv.install("com.example.mail", "Mail");
        LockTestEnv.install("com.example.news", "News");
        // the user has given the app notification access
        Settings.Secure.putString(ctx.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(ctx, NotificationService.class).flattenToString());
        // The service is created only after access is granted in the secure setting.
        service = Robolectric.buildService(NotificationService.class).create().get();
    }

    private void post(String pkg, int id, CharSequence title, CharSequence text) {
        // The builder puts the title and text into the notification.
        Notification n = new Notification.Builder(ctx, "c").setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title).setContentText(text).build();
        // The constructor takes package, op package, id, tag, uid, initial pid, notification,
        // user, group key and post time. The uid is 10000 plus id, for example 10001 for id 1.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 10000 + id, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
        // Added to the active list first, so getActiveNotifications shows afterwards which posts
        // the service left in place.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
    }

    private List<NotificationContent> stored() {
        return DatabaseHelper.getInstance().queryNotificationAll();
    }

    @Test
    public void chosenAppsNotificationsAreCollectedListedSwipedAndCleared() throws Exception {
        ActivityController<NotificationManagerActivity> controller =
                Robolectric.buildActivity(NotificationManagerActivity.class).setup();
        NotificationManagerActivity screen = controller.get();
        // With access granted, the content layout shows at once.
        assertEquals(View.VISIBLE, screen.contentLayout.getVisibility());

        // settings button -> choose Chat and Mail, turn interception on
        screen.rightButton.performClick();
        // The settings tap starts NotificationInterceptActivity, and the started intent is used to
        // build that screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NotificationInterceptActivity.class.getName(), next.getComponent().getClassName());
        NotificationInterceptActivity intercept =
                Robolectric.buildActivity(NotificationInterceptActivity.class, next).setup().get();
        // drain lets the app list load on the executor; a count of 3 matches the three installed
        // apps.
        drain();
        assertEquals(3, intercept.recyclerView.getAdapter().getItemCount());
        intercept.interceptSwitch.performClick();
        // Chat and Mail are ticked one at a time, draining after each so each tick's background
        // work finishes.
        for (String app : new String[]{"Chat", "Mail"}) {
            ((CheckBox) row(intercept.recyclerView, app).findViewById(R.id.m_item_block_checkbox)).performClick();
            drain();
        }

        post("com.example.chat", 1, "Anna", "See you at 8");
        post("com.example.mail", 2, "Invoice", "Your bill is ready");
        post("com.example.news", 3, "Breaking", "Storm ahead");
        // chosen apps' notifications are taken off the shade and stored, News is left alone
        StatusBarNotification[] active = service.getActiveNotifications();
        // Only the News post stays active; the other two were taken off and stored.
        assertEquals(1, active.length);
        assertEquals("com.example.news", active[0].getPackageName());
        assertEquals(2, stored().size());

        // The stored notifications reach the adapter on the main thread only.
        AppsTestSupport.awaitBackground(() -> controller.pause().resume());
        // Right after resume the background load has not reached the main thread, so the adapter
        // is still empty.
        assertEquals(0, screen.adapter.getItemCount());
        drain();
        RecyclerView list = screen.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.clearAllButton.getVisibility());
        // row throws when no row shows the text, so these calls act as assertions, matching one
        // title and one text.
        row(list, "Anna");
        row(list, "Your bill is ready");

        // swipe the first row away (the callback ItemTouchHelper calls once the swipe ends)
        Field cb = ItemTouchHelper.class.getDeclaredField("mCallback");
        cb.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) cb.get(list.getItemDecorationAt(0));
        // Calls onSwiped directly for the holder at position 0, without a swipe gesture.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        drain();
        assertEquals(1, list.getAdapter().getItemCount());
        // The swipe also removed one stored record.
        assertEquals(1, stored().size());

        screen.clearAllButton.performClick();
        drain();
        // Clear all empties both the list and the database.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, stored().size());
    }

    @Test
    public void onlyCompleteNotificationsOfChosenAppsAreKeptOnePerApp() {
        // The second argument marks an app as chosen, as the later posts show: true for chat,
        // false for news.
        DatabaseHelper db = DatabaseHelper.getInstance();
        db.insert(new com.gardevex.clean.db.InterceptNotification(null, true, "com.example.chat"));
        db.insert(new com.gardevex.clean.db.InterceptNotification(null, false, "com.example.news"));

        // interception switched off: nothing is taken
        post("com.example.chat", 1, "Anna", "Hi");
        // Nothing is stored while interception is off, even for the chosen chat app.
        assertEquals(0, stored().size());

        AppPrefs.setInterceptNotifications(true);
        post("com.example.chat", 2, "Anna", "");          // no text
        post("com.example.news", 3, "Breaking", "Storm");  // app not chosen
        post(ctx.getPackageName(), 4, "Cleaner", "Own");   // the app's own
        // None of these three is stored, and all four posts so far, the first included, remain
        // active.
        assertEquals(0, stored().size());
        assertEquals(4, service.getActiveNotifications().length);

        post("com.example.chat", 5, "Anna", "Hi");
        post("com.example.chat", 6, "Ben", "Later");
        // one record per app, holding the newest
        assertEquals(1, stored().size());
        assertEquals("Ben", stored().get(0).getTitle());
        assertEquals("Later", stored().get(0).getContent());
        // News has no record at all.
        assertNull(db.queryNotificationExist("com.example.news"));

        // a title posted as styled text is taken as well
        SpannableString bold = new SpannableString("Cara");
        // A bold span over all four characters; the stored title is compared as plain text.
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        post("com.example.chat", 7, bold, "Soon");
        assertEquals("Cara", stored().get(0).getTitle());
        assertEquals("Soon", stored().get(0).getContent());
    }

    /** Counts the listener component being disabled, which makes the system unbind and rebind it. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class ListenerToggles extends ShadowApplicationPackageManager {
        /**
         * Static so the test can zero and read it; only disable calls are counted, not enables.
         */
        static int disabled;

        @Implementation
        @Override
        protected void setComponentEnabledSetting(ComponentName component, int newState, int flags) {
            if (newState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                disabled++;
            }
            // Every call is passed on, so the shadow still records the new state.
            super.setComponentEnabledSetting(component, newState, flags);
        }
    }

    @Test
    @Config(shadows = ListenerToggles.class)
    public void listenerCreatedAgainByTheRebindDoesNotToggleAgain() {
        // the toggle of the first create (setUp) makes the system rebind, creating the listener anew
        ListenerToggles.disabled = 0;
        // A second create, as a rebind would cause, with the counter zeroed after the create in
        // setUp.
        Robolectric.buildService(NotificationService.class).create();
        assertEquals(0, ListenerToggles.disabled);
    }
}
