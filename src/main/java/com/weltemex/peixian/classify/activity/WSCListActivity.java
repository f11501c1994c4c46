/*
 * Shows a mall's subcategories in a grid above a paged, pull-to-refresh product list, both filled
 * from server JSON. onCreate shows a progress dialog, asks for the subcategory list and wires the
 * grid and the pull layout; each reply comes back through one Handler, picked by message code.
 * Grid taps, refresh and load-more all send the same product request and differ only in category
 * id and page. They share currentPage, isRefresh and dianji, which are set before each call
 * because the Handler reads them to decide whether to replace or append rows and which pull
 * gesture to finish.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.GridviewAdapter;
import com.weltemex.peixian.classify.adapter.HomeproductListAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.GridviewModel;
import com.weltemex.peixian.classify.model.HomeproductListModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.MyGridView;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;
import com.weltemex.peixian.classify.view.pulltorefresh.pullableview.PullableListView;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSCListActivity extends Activity implements View.OnClickListener
{
    NavBar navbar;

    private PullToRefreshLayout pullRefreshLayout;

    private PullableListView fabulist;

    // 返回数量
    private int fanhuishuliang = 0;

    /**
     * Zero-based page sent with each product request: reset to 0 on refresh or a grid tap, raised
     * by one on load-more, lowered again by failed().
     */
    private int currentPage = 0;

    /**
     * Rows asked for per page, and also the threshold for the last-page check.
     */
    private int pagesize = 10;

    // 是否是刷新
    private boolean isRefresh = true;

    HomeproductListAdapter homeproductadaptet;

    private SweetAlertDialog sweetAlertDialog;

    private MyGridView gv_type;

    private GridviewAdapter adapter;

    /**
     * Mall id from the launching intent's "type" extra, sent with both the subcategory and the
     * product requests.
     */
    private String mallid;

    /**
     * Shown only while the product list is empty; ll_xianshi is always set to the opposite state.
     */
    private LinearLayout ll_buxianshi;

    private LinearLayout ll_xianshi;

    // 点击的子类，默认为全部
    private int dianji = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wsclist);
        mallid = getIntent().getStringExtra("type");
        navbar = new NavBar(this);
        navbar.setTitle("微商城");
        gv_type = (MyGridView)findViewById(R.id.gv_type);
        fabulist = (PullableListView)findViewById(R.id.fabulist);
        // type_model is still empty here; the grid fills when the subcategory reply arrives and
        // the Handler calls adapter.notifyDataSetChanged().
        adapter = new GridviewAdapter(this, type_model);
        gv_type.setAdapter(adapter);
        
        ll_buxianshi = (LinearLayout)this.findViewById(R.id.ll_buxianshi);
        ll_xianshi = (LinearLayout)this.findViewById(R.id.ll_xianshi);
        

        homeproductadaptet = new HomeproductListAdapter(this, productmodel);
        fabulist.setAdapter(homeproductadaptet);
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
        sweetAlertDialog.setTitleText("获取中,请稍后...");
        sweetAlertDialog.setCancelable(false);
        // The dialog stays up until a product reply or a failure message dismisses it; the
        // subcategory reply alone does not close it.
        sweetAlertDialog.show();
        HttpUtil.getInstance().getMallTwoClassificationList(mallid, handler);
        
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // pullRefreshLayout is assigned further down in onCreate, but this runs only on a
                // tap, after onCreate has returned. Load-more stays off until the new category's
                // first page brings more than five rows.
                pullRefreshLayout.setAbleToLoadMore(false);
                sweetAlertDialog.show();
                dianji = position;
                isRefresh = true;
                currentPage = 0;
                // Starts a page-0 request for the tapped subcategory; isRefresh set just above
                // makes the Handler replace the current rows.
                HttpUtil.getInstance().getMallInfoList(type_model.get(position).getId(), mallid, "", "", PeixianApp.getTownid(), pagesize, currentPage, handler);
            }
        });

        pullRefreshLayout = (PullToRefreshLayout)findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setAbleToLoadMore(false);
        pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                isRefresh = true;
                currentPage = 0;
                if (dianji == -1)
                {
                    // Empty category id while no grid entry has been tapped.
                    HttpUtil.getInstance().getMallInfoList("", mallid, "", "", PeixianApp.getTownid(), pagesize, currentPage, handler);
                }
                else
                {
                    HttpUtil.getInstance().getMallInfoList(type_model.get(dianji).getId(), mallid, "", "", PeixianApp.getTownid(), pagesize, currentPage, handler);
                }
                
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                isRefresh = false;
                // 加载更多
                if (fanhuishuliang < pagesize)
                {
                    Toast.makeText(WSCListActivity.this, "当前已经是最后一页", Toast.LENGTH_SHORT)
                            .show();
                    // The gesture is finished here because no request is sent, so no Handler reply
                    // will finish it.
                    pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    return;
                }
                currentPage = currentPage + 1;
                if (dianji == -1)
                {
                    HttpUtil.getInstance().getMallInfoList("", mallid, "", "", PeixianApp.getTownid(), pagesize, currentPage, handler);
                }
                else
                {
                    HttpUtil.getInstance().getMallInfoList(type_model.get(dianji).getId(), mallid, "", "", PeixianApp.getTownid(), pagesize, currentPage, handler);
                }
            }
        });
        // Called only after setOnRefreshListener, so any refresh it starts reaches the listener
        // above.
        pullRefreshLayout.autoRefresh();
    }

    /**
     * Field initializers run before onCreate, so both lists exist when the adapters are built with
     * them even though they are declared below it.
     */
    private List<GridviewModel> type_model = new ArrayList<GridviewModel>();

    private List<HomeproductListModel> productmodel = new ArrayList<HomeproductListModel>();

    /**
     * Handles the replies to every request made here, chosen by msg.what; msg.obj carries the raw
     * JSON text.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            // 微商城二级分类
            case HttpUtil.getmallTwoClassificationLis_code:
                String classResponse = (String)msg.obj;
                try
                {
                    JSONObject result = new JSONObject(classResponse);
                    if (result.getBoolean("resultstutas"))
                    {
                        JSONObject json = result.getJSONObject("result");
                        JSONArray hshop = json.getJSONArray("detailedClassificationList");
                        // Replaces rather than appends, so a repeated subcategory reply leaves no
                        // duplicate entries.
                        type_model.clear();
                        for (int j = 0; j < hshop.length(); j++)
                        {
                            GridviewModel h = new GridviewModel();
                            h.setId(hshop.getJSONObject(j).getString("detailedClassificationid"));
                            h.setContent(hshop.getJSONObject(j).getString("name"));
                            h.setImlurl(hshop.getJSONObject(j).getString("img"));
                            type_model.add(h);
                        }
                        // Column count is the entry count capped at four: 2 entries give 2
                        // columns, 6 entries give 4 columns and a second row.
                        if (hshop.length() > 3)
                        {
                            gv_type.setNumColumns(4);
                        }
                        else
                        {
                            gv_type.setNumColumns(hshop.length());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e)
                {
                    Toast.makeText(WSCListActivity.this, getString(R.string.data_exception), Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
                
            // 微商城产品
            case HttpUtil.getmallInfoList_code:
                // Dismissed before parsing so the dialog closes whichever branch the reply takes.
                sweetAlertDialog.dismiss();
                String response = (String)msg.obj;
                try
                {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("resultstutas"))
                    {
                        JSONObject json = result.getJSONObject("result");
                        // Refresh and grid taps replace the list; load-more keeps earlier pages
                        // and appends the new rows.
                        if (isRefresh)
                        {
                            productmodel.clear();
                        }
                        JSONArray hshop = json.getJSONArray("infoList");
                        for (int j = 0; j < hshop.length(); j++)
                        {
                            HomeproductListModel h = new HomeproductListModel();
                            h.setProductid(hshop.getJSONObject(j).getString("goodsid"));
                            h.setContent(hshop.getJSONObject(j).getString("title"));
                            h.setCount(hshop.getJSONObject(j).getString("sold"));
                            h.setPrice(hshop.getJSONObject(j).getString("price"));
                            h.setProductimgs(hshop.getJSONObject(j).getString("img"));
                            
                            h.setShopid(hshop.getJSONObject(j).getString("storeId"));
                            h.setShopname(hshop.getJSONObject(j).getString("storeName"));
                            h.setShopnimgs(hshop.getJSONObject(j).getString("storeIdAvatar"));
                            h.setOpenUserid(hshop.getJSONObject(j).getString("openUserid"));
                            productmodel.add(h);
                        }
                        homeproductadaptet.notifyDataSetChanged();
                        // Kept for onLoadMore's last-page check on the next pull.
                        fanhuishuliang = hshop.length();
                        if (isRefresh)
                        {
                            pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        else
                        {
                            pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                        // Only a first page with over five rows turns load-more on: 8 rows on page
                        // 0 enable it, 4 rows leave it off, and later pages never change it.
                        if ((fanhuishuliang > 5) && (currentPage == 0))
                        {
                            pullRefreshLayout.setAbleToLoadMore(true);
                        }
                        // Swaps the empty-state panel and the list panel according to the total
                        // rows held, not just this reply's rows.
                        if (productmodel.size()>0)
                        {
                            ll_buxianshi.setVisibility(View.GONE);
                            ll_xianshi.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            ll_buxianshi.setVisibility(View.VISIBLE);
                            ll_xianshi.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        Toast.makeText(WSCListActivity.this, getString(R.string.data_exception), Toast.LENGTH_SHORT)
                                .show();
                        // A false server result is handled like a network failure, so failed() can
                        // end the pending gesture.
                        failed();
                    }
                }
                catch (JSONException e)
                {
                    Toast.makeText(WSCListActivity.this, getString(R.string.data_exception), Toast.LENGTH_SHORT)
                            .show();
                    failed();
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // Dismisses the dialog shown by onCreate or a grid tap, then lets failed() end
            // whichever gesture is pending.
            case HttpUtil.failed_code:
                sweetAlertDialog.dismiss();
                Toast.makeText(WSCListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT)
                        .show();
                failed();
                break;
            }
        }
    };

    /**
     * Ends the refresh or load-more whose request failed. A load-more that was running gives its
     * page back, so the next pull asks for it again (the class list's request fails here too).
     */
    private void failed()
    {
        if (pullRefreshLayout.fail())
        {
            currentPage = currentPage - 1;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        
        }
    }
}
