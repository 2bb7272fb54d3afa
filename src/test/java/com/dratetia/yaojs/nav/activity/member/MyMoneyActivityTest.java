/*
 * Robolectric tests of the wallet screen. setUp logs in a new account, gives it seventeen records
 * on the fake server and opens the wallet, whose list shows the first fifteen and loads the rest
 * when scrolled to its end. The tests check the voucher total and balance, paging, and the
 * statistics link in the toolbar. They also check that a page whose request failed is requested
 * again on the next scroll.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.nav.activity.WebViewActivity;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyMoneyActivityTest {
    /**
     * Counts setUp runs so each test logs in a distinct phone: the first gets 13910100110, the
     * next 13910100111.
     */
    private static int accounts;
    private MyMoneyActivity wallet;
    private String code;

    /** A new pharmacist with 15 order vouchers of 2, a reward of 12.5 and a withdrawal of 10. */
    @Before
    public void setUp() {
        Fixture.reset();
        Fixture.logIn("139101001" + (10 + accounts++));
        code = Remember.getString("user_id", "");
        for (int i = 0; i < 15; i++) SERVER.addDeal(code, "NO9" + i, "2", "1", 0);
        SERVER.addDeal(code, "R9", "12.5", "5", 0);
        SERVER.addDeal(code, "W9", "10", "2", 0);
        // MemberFragment opens the wallet with a plain intent
        wallet = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
    }

    private RecyclerView list() {
        return (RecyclerView) wallet.findViewById(R.id.toolbar_recycler_view);
    }

    private void awaitRows(int n) {
        await(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == n);
    }

    /** The list is scrolled to its end and comes to rest. */
    @SuppressWarnings("unchecked")
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The private scroll listener list is read by reflection and each listener is told the
        // list is idle, so code that loads more when scrolling comes to rest runs without a real
        // drag.
        for (RecyclerView.OnScrollListener l : (List<RecyclerView.OnScrollListener>) ReflectionHelpers.getField(list, "mScrollListeners"))
            l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void showsVoucherTotalAndBalanceInYuanAndCentsPagesTheRecordsAndOpensTheStatistics() {
        awaitRows(15);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Both texts have two decimals: vouchers are 15 × 2 + 12.5 = 42.50, and the balance takes
        // away the withdrawal of 10, giving 32.50.
        assertEquals("42.50", ((TextView) wallet.findViewById(R.id.voucherText)).getText().toString());
        assertEquals("32.50", ((TextView) wallet.findViewById(R.id.balanceText)).getText().toString());
        scrollToEnd(list());
        awaitRows(17);

        TextView stats = wallet.getToolbarRightText();
        assertEquals("统计", stats.getText().toString());
        stats.performClick();
        Intent web = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The statistics page URL ends with the logged-in user's code as apoCode, and the title
        // goes as a string resource id.
        assertEquals(Contents.BASEURL + "web/medicine.html?apoCode=" + code, web.getStringExtra("url"));
        assertEquals(R.string.title_activity_my_stats, web.getIntExtra("title", 0));
    }

    @Test
    public void aPageThatFailedLoadsOnTheNextScroll() {
        awaitRows(15);
        SERVER.failNext("wallet_detailed", "500", "服务器繁忙");
        scrollToEnd(list());
        awaitShown("服务器繁忙");
        // After the failure the list still has fifteen rows, and a second scroll to the end
        // fetches the same page and reaches seventeen.
        scrollToEnd(list());
        awaitRows(17);
    }
}
