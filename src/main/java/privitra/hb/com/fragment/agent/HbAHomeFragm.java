/*
 * Home screen that loads one home-page reply and builds several views from it. getHomePage sends
 * the request, and the reply comes back as message 1 to `handler`, which parses it on that
 * handler's thread. From it, handler loads the first banner image, fills the parallel title and id
 * lists for the notices, shows up to two tasks, and keeps qq and phone for the consulting dialog.
 * `runnable` rotates the notice titles every TIME ms through `position`, which the notice click
 * also reads to open the matching notice. Pulling the scroll view past its top calls headerScroll
 * and reloads everything, and onDestroyView stops the rotation.
 */
package privitra.hb.com.fragment.agent;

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
import privitra.hb.com.avtivity.AVIPTaskActivity;
import privitra.hb.com.avtivity.ComplaintActivity;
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

public class HbAHomeFragm extends AbFragment implements OverScrollView.OverScrollListener, OverScrollView.OverScrollTinyListener {
    private TaskAdatper adatper;
    private LinearLayout llOnlineConsulting;
    private LinearLayout llToNotice;
    private LinearLayout llToComplaint;
    private TextView tvToVipTask;
    private TextView tvNotice;
    private ImageView imgBanner;
    private ListView lvTask;
    /**
     * Parallel to listNotice: the same index holds the same notice's aid. handler fills both lists
     * together.
     */
    List<String> listNoticeId = new ArrayList<>();

    private List<Task> list;
    private GlidUtil glidUtil;

    /**
     * qq and phone are null until the first 200 reply. A dialog opened before then receives null
     * for both.
     */
    private String qq;
    private String phone;
    private String noticeId;
    private LinearLayout lin_tousushangjia;

    @Override
    public void scrollDistance(int tinyDistance, int totalDistance) {
        int padding = PADDING - totalDistance / 2;
    }

    @Override
    public void scrollLoosen() {

    }

    @Override
    public void headerScroll() {
        // Reloads the whole home page, and the reply replaces the notices and tasks.
        getHomePage();

    }

    @Override
    public void footerScroll() {

    }

    @Override
    public void initView(View v) {
        setTitleBar("首页");
        llOnlineConsulting = (LinearLayout) v.findViewById(R.id.ll_chome_oline_consulting);
        lin_tousushangjia = (LinearLayout) v.findViewById(R.id.lin_tousushangjia);
        llToNotice = (LinearLayout) v.findViewById(R.id.ll_chome_to_notice);
        llToComplaint = (LinearLayout) v.findViewById(R.id.ll_chome_to_complaint);
        tvToVipTask = (TextView) v.findViewById(R.id.tv_chome_all_vip_task);
        imgBanner = (ImageView) v.findViewById(R.id.img_chome_banner);
        tvNotice = (TextView) v.findViewById(R.id.tv_chome_notice);
        lvTask = (ListView) v.findViewById(R.id.lv_home_hall_items);
    }

    /**
     * Notice titles in reply order. The rotation reads from this list.
     */
    List<String> listNotice = new ArrayList<>();

    /**
     * 公告标识
     */
    private boolean isFirst = true;
    /**
     * 每条公告之间间隔时间
     */
    private int TIME = 2 * 1000;
    /**
     * Index of the next title the rotation will show, so the title on screen is at position - 1. At 0,
     * the first title set by the handler is still showing.
     */
    private int position = 0;

    @Override
    public void initData() {
        list = new ArrayList<>();
        glidUtil = new GlidUtil(getActivity());
        lin_tousushangjia.setVisibility(View.GONE);


        // The request is sent first, but its reply is handled later on handler's thread, after the
        // listeners below are set.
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
                // 公告尚未加载时没有可打开的公告
                if (listNoticeId.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                // Maps the shown title to its id. The handler shows title 0 with position = 0. The
                // runnable then shows title 0 again and sets position = 1. A click then opens
                // listNoticeId[0].
                if (position==0){
                    intent.putExtra("id",listNoticeId.get(0));
                }else{
                    intent.putExtra("id",listNoticeId.get(position-1));
                }
                startActivity(intent);
            }
        });
        llToComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ComplaintActivity.class);
                startActivity(intent);

            }
        });
        tvToVipTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AVIPTaskActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showOnlineConsultingDialog() {
        // Receives qq and phone as they are at the moment of the click.
        OnlineConsultingDialog onlineConsultingDialog = new OnlineConsultingDialog(getActivity(),qq,phone);
        onlineConsultingDialog.show();
    }

    @Override
    public int bindView() {
        return R.layout.frag_chome;
    }

    private static final int PADDING = -100;
    /**
     * Bound to the looper of the thread that builds the fragment. It runs each step of the
     * rotation.
     */
    Handler noticeHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The next run is scheduled before the text changes, so the rotation continues
                // even when the update throws. For example, an empty listNotice makes get(0)
                // throw, and the exception is caught below.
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

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // msg.obj holds the raw reply string that getHomePage put there.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            new LoginHttp(getActivity()).login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            JSONArray jsonBannerList = content.getJSONArray("banner_list");
                            // Only the first banner's image is loaded into imgBanner.
                            if (jsonBannerList.length() > 0) {
                                JSONObject temp = jsonBannerList.getJSONObject(0);
                                glidUtil.uploadImage(temp.getString("image"), R.mipmap.ic_launcher, imgBanner);
                            }
                            JSONArray notice_list = content.getJSONArray("notice_list");
                            // Both notice lists are cleared together so they stay aligned by
                            // index. A reload replaces the notices rather than adding to them.
                            listNotice.clear();
                            listNoticeId.clear();
                            // The current adapter holds this same list, so an adapter told to
                            // redraw below shows it empty when no tasks come back.
                            list.clear();
                            // The rotation starts over from the first title, which is shown below.
                            position = 0;
                            for (int i = 0; i < notice_list.length(); i++) {
                                JSONObject temp = notice_list.getJSONObject(i);
                                listNotice.add(temp.getString("title"));
                                listNoticeId.add(temp.getString("aid"));

                            }
                            if (notice_list.length() > 0) {
                                JSONObject temp = notice_list.getJSONObject(0);
                                tvNotice.setText(temp.getString("title"));
                                // isFirst lets the rotation start only once. Later reloads only
                                // give the running rotation its new titles.
                                if (isFirst) {
                                    isFirst = false;
                                    noticeHandler.postDelayed(runnable, TIME); //每隔2s执行
                                }
                            }
                            JSONArray task_list = content.getJSONArray("task_list");
                            // At most two tasks are kept, at indexes 0 and 1. With 5 tasks in the
                            // reply, only the first 2 are shown.
                            for (int i = 0; i < task_list.length(); i++) {
                                if (i == 2) {
                                    break;
                                }
                                JSONObject temp = task_list.getJSONObject(i);
                                Task item;
                                // A need_comment of 2 gives the "需要" label, and any other value
                                // gives "不需要". All other fields are read the same way in both
                                // branches.
                                if (temp.getInt("need_comment") == 2) {
                                    item = new Task(temp.getString("id"), temp.getString("platform_image"),
                                            temp.getString("addtime"), "需要",
                                            temp.getString("spot_money"), temp.getString("commission"),
                                            temp.getString("task_sn"), temp.getInt("num"), temp.getString("type_name"), temp.getString("goods_type_name"), true, temp.getString("vip_commission"));
                                } else {
                                    item = new Task(temp.getString("id"), temp.getString("platform_image"),
                                            temp.getString("addtime"), "不需要",
                                            temp.getString("spot_money"), temp.getString("commission"),
                                            temp.getString("task_sn"), temp.getInt("num"), temp.getString("type_name"), temp.getString("goods_type_name"), true, temp.getString("vip_commission"));
                                }

                                list.add(item);
                            }
                            // A new adapter is set on every reply that has at least one task in
                            // list; without one the adapter is told the list is now empty.
                            if (list.size() > 0) {
                                initAdapter();
                            } else if (adatper != null) {
                                adatper.notifyDataSetChanged();
                            }


                            // These are read after the tasks. If either key is missing, the
                            // JSONException leaves the tasks shown and qq and phone unchanged.
                            qq = content.getString("qq");
                            phone = content.getString("telephone");
                        } else {
                            ToastUtil.showShort(getActivity(), jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private void getHomePage() {

        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(final String s) {
                //解析数据
                Message message = handler.obtainMessage(1);
                message.obj = s;
                // A delay of 0 still queues the message, so the parsing runs on handler's thread
                // and not on the thread that called onNext.
                handler.sendMessageDelayed(message, 0);
            }

        };
        HttpCMethods.getHomePage(listener);
    }

    private void initAdapter() {
        // Each call makes a new adapter over the shared list and sets it on lvTask.
        adatper = new TaskAdatper(list, getActivity());
        lvTask.setAdapter(adatper);
    }

    /**
     * The rotation stops with the views it writes to; the next view's first load with notices
     * starts it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending run of runnable, which would otherwise keep rescheduling itself and
        // writing to tvNotice.
        noticeHandler.removeCallbacks(runnable);
        isFirst = true;
    }
}
