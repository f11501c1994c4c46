/*
 * Shows one category's published posts, page by page, with a grid of sub-categories that narrows
 * the list. onCreate wires the views and asks the server for the sub-categories, and onStart
 * triggers a pull refresh that asks for page 0 of the posts. Every request reports back through
 * the shared handler, which fills type_model or fabumodel and updates the adapters. Refresh,
 * load-more and grid taps all share currentPage, isRefresh and dianji, so each request must set
 * these before it is sent, because the handler reads them when the reply arrives.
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
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.GridviewAdapter;
import com.weltemex.peixian.classify.adapter.HomefabuListAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.GridviewModel;
import com.weltemex.peixian.classify.model.HomefabuModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.MyGridView;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;
import com.weltemex.peixian.classify.view.pulltorefresh.pullableview.PullableListView;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类信息列表页面
 */

public class FeileiListActivity extends Activity implements View.OnClickListener {
    private LinearLayout leftimage;
    private TextView fabuxinxi;
    private MyGridView gv_type;
    private PullableListView fabulist;
    private PullToRefreshLayout pullRefreshLayout;
    /**
     * Number of posts in the last successful reply. onLoadMore compares it with pagesize to decide
     * whether another page can exist.
     */
    private int fanhuishuliang = 0;
    /**
     * Zero-based page index sent with each list request. Load-more raises it before sending, and
     * it is lowered again when pullRefreshLayout.fail() returns true after a failure.
     */
    private int currentPage = 0;
    private int pagesize = 5;
    /**
     * When true, the next reply replaces fabumodel and ends a refresh. When false, the reply is
     * appended and ends a load-more.
     */
    private boolean isRefresh = true;
    /**
     * Index into type_model of the tapped sub-category. -1 means none is chosen, so list requests
     * send an empty sub-category id.
     */
    private int dianji = -1;
    private String postid;
    private SweetAlertDialog sweetAlertDialog;
    private LinearLayout ll_buxianshi, ll_xianshi;
    /**
     * Runs on every return to the screen, so the list is reloaded, for example after coming back
     * from the publish screen. pullRefreshLayout is already set because onCreate runs first.
     */
    @Override
    protected void onStart() {
        pullRefreshLayout.autoRefresh();
        super.onStart();
    }

    private List<GridviewModel> type_model = new ArrayList<GridviewModel>();
    private List<HomefabuModel> fabumodel = new ArrayList<HomefabuModel>();
    private GridviewAdapter adapter;
    HomefabuListAdapter fabuadapter;
    private TextView et_homeSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feileilist);
        Intent intent = this.getIntent();
        // The category id comes from the "type" extra. It is sent with every list request and
        // passed on to the publish screen.
        postid = intent.getStringExtra("type");
        gv_type = (MyGridView) findViewById(R.id.gv_type);
        fabulist = (PullableListView) findViewById(R.id.fabulist);
        adapter = new GridviewAdapter(FeileiListActivity.this, type_model);
        gv_type.setAdapter(adapter);
        fabuadapter = new HomefabuListAdapter(FeileiListActivity.this, fabumodel);
        fabulist.setAdapter(fabuadapter);
        ll_buxianshi = (LinearLayout) findViewById(R.id.ll_buxianshi);
        ll_xianshi = (LinearLayout) findViewById(R.id.ll_xianshi);
        fabuxinxi = (TextView) findViewById(R.id.fabuxinxi);
        et_homeSearch=(TextView) findViewById(R.id.et_homeSearch);
        leftimage = (LinearLayout) findViewById(R.id.leftimage);
        fabuxinxi.setOnClickListener(this);
        leftimage.setOnClickListener(this);
        et_homeSearch.setOnClickListener(this);

        sweetAlertDialog = new SweetAlertDialog(FeileiListActivity.this,
                SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(
                this.getResources().getColor(R.color.theme_color));
        sweetAlertDialog.setTitleText("获取中,请稍后...");
        sweetAlertDialog.setCancelable(false);
        // This progress dialog is not dismissed by the sub-category reply. It stays until the
        // first list reply or a failure arrives.
        sweetAlertDialog.show();
        HttpUtil.getInstance().getDetailedClassificationList(postid, handler);

        pullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullRefreshLayout);
        // Load-more stays off until the handler sees a first page with more than 4 posts.
        pullRefreshLayout.setAbleToLoadMore(false);
        pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                isRefresh = true;
                currentPage = 0;

                // The same request is built in onLoadMore and in the grid click. Only the first
                // argument changes, either empty or the chosen sub-category's id.
                if (dianji == -1) {

                    HttpUtil.getInstance().getPublishInfoList("", postid, "",
                            PeixianApp.getTownid(), pagesize, currentPage, handler);

                } else {
                    HttpUtil.getInstance().getPublishInfoList(
                            type_model.get(dianji).getId(), postid, "", PeixianApp.getTownid(),
                            pagesize, currentPage, handler);
                }

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isRefresh = false;
                // A short last page means the end was reached. For example, if 3 posts came back
                // with pagesize 5, no request is sent and the load-more ends at once.
                if (fanhuishuliang < pagesize) {
                    Toast.makeText(FeileiListActivity.this, "当前已经是最后一页", Toast.LENGTH_SHORT)
                            .show();
                    pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    // The page is raised before the request. If that request fails, the handler
                    // lowers it again so that a retry asks for the same page.
                    currentPage = currentPage + 1;
                    if (dianji == -1) {

                        HttpUtil.getInstance().getPublishInfoList("", postid, "",
                                PeixianApp.getTownid(), pagesize, currentPage, handler);

                    } else {
                        HttpUtil.getInstance().getPublishInfoList(
                                type_model.get(dianji).getId(), postid, "", PeixianApp.getTownid(),
                                pagesize, currentPage, handler);
                    }
                }

            }
        });
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Choosing a sub-category restarts at page 0 as a refresh, so the reply replaces
                // the current list.
                dianji = arg2;
                // Load-more is switched off until the new first page shows that more posts may
                // exist.
                pullRefreshLayout.setAbleToLoadMore(false);
                sweetAlertDialog.show();
                currentPage = 0;
                isRefresh = true;
                HttpUtil.getInstance().getPublishInfoList(type_model.get(arg2).getId(),
                        postid, "", PeixianApp.getTownid(), pagesize, currentPage, handler);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply for this screen arrives here. The list reply reads isRefresh and
            // currentPage as they were set by whichever request was sent last.
            switch (msg.what) {
                case HttpUtil.getpublishInfoList_code:
                    sweetAlertDialog.dismiss();
                    String response = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(response);
                        boolean resultstutas = result.getBoolean("resultstutas");
                        if (resultstutas) {
                            JSONObject json = result.getJSONObject("result");
                            // Clearing the list only when isRefresh is true lets load-more replies
                            // add to the posts already shown.
                            if (isRefresh) {
                                fabumodel.clear();
                            }
                            JSONArray fabushop = json.getJSONArray("publishInfoList");
                            for (int j = 0; j < fabushop.length(); j++) {
                                HomefabuModel h = new HomefabuModel();
                                h.setContent(fabushop.getJSONObject(j).getString("publishTitle"));
                                h.setFabuleixing(fabushop.getJSONObject(j).getString(
                                        "publishSources"));
                                h.setFabutime(fabushop.getJSONObject(j).getString("publishTime"));
                                h.setImgUrl(fabushop.getJSONObject(j).getString("publishImg"));
                                h.setIszhiding(fabushop.getJSONObject(j).getString("publishIsTop"));
                                h.setProductid(fabushop.getJSONObject(j).getString("publishInfoid"));
                                h.setUserid(fabushop.getJSONObject(j).getString("userID"));
                                h.setUserimgs(fabushop.getJSONObject(j).getString("userAvatar"));
                                h.setUsername(fabushop.getJSONObject(j).getString("userName"));
                                h.setIscolor(fabushop.getJSONObject(j).getString("iscolor"));
                                fabumodel.add(h);
                            }
                            fabuadapter.notifyDataSetChanged();
                            // A missing key makes getString throw partway through the loop. The
                            // posts added before that key stay in fabumodel, and the catch block
                            // below still refreshes the adapter.
                            fanhuishuliang = fabushop.length();
                            if (isRefresh) {
                                pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            } else {
                                pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }
                            // Only a first page that came back full (5 with pagesize 5) turns
                            // load-more on. A first page of 4 leaves it off.
                            if (fanhuishuliang > 4 && currentPage == 0) {
                                pullRefreshLayout.setAbleToLoadMore(true);
                            }
                            // One of these two layouts is shown when the list is empty, and the
                            // other when it has posts.
                            if (fabumodel.size() > 0) {

                                ll_buxianshi.setVisibility(View.GONE);
                                ll_xianshi.setVisibility(View.VISIBLE);
                            } else {
                                ll_buxianshi.setVisibility(View.VISIBLE);
                                ll_xianshi.setVisibility(View.GONE);
                            }
                        } else if (pullRefreshLayout.fail()) {
                            // When the server reports failure, the page is given back in the same
                            // way as after a network error.
                            currentPage--;
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                        fabuadapter.notifyDataSetChanged();
                        if (pullRefreshLayout.fail()) {
                            currentPage--;
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case HttpUtil.prodetailedClassificationList_code:
                    String subclassResponse = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(subclassResponse);
                        boolean resultstutas = result.getBoolean("resultstutas");
                        if (resultstutas) {
                            JSONObject json = result.getJSONObject("result");
                            JSONArray array = json.getJSONArray("detailedClassification");
                            // The old sub-categories are cleared only after a successful status,
                            // so a failed reply keeps the grid as it was.
                            type_model.clear();
                            for (int i = 0; i < array.length(); i++) {
                                GridviewModel m = new GridviewModel();
                                m.setId(array.getJSONObject(i).getString("detailedClassificationid"));
                                m.setContent(array.getJSONObject(i).getString("name"));
                                m.setImlurl(array.getJSONObject(i).getString("img"));
                                type_model.add(m);
                            }
                            // The grid uses at most 4 columns. For example, 2 sub-categories give
                            // 2 columns and 6 give 4.
                            if (array.length() > 3) {
                                gv_type.setNumColumns(4);
                            } else {
                                gv_type.setNumColumns(array.length());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    break;
                case HttpUtil.failed_code:// 网络链接错误，检查网络

                    sweetAlertDialog.dismiss();
                    // The sub-class list's request also ends here; only a load that was running
                    // gives its page back.
                    if (pullRefreshLayout.fail()) {
                        currentPage--;
                    }
                    break;
            }

        }

    };

    @Override
    public void onClick(View v) {
        Intent publishIntent;
        switch (v.getId()) {
            case R.id.leftimage:
                finish();
                break;

            case R.id.fabuxinxi:
                // Publishing needs a logged-in user. A null or empty current user is sent to the
                // login screen instead.
                if (PeixianApp.getCurrentUser() == null || PeixianApp.getCurrentUser().equals("")) {
                    Intent intent=new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    publishIntent = new Intent(FeileiListActivity.this, FaqixinxiActivity.class);
                    // The category id is passed on under the "postid" key.
                    publishIntent.putExtra("postid", postid);
                    startActivity(publishIntent);
                }
                break;

            case R.id.et_homeSearch:
                Intent searchIntent = new Intent(this, SousuoActivity.class);
                startActivity(searchIntent);
                break;

            default:
                break;
        }
    }
}
