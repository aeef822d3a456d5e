/*
 * Holds one entry of a contest list, adding ranking, rate and link fields to the shared portfolio
 * base fields; getUidNick and getRate return FAKE_DATA in place of null so callers always have
 * text to show, while the other getters pass null through.
 */
package com.elveza.service.portfolio.bean;

import androidx.annotation.Nullable;

public class HomePageContestItem extends PfHome.BaseInfo
{
    public static final String FAKE_DATA = "- - -";
    @Nullable
    String ranking;
    @Nullable
    String concerned;
    @Nullable
    String prtitnMoney;
    @Nullable
    String Rate;
    @Nullable
    String h5link;

    @Nullable
    public String getRanking()
    {
        return ranking;
    }

    @Nullable
    public String getConcerned()
    {
        return concerned;
    }

    @Nullable
    public String getPrtitnMoney()
    {
        return prtitnMoney;
    }

    @Nullable
    public String getH5link()
    {
        return h5link;
    }

    @Override
    public String getUidNick()
    {
        return uidNick == null ? FAKE_DATA : uidNick;
    }

    /**
     * Only field with a setter; the others are read-only here once populated.
     */
    public void setRanking(@Nullable String ranking)
    {
        this.ranking = ranking;
    }

    @Nullable
    public String getRate()
    {
        return Rate == null ? FAKE_DATA : Rate;
    }
}
