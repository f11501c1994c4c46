/*
 * Binds each order in the caller's list to a row that shows the shop, a status label, the product
 * count, the total and a nested product list, and sets up that row's buttons for the order's
 * current status. getView picks the labels and button visibility from the order's status string,
 * then listen attaches click handlers that read the status again at click time. Those handlers
 * either open another activity or, after a confirm dialog, send an operation request through
 * HttpUtil. Each request gets its own Handler from handler(), which on a successful reply removes
 * that order from the list and refreshes the adapter.
 */
package com.weltemex.peixian.classify.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.FukuanActivity;
import com.weltemex.peixian.classify.activity.OrderDetailsActivity;
import com.weltemex.peixian.classify.activity.ShangjiaDetailActivity;
import com.weltemex.peixian.classify.model.OrderModel;
import com.weltemex.peixian.classify.utils.CircularImage;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
	/**
	 * Raw status of the order whose button was clicked last; each button handler overwrites it
	 * before branching on it.
	 */
	private String tradetype;
	/**
	 * Display label worked out while binding a row; it is shared by all rows and read just after
	 * the status branches.
	 */
	private String state;
	private Context context;
	private List<OrderModel> list = new ArrayList<OrderModel>();

	/**
	 * Keeps the caller's list object itself, not a copy, so orders removed after a successful
	 * operation are also gone from the caller's list.
	 */
	public OrderAdapter(Context context, List<OrderModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder=null;
		// convertView is null only when there is no recycled row; the layout is then inflated and
		// its child views cached in a ViewHolder stored as the tag, so later reuse skips the
		// findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			viewHolder = new ViewHolder();
			viewHolder.shenqingtime = (TextView) convertView.findViewById(R.id.shenqingtime);
			viewHolder.nameshop = (TextView) convertView.findViewById(R.id.nameshop);
			viewHolder.stateing = (TextView) convertView.findViewById(R.id.stateing);
			viewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);
			viewHolder.all_price = (TextView) convertView.findViewById(R.id.order_price);
			viewHolder.code = (TextView) convertView.findViewById(R.id.code);
			viewHolder.shop_image = (CircularImage) convertView.findViewById(R.id.imageshop);
			viewHolder.lefButton = (Button) convertView.findViewById(R.id.left_btn);
			viewHolder.rightButton = (Button) convertView.findViewById(R.id.right_btn);
			viewHolder.state_relative=(RelativeLayout)convertView.findViewById(R.id.state_relative);
			viewHolder.lv_order_product=(ListView)convertView.findViewById(R.id.lv_order_product);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//设置订单状态和相对应点击事件
		 if (list.get(position).getOrderliststate().equals("待付款")) {
			// Each status sets the label, both buttons and the time line; for example 已发货 is shown
			// as 待收货, with 申请退款 on the left and 确认收货 on the right. Hidden buttons use GONE, so
			// they take no space.
			state = "待付款";
			viewHolder.lefButton.setVisibility(View.VISIBLE);
			viewHolder.rightButton.setVisibility(View.VISIBLE);
			viewHolder.lefButton.setText("取消订单");
			viewHolder.rightButton.setText("付款");
			// The time line is cleared in every non-refund branch because a recycled row may still
			// show an earlier row's refund time.
			viewHolder.shenqingtime.setText("");
		} else if (list.get(position).getOrderliststate().equals("待发货")) {
			state = "待发货";
			viewHolder.lefButton.setVisibility(View.GONE);
			viewHolder.rightButton.setVisibility(View.VISIBLE);
			viewHolder.rightButton.setText("申请退款");
			viewHolder.shenqingtime.setText("");
		} else if (list.get(position).getOrderliststate().equals("已发货")) {
			state = "待收货";
			viewHolder.lefButton.setVisibility(View.VISIBLE);
			viewHolder.rightButton.setVisibility(View.VISIBLE);
			viewHolder.lefButton.setText("申请退款");
			viewHolder.rightButton.setText("确认收货");
			viewHolder.shenqingtime.setText("");
		} else if (list.get(position).getOrderliststate().equals("退款中")) {
			state = "退款申请中";
			// Refund states show the application time, which is "申请时间:" followed by the getTuidata
			// value.
			viewHolder.shenqingtime.setText("申请时间:"
					+ list.get(position).getTuidata());
			viewHolder.lefButton.setVisibility(View.GONE);
			viewHolder.rightButton.setVisibility(View.VISIBLE);
			viewHolder.rightButton.setText("查看详情");
            
		} else if (list.get(position).getOrderliststate().equals("已完成")) {
			state = "已完成";
			viewHolder.shenqingtime.setText("");
			viewHolder.lefButton.setVisibility(View.GONE);
			viewHolder.rightButton.setVisibility(View.VISIBLE);
			viewHolder.rightButton.setText("查看详情");
		} else if (list.get(position).getOrderliststate().equals("退款成功")) {
			state = "退款成功";
			viewHolder.shenqingtime.setText("申请时间:"
					+ list.get(position).getTuidata());
			 viewHolder.lefButton.setVisibility(View.GONE);
			 viewHolder.rightButton.setVisibility(View.VISIBLE);
			 viewHolder.rightButton.setText("查看详情");
		}
	
		ImageLoader.getInstance().displayImage(list.get(position).getShopnavatar(), viewHolder.shop_image);
		viewHolder.nameshop.setText(list.get(position).getShopname());
		viewHolder.stateing.setText(state);
		// Counts product entries, not summed quantities: an order with 3 product entries reads
		// 共3件商品, whatever each entry's count is.
		viewHolder.order_number.setText("共"+list.get(position).getProductlsit().size()+"件商品");
		viewHolder.all_price.setText("合计:￥"+list.get(position).getTotalPrice());
		// A new nested adapter is built on every bind, so the inner list shows this position's
		// products even when the row is recycled.
		OrderProductAdapter adapter=new OrderProductAdapter(context, list.get(position).getProductlsit());
		viewHolder.lv_order_product.setAdapter(adapter);
		// Listeners are attached again on each bind, so they use this call's position and not the
		// one the recycled row was first built for.
		listen(viewHolder,position);
		return convertView;
	}
	
	/**
	 * Every handler looks the order up with list.get(position) when clicked instead of holding it,
	 * so it sees the list as it is at that moment.
	 */
	private void listen(ViewHolder viewHolder,final int position){
		viewHolder.state_relative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the shop header opens the shop page with this order's shop id and user
				// id.
				Intent intent =new Intent(context,ShangjiaDetailActivity.class);
				intent.putExtra("shopid", list.get(position).getShopid());
				intent.putExtra("userid", list.get(position).getOpenUserid());
				context.startActivity(intent);
			}
		});
		viewHolder.lv_order_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Tapping any product row opens the details of the whole order; the tapped index
				// pos is not used.
				Intent intent=new Intent(context,OrderDetailsActivity.class);
				intent.putExtra("ordernumber", list.get(position).getOrdercode());
				intent.putExtra("shopid", list.get(position).getShopid());
				intent.putExtra("userid", list.get(position).getOpenUserid());
				context.startActivity(intent);
				
			}
		});
		viewHolder.lefButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Branches on the raw status, not on the label in state. Only 待付款 and 已发货 do
				// anything here, and these are the two states in which getView shows this button.
				tradetype=list.get(position).getOrderliststate();
//				状态码
//				0 买家取消订单
//				2 买家确认收货
//				4 买家申请退款
				if (tradetype.equals("待付款")) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("您确定要取消该订单？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
					        new android.content.DialogInterface.OnClickListener() {
					          @Override
					         public void onClick(DialogInterface dialog, int which) {
					        	 // Sends the order code and operation code "0". The reply only tells
					        	 // success or failure, so its handler is told which order it was for.
					        	 HttpUtil.getInstance().getOrderOperation
					 			(list.get(position).getOrdercode(), "0", "", "", handler(list.get(position)));
					            dialog.dismiss();
					           }
					          });
					  builder.setNegativeButton("取消",
					                   new android.content.DialogInterface.OnClickListener() {					                  
					                      public void onClick(DialogInterface dialog, int which) {
					                          dialog.dismiss();
					                      }
					                  });
					   builder.create().show();
				}else if (tradetype.equals("已发货")) {
					// Same request and handler as the cancel path but with the refund operation
					// code; nothing is sent unless 确定 is pressed.
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("您要取消该订单,申请退款？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									HttpUtil.getInstance().getOrderOperation
									(list.get(position).getOrdercode(), "4", "", "", handler(list.get(position)));
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {					                  
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				
			}
		});
		
		viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			public void onClick(View v) {
				// Reads the status again so the action matches the order; 待付款 opens payment
				// directly, with no dialog.
				tradetype=list.get(position).getOrderliststate();
				if (tradetype.equals("待付款")) {
					Intent intentfukuan=new Intent(context,FukuanActivity.class);
					intentfukuan.putExtra("ordernumber", list.get(position).getOrdercode());
					intentfukuan.putExtra("shopid", list.get(position).getShopid());
					intentfukuan.putExtra("shopname",list.get(position).getShopname());
					intentfukuan.putExtra("zongji",list.get(position).getTotalPrice());
					// The cast throws ClassCastException at run time if the product list's class
					// does not implement Serializable.
					intentfukuan.putExtra("model", (Serializable)list.get(position).getProductlsit());
					context.startActivity(intentfukuan);
				}else if (tradetype.equals("待发货")) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("您要取消该订单,申请退款？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Before shipment the refund is offered on the right button
									// and sends the same operation as the left-button refund after
									// shipment.
									HttpUtil.getInstance().getOrderOperation
									(list.get(position).getOrdercode(), "4", "", "", handler(list.get(position)));
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {					                  
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}else if (tradetype.equals("已发货")) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("您已经收到商品，确认收货？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Confirming receipt uses the same request path, so on success
									// this order also drops out of the list.
									HttpUtil.getInstance().getOrderOperation
									(list.get(position).getOrdercode(), "2", "", "", handler(list.get(position)));
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {					                  
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}else if (tradetype.equals("退款中")) {
					// 退款中, 已完成 and 退款成功 all open the order details with the same three extras.
					Intent tuikuanintent=new Intent(context,OrderDetailsActivity.class);
					tuikuanintent.putExtra("ordernumber", list.get(position).getOrdercode());
					tuikuanintent.putExtra("shopid", list.get(position).getShopid());
					tuikuanintent.putExtra("userid", list.get(position).getOpenUserid());
					context.startActivity(tuikuanintent);
				}else if (tradetype.equals("已完成") || tradetype.equals("退款成功")) {
					Intent tuikuanintent=new Intent(context,OrderDetailsActivity.class);
					tuikuanintent.putExtra("ordernumber", list.get(position).getOrdercode());
					tuikuanintent.putExtra("shopid", list.get(position).getShopid());
					tuikuanintent.putExtra("userid", list.get(position).getOpenUserid());
					context.startActivity(tuikuanintent);
				}
			}
		});
	}
	/**
	 * Receives the reply to one order's operation. A no-argument Handler is bound to the looper of
	 * the thread that calls this.
	 */
	private Handler handler(final OrderModel order){ return new Handler(){
		public void handleMessage(Message msg) {
			// The operation code carries the reply text in obj, failed_code shows a network error
			// toast, and any other what value is ignored.
			switch (msg.what) {
			case HttpUtil.getOrderOperation_code:
				String response = (String) msg.obj;
				JSONObject json;
				try {
					json = new JSONObject(response);
					boolean resultstutas = json.getBoolean("resultstutas");
					// On success the order's row is removed and the list refreshed. A false result
					// shows nothing.
					if (resultstutas) {
						  ToastUtil.show(context, "订单处理成功");
						  // Removes the captured order by equals, not by position, so the right
						  // order is removed even if rows shifted while the request was pending.
						  list.remove(order);
						  notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// Covers unparsable JSON or a missing or non-boolean "resultstutas".
					Toast.makeText(context, R.string.data_exception, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e) {
					// Any other failure, such as a ClassCastException from the String cast above,
					// is only logged, and the user sees nothing.
					e.printStackTrace();
				}
				break;
			case HttpUtil.failed_code:
				Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};}
	/**
	 * Caches one row's child views; it is stored as the row's tag, so it lasts as long as the
	 * recycled row does.
	 */
	class ViewHolder {
		TextView shenqingtime;
		TextView nameshop;
		TextView stateing;
		TextView order_number;
		TextView all_price;
		TextView code;
		CircularImage shop_image;
		Button lefButton;
		Button rightButton;
		RelativeLayout state_relative;
		ListView lv_order_product;
	}
}
