/*
 * Binds the user's own posts with their management buttons. Each row shows the text, picture,
 * time, source, pin mark and review status. A highlighted post gets theme_color and bold text. For
 * posts whose status is exactly "审核失败", the pin, highlight and normal delete buttons are swapped
 * for a single failed-delete button. The pin and highlight buttons open ZhidingActivity or
 * ZitiActivity with the post id. Both delete buttons ask for confirmation, then report the row
 * position to the OnDeleteListener.
 */
package com.weltemex.peixian.classify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.MyFabuDetailActivity;
import com.weltemex.peixian.classify.activity.ZhidingActivity;
import com.weltemex.peixian.classify.activity.ZitiActivity;
import com.weltemex.peixian.classify.model.MyfabuModel;
import com.weltemex.peixian.classify.view.CustomDialog;

import java.util.List;

/**
 * 我的发布：每条信息显示标题、图片、时间、来源和审核状态，可置顶、字体变色、删除。
 * 审核失败的只显示原因和删除（btn_shanchushibai）。删除经确认后交给监听者；点一行进入我的发布详情
 */
public class MyfabusetAdapter extends BaseAdapter {

	private Context context;
	private List<MyfabuModel> list;
	/**
	 * Null until setOnDeleteListener is called; delete taps are ignored until then.
	 */
	private OnDeleteListener listener;

	/**
	 * context must be an Activity: the buttons and row clicks start activities with it.
	 */
	public MyfabusetAdapter(Context context, List<MyfabuModel> list) {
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
					R.layout.item_setmyfabu, null);
			viewHolder = new ViewHolder();
			viewHolder.introduce = (TextView) convertView.findViewById(R.id.introduce);//标题
			viewHolder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);//图片
			viewHolder.fabutime = (TextView) convertView.findViewById(R.id.fabutime);//发布时间
			viewHolder.fabuleixing = (TextView) convertView.findViewById(R.id.fabuleixing);//来源
			viewHolder.zhiding = (ImageView) convertView.findViewById(R.id.zhiding);//置顶标志
			viewHolder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);//审核状态
			viewHolder.btn_ziti = (Button) convertView.findViewById(R.id.btn_ziti);//字体变色
			viewHolder.btn_zhiding = (Button) convertView.findViewById(R.id.btn_zhiding);//置顶
			viewHolder.btn_shanchu = (Button) convertView.findViewById(R.id.btn_shanchu);//删除
			viewHolder.btn_shanchushibai = (Button) convertView.findViewById(R.id.btn_shanchushibai);//删除（审核失败）
			convertView.setTag(viewHolder);
		}
		MyfabuModel m = list.get(position);
		viewHolder.introduce.setText(m.getContent());
		// 变色的标题用 theme_color 加粗，和首页列表一样
		TextPaint tp = viewHolder.introduce.getPaint();
		if ("1".equals(m.getPublishIsColor())) {
			viewHolder.introduce.setTextColor(context.getResources().getColor(R.color.theme_color));
			tp.setFakeBoldText(true);
		} else {
			viewHolder.introduce.setTextColor(context.getResources().getColor(R.color.blacklight));
			tp.setFakeBoldText(false);
		}
		ImageLoader.getInstance().displayImage(m.getImgs(), viewHolder.goods_image);
		viewHolder.fabutime.setText(m.getFabutime());
		viewHolder.fabuleixing.setText("发布于" + m.getShopname());
		if ("1".equals(m.getPublishIsTop())) {
			viewHolder.zhiding.setVisibility(View.VISIBLE);
		} else {
			viewHolder.zhiding.setVisibility(View.GONE);
		}
		// Only the exact status text matches; any other status, including null, goes to the normal
		// branch and is shown as it is.
		if ("审核失败".equals(m.getShenhe())) {
			String yuanyin = m.getYuanyin();
			// An empty or missing reason shows only the status word, so no trailing "：" appears.
			if (yuanyin != null && yuanyin.length() > 0) {
				viewHolder.shenhe.setText("审核失败：" + yuanyin);
			} else {
				viewHolder.shenhe.setText("审核失败");
			}
			viewHolder.shenhe.setTextColor(context.getResources().getColor(R.color.red));
			// Every button's visibility is set in both branches, because a recycled row may come
			// from a post with the other status.
			viewHolder.btn_ziti.setVisibility(View.GONE);
			viewHolder.btn_zhiding.setVisibility(View.GONE);
			viewHolder.btn_shanchu.setVisibility(View.GONE);
			viewHolder.btn_shanchushibai.setVisibility(View.VISIBLE);
		} else {
			viewHolder.shenhe.setText(m.getShenhe());
			viewHolder.shenhe.setTextColor(context.getResources().getColor(R.color.ziti_grey));
			viewHolder.btn_ziti.setVisibility(View.VISIBLE);
			viewHolder.btn_zhiding.setVisibility(View.VISIBLE);
			viewHolder.btn_shanchu.setVisibility(View.VISIBLE);
			viewHolder.btn_shanchushibai.setVisibility(View.GONE);
		}

		viewHolder.btn_zhiding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 置顶这条信息
				Intent intent = new Intent(context, ZhidingActivity.class);
				// ZhidingActivity reads this "id" extra and sends it as the post id when paying.
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		viewHolder.btn_ziti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 这条信息的标题变色
				Intent intent = new Intent(context, ZitiActivity.class);
				// ZitiActivity reads this "id" extra and sends it as the post id when paying.
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		// One listener serves both delete buttons, so failed and normal posts go through the same
		// confirmation.
		OnClickListener delete = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a registered listener the click does nothing and no dialog is shown.
				if (listener != null) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("确定删除该信息？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The dialog is closed before the position is reported. The
									// adapter never removes the row itself, so the listener has to
									// change the list and call notifyDataSetChanged.
									dialog.dismiss();
									// position was fixed when the row was bound, so it matches the
									// list only if the list has not changed since then.
									listener.deleteclick(position);
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		};
		viewHolder.btn_shanchu.setOnClickListener(delete);
		viewHolder.btn_shanchushibai.setOnClickListener(delete);
		// A new listener is set on every bind. It reads the list when the row is tapped, so a
		// recycled row opens the post it shows now.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 我的发布详情
				Intent intent = new Intent(context, MyFabuDetailActivity.class);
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
		TextView shenhe;
		Button btn_ziti;
		Button btn_zhiding;
		Button btn_shanchu;
		Button btn_shanchushibai;
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Called after the user confirms deleting a post, with that row's position.
	 */
	public interface OnDeleteListener {
		void deleteclick(int position);
	}
}
