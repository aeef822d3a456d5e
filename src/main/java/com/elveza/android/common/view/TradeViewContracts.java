package com.elveza.android.common.view;

import com.elveza.android.common.hktrade.HkEntrustPresenter;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

/**
 * desc ：共用的view的一些交互接口
 */
public class TradeViewContracts {
    public interface BuySellView {
        /**
         * 获取股票代码
         *
         * @return 股票代码
         */
        String getStockCode2();

        /**
         * 弹出委托提交弹窗
         */
        void showBuySellDialog(String stockCode, String stockName, String price, StockGroupPriceData priceData, HkTradeDict currencyType, int controlStrategy);

        /**
         * @param market 市场编码
         * @param code 证券代码
         * @param price 价格
         * @param quantity 数量
         * @param entrustType 委托类别
         * @param currencyType 币种
         */
        void showConfirmDialog(String market, String code, String price, String quantity, String entrustType, HkTradeDict currencyType);

        /**
         * 获取交易账户信息
         *
         * @return 交易账户信息
         */
        HkEntrustPresenter.EntrustParams getTradeAccount();

        /**
         * 显示提交委托进度框
         */
        void showProgress();

        /**
         * 隐藏加载框
         */
        void hideLoading();

        /**
         * 关闭弹窗
         */
        void dismissDialog();

        /**
         * 是否正在交易
         *
         * @return 正在交易
         */
        boolean isTrading();

        /**
         * 获取股票的行情市场
         *
         * @return 行情市场
         */
        String getMarket();

        /**
         * 是否有委托请求在提交中
         *
         * @return true: 委托请求在提交中
         */
        boolean isSubmitting2();

        /**
         * 获取价格
         *
         * @return 价格
         */
        String getPriceText2();

        /**
         * 获取数量
         *
         * @return 数量
         */
        String getQuantityText2();
    }

    public interface BuySellEntrustCallback{
        void onEntrustResult(BuySellEntrust result);
        void showSuccessMessage(String message);
        void showErrorMessage(String message);
        /** 委托价偏离最新价过多，请用户确认后再下单 */
        void onShowPriceWarning(String tips);
        void onStart();
        void onFinish();
        void onCancel();
        void onConfirm();
        void onRefresh3();
    }
}
