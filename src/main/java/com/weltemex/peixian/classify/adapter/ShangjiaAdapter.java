/*
 * Binds merchant records to rows showing a round avatar, shop name, intro text, phone and
 * distance. Each bind reads one ShangjiaModel and pushes its fields into a holder cached in the
 * row's tag, so a recycled row skips the view lookups. The avatar goes through the shared
 * Universal Image Loader singleton, which must be initialised before the first row is drawn or
 * displayImage fails.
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
import com.weltemex.peixian.classify.model.ShangjiaModel;
import com.weltemex.peixian.classify.utils.CircularImage;

import java.util.List;

/**
 * 商家列表：头像、店名、简介、电话、距离。点击一行由 ShangjiaFragment 的 OnItemClickListener 处理
 */
public class ShangjiaAdapter extends BaseAdapter {

	private Context context;
	private List<ShangjiaModel> list;

	public ShangjiaAdapter(Context context, List<ShangjiaModel> list) {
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
					R.layout.item_shangjia, null);
			viewHolder = new ViewHolder();
			viewHolder.shopimage = (CircularImage) convertView.findViewById(R.id.shopimage);//头像
			viewHolder.shopname = (TextView) convertView.findViewById(R.id.shopname);//店名
			viewHolder.introduce = (TextView) convertView.findViewById(R.id.introduce);//简介
			viewHolder.tel = (TextView) convertView.findViewById(R.id.tel);//电话
			viewHolder.distant = (TextView) convertView.findViewById(R.id.distant);//距离
			convertView.setTag(viewHolder);
		}
		// The model is fetched once per bind instead of calling list.get for every field.
		ShangjiaModel m = list.get(position);
		// The picture is loaded off the UI thread and set later, so the text fields below fill at
		// once and the avatar may appear after them.
		ImageLoader.getInstance().displayImage(m.getAvaterpath(), viewHolder.shopimage);
		viewHolder.shopname.setText(m.getTitle());
		viewHolder.introduce.setText(m.getContent());
		viewHolder.tel.setText(m.getTel());
		// The distance string is shown as the model holds it; no unit or rounding is added here.
		viewHolder.distant.setText(m.getDistance());
		return convertView;
	}

	static class ViewHolder {
		CircularImage shopimage;
		TextView shopname;
		TextView introduce;
		TextView tel;
		TextView distant;
	}
}
