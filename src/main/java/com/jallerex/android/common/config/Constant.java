/*
 * Holds app-wide constants: fixed head image dimensions, screen metrics that stay 0 until
 * something assigns them, and static lookups that turn integer status codes into the Chinese
 * labels shown to users. Nested classes group integer codes by topic and, in config, the string
 * keys passed to SP.put and SP.get. UserInfoInstance writes several of these keys, sometimes
 * through the config fields and sometimes as identical string literals, so a key's text has to
 * stay in step with both forms.
 */
package com.jallerex.android.common.config;

public class Constant {

    public static final int HEADHEIGHT = 150;
    public static final int HEADWIDTH = 150;
    /**
     * Not final and with no initializer, so this and the next two fields read 0 until assigned at
     * runtime.
     */
    public static int SCEENWITH;//手机屏幕宽度
    public static int SCEENHEIGHT;//手机屏幕高度
    public static int STATUSHEIGHT;//获取状态栏高度
    public static final String MD5KEY = "YOUR_MD5_KEY";

    /**
     * 订单状态(1:待接单，2:已接单，3:已送达，4:已完成，5:已取消，其他:待接单)
     */
    public static String getOrderState(int pos) {
        // The default branch gives every unlisted code the same label as 1, so the result is never
        // empty. For example, 0, 7 and -3 all return "待接单".
        String name = "";
        switch (pos) {
            case 1:
                name = "待接单";
                break;
            case 2:
                name = "已接单";
                break;
            case 3:
                name = "已送达";
                break;
            case 4:
                name = "已完成";
                break;
            case 5:
                name = "已取消";
                break;
            default:
                name = "待接单";
                break;
        }
        return name;
    }

    /**
     * memberorder的订单取消状态
     *
     */
    public static String getOrderCancelState(int pos) {
        // Has no default branch: only 3, 4 and 5 produce a label, and any other code, such as 1,
        // returns "". These three labels match cases 3 to 5 of getReceiveState.
        String name = "";
        switch (pos) {
            case 3:
                name = "已提交取消";
                break;
            case 4:
                name = "同意取消";
                break;
            case 5:
                name = "取消被拒绝";
                break;
        }
        return name;
    }

    /**
     * 接单员状态
     */
    public static String getState(int pos) {
        // Codes 0 to 2 line up with Constant.State SHZ, SHTG and SHSB. State.JDYBCZ (-1), like any
        // other unlisted code, reaches the default and returns "接单员不存在".
        String name = "";
        switch (pos) {
            case 0:
                name = "审核中";
                break;
            case 1:
                name = "审核通过";
                break;
            case 2:
                name = "审核失败";
                break;
            default:
                name = "接单员不存在";
        }
        return name;
    }

    public static String getOrderContentType(int pos) {
        // Only 1, 2 and 3 are mapped. Any other code, 0 included, returns "".
        String name = "";
        switch (pos) {
            case 1:
                name = "取外卖";
                break;
            case 2:
                name = "取快递";
                break;
            case 3:
                name = "其他";
                break;
        }
        return name;
    }

    /**
     * receive_state   对应ReceivingOrder的订单状态
     */
    public static String getReceiveState(int pos){
        // The numbering here is shifted against getOrderState: 1 means "已接单" here but "待接单" there,
        // so a code must be read with the lookup that matches its source. Codes outside 1 to 5
        // return "".
        String name = "";
        switch (pos) {
            case 1:
                name = "已接单";
                break;
            case 2:
                name = "已送达";
                break;
            case 3:
                name = "已提交取消";
                break;
            case 4:
                name = "同意取消";
                break;
            case 5:
                name = "取消被拒绝";
                break;
        }
        return name;
    }


    /**
     * Four consecutive selector values from 1 to 4.
     */
    public static class ChooseWhitch{
        public static final int First=1;
        public static final int Second=2;
        public static final int THREE=3;
        public static final int FOUR=4;
    }

    public static class CERT{
        public static final int XSZ = 1;
        public static final int SFZZM = 2;
        public static final int SFZFM =3;
    }

    /**
     * ZFB=1 and WX=2 match PayType, while WithDraw numbers WX=2 and ZFB=3, so values from these
     * classes cannot be swapped.
     */
    public static class OnlinePayType{
        public static final int YE=0;
        public static final int ZFB=1;
        public static final int WX=2;
    }

    /**
     * Each value is the key text itself. Changing a value changes which stored entry is read or
     * written, while the code that uses the matching literal keeps the old key.
     */
    public static class config{
        public static final String FRIST_START="App_init";
        public static final String city="city";
        public static final String cityjson="cityjson"; //完整的城市json
        public static final String username_login="username_login";
        public static final String CALL_PHONE="CALL_PHONE";
        public static final String GUIDE_VERSION_CODE="guide_version_code";
        public static final String USER_TOKEN="user_token";
        public static final String USER_MEMBERNAME="user_membername";
        public static final String USER_MEMBER_ID="user_member_id";

        public static final String CellPhone = "CellPhone";//手机号

        public static final String SchoolId = "SchoolId";//学校id
        public static final String SchoolName = "SchoolName";//学校名

        public static final String WithdrawAmount ="WithdrawAmount";//提现金额
        public static final String IncomeAmount ="IncomeAmount";//收入和额度
        public static final String BalanceAmount = "BalanceAmount";//余额
        public static final String YUE = "YUE";//余额

        /**
         * From here to WeixinAuthorizeAppSecret the fields are not final. saveSiteConfig and
         * clearUserInfo read them each time they run, so reassigning one moves where that setting
         * is stored.
         */
        public static String SiteName = "SiteName";//产品名称
        public static String ServiceMoney = "ServiceMoney";//用户支付的跑腿费率
        public static String SpeedServiceMoney = "SpeedServiceMoney";//快速接单时收取的额外费率
        public static String DirectServiceMoney = "DirectServiceMoney";//直接支付的跑腿费率
        public static String MinimumTipsMoney = "MinimumTipsMoney";//最低小费金额
        public static String CancelTimeSpan = "CancelTimeSpan";//取消订单时限
        public static String WithdrawStartMoney = "WithdrawStartMoney";//提现最小金额
        public static String DayWithdrawMoney = "DayWithdrawMoney";//每天提现总金额
        public static String AutoFinishTimeSpan = "AutoFinishTimeSpan";//自动完成时限
        public static String UploadFileType = "UploadFileType";//上传所支持的文件格式
        public static String UploadFileLength = "UploadFileLength";//上传所支持的文件长度
        public static String WeixinAuthorizeAppId = "WeixinAuthorizeAppId";//授权登陆微信的AppId
        public static String WeixinAuthorizeAppSecret = "WeixinAuthorizeAppSecret";//授权登陆微信的密钥

        /**
         * clearUserInfo resets IsReceiver and IsRemindReceive to the int 0, not to a string.
         */
        public static final String IsReceiver = "IsReceiver";//是否认证接单员
        public static final String IsReferrer = "IsReferrer";//是否认证介绍人

        public static final String UserType = "UserType";//用户类型

        public static final String IsRemindReceive = "IsRemindReceive";
        public static final String ReceiverState = "ReceiverState";

        public static final String NickName = "NickName";//昵称
        public static final String Avatar = "Avatar";//头像
        public static final String Age = "Age";//年龄
        public static final String ReceiverId = "ReceiverId";//接单员Id

        public static final String ChooseSchoolId = "ChooseSchoolId";//选择的学校id
        public static final String ChooseSchoolName = "ChooseSchoolName";//选择的学校名

        public static final String GUIDE_VERSIONNAME = "GUIDE_VERSIONNAME";//记录版本号
        public static final String CityName = "CityName";//用户所属城市
        public static final String Latitude = "Latitude";//纬度
        public static final String Longitude = "Longitude";//经度

        public static final String DistributionType = "DistributionType";//配送费类型

        public static final String Score = "Score";//积分
    }

    /**
     * Values 0 to 2 match the cases of getState. JDYBCZ=-1 falls to its default.
     */
    public static class State{
        public static final int SHZ=0;//审核中
        public static final int SHTG=1;//审核通过
        public static final int SHSB=2;//审核失败
        public static final int JDYBCZ=-1;//接单员不存在
    }

    public static class WithDraw{
        public static final int TX = 1;//提现
        public static final int WX=2;
        public static final int ZFB=3;
    }

    public static class SENDCODE{
        public static final int ZC = 1;//注册发送验证码
        public static final int ZHMM=2;
        public static final int XGSJH=3;
    }

    public static class MainIndex{
        public static final int Main = 1;//首页
        public static final int User=2;
        public static final int Publish=3;//发布
    }

    /**
     * Several values repeat (QB and DJD are 1, YJD and JXZ are 2, YSD and YJDYWC are 3), so one
     * switch cannot use both members of a pair as case labels.
     */
    public static class MemberOrderType {
        public static final int DZF=0;
        public static final int QB=1;//抢单
        public static final int YJD=2;//已接单
        public static final int YSD=3;//已送达
        public static final int YWC=4;//已完成
        public static final int YQX=5;//已取消
        public static final int DJD=1;//待接单
        public static final int JXZ=2;
        public static final int YJDYWC=3;
    }

    /**
     * Gives each of the nine kinds a distinct value from 1 to 9, so all of them can appear
     * together in one switch.
     */
    public static class MemberOrderTypeSort {
        public static final int DJD = 1;//待接单
        public static final int YJD=2;//已接单
        public static final int YSD=3;//已送达
        public static final int YWC=4;//已完成
        public static final int QXSQ=5;//取消申请
        public static final int YQX=6;//已取消
        public static final int QB=7;//抢单
        public static final int JXZ=8;//进行中
        public static final int YJDYWC=9;//已接单已完成

    }

    /**
     * Uses the same 1 to 5 numbering as the cases of getReceiveState.
     */
    public static class ApplyCancel{
        public static final int YJD = 1;//已接单
        public static final int YSD=2;//已送达
        public static final int YQXQX=3;//已申请取消
        public static final int TYQX=4;//同意取消
        public static final int WXBJJ=5;

    }

    public static class ORDERTYPE{
        public static final int SLD=0;//数量单
        public static final int KS=1;//快送
        public static final int WDDD=2;//外带点单

    }

    /**
     * The class and its field share the name QB, so the field is written Constant.QB.QB.
     */
    public static class QB{
        public static final int QB=-1;//全部
        public static final int JXZ=0;//进行中

    }

    //优惠券使用类型(0--未使用，1--已使用，2--已过期）
    public static class COUPON{
        public static final int WSY=0;//未使用
        public static final int YSY=1;//已使用
        public static final int YGQ=2;//已过期

    }

    /**
     * These fields are not final. Their values match OnlinePayType.ZFB and OnlinePayType.WX.
     */
    public static class PayType{
        public static int TYPE_ALIPAY=1;//支付宝支付
        public static int TYPE_WEIXIN=2;//微信支付

    }


}
