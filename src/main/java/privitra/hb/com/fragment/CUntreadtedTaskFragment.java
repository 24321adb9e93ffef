/*
 * Shows a paged list of tasks for one type and keyword, with pull-to-refresh and
 * pull-to-load-more. getMessage sends the request, and its callback posts the reply to the
 * handler. The handler parses it into tasks and passes them to initAdapter, which replaces or
 * appends according to the pending operateType. Each task also carries its shop's qq value, read
 * in a separate first pass over the reply's items.
 */
package privitra.hb.com.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.CUntreadeterTaskAadpter;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.CUntreaterTask;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class CUntreadtedTaskFragment extends Fragment {
	private CUntreadeterTaskAadpter adatper;
	private List<CUntreaterTask> mResources;
	private ListView listView;
	private int size = 10;
	private int maxpage = -1;// 最大页数
	private int page = 1;
	/**
	 * onCreateView already sends the first request with this value, so setType must be called
	 * before the view is created.
	 */
	private String type;// 传进来的任务类型
	/**
	 * 关键字:本次检索的内容
	 */
	private String keyword = "";
	public int operateType = LoadType.NO_OPERATE;
	private PullToRefreshLayout mptrl;
	private LinearLayout llIsShwo;// 显示数据条数为0时候显示

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cuntreadted_task, container, false);
		initView(view);
		initData();
		initListener();
		return view;
	}

	/**
	 * Starts a new search. The keyword is replaced, and page 1 replaces the list as a refresh.
	 */
	public void disPlayData(String id) {
		operateType = LoadType.DO_REFERSH;
		keyword = id;
		page = 1;
		getMessage();
	}

	private void initView(View view) {
		listView = (ListView) view.findViewById(R.id.lv_listview);
		mptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		llIsShwo = (LinearLayout) view.findViewById(R.id.ll_cuntreated_sishow);
	}

	protected void initData() {
		mResources = new ArrayList<>();
		adatper = new CUntreadeterTaskAadpter(mResources, getActivity());
		listView.setAdapter(adatper);
		// With operateType still NO_OPERATE, this first page is appended and no pull is finished.
		getMessage();
	}

	protected void initListener() {
		mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				operateType = LoadType.DO_REFERSH;
				page = 1;
				getMessage();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// maxpage is -1 until a status 200 reply arrives. For example, on page 1 of
				// maxpage 2, page 2 is fetched; on page 2 of 2, the view reports no more.
				if (maxpage != -1 && page != maxpage) {
					operateType = LoadType.LOAD_MORE;
					page++;
					getMessage();
				} else {
					mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
				}
			}
		});
	}

	private void initAdapter(List<CUntreaterTask> list) {
		// Refresh replaces and load-more appends. The pull is reported as succeeded for any
		// status, and operateType is reset afterwards.
		if (operateType == LoadType.DO_REFERSH) {
			mResources.clear();
		}
		mResources.addAll(list);
		adatper.notifyDataSetChanged();
		if (operateType == LoadType.DO_REFERSH)
			mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
		if (operateType == LoadType.LOAD_MORE)
			mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		operateType = LoadType.NO_OPERATE;
	}

	private void getMessage() {
		HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
			@Override
			public void onNext(String s) {
				// Parsing and view updates happen on the handler's looper thread rather than in
				// the callback.
				Message message = handler.obtainMessage(1);
				message.obj = s;
				handler.sendMessageDelayed(message, 0);
			}
		};
		ShareCUserInfo shareCUserInfo = new ShareCUserInfo(getActivity());
		// Page and the fixed page size of 10 are sent as strings, along with the user id, type and
		// keyword.
		HttpCMethods.getUnreadterTask(listener, shareCUserInfo.getId(), type, "" + page, "" + 10, keyword);
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					List<CUntreaterTask> list = new ArrayList<>();
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Status 203 starts a login and ends this response like any other failure: the
					// empty list finishes a pending pull.
					if (jsonObject.getInt("status") == 203) {
						new LoginHttp(getActivity()).login();
						initAdapter(list);
						return;
					}
					if (jsonObject.getInt("status") == 200) {
						llIsShwo.setVisibility(View.GONE);
						JSONObject content = jsonObject.getJSONObject("content");
						// The server's currentpage replaces the local counter, which the load-more
						// check then compares with maxpage.
						page = content.getInt("currentpage");
						maxpage = content.getInt("maxpage");
						JSONArray jsonArray = content.getJSONArray("list");
						// This pass sits outside the per-item try, so any item without a shop
						// object or qq fails the whole page through the outer catch.
						List<String> qq = new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject shop = jsonArray.getJSONObject(i).getJSONObject("shop");
							qq.add(shop.getString("qq"));
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp;
							// Here a bad field drops only that item. qq.get(i) still lines up,
							// because both passes walk the same indices.
							try {
								temp = jsonArray.getJSONObject(i);
								CUntreaterTask cUntreaterTask = new CUntreaterTask(temp.getString("id"),
										temp.getString("platform_image"), temp.getString("goods_image"),
										temp.getString("task_sn"), temp.getString("status"),
										temp.getString("goods_title"), temp.getString("spot_money"),
										temp.getString("num"), temp.getString("price"), temp.getString("addtime"),
										temp.getString("shop_id"), qq.get(i),temp.getString("commission"));
								list.add(cUntreaterTask);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						initAdapter(list);
					} else {
						// Any status other than 200 or 203 shows the empty-state view and finishes
						// with no items.
						llIsShwo.setVisibility(View.VISIBLE);
						initAdapter(list);
					}
				} catch (JSONException e) {
					// Invalid JSON or a missing status, content, page field or list ends in a
					// toast and an empty result, so the pull still finishes.
					ToastUtil.showShort(getActivity(), "数据解析错误");
					initAdapter(new ArrayList<CUntreaterTask>());
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
