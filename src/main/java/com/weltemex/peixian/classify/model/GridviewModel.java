/*
 * Serializable holder for one grid entry's id, imlurl and content strings, with plain getters and
 * setters; the fixed serialVersionUID keeps serialized instances readable after compatible field
 * changes.
 */
package com.weltemex.peixian.classify.model;

import java.io.Serializable;

public class GridviewModel implements Serializable{
	private static final long serialVersionUID = -4737071235417540980L;
	private String id;
	private String imlurl;
	private String content;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImlurl() {
		return imlurl;
	}

	public void setImlurl(String imlurl) {
		this.imlurl = imlurl;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	}
