/*
 * Static helpers that turn screen input into request parameters and post them to the server's
 * endpoints, naming the entity class each response is parsed into. Nearly every method builds a
 * fresh map of string fields and hands it to the HttpHelper singleton, so none of them returns a
 * result. Calls for a signed-in user read MemberId and Token from UserInfoInstance at the moment
 * of the call, so the session must be filled in before those helpers run. Passwords are sent as
 * lowercase MD5 hex, and the same transform appears in login, registration, password change and
 * password reset. getGetAllRegion2 stands apart: it fetches on its own thread and caches the raw
 * reply in SP, while getImageListString only joins picture URLs held by PicEngnee.
 */
package com.jallerex.android.common;

import android.text.TextUtils;

import cn.sharesdk.framework.PlatformDb;

import com.jallerex.android.common.config.APICanstanst;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.httpconfig.EnginHelper;
import com.jallerex.android.common.httpconfig.HttpHelper;
import com.jallerex.android.common.httpconfig.MD5;
import com.jallerex.android.common.tools.Base64;
import com.jallerex.android.common.tools.PicEngnee;
import com.jallerex.android.common.tools.Utils;
import com.jallerex.android.downloadapk.UpDataEntity;
import com.jallerex.android.ui.bean.BindWxEntity;
import com.jallerex.android.ui.bean.CheckCodeEntity;
import com.jallerex.android.ui.bean.CheckLoginEntity;
import com.jallerex.android.ui.bean.DeleteSuccessEntity;
import com.jallerex.android.ui.bean.ExistsMobileEntity;
import com.jallerex.android.ui.bean.ExistsReceiverEntity;
import com.jallerex.android.ui.bean.GetAlipayEntity;
import com.jallerex.android.ui.bean.GetCouponEntity;
import com.jallerex.android.ui.bean.GetDormBuildingsEntity;
import com.jallerex.android.ui.bean.GetMemberAccountEntity;
import com.jallerex.android.ui.bean.GetMemberCouponEntity;
import com.jallerex.android.ui.bean.GetMessagesEntity;
import com.jallerex.android.ui.bean.GetNotReadMessageEntity;
import com.jallerex.android.ui.bean.GetOrderCommentListEntity;
import com.jallerex.android.ui.bean.GetSchoolsEntity;
import com.jallerex.android.ui.bean.MemberContactListEntity;
import com.jallerex.android.ui.bean.MemberInfoEntity;
import com.jallerex.android.ui.bean.MemberLoginEntity;
import com.jallerex.android.ui.bean.MoneyRecordListEntity;
import com.jallerex.android.ui.bean.OrderDetailEntity;
import com.jallerex.android.ui.bean.OrderListEntity;
import com.jallerex.android.ui.bean.ReceiveOrderOverTimeEntity;
import com.jallerex.android.ui.bean.SendCodeEntity;
import com.jallerex.android.ui.bean.SiteConfigEntity;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;
import com.jallerex.android.ui.bean.UploadAvatarEntity;
import com.jallerex.android.ui.bean.UserRegisterEntity;
import com.caltanex.paylib.RechargeEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own, and each call builds a new map, so concurrent calls never share
 * parameters. The only shared inputs are the session values in UserInfoInstance and the image
 * lists in the PicEngnee singleton.
 */
public class APIRequester {
    /**
     * Unlike the other requests, this goes through EnginHelper with an Object-valued map, and the
     * sticky flag is handed to its post unchanged. AppType is fixed at "2". No session fields are
     * sent, so it can run before login.
     */
    public static void getVersion(boolean sticky) {
        Map<String, Object> map = new HashMap<>();
        map.put("AppType", "2");
        EnginHelper.get().post(APICanstanst.GetAppVersion, map, UpDataEntity.class, sticky);
    }

    /**
     * Posts an empty map with no MemberId or Token, so the site config can be fetched before
     * anyone signs in.
     */
    public static void GetSiteConfig() {
        Map<String, String> map = new HashMap<>();
        HttpHelper.getInstance().post(APICanstanst.GetSiteConfig, map, SiteConfigEntity.class);
    }

    /**
     * The phone number goes out under the key CellPhone, not Mobile as in the registration calls.
     * AutoLogin is always "0".
     */
    public static void loginPost(String UserName, String PassWord, String CheckCode) {
        Map<String, String> map = new HashMap<>();
        map.put("CellPhone", UserName);
        // The hash must stay lowercase MD5 hex, exactly as in registePhone, UpdatePassword and
        // FindPassword. If one of them changes alone, a password set through one call stops
        // matching at login.
        map.put("Password", MD5.getMD5(PassWord).toLowerCase());
        map.put("CheckCode", CheckCode);
        map.put("AutoLogin", "0");
        HttpHelper.getInstance().post(APICanstanst.UserLogin, map, MemberLoginEntity.class);
    }

    /**
     * Every call starts a new raw Thread and nothing guards against overlap, so two quick calls
     * make two requests, and the later reply wins in SP. Nothing is returned to the caller;
     * readers must take the "cityjson" value from SP afterwards.
     */
    public static void getGetAllRegion2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                String src = null;
                try {
                    // Gson serializes the empty map as "{}", which is sent as the body, and 15 is
                    // passed as the last argument of the static post. The SP write runs only if
                    // post returns without an IOException. On failure the stack trace is printed
                    // and any earlier cached value stays in place.
                    src = HttpHelper.post(APICanstanst.GetAllRegion, EnginHelper.get().getGson().toJson(map), 15);
                    SP.put("cityjson", src);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Joins the URLs that PicEngnee holds for chooseType into one comma-separated string. For
     * ["a.jpg", "b.jpg"] the result is "a.jpg,b.jpg". If there is no image store, no entry for
     * chooseType, or an empty list, it returns "".
     */
    public static String getImageListString(int chooseType) {
        PicEngnee picEngnee = PicEngnee.sharedInstance();
        StringBuffer stringBuffer = new StringBuffer();
        if (picEngnee.Http_Imgs != null) {
            List<String> Images = picEngnee.Http_Imgs.get(chooseType);
            if (Images != null) {
                for (int j = 0; j < Images.size(); j++) {
                    // Each URL is followed by a comma, so after the loop the buffer always ends
                    // with exactly one comma too many.
                    stringBuffer.append(Images.get(j) + ",");
                }
                // drop the trailing comma
                if (stringBuffer.length() > 0) {
                    // This removes only the last character, the comma added after the final URL.
                    // The length check keeps an empty list from deleting at index -1.
                    stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * The reply is parsed into ExistsMobileEntity. Use the overload below when the same check has
     * to come back as another type.
     */
    public static void ExistsMobile(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("Mobile", phone);
        HttpHelper.getInstance().post(APICanstanst.ExistsMobile, map, ExistsMobileEntity.class);
    }

    /**
     * c is the entity class the response is parsed into
     */
    public static void ExistsMobile(String phone, Class c) {
        // The endpoint and fields match the one-argument version, and only the class handed to
        // post differs. That class is whatever c the caller supplies.
        Map<String, String> map = new HashMap<>();
        map.put("Mobile", phone);
        HttpHelper.getInstance().post(APICanstanst.ExistsMobile, map, c);
    }

    /**
     * Key travels as decimal text built by string concatenation, so Key 1 is sent as "1".
     * registePhone always sends Key "1" alongside the code it submits.
     */
    public static void SendCode(String phone, int Key) {
        Map<String, String> map = new HashMap<>();
        map.put("Mobile", phone);
        map.put("Key", "" + Key);
        HttpHelper.getInstance().post(APICanstanst.SendCode, map, SendCodeEntity.class);
    }

    public static void CheckCode(String phone, String Code, int Key) {
        // Sends the same Mobile and Key pair as SendCode, plus the code the user typed, so the
        // server can match the two.
        Map<String, String> map2 = new HashMap<>();
        map2.put("Mobile", phone);
        map2.put("Code", Code);
        map2.put("Key", "" + Key);
        HttpHelper.getInstance().post(APICanstanst.CheckCode, map2, CheckCodeEntity.class);
    }

    public static void CheckCode(String phone, String Code, int Key, Class c) {
        // This overload posts the same three fields and only replaces the response class with c.
        Map<String, String> map2 = new HashMap<>();
        map2.put("Mobile", phone);
        map2.put("Code", Code);
        map2.put("Key", "" + Key);
        HttpHelper.getInstance().post(APICanstanst.CheckCode, map2, c);
    }

    public static void UploadAvatar(String path) {
        Map<String, String> map2 = new HashMap<>();
        // The whole file is read into memory and Base64-encoded into a form field. Base64 grows
        // data by about a third, so a 300 KB photo becomes a string of roughly 400 KB. Ext is
        // always "jpg", whatever the file actually is.
        map2.put("Avatar", Base64.encode(Utils.File2byte(path)));
        map2.put("Ext", "jpg");
        HttpHelper.getInstance().post(APICanstanst.UploadAvatar, map2, UploadAvatarEntity.class);
    }

    public static void registePhone(String Mobile, String Password, String Code, String RealName, String Sex, String Avatar, String SchoolId, String DormBuildingId, String RoomNumber) {
        // Avatar is sent as the caller's string without encoding, unlike UploadAvatar, which takes
        // a file path. RegSource and Key are fixed at "1", and the password is hashed the same way
        // as in loginPost.
        Map<String, String> map2 = new HashMap<>();
        map2.put("Mobile", Mobile);
        map2.put("Code", Code);
        map2.put("RealName", RealName);
        map2.put("Key", "1");
        map2.put("Password", MD5.getMD5(Password).toLowerCase());
        map2.put("Avatar", Avatar);
        map2.put("SchoolId", SchoolId);
        map2.put("Sex", Sex);
        map2.put("DormBuildingId", DormBuildingId);
        map2.put("RoomNumber", RoomNumber);
        map2.put("RegSource", "1");

        HttpHelper.getInstance().post(APICanstanst.UserRegister, map2, UserRegisterEntity.class);
    }

    public static void GetSchools() {
        // Sends an empty map with no session fields, so the school list is available during
        // registration.
        Map<String, String> map2 = new HashMap<>();
        HttpHelper.getInstance().post(APICanstanst.GetSchools, map2, GetSchoolsEntity.class);
    }

    public static void GetDormBuildings(String SchoolId, String Sex) {
        // Sex is sent together with SchoolId, so the building list the server returns can differ
        // by sex.
        Map<String, String> map2 = new HashMap<>();
        map2.put("SchoolId", SchoolId);
        map2.put("Sex", Sex);
        HttpHelper.getInstance().post(APICanstanst.GetDormBuildings, map2, GetDormBuildingsEntity.class);
    }

    public static void CheckLogin() {
        // This is the MemberId and Token pair that almost every authenticated call below repeats.
        // Both values are read from UserInfoInstance at call time, not cached, so a fresh login is
        // picked up by the next call.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        HttpHelper.getInstance().post(APICanstanst.CheckLogin, map2, CheckLoginEntity.class);
    }

    public static void QrcodeGetCoupon(String SN) {
        // SN is passed through unchanged, and the reply is parsed into GetCouponEntity.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("SN", SN);
        HttpHelper.getInstance().post(APICanstanst.QrcodeGetCoupon, map2, GetCouponEntity.class);
    }

    public static void GetMemberInfo() {
        // Only the session pair is sent; the server works out the member from MemberId.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        HttpHelper.getInstance().post(APICanstanst.GetMemberInfo, map2, MemberInfoEntity.class);
    }

    public static void GetNotReadMessageCount() {
        // Carries no message id or filter, only the session pair.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        HttpHelper.getInstance().post(APICanstanst.GetNotReadMessageCount, map2, GetNotReadMessageEntity.class);
    }

    public static void UpdateAvatar(String Avatar) {
        // Encodes the file at the Avatar path just as UploadAvatar does, fixing Ext to "jpg", but
        // adds the session pair and posts to a separate endpoint. Both calls parse into
        // UploadAvatarEntity.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Avatar", Base64.encode(Utils.File2byte(Avatar)));
        map2.put("Ext", "jpg");
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        HttpHelper.getInstance().post(APICanstanst.UpdateAvatar, map2, UploadAvatarEntity.class);
    }

    public static void UpdateRealName(String RealName) {
        // This and the three single-field updates below all parse into UpdateSuccessEntity, so the
        // response type alone does not tell them apart.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("RealName", RealName);
        HttpHelper.getInstance().post(APICanstanst.UpdateRealName, map2, UpdateSuccessEntity.class);
    }

    public static void UpdateSex(String Sex) {
        // Sex is forwarded as the caller's string without any check.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("Sex", Sex);
        HttpHelper.getInstance().post(APICanstanst.UpdateSex, map2, UpdateSuccessEntity.class);
    }

    public static void UpdateAge(String Age) {
        // Age arrives as a String and is sent without parsing, so a non-numeric value reaches the
        // server unchanged.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("Age", Age);
        HttpHelper.getInstance().post(APICanstanst.UpdateAge, map2, UpdateSuccessEntity.class);
    }

    public static void UpdateSchool(String SchoolId) {
        // Sends only SchoolId. Any dorm building choice tied to the old school is not touched
        // here.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("SchoolId", SchoolId);
        HttpHelper.getInstance().post(APICanstanst.UpdateSchool, map2, UpdateSuccessEntity.class);
    }

    public static void GetMemberAccount() {
        // Sends just the session pair; the reply is parsed into GetMemberAccountEntity.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        HttpHelper.getInstance().post(APICanstanst.GetMemberAccount, map2, GetMemberAccountEntity.class);
    }

    public static void GetMoneyRecord(int PageNo, int State) {
        // Pages hold 20 records here, while most other lists in this class use 10. With PageSize
        // 20, PageNo 2 asks for the second block of 20 records.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("State", "" + State);//1收入，2支出，默认收入
        map2.put("PageSize", "20");
        map2.put("PageNo", "" + PageNo);
        HttpHelper.getInstance().post(APICanstanst.GetMoneyRecord, map2, MoneyRecordListEntity.class);
    }

    public static void GetMemberCoupon(int PageNo, int State) {
        // Pages hold 10 coupons, and State is sent as the caller's number in text form.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("State", "" + State);
        map2.put("PageSize", "10");
        map2.put("PageNo", "" + PageNo);
        HttpHelper.getInstance().post(APICanstanst.GetMemberCoupon, map2, GetMemberCouponEntity.class);
    }

    public static void GetMemberCoupon2() {
        // A single request with State "0", PageNo "1" and PageSize "100", so at most 100 coupons
        // come back. No later pages are ever requested.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("State", "0");
        map2.put("PageSize", "100");
        map2.put("PageNo", "1");
        HttpHelper.getInstance().post(APICanstanst.GetMemberCoupon, map2, GetMemberCouponEntity.class);
    }

    public static void GetMessages(int PageNo) {
        // Paged at 10 messages per page, with no state filter.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("PageSize", "10");
        map2.put("PageNo", "" + PageNo);
        HttpHelper.getInstance().post(APICanstanst.GetMessages, map2, GetMessagesEntity.class);
    }

    public static void ClearMessage() {
        // Only the session pair is sent, so the request names no single message.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        HttpHelper.getInstance().post(APICanstanst.ClearMessage, map2, UpdateSuccessEntity.class);
    }

    public static void UpdateMessageState() {
        // Like ClearMessage, this carries no message id, only the member's session.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        HttpHelper.getInstance().post(APICanstanst.UpdateMessageState, map2, UpdateSuccessEntity.class);
    }

    public static void GetOrderCommentList(String ReceiverId, String PageNo) {
        // PageNo is a String here and is sent as given, unlike the int page numbers elsewhere.
        // ReceiverId picks whose comments are listed.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("ReceiverId", ReceiverId);
        map2.put("PageSize", "10");
        map2.put("PageNo", PageNo);
        HttpHelper.getInstance().post(APICanstanst.GetOrderCommentList, map2, GetOrderCommentListEntity.class);
    }

    public static void UpdatePassword(String OldPassword, String NewPassword) {
        // Both the old and the new password go through the lowercase MD5 used at login, so the
        // server compares hashes only.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("NewPassword", MD5.getMD5(NewPassword).toLowerCase());
        map2.put("OldPassword", MD5.getMD5(OldPassword).toLowerCase());
        HttpHelper.getInstance().post(APICanstanst.UpdatePassword, map2, UpdateSuccessEntity.class);
    }

    /**
     * 忘记密码
     *
     * @param Mobile
     * @param NewPassword
     */
    public static void FindPassword(String Mobile, String NewPassword, String Code, int Key) {
        // Sends Token but no MemberId, so the account is found by Mobile and the code. Code and
        // Key must be the pair that SendCode and CheckCode used for this phone.
        Map<String, String> map2 = new HashMap<>();
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("Password", MD5.getMD5(NewPassword).toLowerCase());
        map2.put("Mobile", Mobile);
        map2.put("Code", Code);
        map2.put("Key", "" + Key);
        HttpHelper.getInstance().post(APICanstanst.FindPassword, map2, UpdateSuccessEntity.class);
    }

    public static void AddFeedback(String Suggestion, String Improvement, String Phone) {
        // SourceType is fixed at "1", and all three texts are passed on as given.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("Suggestion", Suggestion);
        map2.put("Improvement", Improvement);
        map2.put("Phone", Phone);
        map2.put("SourceType", "1");
        HttpHelper.getInstance().post(APICanstanst.AddFeedback, map2, UpdateSuccessEntity.class);
    }

    public static void WaitingReceiveOrderList(String SchoolId, String ReceiverId, int Type, int ContentType, int Column, boolean Sort, int PageNo) {
        // Sort true is sent as "1" and false as "2". The int filters are turned into text, so Type
        // 0 becomes "0", and pages hold 10 orders.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("SchoolId", SchoolId);
        map2.put("ReceiverId", ReceiverId);
        map2.put("Type", "" + Type);
        map2.put("ContentType", "" + ContentType);
        map2.put("Column", "" + Column);
        map2.put("PageNo", "" + PageNo);
        map2.put("PageSize", "10");
        map2.put("Sort", Sort ? "1" : "2");
        HttpHelper.getInstance().post(APICanstanst.WaitingReceiveOrderList, map2, OrderListEntity.class);
    }

    public static void ReceivedOrderList(String ReceiverId, String Cancel, int Type, int ContentType, int Column, boolean Sort, int PageNo) {
        // Cancel is passed through as the caller's string, and Sort uses the same mapping, true to
        // "1" and false to "2".
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("ReceiverId", ReceiverId);
        map2.put("Cancel", Cancel);
        map2.put("Type", "" + Type);// 全部：0，已预约：1，已接单：2，已完成：3
        map2.put("ContentType", "" + ContentType);//默认全部：0，物品：1，空间：2，派杂：3,
        map2.put("PageNo", "" + PageNo);
        map2.put("PageSize", "10");
        map2.put("Column", "" + Column);
        map2.put("Sort", Sort ? "1" : "2");
        HttpHelper.getInstance().post(APICanstanst.ReceivedOrderList, map2, OrderListEntity.class);
    }

    /**
     * 支付宝--获取加密串
     */
    public static void GetAlipay() {
        // This is the only request in the class that sends the user id under "UserId" instead of
        // "MemberId".
        Map<String, String> map2 = new HashMap<>();
        map2.put("UserId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        HttpHelper.getInstance().post(APICanstanst.GetAlipayKey, map2, GetAlipayEntity.class);
    }

    /**
     * 是否可以接单
     */
    public static void ExistsReceiver() {
        // Only the session pair is sent, and the reply is parsed into ExistsReceiverEntity.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        HttpHelper.getInstance().post(APICanstanst.ExistsReceiver, map2, ExistsReceiverEntity.class);
    }

    /**
     * 申请取消（0），同意取消（1），拒绝取消（2）接单
     */
    public static void AgreeCancelReceiveOrder(String OrderId, String ReceiverId, int Type) {
        // Type is sent as text, so Type 2 goes out as "2". OrderId and ReceiverId name the order
        // and the receiver that the cancel decision applies to.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("Type", "" + Type);
        map2.put("OrderId", OrderId);
        map2.put("ReceiverId", ReceiverId);
        HttpHelper.getInstance().post(APICanstanst.AgreeCancelReceiveOrder, map2, UpdateSuccessEntity.class);
    }

    /**
     * 取消订单
     *
     * @param OrderId
     */
    public static void CancelOrder(String OrderId) {
        // Cancels by OrderId alone, with no ReceiverId, unlike the receiver-side cancel calls.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("OrderId", OrderId);
        HttpHelper.getInstance().post(APICanstanst.CancelOrder, map2, UpdateSuccessEntity.class);
    }

    /**
     * 申请取消订单
     *
     * @param OrderId
     * @param ReceiverId
     * @param CancelReason
     */
    public static void ApplyCancelReceiveOrder(String OrderId, String ReceiverId, String CancelReason) {
        // CancelReason is sent as free text without any check.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("OrderId", OrderId);
        map2.put("ReceiverId", ReceiverId);
        map2.put("CancelReason", CancelReason);
        HttpHelper.getInstance().post(APICanstanst.ApplyCancelReceiveOrder, map2, UpdateSuccessEntity.class);
    }

    /**
     * 是否超时预约
     */
    public static void IsReceiveOrderOverTime(String OrderId, String ReceiverId) {
        // The reply goes into ReceiveOrderOverTimeEntity, not the shared UpdateSuccessEntity.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("OrderId", OrderId);
        map2.put("ReceiverId", ReceiverId);
        HttpHelper.getInstance().post(APICanstanst.IsReceiveOrderOverTime, map2, ReceiveOrderOverTimeEntity.class);
    }

    /**
     * 求助者完成订单
     */

    public static void CompleteOrder(String OrderId) {
        // Sends only OrderId with the session, while ReceiverCompleteOrder below also names the
        // receiver.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("OrderId", OrderId);
        HttpHelper.getInstance().post(APICanstanst.CompleteOrder, map2, UpdateSuccessEntity.class);
    }

    /**
     * 接单者完成订单
     */
    public static void ReceiverCompleteOrder(String OrderId, String ReceiverId) {
        // Same fields as CompleteOrder plus ReceiverId, posted to a separate endpoint.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("OrderId", OrderId);
        map2.put("ReceiverId", ReceiverId);
        HttpHelper.getInstance().post(APICanstanst.ReceiverCompleteOrder, map2, UpdateSuccessEntity.class);
    }

    /**
     * 获取联系人
     */
    public static void GetMemberContactList() {
        // Only the session pair is sent, and the list is parsed into MemberContactListEntity.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        HttpHelper.getInstance().post(APICanstanst.GetMemberContactList, map2, MemberContactListEntity.class);
    }

    /**
     * 删除联系人
     */
    public static void DeleteMemberContact(String Id) {
        // The single Id goes out under the plural key "Ids", and this is the only request here
        // parsed into DeleteSuccessEntity.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("Ids", Id);
        HttpHelper.getInstance().post(APICanstanst.DeleteMemberContact, map2, DeleteSuccessEntity.class);
    }

    /**
     * 保存或修改联系人
     */

    public static void SubmitMemberContact(String Id, String ContactName, String ContactCellPhone) {
        // Id is passed through as given; the caller decides the value that marks a new contact
        // versus an edit.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("Id", Id);
        map2.put("ContactName", ContactName);
        map2.put("ContactCellPhone", ContactCellPhone);
        HttpHelper.getInstance().post(APICanstanst.SubmitMemberContact, map2, UpdateSuccessEntity.class);
    }

    /**
     * 申请成为接单员
     */
    public static void ApplyReceivingClerk(String SchoolId, String DormBuildingIds,
                                           String Department, String StudentIDUrl, String RealName,
                                           String IdentityCode, String IdentityFrontUrl, String IdentityBackUrl, String sex) {
        // The three document images are sent as URL strings, so no file is read or encoded here.
        // The lowercase sex parameter is sent under the key "Sex".
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("SchoolId", SchoolId);
        map2.put("DormBuildingIds", DormBuildingIds);
        map2.put("Department", Department);
        map2.put("StudentIDUrl", StudentIDUrl);
        map2.put("RealName", RealName);
        map2.put("Sex", sex);
        map2.put("IdentityCode", IdentityCode);
        map2.put("IdentityFrontUrl", IdentityFrontUrl);
        map2.put("IdentityBackUrl", IdentityBackUrl);
        HttpHelper.getInstance().post(APICanstanst.ApplyReceivingClerk, map2, UpdateSuccessEntity.class);

    }

    /**
     * 支付宝提现
     *
     * @param Amount
     * @param AlipayAccount
     */
    public static void AlipayWithdraw(String Amount, String AlipayAccount, String AlipayRealName) {
        // Amount and the account details are sent as given, with no format check.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("Amount", Amount);
        map2.put("AlipayAccount", AlipayAccount);
        map2.put("AlipayRealName", AlipayRealName);
        HttpHelper.getInstance().post(APICanstanst.AlipayWithdraw, map2, UpdateSuccessEntity.class);
    }

    /**
     * 是否提醒接单员处理
     */
    public static void UpdateRemindReceive(String ReceiverId, int IsRemind) {
        // IsRemind is sent as decimal text, so 1 becomes "1".
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("IsRemind", "" + IsRemind);
        map2.put("ReceiverId", ReceiverId);
        HttpHelper.getInstance().post(APICanstanst.UpdateRemindReceive, map2, UpdateSuccessEntity.class);
    }

    /**
     * 求助者的订单列表
     */
    public static void MemberOrderList(int PageNo, int State) {
        // Pages hold 10 orders; the existing comment lists the State codes.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("PageSize", "10");
        map2.put("PageNo", "" + PageNo);
        map2.put("State", "" + State);//线上撤单：1，确认收货：2，待评价：3，完成：4默认待发布、已撤单、待接单、已预约
        HttpHelper.getInstance().post(APICanstanst.MemberOrderList, map2, OrderListEntity.class);
    }

    /**
     * 线下撤单 10：申请中，11：拒绝申请，12：同意ok
     *
     * @param PageNo
     */
    public static void MemberCancelOrderList(int PageNo) {
        // Takes no State, and pages hold 10 orders.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("PageSize", "10");
        map2.put("PageNo", "" + PageNo);
        HttpHelper.getInstance().post(APICanstanst.MemberCancelOrderList, map2, OrderListEntity.class);
    }

    /**
     * 接单
     *
     * @param OrderId
     * @param ReceiverId
     */

    public static void ReceiveOrder(String OrderId, String ReceiverId) {
        // Needs both the order and the receiver id; the reply is parsed into UpdateSuccessEntity.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("OrderId", OrderId);
        map2.put("ReceiverId", ReceiverId);
        HttpHelper.getInstance().post(APICanstanst.ReceiveOrder, map2, UpdateSuccessEntity.class);
    }

    /**
     * 求助者的订单详情
     */
    public static void GetOrderDetail(String OrderId) {
        // Both this call and GetOrderReceiveDetail parse into OrderDetailEntity. This one sends no
        // ReceiverId.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("OrderId", OrderId);
        HttpHelper.getInstance().post(APICanstanst.GetOrderDetail, map2, OrderDetailEntity.class);
    }

    /**
     * 接单者的订单详情
     *
     * @param OrderId
     */
    public static void GetOrderReceiveDetail(String OrderId, String ReceiverId) {
        // Adds ReceiverId to the same fields and posts to the receiver-side endpoint.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("OrderId", OrderId);
        map2.put("ReceiverId", ReceiverId);
        HttpHelper.getInstance().post(APICanstanst.GetOrderReceiveDetail, map2, OrderDetailEntity.class);
    }

    /**
     * 绑定微信
     *
     * @param db
     */
    public static void BindWeixin(PlatformDb db) {

        // db must not be null, since its getters are called directly. OpenId comes from getUserId,
        // UnionId from the "unionid" entry, and NickName from getUserName.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("OpenId", db.getUserId());
        map2.put("UnionId", db.get("unionid"));
        map2.put("NickName", db.getUserName());
        HttpHelper.getInstance().post(APICanstanst.BindWeixin, map2, BindWxEntity.class);
    }

    /**
     * 微信提现
     *
     * @param Amount
     */
    public static void WeixinWithdraw(String Amount) {
        // Amount is sent as given, with no format check.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("Amount", Amount);
        HttpHelper.getInstance().post(APICanstanst.WeixinWithdraw, map2, UpdateSuccessEntity.class);
    }

    public static void MemberRecharge(String Amount, String PayType) {
        // Every "元" is removed from Amount, so "50元" is sent as "50". A null Amount throws on
        // replace before any request is made.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("Amount", Amount.replace("元", ""));
        map2.put("PayType", PayType);
        HttpHelper.getInstance().post(APICanstanst.MemberRecharge, map2, RechargeEntity.class);
    }

    /**
     * 解绑微信
     */
    public static void CheckWeixin() {
        // Only the session pair is sent; the reply is parsed into UpdateSuccessEntity.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        HttpHelper.getInstance().post(APICanstanst.CheckWeixin, map2, UpdateSuccessEntity.class);
    }

    /**
     * 接单员的订单列表
     */
    public static void MemberReceivedOrderList(int PageNo, int State, String ReceiverId) {
        // The State parameter is sent under the key "Type", not "State". Callers and the server
        // have to agree on that name.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("PageSize", "10");
        map2.put("PageNo", "" + PageNo);
        map2.put("ReceiverId", ReceiverId);
        map2.put("Type", "" + State);
        HttpHelper.getInstance().post(APICanstanst.MemberReceivedOrderList, map2, OrderListEntity.class);
    }

    /**
     * 创建订单
     *
     * @param SchoolId
     * @param OrderTypeId
     * @param OrderContentId
     * @param OrderContent
     * @param PickupAddress
     * @param DeliverAddress
     * @param EndTime
     * @param IsSelf
     * @param ContactIds
     * @param ServiceAmount
     * @param TipsAmount
     * @param CouponAmount
     * @param CouponId
     * @param OnlinePayType
     * @param OrderAmount
     */
    public static void CreateOrder(String SchoolId, String OrderTypeId,
                                   String OrderContentId, String OrderContent, String PickupAddress,
                                   String DeliverAddress, String EndTime, String IsSelf, String ContactIds,
                                   String ServiceAmount, String TipsAmount, String CouponAmount, String CouponId,
                                   String OnlinePayType, String OrderAmount, String DormBuildingId) {
        // Blank or null OrderTypeId, OrderContentId, CouponAmount and CouponId are replaced by
        // "0", and blank ContactIds by "". OrderPlatform is always "1", and the other values are
        // sent as given.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("SchoolId", SchoolId);
        map2.put("DormBuildingId", DormBuildingId);
        map2.put("OrderTypeId", TextUtils.isEmpty(OrderTypeId) ? "0" : OrderTypeId);
        map2.put("OrderContentId", TextUtils.isEmpty(OrderContentId) ? "0" : OrderContentId);
        map2.put("OrderContent", OrderContent);
        map2.put("PickupAddress", PickupAddress);
        map2.put("DeliverAddress", DeliverAddress);
        // A null EndTime becomes "". Otherwise seconds are appended, so "18:30" is sent as
        // "18:30:00".
        map2.put("EndTime", EndTime == null ? "" : (EndTime + ":00"));
        map2.put("IsSelf", IsSelf);
        map2.put("ContactIds", TextUtils.isEmpty(ContactIds) ? "" : ContactIds);
        map2.put("OrderPlatform", "1");
        map2.put("ServiceAmount", ServiceAmount);// 服务费
        map2.put("TipsAmount", TipsAmount);//小费
        map2.put("CouponAmount", TextUtils.isEmpty(CouponAmount) ? "0" : CouponAmount);//优惠金额
        map2.put("CouponId", TextUtils.isEmpty(CouponId) ? "0" : CouponId);
        map2.put("OnlinePayType", OnlinePayType);//0，线下支付，1，支付宝支付，2微信支付
        map2.put("OrderAmount", OrderAmount);
        // The reply type depends on the pay type: "0" is parsed as UpdateSuccessEntity, and any
        // other value, such as "1", as RechargeEntity for the payment step. A null OnlinePayType
        // throws here after the map has been built.
        if (OnlinePayType.equals("0")) {
            HttpHelper.getInstance().post(APICanstanst.CreateOrder, map2, UpdateSuccessEntity.class);
        } else {
            HttpHelper.getInstance().post(APICanstanst.CreateOrder, map2, RechargeEntity.class);
        }
    }

    /**
     * 评论
     *
     * @param comment
     * @param orderId
     * @param rat
     */
    public static void Comment(String comment, String orderId, String rat) {
        // The text goes out as "Content" and rat as "Score", both as given. The reply is parsed
        // into UpdateSuccessEntity.
        Map<String, String> map2 = new HashMap<>();
        map2.put("MemberId", UserInfoInstance.getInstance().getUserId());
        map2.put("Token", UserInfoInstance.getInstance().getToken());
        map2.put("Content", comment);
        map2.put("OrderId", orderId);
        map2.put("Score", rat);
        HttpHelper.getInstance().post(APICanstanst.Comment, map2, UpdateSuccessEntity.class);

    }

}
