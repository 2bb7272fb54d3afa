/*
 * Extends the chat helper with the app's own state: contacts keyed by user name, the current
 * user's profile and a stack of the activities the app pushes. It is the object
 * HXSDKHelper.getInstance creates, so the state here lives once per process. The message-digest
 * queries always answer that no digest exists.
 */
package com.dratetia.yaojs.main;

import android.app.Activity;

import com.dratetia.yaojs.applib.controller.HXSDKHelper;
import com.dratetia.yaojs.bean.ChatUser;
import com.dratetia.yaojs.utils.Remember;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's chat helper: the contact list (one ChatUser per conversation), the current user's
 * profile and the chat screens in front.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    /**
     * Keyed by chat user name; saveContact replaces any earlier entry with the same name, and
     * setContactList swaps in the caller's map itself.
     */
    private Map<String, ChatUser> contactList = new HashMap<>();
    private final List<Activity> activityList = new ArrayList<>();
    private final UserProfileManager userProfileManager = new UserProfileManager();

    public Map<String, ChatUser> getContactList() {
        return contactList;
    }

    public void setContactList(Map<String, ChatUser> contactList) {
        this.contactList = contactList;
    }

    public void saveContact(ChatUser user) {
        contactList.put(user.getUsername(), user);
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /** No message of this app carries a digest of its own. */
    public boolean hasMessageDigest(EMMessage message) {
        return false;
    }

    public String getMessageDigest(EMMessage message) {
        return "";
    }

    /**
     * Newest first at index 0; an activity already in the list is not added again.
     */
    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    /**
     * Removing an activity that is not in the list changes nothing.
     */
    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static class UserProfileManager {
        /** The logged-in chat user (name = user_id, nick = user_name), or null when logged out. */
        public ChatUser getCurrentUserInfo() {
            String userName = MyApplication.getInstance().getUserName();
            if (userName == null) {
                return null;
            }
            ChatUser user = new ChatUser(userName);
            user.setNick(Remember.getString("user_name", userName));
            return user;
        }
    }
}
