/*
 * Keeps the current user's id and token in one lazily created instance. The constructor loads both
 * from SP, setUserInfo replaces them on login, and clearUserInfo empties them along with the
 * profile and site-config entries. Other methods store member or site settings under keys from
 * Constant.config, add the credentials to request maps, and rewrite URLs with a Tick token and a V
 * version parameter. A weakly referenced listener is told about the login outcome.
 */
package com.jallerex.android.common.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jallerex.android.common.SP;
import com.jallerex.android.ui.bean.MemberInfoEntity;
import com.jallerex.android.ui.bean.MemberLoginEntity;
import com.jallerex.android.ui.bean.SiteConfigEntity;
import com.jallerex.android.ui.listener.UserStatusHandler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 获取，保存用户信息
 */

public class UserInfoInstance implements UserStatusHandler {
    private static final String TAG = "UserInfoInstance";
    private static final String USER_MEMBER_ID = "USER_MEMBER_ID";
    private static final String USER_TOKEN = "USER_TOKEN";
    private String mUserId = "";
    private String mToken = "";
    /**
     * Checked for both a null reference and a cleared referent before each use.
     */
    private WeakReference<UserCancelLoginListener> listenerRef;
    /**
     * Passed to onUserCancelLoginClick on each login and set back to 0 when that call returns
     * true.
     */
    private int clickCancel = 0;//传给onUserCancelLoginClick()的取消标记


    /**
     * 静态内部类
     */
    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first touched by getInstance. JVM class initialization
         * makes that creation happen once, even across threads.
         */
        private static UserInfoInstance instance = new UserInfoInstance();
    }

    private UserInfoInstance() {
        // Reads the same lowercase keys that setUserInfo writes, so a login survives a process
        // restart.
        mUserId = (String) SP.get("user_member_id", "");
        mToken = (String) SP.get("user_token", "");
    }

    public boolean isLogin() {
        // Uses OR: an empty id with token "abc" still counts as logged in. clearUserInfo must
        // empty both fields.
        return !TextUtils.isEmpty(mUserId) || !TextUtils.isEmpty(mToken);
    }

    /**
     * 从登录结果中取出mToken和memberId
     */
    public void setUserInfo(MemberLoginEntity.Data data) {
        // The fields change before the listener runs so onUserLoginSuccess gets the new values.
        // The SP writes below come after it, so a listener reading SP here still sees the previous
        // id and token.
        mToken = data.Token;
        mUserId = data.MemberID;

        // 通知登录成功监听，判断这次登陆成功，注销时的监听情况
        if (isLogin() && listenerRef != null && listenerRef.get() != null) {
            // A false return means login was not cancelled and the success callback fires. A true
            // return skips it and resets the flag. The boolean returned by onUserLoginSuccess is
            // ignored.
            if (!listenerRef.get().onUserCancelLoginClick(clickCancel)) {

                // 登录，然后去进行下一步的操作,在这个方法当中
                listenerRef.get().onUserLoginSuccess(mUserId, mToken);

            } else {
                // 重置取消标记
                clickCancel = 0;
            }
        }


        SP.put("user_membername", data.RealName);
        SP.put("CellPhone", data.CellPhone);
        SP.put("user_member_id", mUserId);
        SP.put("user_token", mToken);
        SP.put("Avatar",data.Avatar);//头像
        SP.put("SchoolId",data.SchoolId);//学校Id
    }

    /**
     * @param data 用户信息：余额、收入、提现金额、接单员状态、积分
     */
    public void setUserInfo(MemberInfoEntity.Data data) {
        // Stores the balance under "YUE", while saveUserInfo stores it under "BalanceAmount".
        // clearUserInfo empties both.
        SP.put("YUE",data.BalanceAmount);
        SP.put("IncomeAmount",data.IncomeAmount);
        SP.put("WithdrawAmount",data.WithdrawAmount);

        SP.put(Constant.config.IsRemindReceive,data.IsRemindReceive);
        SP.put("ReceiverState",data.ReceiverState);
        SP.put("ReceiverId",data.ReceiverId);
        SP.put("Score", data.Score);
    }

    /**
     * Static and touches no instance state. Each value is stored under the key the matching config
     * field holds at call time.
     */
    public static void saveSiteConfig(SiteConfigEntity.Data data){
        SP.put(Constant.config.SiteName,data.SiteName);
        SP.put(Constant.config.ServiceMoney,data.ServiceMoney);
        SP.put(Constant.config.SpeedServiceMoney,data.SpeedServiceMoney);
        SP.put(Constant.config.DirectServiceMoney,data.DirectServiceMoney);
        SP.put(Constant.config.MinimumTipsMoney,data.MinimumTipsMoney);
        SP.put(Constant.config.CancelTimeSpan,data.CancelTimeSpan);
        SP.put(Constant.config.WithdrawStartMoney,data.WithdrawStartMoney);
        SP.put(Constant.config.DayWithdrawMoney,data.DayWithdrawMoney);
        SP.put(Constant.config.AutoFinishTimeSpan,data.AutoFinishTimeSpan);
        SP.put(Constant.config.UploadFileType,data.UploadFileType);
        SP.put(Constant.config.UploadFileLength,data.UploadFileLength);
        SP.put(Constant.config.WeixinAuthorizeAppId,data.WeixinAuthorizeAppId);
        SP.put(Constant.config.WeixinAuthorizeAppSecret,data.WeixinAuthorizeAppSecret);
    }

    // 清空登录信息
    public void clearUserInfo() {
        // Emptying both fields makes isLogin return false from here on.
        mToken="";
        mUserId="";
        // The receiver flags and Age reset to int 0, the three service rates to "0", and other keys to "".
        // Readers must cope with these differing types.
        SP.put(Constant.config.IsReceiver, 0);
        SP.put(Constant.config.IsRemindReceive, 0);

        SP.put("user_member_id", "");
        SP.put("user_token", "");
        SP.put("user_membername","");
        SP.put("WithdrawAmount","");
        SP.put("IncomeAmount","");
        SP.put("YUE","");
        SP.put("ReceiverId","");
        SP.put("ReceiverState",0);
        SP.put("BalanceAmount","");
        SP.put("Avatar","");
        SP.put("Score","");
        SP.put("CityName","");
        SP.put("Age",0);

        SP.put(Constant.config.SiteName,"");
        SP.put(Constant.config.ServiceMoney,"0");
        SP.put(Constant.config.DirectServiceMoney,"0");
        SP.put(Constant.config.SpeedServiceMoney,"0");
        SP.put(Constant.config.MinimumTipsMoney,"");
        SP.put(Constant.config.CancelTimeSpan,"");
        SP.put(Constant.config.WithdrawStartMoney,"");
        SP.put(Constant.config.DayWithdrawMoney,"");
        SP.put(Constant.config.AutoFinishTimeSpan,"");
        SP.put(Constant.config.UploadFileType,"");
        SP.put(Constant.config.UploadFileLength,"");
        SP.put(Constant.config.WeixinAuthorizeAppId,"");
        SP.put(Constant.config.WeixinAuthorizeAppSecret,"");

        SP.put("ChooseSchoolName","");
        SP.put("ChooseSchoolId","");

        SP.put("SchoolId","");//学校id
        SP.put("SchoolName","");//学校名
    }

    /**
     * Differs from setUserInfo(MemberInfoEntity.Data): this writes CityName, Age, BalanceAmount
     * and SchoolName but not YUE or Score.
     */
    public void saveUserInfo(MemberInfoEntity.Data data) {

        SP.put("CityName",data.CityName);

        SP.put("Age",data.Age);
        SP.put("BalanceAmount",data.BalanceAmount);
        SP.put("IncomeAmount",data.IncomeAmount);
        SP.put("WithdrawAmount",data.WithdrawAmount);
        SP.put("ReceiverId",data.ReceiverId);
        SP.put("ReceiverState",data.ReceiverState);
        SP.put(Constant.config.IsRemindReceive,data.IsRemindReceive);

        SP.put("SchoolName",data.SchoolName);//学校名
    }


    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * 往map集合中添加请求所需的参数
     * @param map 参数的集合
     * @return 重新得到的参数的集合
     */
    public Map<String, String> addMemberidAndToken(Map<String, String> map) {
        // Mutates and returns the map it was given, so it must not be null. Existing "UserId" and
        // "Token" entries are overwritten.
        map.put("UserId", mUserId);
        map.put("Token", mToken);

        return map;
    }

    /**
     * 去掉url中原有的Tick，已登录时加入以token为值的Tick参数
     */

    @Override
    public String addTickToUrlIfLogin(String url) {
        // Any old Tick is stripped first so only one is present. The token is URL-encoded as
        // UTF-8. If encoding threw, s would stay without a Tick.
        String s = removeTick(url);
        if (isLogin()) {
            try {
                s = addPramString(s, "Tick", URLEncoder.encode(getToken(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * 去掉url中的tick
     */
    public String removeTick(String url) {
        String s = "";
        if (!TextUtils.isEmpty(url)) {
            // Matches an optional '&', "Tick=", any one character, then characters other than '&',
            // ',' and '=', then an optional '&', and replaces the match with "&". For example,
            // "a?x=1&Tick=abc&y=2" becomes "a?x=1&y=2". The match is case-sensitive, so "tick=" is
            // kept.
            s = url.replaceAll("&{0,1}Tick=.[^&,=]*&{0,1}", "&");
        }
        return s;
    }

    /**
     * 在url中加入应用版本号的参数
     * @param context 取版本号的时候用
     */
    @Override
    public String addAppVersion(String url, Context context) {
        // If the package lookup fails, appcode returns 0 and "V=0" is appended.
        return addPramString(url,"V",""+appcode(context));
    }

    /**
     * 返回当前程序版本号
     */
    private  int appcode(Context c) {
        int i = 0;
        String pkName = c.getPackageName();
        try {
            i= c.getPackageManager().
                    getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return i;
    }
    /**
     * 在url后追加key=value参数
     */

    @Nullable
    private String addPramString(String url, String key, String value) {
        // The StringBuilder constructor throws on a null url. An empty url comes back as "".
        // Otherwise "a" becomes "a?k=v", "a?" becomes "a?k=v", and "a?x=1" becomes "a?x=1&k=v".
        // The value is appended as given, so the caller must encode it.
        StringBuilder tickUrl = new StringBuilder(url);
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (url.endsWith("?")) {
                    tickUrl.append(key).append("=").append(value);
                } else {
                    tickUrl.append("&").append(key).append("=").append(value);
                }
            } else {
                tickUrl.append("?").append(key).append("=").append(value);
            }
        }
        return tickUrl.toString();
    }


    public static UserInfoInstance getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Implemented by the party waiting for login. setUserInfo first asks onUserCancelLoginClick
     * whether the login was cancelled, and calls onUserLoginSuccess only if it returns false.
     */
    public interface UserCancelLoginListener {
        // 用户登录成功监听的方法
        boolean onUserLoginSuccess(String mUserId, String mToken);

        // 用户取消登录成功监听的方法
        boolean onUserCancelLoginClick(int cancel);
    }
}
