/*
 * Referrer list screen: onCreate builds the list, shows a blocking progress dialog and requests
 * the current user's referred users once. The handler dismisses the dialog on either the failure
 * or the list reply. It appends each user from a successful reply to the list backing the adapter
 * and then swaps the empty view for the list. There is no refresh or paging, so the list holds
 * what that single request returned.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.TuijianrenAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.TuijianrenModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐人列表
 * 
 */
public class TuijianrenActivity extends Activity implements View.OnClickListener {
	private ListView listview;// listview
	TuijianrenAdapter fabuadapter;// adapter
	private LinearLayout ll_buxianshi;// 不显示
	NavBar navBar;// 头布局
	/**
	 * Backing list shared with the adapter; the handler appends to it and then notifies.
	 */
	private List<TuijianrenModel> fabumodel = new ArrayList<TuijianrenModel>();// model集合
	private SweetAlertDialog sweetAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tuijianren);
		// Views are bound first because the handler uses the adapter, the list and the empty view.
		initView();
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		// Not cancelable; it closes only when the handler gets a failure or a list reply.
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.show();
		// 请求推荐人列表
		HttpUtil.getInstance().getmyusers(PeixianApp.getCurrentUser().getId(),
				handler);
	}

	private void initView() {
		navBar = new NavBar(TuijianrenActivity.this);
		navBar.setTitle("推荐人列表");
		ll_buxianshi = (LinearLayout) findViewById(R.id.ll_buxianshi);
		listview = (ListView) findViewById(R.id.listview);
		fabuadapter = new TuijianrenAdapter(this, fabumodel);
		listview.setAdapter(fabuadapter);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:// 请求网络,抛异常
				sweetAlertDialog.dismiss();
				Toast.makeText(TuijianrenActivity.this,
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
				break;
			case HttpUtil.getmyusers_code:// 获取推荐人列表
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					// Users are read only for a true flag; otherwise the dialog closes and both
					// views keep the visibility the layout gave them.
					boolean b = result.getBoolean("resultstutas");
					if (b) {
						JSONObject json = result.getJSONObject("result");
						// 获取接口返回的推荐人列表集合
						JSONArray fabushop = json.getJSONArray("userlist");
						// getString throws on a missing avatar, date, name or tel, so one
						// incomplete entry ends the loop and skips the visibility update below.
						for (int j = 0; j < fabushop.length(); j++) {
							TuijianrenModel h = new TuijianrenModel();
							h.setAvatar(fabushop.getJSONObject(j).getString(
									"avatar"));
							h.setDate(fabushop.getJSONObject(j)
									.getString("date"));
							h.setName(fabushop.getJSONObject(j)
									.getString("name"));
							h.setTel(fabushop.getJSONObject(j).getString("tel"));
							fabumodel.add(h);
						}
						fabuadapter.notifyDataSetChanged();
						// Uses this reply's count, e.g. an empty userlist shows ll_buxianshi and
						// hides the list.
						if (fabushop.length() > 0) {
							ll_buxianshi.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						} else {
							ll_buxianshi.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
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
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
