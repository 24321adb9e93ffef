/*
 * Robolectric tests for the clicker's team screens and the agent application. The first test
 * builds a chain through API calls: an agent with an agent code, a clicker m, and a subordinate
 * created under m's id who finishes task 201. m then links to the agent, proposes the subordinate
 * and sees a 0.30 share in the distribution centre. The second test submits the agent application
 * twice and expects the second to be refused. enter drives the shared input dialog that other
 * tests also use.
 */
package privitra.hb.com;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import privitra.hb.com.avtivity.CAgencyApplicationActivity;
import privitra.hb.com.avtivity.CDistributionCenterActivity;
import privitra.hb.com.avtivity.CMyRecommendActivity;
import privitra.hb.com.avtivity.CSubordinateActivity;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static privitra.hb.com.ClickerOrderTest.find;
import static privitra.hb.com.ClickerOrderTest.open;
import static privitra.hb.com.ClickerOrderTest.row;
import static privitra.hb.com.ClickerOrderTest.shows;
import static privitra.hb.com.Host.text;
import static privitra.hb.com.Host.set;

/** Job 18: my recommender and agent code, subordinates with the apply dialog, distribution centre, agent application. */
@RunWith(RobolectricTestRunner.class)
public class ClickerTeamTest {
    /** Types s into the newest dialog and confirms it. */
    static void enter(String s) {
        // The newest dialog is the one the last click opened, so this must be called right after
        // that click.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edt_change_content_data)).setText(s);
        d.findViewById(R.id.btn_change_content_enter).performClick();
    }

    @Test
    public void referrerJoinsAnAgentProposesHisSubordinateAndSeesHisShare() throws Exception {
        // Login type 2 is the agent role, and the agentId it returns is what createAgentnum needs.
        String agent = Host.check(Host.api("/login/login", "type", "2", "mobile", Host.account(2, ""), "password", "123456")).getJSONObject("content").getString("agentId");
        // The first generated code is the one m enters.
        String code = Host.check(Host.api("/agent/createAgentnum", "agentId", agent)).getJSONObject("content").getJSONArray("list").getString(0);
        // sub is created with m's clicker id, making it m's subordinate; s is the subordinate's
        // own id.
        String m = Host.account(1, ""), sub = Host.account(1, ClickerOrderTest.id(m)), s = ClickerOrderTest.id(sub);
        String o = ClickerOrderTest.submitted(s, "201");
        Host.check(Host.api("/shop/confirmTaskApply", "shopId", "101", "apply_id", o));
        // The shop's acceptance and the clicker's confirmation finish the subordinate's order,
        // which is what yields m's share.
        Host.check(Host.api("/brush/confirmTask", "brushId", s, "task_id", o));
        HbMainAct main = ClickerOrderTest.mine(m);
        // The recommend screen is waited on until it shows 0 before the agent-code field is
        // clicked.
        CMyRecommendActivity r = shows(open(main, R.id.ll_cuser_to_my_recommend, CMyRecommendActivity.class), "0");
        r.findViewById(R.id.tv_cmy_recommend_agentnum).performClick();
        enter(code);
        // The field is read until it shows the entered code, so the server has taken the link.
        Host.until(r, x -> code.equals(text(x, R.id.tv_cmy_recommend_agentnum)));
        Activity c = open(main, R.id.ll_cuser_my_subordinate, CSubordinateActivity.class);
        Host.until(c, x -> row(x.getWindow().getDecorView(), "u" + sub) != null);
        // The subordinate's row has a 提交审核 button, whose dialog takes a reason.
        find(row(c.getWindow().getDecorView(), "u" + sub), "提交审核").performClick();
        enter("靠谱的刷手");
        Host.until(c, x -> "申请已提交，请等待代理审核".equals(Host.toast()));
        // The list is opened again, so the row's status comes back from the server as 等待审核.
        c = open(main, R.id.ll_cuser_my_subordinate, CSubordinateActivity.class);
        Host.until(c, x -> row(x.getWindow().getDecorView(), "u" + sub) != null && find(row(x.getWindow().getDecorView(), "u" + sub), "等待审核") != null);
        CDistributionCenterActivity d = open(main, R.id.ll_cuser_to_distribution_center, CDistributionCenterActivity.class);
        // Both the total field and the row must be filled before the amount is checked, because
        // they load separately.
        Host.until(d, x -> text(x, R.id.tv_yongjin).equals("0.30") && row(x.getWindow().getDecorView(), "u" + sub) != null);
        assertNotNull(find(row(d.getWindow().getDecorView(), "u" + sub), "¥ 0.30"));
    }

    /** An agent application goes in once; a second one is refused. */
    @Test
    public void agentApplicationOnceOnly() throws Exception {
        String m = Host.account(1, "");
        HbMainAct main = ClickerOrderTest.mine(m);
        // The same form is sent twice. The first answer accepts the application, the second says
        // one is already pending.
        for (String answer : new String[]{"申请已提交，请等待审核", "您已提交过代理申请，请等待审核"}) {
            CAgencyApplicationActivity a = open(main, R.id.ll_cuser_to_cagency_applicaton, CAgencyApplicationActivity.class);
            set(a, R.id.edt_cagenct_application_user, "赵六");
            set(a, R.id.edt_cagenct_application_phone_num, m);
            set(a, R.id.edt_cagenct_application_message, "想带团队");
            a.findViewById(R.id.btn_cagency_application_submit).performClick();
            Host.until(a, x -> answer.equals(Host.toast()));
            // Only an accepted application closes the screen. 申请已提交… starts with 申请已 and finishes,
            // while 您已提交过… does not and stays open.
            assertEquals(answer.startsWith("申请已"), a.isFinishing());
        }
    }
}
