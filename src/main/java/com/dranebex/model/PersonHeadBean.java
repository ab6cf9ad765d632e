/*
 * Holds one headhunter recommendation as nine private fields, each with a getter and setter and no
 * logic of its own. The company and the post each appear as both a name and a code, and nothing
 * ties a name to its code, so each pair is set independently. headState and payState are String
 * codes and headTime is a long. Unset strings read null and headTime reads 0.
 */
package com.dranebex.model;

/**
 * @ClassName: PersonHeadBean
 * @Description: 猎头推荐实体类
 */
public class PersonHeadBean {

	private String headCompany;
	private String headCompanyCode;
	private String headName;
	private String headPost;
	private String headPostCode;
	private String headState;
	/**
	 * A long value rather than a formatted string, unlike the time fields in several neighbouring
	 * beans.
	 */
	private long headTime;
	private String id;
	private String payState;

	public String getHeadCompany() {
		return headCompany;
	}

	public void setHeadCompany(String headCompany) {
		this.headCompany = headCompany;
	}

	public String getHeadCompanyCode() {
		return headCompanyCode;
	}

	public void setHeadCompanyCode(String headCompanyCode) {
		this.headCompanyCode = headCompanyCode;
	}

	public String getHeadName() {
		return headName;
	}

	public void setHeadName(String headName) {
		this.headName = headName;
	}

	public String getHeadPost() {
		return headPost;
	}

	public void setHeadPost(String headPost) {
		this.headPost = headPost;
	}

	public String getHeadPostCode() {
		return headPostCode;
	}

	public void setHeadPostCode(String headPostCode) {
		this.headPostCode = headPostCode;
	}

	public String getHeadState() {
		return headState;
	}

	public void setHeadState(String headState) {
		this.headState = headState;
	}

	public long getHeadTime() {
		return headTime;
	}

	public void setHeadTime(long headTime) {
		this.headTime = headTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPayState() {
		return payState;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}
}
