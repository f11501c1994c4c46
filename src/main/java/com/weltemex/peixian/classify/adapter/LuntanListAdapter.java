/*
 * Binds the forum post list from LuntanListModel. Each row shows the poster's avatar, name, time
 * and text, the first picture of the post, and its comment and like counts. A thumbs-up tap is
 * passed to the OnDianzanListener with the row position. A tap on the row opens
 * LuntanDetailActivity with the post's BBSid as the "id" extra.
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
import com.weltemex.peixian.classify.activity.LuntanDetailActivity;
import com.weltemex.peixian.classify.model.LuntanListModel;
import com.weltemex.peixian.classify.utils.CircularImage;

import java.util.List;

/**
 * 论坛列表：发帖人头像和名字、时间、内容、第一张图、评论数和点赞数。点一行进入帖子详情，点赞由监听者处理
 */
public class LuntanListAdapter extends BaseAdapter {

	private Context context;
	private List<LuntanListModel> list;
	/**
	 * Null until setOnDianzanListener is called; thumbs-up taps do nothing before then.
	 */
	private OnDianzanListener listener;

	/**
	 * context must be an Activity: a row click starts LuntanDetailActivity with it.
	 */
	public LuntanListAdapter(Context context, List<LuntanListModel> list) {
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
					R.layout.item_luntanlist, null);
			viewHolder = new ViewHolder();
			viewHolder.headimage = (CircularImage) convertView.findViewById(R.id.headimage);//头像
			viewHolder.username = (TextView) convertView.findViewById(R.id.username);//发帖人
			viewHolder.fabushijian = (TextView) convertView.findViewById(R.id.fabushijian);//时间
			viewHolder.fabuneirong = (TextView) convertView.findViewById(R.id.fabuneirong);//内容
			viewHolder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);//图片
			viewHolder.pinglunshuliang = (TextView) convertView.findViewById(R.id.pinglunshuliang);//评论数
			viewHolder.dianzanshuliang = (TextView) convertView.findViewById(R.id.dianzanshuliang);//点赞数
			viewHolder.imagezan = (ImageView) convertView.findViewById(R.id.imagezan);//点赞
			convertView.setTag(viewHolder);
		}
		LuntanListModel m = list.get(position);
		ImageLoader.getInstance().displayImage(m.getHeadimage(), viewHolder.headimage);
		viewHolder.username.setText(m.getUsername());
		viewHolder.fabushijian.setText(m.getFabutime());
		viewHolder.fabuneirong.setText(m.getContent());
		// "img" holds the post's image URLs joined by ","; the row shows the first one.
		String img = m.getImgs() == null ? "" : m.getImgs().split(",")[0].trim();
		if (img.length() > 0) {
			viewHolder.goods_image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(img, viewHolder.goods_image);
		} else {
			// Cancels a load left on the recycled row, so it cannot fill the hidden ImageView
			// later.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.goods_image);
			viewHolder.goods_image.setVisibility(View.GONE);
		}
		// The count is shown after the fixed label, so 3 comments display as "评论 3".
		viewHolder.pinglunshuliang.setText("评论 " + m.getComments());
		viewHolder.dianzanshuliang.setText(m.getThumbUps());

		// Only the tap is reported; the like count in the row changes only after the model is
		// updated and the list is rebound.
		viewHolder.imagezan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.dianzanclick(position);
				}
			}
		});
		// A new listener is set on every bind, replacing the one the recycled row had for its
		// previous position.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 帖子详情
				Intent intent = new Intent(context, LuntanDetailActivity.class);
				// Reads the list when the row is tapped, so the id is whatever entry sits at that
				// position at that time.
				intent.putExtra("id", list.get(position).getBBSid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		CircularImage headimage;
		TextView username;
		TextView fabushijian;
		TextView fabuneirong;
		ImageView goods_image;
		TextView pinglunshuliang;
		TextView dianzanshuliang;
		ImageView imagezan;
	}

	public void setOnDianzanListener(OnDianzanListener listener) {
		this.listener = listener;
	}

	/**
	 * Called when the thumbs-up of a row is tapped, with that row's position.
	 */
	public interface OnDianzanListener {
		void dianzanclick(int position);
	}
}
