/*
 * Carries a refusal to quote: the app sets all three fields, and the reply comes back in the
 * inherited envelope.
 */
package com.dratetia.yaojs.bean;

/**
 * Refusal to quote a delivery request: its pushId, type ("0" pushed, "1" grabbed) and reason.
 */
public class CanclePrice extends Ancestor {
    private String pushId, type, note;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
