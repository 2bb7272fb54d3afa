/*
 * Holds a user's profile, device ids and store and pharmacist details as strings, with getter and
 * setter pairs that read and write fields directly. The class is marked as an xUtils database
 * table named user, and fields tagged with @Column are bound to the column names given in the tag.
 * It also nests another User as apothecary and carries member-screen counters, and being
 * Serializable it writes the objects its fields refer to along with it.
 */
package com.dratetia.yaojs.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "user")
public class User extends Ancestor implements Serializable {
	private String user_id, phone_number, new_phone_number, new_val_number, photoKey,
			location, apostar, photoShowType, pharmacistCode, apoState, address, switchState, userLocalPath,
			baidu_id,channel_id,device_type,_id;
	@Column(column = "store_name")
	private String store_name;// 店铺名称
	@Column(column = "apo_name")
	private String apoName;// 药剂师姓名
	@Column(column = "phy_code")
	private String phyCode;// 电子处方单编号
	@Column(column = "store_code")
	private String store_code;
	@Column(column = "apo_telephone")
	private String apoTelephone;


	/**
	 * apoScore, bound to apo_score, is a separate field from apostar above; setting one leaves the
	 * other untouched.
	 */
	@Column(column = "apo_score")
	private String apoScore;
	@Column(column = "apo_code")
	private String apoCode;

	public String getSwitchState() {
		return switchState;
	}

	public void setSwitchState(String switchState) {
		this.switchState = switchState;
	}

	public String getPhotoShowType() {
		return photoShowType;
	}

	public void setPhotoShowType(String photoShowType) {
		this.photoShowType = photoShowType;
	}

	public String getUserLocalPath() {
		return userLocalPath;
	}

	public void setUserLocalPath(String userLocalPath) {
		this.userLocalPath = userLocalPath;
	}

	public String getPhotoKey() {
		return photoKey;
	}

	public void setPhotoKey(String photoKey) {
		this.photoKey = photoKey;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getApostar() {
		return apostar;
	}

	public void setApostar(String apostar) {
		this.apostar = apostar;
	}


	public String getApoScore() {
		return apoScore;
	}

	public void setApoScore(String apoScore) {
		this.apoScore = apoScore;
	}


	public String getApoState() {
		return apoState;
	}

	public void setApoState(String apoState) {
		this.apoState = apoState;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	/**
	 * new_phone_number and new_val_number sit beside phone_number without replacing it; setting
	 * them leaves phone_number as it was.
	 */
	public String getNew_phone_number() {
		return new_phone_number;
	}

	public void setNew_phone_number(String new_phone_number) {
		this.new_phone_number = new_phone_number;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getPhyCode() {
		return phyCode;
	}

	public void setPhyCode(String phyCode) {
		this.phyCode = phyCode;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPharmacistCode() {
		return pharmacistCode;
	}

	public void setPharmacistCode(String pharmacistCode) {
		this.pharmacistCode = pharmacistCode;
	}

	/**
	 * Holds another User by reference; the setter keeps the instance it is given, and serializing
	 * this User also writes that one.
	 */
	private User apothecary;

	public User getApothecary() {
		return apothecary;
	}

	public void setApothecary(User apothecary) {
		this.apothecary = apothecary;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getBaidu_id() {
		return baidu_id;
	}

	public void setBaidu_id(String baidu_id) {
		this.baidu_id = baidu_id;
	}

	public String getNew_val_number() {
		return new_val_number;
	}

	public void setNew_val_number(String new_val_number) {
		this.new_val_number = new_val_number;
	}

	public String getApoTelephone() {
		return apoTelephone;
	}

	public void setApoTelephone(String apoTelephone) {
		this.apoTelephone = apoTelephone;
	}

	public String getApoCode() {
		return apoCode;
	}

	public void setApoCode(String apoCode) {
		this.apoCode = apoCode;
	}

	public String getStore_code() {
		return store_code;
	}

	public void setStore_code(String store_code) {
		this.store_code = store_code;
	}

	public String getApoName() {
		return apoName;
	}

	public void setApoName(String apoName) {
		this.apoName = apoName;
	}

	public String getDevice_type() {
		return device_type;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	// Counts and labels shown by the member screens (MyMainActivity, MemberFragment, MemberLabelActivity).
	private String order_num, goodComment, totalMemberNum, sign;

	/**
	 * Only sign has a setter; order_num, goodComment and totalMemberNum have getters alone, so
	 * nothing in this class assigns them and they read null unless their fields are written some
	 * other way.
	 */
	public String getOrder_num() {
		return order_num;
	}

	public String getGoodComment() {
		return goodComment;
	}

	public String getTotalMemberNum() {
		return totalMemberNum;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
