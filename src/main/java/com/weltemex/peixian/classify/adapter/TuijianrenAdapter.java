/*
 * Binds TuijianrenModel records to rows with a round avatar, a name, a phone number and a date.
 * The first bind of a row inflates it and caches its four views in a holder kept as the row's tag;
 * later binds reuse that holder. The avatar comes through the shared Universal Image Loader
 * singleton, which must be initialised before the list is shown.
 */
package com.weltemex.peixian.classify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.model.TuijianrenModel;
import com.weltemex.peixian.classify.utils.CircularImage;

import java.util.List;

/**
 * 我推荐的用户：头像、名字、电话、注册日期
 */
public class TuijianrenAdapter extends BaseAdapter {

	private Context context;
	private List<TuijianrenModel> list;

	public TuijianrenAdapter(Context context, List<TuijianrenModel> list) {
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
					R.layout.item_tuijianren, null);
			viewHolder = new ViewHolder();
			viewHolder.headimage = (CircularImage) convertView.findViewById(R.id.headimage);//头像
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);//名字
			viewHolder.tel = (TextView) convertView.findViewById(R.id.tel);//电话
			viewHolder.data = (TextView) convertView.findViewById(R.id.data);//日期
			convertView.setTag(viewHolder);
		}
		TuijianrenModel m = list.get(position);
		// The avatar arrives asynchronously, so the three text views below are filled before the
		// image appears.
		ImageLoader.getInstance().displayImage(m.getAvatar(), viewHolder.headimage);
		viewHolder.name.setText(m.getName());
		viewHolder.tel.setText(m.getTel());
		// getDate goes into the view held as data; the text is shown without any formatting.
		viewHolder.data.setText(m.getDate());
		return convertView;
	}

	static class ViewHolder {
		CircularImage headimage;
		TextView name;
		TextView tel;
		TextView data;
	}
}
