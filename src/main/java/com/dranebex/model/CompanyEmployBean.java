/*
 * Carries sixteen string fields about one person and makes them Parcelable; the getters and
 * setters are plain field access. createFromParcel and writeToParcel must list the fields in the
 * same order, which here is alphabetical by field name.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: CompanyEmployBean
 * @Description: 企业端应聘者（员工）信息实体类
 */
public class CompanyEmployBean implements Parcelable {

	/**
	 * Parcelable requires this public static field named CREATOR; the platform uses it to rebuild
	 * instances and typed arrays.
	 */
	public static final Parcelable.Creator<CompanyEmployBean> CREATOR = new Creator<CompanyEmployBean>() {

		@Override
		public CompanyEmployBean[] newArray(int size) {
			// Returns an array of the requested size with every slot null.
			return new CompanyEmployBean[size];
		}

		@Override
		public CompanyEmployBean createFromParcel(Parcel source) {
			// Assigns the private fields directly, which the nested class may do, so no setter
			// runs during unparceling.
			CompanyEmployBean bean = new CompanyEmployBean();
			// Sixteen readString calls, one for each writeString below; a null string that was
			// written comes back as null.
			bean.acceptTime = source.readString();
			bean.age = source.readString();
			bean.attention = source.readString();
			bean.education = source.readString();
			bean.iconUrl = source.readString();
			bean.id = source.readString();
			bean.matchDegree = source.readString();
			bean.name = source.readString();
			bean.phone = source.readString();
			bean.profession = source.readString();
			bean.school = source.readString();
			bean.sex = source.readString();
			bean.state = source.readString();
			bean.status = source.readString();
			bean.userId = source.readString();
			bean.workExp = source.readString();
			return bean;
		}
	};
	/**
	 * Every field, age included, is a String and stays null until it is set.
	 */
	private String acceptTime;
	private String age;
	private String attention;
	private String education;
	private String iconUrl;
	private String id;
	private String matchDegree;
	private String name;
	private String phone;
	private String profession;
	private String school;
	private String sex;
	private String state;
	private String status;
	private String userId;
	private String workExp;

	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the contract with createFromParcel: a field inserted here needs its
		// read at the same point, or every later field is read into the wrong slot.
		dest.writeString(acceptTime);
		dest.writeString(age);
		dest.writeString(attention);
		dest.writeString(education);
		dest.writeString(iconUrl);
		dest.writeString(id);
		dest.writeString(matchDegree);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(profession);
		dest.writeString(school);
		dest.writeString(sex);
		dest.writeString(state);
		dest.writeString(status);
		dest.writeString(userId);
		// workExp is written last, and it must stay last in the reader too.
		dest.writeString(workExp);
	}

	/**
	 * The accessors do no checks; any string, null included, is stored and returned as given.
	 */
	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMatchDegree() {
		return matchDegree;
	}

	public void setMatchDegree(String matchDegree) {
		this.matchDegree = matchDegree;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getWorkExp() {
		return workExp;
	}

	public void setWorkExp(String workExp) {
		this.workExp = workExp;
	}
}
