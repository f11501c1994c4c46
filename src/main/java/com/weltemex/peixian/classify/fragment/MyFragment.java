/*
 * Shows the user's "my" page: a profile header, four order-status badges and rows that each open
 * another screen. Each onStart asks HttpUtil for the current user's profile when someone is logged
 * in. The reply comes back on handler, which fills the header, the badge counts, the balance line
 * and the shop fields. onClick later reads the stored fields isOpenshop, storeId, name and path
 * when it builds intents, so a row tapped before the reply arrives sees their initial values.
 * Every row except item100 and item5 sends a logged-out user to LoginActivity instead of its
 * target.
 */
package com.weltemex.peixian.classify.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltemex.peixian.classify.R;
import com.weltemex.peixian.classify.activity.ChangeShopActivity;
import com.weltemex.peixian.classify.activity.JiaoyiMainActivity;
import com.weltemex.peixian.classify.activity.LoginActivity;
import com.weltemex.peixian.classify.activity.MyfabuActivity;
import com.weltemex.peixian.classify.activity.OrderMainActivity;
import com.weltemex.peixian.classify.activity.PersonInfolActivity;
import com.weltemex.peixian.classify.activity.PersonweishangchengActivity;
import com.weltemex.peixian.classify.activity.SubmitActivity;
import com.weltemex.peixian.classify.activity.SystemActivity;
import com.weltemex.peixian.classify.activity.TuijianrenActivity;
import com.weltemex.peixian.classify.activity.WebViewActivity;
import com.weltemex.peixian.classify.activity.ZhanghuYuerActivity;
import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.utils.CircularImage;
import com.weltemex.peixian.classify.utils.HttpUtil;
import com.weltemex.peixian.classify.utils.ToastUtil;
import com.weltemex.peixian.classify.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for every view that initview registers, and dispatches on
 * the view id.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initview looks up every child through it, so it must be
     * set before initview runs.
     */
    View contextView;
    private RelativeLayout item1, item2, item3, item4, item5, item9, item10, item100;
    private CircularImage headimage;
    /**
     * cishu shows the profile's zhuanpan value, and the four tt_ views are the order-count badges.
     * hongbao holds the balance line and is visible only while a user is logged in.
     */
    private TextView headname, cishu, tt_dfahuo, tt_dfukuan, tt_dshouhuo, tt_dtuikuan, hongbao;
    //用户名
    private String name;
    //用户头像
    private String path;
    //店铺id
    private String storeId;
    //是否开店
    private String isOpenshop = "0";
    /**
     * myorder opens the full order list and zhuanpan opens the web page; both are registered in
     * initview.
     */
    private RelativeLayout myorder, zhuanpan;
    private LinearLayout ll_daifukuan, ll_daifahuon, ll_daishouhuon, ll_tuikuan;
    private RelativeLayout shezhi;
    /**
     * Parsed from the profile's count strings and used only to decide which badges show. They keep
     * their last values when a later reply fails or is ignored.
     */
    private int dfahuo, dfukuan, dshouhuo, dtuikuan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contextView = inflater.inflate(R.layout.activity_my, container, false);
        // Views must be bound here, before onStart, because onStart writes to hongbao, headname
        // and headimage.
        initview();

        return contextView;
    }

    @Override
    public void onStart() {
        // Runs on every start, so the profile is fetched again when the user returns from any
        // opened screen. A user counts as logged in whenever getCurrentUser() is non-null.
        if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
            hongbao.setVisibility(View.VISIBLE);
            // The reply comes back through handler as getMyprofile_code.
            HttpUtil.getInstance().getMyprofile(PeixianApp.getCurrentUser().getId(), handler);
        } else {
            // The logged-out branch resets only the header text, the image and the balance line.
            // cishu and the badges keep whatever an earlier profile reply set.
            headname.setText("未登录");
            hongbao.setVisibility(View.GONE);
            headimage.setImageResource(R.drawable.touxiang);
        }
        super.onStart();
    }

    /**
     * Created with no Looper argument, so it delivers on the looper of the thread that constructs
     * the fragment, normally the main thread, which lets handleMessage update views. Only
     * getMyprofile_code is handled; any other message is ignored, including a failure code, and
     * the page keeps its previous values.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HttpUtil.getMyprofile_code:
                    String response = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(response);
                        // A false resultstutas leaves every field and view as it was. A missing
                        // key or non-JSON text throws and is caught below, which only prints the
                        // trace.
                        if (result.getBoolean("resultstutas")) {
                            JSONObject json = result.getJSONObject("result");
                            if (json == null) {
                                ToastUtil.show(getContext(), "暂无个人信息");
                            } else {
                                cishu.setText(json.getString("zhuanpan"));
                                name = json.getString("name");
                                path = json.getString("avatar");
                                headname.setText(name);
                                ImageLoader.getInstance().displayImage(path, headimage);
                                // onClick reads isOpenshop and storeId for item2: a profile with
                                // isOpenShop "1" makes that row open the shop editor with this
                                // storeId.
                                isOpenshop = json.getString("isOpenShop");
                                storeId = json.getString("storeId");
                                // Integer.valueOf throws NumberFormatException on non-numeric
                                // text, and the generic catch below absorbs it. By then name,
                                // avatar, isOpenshop and storeId are already applied, but the
                                // badge texts and the balance line are not.
                                dfahuo = Integer.valueOf(json.getString("dfahuo"));
                                dfukuan = Integer.valueOf(json.getString("dfukuan"));
                                dshouhuo = Integer.valueOf(json.getString("dshouhuo"));
                                dtuikuan = Integer.valueOf(json.getString("dtuikuan"));

                                tt_dfahuo.setText(json.getString("dfahuo"));
                                tt_dfukuan.setText(json.getString("dfukuan"));
                                tt_dshouhuo.setText(json.getString("dshouhuo"));
                                tt_dtuikuan.setText(json.getString("dtuikuan"));

                                // All four badges are hidden first and each is shown again only
                                // for a count above zero. For example, dfahuo "0" and dfukuan "2"
                                // leave the first hidden and show the second with text 2; zero or
                                // negative counts stay hidden.
                                tt_dfahuo.setVisibility(View.GONE);
                                tt_dfukuan.setVisibility(View.GONE);
                                tt_dshouhuo.setVisibility(View.GONE);
                                tt_dtuikuan.setVisibility(View.GONE);
                                if (dfahuo > 0) {
                                    tt_dfahuo.setVisibility(View.VISIBLE);
                                }
                                if (dfukuan > 0) {
                                    tt_dfukuan.setVisibility(View.VISIBLE);
                                }
                                if (dshouhuo > 0) {
                                    tt_dshouhuo.setVisibility(View.VISIBLE);
                                }
                                if (dtuikuan > 0) {
                                    tt_dtuikuan.setVisibility(View.VISIBLE);
                                }
                                // Joins two profile strings into one line. For example, zhanghu
                                // "12.50" and hongbao "3" give (账户余额:12.50  代金卷:3).
                                hongbao.setText("(账户余额:" + json.getString("zhanghu") + "  代金卷:" + json.getString("hongbao") + ")");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Binds every view through contextView and registers this fragment as their click listener. An
     * id missing from the layout makes findViewById return null, and the following
     * setOnClickListener call would then throw.
     */
    private void initview() {
        headimage = (CircularImage) contextView.findViewById(R.id.headimage);
        cishu = (TextView) contextView.findViewById(R.id.cishu);
        headname = (TextView) contextView.findViewById(R.id.name);
        hongbao = (TextView) contextView.findViewById(R.id.hongbao);

        ll_daifukuan = (LinearLayout) contextView.findViewById(R.id.ll_daifukuan);
        ll_daifahuon = (LinearLayout) contextView.findViewById(R.id.ll_daifahuon);
        ll_daishouhuon = (LinearLayout) contextView.findViewById(R.id.ll_daishouhuon);
        ll_tuikuan = (LinearLayout) contextView.findViewById(R.id.ll_tuikuan);

        shezhi = (RelativeLayout) contextView.findViewById(R.id.shezhi);
        item1 = (RelativeLayout) contextView.findViewById(R.id.item1);
        item2 = (RelativeLayout) contextView.findViewById(R.id.item2);
        item3 = (RelativeLayout) contextView.findViewById(R.id.item3);
        item4 = (RelativeLayout) contextView.findViewById(R.id.item4);
        item5 = (RelativeLayout) contextView.findViewById(R.id.item5);
        item9 = (RelativeLayout) contextView.findViewById(R.id.item9);
        item10 = (RelativeLayout) contextView.findViewById(R.id.item10);
        item100 = (RelativeLayout) contextView.findViewById(R.id.item100);
        myorder = (RelativeLayout) contextView.findViewById(R.id.myorder);

        zhuanpan = (RelativeLayout) contextView.findViewById(R.id.zhuanpan);

        tt_dfahuo = (TextView) contextView.findViewById(R.id.dfahuo);
        tt_dfukuan = (TextView) contextView.findViewById(R.id.dfukuan);
        tt_dshouhuo = (TextView) contextView.findViewById(R.id.dshouhuo);
        tt_dtuikuan = (TextView) contextView.findViewById(R.id.dtuikuan);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);
        item9.setOnClickListener(this);
        item10.setOnClickListener(this);
        shezhi.setOnClickListener(this);
        headimage.setOnClickListener(this);
        myorder.setOnClickListener(this);

        ll_daifukuan.setOnClickListener(this);
        ll_daifahuon.setOnClickListener(this);
        ll_daishouhuon.setOnClickListener(this);
        ll_tuikuan.setOnClickListener(this);

        zhuanpan.setOnClickListener(this);
        item100.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each login-guarded branch repeats the same check, so a change to what counts as logged
        // in has to be made in every case.
        switch (v.getId()) {
            case R.id.headimage:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    Intent intent = new Intent(getActivity(), PersonInfolActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shezhi:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {

                    Intent intent = new Intent(getActivity(), SystemActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // myorder opens OrderMainActivity with no extra. The four status rows below each add a
            // different value under the "intent" key.
            case R.id.myorder:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_daifukuan:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                    intent.putExtra("intent", "daifu");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_daifahuon:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                    intent.putExtra("intent", "daifa");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_daishouhuon:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                    intent.putExtra("intent", "daishou");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_tuikuan:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                    intent.putExtra("intent", "tui");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.item10:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    Intent intent = new Intent(getActivity(), ZhanghuYuerActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.item1:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    Intent intent = new Intent(getActivity(), MyfabuActivity.class);
                    // name and path come from the last profile reply and are still null if no
                    // reply has arrived yet.
                    intent.putExtra("userid", PeixianApp.getCurrentUser().getId());
                    intent.putExtra("name", name);
                    intent.putExtra("avatar", path);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.item9:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    Intent intent = new Intent(getActivity(), TuijianrenActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.item2:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    // isOpenshop starts as "0", so this row opens PersonweishangchengActivity
                    // until a profile reply says "1". storeId is passed only in the open-shop
                    // branch.
                    if (isOpenshop.equals("1")) {
                        Intent intent = new Intent(getActivity(), ChangeShopActivity.class);
                        intent.putExtra("shopid", storeId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), PersonweishangchengActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.item3:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    Intent intent = new Intent(getActivity(), JiaoyiMainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.zhuanpan:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // The page address is built by appending the current user's id as its id query
                    // parameter.
                    intent.putExtra("url", "http://shop.example/zhuanpan/zhuanpan.aspx?id=" + PeixianApp.getCurrentUser().getId());
                    intent.putExtra("title", "幸运大转盘");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.item4:
                if (PeixianApp.getCurrentUser() != null && !PeixianApp.getCurrentUser().equals("")) {
                    Intent intent = new Intent(getActivity(), SubmitActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.item100:
                // Needs no login: a confirm dialog is shown, and the call is placed only from the
                // positive button.
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setMessage("确定拨打电话？tel:0000-00000000");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL starts the call directly rather than opening the dialer, and
                        // Android allows it only when the app holds the call-phone permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000"));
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
            case R.id.item5:
                // Opens the web page with no login check. This intent is declared directly in the
                // switch, so its scope is the whole switch; the other branches declare theirs
                // inside if or else blocks to avoid a clash.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "http://shop.example/newinfo.aspx");
                intent.putExtra("title", "关于我们");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
