/*
 * Three Robolectric tests of the game boost screens. The first walks the whole flow.
 * GameBoostActivity opens with only the Add tile, and AddGameActivity picks two installed games.
 * Pausing and resuming the boost screen reloads the games, and a long press followed by Remove
 * drops one from AppPrefs. Boost then starts BoostingActivity, which kills apps and launches the
 * kept game. The second test checks the pick rules of boost mode and remove mode through the
 * checked() helper, which reads visible check marks. The third occupies every core worker of the
 * app's executor, so PerformanceMeterView gets its pointer angle before its bitmaps load, then
 * reads that angle back from the pointer matrix.
 */
package com.gardevex.clean.activity;

import static com.gardevex.clean.activity.AppsTestSupport.awaitBackground;
import static com.gardevex.clean.activity.AppsTestSupport.install;
import static com.gardevex.clean.activity.AppsTestSupport.row;
import static com.gardevex.clean.activity.AppsTestSupport.rows;
import static com.gardevex.clean.activity.AppsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Matrix;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.widget.PerformanceMeterView;

import app.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Game boost: two games are added, one removed, and boosting the other closes apps and starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedTestSupport.KilledApps.class)
public class GameBoostTest {

    @Test
    public void addTwoGamesRemoveOneAndBoostTheOther() throws InterruptedException {
        install("com.example.racer", "Racer", 0);
        install("com.example.chess", "Chess", 0);
        install("com.example.music", "Music", 0);
        // The stopped and system apps are installed so the kill check can show that boosting
        // leaves them alone.
        install("com.example.stopped", "Stopped", ApplicationInfo.FLAG_STOPPED);
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        // The shared kill list is emptied so only this test's kills are compared.
        SpeedTestSupport.KilledApps.killed.clear();

        ActivityController<GameBoostActivity> boost = Robolectric.buildActivity(GameBoostActivity.class).setup();
        GameBoostActivity screen = boost.get();
        settle();
        // With no saved games the list shows just the Add tile.
        assertEquals(Arrays.asList("Add"), rows(screen.boostList));
        // The meter's temperature comes from the battery broadcast (in tenths of a degree).
        screen.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 450));
        // 4500 ms lets the meter text catch up to the broadcast reading, 450 tenths, which is 45.
        shadowOf(Looper.getMainLooper()).idleFor(4500, TimeUnit.MILLISECONDS);
        assertEquals("45", screen.temperatureText.getText().toString());

        screen.boostList.getChildAt(0).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddGameActivity.class.getName(), add.getComponent().getClassName());
        AddGameActivity addGame = Robolectric.buildActivity(AddGameActivity.class, add).setup().get();
        // settle() lets AddGameActivity's installed-app list load before rows are looked up by
        // name.
        settle();
        row(addGame.recyclerView, "Racer").performClick();
        row(addGame.recyclerView, "Chess").performClick();
        addGame.addButton.performClick();
        // Pressing Add saves the picks and closes the picker.
        assertEquals(true, addGame.isFinishing());

        // The reloaded games reach the adapter on the main thread only.
        awaitBackground(() -> boost.pause().resume());
        // Right after resume the adapter still holds only the Add tile; the games arrive after
        // settle(), giving 3 tiles.
        assertEquals(1, screen.boostAdapter.getItemCount());
        settle();
        List<String> tiles = rows(screen.boostList);
        assertEquals(3, tiles.size());
        // Sorted because the tile order is not part of what is checked.
        assertEquals(Arrays.asList("Add", "Chess", "Racer"), sorted(tiles));

        // A long press enters remove mode with that game picked; the button then removes it.
        row(screen.boostList, "Chess").performLongClick();
        // Idling runs the posted work that switches the button text to Remove.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Remove", screen.boostButton.getText().toString());
        screen.boostButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Add", "Racer"), rows(screen.boostList));
        // The removal is persisted, so only racer is left in the saved games.
        assertEquals(Arrays.asList("com.example.racer"), AppPrefs.getGameBoostApps());
        assertEquals("Boost", screen.boostButton.getText().toString());

        screen.boostButton.performClick();
        Intent boosting = shadowOf(screen).getNextStartedActivity();
        assertEquals(BoostingActivity.class.getName(), boosting.getComponent().getClassName());
        BoostingActivity running = Robolectric.buildActivity(BoostingActivity.class, boosting).setup().get();
        settle();
        // 3500 ms lets the boosting progress reach 100.
        shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
        assertEquals("100", running.progressText.getText().toString());
        // Every installed app that is neither stopped nor system is killed, including the game
        // being launched and the removed Chess.
        assertEquals(Arrays.asList("com.example.chess", "com.example.music", "com.example.racer"),
                sorted(SpeedTestSupport.KilledApps.killed));
        Intent launched = shadowOf(running).getNextStartedActivity();
        // The launch intent may carry the package directly or only through its component, so
        // either is accepted.
        assertEquals("com.example.racer", launched.getPackage() != null ? launched.getPackage()
                : launched.getComponent().getPackageName());
        assertEquals(true, running.isFinishing());
    }

    /** Names of the game tiles whose check mark shows. */
    private static List<String> checked(RecyclerView list) {
        List<String> names = new ArrayList<>();
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            // Only VISIBLE counts as checked; INVISIBLE and GONE both count as unchecked.
            if (tile.findViewById(R.id.item_game_checked).getVisibility() == View.VISIBLE) {
                names.add(((TextView) tile.findViewById(R.id.item_game_name)).getText().toString());
            }
        }
        // Sorted so the comparisons do not depend on tile order.
        Collections.sort(names);
        return names;
    }

    @Test
    public void boostModePicksOneRemoveModeTogglesAndBackLeavesIt() {
        install("com.example.racer", "Racer", 0);
        install("com.example.chess", "Chess", 0);
        install("com.example.music", "Music", 0);
        // Saving three games up front opens the screen with them and skips the add flow.
        AppPrefs.setGameBoostApps(new ArrayList<>(Arrays.asList(
                "com.example.racer", "com.example.chess", "com.example.music")));
        GameBoostActivity screen = Robolectric.buildActivity(GameBoostActivity.class).setup().get();
        settle();
        RecyclerView list = screen.boostList;
        // On open, boost mode has exactly one game picked.
        assertEquals(1, checked(list).size());

        // Boost mode: a tap makes that game the only one picked.
        row(list, "Music").performClick();
        assertEquals(Arrays.asList("Music"), checked(list));
        row(list, "Chess").performClick();
        assertEquals(Arrays.asList("Chess"), checked(list));

        // Remove mode: a long press picks only that game, taps then toggle.
        row(list, "Racer").performLongClick();
        // The long press drops the earlier boost pick and picks only the pressed game.
        assertEquals(Arrays.asList("Racer"), checked(list));
        row(list, "Music").performClick();
        assertEquals(Arrays.asList("Music", "Racer"), checked(list));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Remove", screen.boostButton.getText().toString());

        // Unpicking every game goes back to boost mode with the first game picked.
        row(list, "Music").performClick();
        row(list, "Racer").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Boost", screen.boostButton.getText().toString());
        // Emptying the pick set returns to boost mode with a single pick, not zero.
        assertEquals(1, checked(list).size());

        // Back in remove mode only leaves remove mode; nothing was removed.
        row(list, "Chess").performLongClick();
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Boost", screen.boostButton.getText().toString());
        // In remove mode the back press is consumed, so the activity keeps running.
        assertEquals(false, screen.isFinishing());
        // Four tiles: the three games plus Add, while AppPrefs still holds all three games.
        assertEquals(4, rows(list).size());
        assertEquals(3, AppPrefs.getGameBoostApps().size());
    }

    @Test
    public void pointerSetWhileTheDialIsStillLoadingEndsAtItsAngle() {
        // The app's workers are held, so the dial's bitmaps load only once the pointer moves.
        CountDownLatch hold = new CountDownLatch(1);
        ThreadPoolExecutor executor = MyApplication.getInstance().getExecutor();
        // Every core thread blocks on the latch, so tasks the meter submits queue behind them
        // until the countdown.
        for (int i = 0; i < executor.getCorePoolSize(); i++) {
            executor.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    // Catching the exception cleared the interrupt flag; this sets it again on the
                    // worker thread.
                    Thread.currentThread().interrupt();
                }
            });
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PerformanceMeterView meter = new PerformanceMeterView(screen);
        // 600 by 600 layout params give the meter a real size to lay out and draw into.
        screen.setContentView(meter, new ViewGroup.LayoutParams(600, 600));
        shadowOf(Looper.getMainLooper()).idle();
        // A quarter gives 255 degrees, aligned up to 258.
        meter.setPerformancePercent(0.25f);
        // 1500 ms pass while the loads are still blocked, so the pointer target is set before any
        // bitmap exists.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        // Releasing the latch frees the workers to run the queued bitmap loads.
        hold.countDown();
        settle();
        // 3000 ms after loading lets the pointer settle at its final angle.
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        float[] v = new float[9];
        meter.pointerMatrix.getValues(v);
        // In a rotation matrix MSCALE_X is cos θ and MSKEW_Y is sin θ, so atan2 gives θ in (-180,
        // 180]; 258° comes back as -102, and (-102 + 360) % 360 restores 258.
        double angle = Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
        assertEquals(258, (angle + 360) % 360, 0.5);
    }

    private static List<String> sorted(List<String> list) {
        // Copying first means the caller's list, such as the live kill list, is not reordered.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
