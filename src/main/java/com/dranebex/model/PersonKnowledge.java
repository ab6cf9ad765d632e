/*
 * Plain mutable record of one skill tag, holding a code, an id, an integer progress and a tag
 * name, each exposed through an unchecked getter and setter.
 */
package com.dranebex.model;

/**
 * @ClassName: PersonKnowledge
 * @Description: 技能标签实体类
 */
public class PersonKnowledge {

	private String code;
	private String id;
	/**
	 * Stays 0 until set, and no range is enforced.
	 */
	private int progress;
	private String tagName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
