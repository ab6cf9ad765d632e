/*
 * Pairs a Head with a body of any type. With no getters, the fields are read only reflectively, as
 * Gson does.
 */
package com.dranebex.model;

/**
 * @ClassName: GsonRequest
 * @Description: 请求报文{head, body}（由Gson序列化）
 */
public class GsonRequest {

	private Head head;
	private Object body;

	public void setHead(Head head) {
		this.head = head;
	}

	public void setBody(Object body) {
		this.body = body;
	}
}
