/*
 * Lists the current user's saved delivery addresses and lets the user delete one, mark one as
 * default, edit one, or pick one for the caller. Each time the screen starts, onStart shows the
 * progress dialog and requests the list. The handler parses "adressList" into addressModels,
 * builds a new adapter and switches between the list and the empty view. Swipe delete and the
 * default choice both call getSetaddress, with "1" or "0", and their reply lands in the same
 * handler branch, which reloads the list on success. When the "intent" extra is "1", tapping a row
 * returns that address to the caller; otherwise it opens the editor.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.ReceiveAddressAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.AddressModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.Util;
import com.weltemex.peixian.classify.view.CustomDialog;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;
import com.weltemex.peixian.classify.view.swipemenulistview.SwipeMenu;
import com.weltemex.peixian.classify.view.swipemenulistview.SwipeMenuCreator;
import com.weltemex.peixian.classify.view.swipemenulistview.SwipeMenuItem;
import com.weltemex.peixian.classify.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明 收货地址
 */
public class ReceiveAddressActivity extends Activity implements
		View.OnClickListener, ReceiveAddressAdapter.OnDefaultAddressListener {
	NavBar navBar;
	private Button rl_addressadd;
	private SwipeMenuListView lv_receiveaddress;
	ReceiveAddressAdapter addressAdapter;
	/**
	 * From the "intent" extra. Only "1" switches row taps to returning the address as a result.
	 */
	private String choose;
	/**
	 * Shown in place of the list when the user has no addresses.
	 */
	private LinearLayout ll_buxianshi;
	/**
	 * Positions from swipe, tap and default callbacks index this list, so they refer to the latest
	 * reply.
	 */
	private List<AddressModel> addressModels = new ArrayList<AddressModel>();
	private SweetAlertDialog sweetAlertDialog;
	/**
	 * Created in a field initializer while the activity is built on the main thread, so HttpUtil's
	 * messages are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.getAddressReceive_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					boolean resultstutas = result.getBoolean("resultstutas");
					// A false status closes the dialog and keeps the list already on screen.
					if (resultstutas) {
						JSONObject jsonObject = result.getJSONObject("result");
						JSONArray array = jsonObject.getJSONArray("adressList");
						// Cleared first so that each reload replaces the entries instead of
						// appending to them.
						addressModels.clear();
						for (int i = 0; i < array.length(); i++) {
							AddressModel m = new AddressModel();
							m.setId(array.getJSONObject(i).getString("addressid"));
							m.setReceiver(array.getJSONObject(i).getString("name"));
							m.setTel(array.getJSONObject(i).getString("tel"));
							m.setAddress(array.getJSONObject(i).getString("address"));
							m.setDefaultaddress(array.getJSONObject(i).getString("defaultAddress"));
							addressModels.add(m);
						}
						// A new adapter is built for each reply, so the default-address listener
						// is registered again on it.
						addressAdapter=new ReceiveAddressAdapter(ReceiveAddressActivity.this, addressModels);
						lv_receiveaddress.setAdapter(addressAdapter);
						addressAdapter.setOnDefaultAddressListener(ReceiveAddressActivity.this);
						// Example: an empty "adressList" hides the list and shows ll_buxianshi.
						if (array.length() > 0) {
							ll_buxianshi.setVisibility(View.GONE);
							lv_receiveaddress.setVisibility(View.VISIBLE);
						} else {
							ll_buxianshi.setVisibility(View.VISIBLE);
							lv_receiveaddress.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Only the dialog is closed, and the list keeps its last contents.
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			// Result of a delete or set-default request. On success the dialog stays up and the
			// list is fetched again. The list branch dismisses it once the fresh list arrives.
			case HttpUtil.getDeleteaddress_code:
			String	operationResponse = (String) msg.obj;
				try {
					JSONObject jsonObject=new JSONObject(operationResponse);
				boolean resultstutas = jsonObject.getBoolean("resultstutas");
                 if (resultstutas) {
                	 // The dialog stays up through this second request, and the list branch closes
                	 // it.
                	 HttpUtil.getInstance().getAddressReceive(PeixianApp.getCurrentUser().getId(), handler);
				}else {
				sweetAlertDialog.dismiss();
			}
				} catch (JSONException e) {
					// Closing here matters because the dialog is not cancelable and would
					// otherwise stay on screen.
					sweetAlertDialog.dismiss();
					e.printStackTrace();
				} catch (Exception e) {
					sweetAlertDialog.dismiss();
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_receiveaddress);
		choose = getIntent().getStringExtra("intent");
		initView();
		registListenter();
		// Built here but not shown, because onStart, which always follows onCreate, shows it
		// before each load.
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);

	}

	@Override
	protected void onStart() {
		// Loading in onStart reloads the list each time the screen becomes visible, for example
		// after returning from adding or editing an address. A logged-in user is required, because
		// getCurrentUser().getId() is dereferenced.
		sweetAlertDialog.show();
		HttpUtil.getInstance().getAddressReceive(PeixianApp.getCurrentUser().getId(), handler);
		super.onStart();
	}

	/**
	 * 设置监听活动事件
	 */
	private void registListenter() {
		// Gives every row a single 90 dp red delete item, which arrives as index 0 in the click
		// listener below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						ReceiveAddressActivity.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(
						0xE5, 0x1c, 0x23)));
				deleteItem.setWidth(Util.dp2px(ReceiveAddressActivity.this, 90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		lv_receiveaddress.setMenuCreator(creator);
		lv_receiveaddress
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position,
							SwipeMenu menu, int index) {
						switch (index) {
						case 0:
							CustomDialog.Builder builder = new CustomDialog.Builder(
									ReceiveAddressActivity.this);
							builder.setMessage("确定删除该地址？");
							builder.setTitle("提示");
							builder.setPositiveButton("确定",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											sweetAlertDialog.show();
											// Flag "1" requests deletion on the same endpoint that
											// defaultaddressclick calls with "0". The position is
											// read from addressModels when the user confirms.
											HttpUtil.getInstance().getSetaddress(addressModels.get(position).getId(),
															"1", handler);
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
							break;
						default:
							break;
						}
						return false;
					}
				});
		lv_receiveaddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking mode: receiver, id, tel and address go back with RESULT_OK and the
				// screen closes.
				if (choose != null && choose.equals("1")) {
					Intent intent = new Intent();
					AddressModel m = addressModels.get(position);
					intent.putExtra("receiver", m.getReceiver());
					intent.putExtra("addressid", m.getId());
					intent.putExtra("tel", m.getTel());
					intent.putExtra("address", m.getAddress());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent(ReceiveAddressActivity.this,
							AddAddressActivity.class);
					AddressModel m = addressModels.get(position);
					intent.putExtra("addressid", m.getId());
					// putExtra accepts an object only as Serializable or Parcelable, so
					// AddressModel must be one of these for this call to compile.
					intent.putExtra("list", m);
					startActivity(intent);
				}

			}

		});
	}

	private void initView() {
		navBar = new NavBar(this);
		navBar.setTitle("收货地址");
		ll_buxianshi = (LinearLayout) findViewById(R.id.ll_buxianshi);
		rl_addressadd = (Button) findViewById(R.id.rl_addressadd);
		lv_receiveaddress = (SwipeMenuListView) findViewById(R.id.lv_receiveaddress);
		rl_addressadd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_addressadd:
			// No result is awaited, because onStart reloads the list when this screen is shown
			// again.
			Intent intent = new Intent(this, AddAddressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 默认地址选择
	 */
	@Override
	public void defaultaddressclick(int position) {
		// The reply arrives as getDeleteaddress_code and triggers a reload of the list.
		sweetAlertDialog.show();
		HttpUtil.getInstance().getSetaddress(addressModels.get(position).getId(),
				"0", handler);
	}
}
