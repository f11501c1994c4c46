/*
 * Shows the current user's balance history as a pull-to-refresh list that is filled page by page.
 * onCreate starts a refresh at once. The refresh and load-more listeners set isRefresh and
 * currentPage and then call HttpUtil.getAccountBalance. The reply comes back to the Handler, which
 * clears or appends to the model list shared with the adapter. The size of the last page, held in
 * fanhuishuliang, decides whether load-more asks for another page, and the Handler steps
 * currentPage back when fail() returns true.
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

public class MingxiActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_buxianshi;
	private LinearLayout ll_xianshi;
	private PullToRefreshLayout pullRefreshLayout;
	private PullableListView listview;
	MingxiAdapter adapter;
	NavBar navBar;
	/**
	 * Row count of the last reply; load-more compares it with pagesize to tell whether a further
	 * page can exist.
	 */
	private int fanhuishuliang = 0;
	private int currentPage = 0;
	private int pagesize = 10;
	/**
	 * True for a pull-down refresh and false for load-more. The Handler reads it to decide whether
	 * to clear or keep rows and which finish call ends the animation.
	 */
	private boolean isRefresh = true;
	/**
	 * The same list instance is passed to MingxiAdapter, so the Handler changes it in place and
	 * then calls notifyDataSetChanged.
	 */
	private List<MingxiModel> model = new ArrayList<MingxiModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mingxi);
		initView();
		// Triggers the refresh listener, so the first page is requested without a manual pull.
		pullRefreshLayout.autoRefresh();
	}

	private void initView() {
		navBar = new NavBar(this);
		navBar.setTitle("余额明细");

		ll_buxianshi = (LinearLayout) findViewById(R.id.ll_buxianshi);
		ll_xianshi = (LinearLayout) findViewById(R.id.ll_xianshi);

		pullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullRefreshLayout);
		// Load-more starts disabled; the Handler turns it on only after a first page with more
		// than 6 rows.
		pullRefreshLayout.setAbleToLoadMore(false);
		pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh always restarts at page 0 and tells the Handler to replace the list.
				isRefresh = true;
				currentPage = 0;
				HttpUtil.getInstance().getAccountBalance(PeixianApp.getCurrentUser().getId(), pagesize, currentPage, handler);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				isRefresh = false;
				// A short last page means no more rows. With pagesize 10, a reply of 7 rows ends
				// here with a toast and no request, while a full 10 moves on to the next page
				// number.
				if (fanhuishuliang < pagesize) {
					Toast.makeText(MingxiActivity.this, "当前已经是最后一页",
							Toast.LENGTH_SHORT).show();
					pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else {
					currentPage++;
					HttpUtil.getInstance().getAccountBalance(PeixianApp.getCurrentUser().getId(), pagesize, currentPage, handler);
				}
			}
		});
		listview = (PullableListView) findViewById(R.id.listview);
		adapter = new MingxiAdapter(this, model);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Created on the main thread, so replies are handled there and can touch the views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.getAccountBalance_code:
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);		
					if (result.getBoolean("resultstutas")) {						
						JSONObject json = result.getJSONObject("result");											 
						if (isRefresh) {
							// Cleared only after a successful reply, so a failed refresh keeps the
							// old rows.
							model.clear();
						}	
						JSONArray array = json.getJSONArray("balancelist");
						for (int j = 0; j < array.length(); j++) {
							MingxiModel m = new MingxiModel();
							m.setData(array.getJSONObject(j).getString("date")) ;
							m.setMoney(array.getJSONObject(j).getString("jine"));
							m.setType(array.getJSONObject(j).getString("type"));
							m.setState(array.getJSONObject(j).getString("state"));
							
							model.add(m);
						}
						fanhuishuliang = array.length();
						adapter.notifyDataSetChanged();

						if (isRefresh) {
							pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else {
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						// Example: a first page of 10 rows enables load-more, while a first page
						// of 5 leaves it off, so the list stays one page long.
						if (fanhuishuliang > 6 && currentPage == 0) {
							// 上拉加载更多
							pullRefreshLayout.setAbleToLoadMore(true);
						}

						// Chooses between the empty layout ll_buxianshi and the list layout
						// ll_xianshi by the total rows held, not by this reply alone.
						if (model.size() > 0) {
							ll_buxianshi.setVisibility(View.GONE);
							ll_xianshi.setVisibility(View.VISIBLE);
						} else {
							ll_buxianshi.setVisibility(View.VISIBLE);
							ll_xianshi.setVisibility(View.GONE);

						}
					} else {
						// When fail() returns true, the page number taken by load-more is given
						// back, so the next attempt asks for the same page.
						if (pullRefreshLayout.fail()) {
							currentPage--;
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
					// Rows parsed before the error stay, so the list is told of them.
					adapter.notifyDataSetChanged();
					if (pullRefreshLayout.fail()) {
						currentPage--;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpUtil.failed_code:// 请求网络,抛异常
				if (pullRefreshLayout.fail()) {
					currentPage--;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

}
