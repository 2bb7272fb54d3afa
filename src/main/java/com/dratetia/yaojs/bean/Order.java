/*
 * Bundles one order's details as string fields plus links to a store, a list of drug items and a
 * second Order, all reached through direct getter and setter pairs. Prices, times, ratings and
 * states stay text, so arithmetic, date handling and state checks happen outside this class. It is
 * Serializable, so default serialization writes the objects its fields refer to along with it.
 */
package com.dratetia.yaojs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding,
 * removing or retyping a field changes it.
 */
public class Order extends Ancestor implements Serializable{
	private String order_id,order_no,order_state,distance,disOrderTime,disAuditTime,
			memTelephone,memName,memAddress,apoName,user_id,apo_voucher,cancle,total_price,
			commentstar,commentcontent,note,transaction_time;
	/**
	 * An Order nested inside an Order; the getter hands back the same instance, with no copy.
	 */
	private Order disOrderModel;
	private DrugStore drugStore;
	/**
	 * The setter stores the caller's list itself, so later edits to that list show up here; the
	 * field is null until set, not empty.
	 */
	private List<DrugInfo> druginfoList;

	public String getTransaction_time() {
		return transaction_time;
	}

	public void setTransaction_time(String transaction_time) {
		this.transaction_time = transaction_time;
	}

	public String getCommentstar() {
		return commentstar;
	}

	public void setCommentstar(String commentstar) {
		this.commentstar = commentstar;
	}

	public String getCommentcontent() {
		return commentcontent;
	}

	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}

	/**
	 * total_price is text and is not summed from druginfoList, so the two can differ if they are
	 * set separately.
	 */
	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getApoName() {
		return apoName;
	}

	public void setApoName(String apoName) {
		this.apoName = apoName;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getApo_voucher() {
		return apo_voucher;
	}

	public void setApo_voucher(String apo_voucher) {
		this.apo_voucher = apo_voucher;
	}

	/**
	 * cancle is a free string with no link to order_state; setting one does not change the other.
	 */
	public String getCancle() {
		return cancle;
	}

	public void setCancle(String cancle) {
		this.cancle = cancle;
	}

	public List<DrugInfo> getDruginfoList() {
		return druginfoList;
	}

	public void setDruginfoList(List<DrugInfo> druginfoList) {
		this.druginfoList = druginfoList;
	}

	public DrugStore getDrugStore() {
		return drugStore;
	}

	public void setDrugStore(DrugStore drugStore) {
		this.drugStore = drugStore;
	}

	public String getDisAuditTime() {
		return disAuditTime;
	}

	public void setDisAuditTime(String disAuditTime) {
		this.disAuditTime = disAuditTime;
	}

	public String getMemName() {
		return memName;
	}

	public void setMemName(String memName) {
		this.memName = memName;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public Order getDisOrderModel() {
		return disOrderModel;
	}

	public void setDisOrderModel(Order disOrderModel) {
		this.disOrderModel = disOrderModel;
	}

	public String getDisOrderTime() {
		return disOrderTime;
	}

	public void setDisOrderTime(String disOrderTime) {
		this.disOrderTime = disOrderTime;
	}

	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_state() {
		return order_state;
	}
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getMemAddress() {
		return memAddress;
	}
	public void setMemAddress(String memAddress) {
		this.memAddress = memAddress;
	}
	public String getMemTelephone() {
		return memTelephone;
	}
	public void setMemTelephone(String memTelephone) {
		this.memTelephone = memTelephone;
	}


}
