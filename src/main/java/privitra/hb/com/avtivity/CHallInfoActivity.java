/*
 * Shows one task's detail screen. initData reads id and num from the launching intent and requests
 * the detail via HttpCMethods.getHallInfo. The handler's message 1 fills the labels, loads the
 * images with GlidUtil, renders the operate HTML and hands task and comment data to the two
 * fragments in the tabbed ViewPager. The platform icon for the title is downloaded on a worker
 * thread and comes back as message 2, which appends it to the title as an inline image. The
 * buttons open the goods link, or pass the same id and num on to CUntreatedTaskInfoActivity;
 * onResume closes the screen when the application's back flag is set.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.Application;
import privitra.hb.com.fragment.CTaskDescriptionFragment;
import privitra.hb.com.fragment.EvaluationDescriptionFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.hdlibrary.util.fragment.ZoomOutPageTransformer;
import privitra.hb.com.htmlutil.MyImageGetter;
import privitra.hb.com.htmlutil.MyTagHandler;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.CenterAlignImageSpan;
import privitra.hb.com.view.PagerSlidingTabStrip;

public class CHallInfoActivity extends AbActivity {

    private ImageView imgHallImage;                 // 商品图片
    private TextView tvTitle;                       // 商品标题
    private TextView tvDate;                        // 时间
    private TextView tvGroupBuyingPrice;            // 团购价格
    private TextView tvNumber;                      // 数量
    private TextView tvAdvanceFunds;                // 垫付资金
    private TextView tvTaskCommission;              // 任务佣金
    private TextView tvCaozuobuzhou;                // 操作步骤
    private ImageView imgUserHaed;                  // 用户头像
    private TextView tvName;                        // 名字
    private TextView tvUserId;                      // ID
    private ViewPager contentPager;                 // 内容
    private PagerSlidingTabStrip tabs;              // 标签栏
    private mPagerAdapter adapter;

    private Button btnSubmit;       // 提交
    private Button btnQianwanggoumai;       // 前往购买

    private CTaskDescriptionFragment cTaskDescriptionFragment;
    private EvaluationDescriptionFragment evaluationDescriptionFragment;

    private GlidUtil glidUtil;
    private String title;
    private String goodsUrl;            // 前往购买链接
    private String id;
    private String num;

    /**
     * initData makes the pages anew, and the task's detail reaches them through the fields, so
     * the fragments of an earlier instance (after a rotation) are not restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_chall_info);

        imgHallImage = (ImageView)findViewById(R.id.img_chall_info_image);
        tvTitle = (TextView)findViewById(R.id.tv_chall_info_title);
        tvDate = (TextView)findViewById(R.id.tv_chall_info_date);
        tvGroupBuyingPrice = (TextView)findViewById(R.id.tv_chall_info_group_buying_price);
        tvNumber = (TextView)findViewById(R.id.tv_chall_info_number);
        tvAdvanceFunds = (TextView)findViewById(R.id.tv_chall_info_advance_funds);
        tvTaskCommission = (TextView)findViewById(R.id.tv_chall_info_task_commission);
        tvCaozuobuzhou = (TextView)findViewById(R.id.tv_chall_info_caozuobuzhou);
        imgUserHaed = (ImageView)findViewById(R.id.img_chall_info_user_head_image);
        tvName = (TextView)findViewById(R.id.tv_chall_info_user_name);
        tvUserId = (TextView)findViewById(R.id.tv_chall_info_user_id);
        contentPager = (ViewPager)findViewById(R.id.content_pager_chall_info);
        // getItem reads the fragment fields, so initData must create them before the pager first
        // asks for pages.
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive once created.
        contentPager.setOffscreenPageLimit(2);
        contentPager.setPageTransformer(true, new ZoomOutPageTransformer());
        tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs_chall_info);
        tabs.setTextColorResource(R.color.gray);
        tabs.setDividerColorResource(R.color.view_unpressed);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setSelectedTextColorResource(R.color.blue);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(2);
        tabs.setTextSize(12);
        tabs.setViewPager(contentPager);

        btnSubmit = (Button)findViewById(R.id.btn_chall_info_submit);
        btnQianwanggoumai = (Button)findViewById(R.id.btn_chall_info_qianwanggoumai);
    }

    @Override
    protected void initData() {
        setTitleBar("任务详细");
        setLeftView();

        glidUtil = new GlidUtil(this);
        cTaskDescriptionFragment = new CTaskDescriptionFragment();
        evaluationDescriptionFragment = new EvaluationDescriptionFragment();

        // The screen must be started with extras holding id and num; getMessage and the submit
        // button both use them.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        num = bundle.getString("num");
        getMessage();
    }

    final Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // A detail that comes once the screen is gone (after a rotation) is dropped.
                    if (isDestroyed()) break;
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts a re-login and returns, so no view is filled and
                        // super.handleMessage is skipped.
                        if(jsonObject.getInt("status") == 203){
                            LoginHttp loginHttp = new LoginHttp(CHallInfoActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if(jsonObject.getInt("status") == 200){
                            JSONObject temp = jsonObject.getJSONObject("content");
                            tvDate.setText(temp.getString("addtime"));                  // 时间
                            tvGroupBuyingPrice.setText("$"+temp.getString("price"));    // 团购价格
                            tvNumber.setText(temp.getString("num")+"件");               // 数量
                            tvAdvanceFunds.setText(temp.getString("spot_money")+"元");  // 垫付金额
                            tvTaskCommission.setText(temp.getString("commission")+"元"); // 任务佣金
                            // The operate value is HTML; setCaozuo renders it.
                            setCaozuo(temp.getString("operate"));              // 操作步骤
                            // The icon arrives as message 2 on this same looper, so it can't be
                            // handled before this message finishes. title, set on the next line,
                            // is therefore already assigned when case 2 reads it.
                            setTvTitle(temp.getString("platform_image"));           // 商品标题
                            title = temp.getString("goods_title");
                            goodsUrl = temp.getString("goods_url");                 // 商品链接
                            glidUtil.uploadImage(temp.getString("goods_image"),R.mipmap.ic_launcher,imgHallImage);       // 商品图片

                            JSONObject shop = temp.getJSONObject("shop");           // 商店信息
                            tvName.setText(shop.getString("username"));             // 商店名字
                            tvUserId.setText("商家 ID: "+shop.getString("id"));     // 商店ID
                            glidUtil.uploadCircle(shop.getString("avatar"),imgUserHaed,R.mipmap.ssm_icon_11);// 商店头像
                            // 任务描述
                            cTaskDescriptionFragment.setMessage(
                                    temp.getString("task_sn"),
                                    temp.getString("platform_name"),
                                    temp.getString("goods_type_name"),
                                    temp.getString("type_name"),
                                    temp.getString("need_comment_text"));

                            String goodsType = temp.getString("goods_type_name");
                            // Only goods_type "1" shows the buy button; any other value hides it.
                            if(temp.getString("goods_type").equals("1")){
                                btnQianwanggoumai.setVisibility(View.VISIBLE);
                            }else {
                                btnQianwanggoumai.setVisibility(View.GONE);
                            }
                            // 评价内容
                            if(temp.has("comment")){
                                List<String> images = new ArrayList<>();
                                if(!temp.getString("comment_images").equals("")){
                                    JSONArray jsonImages = temp.getJSONArray("comment_images");
                                    for (int i = 0; i<jsonImages.length();i++){
                                        images.add(jsonImages.getString(i));
                                    }
                                }
                                evaluationDescriptionFragment.setMessage(temp.getString("comment"),images);
                            }

                        }else{
                            ToastUtil.showShort(CHallInfoActivity.this,jsonObject.getString("message"));
                        }
                    }catch (JSONException e){
                        ToastUtil.showShort(CHallInfoActivity.this,"数据解析错误");
                    }
                    break;
                case 2:
                    // A null drawable means the icon download failed.
                    Drawable drawable = (Drawable) msg.obj;
                    if (drawable == null) {
                        // 图片加载失败时只显示标题
                        tvTitle.setText(title);
                        break;
                    }
                    StringBuffer buffer = new StringBuffer();
                    // The span covers the last four characters, the suffix （图片）, which the image
                    // replaces. For example, title "ABC" gives a buffer of length 7 and a span
                    // from 3 to 7.
                    buffer.append(title+"（图片）");
                    SpannableString spannableStringImg = new SpannableString(buffer);
                    // The icon is drawn at a fixed 40 by 40 pixels, whatever the size of the
                    // source image.
                    drawable.setBounds(0,0,40,40);
                    CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                    spannableStringImg.setSpan(imageSpan, buffer.length()-4,buffer.length(), 1);
                    tvTitle.setText(spannableStringImg);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 设置标题带图片
     */
    private void setTvTitle(final String imageURl){

        // The download runs off the main thread, and its result is passed back through handler so
        // the TextView is only changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromNetwork(imageURl);
                Message message = handler.obtainMessage(2);
                message.obj = drawable;
                handler.sendMessageDelayed(message,0);
            }
        }).start();

    }

    /**
     * Returns null on any IOException (a malformed URL included), and case 2 then shows the plain
     * title.
     */
    private Drawable loadImageFromNetwork(String urladdr) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(new URL(urladdr).openStream(), "image.jpg");
        } catch (IOException e) {}
        return drawable;
    }

    @Override
    protected void initListener() {

        btnQianwanggoumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the trimmed goods URL lets the system choose an app to open the
                // link.
                Intent intent= new Intent();
                intent.setAction("android.intent.action.VIEW");    
                Uri content_url = Uri.parse(goodsUrl.trim());
                intent.setData(content_url);  
                startActivity(intent);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the same id and num that this screen was started with.
                Intent intent = new Intent(CHallInfoActivity.this,CUntreatedTaskInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                bundle.putString("num",num);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * 连网获取数据
     */
    private void getMessage() {

        HttpOnNextListener<String> listener = new HttpOnNextListener<String >() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };

        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        // Requests the detail for task id, together with the stored user id; the reply reaches
        // handler as message 1.
        HttpCMethods.getHallInfo(listener,shareCUserInfo.getId(),id);
    }

    private class mPagerAdapter extends FragmentStatePagerAdapter {
        private String[] Title = { "任务说明", "评价说明"};

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances held in the fields, so setMessage calls on those fields reach
            // the pages being shown.
            return position == 0 ? cTaskDescriptionFragment : evaluationDescriptionFragment;
        }

        @Override
        public int getCount() {
            return Title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Title[position];
        }

        /**
         * Keeps no fragment state, since onCreate restores no fragments.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * 设置操作步骤
     */
    private void setCaozuo(String html){
        // The image getter is tied to tvCaozuobuzhou, so images in the HTML load into this view;
        // LinkMovementMethod makes links in it clickable.
        Spanned spanned = Html.fromHtml(html,new MyImageGetter(this,tvCaozuobuzhou), new MyTagHandler(this));
        tvCaozuobuzhou.setText(spanned);
        tvCaozuobuzhou.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     *  若已标记返回，则关闭本页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        Application application = (Application) this.getApplication();
        // The flag is cleared before finishing, so it closes only the first screen resumed after
        // it was set, and that screen returns RESULT_CANCELED to its caller.
        if(application.getIsBack()){
            application.setIsBack(false);
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
