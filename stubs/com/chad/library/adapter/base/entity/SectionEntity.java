/*
 * Outside code: a working replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library),
 * whose 2.x line no registry serves, written from its callers in this project.
 */
package com.chad.library.adapter.base.entity;

/**
 * Replacement for BaseRecyclerViewAdapterHelper 2.x's SectionEntity (2.x is not served): one row
 * of a sectioned list, either a header with its text or a content row wrapping one item.
 */
public abstract class SectionEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
