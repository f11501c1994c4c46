/*
 * Binds a list of NewsModel items to list rows, one row per item, each showing a title, a date and
 * the body text in three text views. On first use a row is inflated and its three views are looked
 * up once. They are then kept in a ViewHolder stored as the row's tag, so recycled rows skip
 * findViewById. The list is held by reference, so changes made to it elsewhere appear once the
 * owner notifies the adapter.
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
import com.weltemex.peixian.classify.model.NewsModel;

import java.util.List;

/**
 * 消息列表：标题、日期、内容
 */
public class NewsAdapter extends BaseAdapter {

	private Context context;
	private List<NewsModel> list;

	public NewsAdapter(Context context, List<NewsModel> list) {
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
		// The id is just the position, so ids are not stable across inserts or removals.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its holder in its tag, set below when it was first
		// inflated.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news, null);
			viewHolder = new ViewHolder();
			viewHolder.introduce = (TextView) convertView.findViewById(R.id.introduce);//标题
			viewHolder.data = (TextView) convertView.findViewById(R.id.data);//日期
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);//内容
			convertView.setTag(viewHolder);
		}
		viewHolder.introduce.setText(list.get(position).getTitle());
		viewHolder.data.setText(list.get(position).getData());
		viewHolder.content.setText(list.get(position).getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView introduce;
		TextView data;
		TextView content;
	}
}
