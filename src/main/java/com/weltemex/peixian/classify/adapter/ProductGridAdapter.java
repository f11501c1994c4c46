/*
 * Binds amount strings to grid cells and colours exactly one cell, the one at selectedPosition, as
 * chosen. Each cell keeps its TextView in a tag-stored holder, so recycled cells skip the lookup.
 * The selection lives only in this adapter. setSelectedPosition and a later redraw must both
 * happen for the grid to change.
 */
package com.weltemex.peixian.classify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltemex.peixian.classify.R;

import java.util.List;

/**
 * 提现金额格子：每格一个金额，选中的一格底色 theme_color、白字
 */
public class ProductGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * -1 means nothing is selected yet.
	 */
	private int selectedPosition = -1;

	public ProductGridAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Does not redraw; the caller calls notifyDataSetInvalidated after it.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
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
					R.layout.item_productgird, null);
			viewHolder = new ViewHolder();
			viewHolder.jine = (TextView) convertView.findViewById(R.id.jine);
			convertView.setTag(viewHolder);
		}
		// Example: the entry "50" shows as "50元".
		viewHolder.jine.setText(list.get(position) + "元");
		// Both branches set both colours because a recycled cell may have been the selected one
		// before. Without the else branch, the highlight would stay on whatever position reuses
		// that view. With selectedPosition at -1 no position matches, so every cell is gray.
		if (position == selectedPosition) {
			viewHolder.jine.setBackgroundColor(context.getResources().getColor(R.color.theme_color));
			viewHolder.jine.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			viewHolder.jine.setBackgroundColor(context.getResources().getColor(R.color.gray_eee));
			viewHolder.jine.setTextColor(context.getResources().getColor(R.color.blacklight));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView jine;
	}
}
