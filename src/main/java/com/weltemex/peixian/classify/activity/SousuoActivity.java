/*
 * Runs a keyword search over published posts for the current town and shows the results in a
 * pull-to-refresh list with paging. onCreate and the search button request page 0. Pull-down also
 * requests page 0, while pull-up asks for the next page only when the last reply filled a whole
 * page. Every reply reaches the handler, which either replaces the list or appends to it, finishes
 * the pull, and switches between the result view and the empty view. currentPage, isRefresh and
 * fanhuishuliang are shared by the listeners and the handler, so each request path sets them
 * before calling HttpUtil.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.HomefabuListAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.HomefabuModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;
import com.weltemex.peixian.classify.view.pulltorefresh.pullableview.PullableListView;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 *
 */
public class SousuoActivity extends Activity implements View.OnClickListener {
	/**
	 * The handler shows ll_xianshi when the list has items and ll_buxianshi when it is empty.
	 */
	private LinearLayout ll_back, ll_xianshi, ll_buxianshi;
	// 排序的类型
	private String ordertype;
	// 搜索关键词输入框
	private EditText search;
	// 搜索
	private Button sousuo;
	// 刷新控件
	private PullToRefreshLayout pullRefreshLayout;
	// 列表
	private PullableListView lv_shoplist;
	// 返回的数量
	private int fanhuishuliang = 0;
	// 当前页
	private int currentPage = 0;
	// 每一页显示的行数
	private int pagesize = 10;
	// 是否刷新还是加载
	HomefabuListAdapter fabuadapter;
	/**
	 * True means the next reply replaces the list; false means it is appended. Every request path
	 * sets it before sending.
	 */
	private boolean isRefresh = true;
	// 进度条
	private SweetAlertDialog sweetAlertDialog;
	// 传过来的筛选条件
	private String houseid;
	private String endtime;
	private String starttime;
	// 发布模块集合
	private List<HomefabuModel> fabumodel = new ArrayList<HomefabuModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sousuo);
		ordertype = getIntent().getStringExtra("ordertype");
		houseid = getIntent().getStringExtra("houseid");
		starttime = getIntent().getStringExtra("starttime");
		endtime = getIntent().getStringExtra("endtime");

		initview();
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.show();

		// The first load uses page 0 and whatever text the search box holds. The town comes from
		// PeixianApp.
		HttpUtil.getInstance().getPublishInfoList("", "",
				search.getText().toString(), PeixianApp.getTownid(), pagesize, currentPage,
				handler);
	}

	private void initview() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_buxianshi = (LinearLayout) findViewById(R.id.ll_buxianshi);
		ll_xianshi = (LinearLayout) findViewById(R.id.ll_xianshi);
		search = (EditText) findViewById(R.id.search);
		sousuo = (Button) findViewById(R.id.sousuo);
		lv_shoplist = (PullableListView) findViewById(R.id.lv_shoplist);
		fabuadapter = new HomefabuListAdapter(SousuoActivity.this, fabumodel);
		lv_shoplist.setAdapter(fabuadapter);

		sousuo.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		pullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullRefreshLayout);
		// Load-more starts disabled. The handler enables it once a first page comes back with more
		// than 5 items.
		pullRefreshLayout.setAbleToLoadMore(false);
		pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Resets to page 0 and marks a refresh, so the handler clears the old items when
				// the reply succeeds.
				isRefresh = true;
				currentPage = 0;

				HttpUtil.getInstance().getPublishInfoList("", "",
						search.getText().toString(), PeixianApp.getTownid(), pagesize, currentPage,
						handler);

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				isRefresh = false;
				// A reply shorter than pagesize means there is no further page. With pagesize 10,
				// a last reply of 7 stops here without a request, while a reply of 10 moves
				// currentPage to 1 and fetches the next page.
				if (fanhuishuliang < pagesize) {
					Toast.makeText(SousuoActivity.this, "当前已经是最后一页",
							Toast.LENGTH_SHORT).show();
					pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else {
					// The page counter advances before the request. The handler's failure paths
					// step it back when pullRefreshLayout.fail() returns true.
					currentPage++;
					HttpUtil.getInstance().getPublishInfoList("", "",
							search.getText().toString(), PeixianApp.getTownid(), pagesize, currentPage,
							handler);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:// 返回键
			//关闭软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(ll_back.getWindowToken(), 0);  
			finish();
			break;
		case R.id.sousuo: // 搜索
			//关闭软键盘
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm2.hideSoftInputFromWindow(sousuo.getWindowToken(), 0);  
			// An empty keyword shows a hint and sends nothing. Unlike pull-down, the button search
			// shows the progress dialog again.
			if (search.getText().toString() == null
					|| search.getText().toString().equals("")) {
				ToastUtil.show(SousuoActivity.this, "请先输入关键词");
				return;
			}
			
			sweetAlertDialog.show();
			isRefresh = true;
			currentPage = 0;
			HttpUtil.getInstance().getPublishInfoList("", "",
					search.getText().toString(), PeixianApp.getTownid(), pagesize, currentPage,
					handler);
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				// When fail() returns true, the counter is stepped back so the next load-more asks
				// for the same page.
				if (pullRefreshLayout.fail()) {
					currentPage--;
				}
				break;

			// Both 500 and 1112 dismiss the dialog. Only a reply with resultstutas true changes
			// the list; a false status ends the pull as failed.
			case HttpUtil.getpublishInfoList_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					if (result.getBoolean("resultstutas")) {
						JSONObject json = result.getJSONObject("result");
						// Old items are cleared only after a successful status, so a refresh that
						// fails keeps the previous list on screen.
						if (isRefresh) {
							fabumodel.clear();
						}
						JSONArray fabushop = json
								.getJSONArray("publishInfoList");
						// Each array entry becomes one HomefabuModel. A missing key throws, and
						// entries already added before it stay in the list.
						for (int i = 0; i < fabushop.length(); i++) {
							HomefabuModel h = new HomefabuModel();
							h.setContent(fabushop.getJSONObject(i).getString(
									"publishTitle"));// 发布内容
							h.setFabuleixing(fabushop.getJSONObject(i)

							.getString("publishSources"));// 发布源
							h.setFabutime(fabushop.getJSONObject(i).getString(

							"publishTime")); // 发布时间
							h.setImgUrl(fabushop.getJSONObject(i).getString(

							"publishImg"));
							h.setIszhiding(fabushop.getJSONObject(i).getString(

							"publishIsTop"));// 是否置顶
							h.setProductid(fabushop.getJSONObject(i).getString(

							"publishInfoid"));// 商家发布信息ID
							h.setUserid(fabushop.getJSONObject(i).getString(

							"userID"));// 用户id
							h.setUserimgs(fabushop.getJSONObject(i).getString(

							"userAvatar"));// 用户头像
							h.setUsername(fabushop.getJSONObject(i).getString(

							"userName"));// 用户名
							h.setIscolor(fabushop.getJSONObject(i).getString(

							"iscolor"));

							fabumodel.add(h);
						}
						fabuadapter.notifyDataSetChanged();// 刷新适配器
						// Records this page's size; onLoadMore compares it with pagesize to decide
						// whether another page exists.
						fanhuishuliang = fabushop.length();
						if (isRefresh) {
							pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

						} else {
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);

						}
						// With 6 items on page 0 load-more turns on; with 5 it stays off. Nothing
						// in this class turns it off again afterwards.
						if (fanhuishuliang > 5 && currentPage == 0) {
							pullRefreshLayout.setAbleToLoadMore(true);
						}
						// Visibility follows the size of the whole accumulated list, not the size
						// of this page.
						if (fabumodel.size() > 0) {
							ll_buxianshi.setVisibility(View.GONE);
							ll_xianshi.setVisibility(View.VISIBLE);
						} else {
							ll_buxianshi.setVisibility(View.VISIBLE);
							ll_xianshi.setVisibility(View.GONE);
						}
					} else if (pullRefreshLayout.fail()) {
						currentPage--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Redraws the list so entries parsed before the bad one are shown, then ends
					// the pull as failed.
					fabuadapter.notifyDataSetChanged();
					if (pullRefreshLayout.fail()) {
						currentPage--;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;

			}
		}
	};
}
