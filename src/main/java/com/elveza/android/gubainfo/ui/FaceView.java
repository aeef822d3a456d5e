/*
 * Shows every code in FaceDataManager.FACE_CODES as a cell of an eight-column grid, using the
 * bitmap that FaceDataManager.getFaceBitmap returns for that code. FaceAdapter and the click
 * handler both index FACE_CODES by grid position, so the tapped cell and the reported code come
 * from the same entry. A tap is passed on only once a listener is set, and the listener gets the
 * same bitmap the cell shows. setContentHeight resizes the panel through its current layout
 * params.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.util.display.DensityUtil;

/**
 * The face (emoticon) panel under an input box: a grid of all faces; a tap hands the face's
 * picture and code to the listener.
 */
public class FaceView extends GridView {

    /**
     * Told the tapped cell, the face picture and its code.
     */
    public interface OnItemFaceClickListener {
        void onItemClick(View view, Bitmap faceBitmap, String faceCode);
    }

    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnItemFaceClickListener onItemFaceClickListener;

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(8);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dpToPx(8f);
        setPadding(padding, padding, padding, padding);
        setVerticalSpacing(padding);
        setAdapter(new FaceAdapter());
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemFaceClickListener != null) {
                    // Position equals the index in FACE_CODES, because the adapter shows that list
                    // in order.
                    String code = FaceDataManager.FACE_CODES.get(position);
                    onItemFaceClickListener.onItemClick(view, FaceDataManager.getFaceBitmap(code), code);
                }
            }
        });
    }

    public void setOnItemFaceClickListener(OnItemFaceClickListener listener) {
        onItemFaceClickListener = listener;
    }

    /**
     * Sets the panel's height (e.g. that of the soft keyboard it replaces).
     */
    public void setContentHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Ignored when the view has no layout params yet, and for zero or negative heights, which
        // keep the current size.
        if (lp != null && height > 0) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    private static class FaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return FaceDataManager.FACE_CODES.size();
        }

        @Override
        public Object getItem(int position) {
            return FaceDataManager.FACE_CODES.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when it is an ImageView; every cell is reset to 32 dp square
            // each time, and CENTER draws the bitmap at its own size without scaling.
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            int size = DensityUtil.dpToPx(32f);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageBitmap(FaceDataManager.getFaceBitmap(FaceDataManager.FACE_CODES.get(position)));
            return image;
        }
    }
}
