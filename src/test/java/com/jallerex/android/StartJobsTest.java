package com.jallerex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jallerex.android.common.SP;
import com.jallerex.android.common.config.APICanstanst;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.view.TabButton;
import com.jallerex.android.downloadapk.DownloadHandler;
import com.jallerex.android.ui.activity.DispacherUmengPushActivity;
import com.jallerex.android.ui.activity.MainActivity;
import com.jallerex.android.ui.activity.OrderDetailActivity;
import com.jallerex.android.ui.activity.PublishActivity;
import com.jallerex.android.ui.activity.SplashActivity;
import com.jallerex.android.ui.bean.MemberLoginEntity;
import com.jallerex.android.ui.fragment.ImageFragment;
import com.jallerex.android.ui.fragment.ImageGuideFragment;
import com.jallerex.android.ui.fragment.ImageGuideFragment2;
import com.jallerex.android.ui.fragment.SplashFragment;
import com.jallerex.android.ui.fragment.TabHomeFragment;
import com.jallerex.android.ui.fragment.TabUserFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/** Jobs 1 start, 2 app update, 3 site config, 4 home tab and app:// links, 29 push. */
public class StartJobsTest extends AppTestBase {
    /**
     * Incremented by member() before use, so the numbers run 13608080001, 13608080002 and so on
     * through the run; pushOpensTheOrderItsUrlNames also reads it to make its order text unique.
     */
    static int n;

    // ---- helpers ----

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void later(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that span,
        // so the guide and splash delays pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Starts MainActivity from the intent the activity asked for. GetAppVersion goes through EnginHelper's own thread
     * (not OkHttp's dispatcher that open() holds), so the stand-in holds its answers until the screen has resumed.
     */
    static MainActivity main(Intent intent) throws Exception {
        // A dynamic proxy implements the lifecycle callbacks: onActivityPostResumed releases the
        // backend's hold, equals compares by identity and hashCode returns 0 so that registering
        // and unregistering find the same object. Every other callback returns null, which is fine
        // because they are all void.
        Application.ActivityLifecycleCallbacks release = (Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                StartJobsTest.class.getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (p, m, a) -> {
                    if (m.getName().equals("onActivityPostResumed")) backend.hold(false);
                    return m.getName().equals("equals") ? (Object) (p == a[0]) : m.getName().equals("hashCode") ? 0 : null;
                });
        app().registerActivityLifecycleCallbacks(release);
        // The backend is held before open() so that the version reply cannot arrive before the
        // screen has resumed. The finally block releases the hold even if open() throws, and
        // removes the callback so that later activities do not touch the hold.
        backend.hold(true);
        try {
            return open(MainActivity.class, intent);
        } finally {
            backend.hold(false);
            app().unregisterActivityLifecycleCallbacks(release);
        }
    }

    /**
     * Runs the launcher fully and checks that it finished and asked for MainActivity. It then
     * builds MainActivity from that same intent, so extras such as showGuide or showSplash arrive
     * as the launcher set them.
     */
    static MainActivity startApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return main(intent);
    }

    /**
     * Returns the fragment that is now in the given container, or null when the container is
     * empty; the tests use it to tell guide, splash and tab fragments apart.
     */
    static Fragment at(MainActivity main, int container) {
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    static WebView web(Activity a) {
        return StartAppTest.find(a.getWindow().getDecorView(), WebView.class);
    }

    /**
     * The web engine's part (Robolectric's WebView loads nothing): fetches the page last asked for from the stand-in
     * and reports the result to the WebViewClient as WebView does (an error, then the end of the load).
     */
    static String render(WebView web) {
        // Fetches the URL the view was last asked to load, so render must follow the loadUrl whose
        // result it is meant to report.
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // The two-second timeouts let a held backend turn into an error quickly. The
            // IOException path reports ERROR_TIMEOUT and then onPageFinished, in the order WebView
            // uses, and returns null.
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                // On success only onPageFinished is reported, with no error, which is what hides
                // the progress view and keeps the error view hidden.
                String html = new String(in.readAllBytes(), "UTF-8");
                client.onPageFinished(web, url);
                return html;
            }
        } catch (IOException e) {
            client.onReceivedError(web, WebViewClient.ERROR_TIMEOUT, e.toString(), url);
            client.onPageFinished(web, url);
            return null;
        } finally {
            // idle() runs in finally so that whatever the client callbacks posted to the main
            // looper has run before the caller checks any views.
            idle();
        }
    }

    static List<String> appLinks(String html) {
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"(app://[^\"]+)\"").matcher(html);
        while (m.find()) links.add(m.group(1));
        return links;
    }

    /** A finger dragged 300 px down over the view. */
    static void pull(View v) {
        drag(v, 50, 200, 350);
    }

    /** A finger put down at y0, moved through y1 to y2 and lifted there. */
    static void drag(View v, int y0, int y1, int y2) {
        // All four events share one down time, and their event times step by 50 ms. x stays at 50
        // throughout, so only vertical motion is seen; pull() passes 50, 200 and 350.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y2, 0));
        idle();
    }

    static Intent started(Context from) {
        // Takes the next intent started from the activity, or from the application when the
        // context is not an activity (the push tests start from the app). getNextStartedActivity
        // removes the intent from the queue, so repeated calls walk through every start. The test
        // fails if nothing was started.
        Intent i = shadowOf(from instanceof Activity ? (Activity) from : app()).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return i;
    }

    static String screen(Intent i) {
        // Drops everything up to the last dot of the short class name, so
        // ".ui.activity.PublishActivity" becomes "PublishActivity".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static String describe(Intent x) {
        StringBuilder s = new StringBuilder();
        // Appends only the extras that are present, always in the order poss, type, where, then
        // orderId/ReceiverId, then cancel. For example, type=1 with orderId "12" and ReceiverId
        // "34" gives " type1 12/34".
        for (String k : new String[]{"poss", "type", "where"}) if (x.hasExtra(k)) s.append(" ").append(k).append(x.getIntExtra(k, -1));
        if (x.hasExtra("orderId")) s.append(" ").append(x.getStringExtra("orderId")).append("/").append(x.getStringExtra("ReceiverId"));
        if (x.getBooleanExtra("isCancel", false)) s.append(" cancel");
        return s.toString();
    }

    static void push(String afterOpen, String key, String value) throws Exception {
        // Builds {"body":{"after_open": afterOpen, key: value}} and hands it to the push agent's
        // deliverNotification; the test then sees the result as an intent started from the
        // application.
        JSONObject body = new JSONObject().put("after_open", afterOpen).put(key, value);
        PushAgent.getInstance(app()).deliverNotification(new UMessage(new JSONObject().put("body", body)));
    }

    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so a dismissed latest dialog yields null.
        return d != null && d.isShowing() ? d : null;
    }

    static MemberLoginEntity.Data member() throws Exception {
        // Each call logs in a new number; for example, the third call uses 13608080003, so tests
        // never see another test's member orders.
        return loginAs(String.format("1360808%04d", ++n), "123456");
    }

    // ---- 1. start ----

    @Test
    public void firstStartShowsGuideThenMainWithTabs() throws Exception {
        MainActivity main = startApp();
        assertTrue(main.getIntent().getBooleanExtra("showGuide", false));
        // After the first start has gone through the launcher, version code 1 and name "1.0" have
        // been stored.
        assertEquals(1, SP.get("guide_version_code", 0));
        assertEquals("1.0", SP.get("GUIDE_VERSIONNAME", ""));
        ViewPager pager = main.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Paging to the last page starts the guide's one-second wait. After 1 s the splash
        // replaces the guide, and after another 2 s ImageGuideFragment2 shows with App_init stored
        // as false.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        later(1000);
        assertTrue(at(main, R.id.container_splash) instanceof SplashFragment);
        later(2000);
        assertTrue(at(main, R.id.container_splash) instanceof ImageGuideFragment2);
        assertEquals(false, SP.get("App_init", true));
        View guide = main.findViewById(R.id.guideImage);
        // Three taps on the guide image, each followed by idle(), step through its images; the 100
        // ms afterwards lets the container empty.
        for (int i = 0; i < 3; i++) {
            guide.performClick();
            idle();
        }
        later(100);
        assertNull(at(main, R.id.container_splash));

        // Each tab tap is followed by idle() so that the fragment transaction has committed before
        // the checks run.
        main.findViewById(R.id.button_user).performClick();
        idle();
        assertTrue(at(main, R.id.web_container) instanceof TabUserFragment);
        assertTrue(((TabButton) main.findViewById(R.id.button_user)).isChecked());
        assertFalse(((TabButton) main.findViewById(R.id.button_home)).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
        main.findViewById(R.id.button_home).performClick();
        idle();
        assertTrue(at(main, R.id.web_container) instanceof TabHomeFragment);
        assertTrue(((TabButton) main.findViewById(R.id.button_home)).isChecked());
        // The home page is loaded asynchronously after the tab switch, so the test waits for a URL
        // before checking its prefix.
        waitFor(() -> shadowOf(web(main)).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web(main)).getLastLoadedUrl().startsWith(APICanstanst.WEB_HOME));
    }

    @Test
    public void laterStartsShowSplashUnlessTheVersionChanged() throws Exception {
        // started before with this version: the splash, gone 2 s after the home page has loaded
        SP.put("App_init", false);
        SP.put("guide_version_code", 1);
        SP.put("GUIDE_VERSIONNAME", "1.0");
        MainActivity main = startApp();
        assertTrue(main.getIntent().getBooleanExtra("showSplash", false));
        assertTrue(at(main, R.id.container_splash) instanceof SplashFragment);
        // Three seconds pass and the splash is still there, because its removal waits for the page
        // load. Once render reports the load, 2 s more remove it.
        later(3000);
        assertTrue(at(main, R.id.container_splash) instanceof SplashFragment);
        render(web(main));
        later(2000);
        assertNull(at(main, R.id.container_splash));

        // an older version was started: the guide again, and the new version stored
        SP.put("guide_version_code", 0);
        SP.put("GUIDE_VERSIONNAME", "0.9");
        main = startApp();
        assertTrue(at(main, R.id.container_splash) instanceof ImageGuideFragment);
        assertEquals(1, SP.get("guide_version_code", 0));
        // a smaller stored code with the same short name counts as the same version (the comment's rule)
        SP.put("guide_version_code", 0);
        main = startApp();
        assertTrue(at(main, R.id.container_splash) instanceof SplashFragment);
    }

    @Test
    public void mainScreenRecreatedFromItsSavedStateKeepsItsTab() throws Exception {
        // holding wraps setup so that the fragments' requests subscribe before their replies come.
        // The start intent built with 2 must leave the user tab checked after settle().
        ActivityController<MainActivity> c = holding(() -> Robolectric.buildActivity(MainActivity.class, MainActivity.getStartIntent(app(), 2)).setup());
        settle();
        assertTrue(((TabButton) c.get().findViewById(R.id.button_user)).isChecked());
        // a rotation builds the screen again from the state it saved
        MainActivity main = c.recreate().get();
        settle();
        assertTrue(at(main, R.id.web_container) instanceof TabUserFragment);
        assertTrue(((TabButton) main.findViewById(R.id.button_user)).isChecked());
        assertFalse(((TabButton) main.findViewById(R.id.button_home)).isChecked());
        // the splash of a later start and the guide's pages of a newer version are rebuilt with it
        SP.put("App_init", false);
        // There are two cases. Code 1 with name "1.0" leads to the splash, and code 0 with name
        // "0.9" leads to the guide. Each is built from the intent SplashActivity starts, then
        // recreated, and the container must still hold the same fragment class.
        for (String[] version : new String[][] {{"1", "1.0"}, {"0", "0.9"}}) {
            SP.put("guide_version_code", Integer.parseInt(version[0]));
            SP.put("GUIDE_VERSIONNAME", version[1]);
            Intent start = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
            ActivityController<MainActivity> s = holding(() -> Robolectric.buildActivity(MainActivity.class, start).setup());
            settle();
            Class<?> shown = at(s.get(), R.id.container_splash).getClass();
            MainActivity again = s.recreate().get();
            settle();
            assertEquals(shown, at(again, R.id.container_splash).getClass());
        }
    }

    @Test
    public void guideTapsMadeBeforeItsDelaysEndShowEachNextScreenOnce() throws Exception {
        MainActivity main = startApp();
        Fragment guide = at(main, R.id.container_splash);
        ViewPager pager = main.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        // the last page tapped within the second the guide waits: the splash at once, the guide's pages gone with it
        guide.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_viewpager + ":2").getView().performClick();
        idle();
        Fragment splash = at(main, R.id.container_splash);
        assertTrue(splash instanceof SplashFragment);
        // No ImageFragment may be left in the activity's fragment manager after the early tap.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) assertFalse(f instanceof ImageFragment);
        later(1000);
        // When the guide's own one-second delay runs out, the same splash instance must still be
        // there, so no second splash was put in.
        assertSame(splash, at(main, R.id.container_splash));
        later(1000);
        assertTrue(at(main, R.id.container_splash) instanceof ImageGuideFragment2);
        // the last guide image tapped twice, 50 ms apart
        View image = main.findViewById(R.id.guideImage);
        for (int i = 0; i < 3; i++) {
            image.performClick();
            idle();
        }
        // A fourth tap 50 ms after the third must bring nothing back: 100 ms later the container
        // is empty.
        later(50);
        image.performClick();
        later(100);
        assertNull(at(main, R.id.container_splash));
    }

    // ---- 2. app update ----

    @Test
    public void newerVersionDownloadsWithProgressAndOffersInstall() throws Exception {
        // The reported version "2" is above the installed one (the same-version case in the next
        // test uses "1"), and it is not forced, so the dialog offers the update.
        backend.setAppVersion("2", false);
        MainActivity main = startApp();
        waitFor(() -> shownDialog() != null);
        Dialog dialog = shownDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("发现新版本1.1：优化下单和接单体验", ((TextView) dialog.findViewById(R.id.des)).getText().toString());
        // Cleared so that the only intent started after the download is the install request.
        shadowOf(main).clearNextStartedActivities();
        dialog.findViewById(R.id.sure).performClick();
        assertFalse(dialog.isShowing());

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean progress = false;
        long end = System.currentTimeMillis() + 10000;
        // Runs the main looper one task at a time for up to 10 s of wall time, sleeping 10 ms
        // whenever it is idle. The notification count is sampled after each step, so a progress
        // notification that shows and is cancelled before the end is still seen.
        while (shadowOf(main).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            progress |= shadowOf(nm).size() == 1;
        }
        assertTrue("no progress notification", progress);
        assertTrue(ShadowToast.showedToast("下载完成"));
        Intent install = started(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install is offered through a content URI of the app's file provider pointing to the
        // external Download directory, not through a file path.
        assertEquals("content://com.jallerex.android.fileprovider/external_files/Download/jallerex-1.1.apk", install.getData().toString());
        // The progress notification is gone once the install is offered.
        assertEquals(0, shadowOf(nm).size());
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "jallerex-1.1.apk");
        try (InputStream in = new URL(backend.baseUrl() + "/download/jallerex-1.1.apk").openStream()) {
            // The saved file must match, byte for byte, what the backend serves under the same
            // name.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void updateDialogFollowsVersionAndForce() throws Exception {
        try {
            // the same version: the reply is handled (its file name taken) and no dialog shows
            backend.setAppVersion("1", false);
            // The file name is reset before each case, so the wait below passes only once this
            // start's version reply has been handled and has set jallerex-1.1.apk.
            DownloadHandler.fileName = "app-release.apk";
            MainActivity main = main(MainActivity.getIntent(app()));
            waitFor(() -> "jallerex-1.1.apk".equals(DownloadHandler.fileName));
            assertNull(shownDialog());
            EventBus.getDefault().unregister(main); // left behind, as its onPause does

            // the same version marked forced: no dialog either, the app stays open
            backend.setAppVersion("1", true);
            DownloadHandler.fileName = "app-release.apk";
            main = main(MainActivity.getIntent(app()));
            waitFor(() -> "jallerex-1.1.apk".equals(DownloadHandler.fileName));
            assertNull(shownDialog());
            assertFalse(main.isFinishing());
            EventBus.getDefault().unregister(main);

            // a newer version name (not a number) compared with "1.0"; later keeps the app open
            backend.setAppVersion("1.1", false);
            main = main(MainActivity.getIntent(app()));
            waitFor(() -> shownDialog() != null);
            shownDialog().findViewById(R.id.cancel).performClick();
            assertNull(shownDialog());
            assertFalse(main.isFinishing());
            EventBus.getDefault().unregister(main);

            // a forced update: later closes the app
            backend.setAppVersion("2", true);
            main = main(MainActivity.getIntent(app()));
            waitFor(() -> shownDialog() != null);
            shownDialog().findViewById(R.id.cancel).performClick();
            assertTrue(main.isFinishing());
        } finally {
            // Resets the reported version to "1", not forced, even when an assertion above fails.
            backend.setAppVersion("1", false);
        }
    }

    // ---- 3. site config ----

    @Test
    public void siteConfigStoredOnStartAndReadByPublish() throws Exception {
        // Stored before the start so that it is a later start with no guide; the member is logged
        // in before the start.
        SP.put("App_init", false);
        SP.put("guide_version_code", 1);
        member();
        MainActivity main = startApp();
        // Waits until the site config reply's values have been stored: 3, 2, 100 and the site
        // name.
        waitFor(() -> "3".equals(SP.get("SpeedServiceMoney", "")));
        assertEquals("2", SP.get("DirectServiceMoney", ""));
        assertEquals("100", SP.get("WithdrawStartMoney", ""));
        assertEquals("校园跑腿", SP.get("SiteName", ""));
        main.findViewById(R.id.button_publish).performClick();
        Intent intent = started(main);
        assertEquals("PublishActivity", screen(intent));
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).create().get();
        // PublishActivity reads the stored speed-service fee "3" and shows it as "3.0".
        assertEquals("3.0", ((TextView) publish.findViewById(R.id.serverFee)).getText().toString());
    }

    @Test
    public void failedStartRequestsShowTheirMessage() throws Exception {
        // the stand-in does not answer: both start requests time out (10 s) and each shows its own message
        MainActivity main;
        // The hold lasts for the whole loop, which polls every 100 ms until both toasts have shown
        // or 30 s have passed. The finally block releases it, so the assertions below run with the
        // backend answering again.
        backend.hold(true);
        try {
            main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app())).setup().get();
            long end = System.currentTimeMillis() + 30000;
            while (!(ShadowToast.showedToast("网络超时或解析异常") && ShadowToast.showedToast("请求服务器失败"))
                    && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(100);
            }
        } finally {
            backend.hold(false);
        }
        assertTrue(ShadowToast.showedToast("网络超时或解析异常"));
        assertTrue(ShadowToast.showedToast("请求服务器失败"));
        // The failed requests leave the activity open.
        assertFalse(main.isFinishing());
    }

    // ---- 4. home tab ----

    @Test
    public void homeTabLoadsRefreshesRetriesAndOpensLinks() throws Exception {
        // Logged out, so the home URL carries no ticket and the app link below leads to login.
        UserInfoInstance.getInstance().clearUserInfo();
        MainActivity main = main(MainActivity.getIntent(app()));
        WebView web = web(main);
        View progress = main.findViewById(R.id.progress), error = main.findViewById(R.id.weberror);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(APICanstanst.WEB_HOME + "?V=1", shadowOf(web).getLastLoadedUrl());
        // Progress shows from the load request until render reports the end of the load.
        assertEquals(View.VISIBLE, progress.getVisibility());
        String html = render(web);
        assertTrue(html, html.contains("江城理工大学"));
        assertEquals(View.GONE, progress.getVisibility());

        // pull to refresh reloads; the stand-in does not answer, so the error view shows
        backend.hold(true);
        try {
            pull(main.findViewById(R.id.bgaRefershlayout));
            assertEquals(View.VISIBLE, progress.getVisibility());
            // With the backend held, render times out after 2 s, reports the error and returns
            // null.
            assertNull(render(web));
        } finally {
            backend.hold(false);
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        // re_do reloads the same URL and swaps the error view for the progress view at once,
        // before any reply.
        main.findViewById(R.id.re_do).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(APICanstanst.WEB_HOME + "?V=1", shadowOf(web).getLastLoadedUrl());
        html = render(web);
        assertNotNull(html);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        // a tapped app:// link opens its screen: logged out, login
        List<String> links = appLinks(html);
        assertTrue(links.contains("app://AddOrder"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://AddOrder"));
        assertEquals("LoginActivity", screen(started(main)));
    }

    @Test
    public void appLinksOpenTheScreenTheyNameWhenLoggedIn() throws Exception {
        MemberLoginEntity.Data me = member();
        MainActivity main = main(MainActivity.getIntent(app()));
        WebView web = web(main);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Logged in, the home URL carries the member's token as Tick.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("Tick=" + me.Token));
        WebViewClient client = shadowOf(web).getWebViewClient();
        List<String> seen = new ArrayList<>();
        for (String link : appLinks(render(web))) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent i = started(main);
            seen.add(link.substring(6) + ">" + screen(i) + (i.hasExtra("type") ? i.getIntExtra("type", 0) : ""));
        }
        // The list follows the order of the links in the page, so a reordered page changes this
        // string.
        assertEquals("[ReceiveSpeed>OrderListActivity1, ReceiveDirect>OrderListActivity2, AddOrder>PublishActivity, "
                + "MyOrder>UserOrderListActivtity, Apply>ApplyActivity]", seen.toString());

        // any other app:// link opens its page on the web host, with the login ticket
        assertTrue(client.shouldOverrideUrlLoading(web, "app://aboutus"));
        Intent i = started(main);
        assertEquals("WebViewActivity", screen(i));
        assertEquals(APICanstanst.aboutus + "?Tick=" + me.Token, i.getStringExtra("url"));
        // a web link stays in the web view
        shadowOf(main).clearNextStartedActivities();
        // A non-app link returns false, so WebView loads it itself, and no screen is started.
        assertFalse(client.shouldOverrideUrlLoading(web, APICanstanst.aboutus));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- 29. push ----

    @Test
    public void pushOpensTheOrderItsUrlNames() throws Exception {
        MemberLoginEntity.Data me = member();
        // Creates an order through the API, then reads its Id from the member's state-1 order
        // list; the regex takes the first "Id" value, quoted or not.
        post("/api/order/CreateOrder", "Token", me.Token, "SchoolId", "1", "DormBuildingId", "11", "OrderTypeId", "1",
                "OrderContentId", "2", "OrderContent", "推送快递" + n, "PickupAddress", "南门", "DeliverAddress", "东区1栋 101",
                "EndTime", "", "IsSelf", "1", "ContactIds", "", "OrderPlatform", "1", "ServiceAmount", "3", "TipsAmount", "1",
                "CouponAmount", "0", "CouponId", "0", "OnlinePayType", "0", "OrderAmount", "4");
        String list = post("/api/order/MemberOrderList", "Token", me.Token, "State", "1", "PageNo", "1", "PageSize", "10");
        Matcher m = Pattern.compile("\"Id\":\"?(\\w+)").matcher(list);
        assertTrue(list, m.find());
        String id = m.group(1);

        // The custom URL names the order to open: MyOrder, then CompleteOrder, then the id read
        // above.
        push("go_custom", "custom", "app://MyOrder/CompleteOrder/" + id);
        Intent i = started(app());
        assertEquals("DispacherUmengPushActivity", screen(i));
        DispacherUmengPushActivity dispatcher = Robolectric.buildActivity(DispacherUmengPushActivity.class, i).setup().get();
        assertTrue(dispatcher.isFinishing());
        // startActivities: the detail on top of the order list on top of the main screen (Robolectric gives the last first)
        Intent detail = started(dispatcher), orders = started(dispatcher), home = started(dispatcher);
        assertEquals("MainActivity", screen(home));
        // poss 2 and type 2 pick the tab and the list the back stack returns to under the detail.
        assertEquals(2, home.getIntExtra("poss", 0));
        assertEquals("UserOrderListActivtity", screen(orders));
        assertEquals(2, orders.getIntExtra("type", 0));
        assertEquals("OrderDetailActivity", screen(detail));
        OrderDetailActivity od = open(OrderDetailActivity.class, detail);
        TextView content = od.findViewById(R.id.serverDetail);
        // The detail loads the order from the backend and shows the content created above, which n
        // makes unique.
        waitFor(() -> ("推送快递" + n).equals(content.getText().toString()));
    }

    @Test
    public void pushRoutesByItsUrl() throws Exception {
        List<String> seen = new ArrayList<>();
        // Each URL is pushed and the intent it starts is built into the dispatcher. Every intent
        // the dispatcher started is then drained; inserting at the front undoes Robolectric's
        // last-first order, so each line reads from the bottom screen up.
        for (String url : new String[]{"app://WaitingReceive", "app://MyOrder/Canceling/12_34", "app://ReceivedOrder/Canceling/56_78", "app://Other"}) {
            push("go_custom", "custom", url);
            Intent i = started(app());
            assertEquals(url, i.getDataString());
            Activity d = Robolectric.buildActivity(DispacherUmengPushActivity.class, i).setup().get();
            StringBuilder s = new StringBuilder();
            for (Intent x = shadowOf(d).getNextStartedActivity(); x != null; x = shadowOf(d).getNextStartedActivity()) {
                s.insert(0, " " + screen(x) + describe(x));
            }
            seen.add(url.substring(6) + ":" + s);
        }
        assertEquals("[WaitingReceive: OrderListActivity type1, "
                + "MyOrder/Canceling/12_34: MainActivity poss2 UserOrderListActivtity type1 TakeingOrderDetailActivity where1 12/34, "
                + "ReceivedOrder/Canceling/56_78: MainActivity poss2 OrderListActivity type1 cancel TakeingOrderDetailActivity where0 56/78, "
                + "Other: SplashActivity]", seen.toString());

        // a pushed link of the site opens through the dispatcher too; an .apk link goes to the browser
        push("go_url", "url", "http://shop.example/app://WaitingReceive");
        assertEquals("DispacherUmengPushActivity", screen(started(app())));
        push("go_url", "url", "http://shop.example/app.apk");
        Intent browser = started(app());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // No component: this is an implicit ACTION_VIEW intent that the system resolves to a
        // browser.
        assertNull(browser.getComponent());
    }
}
