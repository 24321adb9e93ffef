/*
 * Keeps the process-wide login role and the navigation menu entries for it, plus a static cookie
 * jar shared with the Application object. setLoginType turns an integer code into a LoginType and
 * calls changeLoginType. That method empties menuInfos and refills it with a new set of fragments
 * for the role. The menu list is only allocated inside changeLoginType, so getMenuInfos returns
 * null until a role has been set. The cookie jar stays null until SetClearableCookieJar has run
 * once with a Context.
 */
package privitra.hb.com.manager;

import android.app.ProgressDialog;
import android.content.Context;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;

import privitra.hb.com.Application;
import privitra.hb.com.fragment.HbCHallFragm;
import privitra.hb.com.fragment.HbCHomeFragm;
import privitra.hb.com.fragment.HbCUserFragm;
import privitra.hb.com.fragment.agent.HbAHomeFragm;
import privitra.hb.com.fragment.agent.HbAShareCodeFragm;
import privitra.hb.com.fragment.agent.UserFragm;
import privitra.hb.com.fragment.bussiness.HbBHomeFragm;
import privitra.hb.com.fragment.bussiness.HbBUserFragm;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.model.HbMenuInfo;

public class HbAppManager {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static HbAppManager appManager;

    public enum LoginType {
        CLICKFRAM,
        BUSINESS,
        AGENT
    }
    //用于存储
    private  List<HbMenuInfo> menuInfos;
    public List<HbMenuInfo> getMenuInfos() {
        return menuInfos;
    }
    public void setMenuInfos(List<HbMenuInfo> menuInfos) {
        this.menuInfos = menuInfos;
    }

    private HbAppManager.LoginType loginType;
    public HbAppManager.LoginType getLoginType() {
        return loginType;
    }

    /**
     * Raw code from the last setLoginType call, kept even when it matched no LoginType.
     */
    private int type;
    public void setLoginType(int type) {
        this.type = type;

        // Codes map 1 to CLICKFRAM, 2 to AGENT and 3 to BUSINESS, which is not the enum's
        // declaration order. Any other code leaves loginType as it was, but the menu is still
        // rebuilt. For example, setLoginType(7) as the first call stores type 7, keeps loginType
        // null and leaves an empty menu list.
        if(type == 1){
            this.loginType = LoginType.CLICKFRAM;
        }else if(type == 2){
            this.loginType = LoginType.AGENT;
        }else if(type == 3){
            this.loginType = LoginType.BUSINESS;
        }
        changeLoginType(loginType);
    }

    public int getTypeValue(){
        return type;
    }

    /**
     * The list is cleared in place rather than replaced, so a reference obtained earlier from
     * getMenuInfos sees the new entries. Every call builds fresh fragment instances, and a null
     * type leaves the list empty.
     */
    public void changeLoginType(HbAppManager.LoginType type){
        if(menuInfos == null)
            menuInfos = new ArrayList<HbMenuInfo>();
        menuInfos.clear();
        this.loginType = type;

        if(this.loginType == HbAppManager.LoginType.AGENT){
            initAgentData();
        }else if(this.loginType == HbAppManager.LoginType.BUSINESS){
            initBusinessData();
        }else if(this.loginType == HbAppManager.LoginType.CLICKFRAM){
            initClickData();
        }
    }
    /**
     * Appends without clearing and needs menuInfos already allocated by changeLoginType; calling
     * it after a role is set adds a second set of entries.
     */
    public void initClickData(){
        menuInfos.add(new HbMenuInfo(new HbCHomeFragm(), R.mipmap.menu_home_normal,R.mipmap.menu_home_sel, "首页"));
        menuInfos.add(new HbMenuInfo(new HbCHallFragm(), R.mipmap.menu_misson_normal,R.mipmap.menu_misson_sel, "任务大厅"));
        menuInfos.add(new HbMenuInfo(new HbCUserFragm(), R.mipmap.menu_user_normal, R.mipmap.menu_user_sel,"我的"));
    }
    private void initBusinessData(){
        menuInfos.add(new HbMenuInfo(new HbBHomeFragm(), R.mipmap.menu_home_normal,R.mipmap.menu_home_sel, "首页"));
        menuInfos.add(new HbMenuInfo(new HbBUserFragm(), R.mipmap.menu_user_normal,R.mipmap.menu_user_sel, "我的"));
    }

    private void initAgentData(){
        menuInfos.add(new HbMenuInfo(new HbAHomeFragm(), R.mipmap.menu_home_normal,R.mipmap.menu_home_sel, "首页"));
        menuInfos.add(new HbMenuInfo(new HbAShareCodeFragm(), R.mipmap.menu_sharecode_normal,R.mipmap.menu_sharecode_sel, "分享验证码"));
        menuInfos.add(new HbMenuInfo(new UserFragm(), R.mipmap.menu_user_normal, R.mipmap.menu_user_sel,"我的"));
    }


    /**
     * Not synchronized; the instance is created on the first call.
     */
    public static HbAppManager getInstance(){
        if(appManager == null)
            appManager = new HbAppManager();
        return appManager;
    }

    private static volatile ClearableCookieJar cookieJar;
    private static ProgressDialog progressDialog;
    /**
     * The first call either builds a PersistentCookieJar and registers it on the Application, or
     * adopts the jar the Application already holds. That jar pairs an in-memory SetCookieCache
     * with a SharedPreferences-backed persistor. Later calls do nothing while cookieJar is set.
     * The application context must be the app's Application class, or the cast throws.
     */
    public static synchronized void SetClearableCookieJar(Context context) {
        if(cookieJar == null){
            Application application = (Application) context.getApplicationContext();
            if(application.getClearableCookieJar() ==null) {
                cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
                application.SetClearableCookieJar(cookieJar);
            } else
                cookieJar = application.getClearableCookieJar();
        }
    }
    /**
     * Drops only the static reference. The Application keeps its jar, so the next
     * SetClearableCookieJar picks the same one up again, and stored cookies are not removed.
     */
    public static void clearCookieJar()
    {
        cookieJar = null;
    }
    /**
     * Returns null until SetClearableCookieJar has run, and again after clearCookieJar.
     */
    public static ClearableCookieJar getClearableCookieJar() {
        return cookieJar;
    }
}
