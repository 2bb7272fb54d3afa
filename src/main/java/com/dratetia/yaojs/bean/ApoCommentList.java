/*
 * Holds comment entries as strings, with plain getters and setters: member name and photo key,
 * comment text, date and star value, and order_id and order_no. Its list field holds objects of
 * the same class, so one instance can carry a whole list of entries. That list sits next to the
 * fields data_number, data_sign and total_data_number.
 */
package com.dratetia.yaojs.bean;

import java.util.List;

public class ApoCommentList extends Ancestor {
	/**
	 * Null until setApoCommentList is called. Nothing here creates an empty list, so callers must
	 * check for null before iterating.
	 */
	private List<ApoCommentList> apoCommentList;
	private String commentContent;
	private String commentDate;
	/**
	 * Held as text, so code that needs a number must parse it and handle null or non-numeric
	 * values itself.
	 */
	private String commentStar;
	private String commentsign;
	private String data_number;
	private String data_sign;
	private String memName;
	private String memPhotoKey;
	private String order_id;
	private String order_no;
	private String total_data_number;
	public List<ApoCommentList> getApoCommentList() {
		return apoCommentList;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public String getCommentDate() {
		return commentDate;
	}
	public String getCommentStar() {
		return commentStar;
	}
	public String getCommentsign() {
		return commentsign;
	}
	public String getData_number() {
		return data_number;
	}
	public String getData_sign() {
		return data_sign;
	}
	public String getMemName() {
		return memName;
	}
	public String getMemPhotoKey() {
		return memPhotoKey;
	}
	public String getOrder_id() {
		return order_id;
	}
	public String getOrder_no() {
		return order_no;
	}
	public String getTotal_data_number() {
		return total_data_number;
	}
	public void setApoCommentList(List<ApoCommentList> apoCommentList) {
		this.apoCommentList = apoCommentList;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}
	public void setCommentStar(String commentStar) {
		this.commentStar = commentStar;
	}
	public void setCommentsign(String commentsign) {
		this.commentsign = commentsign;
	}
	public void setData_number(String data_number) {
		this.data_number = data_number;
	}
	public void setData_sign(String data_sign) {
		this.data_sign = data_sign;
	}
	public void setMemName(String memName) {
		this.memName = memName;
	}
	public void setMemPhotoKey(String memPhotoKey) {
		this.memPhotoKey = memPhotoKey;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public void setTotal_data_number(String total_data_number) {
		this.total_data_number = total_data_number;
	}
	

}
