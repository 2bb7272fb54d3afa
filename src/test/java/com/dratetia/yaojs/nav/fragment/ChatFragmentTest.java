/*
 * Drives the chat tab of the main screen under Robolectric. Each test seeds incoming text messages
 * through the chat manager, opens the third tab and waits for the conversation list to settle. It
 * then checks the rows, the tab icon, the customer records in the local database and the
 * activities the screen starts. The @Before method stores an approved, logged-in pharmacist,
 * empties three customers' conversations and builds the main activity. The @After method waits for
 * in-flight HTTP work before destroying that activity. The helpers share the list field, so
 * openTab must run before text, awaitRows or longPressAndPick.
 */
package com.dratetia.yaojs.nav.fragment;

import static com.dratetia.yaojs.Fixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetia.yaojs.Fixture;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.CollectMembers;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.nav.MyMainActivity;
import com.dratetia.yaojs.nav.activity.chat.ChatActivity;
import com.dratetia.yaojs.nav.activity.member.MyCustomersActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/** The chat tab of MyMainActivity, logged in as YS1001 (customers M001 老客户, M002 周女士, M003 吴先生). */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    private ActivityController<MyMainActivity> main;
    /**
     * The chat fragment's conversation list, assigned only in openTab; the helpers that read it
     * throw a NullPointerException if they run before a tab has been opened.
     */
    private ListView list;

    @Before
    public void logIn() {
        Fixture.reset();
        // What LoginActivity stores for an approved pharmacist.
        Remember.putString("user_id", "YS1001");
        Remember.putString("apoState", "1");
        Remember.putBoolean("isLogin", true);
        Remember.putString("user_name", "张晓明");
        User user = new User();
        user.setApoCode("YS1001");
        user.setApoName("张晓明");
        user.setApoState("1");
        ACache.get(RuntimeEnvironment.getApplication()).put("user", user);
        // The chat stand-in lives for the whole run: start without conversations, logged out.
        EMChatManager chat = EMChatManager.getInstance();
        // The deletes run between login and logout, so every test starts with the manager logged
        // out and without conversations for these three customers.
        chat.login("YS1001", "", null);
        for (String u : new String[]{"M001", "M002", "M003"}) {
            chat.deleteConversation(u, false, true);
        }
        chat.logout();
        // setup() drives the activity through create, start and resume, so its tabs exist before
        // any test selects one.
        main = Robolectric.buildActivity(MyMainActivity.class).setup();
    }

    /** Lets the replies still on their way reach the tab before the screen goes. */
    @After
    public void close() throws ReflectiveOperationException {
        // httpClient is a private static field, which is why reflection is needed and why
        // get(null) works without an instance.
        Field client = HttpUtils.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
        // Waits until no request thread is busy, then idles the main looper so the reply callbacks
        // they posted run while the fragment still exists rather than after destroy.
        await(() -> pool.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Follows the normal lifecycle order; destroying a resumed activity directly would skip
        // pause and stop.
        main.pause().stop().destroy();
    }

    /**
     * Builds a received text message from the given customer and hands it to the chat manager, the
     * same path a real incoming message takes. The 5 ms sleep gives back-to-back messages
     * different timestamps, which the newest-first ordering relies on. An interrupt becomes an
     * AssertionError so the test fails instead of running on.
     */
    private static void receive(String from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new TextMessageBody(text));
        EMChatManager.getInstance().receive(message);
        try {
            Thread.sleep(5); // distinct message times
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the chat tab and waits until the list shows rows rows. */
    private ChatFragment openTab(int rows) {
        TabLayout tabs = main.get().findViewById(R.id.main_tab);
        // Tab index 2 is the chat tab; idling the looper runs the fragment transaction that the
        // selection posts.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        ChatFragment chat = null;
        // Picks the fragment by type; if none is attached, chat stays null and the next line
        // throws.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) chat = (ChatFragment) f;
        }
        list = chat.getView().findViewById(R.id.list);
        // awaitRows needs the adapter count and the laid-out child count to agree, so
        // getChildAt(row) in later checks finds a real row.
        awaitRows(rows);
        // Clears queued starts so that later getNextStartedActivity calls return only what the
        // test itself caused.
        shadowOf(main.get()).clearNextStartedActivities(); // the home tab's guide
        return chat;
    }

    private void awaitRows(int rows) {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
    }

    /**
     * Uses the child index as the row index, which is valid because awaitRows waited until every
     * row was laid out.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private int chatTabIcon() {
        TabLayout tabs = main.get().findViewById(R.id.main_tab);
        // Compares the resource id the icon drawable was created from, so the check tells bbs from
        // bbs_new without comparing bitmaps.
        return shadowOf(tabs.getTabAt(2).getIcon()).getCreatedFromResId();
    }

    @Test
    public void showsConversationsNewestFirstWithNamesUnreadAndEmoticons() {
        // Example: two messages from M001, then one from M002. M002 is newest and lands in row 0
        // with unread 1; M001 lands in row 1 with unread 2 and its last text.
        receive("M001", "药收到了");
        receive("M001", "谢谢");
        receive("M002", "/::)好的");
        openTab(2);
        assertEquals("周女士", text(0, R.id.name));
        assertEquals("1", text(0, R.id.unread_msg_num));
        CharSequence last = ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText();
        assertEquals("/::)好的", last.toString());
        // The emoticon code keeps its characters in the text but gains exactly one ImageSpan over
        // it.
        assertEquals(1, ((Spanned) last).getSpans(0, last.length(), ImageSpan.class).length);
        assertEquals("老客户", text(1, R.id.name));
        assertEquals("2", text(1, R.id.unread_msg_num));
        assertEquals("谢谢", text(1, R.id.message));
        // Counts every stored customer record, not only the two customers that have conversations.
        assertEquals(3, DataSupport.findAll(CollectMembers.class).size());
    }

    @Test
    public void newMessageMarksTheTabAndRefreshesTheList() {
        // Opens on an empty list so the row checked below can only come from the message that
        // arrives while the tab is showing.
        openTab(0);
        assertEquals(R.mipmap.bbs, chatTabIcon());
        receive("M003", "在吗");
        // The tab is not reopened: the list must refresh on its own when the message arrives.
        awaitRows(1);
        assertEquals(R.mipmap.bbs_new, chatTabIcon());
        assertEquals("吴先生", text(0, R.id.name));
        assertEquals("在吗", text(0, R.id.message));
    }

    @Test
    public void opensTheChatAndSendsAText() {
        receive("M001", "你好");
        openTab(1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The start happens after an asynchronous step, so the test polls instead of reading it at
        // once.
        await(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("M001", intent.getStringExtra("userId"));
        assertTrue(intent.getBooleanExtra("isCollect", false));
        // The customer extra carries the stored record's member name, which is not the label the
        // list row shows.
        assertEquals("刘先生", ((CollectMembers) intent.getSerializableExtra("customer")).getMemName());
        // A customer no longer stored on the device is fetched, stored and passed on the same way.
        DataSupport.deleteAll(CollectMembers.class);
        list.performItemClick(list.getChildAt(0), 0, 0);
        await(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("刘先生", ((CollectMembers) intent.getSerializableExtra("customer")).getMemName());
        assertEquals(1, DataSupport.where("memberId = ?", "M001").find(CollectMembers.class).size());

        // Builds the chat screen from the captured intent so it receives exactly the extras the
        // list passed.
        ActivityController<ChatActivity> open = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = open.get();
        assertTrue(Fixture.shownTexts().contains("老客户"));
        ((EditText) chat.findViewById(R.id.chat_input)).setText("请按时服药");
        chat.findViewById(R.id.chat_send).performClick();
        ListView messages = chat.findViewById(R.id.chat_list);
        // Two entries: the message received earlier plus the one just sent.
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("请按时服药", messages.getAdapter().getItem(1));
        EMMessage sent = EMChatManager.getInstance().getAllConversations().get("M001").getLastMessage();
        assertEquals("请按时服药", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        // While open, the customer's new message shows last.
        receive("M001", "好的");
        // Polled because the message reaches the open chat screen asynchronously.
        await(() -> messages.getAdapter().getCount() == 3);
        assertEquals("好的", messages.getAdapter().getItem(2));
        open.pause();
    }

    /**
     * A long press opens an AlertDialog whose list item is chosen by index. Idling after each step
     * lets the dialog appear and then lets the chosen action's effects run.
     */
    private void longPressAndPick(int row, int item) {
        list.getChildAt(row).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletesAConversationWithOrWithoutItsMessages() {
        receive("M001", "你好");
        receive("M002", "在吗");
        openTab(2);
        longPressAndPick(0, 0); // 删除消息: M002 and its messages
        awaitRows(1);
        assertEquals("老客户", text(0, R.id.name));
        longPressAndPick(0, 1); // 删除会话: M001, messages kept
        awaitRows(0);
        EMChatManager chat = EMChatManager.getInstance();
        assertTrue(chat.getAllConversations().isEmpty());
        // The remove-conversation action also deletes the customer's stored record.
        assertTrue(DataSupport.where("memberId = ?", "M001").find(CollectMembers.class).isEmpty());
        // With no conversations left, the tab icon goes back to the plain one.
        assertEquals(R.mipmap.bbs, chatTabIcon());
        // The conversations can still be fetched after leaving the list: M002's messages were
        // wiped while M001's one message was kept.
        assertEquals(0, chat.getConversation("M002").getMsgCount());
        assertEquals(1, chat.getConversation("M001").getMsgCount());
    }

    @Test
    public void addButtonOpensMyCustomers() {
        ChatFragment chat = openTab(0);
        // The start is synchronous here, so the intent is read without waiting.
        chat.getView().findViewById(R.id.add_button).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MyCustomersActivity.class.getName(), intent.getComponent().getClassName());
    }
}
