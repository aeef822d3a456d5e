/*
 * Holds the eight moving-average periods and show switches of one K-line cycle. Every field starts
 * from the two default arrays, which MaConfigStore also uses as the fallback for each missing
 * preference. The cycle is fixed at construction. clone overwrites the sixteen line values from
 * another setting, and the getters and setters read and write one line each.
 */
package com.elveza.android.ma;

/**
 * The moving-average lines of one K-line cycle: eight periods and whether each line is shown.
 * A new setting starts with the defaults 5, 10, 20, 30, 60, 120 and 250 days (the eighth unset),
 * the first four shown.
 */
public class MaSettingData {

    /**
     * Index i is line i+1, so a missing "{cycle}_ma3" key reads as 20. New instances and
     * MaConfigStore read these same array objects, so changing an entry changes both.
     */
    static final int[] DEFAULT_PERIODS = {5, 10, 20, 30, 60, 120, 250, 0};
    /**
     * Same indexing as the periods; in MaConfigStore.readMaConfig, true becomes 1 in switch slots
     * 8..15.
     */
    static final boolean[] DEFAULT_FLAGS = {true, true, true, true, false, false, false, false};

    /**
     * Held as a short; MaConfigStore.toMaSettingData narrows the int cycle from slot 16 of its
     * array into it.
     */
    private final short cycleType;
    private int ma1 = DEFAULT_PERIODS[0];
    private int ma2 = DEFAULT_PERIODS[1];
    private int ma3 = DEFAULT_PERIODS[2];
    private int ma4 = DEFAULT_PERIODS[3];
    private int ma5 = DEFAULT_PERIODS[4];
    private int ma6 = DEFAULT_PERIODS[5];
    private int ma7 = DEFAULT_PERIODS[6];
    private int ma8 = DEFAULT_PERIODS[7];
    private boolean flag_ma1 = DEFAULT_FLAGS[0];
    private boolean flag_ma2 = DEFAULT_FLAGS[1];
    private boolean flag_ma3 = DEFAULT_FLAGS[2];
    private boolean flag_ma4 = DEFAULT_FLAGS[3];
    private boolean flag_ma5 = DEFAULT_FLAGS[4];
    private boolean flag_ma6 = DEFAULT_FLAGS[5];
    private boolean flag_ma7 = DEFAULT_FLAGS[6];
    private boolean flag_ma8 = DEFAULT_FLAGS[7];

    /**
     * Only the cycle is given; all eight periods and switches keep the field defaults until set.
     */
    public MaSettingData(short cycleType) {
        this.cycleType = cycleType;
    }

    public short getCycleType() {
        return cycleType;
    }

    /**
     * Takes the periods and switches of another setting, keeping this one's cycle.
     */
    public MaSettingData clone(MaSettingData other) {
        // Writes into this object rather than making a new one, and returns it for chaining. A
        // null other throws NullPointerException here, before any field has changed. cycleType is
        // final, so it is never copied.
        ma1 = other.ma1;
        ma2 = other.ma2;
        ma3 = other.ma3;
        ma4 = other.ma4;
        ma5 = other.ma5;
        ma6 = other.ma6;
        ma7 = other.ma7;
        ma8 = other.ma8;
        flag_ma1 = other.flag_ma1;
        flag_ma2 = other.flag_ma2;
        flag_ma3 = other.flag_ma3;
        flag_ma4 = other.flag_ma4;
        flag_ma5 = other.flag_ma5;
        flag_ma6 = other.flag_ma6;
        flag_ma7 = other.flag_ma7;
        flag_ma8 = other.flag_ma8;
        return this;
    }

    /**
     * Each setter stores its value as given, with no range or duplicate check, so the caller
     * decides which periods are valid.
     */
    public int getMa1() {
        return ma1;
    }

    public void setMa1(int ma1) {
        this.ma1 = ma1;
    }

    public boolean getFlag_ma1() {
        return flag_ma1;
    }

    public void setFlag_ma1(boolean flag_ma1) {
        this.flag_ma1 = flag_ma1;
    }

    public int getMa2() {
        return ma2;
    }

    public void setMa2(int ma2) {
        this.ma2 = ma2;
    }

    public boolean getFlag_ma2() {
        return flag_ma2;
    }

    public void setFlag_ma2(boolean flag_ma2) {
        this.flag_ma2 = flag_ma2;
    }

    public int getMa3() {
        return ma3;
    }

    public void setMa3(int ma3) {
        this.ma3 = ma3;
    }

    public boolean getFlag_ma3() {
        return flag_ma3;
    }

    public void setFlag_ma3(boolean flag_ma3) {
        this.flag_ma3 = flag_ma3;
    }

    public int getMa4() {
        return ma4;
    }

    public void setMa4(int ma4) {
        this.ma4 = ma4;
    }

    public boolean getFlag_ma4() {
        return flag_ma4;
    }

    public void setFlag_ma4(boolean flag_ma4) {
        this.flag_ma4 = flag_ma4;
    }

    public int getMa5() {
        return ma5;
    }

    public void setMa5(int ma5) {
        this.ma5 = ma5;
    }

    public boolean getFlag_ma5() {
        return flag_ma5;
    }

    public void setFlag_ma5(boolean flag_ma5) {
        this.flag_ma5 = flag_ma5;
    }

    public int getMa6() {
        return ma6;
    }

    public void setMa6(int ma6) {
        this.ma6 = ma6;
    }

    public boolean getFlag_ma6() {
        return flag_ma6;
    }

    public void setFlag_ma6(boolean flag_ma6) {
        this.flag_ma6 = flag_ma6;
    }

    public int getMa7() {
        return ma7;
    }

    public void setMa7(int ma7) {
        this.ma7 = ma7;
    }

    public boolean getFlag_ma7() {
        return flag_ma7;
    }

    public void setFlag_ma7(boolean flag_ma7) {
        this.flag_ma7 = flag_ma7;
    }

    public int getMa8() {
        return ma8;
    }

    public void setMa8(int ma8) {
        this.ma8 = ma8;
    }

    public boolean getFlag_ma8() {
        return flag_ma8;
    }

    public void setFlag_ma8(boolean flag_ma8) {
        this.flag_ma8 = flag_ma8;
    }
}
