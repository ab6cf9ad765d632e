/*
 * Holds one comment on a circle topic as twelve private fields, each with a getter and setter and
 * no logic, so values pass through unchanged. Besides the comment content it carries the assess
 * icon, id, name and time, the topic id and content, and the group id. isEfficative and isVip are
 * bytes and shutup is an int, so these flags are numeric codes rather than booleans. Unset numbers
 * read 0 and unset strings read null.
 */
package com.dranebex.model;

/**
 * @ClassName: PersonGroupAssessBean
 * @Description: 圈子话题评论实体类
 */
public class PersonGroupAssessBean {

	private String assessIcon;
	private String assessId;
	private String assessName;
	/**
	 * A long number, unlike the String times in several other beans; its unit is whatever the code
	 * that fills it uses.
	 */
	private long assessTime;
	private String content;
	private String groupId;
	private String id;
	private byte isEfficative;
	private byte isVip;
	private int shutup;
	private String topicContent;
	private String topicId;

	public String getAssessIcon() {
		return assessIcon;
	}

	public void setAssessIcon(String assessIcon) {
		this.assessIcon = assessIcon;
	}

	public String getAssessId() {
		return assessId;
	}

	public void setAssessId(String assessId) {
		this.assessId = assessId;
	}

	public String getAssessName() {
		return assessName;
	}

	public void setAssessName(String assessName) {
		this.assessName = assessName;
	}

	public long getAssessTime() {
		return assessTime;
	}

	public void setAssessTime(long assessTime) {
		this.assessTime = assessTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte getIsEfficative() {
		return isEfficative;
	}

	public void setIsEfficative(byte isEfficative) {
		this.isEfficative = isEfficative;
	}

	public byte getIsVip() {
		return isVip;
	}

	public void setIsVip(byte isVip) {
		this.isVip = isVip;
	}

	public int getShutup() {
		return shutup;
	}

	public void setShutup(int shutup) {
		this.shutup = shutup;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
}
