/*
 * Binds HomeproductListModel products to item_homeproductlist rows, showing the content, the
 * price, a sold-count line, the shop name, a product image and a shop avatar loaded through
 * ImageLoader. The caller's list is kept by reference, so calling notifyDataSetChanged after
 * changing it refreshes the rows. Tapping the product region opens ProductDetailActivity and
 * tapping the shop region opens ShangjiaDetailActivity. Both carry the row's open user id as
 * "userid", alongside the product or shop id.
 */
package com.weltemex.peixian.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.ProductDetailActivity;
import com.weltemex.peixian.classify.activity.ShangjiaDetailActivity;
import com.weltemex.peixian.classify.model.HomeproductListModel;
import com.weltemex.peixian.classify.utils.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热销产品列表数据适配器
 */
public class HomeproductListAdapter extends BaseAdapter{

	private Context context;
	private List<HomeproductListModel> list = new ArrayList<HomeproductListModel>();
	
	public HomeproductListAdapter(Context context,List<HomeproductListModel> list){
		this.context = context;
		this.list = list;
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			// Only a new row inflates and looks up its views; a recycled row reuses the ViewHolder
			// stored in its tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homeproductlist, null);
			viewHolder = new ViewHolder();
			viewHolder.introduce = (TextView) convertView.findViewById(R.id.introduce);//简介
			viewHolder.danjia = (TextView) convertView.findViewById(R.id.danjia);//单价
			viewHolder.xiaoshou= (TextView) convertView.findViewById(R.id.xiaoshou);//销售数
			viewHolder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);//图片
			viewHolder.shopname = (TextView) convertView.findViewById(R.id.shopname);//商铺名字
			viewHolder.shopimage = (CircularImage) convertView.findViewById(R.id.shopimage);//商铺头像
			viewHolder.productlinear = (RelativeLayout) convertView.findViewById(R.id.productlinear);//商品整个点击区域
			viewHolder.shoplinear = (RelativeLayout) convertView.findViewById(R.id.shoplinear);//商铺整个点击区域
	
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.introduce.setText(list.get(position).getContent());
		// The price is shown exactly as the model returns it, with no prefix or formatting added
		// here.
		viewHolder.danjia.setText(list.get(position).getPrice());
		// A count of 12 shows as "已售12件".
		viewHolder.xiaoshou.setText("已售"+list.get(position).getCount()+"件");
		viewHolder.shopname.setText(list.get(position).getShopname());
		//图片
		ImageLoader.getInstance().displayImage(list.get(position).getProductimgs(), viewHolder.goods_image);
		//商铺头像
		ImageLoader.getInstance().displayImage(list.get(position).getShopnimgs(), viewHolder.shopimage);
		
		
		// Both listeners are reattached on every bind, so a recycled row opens the item it shows
		// now rather than the one it showed before. Fields are read from the list at tap time.
		viewHolder.productlinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 商品详情
				Intent intent = new Intent(context, ProductDetailActivity.class);
				// The product screen gets the product id under "id" and the open user id under
				// "userid".
				intent.putExtra("id", list.get(position).getProductid());
				intent.putExtra("userid", list.get(position).getOpenUserid());
				context.startActivity(intent);
			}
		});
		viewHolder.shoplinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 商铺详情
				Intent intent = new Intent(context, ShangjiaDetailActivity.class);
				// The shop screen gets the shop id under "shopid" and the same "userid" value as
				// the product tap.
				intent.putExtra("shopid", list.get(position).getShopid());
				intent.putExtra("userid", list.get(position).getOpenUserid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder{
		TextView introduce;
		TextView danjia;
		TextView xiaoshou;
		ImageView goods_image;
		TextView shopname;
		CircularImage shopimage;
		RelativeLayout productlinear;
		RelativeLayout shoplinear;
	}
}
