/*
 * Shows the 我的 page. initView binds the profile, balance, level and task-count views and adds a
 * right title-bar view, and initListener makes each row open its own activity. Every onResume
 * hands all those views to CGetUserInfo, which fills them. Tapping the sign text runs a CSign
 * request that is given this fragment and the same text view. Apart from view references the class
 * keeps no state, so everything shown comes from the refresh on resume.
 */
package privitra.hb.com.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import privitra.hb.com.avtivity.CAgencyApplicationActivity;
import privitra.hb.com.avtivity.CCompleteTaskActivity;
import privitra.hb.com.avtivity.CDistributionCenterActivity;
import privitra.hb.com.avtivity.CHaveHandActivity;
import privitra.hb.com.avtivity.CMyRecommendActivity;
import privitra.hb.com.avtivity.CSettingActivity;
import privitra.hb.com.avtivity.CSubordinateActivity;
import privitra.hb.com.avtivity.CUntreatedTaskActivity;
import privitra.hb.com.avtivity.CUserInfoActivity;
import privitra.hb.com.avtivity.CWodeyuEActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.CGetUserInfo;
import privitra.hb.com.http.CSign;
import privitra.hb.com.view.ExaminePromptDialog;

public class HbCUserFragm extends AbFragment{
    private LinearLayout llToUserInfo;
    private LinearLayout llToSubordinate;
    private LinearLayout llToCagencyApplication;
    private LinearLayout llToDistributionCenter;
    private LinearLayout llToRecommend;
    private LinearLayout llToUntreatedTask;
    private LinearLayout llToCHaveHand;
    private LinearLayout llToCCompleteTask;
    private LinearLayout llYuE;
    private TextView tvMyMoney;
    private TextView tvUserName;
    private TextView tvLevel;
    private TextView tvId;
    private TextView tvLevelNum;
    private TextView tvSign;
    private ImageView imgUserHead;
    /**
     * Task counts by stage; written by CGetUserInfo, not by this class.
     */
    private TextView tvWaitSubmitNum;
    private TextView tvGoingNum;
    private TextView tvCompleteNum;

    @Override
    public void initView(View v) {
        setTitleBar("我的", false);
        // Adds the title bar's right view; its click, set in initListener through
        // setRightViewListener, opens CSettingActivity.
        setRightView();
        llToUserInfo = (LinearLayout) v.findViewById(R.id.ll_cuser_to_user_info);
        tvSign = (TextView) v.findViewById(R.id.tv_cuser_sign);
        llToSubordinate = (LinearLayout) v.findViewById(R.id.ll_cuser_my_subordinate);
        llToCagencyApplication = (LinearLayout) v.findViewById(R.id.ll_cuser_to_cagency_applicaton);
        llToDistributionCenter = (LinearLayout) v.findViewById(R.id.ll_cuser_to_distribution_center);
        llToRecommend = (LinearLayout) v.findViewById(R.id.ll_cuser_to_my_recommend);
        tvMyMoney = (TextView) v.findViewById(R.id.tv_cuser_balance);
        tvUserName = (TextView) v.findViewById(R.id.tv_cuser_nick_name);
        tvLevel = (TextView) v.findViewById(R.id.tv_cuser_nick_experon);
        tvId = (TextView) v.findViewById(R.id.tv_cuser_nick_id);
        tvLevelNum = (TextView) v.findViewById(R.id.tv_cuser_level_num);
        imgUserHead = (ImageView) v.findViewById(R.id.img_cuser_head_image);
        tvWaitSubmitNum = (TextView) v.findViewById(R.id.tv_cuser_wait_submit_num);
        tvGoingNum = (TextView) v.findViewById(R.id.tv_cuser_wait_going_num);
        tvCompleteNum = (TextView) v.findViewById(R.id.tv_cuser_wait_complete_num);
        llToUntreatedTask = (LinearLayout) v.findViewById(R.id.ll_cuser_to_unreadted_task);
        llToCHaveHand = (LinearLayout) v.findViewById(R.id.ll_cuser_to_c_have_hand);
        llToCCompleteTask = (LinearLayout) v.findViewById(R.id.ll_cuser_to_ccomplete_task);
        llYuE = (LinearLayout) v.findViewById(R.id.ll_cuser_yu_e);
    }

    /**
     * Nothing is loaded here; the data comes from onResume, so it refreshes every time the page is
     * shown again.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        llToUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CUserInfoActivity.class);
                startActivity(intent);
            }
        });
        // Tapping the sign text sends the sign request instead of opening a screen.
        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSign();
            }
        });
        setRightViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CSettingActivity.class);
                startActivity(intent);
            }
        });
        llToSubordinate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CSubordinateActivity.class);
                startActivity(intent);
            }
        });
        llToCagencyApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CAgencyApplicationActivity.class);
                startActivity(intent);
            }
        });
        llToDistributionCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CDistributionCenterActivity.class);
                startActivity(intent);
            }
        });
        llToRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CMyRecommendActivity.class);
                startActivity(intent);
            }
        });
        llToUntreatedTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CUntreatedTaskActivity.class);
                startActivity(intent);
            }
        });
        llToCHaveHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CHaveHandActivity.class);
                startActivity(intent);
            }
        });
        llToCCompleteTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CCompleteTaskActivity.class);
                startActivity(intent);
            }
        });
        llYuE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CWodeyuEActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public int bindView() {
        return R.layout.frag_cuser;
    }

    /**
     * Builds an ExaminePromptDialog on the hosting activity and shows it at once.
     */
    private void initShowExaminePromptDialog() {
        ExaminePromptDialog examinePromptDialog = new ExaminePromptDialog(getActivity());
        examinePromptDialog.show();
    }

    public void getUserInfo() {
        // CGetUserInfo takes these views by position: balance, nickname, level, id, level number,
        // head image, the three task counts, then the sign view. Swapping two TextViews here still
        // compiles but fills the wrong fields.
        CGetUserInfo cGetUserInfo = new CGetUserInfo(getActivity(), tvMyMoney, tvUserName, tvLevel, tvId, tvLevelNum, imgUserHead, tvWaitSubmitNum, tvGoingNum, tvCompleteNum, tvSign);
        cGetUserInfo.getMessage();
    }

    private void CSign() {
        // The fragment itself, not its activity, is passed along with tvSign, the same view
        // CGetUserInfo receives.
        CSign cSign = new CSign(this, tvSign);
        cSign.getMessage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so values changed in any of the opened activities show up on
        // return.
        getUserInfo();
    }

}
