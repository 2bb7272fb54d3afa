// Stand-in for the EaseMob chat SDK: written from this app's call sites, keeps chat on the device.
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();
    private volatile boolean autoLogin;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /** Stored only; this stand-in never logs in by itself. */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /** True between a successful EMChatManager.login and logout. */
    public boolean isLoggedIn() {
        return EMChatManager.getInstance().currentUser() != null;
    }
}
