/*
 * Category picker shown as an activity styled like a popup. It starts with eight placeholder
 * tiles, then requests the publish-category list. When the reply arrives, the handler refills the
 * same models list that the adapter holds and calls notifyDataSetChanged. Tapping a tile opens
 * FaqixinxiActivity with that tile's postid if a current user exists, and LoginActivity otherwise;
 * both paths close this popup. Touches that no view consumes also close it.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.GridviewAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.GridviewModel;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//自定义的弹出框类
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {
	private LinearLayout quxiao;
	private LinearLayout layout;
	private MyGridView gv_type;
	private List<GridviewModel > models = new ArrayList<GridviewModel>();
	GridviewAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_popwindow);
		quxiao = (LinearLayout) findViewById(R.id.quxiao);
		gv_type = (MyGridView) findViewById(R.id.gv_type);
		// Placeholders give the grid eight tiles before the reply arrives, and all of them carry
		// id "1".
		for(int i=0;i<8;i++){
			GridviewModel model =new GridviewModel();
			model.setId("1");
			model.setContent("");
			model.setImlurl("drawable://2130837588");
			models.add(model);
		}
		adapter= new GridviewAdapter(this,models);
		gv_type.setAdapter(adapter);
		
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (PeixianApp.getCurrentUser() != null&& !PeixianApp.getCurrentUser().equals("")) {
					Intent intent =new Intent(SelectPicPopupWindow.this, FaqixinxiActivity.class);
					// arg2 is the tapped position, and it lines up with models because the adapter
					// was built on this same list object.
					intent.putExtra("postid",models.get(arg2).getId());
					startActivity(intent);
					finish();
				} else {
					//需要登陆
					Intent intent = new Intent(SelectPicPopupWindow.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	HttpUtil.getInstance().getPublishInfoclassificationList(handler);	

		layout = (LinearLayout) findViewById(R.id.pop_layout);
		// 设置单击事件，拦截弹出框内部的点击，避免关闭
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View arg0) {

	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtil.getPublishInfoclassificationList_code:
				String postResult=(String) msg.obj;
				try {
					JSONObject result=new JSONObject(postResult);
					if(result.getBoolean("resultstutas")){
						// Clearing and refilling the same list keeps the adapter's reference
						// valid.
						models.clear();
						JSONArray array =result.getJSONObject("result").getJSONArray("resultlist");
						for(int i=0;i<array.length();i++){
							GridviewModel model =new GridviewModel();
							model.setId(array.getJSONObject(i).getString("postid"));
							model.setContent(array.getJSONObject(i).getString("postName"));
							model.setImlurl(array.getJSONObject(i).getString("postImg"));
							models.add(model);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// On a parse error the grid is still refreshed with whatever models holds,
					// which can be a partly filled list after the clear.
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
}
