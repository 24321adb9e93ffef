/*
 * Robolectric tests of a business account's screens: editing the profile and avatar, the
 * commission wallet with payout accounts and withdrawal, and the team and distribution views.
 * Server state is set up through Host.api, chiefly by referredOrder, which ties shop 102 to the
 * business and runs an order so that a 0.50 commission reaches it. The screens are then opened
 * from 我的 with BusinessTaskTest's mine and open helpers. back closes a child screen in two steps:
 * it waits until the child is finishing, then explicitly resumes the screen below.
 */
package privitra.hb.com;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import privitra.hb.com.avtivity.BAddYinHangKaActivity;
import privitra.hb.com.avtivity.BAddZhifubaoActivity;
import privitra.hb.com.avtivity.BDistributionCenterActivity;
import privitra.hb.com.avtivity.BShenqingTixianActivity;
import privitra.hb.com.avtivity.BSubordinateActivity;
import privitra.hb.com.avtivity.BTixianjiluActivity;
import privitra.hb.com.avtivity.BUserInfoActivity;
import privitra.hb.com.avtivity.BWodeyuEActivity;
import privitra.hb.com.avtivity.BYongJinMingxiActivity;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;

import static privitra.hb.com.Host.text;
import static privitra.hb.com.Host.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privitra.hb.com.BusinessTaskTest.mine;
import static privitra.hb.com.BusinessTaskTest.open;
import static privitra.hb.com.BusinessTaskTest.row;

/** Jobs 21-23 and the business's part of 29: profile and avatar, wallet and withdrawal, team and distribution. */
@RunWith(RobolectricTestRunner.class)
public class BusinessAccountTest {
    static String id(String mobile) throws Exception {
        // Logs in as type 3 with the shared test password; Host.check fails on an error reply, and
        // the reply's shopId is returned.
        return Host.check(Host.api("/login/login", "type", "3", "mobile", mobile, "password", "123456")).getJSONObject("content").getString("shopId");
    }

    /** Makes shop 102 a subordinate of business biz and runs one of its orders to the end, which pays biz the task's
     * commission_shop_parent (0.50 for task 203); with done false the order stops once accepted. Returns the order id. */
    static String referredOrder(String biz, boolean done) throws Exception {
        // Every call sets shop 102's parent_id again, so shop 102 belongs to whichever business
        // called last.
        Host.check(Host.api("/shop/userEdit", "shopId", "102", "type", "parent_id", "data", biz));
        // A new clicker submits an order on a new copy of task 203; the order number gets a new
        // mobile as suffix to stay unique.
        String[] c = BusinessReviewTest.submitted("102", "203", "D" + Host.mobile());
        Host.check(Host.api("/shop/confirmTaskApply", "shopId", "102", "apply_id", c[1]));
        // Without the clicker's confirmation the order stays accepted; the distribution center's
        // second tab lists such orders.
        if (done) Host.check(Host.api("/brush/confirmTask", "brushId", c[0], "task_id", c[1]));
        return c[1];
    }

    /** Runs the app until top has finished, then resumes under, as Android does with the screen below. */
    static void back(Activity top, Activity under) {
        // The wait runs on top; under is then resumed by hand through Instrumentation.
        Host.until(top, a -> top.isFinishing());
        new Instrumentation().callActivityOnResume(under);
    }

    @Test
    public void profileFieldAndAvatarAreSaved() throws Exception {
        String m = Host.account(3, "");
        HbMainAct me = mine(m);
        BUserInfoActivity u = open(me, R.id.a_personInfo, BUserInfoActivity.class);
        // The mobile field showing the account's own number marks the profile as loaded.
        Host.until(u, a -> text(a, R.id.tv_buser_info_mobile).equals(m));
        u.findViewById(R.id.tv_buser_info_qq).performClick();
        // The tap opens the edit dialog; the mobile change below takes the newest dialog again
        // instead of reusing this reference.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_change_content_data)).setText("778899");
        d.findViewById(R.id.btn_change_content_enter).performClick();
        Host.until(u, a -> "修改成功".equals(Host.toast()) && text(a, R.id.tv_buser_info_qq).equals("778899"));
        u.findViewById(R.id.tv_buser_info_mobile).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_change_content_data)).setText("13900000001");
        d.findViewById(R.id.btn_change_content_enter).performClick();
        // 13900000001 is the account BusinessReviewTest logs in with, so it is taken; the field
        // keeps the old number.
        Host.until(u, a -> "该手机号已被使用".equals(Host.toast()));
        assertEquals(m, text(u, R.id.tv_buser_info_mobile));

        File png = File.createTempFile("head", ".png");
        // A small file with a .png name is what the image picker returns here.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        u.findViewById(R.id.img_buser_info_head).performClick();
        // The avatar tap starts a picker intent; the test answers it with RESULT_OK and the file's
        // Uri.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(u).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Host.until(u, a -> "修改成功".equals(Host.toast()) && !a.isFinishing());
        u.finish();
        // Reopening the profile shows whether the QQ value came back from the server rather than
        // from the old screen.
        BUserInfoActivity again = open(me, R.id.a_personInfo, BUserInfoActivity.class);
        Host.until(again, a -> text(a, R.id.tv_buser_info_qq).equals("778899") && text(a, R.id.tv_buser_info_mobile).equals(m));
        // The server's shopCenter reply must carry an avatar path ending in .png.
        String avatar = Host.api("/shop/shopCenter", "shopId", id(m)).getJSONObject("content").getString("avatar");
        assertTrue(avatar, avatar.endsWith(".png"));
    }

    @Test
    public void commissionThenWithdrawalToABankCard() throws Exception {
        String m = Host.account(3, "");
        // One finished referred order credits 0.50 before the main screen loads.
        referredOrder(id(m), true);
        HbMainAct me = mine(m);
        assertEquals("0.50", text(me, R.id.tv_buser_yongjin));
        BWodeyuEActivity w = open(me, R.id.buser_to_wodeyongjin, BWodeyuEActivity.class);
        BYongJinMingxiActivity y = open(w, R.id.ll_wodeyue_yongjinmingxi, BYongJinMingxiActivity.class);
        // row fails unless the commission detail lists a 0.50 entry.
        row(y, "0.50");
        y.finish();

        BShenqingTixianActivity t = open(w, R.id.btn_cuser_yue_tixian, BShenqingTixianActivity.class);
        // With no payout account saved yet, both entries show their add prompts.
        Host.until(t, a -> text(a, R.id.tv_cshenqing_tixian_zhifubao_name).equals("添加支付宝")
                && text(a, R.id.tv_cshenqing_tixian_yinhangka_name).equals("添加银行卡"));
        // The withdrawal screen reuses wallet layout ids: the Alipay entry is
        // ll_wodeyue_yongjinmingxi and the bank card entry is ll_wodeyue_tixianjilu.
        BAddZhifubaoActivity z = open(t, R.id.ll_wodeyue_yongjinmingxi, BAddZhifubaoActivity.class);
        set(z, R.id.edt_cshenqing_add_zhifubao_name, "张三");
        set(z, R.id.edt_cshenqing_add_zhifubao_num, "zs@example.com");
        z.findViewById(R.id.btn_cshenqing_add_zhifubao_save).performClick();
        // Saving finishes the add screen; back then resumes t, which must show the saved name.
        back(z, t);
        BAddYinHangKaActivity k = open(t, R.id.ll_wodeyue_tixianjilu, BAddYinHangKaActivity.class);
        set(k, R.id.edt_cshenqing_add_yinhangka_name, "张三");
        set(k, R.id.edt_cshenqing_add_yinhangka_kahao, "6222020000000001");
        // saved before any bank is chosen: the server asks for one
        k.findViewById(R.id.btn_cshenqing_add_zhifubao_save).performClick();
        Host.until(k, a -> "请选择开户银行".equals(Host.toast()));
        k.findViewById(R.id.edt_cshenqing_add_yinhangka_yinhang_name).performClick();
        Dialog banks = ShadowDialog.getLatestDialog();
        // The bank list fills only after the dialog shows, so the test waits for 招商银行 before
        // tapping it.
        Host.until(k, a -> BusinessTaskTest.label(banks.getWindow().getDecorView(), "招商银行") != null);
        BusinessTaskTest.label(banks.getWindow().getDecorView(), "招商银行").performClick();
        // The bank card screen's save button has the same id as the Alipay screen's.
        k.findViewById(R.id.btn_cshenqing_add_zhifubao_save).performClick();
        back(k, t);
        // Both saved accounts show on the withdrawal screen: the Alipay holder's name and the
        // chosen bank.
        Host.until(t, a -> text(a, R.id.tv_cshenqing_tixian_zhifubao_name).equals("张三")
                && text(a, R.id.tv_cshenqing_tixian_yinhangka_name).equals("招商银行"));

        t.findViewById(R.id.ll_select_bank).performClick();
        set(t, R.id.edt_cshenqing_tixian_jine, "0.80");
        t.findViewById(R.id.btn_cshenqing_tixian).performClick();
        // 0.80 is more than the 0.50 balance and is refused with the current balance in the
        // message.
        Host.until(t, a -> "余额不足，当前余额0.50元".equals(Host.toast()));
        set(t, R.id.edt_cshenqing_tixian_jine, "0.30");
        t.findViewById(R.id.btn_cshenqing_tixian).performClick();
        back(t, w);
        // 0.50 minus the 0.30 withdrawn leaves 0.20 once the wallet is resumed.
        Host.until(w, a -> text(a, R.id.tv_cuser_my_yue_money).equals("0.20"));
        BTixianjiluActivity j = open(w, R.id.ll_wodeyue_tixianjilu, BTixianjiluActivity.class);
        // The new 0.30 withdrawal is listed as still under review.
        assertTrue(BusinessTaskTest.texts(row(j, "0.30")).contains("审核中"));
    }

    @Test
    public void teamListsSubordinatesAndTheirOrders() throws Exception {
        // The second account is made with biz as its argument and must then appear in the team
        // list as approved.
        String m = Host.account(3, ""), biz = id(m), sub = Host.account(3, biz);
        // Both calls assign shop 102 to biz; only the first order is confirmed, so it alone pays
        // the 0.50 commission.
        String done = referredOrder(biz, true), open = referredOrder(biz, false);
        HbMainAct me = mine(m);
        BSubordinateActivity s = open(me, R.id.ll_buser_to_shuashou, BSubordinateActivity.class);
        assertTrue(BusinessTaskTest.texts(row(s, "u" + sub)).contains("审核通过"));
        // The team list must also show a row for 鲜果铺.
        row(s, "鲜果铺");
        s.finish();
        BDistributionCenterActivity c = open(me, R.id.ll_buser_todistribution_center, BDistributionCenterActivity.class);
        Host.until(c, a -> text(a, R.id.tv_yongjin).equals("0.50"));
        // Rows are searched within the view of each tab's fragment, which is taken from the
        // pager's adapter.
        FragmentStatePagerAdapter tabs = (FragmentStatePagerAdapter) ((ViewPager) c.findViewById(R.id.content_pager_cdistribution)).getAdapter();
        String row = BusinessTaskTest.texts(row(c, tabs.getItem(0).getView(), "ID:" + done + " "));
        // The finished order's row shows the shop name and its 0.50 commission.
        assertTrue(row, row.contains("[鲜果铺]") && row.contains("[¥ 0.50]"));
        // The accepted but unconfirmed order appears in the second tab.
        row(c, tabs.getItem(1).getView(), "ID:" + open + " ");
    }
}
