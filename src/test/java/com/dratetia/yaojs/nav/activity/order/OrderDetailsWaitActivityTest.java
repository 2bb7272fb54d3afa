/*
 * Tests for the waiting-order screen, opened from the order list as YS1001 and considered loaded
 * once the call button shows. They check the customer details, the call Intent and the state
 * image. Sticky NoticeEvent posts on EventBus move the screen to the service or the closed screen
 * with the same "order_no". Missing network stops the progress. Showing the order cancels its
 * pending notification.
 */
package com.dratetia.yaojs.nav.activity.order;

import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.NoticeEvent;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The waiting order NO30001 (order_id 30001) of the seeded pharmacist YS1001. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsWaitActivityTest {
    /**
     * Replaced by each open, so one test can open the order twice.
     */
    private OrderDetailsWaitActivity activity;

    @Before
    public void clear() {
        Fixture.reset();
    }

    /** Taps the order in my orders and waits for the details. */
    private void open(String orderNo) {
        activity = Robolectric.buildActivity(OrderDetailsWaitActivity.class, OrderRow.tap("YS1001", orderNo)).setup().get();
        await(() -> activity.findViewById(R.id.details_call).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWaitingOrderAndCallsTheCustomer() {
        open("NO30001");
        assertEquals("吴先生", text(R.id.details_user_name));
        assertEquals("成都市锦江区提督街88号", text(R.id.details_user_address));
        assertEquals("订单编号：30001", text(R.id.details_order_no));
        // Only the length of the shown time is fixed here, five characters, not its value.
        assertEquals(5, text(R.id.wait_time).length());
        assertEquals(R.mipmap.im_order_wait,
                shadowOf(activity.findViewById(R.id.details_state_image).getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.details_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // A direct call, not a dialer, to the customer's number as a tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000025", call.getDataString());
    }

    @Test
    public void pushesMoveTheOrderToTheServiceOrTheClosedScreen() {
        open("NO30001");
        // The next activity is read right after posting, without a wait, so the screen must handle
        // the event before postSticky returns.
        EventBus.getDefault().postSticky(push("订单被接受", "NO30001"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NO30001", next.getStringExtra("order_no"));
        assertTrue(activity.isFinishing());

        // A new screen for the second push; the first one is already finishing.
        open("NO30001");
        EventBus.getDefault().postSticky(push("订单被取消", "NO30001"));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsFinishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NO30001", next.getStringExtra("order_no"));
        assertTrue(activity.isFinishing());
    }

    /** As JPushReceiver builds it: message = order no, number = the notice text. */
    private static NoticeEvent push(String action, String orderNo) {
        NoticeEvent event = new NoticeEvent(action);
        event.setMessage(orderNo);
        event.setNumber("订单通知");
        return event;
    }

    @Test
    public void withoutNetworkTheProgressStops() {
        // The tap is made while the network is still up, since it first opens the order list; only
        // the details screen then runs without a network.
        Intent tap = OrderRow.tap("YS1001", "NO30001");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(OrderDetailsWaitActivity.class, tap).setup().get();
        awaitShown("当前网络不可用");
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_progress).getVisibility());
    }

    @Test
    public void showingTheOrderClearsItsNotificationPostedUnderTheLastThreeDigits() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1, new Notification()); // order id 30001: last three digits "001"
        open("NO30001");
        // No notification left means the screen cancelled id 1 on showing the order.
        assertEquals(0, shadowOf(manager).size());
    }
}
