/*
 * Shows the current user's mutual-follow list sorted by QuicklyBarComparator and grouped by the
 * first letter of uFirstEnName, with a side letter bar and a floating letter hint. A list cached
 * for the current UID is shown first, then a request is sent. Its type-55 response, matched
 * against mReqId, is parsed and posted to the handler. FollowEachThread then sorts the list off
 * the main thread, marks the section-header rows, caches the result and posts it back so
 * setAdapter can bind it to ContactAdapter. Error outcomes fill the hint area only while the
 * adapter has no rows. The floating hint is added to the window in initView and removed in
 * onDestroy, so the two calls must stay paired.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.ui.quicklySelectBar.QuicklyBarComparator;
import com.elveza.android.gubainfo.ui.quicklySelectBar.SideBar;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.Collections;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 互相关注
 *
 */
public class StockFriendFollowEachFragment extends StockFriendFragment {
    /**
     * Starts invisible in initView; the scroll listener and ContactAdapter.setList change its
     * visibility after that.
     */
    private SideBar mSideBar;
    private WindowManager mWindowManager;
    /**
     * Inflated with no parent and added straight to the WindowManager instead of the fragment
     * layout, then handed to the side bar to show the touched letter.
     */
    private TextView mShowToastHint;

    private GubaSessionManager sessionManager;

    /**
     * Handler message codes. Parsed server lists use the literal 2008 instead of a constant.
     * FOLLOW_EACH carries a list that is ready to bind, either from the cache or from
     * FollowEachThread.
     */
    private final int REQUEST_EXCEPTION_FIRST = 201;
    private final int ANALYSIS_EXCEPTION_FIRST = 202;
    private final int FOLLOW_EACH = 204;
    private final int EXCEPTION = 404;
    /**
     * Hint text from the last successful response; loadSuccess shows it only when the adapter is
     * empty.
     */
    private String mTipText;

    private ContactAdapter mAdapter;

    /**
     * Id of the latest request; onHandleGubaEvent drops events with any other id, so a response to
     * an older request is ignored.
     */
    private int mReqId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before initView calls addView for the floating hint.
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // A session is opened on each resume and closed in onCustomPaused; FollowEachThread and
        // the item click read this field and skip their work while it is null.
        sessionManager = new GubaSessionManager(mActivity);
        String lastUid = sessionManager.select("UID", String.class);
        // With no stored UID and a logged-in user, the list state is reset; the current UID is
        // then stored, so on the next resume this branch is skipped.
        if(TextUtils.isEmpty(lastUid) && isLogin()) {
            mPtrLayout.initList();
            mAdapter.clear();
        }
        sessionManager.insert("UID", AccountManager.currentUser.getUID());
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        if(sessionManager != null) {
            sessionManager.close(sessionManager.getGubaDao());
        }
        // Ends any pull-to-refresh in progress so the indicator does not stay on while the
        // fragment is paused.
        mPtrLayout.refreshComplete();
    }

    @Override
    protected void initChildView() {
        initView();
    }

    private void initView() {
        initTabPosition(1);
        mAdapter = new ContactAdapter(mActivity);

        mSideBar = (SideBar) mView.findViewById(R.id.sideBar);
        mSideBar.setListView(mGListView);

        mLoginLayout.setVisibility(View.GONE);
        mSideBar.setVisibility(View.INVISIBLE);

        // Not attached to any layout; the WindowManager owns its placement.
        mShowToastHint = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_gubainfo_list_position, null);
        mShowToastHint.setVisibility(View.INVISIBLE);
        // Not focusable and not touchable, so the overlay never takes key or touch input from the
        // screen beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Adding the view to the window requires the removeView in onDestroy; without it the view
        // would outlive the fragment.
        mWindowManager.addView(mShowToastHint, lp);
        mSideBar.setTextView(mShowToastHint);

        mPtrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendFollowEach();
            }
        });

        mGListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 belongs to the list header, so taps there are ignored.
                if(position < 1) {
                    return;
                }
                if(sessionManager == null) {
                    return;
                }
                // The tapped user is looked up in the session cache, not the adapter, so clicks
                // only work after a list has been cached for the current UID.
                List<GubaUserDataList> listCache = sessionManager.select("FOLLOW_EACH_NEW_" + AccountManager.currentUser.getUID(), List.class);
                if (listCache == null) {
                    return;
                }
                // Header rows are subtracted to reach the data index; with one header, a tap at
                // position 3 reads cache index 2.
                GubaUserDataList gubaInfoForInviteStockFriendsListItem = listCache.get(position - mGListView.getHeaderViewsCount());
                if (gubaInfoForInviteStockFriendsListItem != null) {
                    // 启动到用户个人页
                    StartActivityUtils.startUserHome(mActivity, gubaInfoForInviteStockFriendsListItem.uId);
                }
            }
        });

        mGListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Rect r = new Rect();
                // The side bar is visible only while mLine has a visible rect whose top is at or
                // above 0 or equals mLine's own layout top; this is checked again on every scroll
                // callback.
                if(mLine.getGlobalVisibleRect(r) && (r.top <= 0 || r.top == mLine.getTop())) {
                    mSideBar.setVisibility(View.VISIBLE);
                } else {
                    mSideBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The list stays without an adapter until setAdapter attaches mAdapter with data.
        mGListView.setAdapter(null);
        //读取缓存优先显示
        GubaSessionManager sessionManager = new GubaSessionManager(mActivity);
        List<GubaUserDataList> listCache = sessionManager.select("FOLLOW_EACH_NEW_" + AccountManager.currentUser.getUID(), List.class);
        // A non-empty cached list goes straight to binding as FOLLOW_EACH without sorting, because
        // it was sorted before it was cached; the network request below is sent either way.
        if(listCache != null && listCache.size() > 0) {
            Logger.e("TAG", "\u7f13\u5b58\u91cc\u9762\u6709\u7f13\u5b58\u7684\u6570\u636e");
            sendHandlerMsg(FOLLOW_EACH, listCache);
        }
        sendFollowEach();
        sessionManager.close(sessionManager.getGubaDao());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mWindowManager != null && mShowToastHint != null) {
            mWindowManager.removeView(mShowToastHint);
        }
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
    	int searchWhat = event.type;
        boolean isSuccess = event.success;
        switch (searchWhat) {
        case 55: {
            // Ignores responses to any request other than the latest one sent by sendFollowEach.
            if(mReqId != event.requestId) {
                return;
            }
            // Unparseable or failed responses map to ANALYSIS_EXCEPTION_FIRST. A code of "1" with
            // a list saves the tip text and posts the list as 2008. A "1" code with no list, or
            // any other code, posts REQUEST_EXCEPTION_FIRST with the server hint.
            if (isSuccess && event.data instanceof String) {
                BaseDTO respData = RespUserDataList.getRespData((String) event.data);
                if (respData == null) {
                    sendHandlerMsg(ANALYSIS_EXCEPTION_FIRST, "");
                    return;
                }
                if("1".equals(respData.code)) {
                    List<GubaUserDataList> mList = respData.gubaUserDataList;
                    if(mList != null) {
                        Logger.e("TAG", "\u89e3\u6790\u6210\u529f>>>FOLLOW_EACH_ID");
                        mTipText = respData.resultHint;
                        sendHandlerMsg(2008, mList);
                    } else {
                        sendHandlerMsg(REQUEST_EXCEPTION_FIRST, respData.resultHint);
                    }
                } else {
                    sendHandlerMsg(REQUEST_EXCEPTION_FIRST, respData.resultHint);
                }
            } else {
                sendHandlerMsg(ANALYSIS_EXCEPTION_FIRST, "");
            }
        }
        break;
        }
    }

    /**
     * UI updates from network events and from FollowEachThread all go through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_EXCEPTION_FIRST:
                    // arg1 is always 0 here, because sendHandlerMsg sets only what and obj.
                    showError(msg.arg1, msg.obj.toString());
                    break;
                case ANALYSIS_EXCEPTION_FIRST:
                    showAnalysis();
                    break;
                case EXCEPTION:
                    sendHandlerMsg(ANALYSIS_EXCEPTION_FIRST, "");
                    break;
                case 2008:
                    List<GubaUserDataList> listData = (List<GubaUserDataList>) msg.obj;
                    // A raw server list is sorted and tagged on a background thread before it
                    // comes back as FOLLOW_EACH.
                    initListData(listData);
                    break;
                case FOLLOW_EACH:
                    List<GubaUserDataList> list = (List<GubaUserDataList>) msg.obj;
                    // The list is null when FollowEachThread received null.
                    if(list != null) {
                        setAdapter(list);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void sendHandlerMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    private void sendFollowEach() {
        // Shows the loading spinner only if the adapter has no rows yet; otherwise the current
        // rows stay visible.
        loading(1);
        // Keeps the new request id so onHandleGubaEvent can match the response to it.
        mReqId = GubaApiImpl.getInstance().query().requestId;
    }
    private void initListData(List<GubaUserDataList> mList) {

        // Each parsed response starts its own thread.
        FollowEachThread followEachThread = new FollowEachThread(mList);
        followEachThread.start();
    }

    private class FollowEachThread extends Thread {
        private List<GubaUserDataList> list;
        public FollowEachThread(List<GubaUserDataList> mList) {
            list = mList;
        }
        @Override
        public void run() {
            super.run();
            List<GubaUserDataList> listData = initListViewData(list);
            sendHandlerMsg(FOLLOW_EACH, listData);
        }

        private List<GubaUserDataList> initListViewData(List<GubaUserDataList> gubaInfoForInviteStockFriendsList) {
            if(gubaInfoForInviteStockFriendsList == null) {
                return null;
            }
            // Sorts the response list in place, so the same list object is cached and bound.
            Collections.sort(gubaInfoForInviteStockFriendsList,new QuicklyBarComparator());
            String lastFirstLetter = "";
            // Marks an entry as a section start when its first letter differs, ignoring case, from
            // the previous named entry. For first letters A, a, B the flags become true, false,
            // true. Entries with an empty name are skipped and keep their flag.
            for (int i=0;i<gubaInfoForInviteStockFriendsList.size();i++){
                GubaUserDataList gubaInfoForInviteStockFriendsListItem=gubaInfoForInviteStockFriendsList.get(i);
                String uNickName=gubaInfoForInviteStockFriendsListItem.uFirstEnName;
                if(TextUtils.isEmpty(uNickName)) {
                    continue;
                }
                if(uNickName.length() > 0) {
                    String currentFirstLetter = uNickName.substring(0, 1);
                    gubaInfoForInviteStockFriendsListItem.soIsShowTitile = !lastFirstLetter.equalsIgnoreCase(currentFirstLetter);
                    lastFirstLetter = currentFirstLetter;
                }
            }
            // 缓存
            if(sessionManager!=null){
                // Cached under a key that includes the current UID; item clicks and the next
                // initView read this sorted list.
                sessionManager.insert("FOLLOW_EACH_NEW_" + AccountManager.currentUser.getUID(), gubaInfoForInviteStockFriendsList, 2);
            }
            return gubaInfoForInviteStockFriendsList;
        }
    }

    private class ContactAdapter extends BaseAdapter implements SectionIndexer {
        private List<GubaUserDataList> mList;
        private Context context;

        public ContactAdapter(Context context) {
            this.context = context;
        }

        /**
         * A null list hides the side bar and keeps the previous rows; a non-null list replaces the
         * rows and shows the bar.
         */
        public synchronized void setList(List<GubaUserDataList> list){
            if(list == null) {
                //给悬浮搜索上下移动栏设置隐藏
                mSideBar.setVisibility(View.GONE);
                return;
            }
            this.mList = list;
            //给悬浮搜索上下移动栏设置显示
            mSideBar.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }

        public synchronized List<GubaUserDataList> getList(){
            return mList;
        }

        /**
         * Leaves mList unchanged and only makes the side bar visible.
         */
        public void clear(){
            //给悬浮搜索上下移动栏设置显示
            mSideBar.setVisibility(View.VISIBLE);
        }

        @Override
        public int getCount() {
            if (mList == null) {
                return 0;
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            if (mList == null) {
                return null;
            }
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Skin colors are applied only when a row is inflated; recycled rows keep the colors
            // they got then.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_gubainfo_hots, null);
                holder = new ViewHolder();
                holder.rlListView = (RelativeLayout) convertView.findViewById(R.id.list_view_layout);
                holder.rlListView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5_1));
                holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
                holder.tvCatalog.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6_1));
                holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_hots_pic);
                holder.titleTV = (TextView) convertView.findViewById(R.id.list_item_hots_title);
                holder.contentTV = (TextView) convertView.findViewById(R.id.list_item_hots_content);
                holder.line = convertView.findViewById(R.id.list_item_hots_line);
                holder.line.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10_1));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GubaUserDataList user = mList.get(position);
            String uNickName=user.uFirstEnName;
            String catalog = null;
            // The catalog letter is the upper-cased first character of uFirstEnName, or empty when
            // there is no name.
            if(TextUtils.isEmpty(uNickName)){
                catalog = "";
            }else {
                catalog = uNickName.substring(0, 1).toUpperCase();
            }

            // A section-start row shows the letter header and hides its separator line; other rows
            // do the reverse.
            if (user.soIsShowTitile) {
                holder.line.setVisibility(View.GONE);
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(catalog.toUpperCase());
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.tvCatalog.setVisibility(View.GONE);
            }
            AvatarLoader.loadAvatar(user.picUrl,holder.imageView,10,R.drawable.guba_icon_default_head, GubaUtils.getVLevel(user.uV));
            holder.titleTV.setText(user.uNickName);
            holder.contentTV.setText(user.soDescription);
            return convertView;
        }

        private class ViewHolder {
            RelativeLayout rlListView;
            TextView tvCatalog;
            ImageView imageView;
            TextView titleTV;
            TextView contentTV;
            View line;
        }

        /**
         * Scans linearly, comparing the upper-cased first character of each uFirstEnName with the
         * section as a char code. For section 'B' (66) it returns the index of the first name
         * starting with b or B. It returns -1 when the list is null or nothing matches, and also
         * as soon as it meets a null entry or an empty name before any match.
         */
        @Override
        public int getPositionForSection(int section) {
            if (mList == null) {
                return -1;
            }
            for (int i = 0; i < mList.size(); i++) {
                GubaUserDataList sortModel = mList.get(i);
                if(sortModel==null) {
                    return -1;
                }
                String nickName=sortModel.uFirstEnName;
                if(TextUtils.isEmpty(nickName) || nickName.length() < 1) {
                    return -1;
                }
                char firstChar = nickName.substring(0, 1).toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }
    }

    /**
     * Attaches the adapter again on every bind, then clears the loading state.
     */
    private void setAdapter(List<GubaUserDataList> listData) {
        if(listData == null) {
            return;
        }
        mAdapter.setList(listData);
        mGListView.setAdapter(mAdapter);
        loadSuccess(1);
    }

    private void loading(int type) {
        if(mAdapter != null) {
            List<GubaUserDataList> mList = mAdapter.getList();
            if(mList == null || mList.size() <= 0) {
                mHintLayout.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ends the refresh and hides both the hint and the spinner; the saved tip text is shown only
     * when the bound list is empty.
     */
    private void loadSuccess(int type) {
        mPtrLayout.refreshComplete();
        mHintLayout.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        if(mAdapter != null && !TextUtils.isEmpty(mTipText)) {
            List<GubaUserDataList> mList = mAdapter.getList();
            if(mList == null || mList.size() <= 0) {
                mHintLayout.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mHint.setText(mTipText);
            }
        }
    }

    /**
     * Ends the refresh as unsuccessful and turns off load-more; the localized message replaces the
     * list only when there are no rows.
     */
    private void showAnalysis() {
        mPtrLayout.setLoadMoreEnabled(false);
        mPtrLayout.refreshComplete(false);

        if(mAdapter != null) {
            List<GubaUserDataList> mList = mAdapter.getList();
            if(mList == null || mList.size() <= 0) {
                mHintLayout.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mHint.setText(LocaleResources.getString(""));
            }
        }
    }

    /**
     * Like showAnalysis, but it shows the server's hint text when the list is empty.
     */
    private void showError(int type, String error) {
        mPtrLayout.refreshComplete(false);
        mPtrLayout.setLoadMoreEnabled(false);
        if(mAdapter != null) {
            List<GubaUserDataList> mList = mAdapter.getList();
            if(mList == null || mList.size() <= 0) {
                mHintLayout.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mHint.setText(error);
            }
        }
    }
}
