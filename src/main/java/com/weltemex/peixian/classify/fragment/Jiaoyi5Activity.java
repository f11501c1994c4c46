/*
 * Presents one user's transaction records of type "3" as a paged list, and for these records also
 * reads a "tuidate" value into each order. The pull-to-refresh listener sets isRefresh and
 * currentPage and requests pagesize orders from HttpUtil, which answers through the fragment's
 * Handler. The handler parses the JSON into OrderModel objects with their goods lists and either
 * rebuilds or extends the model list behind the adapter. fanhuishuliang, the length of the last
 * reply, controls whether load-more is enabled and whether the next page is fetched.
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
 * 交易记录列表（类型 "3"，含退款日期）
 */
public class Jiaoyi5Activity extends Fragment {

    private JiaoyiAdapter adapter;
    private ListView listView;
    private LinearLayout ll_myorder;
    private RelativeLayout rl_myorder;
    /**
     * Holds the order count of the last reply that parsed fully; it starts at 0 and keeps its old
     * value when a reply fails.
     */
    private int fanhuishuliang = 0;
    private int currentPage = 0;
    /**
     * Orders per page; a reply shorter than this is taken by onLoadMore to be the last page.
     */
    private int pagesize = 5;
    private PullToRefreshLayout pullRefreshLayout;
    /**
     * Written before each request and read in the handler to decide whether the reply replaces or
     * extends the rows.
     */
    private boolean isRefresh = true;
    View contextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        contextView = inflater.inflate(R.layout.myorder, container, false);

        listView = (ListView) contextView.findViewById(R.id.form_listview);
        ll_myorder = (LinearLayout) contextView.findViewById(R.id.ll_myorder);
        rl_myorder = (RelativeLayout) contextView.findViewById(R.id.rl_myorder);

        // The adapter shares the model list, which is never reassigned; rows change when the
        // handler mutates it and notifies the adapter.
        adapter = new JiaoyiAdapter(getContext(), model);
        listView.setAdapter(adapter);

        pullRefreshLayout = (PullToRefreshLayout) contextView
                .findViewById(R.id.pullRefreshLayout);
        // Disabled until the handler sees a first page of more than three orders.
        pullRefreshLayout.setAbleToLoadMore(false);
        pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                isRefresh = true;
                // A refresh always asks for page 0 again, whatever page load-more had reached.
                currentPage = 0;
                HttpUtil.getInstance().getTransactionRecords(
                        PeixianApp.getCurrentUser().getId(), "3",
                        pagesize, currentPage, handler);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isRefresh = false;

                // Example with pagesize 5: a 5-order reply leads to a request for the next page,
                // while a 1-order reply gives the last-page toast and closes the footer without a
                // request.
                if (fanhuishuliang < pagesize) {
                    Toast.makeText(getContext(), "当前已经是最后一页", Toast.LENGTH_SHORT).show();
                    pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    return;
                }

                // The increment comes first, and the handler undoes it when fail() returns true,
                // so a repeated load-more asks for the same page.
                currentPage++;
                HttpUtil.getInstance().getTransactionRecords(
                        PeixianApp.getCurrentUser().getId(), "3",
                        pagesize, currentPage, handler);
            }
        });
        return contextView;

    }

    @Override
    public void onStart() {
        // Called on every start, not only the first; onCreateView has already set
        // pullRefreshLayout by then.
        pullRefreshLayout.autoRefresh();
        super.onStart();
    }

    /**
     * Being a field initializer, it runs at construction, before onCreateView uses it, despite
     * being declared below.
     */
    private List<OrderModel> model = new ArrayList<OrderModel>();
    /**
     * Without an explicit Looper this Handler attaches to the constructing thread's looper, where
     * handleMessage then runs.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HttpUtil.getTransactionRecords_code:
                String response = (String) msg.obj;
                try {
                    JSONObject result = new JSONObject(response);
                    // Parsing happens only when "resultstutas" is true; a reply missing
                    // "result.orderList" throws JSONException into the catch below.
                    if (result.getBoolean("resultstutas")) {
                        JSONArray array = result.getJSONObject("result")
                                .getJSONArray("orderList");
                        if (isRefresh) {

                            // Rows are cleared before parsing, so a refresh that breaks partway
                            // keeps only the orders read before the error.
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

                            // Each order of this type must carry "tuidate"; getString throws
                            // JSONException if it is missing, ending the parse at this order.
                            m.setTuidata(array.getJSONObject(i).getString(
                                    "tuidate"));

                            // Goods come from "goodsList" and are read field by field with
                            // getString, so one absent field stops the reply at the current order.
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
                            // A refresh with no orders hides the list container and shows the
                            // empty view instead; with orders the reverse applies.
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
                        // Only page 0 can turn load-more on; for example, a 4-order first page
                        // enables it, and the next pull then stops at 4 < 5 with the toast.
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
            // On a request failure no rows change; the page is stepped back only when fail()
            // returns true.
            case HttpUtil.failed_code:
                if (pullRefreshLayout.fail()) {
                    currentPage--;
                }
                break;

            }
        };

    };
}
