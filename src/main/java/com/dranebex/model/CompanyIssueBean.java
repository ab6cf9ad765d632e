/*
 * Describes a posting with thirty-six fields. Most are strings, plus int ages and state, long time
 * values and byte flags, and all of them round-trip through a Parcel. createFromParcel and
 * writeToParcel list the fields in the same alphabetical order and must use the matching typed
 * call for each one, because a Parcel carries no field names. Besides the plain accessors,
 * getPositionTypeString maps the positionType code to a Chinese display label.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: CompanyIssueBean
 * @Description: 企业发布职位实体类
 */
public class CompanyIssueBean implements Parcelable {

	/**
	 * Static creator that the Parcelable contract looks up by the name CREATOR.
	 */
	public static final Parcelable.Creator<CompanyIssueBean> CREATOR = new Creator<CompanyIssueBean>() {

		@Override
		public CompanyIssueBean[] newArray(int size) {
			// Returns a typed array of the requested length with every slot null.
			return new CompanyIssueBean[size];
		}

		@Override
		public CompanyIssueBean createFromParcel(Parcel source) {
			// Fields are assigned directly on a fresh bean, and each read call must match the type
			// of the write at the same position.
			CompanyIssueBean bean = new CompanyIssueBean();
			bean.abroad = source.readString();
			bean.address = source.readString();
			bean.city = source.readString();
			bean.cityCode = source.readString();
			bean.companyId = source.readString();
			bean.companyName = source.readString();
			bean.desc = source.readString();
			bean.education = source.readString();
			// endAge is the first non-string slot: readInt here pairs with writeInt, and readLong
			// for endTime follows. Swapping the two would misalign everything after them.
			bean.endAge = source.readInt();
			bean.endTime = source.readLong();
			bean.experience = source.readString();
			bean.feature = source.readString();
			bean.iconUrl = source.readString();
			bean.id = source.readString();
			// isHead and isRead are read with readByte to match the writeByte calls; the fields
			// are bytes, so no conversion happens.
			bean.isHead = source.readByte();
			bean.isRead = source.readByte();
			bean.knowledge = source.readString();
			bean.knowledgeCode = source.readString();
			bean.language = source.readString();
			bean.languageCode = source.readString();
			bean.name = source.readString();
			bean.nameCode = source.readString();
			bean.pay = source.readString();
			bean.positionType = source.readString();
			bean.profession = source.readString();
			bean.professionCode = source.readString();
			bean.qualifications = source.readString();
			bean.qualificationsCode = source.readString();
			bean.school = source.readString();
			bean.schoolCode = source.readString();
			bean.sex = source.readString();
			// startAge and state are the last int slots, read back to back as in the writer.
			bean.startAge = source.readInt();
			bean.state = source.readInt();
			bean.team = source.readString();
			bean.teamCode = source.readString();
			// time is the final slot, a long; nothing may be read after it unless the writer adds
			// the same field too.
			bean.time = source.readLong();
			return bean;
		}
	};
	private String abroad;
	private String address;
	private String city;
	private String cityCode;
	private String companyId;
	private String companyName;
	private String desc;
	private String education;
	/**
	 * endAge, startAge and state are ints, and endTime and time are longs, so an unset bean
	 * parcels them as 0, not null.
	 */
	private int endAge;
	private long endTime;
	private String experience;
	private String feature;
	private String iconUrl;
	private String id;
	/**
	 * The flag bytes stay 0 until they are set.
	 */
	private byte isHead;
	private byte isRead;
	private String knowledge;
	private String knowledgeCode;
	private String language;
	private String languageCode;
	private String name;
	private String nameCode;
	private String pay;
	private String positionType;
	private String profession;
	private String professionCode;
	private String qualifications;
	private String qualificationsCode;
	private String school;
	private String schoolCode;
	private String sex;
	private int startAge;
	private int state;
	private String team;
	private String teamCode;
	private long time;

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only primitives and strings, with no file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Thirty-six writes in alphabetical field order. Adding a field means adding its write and
		// its read at the same position, with matching types.
		dest.writeString(abroad);
		dest.writeString(address);
		dest.writeString(city);
		dest.writeString(cityCode);
		dest.writeString(companyId);
		dest.writeString(companyName);
		dest.writeString(desc);
		dest.writeString(education);
		// This int-then-long pair must stay in this order to match readInt followed by readLong.
		dest.writeInt(endAge);
		dest.writeLong(endTime);
		dest.writeString(experience);
		dest.writeString(feature);
		dest.writeString(iconUrl);
		dest.writeString(id);
		// Both flags go through writeByte, mirrored by readByte in createFromParcel.
		dest.writeByte(isHead);
		dest.writeByte(isRead);
		dest.writeString(knowledge);
		dest.writeString(knowledgeCode);
		dest.writeString(language);
		dest.writeString(languageCode);
		dest.writeString(name);
		dest.writeString(nameCode);
		dest.writeString(pay);
		dest.writeString(positionType);
		dest.writeString(profession);
		dest.writeString(professionCode);
		dest.writeString(qualifications);
		dest.writeString(qualificationsCode);
		dest.writeString(school);
		dest.writeString(schoolCode);
		dest.writeString(sex);
		// startAge then state, both ints, match the two readInt calls near the end of the reader.
		dest.writeInt(startAge);
		dest.writeInt(state);
		dest.writeString(team);
		dest.writeString(teamCode);
		// time is written last, so a new field placed after it must also be read after time.
		dest.writeLong(time);
	}

	public String getAbroad() {
		return abroad;
	}

	public void setAbroad(String abroad) {
		this.abroad = abroad;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public int getEndAge() {
		return endAge;
	}

	public void setEndAge(int endAge) {
		this.endAge = endAge;
	}

	/**
	 * Returns the long as stored; no unit conversion is applied here.
	 */
	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the raw flag byte; this class gives no meaning to particular values.
	 */
	public byte getIsHead() {
		return isHead;
	}

	public void setIsHead(byte isHead) {
		this.isHead = isHead;
	}

	public byte getIsRead() {
		return isRead;
	}

	public void setIsRead(byte isRead) {
		this.isRead = isRead;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public String getKnowledgeCode() {
		return knowledgeCode;
	}

	public void setKnowledgeCode(String knowledgeCode) {
		this.knowledgeCode = knowledgeCode;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameCode() {
		return nameCode;
	}

	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getPositionType() {
		return positionType;
	}

	public void setPositionType(String positionType) {
		this.positionType = positionType;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getProfessionCode() {
		return professionCode;
	}

	public void setProfessionCode(String professionCode) {
		this.professionCode = professionCode;
	}

	public String getQualifications() {
		return qualifications;
	}

	public void setQualifications(String qualifications) {
		this.qualifications = qualifications;
	}

	public String getQualificationsCode() {
		return qualificationsCode;
	}

	public void setQualificationsCode(String qualificationsCode) {
		this.qualificationsCode = qualificationsCode;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getStartAge() {
		return startAge;
	}

	public void setStartAge(int startAge) {
		this.startAge = startAge;
	}

	/**
	 * state is an int here, unlike the String state in CompanyEmployBean.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getTeamCode() {
		return teamCode;
	}

	public void setTeamCode(String teamCode) {
		this.teamCode = teamCode;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * 职位类型的显示文字：1 全职，2 兼职，3 实习
	 */
	public String getPositionTypeString() {
		// Only the exact strings "2" and "3" pick another label. equals is called on the literal,
		// so a null positionType causes no error.
		if ("2".equals(positionType)) {
			return "兼职";
		} else if ("3".equals(positionType)) {
			return "实习";
		}
		// Every other value falls through to here, including "1", "", null or an unknown code such
		// as "4", and all of them show as 全职.
		return "全职";
	}
}
