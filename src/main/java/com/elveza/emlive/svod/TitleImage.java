package com.elveza.emlive.svod;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The picture on top of a label's page, as wide as the list at a 2:1 ratio; hidden without one.
 */
public class TitleImage extends SimpleDraweeView {

    public TitleImage(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setAspectRatio(2.0f);
    }

    public void showImg(String url) {
        if (TextUtils.isEmpty(url)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setImageURI(url);
    }
}
