/*
 * Lets the user buy a pinned-to-top period for one post. onCreate resets the shared static
 * selection, shows a progress dialog the user cannot cancel and asks HttpUtil for the package
 * list. The handler fills the grid from "toplist" and preselects the first package, and
 * ZhidingAdapter writes later picks into the public static jiner, days and fukuanjiner. The submit
 * button sends those values with the user id and post id through getsetmesstop, and every reply
 * returns to the same handler by its what code.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.ZhidingAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.ZhidingModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息置顶：选择置顶套餐，用账户余额支付。信息的 id 由 extra "id" 传入
 */
public class ZhidingActivity extends Activity implements View.OnClickListener {
	/**
	 * ZhidingAdapter 点选套餐时写入：显示的金额、天数、要付的金额
	 */
	public static TextView jiner;
	/**
	 * Stays null until a package is chosen; onClick refuses to submit while it is null or empty.
	 */
	public static String days;
	/**
	 * Amount sent to the server as text: a price of "10" parses to 10.0, and String.valueOf sends
	 * "10.0".
	 */
	public static double fukuanjiner;

	private GridView gv;
	private Button submit_btn;
	private NavBar navBar;
	private SweetAlertDialog sweetAlertDialog;
	private String id;// 信息id
	private List<ZhidingModel> list = new ArrayList<ZhidingModel>();
	private ZhidingAdapter adapter;

	/**
	 * Created as a field on the main thread, so it runs on the main looper and may touch views;
	 * HttpUtil is expected to put the response body as a String in msg.obj and one of its code
	 * constants in what.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:// 网络错误
				// The dialog cannot be cancelled by the user, so each handled reply has to dismiss
				// it or the screen stays blocked.
				sweetAlertDialog.dismiss();
				Toast.makeText(ZhidingActivity.this,
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
				break;
			case HttpUtil.gettoplist_code:// 置顶套餐
				sweetAlertDialog.dismiss();
				try {
					JSONObject result = new JSONObject((String) msg.obj);
					// When resultstutas is false the grid is left as it was and no message is
					// shown.
					if (result.getBoolean("resultstutas")) {
						JSONArray json = result.getJSONObject("result").getJSONArray("toplist");
						list.clear();
						for (int i = 0; i < json.length(); i++) {
							ZhidingModel m = new ZhidingModel();
							m.setName(json.getJSONObject(i).getString("name"));
							m.setPrice(json.getJSONObject(i).getString("price"));
							m.setDays(json.getJSONObject(i).getString("days"));
							m.setIsxuanzhong(false);
							list.add(m);
						}
						// 默认选中第一个套餐
						if (list.size() > 0) {
							list.get(0).setIsxuanzhong(true);
							jiner.setText(list.get(0).getPrice());
							days = list.get(0).getDays();
							// An empty price keeps fukuanjiner at its earlier value, which is 0
							// right after onCreate.
							if (!list.get(0).getPrice().equals("")) {
								fukuanjiner = Double.valueOf(list.get(0).getPrice());
							}
						}
						// Redraws the grid so the adapter can show the first package as chosen.
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// A malformed package reply is only logged; the grid keeps its earlier
					// contents.
					e.printStackTrace();
				}
				break;
			case HttpUtil.setmesstop_code:// 置顶
				sweetAlertDialog.dismiss();
				try {
					JSONObject result = new JSONObject((String) msg.obj);
					if (result.getBoolean("resultstutas")) {
						ToastUtil.show(ZhidingActivity.this, "置顶成功");
						finish();
					} else {
						// Shows the server's resultmessage and keeps the screen open, so the user
						// can pick again and retry.
						ToastUtil.show(ZhidingActivity.this, result.getString("resultmessage"));
					}
				} catch (JSONException e) {
					ToastUtil.show(ZhidingActivity.this, getString(R.string.data_exception));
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
		setContentView(R.layout.activity_zhiding);
		id = getIntent().getStringExtra("id");
		navBar = new NavBar(this);
		navBar.setTitle("信息置顶");
		jiner = (TextView) findViewById(R.id.jiner);
		gv = (GridView) findViewById(R.id.gv);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		// These fields are static and outlive the activity, so they are reset here; otherwise a
		// choice from an earlier visit could be submitted before the new list arrives.
		days = null;
		fukuanjiner = 0;
		adapter = new ZhidingAdapter(this, list);
		gv.setAdapter(adapter);
		submit_btn.setOnClickListener(this);

		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.show();
		// The reply comes back to handler with gettoplist_code; ZitiActivity makes the same
		// request and reads "colorlist" from it instead.
		HttpUtil.getInstance().gettoplist(handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:// 确认支付
			// Also blocks a submit made before the package list has loaded, or when the list came
			// back empty.
			if (days == null || days.equals("")) {
				ToastUtil.show(this, "请选择置顶天数");
			} else {
				// The loading dialog is reused and is closed again when the setmesstop_code or
				// failed_code reply arrives.
				sweetAlertDialog.show();
				// 余额支付（types "0"），只置顶不变色（iscolor "0"）
				HttpUtil.getInstance().getsetmesstop(PeixianApp.getCurrentUser().getId(), id,
						String.valueOf(fukuanjiner), days, "0", "0", handler);
			}
			break;
		default:
			break;
		}
	}
}
