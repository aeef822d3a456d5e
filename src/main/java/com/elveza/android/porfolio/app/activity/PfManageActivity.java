/*
 * Shows the user's portfolio list so rows can be reordered by dragging or moved to the top,
 * deleted when they are the user's own, unfollowed when they are someone else's, or opened for
 * push settings. Each resume reloads the list through dataRequest, and its success listener
 * records the loaded order in selectedCodes. Back, the two title buttons and the push icon all set
 * jumpType and call submitChanges. That method compares the current order with the recorded one
 * and sends sortRequest only when the order differs and the user is logged in; performJump then
 * acts on jumpType. Deletes and unfollows pass through confirmation dialogs to one of four
 * requests, and their callbacks remove the row with removeItem.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.request.PfSortRequest;
import com.elveza.android.porfolio.request.PfDeleteExtRequest;
import com.elveza.android.porfolio.request.PfDeleteRequest;
import com.elveza.android.porfolio.model.DetailInfoRequest;
import com.elveza.android.porfolio.model.PfCancelFollowRequest;
import com.elveza.android.porfolio.request.PfCancelFollowExtRequest;
import com.elveza.android.porfolio.helper.DialogUtil;
import com.elveza.android.porfolio.helper.LocalPortfolioStore;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PortfolioEvent;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.ui.DragListView;
import com.elveza.android.util.ClickFeedback;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.PfDelete;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfExtDR;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合管理主界面
 */
public class PfManageActivity extends DsyActivity {
    /**
     * Holds the activity itself, for dialogs, toasts, shared preferences and the adapter.
     */
    private Context context;

    private DragListView dragListView;
    /**
     * Drag and move-to-top edits act on the list taken from dataRequest.getDataList().
     * submitChanges and removeItem read the order back through the same getter.
     */
    private ManageAdapter adapter;
    private PfLoadingView loadingView;

    /**
     * Loads the portfolio details; its data list is what the adapter shows.
     */
    private DetailInfoRequest dataRequest;
    /**
     * The unfollow and delete requests each come as a plain and an Ext variant, and
     * showDeleteDialog picks one by info.isReal().
     */
    private PfCancelFollowRequest cancelFollowRequest;
    private PfCancelFollowExtRequest cancelFollowExtRequest;
    private PfDeleteRequest deleteRequest;
    private PfDeleteExtRequest deleteExtRequest;
    /**
     * Uploads the new order as one code string built by submitChanges.
     */
    private PfSortRequest sortRequest;

    /**
     * Portfolio ids in the order last loaded, rebuilt in dataListener.onSuccess. removeItem cuts
     * deleted ids out of it, so a deletion alone does not look like a reorder to submitChanges.
     */
    private StringBuilder selectedCodes;
    /**
     * Where performJump goes once submitChanges is done; it starts as FINISH and is overwritten by
     * each exit action.
     */
    private JumpType jumpType = JumpType.FINISH;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pf_fragment_manage_list);

        context = this;
        selectedCodes = new StringBuilder();

        // Every request is registered with the activity's dispatcher before any of them is
        // started.
        EventDispatcher dispatcher = getReqModelManager();
        dataRequest = new DetailInfoRequest(dataListener);
        dispatcher.register(dataRequest);
        cancelFollowRequest = new PfCancelFollowRequest(cancelFollowCallback);
        dispatcher.register(cancelFollowRequest);
        cancelFollowExtRequest = new PfCancelFollowExtRequest(cancelFollowExtCallback);
        dispatcher.register(cancelFollowExtRequest);
        deleteRequest = new PfDeleteRequest(deleteCallback);
        dispatcher.register(deleteRequest);
        deleteExtRequest = new PfDeleteExtRequest(deleteExtCallback);
        dispatcher.register(deleteExtRequest);
        sortRequest = new PfSortRequest(sortCallback);
        dispatcher.register(sortRequest);

        // Must run after dataRequest is created, because ManageAdapter's constructor and setItems
        // both read dataRequest.getDataList().
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fresh after returning from search or push
        // settings.
        loadData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.tb_title);
        titleBar.setTitleText(LocaleResources.getString("", ""));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button for 1000 ms so a second tap cannot start another submit
                // while a sort request may still be running.
                ClickFeedback.disableTemporarily(v, 1000);
                // The left title button behaves like back: the order is saved first, then the
                // activity finishes.
                jumpType = JumpType.FINISH;
                submitChanges();
            }
        });
        titleBar.setRightDrawable(SkinManager.getInstance().getDrawable(R.drawable.search_icon), 25, 25);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickFeedback.disableTemporarily(v, 1000);
                // Search also saves the order first; performJump opens the search screen
                // afterwards without finishing this activity.
                jumpType = JumpType.SEARCH;
                submitChanges();
            }
        });

        dragListView = (DragListView) findViewById(R.id.lv_drag);
        adapter = new ManageAdapter(context);
        adapter.setItems(dataRequest.getDataList());
        dragListView.setAdapter(adapter);
        // Dragging can only begin from the handle view whose id the adapter returns.
        dragListView.setTouchDragResourceId(adapter.getDragResourceId());

        loadingView = (PfLoadingView) findViewById(R.id.v_load);
        // Reload from the loading view's error or empty state repeats the same request.
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Guards against a call before initView has built the adapter and loading view.
        if (adapter == null) {
            return;
        }

        // The spinner is shown only when the list is empty; otherwise the current rows stay
        // visible while the refresh runs.
        if (adapter.isEmpty()) {
            loadingView.load();
        }

        // The request gets the current user's UID and the locally stored portfolio ids.
        dataRequest.setStockCode(AccountManager.currentUser.getUID());
        dataRequest.setAccountCode(LocalPortfolioStore.getInstance().getLocalIds(context));
        dataRequest.request();
    }

    // ====================================== search ===========================================

    /**
     * 添加组合
     */
    private void openSearch() {
        // 打开搜索界面
        EMLogEvent.logEvent(context, "zxzh.guanli.tianjia");
        // Opens the search screen by class name with selectIndex set to 1.
        startActivity(new Intent().setClassName(context, "com.elveza.android.berlin.activity.SearchActivity").
                putExtra("selectIndex", 1));
    }

    // ====================================== drag ===========================================

    private RPfDetailInfo draggingItem;

    /**
     * Binds portfolio rows and handles drag callbacks from DragListView. The activity field
     * draggingItem holds the row being dragged: canStartDrag sets it, onDragEnd clears it, and
     * bindView hides that row's cell while it is set.
     */
    private class ManageAdapter extends BaseListAdapter<RPfDetailInfo> implements DragListView.DragListener {
        private ArrayList<RPfDetailInfo> dataList;
        private int highlightColor;
        private int textColor;

        public ManageAdapter(Context context) {
            super(context);
            dataList = (ArrayList<RPfDetailInfo>) dataRequest.getDataList();
            // The fixed highlight colour is used for the names of the user's own portfolios; the
            // skin colour is used for all others.
            highlightColor = getResources().getColor(R.color.pf_yellow_febd20);
            textColor = SkinManager.getInstance().getColor(R.color.pf_manager_text_color);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.pf_item_manage_list;
        }

        public int getDragResourceId() {
            return R.id.iv_drag;
        }

        @Override
        public void bindView(View view, final RPfDetailInfo info, int position) {
            // Rows with no data are left unbound.
            if (info == null) {
                return;
            }

            // 组合标记
            TextView pfNameView = (TextView) findView(view, R.id.tv_pf_name);
            TextView tvMark = (TextView) findView(view, R.id.tv_mark_real);
            TextView tvManager = (TextView) findView(view, R.id.tv_manager);
            ImageView ivTop = (ImageView) findView(view, R.id.iv_top);
            ImageView deleteView = (ImageView) findView(view, R.id.iv_delete);
            ImageView pushView = (ImageView) findView(view, R.id.iv_push);

            // The user's own portfolios get a fixed manager label and no push icon. Others show
            // the owner's nickname and show the push icon only when logged in. INVISIBLE keeps the
            // icon's space, so row layout stays aligned.
            if (info.isSelf()) {
                tvManager.setText(LocaleResources.getString("", ""));
                pfNameView.setTextColor(highlightColor);
                pushView.setVisibility(View.INVISIBLE);
            } else {
                tvManager.setText(info.getUidNick());
                pfNameView.setTextColor(textColor);
                pushView.setVisibility(AccountManager.isLoggedIn() ? View.VISIBLE : View.INVISIBLE);
            }

            // 组合类型标记
            PriceColorHelper.setMatchBadge(tvMark, info);

            // 组合名称
            pfNameView.setText(info.getZhuheNameOrg());

            // 推送
            final boolean acceptPush = info.acceptPush();
            // The listener is attached only when the icon is visible and is cleared otherwise. A
            // recycled view therefore never keeps a listener that points at another row.
            if (pushView.getVisibility() == View.VISIBLE) {
                pushView.setImageResource(acceptPush ? R.drawable.stockactivity_warning_icon_blue : R.drawable.stockactivity_warning_icon_grey);
                pushView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickFeedback.disableTemporarily(v, 1000);
                        // The target id is stored on the PUSH constant so that performJump can
                        // open that portfolio's push settings after the order is submitted.
                        jumpType = JumpType.PUSH;
                        jumpType.setExtend(info.getZjzh());
                        submitChanges();
                    }
                });
            } else {
                pushView.setOnClickListener(null);
            }

            // item
            if (draggingItem != null && info.equals(draggingItem)) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);

                // 删除
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disables the whole list, not just the icon, for 1000 ms while the dialog
                        // opens.
                        ClickFeedback.disableTemporarily(dragListView, 1000);
                        EMLogEvent.logViewEvent(v, "zxzh.guanli.shanchu.tubiao");
                        showDeleteDialog(info);
                    }
                });

                // 置顶
                ivTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.logViewEvent(v, "zxzh.guanli.zhiding");
                        moveToTop(info);
                    }
                });
            }
        }

        @Override
        public boolean canStartDrag(int position) {
            // Records the row under the touch and redraws so its cell hides. Always returns true,
            // so any row may be dragged.
            draggingItem = dataList.get(position);
            notifyDataSetChanged();
            return true;
        }

        @Override
        public void onDragPosition(int position) {
            // -1 means the drag is not over a valid row, so nothing is swapped.
            if (position == -1) {
                return;
            }

            RPfDetailInfo target = dataList.get(position);

            // Swaps rather than shifts. Example: with [A,B,C] and A dragged over position 2, the
            // list becomes [C,B,A], and A keeps being tracked through draggingItem.
            swapItems(target, draggingItem);
        }

        @Override
        public void onDragEnd() {
            draggingItem = null;
            notifyDataSetChanged();

            EMLogEvent.logEvent(context, "zxzh.guanli.tuodong");
        }

        /**
         * 交换位置
         */
        private void swapItems(RPfDetailInfo target, RPfDetailInfo dragging) {
            // Nothing is swapped if no row is being dragged or the target is missing.
            if (target == null || dragging == null) {
                return;
            }

            // Matches rows by equals. When target equals dragging, the first branch writes the
            // same item back, so the list does not change.
            for (int i = 0; i < dataList.size(); i++) {
                RPfDetailInfo tmp = dataList.get(i);
                if (dragging.equals(tmp)) {
                    dataList.set(i, target);
                } else if (target.equals(tmp)) {
                    dataList.set(i, dragging);
                }
            }

            notifyDataSetChanged();
        }

        /**
         * 置顶
         */
        private void moveToTop(final RPfDetailInfo info) {
            // Removes the first equal element and reinserts it at index 0. Example: with [A,B,C],
            // moving C to the top gives [C,A,B].
            dataList.remove(info);
            dataList.add(0, info);
            notifyDataSetChanged();
        }

    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog(final RPfDetailInfo info) {
        // A missing row opens no dialog.
        if (info == null) {
            return;
        }

        String title;
        String desc;
        // Both branches build the same shape of text: a lead text, the portfolio name, a blank
        // line, then a closing text. They read their texts from separate resource calls.
        if (info.isSelf()) {
            title = LocaleResources.getString("", "");
            desc = LocaleResources.getString("", "") + info.getZhuheName() + "\n\n";
            desc += LocaleResources.getString("", "");
        } else {
            title = LocaleResources.getString("", "");
            desc = LocaleResources.getString("", "") + info.getZhuheName() + "\n\n";
            desc += LocaleResources.getString("", "");
        }

        DialogUtil.showConfirm(context, title, desc
                , LocaleResources.getString("", ""), LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EMLogEvent.logEvent(context, "zxzh.guanli.shanchu.queren");
                // The user's own portfolio needs a second confirmation. The request then runs
                // under a progress dialog, and its callback dismisses that dialog and removes the
                // row.
                if (info.isSelf()) {
                    DialogUtil.showConfirm(context, "", LocaleResources.getString("", ""),
                            LocaleResources.getString("", ""),
                            LocaleResources.getString("", ""),
                            new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogUtil.showProgress(context,
                                        LocaleResources.getString("", ""), true);
                                if (info.isReal()) {
                                    deleteExtRequest.setZjzh(info.getZjzh());
                                    deleteExtRequest.startRequest();
                                } else {
                                    deleteRequest.setZjzh(info.getZjzh());
                                    deleteRequest.startRequest();
                                }
                            }
                            },
                            new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                            });
                } else {
                    // Someone else's portfolio is unfollowed after this single confirmation, under
                    // a progress dialog.
                    DialogUtil.showProgress(context, LocaleResources.getString("", ""), true);

                    // When logged out, unfollowing is only local: the row is removed, event 5 is
                    // posted with the id, and a toast is shown. No request is sent, and the method
                    // returns here.
                    if (!AccountManager.isLoggedIn()) {
                        removeItem(info.getZjzh());
                        PortfolioEvent.postWithText((short) 5, info.getZjzh());
                        DialogUtil.dismiss();
                        DialogUtil.showToast(context, LocaleResources.getString("", ""));
                        return;
                    }

                    if (info.isReal()) {
                        cancelFollowExtRequest.setZjzh(info.getZjzh());
                        cancelFollowExtRequest.startRequest();
                    } else {
                        cancelFollowRequest.setZjzh(info.getZjzh());
                        cancelFollowRequest.startRequest();
                    }
                }
                // Closes the first confirmation dialog once the follow-up dialog or request has
                // been started.
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除组合后，清除与之对应的本地缓存信息
     */
    private void clearCache(String deletedId) {
        // Clears the cached entries only when the cache belongs to the current user, the cached
        // CAPACCOUNT equals the deleted id, and a second cached value is not empty. Otherwise the
        // preferences are left unchanged.
        SharedPreferences config = getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);
        if (config.getString("user_id", "").equals(AccountManager.currentUser.getUID())) {
            String capAccount = config.getString("CAPACCOUNT", "");
            String cachedValue = config.getString("", "");
            if (!TextUtils.isEmpty(cachedValue) && !TextUtils.isEmpty(capAccount) && capAccount.equals(deletedId)) {
                // 清空该用户交易组合缓存信息
                config.edit().remove("").remove("CAPACCOUNT").apply();
            }
        }
    }

    /**
     * 从列表中移除指定的组合
     *
     * @param deletedId
     */
    private void removeItem(String deletedId) {
        // Handles only the first row whose id equals deletedId. deletedId must not be null,
        // because equals is called on it.
        List<RPfDetailInfo> list = dataRequest.getDataList();
        for (int i = 0; i < list.size(); i++) {
            RPfDetailInfo tmp = list.get(i);
            if (!deletedId.equals(tmp.getZjzh())) {
                continue;
            }

            // Cuts the id out of the recorded order. At the start, it removes the id plus the
            // character after it; elsewhere, it removes the character before the id plus the id.
            int start = selectedCodes.indexOf(tmp.getZjzh());
            int end = start + tmp.getZjzh().length();
            if (start == 0) {
                selectedCodes.delete(0, end + 1);
            } else {
                selectedCodes.delete(start - 1, end);
            }

            list.remove(tmp);
            // Updates the local store entry for the removed id.
            LocalPortfolioStore.getInstance().saveLocal(context, deletedId, "");
            break;
        }

        // Redraws even when no row matched.
        adapter.notifyDataSetChanged();

        // Once the last row is gone, the loading view shows its empty hint in place of the list.
        if (list.size() <= 0) {
            // 列表没数据了，显示出提示
            loadingView.hint(LocaleResources.getString("", ""));
        }
    }

    // ====================================== submit ===========================================

    @Override
    public void onBackPressed() {
        // Back saves the order before finishing, through the same path as the left title button.
        jumpType = JumpType.FINISH;
        submitChanges();
    }

    private DataListener dataListener = new DataListener() {

        @Override
        public void onNoData(String msg) {
            // Redraws so any rows still in the list are re-rendered, and shows the empty hint.
            adapter.notifyDataSetChanged();
            loadingView.hint(LocaleResources.getString("", ""));
        }

        @Override
        public void onSuccess(boolean loadMore, boolean isFill, boolean hasMore) {
            adapter.notifyDataSetChanged();
            loadingView.hide();

            // Clears the old baseline, then rebuilds it from the loaded rows in order. It uses the
            // same join pattern as submitChanges, so the two strings can be compared directly.
            if (!TextUtils.isEmpty(selectedCodes.toString())) {
                selectedCodes.delete(0, selectedCodes.length());
            }
            List<RPfDetailInfo> list = dataRequest.getDataList();
            for (int i = 0; i < list.size(); i++) {
                selectedCodes.append(list.get(i).getZjzh());
                if (i != list.size() - 1) {
                    selectedCodes.append("");
                }
            }
        }

        @Override
        public void onError(int errorCode, String msg, boolean isDataEmpty) {
            // Shows the error text in the loading view and leaves the list as it is.
            loadingView.hint(msg);
        }
    };

    /**
     * 取消关注组合回调
     */
    private DataCallback<PfDR<PfCancelFollow>> cancelFollowCallback = new DataCallback<PfDR<PfCancelFollow>>() {
        @Override
        public void onSuccess(final PfDR<PfCancelFollow> dataResponse) {
            // 清除缓存数据
            final PfCancelFollow cancelFollow = dataResponse.getData();
            // The removed id comes from the response's getInfo. If the response has no data, no
            // row is removed, but the progress dialog is still dismissed and the toast is still
            // shown.
            if (null != cancelFollow) {
                final String deletedId = cancelFollow.getInfo();
                clearCache(deletedId);

                removeItem(deletedId);

                // Posts event 5 with the id, the same as the logged-out unfollow path.
                PortfolioEvent.postWithText((short) 5, deletedId);
            }

            DialogUtil.dismiss();

            // 提示成功
            String promptMsg = dataResponse.getMessage();
            // Shows the server's message when present, and otherwise a fallback resource text.
            DialogUtil.showToast(context, TextUtils.isEmpty(promptMsg) ? LocaleResources.getString("", "") : promptMsg);
        }

        @Override
        public void onError(int errorID, String errorMsg) {
            DialogUtil.dismiss();
            DialogUtil.showToast(context, TextUtils.isEmpty(errorMsg) ? LocaleResources.getString("", "") : errorMsg);
        }
    };

    /**
     * 取消关注实盘组合回调
     */
    private DataCallback<PfExtDR> cancelFollowExtCallback = new DataCallback<PfExtDR>() {
        @Override
        public void onSuccess(PfExtDR dataResponse) {
            // Ext responses carry the removed id in getExtend. This path clears no cached entries.
            removeItem(dataResponse.getExtend());

            PortfolioEvent.postWithText((short) 5, dataResponse.getExtend());

            DialogUtil.dismiss();
            DialogUtil.showToast(context, LocaleResources.getString("", ""));
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            DialogUtil.dismiss();
            DialogUtil.showToast(context, TextUtils.isEmpty(errorMsg) ? LocaleResources.getString("", "") : errorMsg);
        }
    };

    /**
     * 删除组合回调
     */
    private DataCallback<PfDR<PfDelete>> deleteCallback = new DataCallback<PfDR<PfDelete>>() {
        @Override
        public void onSuccess(final PfDR<PfDelete> dataResponse) {
            // 清除缓存数据
            final PfDelete pfDelete = dataResponse.getData();
            if (null != pfDelete) {
                final String deletedId = pfDelete.getInfo();
                clearCache(deletedId);

                removeItem(deletedId);

                // Deletion posts event 6 with no id, whereas an unfollow posts event 5 with the
                // id.
                PortfolioEvent.post((short) 6);
            }

            DialogUtil.dismiss();

            // 提示成功
            String promptMsg = dataResponse.getMessage();
            DialogUtil.showToast(context, TextUtils.isEmpty(promptMsg) ? LocaleResources.getString("", "") : promptMsg);
        }

        @Override
        public void onError(int errorID, String errorMsg) {
            DialogUtil.dismiss();
            DialogUtil.showToast(context, TextUtils.isEmpty(errorMsg) ? LocaleResources.getString("", "") : errorMsg);
        }
    };

    /**
     * 删除实盘组合回调
     */
    private DataCallback<PfExtDR> deleteExtCallback = new DataCallback<PfExtDR>() {
        @Override
        public void onSuccess(PfExtDR dataResponse) {
            // Same flow as deleteCallback, but the id comes from getExtend and no cached entries
            // are cleared.
            removeItem(dataResponse.getExtend());

            PortfolioEvent.post((short) 6);

            DialogUtil.dismiss();
            DialogUtil.showToast(context, LocaleResources.getString("", ""));
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            DialogUtil.dismiss();
            DialogUtil.showToast(context, TextUtils.isEmpty(errorMsg) ? LocaleResources.getString("", "") : errorMsg);
        }
    };

    /**
     * 排序结果回调
     */
    private DataCallback<PfDR> sortCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(final PfDR dataResponse) {
            // Posts event 3, the same code the logged-out path in submitChanges posts.
            PortfolioEvent.post((short) 3);

            DialogUtil.dismiss();
            DialogUtil.showToast(context, TextUtils.isEmpty(dataResponse.getMessage()) ?
                    LocaleResources.getString("", "") : dataResponse.getMessage());

            // The jump runs whether the upload succeeded or failed, so the progress dialog never
            // leaves the screen stuck.
            performJump();

        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            DialogUtil.dismiss();
            DialogUtil.showToast(context, TextUtils.isEmpty(errorMsg) ?
                    LocaleResources.getString("", "") : errorMsg);

            performJump();
        }
    };

    /**
     * 提交修改
     */
    private void submitChanges() {
        // Builds the current order with the same join pattern as dataListener.onSuccess, so the
        // two strings match when nothing has moved.
        List<RPfDetailInfo> dataInfoList = dataRequest.getDataList();

        // 制作组合代码数组
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < dataInfoList.size(); i++) {
            RPfDetailInfo tmp = dataInfoList.get(i);

            // Each id is appended in display order, and its local store entry is written as the
            // loop passes it.
            codes.append(tmp.getZjzh());

            if (i != dataInfoList.size() - 1) {
                codes.append("");
            }

            // 保存到本地
            LocalPortfolioStore.getInstance().saveLocal(context, tmp.getZjzh(), "");
        }

        // 顺序没有变化，直接跳转
        if (selectedCodes != null && selectedCodes.toString().equals(codes.toString())) {
            // When the order is unchanged, no request is sent and the jump happens at once.
            performJump();
            return;
        }

        // 需要提交新排序
        if (!AccountManager.isLoggedIn()) {
            // When logged out, the new order is not uploaded. Event 3 is posted, a toast is shown,
            // and the jump follows.
            PortfolioEvent.post((short) 3);
            DialogUtil.showToast(context, LocaleResources.getString("", ""));
            performJump();
        } else {
            // When logged in, the order is uploaded, and performJump is left to sortCallback on
            // both success and error.
            DialogUtil.showProgress(context, LocaleResources.getString("", ""), true);

            sortRequest.setCodes(codes.toString());
            sortRequest.startRequest();
        }
    }

    /**
     * 执行跳转
     */
    private void performJump() {
        // FINISH closes the screen. SEARCH opens search and keeps this activity. PUSH opens push
        // settings for the stored id, or does nothing when that id is empty. Any other value
        // finishes.
        switch (jumpType) {
            case FINISH:
                finish();
                break;
            case SEARCH:
                openSearch();
                break;
            case PUSH:
                String zjzh = jumpType.getExtend();

                if (!TextUtils.isEmpty(zjzh)) {
                    PfNavigator.openOthersPfSettings(this, zjzh);
                }
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * extend is a field of the enum constant itself, so a value set on PUSH stays on that constant
     * until the next setExtend. Only PUSH sets or reads it.
     */
    private enum JumpType {
        FINISH, SEARCH, PUSH;

        private String extend;

        public void setExtend(String extend) {
            this.extend = extend;
        }

        public String getExtend() {
            return extend;
        }
    }
}
