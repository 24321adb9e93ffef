/*
 * Login screen: the user picks an account type from a row of tab views, then signs in with phone
 * and password or through WeChat authorization via ShareSDK. Both paths post the server's JSON
 * reply to handler, with what 1 for WeChat and 2 for password. On success handler stores the id
 * that belongs to the chosen type in ShareCUserInfo, records the login type in HbAppManager and
 * opens HbMainAct. WeChat authorization results arrive through the PlatformActionListener methods
 * and are relayed to mHandler, whose auth-complete case feeds the stored openid and avatar into
 * weiChartLogin. Every click and reply takes the type from the selected tab's tag, parsed as an
 * integer.
 */
package privitra.hb.com.avtivity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.manager.agent.UserManager;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.Consts;

/**
 * 登陆
 */
public class HbLoginAct extends AbActivity implements PlatformActionListener {

    /**
     * Currently selected type tab. Its tag holds the integer type, and its first two children are
     * a title TextView and a marker TextView; every click handler parses the tag, so it must be
     * set by initUI before any click.
     */
    private View selectType;
    private Button loginBtn;

    private TextView tvRegistered;
    private LinearLayout llWeiChartLogin;

    private EditText edtPhone;
    private EditText edtPassword;
    private TextView tvWangjimima;

    private LinearLayout llIshow;//显示隐藏密码的按钮
    private LinearLayout llaWeixin;

    /**
     * Set by weiChartLogin and login before each request and dismissed by handler when the reply
     * arrives.
     */
    private ProgressDialog progressDialog;
    private ShareCUserInfo shareCUserInfo;
    private GoogleApiClient client;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.act_login);
        selectType = findViewById(R.id.lin_start_type);
        loginBtn = (Button) findViewById(R.id.btn_login);
        tvRegistered = (TextView) findViewById(R.id.tv_login_to_registered);
        llWeiChartLogin = (LinearLayout) findViewById(R.id.ll_login_weichart_login);
        edtPhone = (EditText) findViewById(R.id.edt_login_phone);
        edtPassword = (EditText) findViewById(R.id.edt_login_password);
        tvWangjimima= (TextView) findViewById(R.id.tv_wangjimima);
        llIshow = (LinearLayout) findViewById(R.id.ll_login_ist_show);
        llaWeixin = (LinearLayout) findViewById(R.id.ll_toweixin);
    }
    /**
     * Switches the selected tab: the old tab's title is dimmed and its marker hidden, then the
     * clicked view gets a white title and visible marker and becomes selectType. The view must be
     * a ViewGroup whose children 0 and 1 are TextViews, as the casts require.
     */
    public void onChangeLoginType(View view){
        TextView oldTitle = (TextView) ((ViewGroup) selectType).getChildAt(0);
        oldTitle.setTextColor(0xf0cccccc);
        TextView oldMark = (TextView) ((ViewGroup) selectType).getChildAt(1);
        oldMark.setVisibility(View.INVISIBLE);
        selectType = view;
        TextView newTitle = (TextView) ((ViewGroup) selectType).getChildAt(0);
        newTitle.setTextColor(0xffffffff);
        TextView newMark = (TextView) ((ViewGroup) selectType).getChildAt(1);
        newMark.setVisibility(View.VISIBLE);
        int type = Integer.parseInt(selectType.getTag().toString());

    }

    @Override
    protected void initData() {
        // Runs before the saved credentials are loaded and before any request can be sent from
        // this screen.
        HbAppManager.getInstance().SetClearableCookieJar( getApplication());
        shareCUserInfo= new ShareCUserInfo(this);
        // Prefills the phone and password that case 2 of handler saves after a successful password
        // login.
        edtPhone.setText(shareCUserInfo.getPhoneNum());
        edtPassword.setText(shareCUserInfo.getPassword());
    }

    @Override
    protected void initListener() {
        // Each click handler first reads the type from the current tab and stores it in both
        // ShareCUserInfo and HbAppManager, so the request or screen that follows sees the type
        // chosen at click time.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = Integer.parseInt(selectType.getTag().toString());
                shareCUserInfo.setTag(type+"");
                HbAppManager.getInstance().setLoginType(type);
                login();
            }
        });
        tvRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = Integer.parseInt(selectType.getTag().toString());
                shareCUserInfo.setTag(type+"");
                HbAppManager.getInstance().setLoginType(type);

                // Type 1 may not register by hand and is told to use WeChat authorization instead;
                // any other type opens HbRegisteredAct.
                if(type == 1){
                    ToastUtil.showShort(HbLoginAct.this,"刷手不允许手动注册，请选择微信授权登录");
                }else {
                    HbAppManager.getInstance().setLoginType(type);
                    openActivity(HbRegisteredAct.class);
                }
            }
        });
        llWeiChartLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = Integer.parseInt(selectType.getTag().toString());
                shareCUserInfo.setTag(type+"");

                HbAppManager.getInstance().setLoginType(type);
                onWeiChartLogin();
            }
        });
        llaWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = Integer.parseInt(selectType.getTag().toString());
                shareCUserInfo.setTag(type+"");
                HbAppManager.getInstance().setLoginType(type);
            onWeiChartLogin();
            }
        });
        tvWangjimima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = Integer.parseInt(selectType.getTag().toString());
                shareCUserInfo.setTag(type+"");
                HbAppManager.getInstance().setLoginType(type);
                openActivity(WangjimimaActivity.class);
            }
        });

    }

    private void onWeiChartLogin() {
            authorize(new Wechat());
    }

    /**
     * If ShareSDK already holds a valid WeChat authorization with a non-empty user id, that id and
     * icon are saved and sent straight to the server. Otherwise, whether it is unauthorized or the
     * id is empty, this activity becomes the listener and ShareSDK is asked for the user's
     * profile; the outcome comes back in onComplete, onError or onCancel.
     */
    private void authorize(Wechat plat) {
        if (plat.isAuthValid()) {
            // 如果授权就直接返回
            String userId = plat.getDb().getUserId();
            String icon = plat.getDb().getUserIcon();
            ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
            shareCUserInfo.setwx_sn(userId);
            shareCUserInfo.setUserAvatar(icon);
            if (!TextUtils.isEmpty(userId)) {
                weiChartLogin(userId, icon);
                return;
            }
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        // A null account asks for the authorized user's own profile, which reaches the callbacks
        // as ACTION_USER_INFOR.
        plat.showUser(null);
    }


    /**
     * Shows an indeterminate, non-cancelable progress dialog and sends the WeChat openid and
     * avatar to the server. The reply is posted to handler as message 1, and the same two values
     * are also saved to ShareCUserInfo.
     */
    private void weiChartLogin(String wxsn, String headimg) {
        progressDialog = ProgressDialog.show(HbLoginAct.this, "加载...", "请稍后...", true, false);

        HttpOnNextListener<String> onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                // A zero delay queues the reply on the handler's looper rather than handling it
                // inside the network callback.
                handler.sendMessageDelayed(message, 0);
            }
        };
        HttpMethods.weichartLogin(onNextListener, wxsn, headimg);
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        shareCUserInfo.setwx_sn(wxsn);
        shareCUserInfo.setUserAvatar(headimg);

    }

    /**
     * Handles login replies on the main thread. Both cases expect JSON with an integer status; on
     * 200 the content object must hold the id key for the tab type: 1 gives brushId, 2 gives
     * agentId, 3 gives shopId. A malformed body or missing key lands in the JSONException branch
     * and shows a parse-error toast.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 在这里接受消息，并进行处理
            switch (msg.what) {
                case 1:

                    // Dismissed first so the dialog closes on every outcome, including a parse
                    // error.
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 200) {
                            //保存用户ID
                            ShareCUserInfo shareCUserInfo = new ShareCUserInfo(HbLoginAct.this);
                            JSONObject temp = jsonObject.getJSONObject("content");
                            // The type is reread from the tab when the reply arrives, not taken
                            // from the moment the request was sent.
                            int type = Integer.parseInt(selectType.getTag().toString());
                            if(type == 3){
                                shareCUserInfo.setId(temp.getString("shopId"));
                            }
                            if(type == 1){
                                shareCUserInfo.setId(temp.getString("brushId"));
                            }
                            if(type == 2){
                                shareCUserInfo.setId(temp.getString("agentId"));
                                // For type 2 the agent id is also put on the in-memory user held
                                // by UserManager.
                                UserManager.getInstance().getUser().setId(temp.getString("agentId"));
                            }
                            HbAppManager.getInstance().setLoginType(type);

                            shareCUserInfo.setTag(type+"");

                            // finish removes the login screen so it is not left behind the main
                            // screen after success.
                            openActivity(HbMainAct.class);
                            finish();

                        } else if(jsonObject.getInt("status") == 400){
                            openActivity(BindPhonenumActivity.class);
                        }
                        else{
                            //提示用户 手机号 密码错误
                            ToastUtil.showShort(HbLoginAct.this,jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(HbLoginAct.this,"数据解析错误");
                    }
                    break;
                // Password login reply: same id handling as case 1, but on success the typed phone
                // and password are also saved so initData can prefill them next time.
                case 2:
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 200) {
                            ShareCUserInfo shareCUserInfo = new ShareCUserInfo(HbLoginAct.this);
                            JSONObject temp = jsonObject.getJSONObject("content");
                            int type = Integer.parseInt(selectType.getTag().toString());
                            if(type == 3){
                                shareCUserInfo.setId(temp.getString("shopId"));
                            }
                            if(type == 1){
                                shareCUserInfo.setId(temp.getString("brushId"));
                            }
                            if(type == 2){
                                shareCUserInfo.setId(temp.getString("agentId"));
                            }
                            shareCUserInfo.setPhoneNum(edtPhone.getText().toString());
                            shareCUserInfo.setPassword(edtPassword.getText().toString());
                            HbAppManager.getInstance().setLoginType(type);
                            shareCUserInfo.setTag(type+"");
                            // The agent check goes through HbAppManager after setLoginType has
                            // just stored the type, so it matches type 2 from the tab.
                            if (HbAppManager.getInstance().getLoginType() == HbAppManager.LoginType.AGENT) {
                                String atype = temp.getString("agentId");
                                UserManager.getInstance().getUser().setId(temp.getString("agentId"));
                            }
                            openActivity(HbMainAct.class);
                            finish();
                        } else {
                            ToastUtil.showShort(HbLoginAct.this,jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(HbLoginAct.this,"数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sends the typed phone and password; the listener posts the reply to handler as message 2.
     * The dialog is shown before the request so handler has one to dismiss.
     */
    private void login() {
        HttpOnNextListener<String> onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        progressDialog = ProgressDialog.show(HbLoginAct.this, "加载...", "请稍后...", true, false);
        HttpMethods.login(onNextListener, edtPhone.getText().toString(), edtPassword.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only by onStart and onStop to report this screen to the App Indexing API.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }
    /**
     * Builds a completed VIEW action describing this page; onStart and onStop each build a fresh
     * one.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("HbLoginAct Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the view is started; onStop ends the view before
        // disconnecting, in the reverse order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Receives the WeChat authorization outcomes posted by the PlatformActionListener callbacks,
     * so toasts and the server login start from the handler's thread. Cancel and error only show a
     * toast; MSG_AUTH_COMPLETE continues into weiChartLogin.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Consts.MSG_USERID_FOUND: {
                    Toast.makeText(HbLoginAct.this, R.string.userid_found, Toast.LENGTH_SHORT).show();
                }
                break;
                case Consts.MSG_LOGIN: {
                    String text = getString(R.string.logining, msg.obj);
                    Toast.makeText(HbLoginAct.this, text, Toast.LENGTH_SHORT).show();
                    System.out.println("---------------");
                }
                break;
                case Consts.MSG_AUTH_CANCEL: {
                    Toast.makeText(HbLoginAct.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                    System.out.println("-------MSG_AUTH_CANCEL--------");
                }
                break;
                case Consts.MSG_AUTH_ERROR: {
                    Toast.makeText(HbLoginAct.this, R.string.auth_error, Toast.LENGTH_SHORT).show();

                    System.out.println("-------MSG_AUTH_ERROR--------");
                }
                break;
                case Consts.MSG_AUTH_COMPLETE: {

                    // 拿到信息去请求我们自己的服务器
                    ShareCUserInfo shareCUserInfo = new ShareCUserInfo(HbLoginAct.this);
                    // Reads back the openid and avatar that onComplete stored just before posting
                    // this message.
                    weiChartLogin(shareCUserInfo.getwx_sn(), shareCUserInfo.getUserAvatar());
                    System.out.println("--------MSG_AUTH_COMPLETE-------");
                }
                break;

            }
        }
    };

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        Log.i("zq", "onComplete");
        // Only the user-info action carries the profile map; its openid and headimgurl entries are
        // stored for mHandler to pick up before the completion message is posted.
        if (action == Platform.ACTION_USER_INFOR) {
            ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
            shareCUserInfo.setwx_sn(res.get("openid").toString());
            shareCUserInfo.setUserAvatar(res.get("headimgurl").toString());
            mHandler.sendEmptyMessage(Consts.MSG_AUTH_COMPLETE);
        }
        System.out.println(res);

        System.out.println("------User Name ---------" + plat.getDb().getUserName());

        System.out.println("------User ID ---------" + plat.getDb().getUserId());

    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        Log.i("zq", "onError");
        // Only the user-info request started by authorize is reported to the user; the stack trace
        // is printed for every action.
        if (action == Platform.ACTION_USER_INFOR) {
            mHandler.sendEmptyMessage(Consts.MSG_AUTH_ERROR);
        }
        t.printStackTrace();

    }

    @Override
    public void onCancel(Platform plat, int action) {
        Log.i("zq", "onCancel");
        // As in onError, only a cancelled user-info request produces a toast.
        if (action == Platform.ACTION_USER_INFOR) {
            mHandler.sendEmptyMessage(Consts.MSG_AUTH_CANCEL);
        }
    }
}
