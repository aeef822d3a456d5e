package com.elveza.service.portfolio.bean.base;

/**
 * A portfolio service reply whose data is a page of a list, with the total count of the list.
 */
public class PfLDR<T> extends PfDR<T> {
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
