/*
 * Holds the figures dayAmount, dayMembers, dayOrders and daybookAcount as strings, with plain
 * accessors. Nothing is parsed, so callers convert the values and handle null themselves.
 */
package com.dratetia.yaojs.bean;

public class ApoCourse extends Ancestor {
	private String dayAmount;
	private String dayMembers;
	private String dayOrders;
	private String daybookAcount;
	public String getDayAmount() {
		return dayAmount;
	}
	public String getDayMembers() {
		return dayMembers;
	}
	public String getDayOrders() {
		return dayOrders;
	}
	public String getDaybookAcount() {
		return daybookAcount;
	}
	public void setDayAmount(String dayAmount) {
		this.dayAmount = dayAmount;
	}
	public void setDayMembers(String dayMembers) {
		this.dayMembers = dayMembers;
	}
	public void setDayOrders(String dayOrders) {
		this.dayOrders = dayOrders;
	}
	public void setDaybookAcount(String daybookAcount) {
		this.daybookAcount = daybookAcount;
	}
	

}
