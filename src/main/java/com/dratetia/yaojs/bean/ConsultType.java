/*
 * Holds a type_code and type_name pair. It also holds a list of the same class, so one object can
 * carry every type in a single list. That list is null until set.
 */
package com.dratetia.yaojs.bean;

import java.util.List;

public class ConsultType extends Ancestor {
	private List<ConsultType> typeList;
	private String type_code;
	private String type_name;
	public List<ConsultType> getTypeList() {
		return typeList;
	}
	public String getType_code() {
		return type_code;
	}
	public String getType_name() {
		return type_name;
	}
	public void setTypeList(List<ConsultType> typeList) {
		this.typeList = typeList;
	}
	public void setType_code(String type_code) {
		this.type_code = type_code;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	

}
