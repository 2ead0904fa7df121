/*
 * Stand-in for the app's backend: everything under APICanstanst.APP_IP (the signed JSON POSTs of
 * APIRequester, BaseApplyActivity's image upload, GetAppVersion with the APK download) and the
 * WEB_IP pages. A JDK HTTP server on 127.0.0.1; members, orders, wallet, coupons and messages live
 * in memory per instance, schools, buildings, site config, app version and coupon QR codes come
 * from data.json beside this class. SMS codes are printed to System.out.
 */
package com.jallerex.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A JDK HttpServer serves all paths from handle, with each request on its own pool thread. API
 * calls run one at a time under the instance monitor, which the synchronized test setters also
 * take. Hold, failNext, fail, errorPage and setApplyState shape the answers the app sees.
 */
public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Answered with resultCode "1" whenever a request's Token is blank where a login is needed, or
     * is not in tokens.
     */
    private static final String TOKEN = "token无效，请重新登录";
    /**
     * Indexed by Order.state. 0 is set when an online payment is started, 1 means the order waits
     * for a runner, 2 is set by ReceiveOrder, 3 by ReceiverCompleteOrder, 4 by CompleteOrder and 5
     * by CancelOrder.
     */
    private static final String[] ORDER_STATE = {"待支付", "待接单", "已接单", "已送达", "已完成", "已取消"};
    /**
     * Indexed by Take.state. A take starts at 1, ReceiverCompleteOrder and CompleteOrder set 2, a
     * cancel request sets 3, and an agreed or in-window cancel sets 4. A refused cancel sets 5, so
     * index 0 is not used by detail.
     */
    private static final String[] RECEIVE_STATE = {"", "已接单", "已送达", "已提交取消", "同意取消", "取消被拒绝"};

    private final HttpServer server;
    /**
     * The cached pool starts a thread per waiting request, so requests parked on gate by
     * hold(true) do not block each other. Daemon threads do not keep the JVM alive after stop() is
     * skipped.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    /**
     * Parsed data.json, holding appVersion, siteConfig, pay, schools and coupons. setAppVersion
     * changes it in place, and GetAppVersion reads it again on every call.
     */
    private final JsonObject data;
    /**
     * Holds the port actually bound, which matters when start(0) picks a free one. It prefixes
     * DownUrl and every stored image URL.
     */
    private final String base;
    private final Random random = new Random();
    /**
     * A LinkedHashMap keyed by member id, so byPhone scans members in registration order.
     */
    private final Map<String, Member> members = new LinkedHashMap<>();
    /**
     * Each UserLogin or UserRegister adds a new token, and earlier tokens for the same member stay
     * valid.
     */
    private final Map<String, Member> tokens = new HashMap<>();
    /**
     * Keyed "phone#Key", so a code sent for one purpose (Key "1" is registration) does not pass
     * checkCode for another.
     */
    private final Map<String, String> codes = new HashMap<>();
    /**
     * Holds the latest code per phone whatever its Key, so lastSmsCode can read it.
     */
    private final Map<String, String> lastCodes = new HashMap<>();
    /**
     * Uploaded image bytes, keyed by the URL path that store returns, for example
     * "/Upload/Avatar/1005.jpg".
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    /**
     * Every acceptance of an order, including cancelled ones. An order can collect several takes
     * over time, while Order.take points at the current one.
     */
    private final List<Take> takes = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Req> feedback = new ArrayList<>();
    /**
     * One counter behind all short ids: coupons, records, messages, contacts, receiver ids, file
     * names and the order id suffix. next() pre-increments it, so the first id is "1001".
     */
    private int seq = 1000;
    /**
     * Added by now() to the real clock. It moves coupon expiry, the cancel window and stored
     * timestamps, but not the date prefix of order ids, which uses new Date().
     */
    private long clockOffset;
    /**
     * A separate lock from the instance monitor, so hold and its waiters never need the monitor
     * that API calls take.
     */
    private final Object gate = new Object();
    private boolean held;
    /**
     * A one-shot API name: the first matching request clears it before throwing.
     */
    private String broken;
    private final Map<String, String> failing = new HashMap<>();
    /**
     * Reported by ExistsReceiver only once the member has sent an application.
     */
    private int applyState = 1;
    /**
     * Volatile because errorPage is not synchronized and handle reads the field outside any lock.
     */
    private volatile String errorPageApi;

    /**
     * A receiverId of "0" means the member is not a runner; ApplyReceivingClerk replaces it with a
     * sequence id. Contacts are {id, name, phone}. An empty wx means WeChat is not bound. Remind
     * is 0 or 1.
     */
    static class Member {
        String id, phone, pwd, name = "", sex = "", avatar = "", schoolId = "", buildingId = "", room = "", receiverId = "0", wx = "";
        int age, remind = 1;
        double balance, income, withdrawn;
        Map<String, Object> apply;
        final List<String[]> contacts = new ArrayList<>();
    }

    /**
     * n is the order's index in orders at creation and serves as the creation-order sort key. take
     * is the current Take or null. Contacts are {name, phone}, unlike Member.contacts. Times are
     * ms from now(), and 0 means not yet set.
     */
    static class Order {
        String id, memberId, schoolId, buildingId, text, pickup, deliver, endTime, commentText;
        int n, type, content, state;
        double service, tips, coupon, amount;
        float score;
        long created, finished, commentTime;
        Take take;
        final List<String[]> contacts = new ArrayList<>();
    }

    /**
     * receiverId is copied from the runner at take time. time starts the cancel window that
     * inCancelTime measures.
     */
    static class Take {
        Order order;
        String receiverId, reason = "";
        Member runner;
        int state = 1;
        long time;
    }

    static class Msg {
        String id, memberId, content;
        long time;
        boolean read;
    }

    /**
     * type is 1 for order income, 2 for a withdrawal and 3 for a recharge. state is 1 on income
     * records and 0 on the others. GetMoneyRecord treats types 1 and 3 as income.
     */
    static class Record {
        String id, memberId, orderId, remarks;
        int type, state;
        double amount;
        long time;
    }

    /**
     * orderId stays null until CreateOrder spends the coupon. start and end bound its validity in
     * now() ms.
     */
    static class Coupon {
        String id, memberId, sn, orderId;
        double price;
        long start, end;
    }

    /**
     * Thrown anywhere inside call to abort it. api turns it into resultCode "1" with this message,
     * while any other RuntimeException becomes HTTP 400 in handle.
     */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /**
     * The request's JSON object flattened to strings by handle, with accessors that never return
     * null.
     */
    static class Req extends HashMap<String, String> {
        /**
         * A missing key gives "", and values are trimmed, so " 5 " reads as "5".
         */
        String s(String k) {
            String v = get(k);
            return v == null ? "" : v.trim();
        }

        /**
         * A blank or non-numeric value gives def. For example "abc" gives def and " 7 " gives 7.
         */
        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /**
         * A blank value gives 0, and a non-number fails the call. Values are rounded to cents:
         * "3.456" becomes 345.6, rounds to 346 and ends as 3.46.
         */
        double d(String k) {
            if (s(k).isEmpty()) return 0;
            try {
                return Math.round(Double.parseDouble(s(k)) * 100) / 100.0;
            } catch (NumberFormatException e) {
                throw new Fail("金额格式错误");
            }
        }
    }

    /**
     * data.json must be on the classpath beside this class, otherwise parsing fails and no server
     * starts. The server is listening once the constructor returns.
     */
    private BackendServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/com/jallerex/backend/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Port 0 lets the OS choose; baseUrl() then tells the caller which port was chosen.
     */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String baseUrl() {
        return base;
    }

    /**
     * No grace period is given. shutdownNow interrupts requests parked on gate, which then end
     * through the InterruptedException branch of handle.
     */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /**
     * Returns null if no code was ever sent to the phone.
     */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The feedback stored so far, each as the params it was sent with. */
    public synchronized List<Map<String, String>> feedback() {
        // The list is a copy, but the maps in it are the stored Req objects themselves.
        return new ArrayList<>(feedback);
    }

    /**
     * The offset accumulates across calls. For example, advanceClock(6 * 60000) after an order is
     * taken pushes a 5-minute CancelTimeSpan past its end.
     */
    public synchronized void advanceClock(long ms) {
        clockOffset += ms;
    }

    /** The version that GetAppVersion answers (data.json's appVersion) from now on. */
    public synchronized void setAppVersion(String version, boolean force) {
        data.getAsJsonObject("appVersion").addProperty("Version", version);
        data.getAsJsonObject("appVersion").addProperty("IsForce", force);
    }

    /** While held, requests wait unanswered (a slow network) until hold(false). */
    public void hold(boolean on) {
        // notifyAll wakes every parked request, and each rechecks held in its loop, so hold(true)
        // again keeps them waiting.
        synchronized (gate) {
            held = on;
            gate.notifyAll();
        }
    }

    /** The next request to this API (its last path segment) fails as a faulty server does (HTTP 400, no JSON). */
    public synchronized void failNext(String api) {
        // Matched against the path suffix "/" + api inside handle's monitor. The request gets HTTP
        // 400 with the exception text instead of JSON.
        broken = api;
    }

    /** While set, the named API (e.g. "ClearMessage") answers resultCode "1" with this message; null answers it again. */
    public synchronized void fail(String api, String message) {
        // api checks the Token first, so an unknown Token still answers the token message rather
        // than this one.
        if (message == null) failing.remove(api);
        else failing.put(api, message);
    }

    /** The State that ExistsReceiver answers for an application made: 1 approved, 2 rejected (the form may be sent again). */
    public synchronized void setApplyState(int state) {
        applyState = state;
    }

    /** While set, the named API (e.g. "UploadImage") answers an HTML error page with status 200, as a proxy's page does; null ends it. */
    public void errorPage(String api) {
        errorPageApi = api;
    }

    /**
     * Every server timestamp goes through here, so advanceClock affects them all.
     */
    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public static void main(String[] args) throws IOException {
        // An optional first argument gives the port, otherwise a free one is used. The base URL is
        // printed for the client to use.
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    /**
     * Waits while held, then routes the request. /api/ paths go to the JSON API; other paths try
     * an uploaded file, then the APK download, then the HTML pages.
     */
    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (gate) {
                while (held) gate.wait();
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                // Checked before the body is read and before failNext, so the HTML page wins over
                // both for that API.
                if (path.endsWith("/" + errorPageApi)) {
                    send(ex, 200, "text/html; charset=utf-8", html("服务器错误", "<p>" + path + "</p>").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Req p = new Req();
                // The body must be valid JSON; malformed text throws a RuntimeException and gets
                // HTTP 400. A body that is valid but not an object yields an empty Req.
                JsonElement body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (body.isJsonObject()) for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet())
                    p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                Map<String, Object> reply;
                // The monitor makes each API call atomic against the others and against the
                // synchronized setters.
                synchronized (this) {
                    // Consumed inside the monitor, so exactly one request sees the failure.
                    if (path.endsWith("/" + broken)) {
                        broken = null;
                        throw new IllegalStateException("failNext");
                    }
                    // Only the last path segment picks the API, so "/api/x/GetSchools" and
                    // "/api/GetSchools" behave the same.
                    reply = api(path.substring(path.lastIndexOf('/') + 1), p);
                }
                // call returns null for a name it does not know; that name still had to pass the
                // login check first.
                if (reply == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file;
            synchronized (this) {
                file = files.get(path);
            }
            // A path ending in .png is sent as PNG and everything else as JPEG, whatever extension
            // store was given.
            if (file != null) send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
            else if (path.equals("/download/" + apkName())) send(ex, 200, "application/vnd.android.package-archive", apk());
            else {
                String page = page(path);
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? html("页面不存在", "<p>" + path + "</p>") : page).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            // Catches parse errors, the failNext exception and any unchecked error from call, and
            // answers with the exception text.
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } catch (InterruptedException e) {
            // Reached when stop() interrupts a held request. The flag is restored and no response
            // is written before close.
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    /**
     * The exact length is sent as Content-Length before the body is written.
     */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> api(String name, Req p) {
        try {
            // Any non-blank Token must be known, even for APIs that need no login. A blank Token
            // passes here and is rejected later by me() where a login is required.
            if (!p.s("Token").isEmpty() && !tokens.containsKey(p.s("Token"))) throw new Fail(TOKEN);
            if (failing.containsKey(name)) throw new Fail(failing.get(name));
            return call(name, p);
        } catch (Fail f) {
            return reply("1", f.getMessage());
        }
    }

    /**
     * The first switch handles APIs that work without login; UploadImage checks the login itself.
     * Every other name, including unknown ones, must pass me(p) before the second switch, so an
     * unknown API without a token answers the token message, not 404.
     */
    private Map<String, Object> call(String name, Req p) {
        Member me;
        Order o;
        Take t;
        List<Object> rows = new ArrayList<>();
        switch (name) {
            case "GetAppVersion": {
                JsonObject v = data.getAsJsonObject("appVersion");
                // DownUrl points at this server's own /download path, which handle serves through
                // apk().
                return ok(m("Version", v.get("Version").getAsString(), "Name", v.get("Name").getAsString(), "Msg", v.get("Msg").getAsString(),
                        "IsForce", v.get("IsForce").getAsBoolean(), "DownUrl", base + "/download/" + apkName()));
            }
            case "GetSiteConfig":
                return ok(data.getAsJsonObject("siteConfig"));
            case "ExistsMobile":
                // resultCode "1" means the number is already registered.
                return byPhone(p.s("Mobile")) != null ? reply("1", "该手机号已注册") : reply("0", "该手机号未注册");
            case "SendCode": {
                String phone = p.s("Mobile"), key = p.s("Key");
                // The number must be 1 followed by ten digits, for example "13800000000".
                check(phone.matches("1\\d{10}"), "请输入正确的手机号");
                // Key "1" is for registration and needs an unused number; any other Key needs a
                // registered one.
                if ("1".equals(key)) check(byPhone(phone) == null, "该手机号已注册");
                else check(byPhone(phone) != null, "该手机号未注册");
                // Zero-padded to six digits, so 42 becomes "000042". A new code for the same phone
                // and Key replaces the old one.
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + "#" + key, code);
                lastCodes.put(phone, code);
                System.out.println("SMS code for " + phone + " (key " + key + "): " + code);
                return reply("0", "验证码已发送");
            }
            case "CheckCode":
                // Only verifies the code; it is removed by UserRegister or FindPassword after they
                // succeed.
                checkCode(p);
                return reply("0", "验证码正确");
            case "UploadAvatar":
                return ok(m("Avatar", store("Avatar", p.s("Avatar"), p.s("Ext"))));
            case "UserRegister": {
                // The code is checked first and is removed only after success, so a failed attempt
                // can be retried with the same code.
                checkCode(p);
                check(byPhone(p.s("Mobile")) == null, "该手机号已注册");
                check(!p.s("Password").isEmpty(), "请输入密码");
                me = new Member();
                me.id = UUID.randomUUID().toString().replace("-", "");
                me.phone = p.s("Mobile");
                me.pwd = p.s("Password");
                me.name = p.s("RealName");
                me.avatar = p.s("Avatar");
                me.schoolId = p.s("SchoolId");
                me.sex = p.s("Sex");
                me.buildingId = p.s("DormBuildingId");
                me.room = p.s("RoomNumber");
                members.put(me.id, me);
                codes.remove(me.phone + "#" + p.s("Key"));
                // Registering also logs in, since a fresh token is returned.
                return ok(m("CellPhone", me.phone, "CheckCode", "", "Token", login(me), "ReceiverId", me.receiverId, "IsReceiver", "0",
                        "ErrorTimes", "0", "MemberId", me.id, "RealName", me.name, "SchoolId", me.schoolId, "DormBuildingId", me.buildingId,
                        "Avatar", me.avatar, "IsRemindReceive", "" + me.remind));
            }
            case "UserLogin":
                me = byPhone(p.s("CellPhone"));
                // Passwords are compared ignoring case, so "ABC" matches a stored "abc".
                check(me != null && me.pwd.equalsIgnoreCase(p.s("Password")), "手机号或密码错误");
                return ok(m("Avatar", me.avatar, "CheckCode", "", "NickName", me.name, "RealName", me.name, "MemberId", me.id,
                        "IsReceiver", "0".equals(me.receiverId) ? 0 : 1, "DistributionType", 0, "Token", login(me), "MemberName", me.phone,
                        "ErrorTimes", 0, "CellPhone", me.phone, "IsReferrer", "0", "SchoolId", me.schoolId, "DormBuildingId", me.buildingId,
                        "IsRemindReceive", me.remind));
            case "GetSchools":
                // A null Req makes list return all rows as one page.
                for (JsonElement s : schools()) rows.add(m("Id", str(s, "Id"), "SchoolName", str(s, "SchoolName")));
                return list(rows, null);
            case "GetDormBuildings": {
                JsonObject s = school(p.s("SchoolId"));
                check(s != null, "学校不存在");
                // A missing Sex means no filter, and a building with a negative Sex serves both.
                // For example, Sex=1 keeps buildings with Sex 1 or -1.
                int sex = p.i("Sex", -1);
                for (JsonElement b : s.getAsJsonArray("Buildings")) {
                    int bs = b.getAsJsonObject().get("Sex").getAsInt();
                    if (sex < 0 || bs < 0 || bs == sex) rows.add(m("Id", str(b, "Id"), "BuildingName", str(b, "BuildingName")));
                }
                return list(rows, null);
            }
            // The code is checked before the member lookup; SendCode with a Key other than "1"
            // already required a registered phone.
            case "FindPassword":
                checkCode(p);
                me = byPhone(p.s("Mobile"));
                check(me != null, "该手机号未注册");
                check(!p.s("Password").isEmpty(), "请输入密码");
                me.pwd = p.s("Password");
                codes.remove(me.phone + "#" + p.s("Key"));
                return reply("0", "密码已重置");
            case "AddFeedback":
                // Feedback needs no login (the user tab opens it logged out); a Token, when sent, was checked in api().
                check(!p.s("Suggestion").isEmpty(), "请输入建议和意见");
                // The Req object itself is stored, which is what feedback() hands out.
                feedback.add(p);
                return reply("0", "提交成功");
            case "UploadImage":
                // Needs a login, unlike UploadAvatar, and stores under the Receiver folder.
                me(p);
                return ok(m("ImageUrl", store("Receiver", p.s("Image"), p.s("Ext"))));
        }
        me = me(p);
        switch (name) {
            case "CheckLogin":
                return reply("0", "已登录");
            case "GetMemberInfo": {
                JsonObject s = school(me.schoolId);
                float score = 0;
                int n = 0;
                // Averages the scores of commented orders this member delivered, so scores 5 and 4
                // give "4.5". With none, Score is "0".
                for (Order x : orders)
                    if (x.commentTime > 0 && x.take != null && x.take.runner == me) {
                        score += x.score;
                        n++;
                    }
                String building = "";
                // Looks the building up only within the member's own school, and gives "" when
                // either is missing.
                if (s != null) for (JsonElement b : s.getAsJsonArray("Buildings")) if (str(b, "Id").equals(me.buildingId)) building = str(b, "BuildingName");
                return ok(m("Sex", me.sex, "RoomNumber", me.room, "Age", me.age, "BuildingName", building, "SchoolName", s == null ? "" : str(s, "SchoolName"),
                        "ReceiverId", me.receiverId, "IsRemindReceive", me.remind, "CellPhone", me.phone, "Avatar", me.avatar,
                        "IncomeAmount", money(me.income), "BalanceAmount", money(me.balance), "WithdrawAmount", money(me.withdrawn),
                        "Score", n == 0 ? "0" : String.format(Locale.US, "%.1f", score / n), "Id", me.id, "CityName", "",
                        "RealName", me.name, "ReceiverState", "0".equals(me.receiverId) ? 0 : 2));
            }
            case "GetNotReadMessageCount": {
                Map<String, Object> r = reply("0", "成功");
                int n = 0;
                for (Msg x : messages) if (x.memberId.equals(me.id) && !x.read) n++;
                r.put("totalCount", n);
                return r;
            }
            case "UpdateAvatar":
                me.avatar = store("Avatar", p.s("Avatar"), p.s("Ext"));
                return ok(m("MemberId", me.id, "Avatar", me.avatar));
            case "UpdateRealName":
                check(!p.s("RealName").isEmpty(), "请输入姓名");
                me.name = p.s("RealName");
                return reply("0", "修改成功");
            case "UpdateSex":
                me.sex = p.s("Sex");
                return reply("0", "修改成功");
            case "UpdateAge":
                me.age = p.i("Age", me.age);
                return reply("0", "修改成功");
            case "UpdateSchool":
                check(school(p.s("SchoolId")) != null, "学校不存在");
                me.schoolId = p.s("SchoolId");
                return reply("0", "修改成功");
            case "UpdatePassword":
                check(me.pwd.equalsIgnoreCase(p.s("OldPassword")), "当前密码错误");
                me.pwd = p.s("NewPassword");
                return reply("0", "修改密码成功");
            case "GetMessages":
                // Walks backwards so the newest message comes first; GetMoneyRecord,
                // GetMemberCoupon and the order lists do the same.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Msg x = messages.get(i);
                    if (x.memberId.equals(me.id)) rows.add(m("Id", x.id, "MemberId", x.memberId, "Content", x.content, "CreateTime", net(x.time)));
                }
                return list(rows, p);
            case "UpdateMessageState":
                for (Msg x : messages) if (x.memberId.equals(me.id)) x.read = true;
                return reply("0", "成功");
            case "ClearMessage":
                // The lambda needs an effectively final copy because me is reassigned in this
                // method.
                String mine = me.id;
                messages.removeIf(x -> x.memberId.equals(mine));
                return reply("0", "消息清空成功");
            case "GetMemberAccount":
                return ok(m("WithdrawAmount", money(me.withdrawn), "IncomeAmount", money(me.income), "BalanceAmount", money(me.balance)));
            case "GetMoneyRecord": {
                // -1 gives all records, 0 those with state 0 (withdrawals and recharges), 1 income
                // types 1 and 3, and 2 the rest.
                int state = p.i("State", -1);
                for (int i = records.size() - 1; i >= 0; i--) {
                    Record x = records.get(i);
                    boolean income = x.type == 1 || x.type == 3;
                    if (x.memberId.equals(me.id) && (state == -1 || state == 0 && x.state == 0 || state == 1 && income || state == 2 && !income))
                        rows.add(m("Id", x.id, "OrderId", x.orderId, "MemberId", x.memberId, "RecordType", x.type, "Amount", money(x.amount),
                                "Remarks", x.remarks, "CreateTime", net(x.time), "State", x.state));
                }
                return list(rows, p);
            }
            case "MemberRecharge": {
                double amount = p.d("Amount");
                check(amount > 0, "请选择金额");
                // The Record id doubles as the trade number given to pay; the type 3 record starts
                // with state 0.
                Record r = record(me, null, 3, 0, amount, "1".equals(p.s("PayType")) ? "支付宝充值" : "微信充值");
                return ok(pay(r.id, amount, p.s("PayType"), "账户充值"));
            }
            case "AlipayWithdraw":
                check(!p.s("AlipayAccount").isEmpty(), "请输入支付宝账号");
                return withdraw(me, p.d("Amount"), "提现到支付宝 " + p.s("AlipayAccount"));
            case "WeixinWithdraw":
                // Needs an OpenId saved earlier by BindWeixin.
                check(!me.wx.isEmpty(), "请先绑定微信");
                return withdraw(me, p.d("Amount"), "提现到微信");
            case "BindWeixin":
                check(!p.s("OpenId").isEmpty(), "微信授权信息为空");
                me.wx = p.s("OpenId");
                return reply("0", "绑定微信成功");
            case "CheckWeixin":
                return me.wx.isEmpty() ? reply("1", "未绑定微信") : reply("0", "已绑定微信");
            case "QrcodeGetCoupon": {
                JsonObject def = null;
                // SN matches ignoring case, and the last matching definition wins.
                for (JsonElement c : data.getAsJsonArray("coupons"))
                    if (str(c, "SN").equalsIgnoreCase(p.s("SN"))) def = c.getAsJsonObject();
                check(def != null, "优惠券不存在");
                // A member may claim each SN once, used or not.
                for (Coupon c : coupons) check(!(c.memberId.equals(me.id) && c.sn.equals(str(def, "SN"))), "您已领取过该优惠券");
                Coupon c = new Coupon();
                c.id = next();
                c.memberId = me.id;
                c.sn = str(def, "SN");
                c.price = def.get("Price").getAsDouble();
                c.start = now();
                // The validity runs Days whole days from claim time; Days 7 ends 604800000 ms
                // after start.
                c.end = c.start + def.get("Days").getAsLong() * 86400000L;
                coupons.add(c);
                return reply("0", "领取优惠券成功");
            }
            case "GetMemberCoupon": {
                int state = p.i("State", 0);
                long now = now();
                for (int i = coupons.size() - 1; i >= 0; i--) {
                    Coupon c = coupons.get(i);
                    // Status 1 means used, 2 expired and 0 usable; a used coupon counts as used
                    // even after expiry. The State sent back is "1" only for usable coupons.
                    int st = c.orderId != null ? 1 : c.end < now ? 2 : 0;
                    if (c.memberId.equals(me.id) && st == state)
                        rows.add(m("MemberId", c.memberId, "CouponId", c.id, "Price", c.price, "SchoolId", "",
                                "StartTime", net(c.start), "EndTime", net(c.end), "State", st == 0 ? "1" : "0"));
                }
                return list(rows, p);
            }
            case "GetMemberContactList":
                for (String[] c : me.contacts) rows.add(m("Id", c[0], "ContactName", c[1], "ConatctCellPhone", c[2]));
                return list(rows, null);
            case "SubmitMemberContact": {
                check(!p.s("ContactName").isEmpty() && !p.s("ContactCellPhone").isEmpty(), "请输入姓名和手机号");
                String[] c = null;
                // An Id naming an existing contact edits it; otherwise only a blank or "0" Id
                // creates a new one.
                for (String[] x : me.contacts) if (x[0].equals(p.s("Id"))) c = x;
                if (c == null) {
                    check(p.s("Id").isEmpty() || "0".equals(p.s("Id")), "联系人不存在");
                    me.contacts.add(c = new String[]{next(), "", ""});
                }
                c[1] = p.s("ContactName");
                c[2] = p.s("ContactCellPhone");
                return reply("0", "保存成功");
            }
            case "DeleteMemberContact":
                // Ids are comma-separated; ids with no contact are ignored.
                for (String id : p.s("Ids").split(",")) me.contacts.removeIf(x -> x[0].equals(id.trim()));
                return reply("0", "删除成功");
            case "ExistsReceiver":
                // State -1 tells the app no application exists; otherwise applyState is reported.
                return me.apply == null ? ok(m("State", -1, "Id", "0")) : ok(m("State", applyState, "Id", me.receiverId, "Info", me.apply));
            case "ApplyReceivingClerk":
                check(school(p.s("SchoolId")) != null, "请选择学校");
                check(!p.s("RealName").isEmpty() && !p.s("IdentityCode").isEmpty(), "请填写真实姓名和身份证");
                me.apply = m("SchoolId", p.i("SchoolId", 0), "RealName", p.s("RealName"), "IdentityCode", p.s("IdentityCode"),
                        "IdentityFrontUrl", p.s("IdentityFrontUrl"), "IdentityBackUrl", p.s("IdentityBackUrl"), "Sex", p.i("Sex", 0),
                        "DormBuildingIds", p.s("DormBuildingIds"), "Department", p.s("Department"), "StudentIDUrl", p.s("StudentIDUrl"));
                // The first application makes the member a runner at once and sends a message,
                // whatever applyState says. Later applications only replace apply.
                if ("0".equals(me.receiverId)) {
                    me.receiverId = next();
                    message(me.id, "您的接单员申请已通过审核，可以开始接单了");
                }
                return reply("0", "申请成功");
            case "UpdateRemindReceive":
                runner(me, p);
                // A missing IsRemind keeps the current value; any number other than 0 sets 1.
                me.remind = p.i("IsRemind", me.remind) == 0 ? 0 : 1;
                return reply("0", "设置成功");
            case "CreateOrder": {
                check(school(p.s("SchoolId")) != null, "请选择学校");
                o = new Order();
                // Read before add, so n equals the order's index in orders.
                o.n = orders.size();
                // The id is yyyyMMdd from the real clock followed by the next sequence number.
                o.id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + next();
                o.memberId = me.id;
                o.schoolId = p.s("SchoolId");
                o.buildingId = p.s("DormBuildingId");
                o.type = p.i("OrderTypeId", 1);
                o.content = p.i("OrderContentId", 0);
                o.text = p.s("OrderContent");
                o.pickup = p.s("PickupAddress");
                o.deliver = p.s("DeliverAddress");
                // Swaps the space for T, to match the ISO form that iso() writes.
                o.endTime = p.s("EndTime").replace(' ', 'T');
                // IsSelf "1" adds the poster as a contact; ContactIds adds copies of the poster's
                // saved contacts, skipping unknown ids.
                if ("1".equals(p.s("IsSelf"))) o.contacts.add(new String[]{me.name, me.phone});
                for (String id : p.s("ContactIds").split(","))
                    for (String[] c : me.contacts) if (c[0].equals(id.trim())) o.contacts.add(new String[]{c[1], c[2]});
                o.service = p.d("ServiceAmount");
                o.tips = p.d("TipsAmount");
                if (!p.s("CouponId").isEmpty() && !"0".equals(p.s("CouponId"))) {
                    // the coupon the order names is used up, and its price is the discount
                    Coupon use = null;
                    for (Coupon c : coupons)
                        if (c.id.equals(p.s("CouponId")) && c.memberId.equals(me.id) && c.orderId == null && c.end > now()) use = c;
                    check(use != null, "优惠券不可用");
                    use.orderId = o.id;
                    o.coupon = use.price;
                }
                // The amount is service plus tips minus coupon, floored at zero and rounded to
                // cents. For example, 5.5 + 2 - 3 gives 4.5, and 3 + 1 - 5 gives 0.
                o.amount = Math.max(0, Math.round((o.service + o.tips - o.coupon) * 100) / 100.0);
                // OnlinePayType "0" puts the order straight into waiting; any other value leaves
                // state 0 and returns payment parameters.
                o.state = "0".equals(p.s("OnlinePayType")) ? 1 : 0;
                o.created = now();
                orders.add(o);
                return o.state == 1 ? reply("0", "创建订单成功") : ok(pay(o.id, o.amount, p.s("OnlinePayType"), "校园跑腿订单" + o.id));
            }
            case "MemberOrderList": {
                // 1 lists orders in states 0–1 and 2 lists states 2–3. 3 lists completed orders
                // that have no comment, and 4 or 5 list that exact state. Any other value lists
                // all.
                int state = p.i("State", 1);
                for (int i = orders.size() - 1; i >= 0; i--) {
                    int st = (o = orders.get(i)).state;
                    if (o.memberId.equals(me.id) && (state == 1 ? st <= 1 : state == 2 ? st == 2 || st == 3
                            : state == 3 ? st == 4 && o.commentTime == 0 : state != 4 && state != 5 || st == state)) rows.add(row(o, o.take));
                }
                return list(rows, p);
            }
            case "MemberCancelOrderList":
                // Lists takes in states 3 to 5 on this member's orders, which covers requested,
                // agreed and refused cancels.
                for (int i = takes.size() - 1; i >= 0; i--)
                    if ((t = takes.get(i)).order.memberId.equals(me.id) && t.state >= 3) rows.add(row(t.order, t));
                return list(rows, p);
            case "MemberReceivedOrderList": {
                int type = p.i("Type", 1);
                for (int i = takes.size() - 1; i >= 0; i--) {
                    t = takes.get(i);
                    o = t.order;
                    // Type 1 lists every take by this runner. Type 2 lists the current take of an
                    // order that is taken or delivered, and Type 3 the current take of a completed
                    // order.
                    if (t.runner == me && (type == 1 || type == 2 && o.take == t && (o.state == 2 || o.state == 3) || type == 3 && o.take == t && o.state == 4))
                        rows.add(row(o, t));
                }
                return list(rows, p);
            }
            case "WaitingReceiveOrderList": {
                List<Order> found = new ArrayList<>();
                for (Order x : orders)
                    if (x.state == 1 && (p.s("SchoolId").isEmpty() || x.schoolId.equals(p.s("SchoolId"))) && kind(x, p)) found.add(x);
                // Column 1 sorts by amount, anything else by creation index. Sort "1" is ascending
                // and anything else descending, so the default is newest first.
                final boolean fee = p.i("Column", 2) == 1;
                final int dir = "1".equals(p.s("Sort")) ? 1 : -1;
                found.sort((a, b) -> dir * (fee ? Double.compare(a.amount, b.amount) : Integer.compare(a.n, b.n)));
                for (Order x : found) rows.add(row(x, null));
                return list(rows, p);
            }
            case "ReceivedOrderList": {
                // Cancel "1" lists takes in states 3–5; otherwise states 3 and 4 are left out, so
                // refused cancels (5) appear in both lists.
                boolean cancel = "1".equals(p.s("Cancel"));
                for (int i = takes.size() - 1; i >= 0; i--)
                    if ((t = takes.get(i)).runner == me && kind(t.order, p) && (cancel ? t.state >= 3 : t.state != 3 && t.state != 4))
                        rows.add(row(t.order, t));
                return list(rows, p);
            }
            case "GetOrderDetail":
                o = order(p);
                return ok(detail(o, o.take));
            case "GetOrderReceiveDetail":
                o = order(p);
                // Shows the most recent take with the given ReceiverId, or the most recent take of
                // any runner when ReceiverId is blank.
                return ok(detail(o, take(o, p.s("ReceiverId"))));
            case "ReceiveOrder":
                runner(me, p);
                o = order(p);
                // Only a waiting order can be taken, which also blocks a second runner once state
                // is 2.
                check(o.state == 1, "该订单已被接单或已取消");
                t = new Take();
                t.order = o;
                t.receiverId = me.receiverId;
                t.runner = me;
                t.time = now();
                takes.add(t);
                o.take = t;
                o.state = 2;
                message(o.memberId, "您的订单" + o.id + "已被接单，接单员电话" + me.phone);
                return reply("0", "接单成功");
            case "IsReceiveOrderOverTime":
                t = take(order(p), p.s("ReceiverId"));
                check(t != null, "未找到接单记录");
                return ok(m("IsCancel", inCancelTime(t) ? 1 : 0));
            case "ApplyCancelReceiveOrder":
                runner(me, p);
                o = order(p);
                t = o.take;
                check(t != null && t.runner == me && o.state == 2 && (t.state == 1 || t.state == 5), "当前订单不能取消");
                // Inside the window the runner cancels alone and the order goes back to waiting.
                // Afterwards a reason is required and the take waits in state 3 for
                // AgreeCancelReceiveOrder. A take refused before (5) may ask again.
                if (inCancelTime(t)) {
                    t.state = 4;
                    t.reason = p.s("CancelReason");
                    release(o);
                    message(o.memberId, "接单员已取消接单，订单" + o.id + "重新等待接单");
                    return reply("0", "取消成功");
                }
                check(!p.s("CancelReason").isEmpty(), "请输入取消订单理由");
                t.state = 3;
                t.reason = p.s("CancelReason");
                message(o.memberId, "接单员申请取消订单" + o.id + "，理由：" + t.reason);
                return reply("0", "取消申请提交成功");
            case "AgreeCancelReceiveOrder": {
                o = order(p);
                t = take(o, p.s("ReceiverId"));
                int type = p.i("Type", 0);
                // Type 1 agrees and 2 refuses. Only the poster may answer, and only for the
                // current take in state 3.
                check(o.memberId.equals(me.id) && t != null && t == o.take && t.state == 3 && (type == 1 || type == 2), "当前订单没有待处理的取消申请");
                // Refusing keeps the order in state 2 with the same runner, who can then deliver
                // or ask again.
                t.state = type == 1 ? 4 : 5;
                if (type == 1) release(o);
                message(t.runner.id, "发单人" + (type == 1 ? "同意" : "拒绝") + "了订单" + o.id + "的取消申请");
                return reply("0", type == 1 ? "同意取消订单成功" : "拒绝取消订单成功");
            }
            case "ReceiverCompleteOrder":
                runner(me, p);
                o = order(p);
                t = o.take;
                // The runner can deliver from a normal take or from one whose cancel was refused.
                check(t != null && t.runner == me && o.state == 2 && (t.state == 1 || t.state == 5), "当前订单不能完成");
                t.state = 2;
                o.state = 3;
                message(o.memberId, "您的订单" + o.id + "已送达，请确认完成");
                return reply("0", "订单提交完成");
            case "CompleteOrder": {
                o = order(p);
                t = o.take;
                // The poster may confirm before the runner marks delivery, so state 2 is accepted
                // as well as 3.
                check(o.memberId.equals(me.id) && t != null && (o.state == 2 || o.state == 3), "当前订单不能完成");
                t.state = 2;
                o.state = 4;
                o.finished = now();
                // The runner is credited service plus tips, without the coupon discount. With
                // service 5, tips 2 and a coupon of 3, the poster's amount is 4.00 while the
                // runner gets 7.00.
                double earn = o.service + o.tips;
                t.runner.balance += earn;
                t.runner.income += earn;
                record(t.runner, o.id, 1, 1, earn, "订单" + o.id + "收入");
                message(t.runner.id, "订单" + o.id + "已完成，收入" + money(earn) + "元");
                return reply("0", "确认完成订单");
            }
            case "CancelOrder":
                o = order(p);
                check(o.memberId.equals(me.id), "订单不存在");
                // Only an unpaid or waiting order can be cancelled by its poster.
                check(o.state <= 1, "订单已被接单，不能取消");
                o.state = 5;
                return reply("0", "取消订单成功");
            case "AddOrderComment":
                o = order(p);
                check(o.memberId.equals(me.id) && o.state == 4 && o.commentTime == 0, "当前订单不能评价");
                // The score goes through Req.d, so it is rounded to cents and a blank score counts
                // as 0.
                o.score = (float) p.d("Score");
                o.commentText = p.s("Content");
                o.commentTime = now();
                // take is set here because state 4 is reached only through CompleteOrder, which
                // requires one.
                message(o.take.runner.id, "订单" + o.id + "收到评价：" + o.score + "分");
                return reply("0", "评价成功");
            case "GetOrderCommentList":
                for (int i = orders.size() - 1; i >= 0; i--)
                    if ((o = orders.get(i)).commentTime > 0 && o.take.runner == me)
                        rows.add(m("OrderId", o.id, "Score", o.score, "CommentTime", net(o.commentTime), "Content", o.commentText));
                return list(rows, p);
        }
        // handle turns this null into HTTP 404.
        return null;
    }

    /**
     * One list row of an order. The take passed in decides CancelReason, ReceiverId and
     * ReceiveState, and LinkPhone is the poster's phone.
     */
    private Map<String, Object> row(Order o, Take t) {
        Member owner = members.get(o.memberId);
        return m("Id", o.id, "State", o.state, "DeliverAddress", o.deliver, "PickupAddress", o.pickup, "OrderContent", o.text,
                "OrderContentId", "" + o.content, "OrderAmount", money(o.amount), "CountConatct", "" + o.contacts.size(),
                "CreateTime", iso(o.created), "OrderTypeId", "" + o.type, "OrderState", o.state, "CancelReason", t == null ? "" : t.reason,
                "MemberId", o.memberId, "ReceiverId", t == null ? "" : t.receiverId, "ReceiveState", t == null ? 0 : t.state,
                "SchoolId", o.schoolId, "LinkPhone", owner.phone);
    }

    /**
     * The school name comes from str, which gives "" when the school id is unknown. FinishTime is
     * "" until CompleteOrder sets finished.
     */
    private Map<String, Object> detail(Order o, Take t) {
        List<Object> contacts = new ArrayList<>();
        for (String[] c : o.contacts) contacts.add(m("ConatctCellPhone", c[1], "ContactName", c[0]));
        Map<String, Object> d = m("Id", o.id, "DeliverAddress", o.deliver, "PickupAddress", o.pickup, "OrderContentType", o.content,
                "OrderType", o.type, "CountConatct", "" + o.contacts.size(), "ServiceAmount", money(o.service), "TipsAmount", money(o.tips),
                "OrderAmount", money(o.amount), "OrderContent", o.text, "CreateTime", iso(o.created), "SchoolName", str(school(o.schoolId), "SchoolName"),
                "State", o.state, "OrderState", o.state, "OrderStateText", ORDER_STATE[o.state], "CancelReason", t == null ? "" : t.reason,
                "ContactList", contacts, "ReceiverId", t == null ? "" : t.receiverId, "ReceiveStateText", t == null ? "" : RECEIVE_STATE[t.state],
                "ReceiveState", t == null ? 0 : t.state, "EndTime", o.endTime, "FinishTime", iso(o.finished));
        // Comment is present only once AddOrderComment has run.
        if (o.commentTime > 0) d.put("Comment", m("Score", o.score, "CommentTime", net(o.commentTime), "Content", o.commentText));
        return d;
    }

    private boolean kind(Order o, Req p) {
        // A Type or ContentType of 0, or a missing one, matches any order.
        int type = p.i("Type", 0), content = p.i("ContentType", 0);
        return (type == 0 || o.type == type) && (content == 0 || o.content == content);
    }

    private boolean inCancelTime(Take t) {
        // CancelTimeSpan is in minutes and the bound is inclusive. With 5, a take is cancellable
        // up to 300000 ms after it began.
        return now() - t.time <= Long.parseLong(str(data.getAsJsonObject("siteConfig"), "CancelTimeSpan")) * 60000L;
    }

    /**
     * The take stays in takes with its own state, so cancel lists still show it after the order is
     * back to waiting.
     */
    private void release(Order o) {
        o.take = null;
        o.state = 1;
    }

    private Take take(Order o, String receiverId) {
        Take found = null;
        // The last match wins, which is the most recent take; a blank receiverId matches any
        // runner.
        for (Take t : takes) if (t.order == o && (receiverId.isEmpty() || t.receiverId.equals(receiverId))) found = t;
        return found;
    }

    /**
     * Finds the order by id alone. Ownership is checked by each API that needs it.
     */
    private Order order(Req p) {
        for (Order o : orders) if (o.id.equals(p.s("OrderId"))) return o;
        throw new Fail("订单不存在");
    }

    private Member me(Req p) {
        Member me = tokens.get(p.s("Token"));
        if (me == null) throw new Fail(TOKEN);
        return me;
    }

    /**
     * The member must be a runner, and a ReceiverId, when sent, must be the member's own.
     */
    private void runner(Member me, Req p) {
        check(!"0".equals(me.receiverId), "您不是接单员");
        check(p.s("ReceiverId").isEmpty() || p.s("ReceiverId").equals(me.receiverId), "接单员信息不符");
    }

    private Member byPhone(String phone) {
        for (Member x : members.values()) if (x.phone.equals(phone)) return x;
        return null;
    }

    /**
     * Issues a fresh 32-hex-digit token and adds it without removing older ones.
     */
    private String login(Member me) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, me);
        return token;
    }

    /**
     * Needs the code stored under this Mobile and Key, compared exactly.
     */
    private void checkCode(Req p) {
        String code = codes.get(p.s("Mobile") + "#" + p.s("Key"));
        check(code != null && code.equals(p.s("Code")), "验证码错误");
    }

    private Map<String, Object> withdraw(Member me, double amount, String remarks) {
        check(amount > 0, "请输入提现金额");
        // The 0.001 margin lets a withdrawal of the whole balance pass when double arithmetic
        // leaves the balance a hair below the amount.
        check(amount <= me.balance + 0.001, "余额不足");
        // The balance drops at once; the type 2 record is kept with state 0.
        me.balance -= amount;
        me.withdrawn += amount;
        record(me, null, 2, 0, amount, remarks);
        return reply("0", "提现成功，请等待平台审核");
    }

    private Record record(Member me, String orderId, int type, int state, double amount, String remarks) {
        Record r = new Record();
        r.id = next();
        r.memberId = me.id;
        r.orderId = orderId;
        r.type = type;
        r.state = state;
        r.amount = amount;
        r.remarks = remarks;
        r.time = now();
        records.add(r);
        return r;
    }

    private void message(String memberId, String content) {
        Msg x = new Msg();
        x.id = next();
        x.memberId = memberId;
        x.content = content;
        x.time = now();
        messages.add(x);
    }

    /**
     * PayType "1" builds an Alipay order string with its sign appended and returns it in Sign.
     * That string names app_id, out_trade_no, total_amount and &sign=, so the PayTask stub answers
     * 6001 for it. Any other PayType gets WeChat-style fields and an uppercase MD5 sign.
     */
    private Map<String, Object> pay(String no, double amount, String payType, String subject) {
        JsonObject pay = data.getAsJsonObject("pay");
        // ts is in seconds from now(), and the prepay id is "wx" + ts + trade number.
        String key = str(pay, "Key"), nonce = UUID.randomUUID().toString().replace("-", ""), ts = "" + now() / 1000;
        String appId = str(data.getAsJsonObject("siteConfig"), "WeixinAuthorizeAppId"), partner = str(pay, "PartnerId"), prepay = "wx" + ts + no;
        String sign;
        if ("1".equals(payType)) {
            String info = "app_id=" + str(pay, "AlipayAppId") + "&out_trade_no=" + no + "&subject=" + subject + "&timestamp=" + ts + "&total_amount=" + money(amount);
            // The sign is the lowercase MD5 hex of the order string plus "&key=" and the pay key.
            sign = info + "&sign=" + md5(info + "&key=" + key);
        } else {
            sign = md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid=" + prepay
                    + "&timestamp=" + ts + "&key=" + key).toUpperCase(Locale.US);
        }
        return m("AppId", appId, "Key", key, "NonceStr", nonce, "PartnerId", partner, "PrepayId", prepay, "Sign", sign, "TimeStamp", ts);
    }

    /**
     * The MIME decoder accepts Base64 with line breaks. Undecodable or empty data fails the call,
     * a blank ext becomes jpg, and the result is a full URL that handle serves from files.
     */
    private String store(String dir, String b64, String ext) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw new Fail("图片数据错误");
        }
        check(bytes.length > 0, "图片数据为空");
        String path = "/Upload/" + dir + "/" + next() + "." + (ext.isEmpty() ? "jpg" : ext);
        files.put(path, bytes);
        return base + path;
    }

    private String apkName() {
        return "jallerex-" + str(data.getAsJsonObject("appVersion"), "Name") + ".apk";
    }

    /**
     * 64 KiB of pseudo-random bytes seeded by the file name, so every download of one name is
     * identical. It starts with "PK", the ZIP signature.
     */
    private byte[] apk() {
        byte[] b = new byte[64 * 1024];
        new Random(apkName().hashCode()).nextBytes(b);
        b[0] = 'P';
        b[1] = 'K';
        return b;
    }

    private String page(String path) {
        String site = str(data.getAsJsonObject("siteConfig"), "SiteName");
        switch (path) {
            case "/home": {
                int waiting = 0;
                // orders is read under the monitor because page runs outside the one that handle
                // takes for API calls.
                synchronized (this) {
                    for (Order o : orders) if (o.state == 1) waiting++;
                }
                StringBuilder schools = new StringBuilder();
                for (JsonElement s : schools()) schools.append("<li>").append(str(s, "SchoolName")).append("</li>");
                return html(site, "<p>当前有 " + waiting + " 个订单等待接单</p><ul>"
                        + "<li><a href=\"app://ReceiveSpeed\">极速带：去接单</a></li><li><a href=\"app://ReceiveDirect\">顺路带：去接单</a></li>"
                        + "<li><a href=\"app://AddOrder\">我要发布</a></li><li><a href=\"app://MyOrder\">我的订单</a></li>"
                        + "<li><a href=\"app://Apply\">申请成为接单员</a></li></ul><h3>开通学校</h3><ul>" + schools + "</ul>");
            }
            case "/agreement":
                return html("用户协议", "<p>使用" + site + "即表示您同意如实填写订单信息，并按约定支付服务费和小费。</p>");
            case "/receiver":
                return html("成为接单员", "<p>提交学生证和身份证照片即可申请成为接单员。</p><p><a href=\"app://Apply\">立即申请</a></p>");
            case "/aboutus":
                return html("帮助", "<p>" + site + "：发布跑腿订单，由同校接单员帮您取外卖、取快递。</p>");
            case "/publish":
                return html("如何发布", "<p>选择学校和楼栋，填写取货和送货地址、联系人，选择支付方式后提交。</p><p><a href=\"app://AddOrder\">去发布</a></p>");
            case "/":
                StringBuilder rules = new StringBuilder();
                for (JsonElement c : data.getAsJsonArray("coupons"))
                    rules.append("<li>").append(c.getAsJsonObject().get("Price").getAsString()).append("元优惠券，领取后")
                            .append(c.getAsJsonObject().get("Days").getAsString()).append("天内有效</li>");
                return html("优惠券使用说明", "<p>扫描二维码领取优惠券，发布订单时抵扣服务费，每张券只能使用一次。</p><ul>" + rules + "</ul>");
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private Iterable<JsonElement> schools() {
        return data.getAsJsonArray("schools");
    }

    private JsonObject school(String id) {
        for (JsonElement s : schools()) if (str(s, "Id").equals(id)) return s.getAsJsonObject();
        return null;
    }

    /**
     * A null element gives "". A missing key throws, which handle answers with HTTP 400.
     */
    private static String str(JsonElement o, String k) {
        return o == null ? "" : o.getAsJsonObject().get(k).getAsString();
    }

    private String next() {
        return "" + ++seq;
    }

    private static void check(boolean ok, String error) {
        if (!ok) throw new Fail(error);
    }

    /**
     * The same text goes into message and errors, and totalCount defaults to 0.
     */
    private static Map<String, Object> reply(String code, String text) {
        return m("resultCode", code, "message", text, "errors", text, "totalCount", 0);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> r = reply("0", "成功");
        r.put("data", data);
        return r;
    }

    /**
     * With p null every row is one page. Otherwise PageSize defaults to 10 and PageNo to at least
     * 1: 23 rows with PageNo 3 give rows 20–22, and PageNo 5 gives an empty page. totalCount is
     * always the full count.
     */
    private static Map<String, Object> list(List<Object> rows, Req p) {
        int size = p == null ? rows.size() : p.i("PageSize", 10), no = p == null ? 1 : Math.max(1, p.i("PageNo", 1));
        int from = Math.min(rows.size(), (no - 1) * size);
        Map<String, Object> r = ok(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        r.put("totalCount", rows.size());
        return r;
    }

    /**
     * Takes alternating keys and values and keeps their order in the JSON.
     */
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /**
     * Locale.US keeps the decimal point a dot whatever the default locale.
     */
    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    /**
     * 0 gives "". Other times use the JVM's default time zone with no milliseconds.
     */
    private static String iso(long t) {
        return t == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(t));
    }

    /**
     * Writes the /Date(ms)/ form with epoch milliseconds.
     */
    private static String net(long t) {
        return "/Date(" + t + ")/";
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // %02x on a byte prints two hex digits even for negative values, so the digest is
            // always 32 lowercase characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
