/*
 * Shows a clicker's profile, lets each contact field and the avatar be changed, and links the
 * level line to CEmpiricalValueActivity. initData fetches the profile with HttpMethods.userInfoc
 * for the id in ShareCUserInfo. handler, on the main thread, then writes the avatar, username, id,
 * level and the TYPES fields. Field clicks open ChangeContentDialog with the key and the view, and
 * a picked avatar is shown at once and uploaded through ChangeCUserImageMessageHttp.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scrat.app.selectorlibrary.ImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.ChangeCUserImageMessageHttp;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.view.ChangeContentDialog;

/**
 * 个人信息 of a clicker: each field opens ChangeContentDialog, the head picks a new avatar.
 */
public class CUserInfoActivity extends AbActivity {
    private static final int REQUEST_CODE_SELECT_IMG = 1;
    /**
     * Keys for the four editable fields in display order; tvFields[i] is the view for TYPES[i], so
     * the two must stay aligned.
     */
    private static final String[] TYPES = {"realname", "qq", "email", "mobile"};

    private ImageView imgHead;
    private TextView tvUserName;
    private TextView tvId;
    private TextView tvLevel;
    private TextView[] tvFields = new TextView[TYPES.length];
    private GlidUtil glidUtil;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cuser_info);
        imgHead = (ImageView) findViewById(R.id.img_cuser_info_head);
        tvUserName = (TextView) findViewById(R.id.tv_cuser_info_username);
        tvId = (TextView) findViewById(R.id.tv_cuser_info_id);
        tvLevel = (TextView) findViewById(R.id.tv_cuser_info_level);
        tvFields[0] = (TextView) findViewById(R.id.tv_cuser_info_realname);
        tvFields[1] = (TextView) findViewById(R.id.tv_cuser_info_qq);
        tvFields[2] = (TextView) findViewById(R.id.tv_cuser_info_email);
        tvFields[3] = (TextView) findViewById(R.id.tv_cuser_info_mobile);
    }

    @Override
    protected void initData() {
        setTitleBar("个人信息");
        setLeftView();
        glidUtil = new GlidUtil(this);
        // The reply is handed to handler so that its view writes run on the main thread.
        HttpMethods.userInfoc(new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        }, new ShareCUserInfo(this).getId());
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the image selector; its result comes back in onActivityResult under
        // REQUEST_CODE_SELECT_IMG.
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelector.show(CUserInfoActivity.this, REQUEST_CODE_SELECT_IMG, 1);
            }
        });
        tvLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(CEmpiricalValueActivity.class);
            }
        });
        for (int i = 0; i < TYPES.length; i++) {
            final int index = i;
            tvFields[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is the per-loop copy, so the second view opens the dialog for "qq" and
                    // may update that view.
                    new ChangeContentDialog(CUserInfoActivity.this, TYPES[index], tvFields[index]).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes fall through to the superclass, so FragmentActivity can still pass
        // results on to fragments.
        if (requestCode == REQUEST_CODE_SELECT_IMG) {
            List<String> paths = ImageSelector.getImagePaths(data);
            if (!paths.isEmpty()) {
                // Shows the first picked image as a circle at once, with ssm_icon_11 as
                // placeholder, and then uploads the paths; an empty result does nothing.
                glidUtil.uploadCircle(paths.get(0), imgHead, R.mipmap.ssm_icon_11);
                new ChangeCUserImageMessageHttp(this, imgHead).uploadImg(paths);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Initialised as a field, so it handles messages on the main thread the activity was built on.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // Status 203 restarts login with LoginHttp, 200 fills the profile, and any other
                // status toasts the server's message.
                if (jsonObject.getInt("status") == 203) {
                    new LoginHttp(CUserInfoActivity.this).login();
                } else if (jsonObject.getInt("status") == 200) {
                    JSONObject temp = jsonObject.getJSONObject("content");
                    glidUtil.uploadCircle(temp.getString("avatar"), imgHead, R.mipmap.ssm_icon_11);
                    tvUserName.setText(temp.getString("username"));
                    tvId.setText(temp.getString("id"));
                    // Builds the level line, e.g. level "3" and exp "120" give "LV3  经验值 120";
                    // org.json returns the text "null" for a JSON null.
                    tvLevel.setText("LV" + temp.getString("level") + "  经验值 " + temp.getString("exp"));
                    // A missing key throws, which leaves later fields with their old text and
                    // shows the parse-error toast.
                    for (int i = 0; i < TYPES.length; i++) {
                        tvFields[i].setText(temp.getString(TYPES[i]));
                    }
                } else {
                    ToastUtil.showShort(CUserInfoActivity.this, jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                ToastUtil.showShort(CUserInfoActivity.this, "数据解析错误");
            }
            super.handleMessage(msg);
        }
    };
}
