/*
 * Lets the user pick images from external storage and hands their paths to a posting screen. A
 * worker thread walks the storage tree, sorts the images newest first and posts the list as what
 * 0. The handler then fills files and refreshes the adapter; until that happens, the list is
 * empty. Taps toggle paths in xuanzhong up to the "max" extra. The confirm button appends them to
 * the static filelist of FabuluntanActivity when the "string" extra is "社区", otherwise to
 * FaqixinxiActivity, and then closes. files and xuanzhong are only touched on the main thread; the
 * worker builds its own list.
 */
package com.weltemex.peixian.classify.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册：列出存储卡上的图片，选中的图片路径放进发布页的 filelist（"string" 为 "信息" 时是
 * FaqixinxiActivity，为 "社区" 时是 FabuluntanActivity），发布页在 onStart 中取用。
 * 一次最多选 "max" 张（发布页还能加的张数，默认 6）
 */
public class ImgFileListActivity extends Activity {
	private ListView listView1;
	private Button queren;
	private NavBar navBar;
	private String source;
	/**
	 * Row positions in onItemClick and getView index into this list, so it is only replaced in the
	 * handler, followed by notifyDataSetChanged.
	 */
	private List<File> files = new ArrayList<File>();// 找到的图片
	/**
	 * Holds paths rather than files, so getView checks membership by getPath. The order is the
	 * order of taps, which is also the order appended to filelist.
	 */
	private List<String> xuanzhong = new ArrayList<String>();// 选中的路径
	private ImgAdapter adapter;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 查找完成
				@SuppressWarnings("unchecked")
				List<File> list = (List<File>) msg.obj;
				// clear plus addAll keeps the same list instance that the adapter reads.
				files.clear();
				files.addAll(list);
				adapter.notifyDataSetChanged();
				if (files.size() == 0) {
					ToastUtil.show(ImgFileListActivity.this, "没有找到图片");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imgfilelist);
		source = getIntent().getStringExtra("string");
		navBar = new NavBar(this);
		navBar.setTitle("选择图片");

		listView1 = (ListView) findViewById(R.id.listView1);
		queren = (Button) findViewById(R.id.queren);
		adapter = new ImgAdapter();
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = files.get(position).getPath();
				if (xuanzhong.contains(path)) {
					xuanzhong.remove(path);
				} else if (xuanzhong.size() >= getIntent().getIntExtra("max", 6)) {
					ToastUtil.show(ImgFileListActivity.this, "最多上传六张照片");
				} else {
					xuanzhong.add(path);
				}
				// The label tracks the count, for example "确定(3)" after three picks.
				queren.setText("确定(" + xuanzhong.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});
		queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (xuanzhong.size() == 0) {
					ToastUtil.show(ImgFileListActivity.this, "请先选择图片");
					return;
				}
				// Any other source, including a missing extra, goes to FaqixinxiActivity. addAll
				// appends, so paths already in filelist are kept.
				if ("社区".equals(source)) {
					FabuluntanActivity.filelist.addAll(xuanzhong);
				} else {
					FaqixinxiActivity.filelist.addAll(xuanzhong);
				}
				finish();
			}
		});

		// 遍历存储卡比较慢，放在子线程
		new Thread() {
			@Override
			public void run() {
				List<File> list = new ArrayList<File>();
				findImages(Environment.getExternalStorageDirectory(), list);
				// 新的在前
				Collections.sort(list, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						// Comparing b to a gives descending order. Long.compareTo avoids the
						// overflow that subtracting timestamps could cause.
						return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
					}
				});
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 递归查找图片文件，跳过隐藏目录
	 */
	private void findImages(File dir, List<File> list) {
		// listFiles returns null for non-directories and unreadable directories, so the recursion
		// stops there without error.
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			// Lowercased so that "IMG.JPG" matches. Names starting with "." are skipped, which
			// also drops the whole subtree of a hidden directory.
			String name = f.getName().toLowerCase();
			if (name.startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				findImages(f, list);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")
					|| name.endsWith(".png") || name.endsWith(".bmp")
					|| name.endsWith(".gif")) {
				list.add(f);
			}
		}
	}

	private class ImgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated only when there is no convertView, and its
			// views are kept in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ImgFileListActivity.this).inflate(
						R.layout.imgsitem, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.filename_textview = (TextView) convertView.findViewById(R.id.filename_textview);
				viewHolder.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			File f = files.get(position);
			viewHolder.filename_textview.setText(f.getName());
			// The checkbox is reset from xuanzhong on every bind, because a recycled row would
			// otherwise keep the previous row's state.
			viewHolder.checkBox1.setChecked(xuanzhong.contains(f.getPath()));
			ImageLoader.getInstance().displayImage("file://" + f.getPath(), viewHolder.imageView1);
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView imageView1;
		TextView filename_textview;
		CheckBox checkBox1;
	}
}
