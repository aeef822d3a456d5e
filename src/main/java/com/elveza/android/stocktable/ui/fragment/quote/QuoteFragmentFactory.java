/*
 * Builds the Fragment for a quote-page route string, using an optional extra argument, and returns
 * null when the route is not recognised. The one static method works in two stages. A switch on
 * the route's hash code, guarded by an equals check, turns the string into an integer index. A
 * second switch on that index then builds the fragment. Most branches read an optional sort
 * direction and sort column from a Map extra, fall back to defaults owned by a socket request
 * class, and pass them to a list fragment's factory along with a stock type or request type and
 * market code strings. The class keeps no fields, so each call is independent of earlier ones.
 */
package com.elveza.android.stocktable.ui.fragment.quote;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.P5538.P5538Request;
import com.elveza.android.sdk.net.socket.protocol.p5528.P5528Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stocktable.ui.fragment.market.AHPremiumFragment;
import com.elveza.android.stocktable.ui.fragment.market.HSGTColumnFragment;
import com.elveza.android.stocktable.ui.fragment.market.NeeqColumnFragment;
import com.elveza.android.stocktable.ui.fragment.market.OptionMainFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.BKTabFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.BoundRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.DelistRanklingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.FundRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.FutureRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.HSIndexRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.MFTabFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.UnderlyingRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.CommodityListInQuoteFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.CommodityRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.ForeignExchangeRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.GlobalIndexRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HKBKTabFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HKETFTabFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HKIndexRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HKMarginTradeListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HKRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.MFAllHKRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.MFHKBKRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.SpotCommodityRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.USBKRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.USETFTabFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.USIndexRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.USRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.USWarrantRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.WarrantsFilterFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.RecentlyViewedFragment;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holder for the single routing method. Nothing is stored or cached here; whatever the chosen
 * factory returns goes straight back to the caller.
 */
public class QuoteFragmentFactory {

    /**
     * 创建对应路由的fragment
     *
     * @param route 路由
     * @param extra 附加参数，可为包含 sort_type / sort_field_value 的 Map
     * @return 对应的fragment，未知路由返回 null
     */
    public static Fragment createFragment(String route, Serializable extra) {
        // TextUtils.isEmpty is true for both null and a zero-length route. Either one skips both
        // switches and reaches the final return null, so calling hashCode on a null route can
        // never throw.
        if (!TextUtils.isEmpty(route)) {
            // -1 is the not-found marker. No case in the second switch is -1, so if no label below
            // both matches the hash and passes its equals check, control reaches that switch's
            // default and the method returns null.
            int index = -1;
            // The Java language specification fixes how String.hashCode is computed, so these
            // constant labels are the same on every device. The hash only narrows the route down
            // to one label. The equals call inside each label then rejects any other string that
            // happens to share that hash, and such a string keeps index -1. To add a route,
            // compute its hashCode, add a label here that assigns an unused index, and add a case
            // with that index in the second switch. Duplicate case labels do not compile, so two
            // routes with the same hash must share one label with two equals checks.
            switch (route.hashCode()) {
                // The index values only link this switch to the builder switch below. Their order
                // follows neither the hash labels nor the route text, so a new route can take any
                // number not already used.
                case -2090565529:
                    if (route.equals("/xieyizhuanrang")) index = 76;
                    break;
                case -1980691600:
                    if (route.equals("/uswarrant")) index = 65;
                    break;
                case -1879716070:
                    if (route.equals("")) index = 111;
                    break;
                case -1793659347:
                    if (route.equals("")) index = 33;
                    break;
                case -1761567723:
                    if (route.equals("")) index = 47;
                    break;
                case -1743941566:
                    if (route.equals("/fengbijijin")) index = 20;
                    break;
                case -1717162455:
                    if (route.equals("")) index = 26;
                    break;
                case -1630105476:
                    if (route.equals("/gongsizhai")) index = 29;
                    break;
                case -1587132422:
                    if (route.equals("/nycomex")) index = 96;
                    break;
                case -1586552686:
                    if (route.equals("/zhengshangsuoqiquan")) index = 86;
                    break;
                case -1576675781:
                    if (route.equals("")) index = 97;
                    break;
                case -1468168793:
                    if (route.equals("")) index = 70;
                    break;
                case -1429751428:
                    if (route.equals("/mfshangzhengagu")) index = 117;
                    break;
                case -1377935855:
                    if (route.equals("/qiquanmain")) index = 83;
                    break;
                case -1351065284:
                    if (route.equals("")) index = 19;
                    break;
                case -1319450959:
                    if (route.equals("/ganggutonghu")) index = 36;
                    break;
                case -1206676088:
                    if (route.equals("")) index = 108;
                    break;
                case -1173987877:
                    if (route.equals("")) index = 122;
                    break;
                case -1166781459:
                    if (route.equals("/zuoshizhuanrang")) index = 75;
                    break;
                case -1152704607:
                    if (route.equals("")) index = 27;
                    break;
                case -1141492721:
                    if (route.equals("/shengutong")) index = 35;
                    break;
                case -1019929960:
                    if (route.equals("/jinshugangcai")) index = 129;
                    break;
                case -1018401154:
                    if (route.equals("/difangzhai")) index = 25;
                    break;
                case -1005647436:
                    if (route.equals("/dashangsuo")) index = 92;
                    break;
                case -998818077:
                    // equals is case-sensitive, so only this exact mixed-case spelling reaches
                    // index 72. A lower-case variant has a different hash and also fails the
                    // check, so it returns null.
                    if (route.equals("/NEEQ_column")) index = 72;
                    break;
                case -976700830:
                    if (route.equals("/ganggutongshen")) index = 37;
                    break;
                case -872831714:
                    if (route.equals("")) index = 119;
                    break;
                case -771284767:
                    if (route.equals("/hkniuxiongzheng")) index = 52;
                    break;
                case -664451219:
                    if (route.equals("/nengyuanhuagong")) index = 128;
                    break;
                case -632764778:
                    if (route.equals("/bkindustry")) index = 12;
                    break;
                case -590981320:
                    if (route.equals("/mfganggubankuai")) index = 125;
                    break;
                case -578426768:
                    if (route.equals("")) index = 106;
                    break;
                case -523284632:
                    if (route.equals("")) index = 18;
                    break;
                case -515475028:
                    if (route.equals("/bkregion")) index = 14;
                    break;
                case -430610216:
                    if (route.equals("")) index = 107;
                    break;
                case -393082400:
                    if (route.equals("/hkwarrantsfilter")) index = 56;
                    break;
                case -263402331:
                    if (route.equals("/usetfdazongshangpin")) index = 69;
                    break;
                case -237294931:
                    if (route.equals("/shenzhengjijin")) index = 16;
                    break;
                case -173043792:
                    if (route.equals("/shangzhengfengxian")) index = 7;
                    break;
                case -126695086:
                    if (route.equals("/mfgainianbankuai")) index = 123;
                    break;
                case -54100742:
                    if (route.equals("/nongchanpin")) index = 130;
                    break;
                case -19491605:
                    if (route.equals("/hkkerongzibiaodi")) index = 57;
                    break;
                case 1497834:
                    if (route.equals("")) index = 102;
                    break;
                case 1503783:
                    if (route.equals("")) index = 0;
                    break;
                case 1503845:
                    if (route.equals("")) index = 1;
                    break;
                case 1503846:
                    if (route.equals("")) index = 9;
                    break;
                case 1504252:
                    if (route.equals("")) index = 104;
                    break;
                case 1507445:
                    if (route.equals("")) index = 101;
                    break;
                case 1514005:
                    if (route.equals("")) index = 99;
                    break;
                case 3790944:
                    if (route.equals("")) index = 105;
                    break;
                case 46452531:
                    if (route.equals("/cbot")) index = 98;
                    break;
                case 46579503:
                    if (route.equals("")) index = 95;
                    break;
                case 46609689:
                    if (route.equals("")) index = 40;
                    break;
                case 47004694:
                    if (route.equals("")) index = 63;
                    break;
                case 105731293:
                    if (route.equals("/jichuceng")) index = 78;
                    break;
                case 119356711:
                    if (route.equals("/shangqinengyuan")) index = 94;
                    break;
                case 140413527:
                    if (route.equals("/recently")) index = 127;
                    break;
                case 150843303:
                    if (route.equals("")) index = 121;
                    break;
                case 156714255:
                    if (route.equals("/usallup")) index = 61;
                    break;
                case 159792443:
                    if (route.equals("/usetfdapanzhishu")) index = 67;
                    break;
                case 164153829:
                    if (route.equals("/usindex")) index = 64;
                    break;
                case 233061045:
                    if (route.equals("")) index = 112;
                    break;
                case 233458524:
                    if (route.equals("/hketfganggan")) index = 54;
                    break;
                case 234122045:
                    if (route.equals("")) index = 73;
                    break;
                case 278040086:
                    if (route.equals("/usalldown")) index = 62;
                    break;
                case 282137773:
                    if (route.equals("/mfquanbuganggu")) index = 126;
                    break;
                case 284338853:
                    if (route.equals("")) index = 31;
                    break;
                case 360614093:
                    if (route.equals("")) index = 68;
                    break;
                case 457051692:
                    if (route.equals("")) index = 81;
                    break;
                case 461870993:
                    if (route.equals("/usetfzhaiquan")) index = 71;
                    break;
                case 462062356:
                    if (route.equals("")) index = 113;
                    break;
                case 473182815:
                    if (route.equals("/shangqisuo")) index = 91;
                    break;
                case 566780001:
                    if (route.equals("/rmbqiquan")) index = 87;
                    break;
                case 583749478:
                    if (route.equals("")) index = 32;
                    break;
                case 687164808:
                    if (route.equals("")) index = 24;
                    break;
                case 778166601:
                    if (route.equals("")) index = 114;
                    break;
                case 799311706:
                    if (route.equals("/liangwanghetuishi")) index = 79;
                    break;
                case 830265026:
                    if (route.equals("/sanbanzuoshichengfengu")) index = 80;
                    break;
                case 852243862:
                    if (route.equals("/shangzhengjijin")) index = 15;
                    break;
                case 873770531:
                    if (route.equals("/uszhiming")) index = 59;
                    break;
                case 891871967:
                    if (route.equals("/hschuangyeban")) index = 4;
                    break;
                case 947109446:
                    if (route.equals("/shangzhengtuishi")) index = 6;
                    break;
                case 993166179:
                    if (route.equals("")) index = 30;
                    break;
                case 1065057968:
                    if (route.equals("/bkconcept")) index = 13;
                    break;
                case 1138366017:
                    if (route.equals("/oumeizhishu")) index = 89;
                    break;
                case 1200805675:
                    if (route.equals("/hkhongchougu")) index = 45;
                    break;
                case 1215196155:
                    if (route.equals("/hketffanxiang")) index = 55;
                    break;
                case 1220539384:
                    if (route.equals("/quanbuzhishu")) index = 88;
                    break;
                case 1233080266:
                    if (route.equals("/shenzhengzhaiquan")) index = 23;
                    break;
                case 1237756688:
                    if (route.equals("")) index = 124;
                    break;
                case 1282474656:
                    if (route.equals("/hkindex")) index = 44;
                    break;
                case 1295441915:
                    if (route.equals("/hkwolun")) index = 51;
                    break;
                case 1301698077:
                    if (route.equals("/dashangsuoqiquan")) index = 85;
                    break;
                case 1336803294:
                    if (route.equals("/hugutong")) index = 34;
                    break;
                case 1373800252:
                    if (route.equals("/hkgainianbankuai")) index = 50;
                    break;
                case 1412700384:
                    if (route.equals("/hklanchougu")) index = 46;
                    break;
                case 1419674588:
                    if (route.equals("/mfhushenagu")) index = 116;
                    break;
                case 1439359465:
                    if (route.equals("/bkall")) index = 11;
                    break;
                case 1439801953:
                    if (route.equals("/shanghaizhaiquan")) index = 22;
                    break;
                case 1444900591:
                    if (route.equals("/hkall")) index = 39;
                    break;
                case 1444904677:
                    if (route.equals("")) index = 53;
                    break;
                case 1450859853:
                    if (route.equals("/nybot")) index = 100;
                    break;
                case 1454973844:
                    // The hash here and the one on the next label differ by exactly 1. hashCode
                    // sums each char times a power of 31, with the last char times 1. These two
                    // routes differ only in their final letter, 'a' (97) versus 'b' (98), which
                    // accounts for the gap of 1.
                    if (route.equals("/shena")) index = 2;
                    break;
                case 1454973845:
                    if (route.equals("/shenb")) index = 10;
                    break;
                case 1456104023:
                    if (route.equals("/tocom")) index = 103;
                    break;
                case 1457144692:
                    if (route.equals("/usall")) index = 60;
                    break;
                case 1457148778:
                    if (route.equals("/usetf")) index = 66;
                    break;
                case 1489714722:
                    if (route.equals("/uszhonggai")) index = 58;
                    break;
                case 1511507864:
                    if (route.equals("/hsindex")) index = 5;
                    break;
                case 1527943094:
                    if (route.equals("")) index = 21;
                    break;
                case 1531145231:
                    if (route.equals("/shenzhengtuishi")) index = 8;
                    break;
                case 1583210740:
                    if (route.equals("/shangjinsuo")) index = 109;
                    break;
                case 1583666074:
                    if (route.equals("")) index = 42;
                    break;
                case 1597633747:
                    if (route.equals("")) index = 110;
                    break;
                case 1618315618:
                    if (route.equals("/rmblian")) index = 115;
                    break;
                case 1645361841:
                    if (route.equals("")) index = 49;
                    break;
                case 1801281767:
                    if (route.equals("/zhaiquanhuigou")) index = 28;
                    break;
                case 1817174511:
                    if (route.equals("")) index = 48;
                    break;
                case 1819442661:
                    if (route.equals("/mfshenzhengagu")) index = 118;
                    break;
                case 1835438314:
                    if (route.equals("/yataizhishu")) index = 90;
                    break;
                case 1837722257:
                    if (route.equals("")) index = 17;
                    break;
                case 1838261278:
                    if (route.equals("/hkzhiming")) index = 41;
                    break;
                case 1866781348:
                    if (route.equals("/ganggutong")) index = 38;
                    break;
                case 1931087849:
                    if (route.equals("/zhengshangsuo")) index = 93;
                    break;
                case 2000570495:
                    if (route.equals("/chuangxinceng")) index = 77;
                    break;
                case 2041748881:
                    if (route.equals("/mfchuangyeban")) index = 120;
                    break;
                case 2072070632:
                    if (route.equals("")) index = 74;
                    break;
                case 2077202274:
                    if (route.equals("")) index = 82;
                    break;
                case 2098545752:
                    if (route.equals("/qiquan")) index = 84;
                    break;
                case 2135689616:
                    if (route.equals("")) index = 3;
                    break;
                case 2145029439:
                    if (route.equals("/hkchaungyeban")) index = 43;
                    break;
                // Any other hash leaves index at -1.
                default:
                    break;
            }
            // Second stage. Every case either returns a fragment or, in case 83 only, breaks out.
            // So no case falls through into the next one, and the only ways to reach return null
            // are case 83 without a Stock extra, and the default.
            switch (index) {
                // Case 0 shows the sort-parsing pattern that most later cases repeat. Start from
                // default values, inspect extra only if it is a Map, and replace each default only
                // when the stored value has the exact expected type. Example: with extra =
                // {sort_type: ASC} and no sort_field_value, this returns a T1_HU_SHEN_A list
                // sorted ascending on NeipanRankRequest.defaultField. With a null extra it sorts
                // descending on the same field.
                case 0: {
                    // Default direction when the caller gives none. Each case picks its own
                    // default, so it is not always DESC.
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    // Default column for lists backed by NeipanRankRequest. Later cases that use
                    // other request classes take their defaults from those classes instead.
                    SocketField sortField = NeipanRankRequest.defaultField;
                    // extra is declared Serializable, and only a Map is inspected here. A String,
                    // a Stock or a null extra leaves both defaults unchanged. Any Map
                    // implementation passes this test, HashMap or otherwise.
                    if (extra instanceof Map) {
                        // The generic cast is unchecked. Because of erasure nothing about keys or
                        // values is verified at this point, which is why each value read below is
                        // tested with instanceof before use.
                        Map<String, Object> params = (Map<String, Object>) extra;
                        // get returns null when the key is missing. null fails every instanceof
                        // test, so a missing key and a wrongly typed value are treated the same
                        // way.
                        Object type = params.get("sort_type");
                        // Any SortType constant is accepted as given, including NONE.
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        // The column id is read separately from the direction, so a caller may
                        // override just one of the two and keep the default for the other.
                        Object val = params.get("sort_field_value");
                        // Only a boxed Short passes. An Integer holding the same number fails this
                        // test and leaves the default column. Callers must therefore store the id
                        // as a short, for example map.put("sort_field_value", (short) n).
                        if (val instanceof Short) {
                            // fromShort turns the numeric column id into the SocketField that
                            // NeipanRankRequest works with. The id must come from that request's
                            // column table; an id taken from another request's table may map to a
                            // different column or to nothing.
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            // An id that does not map keeps the default column, so the fragment
                            // never receives a null field on this path.
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    // RankingListFragment.newInstance takes the title, the stock type, a short
                    // third argument (0 for these single-market lists), then the sort direction
                    // before the sort field. Several factories below take the field before the
                    // direction, so check the argument order when copying a case. The title is
                    // looked up through LocaleResources each time this method runs.
                    return RankingListFragment.newInstance(LocaleResources.getString(""), StockType.T1_HU_SHEN_A,
                            (short) 0, sortType, sortField);
                }
                // Same parsing and factory as case 0. Only the StockType passed on changes, here
                // T2_HU_A.
                case 1: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""), StockType.T2_HU_A,
                            (short) 0, sortType, sortField);
                }
                // Reached from "/shena". Same path as case 0, with StockType.T3_SHEN_A.
                case 2: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""), StockType.T3_SHEN_A,
                            (short) 0, sortType, sortField);
                }
                // Same path as case 0, with StockType.T4_ZHONG_XIAO_BAN and a short argument of 0.
                case 3: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T4_ZHONG_XIAO_BAN, (short) 0, sortType, sortField);
                }
                // Reached from "/hschuangyeban". Same path as case 0, with
                // StockType.T5_CHUANG_YE_BAN.
                case 4: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T5_CHUANG_YE_BAN, (short) 0, sortType, sortField);
                }
                // Reached from "/hsindex". The sort parsing matches case 0, but the result is an
                // HSIndexRankingListFragment. Its factory takes no short argument: title,
                // StockType.T8_DA_PAN_ZHI_SHU, then direction and field.
                case 5: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HSIndexRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T8_DA_PAN_ZHI_SHU, sortType, sortField);
                }
                // Reached from "/shangzhengtuishi". A RankingListFragment for
                // StockType.T21_HU_TUI_SHI with a short argument of 0 and the usual
                // NeipanRankRequest sort defaults.
                case 6: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""), StockType.T21_HU_TUI_SHI,
                            (short) 0, sortType, sortField);
                }
                // Reached from "/shangzhengfengxian". A RankingListFragment for
                // StockType.T22_HU_FENG_XIAN, otherwise as in case 0.
                case 7: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""), StockType.T22_HU_FENG_XIAN,
                            (short) 0, sortType, sortField);
                }
                // Reached from "/shenzhengtuishi". A RankingListFragment for
                // StockType.T23_SHEN_TUI_SHI, otherwise as in case 0.
                case 8: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""), StockType.T23_SHEN_TUI_SHI,
                            (short) 0, sortType, sortField);
                }
                // A RankingListFragment for StockType.T6_HU_B, otherwise as in case 0.
                case 9: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""), StockType.T6_HU_B,
                            (short) 0, sortType, sortField);
                }
                // Reached from "/shenb". A RankingListFragment for StockType.T15_SHEN_B, otherwise
                // as in case 0.
                case 10: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""), StockType.T15_SHEN_B,
                            (short) 0, sortType, sortField);
                }
                // Reached from "/bkall". Cases 11 to 14 build a BKTabFragment. The route picks the
                // BanKuaiType, here ALL. This factory takes no title and expects the field before
                // the direction, the reverse of RankingListFragment.
                case 11: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    // The arguments are (type, field, direction). Swapping sortField and sortType
                    // here would not compile, because the two parameters have different types, but
                    // check the order anyway whenever BKTab cases are edited.
                    return BKTabFragment.newInstance(BanKuaiType.ALL, sortField, sortType);
                }
                // Reached from "/bkindustry". The same BKTabFragment path as case 11, with
                // BanKuaiType.TRADE.
                case 12: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return BKTabFragment.newInstance(BanKuaiType.TRADE, sortField, sortType);
                }
                // Reached from "/bkconcept". The same BKTabFragment path as case 11, with
                // BanKuaiType.CONCEPT.
                case 13: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return BKTabFragment.newInstance(BanKuaiType.CONCEPT, sortField, sortType);
                }
                // Reached from "/bkregion". The same BKTabFragment path as case 11, with
                // BanKuaiType.REGION.
                case 14: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return BKTabFragment.newInstance(BanKuaiType.REGION, sortField, sortType);
                }
                // Reached from "/shangzhengjijin". A FundRankingListFragment for
                // StockType.T9_HU_JI_JIN. Like the HS index factory, it takes title, type,
                // direction and field, with no short argument.
                case 15: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return FundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T9_HU_JI_JIN, sortType, sortField);
                }
                // Reached from "/shenzhengjijin". A FundRankingListFragment for
                // StockType.T16_SHEN_JI_JIN, otherwise as in case 15.
                case 16: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return FundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T16_SHEN_JI_JIN, sortType, sortField);
                }
                // Cases 17 to 21 use the FundRankingListFragment overload that adds a String[]
                // between the type and the direction, always with StockType.T43_BK_ZIXUAN. The
                // array's length varies by case: three entries here.
                case 17: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    // The array is created new on each call, so the fragment does not share it
                    // with other cases or with later calls.
                    return FundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T43_BK_ZIXUAN, new String[]{"", "", ""}, sortType, sortField);
                }
                // A FundRankingListFragment for T43_BK_ZIXUAN with a four-entry code array.
                // Otherwise it matches case 17.
                case 18: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return FundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T43_BK_ZIXUAN, new String[]{"", "", "", ""}, sortType, sortField);
                }
                // A FundRankingListFragment for T43_BK_ZIXUAN, again with a four-entry code array
                // and the standard NeipanRankRequest sort defaults.
                case 19: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return FundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T43_BK_ZIXUAN, new String[]{"", "", "", ""}, sortType, sortField);
                }
                // Reached from "/fengbijijin". A FundRankingListFragment for T43_BK_ZIXUAN with a
                // two-entry code array.
                case 20: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return FundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T43_BK_ZIXUAN, new String[]{"", ""}, sortType, sortField);
                }
                // A FundRankingListFragment for T43_BK_ZIXUAN with a one-entry code array.
                case 21: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return FundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T43_BK_ZIXUAN, new String[]{""}, sortType, sortField);
                }
                // Reached from "/shanghaizhaiquan". A BoundRankingListFragment for
                // StockType.T17_HU_ZAI_QUAN, using the four-argument factory without a code array.
                case 22: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return BoundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T17_HU_ZAI_QUAN, sortType, sortField);
                }
                // Reached from "/shenzhengzhaiquan". A BoundRankingListFragment for
                // StockType.T18_SHEN_ZAI_QUAN, using the four-argument factory.
                case 23: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return BoundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T18_SHEN_ZAI_QUAN, sortType, sortField);
                }
                // Cases 24 to 29 use the BoundRankingListFragment overload with a String[], always
                // with StockType.T43_BK_ZIXUAN and a one-entry array. This case is built in that
                // form.
                case 24: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return BoundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T43_BK_ZIXUAN, new String[]{""}, sortType, sortField);
                }
                // Reached from "/difangzhai". The same Bound overload as case 24, with a one-entry
                // code array.
                case 25: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return BoundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T43_BK_ZIXUAN, new String[]{""}, sortType, sortField);
                }
                // The same Bound overload as case 24, with a one-entry code array.
                case 26: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return BoundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T43_BK_ZIXUAN, new String[]{""}, sortType, sortField);
                }
                // The same Bound overload as case 24, with a one-entry code array.
                case 27: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return BoundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T43_BK_ZIXUAN, new String[]{""}, sortType, sortField);
                }
                // Reached from "/zhaiquanhuigou". The same Bound overload as case 24, with a
                // one-entry code array.
                case 28: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return BoundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T43_BK_ZIXUAN, new String[]{""}, sortType, sortField);
                }
                // Reached from "/gongsizhai". The same Bound overload as case 24, with a one-entry
                // code array.
                case 29: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return BoundRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T43_BK_ZIXUAN, new String[]{""}, sortType, sortField);
                }
                // Unlike the sort cases, this one reads extra as a URI string and passes on only
                // its anchor query parameter.
                case 30: {
                    // "invalid" is kept when extra is not a String, including when it is null or a
                    // Map.
                    String anchor = "invalid";
                    // Only a String extra is parsed. Any other Serializable skips parsing and
                    // keeps "invalid".
                    if (extra instanceof String) {
                        try {
                            // Android's getQueryParameter returns null when the query has no
                            // anchor, so a string without it replaces "invalid" with null. A
                            // hierarchical URI whose query is anchor=top gives "top". An opaque
                            // URI such as one with a mailto scheme makes getQueryParameter throw
                            // UnsupportedOperationException, which the catch below absorbs,
                            // keeping "invalid".
                            anchor = Uri.parse((String) extra).getQueryParameter("anchor");
                        } catch (Exception e) {
                            // A failure only prints a stack trace; the fragment is still created
                            // with whatever anchor was set before the exception.
                            e.printStackTrace();
                        }
                    }
                    // Passes on the anchor, which can be "invalid", null or the parsed value.
                    return HSGTColumnFragment.newInstance(anchor);
                }
                // The fragment is built with its no-argument constructor. No arguments are
                // attached and extra is ignored.
                case 31:
                    return new AHPremiumFragment();
                // A RankingListFragment for StockType.T10_BAN_KUAI_GE_GU. Unlike the single-market
                // cases, the short argument is non-zero, 702 here. Cases 34 and 35 pass other
                // values with the same stock type.
                case 32: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T10_BAN_KUAI_GE_GU, (short) 702, sortType, sortField);
                }
                // This is the first case backed by P5501Request, and it builds an
                // HKRankingListFragment. The default column and the id translation both come from
                // P5501Request, so a sort_field_value must be a P5501 column id, not a
                // NeipanRankRequest one.
                case 33: {
                    // The field is declared before the direction here, the reverse of the Neipan
                    // cases. The order of these two declarations has no effect.
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            // P5501Request exposes its table as SortFieldMapper. An unmapped id
                            // returns null and the default column is kept, as in case 0.
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    // HKRankingListFragment takes only the title, the field and the direction. It
                    // receives no stock type, market codes or extra data.
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Reached from "/hugutong". A RankingListFragment for T10_BAN_KUAI_GE_GU with a
                // short argument of 707 and NeipanRankRequest sort defaults.
                case 34: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T10_BAN_KUAI_GE_GU, (short) 707, sortType, sortField);
                }
                // Reached from "/shengutong". A RankingListFragment for T10_BAN_KUAI_GE_GU with a
                // short argument of 804, otherwise as in case 34.
                case 35: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T10_BAN_KUAI_GE_GU, (short) 804, sortType, sortField);
                }
                // Reached from "/ganggutonghu". The P5501-backed HKRankingListFragment path, with
                // the same parsing and arguments as case 33.
                case 36: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Reached from "/ganggutongshen". The P5501-backed HKRankingListFragment path, as
                // in case 33.
                case 37: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Reached from "/ganggutong". The P5501-backed HKRankingListFragment path, as in
                // case 33.
                case 38: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Reached from "/hkall". The P5501-backed HKRankingListFragment path, as in case
                // 33.
                case 39: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // The P5501-backed HKRankingListFragment path, as in case 33.
                case 40: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Reached from "/hkzhiming". The P5501-backed HKRankingListFragment path, as in
                // case 33.
                case 41: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // The P5501-backed HKRankingListFragment path, as in case 33.
                case 42: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Reached from "/hkchaungyeban". The route text is matched exactly as written. The
                // P5501-backed HKRankingListFragment path, as in case 33.
                case 43: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Reached from "/hkindex". The sort parsing is the P5501 form, but the result is
                // an HKIndexRankingListFragment that also receives RequestType.T2_BAN_KUAI and a
                // one-entry code array, ahead of the field and the direction.
                case 44: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKIndexRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T2_BAN_KUAI, new String[]{""}, sortField, sortType);
                }
                // Reached from "/hkhongchougu". The P5501-backed HKRankingListFragment path, as in
                // case 33.
                case 45: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Reached from "/hklanchougu". The P5501-backed HKRankingListFragment path, as in
                // case 33.
                case 46: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // The P5501-backed HKRankingListFragment path, as in case 33.
                case 47: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Cases 48 to 50 pass only a tab index, 0, 1 or 2, to HKBKTabFragment. No sorting
                // is read and extra is ignored.
                case 48:
                    return HKBKTabFragment.newInstance(0);
                case 49:
                    return HKBKTabFragment.newInstance(1);
                // Reached from "/hkgainianbankuai". Opens HKBKTabFragment at index 2.
                case 50:
                    return HKBKTabFragment.newInstance(2);
                // Reached from "/hkwolun". The P5501-backed HKRankingListFragment path, as in case
                // 33.
                case 51: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Reached from "/hkniuxiongzheng". The P5501-backed HKRankingListFragment path, as
                // in case 33.
                case 52: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Cases 53 to 55 build HKETFTabFragment with P5501 sort parsing. The first
                // argument is the tab index, 0 here, followed by field then direction.
                case 53: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKETFTabFragment.newInstance(0, sortField, sortType);
                }
                // Reached from "/hketfganggan". HKETFTabFragment at tab index 1, with P5501 sort
                // parsing.
                case 54: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKETFTabFragment.newInstance(1, sortField, sortType);
                }
                // Reached from "/hketffanxiang". HKETFTabFragment at tab index 2, with P5501 sort
                // parsing.
                case 55: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return HKETFTabFragment.newInstance(2, sortField, sortType);
                }
                // Reached from "/hkwarrantsfilter". extra is handed to WarrantsFilterFragment
                // untouched, whatever its type and including null. This factory is the one that
                // must cope with it.
                case 56:
                    return WarrantsFilterFragment.newInstance(extra);
                // Reached from "/hkkerongzibiaodi". extra is ignored and the direction is always
                // DESC, so callers cannot change the initial order through this route.
                case 57:
                    return HKMarginTradeListFragment.newInstance(LocaleResources.getString(""),
                            HeaderCell.SortType.DESC);
                // Reached from "/uszhonggai". A USRankingListFragment with P5501 sort parsing,
                // RequestType.T2_BAN_KUAI and a one-entry code array.
                case 58: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T2_BAN_KUAI, new String[]{""}, sortField, sortType);
                }
                // Reached from "/uszhiming". The same USRankingListFragment call shape as case 58.
                case 59: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T2_BAN_KUAI, new String[]{""}, sortField, sortType);
                }
                // Reached from "/usall". Uses RequestType.T0_SHI_CHANG with three market codes.
                // String.valueOf turns 105, 106 and 107 into "105", "106" and "107", and the list
                // is queried over all three together.
                case 60: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG,
                            new String[]{String.valueOf(105), String.valueOf(106), String.valueOf(107)},
                            sortField, sortType);
                }
                // Reached from "/usallup". Uses RequestType.T4_SHI_CHANG_JIA_LEI_XING with nine
                // code strings, and the default direction is DESC.
                case 61: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                            new String[]{String.valueOf(6881281), String.valueOf(6881283), String.valueOf(6881285),
                                    String.valueOf(6946817), String.valueOf(6946819), String.valueOf(6946821),
                                    String.valueOf(7012353), String.valueOf(7012355), String.valueOf(7012357)},
                            sortField, sortType);
                }
                // Reached from "/usalldown". It sends the same nine codes as case 61. The one
                // difference is the ASC default below, so with no sort_type the list comes back in
                // the opposite order to "/usallup". A caller who passes sort_type overrides this
                // difference.
                case 62: {
                    SocketField sortField = P5501Request.defaultField;
                    // ASC rather than DESC is the only thing that makes this route differ from
                    // case 61.
                    HeaderCell.SortType sortType = HeaderCell.SortType.ASC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                            new String[]{String.valueOf(6881281), String.valueOf(6881283), String.valueOf(6881285),
                                    String.valueOf(6946817), String.valueOf(6946819), String.valueOf(6946821),
                                    String.valueOf(7012353), String.valueOf(7012355), String.valueOf(7012357)},
                            sortField, sortType);
                }
                // The boolean argument is false and the single code comes from
                // String.valueOf(51967), giving "51967". No sort is read from extra.
                case 63:
                    return USBKRankingListFragment.newInstance(LocaleResources.getString(""), false,
                            new String[]{String.valueOf(51967)});
                // Reached from "/usindex". A USIndexRankingListFragment with P5501 sort parsing,
                // RequestType.T2_BAN_KUAI and a one-entry code array.
                case 64: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USIndexRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T2_BAN_KUAI, new String[]{""}, sortField, sortType);
                }
                // Reached from "/uswarrant". A USWarrantRankingListFragment with
                // RequestType.T4_SHI_CHANG_JIA_LEI_XING and three code strings built with
                // String.valueOf.
                case 65: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USWarrantRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                            new String[]{String.valueOf(6881288), String.valueOf(6946824), String.valueOf(7012360)},
                            sortField, sortType);
                }
                // Reached from "/usetf". Cases 66 to 71 take their defaults from P5538Request and
                // translate ids through its COLUMN_IDS, so ids from the P5501 or Neipan tables are
                // not valid here. The first factory argument is the tab index, 0 to 5.
                case 66: {
                    // The P5538 default column, used when no valid P5538 id is supplied.
                    SocketField sortField = P5538Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            // Translates the id through the P5538 table. An unmapped id returns
                            // null and the default is kept.
                            SocketField socketField = P5538Request.COLUMN_IDS.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USETFTabFragment.newInstance(0, sortField, sortType);
                }
                // Reached from "/usetfdapanzhishu". USETFTabFragment at tab index 1, with P5538
                // sort parsing.
                case 67: {
                    SocketField sortField = P5538Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5538Request.COLUMN_IDS.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USETFTabFragment.newInstance(1, sortField, sortType);
                }
                // USETFTabFragment at tab index 2, with P5538 sort parsing.
                case 68: {
                    SocketField sortField = P5538Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5538Request.COLUMN_IDS.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USETFTabFragment.newInstance(2, sortField, sortType);
                }
                // Reached from "/usetfdazongshangpin". USETFTabFragment at tab index 3, with P5538
                // sort parsing.
                case 69: {
                    SocketField sortField = P5538Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5538Request.COLUMN_IDS.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USETFTabFragment.newInstance(3, sortField, sortType);
                }
                // USETFTabFragment at tab index 4, with P5538 sort parsing.
                case 70: {
                    SocketField sortField = P5538Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5538Request.COLUMN_IDS.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USETFTabFragment.newInstance(4, sortField, sortType);
                }
                // Reached from "/usetfzhaiquan". USETFTabFragment at tab index 5, the last of the
                // six ETF tabs, with P5538 sort parsing.
                case 71: {
                    SocketField sortField = P5538Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5538Request.COLUMN_IDS.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return USETFTabFragment.newInstance(5, sortField, sortType);
                }
                // Reached from "/NEEQ_column". This is the only case that assembles its arguments
                // by hand instead of calling a factory. extra is ignored.
                case 72: {
                    Fragment fragment = new NeeqColumnFragment();
                    Bundle bundle = new Bundle();
                    // The key "titleName" must match the key the fragment reads from its
                    // arguments. Renaming it on one side only would leave the fragment without a
                    // title.
                    bundle.putString("titleName", LocaleResources.getString(""));
                    // Arguments must be set before the fragment is added to a FragmentManager;
                    // once the fragment's state has been saved, the fragment library rejects
                    // further setArguments calls.
                    fragment.setArguments(bundle);
                    return fragment;
                }
                // A RankingListFragment for StockType.T44_JHJJZR with a short argument of 0 and
                // NeipanRankRequest sort defaults.
                case 73: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""), StockType.T44_JHJJZR,
                            (short) 0, sortType, sortField);
                }
                // A RankingListFragment for StockType.T45_LXJJZR, otherwise as in case 73.
                case 74: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""), StockType.T45_LXJJZR,
                            (short) 0, sortType, sortField);
                }
                // Reached from "/zuoshizhuanrang". A RankingListFragment for
                // StockType.T38_ZUOSHIZHUANRANG, otherwise as in case 73.
                case 75: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T38_ZUOSHIZHUANRANG, (short) 0, sortType, sortField);
                }
                // Reached from "/xieyizhuanrang". A RankingListFragment for
                // StockType.T39_XIEYIZHUANRANG, otherwise as in case 73.
                case 76: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T39_XIEYIZHUANRANG, (short) 0, sortType, sortField);
                }
                // Reached from "/chuangxinceng". A RankingListFragment for
                // StockType.T40_CHUANGXINCENG, otherwise as in case 73.
                case 77: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T40_CHUANGXINCENG, (short) 0, sortType, sortField);
                }
                // Reached from "/jichuceng". A RankingListFragment for StockType.T41_JICHUCENG,
                // otherwise as in case 73.
                case 78: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""), StockType.T41_JICHUCENG,
                            (short) 0, sortType, sortField);
                }
                // Reached from "/liangwanghetuishi". The sort parsing is the Neipan form, but the
                // factory is DelistRanklingListFragment.newInstance2 with
                // StockType.T36_GUZHUAN_TUISHI. Its arguments are in the RankingListFragment
                // order: title, type, short, direction, field.
                case 79: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return DelistRanklingListFragment.newInstance2(LocaleResources.getString(""),
                            StockType.T36_GUZHUAN_TUISHI, (short) 0, sortType, sortField);
                }
                // Reached from "/sanbanzuoshichengfengu". A RankingListFragment for
                // StockType.T42_BKGG with a non-zero short argument of 601.
                case 80: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return RankingListFragment.newInstance(LocaleResources.getString(""), StockType.T42_BKGG,
                            (short) 601, sortType, sortField);
                }
                // A FutureRankingListFragment for StockType.T13_GU_ZHI_QI_HUO. It takes the same
                // five arguments, in the same order, as RankingListFragment.
                case 81: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return FutureRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T13_GU_ZHI_QI_HUO, (short) 0, sortType, sortField);
                }
                // A FutureRankingListFragment for StockType.T24_GUO_ZAI_QI_HUO, otherwise as in
                // case 81.
                case 82: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return FutureRankingListFragment.newInstance(LocaleResources.getString(""),
                            StockType.T24_GUO_ZAI_QI_HUO, (short) 0, sortType, sortField);
                }
                // Reached from "/qiquanmain". This is the one case that needs a particular extra
                // type: it requires a Stock.
                case 83:
                    // Without a Stock, whether extra is null, a Map or a String, no fragment is
                    // built.
                    if (extra instanceof Stock) {
                        return OptionMainFragment.newInstance((Stock) extra);
                    }
                    // break leaves the switch, so this route returns null when the Stock is
                    // missing. Callers must handle a null result even for a known route.
                    break;
                // Reached from "/qiquan". Neipan sort parsing, with the result built by
                // UnderlyingRankingListFragment.newInstance3 for StockType.T31_QI_QUAN_BIAO_DI_GU.
                case 84: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return UnderlyingRankingListFragment.newInstance3(LocaleResources.getString(""),
                            StockType.T31_QI_QUAN_BIAO_DI_GU, (short) 0, sortType, sortField);
                }
                // Reached from "/dashangsuoqiquan". Cases 85 to 115 use a different default
                // pattern: direction NONE, no field, and the translated id assigned with no null
                // check. The factory here is SpotCommodityRankingListFragment with
                // RequestType.T0_SHI_CHANG and the code "140". Example: extra = {sort_type: DESC}
                // yields DESC with a null field.
                case 85: {
                    // NONE is kept unless the caller supplies a direction.
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    // No default column. The fragment receives null unless a mapped P5501 id is
                    // supplied.
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            // Whatever fromShort returns is assigned directly, null included.
                            // Because the field is already null, an unmapped id leaves the
                            // fragment in the same state as passing no id at all.
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    // The code array holds one string, "140". The factory's argument order is
                    // title, request type, codes, field, direction.
                    return SpotCommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"140"}, sortField, sortType);
                }
                // Reached from "/zhengshangsuoqiquan". The same Spot path as case 85, with code
                // "141".
                case 86: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return SpotCommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"141"}, sortField, sortType);
                }
                // Reached from "/rmbqiquan". The same Spot parsing as case 85, but the code
                // depends on a permission check, and an extra boolean true is passed to a
                // six-argument factory overload.
                case 87: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    // The permission is queried once, while this fragment is built. The code
                    // chosen here is passed as a plain value, so a permission change afterwards
                    // takes effect only when createFragment runs again.
                    boolean withoutPermission = !PermissionManager2.hasHKOrLandIPPermission();
                    // Without the permission the code is "245"; with it the code is "139".
                    return SpotCommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{withoutPermission ? "245" : "139"},
                            sortField, sortType, true);
                }
                // Reached from "/quanbuzhishu". A GlobalIndexRankingListFragment with P5501
                // defaults, where an unmapped id keeps the default, RequestType.T0_SHI_CHANG and
                // the single code "100".
                case 88: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return GlobalIndexRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"100"}, sortField, sortType);
                }
                // Reached from "/oumeizhishu". The same GlobalIndex factory as case 88, but with
                // RequestType.T2_BAN_KUAI and a one-entry code array.
                case 89: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return GlobalIndexRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T2_BAN_KUAI, new String[]{""}, sortField, sortType);
                }
                // Reached from "/yataizhishu". The same GlobalIndex call shape as case 89.
                case 90: {
                    SocketField sortField = P5501Request.defaultField;
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5501Request.SortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return GlobalIndexRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T2_BAN_KUAI, new String[]{""}, sortField, sortType);
                }
                // Reached from "/shangqisuo". Cases 91 to 108 build CommodityRankingListFragment
                // with the NONE and null defaults of case 85. This case queries
                // RequestType.T0_SHI_CHANG with the code "113".
                case 91: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"113"}, sortField, sortType);
                }
                // Reached from "/dashangsuo". The same Commodity path as case 91, with code "114".
                case 92: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"114"}, sortField, sortType);
                }
                // Reached from "/zhengshangsuo". The same Commodity path as case 91, with code
                // "115".
                case 93: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"115"}, sortField, sortType);
                }
                // Reached from "/shangqinengyuan". The same Commodity path as case 91, with code
                // "142".
                case 94: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"142"}, sortField, sortType);
                }
                // Unlike its neighbours, this Commodity case uses RequestType.T2_BAN_KUAI with a
                // one-entry code array instead of a market code.
                case 95: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T2_BAN_KUAI, new String[]{""}, sortField, sortType);
                }
                // Reached from "/nycomex". The same Commodity path as case 91, with code "101".
                case 96: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"101"}, sortField, sortType);
                }
                // The same Commodity path as case 91, with code "102".
                case 97: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"102"}, sortField, sortType);
                }
                // Reached from "/cbot". The same Commodity path as case 91, with code "103".
                case 98: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"103"}, sortField, sortType);
                }
                // The same Commodity path as case 91, with code "104".
                case 99: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"104"}, sortField, sortType);
                }
                // Reached from "/nybot". The same Commodity path as case 91, with code "108".
                case 100: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"108"}, sortField, sortType);
                }
                // The same Commodity path as case 91, with code "109".
                case 101: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"109"}, sortField, sortType);
                }
                // The same Commodity path as case 91, with code "110".
                case 102: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"110"}, sortField, sortType);
                }
                // Reached from "/tocom". The same Commodity path as case 91, with code "111".
                case 103: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"111"}, sortField, sortType);
                }
                // The same Commodity path as case 91, with code "112".
                case 104: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"112"}, sortField, sortType);
                }
                // Cases 105 to 108 repeat the permission switch of case 87 for
                // CommodityRankingListFragment, passing the trailing true. Here the code is "240"
                // without the permission and "134" with it.
                case 105: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    // Checked once at build time, as in case 87. The result only picks which code
                    // string is sent.
                    boolean withoutPermission = !PermissionManager2.hasHKOrLandIPPermission();
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{withoutPermission ? "240" : "134"},
                            sortField, sortType, true);
                }
                // A permission-dependent Commodity case: "242" without the permission, "130" with
                // it.
                case 106: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    // Evaluated once, at build time.
                    boolean withoutPermission = !PermissionManager2.hasHKOrLandIPPermission();
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{withoutPermission ? "242" : "130"},
                            sortField, sortType, true);
                }
                // A permission-dependent Commodity case: "243" without the permission, "132" with
                // it.
                case 107: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    // Evaluated once, at build time.
                    boolean withoutPermission = !PermissionManager2.hasHKOrLandIPPermission();
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{withoutPermission ? "243" : "132"},
                            sortField, sortType, true);
                }
                // A permission-dependent Commodity case: "241" without the permission, "131" with
                // it.
                case 108: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    // Evaluated once, at build time.
                    boolean withoutPermission = !PermissionManager2.hasHKOrLandIPPermission();
                    return CommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{withoutPermission ? "241" : "131"},
                            sortField, sortType, true);
                }
                // Reached from "/shangjinsuo". Back to SpotCommodityRankingListFragment with the
                // NONE and null defaults, using RequestType.T0_SHI_CHANG and code "118".
                case 109: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return SpotCommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"118"}, sortField, sortType);
                }
                // The same Spot path as case 109, with code "122".
                case 110: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return SpotCommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"122"}, sortField, sortType);
                }
                // The same Spot path as case 109, with code "123".
                case 111: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return SpotCommodityRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{"123"}, sortField, sortType);
                }
                // Cases 112 to 115 build ForeignExchangeRankingListFragment with the NONE and null
                // defaults. This case uses RequestType.T2_BAN_KUAI and a one-entry code array.
                case 112: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return ForeignExchangeRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T2_BAN_KUAI, new String[]{""}, sortField, sortType);
                }
                // A ForeignExchange list for RequestType.T0_SHI_CHANG. String.valueOf(120) gives
                // the code "120".
                case 113: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return ForeignExchangeRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{String.valueOf(120)}, sortField, sortType);
                }
                // A ForeignExchange list for RequestType.T4_SHI_CHANG_JIA_LEI_XING with one code,
                // "7929857", built with String.valueOf.
                case 114: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return ForeignExchangeRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T4_SHI_CHANG_JIA_LEI_XING, new String[]{String.valueOf(7929857)},
                            sortField, sortType);
                }
                // Reached from "/rmblian". A ForeignExchange list for RequestType.T0_SHI_CHANG
                // with the code "133".
                case 115: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.NONE;
                    SocketField sortField = null;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            sortField = P5501Request.SortFieldMapper.fromShort((Short) val);
                        }
                    }
                    return ForeignExchangeRankingListFragment.newInstance(LocaleResources.getString(""),
                            RequestType.T0_SHI_CHANG, new String[]{String.valueOf(133)}, sortField, sortType);
                }
                // Reached from "/mfhushenagu". Cases 116 to 124 build MFTabFragment. The default
                // column is NeipanRankRequest.defaultMfField rather than defaultField, while ids
                // are still translated through the same COLUMN_IDS table.
                case 116: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    // defaultMfField, the default column used by the MF cases instead of
                    // defaultField.
                    SocketField sortField = NeipanRankRequest.defaultMfField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    // The int 0 sits between the type and the field, and here the field comes
                    // before the direction, the reverse of RankingListFragment.
                    return MFTabFragment.newInstance(LocaleResources.getString(""), StockType.T1_HU_SHEN_A, 0,
                            sortField, sortType);
                }
                // Reached from "/mfshangzhengagu". MFTabFragment for StockType.T2_HU_A with
                // defaultMfField.
                case 117: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultMfField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return MFTabFragment.newInstance(LocaleResources.getString(""), StockType.T2_HU_A, 0,
                            sortField, sortType);
                }
                // Reached from "/mfshenzhengagu". MFTabFragment for StockType.T3_SHEN_A with
                // defaultMfField.
                case 118: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultMfField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return MFTabFragment.newInstance(LocaleResources.getString(""), StockType.T3_SHEN_A, 0,
                            sortField, sortType);
                }
                // MFTabFragment for StockType.T4_ZHONG_XIAO_BAN with defaultMfField.
                case 119: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultMfField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return MFTabFragment.newInstance(LocaleResources.getString(""), StockType.T4_ZHONG_XIAO_BAN, 0,
                            sortField, sortType);
                }
                // Reached from "/mfchuangyeban". MFTabFragment for StockType.T5_CHUANG_YE_BAN with
                // defaultMfField.
                case 120: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultMfField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return MFTabFragment.newInstance(LocaleResources.getString(""), StockType.T5_CHUANG_YE_BAN, 0,
                            sortField, sortType);
                }
                // Cases 121 to 124 use the MFTabFragment overload that inserts a BanKuaiType after
                // StockType.T14_BAN_KUAI_ZHUI_ZONG. Here it is ALL.
                case 121: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultMfField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return MFTabFragment.newInstance(LocaleResources.getString(""),
                            StockType.T14_BAN_KUAI_ZHUI_ZONG, BanKuaiType.ALL, 0, sortField, sortType);
                }
                // The sector-tracking overload with BanKuaiType.TRADE.
                case 122: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultMfField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return MFTabFragment.newInstance(LocaleResources.getString(""),
                            StockType.T14_BAN_KUAI_ZHUI_ZONG, BanKuaiType.TRADE, 0, sortField, sortType);
                }
                // Reached from "/mfgainianbankuai". The sector-tracking overload with
                // BanKuaiType.CONCEPT.
                case 123: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultMfField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return MFTabFragment.newInstance(LocaleResources.getString(""),
                            StockType.T14_BAN_KUAI_ZHUI_ZONG, BanKuaiType.CONCEPT, 0, sortField, sortType);
                }
                // The sector-tracking overload with BanKuaiType.REGION.
                case 124: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = NeipanRankRequest.defaultMfField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object val = params.get("sort_field_value");
                        if (val instanceof Short) {
                            SocketField socketField = NeipanRankRequest.COLUMN_IDS.fromShort((Short) val);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return MFTabFragment.newInstance(LocaleResources.getString(""),
                            StockType.T14_BAN_KUAI_ZHUI_ZONG, BanKuaiType.REGION, 0, sortField, sortType);
                }
                // Reached from "/mfganggubankuai". Cases 125 and 126 take their defaults from
                // P5528Request, so sort_field_value must be a P5528 column id.
                case 125: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    // The P5528 default column, kept when no valid id is supplied.
                    SocketField sortField = P5528Request.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            // In P5528Request the mapper field is spelled sortFieldMapper, in
                            // lower camel case, unlike P5501's SortFieldMapper. An unmapped id
                            // keeps the default.
                            SocketField socketField = P5528Request.sortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return MFHKBKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Reached from "/mfquanbuganggu". The same P5528 parsing as case 125, but the
                // factory is MFAllHKRankingListFragment.
                case 126: {
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    SocketField sortField = P5528Request.defaultField;
                    if (extra instanceof Map) {
                        Map<String, Object> params = (Map<String, Object>) extra;
                        Object type = params.get("sort_type");
                        if (type instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) type;
                        }
                        Object field = params.get("sort_field_value");
                        if (field instanceof Short) {
                            SocketField socketField = P5528Request.sortFieldMapper.fromShort((Short) field);
                            if (socketField != null) {
                                sortField = socketField;
                            }
                        }
                    }
                    return MFAllHKRankingListFragment.newInstance(LocaleResources.getString(""), sortField, sortType);
                }
                // Reached from "/recently". Built with the no-argument constructor; extra is
                // ignored.
                case 127:
                    return new RecentlyViewedFragment();
                // Reached from "/nengyuanhuagong". Cases 128 to 130 accept a caller's HashMap as
                // the fragment's arguments, or build default ones. Any other Map implementation, a
                // String, or null is discarded in favour of the defaults, whereas the sort cases
                // accept any Map.
                case 128: {
                    // instanceof is false for null, so both tests send a null extra to the default
                    // branch. A caller's HashMap is passed on without checking that it holds codes
                    // or title_name.
                    if (extra == null || !(extra instanceof HashMap)) {
                        // The default arguments hold a one-entry codes array and a title looked up
                        // through LocaleResources.
                        HashMap<String, Object> newExtra = new HashMap<>();
                        newExtra.put("codes", new String[]{""});
                        newExtra.put("title_name", LocaleResources.getString(""));
                        // Reassigning the parameter affects only this call; the caller's original
                        // object is left unchanged.
                        extra = newExtra;
                    }
                    // fromArgs receives either the caller's HashMap or the defaults built above.
                    return CommodityListInQuoteFragment.fromArgs(extra);
                }
                // Reached from "/jinshugangcai". The same HashMap-or-defaults handling as case 128
                // before calling CommodityListInQuoteFragment.fromArgs.
                case 129: {
                    if (extra == null || !(extra instanceof HashMap)) {
                        HashMap<String, Object> newExtra = new HashMap<>();
                        newExtra.put("codes", new String[]{""});
                        newExtra.put("title_name", LocaleResources.getString(""));
                        extra = newExtra;
                    }
                    return CommodityListInQuoteFragment.fromArgs(extra);
                }
                // Reached from "/nongchanpin". The same HashMap-or-defaults handling as case 128.
                case 130: {
                    if (extra == null || !(extra instanceof HashMap)) {
                        HashMap<String, Object> newExtra = new HashMap<>();
                        newExtra.put("codes", new String[]{""});
                        newExtra.put("title_name", LocaleResources.getString(""));
                        extra = newExtra;
                    }
                    return CommodityListInQuoteFragment.fromArgs(extra);
                }
                // Reached when index is still -1 from the first stage, or holds a value with no
                // case here.
                default:
                    break;
            }
        }
        // Reached for a null or empty route, an unknown route, or route "/qiquanmain" without a
        // Stock extra.
        return null;
    }
}
