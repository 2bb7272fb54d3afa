/*
 * Feeds push-service broadcasts to the app while a chosen screen is resumed and marked as the
 * task's top activity. It checks the notification each push type posts, the intent behind its tap,
 * the preference flags it sets, and the dialog or screen change it causes. The @Before method
 * clears earlier state and sticky events. resume() keeps one screen resumed at a time and reports
 * it through the ActivityManager shadow, so the receiver can tell which screen is in front. push()
 * idles the main looper so each push is fully handled before the checks.
 */
package com.dratetia.yaojs.receiver;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static com.dratetia.yaojs.Fixture.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.DisMemberListAdapter;
import com.dratetia.yaojs.adapter.OrderAdapter;
import com.dratetia.yaojs.bean.Message;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.main.MyApplication;
import com.dratetia.yaojs.nav.activity.LoginActivity;
import com.dratetia.yaojs.nav.activity.MainActivity;
import com.dratetia.yaojs.nav.activity.MemberActivity;
import com.dratetia.yaojs.nav.activity.member.MyNewActivity;
import com.dratetia.yaojs.nav.activity.member.OrganizingDataActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsFinishActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsServiceActivity;
import com.dratetia.yaojs.utils.Remember;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Pushes delivered as the push service's broadcasts while a screen of the app is resumed. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The one resumed screen; paused when the next one is resumed and again after each test.
     */
    private ActivityController<?> resumed;

    @Before
    public void logIn() {
        Fixture.reset();
        // Without this, a sticky NoticeEvent left by an earlier test could fail the malformed-push
        // test's null check.
        EventBus.getDefault().removeAllStickyEvents();
        Remember.putString("user_id", "YS1001");
        Remember.putString("isSitch", "0");
        Remember.putBoolean("isRobOrder", false);
    }

    @After
    public void pauseScreen() {
        if (resumed != null) {
            resumed.pause();
        }
    }

    /** Resumes the screen (pausing the one before) and makes it the top of the task, as the system reports it. */
    private <T extends Activity> T resume(Class<T> screen, Intent intent) {
        if (resumed != null) {
            resumed.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        resumed = controller;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return controller.get();
    }

    /**
     * jsonStr is inserted raw as a JSON object while the other fields are quoted strings; nothing
     * is escaped, so values must not contain quotes.
     */
    private static String payload(String newsType, String jsonStr, String description) {
        return "{\"newsType\":\"" + newsType + "\",\"jsonStr\":" + jsonStr + ",\"description\":\"" + description + "\"}";
    }

    /** The custom-message broadcast the push service sends. */
    private void push(String message) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no notification with that id is showing.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static Intent tapTarget(Notification notification) {
        // The intent saved in the notification's PendingIntent, which is what a tap would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static RecyclerView.Adapter<?> orderList(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.main_recycler_view)).getAdapter();
    }

    /**
     * A quote request posts notification 6 aimed at MainActivity, asks for the order list to
     * refresh and opens a quote dialog showing the customer's address. Sending a price removes the
     * notification, and refusing sends the chosen reason.
     */
    @Test
    public void aQuoteRequestOpensTheQuoteDialogThatSendsTheQuoteOrARefusal() {
        Remember.putString("user_id", "YS1004");
        resume(MyNewActivity.class, null);
        push(payload("109", "{\"order_id\":\"20006\",\"memName\":\"朱先生\",\"memAddress\":\"成都市双流区东升街道棠湖西路1号\"}", "您有新的报价请求"));
        Notification n = notification(6);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有新的报价请求", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), tapTarget(n).getComponent().getClassName());
        assertTrue(Remember.getBoolean("shouldRefreshOrderList", false));
        assertTrue(shownTexts().contains("成都市双流区东升街道棠湖西路1号"));

        MaterialDialog quote = latestDialog();
        EditText price = (EditText) quote.findViewById(R.id.dialog_price_edittext);
        quote.findViewById(R.id.dialog_price_ok).performClick();
        // Both an empty field and a lone point are rejected with an error on the field. The error
        // is cleared in between so the second check sees a fresh one.
        assertEquals("请输入订单总价", price.getError().toString());
        price.setError(null);
        price.setText(".");
        quote.findViewById(R.id.dialog_price_ok).performClick();
        assertEquals("请输入订单总价", price.getError().toString());
        price.setText("3.456");
        quote.findViewById(R.id.dialog_price_ok).performClick();
        await(() -> !quote.isShowing());
        // The typed 3.456 reaches the server rounded to two decimals, 3.46.
        assertEquals("3.46", SERVER.orderPrice(SERVER.orderFor("20006", "YS1004")));
        // Three seconds of looper time pass before notification 6 is checked as gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(notification(6));

        push(payload("109", "{\"order_id\":\"20002\",\"memName\":\"黄先生\",\"memAddress\":\"成都市锦江区总府路2号\"}", "您有新的报价请求"));
        MaterialDialog second = latestDialog();
        second.findViewById(R.id.dialog_price_cancle).performClick();
        awaitShown("未达成理由");
        MaterialDialog reasons = latestDialog();
        ((ListView) reasons.findViewById(R.id.resone_listview)).performItemClick(null, 1, 1);
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> !reasons.isShowing() && !second.isShowing());
        assertEquals("用户暂不需要", SERVER.lastRefusalNote());
    }

    @Test
    public void aQuoteSentWithoutNetworkCanBeSentAgain() {
        Remember.putString("user_id", "YS1004");
        resume(MyNewActivity.class, null);
        push(payload("109", "{\"order_id\":\"20001\",\"memName\":\"陈女士\",\"memAddress\":\"成都市锦江区红星路二段70号\"}", "您有新的报价请求"));
        MaterialDialog quote = latestDialog();
        // With no active network, both sending and refusing are blocked; the dialog stays open
        // with both buttons clickable, so either can be tried again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) quote.findViewById(R.id.dialog_price_edittext)).setText("20");
        quote.findViewById(R.id.dialog_price_ok).performClick();
        quote.findViewById(R.id.dialog_price_cancle).performClick();
        awaitShown("当前网络不可用");
        assertTrue(quote.isShowing());
        assertTrue(quote.findViewById(R.id.dialog_price_ok).isClickable());
        assertTrue(quote.findViewById(R.id.dialog_price_cancle).isClickable());
    }

    @Test
    public void aDeliveryRequestRefreshesTheHomeListOrOffersIt() {
        // A delivery push with the home screen in front switches its list to the delivery adapter
        // without a dialog. With another screen in front it shows a dialog whose negative button
        // opens the home screen.
        MainActivity main = resume(MainActivity.class, null);
        await(() -> orderList(main) instanceof OrderAdapter);
        push(payload("105", "{\"order_id\":\"20001\"}", "附近有新的配送需求"));
        assertEquals(MainActivity.class.getName(), tapTarget(notification(105)).getComponent().getClassName());
        assertTrue(Remember.getBoolean("isRobOrder", false));
        await(() -> orderList(main) instanceof DisMemberListAdapter);
        assertFalse(shownTexts().contains("有最新抢单啦！"));

        MyNewActivity other = resume(MyNewActivity.class, null);
        push(payload("105", "{\"order_id\":\"20002\"}", "附近有新的配送需求"));
        assertTrue(shownTexts().contains("有最新抢单啦！"));
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAcceptedOrCancelledOrderPointsAtItsDetailsAndAsksUnlessDetailsAreInFront() {
        MainActivity main = resume(MainActivity.class, null);
        await(() -> orderList(main) instanceof OrderAdapter);
        ((RecyclerView) main.findViewById(R.id.main_recycler_view)).setAdapter(null);
        push(payload("106", "{\"order_id\":\"30002\",\"orderno\":\"NO30002\"}", "郑女士接受了您的报价"));
        Intent target = tapTarget(notification(106));
        assertEquals(OrderDetailsServiceActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("NO30002", target.getStringExtra("order_no"));
        // Acceptance clears isRobOrder and sets onRefreshOrder, while the notification and the
        // dialog both open the in-service details for the pushed order number.
        assertFalse(Remember.getBoolean("isRobOrder", true));
        assertTrue(Remember.getBoolean("onRefreshOrder", false));
        await(() -> orderList(main) instanceof OrderAdapter);
        assertTrue(shownTexts().contains("郑女士接受了您的报价"));
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsServiceActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("NO30002", details.getStringExtra("order_no"));

        resume(OrderDetailsFinishActivity.class, new Intent(app, OrderDetailsFinishActivity.class).putExtra("order_no", "NO30003"));
        // Captured before the push so the check can show that no new dialog appeared while a
        // details screen was in front.
        MaterialDialog before = latestDialog();
        push(payload("103", "{\"order_id\":\"30007\",\"orderno\":\"NO30007\"}", "高先生取消了订单"));
        target = tapTarget(notification(103));
        assertEquals(OrderDetailsFinishActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("NO30007", target.getStringExtra("order_no"));
        // A cancellation, unlike an acceptance, leaves isRobOrder set.
        assertTrue(Remember.getBoolean("isRobOrder", false));
        assertEquals(before, latestDialog());
    }

    @Test
    public void anAccountReviewResultOpensTheProfileScreen() {
        // Type 402 is posted under notification id 401. Besides the notification, the screen in
        // front starts the profile screen with the audit type and finishes itself.
        MyNewActivity other = resume(MyNewActivity.class, null);
        push(payload("402", "{}", "您的资料未通过审核"));
        Intent target = tapTarget(notification(401));
        assertEquals(OrganizingDataActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("402", target.getStringExtra("audit_type"));
        assertTrue(Remember.getBoolean("shouldRefresh", false));
        Intent started = shadowOf(other).getNextStartedActivity();
        assertEquals(OrganizingDataActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("402", started.getStringExtra("audit_type"));
        assertTrue(other.isFinishing());
    }

    @Test
    public void anAvatarReviewShowsWhetherItPassed() {
        resume(MyNewActivity.class, null);
        // Types 403 and 404 each show a dialog telling whether the avatar passed; the first is
        // dismissed before the second push.
        push(payload("403", "{}", "头像审核通过"));
        assertEquals(MemberActivity.class.getName(), tapTarget(notification(403)).getComponent().getClassName());
        assertTrue(shownTexts().contains("您的头像已通过审核"));
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        push(payload("404", "{}", "头像审核未通过"));
        assertTrue(shownTexts().contains("你的头像未审核通过"));
    }

    @Test
    public void aSystemMessageIsKeptWithTheLatestFiftyAndShownOnTheMessageScreen() throws Exception {
        // Fifty stored messages with timestamps at seconds 0 to 49, so the new push brings the
        // total to 51.
        for (int i = 0; i < 50; i++) {
            Message old = new Message();
            old.setNewType("200");
            old.setContent("旧消息" + i);
            old.setTimeStamp(String.format("2020-01-01 00:00:%02d", i));
            MyApplication.dbUtils.save(old);
        }
        resume(MyNewActivity.class, null);
        push("{\"newsType\":\"200\",\"jsonStr\":{\"newsTitle\":\"系统维护通知\",\"sendNews\":\"今晚22点系统维护\",\"sendUrl\":\"web/notice.html\"},\"description\":\"系统消息\"}");
        Notification n = notification(200);
        assertEquals("系统维护通知", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MyNewActivity.class.getName(), tapTarget(n).getComponent().getClassName());
        List<Message> kept = MyApplication.dbUtils.findAll(Message.class);
        // Sorting by Message's own ordering puts the newest first. The pushed message leads, and
        // the oldest old message is the one dropped, so the last kept is number 1.
        Collections.sort(kept);
        assertEquals(50, kept.size());
        assertEquals("今晚22点系统维护", kept.get(0).getContent());
        assertEquals("旧消息1", kept.get(49).getContent());
        assertTrue(shownTexts().contains("今晚22点系统维护"));
    }

    @Test
    public void theRegistrationIdIsSentWithTheNextLogin() {
        // The registration id from the push service is stored as channel_id. The login below sends
        // it, and the server records it against the account that phone logs into.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a8b7c6d"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1a0018970a8b7c6d", Remember.getString("channel_id", ""));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000004");
        login.findViewById(R.id.login_getCode).performClick();
        // Polled because the code request is asynchronous; the typed code is read back from the
        // server.
        await(() -> SERVER.lastCode("13800000004") != null);
        ((EditText) login.findViewById(R.id.login_code)).setText(SERVER.lastCode("13800000004"));
        login.findViewById(R.id.login_submit).performClick();
        await(() -> "1a0018970a8b7c6d".equals(SERVER.channelId("YS1004")));
    }

    @Test
    public void malformedPushesAreDroppedWithoutANotice() {
        resume(MyNewActivity.class, null);
        // The pushes lack newsType, lack jsonStr, or carry order ids the receiver rejects. None
        // may post a notification, leave a sticky NoticeEvent or open a dialog.
        push("{\"jsonStr\":{\"order_id\":\"20001\"},\"description\":\"附近有新的配送需求\"}");
        push("{\"newsType\":\"105\",\"description\":\"附近有新的配送需求\"}");
        push(payload("109", "{\"order_id\":\"12\",\"memName\":\"陈女士\",\"memAddress\":\"红星路\"}", "您有新的报价请求"));
        push(payload("109", "{\"order_id\":\"20A0X\",\"memName\":\"陈女士\",\"memAddress\":\"红星路\"}", "您有新的报价请求"));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertNull(EventBus.getDefault().getStickyEvent(NoticeEvent.class));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
