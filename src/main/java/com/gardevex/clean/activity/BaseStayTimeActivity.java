/*
 * Records, for each page, a visit count and how long the page stayed in front, in one of two
 * stores: CleanTimeStayDbHelper when the activity was started with From_Path "clean", otherwise
 * TimeStayDbHelper. Subclasses name their page through getStayPageKey. onResume starts the clock
 * and onPause measures the elapsed time, saves it when it is under seven minutes, and restarts the
 * clock. Every save builds a record with all fields zero except the one for the current page, then
 * updates the existing record or inserts the first one, on the application's executor.
 */
package com.gardevex.clean.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.db.ActivityLengthOfStay;
import com.gardevex.clean.db.CleanPathOfStay;
import com.gardevex.clean.db.CleanTimeStayDbHelper;
import com.gardevex.clean.db.TimeStayDbHelper;

public abstract class BaseStayTimeActivity extends BaseLanguageActivity {

    /**
     * Zero until the first onResume; an onPause without a prior onResume would then measure from
     * the epoch, and that value far exceeds the seven-minute limit, so nothing is saved.
     */
    public long startTime = 0;
    /**
     * Set only in initData from the launch intent and never cleared; it decides which of the two
     * stores every later save goes to.
     */
    public boolean fromCleanFlow = false;

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // TextUtils.isEmpty handles a missing extra, so only an exact "clean" switches the
            // flag on.
            String from = intent.getStringExtra("From_Path");
            if (!TextUtils.isEmpty(from) && from.equals("clean"))
                fromCleanFlow = true;
        }
    }

    /**
     * Expected to return one of Home, Speed_Up, Security, Clean, CPU_Cool, Battery or More; any
     * other non-empty value still writes a record with every field zero, and null or empty writes
     * nothing.
     */
    public abstract String getStayPageKey();

    /**
     * Counts one visit of the current page in the clean-flow store; it is reached through
     * saveVisitRecord.
     */
    public void saveCleanVisitCount() {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The database is initialised with the application context on each call,
                    // before any query or write.
                    CleanTimeStayDbHelper.getInstance().initDatabase(BaseApplication.getContext());
                    CleanPathOfStay ts = new CleanPathOfStay();
                    // Every field is set explicitly, so the record sent to the helper carries zero
                    // for every page except the current one.
                    ts.setHome_time(0L);
                    ts.setSpeed_time(0L);
                    ts.setSecurity_time(0L);
                    ts.setClean_time(0L);
                    ts.setCpu_cool_time(0L);
                    ts.setBattery_time(0L);
                    ts.setMore_time(0L);
                    ts.setHome_count(0);
                    ts.setSpeed_count(0);
                    ts.setSecurity_count(0);
                    ts.setClean_count(0);
                    ts.setCpu_cool_count(0);
                    ts.setBattery_count(0);
                    ts.setMore_count(0);
                    ts.setClean_back_count(0);
                    ts.setClean_completed_count(0);
                    // Example: key "Battery" leaves battery_count at 1 and every other count and
                    // time at 0.
                    String key = getStayPageKey();
                    if (key != null && !key.isEmpty()) {
                        if (key.equals("Home"))
                            ts.setHome_count(1);
                        else if (key.equals("Speed_Up"))
                            ts.setSpeed_count(1);
                        else if (key.equals("Security"))
                            ts.setSecurity_count(1);
                        else if (key.equals("Clean"))
                            ts.setClean_count(1);
                        else if (key.equals("CPU_Cool"))
                            ts.setCpu_cool_count(1);
                        else if (key.equals("Battery"))
                            ts.setBattery_count(1);
                        else if (key.equals("More"))
                            ts.setMore_count(1);

                        // The existence check chooses between updating the stored record and
                        // inserting the first one.
                        if (CleanTimeStayDbHelper.getInstance().queryRecordExist())
                            CleanTimeStayDbHelper.getInstance().update(ts);
                        else
                            CleanTimeStayDbHelper.getInstance().insert(ts);
                    }
                } catch (Exception e) {
                    Log.d(tag, "run: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Entry point for counting a visit; it picks the store from fromCleanFlow and is not called
     * from this class, so subclasses decide when a visit counts.
     */
    public void saveVisitRecord() {
        if (fromCleanFlow)
            saveCleanVisitCount();
        else
            MyApplication.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TimeStayDbHelper.getInstance().initDatabase(BaseApplication.getContext());
                        ActivityLengthOfStay ts = new ActivityLengthOfStay();
                        ts.setHome_time(0L);
                        ts.setSpeed_time(0L);
                        ts.setSecurity_time(0L);
                        ts.setClean_time(0L);
                        ts.setCpu_cool_time(0L);
                        ts.setBattery_time(0L);
                        ts.setMore_time(0L);
                        ts.setHome_count(0);
                        ts.setSpeed_count(0);
                        ts.setSecurity_count(0);
                        ts.setClean_count(0);
                        ts.setCpu_cool_count(0);
                        ts.setBattery_count(0);
                        ts.setMore_count(0);
                        ts.setClean_back_count(0);
                        ts.setClean_completed_count(0);
                        String key = getStayPageKey();
                        if (key != null && !key.isEmpty()) {
                            if (key.equals("Home"))
                                ts.setHome_count(1);
                            else if (key.equals("Speed_Up"))
                                ts.setSpeed_count(1);
                            else if (key.equals("Security"))
                                ts.setSecurity_count(1);
                            else if (key.equals("Clean"))
                                ts.setClean_count(1);
                            else if (key.equals("CPU_Cool"))
                                ts.setCpu_cool_count(1);
                            else if (key.equals("Battery"))
                                ts.setBattery_count(1);
                            else if (key.equals("More"))
                                ts.setMore_count(1);

                            if (TimeStayDbHelper.getInstance().queryRecordExist())
                                TimeStayDbHelper.getInstance().update(ts);
                            else
                                TimeStayDbHelper.getInstance().insert(ts);
                        }
                    } catch (Exception e) {
                        Log.d(tag, "run: " + e.getMessage());
                    }
                }
            });
    }

    /**
     * Stores the measured duration in the time field of the current page in the clean-flow store;
     * the counts stay zero.
     */
    public final void saveCleanStayTime(final long lengthOfStay){
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CleanTimeStayDbHelper.getInstance().initDatabase(BaseApplication.getContext());
                    CleanPathOfStay ts = new CleanPathOfStay();
                    ts.setHome_time(0L);
                    ts.setSpeed_time(0L);
                    ts.setSecurity_time(0L);
                    ts.setClean_time(0L);
                    ts.setCpu_cool_time(0L);
                    ts.setBattery_time(0L);
                    ts.setMore_time(0L);
                    ts.setHome_count(0);
                    ts.setSpeed_count(0);
                    ts.setSecurity_count(0);
                    ts.setClean_count(0);
                    ts.setCpu_cool_count(0);
                    ts.setBattery_count(0);
                    ts.setMore_count(0);
                    ts.setClean_back_count(0);
                    ts.setClean_completed_count(0);
                    String key = getStayPageKey();
                    if (key != null && !key.isEmpty()) {
                        // Example: key "Clean" with a stay of 90000 ms sets clean_time to 90000
                        // and leaves every other field at 0.
                        if (key.equals("Home"))
                            ts.setHome_time(lengthOfStay);
                        else if (key.equals("Speed_Up"))
                            ts.setSpeed_time(lengthOfStay);
                        else if (key.equals("Security"))
                            ts.setSecurity_time(lengthOfStay);
                        else if (key.equals("Clean"))
                            ts.setClean_time(lengthOfStay);
                        else if (key.equals("CPU_Cool"))
                            ts.setCpu_cool_time(lengthOfStay);
                        else if (key.equals("Battery"))
                            ts.setBattery_time(lengthOfStay);
                        else if (key.equals("More"))
                            ts.setMore_time(lengthOfStay);

                        if (CleanTimeStayDbHelper.getInstance().queryRecordExist())
                            CleanTimeStayDbHelper.getInstance().update(ts);
                        else
                            CleanTimeStayDbHelper.getInstance().insert(ts);
                    }
                } catch (Exception e) {
                    Log.d(tag, "run: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Same as saveCleanStayTime, but it writes to the general store used when the activity was not
     * opened from the clean flow.
     */
    public final void saveStayTime(final long lengthOfStay) {
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TimeStayDbHelper.getInstance().initDatabase(BaseApplication.getContext());
                    ActivityLengthOfStay ts = new ActivityLengthOfStay();
                    ts.setHome_time(0L);
                    ts.setSpeed_time(0L);
                    ts.setSecurity_time(0L);
                    ts.setClean_time(0L);
                    ts.setCpu_cool_time(0L);
                    ts.setBattery_time(0L);
                    ts.setMore_time(0L);
                    ts.setHome_count(0);
                    ts.setSpeed_count(0);
                    ts.setSecurity_count(0);
                    ts.setClean_count(0);
                    ts.setCpu_cool_count(0);
                    ts.setBattery_count(0);
                    ts.setMore_count(0);
                    ts.setClean_back_count(0);
                    ts.setClean_completed_count(0);
                    String key = getStayPageKey();
                    if (key != null && !key.isEmpty()) {
                        if (key.equals("Home"))
                            ts.setHome_time(lengthOfStay);
                        else if (key.equals("Speed_Up"))
                            ts.setSpeed_time(lengthOfStay);
                        else if (key.equals("Security"))
                            ts.setSecurity_time(lengthOfStay);
                        else if (key.equals("Clean"))
                            ts.setClean_time(lengthOfStay);
                        else if (key.equals("CPU_Cool"))
                            ts.setCpu_cool_time(lengthOfStay);
                        else if (key.equals("Battery"))
                            ts.setBattery_time(lengthOfStay);
                        else if (key.equals("More"))
                            ts.setMore_time(lengthOfStay);

                        if (TimeStayDbHelper.getInstance().queryRecordExist())
                            TimeStayDbHelper.getInstance().update(ts);
                        else
                            TimeStayDbHelper.getInstance().insert(ts);
                    }
                } catch (Exception e) {
                    Log.d(tag, "run: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Example: resumed at 1,000,000 ms and paused at 1,150,000 ms gives 150,000 ms, which is
        // under the 420,000 ms limit and is saved.
        long lengthOfStay = System.currentTimeMillis() - startTime;
        // stays of seven minutes or longer are not recorded
        if (lengthOfStay < 7000 * 60) {
            if (fromCleanFlow)
                saveCleanStayTime(lengthOfStay);
            else
                saveStayTime(lengthOfStay);
        }
        // Restarts the clock so that a second onPause with no onResume in between measures only
        // from this pause.
        startTime = System.currentTimeMillis();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume, so the stay is timed from the point where this activity
        // resumes.
        startTime = System.currentTimeMillis();
    }
}
