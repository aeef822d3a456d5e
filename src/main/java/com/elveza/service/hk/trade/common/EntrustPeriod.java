package com.elveza.service.hk.trade.common;

/**
 * A trading session an order may be placed for: the value sent with the order, its label and the
 * tip shown when it is chosen. Two periods are equal when they are of one kind with one value.
 */
public class EntrustPeriod {
    private final String value;
    private final String label;
    private final String tips;

    protected EntrustPeriod(String value, String label, String tips) {
        this.value = value;
        this.label = label;
        this.tips = tips;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getTips() {
        return tips;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return value.equals(((EntrustPeriod) o).value);
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + value + "]";
    }
}
