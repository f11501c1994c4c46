/*
 * Works the same way as the Zhiding selector, reusing the item_zhiding layout and ZhidingModel,
 * but reports to ZitiActivity. The selection lives in each model's isxuanzhong flag. A tap on an
 * unselected row clears the row at selectedPosition, flags the tapped one and copies its price and
 * days into ZitiActivity's static fields, then redraws.
 */
package com.weltemex.peixian.classify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.ZitiActivity;
import com.weltemex.peixian.classify.model.ZhidingModel;

import java.util.List;

public class ZitiAdapter extends BaseAdapter {
	private Context context;
	private List<ZhidingModel> list;
	/**
	 * Set in getView when a flagged row is bound; starting at 0 means a tap made before any
	 * flagged row is drawn clears row 0.
	 */
	private int selectedPosition = 0;

	public ZitiAdapter(Context context, List<ZhidingModel> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; row data is not exposed through this call.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_zhiding, null);

			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);

			viewHolder.rr = (RelativeLayout) convertView
					.findViewById(R.id.rr);

			convertView.setTag(viewHolder);
		}
		viewHolder.content.setText(list.get(position)
				.getName());

		// Example: if row 0 is flagged, binding it keeps selectedPosition at 0, and a tap on row 3
		// clears row 0 and flags row 3.
		if (list.get(position).isIsxuanzhong()) {
			selectedPosition = position;
			viewHolder.rr.setBackgroundResource(R.drawable.zhiding_select);
			viewHolder.content.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			viewHolder.rr.setBackgroundResource(R.drawable.zhiding_unselect);
			viewHolder.content.setTextColor(context.getResources().getColor(R.color.ziti_grey));
		}
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A tap on the row that is already selected leaves everything as it is.
				if (!list.get(position).isIsxuanzhong()) {
					list.get(selectedPosition).setIsxuanzhong(false);
					list.get(position).setIsxuanzhong(true);
					// The price text is shown unparsed. fukuanjiner is replaced only for a
					// non-null, non-empty price, and non-numeric text makes Double.valueOf throw
					// NumberFormatException.
					ZitiActivity.jiner.setText(list.get(position).getPrice());
					ZitiActivity.days = list.get(position).getDays();
					if (list.get(position).getPrice() != null && !list.get(position).getPrice().equals("")) {
						ZitiActivity.fukuanjiner = Double.valueOf(list.get(position).getPrice());
					}
					// Redraws all rows so the highlight moves and selectedPosition is updated to the
					// new position.
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView content;
		RelativeLayout rr;
	}
}
