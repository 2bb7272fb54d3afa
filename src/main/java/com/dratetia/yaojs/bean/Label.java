/*
 * Holds one apo_label string and its id. It is stored through LitePal and is Serializable.
 */
package com.dratetia.yaojs.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Label extends DataSupport implements Serializable,Comparable<Label> {
	private long id;
	private String apo_label;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getApo_label() {
		return apo_label;
	}
	public void setApo_label(String apo_label) {
		this.apo_label = apo_label;
	}
	@Override
	public int compareTo(Label another) {
		
		// Every pair compares as equal, so a stable sort such as Collections.sort leaves a Label
		// list in its existing order.
		return 0;
	}
	

}
