/*
 * Binds each HuifuModel reply in the supplied list to a recycled item_huifulist row, showing the
 * replier's name, the floor with a trailing "#", the thumb-up count, the time, the content and an
 * avatar loaded through ImageLoader. The list reference given to the constructor is kept as is, so
 * changes the caller makes to it appear after notifyDataSetChanged. Taps on the dianzan icon are
 * not handled here. They are forwarded, with the row position, to whatever OnDianzanListener has
 * been set, and that listener may be set before or after rows are bound.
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
import com.weltemex.peixian.classify.model.HuifuModel;
import com.weltemex.peixian.classify.utils.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 回帖列表适配器
 */
public class HUIfulistAdapter extends BaseAdapter{
	
	private List<HuifuModel> list = new ArrayList<HuifuModel>();
	private Context context;
	private OnDianzanListener listener;

	public HUIfulistAdapter(Context context,List<HuifuModel> list){
		this.context = context;
		// Replaces the empty default list, so the list passed in must be non-null because getCount
		// calls size() on it.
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
			// Only a new row is inflated and searched for its child views; the ViewHolder stored
			// in its tag lets a recycled row skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_huifulist, null);
			viewHolder = new ViewHolder();
			viewHolder.username = (TextView) convertView.findViewById(R.id.username);//回复者名字
			viewHolder.louceng = (TextView) convertView.findViewById(R.id.louceng);//楼层
			viewHolder.shuliang = (TextView) convertView.findViewById(R.id.shuliang);//点赞数量
			viewHolder.fabushijian = (TextView) convertView.findViewById(R.id.fabushijian);//发布时间
			viewHolder.fabuneirong= (TextView) convertView.findViewById(R.id.fabuneirong);//发布内容
			viewHolder.headimage= (CircularImage) convertView.findViewById(R.id.headimage);//头像
			viewHolder.dianzan= (ImageView ) convertView.findViewById(R.id.dianzan);//点赞
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.username.setText(list.get(position).getCommentName());
		// A floor value of 3 shows as "3#".
		viewHolder.louceng.setText(list.get(position).getLouceng()+"#");
		viewHolder.shuliang.setText(list.get(position).getCommentThumbUpNumber());
		viewHolder.fabushijian.setText(list.get(position).getCommentTime());
		viewHolder.fabuneirong.setText(list.get(position).getCommentContent());
		//加载头像
		ImageLoader.getInstance().displayImage(list.get(position).getCommentAvatar(), viewHolder.headimage);
		//点赞
		viewHolder.dianzan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The listener field is read at click time, so a tap that comes before
				// setOnDianzanListener is ignored. The position reported is the one captured when
				// this row was last bound, because every bind replaces the click listener.
				if(listener!=null){
					listener.dianzanclick(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder{
		TextView username;
		TextView louceng;
		TextView shuliang;
		TextView fabushijian;
		TextView fabuneirong;
		CircularImage headimage;
		ImageView dianzan;
	}
	
	/**
	 * 设置点赞点击监听
	 * @param listener
	 */
	public void setOnDianzanListener(OnDianzanListener listener){
		this.listener = listener;
	}
	/**
	 * Callback that receives the list index of the reply whose dianzan icon was tapped.
	 */
	public interface OnDianzanListener{
		void dianzanclick(int position);
	}

}
