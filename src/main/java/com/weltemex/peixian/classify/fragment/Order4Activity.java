/*
 * Shows the current user's orders in a pull-to-refresh list, five per page, fetched by
 * HttpUtil.getMyorder with "2" as the second argument. A pull-down, or the auto refresh in
 * onStart, loads page 0, and a pull-up loads the next page. The handler converts each JSON reply
 * into OrderModel objects, each with its goods list. currentPage, isRefresh and fanhuishuliang
 * hand state from the listeners to the handler. The model list is shared with the adapter.
 */
package com.weltemex.peixian.classify.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.OrderAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.OrderModel;
import com.weltemex.peixian.classify.model.productListModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;
import com.weltemex.peixian.classify.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order4Activity extends Fragment {
	View contextView;
	private RelativeLayout rl_myorder;
	private LinearLayout ll_myorder;
	private PullableListView listView;
	private OrderAdapter adapter;
	private PullToRefreshLayout pullRefreshLayout;
	/**
	 * Orders received in the last successful reply; onLoadMore reads a count below pagesize as
	 * meaning there is no further page.
	 */
	private int fanhuishuliang = 0;
	private int currentPage = 0;
	private int pagesize = 5;
	/**
	 * The listener sets this before each request and the handler reads it on reply: true replaces
	 * the list, false adds to its end.
	 */
	private boolean isRefresh = true;
	/**
	 * The adapter is built over this very list, so the handler mutates it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<OrderModel> model = new ArrayList<OrderModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.myorder, container, false);
		listView = (PullableListView) contextView.findViewById(R.id.form_listview);
		ll_myorder = (LinearLayout) contextView.findViewById(R.id.ll_myorder);
		rl_myorder = (RelativeLayout) contextView.findViewById(R.id.rl_myorder);
		adapter = new OrderAdapter(getContext(), model);
		listView.setAdapter(adapter);

		pullRefreshLayout = (PullToRefreshLayout) contextView.findViewById(R.id.pullRefreshLayout);
		// Load-more is off at first; only the handler switches it on, after a first page of more
		// than three orders.
		pullRefreshLayout.setAbleToLoadMore(false);
		pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				isRefresh = true;
				currentPage = 0;
				HttpUtil.getInstance().getMyorder(PeixianApp.getCurrentUser().getId(), "2", pagesize, currentPage,
						handler);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				isRefresh = false;
				// Example: with 5 orders in the last reply, currentPage steps from 0 to 1 and page
				// 1 is fetched. With 4, the pull finishes as succeeded with a toast and no
				// request.
				if (fanhuishuliang < pagesize) {
					Toast.makeText(getContext(), "当前已经是最后一页", Toast.LENGTH_SHORT).show();
					pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else {
					currentPage++;
					HttpUtil.getInstance().getMyorder(PeixianApp.getCurrentUser().getId(), "2", pagesize,
							currentPage, handler);
				}
			}

		});
		return contextView;
	}

	@Override
	public void onStart() {
		// Fires on every start, so returning to the fragment reloads page 0; pullRefreshLayout
		// exists because onCreateView ran earlier.
		pullRefreshLayout.autoRefresh();
		super.onStart();
	}

	/**
	 * The getMyorder_code reply carries the response JSON text in obj; failed_code means the
	 * request failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.getMyorder_code:
				String response = (String) msg.obj;
				JSONObject result;
				try {
					// A missing key or a value of the wrong type makes the org.json getters throw
					// JSONException, which goes to loadFailed.
					result = new JSONObject(response);
					if (result.getBoolean("resultstutas")) {
						JSONArray array = result.getJSONObject("result").getJSONArray("orderList");
						if (isRefresh) {
							model.clear();
						}
						// Orders already added when an exception stops this loop remain in the
						// list, and loadFailed displays them.
						for (int i = 0; i < array.length(); i++) {
							OrderModel m = new OrderModel();
							m.setOrdercode(array.getJSONObject(i).getString("orderCode"));
							m.setOrderliststate(array.getJSONObject(i).getString("orderliststate"));
							m.setShopid(array.getJSONObject(i).getString("storeid"));
							m.setShopname(array.getJSONObject(i).getString("name"));
							m.setShopnavatar(array.getJSONObject(i).getString("avatar"));
							m.setTotalPrice(array.getJSONObject(i).getString("totalPrice"));
							m.setOpenUserid(array.getJSONObject(i).getString("openUserid"));
							JSONArray arr = array.getJSONObject(i).getJSONArray("goodsList");
							List<productListModel> list = new ArrayList<productListModel>();
							for (int j = 0; j < arr.length(); j++) {
								productListModel mo = new productListModel();
								mo.setCount(arr.getJSONObject(j).getString("goodsNumber"));
								mo.setImgs(arr.getJSONObject(j).getString("goodsImg"));
								mo.setName(arr.getJSONObject(j).getString("goodsName"));
								mo.setPrice(arr.getJSONObject(j).getString("goodsPrice"));
								mo.setId(arr.getJSONObject(j).getString("goodsid"));
								list.add(mo);
							}
							m.setProductlsit(list);
							model.add(m);
						}
				
						fanhuishuliang = array.length();
						if (isRefresh) {
							if (array.length() > 0) {
								adapter.notifyDataSetChanged();
								rl_myorder.setVisibility(View.VISIBLE);
								ll_myorder.setVisibility(View.GONE);
							} else {
								rl_myorder.setVisibility(View.GONE);
								ll_myorder.setVisibility(View.VISIBLE);
							}
							pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

						} else {
							adapter.notifyDataSetChanged();
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}

						// Example: a first page of 4 or 5 orders switches load-more on, while 3 or
						// fewer leaves it off; within this class only onCreateView switches it off
						// again.
						if (fanhuishuliang > 3 && currentPage == 0) {
							pullRefreshLayout.setAbleToLoadMore(true);
						}

					} else {
						loadFailed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadFailed();
				}catch (Exception e) {
					// Any other exception thrown while parsing or updating the views is treated
					// the same way.
					e.printStackTrace();
					loadFailed();
				}



				break;
			case HttpUtil.failed_code:
				loadFailed();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Ends the refresh or load-more as failed, showing whatever the list holds; a failed load-more
	 * steps currentPage back so the next pull asks for the same page again.
	 */
	private void loadFailed() {
		// Notifies even after a parse failure, so orders appended before the failure are drawn.
		adapter.notifyDataSetChanged();
		if (pullRefreshLayout.fail()) {
			currentPage--;
		}
	}

}
