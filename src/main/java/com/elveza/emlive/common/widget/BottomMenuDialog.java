/*
 * Collects menu rows from string resources, optional ids from an int-array resource and a title,
 * then builds a ListView of those rows when the view is created. The rows are copied at that
 * moment, so rows added later are not shown until the view is built again. Clicks come back from
 * BottomMenuAdapter through a forwarding listener that reads the listener field on each click, so
 * setListener works before or after showing. onCreateDialog drops the window title, and onStart
 * pins the window to the bottom at full width.
 */
package com.elveza.emlive.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.elveza.emlive.home.view.adapter.BottomMenuAdapter;
import com.elribex.android.util.AppContext;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A menu that slides up from the bottom: an optional title row, then one row per item. A click
 * reports the item's position (the title not counted); getId maps it to the id of the items.
 */
public class BottomMenuDialog extends DialogFragment {

    /** Told which item was clicked. */
    public interface BottomMenuItemClickListener {
        void onItemClick(int position);
    }

    private final ArrayList<String> items = new ArrayList<>();
    private int[] ids;
    private String title;
    private BottomMenuItemClickListener listener;

    /**
     * Appends one row, so rows added after setItems follow the array's rows.
     */
    public void addItem(int stringRes) {
        items.add(AppContext.getContext().getString(stringRes));
    }

    public void setItems(int arrayRes) {
        // Replaces every earlier row, including those from addItem.
        items.clear();
        Collections.addAll(items, AppContext.getContext().getResources().getStringArray(arrayRes));
    }

    public void setItemsIds(int arrayRes) {
        ids = AppContext.getContext().getResources().getIntArray(arrayRes);
    }

    /** The id of the item at this position, or the position itself when no ids are set. */
    public int getId(int position) {
        // Falls back to the position when no ids are set or the position lies outside them; with
        // ids {7, 9}, position 1 gives 9 and position 2 gives 2.
        return ids != null && position >= 0 && position < ids.length ? ids[position] : position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setListener(BottomMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ArrayList<String> rows = new ArrayList<>(items);
        boolean hasTitle = !TextUtils.isEmpty(title);
        if (hasTitle) {
            // The title becomes row 0, and hasTitle tells the adapter so.
            rows.add(0, title);
        }
        ListView list = new ListView(context);
        list.setDivider(new ColorDrawable(Color.LTGRAY));
        list.setDividerHeight(1);
        list.setAdapter(new BottomMenuAdapter(hasTitle, new BottomMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        }, rows));
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the content view is set, and that happens
        // after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
