/*
 * Binds ZhoubianlistModel items to cells that each show one name. A cell is inflated once, its
 * single TextView is cached in a holder stored as the view's tag, and recycled cells reuse it. The
 * list is held by reference, not copied.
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
import com.weltemex.peixian.classify.model.ZhoubianlistModel;

import java.util.List;

/**
 * 周边服务的种类：每格一个名称
 */
public class ZhoubianlistAdapter extends BaseAdapter {

	private Context context;
	private List<ZhoubianlistModel> list;

	public ZhoubianlistAdapter(Context context, List<ZhoubianlistModel> list) {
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
					R.layout.item_zhoubianlist, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		}
		// Only the name is shown. The id stays in the model, and callers reach it through
		// getItem(position), which returns the model object itself.
		viewHolder.name.setText(list.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}
}
