/*
 * Drives the app lock feature end to end on Robolectric. It covers first setup through
 * UnLockActivity (picking apps, entering a digital code or pattern twice, answering a security
 * question), unlocking at TopLockActivity, resetting a forgotten code, and LockService's
 * foreground checks. Each test starts from LockTestEnv.reset() with two fake apps installed. Tests
 * move between screens by taking the intent the current activity started and building the target
 * activity from it with open. Foreground changes are fed in as usage events, and seen waits for
 * the service to notice them before reading any activity it launched.
 */
package com.gardevex.clean.activity;

import static com.gardevex.clean.activity.LockTestEnv.awaitExecutor;
import static com.gardevex.clean.activity.LockTestEnv.drain;
import static com.gardevex.clean.activity.LockTestEnv.draw;
import static com.gardevex.clean.activity.LockTestEnv.row;
import static com.gardevex.clean.activity.LockTestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gardevex.clean.R;
import com.gardevex.clean.db.AppLockDbHelper;
import com.gardevex.clean.javabean.AppLockData;
import com.gardevex.clean.service.LockService;
import com.gardevex.clean.widget.LockDigitalView;
import com.gardevex.clean.widget.LockPatternView;

import app.clean.helper.QuestionLockManager;
import app.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * The lock list and LockService key on these package names, while list rows are found by the
     * labels "Bank" and "Photos".
     */
    private static final String BANK = "com.example.bank";
    private static final String PHOTOS = "com.example.photos";
    /**
     * The context returned by LockTestEnv.reset(), used for strings, colours, system services and
     * the record of started activities.
     */
    private Context ctx;

    @Before
    public void setUp() {
        // The shared state is reset before anything is installed, so both apps are on the device
        // in every test.
        ctx = LockTestEnv.reset();
        LockTestEnv.install(BANK, "Bank");
        LockTestEnv.install(PHOTOS, "Photos");
    }

    /**
     * Fails at once if the intent names a different activity than expected, then runs the activity
     * through its full start and drains pending work before the test reads its views.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        drain();
        return activity;
    }

    /**
     * Takes the next recorded start from Robolectric's queue, so repeated calls return successive
     * intents; null when the activity started none.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * A wrong entry is detected by the error text turning this colour, not by a message.
     */
    private int errorColour() {
        return ctx.getResources().getColor(R.color.error);
    }

    private void foreground(String pkg) {
        // The event is stamped 10 ms in the past so that a query of recent events up to now
        // includes it; the service learns the top app from these events.
        shadowOf(ctx.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setTimeStamp(System.currentTimeMillis() - 10)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /** Waits until LockService's poll (every 800 ms) has seen pkg on top; the activity it started, if any. */
    private Intent seen(ServiceController<LockService> service, String pkg) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about 5 s, for the service's top package to become pkg;
        // if it never does, the method carries on and the caller's assertion sees whatever was
        // started.
        for (int i = 0; i < 50 && !pkg.equals(service.get().topPkgName); i++) {
            Thread.sleep(100);
        }
        // Idles the main looper so that any work the service posted runs before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Starts made by the service are recorded on the application, not on an activity; null
        // means no lock screen was opened.
        return shadowOf((Application) ctx).getNextStartedActivity();
    }

    /** A finished first lock: digital code 1234, question 1 answered "Rex". */
    private void lockedWithDigitalCode() {
        // Writes the preferences a finished setup leaves, so a test can begin at the lock screen
        // or at the reset flow without going through setup first.
        AppPrefs.setDigitalPassword("1234");
        AppPrefs.setPasswordMode("digital");
        AppPrefs.setQuestionPosition(1);
        AppPrefs.setQuestionAnswer("Rex");
        AppPrefs.setFirstEnterAppLock(false);
    }

    @Test
    public void lockTwoAppsWithDigitalCodeThenLockServiceGuardsThem() throws Exception {
        // Enters app lock the way a user does, through the App Lock row of MoreActivity's toolbox
        // list.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        drain();
        row(more.toolboxList, "App Lock").findViewById(R.id.m_toolbox_item_layout).performClick();
        UnLockActivity unlock = open(UnLockActivity.class, next(more));

        // first entry: pick the apps to lock
        QuestionLockManager suggest = unlock.questionLockManager;
        // Only Bank and Photos are installed, so the suggestion list has 2 rows.
        assertEquals(2, suggest.adapter.getItemCount());
        // a list loaded again while shown reaches the adapter on the main thread only
        LockTestEnv.install("com.example.mail", "Mail");
        // A third app is installed after the screen is shown. After the executor finishes, the
        // count is still 2; it becomes 3 only once drain runs the main-looper post.
        suggest.loadAppLocks();
        awaitExecutor();
        assertEquals(2, suggest.adapter.getItemCount());
        drain();
        assertEquals(3, suggest.adapter.getItemCount());
        // drain after each click lets the selection change apply before the next click.
        row(suggest.appList, "Bank").performClick();
        drain();
        row(suggest.appList, "Photos").performClick();
        drain();
        suggest.lockButton.performClick();
        drain();
        // Pressing lock stores the chosen packages as checked rows; comparing as sets ignores the
        // order queryCheckData returns.
        assertEquals(new HashSet<>(Arrays.asList(BANK, PHOTOS)),
                new HashSet<>(AppLockDbHelper.getInstance().queryCheckData()));

        // digital mode, the code twice
        unlock.switchImage.performClick();
        drain();
        LockDigitalView pad = unlock.numberLockManager.digitalView;
        // The first 1234 only moves to the confirmation prompt; the second, matching 1234 saves
        // the code.
        type(pad, "1234");
        assertEquals(ctx.getString(R.string.confirm_digital_password), unlock.numberLockManager.hintText.getText().toString());
        type(pad, "1234");
        assertEquals("1234", AppPrefs.getDigitalPassword());

        // then the security question
        SecurityQuestionActivity question = open(SecurityQuestionActivity.class, next(unlock));
        question.answerEdit.setText("Rex");
        question.confirmButton.performClick();
        Intent service = shadowOf((Application) ctx).getNextStartedService();
        AppLockActivity list = open(AppLockActivity.class, next(question));
        // protecting_apps is a format string filled with the number of locked apps, here 2.
        assertEquals(String.format(ctx.getString(R.string.protecting_apps), 2), list.lockText.getText().toString());

        // the bank app comes to the foreground
        ServiceController<LockService> lockService = Robolectric.buildService(LockService.class, service).create();
        foreground(BANK);
        Intent shown = seen(lockService, BANK);
        lockService.destroy();
        TopLockActivity lock = open(TopLockActivity.class, shown);

        LockDigitalView lockPad = lock.numberLockView.digitalView;
        // A wrong code keeps the lock screen open with the error colour. The right code finishes
        // it and clears the unlocking flag.
        type(lockPad, "9999");
        assertEquals(errorColour(), lock.numberLockView.errorText.getCurrentTextColor());
        assertFalse(lock.isFinishing());
        type(lockPad, "1234");
        assertTrue(lock.isFinishing());
        assertFalse(AppPrefs.isUnlocking());
    }

    @Test
    public void patternIsSetTwiceAndGuardsTheLockScreen() throws Exception {
        // Opened directly as a first entry, so the app picker comes first, and one app is chosen
        // to get past it.
        UnLockActivity unlock = open(UnLockActivity.class, new Intent(ctx, UnLockActivity.class));
        row(unlock.questionLockManager.appList, "Bank").performClick();
        drain();
        unlock.questionLockManager.lockButton.performClick();
        drain();
        // pattern is the default mode
        LockPatternView board = unlock.patternLockManager.patternView;
        TextView error = unlock.patternLockManager.errorText;
        // Three points are too few: draw_at_least is shown before any pattern is stored. The
        // digits name points in LockTestEnv.draw's numbering.
        draw(board, "123");
        assertEquals(ctx.getString(R.string.draw_at_least), error.getText().toString());
        assertEquals(errorColour(), error.getCurrentTextColor());
        // 1236 is taken as the first pattern and 1478 fails to match it, giving no_match. Drawing
        // 1236 again then saves it and sets pattern mode.
        draw(board, "1236");
        draw(board, "1478");
        assertEquals(ctx.getString(R.string.no_match), error.getText().toString());
        draw(board, "1236");
        assertEquals("1236", AppPrefs.getPatternPassword());
        assertEquals("pattern", AppPrefs.getPasswordMode());
        // Saving the pattern goes on to the security question, as saving the digital code does.
        assertEquals(SecurityQuestionActivity.class.getName(), next(unlock).getComponent().getClassName());

        AppPrefs.setFirstEnterAppLock(false);
        TopLockActivity lock = open(TopLockActivity.class, new Intent(ctx, TopLockActivity.class));
        // On the lock screen the board and error text are found by view id, not through a manager
        // field as in UnLockActivity.
        LockPatternView lockBoard = lock.findViewById(R.id.m_locker_pattern_view);
        // The wrong pattern 1478 leaves the screen open with the error colour; the saved 1236
        // finishes it.
        draw(lockBoard, "1478");
        assertEquals(errorColour(), ((TextView) lock.findViewById(R.id.m_pattern_error_text)).getCurrentTextColor());
        assertFalse(lock.isFinishing());
        draw(lockBoard, "1236");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void forgottenCodeIsResetThroughTheSecurityQuestion() throws Exception {
        // Code 1234 and answer Rex are already saved. With Unlock_Type 102 the entry is checked
        // against the saved code, so 4321 is rejected.
        lockedWithDigitalCode();
        UnLockActivity unlock = open(UnLockActivity.class,
                new Intent(ctx, UnLockActivity.class).putExtra("Unlock_Type", 102));
        type(unlock.numberLockManager.digitalView, "4321");
        assertEquals(errorColour(), unlock.numberLockManager.errorText.getCurrentTextColor());
        // After a wrong code the right button is shown, and it leads to the security question.
        assertEquals(View.VISIBLE, unlock.rightButton.getVisibility());
        unlock.rightButton.performClick();

        SecurityQuestionActivity question = open(SecurityQuestionActivity.class, next(unlock));
        // The spinner opens at the saved question, position 1.
        assertEquals(1, question.questionSpinner.getSelectedItemPosition());
        // A wrong answer only shows the answer_not_match toast and keeps the screen open; the
        // right answer, Rex, opens the list.
        question.answerEdit.setText("Max");
        question.confirmButton.performClick();
        assertEquals(ctx.getString(R.string.answer_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(question.isFinishing());
        question.answerEdit.setText("Rex");
        question.confirmButton.performClick();
        AppLockActivity list = open(AppLockActivity.class, next(question));

        // settings: a new code
        list.rightButton.performClick();
        AppLockSettingActivity settings = open(AppLockSettingActivity.class, next(list));
        assertTrue(settings.digitalRadio.isChecked());
        settings.changePasswordItem.performClick();
        UnLockActivity change = open(UnLockActivity.class, next(settings));
        type(change.numberLockManager.digitalView, "5678");
        assertTrue(change.isFinishing());
        assertEquals("5678", AppPrefs.getDigitalPassword());

        // switching to a pattern that was never drawn asks for one again
        settings.graphicsRadio.performClick();
        assertEquals("pattern", AppPrefs.getPasswordMode());
        assertTrue(AppPrefs.isFirstEnterAppLock());
    }

    @Test
    public void lockServiceLocksAgainWhenTheAppIsReopenedNotRightAfterUnlocking() throws Exception {
        // Bank is written straight to the lock database as checked, without the UI, and
        // LockService is created without an intent.
        lockedWithDigitalCode();
        AppLockData bank = new AppLockData();
        bank.setPkgName(BANK);
        bank.setChecked(true);
        AppLockDbHelper.getInstance().initDatabase(ctx);
        AppLockDbHelper.getInstance().insert(bank);
        // destroy sits in finally so the service is stopped even when an assertion fails.
        ServiceController<LockService> lockService = Robolectric.buildService(LockService.class).create();
        try {
            foreground(PHOTOS);
            // Photos is not on the lock list, so nothing is started.
            assertNull(seen(lockService, PHOTOS));
            foreground(BANK);
            assertEquals(TopLockActivity.class.getName(), seen(lockService, BANK).getComponent().getClassName());
            // The unlocking flag is cleared by hand, as a correct code does on the lock screen.
            AppPrefs.setUnlocking(false);
            // unlocked: from the lock screen back to the bank app
            foreground(ctx.getPackageName());
            assertNull(seen(lockService, ctx.getPackageName()));
            foreground(BANK);
            assertNull(seen(lockService, BANK));
            // home, then the bank app again
            foreground("com.android.launcher");
            assertNull(seen(lockService, "com.android.launcher"));
            foreground(BANK);
            assertEquals(TopLockActivity.class.getName(), seen(lockService, BANK).getComponent().getClassName());
            AppPrefs.setUnlocking(false);
            // the bank app is taken off the lock list: no app is locked any more
            bank.setChecked(false);
            AppLockDbHelper.getInstance().insert(bank);
            foreground("com.android.launcher");
            assertNull(seen(lockService, "com.android.launcher"));
            foreground(BANK);
            assertNull(seen(lockService, BANK));
        } finally {
            lockService.destroy();
        }
    }
}
