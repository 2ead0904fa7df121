// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (not served here): the signed-in account.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> db = new HashMap<>();

    public String get(String key) {
        return db.get(key);
    }

    public void put(String key, String value) {
        db.put(key, value);
    }

    public String getUserId() {
        return db.get("userID");
    }

    public String getUserName() {
        return db.get("nickname");
    }
}
