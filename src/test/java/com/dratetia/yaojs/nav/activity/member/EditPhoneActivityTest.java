/*
 * Walks the phone-number change. From the member center, a first step verifies the current number
 * by SMS code, and a second step verifies the new number and commits it. Each screen is built from
 * the Intent the previous one started, and the codes are read back from the server with lastCode.
 * The result is checked both in the ACache profile and in the server's pharmacist records. The
 * second test builds the second step directly to check the format checks that run before any
 * request.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static com.dratetia.yaojs.nav.activity.MemberActivityTest.click;
import static com.dratetia.yaojs.nav.activity.MemberActivityTest.openMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.utils.ACache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditPhoneActivityTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    private static EditText field(android.app.Activity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    /**
     * Returns null when no error is set, so assertNull can confirm that a field passed.
     */
    private static String error(android.app.Activity screen, int id) {
        CharSequence e = field(screen, id).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void theOldNumberThenTheNewOneAreVerifiedByCode() {
        Fixture.logIn("13905050041");
        MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class,
                click(openMember(), R.id.nav_member_center)).setup().get();
        EditPhoneOneActivity one = Robolectric.buildActivity(EditPhoneOneActivity.class,
                click(center, R.id.center_bind_phone)).setup().get();
        assertEquals("13905050041", field(one, R.id.edit_phone_one_phone).getText().toString());
        // The current number is filled in from the profile and the field is disabled, so only that
        // number can be verified.
        assertFalse(field(one, R.id.edit_phone_one_phone).isEnabled());
        one.findViewById(R.id.edit_phone_one_getCode).performClick();
        await(() -> SERVER.lastCode("13905050041") != null);
        String oldCode = SERVER.lastCode("13905050041");
        // The wrong code is whichever of two six-digit values differs from the real one, so it can
        // never match by chance.
        field(one, R.id.edit_phone_one_validation).setText(oldCode.equals("111111") ? "222222" : "111111");
        one.findViewById(R.id.edit_phone_one_next).performClick();
        // A wrong code sets an error on the field and starts no next screen.
        assertEquals("验证码错误！", error(one, R.id.edit_phone_one_validation));
        assertNull(shadowOf(one).getNextStartedActivity());
        field(one, R.id.edit_phone_one_validation).setText(oldCode);
        // Each pass taps again and only peeks, so the Intent stays queued for the read that
        // follows.
        await(() -> {   // until the code's reply has arrived
            one.findViewById(R.id.edit_phone_one_next).performClick();
            return shadowOf(one).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(one).getNextStartedActivity();
        // The old number travels on to the second step as old_phone.
        assertEquals("13905050041", next.getStringExtra("old_phone"));
        EditPhoneActivity edit = Robolectric.buildActivity(EditPhoneActivity.class, next).setup().get();

        field(edit, R.id.member_edit_phone).setText("13800000001");
        edit.findViewById(R.id.edit_phone_getCode).performClick();
        // A number already registered gets an error on the field instead of a code.
        await(() -> "该号码已被注册".equals(error(edit, R.id.member_edit_phone)));

        field(edit, R.id.member_edit_phone).setText("13905050042");
        edit.findViewById(R.id.edit_phone_getCode).performClick();
        await(() -> SERVER.lastCode("13905050042") != null);
        String newCode = SERVER.lastCode("13905050042");
        field(edit, R.id.edit_searchphone_validation).setText(newCode.equals("111111") ? "222222" : "111111");
        edit.findViewById(R.id.edit_phone__submit).performClick();
        // On this step a wrong code shows as a text, not as a field error as on the first step.
        awaitShown("验证码错误");
        field(edit, R.id.edit_searchphone_validation).setText(newCode);
        edit.findViewById(R.id.edit_phone__submit).performClick();
        // Success finishes the screen. The cached profile then holds the new number, and the
        // server knows the pharmacist only by it.
        await(edit::isFinishing);
        User cached = (User) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("user");
        assertEquals("13905050042", cached.getApoTelephone());
        assertNotNull(SERVER.pharmacist("13905050042"));
        assertNull(SERVER.pharmacist("13905050041"));
    }

    @Test
    public void malformedNumbersAndEmptyCodesAreRefusedBeforeAnyRequest() {
        EditPhoneActivity edit = Robolectric.buildActivity(EditPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditPhoneActivity.class)
                        .putExtra("old_phone", "13800000001")).setup().get();
        // Seven digits fail with error_invalid_phone. An eleven-digit number starting with 12
        // fails the format check, and no code is sent for it.
        field(edit, R.id.member_edit_phone).setText("1390000");
        edit.findViewById(R.id.edit_phone_getCode).performClick();
        assertEquals(edit.getString(R.string.error_invalid_phone), error(edit, R.id.member_edit_phone));
        field(edit, R.id.member_edit_phone).setText("12900000043");
        edit.findViewById(R.id.edit_phone_getCode).performClick();
        assertEquals("输入的电话号码格式不正确", error(edit, R.id.member_edit_phone));
        assertNull(SERVER.lastCode("12900000043"));
        // A valid number with an empty code is stopped at submit with error_invalid_code.
        field(edit, R.id.member_edit_phone).setText("13905050043");
        edit.findViewById(R.id.edit_phone__submit).performClick();
        assertEquals(edit.getString(R.string.error_invalid_code), error(edit, R.id.edit_searchphone_validation));
    }
}
