/*
 * Loads a list of hot stock bars into a pull-to-refresh list and lets the user open a bar's home
 * screen. Each pull calls sendGubaHot, unless a request is already running, and keeps the returned
 * request id. Only the network event carrying that id is parsed in onHandleGubaEvent. A non-empty
 * result replaces the rows and builds a new adapter in handleData; every other outcome goes
 * through handleException, which shows the error layout only while there are no rows. The is_black
 * flag from the arguments and the cached skin values decide how each row is coloured, and onResume
 * shows or hides the login prompt.
 */
package com.elveza.android.gubainfo.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter;
import com.elveza.android.gubainfo.adapter.common.ViewHolder;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaListData;
import com.elveza.android.gubainfo.network.resp.RespGubaListData;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HotGubaFragment extends ParentFragment {

    /**
     * Argument key for dark mode; if the key is absent, is_black keeps its default of false.
     */
    public static final String IS_BLACK_FLAG = "is_black_flag";


    private ErrorLayout mErrorLayout;

    /**
     * Rows now on screen, replaced as a whole by each successful non-empty response;
     * handleException uses its size to decide between keeping the rows and showing the error
     * layout.
     */
    private List<GubaListData> list;

    private EMPtrLayout mPtrLayout;
    private GListView mListView;

    private boolean is_black;// 是否为黑暗模式

    /**
     * Holds only the id of the latest query, so a response to any earlier query is dropped in
     * onHandleGubaEvent.
     */
    private int mReqId;// 股吧请求ID

    private ListViewAdapter<GubaListData> adapter;

    /**
     * Read from the skin in initView and refreshed in reSkin; onRenderItem applies it and the
     * title colour only when is_black is set.
     */
    private Drawable mItemBgColorl;

    private int mItemTItleColor;

    private RelativeLayout mLoginLayout;

    private Button mLoginBtn;
    private TextView mLogonTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(IS_BLACK_FLAG)) {
            is_black = bundle.getBoolean(IS_BLACK_FLAG);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh empty list for each created view, so a failed first load shows the error layout
        // and not stale rows.
        list = new ArrayList<>();
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // mPtrLayout is only set once initView has run; this stops any refresh animation still
        // running when the fragment leaves the foreground.
        if (mPtrLayout != null) {
            mPtrLayout.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mLoginLayout comes from initView in onActivityCreated, which runs before onResume, so it
        // is set here.
        if (!isLogin()) {
            mLoginLayout.setVisibility(View.VISIBLE);
        } else {
            mLoginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        mItemBgColorl = theme.getDrawable(R.drawable.guba_hot_item_bg);
        mItemTItleColor = theme.getColor(R.color.hot_guba_item_title);
        // adapter stays null until the first successful load; notifying it makes visible rows
        // render again with the new theme values.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 发送股吧热门股请求
     */
    private void sendGubaHot() {
        // Makes onRefreshBegin ignore further pulls until the finally block in onHandleGubaEvent
        // clears the flag; the retry button calls this method directly without checking it.
        isRequesting = true;

        // The id returned here is the only one onHandleGubaEvent will accept.
        mReqId = GubaApiImpl.getInstance().query(20).requestId;

    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {

        if (mReqId != event.requestId) {
            return;
        }

        int eventType = event.type;
        boolean success = event.success;

        // Only events of this type are parsed; other matching events return without touching the
        // list or the flag.
        if (eventType == 45) {
            try {
                if (success) {
                    if (event.data instanceof String) {
                        // A string body that cannot be parsed gives null and is handled like a
                        // failed request.
                        BaseDTO respData = RespGubaListData.getRespData((String) event.data);

                        if (null == respData) {
                            handleException("");
                            return;
                        }

                        // Code "1" means success. A successful but null or empty list keeps the
                        // previous rows, skips handleData and ends the refresh in handleException.
                        if ("1".equals(respData.code)) {
                            List<GubaListData> gubaListDataList = respData.gubaListDataList;
                            if (gubaListDataList != null && gubaListDataList.size() > 0) {
                                list = gubaListDataList;
                                handleData();
                            } else {
                                handleException("");
                            }
                        } else {
                            //服务器返回去错误错息
                            handleException(respData.resultHint);
                        }
                    } else {
                        handleException("");
                    }
                } else {
                    handleException("");
                }
            } finally {
                // Clearing the flag in finally lets later pulls send requests even if parsing or a
                // view update throws.
                isRequesting = false;
            }

        }

    }

    /**
     * Guards against overlapping requests from repeated pulls.
     */
    private boolean isRequesting = false;

    private void handleData() {
        mErrorLayout.setVisibility(View.GONE);
        // Builds a new adapter for the whole list rather than updating the old one.
        initListView(list);
        mPtrLayout.refreshComplete();
    }

    private void handleException(String msg) {
        // Ends the refresh as failed; rows from an earlier success are kept.
        mPtrLayout.refreshComplete(false);
        // For example, if 12 rows loaded earlier and a refresh fails, the error layout stays
        // hidden and the 12 rows remain; with no rows the error layout is shown.
        if (list == null || list.size() <= 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
            // An empty message gets the generic localized text plus a retry button that hides the
            // layout and sends a new request; a server hint is shown through showNoData with an
            // empty button text.
            if (TextUtils.isEmpty(msg)) {
                String errorText = LocaleResources.getString("bphckn");
                mErrorLayout.setTxtErrorText(errorText);
                mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mErrorLayout.setVisibility(View.GONE);
                        sendGubaHot();

                    }
                });
            } else {
                mErrorLayout.showNoData(msg, "");
            }

        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    private void initListView(final List<GubaListData> list) {

        // A null or empty list creates no adapter, so the list view keeps whatever it had.
        if (list != null && list.size() > 0) {
            // The whole list is handed over as one page in onLoadPage; the final parameter is
            // captured here and shadows the field of the same name.
            adapter = new ListViewAdapter<>(R.layout.item_gubainfo_hots, new ListViewAdapter.OnAdapterListener<GubaListData>() {

                @Override
                public void onLoadPage(ListViewAdapter<GubaListData> adapter) {
                    ListViewAdapter.AdapterDto<GubaListData> dto = new ListViewAdapter.AdapterDto<>();
                    dto.setList(list);
                    adapter.onTaskSucceed(dto);
                }

                @Override
                public void onRenderItem(ListViewAdapter<GubaListData> adapter, ViewHolder holder, final GubaListData data) {

                    RelativeLayout rl = (RelativeLayout) holder.$(R.id.list_view_layout);
                    View lineView = holder.$(R.id.list_item_hots_line);
                    ImageView img = holder.$iv(R.id.list_item_hots_pic);
                    TextView stockName = holder.$tv(R.id.list_item_hots_title);
                    TextView desc = holder.$tv(R.id.list_item_hots_content);

                    TextView txtStockPic = holder.$tv(R.id.txt_guba_pic);
                    // The stock code text is shown in place of the image, which is always hidden.
                    txtStockPic.setText(data.stockCode);
                    img.setVisibility(View.GONE);
                    txtStockPic.setVisibility(View.VISIBLE);

                    stockName.setText(data.stockName);
                    desc.setText(data.soDescription);

                    // Dark colours are set only when is_black is set; otherwise the row keeps the
                    // colours from its layout.
                    if (is_black) {
                        rl.setBackgroundDrawable(mItemBgColorl);
                        stockName.setTextColor(mItemTItleColor);
                        desc.setTextColor(mActivity.getResources().getColor(R.color.gubainfo_glistAdapter_replytime));
                        lineView.setBackgroundColor(mActivity.getResources().getColor(R.color.gubainfo_divide_line));
                    }

                    rl.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Builds a Guba from the row's fields; the quote and exchange values
                            // are turned into strings by joining them with an empty string.
                            Guba guba = new Guba(data.stockType, data.stockCode, data.stockName, data.stockMarket, data.stockbarQuote + "",
                                    data.stockbarExchange + "");
                            StartActivityUtils.startStockHome(mActivity, guba);
                        }
                    });
                }
            });
            adapter.setmCtx(mActivity);
            // Attaching the adapter to mListView is what makes the new rows appear.
            adapter.setListView(mListView);
        }
    }

    private void initView() {
        mErrorLayout = (ErrorLayout) getView().findViewById(R.id.view_error);
        // Initial skin values, so rows are coloured correctly before any reSkin call.
        mItemBgColorl = SkinManager.getInstance().getDrawable(R.drawable.guba_hot_item_bg);
        mItemTItleColor = SkinManager.getInstance().getColor(R.color.hot_guba_item_title);
        // Hidden until a request fails while no rows are loaded.
        mErrorLayout.setVisibility(View.GONE);
        mPtrLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        mListView = (GListView) getView().findViewById(R.id.listview);
        mLoginLayout = (RelativeLayout) getView().findViewById(R.id.tab_main_no_login);
        mLoginBtn = (Button) getView().findViewById(R.id.tab_main_login_btn);
        mLogonTv = (TextView) getView().findViewById(R.id.tab_main_logon);

        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull during a running request does nothing; the pending response ends the
                // refresh.
                if (isRequesting) {
                    return;
                }
                sendGubaHot();
            }
        });

        // The list starts with no adapter until the first successful response builds one.
        mListView.setAdapter(null);
        mPtrLayout.initList();

        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the account module's login screen.
                ModuleRouter.open(mActivity, ModuleNames.accountModule, "login");

            }
        });
        mLogonTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Same login route, but with the register flag set to true.
                bundle.putBoolean("register", true);
                ModuleRouter.open(mActivity, ModuleNames.accountModule, "login", bundle);
            }
        });
    }

}
