/*
 * Builds the per-market pieces of the message center: a message source, a list adapter, a detail
 * adapter and a settings adapter. Every factory method first rejects a null market type with a
 * NullPointerException, then picks the HK class for MessageMarketType.HK and the A-share class for
 * MessageMarketType.A. Any other market type yields null, so callers must be ready for a null
 * result. The methods share no state and can be called in any order.
 */
package com.elveza.android.message.messagecenetr.contents.factory;

import android.content.Context;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.elveza.android.message.messagecenetr.adapters.AbsTradeMessageDetailAdapter;
import com.elveza.android.message.messagecenetr.adapters.TradeAMessageDetailAdapter;
import com.elveza.android.message.messagecenetr.adapters.TradeHkMessageDetailAdapter;
import com.elveza.android.message.messagecenetr.adapters.HkMessageSettingAdapter;
import com.elveza.android.message.messagecenetr.adapters.HkMessageCenterAdapter;
import com.elveza.android.message.messagecenetr.adapters.MessageCenterAdapter;
import com.elveza.android.message.messagecenetr.adapters.MessageSettingAdapter;
import com.elveza.android.message.messagecenetr.contents.source.MessageSource;
import com.elveza.android.message.messagecenetr.contents.source.HkTradeMessageSource;
import com.elveza.android.message.messagecenetr.contents.source.TradeMessageSource;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.bean.MessageConfig;

import java.util.List;

/**
 * 按市场类型创建消息内容和适配器
 */
public class MessageContentFactory {

    /**
     * Throws a bare NullPointerException so that a null type fails here, before the equality
     * checks below can quietly fall through to the null return.
     */
    private static void checkMarketType(@NonNull MessageConst.MessageMarketType type) {
        if (type == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Returns a fresh source on each call; HK maps to HkTradeMessageSource and A maps to
     * TradeMessageSource.
     */
    public static MessageSource createContent(@NonNull MessageConst.MessageMarketType type) {
        checkMarketType(type);
        if (type == MessageConst.MessageMarketType.HK) {
            return new HkTradeMessageSource();
        } else if (type == MessageConst.MessageMarketType.A) {
            return new TradeMessageSource();
        }
        return null;
    }

    /**
     * The given context and message list are passed straight into the chosen list adapter's
     * constructor.
     */
    public static BaseAdapter createListAdapter(Context context, List<Message> messages, @NonNull MessageConst.MessageMarketType type) {
        checkMarketType(type);
        if (type == MessageConst.MessageMarketType.HK) {
            return new HkMessageCenterAdapter(context, messages);
        } else if (type == MessageConst.MessageMarketType.A) {
            return new MessageCenterAdapter(context, messages);
        }
        return null;
    }

    /**
     * Unlike the other factories, the detail adapters are built with no arguments and filled in
     * afterwards.
     */
    public static AbsTradeMessageDetailAdapter createDetailAdapter(List<Message> messages, @NonNull MessageConst.MessageMarketType type, int messageType) {
        checkMarketType(type);
        // Stays null when the type is neither HK nor A, and that null is what gets returned.
        AbsTradeMessageDetailAdapter adapter = null;
        if (type == MessageConst.MessageMarketType.HK) {
            adapter = new TradeHkMessageDetailAdapter();
            // The list and the message type are set in the same order for both markets, so the
            // adapter is fully set up before it is handed back.
            adapter.setDataList(messages);
            adapter.setType(messageType);
        } else if (type == MessageConst.MessageMarketType.A) {
            adapter = new TradeAMessageDetailAdapter();
            adapter.setDataList(messages);
            adapter.setType(messageType);
        }
        return adapter;
    }

    /**
     * Same dispatch as createListAdapter, but over MessageConfig settings rather than messages.
     */
    public static BaseAdapter createConfigAdapter(Context context, List<MessageConfig> configs, @NonNull MessageConst.MessageMarketType type) {
        checkMarketType(type);
        if (type == MessageConst.MessageMarketType.HK) {
            return new HkMessageSettingAdapter(context, configs);
        } else if (type == MessageConst.MessageMarketType.A) {
            return new MessageSettingAdapter(context, configs);
        }
        return null;
    }

}
