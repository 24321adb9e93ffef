package privitra.hb.com.share;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareCUserInfo {
    SharedPreferences sp;

    public ShareCUserInfo(Context context) {
        sp = context.getSharedPreferences("c_user_info", Context.MODE_PRIVATE);
    }

    public void setAllInfo(String id,String agentnum,String email,String parent_id,String password,String phone_num
            ,String QQ,String realname,String avatar,String wx_sn,String Username)
    {
        setId(id);
        setAgentnum(agentnum);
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

    public void setPhoneNum(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("phone_num", value);
        editor.commit();
    }

    public String getPhoneNum() {
        String result;
        result = sp.getString("phone_num", "");
        return result;
    }
    public void setTag(String value){
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("tag", value);
        editor.commit();
    }
    public String getTag(){
        String result;
        result = sp.getString("tag", "");
        return result;
    }

    public void setUserAvatar(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("avatar", value);
        editor.commit();
    }

    public String getUserAvatar() {
        String result;
        result = sp.getString("avatar", "");
        return result;
    }

    public void setId(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("id", value);
        editor.commit();
    }

    public String getId() {
        String result;
        result = sp.getString("id", "");
        return result;
    }

    public void setUsername(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Username", value);
        editor.commit();
    }

    public String getUsername() {
        String result;
        result = sp.getString("Username", "");
        return result;
    }

    public void setPassword(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Password", value);
        editor.commit();
    }

    public String getPassword() {
        String result;
        result = sp.getString("Password", "");
        return result;
    }

    public void setRealname(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("realname", value);
        editor.commit();
    }

    public String getRealname() {
        String result;
        result = sp.getString("realname", "");
        return result;
    }

    public void setQQ(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("QQ", value);
        editor.commit();
    }

    public String getQQ() {
        String result;
        result = sp.getString("QQ", "");
        return result;
    }

    public void setEmail(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("email", value);
        editor.commit();
    }

    public String getEmail() {
        String result;
        result = sp.getString("email", "");
        return result;
    }

    public void setwx_sn(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("wx_sn", value);
        editor.commit();
    }

    public String getwx_sn() {
        String result;
        result = sp.getString("wx_sn", "");
        return result;
    }

    public void setAgentnum(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("agentnum", value);
        editor.commit();
    }

    public String getAgentnum() {
        String result;
        result = sp.getString("agentnum", "");
        return result;
    }

    public void setParent_id(String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("parent_id", value);
        editor.commit();
    }

    public String getParent_id() {
        String result;
        result = sp.getString("parent_id", "");
        return result;
    }

    public void clear(){
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

}
