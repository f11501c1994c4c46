/*
 * Shows a single-choice list of type names and colors the row at checkItemPosition with the theme
 * color, while every other row gets the unselected color. setCheckItem moves that mark and redraws
 * the list at once. The first row is marked until it is called.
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
import com.weltemex.peixian.classify.model.TongyongModel;

import java.util.List;

public class RightAdapter extends BaseAdapter {

	private List<TongyongModel> types;
	private Context context;

	/**
	 * 0 marks the first row at start. -1 skips coloring entirely, so recycled rows keep whatever
	 * color they last had.
	 */
	private int checkItemPosition = 0;

	public RightAdapter(Context context, List<TongyongModel> types) {
		this.context = context;
		this.types = types;
	}

	public void setCheckItem(int position) {
		checkItemPosition = position;
		// Redraws every visible row so the old mark loses its color right away.
		notifyDataSetChanged();
	}

	public List<TongyongModel> getTypes() {
		return types;
	}

	/**
	 * Swaps the list without notifying, so the caller must call notifyDataSetChanged for the
	 * change to show.
	 */
	public void setTypes(List<TongyongModel> types) {
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers read rows through getTypes instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choose_one_item, null);

			viewHolder = new ViewHolder();
			viewHolder.right_type = (TextView) convertView
					.findViewById(R.id.right_type);

			convertView.setTag(viewHolder);
		}
		viewHolder.right_type.setText(types.get(position).getName());

		fillValue(position, viewHolder);

		return convertView;
	}

	private void fillValue(int position, ViewHolder viewHolder) {
		viewHolder.right_type.setText(types.get(position).getName());
		// Example: with checkItemPosition 2, row 2 gets theme_color and rows 0, 1 and 3 get
		// drop_down_unselected.
		if (checkItemPosition != -1) {
			if (checkItemPosition == position) {
				viewHolder.right_type.setTextColor(context.getResources().getColor(R.color.theme_color));
			} else {
				viewHolder.right_type.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
			}
		}
	}

	static class ViewHolder {
		TextView right_type;
	}

}
