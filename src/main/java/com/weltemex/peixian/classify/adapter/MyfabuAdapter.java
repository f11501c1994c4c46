/*
 * Binds a read-only list of someone's posts from MyfabuModel. Each row shows the title text, a
 * picture, the time and "发布于" followed by the shop name. A pin mark appears when the post is on
 * top. A tap on the row opens FabuDetailActivity with the post id as the "id" extra.
 */
package com.weltemex.peixian.classify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.FabuDetailActivity;
import com.weltemex.peixian.classify.model.MyfabuModel;

import java.util.List;

/**
 * 某人发布的信息列表：标题、图片、时间、来源，置顶的显示置顶标志。点一行进入发布详情
 */
public class MyfabuAdapter extends BaseAdapter {

	private Context context;
	private List<MyfabuModel> list;

	/**
	 * context must be an Activity: a row click starts FabuDetailActivity with it.
	 */
	public MyfabuAdapter(Context context, List<MyfabuModel> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myfabu, null);
			viewHolder = new ViewHolder();
			viewHolder.introduce = (TextView) convertView.findViewById(R.id.introduce);//标题
			viewHolder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);//图片
			viewHolder.fabutime = (TextView) convertView.findViewById(R.id.fabutime);//发布时间
			viewHolder.fabuleixing = (TextView) convertView.findViewById(R.id.fabuleixing);//来源
			viewHolder.zhiding = (ImageView) convertView.findViewById(R.id.zhiding);//置顶
			convertView.setTag(viewHolder);
		}
		MyfabuModel m = list.get(position);
		viewHolder.introduce.setText(m.getContent());
		// getImgs is passed to the loader whole, as one address; unlike the forum list, it is not
		// split on ",".
		ImageLoader.getInstance().displayImage(m.getImgs(), viewHolder.goods_image);
		viewHolder.fabutime.setText(m.getFabutime());
		viewHolder.fabuleixing.setText("发布于" + m.getShopname());
		// Only the exact string "1" shows the pin mark; null or any other value hides it, which
		// also clears the mark left on a recycled row.
		if ("1".equals(m.getPublishIsTop())) {
			viewHolder.zhiding.setVisibility(View.VISIBLE);
		} else {
			viewHolder.zhiding.setVisibility(View.GONE);
		}
		// Reads the list when the row is tapped, so the id belongs to the entry at that position
		// at that time.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发布详情
				Intent intent = new Intent(context, FabuDetailActivity.class);
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView introduce;
		ImageView goods_image;
		TextView fabutime;
		TextView fabuleixing;
		ImageView zhiding;
	}
}
