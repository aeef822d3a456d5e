/*
 * Filters a user's portfolio list after the base class parses each reply, keeping only the rows
 * that match the chosen sort type.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.Iterator;
import java.util.List;

/**
 * One part of a user's portfolio list, by sort type: 0 the portfolios the user created, 4 the
 * contest portfolios, 5 the portfolios the user follows.
 */
public class UserCreatePfListModel extends DetailInfoRequest {
    private short sortType;

    public UserCreatePfListModel(DataListener listener) {
        super(listener);
    }



    public void setSortType(short sortType) {
        this.sortType = sortType;
    }

    @Override
    protected boolean parseDetailInfo(PfDR<List<RPfDetailInfo>> dr, boolean refresh) {
        // The more flag is taken before the filter runs and is returned unchanged.
        boolean more = super.parseDetailInfo(dr, refresh);
        String uid = getStockCode();
        Iterator<?> it = dataList.iterator();
        while (it.hasNext()) {
            if (!belongs((RPfDetailInfo) it.next(), uid)) {
                it.remove();
            }
        }
        return more;
    }

    private boolean belongs(RPfDetailInfo info, String uid) {
        // With uid "u1", a row of user "u1" counts as created and a row of "u2" does not. With no
        // uid, every row counts as created, so sort type 5 then keeps none.
        boolean created = uid == null || uid.equals(info.getUserid());
        switch (sortType) {
            case 4:
                return info.isMatch();
            case 5:
                return !created;
            default:
                return created;
        }
    }
}
