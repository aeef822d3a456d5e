package com.elveza.android.gubainfo.db;

import java.util.List;

/**
 * Cache of guba/news values kept by id and type, each with a lifetime in days.
 */
public interface INewsDao {

    void insert(String type, String newsId, String value, int days);

    String[] select(String newsId);

    List<String> select(String type, int start, int count);

    void deleteByNewsId(String newsId);

    void deleteByType(String type);

    void deleteAll();

    long selectCount();
}
