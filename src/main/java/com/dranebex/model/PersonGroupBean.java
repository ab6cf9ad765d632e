/*
 * Holds one circle's big and small icons, description, id, name and sort, and makes it Parcelable
 * for passing between Android components. writeToParcel writes all six fields as strings and the
 * CREATOR reads them back in the same fixed order. Because every value is a string, an order
 * mismatch would not throw; values would silently land in the wrong fields. sort is text too, so
 * ordering by it compares strings unless the caller parses it.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PersonGroupBean
 * @Description: 圈子实体类
 */
public class PersonGroupBean implements Parcelable {

	public static final Parcelable.Creator<PersonGroupBean> CREATOR = new Creator<PersonGroupBean>() {

		@Override
		public PersonGroupBean[] newArray(int size) {
			return new PersonGroupBean[size];
		}

		@Override
		public PersonGroupBean createFromParcel(Parcel source) {
			PersonGroupBean bean = new PersonGroupBean();
			bean.bigIcon = source.readString();
			bean.desc = source.readString();
			bean.id = source.readString();
			bean.name = source.readString();
			bean.smallIcon = source.readString();
			bean.sort = source.readString();
			return bean;
		}
	};
	private String bigIcon;
	private String desc;
	private String id;
	private String name;
	private String smallIcon;
	private String sort;

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are parceled.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bigIcon);
		dest.writeString(desc);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(smallIcon);
		dest.writeString(sort);
	}

	public String getBigIcon() {
		return bigIcon;
	}

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public String getSmallIcon() {
		return smallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
