// Stand-in for the EaseMob chat SDK: written from this app's call sites, keeps chat on the device.
package com.easemob.chat;

/** Content of an EMMessage; see TextMessageBody and ImageMessageBody. */
public abstract class MessageBody {
}
