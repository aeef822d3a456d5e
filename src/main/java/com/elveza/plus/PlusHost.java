package com.elveza.plus;

/**
 * The container a PlusPage receives through setContainer().
 */
public interface PlusHost {

    public void refresh();

    /**
     * Swaps the page shown by this host.
     */
    void setPage(PlusPage page);

}
