/*
 * Holds one job-intention entry as nine string fields and carries it between Android components as
 * a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order, because a Parcel is read back by position. getKeyValue joins the fields into a single
 * string.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PersonObjectiveBean
 * @Description: 求职意向的数据实体类
 */
public class PersonObjectiveBean implements Parcelable {

	/**
	 * Rebuilds a bean by reading strings in exactly the order writeToParcel wrote them. Adding,
	 * removing or reordering a field on one side without the other shifts every later value into
	 * the wrong field.
	 */
	public static final Parcelable.Creator<PersonObjectiveBean> CREATOR = new Creator<PersonObjectiveBean>() {

		@Override
		public PersonObjectiveBean[] newArray(int size) {
			return new PersonObjectiveBean[size];
		}

		@Override
		public PersonObjectiveBean createFromParcel(Parcel source) {
			PersonObjectiveBean bean = new PersonObjectiveBean();
			bean.id = source.readString();
			bean.busiCode = source.readString();
			bean.busi = source.readString();
			bean.position = source.readString();
			bean.positionCode = source.readString();
			bean.city = source.readString();
			bean.cityCode = source.readString();
			bean.pay = source.readString();
			bean.msg = source.readString();
			return bean;
		}
	};
	private String id;  // 行业租ID
	private String busiCode;  // 行业ID
	private String busi;      // 行业
	private String position;  // 职业描述
	private String positionCode;  // 职业ID
	private String city; // 城市
	private String cityCode;  // 城市ID
	private String pay;       // 薪资要求
	private String msg;       // 岗位性选择

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(busiCode);
		dest.writeString(busi);
		dest.writeString(position);
		dest.writeString(positionCode);
		dest.writeString(city);
		dest.writeString(cityCode);
		dest.writeString(pay);
		dest.writeString(msg);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBusiCode() {
		return busiCode;
	}

	public void setBusiCode(String busiCode) {
		this.busiCode = busiCode;
	}

	public String getBusi() {
		return busi;
	}

	public void setBusi(String busi) {
		this.busi = busi;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Concatenates every field except id with no separators. For example, busi "IT", busiCode "01"
	 * and every other field empty gives "IT01". A null field is appended as the text "null", and
	 * different splits can give the same result, such as "A"+"B1" and "AB"+"1".
	 */
	public String getKeyValue() {
		StringBuilder builder = new StringBuilder();
		builder.append(busi).append(busiCode).append(position).append(positionCode);
		builder.append(city).append(cityCode).append(pay).append(msg);
		return builder.toString();
	}

}
