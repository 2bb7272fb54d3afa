/*
 * Tests the member screen as MainActivity's toolbar nav icon opens it. openMember builds
 * MainActivity, taps the nav button, checks the Intent started and builds MemberActivity from that
 * Intent, so every test goes through the real hand-off. The member sub-screen tests reuse click to
 * tap a view and take the Intent it starts. Fixture.logIn seeds the session and the cached profile
 * for a phone number before any screen opens.
 */
package com.dratetia.yaojs.nav.activity;

import static com.dratetia.yaojs.Fixture.SERVER;
import static com.dratetia.yaojs.Fixture.await;
import static com.dratetia.yaojs.Fixture.awaitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.nav.activity.member.AboutUsActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.Contents;
import com.dratetia.yaojs.utils.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    /** MainActivity's nav icon → the Intent it starts → "我的", once the profile refresh has answered. */
    public static MemberActivity openMember() {
        // The nav button is created by Toolbar itself and has no id, so it is found as the id-less
        // ImageButton child. Every such child gets clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && child.getId() == View.NO_ID) {
                child.performClick();
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MemberActivity.class, intent).setup().get();
    }

    /** The Intent a tap on this view of the screen starts. */
    public static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Returns null if the tap started nothing, and removes the Intent it returns from the
        // queue.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(MemberActivity member, int id) {
        return ((TextView) member.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileComesFromTheServerOrElseFromTheCache() {
        Fixture.logIn("13800000001");
        User cached = (User) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("user");
        // The cached name is changed so the test can tell the server's answer apart from the
        // cache.
        cached.setApoName("旧名字");
        ACache.get(RuntimeEnvironment.getApplication()).put("user", cached);
        MemberActivity member = openMember();
        // Once the refresh answers, the server's name replaces the cached one. Score, honour
        // count, default head and the hidden audit badge come with it.
        await(() -> text(member, R.id.nav_member_name_tv).equals("张晓明"));
        assertEquals("4.8", text(member, R.id.nav_member_apoScore));
        assertEquals("5", text(member, R.id.nav_member_honour));
        ImageView head = (ImageView) member.findViewById(R.id.nav_member_head_portrait);
        assertEquals(R.mipmap.ic_defult_head, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, member.findViewById(R.id.nav_member_head_audit).getVisibility());

        cached.setApoScore("3.0");
        cached.setPhotoShowType("1");
        ACache.get(RuntimeEnvironment.getApplication()).put("user", cached);
        SERVER.failNext("get_refreshApo", "500", "服务器错误");
        MemberActivity offline = openMember();
        // With the refresh failing there is no change to wait for, so the test waits a fixed 1.5
        // s. It then checks that the cached name and score remain and that photoShowType 1 shows
        // the audit badge.
        long until = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > until);
        assertEquals("旧名字", text(offline, R.id.nav_member_name_tv));
        assertEquals("3.0", text(offline, R.id.nav_member_apoScore));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.nav_member_head_audit).getVisibility());
    }

    @Test
    public void theSwitchTurnsPushOffAndOnAndRollsBackWhenTheServerRefuses() {
        Fixture.logIn("13800000004");
        MemberActivity member = openMember();
        View slide = member.findViewById(R.id.slideSwitch);
        slide.performClick();
        // Turning push off writes isSitch 1 locally and switchState 1 on the server.
        await(() -> "1".equals(Remember.getString("isSitch", "")));
        assertEquals("1", SERVER.pharmacist("YS1004").get("switchState"));

        SERVER.failNext("get_setSwitch", "500", "服务器错误");
        slide.performClick();
        // The failed switch ends with the progress indicator hidden and isSitch still 1.
        await(() -> member.findViewById(R.id.toolbar_progress).getVisibility() == View.GONE);
        assertEquals("1", Remember.getString("isSitch", ""));

        // rolled back to off, so the next tap turns push on again
        slide.performClick();
        await(() -> "0".equals(Remember.getString("isSitch", "")));
        assertEquals("0", SERVER.pharmacist("YS1004").get("switchState"));
    }

    @Test
    public void theGuideAndAboutOpenFromTheirRows() {
        Fixture.logIn("13800000001");
        MemberActivity member = openMember();
        Intent guide = click(member, R.id.nav_member_guide_ral);
        assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
        // The title travels as a string resource id and the URL is built on Contents.BASEURL.
        // Building the activity checks that this Intent is enough to start the screen.
        assertEquals(R.string.user_guide, guide.getIntExtra("title", 0));
        assertEquals(Contents.BASEURL + "web/apothecary_use.html", guide.getStringExtra("url"));
        Robolectric.buildActivity(WebViewActivity.class, guide).setup();

        Intent about = click(member, R.id.nav_member_about_ral);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        Robolectric.buildActivity(AboutUsActivity.class, about).setup();
        // Besides the title text, one shown text must begin with the app name.
        awaitShown("关于我们");
        assertTrue(Fixture.shownTexts().stream().anyMatch(t -> t.startsWith(member.getString(R.string.app_name))));
    }
}
