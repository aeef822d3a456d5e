package com.elveza.service.guba.bean;

import java.util.List;

/**
 * One page of the user's reports of posts, replies or users.
 */
public class Reports {
    public int rc;
    public String me;
    public int count;
    public List<Report> reports;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getCount() {
        return count;
    }

    public List<Report> getReports() {
        return reports;
    }
}
