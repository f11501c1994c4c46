/*
 * Shows a paged list of posts for one kind, taken from the kindid and kindname extras, with
 * pull-to-refresh and load-more. A refresh resets currentPage to 0 and a load-more advances it.
 * Both ask HttpUtil for pagesize items, and the replies arrive on handler. The handler parses
 * publishInfoList into fabumodel, which the adapter shares, then ends the pull, records the page
 * length in fanhuishuliang and switches between the empty and list layouts. isRefresh, set before
 * each request, tells the handler whether to replace the list or append to it.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.HomefabuListAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.HomefabuModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;
import com.weltemex.peixian.classify.view.pulltorefresh.pullableview.PullableListView;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuwuListActivity extends Activity implements View.OnClickListener   {
	private SweetAlertDialog sweetAlertDialog;
	NavBar navBar;
	 private PullableListView listview;
	   private String kindid,kindname;
	   private PullToRefreshLayout pullRefreshLayout;
	   /**
	    * Item count of the latest successful page. It starts at 0, and load-more compares it with
	    * pagesize to decide whether another page can exist.
	    */
	   private int  fanhuishuliang=0;
	private  int currentPage=0;
	private  int pagesize=10;
	/**
	 * Set by onRefresh and onLoadMore before each request. Only when it is true does the handler
	 * clear fabumodel and call refreshFinish; otherwise it appends and calls loadmoreFinish.
	 */
	private boolean isRefresh = true;
	private LinearLayout ll_buxianshi,ll_xianshi;
	HomefabuListAdapter fabuadapter;  
	/**
	 * Backing list handed to the adapter; the handler changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<HomefabuModel> fabumodel = new ArrayList<HomefabuModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fuwulist);
		kindid=this.getIntent().getStringExtra("kindid");
		kindname=this.getIntent().getStringExtra("kindname");
		initView() ;
		//菊花加载动画
		sweetAlertDialog = new SweetAlertDialog(FuwuListActivity.this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);
		// Called after the dialog is built, since every reply handled by handler dismisses
		// sweetAlertDialog.
		pullRefreshLayout.autoRefresh();
	}

		
	
	private void initView() {
		navBar = new NavBar(FuwuListActivity.this);
		navBar.setTitle(kindname);
		ll_buxianshi=(LinearLayout) findViewById(R.id.ll_buxianshi);
		ll_xianshi=(LinearLayout) findViewById(R.id.ll_xianshi);
		pullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullRefreshLayout);
		// Load-more stays off until a first page returns more than 5 items.
		pullRefreshLayout.setAbleToLoadMore(false);
		pullRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						isRefresh = true;
						currentPage=0;
						HttpUtil.getInstance().getPublishInfoList(kindid, "", "", PeixianApp.getTownid(),pagesize, currentPage, handler);
					}

					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {
						isRefresh = false;
						// A page shorter than pagesize is taken as the last one. With pagesize 10
						// and 8 items returned, no request is sent and the pull is closed at once
						// as succeeded.
						if(fanhuishuliang<pagesize){
							Toast.makeText(FuwuListActivity.this, "当前已经是最后一页", Toast.LENGTH_SHORT).show();
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}else{
						currentPage=currentPage+1;
						HttpUtil.getInstance().getPublishInfoList(kindid, "", "", PeixianApp.getTownid(),pagesize, currentPage, handler);
						}
					}
				});
		listview = (PullableListView) findViewById(R.id.listview);
		fabuadapter = new HomefabuListAdapter(FuwuListActivity.this, fabumodel);
		listview.setAdapter(fabuadapter);
	}



	/**
	 * Created as a field, so it exists before initView hands it to the refresh listener. It is
	 * bound to the creating thread's looper, so its callbacks can touch views.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HttpUtil.getpublishInfoList_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					if (result.getBoolean("resultstutas")) {
						JSONObject json = result
								.getJSONObject("result");
						if(isRefresh){
							fabumodel.clear();
						}
						JSONArray fabushop = json
								.getJSONArray("publishInfoList");
						for (int j = 0; j < fabushop.length(); j++) 
						{
							HomefabuModel h = new HomefabuModel();
							// Every key is read with getString, so a missing key throws; the catch
							// below then ends the pull as failed.
							h.setContent(fabushop.getJSONObject(j)
									.getString("publishTitle"));
							h.setFabuleixing(fabushop.getJSONObject(j)
									.getString("publishSources"));
							h.setFabutime(fabushop.getJSONObject(j)
									.getString("publishTime"));

							h.setImgUrl(fabushop.getJSONObject(j)
									.getString("publishImg"));
							h.setIszhiding(fabushop.getJSONObject(j)
									.getString("publishIsTop"));
							h.setProductid(fabushop.getJSONObject(j)
									.getString("publishInfoid"));
							h.setUserid(fabushop.getJSONObject(j)
									.getString("userID"));
							h.setUserimgs(fabushop.getJSONObject(j)
									.getString("userAvatar"));
							h.setUsername(fabushop.getJSONObject(j)
									.getString("userName"));
							h.setIscolor(fabushop.getJSONObject(j)
									.getString("iscolor"));
							fabumodel.add(h);
						}
						fanhuishuliang=fabushop.length();
						fabuadapter.notifyDataSetChanged();
						if(isRefresh){
							pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}else{
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						//超过5条可以加载更多
						if(fanhuishuliang > 5 && currentPage==0){
							pullRefreshLayout.setAbleToLoadMore(true);
						}

		// Runs after an append as well as after a refresh, so the empty layout shows only when
		// fabumodel ends up with no items at all.
		if(fabumodel.size()>0){
			//说明有物品
			ll_buxianshi.setVisibility(View.GONE);
			ll_xianshi.setVisibility(View.VISIBLE);
			}else{
				//说明没有数据
				ll_buxianshi.setVisibility(View.VISIBLE);
				ll_xianshi.setVisibility(View.GONE);
		}

					}else if (pullRefreshLayout.fail()) {
						currentPage=currentPage-1;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					fabuadapter.notifyDataSetChanged();
					if (pullRefreshLayout.fail()) {
						currentPage=currentPage-1;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
		break;
			// A failure closes the dialog and ends the pull as failed; the list is left as it was.
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				if (pullRefreshLayout.fail()) {
					currentPage=currentPage-1;
				}
				break;

			}
			
		}
		
	};
	
	



	@Override
	protected void onStart() {
		super.onStart();
	
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		

		default:
			break;
		}
	}

}
