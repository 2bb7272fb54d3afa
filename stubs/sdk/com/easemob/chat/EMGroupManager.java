// Stand-in for the EaseMob chat SDK: written from this app's call sites, keeps chat on the device.
package com.easemob.chat;

/** Groups are not kept by this stand-in: every conversation is a one-to-one chat. */
public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to load: there are no groups. */
    public void loadAllGroups() {
    }

    /** Always null, as no group exists. */
    public EMGroup getGroup(String groupId) {
        return null;
    }
}
