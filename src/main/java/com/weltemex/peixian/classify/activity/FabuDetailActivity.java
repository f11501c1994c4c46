/*
 * Shows the detail of one published entry and lets the user call its publisher. onCreate reads the
 * "id" extra, binds the views, shows a progress dialog that cannot be cancelled, and asks
 * HttpUtil.getInstance().getInfoDetails for the entry, passing handler. The reply reaches handler
 * as a Message. Handler closes the dialog and, when "resultstutas" is true, fills the text views,
 * the avatar, phonevalue and the image list that ImageListAdapter displays. The contact button
 * then uses phonevalue for a confirm-then-call dialog, and the right image opens JubaoActivity
 * with the same id.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.ImageListAdapter;
import com.weltemex.peixian.classify.utils.CircularImage;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.CustomDialog;
import com.weltemex.peixian.classify.view.MyListView;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FabuDetailActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rr;
    private ImageView lianxi;
    private MyListView listview;

    private SweetAlertDialog sweetAlertDialog;

    private TextView username;
    private TextView shopname;
    private TextView fabushijian;
    private TextView fabuneirong;
    private CircularImage shopimage;
    /**
     * Taken from the launching intent's "id" extra. It is sent to getInfoDetails and forwarded to
     * JubaoActivity, and it is null if the extra is absent.
     */
    private String publishInfoid;

    /**
     * The handler clears and refills this same list, then calls notifyDataSetChanged on the
     * adapter that initview builds over it.
     */
    private List<String> imgs = new ArrayList<String>();

    /**
     * Stays null until a successful detail reply, which is why the lianxi click checks it.
     */
    private String phonevalue;
    private ImageListAdapter adapter;
    private LinearLayout leftimage;
    private ImageView rightimage;
    private String userid;

    /**
     * Built in a field initializer, so it is tied to the looper of the thread that constructs the
     * activity, normally the main thread. This lets it touch views directly, and it ignores any
     * msg.what other than the two cases below.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case HttpUtil.failed_code:

                // On failure only the dialog closes: the views keep their layout text and
                // phonevalue stays null, so the contact button does nothing.
                sweetAlertDialog.dismiss();

                break;
            case HttpUtil.getinfoDetails_code:
                // Dismissed before parsing, so the dialog also closes when the reply cannot be
                // parsed.
                sweetAlertDialog.dismiss();
                String response = (String) msg.obj;

                try {
                    JSONObject result = new JSONObject(response);

                    // A false status leaves the screen as laid out, with the dialog gone.
                    if (result.getBoolean("resultstutas")) {

                        JSONObject json = result
                                .getJSONObject("result");

                        ImageLoader.getInstance().displayImage(
                                json.getString("avatar"), shopimage);
                        phonevalue = json.getString("tel");
                        userid = json.getString("userID");
                        
                        username.setText(json.getString("name"));
                        shopname.setText(json.getString("publishSources"));
                        fabushijian.setText(json.getString("time"));
                        fabuneirong.setText(json.getString("content"));

                        // "img" holds comma-separated image addresses; for example "a.jpg,b.jpg"
                        // splits into two list entries.
                        String dimg = json.getString("img");

                        String[] split = dimg.split(",");

                        // Cleared first so a second reply replaces the images instead of appending
                        // duplicates.
                        imgs.clear();

                        if (split.length > 0) {
                            for (int j = 0; j < split.length; j++) {
                                imgs.add(split[j]);
                            }
                        } else if (dimg.length() > 0) {
                            imgs.add(dimg);
                        }

                        adapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    // A missing key or bad JSON stops parsing at that point, and any fields
                    // already set stay on screen.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// no title bar
        setContentView(R.layout.activity_fabudetail);

        publishInfoid = getIntent().getStringExtra("id");
        
        
        
        // Views and the adapter must exist before the request goes out, because the handler writes
        // to them.
        initview();

        // The dialog is created before the request because the handler dismisses it. Because it
        // cannot be cancelled, it blocks the screen until a reply of either code arrives.
        sweetAlertDialog = new SweetAlertDialog(FabuDetailActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper()
                .setBarColor(getResources().getColor(R.color.theme_color));
        sweetAlertDialog.setTitleText("获取中,请稍后...");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
        HttpUtil.getInstance().getInfoDetails(publishInfoid, handler);

    }

    private void initview() {
        leftimage = (LinearLayout) findViewById(R.id.leftimage);
        
        rightimage = (ImageView) findViewById(R.id.rightimage);

        rr = (RelativeLayout) findViewById(R.id.rr);
        lianxi = (ImageView) findViewById(R.id.lianxi);
        
        shopimage = (CircularImage) findViewById(R.id.shopimage);
        username = (TextView) findViewById(R.id.username);
        shopname = (TextView) findViewById(R.id.shopname);
        fabushijian = (TextView) findViewById(R.id.fabushijian);
        fabuneirong = (TextView) findViewById(R.id.fabuneirong);
        

        lianxi.setOnClickListener(this);

        // 页面载入时由此布局获取焦点，避免其他控件自动获取焦点
        rr.setFocusable(true);
        rr.setFocusableInTouchMode(true);
        rr.requestFocus();

        listview = (MyListView) findViewById(R.id.listview);
        adapter = new ImageListAdapter(FabuDetailActivity.this, imgs);
        listview.setAdapter(adapter);
        
        leftimage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
            	FabuDetailActivity.this.finish();
            }
        });
        // Opens JubaoActivity for the same entry by passing publishInfoid under the "id" key.
        rightimage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
            	Intent intent = new Intent(FabuDetailActivity.this,JubaoActivity.class);
            	intent.putExtra("id", publishInfoid);
            	FabuDetailActivity.this.startActivity(intent);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.lianxi:
            // No number until the detail has loaded: nothing to call.
            if (phonevalue == null) {
                break;
            }

            CustomDialog.Builder builder = new CustomDialog.Builder(
                    FabuDetailActivity.this);
            // The number is shown in the prompt so the user can confirm it before anything is
            // dialled.
            builder.setMessage("确定拨打电话？tel:" + phonevalue);

            builder.setTitle("提示");

            builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {

                            // ACTION_CALL dials at once, without the dialer confirming, and needs
                            // the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + phonevalue));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });

            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {

                            dialog.dismiss();
                        }
                    });

            builder.create().show();

            break;
        default:
            break;
        }
    }

}
