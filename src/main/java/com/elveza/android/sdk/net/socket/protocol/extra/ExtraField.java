package com.elveza.android.sdk.net.socket.protocol.extra;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.sdk.net.socket.protocol.extra.value.ExtraValue;

/**
 * The flags that the socket layer keeps beside a request and its answer: whether the answer was
 * pushed as an increment, whether the server reported an error, whether more data follows, and
 * whether the delay of the answer is to be measured. Callers use several names for the push flag;
 * they are all the same key.
 */
public final class ExtraField {

    /** Set when the answer was pushed by the server as an update of earlier data. */
    public static final DataKey<ExtraValue> PUSH_FLAG = DataKey.of("$pushFlag");

    /** Set when the server answered with an error. */
    public static final DataKey<ExtraValue> ERROR_FLAG = DataKey.of("$errorFlag");

    /** Set when the answer holds the head part (prices, units) besides its rows; pushes leave it out. */
    public static final DataKey<ExtraValue> quoteInfoField = DataKey.of("$quoteInfo");

    /** Set when the answer covers the whole market rather than the codes asked for. */
    public static final DataKey<ExtraValue> wholeMarketKey = DataKey.of("$wholeMarket");

    /** Set when more rows follow the ones of this answer. */
    public static final DataKey<ExtraValue> HAS_MORE = DataKey.of("$hasMore");

    /** Set in a request's context when the delay of its answer is to be reported. */
    public static final DataKey<ExtraValue> SPEED_MEASURE = DataKey.of("$speedMeasure");

    private ExtraField() {
    }

    /**
     * Puts the answer flags of the socket context into a decoded answer; a flag the context lacks
     * is taken as not set, and the head part as present unless the answer was pushed.
     */
    public static DataBundle copyFlags(DataBundle context, DataBundle answer) {
        ExtraValue push = flag(context, PUSH_FLAG);
        answer.put(PUSH_FLAG, push);
        answer.put(ERROR_FLAG, flag(context, ERROR_FLAG));
        answer.put(HAS_MORE, flag(context, HAS_MORE));
        answer.put(wholeMarketKey, flag(context, wholeMarketKey));
        ExtraValue info = context == null ? null : context.get(quoteInfoField);
        answer.put(quoteInfoField, info != null ? info : ExtraValue.of(!push.isPush()));
        return answer;
    }

    private static ExtraValue flag(DataBundle context, DataKey<ExtraValue> key) {
        ExtraValue value = context == null ? null : context.get(key);
        return value != null ? value : ExtraValue.FALSE;
    }
}
