/*
 * Robolectric tests that drive the feedback, about-us, user-tab and profile-editing screens, then
 * check what the backend stored or what the UI shows. Each test starts logged out, with storage
 * permissions granted. A test logs in through the backend when it needs a member, opens
 * activities, types into views and clicks them, then waits for toasts or view text. The
 * started-activity queue of a shadow is consumed one intent per read, so helpers like started and
 * next must be called once for each click that launches something.
 */
package com.jallerex.android;

import static com.jallerex.android.AccountJobsTest.PWD;
import static com.jallerex.android.AccountJobsTest.click;
import static com.jallerex.android.AccountJobsTest.memberInfo;
import static com.jallerex.android.AccountJobsTest.newPhone;
import static com.jallerex.android.AccountJobsTest.pickAvatar;
import static com.jallerex.android.AccountJobsTest.text;
import static com.jallerex.android.AccountJobsTest.toast;
import static com.jallerex.android.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jallerex.android.chooseschool.Person;
import com.jallerex.android.chooseschool.SchoolListActivity;
import com.jallerex.android.common.SP;
import com.jallerex.android.common.config.APICanstanst;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.tools.Base64;
import com.jallerex.android.common.webviewconfig.BquWebView;
import com.jallerex.android.ui.activity.AboutUsActivity;
import com.jallerex.android.ui.activity.ApplyActivity;
import com.jallerex.android.ui.activity.LoginActivity;
import com.jallerex.android.ui.activity.MainActivity;
import com.jallerex.android.ui.activity.MyBagActivity;
import com.jallerex.android.ui.activity.SettingActivity;
import com.jallerex.android.ui.activity.SuggestActivity;
import com.jallerex.android.ui.activity.SystemMessageActivity;
import com.jallerex.android.ui.activity.UserCommentActivity;
import com.jallerex.android.ui.activity.UserCouponActivity;
import com.jallerex.android.ui.activity.UserInfoActivity;
import com.jallerex.android.ui.activity.UserOrderListActivtity;
import com.jallerex.android.ui.activity.WebViewActivity;
import com.jallerex.android.ui.bean.MemberInfoEntity;
import com.jallerex.android.ui.bean.MemberLoginEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Jobs 12-15: feedback, about us, the user tab, editing the profile. */
public class ProfileJobsTest extends AppTestBase {

    @Before
    public void loggedOut() {
        // Runs before every test: both storage permissions are granted to the application shadow,
        // and the shared user singleton is cleared, so no member from an earlier test leaks in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoInstance.getInstance().clearUserInfo();
    }

    /**
     * Pops the next started intent from the activity's shadow queue and returns its target class
     * name, or null when nothing was started; a second call moves on to the following intent.
     */
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Opens MainActivity through its own start-intent builder with the argument 2; the tests below
     * treat the result as the user tab.
     */
    static MainActivity userTab() throws Exception {
        return open(MainActivity.class, MainActivity.getStartIntent(RuntimeEnvironment.getApplication(), 2));
    }

    // ---- job 12: feedback ----

    @Test
    public void feedbackIsStored() throws Exception {
        // Logs in first, so the stored record must carry this member's id as well as the three
        // typed fields.
        MemberLoginEntity.Data m = loginAs(newPhone(), PWD);
        SuggestActivity suggest = open(SuggestActivity.class, null);
        type(suggest, R.id.suggest, "下单页加载慢");
        type(suggest, R.id.change, "希望支持预约时间");
        type(suggest, R.id.phone, "13800000000");
        click(suggest, R.id.submit);
        waitForToast("提交意见成功");
        assertTrue(suggest.isFinishing());
        List<Map<String, String>> all = backend.feedback();
        // The backend list keeps records from earlier tests, so the newest entry (last index) is
        // the one this submit created.
        Map<String, String> f = all.get(all.size() - 1);
        assertEquals("下单页加载慢", f.get("Suggestion"));
        assertEquals("希望支持预约时间", f.get("Improvement"));
        assertEquals("13800000000", f.get("Phone"));
        assertEquals(m.MemberID, f.get("MemberId"));
    }

    /**
     * No login here, because the setup cleared it; the test shows that the form is checked field
     * by field and that submitting still works for a guest.
     */
    @Test
    public void feedbackChecksFieldsAndNeedsNoLogin() throws Exception {
        int before = backend.feedback().size();
        SuggestActivity suggest = open(SuggestActivity.class, null);
        click(suggest, R.id.submit);
        assertEquals("请输入建议和意见", toast());
        type(suggest, R.id.suggest, "客服电话打不通");
        click(suggest, R.id.submit);
        assertEquals("请输入您希望我们改进的地方", toast());
        // An unchanged count proves that neither rejected submit reached the backend.
        assertEquals(before, backend.feedback().size());
        type(suggest, R.id.change, "增加在线客服");
        click(suggest, R.id.submit);
        waitForToast("提交意见成功");
        assertFalse(UserInfoInstance.getInstance().isLogin());
        List<Map<String, String>> all = backend.feedback();
        assertEquals("客服电话打不通", all.get(all.size() - 1).get("Suggestion"));
    }

    // ---- job 13: about us ----

    @Test
    public void aboutUsShowsVersionAndOpensHelpPages() throws Exception {
        MainActivity main = userTab();
        click(main, R.id.aboutus);
        AboutUsActivity about = next(main, AboutUsActivity.class);
        assertEquals("版本号 : 1.0", text(about, R.id.about_id));
        // Each row holds a view id (kept as a string because the array is String[][] and parsed
        // back below), the URL prefix the web view must load, and the page title expected in that
        // page's HTML.
        String[][] rows = {{"" + R.id.about_1, APICanstanst.aboutus, "帮助"}, {"" + R.id.about_2, APICanstanst.becomeMan, "成为接单员"}};
        for (String[] row : rows) {
            click(about, Integer.parseInt(row[0]));
            WebViewActivity web = next(about, WebViewActivity.class);
            // Reads the URL the web view last loaded, then fetches it to confirm that the page
            // behind it carries the expected title.
            String url = shadowOf((BquWebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(row[1]));
            assertTrue(get(url).contains("<title>" + row[2] + "</title>"));
        }
    }

    // ---- job 14: user tab ----

    @Test
    public void userTabShowsMemberUnreadCountAndOpensEntries() throws Exception {
        String phone = newPhone();
        MemberLoginEntity.Data m = loginAs(phone, PWD);
        // These two API calls, sent before the tab opens, are the only setup besides login; the
        // tab is then expected to show the count 1 and to load an avatar.
        post("/api/user/ApplyReceivingClerk", "MemberId", m.MemberID, "Token", m.Token, "SchoolId", "1", "RealName", "张三",
                "IdentityCode", "110101199001011234");
        post("/api/user/UpdateAvatar", "MemberId", m.MemberID, "Token", m.Token, "Avatar", Base64.encode(jpeg()), "Ext", "jpg");
        MainActivity main = userTab();
        assertEquals(View.GONE, main.findViewById(R.id.login).getVisibility());
        // Polls until the name, phone and count all appear, since the member info arrives
        // asynchronously after the tab opens.
        waitFor(() -> m.RealName.equals(text(main, R.id.usernameTv)) && phone.equals(text(main, R.id.positionTv))
                && "1".equals(text(main, R.id.countTv)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.countTv).getVisibility());
        ImageView head = main.findViewById(R.id.loginHead);
        // Picasso hands decoded images over in batches, 200 ms apart on the clock.
        waitFor(() -> {
            // Each poll advances the main looper 250 ms, more than the 200 ms gap, so every poll
            // releases at least one batch; the class is matched by simple name only.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return "PicassoDrawable".equals(head.getDrawable().getClass().getSimpleName());
        });

        // Each row pairs a clicked view id with the activity it must start; the avatar and the
        // whole login block both lead to UserInfoActivity.
        Object[][] entries = {{R.id.message, SystemMessageActivity.class}, {R.id.setting, SettingActivity.class},
                {R.id.loginHead, UserInfoActivity.class}, {R.id.loginLayout, UserInfoActivity.class}, {R.id.myBag, MyBagActivity.class},
                {R.id.myOrder, UserOrderListActivtity.class}, {R.id.myCoupon, UserCouponActivity.class},
                {R.id.myComment, UserCommentActivity.class}, {R.id.becomeMan, ApplyActivity.class},
                {R.id.suggestback, SuggestActivity.class}, {R.id.aboutus, AboutUsActivity.class}};
        for (Object[] e : entries) {
            click(main, (Integer) e[0]);
            // started consumes the intent, so each iteration sees only what its own click
            // launched.
            assertEquals(((Class<?>) e[1]).getName(), started(main));
        }
    }

    @Test
    public void userTabLoggedOutShowsLoginAndAsksToLogIn() throws Exception {
        MainActivity main = userTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loginLayout).getVisibility());
        // Every listed entry must refuse with a login toast while logged out.
        int[] needLogin = {R.id.message, R.id.setting, R.id.loginHead, R.id.myBag, R.id.myOrder, R.id.myCoupon, R.id.myComment, R.id.becomeMan};
        for (int id : needLogin) {
            // Clears recorded toasts so the toast checked belongs to this click and not to an
            // earlier one.
            ShadowToast.reset();
            click(main, id);
            assertEquals("请先登录", toast());
            // A null result proves that the click started no activity.
            assertNull(started(main));
        }
        // Login and feedback are the entries that still open while logged out.
        click(main, R.id.login);
        assertEquals(LoginActivity.class.getName(), started(main));
        click(main, R.id.suggestback);
        assertEquals(SuggestActivity.class.getName(), started(main));
    }

    @Test
    public void userTabLoggedOutPullEnds() throws Exception {
        MainActivity main = userTab();
        SmartRefreshLayout refresh = main.findViewById(R.id.smartRefreshLayout);
        // autoRefresh returns true only when it can start a refresh, so the second true shows that
        // the first pull ended after idling while logged out.
        assertTrue(refresh.autoRefresh());
        idle();
        assertTrue("the pull before still spins", refresh.autoRefresh());
    }

    // ---- job 15: edit profile ----

    @Test
    public void editProfileNameSexAgeSchoolAndAvatar() throws Exception {
        String phone = newPhone();
        MemberLoginEntity.Data m = loginAs(phone, PWD);
        MainActivity main = userTab();
        click(main, R.id.loginLayout);
        UserInfoActivity info = next(main, UserInfoActivity.class);
        waitFor(() -> m.RealName.equals(text(info, R.id.usernameTv)));
        // The school shown before any edit is the one the freshly logged-in member already has.
        assertEquals("江城理工大学", text(info, R.id.shoolTv));

        click(info, R.id.realName);
        // The name dialog is the latest shown dialog; its sure button submits the value typed into
        // it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.value)).setText("周明");
        d.findViewById(R.id.sure).performClick();
        waitFor(() -> "周明".equals(text(info, R.id.usernameTv)));
        // The new name is also written to local preferences under user_membername, not only to the
        // screen.
        assertEquals("周明", SP.get("user_membername", ""));

        click(info, R.id.sex);
        // The right-hand option of the sex dialog selects 女.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTv).performClick();
        waitFor(() -> "女".equals(text(info, R.id.sexTv)));

        click(info, R.id.age);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 1 keeps the birth date before any day of the current year, so the expected age
        // is 20 whichever day the test runs.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 20, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "20岁".equals(text(info, R.id.ageTv)));

        click(info, R.id.school);
        // The school screen is opened from the very intent UserInfoActivity started, so the result
        // can be routed back to that request.
        Intent pickSchool = shadowOf(info).getNextStartedActivity();
        SchoolListActivity schools = open(SchoolListActivity.class, pickSchool);
        ListView list = schools.findViewById(R.id.listView);
        // Clicks the list row whose name matches; the other rows are left alone.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if ("南湖师范学院".equals(((Person) list.getAdapter().getItem(i)).getName())) list.performItemClick(null, i, i);
        settle();
        assertTrue(schools.isFinishing());
        // Delivers the school screen's result code and intent back to UserInfoActivity, as the
        // system would when the picker finishes.
        shadowOf(info).receiveResult(pickSchool, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        assertEquals("南湖师范学院", text(info, R.id.shoolTv));

        pickAvatar(info, R.id.headImg);
        waitForToast("修改头像成功");

        // Reads the profile back from the backend to prove every edit was saved, not just
        // displayed.
        MemberInfoEntity.Data stored = memberInfo(m.Token);
        assertEquals("周明", stored.RealName);
        assertEquals("女", stored.Sex);
        assertEquals(20, stored.Age);
        assertEquals("南湖师范学院", stored.SchoolName);
        assertTrue(stored.Avatar, stored.Avatar.startsWith(backend.baseUrl() + "/Upload/Avatar/"));
        // A fresh activity must load the same four values from the stored profile.
        UserInfoActivity again = open(UserInfoActivity.class, null);
        waitFor(() -> "女".equals(text(again, R.id.sexTv)) && "周明".equals(text(again, R.id.usernameTv))
                && "20岁".equals(text(again, R.id.ageTv)) && "南湖师范学院".equals(text(again, R.id.shoolTv)));
    }

    @Test
    public void editProfileRejectsEmptyNameAndExpiredLogin() throws Exception {
        MemberLoginEntity.Data m = loginAs(newPhone(), PWD);
        UserInfoActivity info = open(UserInfoActivity.class, null);
        waitFor(() -> m.RealName.equals(text(info, R.id.usernameTv)));
        click(info, R.id.realName);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.value)).setText("  ");
        d.findViewById(R.id.sure).performClick();
        assertEquals("内容不能为空", toast());
        assertTrue(d.isShowing());
        settle();
        assertEquals(m.RealName, memberInfo(m.Token).RealName);

        // Prefixing the token makes the backend reject it; opening the screen with it must log the
        // user out and start MainActivity.
        m.Token = "expired" + m.Token;
        UserInfoInstance.getInstance().setUserInfo(m);
        UserInfoActivity stale = open(UserInfoActivity.class, null);
        assertFalse(UserInfoInstance.getInstance().isLogin());
        assertEquals(MainActivity.class.getName(), started(stale));
    }

    @Test
    public void avatarAfterCameraDeniedOnceAsksForTheCameraAgain() throws Exception {
        loginAs(newPhone(), PWD);
        UserInfoActivity info = open(UserInfoActivity.class, null);
        // A rationale flag of true means the camera was denied once before, so tapping the avatar
        // must request the camera rather than show the picker.
        shadowOf(info.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);  // denied once before
        click(info, R.id.headImg);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Passes whether no dialog exists at all or the latest dialog lacks the camera option.
        assertTrue(shown == null || shown.findViewById(R.id.choose_by_camera_1) == null);
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting the camera and delivering the grant result must open the picker with the camera
        // option visible.
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.choose_by_camera_1).isShown());
    }

    @Test
    public void avatarFromCameraIsCroppedIntoItsOwnFile() throws Exception {
        MemberLoginEntity.Data m = loginAs(newPhone(), PWD);
        // Prepares camera storage through the publish-job tests' helper before the camera is
        // granted.
        PublishJobsTest.cameraStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UserInfoActivity info = open(UserInfoActivity.class, null);
        click(info, R.id.headImg);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_by_camera_1).performClick();
        Intent shot = shadowOf(info).getNextStartedActivity();
        Uri photo = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A successful shot must start a crop intent that reads the photo URI and writes to a
        // different output file.
        shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(photo, crop.getData());
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // the crop reads the shot and writes another file
        assertNotEquals(photo.getLastPathSegment(), out.getName());
        // Writes a 200x200 JPEG to the crop output path, as a crop app would, before reporting
        // success so that the upload finds a real image.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", out);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitForToast("修改头像成功");
        assertTrue(memberInfo(m.Token).Avatar.startsWith(backend.baseUrl() + "/Upload/Avatar/"));
    }

    /**
     * Encodes a 64x64 black RGB image as JPEG bytes in memory; the user-tab test uploads it as an
     * avatar through the API.
     */
    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
