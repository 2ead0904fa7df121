/*
 * Robolectric tests that drive the account screens through their views. Each test checks the
 * result on the device, through UserInfoInstance, SP and the next started activity, and on the
 * backend, through direct HTTP posts such as loginReply and memberInfo. Every test starts with
 * storage permissions granted and no logged-in member, and uses a random phone number so tests do
 * not share an account. The static helpers act on views by id and are reused by ProfileJobsTest.
 * After a tap, tests call settle, waitFor or waitForToast before asserting wherever a backend
 * reply must arrive first.
 */
package com.jallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallerex.android.common.SP;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.httpconfig.HttpHelper;
import com.jallerex.android.common.httpconfig.MD5;
import com.jallerex.android.ui.activity.DetailInfoRegistActivity;
import com.jallerex.android.ui.activity.FindPWDActivity;
import com.jallerex.android.ui.activity.LoginActivity;
import com.jallerex.android.ui.activity.MainActivity;
import com.jallerex.android.ui.activity.ResetPWDActivity;
import com.jallerex.android.ui.activity.SettingActivity;
import com.jallerex.android.ui.activity.UpdatePswActivity;
import com.jallerex.android.ui.bean.MemberInfoEntity;
import com.jallerex.android.ui.bean.MemberLoginEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Random;

import javax.imageio.ImageIO;

/** Jobs 7-11: log in, register, forgot password, change password, settings (WeChat binding, log out). */
public class AccountJobsTest extends AppTestBase {
    /**
     * This is the starting password for every account the tests create. At nine characters it
     * passes the length check that rejects five-character values such as "12345" and "abc12".
     */
    static final String PWD = "secret123";

    @Before
    public void loggedOut() {
        // As on a device where storage was granted at the first start (every screen asks for it in onCreate).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the member here makes every test begin logged out, whatever an earlier test
        // stored.
        UserInfoInstance.getInstance().clearUserInfo();
    }

    // ---- helpers shared with ProfileJobsTest ----

    static String newPhone() {
        // Gives 11 digits: "13" plus nextInt(1000000000) zero-padded to nine. For example, 42
        // gives "13000000042".
        return "13" + String.format("%09d", new Random().nextInt(1000000000));
    }

    /**
     * Sets the text directly rather than simulating key presses. The id must belong to an
     * EditText, or the cast throws ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the listener at once. idle() afterwards lets work the click posted to the
     * main looper run before the caller asserts.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the row of the drop-down shown last that reads the given text. */
    static void pick(String item) {
        // Takes the newest PopupWindow from the shadow application. The assertion message carries
        // the last toast to show what the screen reported instead of a drop-down.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no drop-down; last toast " + toast(), popup != null && popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Rows are matched by String.valueOf of each adapter item, so an item's toString must
        // equal the label passed in. The click passes the index as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        throw new AssertionError(item + " not offered");
    }

    /** Taps the avatar, grants the camera, picks a photo from the gallery and returns the crop as the system would. */
    static void pickAvatar(Activity a, int avatarId) throws Exception {
        // Camera permission is granted before the tap. The dialog's choose_by_local_1 option is
        // taken, so this follows the gallery path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(a, avatarId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.choose_by_local_1).performClick();
        ShadowActivity s = shadowOf(a);
        // Each getNextStartedActivity consumes one started intent. The first is the gallery pick,
        // which must target external image media. The crop request appears only after the pick
        // result is delivered.
        Intent pickIntent = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pickIntent.getData());
        s.receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = s.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real 200×200 JPEG is written to the crop's EXTRA_OUTPUT path before the crop result is
        // delivered. The screen therefore has a file to read when RESULT_OK arrives with null
        // data.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        s.receiveResult(crop, Activity.RESULT_OK, null);
        idle();
    }

    static MemberInfoEntity.Data memberInfo(String token) throws Exception {
        // Asks the backend for the token's member, with an empty MemberId, and decodes the reply
        // with the app's own Gson, returning only its data part.
        return HttpHelper.getGson().fromJson(post("/api/user/GetMemberInfo", "MemberId", "", "Token", token), MemberInfoEntity.class).data;
    }

    static String loginReply(String phone, String pwd) throws Exception {
        // The password goes out as the lowercase MD5.getMD5 hex, with an empty CheckCode and
        // AutoLogin "0".
        return post("/api/user/UserLogin", "CellPhone", phone, "Password", MD5.getMD5(pwd).toLowerCase(), "CheckCode", "", "AutoLogin", "0");
    }

    static boolean canLogIn(String phone, String pwd) throws Exception {
        // Success is read from the raw JSON. Only a reply containing "resultCode":"0" counts, so
        // any other code, or different spacing, gives false.
        return loginReply(phone, pwd).contains("\"resultCode\":\"0\"");
    }

    /** A member on the stand-in, with the device logged out. */
    static MemberLoginEntity.Data member(String phone, String pwd) throws Exception {
        // The user info is cleared right after loginAs so the app starts logged out. Tests compare
        // the UI against the returned data, such as MemberID and RealName.
        MemberLoginEntity.Data m = loginAs(phone, pwd);
        UserInfoInstance.getInstance().clearUserInfo();
        return m;
    }

    static LoginActivity loginScreen() throws Exception {
        return open(LoginActivity.class, null);
    }

    static LoginActivity registerPage() throws Exception {
        // Page 1 of loginViewPager holds the registration form, whose ids the callers use next.
        LoginActivity login = loginScreen();
        ((ViewPager) login.findViewById(R.id.loginViewPager)).setCurrentItem(1);
        idle();
        return login;
    }

    /** Registration step 1: asks for a code and waits for the stand-in to send it. */
    static String requestCode(Activity a, int phoneId, int buttonId, String phone) throws Exception {
        // The code from before the request is kept so that a code left from an earlier request for
        // the same phone is not taken as new.
        String before = backend.lastSmsCode(phone);
        type(a, phoneId, phone);
        click(a, buttonId);
        settle();
        String code = backend.lastSmsCode(phone);
        assertTrue(code != null && !code.equals(before));
        return code;
    }

    // ---- job 7: log in ----

    @Test
    public void logInStoresMemberAndOpensUserTab() throws Exception {
        String phone = newPhone();
        MemberLoginEntity.Data m = member(phone, PWD);
        LoginActivity login = loginScreen();
        type(login, R.id.log_phonenumber, phone);
        type(login, R.id.log_pwd, PWD);
        click(login, R.id.bt_login);
        MainActivity main = next(login, MainActivity.class);
        assertTrue(UserInfoInstance.getInstance().isLogin());
        // The stored member id must match the one loginAs returned for this phone, and the stored
        // token must be non-empty.
        assertEquals(m.MemberID, SP.get("user_member_id", ""));
        assertEquals(phone, SP.get("CellPhone", ""));
        assertFalse("".equals(SP.get("user_token", "")));
        // Name and phone on the user tab fill in after a profile request, so the test waits
        // instead of asserting at once.
        waitFor(() -> m.RealName.equals(text(main, R.id.usernameTv)) && phone.equals(text(main, R.id.positionTv)));
        assertEquals(View.GONE, main.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void logInChecksFieldsAndRejectsWrongPassword() throws Exception {
        String phone = newPhone();
        member(phone, PWD);
        LoginActivity login = loginScreen();
        // Each row is {phone, password, expected toast}. "1380013800" has ten digits, and "12345"
        // has five characters.
        String[][] cases = {{"", PWD, "请输入手机号"}, {phone, "", "请输入密码"}, {"1380013800", PWD, "请输入正确的手机号"}, {phone, "12345", "密码必须大于6位"}};
        for (String[] c : cases) {
            type(login, R.id.log_phonenumber, c[0]);
            type(login, R.id.log_pwd, c[1]);
            click(login, R.id.bt_login);
            assertEquals(c[2], toast());
        }
        // The phone field still holds the valid number from the last case, so only the password is
        // wrong here.
        type(login, R.id.log_pwd, "wrongpass");
        click(login, R.id.bt_login);
        waitForToast("手机号或密码错误");
        assertFalse(UserInfoInstance.getInstance().isLogin());
        // A null next intent shows that no screen was opened after the rejection.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // ---- job 8: register ----

    @Test
    public void registerWithCodeThenDetailsAvatarSchoolAndBuildingLogsIn() throws Exception {
        String phone = newPhone();
        LoginActivity login = registerPage();
        String code = requestCode(login, R.id.et_tegiste_number, R.id.bt_yzm, phone);
        type(login, R.id.et_sms_number, code);
        type(login, R.id.et_registe_pwd, PWD);
        click(login, R.id.bt_registe);
        DetailInfoRegistActivity detail = next(login, DetailInfoRegistActivity.class);
        type(detail, R.id.activity_detail_info_regist_name, "林小雨");
        // This choice is checked below as info.Sex "女".
        click(detail, R.id.women);
        click(detail, R.id.chooseSchool);
        pick("江城理工大学");
        // settle() lets any request started by the school choice finish before the building
        // drop-down is opened.
        settle();
        click(detail, R.id.chooseFloor);
        pick("东区2栋");
        assertEquals("东区2栋", text(detail, R.id.chooseFloor));
        type(detail, R.id.FloorNo, "302");
        pickAvatar(detail, R.id.activity_detail_info_regist_headimg);
        ((CheckBox) detail.findViewById(R.id.agreeRadio)).setChecked(true);
        // The agreement box was ticked with setChecked rather than a tap. Submitting must then
        // open MainActivity logged in.
        click(detail, R.id.activity_detail_info_regist_regist);
        MainActivity main = next(detail, MainActivity.class);
        assertTrue(UserInfoInstance.getInstance().isLogin());
        assertEquals(phone, SP.get("CellPhone", ""));
        // Reads the record back from the backend with the new token, so every field, including the
        // uploaded avatar's URL prefix, is checked on the server side.
        MemberInfoEntity.Data info = memberInfo(UserInfoInstance.getInstance().getToken());
        assertEquals("林小雨", info.RealName);
        assertEquals("女", info.Sex);
        assertEquals("江城理工大学", info.SchoolName);
        assertEquals("东区2栋", info.BuildingName);
        assertEquals("302", info.RoomNumber);
        assertTrue(info.Avatar, info.Avatar.startsWith(backend.baseUrl() + "/Upload/Avatar/"));
        assertTrue(canLogIn(phone, PWD));
        waitFor(() -> "林小雨".equals(text(main, R.id.usernameTv)));
    }

    @Test
    public void registerChecksTakenPhoneWrongCodeAndDetails() throws Exception {
        String taken = newPhone();
        // taken is registered first, so asking for a code on that number must fail.
        member(taken, PWD);
        LoginActivity login = registerPage();
        type(login, R.id.et_tegiste_number, taken);
        click(login, R.id.bt_yzm);
        waitForToast("该手机号已注册");

        String phone = newPhone();
        String code = requestCode(login, R.id.et_tegiste_number, R.id.bt_yzm, phone);
        // Picks a code that cannot equal the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(login, R.id.et_sms_number, code.equals("000000") ? "111111" : "000000");
        type(login, R.id.et_registe_pwd, PWD);
        click(login, R.id.bt_registe);
        waitForToast("验证码错误");
        assertNull(shadowOf(login).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        type(login, R.id.et_sms_number, code);
        click(login, R.id.bt_registe);
        DetailInfoRegistActivity detail = next(login, DetailInfoRegistActivity.class);
        // With only the name and school filled, the third toast is the agreement one. So an empty
        // building, room and avatar do not stop the form before the agreement check.
        click(detail, R.id.activity_detail_info_regist_regist);
        assertEquals("名字不能空", toast());
        type(detail, R.id.activity_detail_info_regist_name, "王强");
        click(detail, R.id.activity_detail_info_regist_regist);
        assertEquals("请选择学校", toast());
        click(detail, R.id.chooseSchool);
        pick("北山医学院");
        click(detail, R.id.activity_detail_info_regist_regist);
        assertEquals("只有同意用户注册协议才能注册", toast());
        settle();
        // Registration never finished, so this number cannot log in.
        assertFalse(canLogIn(phone, PWD));
    }

    @Test
    public void leavingRegistrationDuringTheCodeCountdown() throws Exception {
        // Built through an ActivityController so the test can drive pause, stop and destroy
        // itself.
        ActivityController<LoginActivity> login = holding(() -> Robolectric.buildActivity(LoginActivity.class).setup());
        settle();
        ((ViewPager) login.get().findViewById(R.id.loginViewPager)).setCurrentItem(1);
        idle();
        requestCode(login.get(), R.id.et_tegiste_number, R.id.bt_yzm, newPhone());
        // The code button stays unclickable while the countdown runs.
        assertFalse(login.get().findViewById(R.id.bt_yzm).isClickable());
        // the screen left before the 60 s are up: the countdown's end finds no screen to update
        login.pause().stop().destroy();
        // No assertion follows. The test passes if running past the countdown's end on a destroyed
        // screen throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    // ---- job 9: forgot password ----

    @Test
    public void forgotPasswordResetsWithCodeAndLogsIn() throws Exception {
        String phone = newPhone();
        member(phone, PWD);
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forgetpwd);
        FindPWDActivity find = next(login, FindPWDActivity.class);
        String code = requestCode(find, R.id.et_tegiste_number_find, R.id.bt_yzm_find, phone);
        type(find, R.id.et_sms_number_find, code);
        click(find, R.id.bt_find);
        ResetPWDActivity reset = next(find, ResetPWDActivity.class);
        type(reset, R.id.et_reset_pwd, "newpass88");
        type(reset, R.id.et_reset_pwd_again, "newpass88");
        click(reset, R.id.bt_conmit_reset);
        // Resetting the password logs the member in and opens MainActivity directly.
        next(reset, MainActivity.class);
        assertTrue(UserInfoInstance.getInstance().isLogin());
        assertEquals(phone, SP.get("CellPhone", ""));
        // The new password works, and the old one no longer does.
        assertTrue(canLogIn(phone, "newpass88"));
        assertFalse(canLogIn(phone, PWD));
    }

    @Test
    public void forgotPasswordChecksUnknownPhoneWrongCodeAndMismatch() throws Exception {
        FindPWDActivity find = open(FindPWDActivity.class, null);
        // An empty phone is rejected with an immediate toast. An unregistered number needs a
        // backend reply, so that case uses waitForToast.
        click(find, R.id.bt_yzm_find);
        assertEquals("手机号码不能为空", toast());
        type(find, R.id.et_tegiste_number_find, newPhone());
        click(find, R.id.bt_yzm_find);
        waitForToast("该手机号未注册");

        String phone = newPhone();
        member(phone, PWD);
        String code = requestCode(find, R.id.et_tegiste_number_find, R.id.bt_yzm_find, phone);
        // Submitting before typing the code gives the empty-code toast.
        click(find, R.id.bt_find);
        assertEquals("验证码不能为空", toast());
        type(find, R.id.et_sms_number_find, code.equals("000000") ? "111111" : "000000");
        click(find, R.id.bt_find);
        waitForToast("验证码错误");
        assertNull(shadowOf(find).getNextStartedActivity());

        type(find, R.id.et_sms_number_find, code);
        click(find, R.id.bt_find);
        ResetPWDActivity reset = next(find, ResetPWDActivity.class);
        type(reset, R.id.et_reset_pwd, "abc12");
        // Only the first field is filled, and the length check fires before the confirmation field
        // is compared.
        click(reset, R.id.bt_conmit_reset);
        assertEquals("密码必须大于6位", toast());
        type(reset, R.id.et_reset_pwd, "newpass88");
        type(reset, R.id.et_reset_pwd_again, "newpass89");
        click(reset, R.id.bt_conmit_reset);
        assertEquals("2次密码不一致,请重新输入", toast());
        settle();
        // No reset was ever submitted, so the original password still works.
        assertTrue(canLogIn(phone, PWD));
    }

    // ---- job 10: change password ----

    @Test
    public void changePasswordFromSettings() throws Exception {
        String phone = newPhone();
        loginAs(phone, PWD);
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.updatePsw);
        UpdatePswActivity update = next(setting, UpdatePswActivity.class);
        type(update, R.id.oldpsw, PWD);
        type(update, R.id.psw, "changed77");
        type(update, R.id.repsw, "changed77");
        click(update, R.id.updateBtn);
        waitForToast("修改密码成功");
        // After a successful change, the screen starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        assertFalse(canLogIn(phone, PWD));
        assertTrue(canLogIn(phone, "changed77"));
    }

    @Test
    public void changePasswordChecksFieldsAndWrongCurrentPassword() throws Exception {
        String phone = newPhone();
        loginAs(phone, PWD);
        UpdatePswActivity update = open(UpdatePswActivity.class, null);
        // Each row is {current, new, repeat, expected toast}, running from the first field down to
        // the mismatch.
        String[][] cases = {{"", "changed77", "changed77", "请输入当前密码"}, {PWD, "", "", "请输入密码"},
                {PWD, "abc12", "abc12", "密码必须大于6位"}, {PWD, "changed77", "", "请再次输入密码"}, {PWD, "changed77", "changed78", "两次输入密码不一致"}};
        for (String[] c : cases) {
            type(update, R.id.oldpsw, c[0]);
            type(update, R.id.psw, c[1]);
            type(update, R.id.repsw, c[2]);
            click(update, R.id.updateBtn);
            assertEquals(c[3], toast());
        }
        // psw still holds "changed77" from the last case, and repsw is set to match it, so only
        // the current password is wrong.
        type(update, R.id.oldpsw, "notmypass");
        type(update, R.id.repsw, "changed77");
        click(update, R.id.updateBtn);
        waitForToast("当前密码错误");
        assertNull(shadowOf(update).getNextStartedActivity());
        // The rejected attempt leaves the original password in place.
        assertTrue(canLogIn(phone, PWD));
    }

    // ---- job 11: settings ----

    @Test
    public void settingsBindsWeChatAndLogsOut() throws Exception {
        loginAs(newPhone(), PWD);
        SettingActivity setting = open(SettingActivity.class, null);
        // The bind label fills in only after a reply, so the test waits until it reads 未绑定.
        waitFor(() -> "未绑定".equals(text(setting, R.id.bindwx)));
        // System.nanoTime() makes the property value differ on every run. It is cleared in
        // finally, so later tests in the same JVM, such as settingsBindFailsWithoutWeChat, run
        // without it.
        System.setProperty("sharesdk.wechat.account", "oWx" + System.nanoTime() + "|uWx1|小林");
        try {
            click(setting, R.id.bindwx);
            waitForToast("绑定微信成功");
        } finally {
            System.clearProperty("sharesdk.wechat.account");
        }
        assertEquals("已绑定", text(setting, R.id.bindwx));
        // A fresh SettingActivity must also read 已绑定, so the bound state is read back rather than
        // kept by the first screen. Tapping again then gives the already-bound toast.
        SettingActivity again = open(SettingActivity.class, null);
        waitFor(() -> "已绑定".equals(text(again, R.id.bindwx)));
        click(again, R.id.bindwx);
        assertEquals("微信已绑定成功，无需重复绑定", toast());

        // Logging out clears the in-memory login and sets both SP keys to "". It then opens
        // MainActivity with the login entry visible and loginLayout hidden.
        click(again, R.id.loginOutBtn);
        assertFalse(UserInfoInstance.getInstance().isLogin());
        assertEquals("", SP.get("user_token", ""));
        assertEquals("", SP.get("user_member_id", ""));
        MainActivity main = next(again, MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loginLayout).getVisibility());
    }

    @Test
    public void settingsBindFailsWithoutWeChat() throws Exception {
        // The token is kept so the backend can be queried after the failed bind.
        String token = loginAs(newPhone(), PWD).Token;
        SettingActivity setting = open(SettingActivity.class, null);
        waitFor(() -> "未绑定".equals(text(setting, R.id.bindwx)));
        click(setting, R.id.bindwx);
        waitForToast("授权失败");
        settle();
        assertEquals("未绑定", text(setting, R.id.bindwx));
        // After the failed authorisation, CheckWeixin for this member's token answers with
        // resultCode "1".
        assertTrue(post("/api/user/CheckWeixin", "MemberId", "", "Token", token).contains("\"resultCode\":\"1\""));
    }
}
