/*
 * Stand-in for the JPush SDK's JPushInterface. The push service is not rebuilt: a push reaches
 * the app as the broadcast the SDK would send to the app's receiver, with the action and extra
 * names below. setTags keeps the tags on the device and answers 0 (success).
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static Set<String> tags = Collections.emptySet();
    private static boolean debug;

    /**
     * Empty here, whereas the SDK's init starts the push service and registers the device.
     */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags = new HashSet<>(newTags);
        // Answers at once on the calling thread with a null alias, whereas the SDK answers only
        // after its server replies.
        callback.gotResult(0, null, tags);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
