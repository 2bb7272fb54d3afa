/*
 * Robolectric tests for ChatAllHistoryAdapter that use real chat-SDK conversations built from
 * received messages. The chat manager is logged in before and out after each test, so every test
 * starts from a fresh session. The first test checks how a row's name is chosen from stored
 * CollectMembers and how each message type is summarised. The second drives the adapter's Filter
 * asynchronously and checks prefix matching, clearing, and items added after a search.
 */
package com.dratetia.yaojs.adapter;

import static com.dratetia.yaojs.Fixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.CollectMembers;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** How a conversation row reads (name, summary of the last message) and how the list filters. */
@RunWith(RobolectricTestRunner.class)
public class ChatAllHistoryAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final EMChatManager chat = EMChatManager.getInstance();

    @Before
    public void logIn() {
        chat.logout();
        // Logging out first ends any session a previous test left, so each test works in a fresh
        // login; the null callback means the result is not waited for.
        chat.login("YS9009", "", null);
    }

    @After
    public void logOut() {
        chat.logout();
    }

    private EMConversation conversation(String from, EMMessage.Type type, MessageBody body) {
        // Deleting first leaves the conversation with only this one message, so its last message
        // is the body given here.
        chat.deleteConversation(from, false, true);
        EMMessage message = EMMessage.createReceiveMessage(type);
        message.setFrom(from);
        message.addBody(body);
        chat.receive(message);
        // After receive, the conversation is looked up in the manager's map, keyed by the sender's
        // user name.
        return chat.getAllConversations().get(from);
    }

    private static void member(String memberId, String memName, String remark) {
        CollectMembers member = new CollectMembers();
        member.setMemberId(memberId);
        member.setMemName(memName);
        member.setRemark(remark);
        // memberId matches a conversation's user name, which is how the adapter finds this
        // member's remark or name for a row.
        member.save();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowNamesAndSummaries() {
        member("C1", "刘先生", "老客户");
        member("C2", "周女士", "");
        EMConversation call = conversation("C3", EMMessage.Type.TXT, new TextMessageBody("3分钟"));
        // The voice-call attribute on a text message changes its summary from plain text to the
        // call form checked below.
        call.getLastMessage().setAttribute("is_voice_call", true);
        List<EMConversation> list = new ArrayList<>(Arrays.asList(
                conversation("C1", EMMessage.Type.LOCATION, null),
                conversation("C2", EMMessage.Type.IMAGE, new ImageMessageBody("a.jpg")),
                call,
                conversation("C4", EMMessage.Type.VOICE, null)));
        ChatAllHistoryAdapter adapter = new ChatAllHistoryAdapter(context, 1, list);
        ListView parent = new ListView(context);
        // A null convertView makes the adapter inflate a fresh row for each position.
        View row = adapter.getView(0, null, parent);
        assertEquals("老客户", text(row, R.id.name)); // remark first
        assertEquals("C1 发来一个位置", text(row, R.id.message));
        row = adapter.getView(1, null, parent);
        assertEquals("周女士", text(row, R.id.name)); // empty remark: the member's name
        assertEquals("[图片]a.jpg", text(row, R.id.message));
        // A user who is no stored customer shows by user name, and the conversation is dropped.
        row = adapter.getView(2, null, parent);
        assertEquals("C3", text(row, R.id.name));
        assertEquals("[语音通话]3分钟", text(row, R.id.message));
        assertFalse(chat.getAllConversations().containsKey("C3"));
        assertEquals("[语音]", text(adapter.getView(3, null, parent), R.id.message));
    }

    private void filter(ChatAllHistoryAdapter adapter, String constraint) {
        AtomicBoolean done = new AtomicBoolean();
        // The filter works off the main thread and publishes on it; the listener sets done, and
        // await pumps the main looper until that happens.
        adapter.getFilter().filter(constraint, count -> done.set(true));
        await(done::get);
    }

    private static List<String> users(ChatAllHistoryAdapter adapter) {
        List<String> users = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) users.add(adapter.getItem(i).getUserName());
        return users;
    }

    @Test
    public void filtersByPrefixOfTheUserNameOrOfAWord() {
        List<EMConversation> list = new ArrayList<>();
        for (String user : new String[]{"Li Ming", "Wang Li", "Zhao"}) {
            list.add(conversation(user, EMMessage.Type.TXT, new TextMessageBody("hi")));
        }
        ChatAllHistoryAdapter adapter = new ChatAllHistoryAdapter(context, 1, list);
        // "Li" matches "Li Ming" at the start of the whole name and "Wang Li" at the start of its
        // second word, but not "Zhao".
        filter(adapter, "Li");
        assertEquals(Arrays.asList("Li Ming", "Wang Li"), users(adapter));
        // Clearing between searches checks that each search starts again from all three
        // conversations.
        filter(adapter, "");
        assertEquals(3, adapter.getCount());
        filter(adapter, "Mi");
        assertEquals(Arrays.asList("Li Ming"), users(adapter));
        filter(adapter, "");
        filter(adapter, "ing"); // not a prefix of any word
        assertTrue(users(adapter).isEmpty());
        filter(adapter, "");
        assertEquals(3, adapter.getCount());
        filter(adapter, "Li M");
        // Widening from "Li M" back to "Li" must search the full list again rather than the
        // narrowed result, or "Wang Li" would stay hidden.
        filter(adapter, "Li"); // a character deleted
        assertEquals(Arrays.asList("Li Ming", "Wang Li"), users(adapter));
        filter(adapter, "");
        // A conversation comes in after the search, then the search is cleared.
        adapter.add(conversation("Sun", EMMessage.Type.TXT, new TextMessageBody("hi")));
        filter(adapter, "");
        // A count of 4 shows the add also reached the unfiltered list, so clearing the search
        // keeps the new conversation.
        assertEquals(4, adapter.getCount());
    }
}
