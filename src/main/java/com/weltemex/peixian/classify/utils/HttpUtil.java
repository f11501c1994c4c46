/*
 * Wraps calls to a single SOAP web service. Each public method builds a SoapObject naming one
 * remote operation, adds its arguments as string properties, and hands the request to a new
 * background thread, which posts the outcome to the caller's Handler. The integer constants are
 * the Message.what values that handler switches on. Success puts the response text in msg.obj; any
 * exception yields failed_code with the exception's text. Upload methods Base64-encode local image
 * files on the calling thread, comma-joined, before the worker starts. The methods share no
 * instance state, so calls may overlap and replies arrive in completion order, not call order.
 */
package com.weltemex.peixian.classify.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.weltemex.peixian.classify.app.PeixianApp;
import com.weltemex.peixian.classify.model.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Every request method returns at once and delivers its result only through the Handler, on the
 * thread that owns that Handler's Looper. The codes below must stay distinct from each other and
 * from failed_code, because msg.what is the only thing that tells a handler which request
 * answered. Their values are not sequential in declaration order; for example 1032 is declared
 * after 1040, and 1077 comes last. Handlers should therefore match on the named constants rather
 * than on numeric ranges.
 */
public class HttpUtil {

	// 登录
	public static final int login_code = 1001;
	// 项目选择
	public static final int projectSelectList_code = 1110;
	// 获取验证码
	public static final int getVerificationcode_code = 1002;
	// 注册
	public static final int regist_code = 1003;
	// 获取分值
	public static final int getScore_code = 1004;
	// 获取用户资料
	public static final int getMyprofile_code = 1005;
	// 修改资料
	public static final int setMyprofile_code = 1006;
	// 意见反馈
	public static final int getFeedback_code = 1007;
	// 修改密码
	public static final int getModifypassword_code = 1008;
	// 添加收货地址
	public static final int getAddnewaddress_code = 1009;
	// 上传身份证和营业执照
	public static final int getOpenShop_code = 1010;
	// 获取商户提交申请时的商铺介绍
	public static final int getMyshopdetail_code = 1011;
	// 完善商铺信息
	public static final int setModifyshopdetail_code = 1012;
	// 获取产品的所有配送方式
	public static final int getShoplistparameter_code = 1013;
	// 点赞
	public static final int getThumbUp_code = 1014;
	// 获取我的红包
	public static final int getCoupon_code = 1015;
	// 获取我收藏的店铺
	public static final int getMycollectshop_code = 1016;
	// 获取我收藏的产品
	public static final int getCollectshop_code = 1017;
	// 选择或更换公开的联系方式
	public static final int getModifytel_code = 1019;
	// 编辑收货地址、删除地址
	public static final int getDeleteaddress_code = 1020;
	// 默认的收货地址
	public static final int getChangeAddress_code = 1021;
	// 我的收货地址
	public static final int getAddressReceive_code = 1022;
	// 回复评论
	public static final int reply_code = 1023;
	// 社区讨论列表/发事件
	public static final int getDiscovery_code = 1024;
	// 发布一条资讯
	public static final int discovery_code = 1025;
	// 输入商家的评估内容
	public static final int setAssessmentproduct_code = 1026;
	// 商品详情页
	public static final int getShopdetail_code = 1027;
	// 删除收藏的产品
	public static final int getDeleteproduct_code = 1028;
	// 我收藏的商品列表
	public static final int getMycollectproduct_code = 1029;
	// 我的订单
	public static final int getMyorder_code = 1030;
	// 将商品加入到购物车
	public static final int getCollectproduct_code = 1033;
	// 将我收藏的产品从收藏夹中删除
	public static final int getRemovecollectproduct_code = 1034;
	// 显示我的店铺里所有的商品信息（商家登录状态下使用
	public static final int getMyshopproduct_code = 1035;
	// 上架商品列表
	public static final int getOnshelfproduct_code = 1036;
	// 下架商品列表
	public static final int getOffshelfproduct_code = 1037;
	// 开通商家申请
	public static final int getOpenShopApply_code = 1038;
	// 首页
	public static final int getHomepage_code = 1040;
	// 菜品列表
	public static final int getShoplist_code = 1032;
	// 充值
	public static final int getTopUp_code = 1042;
	// 商品详情页
	public static final int getSearchshop_code = 1043;
	// 首页
	public static final int getProductdetail_code = 1041;
	// 消息列表
	public static final int getMessagelist_code = 1044;
	// 查看消息详情内容页
	public static final int getReadmessage_code = 1045;
	// 消息
	public static final int getShopinfo_code = 1046;
	// 确认订单
	public static final int getSubmitorder_code = 1048;
	// 创建商品
	public static final int getCreateproduct_code = 1049;
	// 商家订单列表
	public static final int getShoporderlist_code = 1050;
	// 交易记录
	public static final int getTransactionRecords_code = 1051;
	// 根据我的订单Id获取我的一条或者信息
	public static final int getMyorderdetail_code = 1052;
	// 订单操作：取消、确认收货、发货、退款
	public static final int getOrderOperation_code = 1055;
	// 找回密码
	public static final int getFindpassword_code = 1056;
	// 账户余额
	public static final int getAccountBalance_code = 1057;
	// 获得后台管理的商铺分类
	public static final int getShoptype_code = 1058;
	// 检查用户是否存在未读信息
	public static final int getIshavenewmessage_code = 1059;
	// 商家列表
	public static final int getMerchantsList_code = 1060;
	// 获取后台社区留言个数
	public static final int getGetordercount_code = 1061;
	// 通过用户注册的uType类型获取城市列表、区县列表
	public static final int getGetcitycountyt_code = 1062;
	// 通过用户注册的uType类型使用uWleCode判断今天是否首次消费
	public static final int getGetIsFirstconsume_code = 1063;
	// 商家进入 修改商品信息 界面时 加载答应修改列表
	public static final int getModifyProductDetail_code = 1064;
	// 订单支付
	public static final int getOrderpay_code = 1065;
	public static final int getRefundOrder_code = 1066;
	public static final int getRefundOrderList_code = 1067;
	// 社区详情
	public static final int getBBSDetails_code = 1117;
	/**发布信息*/
	public static final int getMyReleaseInfo_code = 1120;
	// 周边情况
	public static final int getPeripheralServiceInfoList_code = 1118;
	// 系统帮发布信息
	public static final int getPublishInformation_code = 1119;
	// 一鉴分类
	public static final int getPublishInfoclassificationList_code = 1121;
	// 二级分类
	public static final int prodetailedClassificationList_code = 1111;
	// 信息列表
	public static final int getpublishInfoList_code = 1112;
	// 信息详情
	public static final int getinfoDetails_code = 1113;
	// 一鉴商城分类列表
	public static final int getmallTwoClassificationLis_code = 1114;
	// 商品列表
	public static final int getmallInfoList_code = 1115;
	// 商品详情
	public static final int getmallInfoDetails_code = 1116;
	// 我发出的留言
	public static final int getmyusers_code = 1126;
	// 支付宝回调
	public static final int getpayorder_code = 1127;
	//举报状态
	public static final int getjubao_code = 1128;
	//设置店铺信息
	public static final int getupdateStoreInformation_code = 1129;
	//提现
	public static final int getwithdrawal_code = 1130;
	//我的提现列表
	public static final int tixianlist_code = 1131;
	//设置置顶状态
	public static final int setmesstop_code = 1124;
	//设置颜色状态
	public static final int setmesscolor_code = 1132;
	//设置微信支付所需参数
	public static final int setGetWeixinRepayid_code = 1125;
	//消息删除
	public static final int setdeletemess_code = 1123;
	//获取置顶列表
	public static final int gettoplist_code = 1122;
	//获取提现比列
	public static final int gettixianset_code = 1077;

	// 请求失败
	public static final int failed_code = 500;
	
	
	/**
	 * Lazily created shared instance returned by getInstance. The class has no other fields, so
	 * this instance carries no per-request state, and every method behaves the same whichever
	 * instance it is called on.
	 */
	private static HttpUtil mInstance;

	/**
	 * Creates the instance on first use. It tests once outside a lock on the class and once inside
	 * it, so threads arriving together create a single instance, and later calls return without
	 * taking the lock.
	 */
	public static HttpUtil getInstance() {

		if (mInstance == null) {

			synchronized (HttpUtil.class) {

				// The second test is needed because another thread may have created the instance
				// between the first test and this thread acquiring the lock. Without it, two
				// instances could be created.
				if (mInstance == null) {

					mInstance = new HttpUtil();

				}

			}

		}

		return mInstance;

	}

	/**
	 * Sends the two credentials to the Login operation. The handler later receives login_code with
	 * the service's response text, or failed_code with the exception text. The parameters are
	 * forwarded unchanged; nothing is validated or trimmed here.
	 */
	public void login(String name, String psw, final Handler handler) {
		// A new transport is built per call, so concurrent requests never share a connection
		// object. Every method in this class targets the same fixed service endpoint.
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		// The namespace and operation name form the request body element. The SOAP action given to
		// call() is that same namespace followed by the same operation name. When an operation is
		// renamed, both must be changed together, or the service will not match the action to the
		// body.
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "Login");
		soapObject.addProperty("username ", name);

		soapObject.addProperty("password ", psw);

		// Obtained from Android's global message pool on the calling thread and filled in on the
		// worker thread. With a non-null handler it is sent exactly once, from either the try
		// branch or the catch branch. This matters because Android rejects enqueueing a Message
		// that is already in use. A null handler makes both sends throw, and the worker thread
		// ends with an uncaught exception.
		final Message msg = Message.obtain();
		// SOAP 1.1 envelope, the version whose SOAPAction HTTP header carries the action string
		// passed to call(). The envelope is captured by the worker thread and also receives the
		// parsed reply, so it belongs to this single request.
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		// Makes ksoap2 write the body in the form ASP.NET-style services expect, with parameter
		// elements qualified by the operation's namespace. Without it, such a service may not bind
		// the parameters it receives.
		soapserial.dotNet = true;
		// The call runs on a new thread because it blocks until the server replies, and Android
		// disallows network I/O on the main thread. The handler then carries the result back to
		// its own thread. There is no timeout or cancellation here, so a slow server just keeps
		// this thread alive longer.
		new Thread() {

			@Override
			public void run() {
				try {
					// Blocks until the reply is received and parsed into the envelope. Transport
					// and XML errors surface here, and a SOAP fault surfaces from getResponse.
					// Both land in the catch below.
					httpSE.call("http://tempuri.org/Login",
							soapserial);
					// The cast assumes the operation returns a single primitive value. A
					// structured reply would arrive as a SoapObject; the resulting
					// ClassCastException is then reported as failed_code rather than crashing the
					// thread.
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = login_code;

					// The raw response text is passed on unparsed; decoding it is left entirely to
					// the handler. If the response is null, toString() throws before anything is
					// sent, and the catch reports failed_code.
					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					// Every failure from every method shares failed_code. A screen with two
					// requests in flight therefore cannot tell from msg.what alone which of them
					// failed.
					msg.what = failed_code;

					// msg.obj holds the exception's class name and message, not service data, so
					// handlers must not parse it as a response.
					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	// 项目选择列表
	public void projectSelectList(final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		// No properties are added, so the ProjectSelectList operation receives an empty body
		// element. The reply comes back as projectSelectList_code.
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"ProjectSelectList");

		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/ProjectSelectList", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = projectSelectList_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	/**
	 * Registers an account through the Register operation and reports regist_code. The parameter
	 * order differs from the order in which properties are added.
	 */
	public void regist(String mobile, String password,String nickname,String countyCode,String cityCode,String touserid,final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"Register");
		// Properties go out in the order username, password, qu, town, topname, nicheng.
		// countyCode is sent as qu, cityCode as town, touserid as topname and nickname as nicheng.
		// Callers must follow the method signature, where nickname is the third argument, not the
		// property order.
		soapObject.addProperty("username ", mobile);

		soapObject.addProperty("password ", password);
		
		soapObject.addProperty("qu ", countyCode);
		
		soapObject.addProperty("town ", cityCode);
		
		soapObject.addProperty("topname ", touserid);
		
		soapObject.addProperty("nicheng ", nickname);

		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/Register",
							soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = regist_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	public void getVerificationcode(String mobile, String type,
			final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"VerificationCode");
		// mobile is sent under the name tel and type is forwarded unchanged. Which type values the
		// service accepts is not checked on this side. The reply is getVerificationcode_code.
		soapObject.addProperty("tel ", mobile);
		soapObject.addProperty("type", type);
		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/VerificationCode", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getVerificationcode_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	//发布信息
	public void getMyReleaseInfo(String id,int pagesize,int currentpage ,final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"MyReleaseInfo");
		// Asks the MyReleaseInfo operation for one page of entries for the given user id. The
		// reply code is getMyReleaseInfo_code.
		soapObject.addProperty("userid ", id);
		// Every property in this class travels as text, so the int paging arguments are converted
		// to decimal strings. For example, pagesize 20 and currentpage 1 are sent as "20" and "1".
		// The int range is not checked, so a negative or zero value is forwarded as-is.
		soapObject.addProperty("pagesize ", String.valueOf(pagesize));
		soapObject.addProperty("currentpage ", String.valueOf(currentpage));
		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/MyReleaseInfo", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getMyReleaseInfo_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	
	//设置消息删除状态
	public void getdeletemess(String id,final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"deletemess");
		// Only the message id is sent, under the name messid. Despite the get prefix, the reply
		// code is setdeletemess_code.
		soapObject.addProperty("messid ", id);
		
		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/deletemess",
							soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = setdeletemess_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	

	public void getMyprofile(String id, final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"MyInfo");
		// Fetches profile data through the MyInfo operation using only the user id. The reply is
		// getMyprofile_code.
		soapObject.addProperty("userid ", id);

		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/MyInfo",
							soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getMyprofile_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	/**
	 * avatar is sent exactly as given, so the caller prepares its content. The overload below
	 * instead builds the avatar string from image files. Both overloads call ModifyMyInfo and
	 * report setMyprofile_code, so a handler cannot tell which one answered.
	 */
	public void setMyprofile(String id, String name, String avatar, String tel,
			final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"ModifyMyInfo");
		soapObject.addProperty("userid ", id);

		soapObject.addProperty("name ", name);

		soapObject.addProperty("tel ", tel);

		soapObject.addProperty("avatar ", avatar);

		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/ModifyMyInfo",
							soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = setMyprofile_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	/**
	 * Reads each unselected image file in full and Base64-encodes its bytes without resizing. The
	 * comma-joined result is sent as avatar to ModifyMyInfo. All file work happens on the calling
	 * thread before the network thread starts.
	 */
	public void setMyprofile(String id, String name, String tel,
			List<ImageItem> datas, final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"ModifyMyInfo");
		soapObject.addProperty("userid ", id);

		soapObject.addProperty("name ", name);

		soapObject.addProperty("tel ", tel);
		String imageNames = "";
		String imgFile = "";
		ImageItem item = null;
		// A null or empty list skips the loop entirely, and avatar is sent as the empty string.
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				item = datas.get(i);
				boolean selected = item.isSelected();
				// Items whose isSelected() returns true are left out of the upload. Only items
				// reporting false are read and encoded.
				if (!selected) {
					if (i == 0) {
						imageNames = item.getImageName();
					} else {
						imageNames = imageNames + "," + item.getImageName();
					}

					try {
						FileInputStream fis = new FileInputStream(
								item.getImagePath());
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Copies the file in 8 KB chunks until read() returns -1. A 20,000-byte
						// file, for example, is read as 8192, 8192 and 3616 bytes before the
						// end-of-file result stops the loop.
						byte[] buffer = new byte[8192];
						int count = 0;
						while ((count = fis.read(buffer)) >= 0) {
							baos.write(buffer, 0, count);
						}
						// The comma-joined format depends on encoded images containing no commas.
						// That holds because Base64 output never contains a comma, so the
						// receiving side can split on commas.
						String uploadBuffer = new String(
								Base64.encode(baos.toByteArray()));

						// Building the joined string: three unselected items encoded as A, B and C
						// give "A" after the first, "A,B" after the second and "A,B,C" after the
						// third.
						if (i == 0) {
							imgFile = uploadBuffer;
						} else {
							imgFile += "," + uploadBuffer;
						}

						fis.close();
						baos.close();
					} catch (Exception e1) {

						// A file that cannot be opened or read is logged and left out. The request
						// is still sent with whatever images were encoded before and after it.
						e1.printStackTrace();
					}

				}

			}
		}
		// Set after the loop, so the property holds the full joined string. Large images delay the
		// caller by their whole read and encode time, because this all runs before the worker
		// thread starts.
		soapObject.addProperty("avatar ", imgFile);
		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/ModifyMyInfo",
							soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = setMyprofile_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	// 获得社区列表
	public void getDiscovery(String townid,int pagesize , int currentpage,
			final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"BBSList");
		final Message msg = Message.obtain();
		// Requests one page of the BBSList operation for the given townid. Paging ints are
		// stringified as in the other list calls. The reply code is getDiscovery_code.
		soapObject.addProperty("townid ", townid);
		soapObject.addProperty("pagesize ", String.valueOf(pagesize));
		soapObject.addProperty("currentpage ", String.valueOf(currentpage));
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/BBSList",
							soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getDiscovery_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	
	
	// 详情
	public void getBBSDetails(String  bbsid,
			final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"BBSDetails");
		final Message msg = Message.obtain();
		// Only the bbsid is sent, under the capitalised name BBSid, which must match what the
		// BBSDetails operation reads. The reply is getBBSDetails_code.
		soapObject.addProperty("BBSid ", bbsid);
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/BBSDetails",
							soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getBBSDetails_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	
	

	// 回复评论
	public void setComments(final Handler handler, String userId,
			String bbsid, String returnMessage) {
		// Unlike most methods here, this one takes the handler as its first argument. userId,
		// bbsid and returnMessage are sent to the Comments operation as userid, BBSid and content.
		// The reply code is reply_code.
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"Comments");
		final Message msg = Message.obtain();
		soapObject.addProperty("userid", userId);
		soapObject.addProperty("BBSid ", bbsid);
		soapObject.addProperty("content ", returnMessage);
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/Comments",
							soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = reply_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	// 点赞
	public void getThumbUp(final Handler handler, String userid, String type,
		String id) {
	final HttpTransportSE httpSE = new HttpTransportSE(
			"http://www.service.example/service.asmx");
	SoapObject soapObject = new SoapObject("http://tempuri.org/",
			"ThumbUp");
	final Message msg = Message.obtain();
	// userid, id and type are forwarded unchanged to the ThumbUp operation. The handler is again
	// the first parameter, and the reply code is getThumbUp_code.
	soapObject.addProperty("userid", userid);
	soapObject.addProperty("id ", id);
	soapObject.addProperty("type ", type);
	final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
	soapserial.bodyOut = soapObject;
	soapserial.dotNet = true;
	new Thread() {

		@Override
		public void run() {
			try {
				httpSE.call("http://tempuri.org/ThumbUp",
						soapserial);
				SoapPrimitive response = (SoapPrimitive) soapserial
						.getResponse();

				msg.what = getThumbUp_code;

				msg.obj = response.toString();

				handler.sendMessage(msg);
			} catch (Exception e) {

				msg.what = failed_code;

				msg.obj = e.toString();

				handler.sendMessage(msg);

				e.printStackTrace();

			}
		}
	}.start();

}

	// 上传资讯
	public void setBBSInformation(final Handler handler, String userId,
			 String title,String content,List<ImageItem> datas, String tel) {
		// Posts a title, content, tel and a set of images to the BBSInformation operation. Unlike
		// the raw-file uploads, each image is first passed through FileSizeUtil.compressBitmap and
		// re-encoded as JPEG before Base64 encoding. All of this runs on the calling thread; the
		// reply code is discovery_code.
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"BBSInformation");
		final Message msg = Message.obtain();
		soapObject.addProperty("userid", userId);

		soapObject.addProperty("title", title);
		soapObject.addProperty("content", content);

		soapObject.addProperty("tel", tel);

		String str = "";
		// A null or empty list, or a list where every item is selected, leaves str empty, so img
		// is sent as the empty string.
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				ImageItem item = datas.get(i);
				boolean selected = item.isSelected();
				if (!selected) {
					try {
						FileInputStream fis = new FileInputStream(
								item.getImagePath());
						// Each image becomes a Bitmap returned by FileSizeUtil.compressBitmap with
						// the arguments 640 and 200, then is written to memory as JPEG at quality
						// 60. The size of the upload therefore depends on these three numbers, not
						// on the original file size.
						Bitmap bitmap = FileSizeUtil.compressBitmap(
								item.getImagePath(), 640, 200);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

						// The bitmap is recycled as soon as its JPEG bytes are written, since only
						// those bytes are needed afterwards. This frees its pixel memory before
						// the next image is decoded.
						bitmap.recycle();
						baos.flush();
						baos.close();

						// Closing a ByteArrayOutputStream has no effect on its contents, so
						// toByteArray still returns the full JPEG bytes after the close above.
						String uploadBuffer = new String(
								Base64.encode(baos.toByteArray()));

						// Joined exactly as in the other uploads: the first list position starts
						// the string, and later unselected items are appended after a comma.
						if (i == 0) {
							str = uploadBuffer;
						} else {
							str += "," + uploadBuffer;
						}

						fis.close();
						baos.close();
					} catch (Exception e1) {

						e1.printStackTrace();
					}

				}

			}
		}
		// The property name here is img, without the trailing space that most other property names
		// in this class carry. The two spellings produce different element names.
		soapObject.addProperty("img", str);
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/BBSInformation", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = discovery_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	public void getFeedback(String userid, String message,
			final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"FeedBack");
		// Sends the user id and the feedback text, as content, to the FeedBack operation. The
		// reply is getFeedback_code.
		soapObject.addProperty("userid ", userid);

		soapObject.addProperty("content ", message);

		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/FeedBack",
							soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getFeedback_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	// 发布信息
	public void setPublishInformation(final Handler handler, String userId, String postid,
			String title,String content,List<ImageItem> datas, String tel) {
		// Publishes an entry through the PublishInformation operation, including a postid
		// alongside the text fields. Images use the same compress-then-Base64 path as
		// setBBSInformation but with different numbers. The reply code is
		// getPublishInformation_code.
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"PublishInformation");
		final Message msg = Message.obtain();
		soapObject.addProperty("userid", userId);
		soapObject.addProperty("postid", postid);
		soapObject.addProperty("title", title);
		soapObject.addProperty("content", content);

		soapObject.addProperty("tel", tel);

		String str = "";
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				ImageItem item = datas.get(i);
				boolean selected = item.isSelected();
				if (!selected) {
					try {
						FileInputStream fis = new FileInputStream(
								item.getImagePath());
						// compressBitmap is called with the arguments 480 and 800, and the JPEG
						// quality is 80 rather than 60. Uploads from here can therefore differ in
						// size and quality from those made by setBBSInformation.
						Bitmap bitmap = FileSizeUtil.compressBitmap(
								item.getImagePath(), 480, 800);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

						bitmap.recycle();
						baos.flush();
						baos.close();

						String uploadBuffer = new String(
								Base64.encode(baos.toByteArray()));

						if (i == 0) {
							str = uploadBuffer;
						} else {
							str += "," + uploadBuffer;
						}

						fis.close();
						baos.close();
					} catch (Exception e1) {

						e1.printStackTrace();
					}

				}

			}
		}
		// The comma-joined images go out under img; when nothing was encoded, this is the empty
		// string.
		soapObject.addProperty("img", str);
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/PublishInformation", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getPublishInformation_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	public void getModifypassword(String userid, String oldPW, String newPW,
			final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"Modifypassword");
		// Sends the user id together with the old and new password values, as given, to the
		// Modifypassword operation. Any check that the old password matches is left to the
		// service. The reply is getModifypassword_code.
		soapObject.addProperty("userid ", userid);

		soapObject.addProperty("oldpassword ", oldPW);

		soapObject.addProperty("newpassword ", newPW);

		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/Modifypassword",
							soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getModifypassword_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	public void getAddressReceive(String userid, final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"ShippingAddress");
		// Requests the address list for one user from the ShippingAddress operation. The reply
		// code is getAddressReceive_code.
		soapObject.addProperty("userid ", userid);
		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/ShippingAddress", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getAddressReceive_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	public void getSetaddress(String idString, String type,
			final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"ShippingAddressManagement");
		// The user id is read from PeixianApp.getCurrentUser() at call time instead of being
		// passed in. The call therefore depends on a current user being available when it is made.
		// idString is sent as addressid and type is forwarded unchanged.
		soapObject.addProperty("userid ",
				PeixianApp.getCurrentUser().getId());

		soapObject.addProperty("addressid ", idString);

		soapObject.addProperty("type ", type);

		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/ShippingAddressManagement", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					// Replies from ShippingAddressManagement are reported as
					// getDeleteaddress_code. Handlers waiting for this call must match that code,
					// not one named after this method.
					msg.what = getDeleteaddress_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	public void getAddnewaddress(String userid, String name, String phone,
			String address, String address_id, final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"addAddress");
		// Sends the contact name, phone and address for the user to the addAddress operation. name
		// is sent as contact and phone as tel. The reply code is getAddnewaddress_code.
		soapObject.addProperty("userid ", userid);

		soapObject.addProperty("contact ", name);

		soapObject.addProperty("tel ", phone);

		soapObject.addProperty("address ", address);

		// address_id is sent as addressid unchanged. Whether an empty or other value means a new
		// or an existing address is decided by the service, not here.
		soapObject.addProperty("addressid ", address_id);

		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/addAddress",
							soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getAddnewaddress_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	public void getMerchantsList(String categoryid, String distance,
			String paisong, double longitude, double latitude, int pagesize,
			int currentpage, String cityCode, final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"MerchantsList");
		final Message msg = Message.obtain();
		// The filter and paging values go to the MerchantsList operation. paisong is sent under
		// the name time, and cityCode under townid. The reply code is getMerchantsList_code.
		soapObject.addProperty("categoryid ", categoryid);
		soapObject.addProperty("distance ", distance);
		soapObject.addProperty("time ", paisong);
		soapObject.addProperty("townid ", cityCode);
		// Coordinates are converted with String.valueOf(double). For example, 117.25 becomes
		// "117.25", and a whole value such as 34.0 keeps its ".0". Values are not rounded or
		// range-checked before sending.
		soapObject.addProperty("longitude ", String.valueOf(longitude));
		soapObject.addProperty("latitude ", String.valueOf(latitude));
		soapObject.addProperty("pagesize ", String.valueOf(pagesize));
		soapObject.addProperty("currentpage ", String.valueOf(currentpage));
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/MerchantsList", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getMerchantsList_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	public void getStoreClassification(final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		// Takes no arguments and sends an empty StoreClassification body. The reply is reported as
		// getShoptype_code, not under a name derived from this method.
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"StoreClassification");
		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/StoreClassification", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getShoptype_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	/**
	 * Encodes four separate image lists and sends each as its own comma-joined property to
	 * IDCardAndLicense. All four use compressBitmap with 480 and 800, then JPEG quality 80. The
	 * reply code is getOpenShop_code.
	 */
	public void getIDCardAndLicense(String userId,
			List<ImageItem> idCardimages, List<ImageItem> idCardZheng,
			List<ImageItem> idCardFan, List<ImageItem> License,
			final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"IDCardAndLicense");
		soapObject.addProperty("userid ", userId);

		String personalImg = "";
		String positiveImg = "";
		String reverseImg = "";
		String licenseImg = "";
		ImageItem item = null;
		// Unlike the other upload methods, these lists are not null-checked, so all four must be
		// non-null. An empty list simply yields an empty string for its property.
		for (int i = 0; i < idCardimages.size(); i++) {
			item = idCardimages.get(i);
			boolean selected = item.isSelected();
			if (!selected) {
				try {
					FileInputStream fis = new FileInputStream(
							item.getImagePath());
					Bitmap bitmap = FileSizeUtil.compressBitmap(
							item.getImagePath(), 480, 800);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

					baos.flush();
					baos.close();
					// Here the stream is closed before the bitmap is recycled, the reverse of the
					// other upload methods. The order does not matter, because toByteArray is read
					// afterwards from the unaffected buffer.
					bitmap.recycle();

					String uploadBuffer = new String(
							Base64.encode(baos.toByteArray()));

					if (i == 0) {
						personalImg = uploadBuffer;
					} else {
						personalImg += "," + uploadBuffer;
					}

					fis.close();

				} catch (Exception e1) {

					e1.printStackTrace();
				}

			}

		}
		// The second list fills positiveImg, using the same per-item steps as the first list.
		for (int i = 0; i < idCardZheng.size(); i++) {
			item = idCardZheng.get(i);
			boolean selected = item.isSelected();
			if (!selected) {
				try {
					FileInputStream fis = new FileInputStream(
							item.getImagePath());
					Bitmap bitmap = FileSizeUtil.compressBitmap(
							item.getImagePath(), 480, 800);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

					baos.flush();
					baos.close();
					bitmap.recycle();

					String uploadBuffer = new String(
							Base64.encode(baos.toByteArray()));

					if (i == 0) {
						positiveImg = uploadBuffer;
					} else {
						positiveImg += "," + uploadBuffer;
					}

					fis.close();

				} catch (Exception e1) {

					e1.printStackTrace();
				}

			}

		}
		// The third list fills reverseImg, using the same per-item steps.
		for (int i = 0; i < idCardFan.size(); i++) {
			item = idCardFan.get(i);
			boolean selected = item.isSelected();
			if (!selected) {
				try {
					FileInputStream fis = new FileInputStream(
							item.getImagePath());
					Bitmap bitmap = FileSizeUtil.compressBitmap(
							item.getImagePath(), 480, 800);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

					baos.flush();
					baos.close();
					bitmap.recycle();

					String uploadBuffer = new String(
							Base64.encode(baos.toByteArray()));

					if (i == 0) {
						reverseImg = uploadBuffer;
					} else {
						reverseImg += "," + uploadBuffer;
					}

					fis.close();

				} catch (Exception e1) {

					e1.printStackTrace();
				}

			}

		}
		// The fourth list fills licenseImg, using the same per-item steps.
		for (int i = 0; i < License.size(); i++) {
			item = License.get(i);
			boolean selected = item.isSelected();
			if (!selected) {
				try {
					FileInputStream fis = new FileInputStream(
							item.getImagePath());
					Bitmap bitmap = FileSizeUtil.compressBitmap(
							item.getImagePath(), 480, 800);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

					baos.flush();
					baos.close();
					bitmap.recycle();

					String uploadBuffer = new String(
							Base64.encode(baos.toByteArray()));

					if (i == 0) {
						licenseImg = uploadBuffer;
					} else {
						licenseImg += "," + uploadBuffer;
					}

					fis.close();

				} catch (Exception e1) {

					e1.printStackTrace();
				}

			}

		}
		// The four strings are added only after all encoding is done. Their property order is
		// fixed regardless of which lists were empty.
		soapObject.addProperty("personalImg ", personalImg);
		soapObject.addProperty("positiveImg ", positiveImg);
		soapObject.addProperty("reverseImg ", reverseImg);
		soapObject.addProperty("licenseImg ", licenseImg);
		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/IDCardAndLicense", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getOpenShop_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();
	}

	public void getStoreInformation(String storeId, String userId,
			List<ImageItem> storeImages, String storeTypes, String storeName,
			String Details, String phoneNumber, String person,
			String storeAddress, double longitude, double latitude,
			final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"StoreInformation");
		// storeId is sent under the name state, and Details under Introduction. The remaining
		// fields keep names close to their parameters. The reply code is setModifyshopdetail_code.
		soapObject.addProperty("state ", storeId);
		soapObject.addProperty("userid ", userId);
		soapObject.addProperty("name ", storeName);
		soapObject.addProperty("category ", storeTypes);
		soapObject.addProperty("Introduction ", Details);
		// The double coordinates are stringified with String.valueOf, as in getMerchantsList.
		soapObject.addProperty("longitude ", String.valueOf(longitude));
		soapObject.addProperty("latitude ", String.valueOf(latitude));
		soapObject.addProperty("tel ", phoneNumber);
		soapObject.addProperty("contact ", person);
		soapObject.addProperty("storeAddress ", storeAddress);
		String imgs = "";
		ImageItem item = null;
		if (storeImages != null && storeImages.size() > 0) {
			for (int i = 0; i < storeImages.size(); i++) {
				item = storeImages.get(i);
				boolean selected = item.isSelected();
				if (!selected) {

					try {
						FileInputStream fis = new FileInputStream(
								item.getImagePath());
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[8192];
						int count = 0;
						// Store images are uploaded as raw file bytes in 8 KB chunks, like the
						// list overload of setMyprofile, not through compressBitmap. Large photos
						// are therefore sent at full size.
						while ((count = fis.read(buffer)) >= 0) {
							baos.write(buffer, 0, count);
						}
						String uploadBuffer = new String(
								Base64.encode(baos.toByteArray()));

						if (i == 0) {
							imgs = uploadBuffer;
						} else {
							imgs += "," + uploadBuffer;
						}

						fis.close();
						baos.close();
					} catch (Exception e1) {

						e1.printStackTrace();
					}

				}

			}
		}
		// A null or empty image list, or one whose items are all selected, sends img as the empty
		// string.
		soapObject.addProperty("img ", imgs);
		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/StoreInformation", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = setModifyshopdetail_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	public void getOpenShopApply(String userId, final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"OpenShopApply");
		// Sends only the user id to OpenShopApply. The reply is getOpenShopApply_code.
		soapObject.addProperty("userid ", userId);
		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/OpenShopApply", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getOpenShopApply_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	public void getShopIntroduction(String storeId, final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"ShopIntroduction");
		// Sends a store id to ShopIntroduction. The reply arrives as getMyshopdetail_code, so
		// handlers must match that constant.
		soapObject.addProperty("storeid ", storeId);
		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/ShopIntroduction", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getMyshopdetail_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	
	public void getHomepage(String cityCode, final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"HomePageInfo");
		final Message msg = Message.obtain();
		// The city code travels under the name townid to HomePageInfo. The reply code is
		// getHomepage_code.
		soapObject.addProperty("townid ", cityCode);
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/HomePageInfo", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getHomepage_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	
	// 进入周边进行初始化
	public void getPeripheralServiceInfoList(final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		// No properties are sent to PeripheralServiceInfoList. The reply is
		// getPeripheralServiceInfoList_code.
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"PeripheralServiceInfoList");
		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/PeripheralServiceInfoList", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getPeripheralServiceInfoList_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	
	// 获得商品信息分组
	public void getPublishInfoclassificationList(final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		// No properties are sent to PublishInfoclassificationList. The reply is
		// getPublishInfoclassificationList_code.
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"PublishInfoclassificationList");
		final Message msg = Message.obtain();
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/PublishInfoclassificationList", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getPublishInfoclassificationList_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}

	
	public void getDetailedClassificationList(String postid,final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"DetailedClassificationList");
		final Message msg = Message.obtain();
		// Only postid is sent. The reply from DetailedClassificationList is reported as
		// prodetailedClassificationList_code.
		soapObject.addProperty("postid ", postid);
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/DetailedClassificationList", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = prodetailedClassificationList_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	
	
	// 获得信息列表
	public void getPublishInfoList(String detailedClassificationid, String postid,
			String key,String townid,int pagesize,int currentpage, final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"PublishInfoList");
		final Message msg = Message.obtain();
		// Filter values are forwarded unchanged to PublishInfoList, and the paging ints are
		// converted to decimal strings. The reply code is getpublishInfoList_code.
		soapObject.addProperty("detailedClassificationid ", detailedClassificationid);
		soapObject.addProperty("postid ", postid);
		soapObject.addProperty("key ", key);
		soapObject.addProperty("townid ", townid);
		soapObject.addProperty("key ", key);
		soapObject.addProperty("townid ", townid);
		soapObject.addProperty("pagesize ", String.valueOf(pagesize));
		soapObject.addProperty("currentpage ", String.valueOf(currentpage));
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/PublishInfoList", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getpublishInfoList_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	
	// 进入信息详情
	public void getInfoDetails(String publishInfoid,final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"InfoDetails");
		final Message msg = Message.obtain();
		// Sends a single publishInfoid to InfoDetails. The reply is getinfoDetails_code.
		soapObject.addProperty("publishInfoid ", publishInfoid);
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/InfoDetails", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getinfoDetails_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	
	
	// 商城二级分类列表
	public void getMallTwoClassificationList(String mallid,final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"MallTwoClassificationList");
		final Message msg = Message.obtain();
		// Sends a mallid to MallTwoClassificationList. The reply constant is spelled
		// getmallTwoClassificationLis_code and must be matched under that exact name.
		soapObject.addProperty("mallid ", mallid);
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/MallTwoClassificationList", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getmallTwoClassificationLis_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	
	
	
	// 商城商品列表
	public void getMallInfoList(String detailedClassificationid, String mallid,
			String key, String shopid, String townid,int pagesize,int currentpage,
			final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"MallInfoList");
		final Message msg = Message.obtain();
		// Sends the classification, mall, key, shop and town filters plus paging to MallInfoList.
		// The reply code is getmallInfoList_code.
		soapObject.addProperty("detailedClassificationid ", detailedClassificationid);
		soapObject.addProperty("mallid ", mallid);
		soapObject.addProperty("key ", key);
		soapObject.addProperty("shopid ", shopid);
		soapObject.addProperty("townid ", townid);
		soapObject.addProperty("pagesize ", String.valueOf(pagesize));
		soapObject.addProperty("currentpage ", String.valueOf(currentpage));
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/MallInfoList", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getmallInfoList_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	
	
	// 商城商品进入详情
	public void getMallInfoDetails(String goodsid,final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"MallInfoDetails");
		final Message msg = Message.obtain();
		// Sends one goodsid to MallInfoDetails. The reply is getmallInfoDetails_code.
		soapObject.addProperty("goodsid ", goodsid);
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/MallInfoDetails", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getmallInfoDetails_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	
	
	// 我的钱包接口
	public void getAccountBalance(String id, int pagesize,
			int currentpage, final Handler handler) {
		final HttpTransportSE httpSE = new HttpTransportSE(
				"http://www.service.example/service.asmx");
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"AccountBalance");
		final Message msg = Message.obtain();
		// Requests one page of the AccountBalance operation for the user. For example, pagesize 10
		// and currentpage 2 are sent as "10" and "2". The reply code is getAccountBalance_code.
		soapObject.addProperty("userid ", id);
		soapObject.addProperty("pagesize ", String.valueOf(pagesize));
		soapObject.addProperty("currentpage ", String.valueOf(currentpage));
		final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapserial.bodyOut = soapObject;
		soapserial.dotNet = true;
		new Thread() {

			@Override
			public void run() {
				try {
					httpSE.call("http://tempuri.org/AccountBalance", soapserial);
					SoapPrimitive response = (SoapPrimitive) soapserial
							.getResponse();

					msg.what = getAccountBalance_code;

					msg.obj = response.toString();

					handler.sendMessage(msg);
				} catch (Exception e) {

					msg.what = failed_code;

					msg.obj = e.toString();

					handler.sendMessage(msg);

					e.printStackTrace();

				}
			}
		}.start();

	}
	
	
	// 提现列表接口
		public void gettixianlist(String id, int pagesize,
				int currentpage, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"tixianlist");
			final Message msg = Message.obtain();
			// Same paging arguments as getAccountBalance, sent to the tixianlist operation. The
			// reply is tixianlist_code.
			soapObject.addProperty("userid ", id);
			soapObject.addProperty("pagesize ", String.valueOf(pagesize));
			soapObject.addProperty("currentpage ", String.valueOf(currentpage));
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/tixianlist", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = tixianlist_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}
	//充值接口
		public void getTopUp(String id, int payType,
				String money, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"TopUp");
			final Message msg = Message.obtain();
			soapObject.addProperty("userid ", id);
			// The int payType is sent as topUpWay in decimal, so 2 becomes "2". money is already a
			// string and is sent as amount unchanged, so its format, such as "10.00", is whatever
			// the caller built. The reply code is getTopUp_code.
			soapObject.addProperty("topUpWay ", String.valueOf( payType));
			soapObject.addProperty("amount ", money);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/TopUp", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getTopUp_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}
		
		
		//获取置顶 请求标签
				public void gettoplist(final Handler handler) {
					final HttpTransportSE httpSE = new HttpTransportSE(
							"http://www.service.example/service.asmx");
					// No properties are sent to the toplist operation. The reply is
					// gettoplist_code.
					SoapObject soapObject = new SoapObject("http://tempuri.org/",
							"toplist");
					final Message msg = Message.obtain();
					final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					soapserial.bodyOut = soapObject;
					soapserial.dotNet = true;
					new Thread() {

						@Override
						public void run() {
							try {
								httpSE.call("http://tempuri.org/toplist", soapserial);
								SoapPrimitive response = (SoapPrimitive) soapserial
										.getResponse();

								msg.what = gettoplist_code;

								msg.obj = response.toString();

								handler.sendMessage(msg);
							} catch (Exception e) {

								msg.what = failed_code;

								msg.obj = e.toString();

								handler.sendMessage(msg);

								e.printStackTrace();

							}
						}
					}.start();

				}
	
		
		
		
		
		//保存置顶接口
		public void getsetmesstop(String userid, String messid, String price,
				String days, String types,String iscolor, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"setmesstop");
			final Message msg = Message.obtain();
			// All six string values go to the setmesstop operation unchanged. types is added
			// before days even though days comes first in the signature. The reply code is
			// setmesstop_code.
			soapObject.addProperty("userid ", userid);
			soapObject.addProperty("messid ", messid);
			soapObject.addProperty("price ", price);
			soapObject.addProperty("types ", types);
			soapObject.addProperty("days ", days);
			soapObject.addProperty("iscolor ", iscolor);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/setmesstop", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = setmesstop_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		
		}
		
		
		public void getsetmesscolor(String userid, String messid, String price,
				String days, String types,String iscolor, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"setmesscolor");
			final Message msg = Message.obtain();
			// Sends userid, messid, price, types and days to setmesscolor. The reply code is
			// setmesscolor_code.
			soapObject.addProperty("userid ", userid);
			soapObject.addProperty("messid ", messid);
			soapObject.addProperty("price ", price);
			soapObject.addProperty("types ", types);
			soapObject.addProperty("days ", days);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/setmesscolor", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = setmesscolor_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		
		}
		
		
		
		
		
		//请求提现
		public void getwithdrawal(String userid, String amount, String bankCardNumber,
				 final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"withdrawal");
			final Message msg = Message.obtain();
			// Sends the amount and bankCardNumber strings exactly as the caller formatted them to
			// the withdrawal operation. The reply is getwithdrawal_code.
			soapObject.addProperty("userid ", userid);
			soapObject.addProperty("amount ", amount);
			soapObject.addProperty("bankCardNumber ", bankCardNumber);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/withdrawal", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getwithdrawal_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}

		//提交订单
		public void getSubmitorder(String userid, String addressid, String storied,
				String goodsList, String totalPrice, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"SureOrder");
			final Message msg = Message.obtain();
			// The order is described by strings the caller has already built. goodsList and
			// totalPrice are sent verbatim, so their format and consistency are the caller's
			// responsibility. storied is sent under that same name to SureOrder. The reply code is
			// getSubmitorder_code.
			soapObject.addProperty("userid ", userid);
			soapObject.addProperty("addressid ", addressid);
			soapObject.addProperty("storied ", storied);
			soapObject.addProperty("goodsList ", goodsList);
			soapObject.addProperty("totalPrice ", totalPrice);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/SureOrder", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getSubmitorder_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}

		//获取微信支付所需参数
		public void getGetWeixinRepayid(String userid, String totalPrice, String paymentTerms,
				String addressid, String storied, String goodsList, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"GetWeixinRepayid");
			final Message msg = Message.obtain();
			// Sends the same order fields as getSubmitorder plus paymentTerms, to the
			// GetWeixinRepayid operation. The reply is reported as setGetWeixinRepayid_code.
			soapObject.addProperty("userid ", userid);
			soapObject.addProperty("paymentTerms ", paymentTerms);
			soapObject.addProperty("addressid ", addressid);
			soapObject.addProperty("storied ", storied);
			soapObject.addProperty("goodsList ", goodsList);
			soapObject.addProperty("totalPrice ", totalPrice);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/GetWeixinRepayid", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = setGetWeixinRepayid_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}

		public void getpayorder(String userid, String ordercode, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"payorder");
			final Message msg = Message.obtain();
			// Sends userid and ordercode to the payorder operation. The reply code is
			// getpayorder_code.
			soapObject.addProperty("userid ", userid);
			soapObject.addProperty("ordercode ", ordercode);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/payorder", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getpayorder_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}

		//订单支付
		public void getOrderpay(String ordernumber, String paymentTerms, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"orderpay");
			final Message msg = Message.obtain();
			// Sends ordernumber and paymentTerms unchanged to orderpay. The reply is
			// getOrderpay_code.
			soapObject.addProperty("ordernumber ", ordernumber);
			soapObject.addProperty("paymentTerms ", paymentTerms);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/orderpay", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getOrderpay_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}

		//我的订单
		public void getMyorder(String userid, String type, int pagesize,
				int currentpage, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"MyOrders");
			soapObject.addProperty("userid ", userid);
			// type is sent under the name orderStatus, alongside stringified paging, to MyOrders.
			// The reply code is getMyorder_code.
			soapObject.addProperty("orderStatus ", type);
			soapObject.addProperty("pagesize ", String.valueOf(pagesize));
			soapObject.addProperty("currentpage ", String.valueOf(currentpage));
			final Message msg = Message.obtain();
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/MyOrders", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getMyorder_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}

		//交易记录
		public void getTransactionRecords(String userid, String recordStatus, int pagesize,
				int currentpage, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"TransactionRecords");
			final Message msg = Message.obtain();
			soapObject.addProperty("userid ", userid);
			// recordStatus is also sent under the name orderStatus, here to TransactionRecords.
			// The reply is getTransactionRecords_code.
			soapObject.addProperty("orderStatus ", recordStatus);
			soapObject.addProperty("pagesize ", String.valueOf(pagesize));
			soapObject.addProperty("currentpage ", String.valueOf(currentpage));
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/TransactionRecords", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getTransactionRecords_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}

		//订单操作（含快递公司和快递单号）
		public void getOrderOperation(String orderid, String type, String kuaidigongsi,
				String kuaididanhao, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"OrderOperation");
			final Message msg = Message.obtain();
			// orderid is sent as orderlistid, and the courier fields kuaidigongsi and kuaididanhao
			// are forwarded as given. The reply code is getOrderOperation_code.
			soapObject.addProperty("orderlistid ", orderid);
			soapObject.addProperty("type ", type);
			soapObject.addProperty("kuaidigongsi ", kuaidigongsi);
			soapObject.addProperty("kuaididanhao ", kuaididanhao);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/OrderOperation", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getOrderOperation_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}

		//订单详情
		public void getOrderDetails(String orderid, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"OrderDetails");
			final Message msg = Message.obtain();
			// orderid is sent as orderlistid to OrderDetails. The reply arrives as
			// getMyorderdetail_code.
			soapObject.addProperty("orderlistid ", orderid);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/OrderDetails", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getMyorderdetail_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}

		//找回密码
		public void getFindpassword(String tel, String password, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"FindPassword");
			final Message msg = Message.obtain();
			// Sends tel and the new password to FindPassword. The reply is getFindpassword_code.
			soapObject.addProperty("tel ", tel);
			soapObject.addProperty("newpassword ", password);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/FindPassword", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getFindpassword_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}
		
		//保存商戶设置后的资料
		public void getupdateStoreInformation(String shopid, String imgs,
				String name, String Introduction, String tel, String contact,
				String storeAddress, double longitude, double latitude,
				final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"updateStoreInformation");
			// imgs is sent verbatim as img, so the caller supplies any already-encoded images. The
			// double coordinates are stringified with String.valueOf. The reply code is
			// getupdateStoreInformation_code.
			soapObject.addProperty("shopid ", shopid);
			soapObject.addProperty("name ", name);
			soapObject.addProperty("Introduction ", Introduction);
			soapObject.addProperty("longitude ", String.valueOf(longitude));
			soapObject.addProperty("latitude ", String.valueOf(latitude));
			soapObject.addProperty("tel ", tel);
			soapObject.addProperty("contact ", contact);
			soapObject.addProperty("storeAddress ", storeAddress);
			soapObject.addProperty("img ", imgs);
			final Message msg = Message.obtain();
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/updateStoreInformation", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getupdateStoreInformation_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}
		
		//保存商戶设置后的资料（上传图片）
				public void getupdateStoreInformationimage(String shopid, List<ImageItem> list,
						String name, String Introduction, String tel, String contact,
						String storeAddress, double longitude, double latitude,
						final Handler handler) {
					// Calls the same updateStoreInformation operation as the method above, but
					// builds img from raw image files in 8 KB chunks on the calling thread. Both
					// methods reply with getupdateStoreInformation_code, so a handler cannot tell
					// which one answered.
					final HttpTransportSE httpSE = new HttpTransportSE(
							"http://www.service.example/service.asmx");
					SoapObject soapObject = new SoapObject("http://tempuri.org/",
							"updateStoreInformation");
					soapObject.addProperty("shopid ", shopid);
					soapObject.addProperty("name ", name);
					soapObject.addProperty("Introduction ", Introduction);
					soapObject.addProperty("longitude ", String.valueOf(longitude));
					soapObject.addProperty("latitude ", String.valueOf(latitude));
					soapObject.addProperty("tel ", tel);
					soapObject.addProperty("contact ", contact);
					soapObject.addProperty("storeAddress ", storeAddress);
					String imgs = "";
					ImageItem item = null;
					// A null or empty list, or one whose items are all selected, sends img as the
					// empty string. The service then receives the other store fields with no
					// images.
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							item = list.get(i);
							boolean selected = item.isSelected();
							if (!selected) {

								try {
									FileInputStream fis = new FileInputStream(
											item.getImagePath());
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									byte[] buffer = new byte[8192];
									int count = 0;
									while ((count = fis.read(buffer)) >= 0) {
										baos.write(buffer, 0, count);
									}
									String uploadBuffer = new String(
											Base64.encode(baos.toByteArray()));

									if (i == 0) {
										imgs = uploadBuffer;
									} else {
										imgs += "," + uploadBuffer;
									}

									fis.close();
									baos.close();
								} catch (Exception e1) {

									e1.printStackTrace();
								}

							}

						}
					}
					// Added after the loop so that the joined string of every encoded file goes
					// into one property.
					soapObject.addProperty("img ", imgs);
					final Message msg = Message.obtain();
					final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					soapserial.bodyOut = soapObject;
					soapserial.dotNet = true;
					new Thread() {

						@Override
						public void run() {
							try {
								httpSE.call("http://tempuri.org/updateStoreInformation", soapserial);
								SoapPrimitive response = (SoapPrimitive) soapserial
										.getResponse();

								msg.what = getupdateStoreInformation_code;

								msg.obj = response.toString();

								handler.sendMessage(msg);
							} catch (Exception e) {

								msg.what = failed_code;

								msg.obj = e.toString();

								handler.sendMessage(msg);

								e.printStackTrace();

							}
						}
					}.start();

				}

		
		//我发出的留言
		public void getmyusers(String userid, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"myusers");
			final Message msg = Message.obtain();
			// Sends only the user id to the myusers operation. The reply code is getmyusers_code.
			soapObject.addProperty("userid ", userid);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/myusers", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getmyusers_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}
		
		
		//上传举报信息
		public void getjubao(String userid, String content, String messid,
				 final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"jubao");
			final Message msg = Message.obtain();
			// content is sent under the name jubaocontent, together with userid and messid. The
			// reply is getjubao_code.
			soapObject.addProperty("userid ", userid);
			soapObject.addProperty("jubaocontent ", content);
			soapObject.addProperty("messid ", messid);
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/jubao", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getjubao_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}

		
		public void getMessagelist(String userid, int pagesize,
				int currentpage, final Handler handler) {
			final HttpTransportSE httpSE = new HttpTransportSE(
					"http://www.service.example/service.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"allnews");
			final Message msg = Message.obtain();
			// Requests one page of the allnews operation. currentpage is added before pagesize,
			// the reverse of the other paged calls, and both are stringified. The reply is
			// reported as getMessagelist_code.
			soapObject.addProperty("userid ", userid);
			soapObject.addProperty("currentpage ", String.valueOf(currentpage));
			soapObject.addProperty("pagesize ", String.valueOf(pagesize));
			final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapserial.bodyOut = soapObject;
			soapserial.dotNet = true;
			new Thread() {

				@Override
				public void run() {
					try {
						httpSE.call("http://tempuri.org/allnews", soapserial);
						SoapPrimitive response = (SoapPrimitive) soapserial
								.getResponse();

						msg.what = getMessagelist_code;

						msg.obj = response.toString();

						handler.sendMessage(msg);
					} catch (Exception e) {

						msg.what = failed_code;

						msg.obj = e.toString();

						handler.sendMessage(msg);

						e.printStackTrace();

					}
				}
			}.start();

		}

			
					//获取提现比例
					public void gettixianset(final Handler handler) {
						final HttpTransportSE httpSE = new HttpTransportSE(
								"http://www.service.example/service.asmx");
						// No properties are sent to the tixianset operation. The reply code is
						// gettixianset_code.
						SoapObject soapObject = new SoapObject("http://tempuri.org/",
								"tixianset");
						final Message msg = Message.obtain();
						final SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						soapserial.bodyOut = soapObject;
						soapserial.dotNet = true;
						new Thread() {

							@Override
							public void run() {
								try {
									httpSE.call("http://tempuri.org/tixianset", soapserial);
									SoapPrimitive response = (SoapPrimitive) soapserial
											.getResponse();

									msg.what = gettixianset_code;

									msg.obj = response.toString();

									handler.sendMessage(msg);
								} catch (Exception e) {

									msg.what = failed_code;

									msg.obj = e.toString();

									handler.sendMessage(msg);

									e.printStackTrace();

								}
							}
						}.start();

					}
	
	
}
