/*
 * Holds twelve company string fields and converts them to and from a Parcel; the accessors store
 * and return the fields without checks.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: CompanyInfoBean
 * @Description: 企业信息实体类
 */
public class CompanyInfoBean implements Parcelable {

	/**
	 * Static creator that the platform requires and uses to rebuild beans from a Parcel.
	 */
	public static final Parcelable.Creator<CompanyInfoBean> CREATOR = new Creator<CompanyInfoBean>() {

		@Override
		public CompanyInfoBean[] newArray(int size) {
			// Every array slot starts as null.
			return new CompanyInfoBean[size];
		}

		@Override
		public CompanyInfoBean createFromParcel(Parcel source) {
			CompanyInfoBean bean = new CompanyInfoBean();
			// Twelve readString calls, in the same alphabetical order that writeToParcel uses.
			bean.busiLicense = source.readString();
			bean.desc = source.readString();
			bean.figure_url = source.readString();
			bean.icon_url = source.readString();
			bean.id = source.readString();
			bean.induCode = source.readString();
			bean.induName = source.readString();
			bean.name = source.readString();
			bean.product = source.readString();
			bean.scale = source.readString();
			bean.taxLicense = source.readString();
			bean.type = source.readString();
			return bean;
		}
	};
	/**
	 * Every field is a String and stays null until it is set or read from a Parcel.
	 */
	private String busiLicense;
	private String desc;
	private String figure_url;
	private String icon_url;
	private String id;
	private String induCode;
	private String induName;
	private String name;
	private String product;
	private String scale;
	private String taxLicense;
	private String type;

	@Override
	public int describeContents() {
		// 0: the parcel holds nothing that needs special marshalling, such as a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes run in the reader's order. Any reorder, addition or removal must be made on both
		// sides at the same position, or later fields swap values.
		dest.writeString(busiLicense);
		dest.writeString(desc);
		dest.writeString(figure_url);
		dest.writeString(icon_url);
		dest.writeString(id);
		dest.writeString(induCode);
		dest.writeString(induName);
		dest.writeString(name);
		dest.writeString(product);
		dest.writeString(scale);
		dest.writeString(taxLicense);
		// type closes the record, so a field added after it must also be read after type.
		dest.writeString(type);
	}

	/**
	 * Plain accessors follow; each setter replaces the field with the given reference, null
	 * included.
	 */
	public String getBusiLicense() {
		return busiLicense;
	}

	public void setBusiLicense(String busiLicense) {
		this.busiLicense = busiLicense;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFigure_url() {
		return figure_url;
	}

	public void setFigure_url(String figure_url) {
		this.figure_url = figure_url;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	/**
	 * Returns the id string as stored; nothing here parses it as a number.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInduCode() {
		return induCode;
	}

	public void setInduCode(String induCode) {
		this.induCode = induCode;
	}

	public String getInduName() {
		return induName;
	}

	public void setInduName(String induName) {
		this.induName = induName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getTaxLicense() {
		return taxLicense;
	}

	public void setTaxLicense(String taxLicense) {
		this.taxLicense = taxLicense;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
