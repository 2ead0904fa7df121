/*
 * Tests the wallet screen, recharge and withdraw of MyBagActivity against the backend. Members and
 * their earnings are set up with raw API calls through call() and earn(). The screen is then
 * opened from MainActivity's user tab, driven by taps and typed text, and read back through view
 * texts and RecyclerView rows. Balances and money records are checked again through the API. Each
 * test logs in its own phone number, so earnings and records from one test never show in another.
 */
package com.jallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltanex.paylib.PayHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallerex.android.common.SP;
import com.jallerex.android.ui.activity.MainActivity;
import com.jallerex.android.ui.activity.MyBagActivity;
import com.jallerex.android.ui.bean.MemberLoginEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 26 wallet, 27 recharge, 28 withdraw: MyBagActivity from the user tab, against the stand-in. */
public class WalletJobsTest extends AppTestBase {

    /** A raw call to the stand-in as the member {@code me}. */
    static JsonObject call(MemberLoginEntity.Data me, String api, String... kv) throws Exception {
        // Copies kv into an array with four more slots and fills them with MemberId and Token, so
        // every call sends the member's identity after the caller's pairs; kv must hold key/value
        // pairs in order.
        String[] all = java.util.Arrays.copyOf(kv, kv.length + 4);
        all[kv.length] = "MemberId";
        all[kv.length + 1] = me.MemberID;
        all[kv.length + 2] = "Token";
        all[kv.length + 3] = me.Token;
        // The reply must be a JSON object; any other reply makes getAsJsonObject throw.
        return JsonParser.parseString(post(api, all)).getAsJsonObject();
    }

    /** Logs in {@code phone} (stored on the device) after it earned 3 + tip as the runner of an order another member completed. */
    static MemberLoginEntity.Data earn(String phone, int tip) throws Exception {
        MemberLoginEntity.Data runner = loginAs(phone, "abc123");
        // The runner applies as a receiving clerk first, so that GetMemberInfo returns the
        // ReceiverId it takes orders with.
        call(runner, "/api/user/ApplyReceivingClerk", "SchoolId", "1", "RealName", "跑腿", "IdentityCode", "420100200001011234");
        String receiverId = call(runner, "/api/user/GetMemberInfo").getAsJsonObject("data").get("ReceiverId").getAsString();
        // The owner's number is 1770000 followed by the last four digits of the runner's. For
        // example, 17711110001 gives 17700000001, so each runner gets its own owner.
        MemberLoginEntity.Data owner = loginAs("1770000" + phone.substring(7), "abc123");
        call(owner, "/api/order/CreateOrder", "SchoolId", "1", "OrderTypeId", "1", "OnlinePayType", "0", "ServiceAmount", "3", "TipsAmount", "" + tip);
        // The first of the owner's state-1 orders is the one just created.
        String order = call(owner, "/api/order/MemberOrderList", "State", "1").getAsJsonArray("data").get(0).getAsJsonObject().get("Id").getAsString();
        call(runner, "/api/order/ReceiveOrder", "OrderId", order, "ReceiverId", receiverId);
        // Completion must answer resultCode "0" for the earning to count. The runner logs in again
        // last, so the device ends up holding the runner's session.
        assertEquals("0", call(owner, "/api/order/CompleteOrder", "OrderId", order).get("resultCode").getAsString());
        return loginAs(phone, "abc123");
    }

    static String balance(MemberLoginEntity.Data me) throws Exception {
        return call(me, "/api/user/GetMemberAccount").getAsJsonObject("data").get("BalanceAmount").getAsString();
    }

    /** MainActivity, the user tab, then the row {@code row}: the screen it opens. */
    static <A extends Activity> A fromUserTab(int row, Class<A> type) throws Exception {
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.button_user);
        main.findViewById(row).performClick();
        return next(main, type);
    }

    /** The finished screen's result goes back to the screen that asked for it. */
    static void finishTo(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap and what it shows; a fragment it swaps in subscribes before the replies to its requests come (see holding). */
    static void click(Activity a, int id) throws Exception {
        holding(() -> {
            a.findViewById(id).performClick();
            idle();
            return null;
        });
    }

    /** The texts of the rows the RecyclerView shows, each row's TextViews joined by "|". */
    static String rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        idle();
        // Measured and laid out exactly at 1000×4000 so that the RecyclerView binds its rows;
        // without a layout it has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) sb.append(i == 0 ? "" : "\n").append(texts(list.getChildAt(i)));
        // A list that is not visible reads as empty, even though its rows were read.
        return list.getVisibility() == View.VISIBLE ? sb.toString() : "";
    }

    /** The texts of the shown TextViews in {@code v}, joined by "|". */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        // Children whose text is empty are skipped, so hidden or blank views add no extra "|"
        // separators.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (!texts(((ViewGroup) v).getChildAt(i)).isEmpty()) sb.append(sb.length() == 0 ? "" : "|").append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void walletShowsBalanceIncomeAndRecordsWithFilter() throws Exception {
        // A tip of 200 gives 3 + 200 = 203.00 earned. Withdrawing 100 leaves 103.00, so there are
        // two records: the withdrawal still in progress and the order income.
        MemberLoginEntity.Data me = earn("17711110001", 200);
        call(me, "/api/user/AlipayWithdraw", "Amount", "100", "AlipayAccount", "a@example.com", "AlipayRealName", "跑腿");
        MyBagActivity bag = fromUserTab(R.id.myBag, MyBagActivity.class);
        waitFor(() -> text(bag, R.id.totalMoney).equals("103.00") && rows(bag).split("\n").length == 2);
        assertEquals("累计收入：203.00元", text(bag, R.id.money));
        assertEquals("17711110001", text(bag, R.id.phone));
        assertTrue(rows(bag), rows(bag).matches("100.00元\\|提现到支付宝 a@example.com\\|.*\\|进行中\n203.00元\\|订单\\d+收入\\|.*\\|已完成"));
        // The in-progress filter leaves only the withdrawal row, and the all filter brings both
        // rows back.
        click(bag, R.id.goingRadio);
        waitFor(() -> rows(bag).matches("100.00元\\|提现到支付宝.*"));
        click(bag, R.id.allRadio);
        waitFor(() -> rows(bag).split("\n").length == 2);
    }

    @Test
    public void aFailedAccountReplyEndsTheLoadingAndThePull() throws Exception {
        loginAs("17711110007", "abc123");
        MyBagActivity bag;
        SmartRefreshLayout refresh;
        // The account request fails with this message until it is cleared in finally, so both the
        // screen's first load and the pull fail.
        backend.fail("GetMemberAccount", "账户查询失败");
        try {
            bag = fromUserTab(R.id.myBag, MyBagActivity.class);
            waitForToast("账户查询失败");
            // The loading fragment is gone after the failure.
            assertNull(bag.getSupportFragmentManager().findFragmentByTag("loading"));
            refresh = bag.findViewById(R.id.smartRefreshLayout);
            // autoRefresh returns true when a refresh starts. A second one must start again once
            // the backend works, which shows the failed pull has ended.
            assertTrue(refresh.autoRefresh());
            settle();
        } finally {
            backend.fail("GetMemberAccount", null);
        }
        assertTrue("the failed pull still spins", refresh.autoRefresh());
        // The new member has no money, so the working reply shows 0.00.
        waitFor(() -> text(bag, R.id.totalMoney).equals("0.00"));
    }

    /** Picks the amount at {@code index} of the recharge grid, as a tap on its cell. */
    static void amount(Activity a, int index) {
        ViewGroup grid = a.findViewById(R.id.gridView);
        // An unspecified height lets the grid size itself to all its cells, so getChildAt(index)
        // exists for every listed amount.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1000, grid.getMeasuredHeight());
        grid.getChildAt(index).findViewById(R.id.radioBtn).performClick();
    }

    static String records(MemberLoginEntity.Data me) throws Exception {
        return call(me, "/api/user/GetMoneyRecord", "State", "-1").getAsJsonArray("data").toString();
    }

    @Test
    public void rechargeByAlipayReachesTheBillingStandInWhichAnswersUnpaid() throws Exception {
        MemberLoginEntity.Data me = loginAs("17711110002", "abc123");
        MyBagActivity bag = fromUserTab(R.id.myBag, MyBagActivity.class);
        click(bag, R.id.rechargeBtn);
        // Index 2 is the 50.00 amount, as the record checked below shows; index 0 is 10.00.
        amount(bag, 2);
        click(bag, R.id.checkzfb);
        click(bag, R.id.submit);
        waitForToast("用户取消了支付");
        // The pay helper's listener is null again after the cancelled payment.
        assertNull(PayHelper.getListener());
        assertEquals("0.00", balance(me));
        // The recharge record exists with State 0, and the balance stays at 0.00.
        assertTrue(records(me), records(me).matches(".*\"RecordType\":3,\"Amount\":\"50.00\",\"Remarks\":\"支付宝充值\".*\"State\":0.*"));
    }

    @Test
    public void rechargeNeedsAnAmountAndByWeChatReachesThePayLibrary() throws Exception {
        MemberLoginEntity.Data me = loginAs("17711110003", "abc123");
        MyBagActivity bag = fromUserTab(R.id.myBag, MyBagActivity.class);
        click(bag, R.id.rechargeBtn);
        click(bag, R.id.checkwx);
        click(bag, R.id.submit);
        // Submitting with no amount picked only shows a toast.
        assertEquals("请选择金额", ShadowToast.getTextOfLatestToast());
        amount(bag, 0);
        click(bag, R.id.submit);
        settle();
        // WeChat is not installed here: the pay library holds the screen as its listener and nothing is paid.
        assertSame(bag, PayHelper.getListener());
        // The toast is unchanged, so the second submit showed no new toast.
        assertEquals("请选择金额", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", balance(me));
        // There is exactly one record, the 10.00 recharge.
        assertTrue(records(me), records(me).matches("\\[\\{[^}]*\"Amount\":\"10.00\",\"Remarks\":\"微信充值\"[^}]*\\}\\]"));
    }

    /** The wallet with its balance loaded, then the withdraw picker. */
    static MyBagActivity withdraw(String balance) throws Exception {
        MyBagActivity bag = fromUserTab(R.id.myBag, MyBagActivity.class);
        // Waits for the balance to load before opening the picker, which must show the same
        // amount.
        waitFor(() -> text(bag, R.id.totalMoney).equals(balance));
        click(bag, R.id.withdrawBtn);
        assertEquals(balance, text(bag, R.id.money));
        return bag;
    }

    @Test
    public void withdrawToAlipayLowersTheBalance() throws Exception {
        MemberLoginEntity.Data me = earn("17711110004", 200);
        MyBagActivity bag = withdraw("203.00");
        click(bag, R.id.zfbTv);
        assertEquals("203.00", text(bag, R.id.mymoney));
        type(bag, R.id.account, "runner@example.com");
        type(bag, R.id.username, "跑腿");
        type(bag, R.id.withdrawMoney, "150");
        click(bag, R.id.withdrawBtn);
        waitForToast("提现成功，请等待平台审核");
        // 203 − 150 = 53.00 on the backend.
        assertEquals("53.00", balance(me));
        click(bag, R.id.back_view);
        // Going back shows the new balance with one decimal.
        assertEquals("53.0", text(bag, R.id.money));
    }

    @Test
    public void withdrawToWeChatChecksTheBindingAndBindsThroughTheSignIn() throws Exception {
        MemberLoginEntity.Data me = earn("17711110005", 200);
        MyBagActivity bag = withdraw("203.00");
        click(bag, R.id.wxTv);
        waitForToast("未绑定微信");
        assertEquals("点击绑定微信", text(bag, R.id.wxNumber));
        type(bag, R.id.withdrawMoney, "100");
        click(bag, R.id.withdrawBtn);
        waitForToast("请先绑定微信");
        // Set only around the tap on wxNumber and cleared in finally. Its three values match the
        // OpenId, UnionId and NickName fields that BindWeixin takes.
        System.setProperty("sharesdk.wechat.account", "oWx0005|uWx0005|跑腿");
        try {
            click(bag, R.id.wxNumber);
            waitFor(() -> text(bag, R.id.wxNumber).equals("已绑定"));
        } finally {
            System.clearProperty("sharesdk.wechat.account");
        }
        assertEquals("已绑定微信", call(me, "/api/user/CheckWeixin").get("message").getAsString());
        click(bag, R.id.withdrawBtn);
        waitForToast("提现成功，请等待平台审核");
        // 203 − 100 = 103, stored as "103.0" after the success.
        assertEquals("103.0", SP.get("YUE", ""));
        assertEquals("103.00", balance(me));
    }

    @Test
    public void withdrawRulesAndALateBindCheckReply() throws Exception {
        MemberLoginEntity.Data me = earn("17711110006", 200);
        MyBagActivity bag = withdraw("203.00");
        click(bag, R.id.zfbTv);
        // Each case holds the amount, account, name and expected toast: a non-number, a missing
        // account, a missing name, 99.5 under the 100 minimum, and 500 over the 203 balance.
        String[][] cases = {{"abc", "a@example.com", "跑腿", "金额输入格式有问题"}, {"150", "", "跑腿", "请输入支付宝账号"},
                {"150", "a@example.com", "", "请输入姓名"}, {"99.5", "a@example.com", "跑腿", "提现金额必须大于100元"},
                {"500", "a@example.com", "跑腿", "余额不足"}};
        for (String[] c : cases) {
            type(bag, R.id.withdrawMoney, c[0]);
            type(bag, R.id.account, c[1]);
            type(bag, R.id.username, c[2]);
            click(bag, R.id.withdrawBtn);
            waitForToast(c[3]);
            settle();
        }
        // None of the rejected attempts moved any money.
        assertEquals("203.00", balance(me));
        assertEquals("203.00", SP.get("YUE", ""));
        // To WeChat, bound already: a tap under 100 made before the bind-status reply is not a withdraw.
        call(me, "/api/user/BindWeixin", "OpenId", "oWx0006", "UnionId", "uWx0006", "NickName", "跑腿");
        click(bag, R.id.back_view);
        // Inside holding, the tap on the WeChat choice, the amount 50 and the withdraw tap all
        // happen before the bind-check reply arrives.
        holding(() -> {
            bag.findViewById(R.id.wxTv).performClick();
            idle();
            type(bag, R.id.withdrawMoney, "50");
            bag.findViewById(R.id.withdrawBtn).performClick();
            return null;
        });
        // The under-100 rule fires before the bind status is known. After the reply shows the
        // account as bound, no new toast appears and the stored balance is unchanged.
        assertEquals("提现金额必须大于100元", ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(bag, R.id.wxNumber).equals("已绑定"));
        assertEquals("提现金额必须大于100元", ShadowToast.getTextOfLatestToast());
        assertEquals("203.00", SP.get("YUE", ""));
    }
}
