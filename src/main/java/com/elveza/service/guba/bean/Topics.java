/*
 * count is a field of its own and is not derived from re, so it can differ from the size of the
 * page's list.
 */
package com.elveza.service.guba.bean;

import java.util.List;

/**
 * One page of forum topics; rc 1 is success.
 */
public class Topics {
    public int rc;
    public String me;
    public int count;
    public List<Topic> re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getCount() {
        return count;
    }

    public List<Topic> getRe() {
        return re;
    }
}
