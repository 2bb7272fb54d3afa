/*
 * Checks the three-state order screen for a pharmacist created with 16 orders in each of the
 * waiting, in-service and finished states. For each tab it checks the title, that a first page of
 * 15 grows to 16 in the same adapter once scrolling stops, and that a row opens the details screen
 * for that state. It then returns to the first tab and shows that an empty successful refresh
 * clears the list and reveals the no-order view. OwnPharmacist supplies both the data and the
 * scroll and wait helpers.
 */
package com.dratetia.yaojs.nav.nohave.order;

import static com.dratetia.yaojs.nav.nohave.order.OwnPharmacist.awaitRows;
import static com.dratetia.yaojs.nav.nohave.order.OwnPharmacist.scrollStops;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsFinishActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsServiceActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsWaitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** My orders by state, for a pharmacist with 16 waiting, 16 in-service and 16 finished orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MyOrderActivityTest {

    @Test
    public void eachTabListsItsStateFifteenAtATimeAndItsRowsOpenTheirDetails() throws Exception {
        // Reset comes before the pharmacist is created on the server, so his orders are not wiped.
        Fixture.reset();
        // Counts 16, 16, 16 and 0 give each state tab one full page plus one row, and no cancelled
        // orders.
        OwnPharmacist.withOrders("13911000011", 16, 16, 16, 0);
        Fixture.logIn("13911000011");
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        assertEquals("我的订单", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.my_order_tab);
        int[] lists = {R.id.nav_wait_order_recycler_view, R.id.nav_service_order_recycler_view, R.id.nav_finish_order_recycler_view};
        Class<?>[] details = {OrderDetailsWaitActivity.class, OrderDetailsServiceActivity.class, OrderDetailsFinishActivity.class};
        String[] titles = {"待确认", "服务中", "已完成"};
        // The lists, details and titles arrays are indexed by tab, so the three must stay in the
        // same order as the tabs.
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(titles[tab], tabs.getTabAt(tab).getText().toString());
            tabs.getTabAt(tab).select();
            RecyclerView list = (RecyclerView) activity.findViewById(lists[tab]);
            // A full first page; the next one comes when the last row shows and scrolling stops,
            // and joins the rows shown, which keep their place.
            awaitRows(list, 15);
            RecyclerView.Adapter<?> shown = list.getAdapter();
            scrollStops(list);
            awaitRows(list, 16);
            // The same adapter instance proves the second page was appended rather than the list
            // being rebuilt.
            assertSame(shown, list.getAdapter());
            scrollStops(list);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl).performClick();
            assertEquals(details[tab].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Back on the first tab, a refresh whose first page has no rows clears the list and shows
        // the no-order view.
        tabs.getTabAt(0).select();
        RecyclerView waiting = (RecyclerView) activity.findViewById(lists[0]);
        // The waiting list is back to 15 rows, so selecting the tab again reloads it from the
        // first page.
        awaitRows(waiting, 15);
        // A 200 reply with an empty message stands for a successful answer carrying no rows.
        Fixture.SERVER.failNext("get_apodisList", "200", "");
        SwipeRefreshLayout pull = (SwipeRefreshLayout) activity.findViewById(R.id.nav_wait_order_pullRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        awaitRows(waiting, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_wait_order_no_order_layout).getVisibility());
    }
}
