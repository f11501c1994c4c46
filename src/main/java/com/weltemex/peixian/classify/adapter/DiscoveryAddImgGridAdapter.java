/*
 * Binds the grid of pictures picked for a new post. Each ImageItem is either a picked file, shown
 * from its local path with a visible delete mark, or the item flagged selected, shown as the
 * add-picture icon. Taps are only reported to the DiscoverSelectPhotoOnClickListener set by the
 * screen, which must change the list and call notifyDataSetChanged itself.
 */
package com.weltemex.peixian.classify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.model.ImageItem;

import java.util.List;

/**
 * 发布时选的图片格子：每张图右上角一个删除按钮；selected 为 true 的一格是“添加图片”，点它选图
 */
public class DiscoveryAddImgGridAdapter extends BaseAdapter {

	private Context context;
	private List<ImageItem> list;
	/**
	 * Null until setSelectPhotoOnClickListener is called; taps are ignored until then.
	 */
	private DiscoverSelectPhotoOnClickListener listener;

	public DiscoveryAddImgGridAdapter(Context context, List<ImageItem> list) {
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
		// Recycled cells keep their ViewHolder in the tag, so findViewById runs only once for each
		// inflated cell.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_discoveryaddimg_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_poster = (ImageView) convertView.findViewById(R.id.iv_poster);//图片
			viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);//删除
			convertView.setTag(viewHolder);
		}
		ImageItem item = list.get(position);
		if (item.isSelected()) {
			// 添加图片
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_poster);
			viewHolder.iv_poster.setImageResource(R.drawable.icon_addpic_unfocused);
			viewHolder.delete.setVisibility(View.GONE);
			viewHolder.iv_poster.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.seletPhoto();
					}
				}
			});
		} else {
			ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), viewHolder.iv_poster);
			viewHolder.delete.setVisibility(View.VISIBLE);
			// Removes the select listener that a recycled add-picture cell may still carry, so
			// tapping a photo does not open the picker.
			viewHolder.iv_poster.setOnClickListener(null);
			viewHolder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// position is fixed when the cell is bound, so it stays correct only if
						// the list is rebound after every removal.
						listener.delete(position);
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_poster;
		ImageView delete;
	}

	public void setSelectPhotoOnClickListener(DiscoverSelectPhotoOnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * seletPhoto: the "add picture" cell was tapped. delete: the delete mark of the picture at
	 * position was tapped.
	 */
	public interface DiscoverSelectPhotoOnClickListener {
		void seletPhoto();

		void delete(int position);
	}
}
