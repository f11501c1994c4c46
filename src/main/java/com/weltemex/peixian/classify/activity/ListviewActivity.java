/*
 * Shows a pick list of categories and returns the chosen one to its caller. The "intent" extra
 * chooses the source: "feilei" loads detailed classifications under the "postid" extra, and any
 * other value loads store classifications. Both replies land in the same handler, which rebuilds
 * the shared model list from id and name pairs and refreshes the adapter bound to that list. A tap
 * puts that row's id and name into the result with RESULT_OK and finishes, so the caller must have
 * started this screen for a result.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.ListviewAdapter;
import com.weltemex.peixian.classify.model.TongyongModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.NavBar;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListviewActivity extends Activity implements OnClickListener {
	NavBar navBar;
	private ListView listview;
	private ListviewAdapter adapter;
	private String type;
	private String postid;
	/**
	 * Shared by the adapter and the handler; the adapter was given this exact instance, so the
	 * handler changes it in place with clear and add instead of replacing it.
	 */
	private ArrayList<TongyongModel> model = new ArrayList<TongyongModel>();
	private SweetAlertDialog sweetAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listview);
		type = getIntent().getStringExtra("intent");
		navBar = new NavBar(this);
		navBar.setTitle("选择列表");
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ListviewAdapter(this, model);
		listview.setAdapter(adapter);

		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.theme_color));
		sweetAlertDialog.setTitleText("加载中,请稍后...");
		sweetAlertDialog.setCancelable(false);
		// Shown before the request goes out and dismissed by whichever reply code arrives,
		// including failed_code.
		sweetAlertDialog.show();

		if (type.equals("feilei")) {
			postid = getIntent().getStringExtra("postid");
			HttpUtil.getInstance().getDetailedClassificationList(postid,
					handler);

		} else {
			HttpUtil.getInstance().getStoreClassification(handler);

		}
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Reading model at the clicked position matches the visible row, because the
				// adapter draws from the same list.
				intent.putExtra("id", model.get(position).getId());
				intent.putExtra("name", model.get(position).getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			case HttpUtil.getShoptype_code:
				sweetAlertDialog.dismiss();
				String response = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(response);
					boolean resultstatus = result.getBoolean("resultstutas");
					if (resultstatus) {
						// Cleared before parsing, so a JSON error partway through leaves only the
						// entries read up to that point.
						model.clear();
						JSONArray array = result.getJSONObject("result")
								.getJSONArray("classificationList");
						for (int i = 0; i < array.length(); i++) {
							TongyongModel m = new TongyongModel();
							m.setId(array.getJSONObject(i).getString(
									"categoryid"));
							m.setName(array.getJSONObject(i).getString("name"));
							model.add(m);
						}
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					sweetAlertDialog.dismiss();
				}
				break;

			case HttpUtil.prodetailedClassificationList_code:
				sweetAlertDialog.dismiss();
				String detailedResponse = (String) msg.obj;
				try {
					JSONObject result = new JSONObject(detailedResponse);
					boolean resultstatus = result.getBoolean("resultstutas");
					if (resultstatus) {
						// Here the array is fetched before clearing, so a missing key throws
						// before clear and the previous list stays intact.
						JSONArray array = result.getJSONObject("result")
								.getJSONArray("detailedClassification");
						model.clear();
						for (int i = 0; i < array.length(); i++) {
							TongyongModel m = new TongyongModel();
							m.setId(array.getJSONObject(i).getString(
									"detailedClassificationid"));
							m.setName(array.getJSONObject(i).getString("name"));
							model.add(m);
						}
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
}
