/*
 * Draws its letters in equal vertical slots and maps a touch's y position to a slot. While a
 * finger is down or moving, it shows that letter in the optional hint view and calls the
 * overridable onEntryTouched; lifting or cancelling hides the hint. The base onEntryTouched
 * unwraps a HeaderViewListAdapter, asks its SectionIndexer for the letter's row and selects it
 * after the header rows.
 */
package com.elveza.android.gubainfo.ui.quicklySelectBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;

/**
 * The letter index beside an alphabetic list. Touching a letter shows it in the hint view and
 * scrolls the list to the first row of that letter (found through the adapter's SectionIndexer).
 */
public class SideBar extends View {

    /**
     * Not final, so a subclass can replace the array; drawing and touch mapping both read its
     * current length.
     */
    protected String[] entries = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private TextView hintView;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DensityUtil.dpToPx(11f));
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each entry gets height / count pixels, and the baseline sits a third of the text size
        // below the slot's center.
        float cell = (float) getHeight() / entries.length;
        for (int i = 0; i < entries.length; i++) {
            canvas.drawText(entries[i], getWidth() / 2f, cell * i + cell / 2f + paint.getTextSize() / 3f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: on a 540px bar with 27 entries, y = 100 gives (int)(100 / 540 * 27) = 5, which
        // is F; the clamp keeps touches dragged past either end on the first or last entry.
        int index = (int) (event.getY() / getHeight() * entries.length);
        index = Math.max(0, Math.min(entries.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (hintView != null) {
                    hintView.setText(entries[index]);
                    hintView.setVisibility(VISIBLE);
                }
                onEntryTouched(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hintView != null) {
                    hintView.setVisibility(INVISIBLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    protected void scrollListToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * Scrolls the list to the first row of the touched letter, if it has one.
     */
    protected void onEntryTouched(int index) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        int headers = 0;
        if (adapter instanceof HeaderViewListAdapter) {
            headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        // The section passed is the letter's char value, for example 'A' as 65, not a section
        // index; a negative result means no row, and the list stays where it is.
        int position = ((SectionIndexer) adapter).getPositionForSection(entries[index].charAt(0));
        if (position >= 0) {
            // Header rows come before the wrapped adapter's rows, so the position is shifted by
            // their count.
            listView.setSelection(position + headers);
        }
    }
}
