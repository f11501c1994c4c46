/*
 * Shows a paged list of messages with pull-to-refresh and load-more, and opens a tapped message's
 * detail page in WebViewActivity. The refresh listener asks HttpUtil for a page of 10, using the
 * current user's id or an empty id when no user is set. Replies reach the shared handler, which
 * parses the "newlist" array into NewsModel items. A refresh replaces the list and a load-more
 * appends to it. autoRefresh is called only from onCreate, so the list loads once per creation and
 * not on every return to the screen.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.NewsAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.NewsModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends Activity implements View.OnClickListener {

	NavBar navBar;
	private ListView listview;
	NewsAdapter adapter;
	private LinearLayout ll_buxianshi;

	/**
	 * Size of the last page received. onLoadMore compares it to pagesize to decide whether another
	 * page exists.
	 */
	private int fanhuishuliang = 0;
	/**
	 * Zero-based page index, raised before a load-more and lowered when that load fails.
	 */
	private int currentPage = 0;
	private int pagesize = 10;
	private boolean isRefresh = true;

	private PullToRefreshLayout pullRefreshLayout;
	private LinearLayout ll_xianshi;
	/**
	 * Shared with the adapter, so list indexes match row positions for the click lookup below.
	 */
	private List<NewsModel> model = new ArrayList<NewsModel>();
	/**
	 * Created on the main thread, so replies run there and update views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.getMessagelist_code:
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					if (object.getBoolean("resultstutas")) {
						JSONObject json = object.getJSONObject("result");
						// Only a refresh clears the list; load-more keeps the earlier pages.
						if (isRefresh) {
							model.clear();
						}
						JSONArray fabushop = json.getJSONArray("newlist");
						for (int j = 0; j < fabushop.length(); j++) {
							NewsModel h = new NewsModel();
							h.setId(fabushop.getJSONObject(j).getString("id"));
							h.setData(fabushop.getJSONObject(j).getString(
									"date"));
							h.setContent(fabushop.getJSONObject(j).getString(
									"content"));
							h.setTitle(fabushop.getJSONObject(j).getString(
									"title"));
							model.add(h);
						}
						fanhuishuliang = fabushop.length();
						adapter.notifyDataSetChanged();
						if (isRefresh) {
							pullRefreshLayout
									.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else {
							pullRefreshLayout
									.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}

						// Load-more is enabled only when the first page has more than 5 items; for
						// example, 6 items enable it and 5 do not.
						if (fanhuishuliang > 5 && currentPage == 0) {
							pullRefreshLayout.setAbleToLoadMore(true);
						}
						// Toggles between the list container and the empty placeholder.
						if (model.size() > 0) {
							ll_buxianshi.setVisibility(View.GONE);
							ll_xianshi.setVisibility(View.VISIBLE);
						} else {
							ll_buxianshi.setVisibility(View.VISIBLE);
							ll_xianshi.setVisibility(View.GONE);
						}
					} else if (pullRefreshLayout.fail()) {
						currentPage = currentPage - 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					if (pullRefreshLayout.fail()) {
						currentPage = currentPage - 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// On a network failure the page index is stepped back when fail() reports true, so the
			// same page is requested next time.
			case HttpUtil.failed_code:
				if (pullRefreshLayout.fail()) {
					currentPage = currentPage - 1;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newslist);
		initView();
		
		pullRefreshLayout.autoRefresh();
	}

	private void initView() {
		navBar = new NavBar(NewsActivity.this);
		navBar.setTitle("消息列表");
		ll_buxianshi = (LinearLayout) findViewById(R.id.ll_buxianshi);
		ll_xianshi = (LinearLayout) findViewById(R.id.ll_xianshi);
		pullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullRefreshLayout);
		pullRefreshLayout.setAbleToLoadMore(false);
		pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				isRefresh = true;
				currentPage = 0;
				// With a current user their id is sent; otherwise an empty id is sent and the same
				// page is requested.
				if (PeixianApp.getCurrentUser() != null
						&& !PeixianApp.getCurrentUser().equals("")) {
					HttpUtil.getInstance().getMessagelist(
							PeixianApp.getCurrentUser().getId(), pagesize,
							currentPage, handler);
				} else {
					HttpUtil.getInstance().getMessagelist("", pagesize,
							currentPage, handler);
				}
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				isRefresh = false;
				// Fewer items than pagesize, for example 7 against 10, means the last page was
				// reached. The load-more ends without a request.
				if (fanhuishuliang < pagesize) {
					Toast.makeText(NewsActivity.this, "当前已经是最后一页", Toast.LENGTH_SHORT).show();
					pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else {
					currentPage = currentPage + 1;
					if (PeixianApp.getCurrentUser() != null
							&& !PeixianApp.getCurrentUser().equals("")) {
						HttpUtil.getInstance().getMessagelist(
								PeixianApp.getCurrentUser().getId(), pagesize,
								currentPage, handler);
					} else {
						HttpUtil.getInstance().getMessagelist("", pagesize,
								currentPage, handler);
					}
				}
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		adapter = new NewsAdapter(NewsActivity.this, model);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position. The message id at that index is appended to
				// the detail address passed to WebViewActivity.
				Intent intent = new Intent(NewsActivity.this,
						WebViewActivity.class);
				intent.putExtra("url",
						"http://www.classinfo.example/newinfo.aspx?id=" + model.get(arg2).getId());
				intent.putExtra("title", "消息详细");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// No view registers this listener for a specific id, so every click falls to the default
		// case.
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
