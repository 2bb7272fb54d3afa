// Stand-in for the EaseMob chat SDK: written from this app's call sites, keeps chat on the device.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** The messages exchanged with one user, oldest first. Obtain through EMChatManager. */
public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String userName) {
        this.userName = userName;
    }

    /** The other user's name. */
    public String getUserName() {
        return userName;
    }

    /** Always Chat: groups and chat rooms are not kept by this stand-in. */
    public EMConversationType getType() {
        return EMConversationType.Chat;
    }

    /**
     * Always false because only one-to-one chats are kept; the SDK answers from the conversation's
     * type.
     */
    public boolean isGroup() {
        return false;
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public synchronized void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    /** The newest message, or null when there is none. */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** A copy of the messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /** Appends a message without touching the unread count. */
    synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }

    synchronized void received(EMMessage message) {
        messages.add(message);
        unreadMsgCount++;
    }

    synchronized void clear() {
        messages.clear();
        unreadMsgCount = 0;
    }
}
