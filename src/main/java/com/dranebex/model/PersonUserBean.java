/*
 * Full personal user profile that moves between Android components as a Parcelable, covering
 * account, contact, bank, identity, VIP, résumé and work fields. writeToParcel writes 26 values of
 * mixed type, and CREATOR.createFromParcel reads them back in the same sequence, so the two lists
 * form one format. Unlike the all-String beans in this package, a shift here does not merely swap
 * text: reading an int where a String was written misreads every later value. Adding a field means
 * placing it at the same position in both lists.
 */
package com.dranebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PersonUserBean
 * @Description: 个人用户信息实体类
 */
public class PersonUserBean implements Parcelable {

	public static final Parcelable.Creator<PersonUserBean> CREATOR = new Creator<PersonUserBean>() {

		@Override
		public PersonUserBean[] newArray(int size) {
			return new PersonUserBean[size];
		}

		@Override
		public PersonUserBean createFromParcel(Parcel source) {
			// Each read's type must match the write at the same position. Use readInt for cvState
			// and vipState, readLong for editTime and vipEndTime, readByte for isActive and isVip,
			// and readString for the rest.
			PersonUserBean bean = new PersonUserBean();
			bean.account = source.readString();
			bean.address = source.readString();
			bean.bank = source.readString();
			bean.bankAddr = source.readString();
			bean.bankUrl = source.readString();
			bean.birthday = source.readString();
			bean.codeUrl = source.readString();
			// cvState is the first non-String value, so everything from here on depends on the
			// preceding seven strings lining up.
			bean.cvState = source.readInt();
			bean.editTime = source.readLong();
			bean.email = source.readString();
			bean.iconUrl = source.readString();
			bean.id = source.readString();
			bean.idCard = source.readString();
			// isActive and isVip travel as bytes while isStudent between them is a String, so the
			// three must keep this interleaving.
			bean.isActive = source.readByte();
			bean.isStudent = source.readString();
			bean.isVip = source.readByte();
			bean.lastIP = source.readString();
			bean.name = source.readString();
			bean.password = source.readString();
			bean.phone = source.readString();
			bean.sex = source.readString();
			bean.topEdu = source.readString();
			bean.vipEndTime = source.readLong();
			bean.vipState = source.readInt();
			bean.workExp = source.readString();
			bean.workTime = source.readString();
			return bean;
		}
	};
	private String account;
	private String address;
	private String bank;
	private String bankAddr;
	private String bankUrl;
	private String birthday;
	private String codeUrl;
	/**
	 * Numeric state whose values this class does not interpret.
	 */
	private int cvState;
	/**
	 * Parcelled with readLong and writeLong, and this class does not fix its unit.
	 */
	private long editTime;
	private String email;
	private String iconUrl;
	private String id;
	private String idCard;
	/**
	 * A byte flag, like isVip, whereas isStudent below is a String despite the similar name.
	 */
	private byte isActive;
	private String isStudent;
	private byte isVip;
	private String lastIP;
	private String name;
	private String password;
	private String phone;
	private String sex;
	private String topEdu;
	/**
	 * A long like editTime, and parcelled with writeLong.
	 */
	private long vipEndTime;
	private int vipState;
	private String workExp;
	private String workTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(account);
		dest.writeString(address);
		dest.writeString(bank);
		dest.writeString(bankAddr);
		dest.writeString(bankUrl);
		dest.writeString(birthday);
		dest.writeString(codeUrl);
		// The int then long order of cvState and editTime must be mirrored exactly by the reads.
		dest.writeInt(cvState);
		dest.writeLong(editTime);
		dest.writeString(email);
		dest.writeString(iconUrl);
		dest.writeString(id);
		dest.writeString(idCard);
		dest.writeByte(isActive);
		dest.writeString(isStudent);
		dest.writeByte(isVip);
		dest.writeString(lastIP);
		dest.writeString(name);
		dest.writeString(password);
		dest.writeString(phone);
		dest.writeString(sex);
		dest.writeString(topEdu);
		dest.writeLong(vipEndTime);
		dest.writeInt(vipState);
		dest.writeString(workExp);
		dest.writeString(workTime);
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankAddr() {
		return bankAddr;
	}

	public void setBankAddr(String bankAddr) {
		this.bankAddr = bankAddr;
	}

	public String getBankUrl() {
		return bankUrl;
	}

	public void setBankUrl(String bankUrl) {
		this.bankUrl = bankUrl;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCodeUrl() {
		return codeUrl;
	}

	public void setCodeUrl(String codeUrl) {
		this.codeUrl = codeUrl;
	}

	public int getCvState() {
		return cvState;
	}

	public void setCvState(int cvState) {
		this.cvState = cvState;
	}

	public long getEditTime() {
		return editTime;
	}

	public void setEditTime(long editTime) {
		this.editTime = editTime;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public byte getIsActive() {
		return isActive;
	}

	public void setIsActive(byte isActive) {
		this.isActive = isActive;
	}

	public String getIsStudent() {
		return isStudent;
	}

	public void setIsStudent(String isStudent) {
		this.isStudent = isStudent;
	}

	public byte getIsVip() {
		return isVip;
	}

	public void setIsVip(byte isVip) {
		this.isVip = isVip;
	}

	public String getLastIP() {
		return lastIP;
	}

	public void setLastIP(String lastIP) {
		this.lastIP = lastIP;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTopEdu() {
		return topEdu;
	}

	public void setTopEdu(String topEdu) {
		this.topEdu = topEdu;
	}

	public long getVipEndTime() {
		return vipEndTime;
	}

	public void setVipEndTime(long vipEndTime) {
		this.vipEndTime = vipEndTime;
	}

	public int getVipState() {
		return vipState;
	}

	public void setVipState(int vipState) {
		this.vipState = vipState;
	}

	public String getWorkExp() {
		return workExp;
	}

	public void setWorkExp(String workExp) {
		this.workExp = workExp;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}
}
