package com.jallerex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jallerex.android.common.config.APICanstanst;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.httpconfig.HttpHelper;
import com.jallerex.android.common.httpconfig.MD5;
import com.jallerex.android.ui.bean.MemberLoginEntity;
import com.jallerex.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** Test helper: the backend stand-in on 127.0.0.1 (one per JVM), the app pointed at it, and waiting on replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer backend;

    public static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("jallerex.api.host", backend.baseUrl());
            System.setProperty("jallerex.web.host", backend.baseUrl());
        }
        return backend;
    }

    @Before
    public void startBackend() throws Exception {
        // each test starts with the app up to date: MainActivity's version reply comes on EnginHelper's own thread (open
        // does not hold it), so an update dialog would show at a random time; the update tests set a newer version
        backend().setAppVersion("1", false);
    }

    @After
    public void resetBus() throws Exception {
        settle(); // replies still on their way go to this test's screens, not to the next test's bus
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (replies come from OkHttp's threads), for 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean held;
    private static final Object GATE = new Object();

    private static com.squareup.okhttp.Dispatcher dispatcher() throws Exception {
        Field f = HttpHelper.class.getDeclaredField("client");
        f.setAccessible(true);
        com.squareup.okhttp.OkHttpClient client = (com.squareup.okhttp.OkHttpClient) f.get(HttpHelper.getInstance());
        if (!(client.getDispatcher().getExecutorService() instanceof Gated)) client.setDispatcher(new com.squareup.okhttp.Dispatcher(new Gated()));
        return client.getDispatcher();
    }

    /** OkHttp's async calls, held back while a screen starts (see open). */
    static class Gated extends java.util.concurrent.AbstractExecutorService {
        private final java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();

        @Override
        public void execute(Runnable r) {
            pool.execute(() -> {
                synchronized (GATE) {
                    while (held) try {
                        GATE.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                r.run();
            });
        }

        @Override public void shutdown() { pool.shutdown(); }
        @Override public java.util.List<Runnable> shutdownNow() { return pool.shutdownNow(); }
        @Override public boolean isShutdown() { return pool.isShutdown(); }
        @Override public boolean isTerminated() { return pool.isTerminated(); }
        @Override public boolean awaitTermination(long t, java.util.concurrent.TimeUnit u) throws InterruptedException { return pool.awaitTermination(t, u); }
    }

    /**
     * Starts a screen as Android does (create to resume). The replies to what it requests in onCreate are held until it
     * is resumed and subscribed, as a real network's latency does; on 127.0.0.1 they could come first and be lost.
     * Returns once they are handled, so that a test's next step does not race them.
     */
    public static <A extends Activity> A open(Class<A> type, Intent intent) throws Exception {
        dispatcher();
        synchronized (GATE) {
            held = true;
        }
        A a;
        try {
            a = Robolectric.buildActivity(type, intent).setup().get();
        } finally {
            synchronized (GATE) {
                held = false;
                GATE.notifyAll();
            }
        }
        settle();
        return a;
    }

    /** Runs a step (a tap that swaps in a fragment, say) with the replies held until it is done, as open does for a screen. */
    public static <T> T holding(Callable<T> step) throws Exception {
        dispatcher();
        synchronized (GATE) {
            held = true;
        }
        try {
            return step.call();
        } finally {
            synchronized (GATE) {
                held = false;
                GATE.notifyAll();
            }
        }
    }

    /** Waits until no HttpHelper call is pending and every reply, with the calls it started, has been handled. */
    public static void settle() throws Exception {
        com.squareup.okhttp.Dispatcher d = dispatcher();
        waitFor(() -> {
            if (d.getRunningCallCount() + d.getQueuedCallCount() > 0) return false;
            idle();
            return d.getRunningCallCount() + d.getQueuedCallCount() == 0;
        });
    }

    /** Starts the screen that the activity asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) throw new AssertionError("started " + intent.getComponent());
        return open(type, intent);
    }

    public static String post(String api, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return HttpHelper.getInstance().post(APICanstanst.APP_IP + api, map);
    }

    public static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Registers a member on the stand-in (SMS code from its log) and stores it on the device as a login does. */
    public static MemberLoginEntity.Data loginAs(String phone, String pwd) throws Exception {
        backend();
        if (post("/api/user/ExistsMobile", "Mobile", phone).contains("\"resultCode\":\"0\"")) {
            post("/api/user/SendCode", "Mobile", phone, "Key", "1");
            post("/api/user/UserRegister", "Mobile", phone, "Code", backend.lastSmsCode(phone), "RealName", "测试" + phone.substring(7),
                    "Key", "1", "Password", MD5.getMD5(pwd).toLowerCase(), "Avatar", "", "SchoolId", "1", "RegSource", "1");
        }
        String json = post("/api/user/UserLogin", "CellPhone", phone, "Password", MD5.getMD5(pwd).toLowerCase(), "CheckCode", "", "AutoLogin", "0");
        MemberLoginEntity entity = HttpHelper.getGson().fromJson(json, MemberLoginEntity.class);
        UserInfoInstance.getInstance().setUserInfo(entity.data);
        return entity.data;
    }
}
