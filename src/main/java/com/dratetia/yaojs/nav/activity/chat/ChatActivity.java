/*
 * Shows the text messages of one EaseMob conversation and sends new ones. onCreate reads the
 * extras, sets the title, and fills a simple list from the texts list through an ArrayAdapter.
 * loadMessages rebuilds that list from the conversation and scrolls to the end. It runs at start,
 * after a successful send, and when a message from this user arrives while the screen is resumed.
 * The new-message listener is registered in onResume and removed in onPause, so events arrive only
 * while the screen is in front.
 */
package com.dratetia.yaojs.nav.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.CollectMembers;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.utils.DialogUtils;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one member (extra "userId"; "customer" is the stored CollectMembers when there is
 * one): the conversation's messages, newest last, and a text box that sends a text message.
 */
public class ChatActivity extends BaseActivity implements EMEventListener {

    private String userId;
    private ListView messageList;
    private EditText inputText;
    private ArrayAdapter<String> adapter;
    private final List<String> texts = new ArrayList<>();

    @Override
    protected int setLayoutID() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be present: onEvent and loadMessages both use userId without a null check.
        userId = getIntent().getStringExtra("userId");
        CollectMembers customer = (CollectMembers) getIntent().getSerializableExtra("customer");
        // Title: the remark, else the member's name, else the chat user name.
        String title = userId;
        if (customer != null) {
            title = TextUtils.isEmpty(customer.getRemark()) ? customer.getMemName() : customer.getRemark();
        }
        setToolbarTitle(title);
        messageList = (ListView) findViewById(R.id.chat_list);
        inputText = (EditText) findViewById(R.id.chat_input);
        Button sendButton = (Button) findViewById(R.id.chat_send);
        // The adapter shows the texts list itself, so loadMessages changes that list and then
        // tells the adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        messageList.setAdapter(adapter);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, and sendText drops the result if nothing is
                // left.
                sendText(inputText.getText().toString().trim());
            }
        });
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While in front, a new message of this conversation shows at once.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so events stop while the screen is paused.
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // Messages from any other sender are ignored; loadMessages touches views, so it is posted
        // to the UI thread.
        if (userId.equals(((EMMessage) event.getData()).getFrom())) {
            runOnUiThread(new Runnable() {
                public void run() {
                    loadMessages();
                }
            });
        }
    }

    private void loadMessages() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(userId);
        // Resetting the unread count on every reload marks the conversation read while it is on
        // screen.
        conversation.resetUnreadMsgCount();
        texts.clear();
        // Messages of other types are skipped, so images or voice do not appear in the list.
        for (EMMessage message : conversation.getAllMessages()) {
            if (message.getType() == EMMessage.Type.TXT) {
                texts.add(((TextMessageBody) message.getBody()).getMessage());
            }
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the last message.
        messageList.setSelection(texts.size() - 1);
    }

    private void sendText(String text) {
        if (text.length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        // Addresses the message to the member this screen was opened for.
        message.setReceipt(userId);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The input is cleared only on success, so text that failed to send stays in the
                // box.
                inputText.setText("");
                loadMessages();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                DialogUtils.showTostshort(ChatActivity.this, "发送失败");
            }
        });
    }
}
