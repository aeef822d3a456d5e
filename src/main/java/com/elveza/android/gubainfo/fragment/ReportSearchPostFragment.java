/*
 * Shows a pull-to-refresh list of reported posts fetched through GubaApiImpl, and opens the post
 * or the poster's home page when an item or its head is tapped. onCreateView finds the views and
 * sets up the refresh handler. onActivityCreated then builds the adapter, attaches its listeners
 * and starts an auto refresh, whose handler sends the query. onHandleGubaEvent matches the
 * response against the stored request and shows one of three views: the list, a no-data text or
 * the error layout. The adapter is attached to the RecyclerView only once non-empty data arrives.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.gubainfo.adapter.ReportSearchPostAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.bean.Report;
import com.elveza.service.guba.bean.Reports;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.List;

public class ReportSearchPostFragment extends ParentFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private ErrorLayout errorLayout;
    private TextView textNoData;
    private EMPtrLayout emPtrLayout;
    private ConnectRequest emRequest;
    private ReportSearchPostAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and returned for the fragment to attach.
        rootView = inflater.inflate(R.layout.fragment_report_search_post, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ReportSearchPostAdapter(getContext());
        setListener();
        // Starts the first load through the pull-to-refresh layout, so the header shows and its
        // refresh handler calls sendRequest.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });
    }

    private void setListener() {
        errorLayout.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the error view, then retries through the same auto-refresh path as the
                // first load.
                errorLayout.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emPtrLayout.autoRefresh();
                    }
                });
            }
        });
        adapter.setOnItemClickListener(new ReportSearchPostAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Report report, int position) {
                // Falls back to an empty post id and post type "0" when the report is null; an
                // empty post id also keeps the fallback. Whatever getPostType returns is passed on
                // as a string.
                String postId = "";
                String postType = "0";
                if (report != null) {
                    String tempPostId = report.getPostId();
                    if (StringUtils.isNotEmpty(tempPostId)) {
                        postId = tempPostId;
                    }
                    postType = report.getPostType() + "";
                }
                StartActivityUtils.startGubaContent(mActivity, postId, postType);
            }
        });
        adapter.setOnItemHeadClickListener(new ReportSearchPostAdapter.OnItemHeadClickListener() {
            @Override
            public void onItemHeadClick(Report report, int position) {
                // Passes the poster's user id, or an empty string when the report, the user or the
                // id is missing or empty.
                String postId = "";
                if (report != null) {
                    if (report.getPostUser() != null) {
                        User user = report.getPostUser();
                        if (user.getUserId() != null) {
                            String tempPostId = user.getUserId();
                            if (StringUtils.isNotEmpty(tempPostId)) {
                                postId = tempPostId;
                            }
                        }
                    }
                }
                StartActivityUtils.startUserHome(mActivity, postId);
            }
        });
    }

    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        errorLayout = rootView.findViewById(R.id.error_layput);
        textNoData = rootView.findViewById(R.id.text_no_data);
        emPtrLayout = rootView.findViewById(R.id.emPtrLayout);
        // Links the last-update time shown in the refresh header to this fragment.
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        emPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });

        LinearLayoutItemDecoration linearLayoutItemDecoration = new LinearLayoutItemDecoration(LinearLayout.VERTICAL);
        // Draws 10 dp gaps between items only, with none above the first item or below the last.
        linearLayoutItemDecoration.setDividerColor(R.color.report_search_bg);
        linearLayoutItemDecoration.setDividerSize(DensityUtil.dpToPx(10.0F));
        linearLayoutItemDecoration.setShowFirstDivider(false);
        linearLayoutItemDecoration.setShowLastDivider(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(linearLayoutItemDecoration);

    }

    //向服务器请求数据
    private void sendRequest() {
        // Both query arguments are fixed at 1. Each refresh replaces emRequest, so only the newest
        // response passes the id check.
        int keywordType = 1;
        int tagType = 1;
        emRequest = GubaApiImpl.getInstance().query(keywordType, tagType);
    }


    // 完成向服务器请求数据的网络请求信息的传递
    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        super.onHandleGubaEvent(event);
        if (event == null || event.requestId != emRequest.requestId) {
            return;
        }

        // Only events of type 125 are handled. The refresh header closes on both success and
        // failure.
        if (event.type == 125) {
            emPtrLayout.refreshComplete();
            String msg = "";
            int rc = 0;
            if (event.success) {
                final Reports data = (Reports) event.data;
                rc = data.getRc();
                // Uses the server message, or a localized default when it is empty; this text is
                // shown when rc is not 1.
                msg = StringUtils.isEmpty(data.getMe()) ? LocaleResources.getString("txqhpu") : data.getMe();
                if (rc == 1) {
                    List<Report> datas = data.getReports();
                    if (datas != null && datas.size() > 0) {
                        // Sets the adapter on the RecyclerView again after every successful
                        // non-empty load, then shows only the list.
                        adapter.setData(datas);
                        recyclerView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        textNoData.setVisibility(View.GONE);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A success with no reports shows the localized no-data text in place of
                        // the list.
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        textNoData.setVisibility(View.VISIBLE);
                        textNoData.setText(LocaleResources.getString("pacaiq"));
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    textNoData.setVisibility(View.VISIBLE);
                    textNoData.setText(msg);
                }

            } else {
                // A failed request shows the error layout with its network-error state; its button
                // triggers a new refresh.
                recyclerView.setVisibility(View.GONE);
                textNoData.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorLayout.showNetError();

            }
        }
    }

}
