/*
 * Holds one invitation record together with a group of c-prefixed fields such as cName, cAddress
 * and cLogo, and makes it Parcelable. writeToParcel writes all twenty fields as strings and the
 * CREATOR reads them back in the same fixed order. A change to the order on only one side would
 * not fail; it would shift values into the wrong fields. positionType has no plain getter; it is
 * read back only as display text through getPositionTypeString.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PersonInviteBean
 * @Description: 职位邀请实体类
 */
public class PersonInviteBean implements Parcelable {

	/**
	 * Reads the twenty strings in writeToParcel's order: the c-prefixed fields follow type, and
	 * positionType comes last. A new field must go at the same position in both lists.
	 */
	public static final Parcelable.Creator<PersonInviteBean> CREATOR = new Creator<PersonInviteBean>() {

		@Override
		public PersonInviteBean[] newArray(int size) {
			return new PersonInviteBean[size];
		}

		@Override
		public PersonInviteBean createFromParcel(Parcel source) {
			PersonInviteBean bean = new PersonInviteBean();
			bean.addTime = source.readString();
			bean.editTime = source.readString();
			bean.isLook = source.readString();
			bean.post = source.readString();
			bean.postCode = source.readString();
			bean.postDesc = source.readString();
			bean.postId = source.readString();
			bean.recordState = source.readString();
			bean.respTime = source.readString();
			bean.type = source.readString();
			bean.cAddress = source.readString();
			bean.cCity = source.readString();
			bean.cCityCode = source.readString();
			bean.cFeature = source.readString();
			bean.cId = source.readString();
			bean.cLogo = source.readString();
			bean.cName = source.readString();
			bean.cPay = source.readString();
			bean.cTeam = source.readString();
			bean.positionType = source.readString();
			return bean;
		}
	};
	private String addTime;
	private String editTime;
	/**
	 * A String flag, so checks on it must compare text, not numbers or booleans.
	 */
	private String isLook;
	private String post;
	private String postCode;
	private String postDesc;
	private String postId;
	private String recordState;
	private String respTime;
	private String type;
	/**
	 * The accessors for the c-prefixed fields keep the lowercase c after get and set, as in
	 * getcName, so they match the field names exactly.
	 */
	private String cAddress;
	private String cCity;
	private String cCityCode;
	private String cFeature;
	private String cId;
	private String cLogo;
	private String cName;
	private String cPay;
	private String cTeam;
	/**
	 * Stores the type code as text; getPositionTypeString maps it to a label.
	 */
	private String positionType;

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(addTime);
		dest.writeString(editTime);
		dest.writeString(isLook);
		dest.writeString(post);
		dest.writeString(postCode);
		dest.writeString(postDesc);
		dest.writeString(postId);
		dest.writeString(recordState);
		dest.writeString(respTime);
		dest.writeString(type);
		dest.writeString(cAddress);
		dest.writeString(cCity);
		dest.writeString(cCityCode);
		dest.writeString(cFeature);
		dest.writeString(cId);
		dest.writeString(cLogo);
		dest.writeString(cName);
		dest.writeString(cPay);
		dest.writeString(cTeam);
		dest.writeString(positionType);
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getEditTime() {
		return editTime;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	public String getIsLook() {
		return isLook;
	}

	public void setIsLook(String isLook) {
		this.isLook = isLook;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getPostDesc() {
		return postDesc;
	}

	public void setPostDesc(String postDesc) {
		this.postDesc = postDesc;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getRecordState() {
		return recordState;
	}

	public void setRecordState(String recordState) {
		this.recordState = recordState;
	}

	public String getRespTime() {
		return respTime;
	}

	public void setRespTime(String respTime) {
		this.respTime = respTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getcAddress() {
		return cAddress;
	}

	public void setcAddress(String cAddress) {
		this.cAddress = cAddress;
	}

	public String getcCity() {
		return cCity;
	}

	public void setcCity(String cCity) {
		this.cCity = cCity;
	}

	public String getcCityCode() {
		return cCityCode;
	}

	public void setcCityCode(String cCityCode) {
		this.cCityCode = cCityCode;
	}

	public String getcFeature() {
		return cFeature;
	}

	public void setcFeature(String cFeature) {
		this.cFeature = cFeature;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getcLogo() {
		return cLogo;
	}

	public void setcLogo(String cLogo) {
		this.cLogo = cLogo;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getcPay() {
		return cPay;
	}

	public void setcPay(String cPay) {
		this.cPay = cPay;
	}

	public String getcTeam() {
		return cTeam;
	}

	public void setcTeam(String cTeam) {
		this.cTeam = cTeam;
	}

	public void setPositionType(String positionType) {
		this.positionType = positionType;
	}

	/**
	 * 职位类型的显示文字：1 全职，2 兼职，3 实习
	 */
	public String getPositionTypeString() {
		// Compares against the constant first, so a null positionType throws nothing and falls
		// through to the default.
		if ("2".equals(positionType)) {
			return "兼职";
		} else if ("3".equals(positionType)) {
			return "实习";
		}
		// Any value other than "2" or "3" returns 全职, including "1", null, an empty string or an
		// unknown code such as "4".
		return "全职";
	}
}
