/*
 * Tests the phone-and-code login screen against the fixture's server. Set-up checks that the app's
 * base address points at that server, resets it and starts a fresh LoginActivity. The logIn helper
 * types a phone, asks for a code, waits for the server to record it, enters it, submits and
 * returns the next started screen, which is how the routing tests check where each account lands.
 * Other tests cover the countdown, a wrong code, lost network, a server failure, phone checks, the
 * agreement link and the exit on a second back press.
 */
package com.dratetia.yaojs.nav.activity;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.nav.activity.member.OrganizingDataActivity;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void openLauncher() {
        // Every request must reach the fixture's server, so the test stops at once if the
        // configured base address differs.
        assertEquals(Fixture.SERVER.baseUrl(), Contents.BASEURL);
        Fixture.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private EditText phone() {
        return (EditText) activity.findViewById(R.id.login_phone);
    }

    private Button codeButton() {
        return (Button) activity.findViewById(R.id.login_getCode);
    }

    /** Requests a code for the phone and logs in with the one the server sent; returns the next screen. */
    private Intent logIn(String tel) {
        phone().setText(tel);
        codeButton().performClick();
        // The code is read back from the server, so the test never has to know it in advance.
        await(() -> SERVER.lastCode(tel) != null);
        ((EditText) activity.findViewById(R.id.login_code)).setText(SERVER.lastCode(tel));
        activity.findViewById(R.id.login_submit).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the intent queued so getNextStartedActivity can still return it.
        await(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void requestingACodeSendsItAndStartsTheCountdown() {
        phone().setText("13900000011");
        codeButton().performClick();
        await(() -> SERVER.lastCode("13900000011") != null);
        // During the countdown the button takes no taps and its text ends with the
        // seconds-to-resend suffix.
        assertFalse(codeButton().isClickable());
        assertTrue(codeButton().getText().toString().endsWith("秒后重发"));
    }

    @Test
    public void firstLoginOpensTheGuideThenLaterLoginsRouteByReviewState() {
        // The first login of this phone opens the usage guide page with apoState 1, stores the id
        // and finishes the login screen.
        Intent guide = logIn("13800000001");
        assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(Contents.BASEURL + "web/apothecary_use.html", guide.getStringExtra("url"));
        assertEquals("1", guide.getStringExtra("apoState"));
        assertEquals("YS1001", Remember.getString("user_id", ""));
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login screen empties the stored id: the x default shows the key holds an empty
        // string rather than being absent.
        assertEquals("", Remember.getString("user_id", "x"));
        // The same phone a second time goes straight to MainActivity, while 13800000003 goes to
        // OrganizingDataActivity, so the route depends on the account's state on the server.
        assertEquals(MainActivity.class.getName(), logIn("13800000001").getComponent().getClassName());

        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(OrganizingDataActivity.class.getName(), logIn("13800000003").getComponent().getClassName());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        phone().setText("13800000004");
        codeButton().performClick();
        await(() -> SERVER.lastCode("13800000004") != null);
        ((EditText) activity.findViewById(R.id.login_code)).setText("000000" .equals(SERVER.lastCode("13800000004")) ? "111111" : "000000");
        activity.findViewById(R.id.login_submit).performClick();
        awaitShown("验证码错误");
        // A failed login starts no screen and leaves submit usable.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.login_submit).isClickable());
    }

    @Test
    public void withoutNetworkLoginWorksOnceTheNetworkIsBack() {
        phone().setText("13800000001");
        codeButton().performClick();
        await(() -> SERVER.lastCode("13800000001") != null);
        ((EditText) activity.findViewById(R.id.login_code)).setText(SERVER.lastCode("13800000001"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, submit shows the offline notice and stays clickable; restoring
        // the saved info lets the same click log in.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.login_submit).performClick();
        awaitShown("当前网络不可用");
        assertTrue(activity.findViewById(R.id.login_submit).isClickable());
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(R.id.login_submit).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void aServerFailureShowsItsMessageAndReleasesTheCodeButton() {
        // Only the next get_register call fails; the button must return to its idle text and take
        // taps again.
        SERVER.failNext("get_register", "500", "短信服务繁忙");
        phone().setText("13800000004");
        codeButton().performClick();
        awaitShown("短信服务繁忙");
        assertTrue(codeButton().isClickable());
        assertEquals("获取验证码", codeButton().getText().toString());
    }

    @Test
    public void aShortOrMalformedPhoneIsRefusedBeforeAnyRequest() {
        // Seven digits fail on submit with the invalid-phone string; a number starting 12 fails on
        // the code button with the format message, and no code is recorded for it.
        phone().setText("1380000");
        activity.findViewById(R.id.login_submit).performClick();
        assertEquals(activity.getString(R.string.error_invalid_phone), phone().getError().toString());
        phone().setText("12800000001");
        codeButton().performClick();
        assertEquals("输入的电话号码格式不正确", phone().getError().toString());
        assertNull(SERVER.lastCode("12800000001"));
    }

    @Test
    public void theAgreementOpensUnderTheConfiguredAddress() {
        activity.findViewById(R.id.login_member_agree).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Contents.BASEURL + "web/terms_apothecary.html", intent.getStringExtra("url"));
        // The title travels as a string resource id, read back with getIntExtra.
        assertEquals(R.string.agree_title, intent.getIntExtra("title", 0));
    }

    @Test
    public void backTwiceExits() {
        SecurityManager before = System.getSecurityManager();
        final int[] status = {-1};
        // The manager lets every permission check pass except exit, where it records the status
        // and throws, so System.exit cannot stop the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            awaitShown("再按一次退出程序");
            assertFalse(activity.isFinishing());
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException expected) {
            assertEquals(0, status[0]);
            assertTrue(activity.isFinishing());
            return;
        } finally {
            // The earlier manager is put back whether the test passes or fails.
            System.setSecurityManager(before);
        }
        // Reached only when the second press returned without calling exit.
        throw new AssertionError("the second back did not exit");
    }
}
