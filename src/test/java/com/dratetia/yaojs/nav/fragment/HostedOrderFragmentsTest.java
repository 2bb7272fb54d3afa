/*
 * Hosts the all-orders and today's-orders fragments in a bare AppCompatActivity and checks paging,
 * detail launches, date filtering and a failed pull-to-refresh. host() builds the activity and
 * attaches a fragment, which also sets the field that aFailedPullStops later reads, so host must
 * run first. The tall screen qualifier lets rows far down the list be laid out, so
 * findViewHolderForAdapterPosition can reach them.
 */
package com.dratetia.yaojs.nav.fragment;

import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static com.dratetia.yaojs.nav.nohave.order.OwnPharmacist.awaitRows;
import static com.dratetia.yaojs.nav.nohave.order.OwnPharmacist.scrollStops;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsFinishActivity;
import com.dratetia.yaojs.nav.nohave.order.OwnPharmacist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

/** AllOrderFragment and TodayOrderFragment, which nothing hosts in the app, in a plain activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class HostedOrderFragmentsTest {
    /**
     * Set by host() and read by aFailedPullStops, so a pull can only be checked after a fragment
     * is hosted.
     */
    private AppCompatActivity host;

    @Before
    public void reset() {
        Fixture.reset();
    }

    private RecyclerView host(Fragment fragment, int list) {
        // commitNow attaches the fragment synchronously, so its views exist when the list is
        // looked up on the next line.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (RecyclerView) host.findViewById(list);
    }

    /** A pull whose request the server turns down stops the spinner and shows why. */
    private void aFailedPullStops(int layout, String key) {
        SwipeRefreshLayout pull = (SwipeRefreshLayout) host.findViewById(layout);
        // failNext makes the next request under this key answer with code 500 and the given
        // message.
        Fixture.SERVER.failNext(key, "500", "服务器繁忙");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        awaitShown("服务器繁忙");
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void allMyOrdersComeFifteenAtATimeAndOpenTheirDetails() throws Exception {
        // Sixteen cancelled orders and no others: the first page shows 15 rows and scrolling to
        // rest loads the 16th.
        OwnPharmacist.withOrders("13911000021", 0, 0, 0, 16);
        Fixture.logIn("13911000021");
        RecyclerView list = host(new AllOrderFragment(), R.id.order_recycle_view);
        awaitRows(list, 15);
        scrollStops(list);
        awaitRows(list, 16);
        // Position 15 is the 16th row, which came with the second page.
        list.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.rl).performClick();
        assertEquals(OrderDetailsFinishActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        aFailedPullStops(R.id.order_refresh_layout, "apo_orders");
    }

    @Test
    public void todaysOrdersAreTheOnesMadeToday() {
        Fixture.logIn("13800000001");
        RecyclerView list = host(new TodayOrderFragment(), R.id.recycler_order);
        // At least three rows, because the exact count depends on the server's seeded data.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        scrollStops(list);
        // Rows show dates as MM-dd, so each row's time must begin with today's month and day in
        // that pattern.
        String today = new SimpleDateFormat("MM-dd").format(new Date());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView time = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.order_item_time);
            assertTrue(time.getText().toString(), time.getText().toString().startsWith(today));
        }
        aFailedPullStops(R.id.swipeRefreshLayout, "url_reservation_order");
    }
}
