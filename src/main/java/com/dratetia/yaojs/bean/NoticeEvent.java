/*
 * Is the object posted on the event bus. action says what happened and never changes after
 * construction; message, number and title are optional extras that senders may set.
 */
package com.dratetia.yaojs.bean;

import java.io.Serializable;

/**
 * EventBus event for pushes and screen refreshes; the action names what happened.
 */
public class NoticeEvent implements Serializable {
    private String action, message, number, title;

    /**
     * Only the action is set; message, number and title stay null until their setters are called.
     */
    public NoticeEvent(String action) {
        this.action = action;
    }

    public NoticeEvent(String action, String message) {
        this.action = action;
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
