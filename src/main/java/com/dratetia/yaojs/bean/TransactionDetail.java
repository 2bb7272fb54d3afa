/*
 * Holds a deal's amount, dealId, dealdate and note, plus startDate, endDate, data_number and
 * data_sign, all as strings. Its dealrecords list is of the same class, so one object can carry
 * many records.
 */
package com.dratetia.yaojs.bean;

import java.util.List;

public class TransactionDetail extends Ancestor {

	/**
	 * Null until setDealrecords runs. Each element is another TransactionDetail with its own
	 * fields.
	 */
	private List<TransactionDetail> dealrecords;
	/**
	 * Kept as text, so totals need parsing, and a sign or decimal part is stored exactly as set.
	 */
	private String amount;
	private String dealId;
	private String dealdate;
	private String note;
	private String data_number;
	private String data_sign;
	/**
	 * startDate and endDate are plain strings. Nothing here checks that the start comes before the
	 * end.
	 */
	private String endDate;
	private String startDate;

	public List<TransactionDetail> getDealrecords() {
		return dealrecords;
	}

	public String getAmount() {
		return amount;
	}

	public String getDealId() {
		return dealId;
	}

	public String getDealdate() {
		return dealdate;
	}

	public String getNote() {
		return note;
	}

	public String getData_number() {
		return data_number;
	}

	public String getData_sign() {
		return data_sign;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setDealrecords(List<TransactionDetail> dealrecords) {
		this.dealrecords = dealrecords;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDealId(String dealId) {
		this.dealId = dealId;
	}

	public void setDealdate(String dealdate) {
		this.dealdate = dealdate;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setData_number(String data_number) {
		this.data_number = data_number;
	}

	public void setData_sign(String data_sign) {
		this.data_sign = data_sign;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

}
