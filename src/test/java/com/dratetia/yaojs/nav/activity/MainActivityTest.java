/*
 * Drives the pharmacist home screen end to end under Robolectric. Each test seeds the server
 * fixture and the Remember preferences, opens MainActivity with the Intent a login sends, and then
 * waits on the asynchronous replies with Fixture.await and awaitShown. The helpers read
 * RecyclerView rows and fire the pull-to-refresh and scroll-idle listeners through reflection,
 * because no real gestures run. They also switch connectivity through the shadow
 * ConnectivityManager and read the latest MaterialDialog. Every test that changes user_id, isSitch
 * or isRobOrder does so before calling open(), since these values decide which list or panel the
 * screen starts on.
 */
package com.dratetia.yaojs.nav.activity;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.nav.nohave.order.OwnPharmacist;
import com.dratetia.yaojs.adapter.DisMemberListAdapter;
import com.dratetia.yaojs.adapter.OrderAdapter;
import com.dratetia.yaojs.bean.CancleCause;
import com.dratetia.yaojs.nav.activity.member.QRCodeActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsFinishActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsServiceActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsWaitActivity;
import com.dratetia.yaojs.utils.Remember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The home screen as a login leaves it (user YS1001, approved, push on), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MainActivityTest {
    /**
     * Replaced by every open(). Later steps use it to drive the lifecycle, as
     * quoteDialogAfterTheCall does with pause and resume.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Null until open() runs, so every helper that reads views must be called after open().
     */
    private MainActivity activity;

    @Before
    public void loggedIn() {
        // Runs first so each test starts from the same server and preference state before the
        // login values below are written.
        Fixture.reset();
        // The device's position, as the location stand-in reports it.
        System.setProperty("yaojs.latitude", "30.6570");
        System.setProperty("yaojs.longitude", "104.0800");
        System.setProperty("yaojs.address", "成都市锦江区春熙路18号");
        // The default logged-in pharmacist. One test replaces it with a user who has no orders,
        // and the paging test with the id OwnPharmacist.withOrders returns.
        Remember.putString("user_id", "YS1001");
        // apoState 1 is the approved state. isSitch 0 keeps push on, so the list shows instead of
        // the work-state panel; withPushOffTheWorkStatePanelResumesWork puts 1 instead.
        Remember.putString("apoState", "1");
        Remember.putString("isSitch", "0");
    }

    @After
    public void noPosition() {
        // System properties outlive a single test, so without clearing them a later test would
        // still see this position.
        System.clearProperty("yaojs.latitude");
        System.clearProperty("yaojs.longitude");
        System.clearProperty("yaojs.address");
    }

    /** Opens the home screen as LoginActivity does after a login. */
    private void open() {
        // The Intent carries no extras, as after a login. setup() takes the activity through
        // create, start and resume, so the first list request is already under way when it
        // returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.main_recycler_view);
    }

    /**
     * The adapter type is checked as well as the count. The screen swaps between OrderAdapter and
     * DisMemberListAdapter, and a count from the wrong adapter could pass too early.
     */
    private void awaitRows(Class<?> adapter, int atLeast) {
        await(() -> adapter.isInstance(list().getAdapter()) && list().getAdapter().getItemCount() >= atLeast);
    }

    /** The row at this position, laid out. */
    private View row(int position) {
        // Idling the main looper for 100 ms lets RecyclerView lay out and bind newly loaded rows
        // before a holder is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The 3000dp-tall screen from @Config keeps every row inside the window. A position
        // outside it would give a null holder and a NullPointerException here.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads item_dismember_name, so it only works on grab-list rows. Each probe calls row() and so
     * idles the looper once per row. A missing name fails with an AssertionError instead of
     * returning -1.
     */
    private int rowNamed(String name) {
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            if (name.equals(text(row(i), R.id.item_dismember_name))) {
                return i;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private SwipeRefreshLayout pullLayout() {
        return (SwipeRefreshLayout) activity.findViewById(R.id.main_pullRefreshLayout);
    }

    /** The pull gesture: the spinner turns, then the listener runs. */
    private void pull() {
        // The spinner is turned on first, as the real gesture does, so tests can check that the
        // screen turns it off again. The listener comes from the private mListener field because
        // no swipe can be performed.
        pullLayout().setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pullLayout(), "mListener")).onRefresh();
    }

    /**
     * Saved by offline() so that online() restores the same NetworkInfo. Calling online() without
     * offline() first would set null and leave the device offline.
     */
    private NetworkInfo network;

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private void online() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** The list comes to rest after a scroll. */
    private void scrollStops() {
        ((RecyclerView.OnScrollListener) ReflectionHelpers.getField(list(), "mScrollListener"))
                .onScrollStateChanged(list(), RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * The cast assumes the most recent dialog is a MaterialDialog. A plain Dialog shown last would
     * throw ClassCastException.
     */
    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * This consumes the queued Intent, so a second call returns the next one or null. Where the
     * Intent has to stay queued, peekNextStartedActivity is used instead.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A member posts a request, the pharmacist grabs it from the grab list and confirms; returns
     * the call the app places.
     */
    private Intent grab(String name, String phone) {
        // The request's coordinates differ from the device position set in loggedIn. The phone
        // number is what the returned call Intent must dial.
        SERVER.postRequest(name, "成都市锦江区红星路二段1号", phone, "30.6600", "104.0820");
        // Must be set before open() so that the screen starts on the grab list rather than on the
        // pharmacist's own orders.
        Remember.putBoolean("isRobOrder", true);
        open();
        awaitRows(DisMemberListAdapter.class, 1);
        Button grab = (Button) row(rowNamed(name)).findViewById(R.id.item_dismember_call);
        assertEquals("抢单", grab.getText().toString());
        grab.performClick();
        // Tapping the grab button asks for confirmation. The positive action places the call
        // asynchronously, so the test peeks until an Intent is queued and only then consumes it.
        assertEquals("立即与客户联系", dialog().getTitleView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return started();
    }

    /** Back from the phone call: the quote dialog for the grabbed order. */
    private View quoteDialogAfterTheCall(String name) {
        // The grab must have succeeded first. Pausing and resuming models leaving for the dialer
        // and coming back, and the dialog read next is the quote dialog that the return brings up.
        awaitShown("抢单成功");
        controller.pause().resume();
        View quote = dialog().getCustomView();
        assertEquals(name, text(quote, R.id.input_price_name));
        return quote;
    }

    @Test
    public void myOrdersLoadOnResumeAndOnPullAndEachRowOpensTheDetailScreenOfItsState() {
        open();
        // Waits for at least nine rows of the pharmacist's own orders. The loop below then opens
        // every one of them.
        awaitRows(OrderAdapter.class, 9);
        assertEquals("订单列表", title());
        // Every reload installs a new adapter, so an identity comparison is how the test knows the
        // pull produced a fresh load.
        RecyclerView.Adapter<?> first = list().getAdapter();
        pull();
        await(() -> list().getAdapter() != first && list().getAdapter().getItemCount() >= 9);
        // The spinner that pull() turned on must be off once the reply has been applied.
        assertFalse(pullLayout().isRefreshing());

        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            View row = row(i);
            row.findViewById(R.id.rl).performClick();
            Intent detail = started();
            // The state comes from the server by the order_no extra, not from the row. The
            // expected screen is Wait for 0, Service for 1 and Finish for anything else.
            String state = SERVER.orderState(detail.getStringExtra("order_no"));
            Class<?> screen = "0".equals(state) ? OrderDetailsWaitActivity.class
                    : "1".equals(state) ? OrderDetailsServiceActivity.class : OrderDetailsFinishActivity.class;
            assertEquals(screen.getName(), detail.getComponent().getClassName());
        }
    }

    @Test
    public void theGrabListShowsRequestsWithTheirDistanceFromHereOrTheEmptyText() {
        // These coordinates lie well away from the device's 30.6570, 104.0800, so the distance
        // shown is not zero.
        SERVER.postRequest("朱女士", "成都市双流区东升街道棠湖西路1号", "13900000031", "30.5740", "103.9230");
        Remember.putBoolean("isRobOrder", true);
        open();
        // The stored location is the two parsed numbers joined by a comma, so trailing zeros drop:
        // 30.6570 becomes 30.657 and 104.0800 becomes 104.08.
        assertEquals("30.657,104.08", Remember.getString("location", ""));
        assertEquals("成都市锦江区春熙路18号", Remember.getString("address", ""));
        awaitRows(DisMemberListAdapter.class, 1);
        assertEquals("抢单列表", title());
        // The fix arrives after the first request; the next one carries it.
        RecyclerView.Adapter<?> first = list().getAdapter();
        pull();
        await(() -> list().getAdapter() != first);
        // The address is followed by three spaces and the distance in km to one decimal, here
        // 17.6km for the request posted above.
        assertEquals("成都市双流区东升街道棠湖西路1号   17.6km", text(row(rowNamed("朱女士")), R.id.item_dismember_address));

        // The next get_disList reply carries code 201 and this message. The screen then clears the
        // rows and shows main_no_order_layout.
        SERVER.failNext("get_disList", "201", "暂无订单可抢");
        pull();
        awaitShown("暂无订单可抢");
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_no_order_layout).getVisibility());
    }

    @Test
    public void grabbingAnOrderCallsTheCustomerAndMakesItMine() {
        Intent call = grab("钱女士", "13900000032");
        // The grab dials the customer with ACTION_CALL and a tel: URI built from the posted phone
        // number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000032", call.getData().toString());
        awaitShown("抢单成功");
        pull();
        // After the reload, the same request's button text marks it as grabbed by this user. The
        // await repeats the row lookups until the reload lands.
        await(() -> list().getAdapter().getItemCount() > 0
                && "我抢过的".equals(text(row(rowNamed("钱女士")), R.id.item_dismember_call)));
    }

    @Test
    public void aGrabRefusedAfterTheCallSaysSoAndReloadsTheList() {
        // Queued before grab(), so the failure hits the operate request sent after the
        // confirmation. The call is still placed, since grab() returns only once an Intent was
        // started.
        SERVER.failNext("get_operateDisOrder", "203", "该订单已被抢");
        grab("冯先生", "13900000039");
        // Captured after the call, so that the await below sees the reload that the refusal
        // causes.
        RecyclerView.Adapter<?> shown = list().getAdapter();
        awaitShown("该订单已被抢");
        await(() -> list().getAdapter() != shown);
    }

    @Test
    public void afterTheCallTheGrabbedOrderIsQuotedOnceAndListedInMyOrders() {
        grab("孔先生", "13900000033");
        View quote = quoteDialogAfterTheCall("孔先生");
        Button ok = (Button) quote.findViewById(R.id.dialog_price_ok);
        EditText price = (EditText) quote.findViewById(R.id.dialog_price_edittext);
        ok.performClick();
        // An empty price is refused with an error on the field, and so is a lone dot.
        assertEquals("请输入订单总价", price.getError().toString());
        price.setText(".");
        // Clears the first error so that the next assertion can only pass on a freshly set one.
        price.setError(null);
        ok.performClick();
        assertEquals("请输入订单总价", price.getError().toString());
        assertTrue(ok.isClickable());

        price.setText("18.5");
        // With no active network the quote is not sent, and the button stays clickable for another
        // try.
        offline();
        ok.performClick();
        assertTrue(ok.isClickable());   // no network: the quote can be sent again
        online();
        ok.performClick();
        assertFalse(ok.isClickable());   // a second tap sends no second quote
        awaitShown("报价成功");
        assertFalse(dialog().isShowing());
        // A successful quote turns isRobOrder off and switches back to the order list. There the
        // new order appears first as awaiting confirmation.
        assertFalse(Remember.getBoolean("isRobOrder", true));
        assertEquals("订单列表", title());
        awaitRows(OrderAdapter.class, 1);
        assertEquals("孔先生", text(row(0), R.id.order_item_name));
        assertEquals("待确认", text(row(0), R.id.order_item_time_state));
    }

    @Test
    public void refusingToQuoteSendsTheTypedReasonForOther() {
        grab("曹女士", "13900000034");
        View quote = quoteDialogAfterTheCall("曹女士");
        // Kept so the test can tell when the reasons dialog replaces it as the latest dialog.
        MaterialDialog quoteDialog = dialog();
        offline();
        quote.findViewById(R.id.dialog_price_cancle).performClick();
        assertTrue(quote.findViewById(R.id.dialog_price_cancle).isClickable());
        online();
        quote.findViewById(R.id.dialog_price_cancle).performClick();
        await(() -> dialog() != quoteDialog);
        MaterialDialog reasons = dialog();
        assertEquals("未达成理由", reasons.getTitleView().getText().toString());
        ListView causes = (ListView) reasons.getCustomView().findViewById(R.id.resone_listview);
        // Position 3 is the other reason. Choosing it reveals item_cancle_cause_edittext, and the
        // text typed there is sent as the refusal note.
        assertEquals("其它", ((CancleCause) causes.getItemAtPosition(3)).getCorrect_info());

        // Confirming with no reason chosen only prompts and sends nothing.
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        awaitShown("请先填写理由");
        // A null view with position 3 goes through the list's item click listener just as a tap on
        // that row would.
        causes.performItemClick(null, 3, 3);
        EditText other = (EditText) reasons.getCustomView().findViewById(R.id.item_cancle_cause_edittext);
        assertEquals(View.VISIBLE, other.getVisibility());
        other.setText("顾客要去医院");
        offline();
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(reasons.getActionButton(DialogAction.POSITIVE).isClickable());
        online();
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        awaitShown("取消报价成功");
        // The server received the typed text, and both the reasons dialog and the quote dialog are
        // closed.
        assertEquals("顾客要去医院", SERVER.lastRefusalNote());
        assertFalse(reasons.isShowing());
        assertFalse(quoteDialog.isShowing());
    }

    @Test
    public void withPushOffTheWorkStatePanelResumesWork() {
        // isSitch 1 means push is off. Set before open(), it makes the work-state panel replace
        // the list.
        Remember.putString("isSitch", "1");
        open();
        View panel = activity.findViewById(R.id.main_work_state_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, list().getVisibility());

        // A failed switch keeps the panel showing, the list hidden and isSitch at 1.
        SERVER.failNext("get_setSwitch", "500", "开关设置失败");
        activity.findViewById(R.id.main_work_state).performClick();
        awaitShown("开关设置失败");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("1", Remember.getString("isSitch", ""));

        // The retry succeeds: isSitch becomes 0, the panel hides, the list shows and loads the
        // orders, and the server record follows.
        activity.findViewById(R.id.main_work_state).performClick();
        await(() -> "0".equals(Remember.getString("isSitch", "")));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, list().getVisibility());
        awaitRows(OrderAdapter.class, 9);
        assertEquals("0", SERVER.pharmacist("YS1001").get("switchState"));
    }

    @Test
    public void theNavIconOpensTheMemberScreenAndTheQrButtonTheQrScreen() {
        open();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The icon is matched by the resource it was created from. The nav button has no id, so it
        // is read from the private mNavButtonView field.
        assertEquals(R.mipmap.ic_main_member, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        ((ImageButton) ReflectionHelpers.getField(toolbar, "mNavButtonView")).performClick();
        // started() consumes each Intent, so the QR check sees only the Intent from the second
        // tap.
        assertEquals(MemberActivity.class.getName(), started().getComponent().getClassName());
        activity.findViewById(R.id.toolbar_qr).performClick();
        assertEquals(QRCodeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void anEmptyFirstPageOfMyOrdersSwitchesToTheGrabList() {
        // A user with no orders, so the first page comes back empty. The screen shows its
        // no-orders text, switches to the grab list and sets isRobOrder.
        Remember.putString("user_id", "YS1002");   // no orders yet
        open();
        awaitShown("暂无订单");
        awaitRows(DisMemberListAdapter.class, 1);
        assertTrue(Remember.getBoolean("isRobOrder", false));
        assertEquals("抢单列表", title());
    }

    @Test
    public void myOrdersPageOnScrollUntilAShortPageAndAFailedPageCanBeRetried() throws Exception {
        // The pharmacist made here has 16 orders. The first page shows 15 and the next page brings
        // the one remaining.
        Remember.putString("user_id", OwnPharmacist.withOrders("13812340001", 0, 0, 0, 16));
        open();
        awaitRows(OrderAdapter.class, 15);
        offline();
        // A scroll stop while offline sends no request and only shows the network text.
        scrollStops();
        awaitShown("当前网络不可用");
        online();
        // The next page request fails once. The scroll stop after it retries the same page and
        // adds the sixteenth order.
        SERVER.failNext("get_apodisList", "500", "服务器繁忙");
        scrollStops();
        awaitShown("服务器繁忙");
        scrollStops();
        awaitRows(OrderAdapter.class, 16);
        scrollStops();   // the short page was the last: nothing more is asked for
        // Idles the looper and sleeps the thread in turns for about 2.4 s, so any reply from an
        // extra request would have time to post and show before the checks below.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(Fixture.shownTexts().contains("暂无更多订单"));
        assertEquals(16, list().getAdapter().getItemCount());
        offline();
        // A pull while offline turns the spinner off at once instead of leaving it turning.
        pull();
        assertFalse(pullLayout().isRefreshing());
    }

    @Test
    public void onlyOneReasonIsChosenAndUncheckingItLeavesNone() {
        grab("严先生", "13900000035");
        MaterialDialog quote = dialog();
        quoteDialogAfterTheCall("严先生").findViewById(R.id.dialog_price_cancle).performClick();
        await(() -> dialog() != quote);
        MaterialDialog reasons = dialog();
        ListView causes = (ListView) reasons.getCustomView().findViewById(R.id.resone_listview);
        EditText other = (EditText) reasons.getCustomView().findViewById(R.id.item_cancle_cause_edittext);
        // Only one reason is checked at a time. Choosing 0 after 3 unchecks 3 and hides the
        // other-reason field.
        causes.performItemClick(null, 3, 3);
        causes.performItemClick(null, 0, 0);
        assertEquals(View.GONE, other.getVisibility());
        assertFalse(((CancleCause) causes.getItemAtPosition(3)).isCheck());
        // Choosing 1 unchecks 0, and tapping 1 again unchecks it too. Nothing is chosen, so
        // confirming prompts again.
        causes.performItemClick(null, 1, 1);
        assertFalse(((CancleCause) causes.getItemAtPosition(0)).isCheck());
        causes.performItemClick(null, 1, 1);
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        awaitShown("请先填写理由");

        // With reason 2 alone chosen, its label is sent as the refusal note.
        causes.performItemClick(null, 2, 2);
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        awaitShown("取消报价成功");
        assertEquals("药品缺货", SERVER.lastRefusalNote());
    }
}
