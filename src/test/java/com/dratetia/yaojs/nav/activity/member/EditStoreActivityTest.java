/*
 * Tests binding a pharmacist to a store from the member center. openEditStore logs in and follows
 * member, center and bind-store through the Intents each tap starts, and lookUp types a store code
 * and confirms it. Binding a free store asks for confirmation, then sends the user to
 * LoginActivity with the server record updated, and a fresh login lands on MainActivity again. A
 * store that is already bound, or a lookup with no network, is refused and leaves the confirm
 * button usable.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static com.dratetia.yaojs.nav.activity.MemberActivityTest.click;
import static com.dratetia.yaojs.nav.activity.MemberActivityTest.openMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.nav.activity.LoginActivity;
import com.dratetia.yaojs.nav.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditStoreActivityTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    private static EditStoreActivity openEditStore(String phone) {
        Fixture.logIn(phone);
        MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class,
                click(openMember(), R.id.nav_member_center)).setup().get();
        return Robolectric.buildActivity(EditStoreActivity.class, click(center, R.id.center_bind_store)).setup().get();
    }

    private static void lookUp(EditStoreActivity store, String code) {
        ((EditText) store.findViewById(R.id.edit_store_new_code)).setText(code);
        store.findViewById(R.id.edit_store_confirm).performClick();
    }

    @Test
    public void aFoundStoreIsBoundAfterConfirmingAndThenTheUserLogsInAgain() {
        EditStoreActivity store = openEditStore("13905050051");
        // An unknown code shows a text and leaves confirm clickable for another lookup.
        lookUp(store, "999999");
        awaitShown("请输入正确的药店编码");
        assertTrue(store.findViewById(R.id.edit_store_confirm).isClickable());

        lookUp(store, "100002");
        // A found store reveals the submit button and shows the store's name.
        await(() -> store.findViewById(R.id.edit_stort_submit).getVisibility() == View.VISIBLE);
        assertEquals("仁和大药房(天府广场店)", ((TextView) store.findViewById(R.id.edit_store_old_name)).getText().toString());
        store.findViewById(R.id.edit_stort_submit).performClick();
        awaitShown("绑定之后需要重新登录审核");
        Dialog closed = ShadowDialog.getLatestDialog();
        closed.cancel();   // back: neither button, and 提交 opens the dialog again
        // Idling lets the cancel finish before the next tap, which must open a new dialog
        // instance.
        shadowOf(Looper.getMainLooper()).idle();
        store.findViewById(R.id.edit_stort_submit).performClick();
        assertNotSame(closed, ShadowDialog.getLatestDialog());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> shadowOf(store).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // After confirming, the login screen starts, and the server record holds the new store
        // code with apoState 1.
        assertEquals("100002", SERVER.pharmacist("13905050051").get("phyCode"));
        assertEquals("1", SERVER.pharmacist("13905050051").get("apoState"));

        // logIn returns the Intent the login started. Here it must be MainActivity, so the rebound
        // account can enter.
        Intent again = Fixture.logIn("13905050051");
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void theBoundStoreIsRefusedAndNoNetworkReleasesTheButton() {
        EditStoreActivity store = openEditStore("13800000001");
        lookUp(store, "100001");
        // image_bind showing marks the store as already bound. Submit then only shows a text and
        // opens no dialog.
        await(() -> store.findViewById(R.id.image_bind).getVisibility() == View.VISIBLE);
        store.findViewById(R.id.edit_stort_submit).performClick();
        awaitShown("该药店已绑定");
        assertNull(ShadowDialog.getLatestDialog());

        // The network is removed through the application's ConnectivityManager. After the network
        // text, the confirm button must be clickable again.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        lookUp(store, "100002");
        awaitShown("当前网络不可用");
        assertTrue(store.findViewById(R.id.edit_store_confirm).isClickable());
    }
}
