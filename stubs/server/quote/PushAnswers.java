/*
 * Part of the stand-in for the quote servers (see QuoteServer): the pushed updates of the
 * protocols whose subscribers take an update as something else than a new answer to their request.
 */
package quote;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.sdk.net.socket.protocol.p5078.P5078;
import com.elveza.android.sdk.net.socket.protocol.p5078.dto.RequestFlag;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The updates {@link QuoteServer#push()} sends where the answer computed again is not the update;
 * every other subscription gets its answer computed again.
 */
final class PushAnswers {

    private PushAnswers() {
    }

    static void register(final QuoteServer server) {
        // 5078: a subscriber puts pushed anomaly messages in front of those it has, so an update is
        // the messages of its types newer than the newest it was sent, newest first
        server.pushWith(5078, new QuoteServer.PushHandler() {
            @Override
            public byte[] update(int protocolId, byte[] request, byte[] sent) throws Exception {
                P5078 codec = new P5078();
                DataBundle asked = TableAnswers.read(codec, new ByteArrayInputStream(request));
                if (asked.get(P5078.REQUEST_FLAG) != RequestFlag.COUNT) {
                    return null;
                }
                List<DataBundle> had = codec.parse(new SocketContext(), sent).get(P5078.ITEMS);
                Long time = had.isEmpty() ? null : had.get(0).get(P5078.TIMESTAMP);
                Long no = had.isEmpty() ? null : had.get(0).get(P5078.NO);
                List<Short> types = Arrays.asList(asked.get(P5078.MSG_TYPES));
                int newer = 0;
                for (MarketData.Anomaly a : new ArrayList<>(server.data().anomalies)) {
                    if (types.contains((short) a.type) && (time == null || a.timestamp > time
                            || a.timestamp == time && no != null && a.no > no)) {
                        newer++;
                    }
                }
                newer = Math.min(newer, Math.abs(asked.get(P5078.COUNT)));
                if (newer == 0) {
                    return null;
                }
                asked.put(P5078.COUNT, (short) newer);
                return server.answer(protocolId, (byte[]) codec.encode(null, asked));
            }
        });
    }
}
