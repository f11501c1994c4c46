/*
 * Shows the goods of the shop whose id is held in ShangjiaDetailActivity.shopid and opens order
 * confirmation for the chosen ones. onCreateView clears the shared selection, binds the views and
 * requests up to 100 goods from page 0 for the current town. The handler fills the model list
 * given to ProductListAdapter and switches between the list and an empty placeholder. The buy
 * button passes the static orderlist and the displayed total to OrderquerenActivity, or opens
 * login when no user is set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.LoginActivity;
import com.weltemex.peixian.classify.activity.OrderquerenActivity;
import com.weltemex.peixian.classify.activity.ShangjiaDetailActivity;
import com.weltemex.peixian.classify.adapter.ProductListAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.productListModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 商家信息
 */
public class ProductFragment extends Fragment implements View.OnClickListener {
	View contextView;
	private MyListView listView;
	/**
	 * These are public static so other classes can reach these views without a reference to the
	 * fragment. They point at the views of the most recently created layout.
	 */
	public static TextView xuanzhongcount, zongji;
	private LinearLayout ll_buxianshi;
	public static ImageView goumai;
	/**
	 * Goods chosen for the order, shared statically and sent to OrderquerenActivity when buying.
	 */
	public static List<productListModel> orderlist = new ArrayList<productListModel>();
	ProductListAdapter adapter;
	private List<productListModel> model = new ArrayList<productListModel>();
	/**
	 * Handles only the goods-list reply; other message codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				/**
				 * 获取商家商品信息
				 */
				case HttpUtil.getmallInfoList_code :
					String mallinfoListresponse = (String) msg.obj;
					try {
						JSONObject malljson = new JSONObject(mallinfoListresponse);
						// When resultstutas is false nothing changes. Exceptions are only printed,
						// so the list keeps its previous rows and no error is shown.
						if (malljson.getBoolean("resultstutas")) {
							JSONObject json = malljson.getJSONObject("result");
							// Each successful reply replaces the whole list.
							model.clear();
							JSONArray hshop = json.getJSONArray("infoList");
							for (int j = 0; j < hshop.length(); j++) {
								productListModel h = new productListModel();
								// The count field holds the item's "sold" value from the reply.
								h.setCount(hshop.getJSONObject(j).getString("sold"));
								h.setPrice(hshop.getJSONObject(j).getString("price"));
								h.setImgs(hshop.getJSONObject(j).getString("img"));
								h.setId(hshop.getJSONObject(j).getString("goodsid"));
								h.setName(hshop.getJSONObject(j).getString("title"));
								model.add(h);
							}
							adapter.notifyDataSetChanged();
							// An empty result hides the list and shows the ll_buxianshi
							// placeholder.
							if (hshop.length() > 0){
								ll_buxianshi.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							}else {
								ll_buxianshi.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}

		}

	};

	//    在这里实现Fragment界面的绘制，但是该函数一定要返回一个View,这个View就是该Fragment的界面
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/**
		 * 加载fragment 的布局
		 */
		contextView = inflater.inflate(R.layout.frgment_productlist, container, false);
		// Emptying the selection here keeps goods chosen on an earlier view from going into a new
		// order.
		orderlist.clear();
		// Views and adapter are set up before the request is sent, so they exist when the handler
		// uses them.
		initview();
		// Three empty filter arguments, a page size of 100 and page 0 make a single request; this
		// fragment does no paging.
		HttpUtil.getInstance().getMallInfoList("", "", "", ShangjiaDetailActivity.shopid, PeixianApp.getTownid(), 100, 0, handler);
		return contextView;
	}
	private void initview() {
		xuanzhongcount = (TextView) contextView.findViewById(R.id.xuanzhongcount);
		ll_buxianshi = (LinearLayout) contextView.findViewById(R.id.ll_buxianshi);
		zongji = (TextView) contextView.findViewById(R.id.zongji);
		goumai = (ImageView) contextView.findViewById(R.id.goumai);
		listView = (MyListView) contextView.findViewById(R.id.listview);
		adapter = new ProductListAdapter(getContext(), model);
		listView.setAdapter(adapter);
		goumai.setOnClickListener(this);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goumai: {
				// Without a current user, the button opens LoginActivity instead of placing an
				// order.
				if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
					// An empty selection only shows a toast asking the user to choose goods first.
					if(orderlist.size()>0) {
						Intent intent = new Intent(getContext(), OrderquerenActivity.class);
						intent.putExtra("shopid", ShangjiaDetailActivity.shopid);
						intent.putExtra("shopname", ShangjiaDetailActivity.shopname);
						// The total is taken from the zongji text as displayed, not recomputed
						// from orderlist.
						intent.putExtra("zongji", zongji.getText().toString());
						// The list is cast to Serializable for the intent extra; the ArrayList
						// assigned to orderlist satisfies that cast.
						intent.putExtra("model", (Serializable) orderlist);
						startActivity(intent);
					} else {
						ToastUtil.show(getContext(), "请先选择商品");
					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
				break;
			default:
				break;
		}
	}
}
