/*
 * Robolectric tests of the screen a pharmacist reaches after logging in, where a name and store
 * code are submitted for review. Each test logs in through the real login screen with the code the
 * fake server issued. It then drives the screen between its form and its review panel with clicks,
 * confirm dialogs and review pushes posted on EventBus. The checks cover the pharmacist's apoState
 * and store code on the server, the stored session values, and which screen is started next. The
 * pause in @After keeps a screen left resumed from receiving pushes meant for a later test.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static com.dratetia.yaojs.Fixture.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.NoticeEvent;
import com.dratetia.yaojs.nav.activity.LoginActivity;
import com.dratetia.yaojs.nav.activity.MainActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.Remember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class OrganizingDataActivityTest {
    private ActivityController<OrganizingDataActivity> controller;
    private OrganizingDataActivity activity;

    @Before
    public void clear() {
        Fixture.reset();
    }

    /** The screen registers for pushes while resumed; a later test's push must not reach it. */
    @After
    public void pause() {
        // A screen that already finished, such as one that started MainActivity, is left alone.
        if (controller != null && !activity.isFinishing()) {
            controller.pause();
        }
    }

    /** Logs in with this phone on the login screen (its guide already seen) and opens the screen it starts. */
    private void logIn(String tel) {
        Remember.putBoolean("isAcach", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(tel);
        login.findViewById(R.id.login_getCode).performClick();
        // Getting the code completes later, so the test waits until the fake server has recorded a
        // code for this phone before typing it.
        await(() -> SERVER.lastCode(tel) != null);
        ((EditText) login.findViewById(R.id.login_code)).setText(SERVER.lastCode(tel));
        login.findViewById(R.id.login_submit).performClick();
        ShadowActivity shadow = shadowOf(login);
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(OrganizingDataActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built from the intent the login screen started, so it gets whatever extras
        // login passed.
        controller = Robolectric.buildActivity(OrganizingDataActivity.class, next).setup();
        activity = controller.get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private EditText field(int id) {
        return (EditText) view(id);
    }

    /**
     * Each state checks both panels, so a moment where both or neither are visible counts as
     * neither state.
     */
    private boolean onReviewPanel() {
        return view(R.id.organizing_cancle_ll).getVisibility() == View.VISIBLE
                && view(R.id.organizing_submit_ll).getVisibility() == View.GONE;
    }

    private boolean onForm() {
        return view(R.id.organizing_cancle_ll).getVisibility() == View.GONE
                && view(R.id.organizing_submit_ll).getVisibility() == View.VISIBLE;
    }

    private boolean menuShown() {
        return view(R.id.toolbar_change_number).getVisibility() == View.VISIBLE;
    }

    /** Clicks the view showing this text in the topmost window that has one (a dialog over the screen). */
    private static void click(String text) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Window roots are walked from last to first, so a dialog's window, added after the
        // activity's, is searched before the screen beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text);
            if (v != null) {
                v.performClick();
                // The main looper is idled so that whatever the click posts, such as a dialog
                // callback, has run before the caller's next assertion.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /**
     * Depth-first search that skips any view not VISIBLE along with its whole subtree, and matches
     * a TextView, buttons included, only on its exact full text.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Types name and store code, submits, waits for the store in the confirm dialog and confirms it. */
    private void submit(String name, String code, String storeName) {
        field(R.id.organizing_input_name).setText(name);
        field(R.id.organizing_input_store_no).setText(code);
        view(R.id.organizing_submit).performClick();
        // The confirm dialog appears after the store lookup and shows the looked-up store name, so
        // waiting on that name also checks the lookup result.
        awaitShown(storeName);
        click("确定");
    }

    private String startedScreen() {
        ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivity() != null);
        // The intent is consumed, so a second call waits for a further started screen.
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    private void push(String number) {
        NoticeEvent event = new NoticeEvent("账号审核", number);
        event.setNumber(number);
        // The event is posted sticky and the main looper then idled, so the screen's subscriber
        // receives it before the next step; in the tests below 402 drives the rejection path and
        // 401 approval.
        EventBus.getDefault().postSticky(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void submittingNameAndStoreShowsTheWaitingPanel() {
        logIn("13800000003");
        assertTrue(onForm());
        assertEquals("王刚", field(R.id.organizing_input_name).getText().toString());
        field(R.id.organizing_input_store_no).setText("999999");
        view(R.id.organizing_submit).performClick();
        // An unknown code, 999999, is rejected after the lookup, with the message placed on the
        // code field as its error.
        await(() -> field(R.id.organizing_input_store_no).getError() != null);
        assertEquals("请输入正确的药店编码", field(R.id.organizing_input_store_no).getError().toString());

        submit("王刚", "100001", "仁和大药房(春熙路店)");
        await(this::onReviewPanel);
        // After submission the server holds state 2 and the chosen store code; the tests treat 0
        // as the form and 1 as approved.
        assertEquals("2", SERVER.pharmacist("YS1003").get("apoState"));
        assertEquals("100001", SERVER.pharmacist("YS1003").get("phyCode"));
        assertEquals("仁和大药房(春熙路店)", ((TextView) view(R.id.organizing_store_name)).getText().toString());
        assertFalse(menuShown());
        assertEquals(View.VISIBLE, view(R.id.organizing_refresh).getVisibility());
        SERVER.review("YS1003", false);
    }

    @Test
    public void anEmptyNameOrCodeIsRefused() {
        logIn("13800000003");
        field(R.id.organizing_input_name).setText("");
        field(R.id.organizing_input_store_no).setText("100001");
        view(R.id.organizing_submit).performClick();
        assertEquals(activity.getString(R.string.input_name), field(R.id.organizing_input_name).getError().toString());

        field(R.id.organizing_input_store_no).setText("");
        // Emptying the code makes the submit button report unclickable; performClick still runs
        // its listener, so the next step can reach the code check.
        assertFalse(view(R.id.organizing_submit).isClickable());
        field(R.id.organizing_input_name).setText("王刚");
        view(R.id.organizing_submit).performClick();
        assertEquals(activity.getString(R.string.input_drug_store_no), field(R.id.organizing_input_store_no).getError().toString());
        assertTrue(menuShown());
        // Nothing was sent, so the server state stays 0.
        assertEquals("0", SERVER.pharmacist("YS1003").get("apoState"));
    }

    @Test
    public void withdrawingGoesBackToTheForm() {
        logIn("13800000003");
        submit("王刚", "100004", "仁和大药房(高新店)");
        await(this::onReviewPanel);
        view(R.id.organizing_cancle).performClick();
        click("确定");
        await(this::onForm);
        assertEquals("0", SERVER.pharmacist("YS1003").get("apoState"));
        // Withdrawing keeps the submitted code in the form and sets the server state back to 0.
        assertEquals("100004", field(R.id.organizing_input_store_no).getText().toString());
        assertTrue(menuShown());
    }

    @Test
    public void refreshingShowsTheWaitThenOpensMainOnceApproved() {
        logIn("13960000601");
        submit("周宁", "100001", "仁和大药房(春熙路店)");
        await(this::onReviewPanel);
        view(R.id.organizing_refresh).performClick();
        // While the review is pending, refresh shows a waiting message and keeps the review panel.
        awaitShown("正在审核中");
        assertTrue(onReviewPanel());

        // Once the server approves this account, the same refresh starts MainActivity and stores
        // apoState 1.
        SERVER.review(Remember.getString("user_id", ""), true);
        view(R.id.organizing_refresh).performClick();
        assertEquals(MainActivity.class.getName(), startedScreen());
        assertEquals("1", Remember.getString("apoState", ""));
    }

    @Test
    public void aRejectedStoreWaitsThenRefreshReturnsToTheForm() {
        logIn("13800000003");
        submit("王刚", "100003", "康宁药店(武侯店)");
        await(this::onReviewPanel);
        // The submission to store 100003 ends rejected on refresh, returning to the form with
        // apoState 0 stored.
        view(R.id.organizing_refresh).performClick();
        await(this::onForm);
        assertEquals("0", Remember.getString("apoState", ""));
        assertTrue(menuShown());
    }

    @Test
    public void aStoreApprovedAtOnceOpensMain() {
        logIn("13960000602");
        submit("吴刚", "100002", "仁和大药房(天府广场店)");
        // Store 100002 is approved on submission, so MainActivity starts without a refresh click.
        assertEquals(MainActivity.class.getName(), startedScreen());
        assertEquals("1", Remember.getString("apoState", ""));
    }

    @Test
    public void changingAccountGoesBackToLoginWithTheSessionCleared() {
        logIn("13800000003");
        view(R.id.toolbar_change_number).performClick();
        awaitShown("更换账号之后需重新登录");
        click("确定");
        assertEquals(LoginActivity.class.getName(), startedScreen());
        // The default x shows apoState is kept as an empty string rather than removed; isLogin
        // defaults to true, so false must have been written.
        assertEquals("", Remember.getString("apoState", "x"));
        assertFalse(Remember.getBoolean("isLogin", true));
        assertNull(ACache.get(activity).getAsObject("InfoBuffer"));
    }

    @Test
    public void reviewPushesRejectToTheFormOrApproveToMain() {
        logIn("13800000002");
        // This account opens on the review panel for a store already submitted, and the wait lasts
        // until the lookup has filled in the store name.
        await(() -> "仁和大药房(高新店)".equals(((TextView) view(R.id.organizing_store_name)).getText().toString()));
        assertTrue(onReviewPanel());
        push("402");
        // A rejection push asks whether to submit again; confirming returns to the form with the
        // account menu back.
        awaitShown("您的账号未审核通过,是否重新审核");
        click("确定");
        assertTrue(onForm());
        assertTrue(menuShown());
        submit("李红", "100001", "仁和大药房(春熙路店)");
        await(this::onReviewPanel);
        assertEquals("100001", SERVER.pharmacist("YS1002").get("phyCode"));

        // An approval push starts MainActivity straight away, with no refresh click.
        push("401");
        assertEquals(MainActivity.class.getName(), startedScreen());
        assertEquals("1", Remember.getString("apoState", ""));
    }

    @Test
    public void aRejectionPushClosesAnOpenAccountDialog() {
        logIn("13800000003");
        view(R.id.toolbar_change_number).performClick();
        awaitShown("更换账号之后需重新登录");
        // The push arrives while the change-account dialog is open; after the rejection dialog is
        // confirmed, the older dialog must be gone and the menu clickable again.
        push("402");
        awaitShown("您的账号未审核通过,是否重新审核");
        click("确定");
        assertFalse(shownTexts().contains("更换账号之后需重新登录"));
        assertTrue(view(R.id.toolbar_change_number).isClickable());
    }

    @Test
    public void aFailedLookupLeavesTheFormUsable() {
        logIn("13800000003");
        // Only the next store lookup fails; its server message is put on the code field as its
        // error, while the menu and submit stay usable.
        SERVER.failNext("get_Pharmacy", "500", "服务器错误");
        field(R.id.organizing_input_store_no).setText("100001");
        view(R.id.organizing_submit).performClick();
        await(() -> field(R.id.organizing_input_store_no).getError() != null);
        assertEquals("服务器错误", field(R.id.organizing_input_store_no).getError().toString());
        assertTrue(menuShown());
        assertTrue(view(R.id.organizing_submit).isClickable());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, submitting shows a network message and leaves the form usable
        // as well.
        shadowOf(cm).setActiveNetworkInfo(null);
        view(R.id.organizing_submit).performClick();
        awaitShown("当前网络不可用");
        assertTrue(menuShown());
        assertTrue(view(R.id.organizing_submit).isClickable());
    }

    @Test
    public void aFailedLookupOnTheReviewPanelLeavesItsRefresh() {
        // The failure is armed before login so it hits the lookup the review panel makes when it
        // opens; the panel and its refresh must survive it.
        SERVER.failNext("get_Pharmacy", "500", "服务器错误");
        logIn("13800000002");
        await(() -> view(R.id.organizing_toolbar_progress).getVisibility() == View.GONE);
        assertTrue(onReviewPanel());
        assertEquals(View.VISIBLE, view(R.id.organizing_refresh).getVisibility());
        view(R.id.organizing_refresh).performClick();
        awaitShown("正在审核中");
    }
}
