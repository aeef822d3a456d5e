/*
 * Shows a stock's latest trade ticks as a chart layer and offers a login prompt when the user is
 * not logged in. initBmpView creates a DealDetailLayer and wires the permission overlay.
 * onActivate then starts a looping push job for the bound stock. Each response reaches
 * onDealDetailResponse: a full response replaces the layer's snapshot and the bid/ask/total
 * counts, while a push response appends ticks and keeps the newest 30. The layer must exist before
 * any response arrives, because the response handler uses it directly. loginPending links the
 * overlay clicks and StockEvent to a later PermissionChangedEvent, which may then show a dialog
 * once.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.PermissionChangedEvent;
import com.elveza.android.sdk.net.socket.helper.SocketJobHelper;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5514.P5514;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.OneDayChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.stockdetail.view.BMPOpenPermissionView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 港股BMP成交明细
 */
public class HKBMPDealFragment extends AbsBuyDealFragment {

    /**
     * Holds its own snapshot of the deal data and paints a header row, up to 30 deal rows and,
     * when the bottom bar is visible, a bar strip at the bottom; setData and appendDealDetail are
     * synchronized on the layer.
     */
    private class DealDetailLayer extends ChartView.ChartLayer {
        DataBundle data;
        /**
         * Each deal row is 13 dp high; draw divides the content height by this value to get the
         * number of rows.
         */
        final int rowHeight = DensityUtil.dpToPx(13);
        /**
         * This is only the starting value: draw recomputes it on every pass, and getRegions uses
         * whatever the last draw stored.
         */
        int bottomHeight = isBottomBarVisible() ? DensityUtil.dpToPx(18) : 0;
        Paint textPaint;

        Drawable arrowUp;

        DealDetailLayer() {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);

            textPaint.setTextSize(DensityUtil.dpToPx(9));
            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));

            Resources resource = AppContextHolder.getContext().getResources();
            arrowUp = resource.getDrawable(R.drawable.mkt_ic_buysell_arrow_up);
        }

        public synchronized void setData(DataBundle src) {
            // Stores a clone of the full response, and appendDealDetail later puts merged arrays
            // into this clone.
            data = (DataBundle) src.clone();
        }

        /**
         * Merges a push response into the snapshot, so setData must have run first because data is
         * used without a null check; a missing or empty push list is logged and ignored.
         */
        public synchronized void appendDealDetail(DataBundle src) {
            DataBundle[] newData = src.get(P5514.DEAL_ITEMS);
            if (null == newData || newData.length == 0) {
                Logger.e("HKBMPDealFragment", "appendDealDetail error!");
                return;
            }
            DataBundle[] oldData = data.get(P5514.DEAL_ITEMS);

            // 将两个items拼接起来
            int oldLen = oldData.length;
            // For example, 28 old and 5 new items give an array of 33, with the new items placed
            // after the old ones.
            int newLen = newData.length;
            DataBundle[] obj = new DataBundle[oldLen + newLen];
            System.arraycopy(oldData, 0, obj, 0, oldLen);
            System.arraycopy(newData, 0, obj, oldLen, newLen);
            // limit
            if (obj.length > 30) {
                // Keeps only the newest 30, at the tail; with 33 items it copies indices 3 to 32.
                // This matches REQUEST_COUNT and the 30-row cap in draw.
                obj = Arrays.copyOfRange(obj, obj.length - 30, obj.length);
            }

            data.put(P5514.DEAL_ITEMS, obj);
        }

        @Override
        public void draw(Canvas canvas) {
            int viewWidth = canvas.getWidth();
            int viewHeight = canvas.getHeight();

            if (isBottomBarVisible()) {
                // The bar strip takes the bottom 18 dp of the canvas, and the rows are laid out in
                // the height above it.
                bottomHeight = DensityUtil.dpToPx(18);
                // 画下方按钮背景
                Rect rect = new Rect(0, viewHeight - bottomHeight, viewWidth, viewHeight);
                BuyDealHelper.drawRowFrame(canvas, rect, textPaint);
            } else {
                bottomHeight = 0;
            }

            int drawHeight = viewHeight - bottomHeight;

            // A 17 dp header sits above the content area, which runs down to the top of the bar
            // strip.
            float buyDealHeadHeight = DensityUtil.dpToPx(17);
            RectF headRect = new RectF(0, 0, viewWidth, buyDealHeadHeight);
            RectF contentRect = new RectF(0, buyDealHeadHeight, viewWidth, drawHeight);

            // Whole rows only, capped at 30; for example, 200 px of content with 39 px rows (13 dp
            // at 3x density) gives 5.12, so 5 rows.
            int rows = (int) Math.min(contentRect.height() / rowHeight, 30);
            // This overrides the 9 dp size set in the constructor, and the paint keeps 8 dp after
            // the first draw.
            textPaint.setTextSize(DensityUtil.dpToPx(8));
            BuyDealHelper.drawIconRow(canvas, headRect, textPaint, null);
            BuyDealHelper.drawDealDetails(canvas, contentRect, textPaint, data, rows, bidCount, askCount, totalCount);
        }

        @Override
        public LayerRegion[] getRegions() {
            // Splits the view into a content region and a bottom-bar region; when bottomHeight is
            // 0, the bar region has zero height.
            Rect contentRect = new Rect(0, 0, getWidth(), getHeight() - bottomHeight);
            Rect bottomButtonRect = new Rect(0, getHeight() - bottomHeight, getWidth(), getHeight());
            return new LayerRegion[]{
                    new LayerRegion(LocaleResources.getString(""), contentRect),
                    new LayerRegion(LocaleResources.getString(""), bottomButtonRect),
            };
        }

        @Override
        public void onRegionClick(LayerRegion region) {
            if (region.text.equals(LocaleResources.getString(""))) {
                openMoreActivity();
            }
        }

    }

    private BMPOpenPermissionView permissionView;
    private DealDetailLayer dealLayer;
    private ChartView chartView;
    private AlertDialog dialog;

    private boolean loginPending;

    /**
     * Both stay -1 until the first full response and are set back to -1 by onReset; totalCount
     * goes back to 0.
     */
    private int bidCount = -1, askCount = -1;
    private long totalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refreshes the page if permission is now present; if the user is logged in and a login was
     * pending, clears the flag so the dialog check runs only once per pending login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PermissionChangedEvent event) {
        if (event == null) {
            return;
        }
        refreshAfterLogin();
        if (AccountManager.isLoggedIn() && loginPending) {
            loginPending = false;
            showLoginDialog();
        }
    }

    /**
     * Only an event for the same market-qualified code as the bound stock marks a login as
     * pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StockEvent event) {
        if (event != null && event.stock != null && stock != null) {
            if (TextUtils.equals(event.stock.getStockCodeWithMarket(), stock.getStockCodeWithMarket())) {
                loginPending = true;
            }
        }
    }

    /**
     * Returning while still logged out drops the pending flag, so a later permission event will
     * not show the dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!AccountManager.isLoggedIn()) {
            loginPending = false;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mkt_hk_bmp_deal_frag, container, false);
        chartView = root.findViewById(R.id.chart_view_dealdetail);
        permissionView = root.findViewById(R.id.v_bmp_open);
        return root;
    }

    /**
     * Cancels jobs, resets the counts and detaches every layer; the dealLayer field stays set
     * until initBmpView replaces it.
     */
    @Override
    protected void onReset() {
        super.onReset();
        cancelJobs();

        bidCount = -1;
        askCount = -1;
        totalCount = 0;

        if (chartView != null) {
            chartView.removeAllLayer();
        }
        updateOpenPermissionView();
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        initBmpView();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // Requests are made only for stocks flagged isGangGu; a logged-in user's permissions are
        // refreshed before the deal job starts.
        if (stock == null || !stock.isGangGu()) {
            return;
        }
        if (AccountManager.isLoggedIn()) {
            SocketJobHelper.refreshPermission();
        }
        requestDealDetail();
        updateOpenPermissionView();
    }

    /**
     * 更新开通权限的布局：
     * 已登录、横屏或对比图时隐藏
     * 否则按保存的展开状态显示
     */
    private void updateOpenPermissionView() {
        // getResources needs an attached fragment, so the method returns early before the fragment
        // is added.
        if (!isAdded()) {
            return;
        }
        if (permissionView != null) {
            if (AccountManager.isLoggedIn()
                    || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    || getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2) {
                permissionView.setVisibility(View.GONE);
            } else {
                // The expand state defaults to true until the close button stores false.
                permissionView.setExpandStatus(PreferenceUtil.getBoolean("hk_expand_status", true));
            }
        }
    }

    // ====-========  dealDetail begin  ===============

    private void requestDealDetail() {
        // stock is non-null here, because onActivate returns early otherwise.
        dealDetailJob = buildDealDetailJob(stock);
        dealDetailJob.start();
    }

    private void initBmpView() {
        if (chartView == null) {
            return;
        }
        // A new layer per bind drops any deal data held for the previously bound stock.
        dealLayer = new DealDetailLayer();
        chartView.drawLayer(new ChartView.ChartLayer[]{dealLayer});
        //未开通明细权限浮层
        permissionView.setTitle(LocaleResources.getString(""))
                .setDesc(LocaleResources.getString(""))
                .setLoginText(LocaleResources.getString(""))
                .setWholeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the flag before opening the account module, so the permission event
                        // that follows a login can show the dialog.
                        loginPending = true;
                        ModuleRouter.open(getActivity(), ModuleNames.accountModule, "");
                    }
                })
                .setFoldText(LocaleResources.getString(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginPending = true;
                        ModuleRouter.open(getActivity(), ModuleNames.accountModule, "");
                    }
                })
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Persists the folded state, which updateOpenPermissionView reads back on
                        // later updates.
                        PreferenceUtil.putBoolean("hk_expand_status", false);
                        permissionView.setExpandStatus(false);
                    }
                });
    }

    private Job buildDealDetailJob(Stock stock) {
        // Asks for the last 30 deals (count mode) with six fields each, in a looping push job
        // whose results go to onDealDetailResponse.
        DataBundle req = new DataBundle();
        req.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        req.put(P5514.STOCK_CODE, stock.getStockCodeWithMarket());
        req.put(P5514.REQUEST_FIELDS,
                new SocketField[]{
                        P5514.DEAL_TIME,
                        P5514.DEAL_PRICE,
                        P5514.DEAL_VOLUME,
                        P5514.DEAL_AMOUNT,
                        P5514.DEAL_FLAG,
                        P5514.DEAL_ID,
                });
        req.put(P5514.REQUEST_TYPE, RequestType.COUNT);
        req.put(P5514.REQUEST_COUNT, 30);
        return SocketJobBuilder.create(new P5514(), "BuySellAndDealDetailChartFragment-P5514" + reqsTagSuffix)
                .request(req)
                .bindTo(HKBMPDealFragment.this)
                .life(LoopJob.LOOP_FOREVER)
                .push()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job obj) {
                        DataBundle res = obj.getResponse();
                        onDealDetailResponse(res);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job obj) {
                        Logger.print("");
                    }
                })
                .build();
    }

    private void onDealDetailResponse(DataBundle res) {
        // The push flag separates incremental ticks from a full snapshot; only a snapshot carries
        // the bid, ask and total counts.
        if (res.get(ExtraField.PUSH_FLAG).isPush()) {
            dealLayer.appendDealDetail(res);
        } else {
            // The bid and ask counts are read as shorts and the total count as an int, then stored
            // in the wider fields.
            bidCount = res.get(P5514.BID_COUNT).shortValue();
            askCount = res.get(P5514.ASK_COUNT).shortValue();
            totalCount = res.get(P5514.TOTAL_COUNT).intValue();
            dealLayer.setData(res);
        }
        // redraw
        chartView.drawLayer(new ChartView.ChartLayer[]{this.dealLayer});
    }

    private boolean isBottomBarVisible() {
        // The bar appears only in portrait and never in the self-stock landscape chart mode.
        return this.portrait && getChartMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    // ====-========  dealDetail end  ===============

    private void showLoginDialog() {
        // The dialog appears only for a logged-in user who lacks HK or land permission; any
        // earlier dialog is dismissed first so that dialogs do not stack.
        if (AccountManager.isLoggedIn() && !PermissionManager2.hasHKOrLandIPPermission()/* 未开通权限*/) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = DialogUtil.createDialog(getActivity(), LocaleResources.getString(""), LocaleResources.getString(""), 3,
                    LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * 刷新本页面以及StockActivity
     */
    private void refreshAfterLogin() {
        // Runs only once permission exists: it rebinds the parent group's stock and deactivates
        // then reactivates the activity's current item, so requests restart under the new
        // permission.
        if (PermissionManager2.hasHKOrLandIPPermission()) {
            if (getParentFragment() instanceof OneDayChartGroupFragment) {
                ((OneDayChartGroupFragment) getParentFragment()).rebindStock();
            }
            if (getActivity() instanceof StockActivity) {
                ((StockActivity) getActivity()).getCurrentItem().inactivate();
                ((StockActivity) getActivity()).getCurrentItem().activate();
            }
        }
    }


    /**
     * Posted to mark that a login began for a stock; receivers compare market-qualified codes and
     * ignore events with a null stock.
     */
    public static class StockEvent {
        public Stock stock;

        public StockEvent(Stock stock) {
            this.stock = stock;
        }
    }
}
