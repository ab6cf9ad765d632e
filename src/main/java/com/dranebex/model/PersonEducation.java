/*
 * Holds one education-background record and makes it Parcelable. All eight fields are written as
 * strings in a fixed order that the CREATOR reads back identically. getKeyValue joins every field
 * except id into one string, so two records can be compared by content whatever their ids.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PersonEducation
 * @Description: 教育背景实体类
 */
public class PersonEducation implements Parcelable {

	/**
	 * Reads the strings in writeToParcel's order. Since every field is a string, a reordering
	 * would not throw; it would silently swap values between fields.
	 */
	public static final Parcelable.Creator<PersonEducation> CREATOR = new Creator<PersonEducation>() {

		@Override
		public PersonEducation[] newArray(int size) {
			return new PersonEducation[size];
		}

		@Override
		public PersonEducation createFromParcel(Parcel source) {
			PersonEducation bean = new PersonEducation();
			bean.id = source.readString();
			bean.school = source.readString();
			bean.schoolCode = source.readString();
			bean.profession = source.readString();
			bean.professionCode = source.readString();
			bean.type = source.readString();
			bean.back = source.readString();
			bean.endTime = source.readString();
			return bean;
		}
	};
	private String id;
	private String school;
	private String schoolCode;
	private String profession;
	private String professionCode;
	private String type;
	private String back;
	private String endTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(school);
		dest.writeString(schoolCode);
		dest.writeString(profession);
		dest.writeString(professionCode);
		dest.writeString(type);
		dest.writeString(back);
		dest.writeString(endTime);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getProfessionCode() {
		return professionCode;
	}

	public void setProfessionCode(String professionCode) {
		this.professionCode = professionCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Concatenates school, schoolCode, profession, professionCode, type, back and endTime with no
	 * separator, leaving out id. A null field appends the text null; for example, school "S",
	 * schoolCode "1" and null everywhere else give "S1nullnullnullnullnull".
	 */
	public String getKeyValue() {
		StringBuilder builder = new StringBuilder();
		builder.append(school).append(schoolCode).append(profession).append(professionCode).append(type).append(back).append(endTime);
		return builder.toString();
	}
}
