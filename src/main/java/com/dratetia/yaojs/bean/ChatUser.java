/*
 * Extends the EaseMob contact with display data kept by the app; these extra fields have getters
 * only in this class.
 */
package com.dratetia.yaojs.bean;

import com.easemob.chat.EMContact;

/** A chat contact: the EaseMob user plus avatar, list header and unread count. */
public class ChatUser extends EMContact {

    private String avatar;
    private String header;
    /**
     * A plain int, so it reads as 0 until something sets it.
     */
    private int unreadMsgCount;

    public ChatUser() {
    }

    public ChatUser(String username) {
        super(username);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHeader() {
        return header;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }
}
