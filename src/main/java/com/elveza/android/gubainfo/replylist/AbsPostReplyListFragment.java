/*
 * Shows a paged reply list for a post. It first displays the cached first page, then refreshes
 * from the network. Requests go out through the subclass's getRequest, and the result comes back
 * in onHandleGubaEvent, matched by request id. A refresh (flag 0, page 1) rebuilds the list with
 * pinned point replies first, while a load-more (flag 1) appends regular replies. Sort changes,
 * the retry button and external channel calls through invoke all end in a refresh. onCreateView
 * must run before loadData, since it creates the session manager that loadData reads from.
 */
package com.elveza.android.gubainfo.replylist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.ui.SortPopWindowForReply;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractLoadMoreChecker;
import com.elveza.holder.GubaEventMessage;
import com.elveza.service.guba.api2.Invoker;
import com.elveza.service.guba.api2.TypeConverter;
import com.elveza.service.guba.api.channel.ChannelKeys;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class AbsPostReplyListFragment<V extends AbsPostReplyListViewHolder>  extends ParentFragment implements Invoker {

    /**
     * Derived from the concrete subclass name, so each subclass gets its own cache key through
     * getKey.
     */
    private final String KEY_HEAD = getClass().getSimpleName();

    /**
     * 帖子评论缓存key
     */
    private final String KEY_REPLY_LIST = KEY_HEAD + "_replylist";

    /**
     * 最大自动拉取下页数据次数 当页面非满屏时自动往下拉取数据
     */
    private static final int MAX_AUTO_GET_DOWN_COUNT = 5;

    /**
     * 最大自动拉取下页数据次数统计 当页面非满屏时自动往下拉取数据
     */
    private int mAutoGetDownCount = 0;

    protected PostReplyList mPostReplyList;

    /**
     * 0 while a refresh is in flight, 1 while a next page is being loaded. Completion, error and
     * auto-paging logic all branch on it.
     */
    private int mPageChangeFlag = 0;

    /**
     * One-based page number sent to getRequest.
     */
    private int mPageId = 1;

    private View mRoot;

    protected V mPostReplyListViewHolder;
    /**
     * 排序 1表示正序
     */
    protected int mSort = 1;

    private final int PAGECOUNT = 20;

    private ArrayList<PostReplyPoint> mList = new ArrayList<PostReplyPoint>();

    // 加入排序前会有部份列表数据，需要在加一个位置标识
    private int mDividePosition;

    /**
     * Id of the latest request only. A refresh sent while a page load is pending causes the older
     * response to be dropped.
     */
    private int mRequestId;

    private Invoker mRefreshListenerCommon;

    private GubaSessionManager sessionManager;

    public AbsPostReplyListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root view is built once and reused across view recreation. It is detached from any
        // previous parent because a view cannot be added to two parents.
        if(mRoot == null) {
            mPostReplyListViewHolder = createPostReplyListView(inflater, container);
            mRoot = mPostReplyListViewHolder.getRootView();
        }

        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }

        // Recreated on each view creation and closed in onDestroyView.
        sessionManager = new GubaSessionManager(mActivity);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewHolder();
    }

    protected void initViewHolder() {
        mPostReplyListViewHolder.setOnLoadMoreHandler(new AbstractLoadMoreChecker() {

            @Override
            public void onLoadMoreBegin() {
                doGetDown();
            }
        });

        mPostReplyListViewHolder.setOnSortClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPop(v, true);
            }
        });

        mPostReplyListViewHolder.setOnViewClickListener(new ItemCommentViewHolder.OnItemViewClickListener() {

            @Override
            public void onClick(ItemCommentViewHolder.ViewClickType type, View v, int lastClickPosition) {
                onItemViewClicked(type, v, lastClickPosition);
            }
        });

        mPostReplyListViewHolder.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doRefresh();
            }
        });
    }

    /**
     * 切换正倒序
     */
    protected boolean onItemViewClicked(ItemCommentViewHolder.ViewClickType type, View v, int lastClickPosition) {
        switch (type) {
            case LL_SORT:
                showSortPop(v, false);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the activity exists, after onCreateView has created the session
        // manager.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(sessionManager != null) {
            sessionManager.close(sessionManager.getGubaDao());
        }
    }

    /**
     * Returns null by default; subclasses map the head-based key to their cache key.
     */
    protected String getKey (String KEY_HEAD){
        return null;
    }

    private void loadData() {
        mPostReplyList = sessionManager.select(getKey(KEY_REPLY_LIST), PostReplyList.class);

        if (mPostReplyList == null || mPostReplyList.getRe() == null) {
            doRefresh();
        } else {
            mList.clear();
            if ((mPostReplyList.getPoint_re() != null)) {
                // Point replies come first and their count becomes the divide position. For
                // example, 3 point replies plus 20 replies give a 23-row list with a divide
                // position of 3.
                mDividePosition = mPostReplyList.getPoint_re().size();
                mList.addAll(mPostReplyList.getPoint_re());
            } else {
                mDividePosition = 0;
            }
            mList.addAll(mPostReplyList.getRe());
            //加载完数据后,会根据mList 判断是否自动调doGetDown
            handerReplyList();
            // The cached page is shown first, then refreshed. This refresh resets the paging
            // counters and replaces any request id set by auto-paging just above.
            doRefresh();
        }
    }

    protected abstract V createPostReplyListView(LayoutInflater inflater, ViewGroup container);

    protected abstract int getRequest(int pageId, int pageCount);

    public void refresh(){
        mPostReplyListViewHolder.resetSelection();
        doRefresh();
    }

    /**
     * Resets the auto-paging count and the page before sending, then notifies the bus, the
     * registered listener and the view that a refresh started.
     */
    private void doRefresh() {
        mAutoGetDownCount = 0;
        mPageId = 1;
        mPageChangeFlag = 0;
        sendCommentList();
        postOnRefresh();
        if (mRefreshListenerCommon != null) {
            mRefreshListenerCommon.invoke(ChannelKeys.voidChannelOne, void.class.cast(null));
        }
        mPostReplyListViewHolder.doRefreshViewUpdate();

    }

    private void doGetDown() {
        // The page is advanced before the request is sent. netError rolls it back if the request
        // fails.
        mPageId++;
        mPageChangeFlag = 1;
        sendCommentList();
    }

    private void sendCommentList() {
        // The value returned by getRequest is kept as the id that responses must match.
        mRequestId = getRequest(mPageId, PAGECOUNT);
    }

    private void changeSort(int sortId, boolean hasScreenTab) {
        // 先滚到最上面 避免列表数据闪动

        if (mSort == sortId) {
            return;
        }

        mPostReplyListViewHolder.setSelectionForSort(hasScreenTab);
        mSort = sortId;
        doRefresh();
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent ge) {
        if (ge.requestId != mRequestId) {
            return;
        }
        int succeedListCount = ge.count;
        boolean mSucess = ge.success;
        // Runs before parsing, so refresh-completion signals fire on both success and failure.
        mainCompleted();
        if (mSucess) {
            mPostReplyList = PostReplyList.parseData((String) ge.data);
            completedReply(mPostReplyList);
            handerReplyList();
            postCountEvent(succeedListCount);
        } else {
            netError();
        }
    }

    protected void netError() {
        // Undoes doGetDown's increment, so a failed page 3 leaves the page at 2 and the next
        // load-more asks for page 3 again.
        if (mPageId > 1) {
            mPageId -= 1;
        }
        mPostReplyListViewHolder.replyDataNetError(mPageChangeFlag == 0);
    }

    protected void mainCompleted() {
        if (mRefreshListenerCommon != null) {
            //只有在刷新时才去回调
            if (mPageChangeFlag == 0) {
                postRefreshCompleted();
                mRefreshListenerCommon.invoke(ChannelKeys.voidChannelTwo, void.class.cast(null));
            }
        }
    }

    protected void completedReply(PostReplyList postReplyList) {
        // Only a refresh clears the list and reads point replies. Later pages add only regular
        // replies after the existing rows.
        if (mPageChangeFlag == 0) {
            mList.clear();
            if ((postReplyList.getPoint_re() != null) && (mPageChangeFlag == 0)) {
                // 首次加载将热门评论回复加入
                sessionManager.insert(getKey(KEY_REPLY_LIST), postReplyList, 7);

                mDividePosition = postReplyList.getPoint_re().size();
                mList.addAll(postReplyList.getPoint_re());
            } else {
                mDividePosition = 0;
            }
            if (postReplyList.getRe() != null) {
                mList.addAll(postReplyList.getRe());
            }
        } else {
            if (postReplyList.getRe() != null) {
                mList.addAll(postReplyList.getRe());
            }
        }
    }

    protected void handerReplyList() {
        // The last boolean tells the view whether this was a refresh or an appended page.
        mPostReplyListViewHolder.replyDataSucceed(mList, mDividePosition, mPostReplyList, mPageChangeFlag == 0);
        // Fetches the next page automatically while the last response had replies and the list is
        // shorter than one page, at most five times per refresh. For example, a refresh returning
        // 2 point replies and 8 replies gives 10 rows, so page 2 is requested.
        if (mPostReplyList != null && mPostReplyList.getRe() != null
                && mPostReplyList.getRe().size() > 0 && mList.size() < PAGECOUNT) {
            if (mAutoGetDownCount < MAX_AUTO_GET_DOWN_COUNT) {
                mAutoGetDownCount++;
                doGetDown();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        addFakeData(data);
    }

    /**
     * Inserts a locally created reply passed as the "REPLY_DATA" extra without a network round
     * trip.
     */
    public boolean addFakeData(Intent data) {
        if (data == null) {
            return false;
        }
        if (!canAddFakeData()) {
            return false;
        }
        PostReplyPoint tmp = (PostReplyPoint) data.getSerializableExtra("REPLY_DATA");
        if (tmp == null) {
            return false;
        }
        // With sort -1 the reply is appended only while fewer than one page of regular rows is
        // shown. With sort 1 it goes right after the point replies. For example, with a divide
        // position of 3 and 15 regular rows, sort -1 adds it at index 18, and sort 1 adds it at
        // index 3.
        if (mSort == -1 && mList.size() - mDividePosition < PAGECOUNT) {
            mList.add(tmp);
        } else if (mSort == 1) {
            mList.add(mDividePosition, tmp);
        }
        // With no response yet, an empty list object is created so the view gets full data instead
        // of only a change notice.
        if (mPostReplyList == null) {
            mPostReplyList = new PostReplyList();
            mPostReplyListViewHolder.replyDataSucceed(mList, mDividePosition, mPostReplyList, mPageChangeFlag == 0);
        } else {
            mPostReplyListViewHolder.notifyReplyDataSetChanged();
        }
        postOnFakeAdd();
        return true;
    }

    /**
     * Description 设置评论数和转发数
     * Param comment
     * Param forwardCount
     */
    public void setCountData(String comment, String forwardCount) {
        setCommentCount(comment);
        setForwardCount(forwardCount);
    }

    public void setCommentCount(String comment) {
        // Does nothing until the view holder exists.
        if (mPostReplyListViewHolder == null) {
            return;
        }
        mPostReplyListViewHolder.setTxtComment(comment);
    }

    public void setForwardCount(String forwardCount) {
        if (mPostReplyListViewHolder == null) {
            return;
        }

        mPostReplyListViewHolder.setTxtForward(forwardCount);
    }

    protected void postCountEvent(int count) {
    }

    protected void postOnRefresh() {
        GubaEventMessage event = new GubaEventMessage(2);
        EventBus.getDefault().post(event);
    }

    protected void postRefreshCompleted() {
        GubaEventMessage event = new GubaEventMessage(3);
        EventBus.getDefault().post(event);
    }

    protected void postOnFakeAdd() {
    }

    protected boolean canAddFakeData() {
        return true;
    }

    @Override
    public <I, O> O invoke(TypeConverter<I, O> converter, I input) {
        if (converter == ChannelKeys.postDetailChannel) {
            mRefreshListenerCommon = ChannelKeys.postDetailChannel.castInput(input);
        } else if (converter == ChannelKeys.boolChannel) {
        } else if (converter == ChannelKeys.voidChannel) {
            refresh();
        } else if (converter == ChannelKeys.intChannel) {
        } else if (converter == ChannelKeys.fragmentChannel) {
            return converter.castOutput(this);
        } else if (converter == ChannelKeys.stringChannel) {
        } else if (converter == ChannelKeys.pairChannel) {
            ChannelKeys.StringPair pair = ChannelKeys.pairChannel.castInput(input);
            setCountData(pair.first, pair.second);
        } else if (converter == ChannelKeys.intentChannel) {
            return converter.castOutput(addFakeData(ChannelKeys.intentChannel.castInput(input)));
        }
        return null;
    }

    /**
     * The arrow is set to false while the popup is open and back to true on dismiss. Each option
     * updates the label and then calls changeSort. The second argument to show is false only when
     * the current sort is -1.
     */
    private void showSortPop(final View v, final boolean hasScreenTab) {

        final SortPopWindowForReply sortPopWindow = new SortPopWindowForReply(getActivity());
        sortPopWindow.setReplyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                sortPopWindow.dismiss();
                // The label is updated even if changeSort then finds the sort unchanged.
                mPostReplyListViewHolder.onSetSortText(v, LocaleResources.getString("laoeme") );
                changeSort(-1, hasScreenTab);
            }
        });
        sortPopWindow.setPostOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                sortPopWindow.dismiss();
                mPostReplyListViewHolder.onSetSortText(v, LocaleResources.getString("uczukn"));
                changeSort(1, hasScreenTab);
            }
        });

        sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPostReplyListViewHolder.onSetSortArrow(v, true);
            }
        });
        mPostReplyListViewHolder.onSetSortArrow(v, false);
        sortPopWindow.show(v, mSort != -1);
    }
}
