/*
 * Carries one reply as strings: its id, the replier's avatar, name and user id, the text, the
 * time, a thumbs-up count and louceng. The accessors only store and return values.
 */
package com.weltemex.peixian.classify.model;

/**
 * 论坛帖子下的一条回复
 */
public class HuifuModel {
	private String id;
	private String commentAvatar;
	private String commentContent;
	private String commentName;
	/**
	 * The count is text. Adding one locally needs Integer.parseInt, which throws
	 * NumberFormatException on an empty or non-numeric value.
	 */
	private String commentThumbUpNumber;
	private String commentTime;
	private String commentUserid;
	/**
	 * louceng is a string, so sorting by it compares text: "10" sorts before "9".
	 */
	private String louceng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommentAvatar() {
		return commentAvatar;
	}

	public void setCommentAvatar(String commentAvatar) {
		this.commentAvatar = commentAvatar;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentName() {
		return commentName;
	}

	public void setCommentName(String commentName) {
		this.commentName = commentName;
	}

	public String getCommentThumbUpNumber() {
		return commentThumbUpNumber;
	}

	public void setCommentThumbUpNumber(String commentThumbUpNumber) {
		this.commentThumbUpNumber = commentThumbUpNumber;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public void setCommentUserid(String commentUserid) {
		this.commentUserid = commentUserid;
	}

	public String getLouceng() {
		return louceng;
	}

	public void setLouceng(String louceng) {
		this.louceng = louceng;
	}
}
