/*
 * Shows a pageable, filterable list of merchants, with the filters (category, distance, time) in a
 * drop-down menu over the list. The category list arrives first through HttpUtil. Each filter
 * pick, pull-to-refresh or load-more asks HttpUtil for a merchants page, sending the current
 * filter ids, the last stored coordinates, the page size, the page index and the town id. All
 * replies come back as messages to one Handler, which parses the JSON, fills or extends the shared
 * model lists and tells the adapters. The first location fix from the Baidu location client
 * supplies the coordinates; requests made before that fix send 0.0 for both.
 */
package com.weltemex.peixian.classify.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.ShangjiaDetailActivity;
import com.weltemex.peixian.classify.adapter.DropDownAdapter;
import com.weltemex.peixian.classify.adapter.RightAdapter;
import com.weltemex.peixian.classify.adapter.ShangjiaAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.ShangjiaModel;
import com.weltemex.peixian.classify.model.TongyongModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.DropDownMenu;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家列表
 */
public class ShangjiaFragment extends Fragment {

	View contextView;
	/**
	 * 距离、时间下拉列表
	 */
	private ListView juliView;
	private ListView timeView;
	/**
	 * ll_buxianshi is shown when the merchant list is empty and ll_xianshi when it has items; the
	 * handler switches them after each successful list response.
	 */
	private LinearLayout ll_buxianshi,ll_xianshi;

	private ListView lvlistview;

	/**
	 * 分类
	 */
	private ListView lv_type_left, lv_type_right;
	/**
	 * 分类_右
	 */
	private RightAdapter typeRightAdapter;
	/**
	 * 商家列表适配器
	 */
	private ShangjiaAdapter sjadapter;
	/**
	 * 分类下拉视图
	 */
	private View typeView;
	/**
	 * 下拉菜单
	 */
	private DropDownMenu mDropDownMenu;
	private PullToRefreshLayout pullRefreshLayout;
	/**
	 * Item count of the most recent successful merchants response; load-more compares it with
	 * pagesize to decide whether another page can exist.
	 */
	private int fanhuishuliang = 0;
	/**
	 * Zero-based page index sent with each merchants request; a refresh or any filter change
	 * resets it to 0.
	 */
	private int currentPage = 0;
	private int pagesize = 20;
	/**
	 * Tells the handler whether the next merchants response replaces the list (true) or is
	 * appended to it (false).
	 */
	private boolean isRefresh = true;

	/**
	 * 定位使用
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Only the first non-null fix is copied into latitude and longitude; later fixes are ignored.
	 */
	boolean isFirstLoc = true;
	
	double latitude = 0.0;
	double longitude = 0.0;
	
	/**
	 * 指定标题列
	 */
	private String headers[] = { "按类别", "按距离", "按时间" };
	/**
	 * 指定距离列
	 */
	private String juli[] = { "全部", "由近到远", "由远到近" };
	/**
	 * 指定时间列
	 */
	private String time[] = { "全部", "发布时间正序", "发布时间倒序" };
	/**
	 * Order must match headers: category view, distance list, time list.
	 */
	private List<View> popupViews = new ArrayList<View>();

	/**
	 * Category entries backing the right-hand list; after loading, index 0 is the "全部" entry,
	 * which the click handler maps to an empty categoryid.
	 */
	private List<TongyongModel> tongyongmodel = new ArrayList<TongyongModel>();
	/**
	 * 商家列表
	 */
	private List<ShangjiaModel> sjmodel = new ArrayList<ShangjiaModel>();
	/**
	 * Filter ids sent with every merchants request; an empty string means no filter on that field.
	 */
	private String categoryid ="";
	private String distanceid="";
	private String timeid="";
	
	private SweetAlertDialog sweetAlertDialog; 
	DropDownAdapter dropdownadapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contextView = inflater.inflate(R.layout.activity_shangjia, container, false);
		
		// type
		typeView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_seller_menu_layout, null);

		// The client uses bd09ll coordinates with a one-second scan span, but the listener keeps
		// only the first fix.
		mLocClient = new LocationClient(getContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		

		initview();

		sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);
		// The category reply reaches the handler under getShoptype_code and fills tongyongmodel.
		HttpUtil.getInstance().getStoreClassification(handler);

		
		
		
		pullRefreshLayout = (PullToRefreshLayout) contextView.findViewById(R.id.pullRefreshLayout);
		
		// Load-more stays off until a first page arrives with more than 4 items.
		pullRefreshLayout.setAbleToLoadMore(false);
		pullRefreshLayout.autoRefresh();
		pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				pullRefreshLayout.setAbleToLoadMore(false);
				isRefresh = true;
				currentPage = 0;
				HttpUtil.getInstance().getMerchantsList(categoryid, distanceid, timeid,longitude,latitude, pagesize, currentPage, PeixianApp.getTownid(),
						handler);
			}

			@Override

			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				isRefresh = false;
				// A page shorter than pagesize means the server has nothing more. For example, if
				// page 1 returned 12 items, 12 < 20, so no request is sent and the load-more ends
				// at once.
				if (fanhuishuliang < pagesize) {
					Toast.makeText(getContext(), "当前已经是最后一页", Toast.LENGTH_SHORT).show();
					pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else {
					// The page index is raised before the request; failed() lowers it again if
					// this load-more fails.
					currentPage = currentPage + 1;
					HttpUtil.getInstance().getMerchantsList(categoryid, distanceid, timeid,longitude,latitude, pagesize, currentPage, PeixianApp.getTownid(),
							handler);

				}
			}
		});
		return contextView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Started in onCreateView, so it stops with the view.
		mLocClient.stop();
	}

	private void initview() {

		// The distance and time lists each get their own DropDownAdapter, and the shared field
		// ends up holding the time list's adapter.
		juliView = new ListView(getActivity());
		dropdownadapter = new DropDownAdapter(getActivity(), Arrays.asList(juli));
		juliView.setDividerHeight(0);
		juliView.setAdapter(dropdownadapter);
		
		timeView = new ListView(getActivity());
		dropdownadapter = new DropDownAdapter(getActivity(), Arrays.asList(time));
		timeView.setDividerHeight(0);
		timeView.setAdapter(dropdownadapter);
		
		
		popupViews.add(typeView);
		
		popupViews.add(juliView);
		popupViews.add(timeView);

		// init dropdownview
		mDropDownMenu = (DropDownMenu)contextView.findViewById(R.id.dropDownMenu);

		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_listview, null);
		mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, v);

		ll_buxianshi=(LinearLayout)contextView.findViewById(R.id.ll_buxianshi);
		ll_xianshi=(LinearLayout)contextView.findViewById(R.id.ll_xianshi);
		
		
		lv_type_left = (ListView) typeView.findViewById(R.id.lv_type_left);
		lv_type_right = (ListView) typeView.findViewById(R.id.lv_type_right);
		// Only the right-hand category list is used; the left list stays hidden.
		lv_type_left.setVisibility(View.GONE);

		lvlistview = (ListView) contextView.findViewById(R.id.lv_type);
		sjadapter = new ShangjiaAdapter(getActivity(), sjmodel);
		lvlistview.setAdapter(sjadapter);
		

		lvlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getContext(), ShangjiaDetailActivity.class);
				// The clicked position indexes sjmodel directly, since ShangjiaAdapter is built on
				// that same list.
				intent.putExtra("shopid", sjmodel.get(position).getId());
				intent.putExtra("userid", sjmodel.get(position).getOpenUserid());
				startActivity(intent);

			}
		});
		
		juliView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// dropdownadapter now refers to the time list's adapter
				((DropDownAdapter) juliView.getAdapter()).setCheckItem(position);
				
				// Position 0 ("全部") puts the tab's original header back; other positions show the
				// chosen option.
				String showString = position == 0 ? headers[1] : juli[position];
				mDropDownMenu.setTabText(showString);
				
				isRefresh = true;
				currentPage = 0;

				// Maps the list position to the server's distance id: 1 → "0", 2 → "1", and 0 or
				// anything else → "" (no distance sort).
				if (position == 1) {
					distanceid ="0";
				} else if (position == 2) {
					distanceid = "1";
				} else {// 全部
					distanceid = "";
				}
				
				pullRefreshLayout.setAbleToLoadMore(false);
				HttpUtil.getInstance().getMerchantsList(categoryid, distanceid, timeid,longitude,latitude, pagesize, currentPage, PeixianApp.getTownid(),
						handler);
				
				mDropDownMenu.closeMenu();
			}
		});
		
		timeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dropdownadapter.setCheckItem(position);
				
				// Same rule as the distance list, using the time header and options.
				String showString = position == 0 ? headers[2] : time[position];
				mDropDownMenu.setTabText(showString);
				
				isRefresh = true;
				currentPage = 0;

				// Maps the list position to the server's time id in the same way: 1 → "0", 2 →
				// "1", otherwise "".
				if (position == 1) {
					timeid ="0";
				} else if (position == 2) {
					timeid = "1";
				} else {// 全部
					timeid = "";
				}
				
				pullRefreshLayout.setAbleToLoadMore(false);
				HttpUtil.getInstance().getMerchantsList(categoryid, distanceid, timeid,longitude,latitude, pagesize, currentPage, PeixianApp.getTownid(),
						handler);
				
				mDropDownMenu.closeMenu();
			}
		});

		typeRightAdapter = new RightAdapter(getContext(), tongyongmodel);
		lv_type_right.setAdapter(typeRightAdapter);
		lv_type_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				typeRightAdapter.setCheckItem(position);

				String showString = typeRightAdapter.getTypes().get(position).getName();
				mDropDownMenu.setTabText(showString);
				
				isRefresh = true;
				currentPage = 0;
				pullRefreshLayout.setAbleToLoadMore(false);
				// Position 0 is the "全部" entry prepended in the handler, so its id "-1" is never
				// sent; an empty categoryid clears the filter instead.
				if (position == 0) {
					categoryid = "";
					HttpUtil.getInstance().getMerchantsList(categoryid, distanceid, timeid,longitude,latitude, pagesize, currentPage, PeixianApp.getTownid(),
							handler);
					
				} else {
					categoryid = typeRightAdapter.getTypes().get(position)
							.getId();
					HttpUtil.getInstance().getMerchantsList(categoryid, distanceid, timeid,longitude,latitude, pagesize, currentPage, PeixianApp.getTownid(),
							handler);
				}
				
				mDropDownMenu.closeMenu();
			}
		});
	}

	/**
	 * Handles replies posted by HttpUtil, keyed by msg.what, with the response body as a String in
	 * msg.obj. The JSON must hold a boolean "resultstutas"; a missing key throws JSONException,
	 * which the catch blocks handle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:
				// A failure closes the progress dialog and ends a refresh or load-more as failed; the
				// current list stays as it is.
				sweetAlertDialog.dismiss();
				failed();
				break;
			case HttpUtil.getShoptype_code:// 商家分类

				String classificationResponse = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(classificationResponse);
					boolean resultstutas = result.getBoolean("resultstutas");
					if (resultstutas) {
						tongyongmodel.clear();
						JSONArray array = result.getJSONObject("result").getJSONArray("classificationList");
						for (int i = 0; i < array.length(); i++) {
							TongyongModel m = new TongyongModel();
							m.setId(array.getJSONObject(i).getString("categoryid"));
							m.setName(array.getJSONObject(i).getString("name"));

							tongyongmodel.add(m);
						}
						
						// Built after the loop and inserted at index 0, so "全部" is always the
						// first category, whatever the server sends.
						TongyongModel m = new TongyongModel();
						m.setId("-1");
						m.setName("全部");
						tongyongmodel.add(0, m);
						
						typeRightAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					sweetAlertDialog.dismiss();
				}
				break;
			case HttpUtil.getMerchantsList_code:// 商家列表

				sweetAlertDialog.dismiss();
				String merchantsResponse = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(merchantsResponse);
					boolean resultstutas = result.getBoolean("resultstutas");
					if (resultstutas) {
						
						// A refresh or filter change clears the old rows before the new page is
						// added; a load-more keeps them and appends.
						if (isRefresh) {
							sjmodel.clear();
						}
						
						// Each item must have every key read below, or getString throws and the
						// whole response goes to the catch block.
						JSONArray array = result.getJSONObject("result").getJSONArray("MerchantsList");
						for (int i = 0; i < array.length(); i++) {
							ShangjiaModel m = new ShangjiaModel();
							
							m.setAvaterpath(array.getJSONObject(i).getString("avatar"));
							m.setContent(array.getJSONObject(i).getString("Introduction"));
							m.setDistance(array.getJSONObject(i).getString("distance"));
							m.setId(array.getJSONObject(i).getString("storeid"));
							m.setTel(array.getJSONObject(i).getString("tel"));
							m.setTitle(array.getJSONObject(i).getString("name"));
							m.setOpenUserid(array.getJSONObject(i).getString("openUserid"));
							sjmodel.add(m);
						}
						
						sjadapter.notifyDataSetChanged();

						// Recorded after the rows are added, for the next onLoadMore check.
						fanhuishuliang = array.length();

						if (isRefresh) {
							pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else {
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}

						// Load-more is enabled only from a first page. For example, a page 0 with
						// 20 items turns it on, while a page 0 with 3 items leaves it off.
						if (fanhuishuliang > 4 && currentPage == 0) {
							pullRefreshLayout.setAbleToLoadMore(true);
						}
						
						
						// Switches between the empty-state layout and the list layout based on the
						// total rows, not on this page's count.
						if(sjmodel.size() > 0){
							ll_buxianshi.setVisibility(View.GONE);
							ll_xianshi.setVisibility(View.VISIBLE);
						}else{
							ll_buxianshi.setVisibility(View.VISIBLE);
							ll_xianshi.setVisibility(View.GONE);
						}
					} else {
						failed();
					}
				} catch (JSONException e) {
					sweetAlertDialog.dismiss();
					failed();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ends the refresh or load-more whose request failed. A load-more that was running gives its
	 * page back, so the next pull asks for it again (the class list's request fails here too).
	 */
	private void failed() {
		// The page index is lowered only when fail() returns true; otherwise currentPage is left
		// unchanged.
		if (pullRefreshLayout.fail()) {
			currentPage = currentPage - 1;
		}
	}
	
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, so isFirstLoc stays true and the next callback can still
			// supply the first fix.
			if (location == null)
				return;
			if (isFirstLoc) {
				isFirstLoc = false;
				
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				
				// These coordinates are read by every later merchants request.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
