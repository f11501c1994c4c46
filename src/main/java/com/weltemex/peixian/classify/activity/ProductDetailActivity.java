/*
 * Shows one product fetched by the "id" extra, lets the user pick a quantity, and hands the chosen
 * item to the order confirmation screen. onCreate clears the shared static orderlist, binds the
 * views, shows a progress dialog and requests the detail. The handler then fills the texts, price,
 * detail images and banner pages and dismisses the dialog. The add and subtract buttons keep
 * number_edt, orderlist entry 0 and allmoney in step. Buy forwards shopid, the shop name, the
 * formatted total and the list, or opens login when there is no current user.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.ImageListAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.Banner;
import com.weltemex.peixian.classify.model.productListModel;
import com.weltemex.peixian.classify.utils.CircularImage;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.CustomDialog;
import com.weltemex.peixian.classify.view.MyListView;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.convenientbanner.CBViewHolderCreator;
import com.weltemex.peixian.classify.view.convenientbanner.ConvenientBanner;
import com.weltemex.peixian.classify.view.convenientbanner.NetworkImageHolderView;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ProductDetailActivity extends Activity implements
		NetworkImageHolderView.onItemClickListener, View.OnClickListener {
	NavBar navBar;
	private ImageListAdapter adapter;
	private EditText number_edt;
	private ImageView subtraction, add, lianxi, goumai;
	private CircularImage headimage;
	private TextView productname, yishou, danjia, content, shopname;
	/**
	 * Total passed to the order screen as "zongji". Only the quantity buttons compute it, as count
	 * * price, so it stays 0 until one of them is tapped.
	 */
	private double allmoney;
	private MyListView listview;
	/**
	 * goodsid and userid come from intent extras in onCreate. phonevalue, shopid and avatarpath
	 * are filled from the detail reply and stay null until it arrives.
	 */
	private String goodsid, phonevalue, shopid, avatarpath, userid;
	/**
	 * Static, so it outlives this screen; onCreate empties it so that each product starts with
	 * nothing chosen. The quantity buttons only touch index 0, so they rely on this product being
	 * the first entry.
	 */
	public static List<productListModel> orderlist = new ArrayList<productListModel>();
	/**
	 * Stays 0 unless the reply has a non-empty "price". A value Double.valueOf cannot parse
	 * throws, and the catch-all below then skips the detail images and banners too.
	 */
	private double price;
	/**
	 * Handed to ImageListAdapter in initview, so the handler refills this same list in place and
	 * then notifies the adapter.
	 */
	private List<String> imgs = new ArrayList<String>();
	private List<Banner> banners = new ArrayList<Banner>();
	private SweetAlertDialog sweetAlertDialog;
	private ConvenientBanner convenientbanner;
	/**
	 * HttpUtil reports here by msg.what. The success code carries the raw response string in
	 * msg.obj, and the failure code only needs the dialog closed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.getmallInfoDetails_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					// When the status is false the dialog is already closed and the screen keeps
					// its empty views.
					boolean resultstutas = result.getBoolean("resultstutas");
					if (resultstutas) {
						JSONObject json = result.getJSONObject("result");
						avatarpath = json.getString("avatar");
						ImageLoader.getInstance().displayImage(
								json.getString("avatar"), headimage);
						phonevalue = json.getString("tel");
						// The shop id is read from the key "storied" and is later forwarded to the
						// order and shop screens.
						shopid = json.getString("storied");
						productname.setText(json.getString("title"));
						content.setText(json.getString("content"));
						danjia.setText(json.getString("price"));
						yishou.setText("已售" + json.getString("sold") + "件");
						shopname.setText(json.getString("name"));
						if (json.getString("price") != null
								&& !json.getString("price").equals(""))
							price = Double.valueOf(json.getString("price"));
						String dimgs = json.getString("contentpic");
						// An empty "contentpic" leaves imgs as it was, which on the first reply is
						// empty.
						if (dimgs != null && !dimgs.equals("")) {
							String[] contentPics = dimgs.split(",");
							imgs.clear();
							if (contentPics.length > 0) {
								for (int j = 0; j < contentPics.length; j++) {
									imgs.add(contentPics[j]);
								}
							}
							adapter.notifyDataSetChanged();
						}
						// "".split(",") yields one empty string, so an empty "img" still makes one
						// Banner with an empty URL, and pageImage then does not start
						// auto-turning.
						String[] split = json.getString("img").split(",");
						banners.clear();
						if (split.length > 0) {
							for (int j = 0; j < split.length; j++) {
								Banner m=new Banner();
								m.setImgUrl(split[j]);
								banners.add(m);
							}
						}
						// Must follow the loop, because pageImage hands the freshly filled banners
						// list to the banner view.
						pageImage();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Only the dialog is closed, so phonevalue stays null and the call button does
			// nothing.
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_productdetail);
		goodsid = getIntent().getStringExtra("id");
		userid = getIntent().getStringExtra("userid");
		// Has to run before any quantity tap, because add creates an entry only when the list is
		// empty.
		orderlist.clear();
		initview();
		// Not cancelable, so the user waits until the handler dismisses it on a reply or a failure.
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("获取中,请稍后...");
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.show();
		// The reply comes back to handler, which fills the views bound by initview above.
		HttpUtil.getInstance().getMallInfoDetails(goodsid, handler);

	}

	private void initview() {
		navBar = new NavBar(this);
		navBar.setTitle("商品详情");
		headimage = (CircularImage) findViewById(R.id.headimage);
		lianxi = (ImageView) findViewById(R.id.lianxi);
		goumai = (ImageView) findViewById(R.id.goumai);
		subtraction = (ImageView) findViewById(R.id.subtraction);
		add = (ImageView) findViewById(R.id.add);
		number_edt = (EditText) findViewById(R.id.number_edt);
		productname = (TextView) findViewById(R.id.productname);
		yishou = (TextView) findViewById(R.id.yishou);
		danjia = (TextView) findViewById(R.id.danjia);
		content = (TextView) findViewById(R.id.content);
		shopname = (TextView) findViewById(R.id.shopname);
		lianxi.setOnClickListener(this);
		listview = (MyListView) findViewById(R.id.listview);
		adapter = new ImageListAdapter(this, imgs);
		listview.setAdapter(adapter);
		convenientbanner = (ConvenientBanner) findViewById(R.id.convenientbanner);
		convenientbanner.setPageIndicator(new int[] {
				 R.drawable.ic_page_indicator, R.drawable.message });
		convenientbanner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Empty or non-numeric text counts as 0.
				String text = number_edt.getText().toString();
				// The \d{1,9} check keeps Integer.valueOf inside int range: the largest accepted,
				// 999999999, is below 2147483647. A ten-digit entry counts as 0.
				int count = text.matches("\\d{1,9}") ? Integer.valueOf(text) : 0;
				// Nothing chosen yet (the field at zero, or a typed quantity), so an entry is
				// created and its count is overwritten just below.
				if (orderlist.isEmpty()) {
					productListModel p = new productListModel();
					p.setId(goodsid);
					p.setCount(String.valueOf(count));
					// The entry's image is the shop avatar path, not a product picture, and is
					// null if add is tapped before the reply.
					p.setImgs(avatarpath);
					p.setName(productname.getText().toString());
					p.setPrice(String.valueOf(price));
					orderlist.add(p);
				}
				// Example: the field shows "2" and the list is empty, so an entry is created with
				// "2", then set to "3". At price 12.5, allmoney becomes 37.5.
				count++;
				orderlist.get(0).setCount(String.valueOf(count));
				number_edt.setText(String.valueOf(count));
				// 总价格
				allmoney = count * price;

			}
		});
		subtraction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String text = number_edt.getText().toString();
				// Same parsing as add, so an unparsable field counts as 0 and reaches the toast
				// below.
				int count = text.matches("\\d{1,9}") ? Integer.valueOf(text) : 0;
				if (count > 0) {
					count--;
					// A typed quantity has no entry until add is tapped.
					if (!orderlist.isEmpty()) {
						orderlist.get(0).setCount(String.valueOf(count));
					}
					number_edt.setText(String.valueOf(count));
					// Clearing at zero makes buy report that no quantity is chosen and lets the
					// next add build a fresh entry.
					if (count == 0) {
						orderlist.clear();

					}
					// 总价格
					allmoney = count * price;
				} else
					Toast.makeText(ProductDetailActivity.this, "该商品不可以在减少了",
							Toast.LENGTH_SHORT).show();

			}
		});
		goumai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a user the login screen opens and orderlist is kept, so buy can be
				// tapped again afterwards.
				if (PeixianApp.getCurrentUser() == null
						|| PeixianApp.getCurrentUser().equals("")) {
					Intent intent = new Intent(ProductDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);

				} else {
					if (orderlist.size() > 0) {
						Intent intent = new Intent(ProductDetailActivity.this,
								OrderquerenActivity.class);
						intent.putExtra("shopid", shopid);
						intent.putExtra("shopname", shopname.getText()
								.toString());
						// "%.2f" rounds the total to two decimals, e.g. 37.5 becomes "37.50".
						intent.putExtra("zongji", String.format("%.2f", allmoney));
						intent.putExtra("model", (Serializable) orderlist);
						startActivity(intent);
					} else
						Toast.makeText(ProductDetailActivity.this, "请选择购买数量",
								Toast.LENGTH_SHORT).show();
				}

			}
		});
		headimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProductDetailActivity.this,
						ShangjiaDetailActivity.class);
				intent.putExtra("shopid", shopid);
				intent.putExtra("userid", userid);
				startActivity(intent);
				// Finishes this screen, so going back from the shop does not return to this
				// product.
				finish();

			}
		});
	}

	@Override
	public void onItemClick(Banner position) {
	}

	/**
	 * Runs on each successful reply. With more than one banner it turns pages every 3000 ms.
	 */
	private void pageImage() {
		convenientbanner.setPages(
				new CBViewHolderCreator<NetworkImageHolderView>() {
					@Override
					public NetworkImageHolderView createHolder() {
						NetworkImageHolderView networkImageHolderView = new NetworkImageHolderView();
						networkImageHolderView.setListener(ProductDetailActivity.this);
						return networkImageHolderView;
					}
				}, banners);
		// 设置是否自动翻页
		if (banners.size() > 1) {
			convenientbanner.startTurning(3000);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.lianxi:
			// No number until the detail has loaded: nothing to call.
			if (phonevalue == null) {
				break;
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(
					ProductDetailActivity.this);
			builder.setMessage("确定拨打电话？tel:" + phonevalue);
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL dials at once without the dialer step, which on Android
							// needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + phonevalue));
							startActivity(intent);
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

	}
}
