/*
 * Shows one paged list of ClickerBean records from the server, with pull-to-refresh, load-more and
 * a search by id. getDataFromSever requests page currentPage, and resolveByJson, run on the UI
 * thread, parses the reply into pager and appends to or replaces mResource. It then rebuilds
 * mDisplayResource, the list the adapter shows. operateType records which gesture started the
 * request so the reply can finish that gesture; disPlayData filters without a new request.
 */
package privitra.hb.com.avtivity.agent;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import privitra.hb.com.adapter.AClickManagerAdapter2;
import privitra.hb.com.avtivity.AbActivity;
import privitra.hb.com.entity.agent.ClickerBean;
import privitra.hb.com.entity.agent.PagerBean;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class ClickerManagerAct2 extends AbActivity {
	private ListView listView;

	/**
	 * Page numbers start at 1; refresh resets to 1 and load-more adds one before fetching.
	 */
	private int currentPage = 1;
	/**
	 * Filtered subset bound to the adapter, rebuilt from mResource by disPlayData.
	 */
	private List<ClickerBean> mDisplayResource;
	/**
	 * Every record loaded so far, across pages.
	 */
	private List<ClickerBean> mResource;

	private AClickManagerAdapter2 adapter;

	/**
	 * Paging info from the last 200 reply; while it is null, load-more always fetches.
	 */
	private PagerBean pager;

	/**
	 * Both are sent with every request; within this class neither changes from its initial value.
	 */
	private int currentLevel = 0;
	private int currentType = 1;

	/**
	 * The gesture awaiting a reply; resolveByJson and finishGestureFailed reset it to NO_OPERATE.
	 */
	public int operateType = LoadType.NO_OPERATE;

	private PullToRefreshLayout mptrl;

	private EditText edit_next;
	private ImageView image_searchbtn;
	private boolean isSearch = false;

	@Override
	protected void initUI() {
		setAbContentView(R.layout.act_aclickmaage2);
		listView = (ListView) findViewById(R.id.lv_listview);

		mptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		edit_next = (EditText) findViewById(R.id.edit_next);
		image_searchbtn = (ImageView) findViewById(R.id.image_searchbtn);
	}

	@Override
	protected void initData() {

		mDisplayResource = new ArrayList<>();

		mResource = new ArrayList<>();

		adapter = new AClickManagerAdapter2(this, mDisplayResource);
		listView.setAdapter(adapter);

		getDataFromSever();
	}

	public void disPlayData(String id) {
		mDisplayResource.clear();
		for (int i = 0; i < mResource.size(); i++) {

			// An empty id keeps every record; any other id keeps only records whose id equals it
			// exactly, e.g. "12" keeps "12" but drops "123".
			if (id.equals("") || mResource.get(i).getId().equals(id)) {
				mDisplayResource.add(mResource.get(i));
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initListener() {

		mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

				operateType = LoadType.DO_REFERSH;
				currentPage = 1;
				getDataFromSever();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// E.g. with maxpage 3 and currentpage 3, the gesture ends with NO_MORE and no
				// request is sent.
				if (pager != null && pager.getMaxpage() == pager.getCurrentpage()) {
					// 已到最后一页
					mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
				} else {
					operateType = LoadType.LOAD_MORE;
					currentPage++;
					getDataFromSever();
				}
			}
		});

		edit_next.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) { // 此处没有获取到焦点
					edit_next.bringToFront();
					isSearch = false;
				} else {
					image_searchbtn.bringToFront();
					isSearch = true;
				}
			}
		});

		image_searchbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSearch) {
					edit_next.clearFocus();
					disPlayData(edit_next.getText().toString());
				}

			}
		});

	}

	// 获取数据
	public void getDataFromSever() {
		HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
			@Override
			public void onNext(final String json) {
				// The reply goes through runOnUiThread because resolveByJson changes the list, the
				// adapter and the refresh layout, and shows toasts.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resolveByJson(json);
					}
				});
			}
		};

		HttpAgentMethods.getMyClicker(httpOnNextListener, currentType, currentLevel, currentPage);
	}

	// 加载列表数据并且更新
	public void resolveByJson(String json) {
		try {
			JSONObject object = new JSONObject(json);

			int status = object.getInt("status");
			// Status 203 starts a login. The list is left as it is, and a pending gesture is
			// finished as failed.
			if (status == 203) {
				LoginHttp loginHttp = new LoginHttp(this);
				loginHttp.login();
				finishGestureFailed();
			} else {
				if (status == 200) {
					JSONObject conte = object.getJSONObject("content");
					PagerBean mPager = new PagerBean<ClickerBean>();
					mPager.setCount(conte.getInt("count"));
					mPager.setMaxpage(conte.getInt("maxpage"));
					mPager.setCurrentpage(conte.getInt("currentpage"));
					JSONArray array = conte.getJSONArray("list");
					List<ClickerBean> childlist = new ArrayList<ClickerBean>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject childobject = array.getJSONObject(i);
						ClickerBean clickkerbean = new ClickerBean();
						clickkerbean.resolveByJson(childobject);
						childlist.add(clickkerbean);
					}
					mPager.setList(childlist);
					pager = mPager;

					// Refresh replaces the loaded records; load-more keeps them and appends the
					// new page.
					if (operateType == LoadType.DO_REFERSH) {
						mResource.clear();
					}
					mResource.addAll(pager.getList());
				} else {
					String msg = object.getString("message");
					Toast msgLab = Toast.makeText(this, msg, Toast.LENGTH_LONG);
					msgLab.show();
				}

				// This runs for both 200 and other statuses, so a non-200 reply still ends the
				// gesture as SUCCEED. The empty id also drops any search filter that was applied.
				disPlayData("");
				adapter.notifyDataSetChanged();
				if (operateType == LoadType.DO_REFERSH) {
					mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
				if (operateType == LoadType.LOAD_MORE) {
					mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}

				operateType = LoadType.NO_OPERATE;
			}

		} catch (Exception e) {
			// A parsing error shows a toast and ends any pending gesture as failed.
			e.printStackTrace();
			Toast msgLab = Toast.makeText(this, "json解析失败", Toast.LENGTH_LONG);
			msgLab.show();
			finishGestureFailed();
		}
	}

	/**
	 * Ends a pending pull or load-more as failed.
	 */
	private void finishGestureFailed() {
		if (operateType == LoadType.DO_REFERSH) {
			mptrl.refreshFinish(PullToRefreshLayout.FAIL);
		}
		if (operateType == LoadType.LOAD_MORE) {
			mptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
		}
		operateType = LoadType.NO_OPERATE;
	}
}
