package com.dranebex.model;

/**
 * @ClassName: LoginHistoryBean
 * @Description: 登录历史账号实体类
 */
public class LoginHistoryBean {

	private String email;

	public String getEmail() {
		return email;
	}
}
