/*
 * Decides whether to show a trading rating prompt, records the user's answer and shows the prompt
 * dialog. shouldShowRating reads the saved RatingRecord from preferences, and refuseRating and
 * acceptRating overwrite it. showRatingDialog builds a non-cancelable dialog with two buttons.
 * fetchRatingControl loads server control data for a market code, and isRatingAllowed checks that
 * data against the current fund figures.
 */
package com.elveza.android.rating;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.elveza.android.base.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.widget.TradeAssetsView;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api.HkTradeApi;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.bean.StoreRatingControl;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.common.HkTradeRule;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 交易好评引导页展示管理
 *
 */
public class TradeRatingHelper {

    /**
     * 判断是否应该出好评框
     */
    public static boolean shouldShowRating() {
        // With no stored record the string is empty and parsing fails. The default action undo
        // then matches neither branch, so the method returns true.
        String strRecord = PreferenceUtil.getString(KEY_RATING_RECORD, "");
        RatingRecord record = new RatingRecord(strRecord);

        // After a refusal, the prompt shows again once 30 days (2,592,000 seconds) have passed or
        // the app version differs. For example, a refusal 10 days ago on the current version gives
        // false.
        if (TextUtils.equals(record.getAction(), KEY_RATING_ACTION_REFUSE)) {
            // 若30天内为“拒绝”且当前版本未刷新，才不弹
            return currentTimeSeconds() - record.getTime() >= 60 * 60 * 24 * 30
                    || !TextUtils.equals(record.getVersion(), AppInfo.getVersionName());
        }

        // After acceptance, only a new app version brings the prompt back; elapsed time is not
        // checked.
        if (TextUtils.equals(record.getAction(), KEY_RATING_ACTION_RATING)) {
            // 若“接受”且当前版本未刷新，才不弹
            return !TextUtils.equals(record.getVersion(), AppInfo.getVersionName());
        }

        return true;
    }

    /**
     * “拒绝”好评引导
     */
    public static void refuseRating(View view) {
        RatingRecord record = new RatingRecord();
        record.setTime(currentTimeSeconds());
        record.setAction(KEY_RATING_ACTION_REFUSE);
        record.setVersion(AppInfo.getVersionName());

        // Overwrites the single stored record, so only the latest answer counts.
        PreferenceUtil.putString(KEY_RATING_RECORD, record.toString());

        // 添加事件埋点
        EMLogEvent.logClick(view, "gmjy.jysy.hpydtc.djcrjj");
    }

    /**
     * “接受”好评引导
     */
    public static void acceptRating(View view) {
        // Same record shape as a refusal but with the accept action, which only a version change
        // resets.
        RatingRecord record = new RatingRecord();
        record.setTime(currentTimeSeconds());
        record.setAction(KEY_RATING_ACTION_RATING);
        record.setVersion(AppInfo.getVersionName());

        PreferenceUtil.putString(KEY_RATING_RECORD, record.toString());

        // 添加事件埋点
        EMLogEvent.logClick(view, "gmjy.jysy.hpydtc.djqwhp");
    }

    private static long currentTimeSeconds() {
        // Whole seconds, the same unit that is stored in RatingRecord.time.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 显示好评引导弹框
     *
     * @param confirmListener 确定回调
     * @param cancelListener  取消回调
     */
    public static AlertDialog showRatingDialog(Activity activity
            , String title
            , String hint
            , @Nullable ClickListener confirmListener
            , @Nullable ClickListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.RequestPermissionDialogStyle).create();

        View dialogView = LayoutInflater.from(activity)
                .inflate(com.elveza.android.trade.R.layout.layout_trade_rating_dialog, null);
        dialog.setView(dialogView);


        TextView tvCancel = dialogView.findViewById(com.elveza.android.trade.R.id.cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != cancelListener) {
                    // Each listener receives the inflated dialog view, not the clicked button, and
                    // runs before the dialog closes.
                    cancelListener.onClick(dialogView);
                }
                dialog.dismiss();
            }
        });

        TextView tvConfirm = dialogView.findViewById(com.elveza.android.trade.R.id.confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != confirmListener) {
                    confirmListener.onClick(dialogView);
                }
                dialog.dismiss();
            }
        });

        ((TextView) dialogView.findViewById(com.elveza.android.trade.R.id.title)).setText(title);
        ((TextView) dialogView.findViewById(com.elveza.android.trade.R.id.hint)).setText(hint);

        // Back presses and outside taps do not close the dialog, so only the two buttons dismiss
        // it.
        dialog.setCancelable(false);
        dialog.show();

        return dialog;
    }

    /**
     * 访问接口控制
     *
     * @param scdm     市场代码
     * @param callback 回调
     */
    public static void fetchRatingControl(String scdm, @Nullable final RatingCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("Scdm", scdm);

        HkTradeApi.queryClientFeatures(HkTradeConfigManager.getInstance().getTradeConfigURL(), param)
                .enqueue(new Callback<BaseListResponse<StoreRatingControl>>() {
                    @Override
                    public void onResponse(Call<BaseListResponse<StoreRatingControl>> call
                            , Response<BaseListResponse<StoreRatingControl>> response) {
                        // Only the first control item is used. A null or empty body, like the
                        // network failure handled below, ends without calling the callback.
                        if (null != response && null != response.body() && null != response.body().Data && response.body().Data.size() > 0) {
                            StoreRatingControl control = response.body().Data.get(0);
                            if (null != callback) {
                                callback.onControlLoaded(control);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseListResponse<StoreRatingControl>> call
                            , Throwable t) {

                    }
                });
    }

    /**
     * Maps the view's asset type label for HKD, USD or RMB to a numeric currency code string. Any
     * other label gives an empty string.
     */
    public static String getCurrencyCode(TradeAssetsView tradeAssetsView) {
        String code = "";
        String type = tradeAssetsView.getAssetsType();

        if (HkTradeRule.BZ.HKD.getLabel().equals(type)) {
            code = "15";
        } else if (HkTradeRule.BZ.USD.getLabel().equals(type)) {
            code = "8";
        } else if (HkTradeRule.BZ.RMB.getLabel().equals(type)) {
            code = "17";
        }

        return code;
    }

    /**
     * 好评弹窗条件校验是否满足
     *
     * @param control         控制数据
     * @param currentFundInfo 当前资金数据
     */
    public static boolean isRatingAllowed(StoreRatingControl control, TotalFundInfo currentFundInfo) {
        // 好评条件判定
        if (!control.getValidTime()) {
            // Outside the valid time window, no compare method is evaluated.
            return false;
        }

        // Starts as false, so an empty compare-method list blocks the prompt.
        boolean isCanShow = false;
        for (StoreRatingControl.CompareMethod method : control.getCompareMethod()) {
            // Methods are checked in list order. Type ! allows the prompt, and type > needs the
            // chosen fund figure to be strictly above the threshold. Any other type is ignored.
            if (TextUtils.equals(method.getCompareType(), EMPTY)) {
                // 直接弹框
                isCanShow = true;
            } else if (TextUtils.equals(method.getCompareType(), SIGN_MORE)) {
                // 判断是否大于
                try {
                    if (TextUtils.equals(method.getBalanceType(), STATE_TOTAL)) {
                        float stateTotal = Float.parseFloat(currentFundInfo.getCcyk());
                        float standardTotal = Float.parseFloat(method.getCompareNumber());
                        // A failing > check makes the whole result false and stops the loop, even
                        // after an earlier pass. For example, threshold 100 with Ccyk 100 gives
                        // false, while 150.5 would pass.
                        if (stateTotal <= standardTotal) {
                            isCanShow = false;
                            break;
                        }
                    } else if (TextUtils.equals(method.getBalanceType(), DETAIL_TOTAL)) {
                        float detailTotal = Float.parseFloat(currentFundInfo.getDryk());
                        float detailStandard = Float.parseFloat(method.getCompareNumber());
                        if (detailTotal <= detailStandard) {
                            isCanShow = false;
                            break;
                        }
                    } else {
                        // 未知的比较类型不改变结果
                        continue;
                    }

                    // Reached only when a check on a known balance type has passed.
                    isCanShow = true;
                } catch (NullPointerException | NumberFormatException ex) {
                    // A missing or non-numeric value fails this method without breaking the loop,
                    // so a later method can still set the result to true.
                    isCanShow = false;
                    ex.printStackTrace();
                }
            }
        }

        return isCanShow;
    }

    /**
     * EMPTY and SIGN_MORE are matched against CompareMethod.getCompareType. STATE_TOTAL and
     * DETAIL_TOTAL are matched against getBalanceType and select Ccyk or Dryk respectively.
     */
    private final static String KEY_RATING_RECORD = "rating";
    private final static String KEY_RATING_ACTION_REFUSE = "refuse";
    private final static String KEY_RATING_ACTION_RATING = "rating";
    private final static String EMPTY = "!";
    private final static String SIGN_MORE = ">";
    private final static String STATE_TOTAL = "P";
    private final static String DETAIL_TOTAL = "T";

    public interface ClickListener {
        void onClick(View view);
    }

    public interface RatingCallback {
        void onControlLoaded(StoreRatingControl ratingControl);
    }
}
