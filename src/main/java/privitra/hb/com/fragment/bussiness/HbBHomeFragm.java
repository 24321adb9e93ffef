/*
 * Merchant home page. It loads one home-page response and uses it to fill the banner, a rotating
 * notice line, up to two task rows, and the QQ and phone values used by the consulting dialog.
 * initData sends the request and registers the fragment with the OverScrollView, and headerScroll
 * sends the same request again. The handler's message 1 rebuilds listNotice, listNoticeId and list
 * together, resets position, and on the first load that has notices posts the rotation runnable.
 * That runnable reposts itself every TIME ms until onDestroyView removes it. Clicking the notice
 * row uses position to open NoticeActivity for the notice currently shown.
 */
package privitra.hb.com.fragment.bussiness;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.TaskAdatper;
import privitra.hb.com.avtivity.BComplaintActivity;
import privitra.hb.com.avtivity.BVIPTaskActivity;
import privitra.hb.com.avtivity.NoticeActivity;
import privitra.hb.com.fragment.AbFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Task;
import privitra.hb.com.view.OnlineConsultingDialog;
import privitra.hb.com.view.OverScrollView;

/**
 * 商家首页
 */

public class HbBHomeFragm extends AbFragment implements
        OverScrollView.OverScrollListener, OverScrollView.OverScrollTinyListener {

    private static final int PADDING = -100;
    private LinearLayout llOnlineConsulting, llToNotice, llToComplaint;
    private TextView tvToVipTask;
    private ImageView imgBanner;
    private TextView tvNotice;
    private ListView lvTask;

    /**
     * Index-aligned with listNoticeId: the title and the aid at index i come from the same element
     * of notice_list.
     */
    List<String> listNotice = new ArrayList<>();
    List<String> listNoticeId = new ArrayList<>();
    /**
     * Stays true until the rotation is first posted, and onDestroyView sets it back to true.
     */
    private boolean isFirst = true;
    private int position = 0;
    /**
     * The rotation interval in milliseconds, so 2000 ms between notices.
     */
    private int TIME = 2 * 1000;

    // Rotates the notice text every TIME milliseconds
    Handler noticeHandler = new Handler();
    /**
     * position always holds the index of the next notice to show. With three notices it shows 0, 1, 2,
     * then wraps to 0. With an empty list, get(0) throws and the exception is only printed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The runnable reposts itself before doing anything else, so the rotation keeps
                // running even when the body below throws.
                noticeHandler.postDelayed(this, TIME);
                if (position < listNotice.size()) {
                    tvNotice.setText(listNotice.get(position));
                    position++;

                } else {
                    position = 0;
                    tvNotice.setText(listNotice.get(position));
                    position++;
                }

                System.out.println("do...");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    /**
     * Set from the last status-200 response and null before that; they are passed unchanged to the
     * dialog.
     */
    private String qq, phone;
    private TaskAdatper adatper;
    private List<Task> list;

    @Override
    public void initView(View v) {
        setTitleBar("首页");
        llOnlineConsulting = (LinearLayout) v.findViewById(R.id.ll_chome_oline_consulting);
        llToNotice = (LinearLayout) v.findViewById(R.id.ll_chome_to_notice);
        llToComplaint = (LinearLayout) v.findViewById(R.id.ll_chome_to_complaint);
        tvToVipTask = (TextView) v.findViewById(R.id.tv_chome_all_vip_task);
        imgBanner = (ImageView) v.findViewById(R.id.img_chome_banner);
        tvNotice = (TextView) v.findViewById(R.id.tv_chome_notice);

        lvTask = (ListView) v.findViewById(R.id.lv_home_hall_items);

    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // glidUtil must exist before the response arrives, because the handler loads the banner
        // with it.
        glidUtil = new GlidUtil(getActivity());

        getHomePage();

        OverScrollView scrollView = (OverScrollView) findViewById(R.id.layout);
        scrollView.setOverScrollListener(this);
        scrollView.setOverScrollTinyListener(this);
        scrollLoosen();
    }

    @Override
    public void initListener() {
        llOnlineConsulting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnlineConsultingDialog();
            }
        });

        llToNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No notices have been loaded yet, so there is no id to open.
                if (listNoticeId.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                // After a tick, position is one past the notice on screen, so position - 1 is the shown entry. position
                // is 0 only before the first tick, when notice 0 is shown.
                if (position == 0) {
                    intent.putExtra("id", listNoticeId.get(0));
                } else {
                    intent.putExtra("id", listNoticeId.get(position - 1));
                }
                startActivity(intent);
            }
        });

        llToComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BComplaintActivity.class);
                startActivity(intent);
            }
        });

        tvToVipTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BVIPTaskActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public int bindView() {
        return R.layout.frag_bhome;
    }


    private void showOnlineConsultingDialog() {
        // Before the first successful response, qq and phone are still null here.
        OnlineConsultingDialog onlineConsultingDialog = new OnlineConsultingDialog(getActivity(), qq, phone);
        onlineConsultingDialog.show();
    }

    private void getHomePage() {
        HttpOnNextListener<String> onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String string) {
                Message message = handler.obtainMessage(1);
                message.obj = string;
                handler.sendMessageDelayed(message, 0);

            }
        };
        // The request takes no user id or page, so the same call serves both the first load and
        // headerScroll.
        HttpCMethods.getHomePage(onNextListener);

    }

    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(getActivity());
                            loginHttp.login();
                            // On 203 the lists and views keep their previous contents, and this
                            // return skips super.handleMessage.
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            JSONArray jsonBannerList = content.getJSONArray("banner_list");
                            // Only the first banner is shown; with an empty banner_list the image
                            // keeps whatever it already had.
                            if (jsonBannerList.length() > 0) {
                                JSONObject temp = jsonBannerList.getJSONObject(0);
                                glidUtil.uploadImage(temp.getString("image"),
                                        R.mipmap.ic_launcher, imgBanner);

                            }

                            JSONArray notice_list = content.getJSONArray("notice_list");
                            // This local i is not the field position, so these loops do not move the
                            // rotation index.
                            int i;
                            // The lists are cleared before parsing, so a reload replaces the old
                            // entries instead of appending to them.
                            listNotice.clear();
                            listNoticeId.clear();
                            list.clear();
                            // The rotation starts over from the first title, which is shown below.
                            HbBHomeFragm.this.position = 0;
                            for (i = 0; i < notice_list.length(); i++) {
                                JSONObject temp = notice_list.getJSONObject(i);
                                listNotice.add(temp.getString("title"));
                                listNoticeId.add(temp.getString("aid"));
                            }
                            if (notice_list.length() > 0) {
                                JSONObject temp = notice_list.getJSONObject(0);
                                tvNotice.setText(temp.getString("title"));
                                // isFirst keeps the rotation runnable from being posted again when
                                // the page reloads; a second post would advance position twice per
                                // interval.
                                if (isFirst) {
                                    isFirst = false;

                                    noticeHandler.postDelayed(runnable, TIME);

                                }

                            }


                            JSONArray task_list = content.getJSONArray("task_list");
                            for (i = 0; i < task_list.length(); i++) {
                                // Only the first two tasks are kept; for example, five tasks in
                                // task_list give two rows.
                                if (i >= 2) {
                                    break;
                                }
                                JSONObject temp = task_list.getJSONObject(i);
                                Task task;
                                // need_comment 2 gives the "需要" label and any other value gives
                                // "不需要"; this label is the only argument that differs between the
                                // two branches.
                                if (temp.getInt("need_comment") == 2) {
                                    task = new Task(temp.getString("id"),
                                            temp.getString("platform_image"), temp.getString("addtime"), "需要",
                                            temp.getString("spot_money"), temp.getString("commission"),
                                            temp.getString("task_sn"), temp.getInt("num"),
                                            temp.getString("type_name"), temp.getString("goods_type_name"), true, temp.getString("vip_commission"));

                                } else {
                                    task = new Task(temp.getString("id"),
                                            temp.getString("platform_image"), temp.getString("addtime"), "不需要",
                                            temp.getString("spot_money"), temp.getString("commission"),
                                            temp.getString("task_sn"), temp.getInt("num"),
                                            temp.getString("type_name"), temp.getString("goods_type_name"), true, temp.getString("vip_commission"));

                                }

                                list.add(task);

                            }

                            if (list.size() > 0) {
                                // A new adapter is bound on each reload that has tasks.
                                initAdapter();

                            } else if (adatper != null) {
                                // No tasks: the adapter is told the list is now empty.
                                adatper.notifyDataSetChanged();
                            }
                            // These are read after the lists are rebuilt, so if either key is
                            // missing the catch is reached with the new lists in place and the old
                            // qq and phone kept.
                            qq = content.getString("qq");
                            phone = content.getString("telephone");


                        } else {
                            ToastUtil.showShort(getActivity(), jsonObject.getString("message"));

                        }

                    } catch (JSONException e) {
                        // JSON errors are only printed and no toast is shown, so the lists may be
                        // left partly filled.
                        e.printStackTrace();

                    }
                    break;


            }

            super.handleMessage(msg);
        }
    };
    private GlidUtil glidUtil;

    private void initAdapter() {
        adatper = new TaskAdatper(list, getActivity());
        lvTask.setAdapter(adatper);
    }


    @Override
    public void scrollDistance(int tinyDistance, int totalDistance) {
        int padding = PADDING - (totalDistance / 2);
    }

    @Override
    public void scrollLoosen() {
    }

    /**
     * The rotation stops with the views it writes to; the next view's first load with notices
     * starts it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        noticeHandler.removeCallbacks(runnable);
        isFirst = true;
    }

    @Override
    public void headerScroll() {
        // Pulling the header fetches the whole home page again and rebuilds every list.
        getHomePage();

    }

    @Override
    public void footerScroll() {

    }
}
