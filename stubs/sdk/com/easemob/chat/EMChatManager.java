// Stand-in for the EaseMob chat SDK: written from this app's call sites, keeps chat on the device.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps each user's conversations in memory on this device; there is no chat server. Login
 * succeeds for any non-empty user name. Callbacks and events run on the calling thread.
 * {@link #receive(EMMessage)} is the device side of a push from the server.
 */
public class EMChatManager {

    /** Code passed to EMCallBack.onError by this stand-in (empty user name, not logged in). */
    private static final int ERROR = -1;

    private static final EMChatManager INSTANCE = new EMChatManager();

    /** One user's conversations: those listed, and those removed from the list with their messages kept. */
    private static final class Store {
        final Hashtable<String, EMConversation> shown = new Hashtable<String, EMConversation>();
        final Map<String, EMConversation> kept = new HashMap<String, EMConversation>();
    }

    private final Map<String, Store> stores = new HashMap<String, Store>();
    private final Map<EMEventListener, Set<EMNotifierEvent.Event>> eventListeners =
            new LinkedHashMap<EMEventListener, Set<EMNotifierEvent.Event>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    /** Logged out: an empty store that nothing is ever kept in. */
    private Store store = new Store();
    private String currentUser;
    private String currentUserNick;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    synchronized String currentUser() {
        return currentUser;
    }

    /**
     * Succeeds for any non-empty user (the password is not checked): the user becomes current,
     * its conversations from earlier logins in this process come back, callback.onSuccess runs,
     * then every connection listener's onConnected.
     */
    public void login(String user, String password, EMCallBack callback) {
        if (user == null || user.isEmpty()) {
            if (callback != null) {
                callback.onError(ERROR, "user name is empty");
            }
            return;
        }
        List<EMConnectionListener> listeners;
        synchronized (this) {
            currentUser = user;
            store = stores.get(user);
            if (store == null) {
                store = new Store();
                stores.put(user, store);
            }
            listeners = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        // Runs before onConnected, on the caller's thread, whereas the SDK answers only after its
        // server replies, from a thread of its own.
        if (callback != null) {
            callback.onSuccess();
        }
        for (EMConnectionListener listener : listeners) {
            listener.onConnected();
        }
    }

    /** Ends the session; the user's conversations stay on the device for the next login. */
    public synchronized void logout() {
        currentUser = null;
        currentUserNick = null;
        store = new Store();
    }

    /** Nothing to load: conversations are always in memory. */
    public void loadAllConversations() {
    }

    /**
     * The current user's listed conversations keyed by the other user's name. This is the live
     * table: changes are made while holding its lock, so callers iterate inside synchronized(it).
     */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return store.shown;
    }

    /** The conversation with a user, created (or brought back to the list) if needed. */
    public synchronized EMConversation getConversation(String username) {
        synchronized (store.shown) {
            return listed(username);
        }
    }

    /**
     * Removes the conversation from the list. With deleteMessages its messages go too; without,
     * they are kept and come back with the next getConversation, send or receive for that user.
     * Returns whether there was such a conversation.
     */
    public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        EMConversation conversation;
        synchronized (store.shown) {
            conversation = store.shown.remove(username);
            if (conversation == null) {
                conversation = store.kept.get(username);
            }
            if (conversation == null) {
                return false;
            }
            if (deleteMessages) {
                store.kept.remove(username);
                conversation.clear();
            } else {
                store.kept.put(username, conversation);
            }
        }
        return true;
    }

    /** Stored only. */
    public synchronized void updateCurrentUserNick(String nick) {
        currentUserNick = nick;
    }

    /** No offline notifications are kept, so there is nothing to cancel. */
    public void activityResumed() {
    }

    /** Registers (or re-registers) a listener for the given events; null means all events. */
    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        Set<EMNotifierEvent.Event> wanted = events == null
                ? EnumSet.allOf(EMNotifierEvent.Event.class)
                : EnumSet.noneOf(EMNotifierEvent.Event.class);
        if (events != null) {
            wanted.addAll(Arrays.asList(events));
        }
        eventListeners.put(listener, wanted);
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Sends to message.getTo() (set with setReceipt; required). Logged in: the message, from the
     * current user, gets status SUCCESS, is added to the conversation with the recipient and
     * callback.onSuccess runs. Logged out: status FAIL, nothing is stored, callback.onError runs.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String to = message.getTo();
        if (to == null || to.isEmpty()) {
            throw new IllegalArgumentException("message has no recipient: call setReceipt");
        }
        // The status below is final at once; the SDK first marks the message INPROGRESS and
        // changes it when the server answers.
        message.direct = EMMessage.Direct.SEND;
        synchronized (this) {
            if (currentUser == null) {
                message.status = EMMessage.Status.FAIL;
            } else {
                message.setFrom(currentUser);
                message.status = EMMessage.Status.SUCCESS;
                synchronized (store.shown) {
                    listed(to).addMessage(message);
                }
            }
        }
        // onProgress is never called here, whereas the SDK reports progress while uploading file
        // messages.
        if (callback == null) {
            return;
        }
        if (message.status == EMMessage.Status.SUCCESS) {
            callback.onSuccess();
        } else {
            callback.onError(ERROR, "not logged in");
        }
    }

    /**
     * Delivers an incoming message to the logged-in user, as a push from the chat server would:
     * message.getFrom() (required) names the conversation, which gets the message (direction
     * RECEIVE, status SUCCESS, recipient the current user) and one more unread message; then
     * listeners registered for EventNewMessage get it as the event data.
     *
     * @throws IllegalStateException when nobody is logged in
     */
    public void receive(EMMessage message) {
        String from = message.getFrom();
        if (from == null || from.isEmpty()) {
            throw new IllegalArgumentException("message has no sender: call setFrom");
        }
        List<EMEventListener> listeners = new ArrayList<EMEventListener>();
        synchronized (this) {
            if (currentUser == null) {
                throw new IllegalStateException("not logged in");
            }
            message.direct = EMMessage.Direct.RECEIVE;
            message.status = EMMessage.Status.SUCCESS;
            message.setReceipt(currentUser);
            synchronized (store.shown) {
                listed(from).received(message);
            }
            for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
                if (entry.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
                    listeners.add(entry.getKey());
                }
            }
        }
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (EMEventListener listener : listeners) {
            listener.onEvent(event);
        }
    }

    /** The listed conversation with a user, restored from kept or created. Hold both locks. */
    private EMConversation listed(String username) {
        EMConversation conversation = store.shown.get(username);
        if (conversation == null) {
            conversation = store.kept.remove(username);
            if (conversation == null) {
                conversation = new EMConversation(username);
            }
            store.shown.put(username, conversation);
        }
        return conversation;
    }
}
