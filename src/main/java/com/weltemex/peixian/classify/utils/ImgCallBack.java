package com.weltemex.peixian.classify.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** 
 * 图片回调函数
 */
public interface ImgCallBack{
	/**
	 * 该函数执行完后，进行图片的显示
	 * @param imageView 请求的控件
	 * @param bitmap 请求到的图片
	 */
	public void resultImgCall(ImageView imageView,Bitmap bitmap);
}
