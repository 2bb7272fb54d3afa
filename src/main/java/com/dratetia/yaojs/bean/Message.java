/*
 * Holds one push notice: its type, title, content, timestamp, linked order and member, and a url.
 * compareTo gives a newest-first order, so sorting a list of these puts the latest stamp at index
 * 0.
 */
package com.dratetia.yaojs.bean;

/**
 * A push notice kept in the local database (newest first when sorted).
 */
public class Message implements Comparable<Message> {
    private int id;
    private String newType, content, timeStamp, title, order_id, orderNo, memName, memAddress, url;

    /**
     * The comparison runs on strings with the operands swapped, so the order is reversed. For
     * stamps "20" and "30", compareTo on the "20" item returns "30".compareTo("20"), which is
     * positive, and that item sorts after the "30" one. The order is lexical, so it matches time
     * only when stamps share one length and format. A null timeStamp on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Message another) {
        return another.timeStamp.compareTo(timeStamp);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNewType() {
        return newType;
    }

    public void setNewType(String newType) {
        this.newType = newType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMemName() {
        return memName;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }

    public String getMemAddress() {
        return memAddress;
    }

    public void setMemAddress(String memAddress) {
        this.memAddress = memAddress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
