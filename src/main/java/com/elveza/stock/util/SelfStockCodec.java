/*
 * Converts watch-list stock codes between comma-separated "market$code" text, the market-prefixed
 * local codes built by StockMarketUtil, and codes whose last letters name their market.
 * parseStockCodes and toStockCodes decode through parseMarketCode, turning the numeric market into
 * a prefix. joinStockCodes and joinSelfStockCodes go the other way through toMarketCodeKey, which
 * writes the market type number, a "$" and the display code. replaceCodeSuffix rewrites entries in
 * the "market$code" text itself. All methods are static and share no state; dealStockToLocal and
 * parseMarketCode log input they cannot convert under the "SyncStockUtil" tag.
 */
package com.elveza.stock.util;

import android.text.TextUtils;

import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

@SuppressWarnings("Duplicates")
public class SelfStockCodec {

    /**
     * Splits on commas, trims each entry and decodes it with parseMarketCode. Entries that decode
     * to null are dropped, and a repeat of an earlier result is skipped, so the order of first
     * appearance is kept. For "1$600000, ,1$600000" the blank piece decodes to null and the second
     * copy is skipped, leaving one entry. An empty string or the literal "{}" gives an empty
     * Vector.
     */
    public static Vector<String> parseStockCodes(String stockCodes) {
        Vector<String> localCodes = new Vector<>();
        if (StringUtils.isEmpty(stockCodes)) {
            return localCodes;
        }
        if ("{}".equals(stockCodes)) {
            return localCodes;
        }

        String[] stocksCodeArray = stockCodes.split(",");
        for (String code : stocksCodeArray) {
            String stockCode = parseMarketCode(code.trim());
            if (stockCode != null) {
                if (!localCodes.contains(stockCode)) {
                    localCodes.add(stockCode);
                }
            }
        }
        return localCodes;
    }

    /**
     * Same decoding and de-duplication as parseStockCodes, but for an array that is already split;
     * a null or empty array gives an empty Vector.
     */
    public static Vector<String> toStockCodes(String[] stockCodes) {
        Vector<String> eastmoneyCodes = new Vector<>();
        if (stockCodes == null) {
            return eastmoneyCodes;
        }
        if (stockCodes.length == 0) {
            return eastmoneyCodes;
        }
        for (String code : stockCodes) {
            String stockCode = parseMarketCode(code.trim());
            if (stockCode != null) {
                if (!eastmoneyCodes.contains(stockCode)) {
                    eastmoneyCodes.add(stockCode);
                }
            }
        }
        return eastmoneyCodes;
    }


    /**
     * Works on the raw comma-separated text without decoding. An entry is rewritten only when,
     * after trimming, it starts with prefix and ends with old, and the rewritten entry is stored
     * trimmed. Empty input or "{}" returns "".
     */
    public static String replaceCodeSuffix(String prefix, String old, String newSuffix, String originalStockCodes) {
        String codes = "";
        if (StringUtils.isEmpty(originalStockCodes)) {
            return codes;
        }

        if ("{}".equals(originalStockCodes)) {
            return codes;
        }

        String[] stocksCodeArray = originalStockCodes.split(",");
        int codeLenth = stocksCodeArray.length;
        for (int i = 0; i < codeLenth; i++) {
            if (stocksCodeArray[i] != null
                    && stocksCodeArray[i].trim().startsWith(prefix)
                    && stocksCodeArray[i].trim().endsWith(old)) {
                // Only the trailing old is replaced, not other occurrences. With old "A" and
                // newSuffix "B", "1$AA" becomes "1$AB".
                String trimmed = stocksCodeArray[i].trim();
                stocksCodeArray[i] = trimmed.substring(0, trimmed.length() - old.length()) + newSuffix;
            }
        }

        // Rejoins every entry, rewritten or not; untouched entries keep their original spacing.
        // Trailing empty entries are already gone because String.split drops them, so "1$A,2$B,"
        // comes back as "1$A,2$B".
        int newCodeLenth = stocksCodeArray.length;
        for (int j = 0; j < newCodeLenth; j++) {
            codes += stocksCodeArray[j];
            if (j < newCodeLenth - 1) {
                codes += ",";
            }
        }
        return codes;
    }

    /**
     * Encodes each local code through toMarketCodeKey into "marketType$code" and joins the results
     * with commas; codes with no display code are left out. A null Vector gives "".
     */
    public static String joinStockCodes(Vector<String> localStockCodes) {
        String codes = "";
        if (localStockCodes == null) {
            return codes;
        }
        int codeLength = localStockCodes.size();
        for (int i = 0; i < codeLength; i++) {
            String stockId = toMarketCodeKey(localStockCodes.get(i), -1);
            if (stockId != null) {
                codes += stockId;
                if (i != codeLength - 1) {
                    codes += ",";
                }
            }
        }
        return codes;
    }

    /**
     * Same as joinStockCodes, taking the code from each SelfStockPo's getCodeWithMarket.
     */
    public static String joinSelfStockCodes(List<SelfStockPo> selfStocks) {
        String codes = "";
        if (selfStocks == null) {
            return codes;
        }
        int codeLength = selfStocks.size();
        for (int i = 0; i < codeLength; i++) {
            String stockId = selfStocks.get(i).getCodeWithMarket();
            stockId = toMarketCodeKey(stockId, -1);
            if (stockId != null) {
                codes += stockId;
                if (i != codeLength - 1) {
                    codes += ",";
                }
            }
        }
        return codes;
    }

    /**
     * Returns the "marketType$code" key for code, or "" when code is empty or the key is null, so
     * callers never get null.
     */
    public static String toLocalCode(String code, int market) {
        if (!TextUtils.isEmpty(code)) {
            String key = toMarketCodeKey(code, market);
            return key != null ? key : "";
        }
        return "";
    }

    /**
     * 自选股code转为本地统一的code
     *
     * @param stockCode 自选股code
     * @return 本地统一的code
     */
    public static String dealStockToLocal(String stockCode) {
        if (StringUtils.isEmpty(stockCode)) {
            return null;
        }
        // The untouched input is kept for the log message, because the branches below cut
        // stockCode down.
        String rawStockCode = stockCode;
        String localStockCode = null;
        // The two-letter suffix picks the market, and each branch tests a different suffix, so
        // their order only matters against the final else, which takes every code no suffix
        // matched. A case with no mapping leaves localStockCode null, which is logged and
        // returned.
        if (stockCode.endsWith("IN")) {
            // 处理指数代码 A股
            stockCode = stockCode.substring(0, stockCode.length() - 2);
            // For example "000300IN" becomes "SH000300" and "399001IN" becomes "SZ399001". Any
            // prefix other than 000, 399, 395 and BK gives null.
            if (stockCode.startsWith("000")) {
                // 上证指数
                localStockCode = "SH" + stockCode;
            } else if (stockCode.startsWith("399") ||// 深证成指
                    stockCode.startsWith("395")) {// 投资量化
                localStockCode = "SZ" + stockCode;
            } else if (stockCode.startsWith("BK")) {
                // 板块指数
                localStockCode = StockMarketUtil.joinMarketAndCode("BI", stockCode);
            }
            // else 暂不处理
        } else if (stockCode.endsWith("ST")) {
            stockCode = stockCode.substring(0, stockCode.length() - 2);
            // A database hit for the bare code with the arguments "1" and 23 is checked before the
            // six-digit rules, so such a code maps to SH whatever its first digit.
            if (StockDataBaseHelper.getInstance().queryStockByCodeAndMarket(stockCode, "1", 23) != null) {
                // 处理指数代码
                localStockCode = "SH" + stockCode;
            } else if (stockCode.length() == 6) {
                // 处理A股
                if (stockCode.startsWith("6") || stockCode.startsWith("9")) {
                    // Six-digit codes starting with 6 or 9 go to SH, and those with the listed
                    // prefixes go to SZ; a six-digit code with any other prefix, or a code of
                    // another length, stays null. For example "600000ST" gives "SH600000".
                    localStockCode = "SH" + stockCode;
                } else if (stockCode.startsWith("00") || stockCode.startsWith("30") || stockCode.startsWith("20") || stockCode.startsWith("40")
                        || stockCode.startsWith("42") || stockCode.startsWith("43") || stockCode.startsWith("83") || stockCode.startsWith("87") || stockCode.startsWith("899")) {
                    localStockCode = "SZ" + stockCode;
                }
            }
        } else if (stockCode.endsWith("OP")) {
            // Most branches from here drop the two-letter suffix and prepend a fixed market
            // prefix, so "10000001OP" becomes "SO10000001".
            localStockCode = "SO" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("CO")) {
            localStockCode = "FO" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("NS")) {
            // 纳斯达克
            localStockCode = "NASDAQ|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("HO")) {
            // 离岸人民币
            localStockCode = "HKUSDCNHOP|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("ZO")) {
            // 郑期权
            localStockCode = "CZCEOPTION|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("DO")) {
            // 大商期权
            localStockCode = "DCEOPTION|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("AS")) {
            // 美国证交所
            localStockCode = "AMEX|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("OS")
                || stockCode.endsWith("OD")
                || stockCode.endsWith("OW")
                || stockCode.endsWith("OE")
                || stockCode.endsWith("OF")
                || stockCode.endsWith("OR")
                || stockCode.endsWith("OX")
                || stockCode.endsWith("OC")
                || stockCode.endsWith("OO")
                ) {
            // Nine different suffixes all map to the same OTCBB prefix.
            localStockCode = "OTCBB|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("YS")) {
            // 纽交所
            localStockCode = "NYSE|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("CM")) {
            // 纽交所金属
            localStockCode = "COMEX|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("NM")) {
            // 纽交所能源
            localStockCode = "NYMEX|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("CB")) {
            // 芝加哥期货交易所
            localStockCode = "COBOT|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("SX")) {
            // 新加坡
            localStockCode = "SGX|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("LM")) {
            // 伦敦期货
            localStockCode = "LME|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("NB")) {
            // 纽约商品期货交易所
            localStockCode = "NYBOT|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("BM")) {
            // 马来西亚衍生工具交易所
            localStockCode = "MDEX|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("TO")) {
            // 东京商品交易所
            localStockCode = "TOCOM|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("IC")) {
            // 伦敦期货交易所
            localStockCode = "IPE|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("SG")) {
            // 上海金交所
            localStockCode = "SGE|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("QU")) {
            // The suffix is cut once here, so both the named index matches and the commodity
            // prefix tests see the bare code.
            stockCode = stockCode.substring(0, stockCode.length() - 2);
            if (stockCode.equals("BELI")) {
                localStockCode = "QQZS|" + "BFX";
            } else if (stockCode.equals("MGI")) {
                // 富时马来西亚指数 MGI
                localStockCode = "QQZS|" + "KLSE";
            } else if (stockCode.equals("YNI")) {
                // 富时印尼股市指数 YNI
                localStockCode = "QQZS|" + "JKSE";
            } else if (stockCode.equals("STI")) {
                // 富时新加坡指数 STI
                localStockCode = "QQZS|" + "STI";
            } else if (stockCode.equals("NHI")) {
                // 韩国综合指数(韩国综合股价指数) NHI
                localStockCode = "QQZS|" + "KS11";
            } else if (stockCode.equals("SP5I")) {
                // 标准普尔500指数 SP5I
                localStockCode = "QQZS|" + "SPX";
            } else {
                // The lower-cased copy is used only for matching; the output keeps the original
                // case. The three prefix groups are tested in order, so a two-letter prefix listed
                // earlier wins over a one-letter prefix further down. "MA105" becomes "ma105",
                // which is in the second group and gives "CZCE|MA105" even though "m" is also in
                // the third group. A bare "pm" is excluded from the second group and falls through
                // to "p", giving "DCE|pm"; a code in no group stays null.
                String temp = stockCode.toLowerCase(Locale.getDefault());
                if (temp.startsWith("cu") // 铜
                        || temp.startsWith("zn") // 锌
                        || temp.startsWith("al") // 铝
                        || temp.startsWith("pb") // 铅
                        || temp.startsWith("au") // 黄金
                        || temp.startsWith("ag") // 白银
                        || temp.startsWith("rb") // 螺纹钢
                        || temp.startsWith("wr") // 线材
                        || temp.startsWith("fu") // 燃料油
                        || temp.startsWith("ru") // 天然橡胶
                        || temp.startsWith("bu") // 石油沥青
                        || temp.startsWith("ni") // 沪镍
                        || temp.startsWith("hc") // 热轧卷板
                        || temp.startsWith("sp") // 纸浆
                        ) {
                    localStockCode = "SHFE|" + stockCode;
                } else if (temp.startsWith("wh") // 优质强筋小麦(强麦)
                        || (temp.startsWith("pm") && !temp.equals("pm")) // 普通小麦
                        || temp.startsWith("cf") // 一号棉花(棉花)
                        || temp.startsWith("sr") // 白糖
                        || temp.startsWith("ta") // PTA
                        || temp.startsWith("oi") // 菜油
                        || temp.startsWith("ri") // 早籼稻
                        || temp.startsWith("me") // 甲醇
                        || temp.startsWith("fg") // 玻璃(FG)
                        || temp.startsWith("rs") // 油菜籽
                        || temp.startsWith("rm") // 菜粕
                        || temp.startsWith("jr") // 粳稻
                        || temp.startsWith("tc") // 动力煤
                        || temp.startsWith("lr") // 晚籼稻
                        || temp.startsWith("sf") // 硅铁
                        || temp.startsWith("sm") // 锰硅
                        || temp.startsWith("zc") // 郑煤（动力煤）
                        || temp.startsWith("ma") // 甲醇
                        || temp.startsWith("ap")
                        || temp.startsWith("cj")
                        || temp.startsWith("ur")
                        ) {
                    localStockCode = "CZCE|" + stockCode;
                } else if (temp.startsWith("c")
                        || temp.startsWith("a")
                        || temp.startsWith("b")
                        || temp.startsWith("m")
                        || temp.startsWith("y")
                        || temp.startsWith("p")
                        || temp.startsWith("l")
                        || temp.startsWith("v")
                        || temp.startsWith("j")
                        || temp.startsWith("jm") // 焦煤
                        || temp.startsWith("fb") // 纤维板
                        || temp.startsWith("i") // 铁矿
                        || temp.startsWith("bb") // 胶合板
                        || temp.startsWith("jd") // 鸡蛋
                        || temp.startsWith("pp") // 聚丙烯
                        || temp.startsWith("eg") // 乙二醇
                        || temp.startsWith("rr") // 粳米
                        ) {
                    localStockCode = "DCE|" + stockCode;
                }
            }
        } else if (stockCode.endsWith("OI")) {
            // Unlike the "QU" branch, any name not matched below still maps to "QQZS|" plus the
            // bare code, so this branch never yields null.
            stockCode = stockCode.substring(0, stockCode.length() - 2);
            // 处理指数代码
            if (stockCode.equals("BELI")) {
                localStockCode = "QQZS|" + "BFX";
            } else if (stockCode.equals("MGI")) {
                // 富时马来西亚指数 MGI
                localStockCode = "QQZS|" + "KLSE";
            } else if (stockCode.equals("YNI")) {
                // 富时印尼股市指数 YNI
                localStockCode = "QQZS|" + "JKSE";
            } else if (stockCode.equals("YNI")) {
                // 富时新加坡指数 STI
                localStockCode = "QQZS|" + "STI";
            } else if (stockCode.equals("NHI")) {
                // 韩国综合指数(韩国综合股价指数) NHI
                localStockCode = "QQZS|" + "KS11";
            } else if (stockCode.equals("SP5I")) {
                // 标准普尔500指数 SP5I
                localStockCode = "QQZS|" + "SPX";
            } else {
                localStockCode = "QQZS|" + stockCode;
            }
        } else if (stockCode.endsWith("FX")) {
            localStockCode = "FOREX|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("FC")) {
            localStockCode = "CNYRATE|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("FS")) {
            localStockCode = "FORPM|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("HS")) {
            localStockCode = "HKPM|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("CF")) {
            localStockCode = "CNYFOREX|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("OA")) {
            localStockCode = "CNYOFFS|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("ZZ")) {
            localStockCode = "HKIN|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("HI")) {
            localStockCode = "HS|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("EZ")) {
            localStockCode = "HKBLOCK|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("OB")) {
            localStockCode = "HKINDEXF|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("HA")) {
            localStockCode = "HKSTOCKF|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("HD")) {
            localStockCode = "HKMETALFS|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("HC")) {
            localStockCode = "HKCNYF|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("SE")) {
            localStockCode = "INE|" + stockCode.substring(0, stockCode.length() - 2);
        } else if (stockCode.endsWith("UB")) {
            localStockCode = "USBLOCK|" + stockCode.substring(0, stockCode.length() - 2);
        } else {
            stockCode = stockCode.substring(0, stockCode.length() - 1);
            if (stockCode.endsWith("S")) {
                localStockCode = "SH" + stockCode;
            } else if (stockCode.endsWith("Z")) {
                localStockCode = "SZ" + stockCode;
            } else if (stockCode.endsWith("H")) {
                localStockCode = "HK|" + stockCode;
            } else if (stockCode.endsWith("Q")) {
                localStockCode = "QQZS|" + stockCode;
            } else if (stockCode.endsWith("I")) {
                localStockCode = "SF" + stockCode;
            }

            if(StringUtils.isNotEmpty(localStockCode)) {
                localStockCode = localStockCode.substring(0, localStockCode.length() - 1);
            }
        }

        // Every path that leaves the result null or empty is logged here with the untouched input.
        if (StringUtils.isEmpty(localStockCode)) {
            Logger.log("SyncStockUtil", "self stock dealStockToLocal have bad data stockCode:" + rawStockCode);
        }
        return localStockCode;
    }

    /**
     * 将"市场$代码"格式的code转为本地的code
     *
     * @param bindinfo "市场$代码"格式的code
     * @return 本地的code
     */
    public static String parseMarketCode(String bindinfo) {

        if (StringUtils.isEmpty(bindinfo)) {
            return null;
        }
        // Only the first two pieces are read: the integer before "$" is turned into a prefix by
        // StockMarketUtil.getMarketPrefix and joined to the code after it. A market part that is
        // not an integer throws NumberFormatException. Numeric input with no "$" throws
        // ArrayIndexOutOfBoundsException at kv[1]. A market whose prefix comes back empty returns
        // null.
        String[] kv = bindinfo.split("\\$");
        String market = kv[0];

        int marketCode = Integer.valueOf(market).intValue();
        market = StockMarketUtil.getMarketPrefix(marketCode, true);
        String code = kv[1];

        if (StringUtils.isEmpty(market)) {
            return null;
        }
        String result = StockMarketUtil.joinMarketAndCode(market, code);
        if (StringUtils.isEmpty(result)) {
            Logger.log("SyncStockUtil", "self stock dealStockToLocal have bad data stockCode:" + bindinfo);
        }
        return result;

    }

    /**
     * @param stockCode 股票代码(带市场);
     * @param market    此字段没有使用
     */
    private static String toMarketCodeKey(String stockCode, int market) {
        // Writes the market type number from getMarketTypeOf, a "$" and the display code, the same
        // "market$code" shape that parseMarketCode reads. An empty display code yields null so the
        // joiners skip the entry.
        int marketCode = StockMarketUtil.getMarketTypeOf(stockCode);
        String code = StockMarketUtil.getDisplayCodeDefault(stockCode);
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        return marketCode + "$" + code;
    }

    /**
     * Only eight-character codes are changed: every ASCII letter is removed, so "SH600000" becomes
     * "600000". Codes of any other length are returned as they are.
     */
    public static String stripLetters(String code) {
        if (code.length() == 8) {
            return code.replaceAll("[a-zA-Z]*", "");
        }
        return code;
    }

}
