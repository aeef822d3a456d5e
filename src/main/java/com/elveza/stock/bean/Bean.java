package com.elveza.stock.bean;

/**
 * A code and a label, as used for self-stock group tabs and menu entries; equal when the codes are.
 */
public class Bean {
    private final String code;
    private final String name;

    public Bean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Bean)) {
            return false;
        }
        String other = ((Bean) o).code;
        return code == null ? other == null : code.equals(other);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
