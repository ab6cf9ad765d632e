/*
 * Holds one topic posted in a circle, with its content, image, link, sender icon, id and name,
 * counts and flags, and makes it Parcelable. writeToParcel and the CREATOR handle the fourteen
 * fields in one fixed order with mixed types: ints for the two counts, shutup and type, a byte for
 * isVip, a long for sendTime, and strings for the rest. A Parcel is read by position, so each read
 * must match the write at the same position in both order and type, or every following field is
 * misread.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PersonGroupTopicBean
 * @Description: 圈子话题实体类
 */
public class PersonGroupTopicBean implements Parcelable {

	/**
	 * Uses the Parcel method that matches each write, such as readByte for isVip and readLong for
	 * sendTime. Changing a field's type therefore needs edits in both places.
	 */
	public static final Parcelable.Creator<PersonGroupTopicBean> CREATOR = new Creator<PersonGroupTopicBean>() {

		@Override
		public PersonGroupTopicBean[] newArray(int size) {
			return new PersonGroupTopicBean[size];
		}

		@Override
		public PersonGroupTopicBean createFromParcel(Parcel source) {
			PersonGroupTopicBean bean = new PersonGroupTopicBean();
			bean.assessCount = source.readInt();
			bean.content = source.readString();
			bean.efficaciousCount = source.readInt();
			bean.groupId = source.readString();
			bean.id = source.readString();
			bean.imgUrl = source.readString();
			bean.isVip = source.readByte();
			bean.link = source.readString();
			bean.sendIcon = source.readString();
			bean.sendId = source.readString();
			bean.sendName = source.readString();
			bean.sendTime = source.readLong();
			bean.shutup = source.readInt();
			bean.type = source.readInt();
			return bean;
		}
	};
	private int assessCount;
	private String content;
	private int efficaciousCount;
	private String groupId;
	private String id;
	private String imgUrl;
	/**
	 * A numeric byte flag rather than a boolean, parceled with writeByte and readByte.
	 */
	private byte isVip;
	private String link;
	private String sendIcon;
	private String sendId;
	private String sendName;
	/**
	 * A long value written with writeLong; its unit is whatever the code that sets it uses.
	 */
	private long sendTime;
	private int shutup;
	/**
	 * An int here, whereas several other beans keep type as a String.
	 */
	private int type;

	@Override
	public int describeContents() {
		// Returns 0 because nothing needing special handling, such as a file descriptor, is
		// written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(assessCount);
		dest.writeString(content);
		dest.writeInt(efficaciousCount);
		dest.writeString(groupId);
		dest.writeString(id);
		dest.writeString(imgUrl);
		dest.writeByte(isVip);
		dest.writeString(link);
		dest.writeString(sendIcon);
		dest.writeString(sendId);
		dest.writeString(sendName);
		dest.writeLong(sendTime);
		dest.writeInt(shutup);
		dest.writeInt(type);
	}

	public int getAssessCount() {
		return assessCount;
	}

	public void setAssessCount(int assessCount) {
		this.assessCount = assessCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getEfficaciousCount() {
		return efficaciousCount;
	}

	public void setEfficaciousCount(int efficaciousCount) {
		this.efficaciousCount = efficaciousCount;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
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

	public byte getIsVip() {
		return isVip;
	}

	public void setIsVip(byte isVip) {
		this.isVip = isVip;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSendIcon() {
		return sendIcon;
	}

	public void setSendIcon(String sendIcon) {
		this.sendIcon = sendIcon;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public int getShutup() {
		return shutup;
	}

	public void setShutup(int shutup) {
		this.shutup = shutup;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
