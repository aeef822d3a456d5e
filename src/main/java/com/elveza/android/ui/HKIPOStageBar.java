/*
 * Shows the stage progress of a Hong Kong IPO. HkIpoStockManager picks the current stage from the
 * IPO info and the optional dark-trading info. The bar hides when there is no stage. Otherwise it
 * highlights every step up to the current one, fills in the step times, and posts a DockEvent on
 * EventBus. In the subscribe or dark-trade dock stages, and whenever IPO info exists, it schedules
 * refreshTask to call setData again with the stored data one second after the relevant countdown
 * ends. Pending refreshes are dropped on detach, and any exception is logged.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.elveza.android.stock.R;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.HkIpoResp;
import com.elveza.stock.manager.HkIpoStockManager;

import org.greenrobot.eventbus.EventBus;

public class HKIPOStageBar extends FrameLayout {
    @Nullable
    private HkIpoResp.IpoInfo ipoInfo;
    @Nullable
    private HkIpoResp.DarkInfo darkInfo;
    private IPOStageView stageView;
    private TextView stageBeginView;
    private TextView stageEndView;
    private TextView lotResultView;
    private TextView darkTradeView;
    private TextView tradeView;
    private TextView beginTimeView;
    private TextView endTimeView;
    private TextView lotResultTimeView;
    private TextView darkTradeTimeView;
    private TextView tradeTimeView;

    /**
     * The no-argument Handler uses the constructing thread's looper. Because refreshTask reads the
     * fields when it runs, it always reapplies the latest data.
     */
    private final Handler handler = new Handler();
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            setData(ipoInfo, darkInfo);
        }
    };

    //region constructors
    public HKIPOStageBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public HKIPOStageBar(@NonNull Context context) {
        this(context, null);
    }

    public HKIPOStageBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    //endregion

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, queued refreshes would keep running setData after the view leaves the
        // window.
        handler.removeCallbacks(refreshTask);
    }

    //region initViews
    private void initViews(Context context) {
        inflate(context, R.layout.layout_hk_ipo_stage_bar, this);

        stageView = findViewById(R.id.stage_view);
        stageBeginView = findViewById(R.id.stage_begin);
        stageEndView = findViewById(R.id.stage_end);
        lotResultView = findViewById(R.id.stage_lot_result);
        darkTradeView = findViewById(R.id.stage_dark_trade);
        tradeView = findViewById(R.id.stage_trade);

        beginTimeView = findViewById(R.id.stage_begin_time);
        endTimeView = findViewById(R.id.stage_end_time);
        lotResultTimeView = findViewById(R.id.stage_lot_result_time);
        darkTradeTimeView = findViewById(R.id.stage_dark_trade_time);
        tradeTimeView = findViewById(R.id.stage_trade_time);
    }
    //endregion

    //region setData
    @UiThread
    public void setData(@Nullable HkIpoResp.IpoInfo ipoInfo, @Nullable HkIpoResp.DarkInfo darkInfo) {
        // Stored first so that a later refresh replays exactly these arguments.
        this.ipoInfo = ipoInfo;
        this.darkInfo = darkInfo;
        try {
            HkIpoResp.IPOStage stage = HkIpoStockManager.getStage(ipoInfo, darkInfo);
            // With no stage, the whole bar is hidden and no refresh or event is posted.
            if (stage == null) {
                setVisibility(GONE);
                return;
            }

            setVisibility(VISIBLE);

            stageView.setData(ipoInfo, darkInfo);

            // 清除选中状态
            clearSelection();

            // 暗盘阶段
            boolean hasDarkStage = darkInfo != null && darkInfo.isDarkMode() && darkInfo.hasDarkTradeForStage();
            darkTradeView.setVisibility(hasDarkStage ? VISIBLE : GONE);
            darkTradeTimeView.setVisibility(hasDarkStage ? VISIBLE : GONE);

            // The cases have no breaks, so they fall through. For example, TRADE selects all five
            // steps, while LOT_RESULT selects lot result, end and begin. Any other stage selects
            // nothing.
            switch (stage) {
                case TRADE:
                    tradeView.setSelected(true);
                    tradeTimeView.setSelected(true);
                case DARK_TRADE:
                    darkTradeView.setSelected(true);
                    darkTradeTimeView.setSelected(true);
                case LOT_RESULT:
                    lotResultView.setSelected(true);
                    lotResultTimeView.setSelected(true);
                case FINISH_SUBSCRIBE:
                    stageEndView.setSelected(true);
                    endTimeView.setSelected(true);
                case START_SUBSCRIBE:
                    stageBeginView.setSelected(true);
                    beginTimeView.setSelected(true);
            }

            tradeTimeView.setText(ipoInfo.getTradeTimeForStage());
            // The dark trade time is written only when that step is visible.
            if (darkInfo != null && darkInfo.isDarkMode() && darkInfo.hasDarkTradeForStage()) {
                darkTradeTimeView.setText(darkInfo.getTradeTimeForStage());
            }
            lotResultTimeView.setText(ipoInfo.getLotResultTime());
            endTimeView.setText(ipoInfo.getFinishSubscribeTime());
            beginTimeView.setText(ipoInfo.getStartSubscribeTime());

            HkIpoResp.DockStage dockStage = HkIpoStockManager.getDockStage(ipoInfo, darkInfo);
            // The code comes from the IPO info first, then the dark info. An empty code means no
            // event and no scheduled refresh.
            String code = "";
            if (ipoInfo != null) {
                code = ipoInfo.getCode();
            } else if (darkInfo != null) {
                code = darkInfo.getCode();
            }
            if (StringUtils.isNotEmpty(code)) {
                // 更新浮窗
                EventBus.getDefault().post(new DockEvent(code, dockStage));

                // Dark mode overrides the IPO delay. For example, a remaining time of 60000 ms
                // schedules the refresh at 61000 ms, just past the boundary.
                if (HkIpoResp.DockStage.START_SUBSCRIBE.equals(dockStage)) {    // 进入申购阶段
                    // 延时触发定时刷新
                    long delayMilli = 0;
                    if (ipoInfo != null) {
                        delayMilli = ipoInfo.getFinishSubscribeLeftTime();
                    }
                    // 如果有暗盘，还要看暗盘申购是否完成
                    if (darkInfo != null && darkInfo.isDarkMode()) {
                        delayMilli = darkInfo.getFinishSubscribeLeftTime(ipoInfo);
                    }
                    handler.postDelayed(refreshTask, delayMilli + 1000);
                } else if (HkIpoResp.DockStage.DARK_TRADE.equals(dockStage)) {
                    // Outside dark mode the delay stays 0, so the refresh comes after 1 second.
                    long delayMilli = 0;
                    // 如果有暗盘，还要看暗盘交易是否完成
                    if (darkInfo != null && darkInfo.isDarkMode()) {
                        delayMilli = darkInfo.getFinishTradeLeftTime();
                    }
                    handler.postDelayed(refreshTask, delayMilli + 1000);
                }
                // This is posted in addition to any refresh above, so the task can be queued more
                // than once.
                if (ipoInfo!=null){
                    handler.postDelayed(refreshTask, ipoInfo.getTradeLeftTime() + 1000);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void clearSelection() {
        stageBeginView.setSelected(false);
        stageEndView.setSelected(false);
        lotResultView.setSelected(false);
        darkTradeView.setSelected(false);
        tradeView.setSelected(false);

        beginTimeView.setSelected(false);
        endTimeView.setSelected(false);
        lotResultTimeView.setSelected(false);
        darkTradeTimeView.setSelected(false);
        tradeTimeView.setSelected(false);
    }
    //endregion

    public static class DockEvent {
        @NonNull
        public final String code;
        @NonNull
        public final HkIpoResp.DockStage dockStage;

        DockEvent(@NonNull String code, @NonNull HkIpoResp.DockStage dockStage) {
            this.code = code;
            this.dockStage = dockStage;
        }
    }
}
