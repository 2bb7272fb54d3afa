/*
 * Tests for the transaction-detail screen and its three tabs, each backed by one of the activity's
 * fragments. dataFragment lists today's records, allFragment all records in pages, and sttFragment
 * loads a statistics page. Deals are seeded on the fake server for the logged-in user. The lists
 * are read once their adapters are set and rows are laid out. The paging test checks that a page
 * request that failed is asked for again when the list next comes to rest at its end, rather than
 * being treated as loaded.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransDetailActivityTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_trasaction_title)).getText().toString();
    }

    @Test
    public void showsTodaysRecordsAllRecordsAndTheStatisticsInThreeTabs() {
        Fixture.logIn("13910100201");
        String code = Remember.getString("user_id", "");
        // Only the deal whose last argument is 0 shows in today's tab; those with 3 and 5 appear
        // only in the all-records tab, in that order.
        SERVER.addDeal(code, "NO91", "2", "1", 0);
        SERVER.addDeal(code, "W91", "10.5", "2", 3);
        SERVER.addDeal(code, "I91", "10", "4", 5);
        // HomePageFragment opens it with a plain intent
        TransDetailActivity detail = Robolectric.buildActivity(TransDetailActivity.class).setup().get();
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.detail_tab);
        assertEquals("当日明细", tabs.getTabAt(0).getText().toString());
        assertEquals("全部明细", tabs.getTabAt(1).getText().toString());
        assertEquals("统计", tabs.getTabAt(2).getText().toString());

        RecyclerView today = (RecyclerView) detail.dataFragment.getView().findViewById(R.id.recycler_trace);
        // The adapter is set asynchronously, and the child count counts rows actually laid out.
        await(() -> today.getAdapter() != null && today.getChildCount() == 1);
        assertEquals("订单红包", title(today, 0));

        // The all-records fragment's list is read only after its tab is selected.
        tabs.getTabAt(1).select();
        RecyclerView all = (RecyclerView) detail.allFragment.getView().findViewById(R.id.recycle_view);
        await(() -> all.getAdapter() != null && all.getChildCount() == 3);
        assertEquals("提现", title(all, 1));
        // Type "2" is shown with its title and the amount exactly as seeded, "10.5".
        assertEquals("10.5", ((TextView) all.getChildAt(1).findViewById(R.id.item_trasaction_money)).getText().toString());
        assertEquals("邀请奖励", title(all, 2));

        tabs.getTabAt(2).select();
        // Runs pending main-thread work so the WebView has been asked to load before its last URL
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) detail.sttFragment.getView().findViewById(R.id.webview_stt);
        // The statistics URL is the base URL plus the user's code as "user_id".
        assertEquals(Contents.BASEURL + "web/stats.html?user_id=" + code, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPageOfAllRecordsThatFailedLoadsOnTheNextScroll() {
        Fixture.logIn("13910100202");
        String code = Remember.getString("user_id", "");
        // Sixteen deals, one more than the fifteen the first page holds, so the sixteenth needs a
        // second page request.
        for (int i = 0; i < 16; i++) {
            SERVER.addDeal(code, "NO92" + i, "2", "1", 1);
        }
        TransDetailActivity detail = Robolectric.buildActivity(TransDetailActivity.class).setup().get();
        ((TabLayout) detail.findViewById(R.id.detail_tab)).getTabAt(1).select();
        RecyclerView all = (RecyclerView) detail.allFragment.getView().findViewById(R.id.recycle_view);
        await(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 15);
        // Moving to the last loaded row and idling lays the list out at its end before the next
        // request is set to fail.
        all.scrollToPosition(14);
        shadowOf(Looper.getMainLooper()).idle();
        SERVER.failNext("wallet_detailed", "500", "服务器繁忙");
        // The first rest triggers the second-page request, which fails with a message. The second
        // rest must request it again, and the list grows to 16.
        scrollStops(all);
        awaitShown("服务器繁忙");
        scrollStops(all);
        await(() -> all.getAdapter().getItemCount() == 16);
    }

    private static void scrollStops(RecyclerView list) {
        // Reads RecyclerView's private listener list by reflection and hands each listener the
        // idle state, so the list's load-more check runs without a real scroll.
        List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(list, "mScrollListeners");
        for (RecyclerView.OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
    }
}
