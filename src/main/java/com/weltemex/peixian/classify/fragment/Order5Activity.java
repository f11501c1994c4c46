/*
 * Shows a paged, pull-to-refresh list of the current user's orders, fetched from
 * HttpUtil.getMyorder with the fixed status argument "3". The refresh and load-more gestures set
 * isRefresh and currentPage and send the request. The handler parses the JSON reply into
 * OrderModel objects in the model list given to OrderAdapter. The handler reads isRefresh and
 * currentPage as they are when the reply arrives, to choose between replacing and appending rows
 * and to pick which finish call ends the gesture.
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

public class Order5Activity extends Fragment {
	private PullableListView listView;
	private PullToRefreshLayout pullRefreshLayout;
	private OrderAdapter adapter;
	private LinearLayout ll_myorder;
	private RelativeLayout rl_myorder;
	View contextView;
	/**
	 * Number of orders in the last successful reply; onLoadMore compares it with pagesize to
	 * decide whether another page can exist.
	 */
	private int fanhuishuliang = 0 ;
	/**
	 * Zero-based page index sent with each request, together with pagesize orders per page.
	 */
	private int currentPage = 0;
	private int pagesize = 5;
	/**
	 * True for a pull-down refresh, which replaces the rows; false for load-more, which appends
	 * them. The listener sets it before each request.
	 */
	private boolean isRefresh = true;
	private List<OrderModel> model = new ArrayList<OrderModel>();

	/**
	 * The no-arg constructor binds this handler to the thread that creates the fragment; it
	 * receives the replies of requests that are given this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.getMyorder_code:
				String ordersresponse = (String) msg.obj;
				try {
					JSONObject ordersjson = new JSONObject(ordersresponse);
					// A missing key or a body that is not JSON throws and ends in loadFailed
					// through the catch blocks; a false resultstutas is treated as a failure too.
					if (ordersjson.getBoolean("resultstutas")) {
						JSONArray orderarray=ordersjson.getJSONObject("result").getJSONArray("orderList");
						// A refresh drops the old rows so that page 0 replaces them; a load-more
						// keeps them and adds the new page after them.
						if (isRefresh)
						{
							model.clear();
						}
						for (int i = 0; i < orderarray.length(); i++) {
							OrderModel m = new OrderModel();
							m.setOrdercode(orderarray.getJSONObject(i).getString(
									"orderCode"));
							m.setOrderliststate(
									orderarray.getJSONObject(i).getString("orderliststate"));
							m.setShopid(orderarray.getJSONObject(i).getString("storeid"));
							m.setShopname(orderarray.getJSONObject(i).getString(
									"name"));
							m.setShopnavatar(orderarray.getJSONObject(i).getString(
									"avatar"));
							m.setTotalPrice((orderarray.getJSONObject(i)
									.getString("totalPrice")));
							m.setOpenUserid(orderarray.getJSONObject(i).getString("openUserid"));
							m.setTuidata(orderarray.getJSONObject(i).getString("tuidate"));
							// 商品	
							JSONArray goodsarray = orderarray.getJSONObject(i)
									.getJSONArray("goodsList");
							// Each order gets its own goods list built from its goodsList array.
							List<productListModel> list = new ArrayList<productListModel>();
							for (int j = 0; j < goodsarray.length(); j++) {
								productListModel mo = new productListModel();
								mo.setCount(goodsarray.getJSONObject(j)
										.getString("goodsNumber"));
								mo.setImgs(goodsarray.getJSONObject(j)
										.getString("goodsImg"));
								mo.setName(goodsarray.getJSONObject(j)
										.getString("goodsName"));
								mo.setPrice(goodsarray.getJSONObject(j)
										.getString("goodsPrice"));
								mo.setId(goodsarray.getJSONObject(j)
										.getString("goodsid"));
								list.add(mo);
							}
							m.setProductlsit(list);
							model.add(m);
						}
						// For example, a page of 5 orders stores 5, so the next load-more sends a
						// request; a page of 2 stores 2, so the next load-more only shows the
						// last-page toast.
						fanhuishuliang = orderarray.length();
						if (isRefresh)
						{
							// An empty refresh hides the list container rl_myorder and shows the
							// ll_myorder placeholder.
							if (orderarray.length() > 0)
							{
								adapter.notifyDataSetChanged();
								rl_myorder.setVisibility(View.VISIBLE);
								ll_myorder.setVisibility(View.GONE);
							}else {
								rl_myorder.setVisibility(View.GONE);
								ll_myorder.setVisibility(View.VISIBLE);
							}
							pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}else {
							adapter.notifyDataSetChanged();
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						// Load-more starts disabled in onCreateView and is switched on only here,
						// when page 0 brings more than three orders. For example, 4 or 5 orders
						// enable it, while 3 or fewer leave it off. This fragment never disables
						// it again.
						if (fanhuishuliang > 3 &&  currentPage == 0)
						{
							pullRefreshLayout.setAbleToLoadMore(true);
						}
					}else {
						loadFailed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadFailed();
				}catch (Exception e) {
					e.printStackTrace();
					loadFailed();
				}
				break;
			case HttpUtil.failed_code:
				loadFailed();
				break;
			}

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.myorder,container,false);
		listView = (PullableListView)contextView. findViewById (R.id.form_listview);
		ll_myorder = (LinearLayout) contextView.findViewById(R.id.ll_myorder);
		rl_myorder = (RelativeLayout) contextView.findViewById(R.id.rl_myorder);
		adapter = new OrderAdapter(getContext(), model);
		listView.setAdapter(adapter);
		pullRefreshLayout = (PullToRefreshLayout) contextView.findViewById(R.id.pullRefreshLayout);
		pullRefreshLayout.setAbleToLoadMore(false);
		pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh always restarts from page 0, whatever page load-more had reached.
				isRefresh = true;
				currentPage = 0;
				 HttpUtil.getInstance().getMyorder(PeixianApp.getCurrentUser().getId(),"3",pagesize,currentPage,handler);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				isRefresh = false;
				// For example, if the last reply held 3 orders (3 < 5), no request is sent: a
				// toast says this is already the last page, and load-more finishes as successful
				// so the indicator stops.
				if (fanhuishuliang < pagesize){
						 Toast.makeText(getContext(),"当前已经是最后一页",Toast.LENGTH_SHORT).show();
						pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}else{
					// The page is advanced before the request is sent, so the reply that arrives
					// is for the new page.
					currentPage = currentPage + 1;
					HttpUtil.getInstance().getMyorder(PeixianApp.getCurrentUser().getId(),"3",pagesize,currentPage,handler);
				}
			}
		});
		return contextView;
	}
	@Override
	public void onStart() {
		// A refresh is requested every time the fragment starts, before super.onStart() runs.
		pullRefreshLayout.autoRefresh();
		super.onStart();
	}

	/**
	 * Ends the refresh or load-more as failed, showing whatever the list holds; a failed load-more
	 * steps currentPage back so the next pull asks for the same page again.
	 */
	private void loadFailed() {
		adapter.notifyDataSetChanged();
		if (pullRefreshLayout.fail()) {
			currentPage--;
		}
	}
}
