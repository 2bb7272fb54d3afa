/*
 * Holds one consult entry as strings, with plain accessors: title, content, picture, sendUrl,
 * creatDate, the type fields type, typeName and type_code, and data_number and data_sign. Its list
 * field is typed with the same class, so one object can carry a whole list of entries next to
 * these fields.
 */
package com.dratetia.yaojs.bean;

import java.util.List;

public class ConsultList extends Ancestor {
	/**
	 * Null until setConsultList is called, so callers must check for null before iterating.
	 */
	private List<ConsultList> consultList;
	private String content;
	private String creatDate;
	private String data_number;
	private String data_sign;
	private String picture;
	/**
	 * Stored exactly as set. Nothing here checks the format of the value.
	 */
	private String sendUrl;
	private String title;
	private String type;
	private String typeName;
	private String type_code;
	public List<ConsultList> getConsultList() {
		return consultList;
	}
	public String getContent() {
		return content;
	}
	public String getCreatDate() {
		return creatDate;
	}
	public String getData_number() {
		return data_number;
	}
	public String getData_sign() {
		return data_sign;
	}
	public String getPicture() {
		return picture;
	}
	public String getSendUrl() {
		return sendUrl;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getType_code() {
		return type_code;
	}
	public void setConsultList(List<ConsultList> consultList) {
		this.consultList = consultList;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreatDate(String creatDate) {
		this.creatDate = creatDate;
	}
	public void setData_number(String data_number) {
		this.data_number = data_number;
	}
	public void setData_sign(String data_sign) {
		this.data_sign = data_sign;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setSendUrl(String sendUrl) {
		this.sendUrl = sendUrl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public void setType_code(String type_code) {
		this.type_code = type_code;
	}
	

}
