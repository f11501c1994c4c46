/*
 * Lists receiving addresses, showing receiver, phone and address, and marks the one whose default
 * flag is "1" with a selected icon and theme-colored label. Tapping the default area on another
 * row opens a CustomDialog confirmation. Confirming reports the row position through
 * OnDefaultAddressListener, which must first be set with setOnDefaultAddressListener. The adapter
 * itself never changes the flags, so the listener owns updating the data and refreshing the list.
 */
package com.weltemex.peixian.classify.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.model.AddressModel;
import com.weltemex.peixian.classify.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

//适配器
public class ReceiveAddressAdapter extends BaseAdapter {
	private Context context;// 声明上下文
	private List<AddressModel> addressModels = new ArrayList<AddressModel>();// 声明集合对象
	/**
	 * A scratch field overwritten on each getView, so it holds the last row bound, not a
	 * selection. The click handler reads the list by position instead.
	 */
	private AddressModel addressModel;// 声明实体类
	/**
	 * Stays null until set; while null, tapping a non-default row does nothing at all, not even
	 * the dialog.
	 */
	private OnDefaultAddressListener listener;

	public ReceiveAddressAdapter(Context context,
			List<AddressModel> addressModels) {
		this.context = context;
		this.addressModels = addressModels;

	}

	// 获取集合中有多少条数据
	@Override
	public int getCount() {
		return addressModels.size();
	}

	// 获取某个集合中指定的位置的对象
	@Override
	public Object getItem(int position) {
		return addressModels.get(position);
	}

	// 获取某条数据的id
	@Override
	public long getItemId(int position) {
		// A row's id is simply its position.
		return position;
	}

	// 获取视图并将数据显示在对应的位置
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_receiveaddress, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_receiver = (TextView) view
					.findViewById(R.id.tv_receiver);
			viewHolder.tv_receiver_tel = (TextView) view
					.findViewById(R.id.tv_receiver_tel);
			viewHolder.tv_receiver_ads = (TextView) view
					.findViewById(R.id.tv_receiver_ads);
			viewHolder.defaultaddress = (ImageView) view
					.findViewById(R.id.iv_moren);
			viewHolder.textView4 = (TextView) view
					.findViewById(R.id.textView4);
			viewHolder.rl_moren = (RelativeLayout) view
					.findViewById(R.id.rl_moren);
			view.setTag(viewHolder); // 重新设置mViewHolder成为tag
		} else {
			viewHolder = (ViewHolder) view.getTag(); // 从tag中取出mViewHolder

		}
		// 根据数据正常显示在item中
		addressModel = addressModels.get(position);
		viewHolder.tv_receiver.setText(addressModel.getReceiver());
		viewHolder.tv_receiver_ads.setText(addressModel.getAddress());
		viewHolder.tv_receiver_tel.setText(addressModel.getTel());
		// Only the exact string "1" counts as default, and any other value is drawn unselected.
		// equals is called on the returned value, so a null flag throws NullPointerException.
		if (addressModel.getDefaultaddress().equals("1")) {
			viewHolder.defaultaddress
					.setBackgroundResource(R.drawable.xuanzhong);
			viewHolder.textView4.setTextColor(view.getResources().getColor(
					R.color.theme_color));
		} else {
			viewHolder.defaultaddress
					.setBackgroundResource(R.drawable.weixuanzhong);
			viewHolder.textView4.setTextColor(view.getResources().getColor(
					R.color.grey));
		}

		viewHolder.rl_moren.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read again at click time, so it reflects any change made to the
				// model after this row was bound.
				if (addressModels.get(position).getDefaultaddress().equals("1")) {
					Toast.makeText(context, "已经是默认地址", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (listener != null) {
						final CustomDialog.Builder builder = new CustomDialog.Builder(
								context);
						builder.setMessage("确定设置该地址为默认地址？");
						builder.setTitle("提示");
						builder.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The adapter only forwards the position here; marking the
										// new default and calling notifyDataSetChanged are left to
										// the listener.
										listener.defaultaddressclick(position);
										dialog.dismiss();
									}
								});
						builder.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				}
			}
		});
		return view;
	}

	// 用于存放list里面每个子啊控件的值
	class ViewHolder {
		TextView tv_receiver;
		TextView tv_receiver_tel;
		TextView tv_receiver_ads;
		ImageView defaultaddress;
		RelativeLayout rl_moren;
		TextView textView4;
	}

	/**
	 * Replaces any earlier listener; passing null disables the set-default flow.
	 */
	public void setOnDefaultAddressListener(
			OnDefaultAddressListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback told which row position the user confirmed as the new default address.
	 */
	public interface OnDefaultAddressListener {
		void defaultaddressclick(int position);

	}

}
