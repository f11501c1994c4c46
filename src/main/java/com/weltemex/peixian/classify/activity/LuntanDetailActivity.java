/*
 * Shows one forum post with its images and comments, loaded by the post id passed in the starting
 * Intent, and lets a signed-in user comment, like a comment or call the poster. onCreate builds
 * the views, shows a wait dialog and requests the details. Every reply comes back to the one
 * Handler, which fills the header, the image list and the comment list. Posting a comment or a
 * successful like starts a fresh details request, so the screen changes only by reloading from the
 * server. The image and comment lists are fields shared between the handler and the adapters built
 * on them.
 */
package com.weltemex.peixian.classify.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.adapter.HUIfulistAdapter;
import com.weltemex.peixian.classify.adapter.ImageListAdapter;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.HuifuModel;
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

public class LuntanDetailActivity extends Activity implements View.OnClickListener,HUIfulistAdapter.OnDianzanListener{
	NavBar navBar;
	private TextView username;//用户名
	private CircularImage shopimage;//头像
	private TextView fabushijian,fabuneirong;
	private MyListView listview;//图片列表
	private ImageListAdapter adapter;//图片适配器
	/**
	 * The same list object is handed to ImageListAdapter in initview, so the handler refills it in
	 * place and calls notifyDataSetChanged instead of building a new adapter.
	 */
	private List<String> imgs=new ArrayList<String>();
	private RelativeLayout rr;
	private ImageView lianxi;//拨打电话按钮
	/**
	 * Both are filled from the details reply; phonevalue stays null until then, which the call
	 * button checks.
	 */
	private String phonevalue,userid;//电话
	private TextView tv_send;
	private EditText et_pinglun;//评论输入框
	private MyListView pinglunlist;//评论列表
	private List<HuifuModel> huifumodel=new ArrayList<HuifuModel>();
	private HUIfulistAdapter huifuadapter;
	/**
	 * Post id from the Intent extra "id", used for the details request and for posting comments.
	 */
	private String BBSid;
	private SweetAlertDialog sweetAlertDialog;//等待框
	/**
	 * Every network reply arrives here, routed by msg.what: the post details, a posted comment,
	 * a thumbs-up, or a failure, which only closes the wait dialog. msg.obj holds the raw
	 * JSON string.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			case HttpUtil.failed_code:
				sweetAlertDialog.dismiss();
				break;
			case HttpUtil.getBBSDetails_code://论坛详情
				sweetAlertDialog.dismiss();
				String response=(String) msg.obj;
				try {
					JSONObject result=new JSONObject(response);
					// Only a reply whose "resultstutas" is true changes the screen; otherwise the
					// content already shown stays.
					if(result.getBoolean("resultstutas")){
						JSONObject json = result.getJSONObject("result");
						ImageLoader.getInstance().displayImage(json.getString("avatar"), shopimage);
						phonevalue = json.getString("tel");
						userid=json.getString("userID");
						username.setText(json.getString("name"));
						fabushijian.setText(json.getString("time"));
						fabuneirong.setText(json.getString("content"));
							String dimg = json.getString("img");
							// The "img" field holds a comma-separated string; for example
							// "a.jpg,b.jpg" becomes two entries in the image list.
							String[] split=dimg.split(",");
							// Cleared before the refill so a reload does not show images twice.
							imgs.clear();
							if(split.length>0){
								for (int j = 0; j < split.length; j++) {
									imgs.add(split[j]);
								}	
							}else {
								if(dimg.length()>0){
									imgs.add(dimg);
								}	
							}
							adapter.notifyDataSetChanged();
							
							// Cleared first so a reload after posting or liking replaces the
							// comments instead of appending them. dianzanclick looks rows
							// up in this list by position.
							huifumodel.clear();
							// Each comment object is read for eight keys; a missing key throws
							// JSONException, which skips the rest of the list and the adapter
							// rebuild below.
							JSONArray array=json.getJSONArray("commentList");
								for (int i = 0; i < array.length(); i++) {
									HuifuModel m=new HuifuModel();
									m.setCommentAvatar(array.getJSONObject(i).getString("commentAvatar"));
									m.setCommentContent(array.getJSONObject(i).getString("commentContent"));
									m.setCommentName(array.getJSONObject(i).getString("commentName"));
									m.setCommentThumbUpNumber(array.getJSONObject(i).getString("commentThumbUpNumber"));
									m.setCommentTime(array.getJSONObject(i).getString("commentTime"));
									m.setCommentUserid(array.getJSONObject(i).getString("commentUserid"));
									m.setLouceng(array.getJSONObject(i).getString("comentfloor"));
									m.setId(array.getJSONObject(i).getString("commentid"));
									huifumodel.add(m);
								}
							//评论适配器
							 huifuadapter=new HUIfulistAdapter(LuntanDetailActivity.this,huifumodel);
							pinglunlist.setAdapter(huifuadapter);
							huifuadapter.setOnDianzanListener(LuntanDetailActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpUtil.reply_code://发表评论
				sweetAlertDialog.dismiss();
				String commentResponse=(String) msg.obj;
				try {
					JSONObject result=new JSONObject(commentResponse);
					if(result.getBoolean("resultstutas")){
						// After a successful post the box is cleared and the details are reloaded,
						// so the new comment shows up through the details reply.
						et_pinglun.setText("");
						HttpUtil.getInstance().getBBSDetails(BBSid, handler);
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpUtil.getThumbUp_code://点赞
				String thumbUpResponse=(String) msg.obj;
				try {
					sweetAlertDialog.dismiss();
					JSONObject result=new JSONObject(thumbUpResponse);
					
					if(result.getBoolean("resultstutas")){
						// A "result" of "1" means this user had already liked the comment; any
						// other value counts as success and reloads the details to show the new
						// count.
						if(result.getString("result").equals("1")){
							ToastUtil.show(LuntanDetailActivity.this, "您已经点过赞了");
						}else {
							ToastUtil.show(LuntanDetailActivity.this, "点赞成功");
							HttpUtil.getInstance().getBBSDetails(BBSid, handler);
						}
						
					}
					
				} catch (JSONException e) {
					sweetAlertDialog.dismiss();
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window feature cannot be
		// changed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_luntandetail);
		BBSid=getIntent().getStringExtra("id");
		initview();
		sweetAlertDialog=new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
    	sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
    	sweetAlertDialog.setTitleText("获取中,请稍后...");
    	// Not cancelable, so it closes only when the handler gets a reply.
    	sweetAlertDialog.setCancelable(false);
    	sweetAlertDialog.show();
    	// The reply arrives in the handler as getBBSDetails_code, or as failed_code, which only
    	// closes the dialog.
    	HttpUtil.getInstance().getBBSDetails(BBSid, handler);
	}

	private void initview() {                       
		navBar = new NavBar(this);
	    navBar.setTitle("信息详情");		
		rr = (RelativeLayout) findViewById(R.id.rr);
		lianxi = (ImageView) findViewById(R.id.lianxi);
		shopimage = (CircularImage) findViewById(R.id.shopimage);
		username=(TextView) findViewById(R.id.username);
		fabushijian=(TextView) findViewById(R.id.fabushijian);
		fabuneirong=(TextView) findViewById(R.id.fabuneirong);
		tv_send=(TextView) findViewById(R.id.tv_send);
		et_pinglun=(EditText) findViewById(R.id.et_pinglun);
		lianxi.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		// Focus goes to the container so the comment box does not take the first focus and open
		// the keyboard when the screen opens.
		rr.setFocusable(true);  
		rr.setFocusableInTouchMode(true);  
		rr.requestFocus();  
		listview=(MyListView) findViewById(R.id.listview);
		adapter=new ImageListAdapter(LuntanDetailActivity.this, imgs);
		listview.setAdapter(adapter);
		pinglunlist=(MyListView) findViewById(R.id.pinglunlist);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lianxi:
			// phonevalue is set only once the details have loaded: nothing to call until then.
			if (phonevalue == null) {
				break;
			}
			CustomDialog.Builder builder=new CustomDialog.Builder(LuntanDetailActivity.this);
			builder.setMessage("确定拨打电话？tel:"+phonevalue);
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which needs the CALL_PHONE permission.
							Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phonevalue));
							startActivity(intent);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			
			break;
		case R.id.tv_send://发布
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			// The keyboard is hidden before any check, so it closes even when the send is
			// rejected.
			imm.hideSoftInputFromWindow(tv_send.getWindowToken(), 0);
			 if (PeixianApp.getCurrentUser()!=null&&!PeixianApp.getCurrentUser().equals("")) {
				if (et_pinglun.getText().toString()==null||et_pinglun.getText().toString().equals("")) {
					ToastUtil.show(LuntanDetailActivity.this, "请填写回复内容");
					return;
				}
				// Posts the typed text as the current user on this post; the reply comes back
				// under reply_code.
				HttpUtil.getInstance().setComments(handler, PeixianApp.getCurrentUser().getId(), BBSid, et_pinglun.getText().toString());  
			} else {
				 ToastUtil.show(LuntanDetailActivity.this, "登录后才能对论坛进行回复哦"); 
			}
			break;
		default:
			break;
		}	
	}
	@Override
	public void dianzanclick(int position) {
		if (PeixianApp.getCurrentUser()!=null&&!PeixianApp.getCurrentUser().equals("")) {
			// "1" as the second argument marks a comment like, where the list screen sends "0" for
			// a post. position indexes huifumodel, the list the current adapter shows.
			HttpUtil.getInstance().getThumbUp(handler,PeixianApp.getCurrentUser().getId(),"1", huifumodel.get(position).getId());
		} else {
			 ToastUtil.show(LuntanDetailActivity.this, "登录后才能对论坛进行点赞哦"); 
		}

	}
	
}
