/*
 * Holds one stored invitation: who sent it, the reason, a status code and a time. DemoDBManager
 * fills it from and writes it to the chat database.
 */
package com.dratetia.yaojs.bean;

/** A row of the new_friends_msgs table (see InviteMessgeDao). */
public class InviteMessage {

    /**
     * The autoincrement row id; saveMessage does not write it, and getMessagesList sets it from
     * the row.
     */
    private int id;
    private String from;
    private String reason;
    private int status;
    /**
     * Stored in the table as the text of this long and parsed back when read.
     */
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
