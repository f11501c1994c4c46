/*
 * Shows the town's forum posts as a paged pull-to-refresh list and lets signed-in users like a
 * post or open the posting screen. Pulling down, or autoRefresh in onStart, requests page 0 and
 * replaces the list; pulling up requests the next page and appends it. Replies come to one
 * Handler, which parses the BBSList array into the model list behind the adapter, finishes the
 * pull and shows either the list or the empty view. currentPage, isRefresh and fanhuishuliang
 * carry the paging state between the pull listener and the handler.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.LuntanListAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.LuntanListModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.CustomDialog;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.pulltorefresh.PullToRefreshLayout;
import com.weltemex.peixian.classify.view.pulltorefresh.pullableview.PullableListView;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛列表
 */
public class LuntanListActivity extends Activity implements View.OnClickListener,LuntanListAdapter.OnDianzanListener{
	NavBar navbar;
	private LinearLayout ll_xianshi;
	private LinearLayout ll_buxianshi;
	private PullToRefreshLayout pullRefreshLayout;//列表
	private PullableListView listview;//列表
	LuntanListAdapter adapter;
	/**
	 * fanhuishuliang is the size of the last page received, and currentPage is the page index
	 * starting at 0. pagesize is both the request size and the test for whether another page may
	 * exist.
	 */
	private int fanhuishuliang = 0,currentPage=0,pagesize=15;
	/**
	 * Set by the pull listener before each request; read by the handler to choose between clearing
	 * and appending and between the two finish calls.
	 */
	private boolean isRefresh;//是否是刷新
	private SweetAlertDialog sweetAlertDialog;//等待框
	private List<LuntanListModel> model=new ArrayList<LuntanListModel>();
	/**
	 * Replies are routed by msg.what: a page of posts, a thumbs-up, or a failed
	 * call, which closes the dialog and ends the pull as failed.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				// A failed thumbs-up also ends here; only a load that was running gives its page back.
				if (pullRefreshLayout.fail()) {
					currentPage--;
				}
				break;
			case HttpUtil.getDiscovery_code://请求论坛数据
				String response=(String) msg.obj;
				  try {
					sweetAlertDialog.dismiss();
					JSONObject result=new JSONObject(response);
					if(result.getBoolean("resultstutas")){
						JSONObject json = result.getJSONObject("result");
						// A refresh replaces the list, while a load-more keeps it and appends.
						if (isRefresh) {
							model.clear();
						}
						JSONArray array=json.getJSONArray("BBSList");
						for (int i = 0; i < array.length(); i++) {
							LuntanListModel m=new LuntanListModel();
							m.setComments(array.getJSONObject(i).getString("comments"));
							m.setContent(array.getJSONObject(i).getString("content"));
							m.setFabutime(array.getJSONObject(i).getString("time"));
							m.setHeadimage(array.getJSONObject(i).getString("avatar"));
							m.setImgs(array.getJSONObject(i).getString("img"));
							m.setBBSid(array.getJSONObject(i).getString("BBSid"));
							m.setThumbUps(array.getJSONObject(i).getString("thumbUps"));
							m.setUserID(array.getJSONObject(i).getString("userID"));
							m.setUsername(array.getJSONObject(i).getString("name"));
							model.add(m);
						}
						adapter.notifyDataSetChanged();
						fanhuishuliang=array.length();
						// Load-more is turned on once page 0 returns more than two posts; 3 posts
						// turn it on, 2 leave it off. Nothing here turns it back off.
						if(fanhuishuliang>2&&currentPage==0){
							pullRefreshLayout.setAbleToLoadMore(true);
						}
						
						if (isRefresh) {
							pullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}else{
							pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						// The list panel shows when posts exist; otherwise the empty panel shows
						// instead.
						if (model.size()>0) {
							ll_buxianshi.setVisibility(View.GONE);
							ll_xianshi.setVisibility(View.VISIBLE);
						} else {
							ll_buxianshi.setVisibility(View.VISIBLE);
							ll_xianshi.setVisibility(View.GONE);
						}
					}else{
						// A false status is handled like a failed call: the pull ends as failed
						// and a running load gives its page back.
						if (pullRefreshLayout.fail()) {
							currentPage--;
						}
					}
				} catch (JSONException e) {
					sweetAlertDialog.dismiss();
					adapter.notifyDataSetChanged();
					if (pullRefreshLayout.fail()) {
						currentPage--;
					}
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpUtil.getThumbUp_code://点赞
				String thumbUpResponse=(String) msg.obj;
				try {
					sweetAlertDialog.dismiss();
					JSONObject result=new JSONObject(thumbUpResponse);
					
					if(result.getBoolean("resultstutas")){
						// A result of "1" means already liked. Otherwise the list is refreshed
						// from its first page, so no page is appended twice.
						if(result.getString("result").equals("1")){
							ToastUtil.show(LuntanListActivity.this, "您已经点过赞了");
						}else {
							ToastUtil.show(LuntanListActivity.this, "点赞成功");
							// autoRefresh runs onRefresh, which resets to page 0 and reloads the
							// whole list with the new count.
							pullRefreshLayout.autoRefresh();
						}
						
					}
					
				} catch (JSONException e) {
					sweetAlertDialog.dismiss();
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_luntanlist);
		initview();
		sweetAlertDialog=new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
    	sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
    	sweetAlertDialog.setTitleText("加载中,请稍后...");
    	sweetAlertDialog.setCancelable(false);
	}
	 @Override
    protected void onStart() {
    	// Running in onStart instead of onCreate reloads the list each time the screen comes back,
    	// for example after the posting screen closes; the dialog stays until a reply dismisses
    	// it.
    	sweetAlertDialog.show();
    	pullRefreshLayout.autoRefresh();
    	super.onStart();
	}
	private void initview() {                       
		navbar=new NavBar(LuntanListActivity.this);
		navbar.setTitle("同城论坛");
		ll_buxianshi=(LinearLayout) findViewById(R.id.ll_buxianshi);
		ll_xianshi=(LinearLayout) findViewById(R.id.ll_xianshi);
		ImageView rightimage = (ImageView) findViewById(R.id.rightimage);
		navbar.showRightNavBtn();
		rightimage.setBackgroundResource(R.drawable.fabuxinxi);	
		rightimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PeixianApp.getCurrentUser()!=null&&!PeixianApp.getCurrentUser().equals("")) {
					Intent intent =new Intent(LuntanListActivity.this, FabuluntanActivity.class);
					intent.putExtra("type", "danxuan");
					startActivity(intent);				
				} else {
					CustomDialog.Builder builder=new CustomDialog.Builder(LuntanListActivity.this);
					builder.setMessage("登陆后才能发布论坛信息");
					builder.setTitle("提示");
					builder.setPositiveButton("确定登录",
							new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent loginIntent = new Intent(LuntanListActivity.this, LoginActivity.class);
							startActivity(loginIntent);
						}
					});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();

				}
			}
		});
		listview=(PullableListView) findViewById(R.id.listview);
	    pullRefreshLayout=(PullToRefreshLayout) findViewById(R.id.pullRefreshLayout);
	    adapter=new LuntanListAdapter(LuntanListActivity.this, model);
	    listview.setAdapter(adapter);
	    adapter.setOnDianzanListener(LuntanListActivity.this);
	    // Off until the first page shows there may be more.
	    pullRefreshLayout.setAbleToLoadMore(false);
	    pullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {//上拉下拉监听
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				isRefresh = true;
				currentPage = 0;
				// The town id from the app selects whose posts are fetched; the reply comes under
				// getDiscovery_code.
				HttpUtil.getInstance().getDiscovery(PeixianApp.getTownid(), pagesize, currentPage, handler);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				isRefresh = false;
				// A last page shorter than pagesize means there is no next page, so no request is
				// sent; 12 of 15 stops here, while exactly 15 asks for the next page even if it
				// comes back empty.
				if(fanhuishuliang<pagesize){
					Toast.makeText(LuntanListActivity.this, "当前已经是最后一页", Toast.LENGTH_SHORT).show();
					pullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}else{
					// The page is advanced before the request; a failed reply decrements it in the
					// handler.
					currentPage=currentPage+1;
					HttpUtil.getInstance().getDiscovery(PeixianApp.getTownid(), pagesize, currentPage, handler);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
		
	}
	/**
	 * 论坛点赞
	 */
	@Override
	public void dianzanclick(int position) {
		if (PeixianApp.getCurrentUser()!=null&&!PeixianApp.getCurrentUser().equals("")) {
			// "0" marks a post like. position indexes model, the same list the adapter shows.
			HttpUtil.getInstance().getThumbUp(handler,PeixianApp.getCurrentUser().getId(),"0", model.get(position).getBBSid());
		} else {
			 ToastUtil.show(LuntanListActivity.this, "登录后才能对论坛进行点赞哦"); 
		}
		
	}
}
