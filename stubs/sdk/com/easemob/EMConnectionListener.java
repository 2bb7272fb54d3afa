// Stand-in for the EaseMob chat SDK: written from this app's call sites, keeps chat on the device.
package com.easemob;

/** Told when the chat connection comes up or goes down; {@code error} is an EaseMob error code. */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
