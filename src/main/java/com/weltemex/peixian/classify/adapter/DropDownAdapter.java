/*
 * Single-choice list for a drop-down menu. Each row shows one string, and the row whose index
 * equals checkItemPosition is colored as the chosen one. The menu's owner calls setCheckItem when
 * the user picks a row, and that redraws every row.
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
 * 下拉菜单的单选列表（按距离、按时间）。选中的一行用 theme_color，其余用 drop_down_unselected
 */
public class DropDownAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * Starts at 0, so the first row looks chosen until setCheckItem is called; an index outside
	 * the list leaves no row colored.
	 */
	private int checkItemPosition = 0;

	public DropDownAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setCheckItem(int position) {
		checkItemPosition = position;
		notifyDataSetChanged();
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
					R.layout.item_default_drop_down, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		}
		viewHolder.text.setText(list.get(position));
		// Both branches set a color because a recycled row may still carry the chosen color from
		// another position.
		if (checkItemPosition == position) {
			viewHolder.text.setTextColor(context.getResources().getColor(R.color.theme_color));
		} else {
			viewHolder.text.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView text;
	}
}
