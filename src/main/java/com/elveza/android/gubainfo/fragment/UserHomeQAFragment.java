/*
 * Shows a user's Q&A tab as a pull-to-refresh list. The list starts with an optional DZ summary
 * row and a label row that switches between three lists: all Q&A, questions and answers. The
 * selected list's items follow. onAttach builds four request models with their callbacks and
 * registers them on a LegacyEventDispatcher, and onDetach unregisters them. A pull, the one-time
 * autoRefresh or a parent's onRefresh all reach sendRequest. Each callback then rebuilds mList
 * through mergeList, sets the footer of the PtlWrapperAdapter that wraps UserHomeQAAdapter, and,
 * for the list callbacks, reports completion to the parent listener when one is set.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.data.DataKey;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.LegacyEventDispatcher;
import com.elveza.android.display.refresh.Refreshable;
import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.gubainfo.adapter.homepage.qa.UserHomeQAAdapter;
import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QAError;
import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QALabel;
import com.elveza.android.gubainfo.adapter.homepage.qa.module.AllMyQAListReqModel;
import com.elveza.android.gubainfo.adapter.homepage.qa.module.DZReqModel;
import com.elveza.android.gubainfo.adapter.homepage.qa.module.MyAnswerListReqModel;
import com.elveza.android.gubainfo.adapter.homepage.qa.module.MyQuestionListReqModel;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.qa.ui.QALinearLayoutItemDecoration;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.bean.qa.DZ;
import com.elveza.service.guba.bean.qa.DZData;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 类描述:个人主页问答Tab
 */

public class UserHomeQAFragment extends ParentFragment implements Refreshable {

    /**
     * Holds the rows. After the first request* call, the RecyclerView shows mWrapperAdapter
     * wrapped around it, so data changes are notified through the wrapper.
     */
    private UserHomeQAAdapter mAdapter;
    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Created with the fragment so that reSkin can recolour the same instance that
     * initRecyclerView attaches.
     */
    QALinearLayoutItemDecoration decoration = new QALinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
    /**
     * Set by onSetRefreshParent and may stay null, so every callback checks it before reporting.
     */
    private RefreshCompletedListener mUserHomeParent;

    /**
     * Keys under which values go into the adapter's context map so its rows can read them;
     * setColor writes the three colour entries.
     */
    public static final DataKey<Integer> $TAGBGCOLOR = DataKey.of("");
    public static final DataKey<Integer> $TAGBGCOLORCLOSED = DataKey.of("");
    public static final DataKey<Integer> $TAGTEXTCOLORCLOSED = DataKey.of("");
    public static final DataKey<Context> $CONTEXT = DataKey.of("");
    public static final DataKey<String> $OTHERUSERID = DataKey.of("");

    /**
     * Key for the list-switch callback that the label row uses.
     */
    public static final DataKey<requestList> $requestList = DataKey.of("");

    /**
     * Callback through which the adapter asks for another list. The implementation in
     * initRecyclerView handles 0 (all), 1 (questions) and 2 (answers) and ignores any other value.
     */
    public interface requestList {
        void request(int listType);
    }

    /**
     * Initial skin colours; setColor reads them again and publishes them to the adapter.
     */
    public int tagBgColor = SkinManager.getInstance().getColor(R.color.em_skin_color_3_3);
    public int tagBgColorClosed = SkinManager.getInstance().getColor(R.color.em_skin_color_10);
    public int tagTextColorClosed = SkinManager.getInstance().getColor(R.color.em_skin_color_17);

    /**
     * Created in onAttach, where all four request models are registered on it.
     */
    private LegacyEventDispatcher modelManager;

    /**
     * Label texts for viewing another user; mergeList picks MeStr instead when
     * UserHomeHelper.isMe(otherUserId) holds.
     */
    private String[] OtherStr = new String[]{LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources
            .getString("")};
    private String[] MeStr = new String[]{LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources
            .getString("")};
    /**
     * Read from the "uid" argument in onAttach; stays null when the fragment has no arguments.
     */
    private String otherUserId;

    private PtlWrapperAdapter mWrapperAdapter;

    private DZReqModel dzReqModel;
    /**
     * Latest DZ result. A failed DZ request leaves the previous value in place, and mergeList puts
     * it first whenever it is non-null.
     */
    private DZData dzData;
    private AllMyQAListReqModel allMyQAListReqModel;
    private MyQuestionListReqModel myQuestionListReqModel;
    private MyAnswerListReqModel myAnswerListReqModel;
    /**
     * Backing list passed once to the adapter via setData. mergeList clears and refills this same
     * instance, so the adapter never needs a new list.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * Selected list: 0 all, 1 questions, 2 answers. It decides what sendRequest fetches and which
     * tab the QALabel marks.
     */
    private int listType = 0;
    private String userId;
    private View rootView;
    /**
     * Makes lazyLoadData trigger autoRefresh only once per fragment instance.
     */
    private boolean mHasLoadedOnce;


    /**
     * On both success and failure this stops the refresh indicator and rebuilds with tag -1, so no
     * error row is added for the DZ part; onError keeps the old dzData.
     */
    private DataCallback<DZ> DZIReqModelCallback = new DataCallback<DZ>() {

        @Override
        public void onSuccess(DZ data) {
            emPtrLayout.refreshComplete();
            dzData = data.getDzData();
            mergeList(-1, "");
        }

        @Override
        public void onError(int statusCode, String message) {
            emPtrLayout.refreshComplete();
            mergeList(-1, "");
        }

    };

    /**
     * Callback for the all-Q&A model. The question and answer callbacks follow the same steps and
     * differ only in which model's last page they read.
     */
    private DataListener allMyQAListIReqModelCallback = new DataListener() {

        @Override
        public void onNoData(String message) {
            emPtrLayout.refreshComplete();
            // Tag 0 makes mergeList append QAError(0, message), but only when no HotList or
            // QuestionUserV2 row is in the list.
            mergeList(0, message);
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, true);
            }
        }

        @Override
        public void onSuccess(boolean isFirstPage, boolean hasMore, boolean isLoadMore) {
            // A load-more is not a pull refresh, so only a first-page load stops the indicator.
            if (!isLoadMore) {
                emPtrLayout.refreshComplete();
            }
            mergeList(-1, "");
            // The footer stays visible while more pages exist. On the last page it shows the
            // server's msg from the last response, or a default text when that is null or empty.
            mWrapperAdapter.setFooterVisible(hasMore);
            if (!hasMore) {
                String message = null;
                QAHotList qaHotList = allMyQAListReqModel.getLastData();
                if (qaHotList != null) {
                    message = qaHotList.getMsg();
                }
                if (TextUtils.isEmpty(message)) {
                    message = LocaleResources.getString("");
                }
                mWrapperAdapter.showFooterMessage(message);
            }

            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, true);
            }
        }

        @Override
        public void onError(int statusCode, String s, boolean isFirstPage) {
            emPtrLayout.refreshComplete();
            if (StringUtils.isEmpty(s)) {
                s = LocaleResources.getString("");
            }
            // A failed first page becomes an error row with tag 1. A failed later page keeps the
            // loaded rows and shows the message in a footer that can load again.
            if (isFirstPage) {
                mergeList(1, s);
            } else {
                mWrapperAdapter.showFooterMessageWithAutoLoad(s);
            }
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, false);
            }
        }
    };

    /**
     * Same flow as the all-Q&A callback, but the end message comes from myQuestionListReqModel's
     * last MyQuestionList.
     */
    private DataListener myQuestionListIReqModelCallback = new DataListener() {

        @Override
        public void onNoData(String message) {
            emPtrLayout.refreshComplete();
            mergeList(0, message);
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, true);
            }
        }

        @Override
        public void onSuccess(boolean isFirstPage, boolean hasMore, boolean isLoadMore) {
            if (!isLoadMore) {
                emPtrLayout.refreshComplete();
            }
            mergeList(-1, "");
            mWrapperAdapter.setFooterVisible(hasMore);
            if (!hasMore) {
                String message = null;
                MyQuestionList lastData = myQuestionListReqModel.getLastData();
                if (lastData != null) {
                    message = lastData.getMsg();
                }
                if (TextUtils.isEmpty(message)) {
                    message = LocaleResources.getString("");
                }
                mWrapperAdapter.showFooterMessage(message);
            }

            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, true);
            }
        }

        @Override
        public void onError(int statusCode, String s, boolean isFirstPage) {
            emPtrLayout.refreshComplete();
            if (StringUtils.isEmpty(s)) {
                s = LocaleResources.getString("");
            }
            if (isFirstPage) {
                mergeList(1, s);
            } else {
                mWrapperAdapter.showFooterMessageWithAutoLoad(s);
            }
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, false);
            }
        }
    };

    /**
     * Same flow as the all-Q&A callback, but the end message comes from myAnswerListReqModel's
     * last QAHotList.
     */
    private DataListener myAnswerListIReqModelCallback = new DataListener() {

        @Override
        public void onNoData(String message) {
            emPtrLayout.refreshComplete();
            mergeList(0, message);
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, true);
            }
        }

        @Override
        public void onSuccess(boolean isFirstPage, boolean hasMore, boolean isLoadMore) {
            if (!isLoadMore) {
                emPtrLayout.refreshComplete();
            }
            mergeList(-1, "");
            mWrapperAdapter.setFooterVisible(hasMore);
            if (!hasMore) {
                String message = null;
                QAHotList qaHotList = myAnswerListReqModel.getLastData();
                if (qaHotList != null) {
                    message = qaHotList.getMsg();
                }
                if (TextUtils.isEmpty(message)) {
                    message = LocaleResources.getString("");
                }
                mWrapperAdapter.showFooterMessage(message);
            }
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, true);
            }
        }

        @Override
        public void onError(int statusCode, String s, boolean isFirstPage) {
            emPtrLayout.refreshComplete();
            if (StringUtils.isEmpty(s)) {
                s = LocaleResources.getString("");
            }
            if (isFirstPage) {
                mergeList(1, s);
            } else {
                mWrapperAdapter.showFooterMessageWithAutoLoad(s);
            }
            if (mUserHomeParent != null) {
                mUserHomeParent.onRefreshCompleted(UserHomeQAFragment.this, false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The models need both ids, so they are built here, before any view exists; their
        // callbacks reach emPtrLayout and mWrapperAdapter, which exist only after onCreateView.
        userId = AccountManager.currentUser.getUID();
        Bundle bundle = getArguments();
        if (bundle != null) {
            otherUserId = bundle.getString("uid");
        }
        modelManager = new LegacyEventDispatcher();
        dzReqModel = new DZReqModel(otherUserId, DZIReqModelCallback);
        allMyQAListReqModel = new AllMyQAListReqModel(userId, otherUserId, true, allMyQAListIReqModelCallback);
        myQuestionListReqModel = new MyQuestionListReqModel(userId, otherUserId, true, myQuestionListIReqModelCallback);
        myAnswerListReqModel = new MyAnswerListReqModel(userId, otherUserId, true, myAnswerListIReqModelCallback);

        // Registered so that onDetach can release all four with a single unregister call.
        modelManager.register(dzReqModel);
        modelManager.register(allMyQAListReqModel);
        modelManager.register(myQuestionListReqModel);
        modelManager.register(myAnswerListReqModel);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        modelManager.unregister();
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so initView and its first requestAllList run only once. A
        // view that still has a parent cannot be added again, so the cached view is removed from
        // its old parent before it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guba_fragment_user_home_qa, container, false);
            initView();
        }
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        initEmPtrView();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off, so this list does not pass its scroll to nested-scrolling
        // parents.
        recyclerView.setNestedScrollingEnabled(false);
        decoration.setDividerColor(R.color.em_skin_color_10);
        decoration.setShowFirstDivider(false);
        decoration.setShowLastDivider(false);
        recyclerView.addItemDecoration(decoration);
        mAdapter = new UserHomeQAAdapter();

        // Must run after mAdapter is created, because setColor writes into the adapter's context
        // map.
        setColor();
        mAdapter.getContextMap().put($CONTEXT, mActivity);
        mAdapter.getContextMap().put($OTHERUSERID, otherUserId);
        // listType is set before the request so that mergeList's label and later pull refreshes
        // use the newly chosen list.
        mAdapter.getContextMap().put($requestList, new requestList() {
            @Override
            public void request(int listType) {
                switch (listType) {
                    case 0:
                        UserHomeQAFragment.this.listType = 0;
                        requestAllList();
                        break;
                    case 1:
                        UserHomeQAFragment.this.listType = 1;
                        requestQuestionList();
                        break;
                    case 2:
                        UserHomeQAFragment.this.listType = 2;
                        requestAnswerList();
                        break;
                }
            }
        });
        mAdapter.setData(mList);
        recyclerView.setAdapter(mAdapter);
        // The wrapper is built after the inner adapter. requestAllList then swaps the RecyclerView
        // over to the wrapper, which adds the load-more footer.
        mWrapperAdapter = new PtlWrapperAdapter(mAdapter);
        // The first load uses the all-Q&A list, which matches the initial listType of 0.
        requestAllList();
    }

    private void initEmPtrView() {
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        emPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Handler for refreshes this layout starts; it sends the DZ request together with
                // the selected list.
                sendRequest();
            }
        });
    }

    private void sendRequest() {
        // DZ is fetched on every refresh. Of the three lists, only the one chosen by listType is
        // requested.
        dzReqModel.request();
        switch (listType) {
            case 0:
                allMyQAListReqModel.request();
                break;
            case 1:
                myQuestionListReqModel.request();
                break;
            case 2:
                myAnswerListReqModel.request();
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here and from setUserVisibleHint, because the visibility hint can arrive before
        // the view exists, when getView() is still null.
        lazyLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoadData();
        }
    }

    private void lazyLoadData() {
        // Needs all three: not loaded yet, visible to the user, and a created view.
        if (!mHasLoadedOnce && getUserVisibleHint() && getView() != null) {
            mHasLoadedOnce = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    emPtrLayout.autoRefresh();
                }
            });
        }
    }

    /**
     * Rebuilds every row. Tag -1 means success with no error row, 0 means no data and 1 means a
     * first-page error. Rows go in this order: dzData, the label, then items from all three
     * models. The request* methods clear every model list first, so normally only the selected
     * list has items. Example: tag 0 with dzData set and no items gives [dzData, label,
     * QAError(0,msg)], and the footer is hidden.
     */
    private void mergeList(int tag, String msg) {
        mList.clear();

        if (dzData != null) {
            mList.add(dzData);
        }
        QALabel qaLabel;

        if (UserHomeHelper.isMe(otherUserId)) {
            qaLabel = new QALabel(MeStr, listType);
        } else {
            qaLabel = new QALabel(OtherStr, listType);
        }
        mList.add(qaLabel);
        if (allMyQAListReqModel.getDataList() != null && allMyQAListReqModel.getDataList().size() > 0) {
            mList.addAll(allMyQAListReqModel.getDataList());
        }

        if (myQuestionListReqModel.getDataList() != null && myQuestionListReqModel.getDataList().size() > 0) {
            mList.addAll(myQuestionListReqModel.getDataList());
        }

        if (myAnswerListReqModel.getDataList() != null && myAnswerListReqModel.getDataList().size() > 0) {
            mList.addAll(myAnswerListReqModel.getDataList());
        }

        // An error row is added only when no question or answer item of either type is present, so
        // loaded items always win over the message.
        if (mList != null && mList.size() > 0) {
            boolean isTag = false;
            for (Object object : mList) {
                if (object instanceof HotList || object instanceof QuestionUserV2) {
                    isTag = true;
                    break;
                }
            }
            if (tag != -1 && !isTag) {
                QAError qaError = new QAError(tag, msg);
                mList.add(qaError);
            }
        }

        // The footer is hidden while an error row is showing and shown otherwise.
        if (mList != null && mList.size() > 0) {
            boolean isError = false;
            for (Object object : mList) {
                if (object instanceof QAError) {
                    isError = true;
                    break;
                }
            }
            if (isError) {
                mWrapperAdapter.setFooterVisible(false);
            } else {
                mWrapperAdapter.setFooterVisible(true);
            }
        }
        // The wrapper is notified because it, not mAdapter, is attached to the RecyclerView.
        mWrapperAdapter.notifyDataSetChanged();

    }

    /**
     * Clears all three model lists so the old list's items cannot mix in, requests the first page,
     * and points load-more at the question model. mList keeps its old rows until the callback
     * rebuilds it.
     */
    public void requestQuestionList() {
        clearList();
        myQuestionListReqModel.request();
        mWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // mergeList always adds at least the label row, so mList is empty only before the
                // first rebuild, and only then is DZ also fetched here.
                if (mList.size() == 0) {
                    dzReqModel.request();
                }
                // An empty model list means no page has loaded yet, so the first page is
                // requested; otherwise the next page is.
                if (myQuestionListReqModel.getDataList().size() == 0) {
                    myQuestionListReqModel.request();
                } else {
                    myQuestionListReqModel.requestMore();
                }
            }
        });
        recyclerView.setAdapter(mWrapperAdapter);
        mWrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as requestQuestionList, applied to the answer model.
     */
    public void requestAnswerList() {
        clearList();
        myAnswerListReqModel.request();
        mWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mList.size() == 0) {
                    dzReqModel.request();
                }
                if (myAnswerListReqModel.getDataList().size() == 0) {
                    myAnswerListReqModel.request();
                } else {
                    myAnswerListReqModel.requestMore();
                }
            }
        });
        recyclerView.setAdapter(mWrapperAdapter);
        mWrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as requestQuestionList, applied to the all-Q&A model. This is also the first load
     * from initRecyclerView.
     */
    public void requestAllList() {
        clearList();
        allMyQAListReqModel.request();
        mWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mList.size() == 0) {
                    dzReqModel.request();
                }
                if (allMyQAListReqModel.getDataList().size() == 0) {
                    allMyQAListReqModel.request();
                }else {
                    allMyQAListReqModel.requestMore();
                }
            }
        });
        recyclerView.setAdapter(mWrapperAdapter);
        mWrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Clears only the models' data lists, skipping any model that is still null. mList is not
     * touched, so visible rows stay until the next mergeList.
     */
    public void clearList() {
        clearAllMyList();
        clearMyQuestionList();
        clearMyAnswerList();
    }

    public void clearAllMyList() {
        if (allMyQAListReqModel != null) {
            List<HotList> dataList = allMyQAListReqModel.getDataList();
            if (dataList != null) {
                dataList.clear();
            }
        }
    }

    public void clearMyQuestionList() {
        if (myQuestionListReqModel != null) {
            List<QuestionUserV2> dataList = myQuestionListReqModel.getDataList();
            if (dataList != null) {
                dataList.clear();
            }
        }
    }

    public void clearMyAnswerList() {
        if (myAnswerListReqModel != null) {
            List<HotList> dataList = myAnswerListReqModel.getDataList();
            if (dataList != null) {
                dataList.clear();
            }
        }
    }


    /**
     * Refresh started by the parent, without a pull. The list callbacks report back through
     * mUserHomeParent.
     */
    @Override
    public void onRefresh() {
        sendRequest();
    }

    @Override
    public void onSetRefreshParent(RefreshCompletedListener listener) {
        mUserHomeParent = listener;
    }

    /**
     * Reads the skin colours again and stores them in the adapter's context map. It runs at setup
     * and on every reSkin.
     */
    public void setColor() {
        tagBgColor = SkinManager.getInstance().getColor(R.color.em_skin_color_3_3);
        tagBgColorClosed = SkinManager.getInstance().getColor(R.color.em_skin_color_10);
        tagTextColorClosed = SkinManager.getInstance().getColor(R.color.em_skin_color_17);
        mAdapter.getContextMap().put($TAGBGCOLOR, tagBgColor);
        mAdapter.getContextMap().put($TAGBGCOLORCLOSED, tagBgColorClosed);
        mAdapter.getContextMap().put($TAGTEXTCOLORCLOSED, tagTextColorClosed);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // Recolours the divider and the tag colours, then notifies so the visible rows redraw in
        // the new theme.
        decoration.setDividerColor(R.color.em_skin_color_10);
        setColor();
        mWrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Lets the Refreshable caller reach this fragment.
     */
    @Override
    public Fragment getFragment() {
        return this;
    }


}
