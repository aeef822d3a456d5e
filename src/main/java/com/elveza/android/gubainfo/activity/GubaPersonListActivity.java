/*
 * Shows a pageable list of users for the user id and type passed in the launching intent, with
 * pull-to-refresh for the first page and load-more for later pages. onCreate reads a cached result
 * from GubaSessionManager and schedules an automatic refresh, then reads the intent, sets the
 * title and wires the list. Each refresh or load-more calls sendRequest, which stores the request
 * id. onHandleGubaEvent accepts only the reply with that id, parses it and either passes the users
 * to handleData and initListView or reports through handleException. A non-empty parsed result is
 * also stored in the session cache under KEY_RECOMMEND.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.FollowingAndFollowerAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.GubaRecommendFriendList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

public class GubaPersonListActivity extends HttpListenerActivity{
	
	/**
	 * Set to 1 when the first page loads and incremented on each load-more; initListView and
	 * handleException branch on it.
	 */
	private int page_index=1;
	private EMPtrLayout mPtrLayout;
	private ListView mPullableListView;
	private GTitleBar titleBar;
	private ArrayList<UserInfo> datalist = new ArrayList<UserInfo>();
	private FollowingAndFollowerAdapter adapter;

	/**
	 * Read from the "type" extra; 0 and 1 choose both the title and which GubaApiImpl call
	 * sendRequest makes, and any other value sends no request.
	 */
	private int current_type=0;
	private String uid;
	
	/**
	 * Built from the runtime class's simple name, so the cache key here is
	 * "GubaPersonListActivity_recommend" unless the class is subclassed.
	 */
	private final String KEY_HEAD=getClass().getSimpleName();
	private final String KEY_RECOMMEND=KEY_HEAD+"_recommend";

	private GubaSessionManager sessionManager;
	private GubaRecommendFriendList resultList=null;
	protected ErrorLayout mErrorView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gubainfo_followlist);
		try {
			sessionManager=new GubaSessionManager(this);
			// Reads back a result cached by an earlier reply, under the same key that
			// onHandleGubaEvent writes.
			resultList=sessionManager.select(KEY_RECOMMEND, GubaRecommendFriendList.class);
			if(resultList!=null||(datalist==null||datalist.size()<=0)){
				initList();
			}
			sessionManager.close(sessionManager.getGubaDao());
		} catch (Exception e) {
			e.printStackTrace();
		}
		initBundle();
		intitTitleBar();
		initPullableListView();
		initTip();
	}

	private Handler handler=new Handler();
	private void initList() {
        // Posted rather than run at once: onCreate reaches this before initPullableListView
        // assigns mPtrLayout and mPullableListView, and the posted task runs on the main thread
        // only after onCreate returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPullableListView.setSelection(0);
                // autoRefresh triggers onRefreshBegin, which resets page_index to 1 and sends the
                // first-page request.
                mPtrLayout.autoRefresh(true);//刷新
            }
        });
    }

	/**
	 * Id of the latest request sent; replies carrying any other id are dropped.
	 */
	private int mReqId;

	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the refresh indicator so it is not left running while the screen is in the
		// background.
		mPtrLayout.refreshComplete();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(sessionManager!=null){
			sessionManager.close(sessionManager.getGubaDao());
		}
	}


	@Override
	public void onHandleGubaEvent(NetworkEvent data)
	{
		
		int event = data.type;
		boolean success = data.success;
		switch (event)
		{
		case 51:
		case 52:
		case 53:
		case 54:{
			// Ignores replies to superseded requests, for example a refresh reply that arrives
			// after a newer load-more was sent.
			if(mReqId != data.requestId)
				return;
			// Only a successful event whose payload is a String goes on to parsing; anything else
			// takes the error path with empty content.
			if(success && data.data instanceof String){
			}else{
				handleException("");
				return;
			}
			
			resultList=GubaRecommendFriendList.parseData((String)data.data);
			// A reply that cannot be parsed, or one with no list, is handled like a network
			// failure (empty content).
			if(resultList==null||resultList.getDatalist()==null){
				handleException("");
				return;
			}else if(resultList.getDatalist().size()>0){
				ArrayList<UserInfo> showList=new ArrayList<UserInfo>();
				showList.addAll(resultList.getDatalist());
				handleData(showList);
				// Only non-empty results are cached, with 7 passed as the third argument to
				// insert.
				sessionManager.insert(KEY_RECOMMEND, resultList, 7);
				sessionManager.close(sessionManager.getGubaDao());
			}else{
				// An empty list shows the server's getMe text, or a localized fallback when that
				// text is empty.
				handleException(getHint(resultList.getMe()));
				return;
			}
			
		}break;
		default:
			break;
		}
	}
	
	
	private void handleData(List<UserInfo>showList){
		mErrorView.setVisibility(View.GONE);
		initListView(showList);
		// Makes the window content visible again if it had been hidden.
		if (getWindow().getDecorView().getVisibility() == View.GONE)
		{
			getWindow().getDecorView().setVisibility(View.VISIBLE);
		}
	}
	
	private void handleException(String content){
		// Empty content means failure, and non-empty content means the server returned no users.
		// Page 1 ends the refresh either as failed or normally; later pages show either a
		// load-more failure or a no-more footer with that text.
		if (page_index == 1)
		{
			if (TextUtils.isEmpty(content))
			{
				mPtrLayout.refreshComplete(false);
			}
			else
			{
				mPtrLayout.refreshComplete();
			}

		}
		else
		{
			if (TextUtils.isEmpty(content))
			{
				mPtrLayout.loadMoreFailed(LocaleResources.getString(""));
			}
			else
			{
				mPtrLayout.showNoMoreFooter(content);
			}
		}
		
		// The error overlay appears only when nothing is listed, so users already loaded stay
		// visible after a failed load-more.
		if (datalist != null && datalist.size() > 0)
		{
			mErrorView.setVisibility(View.GONE);
		}
		else
		{
			mErrorView.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(content))
			{
				mErrorView.showNetError();
				// The retry button hides the overlay and sends the first-page request again.
				mErrorView.setOnBtnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mErrorView.setVisibility(View.GONE);
						sendRequest();
					}

				});
			}
			else
			{
				mErrorView.showNoData(content,"");
			}

		}
	}
	
	private void initTip(){
		mErrorView = (ErrorLayout) findViewById(R.id.view_error_follow);
		mErrorView.setOnBtnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				sendRequest();
				mPullableListView.setVisibility(View.VISIBLE);
				mErrorView.setVisibility(View.GONE);

			}
		});
	}
	
	private void initBundle(){
		Intent intent=getIntent();
		current_type=intent.getIntExtra("type", 0);
		uid=intent.getStringExtra("uid");
		
	}
	
	private void intitTitleBar(){
		titleBar=(GTitleBar)findViewById(R.id.gtitle_bar);
		// The title depends on whether the listed uid belongs to the signed-in user and on
		// current_type, which gives four variants.
		if(AccountManager.currentUser.getUID().equals(uid)){
			if(current_type==0){
				titleBar.setTitleName(LocaleResources.getString(""));
			}else if(current_type==1){
				titleBar.setTitleName(LocaleResources.getString(""));
			}
		}else{
			if(current_type==0){
				titleBar.setTitleName(LocaleResources.getString(""));
			}else if(current_type==1){
				titleBar.setTitleName(LocaleResources.getString(""));
			}
		}
		titleBar.setActivity(this);
		titleBar.hideQueryStock();
	}
	
	private void initPullableListView(){
		mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout_guba_fans);
		mPtrLayout.setLastUpdateTimeRelateObject(this);

		mPullableListView = (ListView) findViewById(R.id.lv_following);
		adapter=new FollowingAndFollowerAdapter(this,datalist);
		mPullableListView.setAdapter(adapter);
		mPullableListView.setFastScrollEnabled(true);
		mPtrLayout.setRefreshHandler(new AbstractRefreshChecker()
		{
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				page_index=1;
				sendRequest();
			}
			
		});
		mPtrLayout.setLoadMoreHandler(new AbstractLoadMoreChecker()
		{
			@Override
			public void onLoadMoreBegin()
			{
				page_index++;
				// The next page is keyed on the last listed user's id, so no request is sent when
				// the list is empty or its last item is null.
				if(datalist.size()<=0){
					return;
				}
				UserInfo i=datalist.get(datalist.size()-1);
				if(i==null){
					return;
				}
				sendRequest(uid, i.getUser_id());
			}
			
		});
		mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions include header views, so those are subtracted before indexing
				// datalist; out-of-range taps, such as on a header, are ignored.
				int truePosition=position-mPullableListView.getHeaderViewsCount();
				if(truePosition>=datalist.size()||truePosition<0){
					return;
				};
				StartActivityUtils.startUserHome(GubaPersonListActivity.this, datalist.get(truePosition).getUser_id());
			}
		});

		mPtrLayout.initList();
		
	}
	
	private void sendRequest(){
		if(current_type==1){
			// First page: 20 users, page argument 1, for uid; the returned request id is kept so
			// the reply can be matched.
			mReqId = GubaApiImpl.getInstance().fetch(20, 1, uid).requestId;
		}else if(current_type==0){
			mReqId =  GubaApiImpl.getInstance().submit(20, 1, uid).requestId;
		}
	}
	
	/**
	 * Load-more form, which passes the last shown user's id instead of a page number.
	 */
	private void sendRequest(String uid,String id){
		if(current_type==1){
			mReqId = GubaApiImpl.getInstance().fetch(20, uid, id).requestId;
		}else if(current_type==0){
			mReqId =  GubaApiImpl.getInstance().submit(20, uid, id).requestId;
		}
	}

	
	/**
	 * Prefers the server-supplied text and falls back to a localized string when it is null or
	 * empty.
	 */
	private String getHint(String src){
		String result;
		if(!TextUtils.isEmpty(src)){
			result=src;
		}else{
			result=LocaleResources.getString("");
		}
		return result;
	}
	
	
	private void initListView(List<UserInfo> list)
	{

		// A first-page result replaces the list; later pages append to it.
		if (page_index <= 1)
		{
			datalist.clear();
		}
		if (list != null)
		{

			datalist.addAll(list);
			adapter.notifyDataSetChanged();
		}
		if (page_index <= 1)
		{

			mPtrLayout.refreshComplete();
		}
		else
		{
			mPtrLayout.setLoadMoreEnabled(true);
		}

		// A full page of 20 users, matching the request size, means more may follow. For example,
		// 20 users keeps load-more on, while 12 turns it off.
		if (list != null && list.size() >= 20)
		{
			mPtrLayout.setLoadMoreEnabled(true);
		}
		else
		{
			mPtrLayout.setLoadMoreEnabled(false);
			// the "no more" footer only applies to pages loaded after the first
			if (page_index > 1)
			{
				mPtrLayout.showNoMoreFooter(LocaleResources.getString(""));
			}
		}

	}

}
