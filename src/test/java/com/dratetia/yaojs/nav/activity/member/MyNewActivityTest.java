/*
 * Robolectric test of the news screen. A system message is broadcast the way the push SDK delivers
 * one, and the screen is opened from the member screen's menu. The test checks that the message is
 * listed and that its look button opens the web page named in the message. It then checks that
 * clearing through the toolbar menu and its confirm dialog empties both the list and the stored
 * Message table.
 */
package com.dratetia.yaojs.nav.activity.member;

import static com.dratetia.yaojs.Fixture.awaitShown;
import static com.dratetia.yaojs.nav.activity.MemberActivityTest.click;
import static com.dratetia.yaojs.nav.activity.MemberActivityTest.openMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.Message;
import com.dratetia.yaojs.main.MyApplication;
import com.dratetia.yaojs.nav.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyNewActivityTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    @Test
    public void aPushedSystemMessageIsListedOpensItsPageAndIsCleared() throws Exception {
        Fixture.logIn("13800000001");
        // The broadcast is limited to the app's own package, and its message extra is JSON whose
        // jsonStr object carries the title, text and page URL the later assertions expect.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"newsType\":\"200\",\"description\":\"\","
                        + "\"jsonStr\":{\"newsTitle\":\"系统通知\",\"sendNews\":\"新版本已上线\",\"sendUrl\":\"http://news/1.html\"}}"));
        MyNewActivity news = Robolectric.buildActivity(MyNewActivity.class,
                click(openMember(), R.id.nav_member_new_ral)).setup().get();
        awaitShown("新版本已上线");
        RecyclerView list = (RecyclerView) news.findViewById(R.id.new_recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // The page URL and the title both come from jsonStr: sendUrl becomes the url extra and
        // newsTitle the title_url extra.
        Intent page = click(news, R.id.item_new_look);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news/1.html", page.getStringExtra("url"));
        assertEquals("系统通知", page.getStringExtra("title_url"));

        news.getToolbarMenu().performClick();
        awaitShown("是否清空");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(View.VISIBLE, news.findViewById(R.id.activity_mynew_no_new_layout).getVisibility());
        assertEquals(View.GONE, news.getToolbarMenu().getVisibility());
        // Either a null or an empty result from findAll is accepted as a cleared table.
        assertTrue(MyApplication.dbUtils.findAll(Message.class) == null
                || MyApplication.dbUtils.findAll(Message.class).isEmpty());
    }
}
