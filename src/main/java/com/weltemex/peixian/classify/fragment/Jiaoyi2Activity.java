/*
 * Lists the current user's orders, each with its goods, five per page in a pull-to-refresh list.
 * No request is sent in onCreateView; onStart calls autoRefresh on the layout, and the refresh
 * listener requests page 0 while load-more advances the page. The handler turns orderList into
 * OrderModel entries, each holding a list of productListModel, clearing the list on refresh and
 * appending on load-more. Failed replies step currentPage back when fail() returns true.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.JiaoyiAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.OrderModel;
import com.weltemex.peixian.classify.model.productListModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jiaoyi2Activity extends Fragment {
	View contextView;
	private ListView listView;
	private LinearLayout   ll_myorder;
	private RelativeLayout rl_myorder;
	private PullToRefreshLayout pullRefreshLayout;
	/**
	 * Count of orders in the last reply; load-more stops once it is below pagesize.
	 */
	private int fanhuishuliang = 0;
	private int currentPage = 0;
	private int pagesize = 5;
	private boolean isRefresh = true;
	private List<OrderModel> model = new ArrayList<OrderModel>();
	private JiaoyiAdapter adapter;
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case HttpUtil.getTransactionRecords_code:
				final String response = (String) msg.obj;
				try {
					JSONObject o = new JSONObject(response);
					if (o.getBoolean("resultstutas")) {
						o = o.getJSONObject("result");
						final JSONArray js = o.getJSONArray("orderList");
						// The list is cleared before parsing, so a refresh that fails partway
						// leaves only the orders parsed from this reply.
						if (isRefresh) {
							model.clear();
						}
						for (int i = 0; i < js.length(); i++) {
							OrderModel m = new OrderModel();
							m.setOrdercode(js.getJSONObject(i).getString(
									"orderCode"));
							m.setOrderliststate(js.getJSONObject(i).getString(
									"orderliststate"));
							m.setShopid(js.getJSONObject(i).getString("storeid"));
							m.setShopname(js.getJSONObject(i).getString("name"));
							m.setShopnavatar(js.getJSONObject(i).getString(
									"avatar"));
							m.setTotalPrice(js.getJSONObject(i).getString(
									"totalPrice"));
							// A fresh goods list is built per order; an order lacking goodsList
							// throws JSONException and ends parsing at that order.
							JSONArray arr = js.getJSONObject(i).getJSONArray(
									"goodsList");
							List<productListModel> list = new ArrayList<productListModel>();
							for (int j = 0; j < arr.length(); j++) {
								productListModel mo = new productListModel();
								mo.setCount(arr.getJSONObject(j).getString(
										"goodsNumber"));
								mo.setImgs(arr.getJSONObject(j).getString(
										"goodsImg"));
								mo.setName(arr.getJSONObject(j).getString(
										"goodsName"));
								mo.setPrice(arr.getJSONObject(j).getString(
										"goodsPrice"));
								mo.setId(arr.getJSONObject(j).getString(
										"goodsid"));
								list.add(mo);
							}
							m.setProductlsit(list);
							model.add(m);
						}
						fanhuishuliang = js.length();
						if (isRefresh) {
							// An empty first page hides the list container and shows the empty
							// layout instead of notifying the adapter.
							if (js.length() > 0) {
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
						// Same rule as the post list: page 0 must bring more than 3 orders before
						// load-more is allowed.
						if (fanhuishuliang > 3 && currentPage == 0) {
							pullRefreshLayout.setAbleToLoadMore(true);
						}
					} else {
						// Server reported failure: the pull is ended and a failed load-more gives
						// its page back.
						if (pullRefreshLayout.fail()) {
							currentPage--;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Orders parsed before the error stay, so the list is told of them.
					adapter.notifyDataSetChanged();
					if (pullRefreshLayout.fail()) {
						currentPage--;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Request failure: same rollback as a server-reported failure.
			case HttpUtil.failed_code:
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.myorder,
				container, false);
		listView = (ListView) contextView.findViewById(R.id.form_listview);
		ll_myorder = (LinearLayout) contextView.findViewById(R.id.ll_myorder);
		rl_myorder = (RelativeLayout) contextView.findViewById(R.id.rl_myorder);
		adapter = new JiaoyiAdapter(getContext(), model);
		listView.setAdapter(adapter);
		pullRefreshLayout = (PullToRefreshLayout) contextView
				.findViewById(R.id.pullRefreshLayout);
		// Stays off until the first page brings more than 3 orders.
		pullRefreshLayout.setAbleToLoadMore(false);
		pullRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						// 下拉刷新：从第一页重新请求
						isRefresh = true;
						currentPage = 0;
						// Needs PeixianApp.setUser to have run, since getCurrentUser returns whatever
						// was last set. "0" is passed through as is.
						HttpUtil.getInstance().getTransactionRecords(
								PeixianApp.getCurrentUser().getId(), "0", pagesize,
								currentPage, handler);

					}

					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {
						isRefresh = false;
						// Below a full page means the last reply was the final one, so no request
						// is sent.
						if (fanhuishuliang < pagesize) {
							Toast.makeText(getContext(), "当前已经是最后一页",
									Toast.LENGTH_SHORT).show();
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							// Advanced before the request and stepped back by the handler on
							// failure.
							currentPage++;
							HttpUtil.getInstance().getTransactionRecords(
									PeixianApp.getCurrentUser().getId(), "0",
									pagesize, currentPage, handler);
						}

					}
				});
		return contextView;
	}

	@Override
	public void onStart() {
		// Runs on every start, not only the first, so returning to this fragment reloads the list.
		pullRefreshLayout.autoRefresh();
		super.onStart();

	}
}
