/*
 * Runs the home tab. On every resume, and when the scroll view is pulled past its top, it requests
 * the home page, shows a blocking progress dialog and hands the response string to a handler. The
 * handler loads the banner from the first banner entry, replaces the notice titles and ids, keeps
 * at most two tasks for the list, and stores the QQ and phone values the consulting dialog uses. A
 * runnable that re-posts itself rotates the notice titles every two seconds. The notice click
 * opens the notice whose title is on screen by reading the same position counter.
 */
package privitra.hb.com.fragment;

import android.app.ProgressDialog;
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
import privitra.hb.com.avtivity.ComplaintActivity;
import privitra.hb.com.avtivity.NoticeActivity;
import privitra.hb.com.avtivity.VIPTaskActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Task;
import privitra.hb.com.view.OnlineConsultingDialog;
import privitra.hb.com.view.OverScrollView;

public class HbCHomeFragm extends AbFragment implements OverScrollView.OverScrollListener, OverScrollView.OverScrollTinyListener {
    private LinearLayout llOnlineConsulting;
    private LinearLayout llToNotice;
    private LinearLayout llToComplaint;
    private TextView tvToVipTask;
    private ImageView imgBanner;
    private ListView lvTask;
    private TextView tvNotice;
    private TaskAdatper adatper;
    /**
     * Tasks handed to TaskAdatper; cleared and refilled on each successful load, never holding
     * more than two entries.
     */
    private List<Task> list;
    private GlidUtil glidUtil;
    /**
     * Filled from the response's qq and telephone fields, so both are null until the first
     * successful load and a consulting dialog opened earlier receives nulls.
     */
    private String qq;
    private String phone;
    private ProgressDialog progressDialog;
    private static final int PADDING = -100;
    /**
     * Guards the start of the notice rotation so only one runnable chain is started; onDestroyView
     * sets it back to true.
     */
    private boolean isFirst = true;

    /**
     * Parallel lists: the entry at index i of listNoticeId is the aid of the title at index i of
     * listNotice.
     */
    List<String> listNotice = new ArrayList<>();
    List<String> listNoticeId = new ArrayList<>();
    /**
     * Index of the next title the rotation will show, so position - 1 is the one on screen; shared
     * with the notice click handler and reset to 0 on each load.
     */
    private int position = 0;
    /**
     * Delay in milliseconds between title changes.
     */
    private int TIME = 2000;

    Handler noticeHandler;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Re-posting first keeps the chain alive even when the body throws, for example on
                // an empty notice list, where get(0) fails and is caught below.
                noticeHandler.postDelayed(this, TIME);
                // With three titles, ticks show indices 0, 1 and 2; at position 3 the else branch
                // wraps to 0 and leaves position at 1.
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
        glidUtil = new GlidUtil(getActivity());
        //添加监听事件
        OverScrollView scrollView = (OverScrollView) findViewById(R.id.layout);
        //过度拉伸
        scrollView.setOverScrollListener(this);
        //滚动变化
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
                // Before a load has delivered notices there is no id to open.
                if (listNoticeId.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(getActivity(),NoticeActivity.class);
                // Position 0 means the rotation has not shown a title since the last load, so the
                // first notice, set directly by the handler, is on screen; otherwise position - 1
                // is the index just shown.
                if(position == 0){
                    intent.putExtra("id",listNoticeId.get(0));
                }else {
                    intent.putExtra("id",listNoticeId.get(position-1));
                }
                startActivity(intent);
            }
        });
        llToComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ComplaintActivity.class);
                startActivity(intent);
            }
        });
        tvToVipTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),VIPTaskActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showOnlineConsultingDialog() {
        OnlineConsultingDialog onlineConsultingDialog = new OnlineConsultingDialog(getActivity(), qq, phone);
        onlineConsultingDialog.show();
    }

    @Override
    public int bindView() {
        return R.layout.frag_chome;
    }

    /**
     * Parses responses on the thread that created this handler, so the views are written there
     * rather than in the HTTP callback.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Dismissed before parsing, so the dialog closes whatever status comes back.
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts a login and returns before super.handleMessage; 200
                        // carries the content; any other status shows the server message as a
                        // toast.
                        if (jsonObject.getInt("status") == 203) {
                            new LoginHttp(getActivity()).login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            JSONArray jsonBannerList = content.getJSONArray("banner_list");
                            // Only the first banner entry is loaded, with the launcher icon as
                            // placeholder; an empty list leaves the previous image in place.
                            if (jsonBannerList.length() > 0) {
                                JSONObject temp = jsonBannerList.getJSONObject(0);
                                glidUtil.uploadImage(temp.getString("image"), R.mipmap.ic_launcher, imgBanner);
                            }

                            JSONArray notice_list = content.getJSONArray("notice_list");
                            listNotice.clear();
                            listNoticeId.clear();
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
                                // Later loads only replace the lists that the running chain
                                // already reads.
                                if (isFirst) {
                                    isFirst = false;
                                    noticeHandler = new Handler();
                                    noticeHandler.postDelayed(runnable, TIME);
                                }
                            }
                            JSONArray task_list = content.getJSONArray("task_list");
                            // At most two tasks are kept, however many the server sends.
                            for (int i = 0; i < task_list.length() && i < 2; i++) {
                                Task task = null;
                                JSONObject temp = task_list.getJSONObject(i);
                                // A need_comment of 2 gets the 需要 label, every other value gets
                                // 不需要, and the boolean argument is false in both branches.
                                if (temp.getInt("need_comment") == 2) {
                                    task = new Task(temp.getString("id"), temp.getString("platform_image"), temp.getString("addtime"), "需要", temp.getString("spot_money"), temp.getString("commission"), temp.getString("task_sn"), temp.getInt("num"), temp.getString("type_name"), temp.getString("goods_type_name"), false, temp.getString("vip_commission"));
                                } else {
                                    task = new Task(temp.getString("id"), temp.getString("platform_image"), temp.getString("addtime"), "不需要", temp.getString("spot_money"), temp.getString("commission"), temp.getString("task_sn"), temp.getInt("num"), temp.getString("type_name"), temp.getString("goods_type_name"), false, temp.getString("vip_commission"));
                                }
                                list.add(task);
                            }
                            // With no tasks the adapter is not replaced, only told the list is
                            // now empty.
                            if (list.size() > 0)
                                initAdapter();
                            else if (adatper != null)
                                adatper.notifyDataSetChanged();
                            // Read last, so a JSONException on any earlier key leaves qq and phone
                            // unchanged while earlier steps, such as the cleared lists, stay
                            // applied.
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
        // Indeterminate and not cancelable; only case 1 of the handler dismisses it, so it stays
        // up until a response reaches onNext.
        progressDialog = ProgressDialog.show(getActivity(), "加载中...", "请稍后...", true, false);

        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // Passes the raw response string as what 1, the only case the handler acts on.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };

        HttpCMethods.getHomePage(listener);
    }

    /**
     * A new adapter is built for each non-empty load instead of the existing one being updated.
     */
    private void initAdapter() {
        adatper = new TaskAdatper(list, getActivity());
        lvTask.setAdapter(adatper);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment comes back into view, including on return from the
        // notice, complaint or VIP task screens.
        getHomePage();
    }

    /**
     * The rotation stops with the views it writes to; the next view's first load with notices
     * starts it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (noticeHandler != null)
            noticeHandler.removeCallbacks(runnable);
        isFirst = true;
    }

    @Override
    public void scrollDistance(int tinyDistance, int totalDistance) {
        int padding = PADDING - totalDistance / 2;
    }

    @Override
    public void scrollLoosen() {
    }

    @Override
    public void headerScroll() {
        // A pull past the top of the OverScrollView reloads the page and shows the progress dialog
        // again.
        getHomePage();
    }

    @Override
    public void footerScroll() {
    }
}
