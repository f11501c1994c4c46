/*
 * Shows a list of products, each row with an image, name, unit price and an X-prefixed count, and
 * recycles rows through a ViewHolder stored as the tag. The list passed in is read directly on
 * each getCount and getView call.
 */
package com.weltemex.peixian.classify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.model.productListModel;

import java.util.ArrayList;
import java.util.List;

public class OrderProductListAdapter extends BaseAdapter {
	private Context context;
	private List<productListModel> list = new ArrayList<productListModel>();
	public static int shuliang;
	public static double allprice;

	public OrderProductListAdapter(Context context, List<productListModel> list) {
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views cached only when no recycled view is passed in;
		// otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_orderproduct, null);
			viewHolder = new ViewHolder();
			viewHolder.introduce = (TextView) convertView
					.findViewById(R.id.introduce);
			viewHolder.danjia = (TextView) convertView.findViewById(R.id.danjia);
			viewHolder.xiaoshou=(TextView)convertView.findViewById(R.id.xiaoshou);
			viewHolder.goods_image=(ImageView)convertView.findViewById(R.id.goods_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The name is passed to setText as is, so a null name leaves the field empty instead of
		// showing "null".
		viewHolder.introduce.setText(list.get(position).getName());
		viewHolder.danjia.setText("￥" + list.get(position).getPrice());
		// Uses a capital X, so a count of 3 reads X3.
		viewHolder.xiaoshou.setText("X"+list.get(position).getCount());
		ImageLoader.getInstance().displayImage(list.get(position).getImgs(), viewHolder.goods_image);
		return convertView;
	}

	class ViewHolder {
		ImageView goods_image;
		TextView introduce;
		TextView danjia;
		TextView xiaoshou;
	}

}
