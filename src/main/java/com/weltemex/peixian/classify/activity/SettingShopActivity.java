/*
 * Collects a shop's details (category, name, description, phone, contact, address with coordinates
 * and one head image) and submits them through HttpUtil.getStoreInformation, whose reply comes
 * back to the handler field. Category and address are filled from the results of ListviewActivity
 * (request 99) and LocationFilter (request 100). The image arrives from the gallery (0), or from
 * the camera (1) followed by the system cropper (300). Each image path ends in savePic, which
 * writes the bitmap as a JPEG to external storage and records it in imageItems. The camera's
 * target file lives in path, which onSaveInstanceState keeps across recreation.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.ImageItem;
import com.weltemex.peixian.classify.utils.CircularImage;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家信息
 */
public class SettingShopActivity extends Activity implements View.OnClickListener {
	/**
	 * Images sent with the form. Each gallery or camera pick clears it before savePic inserts at
	 * index 0, so it holds only the latest image.
	 */
	private List<ImageItem> imageItems = new ArrayList<ImageItem>();
	/**
	 * File the camera is told to write to. onActivityResult case 1 reads it back to start the
	 * crop.
	 */
	private String path;
	private RelativeLayout tiaozhuan;
	private CircularImage headimage;
	/**
	 * Latest decoded or cropped image. destoryBimap recycles it before a new pick replaces it.
	 */
	private Bitmap bitmap;
	private Button submit_btn;
	/**
	 * Category id returned by ListviewActivity, sent with the form while shop_fenlei shows the
	 * matching name.
	 */
	private String categoryid;
	private EditText shop_name, shop_content, shop_lianxiren, shop_tel;
	private TextView shop_fenlei,shopdizhi;
	/**
	 * Coordinates from LocationFilter. Both stay 0.0 until an address is picked, and
	 * getDoubleExtra also falls back to 0.0 when an extra is missing.
	 */
	private double latitude, longitude;
	/**
	 * Built once in onCreate and reused for every submission.
	 */
	private SweetAlertDialog sweetAlertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingshop);
		// The camera's file, when the screen was recreated while the camera was open.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path");
		}
		// Runs after setContentView because findViewById searches the layout inflated there.
		initView();
		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中，请稍后...");
		sweetAlertDialog.setCancelable(false);
	}

	NavBar navbar;

	/**
	 * 初始化控件
	 */
	private void initView() {
		navbar = new NavBar(this);
		navbar.setTitle("商铺信息");
		tiaozhuan = (RelativeLayout) findViewById(R.id.tiaozhuan);
		shop_name = (EditText) findViewById(R.id.shop_name);
		shop_content = (EditText) findViewById(R.id.shop_content);
		shop_lianxiren = (EditText) findViewById(R.id.shop_lianxiren);
		shop_tel = (EditText) findViewById(R.id.shop_tel);
		shop_fenlei = (TextView) findViewById(R.id.shop_fenlei);
		shopdizhi=(TextView)findViewById(R.id.shopdizhi);
		headimage = (CircularImage) findViewById(R.id.headimage);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		headimage.setOnClickListener(this);
		shop_fenlei.setOnClickListener(this);
		tiaozhuan.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// Fields are checked in the order category, name, description, phone, contact,
			// address. The first empty one stops the submit with its own toast, so only one
			// message shows per tap.
			if (shop_fenlei.getText().toString() != null
					&& !shop_fenlei.getText().toString().equals("")) {
				if (shop_name.getText().toString() != null
						&& !shop_name.getText().toString().equals("")) {
					if (shop_content.getText().toString() != null
							&& !shop_content.getText().toString().equals("")) {
						if (shop_tel.getText().toString() != null
								&& !shop_tel.getText().toString().equals("")) {
							if (shop_lianxiren.getText().toString() != null
									&& !shop_lianxiren.getText().toString()
											.equals("")) {
								if (shopdizhi.getText().toString() != null
										&& !shopdizhi.getText().toString()
												.equals("")) {
									// The dialog cannot be cancelled, so only the handler's reply
									// or failure message closes it.
									sweetAlertDialog.show();
									// The first argument is an empty string, and the user id comes
									// from PeixianApp. Longitude is passed before latitude in this
									// argument order.
									HttpUtil.getInstance().getStoreInformation(
											"",
											PeixianApp.getCurrentUser().getId(),
											imageItems, categoryid, shop_name
													.getText().toString(),
											shop_content.getText().toString(),
											shop_tel.getText().toString(),
											shop_lianxiren.getText().toString(),
											shopdizhi.getText().toString(),
											longitude, latitude, handler);
								} else {
									ToastUtil.show(this, "店铺地址不能为空");
								}
							} else {
								ToastUtil.show(this, "店铺联系人不能为空");
							}
						} else {
							ToastUtil.show(this, "店铺联系方式不能为空");
						}
					} else {
						ToastUtil.show(this, "店铺介绍不能为空");
					}
				} else {
					ToastUtil.show(this, "店铺名不能为空");
				}
			} else {
				ToastUtil.show(this, "店铺类别不能为空");
			}
			break;
		case R.id.tiaozhuan:
			// Request code 100 routes the picked address and coordinates to the matching case in
			// onActivityResult.
			Intent intent = new Intent(this, LocationFilter.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.shop_fenlei:
			Intent intent1 = new Intent(this, ListviewActivity.class);
			// The "shop" extra is what ListviewActivity receives under the key "intent" for this
			// screen.
			intent1.putExtra("intent", "shop");
			startActivityForResult(intent1, 99);
			break;
		case R.id.headimage:
			alerDialog();
			break;
		}
	}

	private void alerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提示");
		builder.setItems(new String[] { "打开相册", "打开相机" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Request code 0 sends the chosen gallery image to onActivityResult
							// case 0.
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*"); // 开启Pictures画面Type设定为image
							startActivityForResult(intent, 0); // 从相册装图片
							break;
						case 1:
							Intent intent1 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// Timestamped file in the storage root, for example 1700000000000.jpg.
							// path is set before launching so that the result case can find the
							// file.
							path = Environment.getExternalStorageDirectory()
									+ File.separator + System.currentTimeMillis()
									+ ".jpg";
							intent1.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(path)));
							startActivityForResult(intent1, 1);
							break;
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancel, is ignored for every request code, so
		// the previous image, category and address stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:// 相册
				destoryBimap(); // 清除图片
				imageItems.clear();
				// 如果是直接从相册获取
				Uri uri = data.getData();
				try {
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
							uri);
					savePic();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 1:// 相机
				destoryBimap();
				imageItems.clear();
				// The camera wrote its full image to path and returns no bitmap here. The file is
				// therefore cropped first, and its result arrives as request 300.
				crop(Uri.fromFile(new File(path)));
				break;
			case 300:// 裁剪
				// Because crop sets return-data, the cropped bitmap comes back inside the "data"
				// extra rather than as a URI.
				bitmap = data.getParcelableExtra("data");
				savePic();
				break;
			case 99:
				if (resultCode == RESULT_OK) {
					String name = data.getStringExtra("name");
					shop_fenlei.setText(name);
					categoryid = data.getStringExtra("id");
				}
				break;
			case 100:
				if (resultCode == RESULT_OK) {
					latitude = data.getDoubleExtra("latitude", 0.0);
					longitude = data.getDoubleExtra("longitude", 0.0);
					String address = data.getStringExtra("address");
					shopdizhi.setText(address);
				}
				break;
		
			default:
				break;
			}

		}
	}

	/**
	 * Asks the system cropper for a square (1:1) selection scaled to 250 by 250 pixels and
	 * returned in memory.
	 */
	private void crop(Uri data) {
		// 调用系统裁剪框
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);

		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // 去除人脸检测功能

		intent.putExtra("return-data", true); // true:不返回uri，false：返回uri

		startActivityForResult(intent, 300);
	}

	/**
	 * The file name comes from the pattern yyyyMMddhhmmss, where hh is the 12-hour clock, so hour
	 * 15 is written as 03. The JPEG goes straight into the storage root.
	 */
	private void savePic() {
		FileOutputStream fos = null;
		try {
			String savePath = "" + Environment.getExternalStorageDirectory();
			File filePic = new File(savePath);
			if (!filePic.exists()) {
				filePic.mkdir();
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss",
					Locale.getDefault());
			Date date = new Date();
			String fileName = formatter.format(date) + ".jpg";
			File file = new File(savePath, fileName);

			fos = new FileOutputStream(file);
			// Quality 100 keeps the full JPEG quality the bitmap allows.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			String picPath = file.getPath();
			ImageItem item = new ImageItem();
			item.setImageName(fileName);
			item.setSelected(false);
			item.setImagePath(picPath);

			// Inserted at the front after clearing, so the upload list holds this file alone.
			imageItems.add(0, item);
			ImageLoader.getInstance().displayImage("file://" + picPath,
					headimage);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream whether compress succeeded or threw.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Nulling the field after recycle keeps later checks from touching a recycled bitmap.
	 */
	private void destoryBimap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * 删除文件或目录（递归删除目录内容）
	 * 
	 * @param file
	 *            要删除的文件或目录
	 */
	public void DeleteFile(File file) {

		// Deletes a plain file directly. A directory is emptied child by child first, since
		// File.delete cannot remove a directory that still has entries.
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}

			for (File tempFile : childFile) {
				DeleteFile(tempFile);
			}
			file.delete();
		}
	}

	/**
	 * Created in a field initializer during construction on the main thread, so handleMessage runs
	 * on the UI thread and may touch views and dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The reply is a JSON string. resultstutas true means success, and otherwise
			// resultmessage holds the text to show.
			case HttpUtil.setModifyshopdetail_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(response);
					boolean resultstutas = obj.getBoolean("resultstutas");
					if (resultstutas) {
						ToastUtil.show(SettingShopActivity.this, "上传店铺信息成功，请等待审核");
							// Leaves the screen with the same slide animation as the back key.
							onBackPressed();
					} else {
						Toast.makeText(SettingShopActivity.this,
								obj.getString("resultmessage"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Failure only closes the progress dialog. The form stays filled so the user can
			// submit again.
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			}
		};

	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so a camera result that arrives after the activity is recreated can still locate
		// its file.
		outState.putString("path", path);
	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition must follow finish for the slide-out animation to apply to
		// this exit.
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}
}
