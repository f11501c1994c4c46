/*
 * Shows the signed-in user's profile (name, phone, avatar) and lets them replace the avatar. The
 * profile is fetched again on every onStart, and the reply comes back through the handler. An
 * avatar change runs in this order: gallery pick or camera capture, a square crop (request code
 * 100), savePic writing the bitmap to external storage, then an upload whose success reply shows
 * the local file. The fields path, bitmap, imageItems and picPath carry state between these steps,
 * because each step ends in a separate activity result or handler message.
 */
package com.weltemex.peixian.classify.activity;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料界面
 */
public class PersonInfolActivity extends Activity implements View.OnClickListener {

    /**
     * Shows the avatar, loaded either from the server URL or from the locally saved crop after a
     * successful upload.
     */
    private CircularImage headimage;
    private TextView name;
    private ImageView erweima;
    private RelativeLayout xiugaitouxiang;
    private RelativeLayout xiugaitel;
    private RelativeLayout xiugainicheng;
    private TextView tel;
    NavBar navBar;
    /**
     * Request codes for the gallery pick and the camera capture. The crop uses the literal 100, so
     * all three values must stay distinct for onActivityResult to route correctly.
     */
    static final int REQUESTCODE_IMAGER = 10;
    static final int REQUESTCODE_CAMERA = 11;
    /**
     * The file the camera is told to write to. It is set just before the camera starts and read
     * back in onActivityResult, so it is kept in the saved instance state in case the activity is
     * recreated meanwhile.
     */
    private String path;
    /**
     * The upload list passed to setMyprofile. It is cleared before each crop, and savePic adds
     * only the one saved file, so an empty list after savePic means the save failed.
     */
    private List<ImageItem> imageItems = new ArrayList<ImageItem>();
    Bitmap bitmap;// 这是上传的图片
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Local path of the last saved crop, set by savePic before the upload and read by the handler
     * once the upload succeeds.
     */
    String picPath;
    private String avaterpath;
    /**
     * Runs HttpUtil replies on the main thread. Codes not listed fall to default and leave the
     * progress dialog as it is.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HttpUtil.failed_code:
                    sweetAlertDialog.dismiss();
                    break;
                // Carries the profile JSON; name, tel and avatar are filled only when
                // resultstutas is true, otherwise the views keep their old text.
                case HttpUtil.getMyprofile_code:
                    sweetAlertDialog.dismiss();
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // getBoolean throws if the key is missing; that JSONException is caught
                        // below, and no view is updated.
                        if (jsonObject.getBoolean("resultstutas")) {

                            JSONObject json = jsonObject.getJSONObject("result");

                            if (json == null) {
                                ToastUtil.show(PersonInfolActivity.this, "暂无个人信息");
                            } else {
                                name.setText(json.getString("name"));
                                tel.setText(json.getString("tel"));

                                String avaterimage = json.getString("avatar");

                                // Universal Image Loader fetches the avatar URL asynchronously
                                // into the circular view.
                                ImageLoader.getInstance().displayImage(avaterimage, headimage);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // This answers the upload made under request code 100; only then is the new avatar
                // shown.
                case HttpUtil.setMyprofile_code:
                    sweetAlertDialog.dismiss();
                    String response = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("resultstutas")) {

                            ImageLoader.getInstance().displayImage("file://" + picPath, headimage);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personinfo);
        initview();
        // The camera's file, when the screen was recreated while the camera was in front.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
        }

        // Built once and not cancelable, so the user waits until a handler case dismisses it.
        sweetAlertDialog = new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
        sweetAlertDialog.setTitleText("加载中,请稍后...");
        sweetAlertDialog.setCancelable(false);

    }

    private void initview() {
        navBar = new NavBar(this);
        navBar.setTitle("个人资料");
        headimage = (CircularImage) findViewById(R.id.headimage);
        name = (TextView) findViewById(R.id.name);
        erweima = (ImageView) findViewById(R.id.erweima);
        tel = (TextView) findViewById(R.id.tel);
        xiugaitouxiang = (RelativeLayout) findViewById(R.id.xiugaitouxiang);
        xiugainicheng = (RelativeLayout) findViewById(R.id.xiugainicheng);
        xiugaitel = (RelativeLayout) findViewById(R.id.xiugaitel);
        xiugaitouxiang.setOnClickListener(this);
        xiugainicheng.setOnClickListener(this);
        xiugaitel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The nickname and phone rows open the same editor; the kind extra is 0 for the nickname
        // row and 1 for the phone row. Edits show up here because onStart reloads the profile on
        // return.
        switch (v.getId()) {
            case R.id.xiugaitouxiang:
                alerDialog();
                break;
            case R.id.xiugainicheng:
                intent = new Intent(this, ChangeNameActivity.class);
                intent.putExtra("kind", 0);
                startActivity(intent);
                break;
            case R.id.xiugaitel:
                intent = new Intent(this, ChangeNameActivity.class);
                intent.putExtra("kind", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onStart() {
        // onStart runs again after returning from the editor, the picker, the camera or the crop,
        // so each return triggers a fresh profile request and shows the dialog.
        sweetAlertDialog.show();
        HttpUtil.getInstance().getMyprofile(PeixianApp.getCurrentUser().getId(), handler);
        super.onStart();
    }

    private void alerDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(PersonInfolActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("提示");
        String[] aryItems = {"打开相册", "打开相机"};

        builder.setItems(aryItems, new DialogInterface.OnClickListener() {// 添加列表
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent,REQUESTCODE_IMAGER);
                        break;
                    case 1:
                        Intent pic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Naming the file by the current milliseconds gives each capture a new
                        // file in the storage root.
                        String currentTime = String.valueOf(System.currentTimeMillis());
                        path = Environment.getExternalStorageDirectory() + File.separator + currentTime + ".jpg";
                        pic.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
                        startActivityForResult(pic, REQUESTCODE_CAMERA);
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so bitmap, imageItems and path stay as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_IMAGER:
                    // Recycles the previous crop's bitmap and empties the list, so the upload that
                    // follows carries only the new image.
                    destoryBimap();
                    imageItems.clear();

                    // The gallery returns a content URI in the result intent, and it goes straight
                    // to the crop.
                    Uri uri = data.getData();

                    crop(uri);
                    break;
                case REQUESTCODE_CAMERA:
                    destoryBimap();
                    imageItems.clear();

                    // With EXTRA_OUTPUT the camera writes to the given file, so the file URI is
                    // rebuilt from the saved path instead of reading the result intent.
                    crop(Uri.fromFile(new File(path)));

                    break;
                case 100:
                    // The crop was asked for return-data, so the 250x250 bitmap comes back in the
                    // data extra.
                    bitmap = data.getParcelableExtra("data");
                    savePic();
                    if (imageItems.isEmpty()) {
                        ToastUtil.show(this, "头像保存失败");
                        break;
                    }
                    // Name and tel go as empty strings, and only the image list has content. The
                    // reply arrives as setMyprofile_code.
                    HttpUtil.getInstance().setMyprofile(PeixianApp.getCurrentUser().getId(), "", "", imageItems, handler);
                    break;
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void crop(Uri uri) {
        // 裁剪图片的意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks for a 1:1 crop scaled to 250x250 JPEG and returned inline. Request code 100 routes
        // the result to the upload branch.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 100);
    }

    @SuppressLint("SimpleDateFormat")
    private void savePic() {
        FileOutputStream fos = null;
        try {
            // The target directory is the external storage root; it is created only when it does
            // not exist.
            String sdcardRoot = Environment.getExternalStorageDirectory() + "";
            File sdcardDir = new File(sdcardRoot);
            // 如果对应目录不存在就创建这个目录
            if (!sdcardDir.exists()) {
                sdcardDir.mkdir();
            }
            // 以当前的时间给图片进行命名
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
                    Locale.getDefault());
            // The name has second precision (14 digits plus .jpg), so two saves within the same
            // second write to the same file.
            String fileName = format.format(new Date()) + ".jpg";
            File file = new File(sdcardRoot, fileName);
            fos = new FileOutputStream(file);
            // 往文件中写入图片信息，bitmap
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            picPath = file.getPath();//图片的本地路径
            ImageItem item = new ImageItem();
            item.setImageName(fileName);
            item.setSelected(false);
            item.setImagePath(picPath);
            // The list was cleared before the crop, so this item is the only one uploaded.
            imageItems.add(0, item);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when compressing or building the item fails.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 释放Bitmap资源
     */
    private void destoryBimap() {
        // recycle frees the pixel memory, and the null keeps a later call from touching the
        // recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
