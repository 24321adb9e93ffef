/*
 * Robolectric tests for the clicker's wallet. earned creates a clicker whose chosen data.json
 * tasks have been submitted, accepted by shop 101 and confirmed, which sets up his balance. The
 * tests then drive the balance screen: adding an Alipay account or a bank card, withdrawing, and
 * reading the withdrawal record and the commission details. The balance helper reopens the screen
 * from 我的 each time and waits for the amount. So every check after a withdrawal reads the server's
 * new value. The amounts follow from the tasks: 202 gives 7.50, 201 gives 4.50, and both give
 * 12.00.
 */
package privitra.hb.com;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import privitra.hb.com.avtivity.AddYinHangKaActivity;
import privitra.hb.com.avtivity.AddZhifubaoActivity;
import privitra.hb.com.avtivity.CShenqingTixianActivity;
import privitra.hb.com.avtivity.CTixianjiluActivity;
import privitra.hb.com.avtivity.CWodeyuEActivity;
import privitra.hb.com.avtivity.CYongJinMingxiActivity;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;

import static privitra.hb.com.Host.text;
import static privitra.hb.com.Host.set;
import static org.junit.Assert.assertEquals;
import static privitra.hb.com.ClickerOrderTest.find;
import static privitra.hb.com.ClickerOrderTest.open;
import static privitra.hb.com.ClickerOrderTest.row;

/** Job 17: balance, Alipay and bank card, withdrawal and its record; job 29 (clicker): commission details. */
@RunWith(RobolectricTestRunner.class)
public class ClickerWalletTest {
    /** A new clicker who finished tasks t (data.json ids) with the shop's acceptance: his mobile. */
    static String earned(String... t) throws Exception {
        // A new account per call starts the balance at zero, so it equals the sum of the tasks
        // finished here.
        String m = Host.account(1, ""), b = ClickerOrderTest.id(m);
        for (String x : t) {
            String o = ClickerOrderTest.submitted(b, x);
            // Acceptance and confirmation must both happen, in this order, for the order to count
            // as finished.
            Host.check(Host.api("/shop/confirmTaskApply", "shopId", "101", "apply_id", o));
            Host.check(Host.api("/brush/confirmTask", "brushId", b, "task_id", o));
        }
        return m;
    }

    /** The balance screen from 我的, once the balance is shown. */
    static CWodeyuEActivity balance(HbMainAct main, String money) {
        // The screen is opened fresh and polled until the amount text matches exactly, for example
        // "7.50".
        return (CWodeyuEActivity) Host.until(open(main, R.id.ll_cuser_yu_e, CWodeyuEActivity.class), x -> text(x, R.id.tv_cuser_my_yue_money).equals(money));
    }

    @Test
    public void withdrawalToAlipayIsRecordedAndLowersTheBalance() throws Exception {
        HbMainAct main = ClickerOrderTest.mine(earned("202"));
        // Task 202 alone leaves a balance of 7.50.
        CShenqingTixianActivity t = open(balance(main, "7.50"), R.id.btn_cuser_yue_tixian, CShenqingTixianActivity.class);
        // On the withdrawal screen this view leads to the Alipay form.
        AddZhifubaoActivity z = open(t, R.id.ll_wodeyue_yongjinmingxi, AddZhifubaoActivity.class);
        set(z, R.id.edt_cshenqing_add_zhifubao_name, "李四");
        set(z, R.id.edt_cshenqing_add_zhifubao_num, "lisi@alipay.example");
        z.findViewById(R.id.btn_cshenqing_add_zhifubao_save).performClick();
        // Saving closes the form, so the account exists before the withdrawal is sent.
        Host.until(z, Activity::isFinishing);
        set(t, R.id.edt_cshenqing_tixian_jine, "5");
        t.findViewById(R.id.btn_cshenqing_tixian).performClick();
        Host.until(t, Activity::isFinishing);
        // The balance drops from 7.50 to 2.50 after a withdrawal of 5.
        CWodeyuEActivity y = balance(main, "2.50");
        Activity j = open(y, R.id.ll_wodeyue_tixianjilu, CTixianjiluActivity.class);
        // The record lists the request as 审核中 with the amount 5.00 in the same row.
        Host.until(j, x -> row(x.getWindow().getDecorView(), "审核中") != null && find(row(x.getWindow().getDecorView(), "审核中"), "5.00") != null);
    }

    /** A bank card saved with a bank picked in the dialog takes a withdrawal; more than the balance is refused. */
    @Test
    public void bankCardWithdrawalAndOnePastTheBalanceRefused() throws Exception {
        HbMainAct main = ClickerOrderTest.mine(earned("201"));
        // Task 201 alone leaves a balance of 4.50.
        CShenqingTixianActivity t = open(balance(main, "4.50"), R.id.btn_cuser_yue_tixian, CShenqingTixianActivity.class);
        // On the withdrawal screen this view leads to the bank-card form.
        AddYinHangKaActivity k = open(t, R.id.ll_wodeyue_tixianjilu, AddYinHangKaActivity.class);
        set(k, R.id.edt_cshenqing_add_yinhangka_name, "王五");
        set(k, R.id.edt_cshenqing_add_yinhangka_kahao, "6222000011112222");
        k.findViewById(R.id.btn_cshenqing_add_zhifubao_save).performClick();
        // Saving without a bank is refused, so the bank must come from the dialog.
        Host.until(k, x -> "请选择开户银行".equals(Host.toast()));
        k.findViewById(R.id.edt_cshenqing_add_yinhangka_yinhang_name).performClick();
        // The bank list in the dialog loads asynchronously, so the wait is on an entry appearing.
        Host.until(k, x -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "招商银行") != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "招商银行").performClick();
        assertEquals("招商银行", text(k, R.id.edt_cshenqing_add_yinhangka_yinhang_name));
        k.findViewById(R.id.btn_cshenqing_add_zhifubao_save).performClick();
        Host.until(k, Activity::isFinishing);
        t.findViewById(R.id.ll_select_bank).performClick();
        set(t, R.id.edt_cshenqing_tixian_jine, "4.51");
        t.findViewById(R.id.btn_cshenqing_tixian).performClick();
        // An amount one cent past the balance, 4.51 against 4.50, is refused with the current
        // balance in the message.
        Host.until(t, x -> "余额不足，当前余额4.50元".equals(Host.toast()));
        set(t, R.id.edt_cshenqing_tixian_jine, "4");
        t.findViewById(R.id.btn_cshenqing_tixian).performClick();
        Host.until(t, Activity::isFinishing);
        // A withdrawal of 4 leaves 4.50 − 4 = 0.50.
        balance(main, "0.50");
    }

    /** Job 29: each finished task's share as the server recorded it, the balance their sum. */
    @Test
    public void commissionDetailsListEachFinishedTaskAndTheBalanceIsTheirSum() throws Exception {
        HbMainAct main = ClickerOrderTest.mine(earned("201", "202"));
        // Tasks 201 and 202 together give 4.50 + 7.50 = 12.00.
        Activity d = open(balance(main, "12.00"), R.id.ll_wodeyue_yongjinmingxi, CYongJinMingxiActivity.class);
        Host.until(d, x -> row(x.getWindow().getDecorView(), "4.50") != null && row(x.getWindow().getDecorView(), "7.50") != null);
        // The row is matched by any text holding 4.50, and this checks that the amount sits in the
        // row's money field.
        assertEquals("4.50", ((TextView) row(d.getWindow().getDecorView(), "4.50").findViewById(R.id.tv_yongjin_money)).getText().toString());
    }
}
