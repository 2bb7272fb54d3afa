// Stand-in for the EaseMob chat SDK: written from this app's call sites, keeps chat on the device.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * One chat message. Outgoing: createSendMessage, setReceipt, addBody, then
 * EMChatManager.sendMessage. Incoming: createReceiveMessage, setFrom, addBody, then
 * EMChatManager.receive.
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, CREATE
    }

    public Direct direct;
    public Status status = Status.CREATE;

    private final Type type;
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private String from;
    private String to;
    private MessageBody body;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** An outgoing message from the logged-in user. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().currentUser();
        return message;
    }

    /** An incoming message to the logged-in user; set its sender with setFrom. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().currentUser();
        return message;
    }

    public Type getType() {
        return type;
    }

    /** Creation time in milliseconds. */
    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    /** Sets the recipient user name. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public MessageBody getBody() {
        return body;
    }

    /** Sets the content; a message has one body. */
    public void addBody(MessageBody body) {
        this.body = body;
    }

    public void setAttribute(String name, boolean value) {
        synchronized (attributes) {
            attributes.put(name, value);
        }
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        synchronized (attributes) {
            Object value = attributes.get(name);
            return value instanceof Boolean ? (Boolean) value : defaultValue;
        }
    }
}
