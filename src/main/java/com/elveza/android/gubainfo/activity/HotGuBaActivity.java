/*
 * Lists stock bars in a pull-to-refresh list and opens a stock's home screen when a row is tapped.
 * Each refresh calls sendGubaHot, which records the request id, and onHandleGubaEvent accepts only
 * event type 45 for that id and parses the string payload with RespGubaListData. A usable result
 * goes to handleData, which builds a fresh adapter over the rows and ends the refresh. Anything
 * else goes to handleException, which ends the refresh as failed and shows the error view only
 * when no earlier rows are held in list. The error view's retry button starts loading again
 * through initList.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter;
import com.elveza.android.gubainfo.adapter.common.ViewHolder;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaListData;
import com.elveza.android.gubainfo.network.resp.RespGubaListData;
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
 * 热门股吧
 *
 */
public class HotGuBaActivity extends HttpListenerActivity {
    /**
     * Rows from the last successful response. Because it starts empty, a first failure shows the
     * error view, while later failures keep the old rows on screen.
     */
    private List<GubaListData> list;
    private GTitleBar mTitleBar;
    private ErrorLayout mErrorLayout;
    private EMPtrLayout mPtrLayout;
    private GListView mListView;
    /**
     * Id of the newest query; sendGubaHot overwrites it on each refresh, so responses to older
     * requests are dropped.
     */
    private int mReqId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        list = new ArrayList<GubaListData>();
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void initView() {
        mTitleBar =(GTitleBar) findViewById(R.id.gtitle_bar);
        mTitleBar.setSecondToRightButtonVisibility(View.GONE);
        mTitleBar.hideQueryStock();
        mTitleBar.setTitleName(LocaleResources.getString(""));
        mTitleBar.setActivity(this);
        mErrorLayout=(ErrorLayout)findViewById(R.id.view_error);
        mErrorLayout.setVisibility(View.GONE);
        mPtrLayout=(EMPtrLayout)findViewById(R.id.ptr_frame_layout);
        mListView=(GListView)findViewById(R.id.listview);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // Each refresh begins with sendGubaHot; the reply arrives later through onHandleGubaEvent.
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendGubaHot();
            }
        });
        // No adapter until data arrives; initListView installs a new one for each successful
        // response.
        mListView.setAdapter(null);
        mPtrLayout.initList();
    }
    
    private void initListView(final List<GubaListData> list2){
        // A null or empty list leaves the current adapter in place.
        if(list2!=null&&list2.size()>0){
            ListViewAdapter<GubaListData> adapter = new ListViewAdapter<GubaListData>(
                    R.layout.item_gubainfo_hots, new ListViewAdapter.OnAdapterListener<GubaListData>() {
                        @Override
                        public void onLoadPage(ListViewAdapter<GubaListData> listViewAdapter) {
                            // The whole list is handed to the adapter in one onTaskSucceed call,
                            // with no network access.
                            ListViewAdapter.AdapterDto<GubaListData> dto = new ListViewAdapter.AdapterDto<GubaListData>();
                            dto.setList(list2);
                            listViewAdapter.onTaskSucceed(dto);
                        }
                        
                        @Override
                        public void onRenderItem(ListViewAdapter<GubaListData> listViewAdapter, ViewHolder holder,
                                final GubaListData data) {
                            RelativeLayout layout = (RelativeLayout) holder.$(R.id.list_view_layout);
                            ImageView imgView = holder.$iv(R.id.list_item_hots_pic);
                            TextView titleView = holder.$tv(R.id.list_item_hots_title);
                            TextView contentView = holder.$tv(R.id.list_item_hots_content);
                            
                            // The row's image slot is hidden and the stock code text is shown in
                            // its place.
                            imgView.setVisibility(View.GONE);
                            TextView codeView=holder.$tv(R.id.txt_guba_pic);
                            codeView.setText(data.stockCode);
                            codeView.setVisibility(View.VISIBLE);
                            
                            titleView.setText(data.stockName);
                            contentView.setText(data.soDescription);
                            
                            layout.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    // stockbarQuote and stockbarExchange are converted to strings
                                    // by concatenation before being passed to the Guba
                                    // constructor.
                                    Guba guba = new Guba(data.stockType, data.stockCode, data.stockName, data.stockMarket, ""+
                                            data.stockbarQuote, ""+data.stockbarExchange);
                                    StartActivityUtils.startStockHome(HotGuBaActivity.this, guba);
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
        case 45:
            // Stale responses from earlier refreshes are ignored.
            if(mReqId!=event.requestId){
                return;
            }
            // Only a String payload from a successful event is parsed; a failed event or any other
            // payload type goes to handleException.
            if(success&&event.data instanceof String){
                BaseDTO bean=RespGubaListData.getRespData((String) event.data);
                if(bean!=null){
                    // Rows are shown only when the code check passes and the list has at least one
                    // entry; otherwise the server's resultHint becomes the error message.
                    if("".equals(bean.code)
                            &&bean.gubaListDataList !=null&&
                            bean.gubaListDataList.size()>0){
                        // Saved before display so handleException can later tell that rows are
                        // already on screen.
                        list=bean.gubaListDataList;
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
    
    private void handleData(List<GubaListData> list2) {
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
    
    private void sendGubaHot() {
        // Stores the id so onHandleGubaEvent can match the reply to this request.
        mReqId = GubaApiImpl.getInstance().query(20).requestId;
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
