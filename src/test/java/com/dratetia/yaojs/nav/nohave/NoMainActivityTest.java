/*
 * Exercises the two-tab order screen: grabbing nearby requests, quoting a grabbed one after the
 * call, paging that recovers from a failure, and the my-orders tab with its empty view. The device
 * position comes from system properties set in @Before and cleared in @After. Each test seeds the
 * server first and only then calls start(), so the first load already sees its data. The row and
 * dialog helpers read whatever the activity currently shows.
 */
package com.dratetia.yaojs.nav.nohave;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.nav.activity.MemberActivity;
import com.dratetia.yaojs.utils.Remember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The two-tab order screen, opened after a login of YS1001 at the location the device reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class NoMainActivityTest {
    /**
     * Kept so a test can pause and resume the screen, which is what brings up the quote dialog.
     */
    private ActivityController<NoMainActivity> controller;
    private NoMainActivity activity;

    @Before
    public void open() {
        Fixture.reset();
        // The position is read from system properties; @After clears them so later tests do not
        // inherit a location.
        System.setProperty("yaojs.latitude", "30.6570");
        System.setProperty("yaojs.longitude", "104.0800");
        System.setProperty("yaojs.address", "成都市锦江区春熙路18号");
        // Logging in is separate from start() so tests can post server data before the screen
        // loads.
        Fixture.logIn("13800000001");
    }

    @After
    public void noPosition() {
        System.clearProperty("yaojs.latitude");
        System.clearProperty("yaojs.longitude");
        System.clearProperty("yaojs.address");
    }

    private void start() {
        controller = Robolectric.buildActivity(NoMainActivity.class).setup();
        activity = controller.get();
    }

    private RecyclerView list(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * Idles 100 ms so rows are laid out, then scans them by name. It throws an AssertionError when
     * no row matches, so a missing request fails with the name rather than a null.
     */
    private View row(RecyclerView list, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.item_dismember_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /**
     * Throws ClassCastException if the latest dialog is not a MaterialDialog.
     */
    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theGrabTabListsRequestsNearbyAndAfterTheCallQuotesTheGrabbedOne() {
        // The returned push id is used at the end to find the order quoted for this request.
        String pushId = SERVER.postRequest("褚女士", "成都市锦江区红星路二段9号", "13911000001", "30.6600", "104.0820");
        start();
        RecyclerView requests = list(R.id.nav_homepage_order_recycler_view);
        await(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() > 0);
        // The location is stored as latitude,longitude with trailing zeros dropped: 30.6570
        // becomes 30.657 and 104.0800 becomes 104.08.
        assertEquals("30.657,104.08", Remember.getString("location", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_homepage_working).getVisibility());

        row(requests, "褚女士").findViewById(R.id.item_dismember_call).performClick();
        // Confirming the dialog both dials the customer and grabs the request.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("tel:13911000001", shadowOf(activity).getNextStartedActivity().getData().toString());
        awaitShown("抢单成功");

        // The quote dialog appears only once the screen comes back to the front, as after
        // returning from the call.
        controller.pause().resume();
        MaterialDialog quote = dialog();
        View ok = quote.getCustomView().findViewById(R.id.dialog_price_ok);
        ok.performClick();
        assertTrue(quote.isShowing());   // nothing typed: the dialog stays
        EditText price = (EditText) quote.getCustomView().findViewById(R.id.dialog_price_edittext);
        price.setText(".");
        ok.performClick();
        assertTrue(quote.isShowing());   // no number: the dialog stays too
        price.setText("12.5");
        ok.performClick();
        assertFalse(quote.isShowing());
        await(() -> SERVER.orderFor(pushId, "YS1001") != null);
        // The price is stored exactly as typed.
        assertEquals("12.5", SERVER.orderPrice(SERVER.orderFor(pushId, "YS1001")));
    }

    @Test
    public void aGrabPageThatFailedLoadsOnTheNextScroll() {
        // Sixteen requests exceed one page of 15; the phone numbers repeat every ten requests.
        for (int i = 0; i < 16; i++) {
            SERVER.postRequest("韩女士" + i, "成都市锦江区红星路二段" + i + "号", "1391200000" + (i % 10), "30.6600", "104.0820");
        }
        start();
        RecyclerView requests = list(R.id.nav_homepage_order_recycler_view);
        await(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 15);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The private scroll listener is called directly, so the test controls exactly when a page
        // load is attempted.
        RecyclerView.OnScrollListener scroll = ReflectionHelpers.getField(requests, "mScrollListener");
        SERVER.failNext("get_disList", "500", "服务器繁忙");
        scroll.onScrollStateChanged(requests, RecyclerView.SCROLL_STATE_IDLE);
        // The first idle scroll fails with the server's message; the second asks again and gets
        // rows past 15, so the failed page is retried, not skipped.
        awaitShown("服务器繁忙");
        scroll.onScrollStateChanged(requests, RecyclerView.SCROLL_STATE_IDLE);
        await(() -> requests.getAdapter().getItemCount() > 15);
    }

    @Test
    public void theMyOrdersTabListsMyOrdersOpensThemAndShowsAnEmptyPage() {
        start();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.nav_main_tab);
        assertEquals("抢单", tabs.getTabAt(0).getText().toString());
        assertEquals("我的订单", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        RecyclerView mine = list(R.id.nav_wait_order_recycler_view);
        // At least nine rows, since the count comes from the server's seeded orders for this
        // pharmacist.
        await(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() >= 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Only the name prefix is checked, because the detail screen chosen depends on the order's
        // state.
        assertTrue(detail.getComponent().getClassName().startsWith("com.dratetia.yaojs.nav.activity.order.OrderDetails"));

        // A successful reply without rows on page 1 clears the list and shows the no-order view.
        SERVER.failNext("get_apodisList", "200", "");
        SwipeRefreshLayout pull = (SwipeRefreshLayout) activity.findViewById(R.id.nav_wait_order_pullRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        await(() -> mine.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_wait_order_no_order_layout).getVisibility());

        activity.findViewById(R.id.main_toolbar_member).performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
