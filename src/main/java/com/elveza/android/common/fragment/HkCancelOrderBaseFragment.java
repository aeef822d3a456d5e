/*
 * Shows a paged list of revocable orders for the current trade type and lets the user revoke or
 * change one order, or revoke all listed orders at once. Pages are fetched by sendRequest using
 * pageIndex, which advances after each loaded page and returns to 1 on reset; when no more data
 * arrives, a footer with a revoke-all button is added. Every row action and the revoke-all button
 * first passes through a login step, and the pending action is kept in isRevokeAction,
 * actionPosition and revokeAllAction until dispatchPendingAction runs it. Confirmed actions send
 * single revoke/change or batch revoke requests, and onTradeResponse matches their request ids to
 * show a result dialog that refreshes the list. Subclasses supply the column headers and the
 * shared column width.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.common.NeLoginDialogHelper;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.widget.SlidingTogetherContainer;
import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.hk.trade.fragment.HkCancelOrderDialogFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.trade.callback.TradeStateCallbacks;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.bean.BatchRevokeResult;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.BatchRevokeRequest;
import com.elveza.service.hk.trade.request.CancelEntrustRequest;
import com.elveza.service.hk.trade.request.SubmitEntrustRequest;
import com.elveza.service.hk.trade.common.HkTradeContext;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.OrderFormatter;
import com.elveza.service.hk.trade.common.UsaEntrustSeatType;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.trade.util.OrderStatusChecker;

import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 描述：港股可撤单列表Fragment
 */
public abstract class HkCancelOrderBaseFragment extends HkTradeListBaseFragment<RevocableEntrust> {

    /**
     * 请求可撤单列表页码
     */
    protected int pageIndex = 1;

    /**
     * 撤单请求Id
     */
    private int revokeRequestId;

    /**
     * 批量撤单请求Id
     */
    private int batchRevokeRequestId;

    /**
     * Text of the last result dialog, written by showMessageDialog and showBatchResult before the
     * dialog is built.
     */
    private String message;

    /**
     * 撤单Type
     */
    private String entrustType;

    /**
     * 弹出对话框之后选中索引
     */
    private int selectedPosition;

    /**
     * 撤单标识
     */
    private boolean isRevokeAction = true;

    /**
     * 操作Position
     */
    private int actionPosition = -1;

    /**
     * 等待登录的全部撤单确认，为空时等待的是单笔操作
     */
    private TradeStateCallbacks.StateListener revokeAllAction;

    /**
     * 底部全部撤单按钮
     */
    private View revokeAllView;

    /**
     * Inflated on the first onNoMoreData call and reused afterwards, so the revoke-all view and
     * its click listener live on the same footer across pages.
     */
    private LinearLayout footerLayout;

    /**
     * 适配器监听
     */
    private RevocableEntrustAdapter.OnRevokeListener itemActionListener = new RevocableEntrustAdapter.OnRevokeListener() {
        /**
         * 首先拼装【弹窗show】
         * 其次 根据选中点击按钮，添加监听
         */
        @Override
        public void onRevoke(final int position) {
            // Builds the confirmation text line by line from the account, the order code,
            // direction, attribute, optional period, price and count, then shows a two-button
            // dialog; a null item from the adapter ends the call with no dialog.
            StringBuilder builder = new StringBuilder();
            RevocableEntrust entrust = (RevocableEntrust) adapter.getItem(position);
            if (entrust == null)
                return;
            // The account line is added only when the account manager has a user; otherwise the
            // text starts at the order code.
            HkUser user = HkTradeAccountManager.getInstance().getUser();
            if (user != null) {
                builder.append(String.format(LocaleResources.getString("", ""), user.getKhmc(), user.getUserId()));
                builder.append("");
            }
            builder.append(String.format(LocaleResources.getString("", ""), entrust.getmZqdm()));
            builder.append("");
            //买卖方向
            builder.append(String.format(LocaleResources.getString("", ""), OrderFormatter.formatDirection(entrust)));
            builder.append("");
            //委托属性数据展示
            builder.append(String.format(LocaleResources.getString("", ""), entrust.getWtsxValue()));
            builder.append("");
            String period = "";
            String price;
            String count;
            // The direction key picks the price and count labels: option and exercise directions
            // assign period, while every other direction leaves period empty, which later decides
            // how the period line is built.
            if (OrderStatusChecker.isOptionDirection(entrust.getMmfxKey())) {
                period = "";
                price = String.format("", LocaleResources.getString("", ""), "");
                count = String.format("", LocaleResources.getString("", ""), "");
            } else if (OrderStatusChecker.isExerciseDirection(entrust.getMmfxKey())) {
                period = "";
                price = String.format("", LocaleResources.getString("", ""), "");
                count = String.format("", LocaleResources.getString("", ""), "");
            } else {
                price = LocaleResources.getString("", "") + "";
                count = LocaleResources.getString("", "") + "";
            }
            // A period line is added only for the USA trade type, an IB entrust seat, and an order
            // attribute other than wtsx_usa_sjp; its label comes from parsing the order's mPqph
            // value.
            if (HkTradeDict.scdm_usa.getValue().equals(getTradeType())) {
                if (UsaEntrustSeatType.IB.equals(UsaTradeHelper.getInstance().getEntrustSeatType())
                        && !HkTradeDict.wtsx_usa_sjp.getValue().equals(entrust.getWtsxKey())) {
                    // With no period text, the label prefix and the parsed period go out in one
                    // append; otherwise the formatted period comes first and the parsed label
                    // follows it.
                    if (StringUtils.isEmpty(period)) {
                        builder.append(LocaleResources.getString("", "") + UsaTradeHelper.getInstance().parseEntrustPeriod(entrust.getmPqph()).getLabel());
                        builder.append("");
                    } else {
                        builder.append(String.format("", LocaleResources.getString("", ""), period));
                        builder.append(UsaTradeHelper.getInstance().parseEntrustPeriod(entrust.getmPqph()).getLabel());
                        builder.append("");
                    }
                }
            }
            // Price and count always close the text, each using the label chosen by the direction
            // branch above.
            builder.append(price)
                    .append(entrust.getmWtjg()).append("")
                    .append(count)
                    .append(entrust.getmWtsl()).append("");
            DialogUtil.createDialog(getActivity(),
                    LocaleResources.getString("", ""),
                    builder.toString(),
                    Gravity.LEFT,
                    LocaleResources.getString("", ""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The list may have been reloaded while the dialog was open, so
                            // emptiness is checked again here and the position is checked against
                            // the current size before requesting.
                            if (CollectionUtils.isEmpty(dataList))
                                return;
                            showProgressDialog(LocaleResources.getString("", ""));
                            selectedPosition = position;
                            if (dataList.size() > selectedPosition) {
                                // The order sent is taken from dataList at the confirmed position,
                                // while the market code comes from the entrust captured when the
                                // dialog was built.
                                requestRevoke(dataList.get(selectedPosition), HkTradeDict.wtlx_revoke.getValue(), entrust.getmScdm());
                            }
                        }
                    },
                    LocaleResources.getString("", ""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        @Override
        public void onChange(int i) {
            // Opens the change dialog prefilled with this row's code, name, attribute, price,
            // time, quantity and direction, plus the current trade type.
            final RevocableEntrust entrust = (RevocableEntrust) HkCancelOrderBaseFragment.this.adapter.getItem(i);
            HkCancelOrderDialogFragment fragment = HkCancelOrderDialogFragment.newInstance(
                    entrust.getmZqdm(),
                    entrust.getmZqjtmc(),
                    entrust.getWtsxValue(),
                    entrust.getmWtjg(),
                    entrust.getIssj(),
                    entrust.getmWtsl(),
                    entrust.getMmfxKey(),
                    entrust.getMmfxValue(),
                    getTradeType());
            fragment.setOnOrderChangeListener(new HkCancelOrderDialogFragment.OrderChangeListener() {
                @Override
                public void onOrderChanged(String price, String count) {
                    showProgressDialog(LocaleResources.getString("", ""));
                    // Only order number, price, count and code are copied, because requestRevoke
                    // reads just these four fields from the entrust; the market code is passed
                    // separately.
                    RevocableEntrust changeEntrust = new RevocableEntrust();
                    changeEntrust.setmWtbh(entrust.getmWtbh());
                    changeEntrust.setmWtjg(price);
                    changeEntrust.setmWtsl(count);
                    changeEntrust.setmZqdm(entrust.getmZqdm());
                    // The same request path as a revoke is used, with the change-order type so the
                    // response handler shows the change message.
                    requestRevoke(changeEntrust, HkTradeDict.wtlx_change_order.getValue(), entrust.getmScdm());
                }
            });
            fragment.show(getChildFragmentManager(), "");

        }
    };

    /**
     * Listener handed to the adapter: it records which action and which row were tapped, clears
     * revokeAllAction so dispatchPendingAction routes to the single row, then asks for login.
     */
    protected RevocableEntrustAdapter.OnRevokeListener listActionListener = new RevocableEntrustAdapter.OnRevokeListener() {
        @Override
        public void onRevoke(int i) {
            isRevokeAction = true;
            actionPosition = i;
            revokeAllAction = null;
            requireLoginThenDispatch();
        }

        @Override
        public void onChange(int i) {
            isRevokeAction = false;
            actionPosition = i;
            revokeAllAction = null;
            requireLoginThenDispatch();
        }
    };

    /**
     * 表头布局
     */
    protected LinearLayout headerLayout;

    private LinearLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_cancel_order;
    }

    @Override
    protected void initView() {
        // After the base view is set up, the adapter gets the row listener, trade type, seat type
        // and item width; setupAdapter repeats the last three whenever the adapter is attached.
        super.initView();
        contentLayout = rootView.findViewById(R.id.content);
        if (adapter instanceof RevocableEntrustAdapter) {
            ((RevocableEntrustAdapter) adapter).setListener(listActionListener);
            ((RevocableEntrustAdapter) adapter).setMarketCode(getTradeType());
            ((RevocableEntrustAdapter) adapter).setSeatType(UsaTradeHelper.getInstance().getEntrustSeatType());
            ((RevocableEntrustAdapter) adapter).setItemWidth(getHeaderWidth());
        }
    }

    @Override
    protected void setupAdapter() {
        // Headers are rebuilt before the adapter is attached, so header and row widths both come
        // from the same getHeaderWidth value.
        buildHeaderViews();
        if (adapter instanceof RevocableEntrustAdapter) {
            listView.setAdapter(adapter);
            ((RevocableEntrustAdapter) adapter).setMarketCode(getTradeType());
            ((RevocableEntrustAdapter) adapter).setSeatType(UsaTradeHelper.getInstance().getEntrustSeatType());
            ((RevocableEntrustAdapter) adapter).setItemWidth(getHeaderWidth());
            adapter.notifyDataSetChanged();
        }
        super.setupAdapter();
    }

    /**
     * 构建表头View
     * 表头每个TextView宽度平分
     */
    private void buildHeaderViews() {
        // Returns early when the fragment is not attached, since getContext and the views below
        // are needed.
        if (!isAdded())
            return;
        headerLayout = rootView.findViewById(R.id.list_head_view);
        // Clearing first lets the header be rebuilt on every setupAdapter call without duplicating
        // columns.
        headerLayout.removeAllViews();
        HkTradeDailyEntrustBaseFragment.DailyEntrustHeader[] headers = getHeaders();
        if (headers != null) {
            for (HkTradeDailyEntrustBaseFragment.DailyEntrustHeader h : headers) {
                TextView tv = new TextView(getContext());
                tv.setText(h.getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_HK_15_1));
                tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tv.setClickable(true);
                // Zero width with weight 1 splits the header evenly; for example, four headers in
                // a 400 px header each get 100 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                headerLayout.addView(tv, params);
            }
        }
        // The header's total width is set to the same value the adapter receives through
        // setItemWidth, so columns line up with row cells.
        headerLayout.getLayoutParams().width = getHeaderWidth();
        SlidingTogetherContainer slidingTogetherContainer = rootView.findViewById(R.id.sliding_container);
        // The sliding container is tagged with the adapter's hash code and its horizontal scroll
        // is reset to the start each time the header is rebuilt.
        slidingTogetherContainer.attachTag(String.valueOf(adapter.hashCode()));
        slidingTogetherContainer.setScrollX(0);
        // The head_name view gets the CODE_AND_NAME label with the same text size and skin color
        // as the generated columns.
        TextView tv = rootView.findViewById(R.id.head_name);
        tv.setText(HkTradeDailyEntrustBaseFragment.DailyEntrustHeader.CODE_AND_NAME.getName());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tv.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_HK_15_1));
    }

    /**
     * 定义每一个Item Width
     *
     * @return int
     */
    protected abstract int getHeaderWidth();

    /**
     * @return 表头Array
     */
    protected abstract HkTradeDailyEntrustBaseFragment.DailyEntrustHeader[] getHeaders();

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Rows are redrawn after the base reskin so they pick up the new theme.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getTitle() {
        return LocaleResources.getString("", "");
    }

    @Override
    protected void sendRequest() {
        // The current fund id fills both of the first two arguments; page size and page index are
        // sent as strings, with the index starting at 1.
        BaseRequest rq = new CancelEntrustRequest(
                HkTradeAccountManager.getInstance().getCurrentFundId(),
                HkTradeAccountManager.getInstance().getCurrentFundId(),
                "",
                "",
                getPageSize() + "",
                pageIndex + "");
        rq.setMarketCode(getTradeType());
        requestId = HkTradeServiceImpl.getInstance().queryRevocableEntrusts(HkTradeConfigManager.getInstance().getTradeConfigURL(), rq).requestId;
    }

    /**
     * @return 列表请求类型
     */
    @Override
    protected int getRequestType() {
        // This 12 is the list-query type that onTradeResponse checks to clear the list when a
        // query fails.
        return 12;
    }

    @Override
    protected void onDataLoaded(List<RevocableEntrust> list) {
        // Advancing after each loaded page makes the next sendRequest fetch the following page;
        // resetList sets it back to 1.
        pageIndex++;
    }

    /**
     * 重置页码
     */
    @Override
    protected void resetList() {
        super.resetList();
        pageIndex = 1;
    }

    /**
     * 底部按钮全部撤单按钮事件
     */
    @Override
    protected void onNoMoreData() {
        // The list's footer is removed first and footerLayout is added back at the end of this
        // method.
        listView.removeFooter();
        if (footerLayout == null) {
            footerLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_hk_cancel_order, null);
        }

        if (revokeAllView == null) {
            revokeAllView = footerLayout.findViewById(R.id.layout_revoke_all);
        }

        // A new click listener replaces the previous one on each call.
        revokeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On successful login this listener shows a confirmation dialog, and confirming it
                // batch-revokes every order currently in dataList; an unsuccessful result does
                // nothing.
                TradeStateCallbacks.StateListener revokeAllListener = new TradeStateCallbacks.StateListener() {
                    @Override
                    public void onResult(boolean b, String s) {
                        if (b) {
                            String message = LocaleResources.getString("",
                                    "");
                            DialogUtil.createDialog(
                                    getActivity(),
                                    LocaleResources.getString("", ""),
                                    "" + message + "",
                                    Gravity.CENTER,
                                    LocaleResources.getString("", ""),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Guards against confirming after the list became
                                            // empty.
                                            if (CollectionUtils.isEmpty(dataList)) {
                                                return;
                                            }
                                            showProgressDialog(LocaleResources.getString("", ""));
                                            requestBatchRevoke(dataList);
                                        }
                                    },
                                    LocaleResources.getString("", ""),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // cancel
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onTimeout() {
                    }
                };
                // When TradeHelper reports the USA market, the listener is parked in
                // revokeAllAction and run from onActivityResult after the login activity;
                // otherwise the login dialog calls it directly and revokeAllAction is left as it
                // was.
                if (ModuleRouter.getService(TradeHelper.class).isUsaMarket()) {
                    // 如果没登录，展示登录界面并登录，登录返回后再确认全部撤单
                    revokeAllAction = revokeAllListener;
                    startLoginActivity();
                } else {
                    new NeLoginDialogHelper().show("", activity, revokeAllListener);
                }
            }
        });
        listView.addFooterView(footerLayout);
    }

    /**
     * Rewrites each order's market code in place before building the batch request; unless the
     * trade type is scdm_ha, every order's mScdm becomes the trade type.
     */
    private void requestBatchRevoke(List<RevocableEntrust> checkedList) {
        for (RevocableEntrust r : checkedList) {
            r.setmScdm(resolveMarketCode(r.getmScdm()));
        }
        BaseRequest rq = new BatchRevokeRequest(checkedList);
        rq.setMarketCode(getTradeType());
        batchRevokeRequestId = HkTradeServiceImpl.getInstance().batchRevoke(HkTradeConfigManager.getInstance().getTradeConfigURL(), rq).requestId;
    }

    /**
     * @param entrust       委托
     * @param entrustType   委托类型，区分修改数量还是撤单
     * @param ma_marketCode 市场
     */
    private void requestRevoke(RevocableEntrust entrust, String entrustType, String ma_marketCode) {
        BaseRequest rq = new SubmitEntrustRequest(
                HkTradeContext.getTradeAccount(),
                entrust.getmWtbh(),
                entrust.getmWtjg(),
                entrust.getmWtsl(),
                entrustType,
                entrust.getmZqdm());
        rq.setMarketCode(resolveMarketCode(ma_marketCode));
        // Kept so onTradeResponse can tell a revoke result from a change result for this request.
        this.entrustType = entrustType;
        revokeRequestId = HkTradeServiceImpl.getInstance().revokeOrChangeOrder(HkTradeConfigManager.getInstance().getTradeConfigURL(), rq).requestId;
    }

    /**
     * 如果是scdm_ha市场，市场代码是传进来的
     */
    private String resolveMarketCode(String ma_marketCode) {
        // Only the scdm_ha trade type keeps the order's own market code; for example, with trade
        // type scdm_usa the value passed in is replaced by scdm_usa.
        if (HkTradeDict.scdm_ha.getValue().equals(getTradeType())) {
            return ma_marketCode;
        }
        return getTradeType();
    }

    /**
     * 弹出提示对话框
     */
    private void showMessageDialog(String message) {
        // Pressing OK refreshes the parent bottom fragment when there is one, otherwise this list;
        // touching outside cannot dismiss the dialog.
        this.message = message;
        AlertDialog dialog = DialogUtil.createDialog(
                getActivity(),
                "",
                this.message,
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK按钮
                        dialog.dismiss();
                        if (getParentFragment() instanceof HkTradeEntryBottomBaseFragment) {
                            ((HkTradeEntryBottomBaseFragment) getParentFragment()).refreshData();
                        } else {
                            refreshList();
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 弹出批量撤单结果对话框
     */
    private void showBatchResult(List<BatchRevokeResult> data) {
        // Process result
        if (data != null && data.size() > 0) {
            // Only the first result is read: its error message is shown when present, otherwise a
            // success text; a null or empty result list shows no dialog.
            BatchRevokeResult result = data.get(0);
            if (!TextUtils.isEmpty(result.getmErrmsg())) {
                message = result.getmErrmsg();
            } else {
                message = LocaleResources.getString("", "");
            }
            AlertDialog dialog = DialogUtil.createDialog(
                    getActivity(),
                    "",
                    message,
                    LocaleResources.getString("", ""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK按钮
                            dialog.dismiss();
                            refreshList();
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    // 交易请求结果回调
    @Override
    public void onTradeResponse(TradeRequest rq) {
        super.onTradeResponse(rq);
        // Responses are routed by type: 12 is a failed list query, which clears the list; 7 is a
        // single revoke or change; 8 is a batch revoke. Types 7 and 8 only act when the id matches
        // the request this fragment sent.
        if (rq.status == -1 && rq.type == 12) {
            if (listView != null) {
                clearListData();
                listView.showNoMoreData(LocaleResources.getString("", ""));
                hideProgressDialog();
            }
        } else if (rq.type == 7 && revokeRequestId == rq.requestId) {
            // 单笔撤单/改单
            if (rq.success) {
                // Process result
                if (entrustType == HkTradeDict.wtlx_revoke.getValue()) {
                    //撤单
                    showMessageDialog(LocaleResources.getString("", ""));
                } else {
                    //改单
                    showMessageDialog(LocaleResources.getString("", ""));
                }
            } else {
                // On failure the server message is shown, and its OK button still refreshes the
                // list.
                showMessageDialog(rq.msg);
            }
            // The progress dialog shown before sending is hidden in both outcomes.
            hideProgressDialog();
        } else if (rq.type == 8 && batchRevokeRequestId == rq.requestId) {
            // 批量撤单结果
            if (rq.success) {
                // rq.data is cast to a list of batch results here; showBatchResult handles null or
                // empty lists by showing nothing.
                @SuppressWarnings("unchecked")
                List<BatchRevokeResult> data = (List<BatchRevokeResult>) rq.data;
                showBatchResult(data);
            } else {
                showMessageDialog(rq.msg);
            }
            hideProgressDialog();
        }

    }

    /**
     * 登录跳转
     */
    public void requireLoginThenDispatch() {
        // In the USA market the pending action runs from onActivityResult after the login activity
        // returns; otherwise the login dialog runs it only when its result is successful.
        if (ModuleRouter.getService(TradeHelper.class).isUsaMarket()) {
            startLoginActivity();
        } else {
            new NeLoginDialogHelper().show("", activity, new TradeStateCallbacks.StateListener() {
                @Override
                public void onResult(boolean b, String s) {
                    if (b) {
                        dispatchPendingAction();
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onTimeout() {
                }
            });
        }
    }

    // 跳转港股登录界面
    protected void startLoginActivity() {
        // Request code 101 is the one onActivityResult checks before running the pending action.
        Bundle bundle = new Bundle();
        bundle.putBoolean("", true);
        bundle.putString(
                "",
                HkTradeAccountManager.getInstance().getCurrentFundId()
        );
        Intent intent = new Intent(activity, TradeHKEntryActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for code 101 runs the pending action; a cancelled login drops
        // it.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            dispatchPendingAction();
        }
    }

    /**
     * 分配操作
     */
    private void dispatchPendingAction() {
        // A stored revoke-all listener takes precedence and is called with success to show the
        // batch confirmation; otherwise the recorded row gets either the revoke confirmation or
        // the change dialog.
        if (revokeAllAction != null) {
            revokeAllAction.onResult(true, "");
        } else if (isRevokeAction) {
            itemActionListener.onRevoke(actionPosition);
        } else {
            itemActionListener.onChange(actionPosition);
        }
    }
}
