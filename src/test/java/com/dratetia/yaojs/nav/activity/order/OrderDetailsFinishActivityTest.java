/*
 * Tests for the closed-order screen, opened from the Intent a tap in my orders starts
 * (OrderRow.tap). For each closed state they check the state image, by the resource it was created
 * from, and which sections show. Completed orders show price and rating. Rejected, cancelled and
 * expired orders show their reason text. A failed details load shows the server message and hides
 * the toolbar progress.
 */
package com.dratetia.yaojs.nav.activity.order;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Closed orders of the seeded pharmacist YS1001: NO30003 completed, NO30006-8 rejected, cancelled, expired. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsFinishActivityTest {
    /**
     * Replaced by each open, so one test can open several orders in turn.
     */
    private OrderDetailsFinishActivity activity;

    @Before
    public void clear() {
        Fixture.reset();
    }

    /** Taps the order in my orders. */
    private void open(String orderNo) {
        activity = Robolectric.buildActivity(OrderDetailsFinishActivity.class, OrderRow.tap("YS1001", orderNo)).setup().get();
    }

    private void openLoaded(String orderNo) {
        open(orderNo);
        // The call button becomes visible once the details are applied, so it serves as the loaded
        // signal.
        await(() -> activity.findViewById(R.id.details_call).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int stateImage() {
        // The shadow reports which drawable resource the background came from, which lets the
        // state images be compared by id.
        return shadowOf(activity.findViewById(R.id.details_state_image).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aCompletedOrderShowsPriceVoucherAndRating() {
        openLoaded("NO30003");
        assertEquals(R.mipmap.im_order_finish, stateImage());
        assertEquals("21", text(R.id.details_total_price));
        assertEquals("2", text(R.id.order_details_finish_total_price));
        assertEquals(5f, ((RatingBar) activity.findViewById(R.id.finish_rating)).getRating(), 0f);
        assertEquals("“送药很快，药师讲解很耐心”", text(R.id.finish_rating_text));
        assertEquals(View.VISIBLE, shown(R.id.comment_layout));
        assertEquals(View.GONE, shown(R.id.no_finish_layout));
    }

    @Test
    public void rejectedCancelledAndExpiredOrdersShowTheirReason() {
        openLoaded("NO30006");
        assertEquals(R.mipmap.im_order_reject, stateImage());
        assertEquals("拒绝理由：价格偏高，已选择其他药店", text(R.id.finish_resone));
        assertEquals(View.VISIBLE, shown(R.id.no_finish_layout));
        // For a closed order that was not completed, the drug-price and comment sections are
        // hidden and the reason section shows.
        assertEquals(View.GONE, shown(R.id.order_details_finish_drug_price));
        assertEquals(View.GONE, shown(R.id.comment_layout));

        openLoaded("NO30007");
        assertEquals(R.mipmap.im_order_cancle, stateImage());
        assertEquals("取消理由：联系不上用户", text(R.id.finish_resone));

        openLoaded("NO30008");
        // An expired order shows a fixed text with no "reason:" prefix.
        assertEquals(R.mipmap.ic_order_old, stateImage());
        assertEquals("订单超时未确认，已过期", text(R.id.finish_resone));
    }

    @Test
    public void aFailedLoadShowsTheMessageAndStopsTheProgress() {
        // The details request fails, so open is used instead of openLoaded, since the call button
        // never appears.
        SERVER.failNext("get_disOrderDetail", "500", "服务器繁忙");
        open("NO30003");
        awaitShown("服务器繁忙");
        assertEquals(View.GONE, shown(R.id.toolbar_progress));
    }
}
