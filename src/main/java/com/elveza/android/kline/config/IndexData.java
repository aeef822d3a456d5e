/*
 * Describes one chart indicator slot: its name, whether it is switched on, and parameters kept
 * separately for each K-line cycle type, serializable through Java serialization and Gson.
 * createIndex turns an indicator name into a new renderer bound to a drawing rectangle, and
 * logZBEvent sends an analytics event for many of the same names. The two static methods share no
 * state and neither reads the instance fields; both match names exactly and case-sensitively, and
 * they cover different sets of names, so adding an indicator means updating each switch on its
 * own.
 */
package com.elveza.android.kline.config;

import android.content.Context;
import android.graphics.Rect;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.indicator.MtmIndicator;
import com.elveza.android.stockdetail.chart.indicator.ColumnIndicator;
import com.elveza.android.stockdetail.indicator.ObvIndicator;
import com.elveza.android.stockdetail.indicator.RsiIndicator;
import com.elveza.android.stockdetail.chart.indicator.BandIndicator;
import com.elveza.android.stockdetail.chart.indicator.AreaIndicator;
import com.elveza.android.stockdetail.chart.indicator.SignalIndicator;
import com.elveza.android.stockdetail.indicator.SkdjIndicator;
import com.elveza.android.stockdetail.indicator.TrixIndicator;
import com.elveza.android.stockdetail.chart.indicator.DefaultIndicator;
import com.elveza.android.stockdetail.indicator.DualLineIndicator;
import com.elveza.android.stockdetail.indicator.TwoLineIndicator;
import com.elveza.android.stockdetail.indicator.MultiLineIndicator;
import com.elveza.android.stockdetail.indicator.RatioBarIndicator;
import com.elveza.android.stockdetail.indicator.MovingAverageIndicator;
import com.elveza.android.stockdetail.indicator.BaseIndicator;
import com.elveza.android.stockdetail.indicator.BbiIndicator;
import com.elveza.android.stockdetail.indicator.BiasIndicator;
import com.elveza.android.stockdetail.indicator.BollIndicator;
import com.elveza.android.stockdetail.indicator.BrArIndicator;
import com.elveza.android.stockdetail.indicator.CciIndicator;
import com.elveza.android.stockdetail.chart.indicator.HistogramIndicator;
import com.elveza.android.stockdetail.indicator.CrIndicator;
import com.elveza.android.stockdetail.indicator.DdxIndicator;
import com.elveza.android.stockdetail.indicator.DdyIndicator;
import com.elveza.android.stockdetail.indicator.DdzIndicator;
import com.elveza.android.stockdetail.indicator.DmaIndicator;
import com.elveza.android.stockdetail.indicator.DmiIndicator;
import com.elveza.android.stockdetail.indicator.DpoChart;
import com.elveza.android.stockdetail.indicator.EnvelopeChart;
import com.elveza.android.stockdetail.indicator.EmaChart;
import com.elveza.android.stockdetail.chart.indicator.CurveIndicator;
import com.elveza.android.stockdetail.chart.indicator.TrendLineIndicator;
import com.elveza.android.stockdetail.view.indicator.ChannelIndicator;
import com.elveza.android.stockdetail.indicator.KdjIndicator;
import com.elveza.android.stockdetail.indicator.LonIndicator;
import com.elveza.android.stockdetail.indicator.LwrIndicator;
import com.elveza.android.stockdetail.indicator.DkIndexRenderer;
import com.elveza.android.stockdetail.indicator.MacdRenderer;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IndexData
  implements Serializable
{
  /**
   * These event keys equal the literals passed in logZBEvent, which does not reference the
   * constants, so changing a value here does not change what is logged.
   */
  public static final String KX_BIAS = "fx.k.zb.bias";
  public static final String KX_BOLL = "fx.k.zb.boll";
  public static final String KX_CCI = "fx.k.zb.cci";
  public static final String KX_CHANGEHAND = "fx.k.zb.hsl";
  public static final String KX_DDX = "fx.k.zb.ddx";
  public static final String KX_DDY = "fx.k.zb.ddy";
  public static final String KX_DDZ = "fx.k.zb.ddz";
  public static final String KX_DMA = "fx.k.zb.dma";
  public static final String KX_DMI = "fx.k.zb.dmi";
  public static final String KX_DPO = "fx.k.zb.dpo";
  public static final String KX_ENE = "fx.k.zb.ene";
  public static final String KX_EXPMA = "fx.k.zb.expma";
  public static final String KX_JGJK = "fx.k.zb.jgjk";
  public static final String KX_KDJ = "fx.k.zb.kdj";
  public static final String KX_LIFELINE = "fx.k.zb.smx";
  public static final String KX_MACD = "fx.k.zb.macd";
  public static final String KX_MONEY = "fx.k.zb.cje";
  public static final String KX_OBV = "fx.k.zb.obv";
  public static final String KX_RSI = "fx.k.zb.rsi";
  public static final String KX_SHJK = "fx.k.zb.shjk";
  public static final String KX_TRIX = "fx.k.zb.trix";
  public static final String KX_VOL = "fx.k.zb.cjl";
  public static final String KX_VR = "fx.k.zb.vr";
  public static final String KX_WR = "fx.k.zb.wr";
  public static final String KX_ZJBY = "fx.k.zb.zjby";
  public static final String KX_ZJQS = "fx.k.zb.zjqs";

  /**
   * Gson writes the key "indexName" and also accepts "a" when reading; the default "klidpi" is the
   * name createIndex maps to DefaultIndicator and logZBEvent to "fx.k.zb.cjl".
   */
  @SerializedName(value="indexName", alternate="a")
  public String indexName = "klidpi";

  /**
   * New instances start switched on; Gson reads the flag from "isOn" or the short key "b".
   */
  @SerializedName(value="isOn", alternate="b")
  public boolean isOn = true;

  /**
   * Keyed by cycle type so each cycle can carry its own settings; the map starts empty, so a
   * lookup returns null until an entry is put, and it is a raw HashMap assigned to the typed
   * field.
   */
  @SerializedName(value="indexPara", alternate="c")
  public Map<$KlineCycleType, IndexPara> indexPara = new HashMap();

  /**
   * Builds a fresh renderer on every call, passing rect to its constructor; a name that matches no
   * case returns null, so callers must check the result, and a null name throws
   * NullPointerException because a string switch calls hashCode.
   */
  public static BaseIndicator createIndex(Rect rect, String name)
  {
    switch (name) {
    case "sytyua":
      return new DkIndexRenderer(rect);
    case "MACD":
      return new MacdRenderer(rect);
    case "KDJ":
      return new KdjIndicator(rect);
    case "RSI":
      return new RsiIndicator(rect);
    case "BOLL":
      return new BollIndicator(rect);
    case "EXPMA":
      return new EmaChart(rect);
    case "WR":
      return new TwoLineIndicator(rect);
    case "BIAS":
      return new BiasIndicator(rect);
    case "CCI":
      return new CciIndicator(rect);
    case "khyhwc":
      return new MovingAverageIndicator(rect);
    case "klidpi":
      return new DefaultIndicator(rect);
    case "rkpjdw":
      return new BandIndicator(rect);
    case "ENE":
      return new EnvelopeChart(rect);
    case "tesylw":
      return new MultiLineIndicator(rect);
    case "csrpdf":
      return new ChannelIndicator(rect);
    case "DDX":
      return new DdxIndicator(rect);
    case "DDY":
      return new DdyIndicator(rect);
    case "DDZ":
      return new DdzIndicator(rect);
    case "iaulfz":
      return new TrendLineIndicator(rect);
    case "qkoyhh":
      return new CurveIndicator(rect);
    case "TRIX":
      return new TrixIndicator(rect);
    case "pwhsar":
      return new AreaIndicator(rect);
    case "VR":
      return new DualLineIndicator(rect);
    case "DMI":
      return new DmiIndicator(rect);
    case "LWR":
      return new LwrIndicator(rect);
    case "DPO":
      return new DpoChart(rect);
    case "DMA":
      return new DmaIndicator(rect);
    case "OBV":
      return new ObvIndicator(rect);
    case "wnnxrx":
      return new ColumnIndicator(rect);
    case "wyoehr":
      return new HistogramIndicator(rect);
    case "BBI":
      return new BbiIndicator(rect);
    case "BRAR":
      return new BrArIndicator(rect);
    case "CR":
      return new CrIndicator(rect);
    case "SKDJ":
      return new SkdjIndicator(rect);
    case "MTM":
      return new MtmIndicator(rect);
    case "LON":
      return new LonIndicator(rect);
    case "tzqodh":
      return new RatioBarIndicator(rect);
    case "ekndoh":
      return new SignalIndicator(rect);
    }
    // Reached for any name not listed above, including names that differ only in case.
    return null;
  }

  /**
   * Logs through EMLogEvent.w only for names listed here; names that createIndex accepts but this
   * switch lacks, such as "LWR", "BBI", "BRAR", "CR", "SKDJ", "MTM" and "LON", log nothing, and a
   * null name throws NullPointerException.
   */
  public static void logZBEvent(Context context, String name)
  {
    switch (name) {
    case "sytyua":
      // This name logs under the key equal to KX_LIFELINE, not a key spelled like the name itself.
      EMLogEvent.w(context, "fx.k.zb.smx");
      break;
    case "MACD":
      EMLogEvent.w(context, "fx.k.zb.macd");
      break;
    case "KDJ":
      EMLogEvent.w(context, "fx.k.zb.kdj");
      break;
    case "RSI":
      EMLogEvent.w(context, "fx.k.zb.rsi");
      break;
    case "BOLL":
      EMLogEvent.w(context, "fx.k.zb.boll");
      break;
    case "EXPMA":
      EMLogEvent.w(context, "fx.k.zb.expma");
      break;
    case "WR":
      EMLogEvent.w(context, "fx.k.zb.wr");
      break;
    case "BIAS":
      EMLogEvent.w(context, "fx.k.zb.bias");
      break;
    case "CCI":
      EMLogEvent.w(context, "fx.k.zb.cci");
      break;
    case "khyhwc":
      // Mapped to the key equal to KX_ZJQS.
      EMLogEvent.w(context, "fx.k.zb.zjqs");
      break;
    case "klidpi":
      // The default indexName value logs under the key equal to KX_VOL.
      EMLogEvent.w(context, "fx.k.zb.cjl");
      break;
    case "DDX":
      EMLogEvent.w(context, "fx.k.zb.ddx");
      break;
    case "DDY":
      EMLogEvent.w(context, "fx.k.zb.ddy");
      break;
    case "DDZ":
      EMLogEvent.w(context, "fx.k.zb.ddz");
      break;
    case "TRIX":
      EMLogEvent.w(context, "fx.k.zb.trix");
      break;
    case "VR":
      EMLogEvent.w(context, "fx.k.zb.vr");
      break;
    case "DMI":
      EMLogEvent.w(context, "fx.k.zb.dmi");
      break;
    case "DPO":
      EMLogEvent.w(context, "fx.k.zb.dpo");
      break;
    case "DMA":
      EMLogEvent.w(context, "fx.k.zb.dma");
      break;
    case "wnnxrx":
      // Logged with the key equal to KX_MONEY.
      EMLogEvent.w(context, "fx.k.zb.cje");
      break;
    case "wyoehr":
      // Logged with the key equal to KX_CHANGEHAND.
      EMLogEvent.w(context, "fx.k.zb.hsl");
      break;
    case "tesylw":
      // The next three cases use the keys equal to KX_ZJBY, KX_JGJK and KX_SHJK.
      EMLogEvent.w(context, "fx.k.zb.zjby");
      break;
    case "csrpdf":
      EMLogEvent.w(context, "fx.k.zb.jgjk");
      break;
    case "pwhsar":
      EMLogEvent.w(context, "fx.k.zb.shjk");
      break;
    case "OBV":
      EMLogEvent.w(context, "fx.k.zb.obv");
      break;
    case "ENE":
      EMLogEvent.w(context, "fx.k.zb.ene");
      break;
    }
  }

  /**
   * One entry of the indexPara map, pairing moving-average settings with an integer array of other
   * parameters; both fields stay null until set, and Gson also accepts the short keys "a" and "b"
   * when reading.
   */
  public static class IndexPara
    implements Serializable
  {

    @SerializedName(value="maPara", alternate="a")
    public MaSettingData maPara;

    /**
     * Neither its length nor its contents are checked in this class, so readers need to check for
     * null and for size before indexing.
     */
    @SerializedName(value="otherPara", alternate="b")
    public int[] otherPara;
  }
}
