/*
 * Shows the photo albums as a full-width list inside a focusable popup. The adapter reports the
 * tapped row. That row is forwarded to the listener set through setOnItemClick, and then the popup
 * dismisses itself.
 */
package com.elveza.android.gubainfo.photo;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elveza.android.gubainfo.adapter.SelectAlbumItemAdapter;
import com.elveza.android.util.AppContextHolder;

import java.util.List;

/**
 * Drop-down list of the photo albums; position 0 is "all photos", then one row per album.
 */
public class AlbumPopupWindow extends PopupWindow {

    /**
     * Called with the picked row: 0 for all photos, n for album n - 1.
     */
    public interface OnItemClickListener {
        void clickAlbum(int position);
    }

    private OnItemClickListener onItemClickListener;

    public AlbumPopupWindow(List<ImageBucket> bucketList) {
        // The popup and its list are built on the context from AppContextHolder, not on an
        // activity.
        super(AppContextHolder.getContext());
        ListView listView = new ListView(AppContextHolder.getContext());
        listView.setBackgroundColor(Color.WHITE);
        SelectAlbumItemAdapter adapter = new SelectAlbumItemAdapter(bucketList);
        adapter.setOnItemClickListener(new SelectAlbumItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener is optional, and the popup still closes on a tap when none is set.
                if (onItemClickListener != null) {
                    onItemClickListener.clickAlbum(position);
                }
                // Dismisses after forwarding the row, so each pick closes the list.
                dismiss();
            }
        });
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Being focusable and outside-touchable, together with a background drawable, lets a tap
        // outside or a back press close the popup. The drawable is transparent, so the list's own
        // white background is what shows.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
