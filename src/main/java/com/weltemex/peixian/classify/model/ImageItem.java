/*
 * Plain holder of a name, a path and a flag. selected defaults to false, so an item counts as a
 * real picture unless setSelected(true) is called.
 */
package com.weltemex.peixian.classify.model;

/**
 * 一张要上传的图片（文件名和本地路径）。selected 为 true 的是列表末尾“添加图片”那一格，没有路径，上传时跳过。
 */
public class ImageItem {
	private String imageName;
	private String imagePath;
	private boolean selected;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
