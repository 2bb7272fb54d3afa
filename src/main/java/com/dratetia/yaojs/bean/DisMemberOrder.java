/*
 * Serves as both the request for delivery orders and the reply that lists them. As a request it
 * carries the user, paging or a single pushId, a location and a date range. As a reply the outer
 * object holds the envelope, the pharmacist's apoState and disMemberOrderList, and each element of
 * that list is one order with its number, member, address, timings, distance and comment state.
 * All values, coordinates and numbers included, are kept as strings.
 */
package com.dratetia.yaojs.bean;

import java.util.List;

/**
 * Delivery orders: the request for a page of them (or one pushId), and the reply, which holds
 * the list and the pharmacist's apoState; each list item is one order of the same type.
 */
public class DisMemberOrder extends Ancestor {
    /**
     * Fields from user_id through endDate have setters and are what the app fills in a request;
     * the rest, from apoState on, have only getters and are read from a reply.
     */
    private String user_id, data_sign, data_number, order_state, pushId, location, latitude, longitude, startDate, endDate, apoState, order_no, comment_state, commentstar, disOrderTime, betweenTime, memName, memAddress, memTelephone, distance;
    /**
     * A list of this same class, one element for each order in the reply.
     */
    private List<DisMemberOrder> disMemberOrderList;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getData_sign() {
        return data_sign;
    }

    public void setData_sign(String data_sign) {
        this.data_sign = data_sign;
    }

    public String getData_number() {
        return data_number;
    }

    public void setData_number(String data_number) {
        this.data_number = data_number;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getApoState() {
        return apoState;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getComment_state() {
        return comment_state;
    }

    public String getCommentstar() {
        return commentstar;
    }

    public String getDisOrderTime() {
        return disOrderTime;
    }

    public String getBetweenTime() {
        return betweenTime;
    }

    public String getMemName() {
        return memName;
    }

    public String getMemAddress() {
        return memAddress;
    }

    public String getMemTelephone() {
        return memTelephone;
    }

    public String getDistance() {
        return distance;
    }

    public List<DisMemberOrder> getDisMemberOrderList() {
        return disMemberOrderList;
    }
}
