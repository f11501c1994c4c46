/*
 * Confirms an order before payment. It shows the shop, total zongji and product list from the
 * launching Intent and fills in a delivery address. The address comes either from the server list
 * (the default, else the first), fetched in onStart while addressid is empty, or from
 * ReceiveAddressActivity through onActivityResult. showAddress is the only place that sets
 * addressid and switches from the no-address panel to the address panel. Submit builds a goods
 * JSON array and sends getSubmitorder; on success the new order code and the same extras go to
 * FukuanActivity and this screen closes.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.OrderProductListAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.productListModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.MyListView;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：收货地址（默认地址，或在收货地址列表中选择，没有时先添加）、商品和合计，提交订单后去付款
 */
public class OrderquerenActivity extends Activity implements View.OnClickListener {
	private RelativeLayout data_relative;// 有收货地址
	private RelativeLayout nodata_relative;// 没有收货地址
	private TextView shr;// 收货人和电话
	private TextView address;// 收货地址
	private TextView shopname;
	private TextView allprice;
	private MyListView lv_orderquener_product;
	private Button submit_btn;
	private NavBar navBar;
	private SweetAlertDialog sweetAlertDialog;

	/**
	 * 参数
	 */
	private String shopid;
	private String shopname_str;
	private String zongji;
	private List<productListModel> model = new ArrayList<productListModel>();
	/**
	 * Empty means no address yet. It gates both the onStart fetch and submit, and once set it is
	 * never cleared, so later onStart calls skip the fetch.
	 */
	private String addressid = "";// 选中的收货地址

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:// 网络错误
				sweetAlertDialog.dismiss();
				Toast.makeText(OrderquerenActivity.this,
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
				break;
			case HttpUtil.getAddressReceive_code:// 收货地址列表
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					// 已经从列表中选了地址时，不再用默认地址覆盖
					if (result.getBoolean("resultstutas") && addressid.equals("")) {
						// The loop keeps the last entry whose defaultAddress is "1", so if several
						// are flagged, the later one wins.
						JSONArray array = result.getJSONObject("result").getJSONArray("adressList");
						JSONObject moren = null;
						for (int i = 0; i < array.length(); i++) {
							if (array.getJSONObject(i).getString("defaultAddress").equals("1")) {
								moren = array.getJSONObject(i);
							}
						}
						// 没有默认地址时用第一个
						if (moren == null && array.length() > 0) {
							moren = array.getJSONObject(0);
						}
						// With an empty list nothing is shown and addressid stays empty, so the
						// next onStart fetches again.
						if (moren != null) {
							showAddress(moren.getString("addressid"), moren.getString("name"),
									moren.getString("tel"), moren.getString("address"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case HttpUtil.getSubmitorder_code:// 提交订单
				sweetAlertDialog.dismiss();
				String orderresult = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(orderresult);
					if (json.getBoolean("resultstutas")) {
						// 订单已生成，去付款
						Intent intent = new Intent(OrderquerenActivity.this, FukuanActivity.class);
						// The "ordercode" from the result becomes the "ordernumber" extra that
						// FukuanActivity pays. finish removes this screen, so going back from
						// payment does not return to an order that was already submitted.
						intent.putExtra("ordernumber", json.getJSONObject("result").getString("ordercode"));
						intent.putExtra("shopid", shopid);
						intent.putExtra("shopname", shopname_str);
						intent.putExtra("zongji", zongji);
						// The cast relies on model being a serializable List; FukuanActivity casts
						// it back on the other side.
						intent.putExtra("model", (Serializable) model);
						startActivity(intent);
						finish();
					} else {
						ToastUtil.show(OrderquerenActivity.this, json.getString("resultmessage"));
					}
				} catch (JSONException e) {
					ToastUtil.show(OrderquerenActivity.this, getString(R.string.data_exception));
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orderqueren);
		shopid = getIntent().getStringExtra("shopid");
		shopname_str = getIntent().getStringExtra("shopname");
		zongji = getIntent().getStringExtra("zongji");
		if (getIntent().getSerializableExtra("model") != null) {
			model = (List<productListModel>) getIntent().getSerializableExtra("model");
		}
		initview();

		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);
	}

	private void initview() {
		navBar = new NavBar(this);
		navBar.setTitle("确认订单");
		data_relative = (RelativeLayout) findViewById(R.id.data_relative);
		nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
		shr = (TextView) findViewById(R.id.shr);
		address = (TextView) findViewById(R.id.address);
		shopname = (TextView) findViewById(R.id.shopname);
		allprice = (TextView) findViewById(R.id.allprice);
		lv_orderquener_product = (MyListView) findViewById(R.id.lv_orderquener_product);
		submit_btn = (Button) findViewById(R.id.submit_btn);

		shopname.setText(shopname_str);
		allprice.setText("￥" + zongji);
		lv_orderquener_product.setAdapter(new OrderProductListAdapter(this, model));

		data_relative.setOnClickListener(this);
		nodata_relative.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// 还没有收货地址时（第一次打开，或新增地址后回来）取默认地址
		if (addressid.equals("")) {
			sweetAlertDialog.show();
			HttpUtil.getInstance().getAddressReceive(PeixianApp.getCurrentUser().getId(), handler);
		}
		super.onStart();
	}

	private void showAddress(String id, String receiver, String tel, String dizhi) {
		addressid = id;
		shr.setText("收货人：" + receiver + "    " + tel);
		address.setText("收货地址：" + dizhi);
		data_relative.setVisibility(View.VISIBLE);
		nodata_relative.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_relative:// 选择收货地址
			Intent intent = new Intent(this, ReceiveAddressActivity.class);
			intent.putExtra("intent", "1");
			// Request code 1 is what onActivityResult matches.
			startActivityForResult(intent, 1);
			break;
		case R.id.nodata_relative:// 新增收货地址
			// Started without a result. The new address is picked up by the onStart fetch on
			// return, since addressid is still empty.
			startActivity(new Intent(this, AddAddressActivity.class));
			break;
		case R.id.submit_btn:// 提交订单
			if (addressid.equals("")) {
				ToastUtil.show(this, "请先添加收货地址");
			} else if (model.size() == 0) {
				ToastUtil.show(this, "请先选择商品");
			} else {
				// 商品清单：[{"goodsid":"5","goodsNumber":"2"}]
				JSONArray goodsList = new JSONArray();
				try {
					// One object per product in model order, holding its id and count. For
					// example, two products give a two-element array.
					for (int i = 0; i < model.size(); i++) {
						JSONObject goods = new JSONObject();
						goods.put("goodsid", model.get(i).getId());
						goods.put("goodsNumber", model.get(i).getCount());
						goodsList.put(goods);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Both the failure case and the submit case of the handler dismiss this dialog.
				sweetAlertDialog.show();
				HttpUtil.getInstance().getSubmitorder(PeixianApp.getCurrentUser().getId(),
						addressid, shopid, goodsList.toString(), zongji, handler);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从收货地址列表选中的地址
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The extras are read by name. The chosen address then fills addressid, which stops a
			// later default-address reply from replacing it.
			showAddress(data.getStringExtra("addressid"), data.getStringExtra("receiver"),
					data.getStringExtra("tel"), data.getStringExtra("address"));
		}
	}
}
