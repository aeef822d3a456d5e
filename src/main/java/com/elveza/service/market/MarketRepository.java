/*
 * Supplies market data as RxJava streams built on MarketApiProvider's service, and each stream
 * passes through BusinessResultTransformers.create() before it reaches subscribers. The hot-stock
 * stream also regroups the response's security list into a map of lists keyed by the constants
 * 900001 to 900004. The repository is a lazily created singleton held by a nested holder class.
 */
package com.elveza.service.market;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.emis.lib.rx.result.BusinessResultTransformers;
import com.elveza.service.market.bean.fund.Tty7Resp;
import com.elveza.service.market.bean.hotstock.HotStockResp;
import com.elveza.service.market.bean.hotstock.HotStockResp.HotStockItem;
import com.elveza.service.market.bean.ipo.CommonResp;
import com.elveza.service.market.bean.ipo.NewStocksResp;
import com.elveza.service.market.remote.MarketApiProvider;
import com.elveza.stock.util.StockMarketUtil;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketRepository {

    private MarketRepository() {
    }

    public static MarketRepository getInstance() {
        return MarketRepository.InstanceHolder.instance;
    }

    /**
     * Emits one map per response. Key 900001 receives every usable item, and 900002, 900003 and
     * 900004 receive the subsets selected by StockMarketUtil checks.
     */
    public Observable<Map<Integer, List<HotStockItem>>> fetchHotStocks() {
        return MarketApiProvider.getService().getHotStocks()
                .compose(BusinessResultTransformers.create())
                .flatMap(new Function<HotStockResp, ObservableSource<Map<Integer, List<HotStockItem>>>>() {
                    @Override
                    public ObservableSource<Map<Integer, List<HotStockItem>>> apply(HotStockResp hotStockResp) throws Exception {
                        Map<Integer, List<HotStockItem>> marketGroupMap = new HashMap<>();
                        // With no data or an empty security list, the map is emitted with no keys
                        // at all, so callers must handle missing groups.
                        if (hotStockResp.getData() == null || CollectionUtils.isEmpty(hotStockResp.getData().getSecurityList())) {
                            return Observable.just(marketGroupMap);
                        }
                        List<HotStockResp.Item> origin = hotStockResp.getData().getSecurityList();
                        List<HotStockItem> marketAll, marketAHGroup, marketHGGroup, marketKGroup;
                        marketAll = marketGroupMap.get(900001);
                        if (marketAll == null) {
                            marketAll = new ArrayList<>();
                            marketGroupMap.put(900001, marketAll);
                        } else {
                            marketAll.clear();
                        }
                        marketAHGroup = marketGroupMap.get(900002);
                        if (marketAHGroup == null) {
                            marketAHGroup = new ArrayList<>();
                            marketGroupMap.put(900002, marketAHGroup);
                        } else {
                            marketAHGroup.clear();
                        }
                        marketHGGroup = marketGroupMap.get(900003);
                        if (marketHGGroup == null) {
                            marketHGGroup = new ArrayList<>();
                            marketGroupMap.put(900003, marketHGGroup);
                        } else {
                            marketHGGroup.clear();
                        }
                        marketKGroup = marketGroupMap.get(900004);
                        if (marketKGroup == null) {
                            marketKGroup = new ArrayList<>();
                            marketGroupMap.put(900004, marketKGroup);
                        } else {
                            marketKGroup.clear();
                        }
                        int dataCnt = origin.size();
                        // Items keep the server's order within every list.
                        for (int i = 0; i < dataCnt; i++) {
                            HotStockResp.Item item = origin.get(i);
                            // Null items and items with an empty security code are skipped
                            // entirely and appear in no list.
                            if (item != null) {
                                String stockCode = item.getSecurityCode();
                                if (!StringUtils.isEmpty(stockCode)) {
                                    String market = StockMarketUtil.getMarketPrefix(item.getMarket(), true);
                                    // The full code is the market prefix from getMarketPrefix
                                    // followed by the security code, and all group checks run on
                                    // this combined string.
                                    String code = market.concat(stockCode);
                                    if (!StringUtils.isEmpty(code)) {
                                        HotStockItem groupStockItem = new HotStockItem(code, item.getSecurityName());
                                        // The checks run in order and stop at the first match, so
                                        // a code passing both isEitherCode and isPrefixW goes only
                                        // to 900002. A code that matches none of the checks still
                                        // lands in 900001.
                                        if (StockMarketUtil.isEitherCode(code)) {
                                            marketAHGroup.add(groupStockItem);
                                        } else if (StockMarketUtil.isPrefixW(code)) {
                                            marketHGGroup.add(groupStockItem);
                                        } else if (StockMarketUtil.isUsExchangeCode(code)) {
                                            marketKGroup.add(groupStockItem);
                                        }
                                        // This runs after the group step, so the same HotStockItem
                                        // instance appears in 900001 and in at most one other
                                        // list.
                                        marketAll.add(groupStockItem);
                                    }
                                }
                            }
                        }

                        return Observable.just(marketGroupMap);
                    }
                });
    }

    /** The hot stocks by group, see {@link #fetchHotStocks()}. */
    public Observable<Map<Integer, List<HotStockItem>>> getHotStocks() {
        return fetchHotStocks();
    }

    /**
     * The response goes through the shared business-result transformer and is not reshaped.
     */
    public Observable<CommonResp<NewStocksResp>> fetchNewStocks() {
        return MarketApiProvider.getService().getNewStocks()
                .compose(BusinessResultTransformers.create());
    }

    public Observable<Tty7Resp> fetchTty7Data() {
        return MarketApiProvider.getService().getTty7Data()
                .compose(BusinessResultTransformers.create());
    }


    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static MarketRepository instance = new MarketRepository();
    }
}
