/*
 * Covers the order flows of runners and publishers: waiting and taken orders, my orders, the order
 * detail with its rating, and my comments. Each test first builds members, runners and orders
 * through the HTTP API with member, runner, order and api. It then drives the list and detail
 * screens under Robolectric and checks rows, buttons, dialogs, toasts and the backend's state.
 * Orders are told apart by their content text, which order() makes unique and records in ids, and
 * shown maps visible rows back to those ids. shownOf filters out orders left on the shared backend
 * by other tests. Screens open from a bare host activity through start, and go and back pause and
 * resume activities by hand so the screen on top receives the replies.
 */
package com.jallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.httpconfig.HttpHelper;
import com.jallerex.android.ui.activity.OrderDetailActivity;
import com.jallerex.android.ui.activity.OrderListActivity;
import com.jallerex.android.ui.activity.TakeingOrderDetailActivity;
import com.jallerex.android.ui.activity.UserCommentActivity;
import com.jallerex.android.ui.activity.UserOrderListActivtity;
import com.jallerex.android.ui.bean.MemberInfoEntity;
import com.jallerex.android.ui.bean.MemberLoginEntity;
import com.jallerex.android.ui.bean.OrderListEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Jobs 19-23: the runner's waiting and taken orders, my orders, the order detail with the rating, my comments. */
public class OrderJobsTest extends AppTestBase {
    /**
     * Every member in these tests logs in with this password.
     */
    static final String PWD = "123456";
    /**
     * 360000 ms, past the five-minute window in which a runner may drop a taken order at once.
     */
    static final long SIX_MINUTES = 6 * 60000L;
    /**
     * Shared by phone() and order() and never reset, so phone numbers and order texts stay unique
     * across every test in the JVM.
     */
    static int n;
    /** Order id by its content text, which is unique, so list rows can be told apart. */
    static final Map<String, String> ids = new HashMap<>();

    // ---- set-up through the stand-in's API ----

    static String phone() {
        // Example: n = 7 gives 13710190007, 11 digits, so loginAs's substring(7) names the member
        // 测试0007; past n = 9999 the number grows a digit.
        return String.format("1371019%04d", ++n);
    }

    /** A member logged in on the device, its member info stored as the user tab stores it. */
    static MemberLoginEntity.Data member(String phone) throws Exception {
        // loginAs stores only the login data; the member info fetched here adds fields such as
        // runner status, which job19 shows missing after a bare loginAs.
        MemberLoginEntity.Data d = loginAs(phone, PWD);
        MemberInfoEntity e = HttpHelper.getGson().fromJson(post("/api/user/GetMemberInfo", "Token", d.Token), MemberInfoEntity.class);
        UserInfoInstance.getInstance().setUserInfo(e.data);
        UserInfoInstance.getInstance().saveUserInfo(e.data);
        return d;
    }

    /** A runner of school 3 (the stand-in approves the application as it is made), logged in on the device. */
    static MemberLoginEntity.Data runner() throws Exception {
        MemberLoginEntity.Data d = loginAs(phone(), PWD);
        // The backend approves the application at once, and the runner's name carries n so it
        // differs per call.
        post("/api/user/ApplyReceivingClerk", "Token", d.Token, "SchoolId", "3", "RealName", "跑腿" + n, "IdentityCode", "110101200001011234");
        post("/api/user/UpdateSchool", "Token", d.Token, "SchoolId", "3");
        // Logging in again stores member info fetched after the approval and the school change, so
        // the device holds the runner state.
        return member(d.CellPhone);
    }

    /** An order of school 3 paid offline (OnlinePayType 0); type 1 speed / 2 direct, content 1 takeout / 2 parcel. */
    static String order(MemberLoginEntity.Data who, int type, int content, String fee) throws Exception {
        // ++n makes the text unique; it is the key order() records in ids.
        String text = "订单内容" + (++n);
        post("/api/order/CreateOrder", "Token", who.Token, "SchoolId", "3", "DormBuildingId", "31", "OrderTypeId", "" + type,
                "OrderContentId", "" + content, "OrderContent", text, "PickupAddress", "南门", "DeliverAddress", "3号楼 101",
                "EndTime", "", "IsSelf", "1", "ContactIds", "", "OrderPlatform", "1", "ServiceAmount", fee, "TipsAmount", "0",
                "CouponAmount", "0", "CouponId", "0", "OnlinePayType", "0", "OrderAmount", fee);
        // The newest order is expected first in the state 1 list; the content check proves index 0
        // is this order before its id is recorded.
        OrderListEntity list = HttpHelper.getGson().fromJson(post("/api/order/MemberOrderList", "Token", who.Token, "State", "1"), OrderListEntity.class);
        assertEquals(text, list.data.get(0).OrderContent);
        ids.put(text, list.data.get(0).Id);
        return list.data.get(0).Id;
    }

    static void api(String name, MemberLoginEntity.Data who, String... kv) throws Exception {
        // copyOf pads with nulls up to 2 + kv.length, and arraycopy fills from index 2; for kv
        // {"OrderId","9"} the call posts {"Token",token,"OrderId","9"}.
        String[] all = Arrays.copyOf(new String[]{"Token", who.Token}, 2 + kv.length);
        System.arraycopy(kv, 0, all, 2, kv.length);
        String reply = post("/api/order/" + name, all);
        // The whole reply is the failure message when resultCode is not "0".
        assertTrue(reply, reply.contains("\"resultCode\":\"0\""));
    }

    // ---- driving the screens ----

    /** Starts a screen the way the app's own code starts it, from a screen below, and lets its first replies come in. */
    static <A extends Activity> A start(Consumer<Activity> how, Class<A> type) throws Exception {
        // The app's own static start method runs on a bare, resumed FragmentActivity; next then
        // checks the class of the intent it fired and opens it with replies held.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        how.accept(host);
        return next(host, type);
    }

    /** The screen on top pauses (and stops hearing replies) while the one it started opens. */
    static <A extends Activity> A go(Activity from, Class<A> type) throws Exception {
        // The screen below is paused by hand, since opening the next one does not pause it here,
        // and a paused screen stops hearing replies.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        return next(from, type);
    }

    /** Back from a screen to the one below it, which resumes. */
    static void back(Activity from, Activity to) {
        // Pausing the screen left and resuming the one below, then idling, lets the resumed screen
        // run its resume work and hear replies again.
        from.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
        idle();
    }

    /**
     * Idles so the click's posted work runs before the caller checks the views.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void toast(String text) throws Exception {
        waitForToast(text);
        // Clearing the toast stops a later toast() with the same text from matching this one;
        // job20's complete test shows the same toast twice.
        ShadowToast.reset();
    }

    /** Taps a button of the dialog on top once it shows. */
    static Dialog dialogTap(int id) throws Exception {
        // An array holds the dialog because the lambda cannot assign a local; the wait needs the
        // latest dialog showing and holding the button.
        final Dialog[] d = new Dialog[1];
        waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(id) != null);
        d[0].findViewById(id).performClick();
        idle();
        return d[0];
    }

    static String dialogText(int id) throws Exception {
        // Waits the same way as dialogTap, then reads the dialog's text instead of tapping.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static RecyclerView laidOut(Activity a) {
        return laidOut((RecyclerView) a.findViewById(R.id.recyclerView));
    }

    static RecyclerView laidOut(RecyclerView rv) {
        // An exact 1080 x 30000 layout makes the list create a child for each row that fits, so
        // child count and child order follow the rows shown.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        return rv;
    }

    /** The orders the list shows, top down. */
    static List<String> shown(Activity a) {
        RecyclerView rv = laidOut(a);
        List<String> r = new ArrayList<>();
        // Rows whose text is not in ids, made outside order(), map to null.
        for (int i = 0; i < rv.getChildCount(); i++) r.add(ids.get(text(rv.getChildAt(i), R.id.orderContent)));
        return r;
    }

    static List<String> shownOf(Activity a, String... mine) {
        List<String> r = shown(a);
        // retainAll keeps the shown order and drops every other id, including nulls.
        r.retainAll(Arrays.asList(mine));
        return r;
    }

    static View row(Activity a, String id) throws Exception {
        // All rows fit the 30000 px layout, so the id's index in shown is also its child index.
        waitFor(() -> shown(a).contains(id));
        return laidOut(a).getChildAt(shown(a).indexOf(id));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean visible(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String buttons(View row) {
        // Visible buttons are read in the fixed order take, cancel, complete, agree, refuse, each
        // followed by ";"; for example "取消订单;完成订单;", or "" when none shows.
        String s = "";
        for (int id : new int[]{R.id.takeBtn, R.id.cancelBtn, R.id.completeBtn, R.id.agreeBtn, R.id.refuseBtn})
            if (visible(row, id)) s += text(row, id) + ";";
        return s;
    }

    /**
     * autoRefresh starts the refresh as a pull would, and idle runs the work it posts.
     */
    static void pullToRefresh(Activity a) {
        ((SmartRefreshLayout) a.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        idle();
    }

    /** A finger dragged 350 px up over the list, which shows all its rows: load more. */
    static void loadMore(Activity a) {
        // Laid out to full height, the list cannot scroll, so the drag from y 400 to 50 pulls the
        // footer and loads the next page.
        laidOut(a);
        StartJobsTest.drag(a.findViewById(R.id.smartRefreshLayout), 400, 250, 50);
    }

    /** In a list that shows one row, pulls to refresh and scrolls down before the reply comes. */
    static void scrollWhileRefreshing(Activity a) throws Exception {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // 10 px tall shows about one row and leaves room for scrollBy to move.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 10);
        // The refresh reply is held until the scroll is done, so the scroll lands mid-refresh;
        // settle then lets the reply in.
        holding(() -> {
            pullToRefresh(a);
            rv.scrollBy(0, 1000);
            return null;
        });
        settle();
    }

    // ---- job 19: waiting orders, filters, sorts, taking one ----

    @Test
    public void job19_runnerFiltersWaitingOrdersAndTakesOneFromTheList() throws Exception {
        // Orders are published before runner() logs the device in as the runner, who then sees
        // them as waiting.
        MemberLoginEntity.Data pub = member(phone());
        String food = order(pub, 1, 1, "3"), parcel = order(pub, 1, 2, "3");
        runner();
        // Type 1 opens speed orders on the takeout filter, so the parcel order is absent until the
        // parcel filter is picked.
        OrderListActivity list = start(a -> OrderListActivity.start(a, 1), OrderListActivity.class);
        waitFor(() -> shown(list).contains(food));
        assertFalse(shown(list).contains(parcel));
        assertEquals("接单;", buttons(row(list, food)));
        click(list, R.id.expressDeliverRadio);
        waitFor(() -> shown(list).contains(parcel) && !shown(list).contains(food));
        // The publisher cancels the parcel order after the list shows it, so taking that stale row
        // gets the backend's refusal.
        api("CancelOrder", pub, "OrderId", parcel);
        row(list, parcel).findViewById(R.id.takeBtn).performClick();
        dialogTap(R.id.sure);
        toast("该订单已被接单或已取消");
        click(list, R.id.takeoutRadio);
        row(list, food).findViewById(R.id.takeBtn).performClick();
        dialogTap(R.id.sure);
        toast("接单成功");
        settle();
        // A taken order leaves the waiting list and shows under the received filter with cancel
        // and complete.
        assertFalse(shown(list).contains(food));
        click(list, R.id.ReceivedRadio);
        View taken = row(list, food);
        assertEquals("已接单", text(taken, R.id.orderStateTv));
        assertEquals("取消订单;完成订单;", buttons(taken));
    }

    @Test
    public void job19_directOrdersSortByFeeOrTimeEachTapFlipping() throws Exception {
        MemberLoginEntity.Data pub = member(phone());
        String five = order(pub, 2, 0, "5"), two = order(pub, 2, 0, "2"), eight = order(pub, 2, 0, "8");
        runner();
        OrderListActivity list = start(a -> OrderListActivity.start(a, 2), OrderListActivity.class);
        // Direct orders, type 2, hide the takeout and parcel filter bar.
        assertEquals(View.GONE, list.findViewById(R.id.buttonLayout).getVisibility());
        waitFor(() -> shownOf(list, five, two, eight).equals(Arrays.asList(eight, two, five)));
        click(list, R.id.serverfeeSortRadio);
        waitFor(() -> shownOf(list, five, two, eight).equals(Arrays.asList(two, five, eight)));
        click(list, R.id.serverfeeSortRadio);
        waitFor(() -> shownOf(list, five, two, eight).equals(Arrays.asList(eight, five, two)));
        click(list, R.id.timeSortRadio);
        waitFor(() -> shownOf(list, five, two, eight).equals(Arrays.asList(five, two, eight)));
        click(list, R.id.defaultSortRadio);
        waitFor(() -> shownOf(list, five, two, eight).equals(Arrays.asList(eight, two, five)));
    }

    @Test
    public void job19_takeFromTheDetail_notARunnerCannotTake() throws Exception {
        MemberLoginEntity.Data pub = member(phone());
        String id = order(pub, 1, 1, "4"), other = order(pub, 1, 1, "4");
        runner();
        OrderListActivity list = start(a -> OrderListActivity.start(a, 1), OrderListActivity.class);
        row(list, id).performClick();
        OrderDetailActivity detail = go(list, OrderDetailActivity.class);
        waitFor(() -> id.equals(text(detail.getWindow().getDecorView(), R.id.orderNo)));
        assertEquals("接单", text(detail.getWindow().getDecorView(), R.id.requstBtn));
        click(detail, R.id.requstBtn);
        assertEquals("接单后5分钟内可取消接单\n请尽快完成订单", dialogText(R.id.des));
        dialogTap(R.id.sure);
        toast("接单成功");
        // Taking from the detail closes it and starts the taken-order detail.
        assertTrue(detail.isFinishing());
        TakeingOrderDetailActivity taken = go(detail, TakeingOrderDetailActivity.class);
        waitFor(() -> taken.findViewById(R.id.buttonLayout).getVisibility() == View.VISIBLE);
        assertEquals("已接单", text(taken.getWindow().getDecorView(), R.id.orderType));

        // A plain member who never applied gets a toast and an empty waiting list.
        member(phone());
        OrderListActivity none = start(a -> OrderListActivity.start(a, 1), OrderListActivity.class);
        toast("请先申请接单员");
        assertEquals(0, laidOut(none).getChildCount());
        // logged out and in again: no receiver id at all
        UserInfoInstance.getInstance().clearUserInfo();
        loginAs(phone(), PWD);
        OrderDetailActivity od = start(a -> a.startActivity(OrderDetailActivity.getIntent(a, other, 1)), OrderDetailActivity.class);
        waitFor(() -> other.equals(text(od.getWindow().getDecorView(), R.id.orderNo)));
        click(od, R.id.requstBtn);
        dialogTap(R.id.sure);
        toast("您不是接单员，不能接单");
        idle();
        assertNull(od.getSupportFragmentManager().findFragmentByTag("loading"));
    }

    @Test
    public void job19_aFailedRefreshLetsTheNextPullRefreshAgain() throws Exception {
        MemberLoginEntity.Data pub = member(phone());
        String first = order(pub, 1, 1, "3");
        runner();
        OrderListActivity list = start(a -> OrderListActivity.start(a, 1), OrderListActivity.class);
        waitFor(() -> shown(list).contains(first));
        // Only the next WaitingReceiveOrderList call fails with a 400; the second pull must reload
        // and show the order made after the failure.
        backend.failNext("WaitingReceiveOrderList");
        pullToRefresh(list);
        toast("服务器请求返回400错误");
        String later = order(pub, 1, 1, "3");
        pullToRefresh(list);
        waitFor(() -> shown(list).contains(later));
    }

    // ---- job 20: taken orders, cancel (5-minute rule), complete, reminders ----

    @Test
    public void job20_cancelAtOnceWithinFiveMinutes_laterWithAReasonForThePublisher() throws Exception {
        MemberLoginEntity.Data pub = member(phone());
        // Both orders are taken through the API at once; early is dropped within the five minutes,
        // late after the clock moves.
        String early = order(pub, 1, 1, "3"), late = order(pub, 1, 1, "3");
        MemberLoginEntity.Data run = runner();
        api("ReceiveOrder", run, "OrderId", early, "ReceiverId", "");
        api("ReceiveOrder", run, "OrderId", late, "ReceiverId", "");
        // the home tab's 接单 button opens the received tab
        OrderListActivity list = start(a -> OrderListActivity.start(a, true), OrderListActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.buttonLayout).getVisibility());
        assertEquals("取消订单;完成订单;", buttons(row(list, early)));
        row(list, early).findViewById(R.id.cancelBtn).performClick();
        assertEquals("经常取消订单会对信誉不太好哦", dialogText(R.id.des));
        dialogTap(R.id.sure);
        toast("取消成功");
        settle();
        assertFalse(shown(list).contains(early));

        // Six minutes on the backend clock turns the runner's cancel into a request with a reason
        // for the publisher.
        backend.advanceClock(SIX_MINUTES);
        row(list, late).findViewById(R.id.cancelBtn).performClick();
        assertEquals("取消订单", dialogText(R.id.title));
        dialogTap(R.id.sure);
        // An empty reason is refused with the dialog left open, so the next tap sends the reason
        // typed into the same dialog.
        toast("内容不能为空");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.value)).setText("临时有事");
        dialogTap(R.id.sure);
        toast("取消申请提交成功,等待发单员审核");
        settle();
        assertFalse(shown(list).contains(late));

        // the push link app://ReceivedOrder/Canceling opens the received tab on the cancel filter
        OrderListActivity push = start(a -> a.startActivity(OrderListActivity.getIntent(a, true, true)), OrderListActivity.class);
        // Opened with both flags true, the list starts on the cancel-request filter.
        assertTrue(((RadioButton) push.findViewById(R.id.cancelApplyRadio)).isChecked());
        pullToRefresh(push);
        View applied = row(push, late);
        assertEquals("取消理由:临时有事", text(applied, R.id.orderReason));
        // While the publisher decides, the runner has no buttons on the row and none on the detail
        // below.
        assertEquals("", buttons(applied));
        applied.performClick();
        TakeingOrderDetailActivity detail = go(push, TakeingOrderDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.cancelReason).getVisibility() == View.VISIBLE);
        assertEquals("取消理由:临时有事", text(detail.getWindow().getDecorView(), R.id.cancelReason));
        assertEquals(View.GONE, detail.findViewById(R.id.buttonLayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.requstBtn).getVisibility());
    }

    @Test
    public void job20_completeFromTheListAndFromTheDetail() throws Exception {
        MemberLoginEntity.Data pub = member(phone());
        String a = order(pub, 1, 1, "3"), b = order(pub, 1, 1, "3");
        MemberLoginEntity.Data run = runner();
        api("ReceiveOrder", run, "OrderId", a, "ReceiverId", "");
        api("ReceiveOrder", run, "OrderId", b, "ReceiverId", "");
        OrderListActivity list = start(x -> OrderListActivity.start(x, true), OrderListActivity.class);
        // Completed from the list, the row turns delivered and loses its buttons; the second order
        // is completed from its detail.
        row(list, a).findViewById(R.id.completeBtn).performClick();
        dialogTap(R.id.sure);
        toast("订单提交完成");
        waitFor(() -> "已送达".equals(text(row(list, a), R.id.orderStateTv)));
        assertEquals("", buttons(row(list, a)));

        row(list, b).performClick();
        TakeingOrderDetailActivity detail = go(list, TakeingOrderDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.buttonLayout).getVisibility() == View.VISIBLE);
        // The detail's complete button is sureOrder, confirmed in a dialog like the list's.
        click(detail, R.id.sureOrder);
        dialogTap(R.id.sure);
        toast("订单提交完成");
        waitFor(() -> "已送达".equals(text(detail.getWindow().getDecorView(), R.id.orderType)));
        assertEquals(View.GONE, detail.findViewById(R.id.buttonLayout).getVisibility());
    }

    @Test
    public void job20_remindersOffAndOnAgain() throws Exception {
        MemberLoginEntity.Data run = runner();
        OrderListActivity list = start(a -> OrderListActivity.start(a, 1), OrderListActivity.class);
        // Reminders start on; tapping the active side toasts that nothing changes, and each switch
        // needs confirming in a dialog.
        TextView off = list.findViewById(R.id.closeOrderBtn), on = list.findViewById(R.id.startOrderBtn);
        assertEquals("取消提醒|推送提醒中", off.getText() + "|" + on.getText());
        click(list, R.id.startOrderBtn);
        toast("当前接单已经设置为提醒，无需重复操作");
        click(list, R.id.closeOrderBtn);
        dialogTap(R.id.sure);
        toast("已停止提醒");
        assertEquals("已停止提醒|开启提醒", off.getText() + "|" + on.getText());
        // The switch is also checked through the backend's IsRemindReceive flag, 0 when off and 1
        // when on.
        assertTrue(post("/api/user/GetMemberInfo", "Token", run.Token).contains("\"IsRemindReceive\":0"));
        click(list, R.id.closeOrderBtn);
        toast("当前接单已经设置为不提醒，无需重复操作");
        click(list, R.id.startOrderBtn);
        dialogTap(R.id.sure);
        toast("推送提醒中");
        assertEquals("取消提醒|推送提醒中", off.getText() + "|" + on.getText());
        assertTrue(post("/api/user/GetMemberInfo", "Token", run.Token).contains("\"IsRemindReceive\":1"));
    }

    @Test
    public void job20_aFailedCancelCheckShowsItsMessage() throws Exception {
        MemberLoginEntity.Data pub = member(phone());
        String id = order(pub, 1, 1, "3");
        MemberLoginEntity.Data run = runner();
        api("ReceiveOrder", run, "OrderId", id, "ReceiverId", "");
        // The over-time check runs before each cancel, so each of the three cancel entries tested
        // here shows its failure message.
        backend.fail("IsReceiveOrderOverTime", "系统繁忙，请稍后再试");
        try {
            OrderListActivity list = start(a -> OrderListActivity.start(a, true), OrderListActivity.class);
            row(list, id).findViewById(R.id.cancelBtn).performClick();
            toast("系统繁忙，请稍后再试");
            row(list, id).performClick();
            TakeingOrderDetailActivity detail = go(list, TakeingOrderDetailActivity.class);
            waitFor(() -> detail.findViewById(R.id.buttonLayout).getVisibility() == View.VISIBLE);
            click(detail, R.id.cancelOrder);
            toast("系统繁忙，请稍后再试");
            // The detail is paused so only my orders hears the replies from here on.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
            UserOrderListActivtity mine = start(UserOrderListActivtity::start, UserOrderListActivtity.class);
            click(mine, R.id.ReceiveRadio);
            row(mine, id).findViewById(R.id.cancelBtn).performClick();
            toast("系统繁忙，请稍后再试");
        } finally {
            backend.fail("IsReceiveOrderOverTime", null);
        }
    }

    // ---- job 21: my orders ----

    @Test
    public void job21_myOrderTabs_cancelAnUntakenOrder_completeADeliveredOne() throws Exception {
        MemberLoginEntity.Data pub = member(phone());
        // The publisher makes three orders; the runner takes two and delivers one through the API,
        // leaving one order in each state.
        String waiting = order(pub, 1, 1, "3"), taken = order(pub, 1, 1, "3"), delivered = order(pub, 1, 1, "3");
        MemberLoginEntity.Data run = runner();
        api("ReceiveOrder", run, "OrderId", taken, "ReceiverId", "");
        api("ReceiveOrder", run, "OrderId", delivered, "ReceiverId", "");
        api("ReceiverCompleteOrder", run, "OrderId", delivered, "ReceiverId", "");
        // runner() logged the device in as the runner, so the publisher logs in again before
        // opening my orders.
        member(pub.CellPhone);
        UserOrderListActivtity mine = start(UserOrderListActivtity::start, UserOrderListActivtity.class);
        // My orders hides the order type filter.
        assertEquals(View.GONE, mine.findViewById(R.id.orderTypeGroup).getVisibility());
        waitFor(() -> shownOf(mine, waiting, taken, delivered).equals(Arrays.asList(waiting)));
        assertEquals("取消订单;", buttons(row(mine, waiting)));
        row(mine, waiting).findViewById(R.id.cancelBtn).performClick();
        assertEquals("确认取消订单", dialogText(R.id.des));
        dialogTap(R.id.sure);
        toast("取消订单成功");
        settle();
        assertFalse(shown(mine).contains(waiting));
        click(mine, R.id.CanceledRadio);
        waitFor(() -> shownOf(mine, waiting, taken, delivered).equals(Arrays.asList(waiting)));

        click(mine, R.id.ReceivedRadio);
        // Delivered was published later, so it comes first; only the delivered order offers
        // complete to the publisher.
        waitFor(() -> shownOf(mine, waiting, taken, delivered).equals(Arrays.asList(delivered, taken)));
        assertEquals("", buttons(row(mine, taken)));
        assertEquals("完成订单;", buttons(row(mine, delivered)));
        row(mine, delivered).findViewById(R.id.completeBtn).performClick();
        dialogTap(R.id.sure);
        toast("完成订单");
        settle();
        assertFalse(shown(mine).contains(delivered));
        click(mine, R.id.CompletedRadio);
        waitFor(() -> shownOf(mine, waiting, taken, delivered).equals(Arrays.asList(delivered)));
    }

    @Test
    public void job21_agreeToOneCancelRefuseAnother_theRunnerCanOnlyComplete() throws Exception {
        MemberLoginEntity.Data pub = member(phone());
        String agreed = order(pub, 1, 1, "3"), refused = order(pub, 1, 1, "3");
        MemberLoginEntity.Data run = runner();
        api("ReceiveOrder", run, "OrderId", agreed, "ReceiverId", "");
        api("ReceiveOrder", run, "OrderId", refused, "ReceiverId", "");
        // Past five minutes, both cancels go to the publisher as requests with reasons.
        backend.advanceClock(SIX_MINUTES);
        api("ApplyCancelReceiveOrder", run, "OrderId", agreed, "ReceiverId", "", "CancelReason", "下雨了");
        api("ApplyCancelReceiveOrder", run, "OrderId", refused, "ReceiverId", "", "CancelReason", "太远了");
        member(pub.CellPhone);
        UserOrderListActivtity mine = start(UserOrderListActivtity::start, UserOrderListActivtity.class);
        click(mine, R.id.cancelApplyRadio);
        // Each row on the cancel-request filter shows the reason and the agree and refuse buttons.
        View a = row(mine, agreed);
        assertEquals("取消理由:下雨了", text(a, R.id.orderReason));
        assertEquals("同意取消;拒绝取消;", buttons(a));
        a.findViewById(R.id.agreeBtn).performClick();
        dialogTap(R.id.sure);
        toast("同意取消订单成功");
        // Agreeing clears the row's buttons.
        waitFor(() -> buttons(row(mine, agreed)).isEmpty());

        // the other one is refused from its detail
        row(mine, refused).performClick();
        TakeingOrderDetailActivity detail = go(mine, TakeingOrderDetailActivity.class);
        waitFor(() -> refused.equals(text(detail.getWindow().getDecorView(), R.id.orderNo)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancelAppLayout).getVisibility());
        click(detail, R.id.RefuseBtn);
        dialogTap(R.id.sure);
        toast("拒绝取消订单成功");
        waitFor(() -> detail.findViewById(R.id.cancelAppLayout).getVisibility() == View.GONE);
        // After back, the waiting filter lists the agreed order, returned to waiting, and not the
        // refused one.
        back(detail, mine);
        click(mine, R.id.WaitingRadio);
        waitFor(() -> shownOf(mine, agreed, refused).equals(Arrays.asList(agreed)));

        // As runner, the refused order stays taken, with complete alone on the row and the
        // detail's main button in place of the button bar.
        member(run.CellPhone);
        OrderListActivity list = start(x -> OrderListActivity.start(x, true), OrderListActivity.class);
        assertEquals("完成订单;", buttons(row(list, refused)));
        row(list, refused).performClick();
        TakeingOrderDetailActivity mineToDo = go(list, TakeingOrderDetailActivity.class);
        waitFor(() -> mineToDo.findViewById(R.id.requstBtn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mineToDo.findViewById(R.id.buttonLayout).getVisibility());
        click(mineToDo, R.id.requstBtn);
        dialogTap(R.id.sure);
        toast("订单提交完成");
    }

    @Test
    public void job21_theCompletedTabOpenedByAPushStaysCompletedOnRefresh() throws Exception {
        MemberLoginEntity.Data pub = member(phone());
        String waiting = order(pub, 1, 1, "3"), done = order(pub, 1, 1, "3");
        MemberLoginEntity.Data run = runner();
        api("ReceiveOrder", run, "OrderId", done, "ReceiverId", "");
        api("ReceiverCompleteOrder", run, "OrderId", done, "ReceiverId", "");
        api("CompleteOrder", pub, "OrderId", done);
        member(pub.CellPhone);
        // app://MyOrder/CompleteOrder opens my orders on the completed tab
        UserOrderListActivtity mine = start(a -> a.startActivity(UserOrderListActivtity.getStartIntent(a, 2)), UserOrderListActivtity.class);
        // getStartIntent with 2 opens the completed filter, and a refresh must keep that filter.
        assertTrue(((RadioButton) mine.findViewById(R.id.CompletedRadio)).isChecked());
        waitFor(() -> shownOf(mine, waiting, done).equals(Arrays.asList(done)));
        pullToRefresh(mine);
        settle();
        assertEquals(Arrays.asList(done), shownOf(mine, waiting, done));
    }

    @Test
    public void job21_aFailedLoadMoreKeepsTheRowsAndLoadsThatPageAgain() throws Exception {
        MemberLoginEntity.Data pub = member(phone());
        String oldest = order(pub, 1, 1, "3");
        // Ten more orders follow the oldest, eleven in all; the first page shows ten, newest
        // first, so the oldest comes on page two.
        for (int i = 0; i < 10; i++) order(pub, 1, 1, "3");
        UserOrderListActivtity mine = start(UserOrderListActivtity::start, UserOrderListActivtity.class);
        waitFor(() -> shown(mine).size() == 10);
        // The failed load more keeps the ten rows; the retry must ask for the same page and add
        // the oldest as row 11.
        backend.failNext("MemberOrderList");
        loadMore(mine);
        toast("服务器请求返回400错误");
        assertEquals(10, shown(mine).size());
        loadMore(mine);
        waitFor(() -> shown(mine).size() == 11);
        assertEquals(oldest, shown(mine).get(10));
    }

    @Test
    public void job21_agreeToACancelFromADetailThatFailedToLoad() throws Exception {
        MemberLoginEntity.Data pub = member(phone());
        String id = order(pub, 1, 1, "3");
        MemberLoginEntity.Data run = runner();
        api("ReceiveOrder", run, "OrderId", id, "ReceiverId", "");
        backend.advanceClock(SIX_MINUTES);
        api("ApplyCancelReceiveOrder", run, "OrderId", id, "ReceiverId", "", "CancelReason", "下雨了");
        member(pub.CellPhone);
        UserOrderListActivtity mine = start(UserOrderListActivtity::start, UserOrderListActivtity.class);
        click(mine, R.id.cancelApplyRadio);
        TakeingOrderDetailActivity detail;
        // The detail fails to load on open; the failure is reset before agreeing, which must still
        // work and then show the order.
        backend.fail("GetOrderReceiveDetail", "系统繁忙，请稍后再试");
        try {
            row(mine, id).performClick();
            detail = go(mine, TakeingOrderDetailActivity.class);
            toast("系统繁忙，请稍后再试");
        } finally {
            backend.fail("GetOrderReceiveDetail", null);
        }
        click(detail, R.id.AgreeBtn);
        dialogTap(R.id.sure);
        toast("同意取消订单成功");
        waitFor(() -> id.equals(text(detail.getWindow().getDecorView(), R.id.orderNo)));
        assertEquals(View.GONE, detail.findViewById(R.id.cancelAppLayout).getVisibility());
    }

    // ---- job 22: the order detail, rating the runner ----

    @Test
    public void job22_detailFollowsTheOrderStateThenThePublisherRatesTheRunner() throws Exception {
        // The order is still waiting, so the publisher's detail offers cancel before the runner
        // takes it.
        MemberLoginEntity.Data pub = member(phone());
        String id = order(pub, 1, 1, "3");
        MemberLoginEntity.Data run = runner();
        member(pub.CellPhone);
        UserOrderListActivtity mine = start(UserOrderListActivtity::start, UserOrderListActivtity.class);
        row(mine, id).performClick();
        OrderDetailActivity detail = go(mine, OrderDetailActivity.class);
        View v = detail.getWindow().getDecorView();
        waitFor(() -> "取消订单".equals(text(v, R.id.requstBtn)) && visible(v, R.id.requstBtn));
        // The contact is "测试" plus the phone's last four digits, then ":" and the phone, as
        // loginAs registers it; for 13710190005 that reads 测试0005:13710190005.
        assertEquals("待接单|极速送货|3.00元|测试" + pub.CellPhone.substring(7) + ":" + pub.CellPhone,
                text(v, R.id.orderType) + "|" + text(v, R.id.serverType) + "|" + text(v, R.id.serverFee) + "|"
                        + text(laidOut((RecyclerView) v.findViewById(R.id.addressRecyclerView)).getChildAt(0), R.id.addressManTv));

        api("ReceiveOrder", run, "OrderId", id, "ReceiverId", "");
        // The detail learns of each backend change only through a pull to refresh.
        pullToRefresh(detail);
        waitFor(() -> "已接单".equals(text(v, R.id.orderType)));
        assertFalse(visible(v, R.id.requstBtn));
        api("ReceiverCompleteOrder", run, "OrderId", id, "ReceiverId", "");
        pullToRefresh(detail);
        waitFor(() -> "已送达".equals(text(v, R.id.orderType)));
        assertEquals("完成订单", text(v, R.id.requstBtn));
        click(detail, R.id.requstBtn);
        dialogTap(R.id.sure);
        toast("确认完成订单");
        waitFor(() -> "已完成".equals(text(v, R.id.orderType)));
        // Once completed, the detail shows the finish time and the rating form and hides the main
        // button.
        assertTrue(visible(v, R.id.CompleteTime) && visible(v, R.id.commentLayout) && visible(v, R.id.commentBtn));
        assertFalse(visible(v, R.id.requstBtn));

        ((RatingBar) v.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) v.findViewById(R.id.commentEt)).setText("很准时");
        // After rating 4 with a comment, the submit button hides and the comment box is disabled.
        click(detail, R.id.commentBtn);
        toast("评价成功");
        waitFor(() -> !visible(v, R.id.commentBtn));
        assertFalse(v.findViewById(R.id.commentEt).isEnabled());

        // the runner sees the completed order with the rating, read-only
        member(run.CellPhone);
        // The runner logs in again and finds the rating on the completed order, with no buttons.
        OrderListActivity list = start(x -> OrderListActivity.start(x, true), OrderListActivity.class);
        row(list, id).performClick();
        TakeingOrderDetailActivity taken = go(list, TakeingOrderDetailActivity.class);
        View t = taken.getWindow().getDecorView();
        waitFor(() -> visible(t, R.id.commentLayout));
        // A rating of 4 reads back as the float 4.0.
        assertEquals("很准时|4.0", text(t, R.id.commentEt) + "|" + ((RatingBar) t.findViewById(R.id.ratingBar)).getRating());
        assertFalse(visible(t, R.id.commentBtn) || visible(t, R.id.buttonLayout) || visible(t, R.id.requstBtn));
    }

    // ---- job 23: my comments as a runner ----

    @Test
    public void job23_runnerReadsTheCommentsOnHisOrders() throws Exception {
        MemberLoginEntity.Data pub = member(phone());
        // Both orders are taken, delivered, completed and rated through the API before the
        // comments screen opens.
        String a = order(pub, 1, 1, "3"), b = order(pub, 1, 2, "3");
        MemberLoginEntity.Data run = runner();
        for (String id : new String[]{a, b}) {
            api("ReceiveOrder", run, "OrderId", id, "ReceiverId", "");
            api("ReceiverCompleteOrder", run, "OrderId", id, "ReceiverId", "");
            api("CompleteOrder", pub, "OrderId", id);
        }
        api("AddOrderComment", pub, "OrderId", a, "Score", "5.0", "Content", "非常好");
        api("AddOrderComment", pub, "OrderId", b, "Score", "3.0", "Content", "还行");
        UserCommentActivity comments = start(x -> UserCommentActivity.start(x, UserCommentActivity.class), UserCommentActivity.class);
        // The newer comment, on b, comes first.
        waitFor(() -> laidOut(comments).getChildCount() == 2);
        RecyclerView rv = laidOut(comments);
        assertEquals("还行|3.0", text(rv.getChildAt(0), R.id.commentContent) + "|" + ((RatingBar) rv.getChildAt(0).findViewById(R.id.commentRating)).getRating());
        assertEquals("非常好|5.0", text(rv.getChildAt(1), R.id.commentContent) + "|" + ((RatingBar) rv.getChildAt(1).findViewById(R.id.commentRating)).getRating());
        // Comment times show as year-month-day hour:minute.
        assertTrue(text(rv.getChildAt(0), R.id.commentTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        pullToRefresh(comments);
        settle();
        assertEquals(2, laidOut(comments).getChildCount());
        // The held refresh reply, arriving after a scroll, must leave the two comments neither
        // doubled nor lost.
        scrollWhileRefreshing(comments);
        assertEquals(2, laidOut(comments).getChildCount());
    }
}
