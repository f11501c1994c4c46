/*
 * Drives the home screen. It inflates the layout and wires the tiles, grids and lists, then asks
 * HttpUtil for the region list and for the homepage of the current town. Replies come back to the
 * handler, keyed by message code. The handler refills the model lists that the adapters and the
 * banner were built over, then notifies them. The region reply fills three parallel lists that
 * feed the county and town picker. A pick writes the town id into cityid and PeixianApp, and the
 * next pull-to-refresh loads that town's homepage. Taps on tiles, grid items and banners open
 * other activities, passing ids as intent extras.
 */
package com.weltemex.peixian.classify.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.FeileiListActivity;
import com.weltemex.peixian.classify.activity.FuwuListActivity;
import com.weltemex.peixian.classify.activity.LuntanListActivity;
import com.weltemex.peixian.classify.activity.NewsActivity;
import com.weltemex.peixian.classify.activity.SousuoActivity;
import com.weltemex.peixian.classify.activity.WSCListActivity;
import com.weltemex.peixian.classify.activity.WebViewActivity;
import com.weltemex.peixian.classify.adapter.GridviewAdapter;
import com.weltemex.peixian.classify.adapter.HomefabuListAdapter;
import com.weltemex.peixian.classify.adapter.HomeproductListAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.Banner;
import com.weltemex.peixian.classify.model.CityModel;
import com.weltemex.peixian.classify.model.GridviewModel;
import com.weltemex.peixian.classify.model.HomefabuModel;
import com.weltemex.peixian.classify.model.HomeproductListModel;
import com.weltemex.peixian.classify.model.ProvinceModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.CustomDialog;
import com.weltemex.peixian.classify.view.MyGridView;
import com.weltemex.peixian.classify.view.MyListView;
import com.weltemex.peixian.classify.view.convenientbanner.CBViewHolderCreator;
import com.weltemex.peixian.classify.view.convenientbanner.ConvenientBanner;
import com.weltemex.peixian.classify.view.convenientbanner.NetworkImageHolderView;
import com.weltemex.peixian.classify.view.pickview.OptionsPickerView;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tile, as the tap listener for banner pages and as the
 * picker's selection listener, so each of those callbacks lands in a method below.
 */
public class ShouyeFragment extends Fragment implements View.OnClickListener,
        NetworkImageHolderView.onItemClickListener, OptionsPickerView.OnOptionsSelectListener {

    /**
     * Fixed service tiles. Each one opens the service list with its own kind id and name.
     */
    private RelativeLayout zuche;
    private RelativeLayout jiaxiao;
    private RelativeLayout huoyun;
    private RelativeLayout shuma;
    private RelativeLayout fangwu;
    private RelativeLayout kaisuo;
    private ImageView shequ;

    private TextView tvCity;
    private TextView wsctxt;
    private RelativeLayout linear;
    private TextView et_homeSearch;

    /**
     * Two category grids and two lists. Each is bound in initview to one of the model lists below.
     */
    private MyGridView gv_type;
    private GridviewAdapter adapter;
    private MyGridView gv_weishangcheng;
    private GridviewAdapter weishangchengadapter;
    private MyListView productlist;
    HomeproductListAdapter homeproductadaptet;
    private MyListView fabulist;
    HomefabuListAdapter fabuadapter;
    private PullToRefreshLayout pullRefreshLayout;

    private SweetAlertDialog sweetAlertDialog;
    private RelativeLayout rl_message;
    private OptionsPickerView<String> optionsPickerView;
    /**
     * County models with their towns, read by onOptionsSelect using the picker's positions.
     */
    List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    ArrayList<CityModel> citylist = new ArrayList<CityModel>();
    /**
     * Picker labels: county names, and for each county the list of its town names, in the same
     * order as provinceList.
     */
    private ArrayList<String> mProvinceList = new ArrayList<String>();
    private ArrayList<ArrayList<String>> mCityList = new ArrayList<ArrayList<String>>();
    private String provinceid;
    /**
     * Town id sent with every homepage request. It is an empty string when no user is logged in.
     */
    private String cityid;
    // The town of the last homepage that loaded, switched back to when the service refuses a picked one.
    private String lastcityid, lasttownid, lastcity;

    /**
     * Forum image URL taken from the homepage reply's BBSImg field.
     */
    private String luntanpath;

    private ConvenientBanner convenientbanner;
    /**
     * Banner data passed to the ConvenientBanner in pageImageview. It is cleared and refilled on
     * each successful homepage reply.
     */
    private List<Banner> banners = new ArrayList<Banner>();
    /**
     * The adapters are built over these lists in initview. The handler clears and refills these
     * same instances rather than replacing them, and then notifies the matching adapter.
     */
    private List<GridviewModel> type_model = new ArrayList<GridviewModel>();
    private List<GridviewModel> weishangcheng_model = new ArrayList<GridviewModel>();
    private List<HomeproductListModel> productmodel = new ArrayList<HomeproductListModel>();
    private List<HomefabuModel> fabumodel = new ArrayList<HomefabuModel>();
    View contextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The region list is requested right away so the picker has data by the time the user taps
        // the city label. Its reply is handled by the projectSelectList_code case.
        contextView = inflater.inflate(R.layout.activity_shouye, container, false);

        // Sent before anything else, so the picker lists can be filled before the first homepage
        // reply arrives.
        HttpUtil.getInstance().projectSelectList(handler);
        // initview must run before onclick, because onclick registers listeners on the views that
        // initview looks up.
        initview();
        onclick();
        convenientbanner = (ConvenientBanner) contextView.findViewById(R.id.convenientbanner);
        convenientbanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.message});
        convenientbanner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // Modal progress dialog. It cannot be cancelled by the user, so only the handler's dismiss
        // calls close it.
        sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
        sweetAlertDialog.setTitleText("加载中,请稍后...");
        sweetAlertDialog.setCancelable(false);
        // A logged-in user starts on the town stored in PeixianApp and the user's town name.
        // Otherwise the id is empty and a default label is shown.
        if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
            cityid = PeixianApp.getTownid();
            tvCity.setText(PeixianApp.getCurrentUser().getTown());
        } else {
            cityid = "";
            tvCity.setText("沛县");
        }
        // First homepage load. Its reply fills every section and also records the first successful
        // town for the fallback.
        HttpUtil.getInstance().getHomepage(cityid, handler);

        pullRefreshLayout = (PullToRefreshLayout) contextView.findViewById(R.id.pullRefreshLayout);
        // Only pull-to-refresh is used here. Loading more is switched off and its footer is
        // hidden.
        pullRefreshLayout.setAbleToLoadMore(false);
        pullRefreshLayout.hideMore();
        pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Reuses the current cityid, so a town chosen in the picker takes effect on the
                // next pull.
                HttpUtil.getInstance().getHomepage(cityid, handler);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        return contextView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Rebinds the banner to the current banners list. Each page holder reports taps back to this
     * fragment's onItemClick.
     */
    private void pageImageview() {
        convenientbanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        NetworkImageHolderView networkImageHolderView = new NetworkImageHolderView();
                        networkImageHolderView.setListener(ShouyeFragment.this);
                        return networkImageHolderView;
                    }
                }, banners);
        // Auto-paging starts only when there is something to page through. With one banner it
        // stays still; with three it turns every 3000 ms.
        if (banners.size() > 1) {
            convenientbanner.startTurning(3000);
        }
    }

    /**
     * Replies from HttpUtil are routed by msg.what. getHomepage_code carries the homepage JSON,
     * projectSelectList_code carries the region list, and failed_code only ends the loading state.
     * Any other code is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //首页信息
                case HttpUtil.getHomepage_code:
                    // The reply body arrives as a String in msg.obj and is parsed as one JSON
                    // object.
                    String homepageResponse = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(homepageResponse);
                        // A false status means the service refused this town. In that case the
                        // else branch restores the last loaded town and shows a notice.
                        if (result.getBoolean("resultstutas")) {
                            JSONObject json = result.getJSONObject("result");
                            // Each section is cleared before it is refilled, so repeated refreshes
                            // replace the items instead of appending duplicates.
                            type_model.clear();
                            JSONArray type = json
                                    .getJSONArray("postClassificationList");
                            // Every field is read with getString. A missing key throws
                            // JSONException, which jumps to the catch below, so later sections and
                            // the last-town snapshot are skipped for that reply.
                            for (int j = 0; j < type.length(); j++) {
                                GridviewModel h = new GridviewModel();
                                h.setId(type.getJSONObject(j).getString("postid"));
                                h.setContent(type.getJSONObject(j).getString("postName"));
                                h.setImlurl(type.getJSONObject(j).getString("postImg"));
                                type_model.add(h);
                            }
                            adapter.notifyDataSetChanged();

                            weishangcheng_model.clear();
                            JSONArray weishangchengtype = json.getJSONArray("mallClassificationList");
                            for (int j = 0; j < weishangchengtype.length(); j++) {
                                GridviewModel h = new GridviewModel();
                                h.setId(weishangchengtype.getJSONObject(j).getString("mallid"));
                                h.setContent(weishangchengtype.getJSONObject(j).getString("mallName"));
                                h.setImlurl(weishangchengtype.getJSONObject(j).getString("mallImg"));
                                weishangcheng_model.add(h);
                            }
                            weishangchengadapter.notifyDataSetChanged();
                            productmodel.clear();
                            JSONArray hshop = json.getJSONArray("goodsList");
                            // One product row per goodsList entry. It carries both the goods
                            // fields and the owning store's id, name and avatar.
                            for (int j = 0; j < hshop.length(); j++) {
                                HomeproductListModel h = new HomeproductListModel();
                                h.setProductid(hshop.getJSONObject(j).getString("goodsid"));
                                h.setContent(hshop.getJSONObject(j).getString("goodsTitle"));
                                h.setCount(hshop.getJSONObject(j).getString("goodsSold"));
                                h.setPrice(hshop.getJSONObject(j).getString("goodsPrice"));
                                h.setProductimgs(hshop.getJSONObject(j).getString("goodsImg"));
                                h.setShopid(hshop.getJSONObject(j).getString("storeId"));
                                h.setShopname(hshop.getJSONObject(j).getString("storeName"));
                                h.setShopnimgs(hshop.getJSONObject(j).getString("storeAvatar"));
                                h.setOpenUserid(hshop.getJSONObject(j).getString("openUserid"));
                                productmodel.add(h);
                            }
                            homeproductadaptet.notifyDataSetChanged();

                            fabumodel.clear();
                            JSONArray fabushop = json.getJSONArray("publishInfoList");
                            // Published posts. The top flag and the colour flag are kept as
                            // strings, just as received.
                            for (int j = 0; j < fabushop.length(); j++) {
                                HomefabuModel h = new HomefabuModel();
                                h.setContent(fabushop.getJSONObject(j).getString("publishTitle"));
                                h.setFabuleixing(fabushop.getJSONObject(j).getString("publishSources"));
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

                            // The forum tile image is reloaded from the URL on every successful
                            // reply.
                            luntanpath = json.getString("BBSImg");
                            ImageLoader.getInstance().displayImage(luntanpath, shequ);
                            banners.clear();
                            JSONArray ban = json.getJSONArray("headImg");
                            for (int i = 0; i < ban.length(); i++) {
                                Banner b = new Banner();
                                // Banner ids are just their positions as strings: "0", "1" and so
                                // on.
                                b.setId(i + "");
                                b.setImgUrl(ban.getJSONObject(i).getString("pic"));
                                b.setContantUrl(ban.getJSONObject(i).getString("picurl"));
                                banners.add(b);
                            }
                            // Runs only after banners has been refilled, so the banner pages match
                            // this reply.
                            pageImageview();
                            // Snapshot of the town that just loaded. The town id is read from
                            // PeixianApp, because onOptionsSelect writes the picked id there.
                            lastcityid = cityid;
                            lasttownid = PeixianApp.getTownid();
                            lastcity = tvCity.getText().toString();
                        } else {
                            // lastcity is null until a first homepage succeeds. A refusal before
                            // that only shows the notice and leaves the picked town in place.
                            if (lastcity != null) {
                                cityid = lastcityid;
                                PeixianApp.setTownid(lasttownid);
                                tvCity.setText(lastcity);
                            }
                            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                            builder.setMessage("所选地区暂未开通服务，切换回当前城市");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确定",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(android.content.DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                        // Reached on both success and refusal, so the pull header and the progress
                        // dialog always close.
                        pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        sweetAlertDialog.dismiss();
                    } catch (JSONException e) {
                        sweetAlertDialog.dismiss();
                        pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                    break;
                // Region list reply. A false status or a parse error leaves the picker lists as
                // they were.
                case HttpUtil.projectSelectList_code:
                    String regionResponse = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(regionResponse);
                        if (result.getBoolean("resultstutas")) {
                            JSONObject json = result.getJSONObject("result");
                            try {
                                JSONArray array = json.getJSONArray("regiontlist");
                                // The picker and onOptionsSelect index mProvinceList, mCityList
                                // and provinceList by the same position. Each county appends to
                                // all three within a single loop pass to keep them aligned. All
                                // three are cleared here.
                                mProvinceList.clear();
                                mCityList.clear();
                                provinceList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    ProvinceModel m = new ProvinceModel();
                                    m.setProvinceid(array.getJSONObject(i).getString("countyid"));
                                    m.setName(array.getJSONObject(i).getString("county"));
                                    JSONArray qulist = array.getJSONObject(i).getJSONArray("townList");
                                    // A new list for each county, so each ProvinceModel owns its
                                    // own towns. For example, a county with towns A and B adds the
                                    // county name, then [A, B], then a model holding two
                                    // CityModels.
                                    ArrayList<CityModel> citylist = new ArrayList<CityModel>();
                                    ArrayList<String> cityNameList = new ArrayList<>();
                                    for (int j = 0; j < qulist.length(); j++) {
                                        CityModel city = new CityModel();
                                        city.setId(qulist.getJSONObject(j).getString("townid"));
                                        city.setName(qulist.getJSONObject(j).getString("town"));
                                        citylist.add(city);
                                        cityNameList.add(qulist.getJSONObject(j).getString("town"));
                                    }
                                    m.setCityList(citylist);
                                    // These three appends come only after the county's towns have
                                    // parsed. A failure partway through a county therefore adds
                                    // nothing, and the three lists stay the same length.
                                    mCityList.add(cityNameList);
                                    mProvinceList.add(array.getJSONObject(i).getString("county"));
                                    provinceList.add(m);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A failure only closes the loading state. No data is changed.
                case HttpUtil.failed_code:
                    sweetAlertDialog.dismiss();
                    pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Looks up the views in contextView, so it must run after the layout is inflated. It also
     * builds each adapter over its shared model list.
     */
    private void initview() {
        et_homeSearch = (TextView) contextView.findViewById(R.id.et_homeSearch);
        rl_message = (RelativeLayout) contextView.findViewById(R.id.rl_message);
        linear = (RelativeLayout) contextView.findViewById(R.id.linear);
        zuche = (RelativeLayout) contextView.findViewById(R.id.zuche);
        jiaxiao = (RelativeLayout) contextView.findViewById(R.id.jiaxiao);
        huoyun = (RelativeLayout) contextView.findViewById(R.id.huoyun);
        kaisuo = (RelativeLayout) contextView.findViewById(R.id.kaisuo);
        shuma = (RelativeLayout) contextView.findViewById(R.id.shuma);
        fangwu = (RelativeLayout) contextView.findViewById(R.id.fangwu);
        shequ = (ImageView) contextView.findViewById(R.id.shequ);
        tvCity = (TextView) contextView.findViewById(R.id.tvCity);
        wsctxt = (TextView) contextView.findViewById(R.id.wsctxt);
        productlist = (MyListView) contextView.findViewById(R.id.productlist);

        fabulist = (MyListView) contextView.findViewById(R.id.fabulist);
        productlist = (MyListView) contextView.findViewById(R.id.productlist);
        gv_type = (MyGridView) contextView.findViewById(R.id.gv_type);
        gv_weishangcheng = (MyGridView) contextView.findViewById(R.id.gv_weishangcheng);
        adapter = new GridviewAdapter(getContext(), type_model);
        weishangchengadapter = new GridviewAdapter(getContext(), weishangcheng_model);
        gv_type.setAdapter(adapter);
        gv_weishangcheng.setAdapter(weishangchengadapter);
        homeproductadaptet = new HomeproductListAdapter(getContext(), productmodel);
        productlist.setAdapter(homeproductadaptet);
        fabuadapter = new HomefabuListAdapter(getContext(), fabumodel);
        fabulist.setAdapter(fabuadapter);
        // The clicked position indexes type_model directly. The category id is sent as "type" to
        // the category list.
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(),
                        FeileiListActivity.class);
                intent.putExtra("type", type_model.get(position).getId());
                startActivity(intent);
            }
        });
        // The same pattern for the mall grid, which sends the mall category id to its own list
        // screen.
        gv_weishangcheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), WSCListActivity.class);
                intent.putExtra("type", weishangcheng_model.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Routes every tile, the city bar, the message entry and the search box to onClick below.
     */
    private void onclick() {
        zuche.setOnClickListener(this);
        jiaxiao.setOnClickListener(this);
        huoyun.setOnClickListener(this);
        shuma.setOnClickListener(this);
        fangwu.setOnClickListener(this);
        kaisuo.setOnClickListener(this);
        shequ.setOnClickListener(this);
        wsctxt.setOnClickListener(this);
        linear.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        et_homeSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. An id without a case does nothing.
        switch (v.getId()) {
            case R.id.et_homeSearch:
                Intent intent02 = new Intent(getContext(), SousuoActivity.class);
                startActivity(intent02);
                break;
            case R.id.linear:
                // Hides the soft keyboard before the picker covers the screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(linear.getWindowToken(), 0);
                // A new picker is built on each tap from the current lists. If the region reply
                // has not arrived yet, it shows empty columns.
                optionsPickerView = new OptionsPickerView<String>(getActivity());
                optionsPickerView.setPicker(mProvinceList, mCityList, true);
                optionsPickerView.setCyclic(false);
                optionsPickerView.setCancelable(true);
                optionsPickerView.setOnoptionsSelectListener(this);
                optionsPickerView.show();
                break;
            case R.id.rl_message:
                Intent intent11 = new Intent(getContext(), NewsActivity.class);
                startActivity(intent11);
                break;
            // Each service tile opens the same list screen. Only the kind id and the title passed
            // to it differ, for example "3" for the first tile.
            case R.id.zuche:
                Intent intent1 = new Intent(getContext(), FuwuListActivity.class);
                intent1.putExtra("kindid", "3");
                intent1.putExtra("kindname", "租车");
                startActivity(intent1);
                break;
            case R.id.jiaxiao:
                Intent intent2 = new Intent(getContext(), FuwuListActivity.class);
                intent2.putExtra("kindid", "4");
                intent2.putExtra("kindname", "驾校");
                startActivity(intent2);
                break;
            case R.id.huoyun:
                Intent intent3 = new Intent(getContext(), FuwuListActivity.class);
                intent3.putExtra("kindid", "5");
                intent3.putExtra("kindname", "货运");
                startActivity(intent3);
                break;
            case R.id.kaisuo:
                Intent intent4 = new Intent(getContext(), FuwuListActivity.class);
                intent4.putExtra("kindid", "20");
                intent4.putExtra("kindname", "开锁");
                startActivity(intent4);
                break;
            case R.id.shuma:
                Intent intent5 = new Intent(getContext(), FuwuListActivity.class);
                intent5.putExtra("kindid", "21");
                intent5.putExtra("kindname", "数码家电维修");
                startActivity(intent5);
                break;
            case R.id.fangwu:
                Intent intent6 = new Intent(getContext(), FuwuListActivity.class);
                intent6.putExtra("kindid", "22");
                intent6.putExtra("kindname", "房屋维修");
                startActivity(intent6);
                break;
            case R.id.shequ:
                Intent intent0 = new Intent(getContext(), LuntanListActivity.class);
                startActivity(intent0);
                break;
        }
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3) {
        provinceid = provinceList.get(options1).getProvinceid();
        // Only stores the choice; no request is sent here. The next pull-to-refresh sends this
        // cityid, and a refusal then restores the last snapshot.
        cityid = provinceList.get(options1).getCityList().get(options2).getId();
        tvCity.setText(provinceList.get(options1).getCityList().get(options2).getName());
        PeixianApp.setTownid(cityid);
    }

    @Override
    public void onItemClick(Banner banner) {
        if (banner.getContantUrl() != null && !banner.getContantUrl().equals("")) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("title", "活动");
            intent.putExtra("url", banner.getContantUrl());
            startActivity(intent);
        }
    }
}
