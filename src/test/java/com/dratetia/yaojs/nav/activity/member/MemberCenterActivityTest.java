/*
 * Robolectric test of the member center for a user logged in through Fixture. The center is built
 * from the intent the member screen's menu click produces, and its text views must show the user's
 * masked phone, store and name. Its two bind rows are then clicked for their intents, and logout
 * is confirmed through the MaterialDialog. Logout is judged by its effects: the login screen is
 * started, the center finishes, stored labels are gone, and both the user id and the cached user
 * are cleared. Fixture.reset in setUp gives each test a fresh state.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static com.dratetia.yaojs.nav.activity.MemberActivityTest.click;
import static com.dratetia.yaojs.nav.activity.MemberActivityTest.openMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.Label;
import com.dratetia.yaojs.nav.activity.LoginActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberCenterActivityTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    @Test
    public void showsTheCachedUserAndLogsOutToTheLoginScreen() {
        Fixture.logIn("13800000004");
        Intent intent = click(openMember(), R.id.nav_member_center);
        MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class, intent).setup().get();
        // The phone is shown masked: from 13800000004 the first three and last four digits stay
        // and the middle four become asterisks, giving 138****0004.
        assertEquals("138****0004", ((TextView) center.findViewById(R.id.member_cente_phone_tv)).getText().toString());
        assertEquals("仁和大药房(高新店)", ((TextView) center.findViewById(R.id.member_cente_store_tv)).getText().toString());
        assertEquals("赵敏", ((TextView) center.findViewById(R.id.member_edit_name_tv)).getText().toString());

        // The phone-binding screen receives the full, unmasked number as its phone extra.
        Intent phone = click(center, R.id.center_bind_phone);
        assertEquals(EditPhoneOneActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("13800000004", phone.getStringExtra("phone"));
        assertEquals(EditStoreActivity.class.getName(), click(center, R.id.center_bind_store).getComponent().getClassName());

        // A label is stored just before logout so that an empty Label table afterwards shows that
        // logout deletes stored labels.
        Label label = new Label();
        label.setApo_label("耐心");
        label.save();
        center.findViewById(R.id.member_center_outLogin).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The login screen may be started after the click returns, so the test polls until an
        // intent is queued instead of reading it at once.
        await(() -> shadowOf(center).peekNextStartedActivity() != null);
        Intent login = shadowOf(center).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(center.isFinishing());
        assertEquals(0, DataSupport.findAll(Label.class).size());
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        // The default x would come back for a missing key, so this passes only when user_id is
        // present and set to the empty string.
        assertEquals("", Remember.getString("user_id", "x"));
        assertNull(ACache.get(RuntimeEnvironment.getApplication()).getAsObject("user"));

        // the server ended the session: a store lookup is refused until the next login
        Remember.putString("user_id", "YS1004");
        EditStoreActivity store = Robolectric.buildActivity(EditStoreActivity.class).setup().get();
        ((EditText) store.findViewById(R.id.edit_store_new_code)).setText("100001");
        store.findViewById(R.id.edit_store_confirm).performClick();
        awaitShown("请先登录");
        Fixture.logIn("13800000004");
    }
}
