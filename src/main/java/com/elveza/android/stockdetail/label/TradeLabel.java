package com.elveza.android.stockdetail.label;

import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanLayerType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanTradeType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuLunTongFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.tradestatus.StockFlagItem;
import com.elveza.stock.bean.Stock;

/**
 * A trading flag of a stock on the quote board, made from the quote's flags: the third-board
 * trading method and layer, stock-connect eligibility and the Shanghai-London connect. Each
 * factory gives null when the flag does not apply.
 */
public class TradeLabel extends StockFlagItem {

    public TradeLabel(int iconRes, String name, String description) {
        super(iconRes, name, description);
    }

    static TradeLabel of(int iconRes, String name) {
        return new TradeLabel(iconRes, name, "");
    }

    /** The third-board trading method (T, M, B or C). */
    public static TradeLabel fromSanBanTrade(SanBanTradeType type) {
        return type == null ? null : of(R.drawable.bg_stock_tag_default, type.name().substring(type.name().length() - 1));
    }

    /** The third-board layer; only the innovation layer is flagged. */
    public static TradeLabel fromSanBanLayer(SanBanLayerType layer) {
        return layer == SanBanLayerType.INNOVATE ? of(R.drawable.bg_stock_tag_default, layer.name()) : null;
    }

    /** Shanghai or Shenzhen connect eligibility of an A share (northbound). */
    public static TradeLabel fromConnectFlags(HuGuTongFlag huGuTong, ShenGuTongFlag shenGuTong) {
        if (huGuTong == HuGuTongFlag.HGT) {
            return of(R.drawable.bg_stock_tag_sh, "HGT");
        }
        if (shenGuTong == ShenGuTongFlag.SGT) {
            return of(R.drawable.bg_stock_tag_sh, "SGT");
        }
        return null;
    }

    /** Stock-connect eligibility of a Hong Kong stock (southbound). */
    public static TradeLabel fromStockConnect(Stock stock,
                                              HuGangTongFlag huGangTong,
                                              com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag shenGuTong) {
        boolean hgt = huGangTong == HuGangTongFlag.HGT;
        boolean sgt = shenGuTong == com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag.SGT;
        if (!hgt && !sgt) {
            return null;
        }
        return of(R.drawable.bg_stock_tag_hk, hgt && sgt ? "HGT/SGT" : hgt ? "HGT" : "SGT");
    }

    /** The Shanghai-London stock connect. */
    public static TradeLabel fromHuLunTong(HuLunTongFlag flag) {
        return flag == HuLunTongFlag.HLT ? of(R.drawable.bg_stock_tag_default, "HLT") : null;
    }
}
