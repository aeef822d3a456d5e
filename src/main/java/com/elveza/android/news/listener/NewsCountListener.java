package com.elveza.android.news.listener;

import android.os.Bundle;

/**
 * Implemented by the news pages that show a comment list: the list reports its counts here.
 * type 1: the comment count ("allCount"); 4: a comment was just added; 6: the share count
 * ("shareCount").
 */
public interface NewsCountListener {

    void setCountFromGuBa(Bundle bundle, int type);
}
