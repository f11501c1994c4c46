/*
 * Lists one user's transaction records of type "2", page by page, with pull-to-refresh and
 * load-more. Each listener callback records whether it is a refresh, adjusts currentPage and
 * requests pagesize orders from HttpUtil, with the fragment's Handler as the callback target. The
 * handler parses the JSON reply into OrderModel objects with their goods and either replaces or
 * extends the model list that the adapter displays. fanhuishuliang, the size of the last reply,
 * turns load-more on after a large enough first page and stops further requests once a short page
 * arrives.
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

/**
 * 交易记录列表（类型 "2"）
 */
public class Jiaoyi4Activity extends Fragment {

    private JiaoyiAdapter adapter;
    private ListView listView;

    View contextView;
    private LinearLayout ll_myorder;
    private RelativeLayout rl_myorder;
    /**
     * Size of the last fully parsed reply; it is set only after every order in the reply was read.
     */
    private int fanhuishuliang = 0;
    private int currentPage = 0;
    /**
     * Page length sent with each request; a reply below it counts as the final page.
     */
    private int pagesize = 5;
    private PullToRefreshLayout pullRefreshLayout;
    /**
     * Shared between the listener and the handler, so the handler acts on the kind of request sent
     * last.
     */
    private boolean isRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        contextView = inflater.inflate(R.layout.myorder, container, false);

        listView = (ListView) contextView.findViewById(R.id.form_listview);
        ll_myorder = (LinearLayout) contextView.findViewById(R.id.ll_myorder);
        rl_myorder = (RelativeLayout) contextView.findViewById(R.id.rl_myorder);
        // model is passed by reference and never reassigned, so the handler's changes reach the
        // list once notifyDataSetChanged is called.
        adapter = new JiaoyiAdapter(getContext(), model);
        listView.setAdapter(adapter);

        pullRefreshLayout = (PullToRefreshLayout) contextView
                .findViewById(R.id.pullRefreshLayout);
        // Load-more starts disabled; the handler enables it after a first page of more than three
        // orders.
        pullRefreshLayout.setAbleToLoadMore(false);
        pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                isRefresh = true;
                // Every refresh starts again from page 0, discarding how far load-more had got.
                currentPage = 0;
                HttpUtil.getInstance().getTransactionRecords(
                        PeixianApp.getCurrentUser().getId(), "2",
                        pagesize, currentPage, handler);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isRefresh = false;
                // Example: after a 5-order reply the check fails and page currentPage + 1 is
                // requested, while after a 3-order reply the toast shows, the footer closes, and
                // no request is sent.
                if (fanhuishuliang < pagesize) {
                    Toast.makeText(getContext(), "当前已经是最后一页", Toast.LENGTH_SHORT).show();
                    pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    return;
                }
                // Advanced before the request, and stepped back by the handler when fail() returns
                // true, so a retry asks for the same page again.
                currentPage++;
                HttpUtil.getInstance().getTransactionRecords(
                        PeixianApp.getCurrentUser().getId(), "2",
                        pagesize, currentPage, handler);
            }
        });
        return contextView;

    }

    @Override
    public void onStart() {
        // Runs on every start, after onCreateView has assigned pullRefreshLayout.
        pullRefreshLayout.autoRefresh();
        super.onStart();
    }

    /**
     * Initialized at construction like any field initializer, so it exists before onCreateView
     * gives it to the adapter.
     */
    private List<OrderModel> model = new ArrayList<OrderModel>();
    /**
     * With no Looper given, this Handler uses the constructing thread's looper, and replies are
     * handled on that thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HttpUtil.getTransactionRecords_code:
                String response = (String) msg.obj;
                try {
                    JSONObject result = new JSONObject(response);
                    // A false "resultstutas" skips parsing and goes to the failure branch, and the
                    // same happens for a reply lacking "result" or "orderList", by way of
                    // JSONException.
                    if (result.getBoolean("resultstutas")) {
                        JSONArray array = result.getJSONObject("result")
                                .getJSONArray("orderList");
                        if (isRefresh) {

                            // Clearing comes before parsing, so a refresh that fails midway shows
                            // only the orders read up to the error.
                            model.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {

                            OrderModel m = new OrderModel();
                            m.setOrdercode(array.getJSONObject(i).getString(
                                    "orderCode"));
                            m.setOrderliststate(array.getJSONObject(i)
                                    .getString("orderliststate"));
                            m.setShopid(array.getJSONObject(i).getString(
                                    "storeid"));
                            m.setShopname(array.getJSONObject(i).getString(
                                    "name"));
                            m.setShopnavatar(array.getJSONObject(i).getString(
                                    "avatar"));
                            m.setTotalPrice(array.getJSONObject(i).getString(
                                    "totalPrice"));
                            // Goods are read from "goodsList" with getString, so any missing goods
                            // field ends parsing of the reply at the current order.
                            JSONArray arr = array.getJSONObject(i)
                                    .getJSONArray("goodsList");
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
                                mo.setId(arr.getJSONObject(j)
                                        .getString("goodsid"));
                                list.add(mo);
                            }
                            m.setProductlsit(list);
                            model.add(m);
                        }
                        fanhuishuliang = array.length();
                        if (isRefresh) {
                            // An empty refresh hides the list container and shows the empty view;
                            // a non-empty one does the reverse.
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
                        // Only first-page replies can enable load-more; for example 4 orders
                        // enable it, though the following pull then stops at 4 < 5 with the toast.
                        if (fanhuishuliang > 3) {
                            if (currentPage == 0) {
                                pullRefreshLayout.setAbleToLoadMore(true);
                            }
                        }
                    } else {
                        if (pullRefreshLayout.fail()) {
                            currentPage--;
                        }
                    }
                } catch (JSONException e) {
                    // The head or foot shows the failure. Orders parsed before the error stay,
                    // so the list is told of them.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    if (pullRefreshLayout.fail()) {
                        currentPage--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A request failure reported by HttpUtil changes no rows; it only steps the page back
            // when fail() returns true.
            case HttpUtil.failed_code:
                if (pullRefreshLayout.fail()) {
                    currentPage--;
                }
                break;
            }
        };

    };
}
