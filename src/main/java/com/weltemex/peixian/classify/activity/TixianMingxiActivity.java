/*
 * Withdrawal history list with pull-to-refresh and paging. onCreate builds the views and triggers
 * an automatic refresh. A refresh resets to page 0 and load-more advances currentPage, and both
 * ask the server for pagesize rows through the same handler. The handler replaces or appends rows
 * depending on isRefresh, ends the matching refresh or load-more state, and swaps between the
 * empty view and the list. fanhuishuliang, the row count of the last accepted reply, decides
 * whether another page is requested.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.MingxiAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.MingxiModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;
import com.weltemex.peixian.classify.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现明细
 * 
 */
public class TixianMingxiActivity extends Activity implements View.OnClickListener {
	private PullToRefreshLayout pullRefreshLayout;// 刷新
	private PullableListView listview;// listview
	MingxiAdapter adapter;// adapter
	private LinearLayout ll_buxianshi;// 不显示
	private LinearLayout ll_xianshi;// 显示
	NavBar navBar;// 头布局

	/**
	 * Row count of the latest accepted reply; it stays 0 until then, so load-more treats the list
	 * as ended until a reply fills a whole page.
	 */
	private int fanhuishuliang = 0;// 判断页数

	private int currentPage = 0;// 起始页
	private int pagesize = 10;// 每页显示条数
	/**
	 * Set by whichever gesture started the request, so the handler knows whether to clear the list
	 * and which finish call to make.
	 */
	private boolean isRefresh = true;// 刷新

	private List<MingxiModel> model = new ArrayList<MingxiModel>();// model集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mingxi);
		initView();
		// Runs onRefresh, which fetches page 0.
		pullRefreshLayout.autoRefresh();
	}

	private void initView() {
		navBar = new NavBar(TixianMingxiActivity.this);
		navBar.setTitle("提现明细");
		ll_buxianshi = (LinearLayout) findViewById(R.id.ll_buxianshi);
		ll_xianshi = (LinearLayout) findViewById(R.id.ll_xianshi);
		pullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullRefreshLayout);
		// Load-more starts off and is turned on only by the handler after a first page.
		pullRefreshLayout.setAbleToLoadMore(false);
		pullRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						isRefresh = true;
						currentPage = 0;
						HttpUtil.getInstance().gettixianlist(
								PeixianApp.getCurrentUser().getId(), pagesize,
								currentPage, handler);
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						isRefresh = false;
						// A short page means there are no more rows: with pagesize 10, a last
						// reply of 7 rows stops here without a request, while 10 rows moves on to
						// the next page.
						if (fanhuishuliang < pagesize) {
							Toast.makeText(TixianMingxiActivity.this, "当前已经是最后一页", Toast.LENGTH_SHORT)
									.show();
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							currentPage++;
							HttpUtil.getInstance().gettixianlist(
									PeixianApp.getCurrentUser().getId(), pagesize,
									currentPage, handler);
						}
					}
				});
		listview = (PullableListView) findViewById(R.id.listview);
		adapter = new MingxiAdapter(this, model);
		listview.setAdapter(adapter);
	}

	/**
	 * Runs on the main thread, so it may update the list and layout directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:// 请求网络,抛异常
				Toast.makeText(TixianMingxiActivity.this,
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
				// When fail() returns true, the page counter steps back so the next load-more asks
				// for the same page again.
				if (pullRefreshLayout.fail()) {
					currentPage--;
				}
				break;
			case HttpUtil.tixianlist_code:// 请求金额明细
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					boolean b = result.getBoolean("resultstutas");
					if (b) {
						JSONObject json = result.getJSONObject("result");
						if (isRefresh) {
							// Clearing only after a true flag keeps the old rows when a refresh
							// reply is rejected.
							model.clear();
						}
						// 获取接口返回的提现明细集合
						JSONArray array = json.getJSONArray("balancelist");
						for (int i = 0; i < array.length(); i++) {
							MingxiModel m = new MingxiModel();
							m.setData(array.getJSONObject(i).getString("date"));
							m.setMoney(array.getJSONObject(i).getString("jine"));
							m.setType(array.getJSONObject(i).getString("type"));
							// Every row gets state 0 whatever the reply holds.
							m.setState("0");
							model.add(m);
						}
						fanhuishuliang = array.length();
						adapter.notifyDataSetChanged();
						if (isRefresh) {// 刷新
							pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else {// 加载更多
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						// Load-more is enabled only by a first-page reply with more than 6 rows,
						// e.g. 10 rows enables it and 5 leaves it off.
						if (fanhuishuliang > 6 && currentPage == 0) {
							pullRefreshLayout.setAbleToLoadMore(true);// 加载更多
						}
						// Follows the size of the whole list, not this reply, so an empty later
						// page still keeps the earlier rows shown.
						if (model.size() > 0) {
							ll_buxianshi.setVisibility(View.GONE);
							ll_xianshi.setVisibility(View.VISIBLE);
						} else {
							ll_buxianshi.setVisibility(View.VISIBLE);
							ll_xianshi.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(TixianMingxiActivity.this,
								result.getString("resultmessage"), Toast.LENGTH_SHORT)
								.show();
						if (pullRefreshLayout.fail()) {
							currentPage--;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Rows parsed before the error stay, so the list is told of them.
					adapter.notifyDataSetChanged();
					if (pullRefreshLayout.fail()) {
						currentPage--;
					}
				} catch (Exception e) {
					// Any other exception is only logged; the page counter and the pull layout
					// state are left as they were.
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
