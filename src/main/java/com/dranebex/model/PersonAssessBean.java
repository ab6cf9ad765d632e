/*
 * Holds one personal review and makes it Parcelable for passing between Android components. The
 * CREATOR reads the eight fields in the exact order and types that writeToParcel writes them:
 * shutup as an int and the rest as strings. The two sequences must change together. cid, id, isVip
 * and userId can be set and survive parceling, but they have no getters here.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PersonAssessBean
 * @Description: 个人评价实体类
 */
public class PersonAssessBean implements Parcelable {

	/**
	 * Fills a new bean field by field from the parcel. If this order ever differed from the write
	 * order, every later value would land in the wrong field.
	 */
	public static final Parcelable.Creator<PersonAssessBean> CREATOR = new Creator<PersonAssessBean>() {

		@Override
		public PersonAssessBean[] newArray(int size) {
			return new PersonAssessBean[size];
		}

		@Override
		public PersonAssessBean createFromParcel(Parcel source) {
			PersonAssessBean bean = new PersonAssessBean();
			bean.content = source.readString();
			bean.name = source.readString();
			bean.shutup = source.readInt();
			bean.time = source.readString();
			bean.cid = source.readString();
			bean.id = source.readString();
			bean.isVip = source.readString();
			bean.userId = source.readString();
			return bean;
		}
	};
	private String content;
	private String name;
	private int shutup;
	private String time;
	private String cid;
	private String id;
	private String isVip;
	private String userId;

	@Override
	public int describeContents() {
		// Returns 0 because nothing special, such as a file descriptor, is written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(name);
		dest.writeInt(shutup);
		dest.writeString(time);
		dest.writeString(cid);
		dest.writeString(id);
		dest.writeString(isVip);
		dest.writeString(userId);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getShutup() {
		return shutup;
	}

	public void setShutup(int shutup) {
		this.shutup = shutup;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
