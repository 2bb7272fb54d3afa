/*
 * Robolectric tests of the order list, opened from the member screen's menu after a Fixture login.
 * Rows load, a pull refresh keeps the same count, and tapping a row opens the details screen
 * chosen by that order's state on the fake server. Other tests check that a failed or empty reply
 * stops the refresh spinner, and that a failed next page loads on the following scroll.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static com.dratetia.yaojs.nav.activity.MemberActivityTest.click;
import static com.dratetia.yaojs.nav.activity.MemberActivityTest.openMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.nav.nohave.order.OwnPharmacist;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsFinishActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsServiceActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsWaitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {
    /**
     * Expected details screen per order state string: 0 opens the waiting screen, 1 the service
     * screen, and 2 to 5 the finished screen; an order in state 3, for example, must open
     * OrderDetailsFinishActivity.
     */
    private static final Map<String, String> DETAIL_BY_STATE = new HashMap<>();
    static {
        DETAIL_BY_STATE.put("0", OrderDetailsWaitActivity.class.getName());
        DETAIL_BY_STATE.put("1", OrderDetailsServiceActivity.class.getName());
        for (String s : new String[]{"2", "3", "4", "5"}) {
            DETAIL_BY_STATE.put(s, OrderDetailsFinishActivity.class.getName());
        }
    }

    @Before
    public void setUp() {
        Fixture.reset();
    }

    private static MyOrderListActivity openOrders(String phone) {
        Fixture.logIn(phone);
        return Robolectric.buildActivity(MyOrderListActivity.class,
                click(openMember(), R.id.nav_member_order_list)).setup().get();
    }

    private static RecyclerView list(MyOrderListActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.my_order_recycler_view);
    }

    @Test
    public void myOrdersAreListedRefreshedAndOpenTheirDetails() {
        MyOrderListActivity orders = openOrders("13800000001");
        await(() -> list(orders).getAdapter() != null && list(orders).getChildCount() > 0);
        int count = list(orders).getAdapter().getItemCount();
        // Only a lower bound is checked on the row count, which then serves as the baseline for
        // the refresh.
        assertTrue(count >= 9);

        PullRefreshLayout pull = (PullRefreshLayout) orders.findViewById(R.id.my_order_pullRefreshLayout);
        // onRefresh is called directly instead of pulling, and the wait ends when the layout
        // reports it is no longer refreshing.
        orders.onRefresh();
        await(() -> !pull.isRefreshing());
        assertEquals(count, list(orders).getAdapter().getItemCount());

        // the newest order's row opens the details screen for its state
        list(orders).getChildAt(0).performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertNotNull(detail.getStringExtra("order_no"));
        // The state is read back from the fake server by the order number in the intent, so the
        // check holds whatever order ends up first.
        assertEquals(DETAIL_BY_STATE.get(SERVER.orderState(detail.getStringExtra("order_no"))),
                detail.getComponent().getClassName());
    }

    @Test
    public void aFailedOrEmptyReplyStopsTheSpinner() {
        MyOrderListActivity orders = openOrders("13800000001");
        await(() -> list(orders).getAdapter() != null);
        PullRefreshLayout pull = (PullRefreshLayout) orders.findViewById(R.id.my_order_pullRefreshLayout);
        SERVER.failNext("get_apodisList", "500", "服务器错误");
        orders.onRefresh();
        awaitShown("服务器错误");
        assertFalse(pull.isRefreshing());

        // This phone has no orders, so opening shows 暂无订单, and a refresh must still end the
        // spinner.
        MyOrderListActivity none = openOrders("13800000003");
        awaitShown("暂无订单");
        none.onRefresh();
        await(() -> !((PullRefreshLayout) none.findViewById(R.id.my_order_pullRefreshLayout)).isRefreshing());
    }

    @Test
    public void aPageThatFailedLoadsOnTheNextScroll() throws Exception {
        OwnPharmacist.withOrders("13812340021", 0, 0, 0, 16);
        MyOrderListActivity orders = openOrders("13812340021");
        // The first page holds fifteen rows; scrolling to index 14, the last of them, sets up the
        // next page request that is made to fail.
        OwnPharmacist.awaitRows(list(orders), 15);
        list(orders).scrollToPosition(14);
        SERVER.failNext("get_apodisList", "500", "服务器繁忙");
        OwnPharmacist.scrollStops(list(orders));
        awaitShown("服务器繁忙");
        // The second stop retries the same page, bringing the list to its sixteenth row.
        OwnPharmacist.scrollStops(list(orders));
        OwnPharmacist.awaitRows(list(orders), 16);
    }
}
