// Stand-in for the EaseMob chat SDK: written from this app's call sites, keeps chat on the device.
package com.easemob;

/** Receives chat events registered through EMChatManager.registerEventListener. */
public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
