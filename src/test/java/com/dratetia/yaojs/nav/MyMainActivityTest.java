/*
 * Drives the main tabbed screen under Robolectric against the fixture's server. It checks tab
 * titles, the home header figures, the work switch, the day's message list, the paged information
 * lists, the guides, the member rows, back-to-exit and listener cleanup. Each test logs in afresh
 * in logIn and then calls start, which builds the activity through setup and waits until the time
 * list is cached, so later assertions see a screen that has finished its first load. The tap
 * helpers empty the started-intent queue before clicking, so the intent they return is the one the
 * click caused.
 */
package com.dratetia.yaojs.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.bean.OrderNew;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.nav.activity.GuidActivity;
import com.dratetia.yaojs.nav.activity.WebViewActivity;
import com.dratetia.yaojs.nav.activity.member.AboutUsActivity;
import com.dratetia.yaojs.nav.activity.member.ApoHonourListActivity;
import com.dratetia.yaojs.nav.activity.member.MemberCenterActivity;
import com.dratetia.yaojs.nav.activity.member.MyCustomersActivity;
import com.dratetia.yaojs.nav.activity.member.MyMoneyActivity;
import com.dratetia.yaojs.nav.activity.member.MyNewActivity;
import com.dratetia.yaojs.nav.activity.member.MyOrderListActivity;
import com.dratetia.yaojs.nav.activity.member.QRCodeActivity;
import com.dratetia.yaojs.nav.activity.member.TransDetailActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsServiceActivity;
import com.dratetia.yaojs.nav.activity.order.OrderDetailsWaitActivity;
import com.dratetia.yaojs.nav.fragment.ProfessionFragment;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.Remember;
import com.dratetia.yaojs.utils.Util;
import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/** The main screen with tabs, started logged in as YS1001 (13800000001). */
@RunWith(RobolectricTestRunner.class)
public class MyMainActivityTest {
    /**
     * Kept so tests can drive pause, resume, recreate, new intents and destroy on the same screen
     * that start built.
     */
    private ActivityController<MyMainActivity> controller;
    private MyMainActivity main;

    @Before
    public void logIn() {
        // Resetting before logging in keeps state saved by an earlier test, such as the switch
        // flag or saved messages, out of this one.
        Fixture.reset();
        Fixture.logIn("13800000001");
    }

    private MyMainActivity start() {
        controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        main = controller.get();
        // The time list is fetched on start.
        Fixture.await(() -> ACache.get(main).getAsObject("correctionLists") != null);
        return main;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the screen it started (the guide screens opened on start are skipped). */
    private Intent tap(View view) {
        // getNextStartedActivity removes each intent it returns, so this empty loop runs until the
        // queue is empty and returns null.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        view.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent tap(int id) {
        return tap(main.findViewById(id));
    }

    /**
     * Compares class names because the started intent carries only a component, not a class
     * object.
     */
    private void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tabsSwitchTitleAndPage() {
        start();
        assertEquals("首页", text(R.id.title_text));
        String[] titles = {"首页", "资讯", "消息", "我的"};
        // Tabs are visited as 1, 2, 3 and then 0, so the loop ends back on home, where the
        // assertions after it expect the switch shown and the pager hidden.
        for (int i : new int[]{1, 2, 3, 0}) {
            main.myMainTab.getTabAt(i).select();
            // The always-true wait only gives the tab change a turn through the fixture's await
            // before the title is read.
            Fixture.await(() -> true);
            assertEquals(titles[i], text(R.id.title_text));
            assertNotNull(main.myMainTab.getTabAt(i).getIcon());
        }
        assertTrue(main.findViewById(R.id.switch_button).isShown());
        assertFalse(main.findViewById(R.id.my_order_view_pager).isShown());
        // Turned with the information page on show: the screen comes back on home alone.
        main.myMainTab.getTabAt(1).select();
        // recreate returns a new activity instance, so main is reassigned; the old reference would
        // still point at the destroyed screen.
        main = controller.recreate().get();
        Fixture.await(() -> true);
        // Exactly one fragment means only the home page was restored, not the information page
        // that was selected before recreating.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.findViewById(R.id.switch_button).isShown());
    }

    @Test
    public void homeShowsDateFiguresAndOpensDetailsAndOrders() {
        start();
        // The expected date is computed in GMT+8, so it matches the screen only if the screen
        // shows that zone's date.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the one-character substring at
        // index day minus one picks the weekday; on a Wednesday, 4, it takes index 3.
        String week = "天一二三四五六".substring(c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.DAY_OF_WEEK));
        // Calendar.MONTH is zero-based, hence the plus one: the fifth of March is expected as 3月5日
        // followed by /星期 and the weekday.
        assertEquals((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日/星期" + week, text(R.id.textView_date));
        Map<String, Object> today = Fixture.SERVER.todayCourse("YS1001");
        // The three figures arrive asynchronously, so the test waits until all three match the
        // server's values for today instead of asserting once.
        Fixture.await(() -> today.get("daybookAcount").equals(text(R.id.account_text))
                && today.get("dayOrders").equals(text(R.id.order_count_text)) && today.get("dayAmount").equals(text(R.id.amount_text)));
        assertOpens(TransDetailActivity.class, tap(R.id.trans_detail_layout));
        Intent orders = tap(R.id.orders_layout);
        assertOpens(MyOrderListActivity.class, orders);
        // The orders shortcut asks the order list to open its first tab, passed as the string 0.
        assertEquals("0", orders.getStringExtra("selected"));
    }

    @Test
    public void switchTurnsWorkOffAndOnWithHeaderAndMessage() {
        start();
        tap(R.id.switch_button);
        // The default is the opposite of the awaited value, so a missing key can never end the
        // wait early; the turn back on uses the same pattern.
        Fixture.await(() -> "1".equals(Remember.getString("isSitch", "0")));
        assertEquals("1", Fixture.SERVER.pharmacist("YS1001").get("switchState"));
        assertEquals(" 休息中 ", text(R.id.rob_state));
        assertFalse(main.findViewById(R.id.rob_layout).isClickable());
        assertTrue(Fixture.shownTexts().contains("工作之余好好休息，劳逸结合才更有效率。"));
        tap(R.id.switch_button);
        Fixture.await(() -> "0".equals(Remember.getString("isSitch", "1")));
        assertEquals("0", Fixture.SERVER.pharmacist("YS1001").get("switchState"));
        assertEquals("等待订单", text(R.id.rob_state));
        assertTrue(Fixture.shownTexts().contains("欢迎开启工作状态，您的客户已经在等待。"));
    }

    @Test
    public void refusedSwitchTurnsBack() {
        start();
        // Only the next get_setSwitch call fails, with code 105 and its message, so the later taps
        // in this test reach the server normally.
        Fixture.SERVER.failNext("get_setSwitch", "105", "参数错误");
        tap(R.id.switch_button);
        Fixture.awaitShown("参数错误");
        // The flag stays at 0, meaning the screen went back to working after the refusal instead
        // of keeping the tapped state.
        assertEquals("0", Remember.getString("isSitch", "0"));
        // Turned back on, so the next tap asks for "off" again.
        tap(R.id.switch_button);
        Fixture.await(() -> "1".equals(Remember.getString("isSitch", "0")));
        assertEquals("1", Fixture.SERVER.pharmacist("YS1001").get("switchState"));
        tap(R.id.switch_button);
        Fixture.await(() -> "0".equals(Fixture.SERVER.pharmacist("YS1001").get("switchState")));
    }

    /**
     * Every saved message shares one push id and one time, so tests tell rows apart only by type
     * and position.
     */
    private void saveMessage(String type, String content) {
        OrderNew message = new OrderNew();
        message.setNew_type(type);
        message.setNew_content(content);
        message.setPush_id("ORDER-8");
        message.setNew_time("2026-01-01 08:00:00");
        message.save();
    }

    @Test
    public void messageListKeepsTodaysMessagesAndOpensTheOrder() {
        // Stamping today as theDay keeps start from clearing saved messages;
        // dayChangeClearsOldMessages shows that a stamp from another day clears them.
        Remember.putString("theDay", Util.getCurrentDate());
        saveMessage("106", "订单已被接受");
        start();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // A type 106 row opens the service order details and passes the message's push id as
        // order_no.
        Intent order = tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertOpens(OrderDetailsServiceActivity.class, order);
        assertEquals("ORDER-8", order.getStringExtra("order_no"));
        // Back the same day: the message stays.
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aMessageWithNoScreenTakesNoTapAfterScrolling() {
        Remember.putString("theDay", Util.getCurrentDate());
        for (int i = 0; i < 20; i++) saveMessage("106", "订单已被接受");
        // Saved after the twenty 106 messages, this type 100 row sits at adapter position 20.
        saveMessage("100", "系统消息"); // listed last
        start();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // RecyclerView binds only rows near the visible area, so the list is moved 40 pixels at a
        // time, idling the main looper after each step, until position 20 has a holder.
        while (list.findViewHolderForAdapterPosition(20) == null) {
            list.scrollBy(0, 40); // rows scrolled off are bound again further down
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.findViewHolderForAdapterPosition(20).itemView;
        // Empties the started-intent queue so anything found after the touch comes from this row.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        long now = SystemClock.uptimeMillis();
        // A real down and up pair goes through the row's touch handling instead of calling
        // performClick, and the second of idle time lets a posted click run before the check.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The type 100 row must start nothing, even though its recycled view may earlier have been
        // bound to a 106 row.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void messagesSharingATimeListNewestFirst() {
        Remember.putString("theDay", Util.getCurrentDate());
        // i % 2 alternates the hour between 08 and 09, so sixteen messages share each time.
        for (int i = 0; i < 32; i++) {
            OrderNew message = new OrderNew();
            message.setNew_type("100");
            message.setNew_content("状态" + i);
            message.setNew_time("2026-01-01 0" + (8 + i % 2) + ":00:00");
            message.save();
        }
        start();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertEquals(32, list.getAdapter().getItemCount());
        // Newest first means a 09:00 message is at position 0.
        assertEquals("2026-01-01 09:00:00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_home_new_time)).getText().toString());
    }

    @Test
    public void dayChangeClearsOldMessages() {
        // A stamp from a long-past day makes start treat today as a new day and clear what was
        // saved.
        Remember.putString("theDay", "2000-1-1");
        saveMessage("100", "昨天的消息");
        start();
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.home_empty).isShown());
        // Start rewrites the stamp to today, so a later start on the same day keeps that day's
        // messages.
        assertEquals(Util.getCurrentDate(), Remember.getString("theDay", ""));
    }

    private RecyclerView showInformation(int list, int count) {
        main.myMainTab.getTabAt(1).select();
        return awaitRows(list, count);
    }

    /**
     * Waits until the list view exists, has an adapter and holds exactly count rows; any other
     * count keeps waiting.
     */
    private RecyclerView awaitRows(int list, int count) {
        Fixture.await(() -> main.findViewById(list) != null && ((RecyclerView) main.findViewById(list)).getAdapter() != null
                && ((RecyclerView) main.findViewById(list)).getAdapter().getItemCount() == count);
        return (RecyclerView) main.findViewById(list);
    }

    private String title(RecyclerView list, int position) {
        // Scrolling first makes the row bound, because an off-screen position has no holder to
        // read.
        list.scrollToPosition(position);
        Fixture.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_profession_title)).getText().toString();
    }

    /** Scrolls to the last row; stopping there asks for the next page. */
    private void scrollToEnd(RecyclerView list) {
        // Starting from the top gives the smooth scroll distance to travel, so it ends with a stop
        // on the last row.
        list.scrollToPosition(0);
        Fixture.await(() -> true);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Two seconds of idle time let the smooth scroll finish and its stop be handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void informationListsPageAppendAndRefresh() {
        start();
        // The first profession page holds fifteen rows; the next page adds two, for seventeen.
        RecyclerView profession = showInformation(R.id.profession_recycler, 15);
        awaitRows(R.id.recycler, 3);
        ((ViewPager) main.findViewById(R.id.my_order_view_pager)).setCurrentItem(2);
        awaitRows(R.id.recycler_exam, 3);
        String newest = title(profession, 0), fifteenth = title(profession, 14);
        scrollToEnd(profession);
        awaitRows(R.id.profession_recycler, 17);
        // The second page goes after the first.
        assertEquals(newest, title(profession, 0));
        assertEquals(fifteenth, title(profession, 14));
        // ProfessionFragment sits in another fragment's child manager, so every host is searched;
        // refreshing must cut the list back to the first fifteen rows.
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                if (page instanceof ProfessionFragment) ((ProfessionFragment) page).onRefresh();
            }
        }
        awaitRows(R.id.profession_recycler, 15);
        scrollToEnd(profession);
        awaitRows(R.id.profession_recycler, 17);
        // Coming back to the tab reloads the first page on screen; paging goes on from there, and
        // a page that failed loads on a later scroll.
        main.myMainTab.getTabAt(0).select();
        showInformation(R.id.profession_recycler, 15);
        // The next professionlist request fails, so the first scroll to the end gets no second
        // page.
        Fixture.SERVER.failNext("professionlist", "500", "服务器繁忙");
        scrollToEnd(profession);
        // Each round of the wait scrolls to the end again, so the failed page is asked for anew
        // until the count reaches seventeen.
        Fixture.await(() -> {
            scrollToEnd(profession);
            return profession.getAdapter().getItemCount() == 17;
        });
    }

    @Test
    public void theGuideOpensOnTheFirstStartOnlyForHomeAndMemberTab() {
        // The screen is started twice: the first start must open guides of type 0 and 3, the
        // second none; the TreeSet sorts the types so its text is stable.
        for (String guides : new String[]{"[0, 3]", "[]"}) {
            start();
            main.myMainTab.getTabAt(3).select();
            Fixture.await(() -> true);
            Set<String> types = new TreeSet<>();
            // Drains every queued intent; each guide intent is set up as its own activity before
            // the second round expects no guide at all.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (GuidActivity.class.getName().equals(next.getComponent().getClassName())) {
                    types.add(next.getStringExtra("type"));
                    Robolectric.buildActivity(GuidActivity.class, next).setup();
                }
            }
            assertEquals(guides, types.toString());
        }
    }

    @Test
    public void professionFilterAndArticleOpens() {
        start();
        RecyclerView profession = showInformation(R.id.profession_recycler, 15);
        tap(R.id.profession_type);
        // The type list opens in a popup window, found through the application shadow rather than
        // the activity's views.
        Fixture.await(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
        PopupWindow types = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView typeList = (ListView) types.getContentView().findViewById(R.id.profession_type_listview);
        typeList.performItemClick(null, 1, 1);
        assertFalse(types.isShowing());
        // Choosing the second type narrows the list from fifteen rows to eight.
        awaitRows(R.id.profession_recycler, 8);
        Intent article = tap(profession.findViewHolderForAdapterPosition(0).itemView);
        assertOpens(WebViewActivity.class, article);
        assertTrue(article.getStringExtra("url").contains("web/article_"));
        assertEquals("我的资讯", article.getStringExtra("title_url"));
    }

    @Test
    public void memberTabShowsProfileAndOpensEachRow() {
        start();
        // The cached user gets photoShowType 1 before the member tab is built, so the avatar badge
        // is expected to show.
        User user = (User) ACache.get(main).getAsObject("user");
        user.setPhotoShowType("1");
        ACache.get(main).put("user", user);
        main.myMainTab.getTabAt(3).select();
        Fixture.await(() -> main.findViewById(R.id.apothecary_name_txt) != null);
        assertEquals("张晓明", text(R.id.apothecary_name_txt));
        assertEquals("5分", text(R.id.apothecary_score_txt));
        assertEquals(user.getOrder_num(), text(R.id.order_num));
        assertEquals(user.getTotalMemberNum(), text(R.id.apothecary_member_number));
        assertTrue(main.findViewById(R.id.avatar_badge).isShown());
        assertFalse(Fixture.shownTexts().contains("提现申请已提交"));
        // rows and screens are parallel arrays: the row at each index must open the screen at the
        // same index, and each row and its _fill twin open the same screen.
        int[] rows = {R.id.qrcode_layout, R.id.member_center, R.id.my_new, R.id.about_us, R.id.orders_me,
                R.id.orders_me_fill, R.id.customers_me, R.id.customers_me_fill, R.id.money_me, R.id.money_me_fill,
                R.id.honour_layout, R.id.invite_layout, R.id.medic_layout};
        Class<?>[] screens = {QRCodeActivity.class, MemberCenterActivity.class, MyNewActivity.class,
                AboutUsActivity.class, MyOrderListActivity.class, MyOrderListActivity.class, MyCustomersActivity.class,
                MyCustomersActivity.class, MyMoneyActivity.class, MyMoneyActivity.class, ApoHonourListActivity.class,
                WebViewActivity.class, WebViewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertOpens(screens[i], tap(rows[i]));
        }
        // The honour screen receives the score shown as 5分 as a bare rating string.
        assertEquals("5", tap(R.id.honour_layout).getStringExtra("rating"));
        // The invite address must end with the logged-in id.
        assertTrue(tap(R.id.invite_layout).getStringExtra("url").endsWith("YS1001"));
    }

    @Test
    public void headerShowsStatusQrCodeAndThePendingOrder() {
        start();
        assertEquals("等待订单", text(R.id.rob_state));
        assertFalse(main.findViewById(R.id.rob_layout).isClickable());
        assertOpens(QRCodeActivity.class, tap(R.id.qr_code_layout));
        // An event on the default EventBus carrying ORDER-9 moves the header to the pending state,
        // after which the row opens that order's wait screen.
        EventBus.getDefault().post(new NoticeEvent("确认报价", "ORDER-9"));
        Fixture.await(() -> true);
        assertEquals("待确认", text(R.id.rob_state));
        Intent order = tap(R.id.rob_layout);
        assertOpens(OrderDetailsWaitActivity.class, order);
        assertEquals("ORDER-9", order.getStringExtra("order_no"));
    }

    @Test
    public void doubleBackExits() {
        start();
        // The first back press only shows the prompt; the second one finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Fixture.awaitShown("再按一次退出程序");
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // exit is static and outlives this activity; clearing it keeps another test from starting
        // with a first press already counted.
        MyMainActivity.exit = false;
    }

    @Test
    public void afterSeveralResumesDestroyLeavesNoConnectionListener() {
        start();
        // Several pause and resume rounds before destroy check that, however often the listener
        // was registered, none tied to this activity remains.
        controller.pause().resume().pause().resume().pause().stop().destroy();
        // connectionListeners is read by reflection from the chat manager returned by getInstance,
        // which is not destroyed with the activity.
        for (Object listener : (List<?>) ReflectionHelpers.getField(EMChatManager.getInstance(), "connectionListeners")) {
            assertFalse(listener instanceof MyMainActivity.MyConnectionListener
                    && ((MyMainActivity.MyConnectionListener) listener).activity == main);
        }
    }

    @Test
    public void signedInElsewhereIntentShowsConflict() {
        start();
        // A new intent with conflict set to true, delivered to the running screen, must show the
        // signed-in-elsewhere notice.
        controller.newIntent(new Intent().putExtra("conflict", true));
        Fixture.awaitShown("同一账号已在其他设备登录");
    }
}
