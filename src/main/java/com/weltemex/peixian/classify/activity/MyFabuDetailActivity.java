/*
 * Shows one published item, identified by the id extra of the starting intent. onCreate binds the
 * views, puts up a progress dialog and asks HttpUtil.getInfoDetails for the item. The Handler then
 * closes the dialog and fills in the poster's avatar, name, source, time and content. It also
 * loads the item's comma-separated image list into the list that ImageListAdapter shows. Tapping
 * the left area finishes the activity.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import com.weltemex.peixian.classify.view.MyListView;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFabuDetailActivity extends Activity implements View.OnClickListener {

	private LinearLayout leftimage;
	private ImageView rightimage;
	private RelativeLayout rr;
    private ImageView lianxi;
    private CircularImage shopimage;
    private TextView username;
    private TextView shopname;
    private TextView fabushijian;
    private String userid;
    private String phonevalue;
    private TextView fabuneirong;
    private MyListView listview;
    /**
     * Passed to ImageListAdapter as is, so the Handler refills this same list and then notifies
     * the adapter.
     */
    private List<String> imgs=new ArrayList<String>();
    private ImageListAdapter adapter;
    private String publishInfoid;
    private SweetAlertDialog sweetAlertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fabudetail);
		// Null if the intent carries no id extra; the value is passed to the request unchanged.
		publishInfoid = getIntent().getStringExtra("id");
		initview();
		// Modal and not cancelable. Only the details and failure replies dismiss it; any other reply
		// leaves it on screen.
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("获取中,请稍后...");
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.show();		
		HttpUtil.getInstance().getInfoDetails(publishInfoid,handler);
	}

	private void initview() {
		leftimage = (LinearLayout)findViewById(R.id.leftimage);
 		rightimage = (ImageView)findViewById(R.id.rightimage);
 		rightimage.setVisibility(View.GONE);
 		rr = (RelativeLayout)findViewById(R.id.rr);
 		lianxi = (ImageView)findViewById(R.id.lianxi);
 		shopimage = (CircularImage)findViewById(R.id.shopimage);
 		username = (TextView)findViewById(R.id.username);
 		shopname = (TextView)findViewById(R.id.shopname);
 		fabushijian = (TextView)findViewById(R.id.fabushijian);
 		fabuneirong = (TextView)findViewById(R.id.fabuneirong);
 		
    	lianxi.setOnClickListener(this);
    	// The contact button is hidden right after its listener is set, so it takes no taps while
    	// gone.
    	lianxi.setVisibility(View.GONE);
    	rr.setFocusable(true);
    	rr.setFocusableInTouchMode(true);
    	rr.requestFocus();    	
    	
       listview = (MyListView)findViewById(R.id.listview);
       adapter = new ImageListAdapter(this, imgs);
       listview.setAdapter(adapter);
		
 		leftimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}


	private android.os.Handler handler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HttpUtil.getinfoDetails_code:
				// Dismissed before parsing, so the dialog closes even when resultstutas is false
				// or the reply fails to parse; the views then keep their layout defaults.
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					if (result.getBoolean("resultstutas")) {
						JSONObject json = result.getJSONObject("result");	
						// The avatar loads through the shared ImageLoader instance into the round
						// shopimage view rather than on this line's thread.
						ImageLoader.getInstance().displayImage(json.getString("avatar"), shopimage);
						phonevalue = json.getString("tel");
						userid = json.getString("userID");
						username.setText(json.getString("name"));	
						shopname.setText(json.getString("publishSources"));	
						fabushijian.setText(json.getString("time"));	
						fabuneirong.setText(json.getString("content"));	
						String dimg = json.getString("img");
						// The img field is a comma-separated list: for example "a.jpg,b.jpg" gives
						// two entries and "a.jpg" gives one. The list is cleared first so the
						// adapter shows only this reply's images.
						String[] split = dimg.split(",");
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
				}catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpUtil.failed_code:
				// A failed request only closes the dialog; the screen stays with its empty views.
				sweetAlertDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

}
