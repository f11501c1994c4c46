/*
 * Decodes a local image file in two passes over the same Options: a bounds-only pass reads its
 * size, then a subsampled pass uses a factor worked out from the requested size. The private
 * decode opens and closes a fresh stream for each pass.
 */
package com.weltemex.peixian.classify.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩：上传前按所需宽高缩小解码，免得大图占满内存
 */
public class FileSizeUtil {

	/**
	 * Decodes the image file at path, scaled down by the largest power of 2 that keeps it at
	 * least reqWidth x reqHeight (a smaller image is decoded at full size). Returns null if the
	 * file cannot be read or decoded.
	 */
	public static Bitmap compressBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只读尺寸，不分配像素
		options.inJustDecodeBounds = true;
		decode(path, options);
		// The bounds pass gives no positive size for a missing or undecodable image, and stopping
		// here skips the second decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int inSampleSize = 1;
		// The factor doubles while halving again still meets both minimums; e.g. 4000x3000 for
		// 1000x1000: 2 gives 2000x1500, but 4 would give 1000x750, which fails the height, so 2 is
		// used.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		// This must be cleared, or the second pass would again return sizes without pixels.
		options.inJustDecodeBounds = false;
		return decode(path, options);
	}

	/**
	 * Returns null when the file cannot be opened, and closes the stream on every path, including
	 * a decode that throws; a failure to close is only printed.
	 */
	private static Bitmap decode(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
