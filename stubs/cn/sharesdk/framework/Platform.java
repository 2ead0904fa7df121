// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (not served here). showUser answers on a
// background thread, as the SDK does: onError as when WeChat is not installed, unless the system
// property "sharesdk.wechat.account" = "openid|unionid|nickname" names the account to sign in as;
// then the account goes into getDb() and onComplete gets it as user info.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        final String setting = System.getProperty("sharesdk.wechat.account");
        new Thread(() -> {
            if (setting == null) {
                listener.onError(this, ACTION_USER_INFOR, new Exception("WechatClientNotExistException"));
                return;
            }
            String[] parts = setting.split("\\|", -1);
            HashMap<String, Object> user = new HashMap<>();
            user.put("openid", parts[0]);
            user.put("unionid", parts[1]);
            user.put("nickname", parts[2]);
            db.put("userID", parts[0]);
            db.put("unionid", parts[1]);
            db.put("nickname", parts[2]);
            listener.onComplete(this, ACTION_USER_INFOR, user);
        }).start();
    }
}
