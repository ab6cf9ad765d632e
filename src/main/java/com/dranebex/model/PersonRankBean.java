/*
 * Mutable record of one entry in a circle ranking, with plain getters and setters and no
 * serialization. It holds a count, an id, a type, a VIP flag and the user's id and name.
 */
package com.dranebex.model;

/**
 * @ClassName: PersonRankBean
 * @Description: 圈子排行实体类
 */
public class PersonRankBean {

	private int count;
	private String id;
	/**
	 * Kept as a byte rather than a boolean, and this class gives its values no meaning.
	 */
	private byte isVip;
	private int type;
	private String userId;
	private String userName;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte getIsVip() {
		return isVip;
	}

	public void setIsVip(byte isVip) {
		this.isVip = isVip;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
