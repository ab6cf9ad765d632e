/*
 * Carries the service, account, role and sign strings of a request head. Only role has a getter,
 * so the other fields are reached only by reflective serialization such as Gson's.
 */
package com.dranebex.model;

/**
 * @ClassName: Head
 * @Description: 请求报文的head部分（由Gson按字段名序列化）
 */
public class Head {

	private String service; // 服务名
	private String account; // 账号ID
	private String role;    // 角色：1 个人，2 企业
	private String sign;    // 签名

	public void setService(String service) {
		this.service = service;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
