/*
 * Binds a list of image addresses, one ImageView per row, loaded through Universal Image Loader.
 * Rows whose address is null or blank are hidden instead of loaded.
 */
package com.weltemex.peixian.classify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;

import java.util.List;

/**
 * 详情页的图片列表：每行一张图，按网址加载。空网址（"img" 为空时 split 出的空串）不显示
 */
public class ImageListAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public ImageListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_imageurl, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		}
		String url = list.get(position);
		// Splitting an empty string on "," gives one empty string, so a post without pictures
		// produces one row, and that row is hidden here.
		if (url == null || url.trim().length() == 0) {
			// Cancels any load still pending on a recycled row, so an older picture cannot appear
			// on a row that is now hidden.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
			viewHolder.image.setVisibility(View.GONE);
		} else {
			// Visibility must be restored, because the recycled row may have been hidden earlier
			// for a blank address.
			viewHolder.image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url.trim(), viewHolder.image);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
	}
}
