/*
 * Shop introduction tab: when the view is built it fills avatar, phone, contact, address,
 * introduction and name from static fields of ShangjiaDetailActivity. The phone button asks for
 * confirmation and then places a call to the number in tel. A progress dialog is created with the
 * view and closed by the handler on any reply it handles.
 */
package com.weltemex.peixian.classify.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.ShangjiaDetailActivity;
import com.weltemex.peixian.classify.utils.CircularImage;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.CustomDialog;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shop intro tab. It shows values already held in ShangjiaDetailActivity statics. The handler would
 * overwrite them from a getShopIntroduction reply, but this fragment never makes that request.
 */
public class DianpujieshaoFragment extends Fragment implements View.OnClickListener {
	View contextView;
	private TextView dianhua, lianxiren, dizhi, shopname, jianjie;
	private ImageView bodaphone;
	private SweetAlertDialog sweetAlertDialog;
	private CircularImage headimage;
	/**
	 * Number that will be dialed; taken from ShangjiaDetailActivity.tel in initview and replaced
	 * if the handler parses a reply. Null means the button shows the "no phone" toast instead of
	 * the dialog.
	 */
	private String tel;
	/**
	 * The shop-introduction reply carries the response string in obj. A failure only closes the
	 * progress dialog.
	 */
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that created the fragment, so
		// UI updates here run on that thread.
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			case HttpUtil.getMyshopdetail_code:
				sweetAlertDialog.dismiss();
				final String response = (String) msg.obj;
				try {
					JSONObject o = new JSONObject(response);
					// "resultstutas" is the exact key the server sends; when it is false the
					// server's resultmessage is shown as a toast and no field changes.
					if (o.getBoolean("resultstutas")) {
						o = o.getJSONObject("result");
						ImageLoader.getInstance().displayImage(
								o.getString("avatar"), headimage);
						// Both tel and the phone label come from the same "tel" key, so the number
						// dialed matches the one displayed.
						tel = o.getString("tel");
						dianhua.setText(o.getString("tel"));
						lianxiren.setText(o.getString("contact"));
						dizhi.setText(o.getString("address"));
						jianjie.setText(o.getString("Introduction"));
						shopname.setText(o.getString("name"));
					} else {
						Toast.makeText(getContext(),
								o.getString("resultmessage"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_dianpujieshao,
				container, false);
		initview();
		// Built after initview and never shown in this class; the handler only dismisses it.
		sweetAlertDialog = new SweetAlertDialog(getContext(),
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中，请稍后...");
		// Not cancelable, so only a handled reply closes it.
		sweetAlertDialog.setCancelable(false);
		return contextView;
	}

	/**
	 * Needs contextView already inflated; it also registers the call button listener and seeds tel
	 * before any click can happen.
	 */
	private void initview() {
		dianhua = (TextView) contextView.findViewById(R.id.dianhua);
		lianxiren = (TextView) contextView.findViewById(R.id.lianxiren);
		dizhi = (TextView) contextView.findViewById(R.id.dizhi);
		jianjie = (TextView) contextView.findViewById(R.id.jianjie);
		shopname = (TextView) contextView.findViewById(R.id.shopname);
		headimage = (CircularImage) contextView.findViewById(R.id.headimage);
		bodaphone = (ImageView) contextView.findViewById(R.id.bodaphone);
		bodaphone.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(
				ShangjiaDetailActivity.avatarpath, headimage);
		tel = ShangjiaDetailActivity.tel;
		dianhua.setText(ShangjiaDetailActivity.tel);
		lianxiren.setText(ShangjiaDetailActivity.lianxiren);
		dizhi.setText(ShangjiaDetailActivity.dizhi);
		jianjie.setText(ShangjiaDetailActivity.jianjie);
		shopname.setText(ShangjiaDetailActivity.shopname);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bodaphone:
			// Only null is caught here; any other value, including one set by the handler, goes on
			// to the dialog.
			if (tel == null) {
				Toast.makeText(getContext(), "暂无联系电话", Toast.LENGTH_SHORT).show();
				break;
			}
			final CustomDialog.Builder builder = new CustomDialog.Builder(
					getContext());
			builder.setMessage("确定拨打电话？tel:" + tel);
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL dials without a further prompt and needs the CALL_PHONE
							// permission; the dialog above is the only confirmation step.
							Intent intent = new Intent(
									Intent.ACTION_CALL,
									Uri.parse("tel:"
											+ tel));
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
