/*
 * Shows one order's details, fetched by the order number passed in the Intent, and offers the
 * actions that fit the order's current status. onCreate reads the Intent extras, binds the views
 * through initview and shows a progress dialog, then asks HttpUtil for the details and gives it
 * handler for the reply. The handler parses the JSON reply, fills the views, stores the status in
 * zhuangtai, picks which buttons to show and refills the product list in place. onClick branches
 * on zhuangtai: it either opens the payment screen or asks for confirmation and then sends an
 * order operation. The reply to that operation comes back to the same handler, which closes the
 * screen on success.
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
import android.widget.RelativeLayout;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**订单详情
 *
 */
public class OrderDetailsActivity extends Activity implements View.OnClickListener{
	private RelativeLayout state_relative;
	private CircularImage imageshop;
	private Button right_btn,left_btn;
	NavBar navBar;
	/**
	 * This order's total, sent on to FukuanActivity; it stays 0 when totalPrice is empty. yuer is
	 * static, so every instance of this screen shares it and it keeps its value after it closes.
	 */
	private double fukuanjiner;
	public static double yuer;
	/**
	 * These static views are reassigned by every instance's initview, so they always point at the
	 * views of the most recently created screen.
	 */
	public static TextView status,shopname,count,allprice,shouhuoren,shouhuodizhi,dingdanhao,xiadanshijian,kuaidigongsi,kuaididanhao,shenqingtime;
	private MyListView listView;
	OrderProductListAdapter adapter;
	private String ordernumber;
	/**
	 * The adapter is built over this same list object, so the handler refills it in place and then
	 * notifies the adapter. The list is also handed to FukuanActivity as an extra.
	 */
	private List<productListModel> model = new ArrayList<productListModel>();
	private LinearLayout kuaidilinear;
	private String shopid,userid;
	private SweetAlertDialog sweetAlertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orderdetails);
		// ordernumber is used both for the details request and for every order operation; shopid
		// and userid are only passed on to other screens.
		ordernumber=getIntent().getStringExtra("ordernumber");
		shopid = getIntent().getStringExtra("shopid");
		userid = getIntent().getStringExtra("userid");
		// The views and the adapter must exist before the request starts, because the handler
		// writes into them.
		initview();
		// One non-cancelable progress dialog is shown here and shown again before each operation.
		// Each handler case dismisses it, so a reply with any other message code would leave it on
		// screen.
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper()
				.setBarColor(getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.show();
		HttpUtil.getInstance().getOrderDetails(ordernumber,handler);
	}
	
		/**
		 * The no-argument Handler binds to the looper of the thread that builds the activity, so
		 * handleMessage runs on that thread. It serves the details reply, the operation reply and
		 * the failure code.
		 */
		private Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case HttpUtil.getMyorderdetail_code:
						sweetAlertDialog.dismiss();
						JSONObject json = null;
						JSONArray array = null;
						String response=(String)msg.obj;
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// When resultstutas is false nothing is updated, and the views keep
							// whatever the layout shows.
							boolean responseStatus = jsonObject.getBoolean("resultstutas");
							if(responseStatus){
								json = jsonObject.getJSONObject("result");
								// org.json's getString throws when the key is missing rather than
								// returning null. An empty total leaves fukuanjiner unchanged;
								// text such as "12.5" becomes 12.5. Non-numeric text throws, and
								// the generic catch below stops the rest of the update.
								if(json.getString("totalPrice")!=null&&!json.getString("totalPrice").equals("")){
									fukuanjiner = Double.valueOf(json.getString("totalPrice"));
								}
								ImageLoader.getInstance().displayImage(json.getString("avatar"), imageshop);
								// onClick reads zhuangtai. If an exception is thrown before this
								// line, it stays null.
								zhuangtai = json.getString("orderStatus");
								shopname.setText(json.getString("name"));
								allprice.setText(json.getString("totalPrice")+"元");
								shouhuoren.setText(json.getString("consignee"));
								shouhuodizhi.setText(json.getString("address"));
								dingdanhao.setText(json.getString("orderCode"));
								xiadanshijian.setText(json.getString("time"));
								kuaidigongsi.setText(json.getString("kuaidigongsi"));
								kuaididanhao.setText(json.getString("kuaididanhao"));
								shenqingtime.setText(json.getString("tuidate"));
								
								// Only these five status values are handled. Any other value
								// leaves the status text and the buttons as the layout set them.
								if(zhuangtai.equals("待付款")){
									status.setText(zhuangtai);
									left_btn.setVisibility(View.VISIBLE);
									right_btn.setVisibility(View.VISIBLE);
									left_btn.setText("取消订单");
									right_btn.setText("付款");
								}else if(zhuangtai.equals("待发货")){
									status.setText(zhuangtai);
									left_btn.setVisibility(View.GONE);
									right_btn.setVisibility(View.VISIBLE);
									right_btn.setText("申请退款");
								}else if(zhuangtai.equals("已发货")){
									
									// For "已发货" the status text shown differs from the raw value,
									// and the courier block becomes visible.
									status.setText("待收货");
									left_btn.setVisibility(View.VISIBLE);
									right_btn.setVisibility(View.VISIBLE);
									left_btn.setText("申请退款");
									right_btn.setText("确认收货");
									kuaidilinear.setVisibility(View.VISIBLE);
								}else if(zhuangtai.equals("退款中")){
									status.setText("退款申请中");
									left_btn.setVisibility(View.GONE);
									right_btn.setVisibility(View.GONE);
								}else if(zhuangtai.equals("已完成")){
									status.setText("已完成");
									left_btn.setVisibility(View.GONE);
									right_btn.setVisibility(View.GONE);
									kuaidilinear.setVisibility(View.VISIBLE);
								}
								// The list is cleared first so that a repeated reply does not
								// append duplicates.
								model.clear();
								array = json.getJSONArray("goodsList");
								// Every goods entry must have all five keys. A missing key throws
								// midway, which leaves the items added so far in the list and
								// skips the adapter notify and the count text.
								for(int i=0;i<array.length();i++){
									productListModel m = new productListModel();
									m.setCount(array.getJSONObject(i).getString("goodsNumber"));
									m.setId(array.getJSONObject(i).getString("goodsid"));
									m.setImgs(array.getJSONObject(i).getString("goodsImg"));
									m.setName(array.getJSONObject(i).getString("goodsName"));
									m.setPrice(array.getJSONObject(i).getString("goodsPrice"));
									model.add(m);
								}
								adapter.notifyDataSetChanged();
								count.setText("共"+array.length()+"件商品　合计:");
							}
						} catch (JSONException e) {
							// Errors are only logged. The dialog was already dismissed at the top
							// of the case, so the screen does not stay blocked.
							e.printStackTrace();
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
						// A failure only hides the progress dialog. No message is shown and the
						// views keep their earlier contents.
						case HttpUtil.failed_code:
							sweetAlertDialog.dismiss();
							break;
						// On a true resultstutas the screen shows a toast and closes. On a false
						// one it stays open with nothing changed.
						case HttpUtil.getOrderOperation_code:
							sweetAlertDialog.dismiss();
							String operationResponse=(String)msg.obj;
							JSONObject operationResult;
							try {
								operationResult = new JSONObject(operationResponse);
								boolean responseStatus = operationResult.getBoolean("resultstutas");
								if(responseStatus){
									ToastUtil.show(OrderDetailsActivity.this, "处理成功");
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}catch(Exception e){
								e.printStackTrace();
							}
							break;
					}
				}
			};
		
		
		/**
		 * Binds every view and routes the two buttons and the shop header to this activity's
		 * onClick. The adapter receives the shared model list.
		 */
		private void initview(){
			navBar = new NavBar(this);
			navBar.setTitle("订单详情");
			state_relative = (RelativeLayout)findViewById(R.id.state_relative);
			kuaidilinear=(LinearLayout)findViewById(R.id.kuaidilinear);
			status = (TextView)findViewById(R.id.status);
			shopname = (TextView)findViewById(R.id.shopname);
			count = (TextView)findViewById(R.id.count);
			allprice =(TextView)findViewById(R.id.allprice);
			shouhuoren =(TextView)findViewById(R.id.shouhuoren);
			shouhuodizhi=(TextView)findViewById(R.id.shouhuodizhi);
			dingdanhao =(TextView)findViewById(R.id.dingdanhao);
			xiadanshijian=(TextView)findViewById(R.id.xiadanshijian);
			kuaidigongsi =(TextView)findViewById(R.id.kuaidigongsi);
			kuaididanhao =(TextView)findViewById(R.id.kuaididanhao);
			shenqingtime =(TextView)findViewById(R.id.shenqingtime);
			imageshop = (CircularImage)findViewById(R.id.imageshop);
			
			right_btn =(Button)findViewById(R.id.right_btn);
			left_btn =(Button)findViewById(R.id.left_btn);
			right_btn.setOnClickListener(this);
			left_btn.setOnClickListener(this);
			
			state_relative.setOnClickListener(this);
			listView = (MyListView)findViewById(R.id.lv_orderquener_product);
			adapter = new OrderProductListAdapter(OrderDetailsActivity.this,model);
			
			listView.setAdapter(adapter);
		}

		/**
		 * Stays null until the first details reply is parsed. The button branches in onClick call
		 * equals on it.
		 */
		private String zhuangtai;
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Tapping the shop header opens the shop screen with the shopid and userid this screen
			// received.
			case R.id.state_relative:
				Intent intent = new Intent(OrderDetailsActivity.this,ShangjiaDetailActivity.class);
				intent.putExtra("shopid", shopid);
				intent.putExtra("userid", userid);
				startActivity(intent);
				break;
				//待处理付款 发货 退款
			case R.id.right_btn:
				// For the right button, "待付款" opens payment, "待发货" sends operation "4" after
				// confirmation, and "已发货" sends "2". Any other status does nothing.
				if(zhuangtai.equals("待付款")){
					Intent intent2 = new Intent(OrderDetailsActivity.this,FukuanActivity.class);
					intent2.putExtra("ordernumber", ordernumber);
					intent2.putExtra("shopid", shopid);
					intent2.putExtra("shopname", shopname.getText().toString());
					// The total is formatted to two decimals; 12.5 becomes "12.50".
					intent2.putExtra("zongji", String.format("%.2f", fukuanjiner));
					// The cast relies on ArrayList being Serializable, and its elements must also
					// serialize for the Intent to carry them.
					intent2.putExtra("model", (Serializable)model);
					startActivity(intent2);
					// This screen closes as payment opens, so going back does not return to the
					// old details.
					finish();
				}else if(zhuangtai.equals("待发货")){
					CustomDialog.Builder builder = new CustomDialog.Builder(OrderDetailsActivity.this);
					builder.setMessage("您要取消该订单,申请退款？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The shared progress dialog is shown again here, and the
									// handler dismisses it when the operation reply or the failure
									// code arrives.
									sweetAlertDialog.show();
									HttpUtil.getInstance().getOrderOperation(ordernumber,"4","","", handler);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}else if(zhuangtai.equals("已发货")){
					CustomDialog.Builder builder = new CustomDialog.Builder(OrderDetailsActivity.this);
					builder.setMessage("您已经收到商品，确认收货？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sweetAlertDialog.show();
									HttpUtil.getInstance().getOrderOperation(ordernumber,"2","","", handler);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				break;
			case R.id.left_btn:
				// For the left button, "待付款" sends operation "0" and "已发货" sends "4", each after
				// confirmation. Other statuses do nothing.
				if(zhuangtai.equals("待付款")){
					CustomDialog.Builder builder = new CustomDialog.Builder(OrderDetailsActivity.this);
					builder.setMessage("您确定要取消该订单？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sweetAlertDialog.show();
									HttpUtil.getInstance().getOrderOperation(ordernumber,"0","","", handler);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}else if(zhuangtai.equals("已发货")){
					CustomDialog.Builder builder = new CustomDialog.Builder(OrderDetailsActivity.this);
					builder.setMessage("您要取消该订单,申请退款？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sweetAlertDialog.show();
									HttpUtil.getInstance().getOrderOperation(ordernumber,"4","","", handler);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				break;
			}
		}
}
