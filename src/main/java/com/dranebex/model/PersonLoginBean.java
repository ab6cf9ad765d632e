/*
 * Holds the profile returned by a third-party login (icon, id, name, sex, city) and passes it
 * between Android components as a Parcelable. writeToParcel and createFromParcel must list the
 * five strings in the same order.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PersonLoginBean
 * @Description: 第三方登录用户信息实体类
 */
public class PersonLoginBean implements Parcelable {

	public static final Parcelable.Creator<PersonLoginBean> CREATOR = new Creator<PersonLoginBean>() {

		@Override
		public PersonLoginBean[] newArray(int size) {
			return new PersonLoginBean[size];
		}

		@Override
		public PersonLoginBean createFromParcel(Parcel source) {
			PersonLoginBean bean = new PersonLoginBean();
			// Read order mirrors writeToParcel exactly. Since all five fields are Strings, a
			// mismatch would not fail but would put, say, the id into icon.
			bean.icon = source.readString();
			bean.id = source.readString();
			bean.name = source.readString();
			bean.sex = source.readString();
			bean.city = source.readString();
			return bean;
		}
	};
	private String icon;
	private String id;
	private String name;
	private String sex;
	private String city;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence defines the parcel layout that CREATOR reads back.
		dest.writeString(icon);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(sex);
		dest.writeString(city);
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
