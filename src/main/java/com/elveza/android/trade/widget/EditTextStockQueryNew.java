/*
 * Shows a stock input box that suggests matching stocks or recent history in an outer ListView and
 * fills itself with the code the user picks. Each text change cancels the running AsyncTask and
 * starts a new one. That task asks the QueryCallback for history (empty text) or for search
 * matches. On the UI thread it drops any result whose recorded text no longer equals inputText,
 * before SearchAdapter rebuilds items and resizes the list. initOuterListView must supply the
 * ListView and ScrollView before any list can show, and a QueryCallback must be set before
 * anything is fetched. Picking a row runs onItemClick and then handleItemClick, where
 * selectedFromList keeps the written code from starting another search.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.trade.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ShapeTextView;
import com.elveza.service.hk.trade.common.OrderFormatter;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class EditTextStockQueryNew extends RelativeLayout {

    private final String tag = getClass().getSimpleName();
    /**
     * The text that the latest results must match. It is set on each change and cleared when the
     * full recommended list opens. It is used both to drop stale search results and as the keyword
     * highlighted in rows.
     */
    private String inputText = "";// 当前输入的值
    /**
     * Set true only by showHistoryList and reset on every text change. updateItems adds the empty
     * row or the footer only while it is true.
     */
    private boolean showingFullList = false; // 当前展示的是否是推荐完整列表(展开推荐)

    /**
     * Cleared for good by hideRightIcon. While it is false, text changes never make the right icon
     * visible again.
     */
    boolean rightIconEnabled = true;

    private boolean listHeadCustom = false;// 是否支持列表头部自定义
    private boolean listFootCustom = false;// 是否支持列表footer自定义
    private boolean listEmptyCustom = false;// 是否支持列表empty自定义
    /**
     * Shown by createEmptyView only when the full list opens with no items and listEmptyCustom is
     * on.
     */
    private String listEmptyText = "";// empty布局Text

    private QueryAutoCompleteTextView editView;
    private RelativeLayout contentView;
    private ScrollView parentScrollView;// 外层的scrollview
    /**
     * Supplied by initOuterListView. Until then every showListView call returns at once and
     * isListShowing reports false.
     */
    private ListView listView; // 外面控制显示和隐藏的ListView
    private LinearLayout keyboardViewContainer;
    private ImageView rightIconView;
    /**
     * Backing list for SearchAdapter. updateItems creates it lazily and the filter's
     * publishResults replaces it. It may hold the shared sentinel QueryItems mixed with stock
     * rows.
     */
    private ArrayList<QueryItem> items; // 自动匹配 历史记录item 公用一个实体类
    private SearchAdapter adapter;
    /**
     * Starts as the ListView's declared layout height and is recomputed from the row count by
     * every updateItems.
     */
    private int listHeight; // 关联列表高度值
    /**
     * Passed unchanged as the layout height when the full recommended list opens.
     */
    private int recommendListHeight; // 展开推荐关联列表高度值
    /**
     * Read and written both on the UI thread and inside doInBackground. Once true, it keeps later
     * searches on history until the next text change resets it.
     */
    private boolean showingHistory; // 自动匹配 是否展示历史记录
    private String currentCode; // 当前显示的code
    private String currentName; // 当前显示的name
    private String market;
    private String creditMarket;  //融资融券市场标识

    private QueryCallback listener;
    private AsyncTask<CharSequence, Integer, ArrayList<QueryItem>> searchTask; // 自动匹配 搜索对象
    private TextView stockCodeNameView; //编辑框的股票代码、名称

    /**
     * Set by handleItemClick just before it writes the chosen code, so the afterTextChanged that
     * follows is consumed without starting a search.
     */
    private boolean selectedFromList = false;    //判断当前是否为从列表中选择了item

    /**
     * Touch-down point from the outer scroll view. On touch-up it is compared with the release
     * point to tell a tap from a drag.
     */
    private float[] lastTouchXY = new float[2]; // 记录用户上一次的点击点
    /**
     * Receives each message the custom keyboard sends, after autoQuery has run.
     */
    private Handler queryHandler;

    /**
     * -1 means no type has been chosen; showKeyboardView then falls back to 31.
     */
    private int keyboardType = -1;
    /**
     * Fixed extra pixels added to each row's height when updateItems computes the list height.
     */
    private final float density = 1.0f;

    private Context context;
    /**
     * Read from the styled attributes before initView, so initView can apply it. It stays null
     * with the one-argument constructor.
     */
    private Drawable background;

    public void setQueryHandler(Handler queryHandler) {
        this.queryHandler = queryHandler;
    }

    public void setmOuterListViewHeightForRecommend(int mOuterListViewHeightdp) {
        this.recommendListHeight = mOuterListViewHeightdp;
    }

    /**
     * 是否锁定Ui操作
     *
     * @param isLock
     */
    public void lockView(boolean isLock) {
        if (editView != null) {
            editView.setEnabled(!isLock);
            editView.setmTouchable(!isLock);
        }
    }

    public EditTextStockQueryNew(Context context) {
        super(context);
        // context must be set before initView, which inflates the layout with it.
        this.context = context;
        initView();
    }

    public EditTextStockQueryNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.EditTextStockQueryNew);
        int bgResId = 0;
        // peekValue(0) reads the first attribute of the EditTextStockQueryNew styleable. Its
        // resource id is loaded through SkinManager rather than the plain resources.
        TypedValue value = a.peekValue(0);
        if (value != null) {
            bgResId = value.resourceId;
            // 设置背景
            background = SkinManager.getInstance().getDrawable(bgResId);
        }
        // Maps the declared type to a keyboard type: 3 gives 30, and 7 or 11 give 31. Any other
        // value leaves -1, which showKeyboardView later turns into 31.
        int type = a.getInt(R.styleable.EditTextStockQueryNew_type, -1);
        if(type == 3){
            keyboardType = 30;
        }else if(type == 7 || type == 11){
            keyboardType = 31;
        }
        // Recycled before initView; everything needed from the array has already been copied into
        // fields.
        a.recycle();
        initView();
    }

    public RelativeLayout getEditText(){
        // initView inflates with this view as the attached root, and inflate then returns that
        // root. So this returns the widget itself, not an inner layout.
        return this.contentView;
    }
    public ListView getListView(){ return listView; }

    // 隐藏键盘
    public void dismissKeyboardView(){
        // Showing and hiding the custom keyboard both depend on setupKeyboardViewContainer having
        // been called. The container is not read for anything else.
        if(keyboardViewContainer == null){
            return;
        }
        KeyboardManager.getInstance().hideAll();
    }

    public boolean isKeyboardShow(){
        return KeyboardManager.getInstance().isShowing();
    }

    public void showKeyboardView(){
        if(keyboardViewContainer == null){
            return;
        }
        // Returns early while a keyboard is already up, so repeated focus or touch events do not
        // build a second one.
        if(KeyboardManager.getInstance().isShowing()){
            return;
        }

        if(keyboardType == -1){
            keyboardType = 31;
        }
        // The handler runs autoQuery before passing the same message to queryHandler.
        // handleMessage is called directly, so the outer handler runs right here rather than
        // through its message queue.
        KeyboardManager.getInstance().newBuilder().setKeyboardType(keyboardType).setEditText(editView).setRandomKeys(false).setHandler(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                autoQuery();
                if(queryHandler != null){
                    queryHandler.handleMessage(msg);
                }
            }
        }).show(getContext());
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges included.
     * Example: a view at (100, 200) sized 300 by 50 accepts rawX 100 to 400 and rawY 200 to 250,
     * while rawX 401 returns false.
     */
    private boolean isInRangeOfView(MotionEvent ev, View v) {
        int loc[] = new int[2];
        v.getLocationOnScreen(loc);
        int x = loc[0];
        int y = loc[1];
        Logger.debug(tag,"inRangeOfView x="+x+""+y+",view.getWidth="+v.getWidth()+",view.getHeight="+v.getHeight()+"ev.getRawX()="+ev.getRawX()+",ev.getRawY()="+ev.getRawY()+",view="+v);
        if ((ev.getRawX() < x) || (ev.getRawX() > (x + v.getWidth()))
                || (ev.getRawY() < y) || (ev.getRawY() > (y + v.getHeight()))) {
            Logger.debug(tag,"inRangeOfView return false");
            return false;
        }
        Logger.debug(tag,"inRangeOfView return true");
        return true;
    }

    /**
     * 重置外部scrollview状态,触摸事件
     */
    public void resetScrollViewState(){
        // Only a TradeScrollViewV2 parent gets this listener. With any other ScrollView, taps
        // outside the box leave the list as it is.
        if (this.parentScrollView instanceof TradeScrollViewV2) {
            ((TradeScrollViewV2) this.parentScrollView).setmListener(new TradeScrollViewV2.TouchListener() {

                @Override
                public void onTouchUp(MotionEvent ev) {
                    // A tap is a release within 1 pixel of the saved down point on both axes.
                    // Longer moves count as scrolling and leave the list untouched.
                    if(Math.abs(ev.getX() - lastTouchXY[0]) < 1.0f && Math.abs(ev.getY() - lastTouchXY[1]) < 1.0f){
                        // 点击点不在输入框和右侧图标内时，不取消焦点，只隐藏下拉框
                        if (!isInRangeOfView(ev, editView) && !isInRangeOfView(ev, rightIconView)) {
                            showListView(false);
                        }
                    }
                }

                @Override
                public void onTouchMove(MotionEvent ev) {

                }

                @Override
                public void onTouchDown(MotionEvent ev) {
                    // Saved on every down event so onTouchUp can tell a tap from a drag.
                    lastTouchXY[0] = ev.getX();
                    lastTouchXY[1] = ev.getY();
                }
            });
        }
    }

    /**
     *
     * function: initOuterListView对ListView进行初始化列表
     *           showListView 显示隐藏listview
     *           dismissKeyboardView隐藏键盘
     */
    public void initOuterListView(ListView lv, ScrollView scrollView) {
        Logger.debug(tag, "initOuterListView " + lv + "," + scrollView);
        // Must be called once the layout exists. Until then the adapter has no ListView, and
        // updateItems reads the list's layout params through getListView.
        this.listView = lv;
        this.parentScrollView = scrollView;

        if (listView != null) {
            ((TradeListViewV2) listView).setParentView(this.parentScrollView);
            // Captures the ListView's declared height as the default until updateItems recomputes
            // it.
            listHeight = listView.getLayoutParams().height;
            resetScrollViewState();
            // The adapter was built in initView, so it already exists when it is attached here.
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long rows) {
                    Logger.debug(tag, "onItemClick " + position + " begin");
                    long start = System.currentTimeMillis();
                    QueryItem item = (QueryItem) adapter.getItem(position);
                    // Sentinel rows are told apart by identity. The footer calls the listener and
                    // closes the list, but only when a listener is set; the header and empty rows
                    // ignore the click; a null entry is skipped.
                    if(item == QueryItem.footerItem){
                        // 点击footerItem
                        if(listener != null){
                            listener.onFooterClick();
                            showListView(false);
                        }
                    }else if(item == QueryItem.historyHeaderItem || item == QueryItem.emptyItem){
                    }else if(item == null){
                    }else{
                        // For a real stock the keyboard is hidden and the listener is told before
                        // handleItemClick rewrites the text. The listener therefore sees the
                        // selection before the text-change path runs.
                        dismissKeyboardView();
                        if(listener != null){
                            listener.onStockSelected(item.market, item.code, item.name);
                        }
                        handleItemClick(item);
                    }
                    long end = System.currentTimeMillis();
                    Logger.debug(tag, "onItemClick " + position + " end " + (end - start));
                }

            });
        }

    }

    /**
     * function: 创建自动匹配用搜索对象
     * note: 配置AsyncTask三个泛型参数的作用:
     * 1.params的入参类型，这里是CharSequence，这样doInBackground方法输入的参数就是CharSequence类型的
     * 2.Integer，非必须项，你可以定义进度单位，以方便观察doInBackground的执行进度
     * 3.返回值类型，这里也是ArrayList<QueryItem>，那么doInBackground方法返回类型和onPostExecute入参类型都是ArrayList<QueryItem>
     */
    private void createSearchTask() {

        // A new task is built for every query, because an AsyncTask instance can execute only
        // once.
        searchTask = new AsyncTask<CharSequence, Integer, ArrayList<QueryItem>>() {

            // The text this run searched for. It is written in doInBackground and read in
            // onPostExecute to reject results that belong to older input.
            private String recordedText;

            // 这里是做业务处理的，返回参数作为onPostExecute方法的入参
            @Override
            protected ArrayList<QueryItem> doInBackground(CharSequence... params) {
                Logger.debug(tag, "doInBackground stock search start " + params[0]);
                // History is chosen when the text is empty or history mode is already on, as after
                // onShowKeyboard. This branch sets showingHistory from the background thread, and
                // updateItems later reads it to add the header row. Without a listener the task
                // returns null and nothing is shown.
                if (listener != null && (TextUtils.isEmpty(params[0]) || showingHistory)) {
                    showingHistory = true;
                    ArrayList<QueryItem> result = listener.getHistoryItems();
                    recordedText = String.valueOf(params[0]);
                    Logger.debug(tag, "doInBackground stock search end");
                    return result;
                } else if (listener != null && !TextUtils.isEmpty(params[0])) {
                    ArrayList<QueryItem> result = listener.searchStocks(String.valueOf(params[0]));
                    recordedText = String.valueOf(params[0]);
                    Logger.debug(tag, "doInBackground stock search end");
                    return result;
                }

                return null;
            }

            // 在UI线程处理doInBackground返回的结果，输入已变化时丢弃结果
            @Override
            protected void onPostExecute(ArrayList<QueryItem> result) {

                Logger.debug(tag, "onPostExecute stock search display start,mInputText=" + inputText
                        + ",mRecordeText=" + recordedText);
                super.onPostExecute(result);
                // Example: the task recorded "60" but the user has since typed "600", so inputText
                // differs and the result is dropped. showHistoryList also empties inputText, which
                // drops pending searches for non-empty text.
                if (recordedText == null || !recordedText.equals(inputText)) {
                    return;
                }
                // An empty result hides the list, and reports the miss only for a typed search. A
                // non-empty result rebuilds the rows, shows the list and scrolls back to the first
                // row.
                if (result != null && listener != null) {
                    if (result == null || result.size() == 0) {
                        // 隐藏
                        if (listener != null && !TextUtils.isEmpty(inputText) && !showingHistory) {
                            listener.onSearchMiss(inputText);
                        }
                        showListView(false);
                    } else {
                        // 显示
                        adapter.updateItems(result);
                        showListView(true);
                        if (listView != null) {
                            listView.setSelection(0);
                        }
                        Logger.debug(tag, "onPostExecute stock search display end");
                    }

                }
            }

        };
    }

    /**
     *
     * function: 及时释放当前任务，避免内存泄漏
     *
     */
    public void releaseResources() {
        // cancel(true) also interrupts the background thread. A cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so its result never reaches the list.
        if (searchTask != null) {
            searchTask.cancel(true);
        }

    }


    public void hideRightIcon(){
        // Stays in force across later text changes, which check this flag before showing the icon.
        rightIconEnabled = false;
        if(rightIconView != null){
            rightIconView.setVisibility(View.GONE);
        }
    }

    /**
     *
     * function:
     *           判断搜索框输入内容是否需要关联 调整右侧按钮状态
     *
     * @param s
     */
    private void onInputTextChanged(CharSequence s) {
        Logger.debug(tag, "onTextChanged " + s

                + ",mIsSelFromListOrQuick=" + selectedFromList);
        // Any edit leaves history and full-list modes and hides the list until the new search
        // returns.
        showingHistory = false;
        inputText = String.valueOf(s);
        showingFullList = false; // 展开了完整推荐列表后，修改文本框文本及当前显示变为精准推荐列表

        showListView(false);
        // 如果是从列表里选中了一个，默认是显示右边的向下箭头
        if (selectedFromList) {
            if(rightIconEnabled) {
                rightIconView.setVisibility(View.VISIBLE);
            }
            stockCodeNameView.setVisibility(View.VISIBLE);
            selectedFromList = false;

            return;
        }
        // The icon shows only for empty text, where tapping it opens the recommended list.
        if (TextUtils.isEmpty(inputText) && rightIconEnabled) {
            // 当输入框内容为空时，显示向下的箭头，点击后展示推荐列表
            rightIconView.setVisibility(View.VISIBLE);
        } else {
            rightIconView.setVisibility(View.GONE);
        }
        //现在只要输入就隐藏股票代码、名称
        stockCodeNameView.setVisibility(View.GONE);

        // The previous task is cancelled before a new one starts, so only the latest input can
        // update the list.
        if (inputText != null) {
            if (searchTask != null) {
                searchTask.cancel(true);
                searchTask = null;
            }
            createSearchTask();
            searchTask.execute(inputText);
        }
    }

    /**
     * function: 显示list结果集
     *
     * @param toShow
     */
    public void showListView(boolean toShow) {
        // Uses listHeight, so a shown search list takes the size computed by the last updateItems.
        showListView(toShow, listHeight);
    }

    public void showListView(boolean toShow, int iHeight) {
        Logger.debug(tag, "showListView " + toShow + "," + listView + ",iHeight=" + iHeight);
        if (listView == null) {
            return;
        }
        // The height is written only when showing. Hiding keeps the last height for the next time
        // the list appears.
        if (toShow) {
            listView.setVisibility(View.VISIBLE);
            listView.getLayoutParams().height = iHeight;
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    private boolean isListShowing(){
        if(listView == null){
            return false;
        }
        return listView.getVisibility() == View.VISIBLE;
    }

    /**
     * The size, layout and measure overrides only log and defer to RelativeLayout.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.debug(tag, "onSizeChanged " + w + "," + h + "," + oldw + "," + oldh);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.debug(tag, "onLayout " + changed + "," + l + "," + t + "," + r + "," + b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * 初始化 输入框和自动匹配对象
     */
    private void initView() {
        // Runs from both constructors. The background field must already be set for the edit view
        // to use it.
        Logger.debug(tag, "initView ");
        // 加载xml 配置
        contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ui_edit_text_stock_query_new, this);

        // 配置 输入框的颜色和样式
        editView = (QueryAutoCompleteTextView) contentView.findViewById(R.id.edit_ctrl);
        editView.setHint(LocaleResources.getString("", ""));
        if(background != null) {
            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) // Android4.1
            {
                editView.setBackground(background);
            } else {
                editView.setBackgroundDrawable(background);
            }
        }

        stockCodeNameView = (TextView) contentView.findViewById(R.id.stock_code_name);
        // The search action, or an event passing the Enter check, calls searchStocks with the
        // trimmed text and consumes the action. The returned list is not shown here.
        editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.KEYCODE_ENTER)) {
                    if (listener != null) {
                        listener.searchStocks(editView.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        // 输入框 输入监控
        editView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Reacts after the edit is applied, so onInputTextChanged sees the final text.
            @Override
            public void afterTextChanged(Editable s) {
                onInputTextChanged(s.toString());
            }
        });

        // 关联列表对象 初始化
        adapter = new SearchAdapter();

        // If the keyboard is requested with empty text, or with text still equal to the selected
        // code, history is loaded first. The custom keyboard is shown in every case.
        editView.setShowKeyboardViewListener(new QueryAutoCompleteTextView.OnShowKeyboardListener() {
            @Override
            public void onShowKeyboard() {
                if (TextUtils.isEmpty(inputText) || TextUtils.equals(inputText, currentCode)) {
                    showingHistory = true;
                    if (searchTask != null) {
                        searchTask.cancel(true);
                        searchTask = null;
                    }
                    createSearchTask();
                    searchTask.execute(inputText);
                }
                showKeyboardView();
            }
        });


        // 焦点变化
        editView.setOnFocusChangeListener(new OnFocusChangeListener() {

            // Losing focus hides the keyboard; the listener hears about both gains and losses.
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                Logger.debug(tag, "onFocusChange " + hasFocus + "" + view);

                if (!hasFocus) {
                    // 隐藏键盘
                    dismissKeyboardView();
                }

                if (listener != null) {
                    listener.onFocusChanged(hasFocus);
                }
            }
        });

        // 为文本输入框图标添加点击事件
        rightIconView = (ImageView) contentView.findViewById(R.id.rightIcon);

        // The listener is notified before the recommended list is toggled.
        rightIconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightIconClick();
                }
                // 展开或收起推荐列表
                showHistoryList();

            }
        });

    }

    public String getmCurrentCode() {
        return currentCode;
    }

    public String getmCurrentName() {
        return currentName;
    }

    public String getmMarket() {
        return market;
    }

    public String getCreditMarket() {
        return creditMarket;
    }

    public void setCreditMarket(String creditMarket){
        this.creditMarket = creditMarket;
    }

    /**
     * 设置hintText
     *
     * @param resId
     */
    public void setHint(int resId) {
        editView.setHint(resId);
    }

    public void setHint(String hint){
        editView.setHint(hint);
    }

    public void setKeyboardType(int keyboardType){
        this.keyboardType = keyboardType;
    }

    /**
     * 选择推荐列表
     *
     * @param item
     */
    public void handleItemClick(final QueryItem item) {
        // Stores code, name and market, sets the label, then writes the code into the box.
        // selectedFromList must be set before setText, because setText fires afterTextChanged and
        // would otherwise start a search for the code.
        Logger.debug(tag, "handleItemClick start");
        currentCode = item.code;
        currentName = item.name;
        market = item.market;
        //在首先更新股票代码、名称，然后更新editView内容信息
        stockCodeNameView.setText(OrderFormatter.formatCodeName(item.code, item.name));
        selectedFromList = true;
        editView.setText(currentCode);

        Editable etext = editView.getText();

        // Moves the cursor after the code, so further typing appends to it.
        Selection.setSelection((Spannable) etext, etext.length());

        Logger.debug(tag, "handleItemClick end" + currentCode);
        // creditMarket is cleared on every selection, including one reported through
        // onStockSelected. Callers that need it must call setCreditMarket after this method
        // returns.
        creditMarket = "";
    }

    /**
     * Holds the three row views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        public TextView codeView;
        public TextView nameView;
        public ShapeTextView typeView;
    }

    /**
     * function: 配置对象 写数据到输入框的对象
     *
     */
    public static class QueryItem {
        public String code;
        public String name;
        public String typeLabel;
        public String title;
        public String market;

        /**
         * The three sentinels carry no data. Adapter and click code recognise them by reference,
         * so a separate QueryItem with the same fields is treated as a stock row.
         */
        static final QueryItem emptyItem = new QueryItem();
        static final QueryItem historyHeaderItem = new QueryItem();
        static final QueryItem footerItem = new QueryItem();
    }

    /**
     * searchStocks and getHistoryItems may be called from the AsyncTask background thread or the
     * Filter worker thread, so they must not touch views. getDefaultItems and the event callbacks
     * run on the UI thread.
     */
    public interface QueryCallback {

        ArrayList<QueryItem> searchStocks(String key);

        ArrayList<QueryItem> getHistoryItems();

        void onStockSelected(String market, String code, String name);

        void onSearchMiss(String inputText);

        void onRightIconClick();

        void onFocusChanged(boolean hasFocus);

        void onFooterClick();

        List<QueryItem> getDefaultItems();

    }
    /**
     * Colours only the first occurrence of keyword. The text is read back from the view, so this
     * must run after the row's text is set.
     */
    private void highlightMatch(TextView tv, String keyword) {
        String text = tv.getText().toString();
        int start = text.indexOf(keyword);
        if (start != -1) {
            int end = start + keyword.length();
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_142)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(style);
        }
    }
    public String getText(){
        return this.editView.getText().toString();
    }

    public void setText(String text){
        // Goes through the text watcher, so it starts the same search as typing unless
        // selectedFromList is set.
        this.editView.setText(text);
    }

    public void setInputListener(QueryCallback inputlistener) {
        this.listener = inputlistener;
    }

    /**
     * function: 展开完整列表
     */
    private void showHistoryList(){

        // Acts as a toggle: any open list, of either kind, is closed; otherwise the default items
        // open at recommendListHeight. If getDefaultItems returns null, nothing opens.
        if(isListShowing()){
            showListView(false);
        }else{
            if(listener != null){
                List<QueryItem> items = listener.getDefaultItems();
                if(items != null){
                    // Full-list mode and an empty inputText are set before updateItems, which
                    // reads the mode to add the empty or footer row. Clearing inputText also makes
                    // pending searches stale.
                    showingFullList = true;
                    inputText = "";
                    adapter.updateItems(items);
                    showListView(true, recommendListHeight);
                }
            }
        }
    }

    // 列表item支持自定义
    public void setmListHeadCustom(boolean isCustom){
        this.listHeadCustom = isCustom;
    }
    public void setmListFootCustom(boolean isCustom){
        this.listFootCustom = isCustom;
    }
    /**
     * @param isCustom 是否展示空自定义布局
     * @param text 空tip 列表为空时可设置文案
     *
     * function: 设置股票列表空布局状态
     */
    public void setmListEmptyCustom(boolean isCustom, String text){
        this.listEmptyCustom = isCustom;
        this.listEmptyText = text;
    }

    private class SearchAdapter extends BaseAdapter implements Filterable {
        private SearchFilter searchFilter;
        @Override
        public int getCount() {
            // items is null until the first updateItems, which counts as an empty list.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so click handling relies on the position and the item
            // itself.
            return 0;
        }

        private View createHistoryHeaderView(){
            // Inflated fresh on each call. Its delete button clears the entrust buy stock info
            // stored by TradeLocalManager and closes the list, without changing items.
            View res = LayoutInflater.from(context).inflate(R.layout.td_stock_history_list_head, null);
            res.findViewById(R.id.iv_delete_history).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    TradeLocalManager.clearTradeEntrustBuyStockInfo(AppContextHolder.getContext());
                    showListView(false);
                }
            });
            return res;
        }

        private TextView createFooterView(){
            TextView res = new TextView(context);
            res.setText(LocaleResources.getString("", ""));
            res.setTextSize(12);
            res.setTextColor(getResources().getColor(R.color.general_gray2));
            res.setGravity(Gravity.CENTER);
            res.setPadding(0,DensityUtil.dpToPx(getContext(),8f),0,DensityUtil.dpToPx(getContext(),8f));
            // Footer and empty rows are 200dp wide and 32dp tall, converted to pixels for the
            // current screen.
            res.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dpToPx(getContext(), 200f), DensityUtil.dpToPx(getContext(), 32f)));
            return res;
        }

        private TextView createEmptyView(){
            TextView res = new TextView(context);
            res.setText(listEmptyText);
            res.setTextSize(12);
            res.setTextColor(getResources().getColor(R.color.general_gray2));
            res.setGravity(Gravity.CENTER);
            res.setPadding(0,DensityUtil.dpToPx(getContext(),8f),0,DensityUtil.dpToPx(getContext(),8f));
            res.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dpToPx(getContext(), 200f), DensityUtil.dpToPx(getContext(), 32f)));
            return res;
        }

        private ViewHolder createViewHolder(View convertView) {
            ViewHolder viewholder = new ViewHolder();
            viewholder.codeView = (TextView) convertView.findViewById(R.id.code);
            viewholder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewholder.typeView = (ShapeTextView) convertView.findViewById(R.id.type);
            return viewholder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            QueryItem item = (QueryItem) getItem(position);
            // Sentinel rows get new views with no tag. If one is later offered as convertView, the
            // instanceof check below rejects it and a stock row is inflated instead.
            if(item == QueryItem.historyHeaderItem){
                // 历史记录文本头部
                return createHistoryHeaderView();
            }else if(item == QueryItem.footerItem){
                // 列表尾部 点击查看更多
                return createFooterView();
            }else if(item == QueryItem.emptyItem){
                // 列表为空提示
                return createEmptyView();
            }

            ViewHolder viewholder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_query_search_association, null);
                viewholder = createViewHolder(convertView);
                convertView.setTag(viewholder);
            } else {
                if (convertView.getTag() instanceof ViewHolder) {
                    viewholder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_query_search_association, null);
                    viewholder = createViewHolder(convertView);
                    convertView.setTag(viewholder);
                }
            }
            viewholder.codeView.setText(item.code);
            viewholder.nameView.setText(item.name);
            viewholder.typeView.setText(item.typeLabel);
            // The badge fill colour is picked from the row's type label by getColorResForType.
            viewholder.typeView.setSolidColorResId(getColorResForType(item.typeLabel));
            // Highlighting must follow setText, since highlightMatch reads the text back from the
            // view.
            highlightMatch(viewholder.codeView, inputText);
            highlightMatch(viewholder.nameView, inputText);
            return convertView;
        }

        public void updateItems(List<QueryItem> items) {
            // Rebuilds the shared list in place: the history header first, then the given items,
            // with an empty row or footer only in full-list mode. Example: a full list with a
            // custom footer and three defaults gives four rows. An empty full list gives the empty
            // row if enabled, else the footer.
            if (EditTextStockQueryNew.this.items == null) {
                EditTextStockQueryNew.this.items = new ArrayList<QueryItem>();
            }

            EditTextStockQueryNew.this.items.clear();

            if(showingHistory){
                EditTextStockQueryNew.this.items.add(QueryItem.historyHeaderItem);
            }
            if(items == null || items.isEmpty()){
                if(showingFullList && listEmptyCustom){
                    // 展开了推荐完整列表但是结果为空
                    EditTextStockQueryNew.this.items.add(QueryItem.emptyItem);
                }else if(showingFullList && listFootCustom){
                    // 是否显示查看更多
                    EditTextStockQueryNew.this.items.add(QueryItem.footerItem);
                }
            }else{
                EditTextStockQueryNew.this.items.addAll(items);
                if(showingFullList && listFootCustom){
                    // 是否显示查看更多
                    EditTextStockQueryNew.this.items.add(QueryItem.footerItem);
                }
            }

            notifyDataSetChanged();
            // The height fits at most 6 rows, or 7 in history mode. Example: the header plus 10
            // stocks is 11 rows, capped at 7; if dpToPx(31) gives 62, the height is 7 × (62 + 1.0)
            // = 441 pixels.
            int maxItemSize = 6;
            if(showingHistory){
                maxItemSize = 7;
            }

            int itemSize = EditTextStockQueryNew.this.items.size() <= maxItemSize ? EditTextStockQueryNew.this.items.size() : maxItemSize;
            listHeight = (int) (itemSize * (DensityUtil.dpToPx(10f + 21f) + density));
            // Writes straight into the ListView's layout params. For the recommended list,
            // showHistoryList then overrides this with recommendListHeight.
            getListView().getLayoutParams().height = listHeight;
        }

        @Override
        public Filter getFilter() {
            // Built on first request and reused after that.
            if (searchFilter == null) {
                searchFilter = new SearchFilter();
            }
            return searchFilter;
        }

        private class SearchFilter extends android.widget.Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Runs on the Filter's worker thread. Empty text yields null results, which
                // publishResults ignores.
                if (listener != null && !TextUtils.isEmpty(constraint)) {
                    ArrayList<QueryItem> newValues = listener.searchStocks(String.valueOf(constraint));
                    results.values = newValues;
                    results.count = newValues.size();
                    Log.i(tag, "list1111 =" + newValues.size());
                } else {
                    return null;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results == null) {
                    return;
                }
                // Replaces the list reference outright, so no sentinel rows are added and the
                // height is not recomputed.
                items = (ArrayList<QueryItem>) results.values;
                inputText = editView.getText().toString();
                Log.i(tag, "list22222 =" + inputText);
                // A zero count invalidates the list and reports a miss for non-empty text.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                    if (listener != null && !TextUtils.isEmpty(inputText)) {
                        listener.onSearchMiss(inputText);
                    }
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // When a result is chosen, its code, not its name, becomes the text.
                if (resultValue != null) {
                    return "" + ((QueryItem) resultValue).code;
                } else {

                    return null;
                }
            }

        }
    }

    private int getColorResForType(String type){
        if(TextUtils.equals("", type)){
            return R.color.em_skin_color_110;
        }
        if(TextUtils.equals("", type)){
            return R.color.em_skin_color_70;
        }
        return R.color.em_skin_color_101;
    }

    // 自动查询：隐藏键盘，列表显示时模拟点击第一项
    public void autoQuery(){
        // Hides the keyboard, then, while the list is visible, clicks position 0 through the
        // listener from initOuterListView. A sentinel at position 0, such as the history header,
        // is handled as that sentinel, so no stock is selected.
        dismissKeyboardView();
        if(listView.getVisibility() == View.VISIBLE){
            listView.performItemClick(null, 0, 0);
        }

    }

    public String getmInputText() {
        return inputText;
    }

    /*
    * 判断是否有自定义键盘 */
    public void setupKeyboardViewContainer(LinearLayout container) {
        // Only its null check is used: a set container enables keyboard show and hide.
        this.keyboardViewContainer = container;
    }
}
