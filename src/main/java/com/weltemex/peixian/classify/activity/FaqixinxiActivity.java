/*
 * Screen for publishing an information post. The user picks a second-level category through
 * ListviewActivity, fills in a title, content and phone number, and attaches up to six photos from
 * the gallery picker or the camera. The photo grid is backed by imageItems, which starts with one
 * selected placeholder item; every new photo is inserted at index 0, so that item stays last. Any
 * paths in the static filelist when the screen starts are decoded and saved as new JPEG copies by
 * savePic. Submitting checks the form, shows a progress dialog and passes everything to HttpUtil,
 * whose reply comes back through handler.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.DiscoveryAddImgGridAdapter;
import com.weltemex.peixian.classify.adapter.DiscoveryAddImgGridAdapter.DiscoverSelectPhotoOnClickListener;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.ImageItem;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.MyGridView;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @describe 发布相关信息
 * 
 */
public class FaqixinxiActivity extends Activity implements OnClickListener,
		DiscoverSelectPhotoOnClickListener {

	/**
	 * 相应布局
	 */
	private RelativeLayout xuanze;// 选择分类
	private TextView erjifenlei; // 二级分类
	private EditText biaoti; // 标题
	private EditText neirong; // 内容
	private EditText dianhua; // 电话
	private MyGridView gv; // 图片网格
	private Button faqi; // 发起

	NavBar navBar;
	/**
	 * Loop counter for the import in onStart; the loop always leaves it equal to filelist.size().
	 */
	private int duoxuan = 0;

	/**
	 * 参数
	 */
	private String erjifenleiid;
	DiscoveryAddImgGridAdapter disadapter;
	private List<ImageItem> imageItems = new ArrayList<ImageItem>();// 添加或选择的图片
	/**
	 * Static, so it is shared by every instance and outlives the activity; onStart reads it and
	 * clears it 5000 ms later.
	 */
	public static ArrayList<String> filelist = new ArrayList<String>();
	private String postid;// 从启动Intent获取，传给ListviewActivity

	private SweetAlertDialog sweetAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faqixinxi);
		// Not used here except to be forwarded unchanged to ListviewActivity when a category is
		// chosen.
		postid = getIntent().getStringExtra("postid");
		initview();
		onclick();

		// Built once, cannot be cancelled, and reused both for the photo import in onStart and for
		// submission; it is closed by the delayed runnable or by handler.
		sweetAlertDialog = new SweetAlertDialog(FaqixinxiActivity.this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);
	}

	private void initview() {
		navBar = new NavBar(this);
		navBar.setTitle("发布信息");

		xuanze = (RelativeLayout) findViewById(R.id.xuanze);
		erjifenlei = (TextView) findViewById(R.id.erjifenlei);
		biaoti = (EditText) findViewById(R.id.biaoti);
		neirong = (EditText) findViewById(R.id.neirong);
		dianhua = (EditText) findViewById(R.id.dianhua);
		gv = (MyGridView) findViewById(R.id.gv);
		faqi = (Button) findViewById(R.id.faqi);

		/**
		 * 添加图片
		 */
		ImageItem imageitem = new ImageItem();
		// Placeholder item with no image path set here; because of it the list size is the photo
		// count plus one, which the limits in seletPhoto and sexdialog depend on.
		imageitem.setSelected(true);
		imageItems.add(imageitem);
		disadapter = new DiscoveryAddImgGridAdapter(this, imageItems);
		gv.setAdapter(disadapter);
		disadapter.setSelectPhotoOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// Runs on every start, so whatever paths filelist holds at that moment are each decoded
		// and saved as a new copy.
		if (filelist.size() > 0) {
			duoxuan = 0;
			sweetAlertDialog.show();
			for (duoxuan = 0; duoxuan < filelist.size(); duoxuan++) {
				// The bitmap goes into the shared photo field because savePic compresses whatever
				// that field holds.
				photo = BitmapFactory.decodeFile(filelist.get(duoxuan));
				savePic();
			}
			if (duoxuan == filelist.size()) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						sweetAlertDialog.dismiss();
						filelist.clear();
					}
				}, 5000);
			}
		}
		super.onStart();
	}

	private void onclick() {
		faqi.setOnClickListener(this);
		xuanze.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faqi:// 发起
		{
			// 收起键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(faqi.getWindowToken(), 0);
			// The checks run in order, and the first failure shows a toast and stops; the phone
			// field is not checked and may be sent empty.
			if (erjifenleiid == null || erjifenleiid.equals("")) {
				// 没有选择二级分类
				ToastUtil.show(this, "请先选择二级分类");
			} else if (biaoti.getText().toString() == null
					|| biaoti.getText().toString().equals("")) {
				// 没有输入标题
				ToastUtil.show(this, "请先输入标题");
			} else if (neirong.getText().toString() == null
					|| neirong.getText().toString().equals("")) {
				// 没有输入内容
				ToastUtil.show(this, "请输入内容");
			} else {
				/**
				 * 所有内容都没有问题
				 */
				sweetAlertDialog.show();
				// The list sent still contains the placeholder item; the reply reaches handler as
				// getPublishInformation_code or failed_code.
				HttpUtil.getInstance().setPublishInformation(handler,
						PeixianApp.getCurrentUser().getId(), erjifenleiid,
						biaoti.getText().toString(),
						neirong.getText().toString(), imageItems,
						dianhua.getText().toString());
			}

		}
			break;

		case R.id.xuanze:// 选择分类
			Intent intent = new Intent(this, ListviewActivity.class);
			intent.putExtra("intent", "feilei");
			intent.putExtra("postid", postid);

			// Request code 99 is matched in onActivityResult, which reads the "name" and "id"
			// extras from the result.
			startActivityForResult(intent, 99);
			break;
		default:
			break;
		}
	}

	// 图片相关
	private void sexdialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		dialog.setTitle("选择方式");
		String[] items = { "打开相册", "打开相机" };
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: // 图库
					if (isSDAvaiable()) {
						Intent intent = new Intent(FaqixinxiActivity.this,
								ImgFileListActivity.class);
						intent.putExtra("string", "信息");
						// Remaining slots are 7 minus the list size. For example, two photos plus
						// the placeholder give size 3 and max 4, which brings the total to six.
						intent.putExtra("max", 7 - imageItems.size());
						startActivity(intent);
					} else {
						ToastUtil.show(FaqixinxiActivity.this, "sd卡不可用");
					}
					break;
				case 1: // 相机
					String date = getCurrentTime();
					// Kept in a field because the camera result arrives later in onActivityResult,
					// which rebuilds the file path from this name.
					photo_name = date + ".jpg";
					if (isSDAvaiable()) {
						// 隐式启动相机
						Intent cam_intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// 把拍照返回的拍照的图像保存到指定的文件系统位置
						cam_intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory()
										+ "/"
										+ photo_name)));
						// Request code 1 selects the camera branch in onActivityResult.
						startActivityForResult(cam_intent, 1);
					} else {
						ToastUtil.show(FaqixinxiActivity.this, "sd卡不可用");
					}
					break;
				}
			}
		});
		AlertDialog alertDialog = dialog.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	private String photo_name = "";
	private Bitmap photo;

	@Override
	public void seletPhoto() {
		// The size includes the placeholder, so size 7 means six photos and blocks further adds.
		if (imageItems.size() > 6) {
			ToastUtil.show(this, "最多上传六张照片");
		} else {
			sexdialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for both request codes, which leaves the chosen category
		// and photos unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: // 拍新照片
				// The item below uses the file path directly; the decoded bitmap only replaces the
				// shared photo field.
				photo = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/" + photo_name);
				ImageItem imageItem = new ImageItem();
				imageItem.setImageName(photo_name);
				imageItem.setSelected(false);
				imageItem.setImagePath(Environment.getExternalStorageDirectory()
						+ "/" + photo_name);
				// Inserting at index 0 keeps the placeholder as the last grid cell.
				imageItems.add(0, imageItem);
				disadapter.notifyDataSetChanged();
				break;
			case 99: // 二级分类
				if (resultCode == RESULT_OK) {
					erjifenlei.setText(data.getStringExtra("name"));
					erjifenleiid = data.getStringExtra("id");
				}
				break;
			}
		}
	}

	private void savePic() {
		FileOutputStream fileOutputStream = null;
		try {
			String path = Environment.getExternalStorageDirectory() + "";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdir();
			}

			// File names use millisecond precision, and hh is the 12-hour clock.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyyMMddhhmmssSSS", Locale.getDefault());
			String fileName = simpleDateFormat.format(new Date()) + ".jpg";
			File file = new File(path, fileName);
			fileOutputStream = new FileOutputStream(file);
			// Writes a JPEG copy at quality 80 and leaves the source file untouched; the item
			// records the copy's path.
			photo.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
			String filePath = file.getPath();
			ImageItem imageItem = new ImageItem();
			imageItem.setImageName(fileName);
			imageItem.setSelected(false);
			imageItem.setImagePath(filePath);
			imageItems.add(0, imageItem);
			disadapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on both success and failure paths.
			if (fileOutputStream != null)
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	private boolean isSDAvaiable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取当前時间
	 * 
	 * @return
	 */
	private String getCurrentTime() {
		// Second precision on the 12-hour clock; the result is used as the camera file name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss",
				Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());
		return dateFormat.format(curDate);
	}

	/**
	 * 把传递过来的文件夹路径传过来然后遍历删除所有文件及文件夹
	 * 
	 * @param file
	 */
	public void DeleteFile(File file) {
		// Children are deleted first because File.delete only removes an empty directory; the
		// return values are ignored.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				DeleteFile(f);
			}
			file.delete();
		}
	}

	@Override
	public void delete(int position) {
		// Deletes the file behind the item, including a camera original in the storage root,
		// before removing the item from the grid.
		ImageItem imageItem = imageItems.get(position);
		String imagePath = imageItem.getImagePath();
		File file = new File(imagePath);
		DeleteFile(file);
		imageItems.remove(position);
		disadapter.notifyDataSetChanged();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.getPublishInformation_code:// 发布接口
				String result = (String) msg.obj;
				try {
					sweetAlertDialog.dismiss();
					// The dialog is already dismissed before parsing. A false "resultstutas"
					// leaves the screen open with no message, and a true one shows the
					// pending-review toast and closes it.
					if (new JSONObject(result).getBoolean("resultstutas")) {
						ToastUtil.show(FaqixinxiActivity.this, "发布成功，等待审核");
						finish();
					}
				} catch (JSONException e) {
					sweetAlertDialog.dismiss();
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A network failure closes the dialog and keeps the form as entered so it can be
			// resubmitted.
			case HttpUtil.failed_code:// 网络错误
				sweetAlertDialog.dismiss();
				Toast.makeText(FaqixinxiActivity.this,
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
}
