/*
 * The agent's "mine" screen. It shows the current user's avatar, name, ID and balance, and its
 * taps open the settings, profile, manager, distribution and balance screens. Each onResume calls
 * getUserInfo, which requests the user by the id already cached in UserManager and stores the
 * reply back there. It then posts refershUI onto img_head, and refershUI reads the user from
 * UserManager rather than from the reply. A user must already be cached before the fragment
 * resumes, or getUserInfo has no id to send.
 */
package privitra.hb.com.fragment.agent;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import privitra.hb.com.avtivity.ASettingActivity;
import privitra.hb.com.avtivity.agent.ClickerManagerAct;
import privitra.hb.com.avtivity.agent.DistributionCenterAct;
import privitra.hb.com.avtivity.agent.UserInfoAct;
import privitra.hb.com.avtivity.agent.WodeyuEActivity;
import privitra.hb.com.entity.agent.User;
import privitra.hb.com.fragment.AbFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.manager.agent.UserManager;

public class UserFragm extends AbFragment{
	TextView user_head_title,txt_distributecenter;
	TextView user_id,user_money;
	ImageView img_head;
	LinearLayout  auser_lin_money,lin_manager,lin_money,lin_distribute;
	RelativeLayout a_personInfo;
	private GlidUtil glidUtil;

	@Override
	public void initView(View v) {
		setTitleBar("我的",false);
		setRightView();
		a_personInfo = (RelativeLayout) findViewById(R.id.a_personInfo);
		// lin_distribute, lin_money and auser_lin_money all look up R.id.auser_lin_money. Of the
		// three, only auser_lin_money gets a click listener.
		lin_distribute = (LinearLayout) findViewById(R.id.auser_lin_money);
		lin_manager = (LinearLayout) findSelfViewById(R.id.auser_lin_manager);
		lin_money = (LinearLayout) findSelfViewById(R.id.auser_lin_money);
		img_head = (ImageView) findSelfViewById(R.id.user_head);
		user_head_title = (TextView) findSelfViewById(R.id.user_head_title);
		user_money = (TextView) findSelfViewById(R.id.user_money);
		user_id = (TextView) findSelfViewById(R.id.user_id);
		txt_distributecenter = (TextView) findViewById(R.id.txt_distributecenter);
		auser_lin_money=(LinearLayout) findSelfViewById(R.id.auser_lin_money);
	}

	@Override
	public void initData() {
		// refershUI uses glidUtil, so it relies on initData having run before any user reply
		// arrives.
		glidUtil=new GlidUtil(getAbActivity());
	}

	@Override
	public void initListener() {
		setRightViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ASettingActivity.class);
				startActivity(intent);
			}
		});


		a_personInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAbActivity().openActivity(UserInfoAct.class);
			}
		});

		//刷手管理

        lin_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAbActivity().openActivity(ClickerManagerAct.class);
            }
        });


		//分销中心
		txt_distributecenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAbActivity().openActivity(DistributionCenterAct.class);
			}
		});

		//我的余额
		auser_lin_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAbActivity().openActivity(WodeyuEActivity.class);
			}
		});


	}

	@Override
	public int bindView() {
		return R.layout.frag_auser;
	}
	
	public void getUserInfo(){
		HttpOnNextListener<User> listener = new HttpOnNextListener<User>() {
			@Override
			public void onNext(User user) {
				// The reply is stored before the UI is refreshed because refershUI reads the user
				// back from UserManager, not from this argument.
				UserManager.getInstance().setUser(user);
				// The UI update is posted to the UI thread because onNext is not assumed to run
				// on the main thread; it is dropped once the user has left the screen.
				img_head.post(new Runnable() {
					@Override
					public void run() {
						if (isAdded())
							refershUI();
					}
				});


			}
		};
		// Whatever user is cached at this moment decides which account is fetched. getId() is
		// called on it directly, with no null check.
		User user = UserManager.getInstance().getUser();
		HttpAgentMethods.getUserInfo(listener, user.getId());
	}
	
	public void refershUI(){
		User user= UserManager.getInstance().getUser();
		// The avatar value, the target view and a mipmap resource are passed to
		// glidUtil.uploadCircle together.
		glidUtil.uploadCircle(user.getAvatar(),img_head,R.mipmap.ssm_icon_11);
		user_head_title.setText(user.getUsername());
		user_id.setText("ID:"+user.getId());
		// String concatenation turns the money value into text for setText.
		user_money.setText(""+user.getMoney());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user is fetched again on every resume, so returning from a screen opened here shows
		// the server's current data.
		getUserInfo();
	}

}
