/*
 * Holds one message's id, title, data and content as strings. NewsAdapter reads title, data and
 * content into its three row views.
 */
package com.weltemex.peixian.classify.model;

/**
 * 消息列表的一条消息
 */
public class NewsModel {
	private String id;
	private String title;
	/**
	 * data holds the text NewsAdapter shows in the date view.
	 */
	private String data;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
