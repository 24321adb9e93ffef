/*
 * Robolectric tests for filing a complaint from the home tab, one per role: clicker (type 1),
 * business (type 3) and agent (type 2). open, picture, submit and row drive the same screens for
 * all three, and the three tests differ only in the target id and the list screen. picture answers
 * the picker with a copied image and checks the grid. submit waits for the screen to close and for
 * the 投诉已提交 toast. row opens 投诉记录 and flattens its single row into text. The server's complaint
 * lists confirm that one image was stored.
 */
package privitra.hb.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import privitra.hb.com.avtivity.BComplaintActivity;
import privitra.hb.com.avtivity.BComplaintListActivity;
import privitra.hb.com.avtivity.ComplaintActivity;
import privitra.hb.com.avtivity.ComplaintListActivity;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.share.ShareCUserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: a complaint with a picture from the home tab, then the complaint list shows it. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    @Test
    public void clickerComplainsOfAShop() throws Exception {
        // A new clicker account, so the complaint list will hold exactly this complaint.
        HbMainAct main = Host.login(1, Host.account(1, ""), "123456");
        Activity c = open(main, ComplaintActivity.class);
        picture(c);
        submit(c, "101", "商品与描述不符");
        // The shop id, status and text are compared in the form row() builds, each field bracketed
        // and followed by a space.
        assertEquals("[商家ID：101] [待处理] [商品与描述不符] ", row(open(main, ComplaintActivity.class), ComplaintListActivity.class));
        // The id comes from what the app stores for the logged-in user, and the newest complaint
        // should carry one image.
        JSONArray images = Host.api("/brush/complainList", "brushId", new ShareCUserInfo(main).getId())
                .getJSONObject("content").getJSONArray("list").getJSONObject(0).getJSONArray("images");
        assertEquals(1, images.length());
    }

    @Test
    public void businessComplainsOfAClicker() throws Exception {
        // The clicker's id comes from an API login and is the target the business complains about.
        String clicker = Host.api("/login/login", "type", "1", "mobile", Host.account(1, ""), "password", "123456")
                .getJSONObject("content").getString("brushId");
        HbMainAct main = Host.login(3, Host.account(3, ""), "123456");
        Activity c = open(main, BComplaintActivity.class);
        picture(c);
        submit(c, clicker, "未按要求下单");
        // When a business complains, the target is labelled 刷手ID rather than 商家ID.
        assertEquals("[刷手ID：" + clicker + "] [待处理] [未按要求下单] ", row(open(main, BComplaintActivity.class), BComplaintListActivity.class));
        assertEquals(1, Host.api("/shop/complainList", "shopId", new ShareCUserInfo(main).getId())
                .getJSONObject("content").getJSONArray("list").getJSONObject(0).getJSONArray("images").length());
    }

    @Test
    public void agentNamingNoShopIsRefusedThenComplains() throws Exception {
        HbMainAct main = Host.login(2, Host.account(2, ""), "123456");
        Activity c = open(main, ComplaintActivity.class);
        ((TextView) c.findViewById(R.id.edt_complaint_id)).setText("999999");
        ((TextView) c.findViewById(R.id.edt_complaint_content)).setText("x");
        c.findViewById(R.id.btn_complaint_submit).performClick();
        Host.until(c, a -> "商家ID不存在".equals(Host.toast()));
        // A refused complaint leaves the screen open, so the same screen can be filled and sent
        // again.
        assertFalse(c.isFinishing());
        submit(c, "102", "商家拖欠佣金");
        assertEquals("[商家ID：102] [待处理] [商家拖欠佣金] ", row(open(main, ComplaintActivity.class), ComplaintListActivity.class));
    }

    /** 我要投诉 on the home tab. */
    static <T extends Activity> T open(HbMainAct main, Class<T> screen) {
        main.findViewById(R.id.ll_chome_to_complaint).performClick();
        return Host.until(main, screen);
    }

    /** The grid's add cell → the picker (ImageSelector) → it answers with a picture file. */
    static void picture(Activity c) throws Exception {
        // The image is copied into the app's own files directory, and its path is what the grid
        // should later hold.
        File f = new File(c.getFilesDir(), "proof.png");
        Files.write(f.toPath(), Files.readAllBytes(new File("stubs/server/img/goods.png").toPath()));
        GridView g = (GridView) c.findViewById(R.id.gv_complaint);
        // With no picture yet, position 0 is the add cell, and a view for it is built from the
        // adapter for the click.
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The add cell must start a GET_CONTENT picker.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // After one picture the grid holds two items, the picture at 0 and the add cell after it.
        assertEquals(2, g.getAdapter().getCount());
        assertEquals(f.getPath(), g.getAdapter().getItem(0));
    }

    static void submit(Activity c, String id, String text) {
        ((TextView) c.findViewById(R.id.edt_complaint_id)).setText(id);
        ((TextView) c.findViewById(R.id.edt_complaint_content)).setText(text);
        c.findViewById(R.id.btn_complaint_submit).performClick();
        // The wait reads c itself; the screen closes only after the server has accepted the
        // complaint.
        Host.until(c, a -> c.isFinishing());
        // The toast is read after the screen has closed, so the success message comes with the
        // close.
        assertEquals("投诉已提交", Host.toast());
    }

    /** 投诉记录 on the complaint screen → the list's only row, as shown. */
    static String row(Activity c, Class<? extends Activity> screen) {
        c.findViewById(R.id.titlebar_next).performClick();
        Activity l = Host.until(c, screen);
        ListView lv = (ListView) l.findViewById(R.id.lv_listview);
        // Each test's account has filed exactly one complaint, so a count of 1 means the list has
        // loaded.
        Host.until(l, a -> lv.getAdapter().getCount() == 1);
        StringBuilder sb = new StringBuilder();
        // The row is built from the adapter with no view to reuse, so the texts come from the
        // adapter's data, not from views on screen.
        View row = lv.getAdapter().getView(0, null, lv);
        for (int id : new int[]{R.id.tv_complaint_id, R.id.tv_complaint_status, R.id.tv_complaint_message}) {
            sb.append('[').append(((TextView) row.findViewById(id)).getText()).append("] ");
        }
        return sb.toString();
    }
}
