/*
 * Lists the posts of the user whose id is in ShangjiaDetailActivity.userid, five per page, in a
 * pull-to-refresh list. onCreateView sends the first request; a pull resets to page 0 and replaces
 * the list, and load-more advances the page and appends. The handler parses each reply, drops
 * items whose review status is "审核失败", and switches between the list and the empty layout.
 * currentPage, isRefresh and fanhuishuliang are shared between the refresh listener and the
 * handler.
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
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.ShangjiaDetailActivity;
import com.weltemex.peixian.classify.adapter.MyfabuAdapter;
import com.weltemex.peixian.classify.model.MyfabuModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FabuFragment extends Fragment {
	View contextView;
	private ListView listView;
	private LinearLayout ll_buxianshi, ll_xianshi;
	private PullToRefreshLayout pullRefreshLayout;
	/**
	 * Number of items in the last reply, counted before filtering. Load-more stops asking once it
	 * is below pagesize; for example a reply of 3 items makes the next pull show the last-page
	 * toast.
	 */
	private int fanhuishuliang = 0;
	/**
	 * Zero-based page index sent with each request.
	 */
	private int currentPage = 0;
	private int pagesize = 5;
	/**
	 * True at start, so the reply to the request made in onCreateView clears the list and finishes
	 * as a refresh.
	 */
	private boolean isRefresh = true;
	private List<MyfabuModel> model = new ArrayList<MyfabuModel>();
	MyfabuAdapter adapter;
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:
				failed();
				break;

			case HttpUtil.getMyReleaseInfo_code:
				final String response = (String) msg.obj;
				try {
					JSONObject o = new JSONObject(response);
					if (o.getBoolean("resultstutas")) {
						o = o.getJSONObject("result");
						final JSONArray js = o.getJSONArray("publishInfoList");
						// Only a refresh replaces the list; a load-more reply is appended to what
						// is already there.
						if (isRefresh) {
							model.clear();
						}
						for (int i = 0; i < js.length(); i++) {
							MyfabuModel m = new MyfabuModel();
							m.setContent(js.getJSONObject(i).getString(
									"publishTitle"));
							m.setFabutime(js.getJSONObject(i).getString(
									"publishTime"));
							m.setHeadimage(js.getJSONObject(i).getString(
									"userAvatar"));
							m.setId(js.getJSONObject(i).getString(
									"publishInfoid"));
							m.setImgs(js.getJSONObject(i).getString(
									"publishImg"));
							m.setPublishIsTop(js.getJSONObject(i).getString(
									"publishIsTop"));
							m.setShopname(js.getJSONObject(i).getString(
									"publishSources"));
							m.setUsername(js.getJSONObject(i).getString(
									"userName"));
							m.setShenhe(js.getJSONObject(i).getString(
									"shenhe"));
							// Filtered items are skipped for display but still counted in
							// fanhuishuliang. For example, 5 returned with 2 failed adds 3 rows
							// yet keeps load-more going.
							if(!js.getJSONObject(i).getString(
									"shenhe").equals("审核失败")){
							model.add(m);
							}
						}
						adapter.notifyDataSetChanged();
						fanhuishuliang = js.length();
						if (isRefresh) {
							pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else {
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						
						// Load-more is enabled only after page 0 brings more than 3 items, so 4 or
						// 5 turn it on and 3 do not. Nothing here turns it off again.
						if (fanhuishuliang > 3 && currentPage == 0) {
							pullRefreshLayout.setAbleToLoadMore(true);
						}
						// Decided by the filtered list, so a reply whose items all failed review
						// shows the empty layout.
						if (model.size()>0) {//_____如果总数量大于0个_____
							ll_buxianshi.setVisibility(View.GONE);
							ll_xianshi.setVisibility(View.VISIBLE);
						} else {
							ll_buxianshi.setVisibility(View.VISIBLE);
							ll_xianshi.setVisibility(View.GONE);
						}
					} else {
						failed();
					}
				} catch (JSONException e) {
					failed();
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ends the refresh or load-more whose request failed. A failed load-more gives its page back,
	 * so the next pull asks for it again.
	 */
	private void failed() {
		if (pullRefreshLayout.fail()) {
			currentPage--;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.frgment_myfabu, container,
				false);
		listView = (ListView) contextView.findViewById(R.id.listview);
		// The adapter shares the model list itself, so clearing or adding to model followed by
		// notifyDataSetChanged updates the rows.
		adapter = new MyfabuAdapter(getContext(), model);
		listView.setAdapter(adapter);
		ll_buxianshi = (LinearLayout) contextView
				.findViewById(R.id.ll_buxianshi);
		ll_xianshi = (LinearLayout) contextView.findViewById(R.id.ll_xianshi);
		pullRefreshLayout = (PullToRefreshLayout) contextView
				.findViewById(R.id.pullRefreshLayout);
		// Stays off until the first page shows enough items (see the handler).
		pullRefreshLayout.setAbleToLoadMore(false);
		// Uses the initial currentPage of 0 and isRefresh of true.
		HttpUtil.getInstance().getMyReleaseInfo(ShangjiaDetailActivity.userid,
				pagesize, currentPage, handler);
		pullRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						// 下拉刷新：从第一页重新请求
						isRefresh = true;
						currentPage = 0;
						HttpUtil.getInstance().getMyReleaseInfo(
								ShangjiaDetailActivity.userid, pagesize,
								currentPage, handler);

					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						isRefresh = false;
						// A full page means there may be more. If exactly 5 items remained, the
						// next request returns 0, which sets fanhuishuliang to 0 so the following
						// pull shows the toast without a request.
						if (fanhuishuliang < pagesize) {
							Toast.makeText(getContext(), "当前已经是最后一页", Toast.LENGTH_SHORT).show();
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							// Advanced before the request; failed() steps it back if the request
							// fails.
							currentPage++;
							HttpUtil.getInstance().getMyReleaseInfo(
									ShangjiaDetailActivity.userid, pagesize,
									currentPage, handler);
						}
					}
				});
		return contextView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
