/*
 * Lists the entries a given user has published, pulling them from
 * HttpUtil.getInstance().getMyReleaseInfo in pages of pagesize. onCreate reads the userid, name
 * and avatart extras, shows the name and avatar, then requests page 0. The PullToRefreshLayout
 * listener either resets to page 0 or advances currentPage. handler parses each reply into model,
 * which is shared with MyfabuAdapter. isRefresh decides whether a reply replaces or extends the
 * list, and fanhuishuliang, the size of the last reply, decides whether another page is worth
 * asking for.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.MyfabuAdapter;
import com.weltemex.peixian.classify.model.MyfabuModel;
import com.weltemex.peixian.classify.utils.CircularImage;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FabuListActivity extends Activity implements View.OnClickListener {

    private RelativeLayout back;
    private PullToRefreshLayout pullRefreshLayout;
    private ListView listview;
    MyfabuAdapter adapter;
    private String userid;
    private TextView name;
    private String namestr;
    private String avatar;
    private CircularImage headimage;

    /**
     * Size of the last reply's array, counting entries later filtered out; onLoadMore compares it
     * with pagesize.
     */
    private int fanhuishuliang = 0;
    /**
     * Zero-based page index sent with each request, and stepped back when a failed load is
     * reported.
     */
    private int currentPage = 0;
    private int pagesize = 5;
    /**
     * True replaces model with the reply and false appends to it; it starts true so the first load
     * replaces the list.
     */
    private boolean isRefresh = true;
    /**
     * The adapter is built over this list, so the handler changes it in place and then notifies.
     */
    private List<MyfabuModel> model = new ArrayList<MyfabuModel>();

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case HttpUtil.failed_code:
                // When fail() returns true, the page counter is stepped back so the next load-more
                // asks for the same page again.
                if (pullRefreshLayout.fail()) {
                    currentPage--;
                }
                break;
            case HttpUtil.getMyReleaseInfo_code:
                // Only code 1120 parses data; code 500, a false status or a reply that cannot be
                // read ends the refresh or load-more as failed.
                String response = (String) msg.obj;
                try {
                    JSONObject result = new JSONObject(response);

                    if (result.getBoolean("resultstutas")) {

                        JSONObject json = result
                                .getJSONObject("result");
                        JSONArray array = json.getJSONArray("publishInfoList");
                        // A refresh drops the old rows only once a good reply has arrived, so a
                        // failed refresh keeps the current list.
                        if (isRefresh) {
                            model.clear();
                        }

                        for (int i = 0; i < array.length(); i++) {
                            MyfabuModel m = new MyfabuModel();

                            m.setContent(array.getJSONObject(i).getString(
                                    "publishTitle"));
                            m.setFabutime(array.getJSONObject(i).getString(
                                    "publishTime"));
                            m.setHeadimage(array.getJSONObject(i).getString(
                                    "userAvatar"));
                            m.setId(array.getJSONObject(i).getString(
                                    "publishInfoid"));
                            m.setImgs(array.getJSONObject(i).getString(
                                    "publishImg"));
                            m.setPublishIsTop(array.getJSONObject(i).getString(
                                    "publishIsTop"));
                            m.setShopname(array.getJSONObject(i).getString(
                                    "publishSources"));
                            m.setUsername(array.getJSONObject(i).getString(
                                    "userName"));
                            m.setShenhe(array.getJSONObject(i).getString(
                                    "shenhe"));

                            // Entries whose "shenhe" is "审核失败" are left out of the list, but they
                            // still count toward fanhuishuliang.
                            if (!array.getJSONObject(i).getString("shenhe")
                                    .equals("审核失败")) {
                                model.add(m);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Because filtered entries are counted, a full page of 5 with one rejected
                        // entry still sets 5, and load-more stays possible.
                        fanhuishuliang = array.length();
                        if (isRefresh) {
                            pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }

                        // Load-more is switched on only after page 0; for example, 4 entries on
                        // the first page enables it, while 3 leaves it off.
                        if (fanhuishuliang > 3
                                && currentPage == 0) {
                            pullRefreshLayout.setAbleToLoadMore(true);// 首页返回超过3条时开启上拉加载
                        }
                    } else if (pullRefreshLayout.fail()) {
                        currentPage--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pullRefreshLayout.fail()) {
                        currentPage--;
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// no title bar
        setContentView(R.layout.activity_myfabu);
        userid = getIntent().getStringExtra("userid");
        namestr = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatart");

        // Runs after the extras are read because it shows namestr and avatar.
        initview();

        // First load: page 0 with 5 per page, and isRefresh is still true, so the reply replaces
        // the empty list.
        HttpUtil.getInstance().getMyReleaseInfo(userid, pagesize, currentPage,
                handler);

        pullRefreshLayout
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(
                            PullToRefreshLayout pullToRefreshLayout) {
                        isRefresh = true;
                        // A refresh always restarts paging from page 0.
                        currentPage = 0;

                        HttpUtil.getInstance().getMyReleaseInfo(userid,
                                pagesize, currentPage, handler);
                    }

                    @Override
                    public void onLoadMore(
                            PullToRefreshLayout pullToRefreshLayout) {
                        isRefresh = false;
                        // A short last page ends paging without a request; for example, if page 1
                        // returned 2 of 5, the next pull shows the toast.
                        if (fanhuishuliang < pagesize) {
                            Toast.makeText(FabuListActivity.this, "当前已经是最后一页", Toast.LENGTH_SHORT).show();
                            pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            // The page is advanced before the request, so the failure paths in the
                            // handler step it back.
                            currentPage++;
                            HttpUtil.getInstance().getMyReleaseInfo(userid,
                                    pagesize, currentPage, handler);
                        }
                    }
                });
    }

    private void initview() {
        back = (RelativeLayout) findViewById(R.id.back);

        // The back layout takes focus on load, so no other control grabs it automatically.
        back.setFocusable(true);
        back.setFocusableInTouchMode(true);
        back.requestFocus();

        name = (TextView) findViewById(R.id.name);
        headimage = (CircularImage) findViewById(R.id.headimage);

        name.setText(namestr);
        ImageLoader.getInstance().displayImage(avatar, headimage);

        back.setOnClickListener(this);

        pullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullRefreshLayout);
        // Load-more starts disabled; the handler turns it on after a first page larger than 3.
        pullRefreshLayout.setAbleToLoadMore(false);// 初始化的时候,默认上拉加载不出来
        listview = (ListView) findViewById(R.id.listview);

        adapter = new MyfabuAdapter(FabuListActivity.this, model);
        listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:

            this.finish();

            break;
        default:
            break;
        }
    }

}
