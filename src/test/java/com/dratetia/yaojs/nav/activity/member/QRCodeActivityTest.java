/*
 * Robolectric tests for the QR-code screen, each built from the Intent that tapping the QR row on
 * the member screen starts after logging in. The tests observe the screen through what it leaves
 * in Remember. "qr_url" holds the fetched address, "qr_url_time" the day after which it is fetched
 * again, and "qr_apoCode" the user it was fetched for. They check that a stored address is reused
 * only while its day is ahead and its user matches. They also check that the toolbar refresh gives
 * its button back when there is no network, and that the button is hidden when there is no user.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static com.dratetia.yaojs.nav.activity.MemberActivityTest.click;
import static com.dratetia.yaojs.nav.activity.MemberActivityTest.openMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {
    /**
     * Tail of the address the fake server returns for the logged-in user; most checks use endsWith
     * so they do not depend on the base URL.
     */
    private static final String OWN_URL_END = "web/qrcode.html?uno=YS1001";
    /**
     * Reused by every test so each QRCodeActivity gets the same extras the app passes.
     */
    private Intent qr;

    @Before
    public void logInAndTapTheQrRow() {
        Fixture.reset();
        Fixture.logIn("13800000001");
        qr = click(openMember(), R.id.nav_member_qr_ll);
    }

    /**
     * Calendar months are zero-based, hence the +1, and no part is zero-padded, so the fifth of
     * March comes out as year-3-5; this matches the format the screen writes to "qr_url_time", as
     * the first test asserts.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    private static void waitAWhile() {
        // Gives any background fetch 1.5 seconds to overwrite "qr_url", so a later check that the
        // old address survived actually means something.
        long until = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void theCodeIsDrawnFromTheServersUrlAndRefreshedFromTheToolbar() {
        QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class, qr).setup().get();
        // The fetch is asynchronous, so wait for the full address rather than reading it at once.
        await(() -> Remember.getString("qr_url", "").equals(SERVER.baseUrl() + OWN_URL_END));
        // A freshly fetched code is stored with a day two days ahead.
        assertEquals(day(2), Remember.getString("qr_url_time", ""));
        assertNotNull(((ImageView) screen.findViewById(R.id.qr_image)).getDrawable());

        // Emptying the stored address first makes the next wait prove the toolbar tap fetched
        // again, instead of seeing the old value.
        Remember.putString("qr_url", "");
        screen.findViewById(R.id.toolbar_menu).performClick();
        await(() -> Remember.getString("qr_url", "").endsWith(OWN_URL_END));
    }

    @Test
    public void aStoredCodeIsKeptUntilItsExpiryDayHasPassedAndNoNetworkReleasesTheToolbar() {
        Remember.putString("qr_apoCode", "YS1001");
        Remember.putString("qr_url", "http://old/qr");
        // Same user and a day still ahead, so the old address must be kept.
        Remember.putString("qr_url_time", day(1));
        QRCodeActivity kept = Robolectric.buildActivity(QRCodeActivity.class, qr).setup().get();
        waitAWhile();
        assertEquals("http://old/qr", Remember.getString("qr_url", ""));

        // With the day now behind, a new screen replaces the stored address.
        Remember.putString("qr_url_time", day(-1));
        Robolectric.buildActivity(QRCodeActivity.class, qr).setup();
        await(() -> Remember.getString("qr_url", "").endsWith(OWN_URL_END));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, refreshing on the first screen must show the message and restore
        // the menu button while hiding the progress.
        shadowOf(cm).setActiveNetworkInfo(null);
        kept.findViewById(R.id.toolbar_menu).performClick();
        awaitShown("当前网络不可用");
        assertEquals(View.GONE, kept.findViewById(R.id.toolbar_progress).getVisibility());
        assertEquals(View.VISIBLE, kept.findViewById(R.id.toolbar_menu).getVisibility());
    }

    @Test
    public void aFailedFetchKeepsAnotherUsersCodeOffAndNoUserHidesTheRefresh() {
        // The stored code belongs to a different user, so it is not reused although its day is
        // ahead. The first fetch is made to fail and shows its message; the second screen then
        // fetches the own code.
        Remember.putString("qr_apoCode", "YS1004");
        Remember.putString("qr_url", "http://old/qr");
        Remember.putString("qr_url_time", day(1));
        SERVER.failNext("getQRCode", "500", "服务器错误");
        Robolectric.buildActivity(QRCodeActivity.class, qr).setup();
        awaitShown("服务器错误");
        Robolectric.buildActivity(QRCodeActivity.class, qr).setup();
        await(() -> Remember.getString("qr_url", "").endsWith(OWN_URL_END));

        // An empty "user" entry leaves no user, and the refresh button is hidden.
        ACache.get(RuntimeEnvironment.getApplication()).put("user", "");
        QRCodeActivity none = Robolectric.buildActivity(QRCodeActivity.class, qr).setup().get();
        assertEquals(View.GONE, none.findViewById(R.id.toolbar_menu).getVisibility());
    }
}
