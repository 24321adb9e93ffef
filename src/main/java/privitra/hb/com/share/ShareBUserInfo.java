/*
 * Reads and writes a business user's profile in the same private c_user_info SharedPreferences
 * file, under the same keys that ShareAUserInfo and ShareCUserInfo use. The three classes are
 * therefore views of one stored profile. Every setter commits one key synchronously on its own
 * editor. Every getter falls back to an empty string when the key is missing. Writing through this
 * class overwrites any value the other two stored under the same key.
 */
package privitra.hb.com.share;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareBUserInfo {
    /**
     * Handle opened once in the constructor; every method goes through it.
     */
    SharedPreferences sp;
    public ShareBUserInfo(Context context) {
        sp = context.getSharedPreferences("c_user_info", Context.MODE_PRIVATE);
    }
    /**
     * The businessnum argument is written under the agentnum key via setAgentnum, so it is read
     * back with getAgentnum. Each of the eleven writes commits separately, in argument order.
     */
    public void setAllInfo(String id,String businessnum,String email,String parent_id,String password,String phone_num
            ,String QQ,String realname,String avatar,String wx_sn,String Username)
    {
        setId(id);
        setAgentnum(businessnum);
        setEmail(email);
        setParent_id(parent_id);
        setPassword(password);
        setPhoneNum(phone_num);
        setQQ(QQ);
        setRealname(realname);
        setUserAvatar(avatar);
        setwx_sn(wx_sn);
        setUsername(Username);
    }
    /**
     * commit writes synchronously, and its boolean result is not checked.
     */
    public void setPhoneNum(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("phone_num", value);
        editor.commit();
    }

    public String getPhoneNum() {
        // Empty string when phone_num has never been written or was removed by
        // ShareCUserInfo.clear.
        return sp.getString("phone_num", "");
    }
    public void setUserAvatar(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("avatar", value);
        editor.commit();
    }

    public String getUserAvatar() {
        return sp.getString("avatar", "");
    }

    public void setId(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("id", value);
        editor.commit();
    }

    public String getId() {
        return sp.getString("id", "");
    }

    public void setUsername(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Username", value);
        editor.commit();
    }

    public String getUsername() {
        return sp.getString("Username", "");
    }

    public void setPassword(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Password", value);
        editor.commit();
    }

    public String getPassword() {
        return sp.getString("Password", "");
    }

    public void setRealname(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("realname", value);
        editor.commit();
    }

    public String getRealname() {
        return sp.getString("realname", "");
    }

    public void setQQ(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("QQ", value);
        editor.commit();
    }

    public String getQQ() {
        return sp.getString("QQ", "");
    }

    public void setEmail(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("email", value);
        editor.commit();
    }

    public String getEmail() {
        return sp.getString("email", "");
    }

    public void setwx_sn(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("wx_sn", value);
        editor.commit();
    }

    public String getwx_sn() {
        return sp.getString("wx_sn", "");
    }

    /**
     * Stores the business number passed by setAllInfo; the key is the same one ShareAUserInfo uses
     * for its agent number.
     */
    public void setAgentnum(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("agentnum", value);
        editor.commit();
    }

    public String getAgentnum() {
        return sp.getString("agentnum", "");
    }

    /**
     * parent_id is kept as an opaque string; nothing here links it to another record.
     */
    public void setParent_id(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("parent_id", value);
        editor.commit();
    }

    public String getParent_id() {
        return sp.getString("parent_id", "");
    }

}
