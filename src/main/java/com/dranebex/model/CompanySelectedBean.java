/*
 * Holds one company-side selected position as eight String fields, each with a getter and setter
 * and nothing else. Values stay exactly as set, and any field left unset reads back as null.
 */
package com.dranebex.model;

/**
 * @ClassName: CompanySelectedBean
 * @Description: 企业端已选职位实体类
 */
public class CompanySelectedBean {

	/**
	 * This field is text, so a caller that needs it as a number must parse it first; the same
	 * applies to sort and time.
	 */
	private String acceptNum;
	private String id;
	private String name;
	private String nameCode;
	private String sort;
	private String status;
	private String time;
	private String type;

	public String getAcceptNum() {
		return acceptNum;
	}

	public void setAcceptNum(String acceptNum) {
		this.acceptNum = acceptNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
