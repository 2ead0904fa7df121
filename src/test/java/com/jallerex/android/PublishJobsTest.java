/*
 * Robolectric tests that drive the runner application screen, the errand publish screen and the
 * contact screens against the test backend, then check both the widgets and what the backend
 * stored. Each test logs in, opens screens through start, open and back, which hold early replies
 * and follow Android's pause, result and resume order. Widgets are driven through tap, pick, tip,
 * coupons and payWith, and stored data is read back with post. camera and gallery answer the image
 * intents with generated JPEGs of distinct widths, so the image width read from a stored URL shows
 * which slot received which file. The tests rely on the shared main looper and on ShadowToast's
 * latest toast, so each step settles or idles before the next one reads them.
 */
package com.jallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallerex.android.common.httpconfig.HttpHelper;
import com.jallerex.android.ui.activity.AddOrEditConnActivity;
import com.jallerex.android.ui.activity.ApplyActivity;
import com.jallerex.android.ui.activity.BaseApplyActivity;
import com.jallerex.android.ui.activity.ConnectorListActivity;
import com.jallerex.android.ui.activity.MainActivity;
import com.jallerex.android.ui.activity.PublishActivity;
import com.jallerex.android.ui.activity.UserOrderListActivtity;
import com.jallerex.android.ui.bean.ExistsReceiverEntity;
import com.jallerex.android.ui.bean.GetMemberCouponEntity;
import com.jallerex.android.ui.bean.MemberLoginEntity;
import com.jallerex.android.ui.bean.OrderDetailEntity;
import com.jallerex.android.ui.bean.OrderListEntity;
import com.jallerex.android.ui.dialogfragment.ChoosePayDialogFragment;
import com.jallerex.android.ui.dialogfragment.RewardDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

/** Jobs 16-18: apply to become a runner, publish an errand order, contacts. */
public class PublishJobsTest extends AppTestBase {

    /**
     * Submits a complete application, reads it back directly from the backend, then reopens the
     * screen. The widths 41, 52 and 63 tie each stored photo URL to the slot that was filled.
     */
    @Test
    public void applyWithThreePhotosThenReopenShowsState() throws Exception {
        MemberLoginEntity.Data me = loginAs("13910160001", "secret1");
        ApplyActivity apply = openApply();
        fillApplication(apply);
        tap(apply, R.id.submit);
        waitForToast("申请成功，等待平台审核");
        // A successful submit closes the screen. The upload-error test checks that a failed submit
        // leaves it open.
        assertTrue(apply.isFinishing());
        // Queries ExistsReceiver directly rather than through the UI, so the stored record is
        // checked and not the screen's copy.
        ExistsReceiverEntity.Info info = HttpHelper.getGson().fromJson(post("/api/user/ExistsReceiver", "MemberId", me.MemberID,
                "Token", me.Token), ExistsReceiverEntity.class).data.info;
        // "11" is the id stored for the building at grid row 0, the one fillApplication ticks.
        assertEquals("11", info.DormBuildingIds);
        assertEquals("王跑腿", info.RealName);
        // each slot carries its own photo
        assertEquals(41, ImageIO.read(new URL(info.StudentIDUrl)).getWidth());
        assertEquals(52, ImageIO.read(new URL(info.IdentityFrontUrl)).getWidth());
        assertEquals(63, ImageIO.read(new URL(info.IdentityBackUrl)).getWidth());

        // A new instance has no state from the finished one, so everything it shows comes from the
        // server's reply.
        ApplyActivity again = start(ApplyActivity.class, null).get();
        Button submit = again.findViewById(R.id.submit);
        waitFor(() -> "审核通过".equals(submit.getText().toString()));
        // The button is disabled as well as relabelled, so an application with this status cannot
        // be sent again.
        assertFalse(submit.isEnabled());
        assertEquals("王跑腿", ((TextView) again.findViewById(R.id.username)).getText().toString());
        waitForBuildings(again);
        // The stored building comes back as a tick, which is why the grid has to finish loading
        // before it is read.
        assertTrue(building(again, 0).isChecked());
    }

    /**
     * Each pass fills one more field and submits, so the toast names the first check still
     * failing. The six steps pin the validation order from area down to the student-card photo.
     */
    @Test
    public void applyFormChecksInOrderAndSexChangeDropsBuildings() throws Exception {
        MemberLoginEntity.Data me = loginAs("13910160002", "secret1");
        ApplyActivity apply = openApply();
        String[] steps = {"请选择区域", "请填写入院系", "请填写真实姓名", "请填写身份证", "请填写正确的身份证", "请上传学生证图片"};
        for (int i = 0; i < steps.length; i++) {
            // Ticking row 1 satisfies the area check, so the next toast asks for the faculty.
            if (i == 1) tick(apply, 1);
            if (i == 2) text(apply, R.id.faculty, "外语学院");
            if (i == 3) text(apply, R.id.username, "李申请");
            // This identity value passes the empty check but fails the format check (step 4's
            // toast). The value set on the next pass is accepted, so step 5 reaches the photo
            // check.
            if (i == 4) text(apply, R.id.identity, "110105194912310021");
            if (i == 5) text(apply, R.id.identity, "11010519491231002x");
            tap(apply, R.id.submit);
            assertEquals(steps[i], ShadowToast.getTextOfLatestToast());
        }
        // another sex means other buildings: the ticked one is dropped
        pick(apply, R.id.sex, 1);
        waitFor(() -> "东区2栋".equals(building(apply, 0).getText().toString()));
        // The earlier tick no longer counts after the reload, so the area check fails again.
        tap(apply, R.id.submit);
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        // None of the blocked submits reached the server: ExistsReceiver still answers State -1
        // for this member.
        assertTrue(post("/api/user/ExistsReceiver", "MemberId", me.MemberID, "Token", me.Token).contains("\"State\":-1"));
    }

    /**
     * An application sent again after the sex drop-down goes away and back must store building id
     * "11" once, not repeated.
     */
    @Test
    public void rejectedApplicationSentAgainKeepsEachBuildingOnce() throws Exception {
        MemberLoginEntity.Data me = loginAs("13910160004", "secret1");
        // The application is created straight through the API, with one URL for all three photos,
        // so the screen opens onto an existing application.
        String photo = backend.baseUrl() + "/Upload/Receiver/1.jpg";
        post("/api/user/ApplyReceivingClerk", "Token", me.Token, "SchoolId", "1", "DormBuildingIds", "11", "Department", "外语学院",
                "RealName", "李申请", "IdentityCode", "11010519491231002X", "Sex", "0", "StudentIDUrl", photo,
                "IdentityFrontUrl", photo, "IdentityBackUrl", photo);
        // The backend reports the application in state 2 for this test. The finally block puts 1
        // back even when an assertion fails, so later tests are not affected.
        backend.setApplyState(2);
        try {
            ApplyActivity apply = openApply();
            waitFor(() -> building(apply, 0).isChecked());
            // another sex and back: the building of the application is ticked again, once
            pick(apply, R.id.sex, 1);
            waitFor(() -> "东区2栋".equals(building(apply, 0).getText().toString()));
            pick(apply, R.id.sex, 0);
            waitFor(() -> "东区1栋".equals(building(apply, 0).getText().toString()));
            // Back on sex 0 the first list returns, and its row is ticked again from the stored
            // application.
            assertTrue(building(apply, 0).isChecked());
            tap(apply, R.id.submit);
            waitForToast("申请成功，等待平台审核");
        } finally {
            backend.setApplyState(1);
        }
        // An exact "11" proves that the re-tick did not add the building a second time.
        assertEquals("11", HttpHelper.getGson().fromJson(post("/api/user/ExistsReceiver", "MemberId", me.MemberID, "Token", me.Token),
                ExistsReceiverEntity.class).data.info.DormBuildingIds);
    }

    /**
     * A failed image upload must leave the form filled and the screen open, so that a second
     * submit succeeds without refilling anything.
     */
    @Test
    public void applyUploadAnsweredWithAnErrorPageFailsAndCanBeSentAgain() throws Exception {
        MemberLoginEntity.Data me = loginAs("13910160003", "secret1");
        ApplyActivity apply = openApply();
        fillApplication(apply);
        // From here UploadImage answers with an error page. The finally block resets it with null,
        // so the retry and later tests upload normally.
        backend.errorPage("UploadImage");
        try {
            tap(apply, R.id.submit);
            waitForToast("图片上传失败，请检查网络是否正常，再重新上传");
        } finally {
            backend.errorPage(null);
        }
        // The failure keeps the screen open with its photos, so the next tap resubmits the same
        // form.
        assertFalse(apply.isFinishing());
        tap(apply, R.id.submit);
        waitForToast("申请成功，等待平台审核");
        ExistsReceiverEntity.Info info = HttpHelper.getGson().fromJson(post("/api/user/ExistsReceiver", "MemberId", me.MemberID,
                "Token", me.Token), ExistsReceiverEntity.class).data.info;
        // Width 52 is the gallery photo for the front slot, which shows that the picked image
        // survived the failed attempt.
        assertEquals(52, ImageIO.read(new URL(info.IdentityFrontUrl)).getWidth());
    }

    /**
     * Every application test opens the screen through here, so camera permission and storage are
     * prepared before onCreate runs.
     */
    static ApplyActivity openApply() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Run before each start because FileProvider's cached roots would otherwise still point at
        // an earlier test's folders.
        cameraStorage();
        ApplyActivity apply = start(ApplyActivity.class, null).get();
        waitForBuildings(apply);
        return apply;
    }

    static void waitForBuildings(ApplyActivity a) throws Exception {
        GridView grid = a.findViewById(R.id.floorRecyclerView);
        // An adapter count above zero means the building reply has been bound to the grid.
        waitFor(() -> grid.getAdapter().getCount() > 0);
    }

    /**
     * frame() lets the grid lay out its children first. getChildAt counts visible children, so row
     * is a position on screen.
     */
    static CheckBox building(ApplyActivity a, int row) {
        frame();
        return ((GridView) a.findViewById(R.id.floorRecyclerView)).getChildAt(row).findViewById(R.id.text1);
    }

    static void tick(ApplyActivity a, int row) {
        building(a, row).performClick();
    }

    /**
     * Worked example: fee 3.00 + tip 4 − coupon 5 = 2.00. That figure is the screen total, the pay
     * sheet amount and the stored OrderAmount.
     */
    @Test
    public void publishOfflineOrderWithTipAndCouponOpensMyOrders() throws Exception {
        MemberLoginEntity.Data me = loginAs("13910160011", "secret1");
        // Claims a coupon through the QR-code endpoint, so the coupon counter on the screen reads
        // one available.
        post("/api/user/QrcodeGetCoupon", "MemberId", me.MemberID, "Token", me.Token, "SN", "jxcoupon5");
        PublishActivity pub = openPublish().get();
        TextView floor = pub.findViewById(R.id.FloorNoTv);
        waitFor(() -> "1张可用".equals(((TextView) pub.findViewById(R.id.couponNum)).getText().toString()));
        // Picking school position 1 loads that school's buildings. The floor label changing
        // confirms the reply has arrived before a building is picked.
        pick(pub, R.id.ChooseSchool, 1);
        waitFor(() -> "桃园3栋".equals(floor.getText().toString()));
        pick(pub, R.id.FloorNoTv, 1);
        pick(pub, R.id.ServiceType, 0);
        pick(pub, R.id.TakeType, 1);
        text(pub, R.id.serverDetail, "取两个快递");
        text(pub, R.id.PickupAddressEt, "菜鸟驿站");
        text(pub, R.id.DeliverAddressEt, "302室");
        tip(pub, "4");
        coupons(pub, 0);
        assertEquals("合计：2.00元", amount(pub));
        tap(pub, R.id.payBtn);
        Dialog pay = dialog(pub, ChoosePayDialogFragment.class);
        assertEquals("2.00", ((TextView) pay.findViewById(R.id.money)).getText().toString());
        pay.findViewById(R.id.submit).performClick();
        // Submitting with no method ticked only shows a toast, and no order is created yet.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.checkqianbao).performClick();
        pay.findViewById(R.id.submit).performClick();
        waitForToast("创建订单成功");
        // my orders on top, the main screen below it
        assertEquals(UserOrderListActivtity.class.getName(), shadowOf(pub).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(pub).getNextStartedActivity().getComponent().getClassName());

        // State 1 lists this member's orders. Index 0 is the order just created, the only one this
        // member has.
        OrderListEntity.Data order = HttpHelper.getGson().fromJson(post("/api/order/MemberOrderList", "MemberId", me.MemberID,
                "Token", me.Token, "State", "1", "PageNo", "1", "PageSize", "10"), OrderListEntity.class).data.get(0);
        // Position 1 in the school drop-down is stored as SchoolId "2". The delivery address joins
        // the chosen building's label with the typed room.
        assertEquals("2", order.SchoolId);
        assertEquals("李园5栋302室", order.DeliverAddress);
        assertEquals("取两个快递", order.OrderContent);
        assertEquals("2", order.OrderContentId);
        assertEquals("2.00", order.OrderAmount);
        // The 5.0 coupon now appears under State 1. The other coupon tests count unspent coupons
        // under State 0.
        assertTrue(post("/api/user/GetMemberCoupon", "MemberId", me.MemberID, "Token", me.Token, "State", "1", "PageNo", "1", "PageSize", "10")
                .contains("\"Price\":5.0"));
    }

    /**
     * Same step-by-step technique as the application form: four passes pin the order of the
     * publish checks.
     */
    @Test
    public void publishFormChecksInOrderAndEndTimeForRideAlong() throws Exception {
        loginAs("13910160012", "secret1");
        PublishActivity pub = openPublish().get();
        String[] steps = {"请填写服务详情", "请填写取货地址", "请填写送货地址", "请输入订单截止时间"};
        for (int i = 0; i < steps.length; i++) {
            if (i == 1) text(pub, R.id.serverDetail, "帮带一份早餐");
            if (i == 2) text(pub, R.id.PickupAddressEt, "二食堂");
            // The last pass also switches ServiceType to position 1, which brings the end-time
            // check in as the next failure.
            if (i == 3) {
                text(pub, R.id.DeliverAddressEt, "204室");
                pick(pub, R.id.ServiceType, 1);
            }
            tap(pub, R.id.payBtn);
            assertEquals(steps[i], ShadowToast.getTextOfLatestToast());
        }
        // 顺路带 has its own fee and no content type
        assertEquals(View.GONE, pub.findViewById(R.id.layout3).getVisibility());
        assertEquals("合计：2.00元", amount(pub));
        // layout7 opens a date dialog and then a time dialog. Confirming both with their positive
        // buttons fills TimeTv.
        tap(pub, R.id.layout7);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));  // the date
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));  // the time
        assertFalse(((TextView) pub.findViewById(R.id.TimeTv)).getText().toString().isEmpty());
        tap(pub, R.id.payBtn);
        // After the end time is set the form passes, and the pay sheet carries the 2.00 ride-along
        // total.
        assertEquals("2.00", ((TextView) dialog(pub, ChoosePayDialogFragment.class).findViewById(R.id.money)).getText().toString());
    }

    /**
     * Worked example with fee 3: coupon 5 is refused alone, accepted once tip 2 makes 5 (total
     * 0.00), and unticked back to 5.00. The order keeps 5.00 and no coupon is spent.
     */
    @Test
    public void couponLimitAndNoCouponKeepsTheCouponUnused() throws Exception {
        MemberLoginEntity.Data me = loginAs("13910160013", "secret1");
        post("/api/user/QrcodeGetCoupon", "MemberId", me.MemberID, "Token", me.Token, "SN", "jxcoupon5");
        post("/api/user/QrcodeGetCoupon", "MemberId", me.MemberID, "Token", me.Token, "SN", "jxcoupon10");
        PublishActivity pub = openPublish().get();
        waitFor(() -> "2张可用".equals(((TextView) pub.findViewById(R.id.couponNum)).getText().toString()));
        fill(pub);
        coupons(pub, 1);  // 5 元 > fee 3
        assertEquals("优惠券金额不可超出支付服务费金额", ShadowToast.getTextOfLatestToast());
        // A refused coupon leaves the fee-only total.
        assertEquals("合计：3.00元", amount(pub));
        tip(pub, "2");
        coupons(pub);     // still ticked: now tip + fee = 5 covers it
        assertEquals("合计：0.00元", amount(pub));
        coupons(pub, 1);  // untick: no coupon
        assertEquals("合计：5.00元", amount(pub));
        payWith(pub, R.id.checkqianbao);
        waitForToast("创建订单成功");
        // The full 5.00 was charged, and both claimed coupons are still listed under State 0.
        assertTrue(orders(me).contains("\"OrderAmount\":\"5.00\""));
        assertEquals(2, HttpHelper.getGson().fromJson(post("/api/user/GetMemberCoupon", "MemberId", me.MemberID, "Token", me.Token,
                "State", "0", "PageNo", "1", "PageSize", "10"), GetMemberCouponEntity.class).data.size());
    }

    /**
     * Worked example: tip 2 + fee 3 = 5 covers the 5 coupon, giving 0.00. Lowering the tip to 1
     * makes 4 < 5, so the coupon is dropped, the total goes back to 4.00 and the coupon stays
     * unspent.
     */
    @Test
    public void aCouponTheTipAndFeeNoLongerCoverIsDropped() throws Exception {
        MemberLoginEntity.Data me = loginAs("13910160015", "secret1");
        post("/api/user/QrcodeGetCoupon", "MemberId", me.MemberID, "Token", me.Token, "SN", "jxcoupon5");
        PublishActivity pub = openPublish().get();
        waitFor(() -> "1张可用".equals(((TextView) pub.findViewById(R.id.couponNum)).getText().toString()));
        fill(pub);
        tip(pub, "2");
        coupons(pub, 0);
        assertEquals("合计：0.00元", amount(pub));
        tip(pub, "1");  // tip + fee = 4 < 5
        assertEquals("合计：4.00元", amount(pub));
        payWith(pub, R.id.checkqianbao);
        waitForToast("创建订单成功");
        assertTrue(orders(me).contains("\"OrderAmount\":\"4.00\""));
        assertEquals(1, HttpHelper.getGson().fromJson(post("/api/user/GetMemberCoupon", "MemberId", me.MemberID, "Token", me.Token,
                "State", "0", "PageNo", "1", "PageSize", "10"), GetMemberCouponEntity.class).data.size());
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() throws Exception {
        MemberLoginEntity.Data me = loginAs("13910160014", "secret1");
        PublishActivity pub = openPublish().get();
        fill(pub);
        tip(pub, "1");
        payWith(pub, R.id.checkzfb);  // right after the tip sheet closes
        waitForToast("用户取消了支付");
        // The order exists before payment and stays at State 0 when payment is cancelled.
        assertTrue(orders(me).contains("\"State\":0"));
        payWith(pub, R.id.checkwx);   // WeChat is not installed: it pays nothing and answers nothing
        // Splitting on the marker gives one more piece than it has matches, so length 3 means two
        // State 0 orders. The second attempt created its own order even though nothing answered.
        waitFor(() -> orders(me).split("\"State\":0").length == 3);
        // Once everything pending has run, the latest toast is still the one from the first
        // attempt, so the wx path showed no message of its own.
        settle();
        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
        // Drains every started intent. None names a component, so neither attempt opened an in-app
        // screen such as the order list.
        for (Intent started; (started = shadowOf(pub).getNextStartedActivity()) != null; ) assertNull(started.getComponent());
    }

    /**
     * Sheets open while the activity is recreated must keep working. The tip sheet still updates
     * the total, 3 + 2 = 5.00, while the pay sheet is closed and must be opened again.
     */
    @Test
    public void tipAndPaySheetsOpenWhenTheScreenTurnsStillWork() throws Exception {
        loginAs("13910160016", "secret1");
        ActivityController<PublishActivity> pub = openPublish();
        fill(pub.get());
        tap(pub.get(), R.id.rewardBtn);
        turn(pub);
        Dialog tip = dialog(pub.get(), RewardDialogFragment.class);
        ((EditText) tip.findViewById(R.id.money)).setText("2");
        tip.findViewById(R.id.submit).performClick();
        assertEquals("合计：5.00元", amount(pub.get()));
        tap(pub.get(), R.id.payBtn);
        turn(pub);
        // the turned screen no longer holds the checked order: its pay sheet closes, pay is pressed again
        for (Fragment f : pub.get().getSupportFragmentManager().getFragments()) assertFalse(f instanceof ChoosePayDialogFragment);
        tap(pub.get(), R.id.payBtn);
        Dialog pay = dialog(pub.get(), ChoosePayDialogFragment.class);
        pay.findViewById(R.id.checkqianbao).performClick();
        pay.findViewById(R.id.submit).performClick();
        // A submitted payment closes the pay sheet.
        assertFalse(pay.isShowing());
    }

    /** The screen turns: Android saves it, destroys it and builds it again from what it saved. */
    static void turn(ActivityController<PublishActivity> pub) throws Exception {
        // Pending replies are handled first so none reaches the instance being destroyed. recreate
        // runs inside holding as start does, and the rebuilt screen's replies are settled
        // afterwards.
        settle();
        holding(pub::recreate);
        settle();
    }

    @Test
    public void contactsAddEditDeleteAndChooseForTheOrder() throws Exception {
        MemberLoginEntity.Data me = loginAs("13910160021", "secret1");
        ActivityController<PublishActivity> pub = openPublish();
        fill(pub.get());
        tap(pub.get(), R.id.addConnection);
        ActivityController<ConnectorListActivity> list = open(pub, ConnectorListActivity.class);
        // The member's own entry is ticked by default and labelled by name and phone.
        CheckBox self = list.get().findViewById(R.id.currentUser);
        assertTrue(self.isChecked());
        assertEquals("测试0021:13910160021", self.getText().toString());

        tap(list.get(), R.id.submit);
        ActivityController<AddOrEditConnActivity> add = open(list, AddOrEditConnActivity.class);
        // Same step technique: empty name, empty phone, then a phone too short to pass the format
        // check.
        String[] checks = {"请输入姓名", "请输入手机号", "请输入正确的手机号"};
        for (int i = 0; i < checks.length; i++) {
            if (i == 1) text(add.get(), R.id.username, "张三");
            if (i == 2) text(add.get(), R.id.telephone, "1380000");
            tap(add.get(), R.id.submit);
            assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
        }
        // The expected counts rise 1, then 2, as each new contact is saved and the list reloads.
        saveContact(add, list, "张三", "13800000001", 1);
        tap(list.get(), R.id.submit);
        saveContact(open(list, AddOrEditConnActivity.class), list, "李四", "13800000002", 2);

        // connEdit on row 0 opens the form filled with that contact, checked by the name assertion
        // below.
        tap(row(list.get(), 0).findViewById(R.id.connEdit));
        ActivityController<AddOrEditConnActivity> edit = open(list, AddOrEditConnActivity.class);
        assertEquals("张三", ((EditText) edit.get().findViewById(R.id.username)).getText().toString());
        // An edit keeps the count at 2, and row 0 now shows the new phone.
        saveContact(edit, list, "张三", "13800000009", 2);
        assertEquals("张三:13800000009", ((TextView) row(list.get(), 0).findViewById(R.id.connCheck)).getText().toString());

        tap(row(list.get(), 1).findViewById(R.id.connDelete));
        // The delete asks for confirmation, and sure in that dialog carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitForToast("删除成功");
        assertEquals(1, ((RecyclerView) list.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        tap(row(list.get(), 0).findViewById(R.id.connCheck));
        // Confirms the tick so the result returns the chosen contact to the publish screen.
        tap(list.get(), R.id.rightText);  // 完成
        back(list, pub);
        // Two entries: the member and the ticked contact.
        assertEquals(2, ((RecyclerView) pub.get().findViewById(R.id.addressRecyclerView)).getAdapter().getItemCount());
        // With the same filled form, the coupon tests show 3.00 for the member alone. Here two
        // contacts give 6.00.
        assertEquals("合计：6.00元", amount(pub.get()));
        payWith(pub.get(), R.id.checkqianbao);
        waitForToast("创建订单成功");
        // The detail is fetched by the Id of the first listed order, the only one this member has.
        OrderDetailEntity.Data detail = HttpHelper.getGson().fromJson(post("/api/order/GetOrderDetail", "MemberId", me.MemberID, "Token", me.Token,
                "OrderId", HttpHelper.getGson().fromJson(orders(me), OrderListEntity.class).data.get(0).Id), OrderDetailEntity.class).data;
        assertEquals("13800000009", detail.ContactList.get(1).ConatctCellPhone);
        assertEquals(2, detail.ContactList.size());
    }

    /** Fills the add/edit form and saves; the list shows the reloaded contacts. */
    static void saveContact(ActivityController<AddOrEditConnActivity> form, ActivityController<ConnectorListActivity> list,
                            String name, String phone, int count) throws Exception {
        text(form.get(), R.id.username, name);
        text(form.get(), R.id.telephone, phone);
        tap(form.get(), R.id.submit);
        // The form finishes only after the server answers the save, hence the wait before its
        // result is passed back.
        waitFor(() -> form.get().isFinishing());
        back(form, list);
        settle();  // the reload's reply handled: an edit keeps the count, so waiting on the count alone passes too early
        assertEquals(count, ((RecyclerView) list.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * findViewHolderForAdapterPosition yields only bound holders, so frame() runs the pending
     * layout first.
     */
    static View row(Activity a, int position) {
        frame();
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the screen the activity asked for, pausing the one below as Android does. */
    static <A extends Activity> ActivityController<A> open(ActivityController<?> from, Class<A> type) throws Exception {
        // Takes the intent the lower screen started and checks that it targets the expected screen
        // before starting it.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        settle();  // replies still due to the screen below would come while it is paused, and be lost
        // The lower screen pauses before the new one starts, matching Android's order.
        from.pause();
        return start(type, intent);
    }

    /** The finished screen's result goes to the one below, which resumes (its reload's reply is handled there). */
    static void back(ActivityController<?> finished, ActivityController<?> below) throws Exception {
        // Only a screen that called finish has a result to hand back.
        assertTrue(finished.get().isFinishing());
        finished.pause();
        // The result is delivered before the lower screen resumes, as Android delivers
        // onActivityResult ahead of onResume. The reload it triggers is held like a start.
        holding(() -> {
            shadowOf(below.get()).receiveResult(finished.get().getIntent(), shadowOf(finished.get()).getResultCode(),
                    shadowOf(finished.get()).getResultIntent());
            return below.resume();
        });
        // The finished screen is torn down only after its result and intent have been read.
        finished.stop().destroy();
    }

    static ActivityController<PublishActivity> openPublish() throws Exception {
        ActivityController<PublishActivity> pub = start(PublishActivity.class, null);
        // The first building of the default school in the label means the school and building
        // replies have been bound.
        waitFor(() -> "东区1栋".equals(((TextView) pub.get().findViewById(R.id.FloorNoTv)).getText().toString()));
        // CheckLogin's reply asks GetSchools again, whose reply asks the buildings again: a late one would replace
        // the drop-downs or the chosen school's buildings, so the user acts once the screen has loaded
        settle();
        return pub;
    }

    /**
     * Fills only the three required text fields. The drop-downs keep their defaults, giving the
     * 3.00 fee-only total seen in the coupon tests.
     */
    static void fill(PublishActivity pub) {
        text(pub, R.id.serverDetail, "取一份外卖");
        text(pub, R.id.PickupAddressEt, "南门");
        text(pub, R.id.DeliverAddressEt, "101室");
    }

    /**
     * Assumes the form is already valid. Otherwise dialog() finds no pay sheet and fails.
     */
    static void payWith(PublishActivity pub, int way) {
        tap(pub, R.id.payBtn);
        Dialog pay = dialog(pub, ChoosePayDialogFragment.class);
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.submit).performClick();
    }

    static String orders(MemberLoginEntity.Data me) throws Exception {
        return post("/api/order/MemberOrderList", "MemberId", me.MemberID, "Token", me.Token, "State", "1", "PageNo", "1", "PageSize", "10");
    }

    /** A tap, then the frame after it (ButterKnife ignores a second tap within one frame). */
    static void tap(View v) {
        // performClick returns true only when a click listener ran, so tapping a view with no
        // handler fails here.
        assertTrue(v.performClick());
        // idle() then runs whatever the click posted to the main looper.
        idle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static String amount(Activity a) {
        return ((TextView) a.findViewById(R.id.orderAmountTv)).getText().toString();
    }

    /** Opens a drop-down and taps an entry. */
    static void pick(Activity a, int id, int position) {
        tap(a, id);
        // The drop-down just opened is the latest popup window the application shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ListView) popup.getContentView()).performItemClick(null, position, position);
        assertFalse(popup.isShowing());
    }

    /** The whole form: one building, faculty, name, identity, and the three photos 41, 52 and 63 px wide. */
    static void fillApplication(ApplyActivity apply) throws Exception {
        tick(apply, 0);
        text(apply, R.id.faculty, "计算机学院");
        text(apply, R.id.username, "王跑腿");
        text(apply, R.id.identity, "11010519491231002X");
        // Mixes camera and gallery so that both result paths feed an upload, and each slot gets a
        // different width.
        camera(apply, R.id.studentCert, 41);
        gallery(apply, R.id.frontIdentity, 52);
        camera(apply, R.id.backIdentity, 63);
    }

    static Dialog dialog(FragmentActivity a, Class<? extends DialogFragment> type) {
        // idle() commits pending fragment transactions, so a sheet shown just now is in the list.
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && ((DialogFragment) f).getDialog().isShowing()) return ((DialogFragment) f).getDialog();
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The tip sheet: enter an amount and confirm. */
    static void tip(FragmentActivity a, String money) {
        tap(a, R.id.rewardBtn);
        // dialog() also checks the tip sheet opened. Submitting updates the total on the screen.
        Dialog d = dialog(a, RewardDialogFragment.class);
        ((EditText) d.findViewById(R.id.money)).setText(money);
        d.findViewById(R.id.submit).performClick();
    }

    /** The coupon dialog: tap the coupons at these rows, then 确定. */
    static void coupons(Activity a, int... rows) {
        tap(a, R.id.chooseCoupon);
        // The coupon chooser is a plain dialog, not a fragment, so it is taken as the latest
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Lays out the list, otherwise the view holders looked up below are null.
        frame();
        RecyclerView list = d.findViewById(R.id.couponRecyclerView);
        // Each row listed toggles its coupon. With no rows, the current ticks are just confirmed,
        // as the coupon test does after changing the tip.
        for (int row : rows) list.findViewHolderForAdapterPosition(row).itemView.performClick();
        d.findViewById(R.id.sure).performClick();
    }

    /** Starts a screen as a user does (its first replies held until it is resumed, see AppTestBase.open). */
    static <A extends Activity> ActivityController<A> start(Class<A> type, Intent intent) throws Exception {
        // setup() takes the activity through create, start, resume and visible. holding keeps its
        // first replies back until that is done.
        return holding(() -> Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * On a device the public Pictures folder lies inside external storage, which the FileProvider's external-path
     * covers; Robolectric puts them apart, and FileProvider keeps the roots of an earlier test's folders.
     */
    static void cameraStorage() throws Exception {
        // Points the public directory at the external storage root, so camera output files fall
        // under the provider's external path.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is FileProvider's private static map of path strategies. Clearing it makes the
        // next URI be built from the directories set above.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void frame() {
        // Moves the main looper's clock on by 100 ms and runs the tasks due in that span, enough
        // for pending layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void photo(File f, int width) throws Exception {
        // Only the width is checked later. The 30 px height is constant for every photo.
        BufferedImage img = new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "jpg", f);
    }

    /** Taps a photo slot, picks 拍照, and answers the camera with a picture written where the screen asked. */
    static void camera(BaseApplyActivity a, int slot, int width) throws Exception {
        tap(a, slot);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_by_camera_1).performClick();
        // The most recent started intent is the capture request, which names the output file in
        // EXTRA_OUTPUT.
        Intent shot = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must belong to the app's own FileProvider authority.
        assertEquals("com.jallerex.android.fileprovider", out.getAuthority());
        // Drops the leading /external/ segment of the URI path and writes the photo at the rest of
        // that path under external storage, where the screen will read it.
        photo(new File(Environment.getExternalStorageDirectory(), out.getPath().replaceFirst("^/external/", "")), width);
        ImageView view = a.findViewById(slot);
        Object before = view.getDrawable();
        // Capture results carry no data, so the screen has to read the file it named itself.
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        // A new drawable object in the slot shows that the result was handled and the photo
        // loaded.
        waitFor(() -> view.getDrawable() != before);
    }

    static void gallery(BaseApplyActivity a, int slot, int width) throws Exception {
        tap(a, slot);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_by_local_1).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Each picked photo gets its own file named by width, so the three slots never share a
        // file.
        File f = new File(a.getExternalCacheDir(), "gallery" + width + ".jpg");
        photo(f, width);
        ImageView view = a.findViewById(slot);
        Object before = view.getDrawable();
        // The gallery answer carries the picked file as a file URI in the result intent's data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitFor(() -> view.getDrawable() != before);
    }
}
