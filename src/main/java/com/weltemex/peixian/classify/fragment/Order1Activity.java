/*
 * Loads the current user's orders five at a time into a pull-to-refresh list. A refresh resets to
 * page 0 and replaces the list, while a load-more asks for the next page and appends to it. Both
 * requests go through HttpUtil.getMyorder and come back on handler, which uses isRefresh to tell
 * them apart. fanhuishuliang, the size of the last page returned, decides whether another
 * load-more sends a request, and onStart triggers an automatic refresh each time the fragment
 * starts.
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

/**
 * A fragment despite its name. It lists the user's orders with pull-to-refresh and page-by-page
 * loading. getCurrentUser() is dereferenced without a check, so a logged-in user is required.
 */
public class Order1Activity extends Fragment {
    private PullableListView listView;
    /**
     * fanhuishuliang counts the orders in the last successful reply, currentPage is the zero-based
     * page sent with each request, and pagesize is the page length requested.
     */
    private int fanhuishuliang = 0, currentPage = 0, pagesize = 5;
    /**
     * Set by whichever pull started the pending request and read by handler to choose between
     * replacing and appending.
     */
    private boolean isRefresh = true;
    private PullToRefreshLayout pullRefreshLayout;
    View contextView;
    private OrderAdapter adapter;
    /**
     * handler clears and fills this same list in place and then notifies the adapter that was
     * built on it.
     */
    private List<OrderModel> model = new ArrayList<OrderModel>();
    private LinearLayout ll_myorder;
    private RelativeLayout rl_myorder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.myorder, container, false);
        listView = (PullableListView) contextView.findViewById(R.id.form_listview);
        ll_myorder = (LinearLayout) contextView.findViewById(R.id.ll_myorder);
        rl_myorder = (RelativeLayout) contextView.findViewById(R.id.rl_myorder);
        adapter = new OrderAdapter(getContext(), model);
        listView.setAdapter(adapter);
        pullRefreshLayout = (PullToRefreshLayout) contextView.findViewById(R.id.pullRefreshLayout);
        // Load-more stays off until handler sees a first page with more than three orders.
        pullRefreshLayout.setAbleToLoadMore(false);
        pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                isRefresh = true;
                currentPage = 0;
                HttpUtil.getInstance().getMyorder(PeixianApp.getCurrentUser().getId(), "", pagesize, currentPage, handler);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isRefresh = false;
                // A page shorter than pagesize means there are no more pages. With pagesize 5, a
                // last reply of 3 ends paging here without a request, while a reply of 5 asks for
                // the next page.
                if (Order1Activity.this.fanhuishuliang < Order1Activity.this.pagesize) {
                    Toast.makeText(getContext(), "当前已经是最后一页", Toast.LENGTH_SHORT).show();
                    Order1Activity.this.pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    // The page number is advanced before the request, and stepped back if the
                    // request fails.
                    Order1Activity.this.currentPage++;
                    HttpUtil.getInstance().getMyorder(PeixianApp.getCurrentUser().getId(), "", pagesize, currentPage, handler);
                }
            }
        });
        return contextView;
    }

    @Override
    public void onStart() {
        pullRefreshLayout.autoRefresh();
        super.onStart();
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HttpUtil.getMyorder_code:
                    // msg.obj is expected to be the raw JSON text of the reply.
                    String response = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getBoolean("resultstutas")) {
                            JSONObject j = result.getJSONObject("result");
                            JSONArray array = j.getJSONArray("orderList");
                            // A refresh drops the old orders before adding page 0; a load-more
                            // keeps them and appends.
                            if (isRefresh) {
                                model.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                OrderModel m = new OrderModel();
                                m.setOrdercode(array.getJSONObject(i).getString("orderCode"));
                                m.setOrderliststate(array.getJSONObject(i).getString("orderliststate"));
                                m.setShopid(array.getJSONObject(i).getString("storeid"));
                                m.setShopname(array.getJSONObject(i).getString("name"));
                                m.setShopnavatar(array.getJSONObject(i).getString("avatar"));
                                m.setTotalPrice(array.getJSONObject(i).getString("totalPrice"));
                                m.setOpenUserid(array.getJSONObject(i).getString("openUserid"));
                                m.setTuidata(array.getJSONObject(i).getString("tuidate"));
                                // Each order's goodsList becomes its own product list. A missing
                                // key in any order throws, and the reply then goes to loadFailed,
                                // but the orders parsed before it are already in model.
                                JSONArray arr = array.getJSONObject(i).getJSONArray("goodsList");
                                List<productListModel> list = new ArrayList<>();
                                for (int k = 0; k < arr.length(); k++) {
                                    productListModel mo = new productListModel();
                                    mo.setCount(arr.getJSONObject(k).getString("goodsNumber"));
                                    mo.setImgs(arr.getJSONObject(k).getString("goodsImg"));
                                    mo.setName(arr.getJSONObject(k).getString("goodsName"));
                                    mo.setPrice(arr.getJSONObject(k).getString("goodsPrice"));
                                    mo.setId(arr.getJSONObject(k).getString("goodsid"));
                                    list.add(mo);
                                }
                                m.setProductlsit(list);
                                model.add(m);
                            }
                            fanhuishuliang = array.length();
                            if (isRefresh) {
                                // An empty first page shows the empty-state layout ll_myorder in
                                // place of the list.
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
                            // Load-more is switched on only after page 0 returns four or more
                            // orders. For example, 4 orders enable it and 3 leave it off; nothing
                            // here switches it off again.
                            if (fanhuishuliang > 3 && currentPage == 0) {
                                pullRefreshLayout.setAbleToLoadMore(true);
                            }
                        } else {
                            loadFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadFailed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadFailed();
                    }
                    break;
                // A failure code from HttpUtil ends the pending pull the same way as a reply that
                // cannot be parsed.
                case HttpUtil.failed_code:
                    loadFailed();
                    break;
            }
        }
    };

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
