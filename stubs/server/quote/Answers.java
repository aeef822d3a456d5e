/*
 * Part of the stand-in for the quote servers (see QuoteServer): the answers of the quote
 * protocols, read and written with the app's own protocol fields and parsers.
 */
package quote;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.FieldsParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.P5541.FileTransferData;
import com.elveza.android.sdk.net.socket.protocol.P5541.dto.Broker;
import com.elveza.android.sdk.net.socket.protocol.P5541.parser.BrokerParser;
import com.elveza.android.sdk.net.socket.protocol.p5028.P5028Field;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeQueryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.ClearStatus;
import com.elveza.android.sdk.net.socket.protocol.p5059.P5059Codec;
import com.elveza.android.sdk.net.socket.protocol.p5059.P5059Request;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.p5072.P5072Request;
import com.elveza.android.sdk.net.socket.protocol.p5078.P5078;
import com.elveza.android.sdk.net.socket.protocol.p5078.dto.RequestFlag;
import com.elveza.android.sdk.net.socket.protocol.p5084.Protocol5084;
import com.elveza.android.sdk.net.socket.protocol.p5085.Protocol5085;
import com.elveza.android.sdk.net.socket.protocol.p5095.P5095Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.brokerqueue.dto.BrokerQueueData;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5515.P5515Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5527.IndustryRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5530.P5530Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterItem;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.p5532.Protocol5532;
import com.elveza.android.sdk.net.socket.protocol.p5532.dto.WarrantIssuer;
import com.elveza.android.sdk.net.socket.protocol.p6030.Protocol6030;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.servertime.ServerTimeProtocol;
import com.elveza.stock.util.StockMarketUtil;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * Reads each request with the fields of the app's codec for its protocol and computes the answer
 * from the server's market data.
 */
final class Answers {

    private Answers() {
    }

    static void register(final QuoteServer server) {
        final MarketData data = server.data();
        // 5501: the asked columns of one code
        server.handle(5501, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(P5501Request.CODE, P5501Request.DATA_TYPE, P5501Request.FIELDS).read(in);
                MarketData.Stock stock = data.find(request.get(P5501Request.CODE));
                if (stock == null) {
                    return null;
                }
                SocketField<?, ?>[] fields = request.get(P5501Request.FIELDS);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(P5501Request.FIELDS).write(new DataBundle().put(P5501Request.FIELDS, fields), out);
                CompositeParser.of(fields).write(Columns.row(stock, fields), out);
                return out.toByteArray();
            }
        });
        // 5065, 5203: the quote permission checks (the levels tests granted), 5064, 5106: the order book
        BookAnswers.register(server);
        // 5084, 5085: the client's address is no mainland address
        TableAnswers.register(server, new Protocol5084(), TableAnswers.NO_ROWS, false);
        TableAnswers.register(server, new Protocol5085(), TableAnswers.NO_ROWS, false);
        // 5023: the server's date and time (the data's clockAhead seconds ahead of this machine's clock)
        server.handle(5023, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) throws Exception {
                DataBundle request = StructParser.of(CommonProtocolFields.protocolId, CommonProtocolFields.PUSH_TYPE).read(in);
                String[] now = MarketData.clock("yyyyMMdd HHmmss", data.clockAhead).split(" ");
                MarketData.Stock clock = new MarketData.Stock();
                clock.code = "";
                clock.name = "";
                clock.columns.put("date", new JsonPrimitive(Integer.parseInt(now[0])));
                clock.columns.put("time", new JsonPrimitive(Integer.parseInt(now[1])));
                return TableAnswers.write(new ServerTimeProtocol(), request, clock, TableAnswers.NO_ROWS);
            }
        });
        ListAnswers.register(server); // 5534, 5506: the stock code table's sync
        // 5072: the connect channels' balances left today
        server.handle(5072, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) throws Exception {
                DataBundle request = StructParser.of(CommonProtocolFields.protocolId, CommonProtocolFields.PUSH_TYPE,
                        P5072Request.QUERY_TYPE).read(in);
                MarketData.Stock channels = new MarketData.Stock();
                channels.code = "";
                channels.name = "";
                channels.columns = data.channels;
                return TableAnswers.write(new P5072Request(), request, channels, TableAnswers.NO_ROWS);
            }
        });
        // 5512: the asked columns of one code (the board of the windows server), and besides them the price's
        // decimals and the order book, which the trade page's quote reader takes unasked
        server.handle(5512, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) throws Exception {
                DataBundle request = CompositeParser.of(P5512Protocol.CODE, P5512Protocol.PUSH_TYPE,
                        P5512Protocol.FILTER_ID, P5512Protocol.FIELDS).read(in);
                MarketData.Stock stock = data.find(request.get(P5512Protocol.CODE));
                if (stock == null) {
                    return null;
                }
                List<SocketField<?, ?>> asked = new ArrayList<>(java.util.Arrays.asList(request.get(P5512Protocol.FIELDS)));
                for (SocketField<?, ?> extra : new SocketField<?, ?>[]{P5512Protocol.DEL_LEN, P5512Protocol.DEL_LEN2, P5512Protocol.DEPTH_DATA}) {
                    if (!asked.contains(extra)) {
                        asked.add(extra);
                    }
                }
                SocketField<?, ?>[] fields = asked.toArray(new SocketField<?, ?>[0]);
                List<SocketField<?, ?>> levels = new ArrayList<>();
                for (java.lang.reflect.Field member : P5512Protocol.class.getFields()) {
                    Object field = member.get(null);
                    if (field instanceof SocketField && MarketData.nameOf((SocketField<?, ?>) field).matches("(buy|sell)\\d+(price|volume)")) {
                        levels.add((SocketField<?, ?>) field);
                    }
                }
                DataBundle row = Columns.row(stock, fields).put(P5512Protocol.DEPTH_DATA,
                        Columns.row(stock, levels.toArray(new SocketField<?, ?>[0])));
                DataBundle head = new DataBundle().put(P5512Protocol.CODE, request.get(P5512Protocol.CODE))
                        .put(P5512Protocol.REQUEST_ID, 0L).put(P5512Protocol.FIELDS, fields);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(P5512Protocol.CODE, P5512Protocol.REQUEST_ID, P5512Protocol.FIELDS).write(head, out);
                CompositeParser.of(fields).write(row, out);
                return out.toByteArray();
            }
        });
        // 5532: the warrant issuers, when the app's copy (named by its md5) is not the server's
        server.handle(5532, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) throws Exception {
                DataBundle request = CompositeParser.of(Protocol5532.KEY_TOKEN, Protocol5532.KEY_MD5).read(in);
                WarrantIssuer[] issuers = new WarrantIssuer[data.issuers.size()];
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < issuers.length; i++) {
                    MarketData.Entry entry = data.issuers.get(i);
                    issuers[i] = new WarrantIssuer(entry.code, entry.name);
                    text.append(entry.code).append(' ').append(entry.name).append('\n');
                }
                byte[] file = text.toString().getBytes(StandardCharsets.UTF_8);
                String md5 = md5(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                boolean same = md5.equals(new String(request.get(Protocol5532.KEY_MD5), StandardCharsets.ISO_8859_1).trim());
                DataBundle answer = new DataBundle().put(Protocol5532.KEY_UPDATED, (short) (same ? 0 : 1))
                        .put(Protocol5532.KEY_MD5, md5.getBytes(StandardCharsets.ISO_8859_1))
                        .put(Protocol5532.KEY_FILE_SIZE, file.length).put(Protocol5532.KEY_ISSUERS, issuers);
                CompositeParser.of(Protocol5532.KEY_UPDATED).write(answer, out);
                if (!same) {
                    CompositeParser.of(Protocol5532.KEY_MD5, Protocol5532.KEY_FILE_SIZE, Protocol5532.KEY_ISSUERS).write(answer, out);
                }
                return out.toByteArray();
            }
        });
        // 5541: the broker names as a compressed file of records (number, name in 32 bytes), when
        // the app's copy (named by its md5) is not the server's
        server.handle(5541, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) throws Exception {
                DataBundle request = FieldsParser.of(FileTransferData.requestIdField, FileTransferData.md5Field).read(in);
                ByteArrayOutputStream records = new ByteArrayOutputStream();
                for (MarketData.Entry entry : data.brokers) {
                    BrokerParser.INSTANCE.writeTo(new Broker(entry.code, entry.name), records);
                }
                byte[] file = records.toByteArray();
                String md5 = md5(file);
                boolean same = md5.equals(new String(request.get(FileTransferData.md5Field), StandardCharsets.ISO_8859_1).trim());
                DataBundle answer = new DataBundle().put(FileTransferData.requestIdField, request.get(FileTransferData.requestIdField))
                        .put(FileTransferData.languageNumField, 1).put(FileTransferData.md5FlagField, (byte) (same ? 0 : 1))
                        .put(FileTransferData.md5Field, md5.getBytes(StandardCharsets.ISO_8859_1))
                        .put(FileTransferData.fileRawSizeField, file.length).put(FileTransferData.contentField, deflate(file));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                FieldsParser.of(FileTransferData.requestIdField, FileTransferData.languageNumField, FileTransferData.md5FlagField)
                        .write(answer, out);
                if (!same) {
                    FieldsParser.of(FileTransferData.md5Field, FileTransferData.fileRawSizeField, FileTransferData.contentField)
                            .write(answer, out);
                }
                return out.toByteArray();
            }
        });
        // 5056: the price board of a stock (the asked columns)
        TableAnswers.register(server, new BasicInfoProtocol(), TableAnswers.NO_ROWS);
        // 5028: the quotes of given codes, of a board or of a list category (or of all stocks), sorted by the asked column,
        // one page of them; the change rate in the price's decimals (percent times 10^decimal), as the app reads it
        final TableAnswers.Rows quotes = TableAnswers.list(data, data.stocks, new SocketField[]{P5028Field.CODES},
                P5028Field.BLOCK_CODE, P5028Field.STOCK_TYPE, P5028Field.COLUMN_IDS, P5028Field.SORT_FIELD,
                P5028Field.SORT_TYPE, new SocketField[]{P5028Field.START_INDEX, P5028Field.REQ_START}, P5028Field.COUNT);
        TableAnswers.register(server, new P5028Field(), new TableAnswers.Rows() {
            @Override
            public List<DataBundle> rows(DataBundle request, MarketData.Stock stock, int list, SocketField<?, ?>[] fields) {
                List<DataBundle> rows = quotes.rows(request, stock, list, fields);
                for (DataBundle row : rows) {
                    Integer rate = row.get(P5028Field.CHANGE_RATE);
                    if (rate != null) {
                        row.put(P5028Field.CHANGE_RATE, java.math.BigDecimal.valueOf(rate)
                                .movePointRight(row.get(P5028Field.DECIMAL) - 2).intValue());
                    }
                }
                return rows;
            }
        }, false, P5028Field.PRECISION, P5028Field.DECIMAL);
        // 5538 (the US ETF list), 5055 and the option lists of 5028 (the option page)
        FilterAnswers.register(server);
        // 5059: the quotes of the self-stock list, sorted by the asked column; the hot stocks' requests
        // (P5059Request) are laid out otherwise, and each is answered in the layout of its request (both name
        // their columns by the one column table of P5059Codec)
        TableAnswers.register(server, new P5059Request(), TableAnswers.list(data, new SocketField[]{P5059Request.CODES},
                P5059Request.COLUMN_IDS, P5059Request.SORT_FIELD, P5059Request.SORT_TYPE, P5059Request.START_INDEX,
                P5059Request.COUNT), false);
        final QuoteServer.Handler hotStockLayout = server.handler(5059);
        TableAnswers.register(server, new P5059Codec(), TableAnswers.list(data,
                new SocketField[]{P5059Codec.CODES, P5059Codec.STOCK_CODES}, P5059Codec.COLUMN_IDS, P5059Codec.SORT_FIELD,
                P5059Codec.SORT_TYPE, P5059Codec.START, P5059Codec.COUNT), false);
        final QuoteServer.Handler selfStockLayout = server.handler(5059);
        server.handle(5059, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) throws Exception {
                byte[] whole = BookAnswers.readAll(in);
                ByteArrayInputStream request = new ByteArrayInputStream(whole);
                StructParser.of(CommonProtocolFields.protocolId, CommonProtocolFields.PUSH_TYPE).read(request);
                byte[] body = BookAnswers.readAll(request);
                QuoteServer.Handler layout = BookAnswers.readExactly(new P5059Codec(), body) != null ? selfStockLayout : hotStockLayout;
                return layout.answer(protocolId, new ByteArrayInputStream(whole));
            }
        });
        // 5068: the Shanghai/Shenzhen ranking lists: the stocks of a list category (as the indexes) or the
        // boards of a kind (their "type" in the data), sorted by the asked column, one page of them; each row
        // with its price's decimals (the lists read them under "decimal" without asking for them)
        TableAnswers.register(server, new NeipanRankRequest(), new TableAnswers.Rows() {
            @Override
            public List<DataBundle> rows(DataBundle request, MarketData.Stock stock, int list, SocketField<?, ?>[] fields) {
                BanKuaiType kind = request.get(NeipanRankRequest.typeKey);
                if (kind == null || kind == BanKuaiType.ALL) {
                    kind = request.get(NeipanRankRequest.BAN_KUAI_TYPE);
                }
                List<MarketData.Stock> listed = data.stocks;
                if (kind != null && kind != BanKuaiType.ALL) {
                    listed = new ArrayList<>();
                    for (MarketData.Stock candidate : data.stocks) {
                        if (candidate.type == kind.toValue()) {
                            listed.add(candidate);
                        }
                    }
                }
                return TableAnswers.list(data, listed, new SocketField[]{NeipanRankRequest.CODES}, NeipanRankRequest.BLOCK,
                        NeipanRankRequest.STOCK_TYPE, NeipanRankRequest.COLUMN_IDS, NeipanRankRequest.SORT_FIELD,
                        NeipanRankRequest.SORT_TYPE, new SocketField[]{NeipanRankRequest.IN_START_INDEX, NeipanRankRequest.PAGE,
                                NeipanRankRequest.START_POSITION, NeipanRankRequest.REQUEST_START},
                        NeipanRankRequest.IN_COUNT).rows(request, stock, list, fields);
            }
        }, false, NeipanRankRequest.DECIMAL_DIGITS, NeipanRankRequest.marketType, NeipanRankRequest.decimal);
        // 5530: the Hong Kong warrants (the stocks whose data names their "underlying"), of the asked underlying
        // when the request names one, of the asked types and issuers, sorted by the asked column, one page of them
        server.handle(5530, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(P5530Protocol.PUSH_TYPE, P5530Protocol.UNDERLYING_CODE,
                        P5530Protocol.SORT_FIELD, P5530Protocol.SORT_TYPE, P5530Protocol.START, P5530Protocol.COUNT,
                        P5530Protocol.FILTER_ITEMS, P5530Protocol.COLUMN_FIELDS).read(in);
                MarketData.Stock underlying = data.find(request.get(P5530Protocol.UNDERLYING_CODE));
                List<MarketData.Stock> warrants = new ArrayList<>();
                for (MarketData.Stock stock : data.stocks) {
                    JsonPrimitive of = stock.columns.get("underlying");
                    if (of != null && (underlying == null || data.find(of.getAsString()) == underlying)
                            && passes(stock, request.get(P5530Protocol.FILTER_ITEMS))) {
                        warrants.add(stock);
                    }
                }
                warrants = Columns.sort(warrants, P5530Protocol.FIELD_CODES.getField(request.get(P5530Protocol.SORT_FIELD)),
                        request.get(P5530Protocol.SORT_TYPE) != com.elveza.android.sdk.net.socket.protocol.p5530.dto.SortType.ASC);
                int start = request.get(P5530Protocol.START);
                SocketField<?, ?>[] fields = request.get(P5530Protocol.COLUMN_FIELDS);
                int decimal = warrants.isEmpty() ? 3 : warrants.get(0).decimal;
                DataBundle head = new DataBundle().put(P5530Protocol.COUNT, warrants.size())
                        .put(P5530Protocol.FIRST_INDEX, (long) Math.min(start, warrants.size()))
                        .put(P5530Protocol.PRICE_DIGIT, decimal).put(P5530Protocol.AMOUNT_DIGIT, decimal)
                        .put(P5530Protocol.ROW_PRICE_SCALE, (short) 3).put(P5530Protocol.ROW_RATIO_SCALE, (short) 3)
                        .put(P5530Protocol.COLUMN_FIELDS, fields);
                List<DataBundle> rows = new ArrayList<>();
                for (MarketData.Stock stock : Columns.page(warrants, start, request.get(P5530Protocol.COUNT))) {
                    rows.add(Columns.row(stock, fields));
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(P5530Protocol.COUNT, P5530Protocol.FIRST_INDEX, P5530Protocol.PRICE_DIGIT,
                        P5530Protocol.AMOUNT_DIGIT, P5530Protocol.ROW_PRICE_SCALE,
                        P5530Protocol.ROW_RATIO_SCALE, P5530Protocol.COLUMN_FIELDS).write(head, out);
                ListParser.of(CompositeParser.of(fields)).withLength(UInt16Parser.INSTANCE).write(rows, out);
                return out.toByteArray();
            }
        });
        // 5527: the boards of the asked lists (a list names its boards, as the Hong Kong industries), sorted by the
        // asked column, one page of them
        server.handle(5527, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(IndustryRankRequest.PUSH_TYPE, IndustryRankRequest.REQUEST_TYPE,
                        IndustryRankRequest.SORT_COLUMN, IndustryRankRequest.SORT_TYPE, IndustryRankRequest.START_INDEX,
                        IndustryRankRequest.COUNT, IndustryRankRequest.FIELDS, IndustryRankRequest.CODES).read(in);
                List<MarketData.Stock> boards = Columns.sort(select(data, null, request.get(IndustryRankRequest.CODES)),
                        IndustryRankRequest.IndustryRankSortMapper.getField(request.get(IndustryRankRequest.SORT_COLUMN)),
                        request.get(IndustryRankRequest.SORT_TYPE) != com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType.ASC);
                int start = Math.min(request.get(IndustryRankRequest.START_INDEX), boards.size());
                SocketField<?, ?>[] fields = request.get(IndustryRankRequest.FIELDS);
                List<DataBundle> rows = new ArrayList<>();
                for (MarketData.Stock board : Columns.page(boards, start, request.get(IndustryRankRequest.COUNT))) {
                    rows.add(Columns.row(board, fields));
                }
                DataBundle head = new DataBundle().put(IndustryRankRequest.TOTAL_COUNT, boards.size())
                        .put(IndustryRankRequest.FIRST_INDEX, (long) start).put(IndustryRankRequest.FIELDS, fields);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(IndustryRankRequest.TOTAL_COUNT, IndustryRankRequest.FIRST_INDEX, IndustryRankRequest.FIELDS)
                        .write(head, out);
                ListParser.of(CompositeParser.of(fields)).withLength(UInt16Parser.INSTANCE).write(rows, out);
                return out.toByteArray();
            }
        });
        // 5515: the broker queue of a Hong Kong code, at most the asked depth of each side
        server.handle(5515, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(P5515Protocol.STOCK_CODE, P5515Protocol.DEPTH).read(in);
                MarketData.Stock stock = data.find(request.get(P5515Protocol.STOCK_CODE));
                if (stock == null) {
                    return null;
                }
                BrokerQueueData.Item[] buy = queue(stock.buyQueue, request.get(P5515Protocol.DEPTH));
                BrokerQueueData.Item[] sell = queue(stock.sellQueue, request.get(P5515Protocol.DEPTH));
                DataBundle answer = new DataBundle().put(P5515Protocol.STOCK_CODE, request.get(P5515Protocol.STOCK_CODE))
                        .put(P5515Protocol.PRECISION, (short) stock.decimal).put(P5515Protocol.BUY_COUNT, buy.length)
                        .put(P5515Protocol.BUY_PRICES, buy).put(P5515Protocol.SELL_COUNT, sell.length)
                        .put(P5515Protocol.SELL_PRICES, sell);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(P5515Protocol.STOCK_CODE, P5515Protocol.PRECISION, P5515Protocol.BUY_COUNT,
                        P5515Protocol.BUY_PRICES, P5515Protocol.SELL_COUNT, P5515Protocol.SELL_PRICES).write(answer, out);
                return out.toByteArray();
            }
        });
        // 5058: the day's deals of a code, oldest first: the latest asked number of them, or those after the asked time
        server.handle(5058, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(TradeQueryProtocol.PROTOCOL_HEADER, TradeQueryProtocol.PUSH_TYPE,
                        TradeQueryProtocol.codeField, TradeQueryProtocol.fieldIdList, TradeQueryProtocol.flagField,
                        TradeQueryProtocol.extPara1Field, TradeQueryProtocol.extPara2Field).read(in);
                MarketData.Stock stock = data.find(request.get(TradeQueryProtocol.codeField));
                if (stock == null) {
                    return null;
                }
                int asked = request.get(TradeQueryProtocol.extPara1Field);
                boolean byTime = request.get(TradeQueryProtocol.flagField) == com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType.TIME;
                SocketField<?, ?>[] fields = request.get(TradeQueryProtocol.fieldIdList);
                List<DataBundle> rows = new ArrayList<>();
                for (double[] deal : stock.deals) {
                    if (byTime && deal[0] <= asked) {
                        continue;
                    }
                    Map<String, Object> own = new HashMap<>();
                    own.put("itime", (long) deal[0]);
                    own.put("liprice", MarketData.scaled(stock, deal[1]));
                    own.put("livolume", Math.round(deal[2]));
                    own.put("ctradeflag", (long) deal[3]);
                    rows.add(Columns.row(stock, fields, own));
                }
                if (!byTime && asked > 0 && rows.size() > asked) {
                    rows = new ArrayList<>(rows.subList(rows.size() - asked, rows.size()));
                }
                DataBundle head = new DataBundle().put(TradeQueryProtocol.PROTOCOL_HEADER, request.get(TradeQueryProtocol.PROTOCOL_HEADER))
                        .put(TradeQueryProtocol.codeField, stock.code).put(TradeQueryProtocol.fieldIdList, fields)
                        .put(TradeQueryProtocol.clearStatusField, ClearStatus.NO).put(TradeQueryProtocol.totalCountField, rows.size());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(TradeQueryProtocol.PROTOCOL_HEADER, TradeQueryProtocol.codeField, TradeQueryProtocol.fieldIdList,
                        TradeQueryProtocol.clearStatusField, TradeQueryProtocol.totalCountField).write(head, out);
                ListParser.of(CompositeParser.of(fields)).withLength(UInt16Parser.INSTANCE).write(rows, out);
                return out.toByteArray();
            }
        });
        // 5095: the minute line; besides the asked columns, those the trade minute reader takes unasked
        TableAnswers.register(server, new P5095Protocol(), TableAnswers.MINUTES, true, P5095Protocol.TIME,
                P5095Protocol.PRICE, P5095Protocol.VOLUME, P5095Protocol.AMOUNT, P5095Protocol.COUNT);
        ChartAnswers.register(server); // the stock page's chart set
        TradeQuoteAnswers.register(server); // the trade web page's quote of an all-markets stock (5513, 5504)
        // 5078: the anomaly messages of the asked types, newest first: the latest count of them, or
        // (by time, a negative count) as many older than the given one
        TableAnswers.register(server, new P5078(), new TableAnswers.Rows() {
            @Override
            public List<DataBundle> rows(DataBundle request, MarketData.Stock stock, int list, SocketField<?, ?>[] fields) {
                List<Short> types = java.util.Arrays.asList(request.get(P5078.MSG_TYPES));
                boolean older = request.get(P5078.REQUEST_FLAG) == RequestFlag.TIME;
                long time = request.get(P5078.START_TIMESTAMP);
                long no = request.get(P5078.START_NO);
                List<MarketData.Anomaly> all = new ArrayList<>(data.anomalies);
                all.sort((a, b) -> a.timestamp != b.timestamp ? Long.compare(b.timestamp, a.timestamp) : Long.compare(b.no, a.no));
                List<DataBundle> rows = new ArrayList<>();
                for (MarketData.Anomaly a : all) {
                    if (rows.size() >= Math.abs(request.get(P5078.COUNT)) || !types.contains((short) a.type)
                            || older && (a.timestamp > time || a.timestamp == time && a.no >= no)) {
                        continue;
                    }
                    Map<String, Object> own = new HashMap<>();
                    own.put("timestamp", a.timestamp);
                    own.put("no", a.no);
                    own.put("msgtype", a.type);
                    own.put("code", a.code);
                    own.put("msgcontent", a.content);
                    rows.add(Columns.row(stock, fields, own));
                }
                return rows;
            }
        }, false);
        // the pushed updates of the subscriptions that are no new answer (5078: the newer messages)
        PushAnswers.register(server);
        // 6030: K-lines: the daily bars (the chart makes weeks, months, ... of them), or today's minutes
        server.handle(6030, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(Protocol6030.MARKET, Protocol6030.CODE, Protocol6030.QUERY_TYPE,
                        Protocol6030.CYCLE_TYPE, Protocol6030.FUQUAN_TYPE, Protocol6030.DATA_TYPE, Protocol6030.START,
                        Protocol6030.END, Protocol6030.COUNT, Protocol6030.DIRECTION).read(in);
                MarketData.Stock stock = null;
                for (MarketData.Stock candidate : data.stocks) {
                    if (StockMarketUtil.getCodeWithoutMarket(candidate.code).equals(request.get(Protocol6030.CODE))
                            && StockMarketUtil.getMarketTypeOf(candidate.code) == request.get(Protocol6030.MARKET)) {
                        stock = candidate;
                    }
                }
                if (stock == null) {
                    return null;
                }
                List<DataBundle> rows = new ArrayList<>();
                if (request.get(Protocol6030.CYCLE_TYPE) == KlineCycleType.MINUTE) {
                    for (double[] minute : stock.minutes) {
                        rows.add(bar(stock, (long) minute[0], minute[1], minute[1], minute[1], minute[1], minute[2], minute[1] * minute[2]));
                    }
                } else {
                    for (double[] day : stock.days) {
                        rows.add(bar(stock, (long) day[0], day[1], day[2], day[3], day[4], day[5], day[6]));
                    }
                }
                // the latest rows, at most as many as asked
                long count = request.get(Protocol6030.COUNT);
                if (count > 0 && rows.size() > count) {
                    rows = new ArrayList<>(rows.subList(rows.size() - (int) count, rows.size()));
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataBundle head = new DataBundle().put(Protocol6030.MARKET, request.get(Protocol6030.MARKET))
                        .put(Protocol6030.CODE, request.get(Protocol6030.CODE)).put(Protocol6030.DATA_TYPE, stock.decimal);
                CompositeParser.of(Protocol6030.MARKET, Protocol6030.CODE, Protocol6030.DATA_TYPE).write(head, out);
                ListParser.of(CompositeParser.of(Protocol6030.DATE, Protocol6030.OPEN, Protocol6030.HIGH, Protocol6030.LOW,
                        Protocol6030.CLOSE, Protocol6030.VOLUME, Protocol6030.AMOUNT)).withLength(UInt16Parser.INSTANCE).write(rows, out);
                return out.toByteArray();
            }
        });
        // 5502: a list (market, board, self-stock codes) sorted by the asked column, one page of it
        server.handle(5502, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(StockSortCodec.protocolFlag, StockSortCodec.sortId,
                        StockSortCodec.sortType, StockSortCodec.startPosition, StockSortCodec.requestCount,
                        StockSortCodec.fieldIdList, StockSortCodec.requestType, StockSortCodec.requestData).read(in);
                List<MarketData.Stock> stocks = select(data, request.get(StockSortCodec.requestType),
                        request.get(StockSortCodec.requestData));
                SocketField<?, ?> sortField = P5501Request.SortFieldMapper.getField(request.get(StockSortCodec.sortId));
                stocks = Columns.sort(stocks, sortField, request.get(StockSortCodec.sortType) != SortType.ASC);
                List<MarketData.Stock> page = Columns.page(stocks, request.get(StockSortCodec.startPosition),
                        request.get(StockSortCodec.requestCount));
                SocketField<?, ?>[] fields = request.get(StockSortCodec.fieldIdList);
                List<DataBundle> rows = new ArrayList<>();
                for (MarketData.Stock stock : page) {
                    rows.add(Columns.row(stock, fields));
                }
                if (request.get(StockSortCodec.requestType) == RequestType.T12_UP_DOWN) {
                    // one row: how many of the markets' stocks (market << 16 | type) are up and down
                    rows.clear();
                    rows.add(Columns.row(new MarketData.Stock(), fields, upDown(select(data,
                            RequestType.T4_SHI_CHANG_JIA_LEI_XING, request.get(StockSortCodec.requestData)))));
                }
                DataBundle head = new DataBundle()
                        .put(StockSortCodec.protocolFlag, request.get(StockSortCodec.protocolFlag))
                        .put(StockSortCodec.fieldIdList, fields)
                        .put(StockSortCodec.totalDataCount, (short) Math.max(stocks.size(), rows.size()))
                        .put(StockSortCodec.returnDataCount, (short) rows.size());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(StockSortCodec.protocolFlag, StockSortCodec.fieldIdList,
                        StockSortCodec.totalDataCount, StockSortCodec.returnDataCount).write(head, out);
                CompositeParser rowParser = CompositeParser.of(fields);
                for (DataBundle row : rows) {
                    rowParser.write(row, out);
                }
                return out.toByteArray();
            }
        });
    }

    /** The number of the stocks, and of those up and down on the day. */
    private static Map<String, Object> upDown(List<MarketData.Stock> stocks) {
        int rise = 0;
        int fall = 0;
        for (MarketData.Stock stock : stocks) {
            rise += stock.price > stock.prevClose ? 1 : 0;
            fall += stock.price < stock.prevClose ? 1 : 0;
        }
        Map<String, Object> counts = new HashMap<>();
        counts.put("totalcount", stocks.size());
        counts.put("risecount", rise);
        counts.put("fallcount", fall);
        return counts;
    }

    /** Whether a warrant is of one of the types and of one of the issuers that the filter items name. */
    private static boolean passes(MarketData.Stock warrant, List<FilterItem> filters) {
        for (FilterItem filter : filters) {
            String column = filter.getFilterType() == FilterType.LEI_XING ? "warrantstype"
                    : filter.getFilterType() == FilterType.FA_XING_REN ? "issuer" : null;
            if (column != null && !java.util.Arrays.asList(filter.getContents())
                    .contains(String.valueOf(MarketData.column(warrant, column)))) {
                return false;
            }
        }
        return true;
    }

    /** The first entries of one side of a broker queue, at most the depth. */
    private static BrokerQueueData.Item[] queue(List<int[]> side, int depth) {
        BrokerQueueData.Item[] items = new BrokerQueueData.Item[Math.min(side.size(), depth)];
        for (int i = 0; i < items.length; i++) {
            items[i] = new BrokerQueueData.Item(side.get(i)[0], side.get(i)[1]);
        }
        return items;
    }

    /** The md5 of the bytes as 32 hex digits, as the app keeps it. */
    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /** The bytes zlib-compressed, as the file transfer protocol sends them. */
    static byte[] deflate(byte[] bytes) {
        Deflater deflater = new Deflater();
        deflater.setInput(bytes);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** One K-line row: its date (or time), prices scaled for the stock, volume and amount. */
    private static DataBundle bar(MarketData.Stock stock, long date, double open, double high, double low, double close,
                                  double volume, double amount) {
        return new DataBundle().put(Protocol6030.DATE, date).put(Protocol6030.OPEN, MarketData.scaled(stock, open))
                .put(Protocol6030.HIGH, MarketData.scaled(stock, high)).put(Protocol6030.LOW, MarketData.scaled(stock, low))
                .put(Protocol6030.CLOSE, MarketData.scaled(stock, close)).put(Protocol6030.VOLUME, Math.round(volume))
                .put(Protocol6030.AMOUNT, Math.round(amount));
    }

    /**
     * The stocks a list request names: the codes themselves (self-stock lists), or the members of
     * boards, or of markets ("market << 16 | type" or a market id).
     */
    static List<MarketData.Stock> select(MarketData data, RequestType type, String[] codes) {
        List<MarketData.Stock> stocks = new ArrayList<>();
        for (String code : codes) {
            if (type == RequestType.T1_ZI_XUAN) {
                MarketData.Stock stock = data.find(code);
                if (stock != null) {
                    stocks.add(stock);
                }
                continue;
            }
            List<MarketData.Stock> members = data.board(code);
            if (members == null && code.matches("\\d+")) {
                long value = Long.parseLong(code);
                members = type == RequestType.T4_SHI_CHANG_JIA_LEI_XING
                        ? data.market((int) (value >> 16), (int) (value & 0xFFFF))
                        : data.market((int) value, -1);
            }
            if (members != null) {
                for (MarketData.Stock stock : members) {
                    if (!stocks.contains(stock)) {
                        stocks.add(stock);
                    }
                }
            }
        }
        return stocks;
    }
}
