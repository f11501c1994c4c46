/*
 * Binds a grid of icon-and-label cells from GridviewModel: getImlurl goes to Universal Image
 * Loader and getContent becomes the label. Recycled cells are reused through a ViewHolder kept in
 * the view tag, so each bind only sets the two values.
 */
package com.weltemex.peixian.classify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.model.GridviewModel;

import java.util.List;

/**
 * 分类、微商城的图标格子：图标（网址或 "drawable://" 资源）和名称
 */
public class GridviewAdapter extends BaseAdapter {

	private Context context;
	private List<GridviewModel> list;

	public GridviewAdapter(Context context, List<GridviewModel> list) {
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
					R.layout.item_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);//图标
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);//名称
			convertView.setTag(viewHolder);
		}
		ImageLoader.getInstance().displayImage(list.get(position).getImlurl(), viewHolder.image);
		viewHolder.text.setText(list.get(position).getContent());
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView text;
	}
}
