/*
 * Drives the school picker, QR coupon scanning, the coupon tabs and the system messages under
 * Robolectric, against the local backend started by AppTestBase. Row, text and click helpers come
 * from WalletJobsTest, and the refresh-and-scroll helper comes from OrderJobsTest. Each test sets
 * up a member through loginAs or the backend API, then opens screens with open, next or
 * fromUserTab. It checks both what the views show and what the backend reports afterwards. The
 * backend is shared by the whole JVM, so every clock shift or forced failure is undone in a
 * finally block.
 */
package com.jallerex.android;

import static com.jallerex.android.WalletJobsTest.call;
import static com.jallerex.android.WalletJobsTest.click;
import static com.jallerex.android.WalletJobsTest.finishTo;
import static com.jallerex.android.WalletJobsTest.fromUserTab;
import static com.jallerex.android.WalletJobsTest.rows;
import static com.jallerex.android.WalletJobsTest.text;
import static com.jallerex.android.WalletJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jallerex.android.chooseschool.SchoolListActivity;
import com.jallerex.android.chooseschool.WordsNavigation;
import com.jallerex.android.codescan.MipcaActivityCapture;
import com.jallerex.android.common.SP;
import com.jallerex.android.ui.activity.MainActivity;
import com.jallerex.android.ui.activity.SystemMessageActivity;
import com.jallerex.android.ui.activity.UserCouponActivity;
import com.jallerex.android.ui.activity.UserInfoActivity;
import com.jallerex.android.ui.bean.MemberLoginEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Jobs 5 choose a school, 6 scan a coupon code, 24 my coupons, 25 system messages. */
public class CouponJobsTest extends AppTestBase {

    /**
     * Builds each row fresh with getView and a null convert view, then joins the rows with commas;
     * the expected "B|北山医学院,..." shows each row giving its index letter and school name joined by
     * "|".
     */
    static String schools(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append(i == 0 ? "" : ",").append(texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    @Test
    public void chooseSchoolFromHomeInPinyinOrderWithLetterIndex() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.choosePositionTv).performClick();
        SchoolListActivity list = next(main, SchoolListActivity.class);
        ListView schools = list.findViewById(R.id.listView);
        waitFor(() -> schools.getAdapter().getCount() == 3);
        assertEquals("B|北山医学院,J|江城理工大学,N|南湖师范学院", schools(schools));
        WordsNavigation words = list.findViewById(R.id.words);
        // y is 14.5/27 of the index bar's height, the middle of the 15th of 27 equal bands; the
        // asserts expect that band to be N, which pops up its letter and selects N's first school
        // at row 2.
        words.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 12, words.getHeight() * 14.5f / 27, 0));
        assertEquals("N", text(list, R.id.tv));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv).getVisibility());
        assertEquals(2, schools.getSelectedItemPosition());
        // The view is null and both position and id are 2; the ChooseSchoolId asserted below is
        // "2" for this row.
        schools.performItemClick(null, 2, 2);
        finishTo(list, main);
        assertEquals("南湖师范学院", text(main, R.id.choosePositionTv));
        // Picked from home, the school is checked in local prefs under ChooseSchoolId, while the
        // profile path below checks SchoolId and the backend.
        assertEquals("2", SP.get("ChooseSchoolId", ""));
    }

    @Test
    public void chooseSchoolFromProfileSavesItOnTheStandIn() throws Exception {
        // loginAs registers with SchoolId 1, so the profile starts on that school's name before
        // the change.
        MemberLoginEntity.Data me = loginAs("17711110011", "abc123");
        UserInfoActivity info = fromUserTab(R.id.loginLayout, UserInfoActivity.class);
        waitFor(() -> text(info, R.id.shoolTv).equals("江城理工大学"));
        click(info, R.id.school);
        SchoolListActivity list = next(info, SchoolListActivity.class);
        assertEquals("江城理工大学", text(list, R.id.currentShools));
        ListView schools = list.findViewById(R.id.listView);
        waitFor(() -> schools.getAdapter().getCount() == 3);
        // Row 0 in pinyin order is 北山医学院; the SchoolId asserted below shows the backend's id for
        // it is 3.
        schools.performItemClick(null, 0, 0);
        waitForToast("修改学校成功");
        finishTo(list, info);
        assertEquals("北山医学院", text(info, R.id.shoolTv));
        assertEquals("3", SP.get("SchoolId", ""));
        // Read back through the API, so the change must have reached the backend and not only the
        // device.
        assertEquals("北山医学院", call(me, "/api/user/GetMemberInfo").getAsJsonObject("data").get("SchoolName").getAsString());
    }

    /** A camera preview frame (NV21) of the preview size, white, with a QR code of {@code code} in its middle. */
    static byte[] frame(Camera camera, String code) throws Exception {
        // NV21 is width*height luma bytes followed by width*height/2 interleaved chroma bytes; for
        // a 640x480 preview that is 307200 + 153600 = 460800 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Luma 255 makes the frame white, and chroma 128 leaves it without colour; the QR code is
        // drawn in the luma plane alone.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        if (code != null) {
            // The code takes 3/4 of the shorter edge and is centred; for 640x480, side 360, left
            // 140, top 60.
            int side = Math.min(size.width, size.height) * 3 / 4, left = (size.width - side) / 2, top = (size.height - side) / 2;
            BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
            // Luma is row-major, so pixel (left+x, top+y) sits at (top+y)*width + left + x; dark
            // modules become 0, which is black.
            for (int y = 0; y < side; y++)
                for (int x = 0; x < side; x++) if (qr.get(x, y)) nv21[(top + y) * size.width + left + x] = 0;
        }
        return nv21;
    }

    /** Home's scan button, then the camera shows {@code code}; back home with the result. */
    static MainActivity scan(String phone, String code) throws Exception {
        loginAs(phone, "abc123");
        // Granted before the screen opens, so the capture screen can open its camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.Saoyisao).performClick();
        MipcaActivityCapture capture = next(main, MipcaActivityCapture.class);
        // The Camera the capture screen opened is read from its field so frames can be pushed
        // through its preview callback.
        Field f = MipcaActivityCapture.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(capture);
        // A frame with no code comes first, and the screen must keep running; only the second
        // frame carries the code that finishes it back to home.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(camera, code));
        finishTo(capture, main);
        return main;
    }

    @Test
    public void scanningACouponCodeGrantsItAndOpensMyCoupons() throws Exception {
        // Home shows the grant toast and then starts my coupons; the row must read amount, a
        // validity range joined by 至, and unused.
        MainActivity main = scan("17711110021", "JXCOUPON10");
        waitForToast("领取优惠券成功");
        UserCouponActivity coupons = next(main, UserCouponActivity.class);
        waitFor(() -> !rows(coupons).isEmpty());
        assertTrue(rows(coupons), rows(coupons).matches("10元\\|.+ 至 .+\\|未使用"));
    }

    @Test
    public void scanningAnUnknownCodeShowsTheStandInsMessage() throws Exception {
        MainActivity main = scan("17711110022", "NOT-A-COUPON");
        waitForToast("优惠券不存在");
        settle();
        // Drains every intent home started; intents with no component compare as null, so only an
        // explicit start of my coupons fails the test.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            assertFalse(i.toString(), UserCouponActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
    }

    @Test
    public void myCouponsUnusedUsedAndExpiredTabs() throws Exception {
        MemberLoginEntity.Data me = loginAs("17711110031", "abc123");
        // Coupons are granted through the API with the member's token, skipping the camera.
        call(me, "/api/user/QrcodeGetCoupon", "SN", "jxcoupon5");
        call(me, "/api/user/QrcodeGetCoupon", "SN", "jxcoupon10");
        UserCouponActivity coupons = fromUserTab(R.id.myCoupon, UserCouponActivity.class);
        waitFor(() -> rows(coupons).split("\n").length == 2);
        // The newer grant, 10元, is listed first.
        assertTrue(rows(coupons), rows(coupons).matches("10元\\|.*\\|未使用\n5元\\|.*\\|未使用"));
        // Index 1 of the unused coupons is taken as the 5元 one, matching the order the list showed
        // above.
        String five = call(me, "/api/user/GetMemberCoupon", "State", "0").getAsJsonArray("data").get(1).getAsJsonObject().get("CouponId").getAsString();
        // An order that spends this coupon moves it from unused to used.
        call(me, "/api/order/CreateOrder", "SchoolId", "1", "OnlinePayType", "0", "ServiceAmount", "3", "TipsAmount", "5", "CouponId", five, "CouponAmount", "5");
        // 8 days of 86,400,000 ms each are added to the backend clock so the untouched 10元 coupon
        // turns expired; the finally below winds it back for later tests.
        backend.advanceClock(8 * 86400000L);
        try {
            click(coupons, R.id.usedRadio);
            waitFor(() -> rows(coupons).matches("5元\\|.*\\|已使用"));
            click(coupons, R.id.passedRadio);
            waitFor(() -> rows(coupons).matches("10元\\|.*\\|已过期"));
            click(coupons, R.id.order_check);
            settle();
            assertEquals("", rows(coupons));
        } finally {
            backend.advanceClock(-8 * 86400000L);
        }
    }

    /**
     * The backend's unread count, read with this member's token.
     */
    static int unread(MemberLoginEntity.Data me) throws Exception {
        return call(me, "/api/user/GetNotReadMessageCount").get("totalCount").getAsInt();
    }

    @Test
    public void systemMessagesListedMarkedReadAndCleared() throws Exception {
        // earn leaves this member two messages, an order completion and the approved runner
        // application, as the list check below shows.
        MemberLoginEntity.Data me = WalletJobsTest.earn("17711110041", 10);
        assertEquals(2, unread(me));
        SystemMessageActivity messages = fromUserTab(R.id.message, SystemMessageActivity.class);
        waitFor(() -> rows(messages).split("\n").length == 2);
        assertTrue(rows(messages), rows(messages).matches("订单\\d+已完成，收入13.00元\\|.*\n您的接单员申请已通过审核，可以开始接单了\\|.*"));
        // Waits for the screen's own requests to finish; listing the messages is what marks them
        // read, so unread drops to 0.
        settle();
        assertEquals(0, unread(me));
        click(messages, R.id.rightText);
        // The clear button asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitForToast("消息清空成功");
        settle();
        assertEquals("", rows(messages));
        assertEquals(0, call(me, "/api/user/GetMessages").getAsJsonArray("data").size());
    }

    @Test
    public void messagesScrolledWhileRefreshingAndAClearTheServerRefuses() throws Exception {
        WalletJobsTest.earn("17711110043", 10);
        SystemMessageActivity messages = fromUserTab(R.id.message, SystemMessageActivity.class);
        waitFor(() -> rows(messages).split("\n").length == 2);
        // The refresh reply arrives after a scroll, and the row count must stay at 2, neither
        // doubled nor lost.
        OrderJobsTest.scrollWhileRefreshing(messages);
        assertEquals(2, rows(messages).split("\n").length);
        // Makes ClearMessage reply with this message as a failure until it is reset to null in the
        // finally.
        backend.fail("ClearMessage", "消息清空失败");
        try {
            click(messages, R.id.rightText);
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
            waitForToast("消息清空失败");
        } finally {
            backend.fail("ClearMessage", null);
        }
        idle();
        // After the failed clear, the loading fragment must be gone and the rows kept.
        assertNull(messages.getSupportFragmentManager().findFragmentByTag("loading"));
        assertEquals(2, rows(messages).split("\n").length);
    }

    @Test
    public void clearingAnEmptyMessageListAsksNothing() throws Exception {
        loginAs("17711110042", "abc123");
        SystemMessageActivity messages = fromUserTab(R.id.message, SystemMessageActivity.class);
        // With no messages, the button toasts right away and opens no confirm dialog, so the toast
        // is read without waiting for a reply.
        click(messages, R.id.rightText);
        assertEquals("当前没有可删除的消息", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
