/*
 * Carries an account-wide funds snapshot as plain string properties, plus a list of PieChartData
 * slices for the total-asset breakdown. Because it extends TotalFundInfoJjsy, the fund income
 * value Jjsy is reached through the inherited getJjsy and setJjsy rather than through a field
 * here. No value is parsed or checked: amounts, ratios and statuses stay exactly as set, and each
 * is null until its setter runs. The getters and setters are plain pass-throughs with no side
 * effects, so they can be called in any order.
 */
package com.elveza.service.hk.trade.bean;

import java.util.List;

/**
 * Subclassing rather than holding a TotalFundInfoJjsy means an instance can be passed wherever a
 * TotalFundInfoJjsy is expected.
 */
public class TotalFundInfo extends TotalFundInfoJjsy {

    /**
     * 总资产
     */
    private String Zzc;
    /**
     * The amounts below are strings, not numbers. Values such as Kyje and Kqje can't be compared
     * or summed without parsing them and checking for null or empty first.
     */
    private String Sz;
    private String Zhgml;
    private String Jckyje;
    /**
     * 可用金额
     */
    private String Kyje;
    /**
     * 冻结金额
     */
    private String Djje;
    private String Rzlx;
    private String Jydjje;
    /**
     * 可取金额
     */
    private String Kqje;
    /**
     * 持仓盈亏
     */
    private String Ccyk;
    /**
     * 当日盈亏
     */
    private String Dryk;
    private String Dysz;
    /**
     * 风险系数
     */
    private String Fxxs;
    /**
     * Fxxswz is stored apart from Fxxs above it. Nothing here links the two, so setting one never
     * updates the other.
     */
    private String Fxxswz;

    private String Zjbzj;

    /**
     * Unlike its neighbours, this field name starts lower-case. Renaming it changes the name seen
     * by anything that reads fields by name.
     */
    private String jezhgml;
    private String Zjye;
    private String Dyz;
    /**
     * 客户性质
     */
    private String Khxz;
    private String Zjkq;
    /**
     * 负债
     */
    private String Fz;
    private String Jjzt;
    private String Qyjjhj;
    /**
     * 持仓基金
     */
    private String Ccjj;
    /**
     * 基金申购状态
     */
    private String Jjsgzt;
    /**
     * 基金赎回状态
     */
    private String Jjshzt;
    private String Syrq;
    /**
     * 在途总金额
     */
    private String Ztzj;
    /**
     * 总资产构成图数据
     */
    private List<PieChartData> Zzcgc;

    /**
     * Ccykbl and Drykbl sit beside the Ccyk and Dryk figures but are stored on their own; nothing
     * here derives one from the other.
     */
    private String Ccykbl;
    private String Drykbl;
    /**
     * 新股冻结金额
     */
    private String IpoDjje;
    /**
     * IpoRzlxDjje is kept separate from IpoDjje. Neither it, IpoDjje nor QtDjje is added into Djje
     * by this class, so any total must be built by the caller.
     */
    private String IpoRzlxDjje;
    /**
     * 冻结金额，其他原因
     */
    private String QtDjje;
    /**
     * 在途数量
     */
    private String Ztsl;
    /**
     * 冻结数量
     */
    private String Djsl;
    private String IpoFkzt;

    /**
     * Returns the raw string as set, with any formatting intact. For example, a value set as
     * "1,000.00" comes back unchanged and must be cleaned before parsing.
     */
    public String getZzc() {
        return Zzc;
    }

    public void setZzc(String zzc) {
        Zzc = zzc;
    }

    public String getSz() {
        return Sz;
    }

    public void setSz(String sz) {
        Sz = sz;
    }

    public String getZhgml() {
        return Zhgml;
    }

    public void setZhgml(String zhgml) {
        Zhgml = zhgml;
    }

    public String getJckyje() {
        return Jckyje;
    }

    public void setJckyje(String jckyje) {
        Jckyje = jckyje;
    }

    public String getKyje() {
        return Kyje;
    }

    public void setKyje(String kyje) {
        Kyje = kyje;
    }

    public String getDjje() {
        return Djje;
    }

    public void setDjje(String djje) {
        Djje = djje;
    }

    public String getRzlx() {
        return Rzlx;
    }

    public void setRzlx(String rzlx) {
        Rzlx = rzlx;
    }

    public String getJydjje() {
        return Jydjje;
    }

    public void setJydjje(String jydjje) {
        Jydjje = jydjje;
    }

    public String getKqje() {
        return Kqje;
    }

    public void setKqje(String kqje) {
        Kqje = kqje;
    }

    public String getCcyk() {
        return Ccyk;
    }

    public void setCcyk(String ccyk) {
        Ccyk = ccyk;
    }

    public String getDryk() {
        return Dryk;
    }

    public void setDryk(String dryk) {
        Dryk = dryk;
    }

    public String getDysz() {
        return Dysz;
    }

    public void setDysz(String dysz) {
        Dysz = dysz;
    }

    public String getFxxs() {
        return Fxxs;
    }

    public void setFxxs(String fxxs) {
        Fxxs = fxxs;
    }

    public String getFxxswz() {
        return Fxxswz;
    }

    public void setFxxswz(String fxxswz) {
        Fxxswz = fxxswz;
    }

    public String getZjbzj() {
        return Zjbzj;
    }

    public void setZjbzj(String zjbzj) {
        Zjbzj = zjbzj;
    }

    public String getJezhgml() {
        return jezhgml;
    }

    public void setJezhgml(String jezhgml) {
        this.jezhgml = jezhgml;
    }

    public String getZjye() {
        return Zjye;
    }

    public void setZjye(String zjye) {
        Zjye = zjye;
    }

    public String getDyz() {
        return Dyz;
    }

    public void setDyz(String dyz) {
        Dyz = dyz;
    }

    public String getKhxz() {
        return Khxz;
    }

    public void setKhxz(String khxz) {
        Khxz = khxz;
    }

    public String getZjkq() {
        return Zjkq;
    }

    public void setZjkq(String zjkq) {
        this.Zjkq = zjkq;
    }

    public String getFz() {
        return Fz;
    }

    public void setFz(String fz) {
        Fz = fz;
    }

    public String getJjzt() {
        return Jjzt;
    }

    public void setJjzt(String jjzt) {
        Jjzt = jjzt;
    }

    public String getQyjjhj() {
        return Qyjjhj;
    }

    public void setQyjjhj(String qyjjhj) {
        Qyjjhj = qyjjhj;
    }

    public String getCcjj() {
        return Ccjj;
    }

    public void setCcjj(String ccjj) {
        Ccjj = ccjj;
    }

    public String getJjsgzt() {
        return Jjsgzt;
    }

    public void setJjsgzt(String jjsgzt) {
        Jjsgzt = jjsgzt;
    }

    public String getJjshzt() {
        return Jjshzt;
    }

    public void setJjshzt(String jjshzt) {
        Jjshzt = jjshzt;
    }

    public String getSyrq() {
        return Syrq;
    }

    public void setSyrq(String syrq) {
        Syrq = syrq;
    }

    public String getZtzj() {
        return Ztzj;
    }

    public void setZtzj(String ztzj) {
        Ztzj = ztzj;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object. It is null when setZzcgc was never called.
     */
    public List<PieChartData> getZzcgc() {
        return Zzcgc;
    }

    /**
     * Stores the given list by reference, so a later change to that list by the caller is seen
     * through getZzcgc.
     */
    public void setZzcgc(List<PieChartData> zzcgc) {
        Zzcgc = zzcgc;
    }

    public String getCcykbl() {
        return Ccykbl;
    }

    public void setCcykbl(String ccykbl) {
        Ccykbl = ccykbl;
    }

    public String getDrykbl() {
        return Drykbl;
    }

    public void setDrykbl(String drykbl) {
        Drykbl = drykbl;
    }

    public String getIpoDjje() {
        return IpoDjje;
    }

    public void setIpoDjje(String ipoDjje) {
        IpoDjje = ipoDjje;
    }

    public String getIpoRzlxDjje() {
        return IpoRzlxDjje;
    }

    public void setIpoRzlxDjje(String ipoRzlxDjje) {
        IpoRzlxDjje = ipoRzlxDjje;
    }

    public String getQtDjje() {
        return QtDjje;
    }

    public void setQtDjje(String qtDjje) {
        QtDjje = qtDjje;
    }

    public String getZtsl() {
        return Ztsl;
    }

    public void setZtsl(String ztsl) {
        Ztsl = ztsl;
    }

    public String getDjsl() {
        return Djsl;
    }

    public void setDjsl(String djsl) {
        Djsl = djsl;
    }

    public String getIpoFkzt() {
        return IpoFkzt;
    }

    public void setIpoFkzt(String ipoFkzt) {
        IpoFkzt = ipoFkzt;
    }

    /**
     * One slice of the total-asset breakdown. The fields are public and also have getters and
     * setters, so a slice may be changed either way with the same effect. Value is a string and
     * must be parsed before any arithmetic, and Color is stored exactly as given.
     */
    public static class PieChartData {
        /**
         * 数据名称
         */
        public String Name;
        public String Desc;
        /**
         * 数据值
         */
        public String Value;
        /**
         * 颜色
         */
        public String Color;
        public String Type;
        public String Tip;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String desc) {
            Desc = desc;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }

        public String getColor() {
            return Color;
        }

        public void setColor(String color) {
            Color = color;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getTip() {
            return Tip;
        }

        public void setTip(String tip) {
            Tip = tip;
        }
    }
}
