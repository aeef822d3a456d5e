/*
 * Collects string constants for user action events, loosely grouped under section comments. Most
 * values are lowercase, dot-separated keys; ADID and STOCK have no dot. Being compile-time
 * constants, their literals are copied into every class that uses them, so changing a value needs
 * those classes recompiled. Any comparison sees the value text, not the field name, and several
 * field prefixes differ from the prefixes of their values.
 */
package com.elveza.android.gubainfo.util;

public class ActionEvent {

    // -----------------------------------------------------------------------------------------------------
    // 动作事件
    // -----------------------------------------------------------------------------------------------------
    public static final String ADID = "adid";

    // -----------------------------------------------------------------------------------------------------
    // 行情动作事件
    // -----------------------------------------------------------------------------------------------------
    public static final String BQ_BKDJB = "bq.bkdjb";
    /**
     * Values in this group all start with "bq.", matching the field prefix.
     */
    public static final String BQ_RMBK = "bq.rmbk";
    public static final String BQ_RMBZ = "bq.rmbz";
    public static final String BQ_ZXBK = "bq.zxbk";

    /**
     * These values share no prefix: two start with "zhengwen.more." and the refresh one with
     * "guba.zhengwen.".
     */
    public static final String CONTENT_COLLECT = "zhengwen.more.collect";
    public static final String CONTENT_REFRESH = "guba.zhengwen.refresh";
    public static final String CONTENT_STARTER = "zhengwen.more.louzhu";

    public static final String DBAN_FBW = "dban.fbw";

    /**
     * The "guyou." prefix is shared with GUANZHU, HUXIANG and SEARCH_HUXING further down, although
     * their field names carry no common prefix.
     */
    public static final String FANS = "guyou.fans";

    // 发帖
    public static final String FATIE_EXPRESS = "guba.fatie.express";

    public static final String FT_FBW = "ft.fbw";
    public static final String FT_TZ_TJHT = "ft.tz.tjht";
    /**
     * Nine values under "fx.btn.guba.": all/hot pairs for fatie and pinglun, three rmgd entries
     * and two xght entries.
     */
    public static final String FX_BTN_GUBA_ALL_FATIE = "fx.btn.guba.all.fatie";
    public static final String FX_BTN_GUBA_ALL_PINGLUN = "fx.btn.guba.all.pinglun";
    public static final String FX_BTN_GUBA_HOT_FATIE = "fx.btn.guba.hot.fatie";
    public static final String FX_BTN_GUBA_HOT_PINGLUN = "fx.btn.guba.hot.pinglun";
    public static final String FX_BTN_GUBA_RMGD_MORE = "fx.btn.guba.rmgd.more";
    public static final String FX_BTN_GUBA_RMGD_PL = "fx.btn.guba.rmgd.pl";
    public static final String FX_BTN_GUBA_RMGD_TZ = "fx.btn.guba.rmgd.tz";
    public static final String FX_BTN_GUBA_XGHT = "fx.btn.guba.xght";
    public static final String FX_BTN_GUBA_XGHT_MORE = "fx.btn.guba.xght.more";

    // 文章评论页面分享渠道
    public static final String FX_TIEZI_PINGLUN = "fx.tiezi.pinglun";
    public static final String FX_TIEZI_SHARE = "fx.tiezi.share";
    public static final String FX_TIEZI_ZAN = "fx.tiezi.zan";
    /**
     * These four channel values have a single segment after "fx.", unlike the three-segment tiezi
     * entries above.
     */
    public static final String FX_WB = "fx.wb";
    public static final String FX_WDTL = "fx.wdtl";
    public static final String FX_WXHY = "fx.wxhy";
    public static final String FX_WXPYQ = "fx.wxpyq";

    public static final String GB_FATIE_PHOTO = "gb.fatie.photo";
    // 发现
    public static final String GB_FIND_ACTIVE = "gb.find.active";
    /**
     * This group and the list group below share the suffixes active, famous, hotba and hottie;
     * they differ only in "find" versus "list" and in hotzhuti versus zhuti.
     */
    public static final String GB_FIND_FAMOUS = "gb.find.famous";
    public static final String GB_FIND_HOTBA = "gb.find.hotba";
    public static final String GB_FIND_HOTTIE = "gb.find.hottie";
    public static final String GB_FIND_HOTZHUTI = "gb.find.hotzhuti";
    public static final String GB_GG_FATIE = "gb.gg.fatie"; // 广告调用发帖
    public static final String GB_GR_HEIMINGDAN = "gb.gr.heimingdan";

    // 列表
    public static final String GB_LIST_ACTIVE = "gb.list.active";
    public static final String GB_LIST_FAMOUS = "gb.list.famous";
    public static final String GB_LIST_HOTBA = "gb.list.hotba";
    public static final String GB_LIST_HOTTIE = "gb.list.hottie";
    public static final String GB_LIST_ZHUTI = "gb.list.zhuti";
    /**
     * Stands alone under the "gb." prefix, with no sibling entries.
     */
    public static final String GB_PULLREFRESH = "gb.pullrefresh";
    public static final String GB_ZHENGWEN_JVBAO = "gb.zhengwen.jvbao";
    public static final String GB_ZHENGWEN_MORE_REPORT = "gb.zhengwen.more.report";

    // 个股吧键盘
    public static final String GSKP_BKXQ = "gskp.bkxq";
    public static final String GSKP_CKGD = "gskp.ckgd";
    public static final String GUANZHU = "guyou.guanzhu";
    public static final String GUBA_AD_CLOSE = "guba.ad.close";
    public static final String GUBA_BANNER = "guba.banner";
    /**
     * Despite the GUBA_ field prefix, these five values begin with "gb.cell.".
     */
    public static final String GUBA_CELL_GB = "gb.cell.gb";
    public static final String GUBA_CELL_PINGLUN = "gb.cell.pinglun";
    public static final String GUBA_CELL_SHARE = "gb.cell.share";
    public static final String GUBA_CELL_TOUXIANG = "gb.cell.touxiang";
    public static final String GUBA_CELL_ZAN = "gb.cell.zan";
    public static final String GUBA_INTERESTED_CHANGE = "guba.interested.change";
    /**
     * Numbered 1 to 3 in pairs, guanzhu and touxiang, with the digit as the last character of the
     * value.
     */
    public static final String GUBA_INTERESTED_GUANZHU1 = "guba.interested.guanzhu1";
    public static final String GUBA_INTERESTED_GUANZHU2 = "guba.interested.guanzhu2";
    public static final String GUBA_INTERESTED_GUANZHU3 = "guba.interested.guanzhu3";
    public static final String GUBA_INTERESTED_TOUXIANG1 = "guba.interested.touxiang1";
    public static final String GUBA_INTERESTED_TOUXIANG2 = "guba.interested.touxiang2";
    public static final String GUBA_INTERESTED_TOUXIANG3 = "guba.interested.touxiang3";
    public static final String HUXIANG = "guyou.huxiang";
    /**
     * Values share the "info.wenda.func." prefix.
     */
    public static final String INFO_WENDA_FUNC_ASK = "info.wenda.func.ask";
    public static final String INFO_WENDA_FUNC_DATING = "info.wenda.func.dating";
    public static final String INFO_WENDA_FUNC_MYANSWER = "info.wenda.func.myanswer";
    public static final String INFO_WENDA_FUNC_RECOMMENDED = "info.wenda.func.recommended";
    /**
     * The last segment of these values contains a hyphen, as in "answer-a"; the field names write
     * it as an underscore.
     */
    public static final String INFO_WENDA_INDEX_ANSWER_A = "info.wenda.index.answer-a";
    public static final String INFO_WENDA_INDEX_ANSWER_ALL = "info.wenda.index.answer-all";
    public static final String INFO_WENDA_INDEX_ANSWER_Q = "info.wenda.index.answer-q";
    public static final String INFO_WENDA_INDEX_ANSWER_U = "info.wenda.index.answer-u";
    public static final String INFO_WENDA_INDEX_CONTENT_A = "info.wenda.index.content-a";
    public static final String INFO_WENDA_INDEX_CONTENT_Q = "info.wenda.index.content-q";
    public static final String INFO_WENDA_INDEX_MASTER = "info.wenda.index.master";
    public static final String INFO_WENDA_INDEX_MASTER_ALL = "info.wenda.index.master-all";
    // title模块
    public static final String INFO_WENDA_INDEX_MORE = "info.wenda.index.more";
    // 问题模块
    public static final String INFO_WENDA_INDEX_QUESTION = "info.wenda.index.question";
    public static final String INFO_WENDA_INDEX_QUESTION_ALL = "info.wenda.index.question-all";
    // 话题模块
    public static final String INFO_WENDA_INDEX_TOPIC = "info.wenda.index.topic";
    // -----------------------------------------------------------------------------------------------------
    // 喜欢
    public static final String LIKE_COMMENT = "xx.zan.pinglun";
    /**
     * Both values sit under "xx.zan.", not under a like prefix.
     */
    public static final String LIKE_POST = "xx.zan.tiezi";

    public static final String NEWS_TBAR_FABIAO = "news.tbar.fabiao";
    public static final String PERSONAL_READ_INFO = "gb.gr.jianjie";// 阅读简介

    // 评论分享下的发表评论按钮
    public static final String PINGLUN_AT = "guba.pinglun.at";
    /**
     * The suffixes at, express, release and tongshi recur under "tzzh.pinglun." and
     * "guba.zhuanfa.", so the three groups differ only in their prefix.
     */
    public static final String PINGLUN_EXPRESS = "guba.pinglun.express";
    public static final String PINGLUN_RELEASE = "guba.pinglun.release";
    public static final String PINGLUN_TONGSHI = "guba.pinglun.tongshi";

    public static final String RBDJ_BKDJBLB = "rbdj.bkdjblb";
    /**
     * All three values share the "rbdj." prefix.
     */
    public static final String RBDJ_REMBKLB = "rbdj.rembklb";
    public static final String RBDJ_ZXBKLB = "rbdj.zxbklb";
    public static final String SEARCH_HUXING = "guyou.search.huxiang";
    // 分享到社交平台具体哪一项
    public static final String SHARE_MAIL = "gb.share.zhw.mail";
    /**
     * These values sit under "gb.share.zhw." while the field names use only SHARE_.
     */
    public static final String SHARE_MSG = "gb.share.zhw.message";
    public static final String SHARE_QZONE = "gb.share.zhw.qzone";

    /**
     * The only value starting with an uppercase letter, so any case-sensitive comparison must use
     * it exactly.
     */
    public static final String STOCK = "Stock";

    /**
     * 正文底部点赞、点评论、按钮转到评论列表
     */
    public static final String TAB_COMMENT = "guba.zhw.tab.pinglun";
    /**
     * The three tab values share "guba.zhw.tab."; the like and share entries end in zan and
     * fenxiang.
     */
    public static final String TAB_LIKE = "guba.zhw.tab.zan";
    public static final String TAB_SHARE = "guba.zhw.tab.fenxiang";
    public static final String TJHT_DGHT = "tjht.dght";
    /**
     * The TZZH_ group mixes two-segment values with the four "tzzh.pinglun." values below.
     */
    public static final String TZZH_GLRPL = "tzzh.glrpl";
    public static final String TZZH_PINGLUN_AT = "tzzh.pinglun.at";
    public static final String TZZH_PINGLUN_EXPRESS = "tzzh.pinglun.express";
    public static final String TZZH_PINGLUN_RELEASE = "tzzh.pinglun.release";
    public static final String TZZH_PINGLUN_TONGSHI = "tzzh.pinglun.tongshi";
    public static final String TZZH_ZJPL = "tzzh.zjpl";
    public static final String VIEW_TZ_ = "view.tz";

    public static final String WENDA_ASK_EMOJI = "wenda.ask.emoji";
    /**
     * All five ask values share the "wenda.ask." prefix.
     */
    public static final String WENDA_ASK_METION = "wenda.ask.metion";
    public static final String WENDA_ASK_REWARD = "wenda.ask.reward";
    public static final String WENDA_ASK_STOCK = "wenda.ask.stock";
    public static final String WENDA_ASK_SUBMIT = "wenda.ask.submit";
    public static final String WENDA_DATING_REPLY = "wenda.dating.reply";
    public static final String WENDA_NOTICE = "wenda.notice";
    // 个人回答
    public static final String WENDA_PROFILE_ANSWER_A = "wenda.profile.answer-a";
    /**
     * Profile answer values use the same hyphenated suffix style as the info.wenda index group.
     */
    public static final String WENDA_PROFILE_ANSWER_Q = "wenda.profile.answer-q";

    /**
     * Profile values continue under "wenda.profile."; the filter entries end in filter-a,
     * filter.all and filter-q.
     */
    public static final String WENDA_PROFILE_ASK = "wenda.profile.ask";
    public static final String WENDA_PROFILE_FILTER_A = "wenda.profile.filter-a";
    public static final String WENDA_PROFILE_FILTER_ALL = "wenda.profile.filter.all";
    public static final String WENDA_PROFILE_FILTER_Q = "wenda.profile.filter-q";
    public static final String WENDA_PROFILE_QUESTION = "wenda.profile.question";
    // 发表评论下的转发按钮
    public static final String ZHUANFA_AT = "guba.zhuanfa.at";
    /**
     * Same four suffixes as the pinglun groups, under "guba.zhuanfa.".
     */
    public static final String ZHUANFA_EXPRESS = "guba.zhuanfa.express";
    public static final String ZHUANFA_RELEASE = "guba.zhuanfa.release";
    public static final String ZHUANFA_TONGSHI = "guba.zhuanfa.tongshi";
}
