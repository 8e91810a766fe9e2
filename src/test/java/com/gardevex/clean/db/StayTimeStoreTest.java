package com.gardevex.clean.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The greenDAO stores: stay-time rows add up and read back once; intercepted apps are unique. */
@RunWith(RobolectricTestRunner.class)
public class StayTimeStoreTest {

    @Before
    public void openFreshDatabases() {
        TimeStayDbHelper.getInstance().db = null;
        TimeStayDbHelper.getInstance().initDatabase(RuntimeEnvironment.getApplication());
        DatabaseHelper.getInstance().db = null;
        DatabaseHelper.getInstance().initDatabase(RuntimeEnvironment.getApplication());
    }

    private static ActivityLengthOfStay visit(long homeTime, int homeCount) {
        ActivityLengthOfStay row = new ActivityLengthOfStay();
        row.setHome_time(homeTime);
        row.setSpeed_time(0L);
        row.setSecurity_time(0L);
        row.setClean_time(0L);
        row.setCpu_cool_time(0L);
        row.setBattery_time(0L);
        row.setMore_time(0L);
        row.setHome_count(homeCount);
        row.setSpeed_count(0);
        row.setSecurity_count(0);
        row.setClean_count(0);
        row.setCpu_cool_count(0);
        row.setBattery_count(0);
        row.setMore_count(0);
        row.setClean_back_count(0);
        row.setClean_completed_count(0);
        return row;
    }

    @Test
    public void stayTimesAddUpAndAreReadOnce() {
        TimeStayDbHelper store = TimeStayDbHelper.getInstance();
        assertNull(store.query());

        store.insert(visit(5000L, 1));
        store.update(visit(1200L, 1));

        ActivityLengthOfStay first = store.query();
        assertEquals(6200L, (long) first.getHome_time());
        assertEquals(2, (int) first.getHome_count());

        ActivityLengthOfStay second = store.query();
        assertEquals(0L, (long) second.getHome_time());
        assertEquals(0, (int) second.getHome_count());
    }

    @Test
    public void interceptedAppIsStoredOncePerPackageAndUpdatedInPlace() {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        helper.insert(new InterceptNotification(null, true, "com.example.chat"));
        helper.insert(new InterceptNotification(null, false, "com.example.chat"));
        List<InterceptNotification> rows = helper.interceptAppDao.loadAll();
        assertEquals(1, rows.size());
        assertTrue(helper.queryInterceptAppIsIntercept("com.example.chat"));

        helper.update(new InterceptNotification(null, false, "com.example.chat"));
        assertFalse(helper.queryInterceptAppIsIntercept("com.example.chat"));
    }
}
