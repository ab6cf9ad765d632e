/*
 * Parcelable record of one training experience: an id, start and end times, and the training
 * content. The times are raw Strings, so no format or ordering between them is checked here.
 * writeToParcel and createFromParcel must agree on one four-string order.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PersonTrainExperience
 * @Description: 培训经历实体类
 */
public class PersonTrainExperience implements Parcelable {

	public static final Parcelable.Creator<PersonTrainExperience> CREATOR = new Creator<PersonTrainExperience>() {

		@Override
		public PersonTrainExperience[] newArray(int size) {
			return new PersonTrainExperience[size];
		}

		@Override
		public PersonTrainExperience createFromParcel(Parcel source) {
			PersonTrainExperience bean = new PersonTrainExperience();
			// Must read id, startTime, endTime and trainContent in the same order that
			// writeToParcel wrote them.
			bean.id = source.readString();
			bean.startTime = source.readString();
			bean.endTime = source.readString();
			bean.trainContent = source.readString();
			return bean;
		}
	};
	private String id;
	private String startTime;
	private String endTime;
	private String trainContent;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the parcel format.
		dest.writeString(id);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(trainContent);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getTrainContent() {
		return trainContent;
	}

	public void setTrainContent(String trainContent) {
		this.trainContent = trainContent;
	}
}
