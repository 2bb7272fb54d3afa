/*
 * Wraps a correct_info string and a list of the same class. Being Serializable lets the object
 * travel in an Intent or Bundle. The list stays null until set.
 */
package com.dratetia.yaojs.bean;

import java.io.Serializable;
import java.util.List;

public class CorrectionList extends Ancestor implements Serializable{
	private List<CorrectionList> correctionList;
	private String correct_info;
	public List<CorrectionList> getCorrectionList() {
		return correctionList;
	}
	public void setCorrectionList(List<CorrectionList> correctionList) {
		this.correctionList = correctionList;
	}
	public String getCorrect_info() {
		return correct_info;
	}
	public void setCorrect_info(String correct_info) {
		this.correct_info = correct_info;
	}
	

}
