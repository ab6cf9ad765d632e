/*
 * Parcelable record of one job, with every value held as a String. It stores an id, the company,
 * start and end times, the post, the company's scale and nature, the managed team and the job
 * content. writeToParcel and CREATOR.createFromParcel must use one nine-string order. getKeyValue
 * joins the eight non-id fields into a single content string.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PersonWorkExperience
 * @Description: 工作经历实体类
 */
public class PersonWorkExperience implements Parcelable {

	public static final Parcelable.Creator<PersonWorkExperience> CREATOR = new Creator<PersonWorkExperience>() {

		@Override
		public PersonWorkExperience[] newArray(int size) {
			return new PersonWorkExperience[size];
		}

		@Override
		public PersonWorkExperience createFromParcel(Parcel source) {
			PersonWorkExperience bean = new PersonWorkExperience();
			// Read order mirrors writeToParcel. Since every value is a String, a mismatch would
			// not throw but would shift text into neighbouring fields.
			bean.id = source.readString();
			bean.company = source.readString();
			bean.startTime = source.readString();
			bean.endTime = source.readString();
			bean.post = source.readString();
			bean.scale = source.readString();
			bean.nature = source.readString();
			bean.managerTeam = source.readString();
			bean.content = source.readString();
			return bean;
		}
	};
	private String id;
	private String company;
	private String startTime;
	private String endTime;
	private String post;
	private String scale;
	private String nature;
	private String managerTeam;
	private String content;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout that CREATOR reads back.
		dest.writeString(id);
		dest.writeString(company);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(post);
		dest.writeString(scale);
		dest.writeString(nature);
		dest.writeString(managerTeam);
		dest.writeString(content);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getManagerTeam() {
		return managerTeam;
	}

	public void setManagerTeam(String managerTeam) {
		this.managerTeam = managerTeam;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Joins the eight descriptive fields with no separator and omits id, so two records with the
	 * same content but different ids yield equal strings. Null fields contribute the text "null":
	 * company "X", post "Dev" and all others null give "XnullnullDevnullnullnullnull".
	 */
	public String getKeyValue() {
		StringBuilder builder = new StringBuilder();
		builder.append(company).append(startTime).append(endTime).append(post).append(scale).append(nature).append(managerTeam).append(content);
		return builder.toString();
	}
}
