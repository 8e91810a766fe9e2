/*
 * Tests the VIP subscription screen against a local backend that VipBgTestEnv starts before each
 * test and stops after it. The plans show only after an order query. A cancelled purchase changes
 * nothing, while a test purchase is acknowledged and uploaded, then followed by a second order
 * query. An unpaid answer clears an earlier VIP state, and a query reports success or failure once
 * across its retries. The backend counts posts per path, so each count covers only the current
 * test.
 */
package com.gardevex.clean.activity;

import static com.gardevex.clean.VipBgTestEnv.await;
import static com.gardevex.clean.VipBgTestEnv.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.gardevex.clean.R;
import com.gardevex.clean.VipBgTestEnv;

import app.clean.helper.OrderQueryHelper;
import app.util.AppPrefs;
import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A fixed screen size in which all three plan rows are expected to be laid out as children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SubscriptVipTest {
    /**
     * QUERY is the order-query path as the backend defines it; UPLOAD is the path a purchase is
     * sent to.
     */
    private static final String QUERY = BackendStandIn.ORDER_QUERY_PATH;
    private static final String UPLOAD = "/api/index/subscriptions_get";
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // A new backend for each test, so its post lists start empty.
        backend = VipBgTestEnv.startBackend();
    }

    @After
    public void tearDown() {
        VipBgTestEnv.stopBackend(backend);
    }

    /** Opens the screen and waits until the plans are shown (after the order query). */
    private SubscriptVipActivity openVipScreen() throws Exception {
        SubscriptVipActivity activity = Robolectric.buildActivity(SubscriptVipActivity.class).setup().get();
        // Waits up to 10 s for the content to turn visible, then moves the looper on by 100 ms so
        // the rows are bound before they are read.
        assertTrue(await(() -> activity.contentLayout.getVisibility() == View.VISIBLE, 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static String text(RecyclerView list, int row, int id) {
        // row is a child index, which matches the plan's position only while every row fits on
        // screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void vipScreenListsPlansAndAnUnpaidFlowLeavesNotVip() throws Exception {
        SubscriptVipActivity activity = openVipScreen();
        RecyclerView list = activity.recyclerView;
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        // Opening the screen has made exactly one order query.
        assertEquals(1, backend.getPosts(QUERY).size());
        assertEquals(3, list.getChildCount());
        // cheapest first; struck-through price = price / (1 - discount)
        assertEquals("$4.99", text(list, 0, R.id.m_item_vip_current_price));
        // 4.99 / (1 - 0.2) = 6.2375, shown as $6.24, so this plan carries a 20 % discount.
        assertEquals("$6.24", text(list, 0, R.id.m_item_vip_original_price));
        assertEquals("$11.99", text(list, 1, R.id.m_item_vip_current_price));
        assertEquals("$29.99", text(list, 2, R.id.m_item_vip_current_price));
        // 29.99 / (1 - 0.5) = 59.98, so the yearly plan is half off.
        assertEquals("$59.98", text(list, 2, R.id.m_item_vip_original_price));
        // the second plan starts selected; tapping another row shows its plan
        assertEquals("$11.99 / 3 months", activity.currentPlanText.getText().toString());
        list.getChildAt(2).performClick();
        assertEquals("$29.99 / year", activity.currentPlanText.getText().toString());
        assertFalse(AppPrefs.isVip());

        // the stand-in's user cancels: nothing is acknowledged or uploaded
        activity.buyButton.performClick();
        // settle(500) gives the purchase flow time to come back; the plans are still shown
        // afterwards.
        settle(500);
        assertFalse(AppPrefs.isVip());
        assertTrue(backend.getPosts(UPLOAD).isEmpty());
        assertEquals(View.VISIBLE, activity.contentLayout.getVisibility());
    }

    @Test
    public void onlyATestPurchaseIsAcknowledgedAndUploaded() throws Exception {
        SubscriptVipActivity activity = openVipScreen();
        // A purchase with purchaseState 1 and a known token and product, so each uploaded field
        // can be matched.
        Purchase purchase = new Purchase("{\"packageName\":\"com.gardevex.clean\","
                + "\"productId\":\"com_gardevex_clean_green_clean_3_months\","
                + "\"purchaseToken\":\"token-42\",\"purchaseState\":1}", "sig");
        BillingClient.setTestPurchase(purchase);
        activity.buyButton.performClick();
        // Waits until the upload arrives before checking the acknowledgement and the three fields
        // sent.
        assertTrue(await(() -> backend.getPosts(UPLOAD).size() == 1, 5000));
        List<BackendStandIn.Post> uploads = backend.getPosts(UPLOAD);
        assertTrue(purchase.isAcknowledged());
        assertEquals(1, uploads.size());
        assertEquals("token-42", uploads.get(0).fields.get("token"));
        assertEquals("com_gardevex_clean_green_clean_3_months", uploads.get(0).fields.get("subscriptionId"));
        assertEquals("com.gardevex.clean", uploads.get(0).fields.get("packageName"));
        // 3 s after the upload the order is asked again: the backend says not paid
        assertTrue(await(() -> backend.getPosts(QUERY).size() == 2, 8000));
        // After the second query's unpaid answer, the plans are visible again and VIP stays off.
        assertTrue(await(() -> activity.contentLayout.getVisibility() == View.VISIBLE, 5000));
        assertFalse(AppPrefs.isVip());
    }

    @Test
    public void anUnpaidAnswerRevokesAnEarlierVip() throws Exception {
        // Starts as VIP with a stored yearly order, so the test can see both cleared.
        AppPrefs.setVip(true);
        AppPrefs.setSubOrderInfo("{\"subscriptionId\":\"com_gardevex_clean_green_clean_1_year\",\"paymentState\":\"1\",\"autoRenewing\":\"true\"}");
        OrderQueryHelper.getInstance().queryOrder();
        // awaitPosts waits up to 5 s for the first query and returns the posts it received.
        List<BackendStandIn.Post> queries = backend.awaitPosts(QUERY, 1, 5000);
        assertTrue(await(() -> !AppPrefs.isVip() && AppPrefs.getSubOrderInfo().isEmpty(), 5000));
        assertEquals("phone_cleaner", queries.get(0).fields.get("app"));
        // The uniqueness field is checked only for its length of 32 characters.
        assertEquals(32, queries.get(0).fields.get("uniqueness").length());
        assertEquals("", AppPrefs.getSubOrderInfo());
    }

    @Test
    public void aQueryReportsItsOutcomeOnceWhetherARetryAnswersOrNone() throws Exception {
        // A synchronized list, so the listener's adds and the test's reads stay consistent.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        OrderQueryHelper.getInstance().setListener(new OrderQueryHelper.OrderQueryCallback() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        });
        // the first answer breaks off, the retry is answered
        backend.failNext(1);
        OrderQueryHelper.getInstance().queryOrder();
        // Waits for the executor before reading the outcomes, so the query and its retries have
        // finished.
        LockTestEnv.awaitExecutor();
        // One broken answer followed by a good one reports a single success, with no failure
        // before it.
        assertEquals(Arrays.asList("success"), heard);
        // every answer breaks off: the first try and its four retries
        backend.failNext(5);
        OrderQueryHelper.getInstance().queryOrder();
        LockTestEnv.awaitExecutor();
        // Five broken answers use up the first try and its four retries, and add exactly one
        // failure.
        assertEquals(Arrays.asList("success", "failure"), heard);
    }
}
