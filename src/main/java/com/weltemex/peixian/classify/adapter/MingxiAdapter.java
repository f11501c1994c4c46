/*
 * Binds balance and withdrawal history rows from MingxiModel. Each row shows the type, the date
 * and a signed amount. The sign and color come only from getState: "0" rows are shown as money
 * going out, and every other state as money coming in.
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
import com.weltemex.peixian.classify.model.MingxiModel;

import java.util.List;

/**
 * 余额明细、提现明细：类型、日期、金额。state "0" 是支出（提现明细每行都是 "0"），显示 "-金额"；其余是收入，显示 "+金额"
 */
public class MingxiAdapter extends BaseAdapter {

	private Context context;
	private List<MingxiModel> list;

	public MingxiAdapter(Context context, List<MingxiModel> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mingxi, null);
			viewHolder = new ViewHolder();
			viewHolder.type = (TextView) convertView.findViewById(R.id.type);//类型
			viewHolder.data = (TextView) convertView.findViewById(R.id.data);//日期
			viewHolder.jine = (TextView) convertView.findViewById(R.id.jine);//金额
			convertView.setTag(viewHolder);
		}
		MingxiModel m = list.get(position);
		viewHolder.type.setText(m.getType());
		viewHolder.data.setText(m.getData());
		// "0".equals also handles a null state, which takes the plus branch. Example: money
		// "12.50" with state "0" shows "-12.50" in green_dark, and with state "1" it shows
		// "+12.50" in theme_color. Both branches set a color because rows are recycled.
		if ("0".equals(m.getState())) {
			viewHolder.jine.setText("-" + m.getMoney());
			viewHolder.jine.setTextColor(context.getResources().getColor(R.color.green_dark));
		} else {
			viewHolder.jine.setText("+" + m.getMoney());
			viewHolder.jine.setTextColor(context.getResources().getColor(R.color.theme_color));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView type;
		TextView data;
		TextView jine;
	}
}
