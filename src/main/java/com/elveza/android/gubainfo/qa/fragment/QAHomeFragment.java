/*
 * Shows the Q&A home screen as a pull-to-refresh RecyclerView whose rows are rebuilt from three
 * sources: a market ad position, the native section data and the paged hot list. onAttach creates
 * both request models and registers them with the dispatcher, onCreateView inflates the root once
 * and reuses it, and onActivityCreated starts a refresh and loads both caches. Each successful
 * load, the native error path and each accepted ad response call mergeList, which clears the
 * shared row list, re-adds every row in a fixed order and notifies the wrapper adapter. Skin
 * colors reach the adapter through its context map and are re-read on reSkin.
 */
package com.elveza.android.gubainfo.qa.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.ad.AdFactory;
import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.AdUtils;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.data.DataKey;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.model.LegacyEventDispatcher;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.qa.adapter.QAHomeAdapter;
import com.elveza.android.gubainfo.qa.bean.HeadData;
import com.elveza.android.gubainfo.qa.bean.Label;
import com.elveza.android.gubainfo.qa.bean.ListQATag;
import com.elveza.android.gubainfo.qa.bean.TopAdData;
import com.elveza.android.gubainfo.qa.module.HotListReqModel;
import com.elveza.android.gubainfo.qa.module.NativeListV2ReqModel;
import com.elveza.android.gubainfo.qa.ui.QALinearLayoutItemDecoration;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.service.MarketAdService;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.bean.qa.QANativeList;
import com.elveza.service.guba.bean.qa.QATag;
import com.elveza.service.guba.bean.qa.V2.AnswerListV2;
import com.elveza.service.guba.bean.qa.V2.DZInfo;
import com.elveza.service.guba.bean.qa.V2.DZList;
import com.elveza.service.guba.bean.qa.V2.NativeDataV2;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;
import com.elveza.service.guba.bean.qa.V2.QuestionListV2;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class QAHomeFragment extends ParentFragment {

    /**
     * Keys for the adapter's context map; setColor stores the four skin colors under the color
     * keys, and $CONTEXT carries the activity put there in initRecyclerView.
     */
    public final static DataKey<Integer> $TAGCOLOR = DataKey.of("$TAGCOLOR");

    public final static DataKey<Integer> $TAGCOLORCLOSED = DataKey.of("$TAGCOLORCLOSED");

    public final static DataKey<Integer> $ANSWERVALUETAGCOLOR = DataKey.of("$ANSWERVALUETAGCOLOR");

    public final static DataKey<Integer> $LABELMORECOLOR = DataKey.of("$LABELMORECOLOR");

    public final static DataKey<Context> $CONTEXT = DataKey.of("");

    private View mRoot;
    private EMPtrLayout mPtrLayout;
    private RecyclerView mRecyclerView;
    private QAHomeAdapter mAdapter;
    /**
     * The one row list passed to mAdapter.setData; mergeList empties and refills this same object
     * rather than replacing it, then notifies the wrapper.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * Wraps mAdapter and is the adapter finally set on the RecyclerView, so change notifications
     * go through it; its footer carries the load-more state and the end or error messages.
     */
    PtlWrapperAdapter mWrapperAdapter;
    private NativeListV2ReqModel mNativeListReqModel;
    private HotListReqModel mHotListReqModel;
    private LegacyEventDispatcher reqModelManager;
    private QANativeList mQAQaNativeList;
    /**
     * Ads from the latest accepted market ad event; null until one arrives, and mergeList puts a
     * TopAdData row first only when this list is non-empty.
     */
    private List<AdItem> mImageAds;
    /**
     * Last native section payload; it is set only on success, so a failed request keeps the
     * previous sections when mergeList runs.
     */
    private NativeDataV2 mNativeData;
    QALinearLayoutItemDecoration decoration = new QALinearLayoutItemDecoration(RecyclerView.VERTICAL);
    /**
     * Colors read at construction; setColor re-reads the same four resources so a skin change is
     * picked up.
     */
    public int tagColor = SkinManager.getInstance().getColor(R.color.em_skin_color_3_3);
    public int tagColorClosed = SkinManager.getInstance().getColor(R.color.em_skin_color_17_2);
    public int answerValueTagColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
    public int labelMoreColor = SkinManager.getInstance().getColor(R.color.em_skin_color_17_4);
    /**
     * Both outcomes merge, so the ads and hot list still render when the native request fails.
     */
    private DataCallback<QANativeListV2> nativeListIReqModelCallback = new DataCallback<QANativeListV2>() {

        @Override
        public void onSuccess(QANativeListV2 obj) {
            // If getData returns null the native sections vanish on the next merge, since
            // mergeList skips them when mNativeData is null.
            mNativeData = obj.getData();
            mergeList();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            mergeList();
        }
    };

    private DataListener hotListIReqModelCallback = new DataListener() {
        @Override
        public void onNoData(String msg) {
            // Ends the refresh and shows the server message, or a localized default when it is
            // empty; mergeList is not called, so the current rows stay.
            mPtrLayout.refreshComplete();
            msg = TextUtils.isEmpty(msg) ? LocaleResources.getString("") : msg;
            mWrapperAdapter.showFooterMessage(msg);
        }

        @Override
        public void onSuccess(boolean requestNext, boolean hasNext, boolean fromCache) {
            // A cached result does not end the pull-to-refresh animation; only a network result
            // does.
            if (!fromCache) {
                mPtrLayout.refreshComplete();
            }
            mergeList();
            // The footer stays visible only while more pages exist; on the last page it shows the
            // message from the last response, or the default when that is missing or empty.
            mWrapperAdapter.setFooterVisible(hasNext);
            if (!hasNext) {
                QAHotList qaHotList = mHotListReqModel.getLastData();
                String msg = null;
                if (qaHotList != null) {
                    msg = qaHotList.getMsg();
                }
                msg = TextUtils.isEmpty(msg) ? LocaleResources.getString("") : msg;
                mWrapperAdapter.showFooterMessage(msg);
            }
        }

        @Override
        public void onError(int errCode, String errMsg, boolean fromCache) {
            // Ends the refresh with false and shows errMsg through the auto-load footer variant;
            // the rows are left as they were.
            mPtrLayout.refreshComplete(false);
            mWrapperAdapter.showFooterMessageWithAutoLoad(errMsg);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Both request models are built here, each bound to its callback, and registered with the
        // dispatcher; onActivityCreated and the refresh handler use them, so they must exist
        // before the view is set up.
        super.onAttach(activity);
        reqModelManager = new LegacyEventDispatcher();
        mNativeListReqModel = new NativeListV2ReqModel(nativeListIReqModelCallback);
        mHotListReqModel = new HotListReqModel(true, hotListIReqModelCallback);
        reqModelManager.register(mNativeListReqModel);
        reqModelManager.register(mHotListReqModel);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases what onAttach registered; the next onAttach builds a fresh dispatcher and
        // models.
        reqModelManager.unregister();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated and initialised only once, so the views, adapters and mList survive
        // the view being recreated.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.gb_frag_qa_home, container, false);
            initView();
        }

        // A reused root may still be attached to its previous container, and a View can have only
        // one parent; without this removal, adding it to the new container would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh handler set in initRecyclerView requests all three sources when a refresh
        // begins; the cache loads below report through the same callbacks, whose fromCache flag
        // keeps them from ending the refresh.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPtrLayout.autoRefresh();
            }
        });
        mHotListReqModel.loadCache();
        mNativeListReqModel.loadCache();

    }

    @Override
    public void onResume() {
        MessageRegistry.register(this);
        super.onResume();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
    }

    private void initView() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        mPtrLayout = (EMPtrLayout) mRoot.findViewById(R.id.fl_ptr);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // Each refresh refetches the ads, native data and first hot-list page; the results come
        // back separately through the callbacks and onHandleHomeModuleEvent, each of which merges
        // the list again.
        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshAd();
                mNativeListReqModel.request();
                mHotListReqModel.request();
            }
        });

        mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        // The divider color is set again in reSkin so it follows the skin.
        decoration.setDividerColor(ResourceUtil.getColor(R.color.page_divider));
        decoration.setShowFirstDivider(false);
        decoration.setShowLastDivider(false);
        mRecyclerView.addItemDecoration(decoration);


        mAdapter = new QAHomeAdapter();
        // The adapter receives the activity under $CONTEXT.
        mAdapter.getContextMap().put($CONTEXT, mActivity);

        // Must run after mAdapter is created, because setColor writes into its context map and
        // would fail on a null adapter.
        setColor();

        mAdapter.setData(mList);
        // Replaced at the end of this method by the wrapper, which is the adapter the list
        // actually uses.
        mRecyclerView.setAdapter(mAdapter);
        mWrapperAdapter = new PtlWrapperAdapter(mAdapter);
        mWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // mList gets at least a HeadData row on every merge, so it is empty only before
                // the first merge; only then does load-more also retry the native data.
                if (mList.size() == 0) {
                    mNativeListReqModel.request();
                }

                // An empty hot list asks for its first page; otherwise the next page is requested
                // and the more event is logged.
                if (mHotListReqModel.getDataList().size() == 0) {
                    mHotListReqModel.request();
                } else {
                    EMLogEvent.w(mActivity, "info.wenda.index.more");
                    mHotListReqModel.requestMore();
                }
            }
        });
        mRecyclerView.setAdapter(mWrapperAdapter);
    }

    /**
     * Rows are rebuilt in this order: ad row, head row, each non-empty native section as a Label
     * followed by its items, a closing new-content Label, then every hot-list item. For example,
     * with ads, 3 hot questions, an empty answer list, no tags, no replier data and 10 hot items,
     * the rows are TopAdData, HeadData, Label 0, 3 questions, Label 4 and 10 hot items, 17 in all.
     */
    private void mergeList() {
        mList.clear();
        if (null != mImageAds && mImageAds.size() > 0) {
            TopAdData tad = new TopAdData(mImageAds);
            mList.add(tad);
        }
        // The head row is added unconditionally, even when every source is empty.
        HeadData headData = new HeadData();
        mList.add(headData);

        if (null != mNativeData) {
            List<QuestionListV2> hotQuestionList = mNativeData.getQuestionList();
            List<AnswerListV2> bestAnswerList = mNativeData.getAnswerList();
            List<QATag> tagList = mNativeData.getTagList();
            DZList hotReplierList = mNativeData.getDZList();
            if (null != hotQuestionList && hotQuestionList.size() > 0) {
                Label l0 = new Label(Label.TYPE_QA_HOT_QUESTION, LocaleResources.getString(""), LocaleResources.getString(""));
                mList.add(l0);
                mList.addAll(hotQuestionList);
            }
            if (null != bestAnswerList && bestAnswerList.size() > 0) {
                Label l1 = new Label(Label.TYPE_QA_BEST_ANSWER, LocaleResources.getString(""), LocaleResources.getString(""));
                mList.add(l1);
                mList.addAll(bestAnswerList);
            }
            // All tags go into one ListQATag row instead of one row per tag.
            if (null != tagList && tagList.size() > 0) {
                Label tale = new Label(Label.TYPE_QA_COLUMN, LocaleResources.getString(""), null);
                mList.add(tale);
                ListQATag listQATag = new ListQATag();
                listQATag.setList(tagList);
                mList.add(listQATag);
            }
            if (null != hotReplierList) {
                List<DZInfo> replierList = hotReplierList.getDzInfoList();
                if (null != replierList && replierList.size() > 0) {
                    Label hrl = new Label(Label.TYPE_QA_HOT_REPLIER, LocaleResources.getString(""), LocaleResources.getString(""));
                    mList.add(hrl);
                    mList.addAll(replierList);
                }
            }
            // This label depends only on which lists are non-null, not on their sizes, so it is
            // added even when every section above was skipped for being empty.
            if (null != hotQuestionList || null != bestAnswerList || null != tagList || null != hotReplierList) {
                Label label = new Label(Label.TYPE_QA_NEW_CONTENT, LocaleResources.getString(""), null);
                mList.add(label);
            }
        }
        if (mHotListReqModel.getDataList() != null && mHotListReqModel.getDataList().size() > 0) {
            mList.addAll(mHotListReqModel.getDataList());
        }
        // The wrapper is notified rather than mAdapter, because the wrapper is what the
        // RecyclerView holds.
        mWrapperAdapter.notifyDataSetChanged();

    }

    private void refreshAd() {
        // The position string matches the one onHandleHomeModuleEvent checks before it accepts a
        // result.
        AdUtils.fetchMarketAd("app_qa", 0);
    }

    @Override
    public void onHandleHomeModuleEvent(HomeHttpClient homeHttpClient) {
        super.onHandleHomeModuleEvent(homeHttpClient);
        // Only a successful market-ad event for app_qa with data and a non-empty ad list replaces
        // mImageAds and merges; any other event keeps the previous ads and leaves the rows
        // unchanged.
        switch (homeHttpClient.type) {
            case MarketAdService.TYPE_MARKET_AD:
                if ("app_qa".equals(homeHttpClient.position)) {
                    if (homeHttpClient.success && homeHttpClient.data != null) {
                        MarketAdResponse ad = (MarketAdResponse) homeHttpClient.data;
                        MarketAdResponse.AdPosition adPosition = ad.getAdPosition("");
                        if (adPosition != null && !CollectionUtils.isEmpty(adPosition.getAdlist())) {
                            mImageAds = AdFactory.createAds(adPosition, adPosition.getAdlist());
                            mergeList();
                        }
                    }
                }
                break;
        }
    }

    public void setColor() {
        // Re-reads the current skin colors and republishes them under the adapter's context keys;
        // rows already drawn change only after a notify, as reSkin does.
        tagColor = SkinManager.getInstance().getColor(R.color.em_skin_color_3_3);
        tagColorClosed = SkinManager.getInstance().getColor(R.color.em_skin_color_17_2);
        answerValueTagColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
        labelMoreColor = SkinManager.getInstance().getColor(R.color.em_skin_color_17_4);
        mAdapter.getContextMap().put($TAGCOLOR, tagColor);
        mAdapter.getContextMap().put($TAGCOLORCLOSED, tagColorClosed);
        mAdapter.getContextMap().put($ANSWERVALUETAGCOLOR, answerValueTagColor);
        mAdapter.getContextMap().put($LABELMORECOLOR, labelMoreColor);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Updates the divider and row colors, then notifies the wrapper so every visible row
        // rebinds with the new skin.
        decoration.setDividerColor(ResourceUtil.getColor(R.color.page_divider));
        setColor();
        mWrapperAdapter.notifyDataSetChanged();
    }
}
