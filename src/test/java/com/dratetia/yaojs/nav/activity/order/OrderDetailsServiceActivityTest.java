/*
 * Tests for the in-service order screen, opened from the order list as the given user. Completing
 * sets the server state of the order to "2", starts OrderDetailsFinishActivity with the same
 * "order_no" and finishes the screen; that closed screen, built from the started Intent, loads the
 * total. Cancelling opens a dialog of preset reasons. Confirming with nothing chosen shows a
 * prompt and sends nothing, while the row at position 3 reveals a text field whose text is sent
 * and later shown as the reason, with the state becoming "4". The ok button stays clickable with
 * no progress when the details failed to load or completion fails.
 */
package com.dratetia.yaojs.nav.activity.order;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** In-service orders: NO30002 of YS1001 (completed here) and NO30010 of YS1004 (cancelled here). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsServiceActivityTest {
    private OrderDetailsServiceActivity activity;

    @Before
    public void clear() {
        Fixture.reset();
    }

    /** Taps the order in the pharmacist's orders. */
    private void open(String userId, String orderNo) {
        // OrderRow.tap stores userId as the logged-in user, so the user must own the order or the
        // tap finds no row.
        activity = Robolectric.buildActivity(OrderDetailsServiceActivity.class, OrderRow.tap(userId, orderNo)).setup().get();
    }

    private void awaitDetails() {
        // A visible call button marks the details as loaded.
        await(() -> activity.findViewById(R.id.details_call).getVisibility() == View.VISIBLE);
    }

    private boolean progressShown() {
        return activity.findViewById(R.id.toolbar_progress).getVisibility() == View.VISIBLE;
    }

    @Test
    public void completingTheOrderRecordsItAndOpensTheClosedScreen() {
        open("YS1001", "NO30002");
        awaitDetails();
        assertEquals("郑女士", ((TextView) activity.findViewById(R.id.details_user_name)).getText().toString());
        assertEquals("“请提醒用户评价”", ((TextView) activity.findViewById(R.id.service_rating_text)).getText().toString());

        activity.findViewById(R.id.order_service_ok).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent closed = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsFinishActivity.class.getName(), closed.getComponent().getClassName());
        assertEquals("NO30002", closed.getStringExtra("order_no"));
        // The fake server records the completed order as state "2".
        assertEquals("2", SERVER.orderState("NO30002"));
        assertTrue(activity.isFinishing());

        // Built from the very Intent the service screen started, so its extras alone must be
        // enough for the closed screen to load the total, "49".
        OrderDetailsFinishActivity finish = Robolectric.buildActivity(OrderDetailsFinishActivity.class, closed).setup().get();
        await(() -> "49".equals(((TextView) finish.findViewById(R.id.details_total_price)).getText().toString()));
    }

    @Test
    public void cancellingNeedsAReasonAndSendsTheOneWritten() {
        open("YS1004", "NO30010");
        awaitDetails();
        activity.findViewById(R.id.order_service_cancle).performClick();
        // Waits for the dialog's title text to appear.
        awaitShown("取消理由");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The preset reasons are on screen as rows of the dialog's list.
        assertTrue(Fixture.shownTexts().contains("联系不上用户"));

        // With no reason chosen, confirming only shows the prompt; the order stays in state "1".
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        awaitShown("请先填写理由");
        assertEquals("1", SERVER.orderState("NO30010"));

        ListView reasons = (ListView) dialog.getCustomView().findViewById(R.id.resone_listview);
        // performItemClick needs a row view, so one is built from the adapter. Position 3 is the
        // row that reveals the free-text field.
        reasons.performItemClick(reasons.getAdapter().getView(3, null, reasons), 3, 3);
        EditText other = (EditText) dialog.getCustomView().findViewById(R.id.item_cancle_cause_edittext);
        assertEquals(View.VISIBLE, other.getVisibility());
        other.setText("用户改约明天");
        // The written text, not a preset row, is what gets sent and later shown.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> activity.isFinishing());
        assertEquals("4", SERVER.orderState("NO30010"));

        OrderDetailsFinishActivity finish = Robolectric.buildActivity(OrderDetailsFinishActivity.class,
                OrderRow.tap("YS1004", "NO30010")).setup().get();
        // The closed screen is opened afresh from the list, so the reason comes back from the
        // server with its prefix.
        await(() -> "取消理由：用户改约明天".equals(((TextView) finish.findViewById(R.id.finish_resone)).getText().toString()));
    }

    @Test
    public void theOkButtonIsReleasedWhenDetailsAreMissingOrCompletionFails() {
        SERVER.failNext("get_disOrderDetail", "500", "服务器繁忙");
        open("YS1001", "NO30002");
        awaitShown("服务器繁忙");
        // With no details loaded, tapping ok must do nothing: no progress, no started activity,
        // and the button still clickable.
        activity.findViewById(R.id.order_service_ok).performClick();
        assertTrue(activity.findViewById(R.id.order_service_ok).isClickable());
        assertFalse(progressShown());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Starts the second half from a fresh fixture.
        Fixture.reset();
        // This time the request sent by the ok button fails, and the button must be released
        // again.
        SERVER.failNext("get_addDrugs", "500", "完成失败");
        open("YS1001", "NO30002");
        awaitDetails();
        activity.findViewById(R.id.order_service_ok).performClick();
        awaitShown("完成失败");
        assertTrue(activity.findViewById(R.id.order_service_ok).isClickable());
        assertFalse(progressShown());
    }
}
