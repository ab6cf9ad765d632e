/*
 * Carries one professional-skill entry and lets it cross Android component boundaries as a
 * Parcelable. The entry has an id plus a core skill and a language skill, each with a code, a name
 * and a progress. writeToParcel and CREATOR.createFromParcel form a pair that must keep the same
 * seven-string order. getKeyValue builds a content string from the six non-id fields.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PersonKnowledgeBean
 * @Description: 专业技能实体类
 */
public class PersonKnowledgeBean implements Parcelable {

	public static final Parcelable.Creator<PersonKnowledgeBean> CREATOR = new Creator<PersonKnowledgeBean>() {

		@Override
		public PersonKnowledgeBean[] newArray(int size) {
			return new PersonKnowledgeBean[size];
		}

		@Override
		public PersonKnowledgeBean createFromParcel(Parcel source) {
			PersonKnowledgeBean bean = new PersonKnowledgeBean();
			// Reads must follow the exact order of writeToParcel. Because every field is a String,
			// swapping two lines would not fail but would silently put values into the wrong
			// fields.
			bean.id = source.readString();
			bean.coreCode = source.readString();
			bean.coreName = source.readString();
			bean.coreProgress = source.readString();
			bean.languageCode = source.readString();
			bean.languageName = source.readString();
			bean.languageProgress = source.readString();
			return bean;
		}
	};
	private String id;
	private String coreCode;
	private String coreName;
	private String coreProgress;
	private String languageCode;
	private String languageName;
	private String languageProgress;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the wire format that CREATOR reads back.
		dest.writeString(id);
		dest.writeString(coreCode);
		dest.writeString(coreName);
		dest.writeString(coreProgress);
		dest.writeString(languageCode);
		dest.writeString(languageName);
		dest.writeString(languageProgress);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoreCode() {
		return coreCode;
	}

	public void setCoreCode(String coreCode) {
		this.coreCode = coreCode;
	}

	public String getCoreName() {
		return coreName;
	}

	public void setCoreName(String coreName) {
		this.coreName = coreName;
	}

	public String getCoreProgress() {
		return coreProgress;
	}

	public void setCoreProgress(String coreProgress) {
		this.coreProgress = coreProgress;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getLanguageName() {
		return languageName;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	public String getLanguageProgress() {
		return languageProgress;
	}

	public void setLanguageProgress(String languageProgress) {
		this.languageProgress = languageProgress;
	}

	/**
	 * Concatenates the six skill fields with no separator and leaves out id, so two entries with
	 * equal content but different ids give the same string. A null field appends the text "null":
	 * coreCode "A", coreName "B" and the rest null give "ABnullnullnullnull".
	 */
	public String getKeyValue() {
		StringBuilder builder = new StringBuilder();
		builder.append(coreCode).append(coreName).append(coreProgress).append(languageCode).append(languageName).append(languageProgress);
		return builder.toString();
	}
}
