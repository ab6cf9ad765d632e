/*
 * Holds a news item and makes it Parcelable so it can pass between Android components.
 * writeToParcel and the CREATOR's createFromParcel must handle the nine fields in the same order
 * and with the same types, because a Parcel is read back sequentially. A new field therefore goes
 * at the same position in both. read and stow are ints exposed through isRead and isStow, so
 * callers compare them as numbers, not booleans.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: InfoBean
 * @Description: 资讯实体类
 */
public class InfoBean implements Parcelable {

	/**
	 * Rebuilds an instance by reading in exactly writeToParcel's order: time as a long, read and
	 * stow as ints, and the rest as strings.
	 */
	public static final Parcelable.Creator<InfoBean> CREATOR = new Creator<InfoBean>() {

		@Override
		public InfoBean[] newArray(int size) {
			return new InfoBean[size];
		}

		@Override
		public InfoBean createFromParcel(Parcel source) {
			InfoBean bean = new InfoBean();
			bean.content = source.readString();
			bean.httpUrl = source.readString();
			bean.id = source.readString();
			bean.imgUrl = source.readString();
			bean.time = source.readLong();
			bean.title = source.readString();
			bean.type = source.readString();
			bean.read = source.readInt();
			bean.stow = source.readInt();
			return bean;
		}
	};
	private String content;
	private String httpUrl;
	private String id;
	private String imgUrl;
	private long time;
	private String title;
	private String type;
	private int read;
	private int stow;

	@Override
	public int describeContents() {
		// Nothing such as a file descriptor is written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(httpUrl);
		dest.writeString(id);
		dest.writeString(imgUrl);
		dest.writeLong(time);
		dest.writeString(title);
		dest.writeString(type);
		dest.writeInt(read);
		dest.writeInt(stow);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int isRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int isStow() {
		return stow;
	}

	public void setStow(int stow) {
		this.stow = stow;
	}
}
