/*
 * Shows a grid of peripheral-service categories fetched from the server and opens FuwuListActivity
 * for the one tapped. onCreateView inflates the layout, binds the grid to an adapter over the
 * shared model list and builds a non-cancelable progress dialog. Every onStart shows that dialog
 * and asks HttpUtil for the list, passing the handler. The reply arrives as a Message on the
 * handler, which refills model in place and tells the adapter to redraw, so the grid and the click
 * listener always read the same entries.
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
import android.widget.AdapterView;
import android.widget.Toast;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.FuwuListActivity;
import com.weltemex.peixian.classify.adapter.ZhoubianlistAdapter;
import com.weltemex.peixian.classify.model.ZhoubianlistModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.MyGridView;
import com.weltemex.peixian.classify.view.sweetalert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhoubianFragment extends Fragment{
	private MyGridView gv_type;
	ZhoubianlistAdapter adapter;
	private List<ZhoubianlistModel> model = new ArrayList<ZhoubianlistModel>();
	View contextView;

	private SweetAlertDialog pDialog;
	/**
	 * Receives HttpUtil results: msg.what picks the request and msg.obj carries the raw response
	 * text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// On a failed request only the dialog is closed, and the grid keeps whatever
				// entries it last showed.
				case HttpUtil.failed_code:
					pDialog.dismiss();
					break;
				case HttpUtil.getPeripheralServiceInfoList_code:
					pDialog.dismiss();
					String response = (String) msg.obj;
					try {
						JSONObject result = new JSONObject(response);
						// When resultstutas is false the old entries stay and the adapter is not
						// notified.
						if(result.getBoolean("resultstutas")){
							// Cleared in place rather than replaced, because the adapter holds
							// this same list object.
							model.clear();
							JSONArray array = result.getJSONObject("result").getJSONArray("serviceList");
							for (int i = 0; i < array.length(); i++) {
								ZhoubianlistModel m = new ZhoubianlistModel();
								m.setId(array.getJSONObject(i).getString("serviceid"));
								m.setName(array.getJSONObject(i).getString("serviceTitle"));
								model.add(m);
							}

							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						pDialog.dismiss();
						adapter.notifyDataSetChanged();
						Toast.makeText(getContext(), R.string.data_exception, Toast.LENGTH_SHORT).show();
					}
	
					break;
	default:
			break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.activity_zhoubian, container, false);
		initview();
      	pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
	    pDialog.setTitleText("加载中,请稍后...");
		pDialog.setCancelable(false);

		return contextView;
	}

	@Override
	public void onStart() {
		// Relies on onCreateView having already created pDialog, and repeats the request every
		// time the fragment starts again.
		pDialog.show();
		HttpUtil.getInstance().getPeripheralServiceInfoList(handler);
		super.onStart();
	}

	private void initview() {
		gv_type = (MyGridView) contextView.findViewById(R.id.gv_type);
		adapter = new ZhoubianlistAdapter(getContext(), model);
		gv_type.setAdapter(adapter);
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getContext(), FuwuListActivity.class);
				intent.putExtra("kindid", model.get(position).getId());
				intent.putExtra("kindname", model.get(position).getName());
				startActivity(intent);
			}
		});
	}

}
