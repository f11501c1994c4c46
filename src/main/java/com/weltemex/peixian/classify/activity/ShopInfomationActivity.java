/*
 * Shows one shop's details, fetched from the server for the "shopid" intent extra, and lets the
 * user phone the shop after a confirmation dialog. onCreate binds the views and then starts the
 * request with the handler field as callback. The handler runs on the main thread, fills the text
 * views and avatar from the reply, and stores the number in tel. The dial icon's dialog later
 * reads tel, so the call button depends on a reply having been handled first.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.utils.CircularImage;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.CustomDialog;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺信息
 *
 */
public class ShopInfomationActivity extends Activity implements
		View.OnClickListener {
	NavBar navBar;
	private CircularImage headimage;
	private TextView dianhua;
	private TextView lianxiren;
	private TextView dizhi;
	private TextView jianjie;
	private TextView shopname;
	private SweetAlertDialog sweetAlertDialog;
	private String storeId;
	private ImageView bodaphone;
	/**
	 * Phone number taken from the last successful reply. It is set only in the handler and read
	 * both by the confirmation message and by the dial intent.
	 */
	private String tel;

	/**
	 * Reads the "shopid" extra, shows a progress dialog the user cannot cancel, then requests the
	 * shop introduction. Only the handler's reply and failure branches dismiss the dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopinfimation);
		storeId = getIntent().getStringExtra("shopid");
		initview();
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中，请稍后...");
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.show();
		HttpUtil.getInstance().getShopIntroduction(storeId, handler);
	}

	/**
	 * Binds the detail views before the request is sent, because the handler writes into these
	 * fields. Only the dial icon gets a click listener, and onClick handles just that id.
	 */
	private void initview() {
		navBar = new NavBar(this);
		navBar.setTitle("店铺信息");
		dianhua = (TextView) this.findViewById(R.id.dianhua);
		lianxiren = (TextView) this.findViewById(R.id.lianxiren);
		dizhi = (TextView) this.findViewById(R.id.dizhi);
		jianjie = (TextView) this.findViewById(R.id.jianjie);
		shopname = (TextView) this.findViewById(R.id.shopname);
		headimage = (CircularImage) this.findViewById(R.id.headimage);
		bodaphone = (ImageView) this.findViewById(R.id.bodaphone);
		bodaphone.setOnClickListener(this);
	}

	/**
	 * HttpUtil replies arrive here keyed by msg.what. Only the failure code and the shop-detail
	 * code are acted on; any other code falls to default and is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			case HttpUtil.getMyshopdetail_code:
				sweetAlertDialog.dismiss();
				// msg.obj is cast straight to String and parsed as the JSON body, so the reply
				// must carry its text there.
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					// When resultstutas is true, the fields come from the nested result object.
					// Otherwise the server's resultmessage is shown as a toast and the views keep
					// their layout defaults.
					if (result.getBoolean("resultstutas")) {
						JSONObject json = result
								.getJSONObject("result");
						ImageLoader
								.getInstance()
								.displayImage(
										json.getString("avatar"),
										headimage);
						// The number is kept for the dial button as well as shown, so the dialog
						// and the call use the same value the user sees.
						tel = json.getString("tel");
						dianhua.setText(json.getString("tel"));
						lianxiren.setText(json.getString("contact"));
						dizhi.setText(json.getString("address"));
						jianjie.setText(json.getString("Introduction"));
						shopname.setText(json.getString("name"));
					} else {
						Toast.makeText(
								ShopInfomationActivity.this,
								result.getString("resultmessage"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// getString throws on a missing key, so filling stops at that field. Views set
					// before it keep their new text, and the user sees no message.
					e.printStackTrace();
				}

				break;

			default:
				break;
		
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bodaphone:
			// 点击拨打电话

			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			// The confirmation shows the number from tel. Confirming builds a tel: URI from the
			// same field and starts ACTION_CALL, which places the call directly rather than
			// opening the dialer and needs the CALL_PHONE permission.
			builder.setMessage("确定拨打电话？tel:" + tel);

			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_CALL, 
									Uri.parse("tel:"+tel));
							startActivity(intent);
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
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
