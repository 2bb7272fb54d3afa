package com.dratetia.yaojs;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dratetia.yaojs.bean.CollectMembers;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.nav.MyMainActivity;
import com.dratetia.yaojs.nav.activity.chat.ChatActivity;
import com.dratetia.yaojs.nav.activity.chat.CustomerInfoActivity;
import com.dratetia.yaojs.nav.activity.member.ApoHonourListActivity;
import com.dratetia.yaojs.nav.activity.member.MemberLabelActivity;
import com.dratetia.yaojs.nav.activity.member.MyCustomersActivity;
import com.dratetia.yaojs.nav.activity.member.MyMoneyActivity;
import com.dratetia.yaojs.nav.activity.member.SettingActivity;
import com.dratetia.yaojs.nav.activity.member.TransDetailActivity;
import com.dratetia.yaojs.nav.nohave.NoMainActivity;
import com.dratetia.yaojs.nav.nohave.order.MyOrderActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each other-version screen starts, logged in as YS1001, without crashing. */
@RunWith(RobolectricTestRunner.class)
public class BScreensStartTest {

    @Before
    public void logIn() {
        Fixture.reset();
        Remember.putString("user_id", "YS1001");
        Remember.putString("apoState", "1");
        User user = new User();
        user.setApoCode("YS1001");
        user.setApoName("张晓明");
        user.setApoTelephone("13800000001");
        user.setApoState("1");
        ACache.get(RuntimeEnvironment.getApplication()).put("user", user);
    }

    /** Starts the screen and runs what it posted; setup() rethrows a crash. */
    private void start(Class<? extends Activity> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    private CollectMembers customer() {
        CollectMembers customer = new CollectMembers();
        customer.setMemberId("M001");
        customer.setMemName("刘先生");
        return customer;
    }

    @Test public void myMain() { start(MyMainActivity.class, new Intent()); }

    @Test public void noMain() { start(NoMainActivity.class, new Intent()); }

    @Test public void myOrder() { start(MyOrderActivity.class, new Intent()); }

    @Test public void setting() { start(SettingActivity.class, new Intent()); }

    @Test public void myMoney() { start(MyMoneyActivity.class, new Intent()); }

    @Test public void myCustomers() { start(MyCustomersActivity.class, new Intent()); }

    @Test public void apoHonourList() { start(ApoHonourListActivity.class, new Intent().putExtra("rating", "5")); }

    @Test public void memberLabel() { start(MemberLabelActivity.class, new Intent()); }

    @Test public void transDetail() { start(TransDetailActivity.class, new Intent()); }

    @Test public void chat() { start(ChatActivity.class, new Intent().putExtra("userId", "M001").putExtra("customer", customer())); }

    @Test public void customerInfo() { start(CustomerInfoActivity.class, new Intent().putExtra("customer", customer())); }
}
