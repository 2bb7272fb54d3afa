/*
 * Holds balance, order_num, totalMemberNum and totalVoucher as strings, with plain accessors that
 * do no parsing or checking.
 */
package com.dratetia.yaojs.bean;

public class ApoPurse extends Ancestor {
	/**
	 * This field is of the same class, so one ApoPurse can wrap a nested ApoPurse. getApoPurse
	 * returns null until setApoPurse is called.
	 */
	private ApoPurse apoPurse;
	private String balance;
	private String order_num;
	private String totalMemberNum;
	private String totalVoucher;
	public ApoPurse getApoPurse() {
		return apoPurse;
	}
	public String getBalance() {
		return balance;
	}
	public String getOrder_num() {
		return order_num;
	}
	public String getTotalMemberNum() {
		return totalMemberNum;
	}
	public String getTotalVoucher() {
		return totalVoucher;
	}
	public void setApoPurse(ApoPurse apoPurse) {
		this.apoPurse = apoPurse;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	public void setTotalMemberNum(String totalMemberNum) {
		this.totalMemberNum = totalMemberNum;
	}
	public void setTotalVoucher(String totalVoucher) {
		this.totalVoucher = totalVoucher;
	}
	

}
