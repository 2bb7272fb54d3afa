/*
 * Record stored through LitePal that holds new_content, new_time, new_type, number, push_id and
 * send_url as strings. compareTo parses new_time and orders records newest first, so sorting a
 * list puts the latest at the front.
 */
package com.dratetia.yaojs.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public class OrderNew extends DataSupport implements Serializable,Comparable<OrderNew>{
	private long id;
	private String new_content;
	private String new_time;
	private String new_type;
	private String number;
	private String push_id;
	private String send_url;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getNew_content() {
		return new_content;
	}
	public void setNew_content(String new_content) {
		this.new_content = new_content;
	}
	public String getNew_time() {
		return new_time;
	}
	public void setNew_time(String new_time) {
		this.new_time = new_time;
	}
	public String getNew_type() {
		return new_type;
	}
	public void setNew_type(String new_type) {
		this.new_type = new_type;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getPush_id() {
		return push_id;
	}
	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}
	public String getSend_url() {
		return send_url;
	}
	public void setSend_url(String send_url) {
		this.send_url = send_url;
	}
	
	/**
	 * Builds a new SimpleDateFormat on each call, so no formatter is shared between threads. With
	 * a single H, the hour may have one or two digits, as in 9:05:00 or 21:05:00. On
	 * ParseException it prints the stack trace and returns null.
	 */
	private Date toDate(String date) {
		Date d = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm:ss", Locale.SIMPLIFIED_CHINESE);
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	/**
	 * Newer times sort first. Equal times return 0.
	 */
	@Override
	public int compareTo(OrderNew another) {
		// If either new_time cannot be parsed, toDate returns null and these lines throw
		// NullPointerException.
		Date date = toDate(getNew_time()), other = toDate(another.getNew_time());
		// Example on the same day: this time is 10:00:00 and the other is 09:30:00. after is true,
		// so the method returns -1 and this record sorts ahead. With the two swapped, it returns
		// 1.
		boolean b = date.after(other);
		if(b){
			return -1;
		}else if(date.equals(other)){
			return 0;
		}else{
			return 1;
		}
	}

}
