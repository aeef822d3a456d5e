package com.elveza.android.gubainfo.qa.bean;

import com.elveza.service.guba.bean.qa.QATag;

import java.util.List;

/**
 * The Q&amp;A columns (tags), shown together in one row of the home list.
 */
public class ListQATag {

    private List<QATag> list;

    public List<QATag> getList() {
        return list;
    }

    public void setList(List<QATag> list) {
        this.list = list;
    }
}
