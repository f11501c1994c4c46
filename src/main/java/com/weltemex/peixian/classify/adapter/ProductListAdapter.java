/*
 * Shows a list of products in which the user picks quantities with plus and minus buttons. Picks
 * are kept in the static ProductFragment.orderlist, and running totals go to ProductFragment's
 * static xuanzhongcount and zongji views. getView binds a recycled row and fills its quantity box
 * from orderlist. It sets a row click that opens ProductDetailActivity, then calls listen to
 * attach the button handlers. The shuliang and allprice totals belong to this adapter instance,
 * while orderlist is shared static state read and written by every row.
 */
package com.weltemex.peixian.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.ProductDetailActivity;
import com.weltemex.peixian.classify.activity.ShangjiaDetailActivity;
import com.weltemex.peixian.classify.fragment.ProductFragment;
import com.weltemex.peixian.classify.model.productListModel;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Running number of units selected through this adapter. Each add tap raises it by one, and a
	 * minus tap lowers it by one only when the row's box is above 0.
	 */
	private int shuliang = 0;
	/**
	 * Running price total. Each add tap adds the row's parsed unit price and each accepted minus
	 * tap subtracts it, so repeated decimal prices build up as floating-point sums that are only
	 * rounded for display.
	 */
	private double allprice = 0;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so later changes
	 * the caller makes to that list appear after a refresh.
	 */
	private List<productListModel> list = new ArrayList<productListModel>();

	public ProductListAdapter(Context context, List<productListModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated and its ViewHolder is built only when no recycled view is offered. A
		// reused view gets its holder back from the tag instead of repeating the findViewById
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_liebiao, null);
			viewHolder = new ViewHolder();
			viewHolder.introduce = (TextView) convertView
					.findViewById(R.id.introduce);
			viewHolder.danjia = (TextView) convertView.findViewById(R.id.danjia);
			viewHolder.xiaoshou = (TextView) convertView
					.findViewById(R.id.xiaoshou);
			viewHolder.subtraction = (ImageView) convertView
					.findViewById(R.id.subtraction);
			viewHolder.add = (ImageView) convertView.findViewById(R.id.add);
			viewHolder.goods_image = (ImageView) convertView
					.findViewById(R.id.goods_image);
			viewHolder.number_edt = (EditText) convertView
					.findViewById(R.id.number_edt);
			viewHolder.rr = (RelativeLayout) convertView.findViewById(R.id.rr);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.introduce.setText(list.get(position).getName());
		viewHolder.danjia.setText("￥" + list.get(position).getPrice());
		viewHolder.xiaoshou.setText("已售" + list.get(position).getCount() + "件");
		// The box shows this product's own chosen count, also in a row recycled from another one.
		String chosen = "0";
		// Finds the product's entry in orderlist by id; if several entries match, the last one
		// wins. With no match the box shows "0", which the add button treats as the first tap.
		for (int i = 0; i < ProductFragment.orderlist.size(); i++) {
			if (ProductFragment.orderlist.get(i).getId().equals(list.get(position).getId())) {
				chosen = ProductFragment.orderlist.get(i).getCount();
			}
		}
		viewHolder.number_edt.setText(chosen);
		ImageLoader.getInstance().displayImage(list.get(position).getImgs(),
				viewHolder.goods_image);

		// The listener is set again on every bind so the captured position matches the product now
		// shown, even in a recycled row.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						ProductDetailActivity.class);
				// Along with the product id, the static ShangjiaDetailActivity.userid is passed on
				// to the detail screen.
				intent.putExtra("userid", ShangjiaDetailActivity.userid);
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});

		// The button handlers are also rebound on every bind for the same reason: each one
		// captures this holder and position.
		listen(viewHolder, position);

		return convertView;
	}

	/**
	 * Both buttons read the current quantity from number_edt; text that is not a plain integer
	 * counts as 0. Double.valueOf throws on a non-numeric price.
	 */
	private void listen(final ViewHolder viewHolder, final int position) {
		viewHolder.add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String text = viewHolder.number_edt.getText().toString();
				int count = text.matches("\\d{1,9}") ? Integer.valueOf(text) : 0;
				double danjia = Double.valueOf(list.get(position).getPrice());
				// Only the first tap on a row showing 0 adds a copy of the model to the order list,
				// so the order count leaves the product's sold count alone; later taps only update
				// its count. Example: price "12.5" tapped twice gives shuliang 2, allprice 25.0 and
				// an order count of "2".
				if (count == 0) {
					productListModel p = new productListModel();
					p.setId(list.get(position).getId());
					p.setName(list.get(position).getName());
					p.setPrice(list.get(position).getPrice());
					p.setImgs(list.get(position).getImgs());
					ProductFragment.orderlist.add(p);
				}
				count = count + 1;
				viewHolder.number_edt.setText(count + "");
				shuliang = shuliang + 1;
				allprice = allprice + danjia;
				ProductFragment.xuanzhongcount.setText(shuliang + "件商品");
				// The total is shown with two decimals, for example an allprice of 25.0 is
				// displayed as "25.00".
				ProductFragment.zongji.setText(String.format("%.2f", allprice));
				// Sets the new count on each orderlist entry with this product's id, including an
				// entry added on this same tap.
				for (int i = 0; i < ProductFragment.orderlist.size(); i++) {
					String id = ProductFragment.orderlist.get(i).getId();
					if (id.equals(list.get(position).getId())) {
						ProductFragment.orderlist.get(i).setCount(count + "");
					}
				}
			}
		});
		viewHolder.subtraction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String text = viewHolder.number_edt.getText().toString();
				int count = text.matches("\\d{1,9}") ? Integer.valueOf(text) : 0;
				double danjia = Double.valueOf(list.get(position).getPrice());
				// At 0 nothing changes but a toast, so the totals cannot go below what the add
				// taps built up.
				if (count > 0) {
					count = count - 1;
					viewHolder.number_edt.setText(count + "");
					shuliang = shuliang - 1;
					allprice = allprice - danjia;
					ProductFragment.xuanzhongcount.setText(shuliang + "件商品");
					ProductFragment.zongji.setText(String.format("%.2f", allprice));
					// Reaching 0 drops the product from orderlist, so a later add tap sees "0"
					// again and inserts a new copy.
					if (count == 0) {
						for (int i = 0; i < ProductFragment.orderlist.size(); i++) {
							String id = ProductFragment.orderlist.get(i).getId();
							if (id.equals(list.get(position).getId())) {
								ProductFragment.orderlist.remove(i);
							}
						}
					}else {
						for (int i = 0; i < ProductFragment.orderlist.size(); i++) {
							String id = ProductFragment.orderlist.get(i).getId();
							if (id.equals(list.get(position).getId())) {
								ProductFragment.orderlist.get(i).setCount(count + "");
							}
						}
					}
				}else {
					Toast.makeText(context, "该商品不可以在减少了", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// An empty listener still makes rr clickable, so taps inside it are handled here and do
		// nothing instead of opening the detail screen.
		viewHolder.rr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	/**
	 * Holds the views looked up once per inflated row and is stored as that row's tag.
	 */
	class ViewHolder {
		TextView introduce;
		TextView danjia;
		TextView xiaoshou;
		ImageView subtraction;
		ImageView add;
		ImageView goods_image;
		EditText number_edt;
		RelativeLayout rr;
	}
}
