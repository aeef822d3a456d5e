/*
 * Lists posts with their click counts and source bar in a pull-to-refresh list, and opens a post's
 * content screen when a row is tapped. Each refresh calls sendHotPost, which records the request
 * id, and onHandleGubaEvent accepts only event type 23 for that id and parses the string payload
 * with RespTopPostTitleData. A usable result goes to handleData, which builds a fresh adapter over
 * the rows and ends the refresh. Anything else goes to handleException, which ends the refresh as
 * failed and shows the error view only when no earlier rows are held in list. The error view's
 * retry button starts loading again through initList.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter;
import com.elveza.android.gubainfo.adapter.common.ViewHolder;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.TopPostTitleData;
import com.elveza.android.gubainfo.network.resp.RespTopPostTitleData;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门帖子
 *
 */
public class HotPostActivity extends HttpListenerActivity {
    /**
     * Rows from the last successful response. Because it starts empty, a first failure shows the
     * error view, while later failures keep the old rows on screen.
     */
    private List<TopPostTitleData> list;
    private GTitleBar mTitleBar;
    private ErrorLayout mErrorLayout;
    private EMPtrLayout mPtrLayout;
    private GListView mListView;
    /**
     * Id of the newest request; sendHotPost overwrites it on each refresh, so replies to older
     * requests are dropped.
     */
    private int mReqId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        list = new ArrayList<TopPostTitleData>();
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void initView() {
        mTitleBar =(GTitleBar) findViewById(R.id.gtitle_bar);
        mErrorLayout=(ErrorLayout)findViewById(R.id.view_error);
        mErrorLayout.setVisibility(View.GONE);
        mTitleBar.setSecondToRightButtonVisibility(View.GONE);
        mTitleBar.hideQueryStock();
        mTitleBar.setTitleName(LocaleResources.getString(""));
        mTitleBar.setActivity(this);
        mPtrLayout=(EMPtrLayout)findViewById(R.id.ptr_frame_layout);
        mListView=(GListView)findViewById(R.id.listview);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // Each refresh begins with sendHotPost; the reply arrives later through onHandleGubaEvent.
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendHotPost();
            }
        });
        // No adapter until data arrives; initListView installs a new one for each successful
        // response.
        mListView.setAdapter(null);
        mPtrLayout.initList();
    }
    
    private void initListView(final List<TopPostTitleData> list2){
        // A null or empty list leaves the current adapter in place.
        if(list2!=null&&list2.size()>0){
            ListViewAdapter<TopPostTitleData> adapter = new ListViewAdapter<TopPostTitleData>(
                    R.layout.item_gubainfo_rmtz_layout, new ListViewAdapter.OnAdapterListener<TopPostTitleData>() {
                        @Override
                        public void onLoadPage(ListViewAdapter<TopPostTitleData> listViewAdapter) {
                            // The whole list is handed to the adapter in one onTaskSucceed call,
                            // with no network access.
                            ListViewAdapter.AdapterDto<TopPostTitleData> dto = new ListViewAdapter.AdapterDto<TopPostTitleData>();
                            dto.setList(list2);
                            listViewAdapter.onTaskSucceed(dto);
                        }
                        
                        @Override
                        public void onRenderItem(ListViewAdapter<TopPostTitleData> listViewAdapter, ViewHolder holder,
                                final TopPostTitleData data) {
                            LinearLayout layout = (LinearLayout) holder.$(R.id.list_view_layout);
                            TextView titleView = holder.$tv(R.id.list_item_tv);
                            TextView clikNumView = holder.$tv(R.id.list_item_clik_num);
                            TextView fromView = holder.$tv(R.id.list_item_from);
                            
                            titleView.setText(data.postTitle);
                            if(TextUtils.isEmpty(data.postClickCount)){
                                data.postClickCount="";
                            }
                            // The click count arrives as text and is parsed only to choose how to
                            // format it.
                            int post_click_count = Integer.parseInt(data.postClickCount);
                            // Counts above 9999 are shown in units of ten thousand with integer
                            // division: 123456 gives 12, rendered as the prefix, a space, 12 and a
                            // suffix. A count of 9999 or less shows the raw text after the prefix
                            // and a space.
                            if(post_click_count>9999){
                                int num = post_click_count/10000;
                                clikNumView.setText(LocaleResources.getString("")+" "+num+LocaleResources.getString(""));
                            }else{
                                clikNumView.setText(LocaleResources.getString("")+" "+data.postClickCount);
                            }
                            // Source line: a localized prefix, a space and the bar name.
                            fromView.setText(LocaleResources.getString("")+" "+data.stockBarName);
                            
                            layout.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    // Opens the post's content screen by its postId.
                                    StartActivityUtils.startGubaContent(HotPostActivity.this, data.postId, "");
                                }
                            });
                        }
                    });
            adapter.setmCtx(this);
            adapter.setListView(mListView);
        }
    }
    
    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        int type = event.type;
        boolean success = event.success;
        String errorText = "";
        switch (type) {
        case 23:
            // Stale responses from earlier refreshes are ignored.
            if(mReqId!=event.requestId){
                return;
            }
            // Only a String payload from a successful event is parsed; a failed event or any other
            // payload type goes to handleException.
            if(success&&event.data instanceof String){
                BaseDTO bean=RespTopPostTitleData.getRespData((String) event.data);
                if(bean!=null){
                    // Rows are shown only when the code check passes and the list has at least one
                    // entry; otherwise the server's resultHint becomes the error message.
                    if("".equals(bean.code)
                            &&bean.topPostTitleDataList !=null&&
                            bean.topPostTitleDataList.size()>0){
                        // Saved before display so handleException can later tell that rows are
                        // already on screen.
                        list=bean.topPostTitleDataList;
                        handleData(list);
                    }else{
                        handleException(bean.resultHint);
                    }
                }else{
                    handleException(errorText);
                }
            }else{
                handleException(errorText);
            }
            break;
        default:
            break;
        }
    }
    
    private void handleData(List<TopPostTitleData> list2) {
        mErrorLayout.setVisibility(View.GONE);
        initListView(list2);
        mPtrLayout.refreshComplete();
    }
    
    private void handleException(String msg){
        // The refresh is ended first, marked unsuccessful, on every error path.
        mPtrLayout.refreshComplete(false);
        // Decided by the stored list, not the message: when earlier rows exist they stay visible
        // and the error view stays hidden.
        if(list!=null&&list.size()>0){
            mErrorLayout.setVisibility(View.GONE);
        }else{
            mErrorLayout.setVisibility(View.VISIBLE);
            // Without a message, the generic text is shown with a retry button; with one, it is
            // shown as a no-data state.
            if(TextUtils.isEmpty(msg)){
                msg = LocaleResources.getString("");
                mErrorLayout.setTxtErrorText(msg);
                mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        mErrorLayout.setVisibility(View.GONE);
                        // Retry hides the error and restarts loading with the same call onCreate
                        // uses.
                        mPtrLayout.initList();
                    }
                });
            }else{
                mErrorLayout.showNoData(msg,"");
            }
        }
    }
    
    private void sendHotPost() {
        // Stores the id so onHandleGubaEvent can match the reply to this request.
        mReqId = GubaApiImpl.getInstance().update(25).requestId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the pull-to-refresh state when the screen is paused.
        if(mListView!=null){
            mPtrLayout.refreshComplete();
        }
    }
}
