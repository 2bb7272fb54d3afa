/*
 * Holds one process-wide chat helper that reports login state, logs out and raises a system
 * notification for new messages. getInstance builds the subclass on first use, so every caller
 * shares that object and its single Notifier. The sync queries return fixed answers, and logout
 * reports success straight after the chat manager logs out.
 */
package com.dratetia.yaojs.applib.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.main.DemoHXSDKHelper;
import com.dratetia.yaojs.main.MyApplication;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * The chat session helper: login state, logout and the new-message notifier. The instance is the
 * app's DemoHXSDKHelper.
 */
public class HXSDKHelper {

    /**
     * Created lazily inside the synchronized getInstance, so two threads cannot each build one.
     */
    private static HXSDKHelper me;

    private final Notifier notifier = new Notifier();

    /**
     * The base class constructs its own subclass here; callers that cast the result to
     * DemoHXSDKHelper rely on this.
     */
    public static synchronized HXSDKHelper getInstance() {
        if (me == null) {
            me = new DemoHXSDKHelper();
        }
        return me;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /** Conversations and contacts are kept on the device, so they are always in sync. */
    public boolean isChatSynced() {
        return true;
    }

    public boolean isContactSynced() {
        return true;
    }

    public boolean isSyncing() {
        return false;
    }

    public void onSyncComplete() {
    }

    public boolean isLoggedIn() {
        return EMChat.getInstance().isLoggedIn();
    }

    /**
     * The callback runs on the calling thread right after logout, and only when it is not null.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Posts a system notification for a chat message that arrived while no screen was open. */
    public static class Notifier {
        /**
         * A fixed id means each new message replaces the previous notification instead of adding
         * another.
         */
        private static final int NOTIFY_ID = 300;

        /**
         * The notification shows the app name as its title and the sender's name as its text;
         * auto-cancel removes it once tapped.
         */
        public void onNewMsg(EMMessage message) {
            Context context = MyApplication.getInstance();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message.getFrom())
                    .setAutoCancel(true);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, builder.build());
        }
    }
}
