package com.elveza.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emis.lib.ui.SimpleScaleTextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests do with a screen: let the app run while they wait for it, and read the texts it
 * shows.
 */
public final class Screen {

    private Screen() {
    }

    /**
     * Runs the main looper every tenth of a second until {@code done} holds or {@code millis} have
     * passed; whether it held. A condition that never holds makes a plain wait of that length.
     */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        ShadowLooper.idleMainLooper();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            ShadowLooper.idleMainLooper();
        }
        return true;
    }

    /**
     * The texts that {@code view} and the views under it show, each on a line of its own: visible
     * views only, empty texts left out, every row of a list whether it is laid out or not.
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof SimpleScaleTextView ? ReflectionHelpers.<String>getField(view, "text") : null;
        if (text != null && text.length() > 0) {
            out.append(text).append('\n');
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder((ViewGroup) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                collect(row.itemView, out);
            }
        } else if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            Adapter adapter = ((AbsListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ViewGroup) view), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
