/*
 * Holds a member record: name, photo key, telephone, memberId, collectTime, order_num,
 * totalDealMoney, remark and the concern flag. It also carries appmsg, rescode and msg strings and
 * a list of the same class. It extends LitePal's DataSupport, so instances can be saved and
 * queried as table rows. It implements Serializable, so instances can be put in an Intent or
 * Bundle.
 */
package com.dratetia.yaojs.bean;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CollectMembers extends DataSupport implements Serializable{
	/**
	 * LitePal uses a long field named id as the row key. An instance that has never been saved
	 * keeps 0.
	 */
	private long id;
	/**
	 * Elements are of the same class. The getter returns null until setCollectMembers runs.
	 */
	private List<CollectMembers> collectMembers;
	private String appmsg;
	private String collectTime;
	private String memName;
	private String memPhotoKey;
	private String memberId;
	private String order_num;
	private String rescode;
	private String msg;
	private String remark;
	/**
	 * The money amount is kept as a string, so sums or comparisons need parsing first, including a
	 * check for null.
	 */
	private String totalDealMoney;
	private String memTelephone;
	private String concern;//是否关注
	
	public String getConcern() {
		return concern;
	}
	public void setConcern(String concern) {
		this.concern = concern;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMemTelephone() {
		return memTelephone;
	}
	public void setMemTelephone(String memTelephone) {
		this.memTelephone = memTelephone;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getAppmsg() {
		return appmsg;
	}
	public List<CollectMembers> getCollectMembers() {
		return collectMembers;
	}
	public String getCollectTime() {
		return collectTime;
	}
	public String getMemName() {
		return memName;
	}
	public String getMemPhotoKey() {
		return memPhotoKey;
	}
	public String getOrder_num() {
		return order_num;
	}
	public String getRescode() {
		return rescode;
	}
	public String getRemark() {
		return remark;
	}
	public String getTotalDealMoney() {
		return totalDealMoney;
	}
	public void setAppmsg(String appmsg) {
		this.appmsg = appmsg;
	}
	public void setCollectMembers(List<CollectMembers> collectMembers) {
		this.collectMembers = collectMembers;
	}
	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}
	public void setMemName(String memName) {
		this.memName = memName;
	}
	public void setMemPhotoKey(String memPhotoKey) {
		this.memPhotoKey = memPhotoKey;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	public void setRescode(String rescode) {
		this.rescode = rescode;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setTotalDealMoney(String totalDealMoney) {
		this.totalDealMoney = totalDealMoney;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	

}
