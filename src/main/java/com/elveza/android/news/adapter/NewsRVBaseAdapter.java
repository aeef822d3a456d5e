package com.elveza.android.news.adapter;

import com.elveza.android.news.R;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;

import skin.lib.SkinManager;

/**
 * Base of the news list adapters: one row layout per adapter, skin colours for read and unread
 * rows, and a read check that the list's owner supplies through one of the filter hooks.
 *
 * @param <D> list item type
 */
public abstract class NewsRVBaseAdapter<D> extends SimpleRecyclerAdapter<D> {

    protected int readColor;
    protected int unreadColor;
    protected int readTitleColor;
    protected int unreadTitleColor;

    public NewsRVBaseAdapter() {
        loadColors();
    }

    private void loadColors() {
        readColor = SkinManager.getInstance().getColor(R.color.em_skin_color_155);
        unreadColor = SkinManager.getInstance().getColor(R.color.em_skin_color_119);
        readTitleColor = readColor;
        unreadTitleColor = unreadColor;
    }

    /**
     * Reloads the skin colours and redraws the rows.
     */
    public void onThemeChanged() {
        loadColors();
        notifyDataSetChanged();
    }

    /**
     * Whether the item with this id has been read: true when any filter hook accepts it.
     */
    protected boolean isRead(String id) {
        return isAccepted(id) || isFiltered(id) || matchesFilter(id);
    }

    /** Read check hook: the id is in the read list. */
    protected boolean isAccepted(String id) {
        return false;
    }

    /** Read check hook: the id is filtered as read. */
    protected boolean isFiltered(String id) {
        return false;
    }

    /** Read check hook: the id matches a read record. */
    protected boolean matchesFilter(String id) {
        return false;
    }
}
