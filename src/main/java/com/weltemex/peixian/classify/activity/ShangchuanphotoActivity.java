/*
 * Collects four photos, one per slot, and uploads them together for review. Tapping a slot records
 * its number in type and offers the gallery or the camera. onActivityResult then turns the result
 * into a bitmap, replaces that slot's single ImageItem and shows the picture in the slot's view.
 * Gallery pictures are first re-encoded to a JPEG file by savePic, while camera pictures are read
 * back from the file the camera wrote. Submit goes ahead only when all four lists hold an item,
 * and HttpUtil's reply reaches the handler. type and photo_name must survive recreation because
 * they are read when the result returns.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.ImageItem;
import com.weltemex.peixian.classify.utils.FileSizeUtil;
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
 * 上传照片
 */
public class ShangchuanphotoActivity extends Activity implements
		View.OnClickListener {
	private Button submit_btn;
	private ImageView fanmian, zhengmian, yingyezhizhao, banshenzhao;
	/**
	 * Lists 1 to 4 belong to the slots with the same type number. Each list is cleared before an
	 * item is added, so it holds at most one picture and stays empty until a pick succeeds.
	 */
	private List<ImageItem> imageItems1 = new ArrayList<ImageItem>();
	private List<ImageItem> imageItems2 = new ArrayList<ImageItem>();
	private List<ImageItem> imageItems3 = new ArrayList<ImageItem>();
	private List<ImageItem> imageItems4 = new ArrayList<ImageItem>();
	private SweetAlertDialog sweetAlertDialog;
	// 照片类型：1半身照，2正面，3反面，4营业执照
	private int type = 1;
	/**
	 * The picture decoded most recently. savePic compresses whatever this holds, so it must be set
	 * before that call.
	 */
	private Bitmap bitmap;
	NavBar navBar;
	/**
	 * Results come back from HttpUtil. The upload's reply carries its JSON string and failed_code
	 * means a network failure. Both close the progress dialog that submit opened.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.getOpenShop_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				JSONObject result;
				try {
					result = new JSONObject(response);
					// If the key is missing or the reply isn't JSON, control goes to the catch.
					// The dialog is already closed there and nothing is shown to the user.
					if (result.getBoolean("resultstutas")) {
						ToastUtil.show(ShangchuanphotoActivity.this,
								"上传照片成功，请等待审核");
						onBackPressed();
					} else {
						Toast.makeText(ShangchuanphotoActivity.this,
								result.getString("resultmessage"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				Toast.makeText(ShangchuanphotoActivity.this,
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangchuanphoto);
		// The slot and the camera's file, when the screen was recreated while the camera or the
		// gallery was open.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
			photo_name = savedInstanceState.getString("photo_name");
		}
		navBar = new NavBar(this);
		navBar.setTitle("拍摄照片");
		initview();

		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE);

		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中，请稍后...");
		// The user can't dismiss it. Only the handler's reply or failure message closes it.
		sweetAlertDialog.setCancelable(false);
	}

	/**
	 * 初始化布局
	 */
	private void initview() {
		submit_btn = (Button) findViewById(R.id.submit_btn);
		banshenzhao = (ImageView) findViewById(R.id.banshenzhao);
		zhengmian = (ImageView) findViewById(R.id.zhengmian);
		fanmian = (ImageView) findViewById(R.id.fanmian);
		yingyezhizhao = (ImageView) findViewById(R.id.yingyezhizhao);
		yingyezhizhao.setOnClickListener(this);
		banshenzhao.setOnClickListener(this);
		zhengmian.setOnClickListener(this);
		fanmian.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.banshenzhao:
			type = 1;
			alerDialog();
			break;
		case R.id.zhengmian:
			type = 2;
			alerDialog();
			break;
		case R.id.fanmian:
			type = 3;
			alerDialog();
			break;
		case R.id.yingyezhizhao:
			type = 4;
			alerDialog();
			break;
		case R.id.submit_btn:
			// No request is sent until every slot has an item. With three photos chosen, for
			// example, the toast asks for all of them.
			if (imageItems1.size() > 0 && imageItems2.size() > 0
					&& imageItems3.size() > 0 && imageItems4.size() > 0) {
				sweetAlertDialog.show();
				// The user id comes from the current user in PeixianApp. The four lists go in slot
				// order 1 to 4, with this activity's handler taking the reply.
				HttpUtil.getInstance().getIDCardAndLicense(
						PeixianApp.getCurrentUser().getId(), imageItems1,
						imageItems2, imageItems3, imageItems4, handler);
			} else {
				ToastUtil.show(ShangchuanphotoActivity.this, "请上传全部照片");
			}
			break;

		default:
			break;
		}
	}

	// 打开相册和相机
	private void alerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ShangchuanphotoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("提示");

		// Item index 0 is the gallery and 1 is the camera, matching the which values below.
		String[] items = new String[] { "打开相册", "打开相机" };

		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					// Request code 0 marks a gallery pick in onActivityResult and is distinct from
					// TAKE_PICTURE, which is 1.
					startActivityForResult(intent, 0);
					break;
				case 1:
					// The name is fixed before the camera starts because the result arrives later
					// and is read from this same path. onSaveInstanceState keeps the name in case
					// the screen is rebuilt in the meantime.
					photo_name = getCurrentTime() + ".jpg";
					// 调用系统相机
					Intent mCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 存储照片文件
					mCamera.putExtra(
							android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory()
									+ "/"
									+ photo_name)));
					startActivityForResult(mCamera, TAKE_PICTURE);
					break;

				}
			}
		});
		AlertDialog dialog = builder.create();
		// Tapping outside closes the chooser. type keeps the slot just tapped, but no list
		// changes.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the lists and views unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				Uri uri = data.getData();
				// A picture that cannot be read leaves the slot as it was.
				bitmap = null;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap == null) {
					ToastUtil.show(ShangchuanphotoActivity.this, "照片读取失败，请重新选择");
					break;
				}
				// Only the chosen slot's list is emptied, and savePic adds the new item to that
				// same list.
				if (type == 1) {
					imageItems1.clear();
				} else if (type == 2) {
					imageItems2.clear();
				} else if (type == 3) {
					imageItems3.clear();
				} else if (type == 4) {
					imageItems4.clear();
				}
				savePic();
				break;
			case TAKE_PICTURE:
				// The camera has already written the image to the EXTRA_OUTPUT file, so data is
				// not read and the same path is decoded, scaled down as for the upload.
				bitmap = FileSizeUtil.compressBitmap(Environment
						.getExternalStorageDirectory() + "/" + photo_name, 480, 800);
				if (type == 1) {
					imageItems1.clear();
				} else if (type == 2) {
					imageItems2.clear();
				} else if (type == 3) {
					imageItems3.clear();
				} else if (type == 4) {
					imageItems4.clear();
				}

				// The item points at the camera's own file rather than a re-encoded copy.
				ImageItem item = new ImageItem();
				item.setImageName(photo_name);
				item.setSelected(false);
				item.setImagePath(Environment.getExternalStorageDirectory()
						+ "/" + photo_name);
				if (type == 1) {
					// Index 0 puts the new item first, and after the clear it is also the only
					// item.
					imageItems1.add(0, item);
					banshenzhao.setImageBitmap(bitmap);
				} else if (type == 2) {
					imageItems2.add(0, item);
					zhengmian.setImageBitmap(bitmap);
				} else if (type == 3) {
					imageItems3.add(0, item);
					fanmian.setImageBitmap(bitmap);
				} else if (type == 4) {
					imageItems4.add(0, item);
					yingyezhizhao.setImageBitmap(bitmap);
				}
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are written under the same keys that onCreate reads back.
		outState.putInt("type", type);
		outState.putString("photo_name", photo_name);
	}

	private void savePic() {
		File file = null;
		FileOutputStream fileOutputStream = null;
		String picPath = "";
		try {
			// The picture goes straight into the external storage root. The folder is created only
			// if it doesn't exist.
			String savePath = "" + Environment.getExternalStorageDirectory();
			File filePath = new File(savePath);
			if (!filePath.exists()) {
				filePath.mkdir();
			}
			String saveName = getCurrentTime() + ".jpg";
			file = new File(savePath, saveName);
			fileOutputStream = new FileOutputStream(file);
			// Encodes as JPEG at quality 80 out of 100. The item records this file's path, which
			// is the path handed to HttpUtil on submit.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
			picPath = file.getPath();
			ImageItem item = new ImageItem();
			item.setImageName(saveName);
			item.setSelected(false);
			item.setImagePath(picPath);
			if (type == 1) {
				imageItems1.add(0, item);
				banshenzhao.setImageBitmap(bitmap);
			} else if (type == 2) {
				imageItems2.add(0, item);
				zhengmian.setImageBitmap(bitmap);
			} else if (type == 3) {
				imageItems3.add(0, item);
				fanmian.setImageBitmap(bitmap);
			} else if (type == 4) {
				imageItems4.add(0, item);
				yingyezhizhao.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// The stream is closed whether or not the write succeeded, and an error on close is
			// only printed.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private String photo_name = "";
	private static final int TAKE_PICTURE = 1;

	/**
	 * Gives 14 digits. hh is the 12-hour hour, so 14:05:09 and 02:05:09 both end in 020509.
	 */
	private String getCurrentTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss",
				Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return sDateFormat.format(curDate);
	}

	/**
	 * The isRecycled test skips a bitmap that was already recycled. Clearing the field afterwards
	 * makes a second call do nothing.
	 */
	private void destoryBimap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

}
