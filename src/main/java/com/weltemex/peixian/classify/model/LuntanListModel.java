/*
 * Carries one forum post as strings: BBSid, comment and thumbs-up counts, text, time, the poster's
 * head image and username, an imgs field and userID. The accessors store and return values with no
 * checks.
 */
package com.weltemex.peixian.classify.model;

/**
 * 论坛列表里的一个帖子
 */
public class LuntanListModel {
	private String BBSid;
	/**
	 * comments and thumbUps are counts held as text; parse them before doing any arithmetic.
	 */
	private String comments;
	private String content;
	private String fabutime;
	private String headimage;
	/**
	 * imgs is a single string.
	 */
	private String imgs;
	private String thumbUps;
	private String userID;
	private String username;

	public String getBBSid() {
		return BBSid;
	}

	public void setBBSid(String BBSid) {
		this.BBSid = BBSid;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFabutime() {
		return fabutime;
	}

	public void setFabutime(String fabutime) {
		this.fabutime = fabutime;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getThumbUps() {
		return thumbUps;
	}

	public void setThumbUps(String thumbUps) {
		this.thumbUps = thumbUps;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
