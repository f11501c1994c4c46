/*
 * Central list of fixed values: string operation names, mostly ending in _FUNCTION, alongside the
 * WEB_SERVICE address and NAME_SAPCE namespace, plus a few int codes. Every field is a public
 * static final compile-time constant, so javac copies the value into each class that reads it.
 * After changing a value, rebuild all users, or they keep the old one. The strings are compared by
 * exact text with case included, so a change in case gives a different name.
 */
package com.weltemex.peixian.classify.utils;

public class Constant {

    // 主页
    public static final String HOMEPAGE_FUNCTION = "HomePageInfo";
    // 注册
    public static final String REGIST_FUNCTION = "Register";
    // 登录
    public static final String LOGIN_FUNCTION = "Login";
    // 找回密码
    public static final String FINDPASSWORD_FUNCTION = "FindPassword";
    // 获取验证码
    public static final String GETVERCODE_FUNCTION = "VerificationCode";
    // 获取个人资料
    public static final String MYPROFILE_FUNCTION = "MyInfo";
    // 修改个人资料
    public static final String SETMYPROFILE_FUNCTION = "ModifyMyInfo";
    // 获取店铺分类信息
    public static final String SHOPTYPE_FUNCTION = "StoreClassification";
    /**
     * Its value is MerchantsList; find uses by the constant name, since the two do not match.
     */
    public static final String RECOMMENDPRODUCT_FUNCTION = "MerchantsList";
    // 获取发布信息
    public static final String PUBLISHINFO_FUNCTION = "PublishInfoList";
    /**
     * Names here mix cases, for example allnews against Ishavenewmessage, so copy each one exactly
     * as written.
     */
    public static final String MESSAGELIST_FUNCTION = "allnews";
    public static final String ISHAVENEWMESSAGE_FUNCTION = "Ishavenewmessage";
    public static final String SETNESSAGE_FUNCTION = "setmesstop";

    public static final String DETAILCLASSDICA_FUNCTION = "DetailedClassificationList";
    // 发布信息分类
    public static final String Classification_FUNCTION = "PublishInfoclassificationList";
    // 发布信息
    public static final String PUBLISHINFOMATION_FUNCTION = "PublishInformation";
    // 获取周边信息分类
    public static final String PERIPHERA_FUNCTION = "PeripheralServiceInfoList";
    /**
     * The int codes in this class, 107, 108, 1000 and 1001, are all different; keep any new one
     * distinct so results can be told apart by code.
     */
    public static final int discovery_add = 107;
    /**
     * 获取地区信息
     */
    public static final String GETCITYCOUNTY_FUNCTION = "Getcitycounty";
    // 发现列表
    public static final String GETDISCOVRY_FUNCTION = "BBSList";
    // 发现信息
    public static final String DISCOVRY_FUNCTION = "BBSInformation";
    // 发现信息点赞
    public static final String MYCOMMENT_FUNCTION = "ThumbUp";
    // 发现信息评论
    public static final String REPLY_FUNCTION = "Comments";
    // 发现信息详情
    public static final String DDSDETAILS_FUNCTION = "BBSDetails";
    // 我的发布
    public static final String MYRELEASEINFO_FUNCTION = "MyReleaseInfo";
    // 信息详情
    public static final String INFODETAILS_FUNCTION = "InfoDetails";
    public static final String TOPLIST_FUNCTION = "toplist";
    // 删除消息
    public static final String DELETEMESS_FUNCTION = "deletemess";
    public static final int ChangeCityRequestCode = 108;
    /**
     * 相册申请码 值为1000
     */
    public static final int SELECT_PICTURE = 1000;
    /**
     * 拍照申请码 值为1001
     */
    public static final int SELECT_CAMER = 1001;
    // 消息标为已阅读
    public static final String READMESSAGE_FUNCTION = "Readmessage";
    // 商城列表
    public static final String MALLTWO_FUNCTION = "MallTwoClassificationList";
    // 我的商品
    public static final String MYSHOPPRODUCT_FUNCTION = "Myshopproduct";
    // 我的商品信息修改
    public static final String MODIFYPRODUCTDETAIL_FUNCTION = "ModifyProductDetail";
    // 上架商品
    public static final String ONSHELFPRODUCT_FUNCTION = "Onshelfproduct";
    // 下架商品
    public static final String OFFSHELFPRODUCT_FUNCTION = "Offshelfproduct";
    // 删除商品
    public static final String DELETEPRODUCT_FUNCTION = "Deleteproduct";
    // 添加商品
    public static final String CREATEPRODUCT_FUNCTION = "Createproduct";
    // 我的收藏店铺
    public static final String MYCOLLECTSHOP_FUNCTION = "Mycollectshop";
    // 店铺收藏
    public static final String COLLECTSHOP_FUNCTION = "Collectshop";
    // 取消收藏产品数据
    public static final String REMOVECOLLECTPRODUCT_FUNCTION = "Removecollectproduct";
    // 商品收藏
    public static final String COLLECTPRODUCT_FUNCTION = "Collectproduct";
    // 我的收藏
    public static final String MYCOLLECTPRODUCT_FUNCTION = "Mycollectproduct";
    // 查询店铺列表
    public static final String SEARCHSHOP_FUNCTION = "Searchshop";
    // 商品列表
    public static final String MALLINFOOLIST_FUNCTION = "MallInfoList";
    public static final String MALLINFODETAIL_FUNCTION = "MallInfoDetails";
    // 店铺列表参数
    public static final String SHOPLISTPARAMETER_FUNCTION = "Shoplistparameter";
    // 店铺列表
    public static final String SHOPLIST_FUNCTION = "Shoplist";
    // 店铺详情
    public static final String SHOPDETAIL_FUNCTION = "Shopdetail";
    // WEB服务地址
    public static final String WEB_SERVICE = "http://service.example/service.asmx";
    // 名称空间
    public static final String NAME_SAPCE = "http://tempuri.org/";
    public static final String GETORDERCOUNT_FUNCTION = "Getordercount";
    // 订单列表
    public static final String MYORDER_FUNCTION = "MyOrders";
    // 订单详情
    public static final String MYORDERDETAIL_FUNCTION = "OrderDetails";
    // 订单申请
    public static final String SUBMITORDER_FUNCTION = "SureOrder";
    public static final String ASSESSMENTPRODUCT_FUNCTION = "Assessmentproduct";
    // 收货地址
    public static final String ADDRESSRECEIVE_FUNCTION = "ShippingAddress";

    /**
     * The value StoreInformation differs from updateStoreInformation further down, and the two are
     * separate names.
     */
    public static final String MODIFYSHOPDETAIL_FUNCTION = "StoreInformation";

    public static final String OPENSHOP_FUNCTION = "IDCardAndLicense";

    public static final String ADDNEWADDRESS_FUNCTION = "addAddress";


    /**
     * Holds TopUp despite the constant's name; callers get whatever the value says.
     */
    public static final String SHOPCOMMENTLIST_FUNCTION = "TopUp";

    /**
     * Likewise holds TransactionRecords rather than a name matching the constant.
     */
    public static final String PRODUCTCOMMENTLIST_FUNCTION = "TransactionRecords";


    public static final String MYSHOPDETAIL_FUNCTION = "ShopIntroduction";


    public static final String PRODUCTDETAIL_FUNCTION = "Productdetail";


    public static final String MODIFYPAD_FUNCTION = "Modifypassword";

    public static final String MODIFYTEL_FUNCTION = "Modifytel";

    public static final String CHANGEADDRESS_FUNCTION = "Modifyaddress";

    /**
     * Its value is ShippingAddressManagement, not a name specific to deletion.
     */
    public static final String DELETE_FUNCTION = "ShippingAddressManagement";

    public static final String REFUNDORDER_FUNCTION = "RefundOrder";

    public static final String GETFAVORITES_FUNCTION = "GetFavorites";

    /**
     * Differs from RefundOrder only by the List suffix, so mixing up the two constants still
     * yields a valid name.
     */
    public static final String REFUNDORDERLIST_FUNCTION = "RefundOrderList";

    public static final String GetWeixinRepayid_FUNCTION = "GetWeixinRepayid";

    /**
     * payorder here and orderpay below are separate names with the words swapped; choose by
     * constant.
     */
    public static final String Getpayorder_FUNCTION = "payorder";

    public static final String PAYORDER_FUNCTION = "orderpay";
    /**
     * 删除订单
     */
    public static final String DELETEORDER_FUNCTION = "Deleteorder";
    public static final String SHOPORDERLIST_FUNCTION = "Shoporderlist";
    /**
     * Holds the general OrderOperation name.
     */
    public static final String CONFIRMRECEIVEORDER_FUNCTION = "OrderOperation";
    /**
     * The lowercase c in GetIsFirstconsume is part of the name.
     */
    public static final String GETISFIRSTCONSUME_FUNCTION = "GetIsFirstconsume";
    public static final String COUPON_FUNCTION = "Coupon";
    public static final String ACCOUNTBALANCE_FUNCTION = "AccountBalance";
    /**
     * These lower-case field names break the upper-case pattern of the others but are used the
     * same way.
     */
    public static final String setmesscolor_FUNCTION = "setmesscolor";
    public static final String updateStoreInformation_FUNCTION = "updateStoreInformation";
    public static final String tixianlist_FUNCTION = "tixianlist";
    public static final String myusers_FUNCTION = "myusers";
    public static final String withdrawal_FUNCTION = "withdrawal";
    /**
     * The value is FeedBack, while the constant is spelled FREEBACK.
     */
    public static final String FREEBACK_FUNCTION = "FeedBack";
    public static final String jubao_FUNCTION = "jubao";
    public static final String OPENSHOPAPPLY_FUNCTION = "OpenShopApply";

    public static final String WXPAY_APP_ID = "YOUR_WXPAY_APP_ID";

    /**
     * Begins with the app package name, which keeps it distinct from identifiers other apps
     * define.
     */
    public static final String WEIXINZHIFU_RESEIVER = "com.weltemex.peixian.classify.weixinzhifu";
}
