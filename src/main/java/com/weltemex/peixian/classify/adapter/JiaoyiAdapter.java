/*
 * Shows a service provider's orders as item_order rows, each with the shop avatar and name, a
 * state label, the product count, the total price and a nested ListView of the order's products.
 * getView maps the order's list state to the label and to the right-hand button text. A tap on
 * that button reads the state again and then opens SendProductActivity, sends a refund operation
 * through HttpUtil, or opens JiaoyiDetailsActivity. Refund replies arrive through a per-request
 * Handler, which records its order in item and passes the message to the shared handler. On
 * success the shared handler removes that order from the list.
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
import com.weltemex.peixian.classify.activity.JiaoyiDetailsActivity;
import com.weltemex.peixian.classify.activity.SendProductActivity;
import com.weltemex.peixian.classify.model.OrderModel;
import com.weltemex.peixian.classify.utils.CircularImage;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务商交易记录adapter
 */
public class JiaoyiAdapter extends BaseAdapter {
	private Context context;
	private List<OrderModel> list = new ArrayList<OrderModel>();
	/**
	 * Label for the row being bound. getView writes it and then reads it for the stateing text of
	 * the same row.
	 */
	private String state;
	/**
	 * The order whose refund reply is being handled: each request's own handler sets it just
	 * before the handler removes it on a successful reply.
	 */
	private OrderModel item;
	/**
	 * State read at the moment the right button is tapped, so it reflects the list at that time
	 * rather than what the row showed when it was bound.
	 */
	private String tradetype;
	public JiaoyiAdapter(Context context, List<OrderModel> list) {
		this.context = context;
		// Kept by reference; the refund handler removes orders from this same list, and the caller
		// sees the removals too.
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order, null);
			viewHolder = new ViewHolder();
			viewHolder.shenqingtime = (TextView) convertView.findViewById(R.id.shenqingtime);// 申请时间
			viewHolder.nameshop= (TextView) convertView.findViewById(R.id.nameshop);// 商家名称
			viewHolder.stateing = (TextView) convertView.findViewById(R.id.stateing);// 订单状态
			viewHolder.order_number = (TextView) convertView
					.findViewById(R.id.order_number);// 商品数量
			viewHolder.all_price = (TextView) convertView
					.findViewById(R.id.order_price);// 订单金额
			viewHolder.code= (TextView) convertView.findViewById(R.id.code);// 订单编号
			viewHolder.shop_image= (CircularImage) convertView.findViewById(R.id.imageshop);// 商家头像
			viewHolder.lefButton = (Button) convertView
					.findViewById(R.id.left_btn);// 左侧按钮
			viewHolder.rightButton = (Button) convertView
					.findViewById(R.id.right_btn);// 右侧操作按钮
			viewHolder.lv_order_product = (ListView) convertView
					.findViewById(R.id.lv_order_product);// 订单列表
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// "待发货" gets a "发货" button. "已发货" and "已完成" get "查看详情". "退款中" gets "确认退款" and its label
		// reads "退款处理". The left button is hidden in all four cases.
		if (list.get(position).getOrderliststate().equals("待发货")) {
			state = "待发货";
			 viewHolder.shenqingtime.setText("");
			 viewHolder.lefButton.setVisibility(View.GONE);
				viewHolder.rightButton.setVisibility(View.VISIBLE);
				viewHolder.rightButton.setText("发货");
		} else if (list.get(position).getOrderliststate().equals("已发货")) {
			state = "已发货";
			 viewHolder.shenqingtime.setText("");
			 viewHolder.lefButton.setVisibility(View.GONE);
				viewHolder.rightButton.setVisibility(View.VISIBLE);
				viewHolder.rightButton.setText("查看详情");
		} else if (list.get(position).getOrderliststate().equals("已完成")) {
			state = "已完成";
			 viewHolder.shenqingtime.setText("");
			 viewHolder.lefButton.setVisibility(View.GONE);
				viewHolder.rightButton.setVisibility(View.VISIBLE);
				viewHolder.rightButton.setText("查看详情");
		} else if (list.get(position).getOrderliststate().equals("退款中")) {
			state = "退款处理";
			 // Only refund rows show an application time. The other states clear the text so a
			 // recycled row does not keep an earlier refund's time.
			 viewHolder.shenqingtime.setText("申请时间:"+list.get(position).getTuidata());
			 viewHolder.lefButton.setVisibility(View.GONE);
				viewHolder.rightButton.setVisibility(View.VISIBLE);
				viewHolder.rightButton.setText("确认退款");
		}
	
		ImageLoader.getInstance().displayImage(
				list.get(position).getShopnavatar(), viewHolder.shop_image);
		viewHolder.nameshop.setText(list.get(position).getShopname());
		viewHolder.stateing.setText(state);
		// An order with 3 products shows "共3件商品".
		viewHolder.order_number.setText("共" + list.get(position).getProductlsit().size()
				+ "件商品");
		viewHolder.all_price.setText("合计:￥" + list.get(position).getTotalPrice());
		// A new OrderProductAdapter is built on every bind, so the nested list always shows this
		// row's own products.
		OrderProductAdapter orderProductAdapter = new OrderProductAdapter(
				context, list.get(position).getProductlsit());
		viewHolder.lv_order_product.setAdapter(orderProductAdapter);
		// Attached after the views are filled, using the position of this bind.
		listen(viewHolder, position);

		return convertView;
	}
	class ViewHolder {
		TextView shenqingtime,nameshop,stateing,order_number,all_price,code;
		Button lefButton,rightButton;
		CircularImage shop_image;
		ListView lv_order_product;
		RelativeLayout shopxq;
	}

	/**
	 * Reattaches both handlers on every bind, so the nested list and the right button act on the
	 * order that is now at this position.
	 */
	private void listen(ViewHolder viewHolder, final int position) {
		// 每一项点击事件
		viewHolder.lv_order_product
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// 订单交易详情
						Intent intent = new Intent(context,
								JiaoyiDetailsActivity.class);
						// Tapping any product opens the details of the whole order; the tapped pos
						// is not used.
						intent.putExtra("ordernumber", list.get(position).getOrdercode());
						context.startActivity(intent);
					}
				});

		viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                tradetype=list.get(position).getOrderliststate();
				// The state is compared as a raw string. "已发货", "已完成" and any other value fall
				// through to the details screen.
				if (tradetype.equals("待发货")) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("对订单的商品进行发货？");

					builder.setTitle("提示");

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// Confirming only opens the send screen with the order code; nothing
							// is sent to the server from here.
							Intent intent = new Intent(context,SendProductActivity.class);
							intent.putExtra("ordercode", list.get(position).getOrdercode());
							context.startActivity(intent);

						}
					});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else if (tradetype.equals("退款中")) {
						CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("接受此订单的退款申请？");

					builder.setTitle("提示");

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// This request's reply removes this order, whatever was confirmed since.
							final OrderModel order = list.get(position);
							// Sends the order code with fixed arguments. The anonymous Handler is
							// created here, on the thread that runs the dialog click, and its
							// reply is delivered on that same thread.
							HttpUtil.getInstance().getOrderOperation(order.getOrdercode(), "5", "", "", new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// item is assigned and then consumed in the same synchronous
									// call to handler.handleMessage. Because of that, two refunds
									// waiting for replies do not overwrite each other's target.
									item = order;
									handler.handleMessage(msg);
								}
							});
						}
					});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					Intent intent = new Intent(context,
							JiaoyiDetailsActivity.class);
					intent.putExtra("ordernumber", list.get(position).getOrdercode());
					context.startActivity(intent);
				}
			}
		});
	}

	// 接收解析数据
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Dispatches on msg.what from HttpUtil: the operation reply code or the
					// failure code. Any other code is ignored.
					switch (msg.what) {
					// 退款处理结果
					case HttpUtil.getOrderOperation_code:
						// The reply is expected to be a JSON string in msg.obj.
						String response = (String) msg.obj;
						try {
							JSONObject json = new JSONObject(response);
							// A missing or non-boolean "resultstutas" throws JSONException, which
							// shows the data_exception toast. A false value shows nothing and
							// keeps the order in the list.
							boolean success = json.getBoolean("resultstutas");
							if (success) {
								ToastUtil.show(context, "退款处理成功");
								// Removes the order from the caller's list as well, since it is the
								// same list object.
								list.remove(item);
						        // Rebinding after the removal moves later rows up, and listen
						        // reattaches their tap handlers with their new positions.
						        notifyDataSetChanged();
							}
						} catch (JSONException e) {
							Toast.makeText(context,
									R.string.data_exception,
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						} catch (Exception e) {
							// Any other failure, such as an msg.obj that is not a String, is only
							// logged.
							e.printStackTrace();
						}

						break;
					// 网络错误
					case HttpUtil.failed_code:
						// On a network failure only a toast is shown and the list stays unchanged.
						Toast.makeText(context,
								R.string.network_error,
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}	
		};

}
