/*
 * Defines a message type identified by a long code in msgType, with an on/off switch that starts
 * on and a level-2 flag that starts off. Static tables translate between that code and the app's
 * other forms of it. getMsgTypeByMsg turns one of the string constants into its code and
 * getMsgByMsgType turns a code back into its constant; for the 30 listed codes the two are exact
 * inverses. getColorByMsgType picks a display color per code, and the two isLevel2 overloads
 * classify a constant and its code the same way. equals and hashCode use msgType alone, so
 * collections treat items with the same code as one whatever their flags.
 */
package com.elveza.android.stocktable.bean;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;

import java.io.Serializable;

public class PKYDSettingItem implements Serializable {
    /**
     * Keys every table below: 1 through 512 are single bits, while 8193 to 8196 and 8201 to 8216
     * are runs of consecutive values.
     */
    private long msgType;

    public long getMsgType() {
        return msgType;
    }

    public void setMsgType(long msgType) {
        this.msgType = msgType;
    }

    /**
     * These constants are the resource keys PKYDQuoteData.getMsg passes to LocaleResources. They
     * also serve as case labels in the string switches below, where Java rejects duplicate labels,
     * so each value must stay distinct.
     */
    public static final String MSG_DFXD                                      = "oyuvjy";
    public static final String MSG_DFSZ                                      = "clcyti";
    public static final String MSG_GK5R                                      = "goliwo";
    public static final String MSG_XSQK                                      = "uqucen";
    public static final String MSG_XXQK                                      = "ymjjhw";
    public static final String MSG_DK5R                                      = "khasfm";
    public static final String MSG_DBMR                                      = "zlvcjr";
    public static final String MSG_DBMC                                      = "qsgrmw";
    public static final String MSG_MRCD                                      = "qtnrft";
    public static final String MSG_MCCD                                      = "fliteu";
    public static final String MSG_YDSP                                      = "kqoblm";
    public static final String MSG_YDBP                                      = "fmclxg";
    public static final String MSG_KSFT                                      = "eaqinm";
    public static final String MSG_HJFS                                      = "nicjxo";
    public static final String MSG_GTTS                                      = "wvajmo";
    public static final String MSG_JJXD                                      = "yojqer";
    public static final String MSG_JJSZ                                      = "dmvtle";
    public static final String MSG_DJBD                                      = "uqwptt";
    public static final String MSG_DJSD                                      = "ndkmuz";
    public static final String MSG_JGBD                                      = "tltkkx";
    public static final String MSG_JGSD                                      = "fwzrxb";
    public static final String MSG_TLJS                                      = "gyrjld";
    public static final String MSG_TLJB                                      = "mzpjcg";
    public static final String MSG_JSXD                                      = "drlnqe";
    public static final String MSG_DKDTB                                     = "bvbxbl";
    public static final String MSG_DKZTB                                     = "lsfenq";
    public static final String MSG_FDTB                                      = "jwekpa";
    public static final String MSG_FZTB                                      = "dsyvgs";


    public static final String MSG_60RXD                                      = "bqmvvb";
    public static final String MSG_60RXG                                      = "uftekl";

    /**
     * Starts true, so a new item counts as on until setOn(false) is called.
     */
    private boolean isOn = true;

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    /**
     * Set independently of the static isLevel2 methods; nothing in this class derives it from
     * msgType.
     */
    private boolean isLevel2 = false;

    public boolean isLevel2() {
        return isLevel2;
    }

    public void setLevel2(boolean level2) {
        isLevel2 = level2;
    }

    /**
     * Only the code is compared, not isOn or isLevel2. Because of the instanceof test, a
     * PKYDQuoteData also equals a plain item with the same type.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PKYDSettingItem) {
            PKYDSettingItem item = (PKYDSettingItem) obj;
            return item.getMsgType() == msgType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fold as Long.hashCode, which keeps it consistent with equals: 8193 hashes
        // to 8193, and 0x100000001L hashes to 0 because the high word 1 is XORed into the low word
        // 1.
        return (int) (msgType ^ (msgType >>> 32));
    }


    /**
     * Codes 64, 128, 8205 and 8206 get pkyd_yellow. Every other listed code gets the first or
     * second entry of SkinColorPairs.iconColors, and codes without a case fall through to
     * equal_white.
     */
    public static int getColorByMsgType(long type) {
        // The long is narrowed to int before matching, so only its low 32 bits count;
        // getMsgByMsgType and isLevel2(long) narrow the same way.
        switch ((int) type) {
            case 1:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 2:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            case 4:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 8:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            case 16:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 32:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            case 64:
                return ResourceUtil.getColor(R.color.pkyd_yellow);
            case 128:
                return ResourceUtil.getColor(R.color.pkyd_yellow);
            case 8193:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 8194:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            case 8195:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 8196:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            // Unlike the alternating pairs around them, 8201 and 8202 both use the first color,
            // and 8203 and 8204 both use the second.
            case 8201:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 8202:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 8203:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            case 8204:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            case 8205:
                return ResourceUtil.getColor(R.color.pkyd_yellow);
            case 8206:
                return ResourceUtil.getColor(R.color.pkyd_yellow);
            case 8207:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 8208:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            case 8209:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 8210:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            case 8211:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 8212:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            case 8213:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 8214:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            case 8215:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 8216:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            // 256 and 512 appear after the larger codes; case order does not change the result.
            case 256:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.first());
            case 512:
                return ResourceUtil.getColor(SkinColorPairs.iconColors.second());
            // Any code without a case, including 0, gets equal_white.
            default:
                return ResourceUtil.getColor(R.color.equal_white);

        }
    }


    /**
     * Returns the string constant for a code, the inverse of getMsgTypeByMsg: 8195 gives MSG_TLJB,
     * and getMsgTypeByMsg(MSG_TLJB) gives 0x2003, which is 8195.
     */
    public static String getMsgByMsgType(long type) {
        switch ((int) type) {
            case 1:
                return PKYDSettingItem.MSG_DJBD;
            case 2:
                return PKYDSettingItem.MSG_DJSD;
            case 4:
                return PKYDSettingItem.MSG_FZTB;
            case 8:
                return PKYDSettingItem.MSG_FDTB;
            case 16:
                return PKYDSettingItem.MSG_DKZTB;
            case 32:
                return PKYDSettingItem.MSG_DKDTB;
            case 64:
                return PKYDSettingItem.MSG_YDBP;
            case 128:
                return PKYDSettingItem.MSG_YDSP;
            case 256:
                return PKYDSettingItem.MSG_JGBD;
            case 512:
                return PKYDSettingItem.MSG_JGSD;
            case 8193:
                return PKYDSettingItem.MSG_DBMR;
            case 8194:
                return PKYDSettingItem.MSG_DBMC;
            case 8195:
                return PKYDSettingItem.MSG_TLJB;
            case 8196:
                return PKYDSettingItem.MSG_TLJS;
            case 8201:
                return PKYDSettingItem.MSG_HJFS;
            case 8202:
                return PKYDSettingItem.MSG_KSFT;
            case 8203:
                return PKYDSettingItem.MSG_GTTS;
            case 8204:
                return PKYDSettingItem.MSG_JSXD;
            case 8205:
                return PKYDSettingItem.MSG_MRCD;
            case 8206:
                return PKYDSettingItem.MSG_MCCD;
            case 8207:
                return PKYDSettingItem.MSG_JJSZ;
            case 8208:
                return PKYDSettingItem.MSG_JJXD;
            case 8209:
                return PKYDSettingItem.MSG_GK5R;
            case 8210:
                return PKYDSettingItem.MSG_DK5R;
            case 8211:
                return PKYDSettingItem.MSG_XSQK;
            case 8212:
                return PKYDSettingItem.MSG_XXQK;
            case 8213:
                return PKYDSettingItem.MSG_60RXG;
            case 8214:
                return PKYDSettingItem.MSG_60RXD;
            case 8215:
                return PKYDSettingItem.MSG_DFSZ;
            case 8216:
                return PKYDSettingItem.MSG_DFXD;

            // The unlisted-code result PriceFormatter.PLACEHOLDER is what PKYDQuoteData.getMsg
            // then uses as a resource key.
            default:
                return PriceFormatter.PLACEHOLDER;

        }
    }

    /**
     * The hex literals are the same values as the decimal cases elsewhere, for example 0x2001 is
     * 8193 and 0x200a is 8202. A null argument throws NullPointerException, as any string switch
     * does.
     */
    public static long getMsgTypeByMsg(String msg) {
        switch (msg) {
            case MSG_DJBD:
                return 0x01;
            case MSG_DJSD:
                return 0x02;
            case MSG_FZTB:
                return 0x04;
            case MSG_FDTB:
                return 0x08;
            case MSG_DKZTB:
                return 0x10;
            case MSG_DKDTB:
                return 0x20;
            case MSG_YDBP:
                return 0x40;
            case MSG_YDSP:
                return 0x80;
            case MSG_JGBD:
                return 0x100;
            case MSG_JGSD:
                return 0x200;
            case MSG_DBMR:
                return 0x2001;
            case MSG_DBMC:
                return 0x2002;
            case MSG_TLJB:
                return 0x2003;
            case MSG_TLJS:
                return 0x2004;
            case MSG_HJFS:
                return 0x2009;
            case MSG_KSFT:
                return 0x200a;
            case MSG_GTTS:
                return 0x200b;
            case MSG_JSXD:
                return 0x200c;
            case MSG_MRCD:
                return 0x200d;
            case MSG_MCCD:
                return 0x200e;
            case MSG_JJSZ:
                return 0x200f;
            case MSG_JJXD:
                return 0x2010;
            case MSG_GK5R:
                return 0x2011;
            case MSG_DK5R:
                return 0x2012;
            case MSG_XSQK:
                return 0x2013;
            case MSG_XXQK:
                return 0x2014;

            case MSG_60RXG:
                return 0x2015;
            case MSG_60RXD:
                return 0x2016;
            case MSG_DFSZ:
                return 0x2017;
            case MSG_DFXD:
                return 0x2018;


            // An unknown string maps to 0x01, the code of MSG_DJBD, so a round trip through
            // getMsgByMsgType turns it into MSG_DJBD.
            default:
                return 0x01;
        }
    }


    /**
     * Returns true for exactly eight constants: MSG_DJBD, MSG_DJSD, MSG_TLJS, MSG_TLJB, MSG_JGBD,
     * MSG_JGSD, MSG_MRCD and MSG_MCCD. Any other string gives false, and null throws
     * NullPointerException.
     */
    public static boolean isLevel2(String msg) {
        switch (msg) {
            case MSG_DJBD:
                return true;
            case MSG_DJSD:
                return true;
            case MSG_FZTB:
                return false;
            case MSG_FDTB:
                return false;
            case MSG_DKZTB:
                return false;
            case MSG_DKDTB:
                return false;
            case MSG_YDSP:
                return false;
            case MSG_YDBP:
                return false;
            case MSG_TLJS:
                return true;
            case MSG_TLJB:
                return true;
            case MSG_DBMR:
                return false;
            case MSG_DBMC:
                return false;
            case MSG_JGBD:
                return true;
            case MSG_JGSD:
                return true;
            case MSG_HJFS:
                return false;
            case MSG_KSFT:
                return false;
            case MSG_GTTS:
                return false;
            case MSG_JSXD:
                return false;
            case MSG_MRCD:
                return true;
            case MSG_MCCD:
                return true;
            case MSG_JJSZ:
                return false;
            case MSG_JJXD:
                return false;
            case MSG_GK5R:
                return false;
            case MSG_DK5R:
                return false;
            case MSG_XXQK:
                return false;
            case MSG_XSQK:
                return false;
            case MSG_60RXG:
                return false;
            case MSG_60RXD:
                return false;
            case MSG_DFSZ:
                return false;
            case MSG_DFXD:
                return false;

            default:
                return false;
        }
    }


    /**
     * Agrees with the string overload through getMsgTypeByMsg: the true codes 1, 2, 256, 512,
     * 8195, 8196, 8205 and 8206 are the codes of the same eight constants.
     */
    public static boolean isLevel2(long type) {
        switch ((int) type) {
            case 1:
                return true;
            case 2:
                return true;
            case 4:
                return false;
            case 8:
                return false;
            case 16:
                return false;
            case 32:
                return false;
            case 64:
                return false;
            case 128:
                return false;
            case 256:
                return true;
            case 512:
                return true;
            case 8193:
                return false;
            case 8194:
                return false;
            case 8195:
                return true;
            case 8196:
                return true;
            case 8201:
                return false;
            case 8202:
                return false;
            case 8203:
                return false;
            case 8204:
                return false;
            case 8205:
                return true;
            case 8206:
                return true;
            case 8207:
                return false;
            case 8208:
                return false;
            case 8209:
                return false;
            case 8210:
                return false;
            case 8211:
                return false;
            case 8212:
                return false;
            case 8213:
                return false;
            case 8214:
                return false;
            case 8215:
                return false;
            case 8216:
                return false;
            // Codes without a case, including longs whose low 32 bits match none, return false.
            default:
                return false;
        }
    }
}
