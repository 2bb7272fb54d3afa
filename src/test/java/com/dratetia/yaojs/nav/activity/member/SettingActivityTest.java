/*
 * Tests for the settings screen, with a user taken from the cached User. The phone is shown masked
 * and the store by name, and the two rows open the phone and store editors. Logging out goes
 * through a confirmation dialog. It then opens LoginActivity and clears "user_id", "goodComment",
 * the cached user and every saved Label row. A phone that is not eleven digits is shown as empty
 * text.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.Label;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.nav.MyMainActivity;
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    private static String text(SettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMaskedPhoneAndStoreOpensTheEditorsAndLogsOutToTheLoginScreen() {
        Fixture.logIn("13800000004");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Masking keeps the first three and last four of eleven digits: 13800000004 becomes
        // 138****0004.
        assertEquals("138****0004", text(setting, R.id.member_cente_phone_tv));
        assertEquals("仁和大药房(高新店)", text(setting, R.id.member_cente_store_tv));
        setting.findViewById(R.id.center_bind_phone).performClick();
        Intent phone = shadowOf(setting).getNextStartedActivity();
        assertEquals(EditPhoneOneActivity.class.getName(), phone.getComponent().getClassName());
        // The editor gets the full, unmasked number as the "phone" extra.
        assertEquals("13800000004", phone.getStringExtra("phone"));
        setting.findViewById(R.id.center_bind_store).performClick();
        assertEquals(EditStoreActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        // logged out while the main screen never ran
        ReflectionHelpers.setStaticField(MyMainActivity.class, "instance", null);
        // Seeded so the checks below can see logout clearing both a Remember key and a stored
        // Label row.
        Remember.putString("goodComment", "12");
        Label label = new Label();
        label.setApo_label("耐心");
        label.save();
        // Tapping this row only opens the confirmation dialog; the positive button starts the
        // logout.
        setting.findViewById(R.id.activity_photo).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Logout finishes asynchronously, so wait until an activity has been started.
        await(() -> shadowOf(setting).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // The confirmation dialog must be dismissed, not left showing over the login screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", Remember.getString("user_id", "x"));
        assertEquals("", Remember.getString("goodComment", "x"));
        assertNull(ACache.get(setting).getAsObject("user"));
        assertEquals(0, DataSupport.findAll(Label.class).size());

        // the server ended the session
        Remember.putString("user_id", "YS1004");
        // With only "user_id" set and no cached user, opening MyMoneyActivity ends in the log-in
        // prompt; logging in again afterwards restores the fixture user.
        Robolectric.buildActivity(MyMoneyActivity.class).setup();
        awaitShown("请先登录");
        Fixture.logIn("13800000004");
    }

    @Test
    public void aPhoneThatIsNotElevenDigitsIsShownAsNothing() {
        User user = new User();
        // Seven digits, not eleven, so the phone text is empty while the store name still shows.
        user.setApoTelephone("1380000");
        user.setStore_name("康宁药店(武侯店)");
        // Puts the User straight into ACache without Fixture.logIn, so only this object drives
        // what the screen shows.
        ACache.get(RuntimeEnvironment.getApplication()).put("user", user);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("", text(setting, R.id.member_cente_phone_tv));
        assertEquals("康宁药店(武侯店)", text(setting, R.id.member_cente_store_tv));
    }
}
