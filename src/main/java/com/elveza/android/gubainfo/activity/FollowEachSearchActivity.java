/*
 * Shows the signed-in user's mutual-follow list with a letter index bar and lets typing filter it.
 * The list is read from a session cache under "FOLLOW_EACH_NEW_" plus the user's UID. On a cache
 * miss, a query is sent and its NetworkEvent reply is parsed, cached and shown. Sorting, filtering
 * and header marking run on a FollowEachThread, which posts its result to the main-thread handler;
 * the handler binds it to ContactAdapter. mInput and mReqId are shared across callbacks. EventBus
 * registration in onCreate must be paired with the unregister in onDestroy.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.quicklySelectBar.QuicklyBarComparator;
import com.elveza.android.gubainfo.ui.quicklySelectBar.SideBarSearch;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class FollowEachSearchActivity extends BaseActivity {
    /**
     * Message and status codes: INIT_LISTVIEW_DATA and DO_SEARCH route thread results in the
     * handler, while NO_DATA and EXCEPTION select the branch in handleException.
     */
    private final int EXCEPTION = 404;
    private final int INIT_LISTVIEW_DATA = 1000;//给listview设置数据
    private final int DO_SEARCH = 1002;//查询
    private final int NO_DATA = 1001;//没有查到数据
    /**
     * Trimmed current search text; the watcher writes it, and the delete button, cancel button and
     * delayed search runnables read it.
     */
    private String mInput = "";
    private EditText mSearchTv;
    private WindowManager mWindowManager;
    private ErrorLayout mErrorLayout;
    private SideBarSearch mSideBar;
    private TextView mShowToastHint;
    private ContactAdapter mAdapter;
    private ListView mListView;
    private ImageView mDelete;
    private TextView mSearchCancel;
    private RelativeLayout rlBg;
    private ImageView mBtnBack;
    /**
     * Request id of the latest query; onEvent drops any reply whose requestId differs.
     */
    private int mReqId;
    private GubaSessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);//注册EventBus
        // Must be set before initView, which adds the floating letter hint as a separate window
        // through this manager.
        mWindowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        setContentView(R.layout.activity_follow_each_search);
        // The adapter and session manager are created before initView because initView calls
        // initData, which reads the cache and fills the adapter at once.
        mAdapter = new ContactAdapter(this);
        sessionManager = new GubaSessionManager(this);
        initView();
    }

    private void initView() {
        rlBg = (RelativeLayout) findViewById(R.id.rl_bg);
        mBtnBack = (ImageView) findViewById(R.id.btnBack);
        mSearchCancel = (TextView) findViewById(R.id.follow_each_search_cancel);
        mSearchTv = (EditText) findViewById(R.id.follow_each_tv);
        mListView = (ListView) findViewById(R.id.follow_each_listview);
        mDelete = (ImageView) findViewById(R.id.deletetext);

        mSideBar = (SideBarSearch) findViewById(R.id.sideBar);//触摸索引表会触发TextView的出现和消失
        mErrorLayout = (ErrorLayout) findViewById(R.id.view_error);
        mErrorLayout.setVisibility(View.GONE);

        //设置触摸索引表和listView关联
        mSideBar.setListView(mListView);

        //展示首字母悬浮的TextView
        mShowToastHint = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.item_gubainfo_list_position, null);
        mShowToastHint.setVisibility(View.INVISIBLE);
        // The hint window wraps its content and is neither focusable nor touchable, so touches
        // pass through to the activity beneath; the translucent format lets the hint's background
        // blend over the list.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mShowToastHint, lp);//这一步很关键
        //触摸索引表和中间的TextView关联
        mSideBar.setTextView(mShowToastHint);
        // Runs only after every view it touches (error layout, list, side bar) has been looked up.
        initData();
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int start, int before, int count) {
                // Trimming makes whitespace-only input count as empty, so typing spaces reloads
                // the full list instead of searching.
                mInput = charSequence.toString().trim();
                if (TextUtils.isEmpty(mInput)) {//输入为空
                    mDelete.setVisibility(View.INVISIBLE);
                    initData();
                } else {//输入不为空
                    mDelete.setVisibility(View.VISIBLE);
                    // The cache is reread on every change, so a list stored by onEvent after the
                    // screen opened is searched too.
                    final List<GubaUserDataList> list =
                            (List<GubaUserDataList>) sessionManager
                                    .select("FOLLOW_EACH_NEW_" + AccountManager.currentUser.getUID(), List.class);
                    if (list != null && list.size() > 0) {//如果缓存中有数据
                        // The runnable reads the mInput field when it fires 100 ms later, so it
                        // searches the latest text; each change still schedules its own search and
                        // thread.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.e("TAG", "input>>>" + mInput);
                                doSearchInput(mInput, list);
                            }
                        }, 100);
                    } else {//缓存中没有数据
                        // With nothing cached there is nothing to filter, so the no-data state is
                        // shown and the index bar hidden.
                        mErrorLayout.showNoData(LocaleResources.getString(""), "");
                        mSideBar.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires the watcher with empty text, which hides this button
                // and reloads the full list.
                if (!TextUtils.isEmpty(mInput)) {
                    mSearchTv.setText("");
                }
            }
        });
        mSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the watcher's logic for the current mInput. The difference is that an
                // empty cache only hides the side bar and does not call showNoData.
                if (TextUtils.isEmpty(mInput)) {
                    mDelete.setVisibility(View.INVISIBLE);
                    initData();
                } else {
                    mDelete.setVisibility(View.VISIBLE);
                    final List<GubaUserDataList> list =
                            (List<GubaUserDataList>) sessionManager
                                    .select("FOLLOW_EACH_NEW_" + AccountManager.currentUser.getUID(), List.class);
                    if (list != null && list.size() > 0) {//如果缓存中有数据
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doSearchInput(mInput, list);
                            }
                        }, 100);
                    } else {//缓存中没有数据
                        mSideBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.e("TAG", position + "");
                // The item comes from the adapter's current list, so after a search it is the
                // filtered entry at that position, not an entry from the full list.
                GubaUserDataList gubaUserDataList = (GubaUserDataList) parent.getAdapter().getItem(position);
                if (gubaUserDataList != null) {
                    StartActivityUtils.startUserHome(FollowEachSearchActivity.this, gubaUserDataList.uId);
                }
            }
        });
    }

    /**
     * 处理数据返回
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        // Only events of type 55 are handled here; every other type is ignored.
        if (event.type == 55) {
            if (mReqId != event.requestId) {
                return;
            }
            // A failed request, or a payload that is not a JSON string, goes to the EXCEPTION
            // branch before any parsing.
            if (!event.success || !(event.data instanceof String)) {
                handleException(EXCEPTION);
                return;
            }
            BaseDTO baseDTO = RespUserDataList.getRespData((String) event.data);
            if (baseDTO == null) {
                handleException(NO_DATA);
            } else {
                // The list is cached and shown only for code "1" with a non-empty list. Any other
                // code, or a null or empty list, falls through to NO_DATA.
                if ("1".equals(baseDTO.code)) {
                    List<GubaUserDataList> list = baseDTO.gubaUserDataList;
                    if (list != null && list.size() > 0) {
                        // Caching the list lets the next initData and every search use it without
                        // another request.
                        sessionManager.insert("FOLLOW_EACH_NEW_" + AccountManager.currentUser.getUID(),
                                list, 2);//保存数据
                        handleData(list);
                        return;
                    }
                }
                handleException(NO_DATA);
            }
        }
    }


    private void handleData(List<GubaUserDataList> gubaUserDataList) {
        initListView(gubaUserDataList);
    }

    private void handleException(int code) {
        // NO_DATA shows the error layout's empty state. EXCEPTION takes its own case branch.
        switch (code) {
            case NO_DATA: {
                mErrorLayout.showNoData(LocaleResources.getString(""), "");
                break;
            }
            case EXCEPTION: {

            }
        }
    }

    /**
     * The handler is built during field initialisation on the main thread, so it runs messages
     * from FollowEachThread on the UI thread, where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_LISTVIEW_DATA: {
                    // A null result (no usable entries) reaches setList, which then switches to
                    // the error layout instead of the list.
                    mAdapter.setList((List<GubaUserDataList>) msg.obj);
                    mListView.setAdapter(mAdapter);
                    break;
                }
                case DO_SEARCH: {
                    // A null result means no entry matched or the query was empty. Either way, the
                    // list and index bar are hidden and the no-data view is shown.
                    final List<GubaUserDataList> list_new = (List<GubaUserDataList>) msg.obj;
                    if (list_new != null && list_new.size() > 0) {
                        Logger.e("TAG", "搜索到了数据x");
                        mSideBar.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.setList(list_new);
                        mListView.setAdapter(mAdapter);
                        mErrorLayout.setVisibility(View.GONE);
                    } else {//进入到无数据界面
                        Logger.e("TAG", "没有搜索到数据x");
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mSideBar.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        mErrorLayout.showNoData(LocaleResources.getString(""), "");
                    }
                    break;
                }
            }
        }
    };

    /**
     * The message carries the thread's prepared list in obj; the what code picks the handler
     * branch.
     */
    private void sendHandlerMsg(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    /**
     * 发送网络请求,获得关注的人
     */
    private void sendFollowEach() {
        // Only records the request id; the reply arrives asynchronously through onEvent.
        mReqId = GubaApiImpl.getInstance().query().requestId;
    }

    private void initListView(List<GubaUserDataList> gubaUserDataList) {
        // An empty or null list only hides the index bar and leaves the list view as it was.
        if (gubaUserDataList != null && gubaUserDataList.size() > 0) {
            mSideBar.setVisibility(View.VISIBLE);
            initListViewData(gubaUserDataList);//设置listView数据
        } else {
            mSideBar.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Each call starts its own thread and never cancels earlier ones, so several searches can be
     * in flight at once.
     */
    private void doSearchInput(String charSequence, List<GubaUserDataList> list) {
        new FollowEachThread(charSequence, list).start();
    }

    private void initListViewData(List<GubaUserDataList> list) {
        new FollowEachThread(list).start();
    }

    /**
     * Background worker: type 0 sorts and marks the full list, and type 1 filters by the query and
     * then sorts and marks the matches. run posts the result through sendHandlerMsg.
     */
    private class FollowEachThread extends Thread {
        private List<GubaUserDataList> list;
        private String searchInput;
        private int type = 0;

        public FollowEachThread(List<GubaUserDataList> list) {
            this.list = list;
            type = 0;
        }

        public FollowEachThread(String searchInput, List<GubaUserDataList> list) {
            this.searchInput = searchInput;
            this.list = list;
            type = 1;
        }

        @Override
        public void run() {
            super.run();
            Logger.e("TAG", "type>>>" + type);
            switch (type) {
                case 0: {
                    sendHandlerMsg(INIT_LISTVIEW_DATA, initListViewData(list));
                    break;
                }
                case 1: {
                    sendHandlerMsg(DO_SEARCH, doSearchInput(searchInput, list));
                    break;
                }
            }
        }

        /**
         * 处理搜索输入内容
         */
        private List<GubaUserDataList> doSearchInput(String charSequence, List<GubaUserDataList> list) {
            // Callers pass only non-empty text, but an empty query returns null, which the
            // DO_SEARCH branch shows as no data.
            if (TextUtils.isEmpty(charSequence)) {
                return null;
            }
            if (list != null && list.size() > 0) {//如果缓存中有数据
                boolean isSearch = false;
                List<GubaUserDataList> list2 = new ArrayList<GubaUserDataList>();
                // Builds a new list of the same entry objects, so flags set later on matches also
                // change those objects in the source list.
                for (int i = 0; i < list.size(); i++) {
                    isSearch = false;
                    GubaUserDataList gubaUserDataList = list.get(i);
                    if (gubaUserDataList != null) {
                        // The match is a case-sensitive substring test on the nickname or on
                        // uFirstEnName; for example, "ab" matches nickname "Cabin" but not "ABC".
                        if (gubaUserDataList.uNickName.contains(charSequence)) {
                            isSearch = true;
                        }
                        if (gubaUserDataList.uFirstEnName != null &&
                                gubaUserDataList.uFirstEnName.contains(charSequence)) {
                            isSearch = true;
                        }
                        if (isSearch) {
                            Logger.e("TAG", "通过关键字搜索到了----" + gubaUserDataList.uNickName);
                            list2.add(gubaUserDataList);
                        }
                    }
                }
                // Matches go through the same sorting and header marking as the full list; no
                // match returns null.
                if (list2.size() > 0) {
                    return initListViewData(list2);
                }
            }
            return null;
        }

        /**
         * 配置listView的属性
         */
        private List<GubaUserDataList> initListViewData(List<GubaUserDataList> list) {
            if (list != null && list.size() > 0) {
                // 排序
                Collections.sort(list, new QuicklyBarComparator());
                boolean isShow = false;
                String temp = "";
                for (int i = 0; i < list.size(); i++) {
                    GubaUserDataList gubaUserDataList = list.get(i);
                    String name = gubaUserDataList.uFirstEnName;
                    // Marks a section header on each entry whose first letter differs, ignoring
                    // case, from the last entry that had a non-empty uFirstEnName. For example,
                    // "apple", "Avon", "bee" get true, false, true. An entry with an empty name is
                    // skipped, keeps its old flag and does not update temp.
                    if (!TextUtils.isEmpty(name) && name.length() > 0) {
                        name = name.substring(0, 1);
                        isShow = !temp.equalsIgnoreCase(name);
                        gubaUserDataList.soIsShowTitile = isShow;
                        temp = name;
                    }
                }
                return list;
            } else {
                return null;
            }
        }
    }

    /**
     * Adapter for the user rows; it also acts as the SectionIndexer the index bar uses to jump to
     * a letter.
     */
    private class ContactAdapter extends BaseAdapter implements SectionIndexer {
        private List<GubaUserDataList> mList;
        private Context mContext;

        public ContactAdapter(Context context) {
            mContext = context;
        }

        public void setList(List<GubaUserDataList> list) {
            // A null or empty list leaves mList unchanged and only switches to the error layout,
            // so counts and items still reflect the previous list.
            if (list != null && list.size() > 0) {
                Logger.e("TAG", "");
                mErrorLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSideBar.setVisibility(View.VISIBLE);
                mList = list;
                notifyDataSetChanged();
            } else {
                Logger.e("TAG", "没有搜到数据");
                mErrorLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mSideBar.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            // Reports no rows until a non-empty list has been set.
            if (mList != null && mList.size() > 0) {
                return mList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (mList != null && mList.size() > 0) {
                return mList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // View holder pattern: lookups run once per inflated row, and recycled rows reuse the
            // holder stored in the tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_gubainfo_hots, null);
                holder = new ViewHolder();
                holder.tvCatalog = (TextView) view.findViewById(R.id.contactitem_catalog);
                holder.imageView = (ImageView) view.findViewById(R.id.list_item_hots_pic);
                holder.titleTV = (TextView) view.findViewById(R.id.list_item_hots_title);
                holder.contentTV = (TextView) view.findViewById(R.id.list_item_hots_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            GubaUserDataList user_data = mList.get(i);
            String catalog = user_data.uFirstEnName;
            if (catalog.length() <= 0) {
                return null;
            }
            // The letter header uses the upper-cased first letter of uFirstEnName and is shown
            // only where the thread's marking set soIsShowTitile.
            catalog = catalog.substring(0, 1);
            catalog = catalog.toUpperCase();
            if (user_data.soIsShowTitile) {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(catalog.toUpperCase());
            } else {
                holder.tvCatalog.setVisibility(View.GONE);
            }

            // Loads the avatar into the row with the default head image and a level from
            // GubaUtils.getVLevel(uV).
            AvatarLoader.loadAvatar(user_data.picUrl, holder.imageView, 10, com.elveza.android.gubalib.R.drawable.guba_icon_default_head, GubaUtils.getVLevel(user_data.uV));

            holder.titleTV.setText(user_data.uNickName);
            holder.contentTV.setText(user_data.soDescription);
            return view;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * Treats section as a character code and returns the first index whose upper-cased first
         * letter equals it; for example, section 66 ('B') finds the first name starting with b or
         * B. It returns -1 when no entry matches, or as soon as it reaches a null entry or an
         * empty name before a match.
         */
        @Override
        public int getPositionForSection(int section) {
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    GubaUserDataList user_data = mList.get(i);
                    if (user_data == null) {
                        return -1;
                    }
                    String catalog = user_data.uFirstEnName;
                    if (TextUtils.isEmpty(catalog)) {
                        return -1;
                    }
                    if (catalog.length() < 1) {
                        return -1;
                    }
                    catalog = catalog.substring(0, 1);
                    catalog = catalog.toUpperCase();
                    char firstChar = catalog.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position reports section 0.
            return 0;
        }

        private class ViewHolder {
            TextView tvCatalog;// 首字母选取栏
            ImageView imageView;
            TextView titleTV;
            TextView contentTV;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops NetworkEvent replies from reaching this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);//解绑EventBus
        if (sessionManager != null) {
            // Closes the session manager's database access through its DAO; the manager is not
            // used after this.
            sessionManager.close(sessionManager.getGubaDao());
        }
    }

    private void initData() {
        // A cache hit is shown directly through setList without running the thread's sort and
        // header marking.
        List<GubaUserDataList> gubaUserDataLists = (List<GubaUserDataList>) sessionManager
                .select("FOLLOW_EACH_NEW_" + AccountManager.currentUser.getUID(), List.class);
        if (gubaUserDataLists != null && gubaUserDataLists.size() > 0) {//如果缓存中有数据
            mErrorLayout.setVisibility(View.GONE);
            mAdapter.setList(gubaUserDataLists);
            mListView.setAdapter(mAdapter);
        } else {//网络请求关注的人
            // A cache miss sends the query; the list appears only when onEvent receives the
            // matching reply.
            sendFollowEach();
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Reapplies the skin's background colour to the root layout when the theme changes.
        rlBg.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6_1));
    }
}
