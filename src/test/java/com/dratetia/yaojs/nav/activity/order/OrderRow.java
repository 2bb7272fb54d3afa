/*
 * Helper that reaches an order screen the way a pharmacist does. It stores the user id, opens
 * MyOrderListActivity and waits for its adapter. It then binds each row into a fresh view holder,
 * taps its "rl" view and reads the Intent that tap started. The first Intent whose "order_no"
 * matches is returned. The list activity is always torn down, and an AssertionError names the
 * order when no row matches.
 */
package com.dratetia.yaojs.nav.activity.order;

import static com.dratetia.yaojs.Fixture.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.nav.activity.member.MyOrderListActivity;
import com.dratetia.yaojs.utils.Remember;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** "My orders" of a logged-in pharmacist, as the app shows them. */
final class OrderRow {
    private OrderRow() {
    }

    /** Opens my orders as userId and taps the row of orderNo; returns the Intent that tap starts. */
    static Intent tap(String userId, String orderNo) {
        Remember.putString("user_id", userId);
        ActivityController<MyOrderListActivity> controller = Robolectric.buildActivity(MyOrderListActivity.class).setup();
        MyOrderListActivity list = controller.get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.my_order_recycler_view);
        await(() -> rows.getAdapter() != null);
        RecyclerView.Adapter adapter = rows.getAdapter();
        try {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Creating and binding holders directly reaches every row by index, not only those
                // laid out on screen.
                RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                row.itemView.findViewById(R.id.rl).performClick();
                // Taking the started Intent consumes it, so each tap is judged on its own, and a
                // tap that started nothing yields null.
                Intent started = shadowOf(list).getNextStartedActivity();
                if (started != null && orderNo.equals(started.getStringExtra("order_no"))) {
                    return started;
                }
            }
        } finally {
            // Runs on return and on failure alike, so the list screen never stays alive into the
            // calling test.
            controller.pause().stop().destroy();
        }
        throw new AssertionError(orderNo + " is not in my orders");
    }
}
