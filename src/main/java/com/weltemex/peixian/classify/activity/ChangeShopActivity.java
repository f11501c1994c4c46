/*
 * Lets the user edit a shop's profile. On start it shows a progress dialog and asks the server for
 * the shop's details; the handler fills the form and keeps the current avatar URL in imgs. The
 * user can replace the avatar from the gallery or the camera, and can pick an address with
 * coordinates from LocationFilter. Camera shots first pass through a square crop. savePic writes
 * each picked bitmap to external storage as a JPEG and records it in imageItems. On submit, the
 * form is sent with either that new image or the stored avatar URL.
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

public class ChangeShopActivity extends Activity implements View.OnClickListener {
	NavBar navbar;
	private CircularImage headimage;
	private Button submit_btn;
	private RelativeLayout tiaozhuan;
	private EditText shop_name, shop_content, shop_lianxiren, shop_tel;
	private TextView shopdizhi;
	private String imgs, shopid;
	private String path;
	private Bitmap bitmap;
	/**
	 * Cleared at the start of each gallery or camera pick, so it holds the image from the latest
	 * pick; being non-empty is what makes submit upload a new avatar.
	 */
	private List<ImageItem> imageItems = new ArrayList<ImageItem>();
	private SweetAlertDialog sweetAlertDialog;
	/**
	 * Both coordinates stay 0 until LocationFilter returns, so an address loaded from the server
	 * is submitted with zero coordinates unless the user picks one again.
	 */
	private double longitude=0;
	private double latitude=0;
	private String categoryid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeshop);

		// The same shop id is used both to load the details and to send the update.
		shopid = getIntent().getStringExtra("shopid");
		// The camera's file, when the screen was recreated while the camera was open.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path");
		}
		initView();
		// One dialog serves both the initial load and each submit. It cannot be cancelled by the
		// user; it is dismissed only by the handler, on a details, update or failure message.
		sweetAlertDialog=new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中，请稍后...");
	    sweetAlertDialog.setCancelable(false);
	    sweetAlertDialog.show();
		// The reply is delivered to the handler as a message, not returned here.
		HttpUtil.getInstance().getShopIntroduction(shopid, handler);
	}

	private void initView() {
		navbar = new NavBar(this);
		navbar.setTitle("商铺信息");
		tiaozhuan = (RelativeLayout) findViewById(R.id.tiaozhuan);
		shop_name = (EditText) findViewById(R.id.shop_name);
		shop_content = (EditText) findViewById(R.id.shop_content);
		shop_lianxiren = (EditText) findViewById(R.id.shop_lianxiren);
		shop_tel = (EditText) findViewById(R.id.shop_tel);
		shopdizhi = (TextView) findViewById(R.id.shopdizhi);
		headimage = (CircularImage) findViewById(R.id.headimage);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		headimage.setOnClickListener(this);
		tiaozhuan.setOnClickListener(this);
		submit_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// The fields are checked in a fixed order, and only the first empty one gets a toast;
			// nothing is sent until all five are filled.
			if (shop_name.getText().toString() == null
					|| shop_name.getText().toString().equals("")) {
				ToastUtil.show(this, "店铺名不能为空");
			} else if (shop_content.getText().toString() == null
					|| shop_content.getText().toString().equals("")) {
				ToastUtil.show(this, "店铺介绍不能为空");
			} else if (shop_tel.getText().toString() == null
					|| shop_tel.getText().toString().equals("")) {
				ToastUtil.show(this, "店铺联系方式不能为空");
			} else if (shop_lianxiren.getText().toString() == null
					|| shop_lianxiren.getText().toString().equals("")) {
				ToastUtil.show(this, "店铺联系人不能为空");
			} else if (shopdizhi.getText().toString() == null
					|| shopdizhi.getText().toString().equals("")) {
				ToastUtil.show(this, "店铺地址不能为空");
			} else { 
				sweetAlertDialog.show();
				// Uploads the picked image when there is one; otherwise it resends the avatar URL
				// taken from the loaded details.
				if (imageItems.size() > 0) {
					HttpUtil.getInstance().getupdateStoreInformationimage(
							shopid, imageItems, shop_name.getText().toString(),
							shop_content.getText().toString(), shop_tel
									.getText().toString(), shop_lianxiren
									.getText().toString(), shopdizhi.getText()
									.toString(),longitude,latitude, handler);
				} else {
					HttpUtil
							.getInstance()
							.getupdateStoreInformation(shopid, imgs,
									shop_name.getText().toString(),
									shop_content.getText().toString(),
									shop_tel.getText().toString(),
									shop_lianxiren.getText().toString(),
									shopdizhi.getText().toString(),longitude,latitude, handler);
				}
			}
			break;

		case R.id.headimage:
			alerDialog();
			break;

		case R.id.tiaozhuan:
			Intent intent = new Intent(this, LocationFilter.class);
			startActivityForResult(intent, 100);
			break;

		}
	}
	/**
	 * 选择照片或拍照的提示
	 */
	private void alerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提示");
		final String[] items = { "打开相册", "打开相机" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index follows the order of items: 0 opens the gallery and 1 opens the
				// camera, and each uses the same number as its request code.
				switch (which) {
				case 0:
					Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
					getAlbum.setType("image/*");
					startActivityForResult(getAlbum, 0);
					break;
				case 1:
					Intent cameraIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to this file named by the current time in milliseconds.
					// The path is kept in a field, and in the saved state, so onActivityResult can
					// find the photo.
					path = Environment.getExternalStorageDirectory()
							+ File.separator + System.currentTimeMillis()
							+ ".jpg";
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(path)));
					startActivityForResult(cameraIntent, 1);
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
		// Any cancelled or failed result is ignored, so the old bitmap and imageItems stay as they
		// were.
		if (resultCode == RESULT_OK) {
			// 选择相册
			switch (requestCode) {
			case 0:
				destoryBimap();
				imageItems.clear();
				// A gallery image is decoded at full size and saved as it is, without the crop
				// step used for the camera.
				Uri uri = data.getData();
				try {
					bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), uri);
					savePic();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// 选择相机
			case 1:
				destoryBimap();
				imageItems.clear();
				// A camera photo is not saved yet; it goes to the crop screen, whose bitmap comes
				// back under request code 300.
				crop(Uri.fromFile(new File(path)));
				break;
			case 300:
				// The cropped bitmap comes back in the "data" extra because the crop request set
				// return-data.
				bitmap = data.getParcelableExtra("data");
				savePic();
				break;
			case 100:
				if (resultCode == Activity.RESULT_OK) {
					latitude = data.getDoubleExtra("latitude", 0);
					longitude = data.getDoubleExtra("longitude", 0);
					shopdizhi.setText(data.getStringExtra("address"));
				}

				break;
			}
		}
	}

	private void crop(Uri uri) {
		// 截取图片
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Asks for a 1:1 crop scaled to 250 by 250 pixels, which keeps the image returned in the
		// intent small.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 300);
	}

	private void savePic() {
		FileOutputStream fos = null;
		try {
			String fileCacheRoot = Environment.getExternalStorageDirectory()
					+ "";
			File dirFile = new File(fileCacheRoot);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			// The file name is the current time down to the second plus ".jpg", written to the
			// root of external storage.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss",
					Locale.getDefault());
			String strHead = formatter.format(new Date());
			String fileName = strHead + ".jpg";

			File f = new File(fileCacheRoot, fileName);
			fos = new FileOutputStream(f);
			// Quality 100 gives the highest JPEG quality; the stream is closed in the finally
			// block even if the write fails.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			String str = f.getPath();
			ImageItem imageItem = new ImageItem();
			imageItem.setImageName(fileName);
			imageItem.setSelected(false);
			imageItem.setImagePath(str);
			// Inserted at the front, so the newest image is first in the list passed to the
			// upload.
			imageItems.add(0, imageItem);
			// The avatar preview is loaded from the saved local file rather than from the bitmap
			// in memory.
			ImageLoader.getInstance().displayImage("file://" + str, headimage);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 释放数据
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * 释放数据
	 */
	private void destoryBimap() {
		// Frees the previous picture's pixels before a new pick replaces the field; the null check
		// also covers the first pick.
		if (bitmap != null && !bitmap.isRecycled()) {
			// 回收并且置为null
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Deletes a file directly. For a directory it deletes the children depth-first, then the
	 * directory itself, and an empty directory is removed at once.
	 */
	public void DeleteFile(File file) {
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

			for (File f : childFile) {
				DeleteFile(f);
			}
			file.delete();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output path so the photo can still be found if the activity is
		// recreated while the camera is open.
		outState.putString("path", path);
	}

	@Override
	public void onBackPressed() {
		// Finishes with a slide animation; the success branch in the handler also closes through
		// here.
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	/**
	 * The handler is created as the activity is built, so messages from HttpUtil are handled on
	 * the thread that can update the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.getMyshopdetail_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				JSONObject json;
				try {
					json = new JSONObject(response);
					// The fields are filled only when resultstutas is true; a false flag or bad
					// JSON leaves the form empty, with no message.
					if (json.getBoolean("resultstutas")) {
						JSONObject jsonObject = json.getJSONObject("result");
						// Kept so that a submit without a new image sends back the existing
						// avatar.
						imgs=jsonObject.getString("avatar");
						ImageLoader.getInstance().displayImage(imgs, headimage);
						shop_tel.setText(jsonObject.getString("tel"));
						shop_lianxiren.setText(jsonObject.getString("contact"));
						shopdizhi.setText(jsonObject.getString("address"));
						shop_content.setText(jsonObject
								.getString("Introduction"));
						shop_name.setText(jsonObject.getString("name"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case HttpUtil.getupdateStoreInformation_code:
				sweetAlertDialog.dismiss();
				String updateResponse = (String) msg.obj;
				JSONObject updateJson = null;
				try {
					updateJson = new JSONObject(updateResponse);
					if(updateJson.getBoolean("resultstutas")){
						ToastUtil.show(ChangeShopActivity.this, "修改店铺信息成功");
						onBackPressed();
					}else {
						// On a rejected update the server's resultmessage is shown, and the screen
						// stays open so the user can retry.
						Toast.makeText(ChangeShopActivity.this, updateJson.getString("resultmessage"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// On failure the dialog is closed, with no message shown to the user.
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			}

		}
	};

}
