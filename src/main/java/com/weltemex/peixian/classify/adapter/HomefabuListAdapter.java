/*
 * Binds HomefabuModel posts to item_homefabulist rows: the content, the publish time, "发布于"
 * followed by the post type, the publisher name, the post image and the publisher avatar, with
 * both images loaded through ImageLoader. Two model flags drive the styling. iscolor chooses
 * highlighted bold text or plain text, and iszhiding shows or hides the zhiding marker. Each row
 * has two tap regions: the product region opens FabuDetailActivity with the post id, and the shop
 * region opens FabuListActivity for that publisher. The caller's list is used directly and must
 * not be null.
 */
package com.weltemex.peixian.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.FabuDetailActivity;
import com.weltemex.peixian.classify.activity.FabuListActivity;
import com.weltemex.peixian.classify.model.HomefabuModel;
import com.weltemex.peixian.classify.utils.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页咨询列表数据适配器
 */
public class HomefabuListAdapter extends BaseAdapter{

	private Context context;
	private List<HomefabuModel> list = new ArrayList<HomefabuModel>();
	
	public HomefabuListAdapter(Context context,List<HomefabuModel> list){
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
			// Inflating with a null parent means the inflater does not apply the layout params set
			// on the item's root view.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homefabulist, null);
			viewHolder = new ViewHolder();
			viewHolder.introduce = (TextView) convertView.findViewById(R.id.introduce);//简介
			viewHolder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);//图片
			viewHolder.shopname = (TextView) convertView.findViewById(R.id.shopname);//发布者名字
			viewHolder.shopimage = (CircularImage) convertView.findViewById(R.id.shopimage);//发布者头像
			viewHolder.fabutime = (TextView) convertView.findViewById(R.id.fabutime);//发布时间
			viewHolder.fabuleixing = (TextView) convertView.findViewById(R.id.fabuleixing);//发布的类型
			viewHolder.zhiding = (ImageView) convertView.findViewById(R.id.zhiding);//置顶
			viewHolder.productlinear = (RelativeLayout) convertView.findViewById(R.id.productlinear);//商品整个点击区域
			viewHolder.shoplinear = (RelativeLayout) convertView.findViewById(R.id.shoplinear);//商铺整个点击区域
	
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.fabutime.setText(list.get(position).getFabutime());
		// A post type of "X" shows as "发布于X".
		viewHolder.fabuleixing.setText("发布于"+list.get(position).getFabuleixing());
		viewHolder.shopname.setText(list.get(position).getUsername());
		//图片
		ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), viewHolder.goods_image);
		//头像
		ImageLoader.getInstance().displayImage(list.get(position).getUserimgs(), viewHolder.shopimage);
		//判断是否显示颜色
		if(list.get(position).getIscolor().equals("1")){
			// Only "1" selects the highlighted style and any other value takes the plain branch. A
			// null iscolor throws before either branch runs.
			viewHolder.introduce.setTextColor(context.getResources().getColor(R.color.theme_color));
			TextPaint tp = viewHolder.introduce.getPaint();
			// Fake bold is set on the TextView's own paint, which stays with a recycled row. The
			// else branch must turn it off again, or a plain post shown in that row would render
			// bold.
			tp.setFakeBoldText(true); 
		}else{
			viewHolder.introduce.setTextColor(context.getResources().getColor(R.color.blacklight));
			TextPaint tp = viewHolder.introduce.getPaint();
			tp.setFakeBoldText(false); 
		}
		// 判断是否显示置顶标志
		if(list.get(position).getIszhiding().equals("1")){
			
			// Both branches set the same content, so only the marker's visibility depends on the
			// flag. GONE keeps the hidden marker from taking any space, and a null iszhiding
			// throws here just as iscolor does.
			viewHolder.zhiding.setVisibility(View.VISIBLE);
			viewHolder.introduce.setText(list.get(position).getContent());
		}else{
			viewHolder.zhiding.setVisibility(View.GONE);
			viewHolder.introduce.setText(list.get(position).getContent());
		}
		
		viewHolder.productlinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 发布详情
				Intent intent = new Intent(context, FabuDetailActivity.class);
				// The position is captured at bind time, and the listener is replaced on every
				// bind, so a tap opens the post this row currently shows.
				intent.putExtra("id", list.get(position).getProductid());
				context.startActivity(intent);
			}
		});
		viewHolder.shoplinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 发布者的发布列表
				Intent intent = new Intent(context, FabuListActivity.class);
				// The shop region passes the publisher's id, name and avatar under the keys
				// "userid", "name" and "avatart".
				intent.putExtra("userid", list.get(position).getUserid());
				intent.putExtra("name", list.get(position).getUsername());
				intent.putExtra("avatart", list.get(position).getUserimgs());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder{
		TextView introduce;
		ImageView goods_image;
		TextView shopname;
		CircularImage shopimage;
		TextView fabutime;
		TextView fabuleixing;
		ImageView zhiding;
		RelativeLayout productlinear;
		RelativeLayout shoplinear;
	}
}
