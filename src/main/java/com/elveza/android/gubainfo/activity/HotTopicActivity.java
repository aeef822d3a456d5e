/*
 * Loads a list of stock discussion entries from a network request and shows them in a
 * pull-to-refresh list. A pull refresh calls sendHotTopic, which stores the id of the request it
 * sends. onHandleGubaEvent later accepts only an event of type 46 that carries that id, parses its
 * string payload, and passes the result to handleData or handleException. The field list keeps the
 * last non-empty result, and handleException uses it to choose between keeping the old rows on
 * screen and showing the error layout. Tapping a row builds a Guba from that item's stock fields
 * and opens its stock home page.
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
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.service.guba.api2.GubaApiImpl;

import java.util.ArrayList;
import java.util.List;

public class HotTopicActivity extends HttpListenerActivity {

    private GListView mListView;
    private EMPtrLayout mPtrLayout;
    /**
     * Holds the id of the latest request sent. Responses with any other id are dropped, so a late
     * reply to an older refresh cannot replace newer rows.
     */
    private int mReqId;
    private GTitleBar mTitleBar;
    private ErrorLayout mErrorLayout;
    /**
     * Starts empty and is replaced only by a non-empty response list. handleException reads its
     * size to decide whether an error may cover the screen.
     */
    private List<GubaListData> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any response can arrive, so the size check in handleException never sees
        // null.
        list = new ArrayList<>();
        setContentView(R.layout.activity_listview);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
        mTitleBar.setSecondToRightButtonVisibility(View.GONE);
        mTitleBar.hideQueryStock();
        mTitleBar.setTitleName(LocaleResources.getString(""));
        mTitleBar.setActivity(this);

        mErrorLayout = (ErrorLayout) findViewById(R.id.view_error);
        // Hidden at start. Only handleException makes it visible, and only when no earlier rows
        // exist.
        mErrorLayout.setVisibility(View.GONE);

        mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        mListView = (GListView) findViewById(R.id.listview);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // Each pull sends a fresh request. The rows are filled in later by onHandleGubaEvent, not
        // in this callback.
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendHotTopic();
            }
        });

        // The list has no adapter until the first successful response. initList is the same call
        // the error layout's retry button uses to start loading again.
        mListView.setAdapter(null);
        mPtrLayout.initList();
    }

    //初始化数据
    private void initListView(final List<GubaListData> list) {

        // Null or empty input returns before any adapter is built, so whatever the list view
        // already shows stays in place.
        if (list == null || list.size() <= 0) {
            return;
        }
        // onLoadPage hands back the captured list in one AdapterDto. Every load by this adapter
        // therefore yields the same rows from this one response.
        ListViewAdapter adapter = new com.elveza.android.gubainfo.adapter.common.ListViewAdapter<>(
                R.layout.item_gubainfo_hots,
                new com.elveza.android.gubainfo.adapter.common.ListViewAdapter.OnAdapterListener<GubaListData>() {
                    @Override
                    public void onLoadPage(
                            com.elveza.android.gubainfo.adapter.common.ListViewAdapter<GubaListData> adapter) {
                        com.elveza.android.gubainfo.adapter.common.ListViewAdapter.AdapterDto<GubaListData> dto = new com.elveza.android.gubainfo.adapter.common.ListViewAdapter.AdapterDto<>();
                        dto.setList(list);
                        adapter.onTaskSucceed(dto);
                    }

                    @Override
                    public void onRenderItem(
                            com.elveza.android.gubainfo.adapter.common.ListViewAdapter<GubaListData> adapter,
                            ViewHolder holder, final GubaListData data) {
                        RelativeLayout layout = (RelativeLayout) holder.$(R.id.list_view_layout);
                        ImageView imageView = holder.$iv(R.id.list_item_hots_pic);
                        TextView txtTitle = holder.$tv(R.id.list_item_hots_title);
                        TextView txtContent = holder.$tv(R.id.list_item_hots_content);

                        // The picture slot is hidden and the stock code is shown as text in its
                        // place.
                        imageView.setVisibility(View.GONE);
                        TextView txtPic = holder.$tv(R.id.txt_guba_pic);

                        txtPic.setText(data.stockCode);
                        txtPic.setVisibility(View.VISIBLE);

                        txtTitle.setText(data.stockName);
                        txtContent.setText(data.soDescription);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The quote and exchange fields are joined with an empty string
                                // only to turn them into the string arguments that Guba takes.
                                Guba guba = new Guba(data.stockType, data.stockCode, data.stockName,
                                        data.stockMarket,
                                        data.stockbarQuote + "", data.stockbarExchange + "");
                                StartActivityUtils.startStockHome(HotTopicActivity.this, guba);
                            }
                        });

                    }
                });
        adapter.setmCtx(this);
        adapter.setListView(mListView);
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        int eventType = event.type;
        boolean success = event.success;

        // Events of any other type are ignored completely, including for the refresh indicator.
        if (eventType == 46) {
            if (mReqId != event.requestId) {
                return;
            }

            // A failed event or a non-string payload goes to handleException with no message. With
            // no cached rows, that shows the localized text and a retry button.
            if (!success || !(event.data instanceof String)) {
                handleException("");
                return;
            }
            BaseDTO request = RespGubaListData.getRespData(((String) event.data));
            if (request == null) {
                handleException("");
                return;
            }
            // Rows are shown only when the code equals the compared literal and the list is
            // non-empty. Any other code, or an empty list, falls through to handleException with
            // the response's resultHint.
            if (request != null && "".equals(request.code)) {
                // 执行成功
                List<GubaListData> hotsGuba = request.gubaListDataList;
                if (hotsGuba != null && hotsGuba.size() > 0) {
                    list = hotsGuba;
                    handleData(list);
                    return;
                }

            }
            handleException(request.resultHint);
        }
    }

    private void handleData(List<GubaListData> list) {
        // The error layout is hidden before the list is rebuilt, and the refresh indicator is
        // stopped after it.
        mErrorLayout.setVisibility(View.GONE);
        initListView(list);
        mPtrLayout.refreshComplete();
    }

    private void handleException(String errorMsg) {
        // The refresh indicator is stopped as failed on every path, before the visibility choice
        // is made.
        mPtrLayout.refreshComplete(false);
        // Rows from an earlier success stay visible, and the error is not drawn over them.
        if (list != null && list.size() > 0) {
            mErrorLayout.setVisibility(View.GONE);
            return;
        }
        mErrorLayout.setVisibility(View.VISIBLE);
        // With no message, the localized text and a retry button are shown; the button hides the
        // layout and reloads through initList. With a message, showNoData displays it.
        if (TextUtils.isEmpty(errorMsg)) {
            String noData = LocaleResources.getString("");
            mErrorLayout.setTxtErrorText(noData);
            mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorLayout.setVisibility(View.GONE);
                    mPtrLayout.initList();
                }
            });
        } else {
            mErrorLayout.showNoData(errorMsg, "");
        }

    }

    private void sendHotTopic() {
        GubaApiImpl orgManager = GubaApiImpl.getInstance();
        // Only the request id of the returned object is kept. It is matched against
        // event.requestId when the reply arrives.
        mReqId = orgManager.remove(20).requestId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any refresh indicator that is still running when the screen is left.
        if (mListView != null) {
            mPtrLayout.refreshComplete();
        }
    }
}
