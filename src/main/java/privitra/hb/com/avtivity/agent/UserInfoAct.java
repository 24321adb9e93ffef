/*
 * Shows an agent's profile from UserManager's cached User and writes field changes back to the
 * server. initData fetches the User with HttpAgentMethods.getUserInfo, stores it in UserManager
 * and redraws through refreshUI on the UI thread. A field click opens an edit DialogUtils;
 * confirming stores the view and value in tvEditing and editing and sends
 * HttpAgentMethods.userEdit. Its reply reaches handler, which sets that view's text on status 200,
 * and a picked avatar is shown at once and uploaded through ChangeAUserImageMessageHttp.
 */
package privitra.hb.com.avtivity.agent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scrat.app.selectorlibrary.ImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import privitra.hb.com.avtivity.AbActivity;
import privitra.hb.com.entity.agent.User;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.ChangeAUserImageMessageHttp;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.listener.IDialogBtnClickListener;
import privitra.hb.com.manager.agent.UserManager;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.DialogUtils;

/**
 * 个人信息 of an agent: each field is changed through an edit DialogUtils, the head picks a new avatar.
 */
public class UserInfoAct extends AbActivity {
    private static final int REQUEST_CODE_SELECT_IMG = 1;
    private static final String[] TYPES = {"realname", "qq", "email", "mobile"};
    /**
     * Dialog titles, index-aligned with TYPES and tvFields, so the third entry titles the email
     * edit.
     */
    private static final String[] TITLES = {"姓名", "QQ", "邮箱", "手机号"};

    private ImageView imgHead;
    private TextView tvUserName;
    private TextView tvId;
    private TextView[] tvFields = new TextView[TYPES.length];
    private GlidUtil glidUtil;
    /**
     * Shared between the confirm click and handler: the view and the text of the last edit sent,
     * applied only when its reply says 200.
     */
    private TextView tvEditing;
    private String editing;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.act_userinfo);
        imgHead = (ImageView) findViewById(R.id.img_auser_info_head);
        tvUserName = (TextView) findViewById(R.id.tv_auser_info_username);
        tvId = (TextView) findViewById(R.id.tv_auser_info_id);
        tvFields[0] = (TextView) findViewById(R.id.tv_auser_info_realname);
        tvFields[1] = (TextView) findViewById(R.id.tv_auser_info_qq);
        tvFields[2] = (TextView) findViewById(R.id.tv_auser_info_email);
        tvFields[3] = (TextView) findViewById(R.id.tv_auser_info_mobile);
    }

    @Override
    protected void initData() {
        setTitleBar("个人信息");
        setLeftView();
        glidUtil = new GlidUtil(this);
        HttpAgentMethods.getUserInfo(new HttpOnNextListener<User>() {
            @Override
            public void onNext(User user) {
                UserManager.getInstance().setUser(user);
                // runOnUiThread makes the view updates run on the main thread, whichever thread
                // delivers the User.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshUI();
                    }
                });
            }
        }, UserManager.getInstance().getUser().getId());
    }

    private void refreshUI() {
        User user = UserManager.getInstance().getUser();
        glidUtil.uploadCircle(user.getAvatar(), imgHead, R.mipmap.ssm_icon_11);
        tvUserName.setText(user.getUsername());
        // Concatenating with "" makes a String whatever the id's type, so setText shows the number
        // itself.
        tvId.setText("" + user.getId());
        tvFields[0].setText(user.getRealname());
        tvFields[1].setText(user.getQq());
        tvFields[2].setText(user.getEmail());
        tvFields[3].setText(user.getMobile());
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelector.show(UserInfoAct.this, REQUEST_CODE_SELECT_IMG, 1);
            }
        });
        for (int i = 0; i < TYPES.length; i++) {
            final int index = i;
            tvFields[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(index);
                }
            });
        }
    }

    private void showEditDialog(final int index) {
        // Makes a new dialog on each click; its title comes from TITLES at the clicked index.
        DialogUtils dialog = new DialogUtils(this, DialogUtils.DialogStyle.EditDialog);
        dialog.setMyTitle(TITLES[index]);
        dialog.registerBtnClick(new IDialogBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
            }

            @Override
            public void onRightBtnClick(Bundle bundle) {
                // Saved before the request, so handler knows which view and value to show when the
                // reply arrives.
                tvEditing = tvFields[index];
                // The value under key "0" of the bundle the dialog returns is what gets sent and
                // later shown.
                editing = bundle.getString("0");
                HttpAgentMethods.userEdit(new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String s) {
                        Message message = handler.obtainMessage(1);
                        message.obj = s;
                        handler.sendMessageDelayed(message, 0);
                    }
                }, new ShareCUserInfo(UserInfoAct.this).getId(), TYPES[index], editing);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_IMG) {
            List<String> paths = ImageSelector.getImagePaths(data);
            if (!paths.isEmpty()) {
                // Only the first path is previewed as a circle before the upload; an empty pick
                // leaves the avatar alone.
                glidUtil.uploadCircle(paths.get(0), imgHead, R.mipmap.ssm_icon_11);
                new ChangeAUserImageMessageHttp(this, imgHead).uploadImg(paths);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // On 203, LoginHttp starts a new login and the method returns early, skipping the
                // toast and super.handleMessage.
                if (jsonObject.getInt("status") == 203) {
                    new LoginHttp(UserInfoAct.this).login();
                    return;
                }
                if (jsonObject.getInt("status") == 200) {
                    // Only a 200 reply writes the new text; any status other than 203 still toasts
                    // the server's message.
                    tvEditing.setText(editing);
                }
                ToastUtil.showShort(UserInfoAct.this, jsonObject.getString("message"));
            } catch (JSONException e) {
                ToastUtil.showShort(UserInfoAct.this, "数据解析错误");
            }
            super.handleMessage(msg);
        }
    };
}
