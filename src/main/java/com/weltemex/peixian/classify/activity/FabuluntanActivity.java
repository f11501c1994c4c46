/*
 * Builds a screen for writing a text forum post with up to six attached photos and sending it
 * through HttpUtil.setBBSInformation. The list imageItems starts with one item marked selected,
 * and each new photo is inserted in front of it, so that item stays last. Photos come either from
 * the camera, returned through onActivityResult with request code 1, or as paths in the static
 * filelist, which onStart re-encodes into new JPEG copies. The request result comes back as a
 * message to handler, which closes the progress dialog and closes the screen on success.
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
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.DiscoveryAddImgGridAdapter;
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
 * 发布论坛
 * 
 */
public class FabuluntanActivity extends Activity implements View.OnClickListener, DiscoveryAddImgGridAdapter.DiscoverSelectPhotoOnClickListener {
	NavBar navBar;
	private EditText neirong;
	private MyGridView gv;
	private Button faqi;
	private Bitmap photo;
	private SweetAlertDialog sweetAlertDialog;
	DiscoveryAddImgGridAdapter disadapter;
	/**
	 * Public and static, so the list outlives this activity instance; onStart reads it and empties
	 * it afterwards.
	 */
	public static ArrayList<String> filelist = new ArrayList<String>();
	private int duoxuan=0;
	private List<ImageItem> imageItems = new ArrayList<ImageItem>();
	/**
	 * Receives the upload outcome; a response whose resultstutas is false closes the dialog but
	 * leaves the screen open with no message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HttpUtil.discovery_code:
				String result = (String) msg.obj;
				try {
					sweetAlertDialog.dismiss();
					JSONObject jsonObject = new JSONObject(result);
					// getBoolean throws JSONException when the key is missing, which lands in the
					// catch below.
					if (jsonObject.getBoolean("resultstutas")) {
						ToastUtil.show(FabuluntanActivity.this, "发布成功，等待审核");
						FabuluntanActivity.this.finish();
					}
				} catch (JSONException e) {
					sweetAlertDialog.dismiss();
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			}
		};
	};
	private String photo_name="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabuluntan);
		initview();
		onclick();
		
		// The one progress dialog is shared by onStart, onClick and handler; it cannot be
		// cancelled, so the user waits until code dismisses it.
		sweetAlertDialog = new SweetAlertDialog(FabuluntanActivity.this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);
	}

	
	private void initview() {
		navBar = new NavBar(this);
		navBar.setTitle("发布论坛信息");
		neirong=(EditText) findViewById(R.id.neirong);
		gv=(MyGridView) findViewById(R.id.gv);
		faqi=(Button) findViewById(R.id.faqi);
		// Starts the list with one item marked selected; every photo added later goes to index 0,
		// ahead of it.
		ImageItem item = new ImageItem();
		item.setSelected(true);
		imageItems.add(item);
		disadapter= new DiscoveryAddImgGridAdapter(this, imageItems);
		gv.setAdapter(disadapter);
		disadapter.setSelectPhotoOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		// onStart runs whenever the screen becomes visible again, including on return from the
		// picker or the camera.
		if (filelist.size()>0) {
			sweetAlertDialog.show();
			for (duoxuan = 0; duoxuan < filelist.size(); duoxuan++) {
				// decodeFile returns null for an unreadable file, and savePic's catch then skips
				// adding that photo.
				photo = BitmapFactory.decodeFile(filelist.get(duoxuan));
				savePic();
			}
			// The loop ends with duoxuan equal to the size, so this branch runs whenever the list
			// was non-empty.
			if (duoxuan==filelist.size()) {
				// Keeps the dialog up for 5000 ms, then empties filelist so that later onStart
				// calls do not add the same files again.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						sweetAlertDialog.dismiss();
						filelist.clear();
					};
				}, 5000);
			}
		}
		super.onStart();
	}

	private void onclick() {
		faqi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faqi:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(faqi.getWindowToken(), 0); 
			if (neirong.getText().toString()==null||neirong.getText().toString().equals("")) {
				ToastUtil.show(FabuluntanActivity.this, "请输入内容");
			}
				else{
					sweetAlertDialog.show();
					// imageItems is passed as is, including the item added in initview.
					HttpUtil.getInstance().setBBSInformation(handler, PeixianApp.getCurrentUser().getId(), "", neirong.getText().toString(), imageItems,"");
				}
			break;

		default:
			break;
		}
	}

	/**
	 * 调用系统拍照，或打开相册
	 */
	private void sexdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("选择方式");
		builder.setItems(new String[] { "打开相册", "打开相机" },new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 Intent intent;
						 switch (which) {
						case 0:
							if (isSDAvaiable()) {
								intent = new Intent(FabuluntanActivity.this, ImgFileListActivity.class);
								intent.putExtra("string", "社区");
								// The count includes the item from initview, so with two photos
								// the size is 3 and max is 4, giving six photos in total.
								intent.putExtra("max", 7 - imageItems.size());
								startActivity(intent);
							} else {
								ToastUtil.show(FabuluntanActivity.this, "sd卡不可用");
							}
							 break;
						case 1:
							String currentTime = getCurrentTime();
							// Stored in a field because onActivityResult rebuilds the path from
							// this name after the camera returns.
							photo_name = currentTime + ".jpg";
							if (isSDAvaiable()) {
								// 调用系统的拍照功能
								intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// 指定调用相机拍照后照片的储存路径
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment.getExternalStorageDirectory()+ "/" + photo_name)));
								// Request code 1 is the only case onActivityResult handles.
								startActivityForResult(intent, 1);
							} else {
								ToastUtil.show(FabuluntanActivity.this, "sd卡不可用");
							}
							 break;
						default:
							break;
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void seletPhoto() {
		// More than 6 items means six photos plus the initview item; at 6 items, which is five
		// photos, the dialog still opens.
		if (imageItems.size()>6) {
			ToastUtil.show(FabuluntanActivity.this, "最多上传六张照片");
		}else {
			sexdialog();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//启动相机返回的  
		if(resultCode==Activity.RESULT_OK){  
			switch (requestCode) {		
			case 1:
				photo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/"+photo_name);	 
				ImageItem imageItem = new ImageItem();
				imageItem.setImageName(photo_name);
				imageItem.setSelected(false);
				imageItem.setImagePath(Environment.getExternalStorageDirectory()+"/"+photo_name);
				// Inserting at 0 keeps the initview item at the end of the list.
				imageItems.add(0, imageItem);
				disadapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Writes the current photo field as a JPEG at quality 80 to the external storage root and adds
	 * that new copy to the list. Because of this, deleting the item later removes only the copy.
	 */
	private void savePic() {
		FileOutputStream fos = null;
		String pathString = "";
		try {
			String path = "" + Environment.getExternalStorageDirectory();
			File folderpath = new File(path);
			if (!folderpath.exists()) {
				folderpath.mkdir();
			}
			// Unlike getCurrentTime, the name includes milliseconds (SSS), so saves made in quick
			// succession in the onStart loop get distinct names.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS",Locale.getDefault());
			String filename = format.format(new Date()) + ".jpg";
			File file = new File(path, filename);
			fos = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			pathString = file.getPath();
			ImageItem imageItem = new ImageItem();
			imageItem.setImageName(filename);
			imageItem.setSelected(false);
			imageItem.setImagePath(pathString);
			imageItems.add(0, imageItem);
			disadapter.notifyDataSetChanged();
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns false for any state other than MEDIA_MOUNTED, including a read-only mount.
	 */
	private boolean isSDAvaiable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss",Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	// 递归删除文件或目录
	public void DeleteFile(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles returns null when the directory cannot be read; the delete is still
			// attempted.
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
		ImageItem imageItem = imageItems.get(position);
		String imagePath = imageItem.getImagePath();
		// 删除相应图片
		File file = new File(imagePath);
		DeleteFile(file);
		imageItems.remove(position);
		disadapter.notifyDataSetChanged();
	}
}
