package com.elveza.service.bean;

/**
 * The quote of a stock for the stock-pick lists: its change as a scaled integer with the number
 * of decimals, and its price. Two quotes are equal when all three values are.
 */
public class HQData {

    private final int change;
    private final int decimal;
    private final int price;

    public HQData(int change, int decimal, int price) {
        this.change = change;
        this.decimal = decimal;
        this.price = price;
    }

    public int getChange() {
        return change;
    }

    public int getDecimal() {
        return decimal;
    }

    public int getPrice() {
        return price;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HQData)) {
            return false;
        }
        HQData other = (HQData) o;
        return change == other.change && decimal == other.decimal && price == other.price;
    }

    @Override
    public int hashCode() {
        return (change * 31 + decimal) * 31 + price;
    }
}
