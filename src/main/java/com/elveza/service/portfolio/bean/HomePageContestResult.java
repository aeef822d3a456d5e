/*
 * Wraps a contest ranking response: a status code, a message and a list of HomePageContestItem
 * entries, plus paging and update metadata, all kept as strings. getResult parses the status into
 * an int while isSuccess compares the raw text, so the two read the same field in different ways.
 */
package com.elveza.service.portfolio.bean;

import androidx.annotation.Nullable;

import com.elveza.service.portfolio.bean.base.IDataResponse;

import java.util.List;

public class HomePageContestResult implements IDataResponse<List<HomePageContestItem>>
{
    @Nullable
    String result;
    @Nullable
    String message;
    @Nullable
    String isList;
    @Nullable
    String rnkType;
    @Nullable
    String listSize;
    @Nullable
    String totalCnt;
    @Nullable
    String updateDate;
    @Nullable
    String updateTime;
    @Nullable
    String rankid;
    @Nullable
    List<HomePageContestItem> data;

    @Override
    public int getResult()
    {
        // Null, or non-numeric text such as "ok", yields -1 after printing the stack trace, so
        // this can't be told apart from a literal "-1" status.
        try
        {
            return result == null ? -1 : Integer.parseInt(result);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public boolean isSuccess()
    {
        // Exact string match, so "00" gives getResult 0 but isSuccess false, and null gives false.
        return "0".equals(result);
    }

    @Nullable
    @Override
    public String getMessage()
    {
        return message;
    }

    @Nullable
    @Override
    public List<HomePageContestItem> getData()
    {
        return data;
    }

    @Nullable
    public String getIsList()
    {
        return isList;
    }

    @Nullable
    public String getRnkType()
    {
        return rnkType;
    }

    @Nullable
    public String getListSize()
    {
        return listSize;
    }

    @Nullable
    public String getTotalCnt()
    {
        return totalCnt;
    }

    @Nullable
    public String getUpdateDate()
    {
        return updateDate;
    }

    @Nullable
    public String getUpdateTime()
    {
        return updateTime;
    }

    @Nullable
    public String getRankid()
    {
        return rankid;
    }
}
