/*
 * Shows the signed-in user's own posts as a paged list with pull-to-refresh and load-more, and
 * lets each post be deleted. The refresh listener and deleteclick send requests through HttpUtil
 * with the shared handler, and every reply comes back to handleMessage keyed by its message code.
 * There the JSON is parsed into MyfabuModel items that either replace or extend the list, based on
 * isRefresh. The adapter holds the same list, so changing it and calling notifyDataSetChanged
 * updates the screen. onStart calls autoRefresh, so page 0 is reloaded every time the activity
 * becomes visible.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.MyfabusetAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.MyfabuModel;
import com.weltemex.peixian.classify.utils.CircularImage;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyfabuActivity extends Activity implements View.OnClickListener,
		MyfabusetAdapter.OnDeleteListener {

	private RelativeLayout back;// 返回
	private TextView name;
	private CircularImage headimage;
	private ListView listview;

	MyfabusetAdapter adapter;

	private LinearLayout ll_buxianshi;

	/**
	 * Item count of the last successful page. onLoadMore compares it to pagesize; for example, 3
	 * items against a pagesize of 5 means no further page is requested.
	 */
	private int fanhuishuliang = 0;
	/**
	 * Zero-based page index sent to the server. It is raised before a load-more request and
	 * lowered again when that load fails, so the next attempt asks for the same page.
	 */
	private int currentPage = 0;
	private int pagesize = 5;
	/**
	 * Tells the handler which request is in flight: true clears the list and ends the refresh,
	 * false appends and ends the load-more.
	 */
	private boolean isRefresh = true;

	private PullToRefreshLayout pullRefreshLayout;

	/**
	 * This same instance is passed to the adapter in initview, so it must be changed in place and
	 * never reassigned.
	 */
	private List<MyfabuModel> model = new ArrayList<MyfabuModel>();
	// 加载框
	private SweetAlertDialog sweetAlertDialog;

	private String namestr;
	private String avatar;

	/**
	 * Created during construction on the main thread, so replies are handled there and may touch
	 * views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				// A failed delete also ends here; only a load that was running gives its page back.
				if (pullRefreshLayout.fail()) {
					currentPage--;
				}
				break;
			case HttpUtil.getMyReleaseInfo_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;

				try {
					JSONObject result = new JSONObject(response);
					// A false status shows the server's message and, like a network failure, gives
					// back the page if a load was running.
					if (result.getBoolean("resultstutas")) {
						// Only a refresh discards the old rows; load-more appends after them.
						if (isRefresh) {
							model.clear();
						}
						JSONArray array = result.getJSONObject("result")
								.getJSONArray("publishInfoList");
						for (int i = 0; i < array.length(); i++) {
							MyfabuModel m = new MyfabuModel();
							m.setContent(array.getJSONObject(i).getString(
									"publishTitle"));
							m.setFabutime(array.getJSONObject(i).getString(
									"publishTime"));
							m.setHeadimage(array.getJSONObject(i).getString(
									"userAvatar"));
							m.setId(array.getJSONObject(i).getString(
									"publishInfoid"));
							m.setImgs(array.getJSONObject(i).getString(
									"publishImg"));
							m.setPublishIsColor(array.getJSONObject(i)
									.getString("publishIsColor"));
							m.setPublishIsTop(array.getJSONObject(i).getString(
									"publishIsTop"));
							m.setShopname(array.getJSONObject(i).getString(
									"publishSources"));
							m.setUsername(array.getJSONObject(i).getString(
									"userName"));
							m.setShenhe(array.getJSONObject(i).getString(
									"shenhe"));
							m.setYuanyin(array.getJSONObject(i).getString(
									"yuanyin"));
							model.add(m);
						}
						adapter.notifyDataSetChanged();
						fanhuishuliang = array.length();
						if (isRefresh) {
							pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else {
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}

						// Load-more is switched on only when the first page brings more than 3
						// items. With 4 items it is enabled; with 3 it stays off. Nothing here
						// switches it off again.
						if (fanhuishuliang > 3 && currentPage == 0) {
							pullRefreshLayout.setAbleToLoadMore(true);
						}
						if (model.size() > 0) {
							ll_buxianshi.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						} else {
							ll_buxianshi.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(MyfabuActivity.this,
								result.getString("resultmessage"), Toast.LENGTH_SHORT).show();
						if (pullRefreshLayout.fail()) {
							currentPage--;
						}
					}
				} catch (JSONException e) {
					// The parse may have stopped after clearing or partly filling the list, so the
					// adapter is told to redraw what is there.
					adapter.notifyDataSetChanged();
					if (pullRefreshLayout.fail()) {
						currentPage--;
					}
					e.printStackTrace();
				}
				break;
			case HttpUtil.setdeletemess_code:
				sweetAlertDialog.dismiss();
				String deleteResponse = (String) msg.obj;

				try {
					JSONObject result = new JSONObject(deleteResponse);
					if (result.getBoolean("resultstutas")) {
						// Removes the row locally by the index saved in deleteclick, instead of
						// reloading the list.
						model.remove(deletePosition);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(MyfabuActivity.this,
								result.getString("resultmessage"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * Set by deleteclick before the request goes out, and read when the delete reply arrives.
	 */
	private int deletePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myfabu);
		// Read before initview, because initview shows the name and avatar.
		namestr = getIntent().getStringExtra("name");
		avatar = getIntent().getStringExtra("avatar");
		initview();
		sweetAlertDialog = new SweetAlertDialog(MyfabuActivity.this,
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));

		sweetAlertDialog.setTitleText("加载中，请稍后...");
		// Not cancelable, so the dialog stays up until the reply dismisses it.
		sweetAlertDialog.setCancelable(false);
		pullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullRefreshLayout);
		// Stays off until the first page proves large enough.
		pullRefreshLayout.setAbleToLoadMore(false);
		pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				isRefresh = true;
				// A refresh always starts again from the first page.
				currentPage = 0;
				HttpUtil.getInstance().getMyReleaseInfo(
						PeixianApp.getCurrentUser().getId(), pagesize, currentPage,
						handler);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				isRefresh = false;
				// A short last page means the end was reached. No request is sent, and the
				// load-more is finished so its indicator stops.
				if (fanhuishuliang < pagesize) {
					Toast.makeText(MyfabuActivity.this, "当前已经是最后一页", Toast.LENGTH_SHORT)
							.show();
					pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else {
					currentPage = currentPage + 1;
					HttpUtil.getInstance().getMyReleaseInfo(
							PeixianApp.getCurrentUser().getId(), pagesize,
							currentPage, handler);
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so returning from another screen reloads page 0 and resets paging.
		pullRefreshLayout.autoRefresh();
	}

	private void initview() {
		back = (RelativeLayout) this.findViewById(R.id.back);
		back.setFocusable(true);
		back.setFocusableInTouchMode(true);
		// The back row takes focus when the screen opens.
		back.requestFocus();
		name = (TextView) findViewById(R.id.name);
		headimage = (CircularImage) findViewById(R.id.headimage);
		listview = (ListView) findViewById(R.id.listview);
		name.setText(namestr);
		ImageLoader.getInstance().displayImage(avatar, headimage);

		back.setOnClickListener(this);
		ll_buxianshi = (LinearLayout) findViewById(R.id.ll_buxianshi);
		adapter = new MyfabusetAdapter(this, model);
		listview.setAdapter(adapter);
		adapter.setOnDeleteListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void deleteclick(int position) {
		sweetAlertDialog.show();
		deletePosition = position;
		// The server id is read from the row at the tapped position. The list must not change
		// before the reply, since deletePosition is used to remove it.
		HttpUtil.getInstance().getdeletemess(model.get(position).getId(),
				handler);
	}

}
