/*
 * Shows one order's details for the order number passed as the ordernumber extra, and lets the
 * user act on the order according to its status. onCreate shows a progress dialog and requests the
 * details. handler fills the text views and the product list from the reply, stores the status in
 * zhuangtai, and sets the buttons and courier section from it. A tap on right_btn reads zhuangtai:
 * for 待发货 a confirm dialog opens SendProductActivity, and for 退款中 it sends an order operation
 * whose successful reply closes the activity. Each reply code handled dismisses the progress
 * dialog.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.OrderProductListAdapter;
import com.weltemex.peixian.classify.model.productListModel;
import com.weltemex.peixian.classify.utils.CircularImage;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.CustomDialog;
import com.weltemex.peixian.classify.view.MyListView;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaoyiDetailsActivity extends Activity implements View.OnClickListener {
	private String ordernumber;
	NavBar navBar;
	OrderProductListAdapter adapter;
	private MyListView listView;
	private LinearLayout kuaidilinear;
	private SweetAlertDialog sweetAlertDialog;
	private String shopid,zhuangtai;
	/**
	 * Static, so the value is shared by all instances and outlives this screen. It holds the order
	 * total parsed from the last details reply that carried a non-empty totalPrice.
	 */
	public static double  fukuanjiner=0;
public static	double  yuer=0;
	
	private CircularImage imageshop;
	private TextView status, 	shopname,count,shenqingtime,allprice,shouhuoren,
	shouhuodizhi,dingdanhao,xiadanshijian,kuaidigongsi,kuaididanhao;
	private Button left_btn,right_btn;
	
	/**
	 * Shared with adapter; handler refills it in place and then calls notifyDataSetChanged.
	 */
	private List<productListModel> model = new ArrayList<productListModel>();

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orderdetails);
		ordernumber = this.getIntent().getStringExtra("ordernumber");
		initview();
		//菊花加载动画
		sweetAlertDialog = new SweetAlertDialog(JiaoyiDetailsActivity.this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);
		// Shown before the request; each reply, a failure included, dismisses it.
		sweetAlertDialog.show();
		// The reply arrives on handler as getMyorderdetail_code, or as failed_code when the
		// request fails.
		HttpUtil.getInstance().getOrderDetails(ordernumber,handler);
	}

	private void initview() {
		navBar = new NavBar(JiaoyiDetailsActivity.this);
		navBar.setTitle("订单详情");
		kuaidilinear = (LinearLayout) findViewById(R.id.kuaidilinear);
		status = (TextView) findViewById(R.id.status);
		shopname = (TextView) findViewById(R.id.shopname);
		count = (TextView) findViewById(R.id.count);
		shenqingtime= (TextView) findViewById(R.id.shenqingtime); 
		allprice = (TextView) findViewById(R.id.allprice);
		shouhuoren = (TextView) findViewById(R.id.shouhuoren);
		shouhuodizhi = (TextView) findViewById(R.id.shouhuodizhi);
		dingdanhao = (TextView) findViewById(R.id.dingdanhao);
		xiadanshijian = (TextView) findViewById(R.id.xiadanshijian);
		kuaidigongsi = (TextView) findViewById(R.id.kuaidigongsi);
		kuaididanhao = (TextView) findViewById(R.id.kuaididanhao);
		imageshop = (CircularImage) findViewById(R.id.imageshop);
		right_btn= (Button) findViewById(R.id.right_btn);
		left_btn= (Button) findViewById(R.id.left_btn);
		// Both buttons route to onClick, but only right_btn has a case there, so taps on left_btn
		// do nothing.
		right_btn.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.lv_orderquener_product);
		adapter = new OrderProductListAdapter(JiaoyiDetailsActivity
				.this, model);
		listView.setAdapter(adapter);
	}

	/**
	 * Field-initialised, so it already exists when onCreate passes it to HttpUtil. Each branch
	 * expects msg.obj to be the response body as a String.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.getMyorderdetail_code:
				sweetAlertDialog.dismiss();
				// json数据
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					if (result.getBoolean("resultstutas")) {
						JSONObject json = result
								.getJSONObject("result");
						//付款金额
						if(json.getString("totalPrice")!=null&&!json.getString("totalPrice").equals("")){
							fukuanjiner=Double.valueOf(json.getString("totalPrice"));
						}
						ImageLoader.getInstance().displayImage(
								json.getString("avatar"), imageshop);
						shopid = json.getString("orderStatus");
						// zhuangtai is assigned only here, so the equals checks in onClick rely on
						// a successful details reply having arrived first.
						zhuangtai = json.getString("orderStatus");
						status.setText(json.getString("orderStatus"));
						shopname.setText(json.getString("name"));
						allprice.setText(json.getString("totalPrice") + "元");
						shouhuoren.setText(json.getString("consignee"));
						shouhuodizhi.setText(json.getString("address"));
						dingdanhao.setText(json.getString("orderCode"));
						xiadanshijian.setText(json.getString("time"));
						kuaidigongsi.setText(json.getString("kuaidigongsi"));
						kuaididanhao.setText(json.getString("kuaididanhao"));
						shenqingtime.setText(json.getString("tuidate"));
						//订单状态
						if(zhuangtai.equals("待发货")){
							left_btn.setVisibility(View.GONE);
							right_btn.setVisibility(View.VISIBLE);
							right_btn.setText("发货");
						}else if(zhuangtai.equals("已发货")){
							left_btn.setVisibility(View.GONE);
							right_btn.setVisibility(View.GONE);
							kuaidilinear.setVisibility(View.VISIBLE);
							
						}else if(zhuangtai.equals("已完成")){
							left_btn.setVisibility(View.GONE);
							right_btn.setVisibility(View.GONE);
							kuaidilinear.setVisibility(View.VISIBLE);
							
						}else if(zhuangtai.equals("退款中")){
							left_btn.setVisibility(View.GONE);
							right_btn.setVisibility(View.VISIBLE);
							right_btn.setText("确认退款");
						}
						
						// Cleared before refilling so a repeated details reply does not duplicate
						// products.
						model.clear();
						JSONArray array = json.getJSONArray("goodsList");
						for (int i = 0; i < array.length(); i++) {
							productListModel m = new productListModel();
							m.setCount(array.getJSONObject(i).getString(
									"goodsNumber"));
							m.setId(array.getJSONObject(i).getString("goodsid"));
							m.setImgs(array.getJSONObject(i).getString(
									"goodsImg"));
							m.setName(array.getJSONObject(i).getString(
									"goodsName"));
							m.setPrice(array.getJSONObject(i).getString(
									"goodsPrice"));
							model.add(m);
						}
						adapter.notifyDataSetChanged();
						
						count.setText("共" + array.length()+"件商品"+"　合计:");
						
					}
					

				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Reply to the refund acceptance sent from onClick's 退款中 branch.
			case HttpUtil.getOrderOperation_code:
				sweetAlertDialog.dismiss();
				// json数据
				String operationResponse = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(operationResponse);
					// On success the screen shows a toast and closes. A false resultstutas only
					// dismisses the dialog and leaves the order shown as it is.
					if (result.getBoolean("resultstutas")) {
						//退款处理成功
						ToastUtil.show(JiaoyiDetailsActivity.this, "退款处理成功");
						JiaoyiDetailsActivity.this.finish();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
				//加载失败
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
				
			}

		}

	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			// Each status opens a confirm dialog, and the order action runs only from its positive
			// button. Statuses other than 待发货 and 退款中 make the tap do nothing.
			if(zhuangtai.equals("待发货")){
				//对订单的商品进行发货？
				CustomDialog.Builder builder = new CustomDialog.Builder(JiaoyiDetailsActivity.this);
				builder.setMessage("对订单的商品进行发货？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								//进行发货操作
								Intent intent=new Intent(JiaoyiDetailsActivity.this,SendProductActivity.class);
								// SendProductActivity receives the order number under the key
								// ordercode, not ordernumber.
								intent.putExtra("ordercode", ordernumber);
								startActivity(intent);
							}
						});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
	}else if(zhuangtai.equals("退款中")){
			//接受此订单的退款申请？
			CustomDialog.Builder builder = new CustomDialog.Builder(JiaoyiDetailsActivity.this);
			builder.setMessage("接受此订单的退款申请？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The dialog is shown again here so that the operation or failure reply can
							// dismiss it.
							sweetAlertDialog.show();
							// Sends ordernumber with "5" and two empty strings; the reply comes
							// back on handler as getOrderOperation_code or failed_code.
							HttpUtil.getInstance().getOrderOperation(ordernumber, "5", "", "", handler);
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();	
	}
		break;
		default:
			break;
		}
		
	}

	
}
