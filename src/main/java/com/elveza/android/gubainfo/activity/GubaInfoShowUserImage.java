/*
 * Shows one image full screen, scaled to fit on a black background, and closes on a tap. The
 * "intent_img_url" extra wins; only when it is empty and a uid is given is the avatar URL built
 * from the uid. ImageLoader loads the image with the caller's placeholder or the default head
 * icon.
 */
package com.elveza.android.gubainfo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.ImageLoader;

/**
 * Shows one picture on a black page: the image "intent_img_url" (placeholder
 * "intent_default_res"), or the avatar of the user "intent_uid_for_icon". A tap closes it.
 */
public class GubaInfoShowUserImage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        // FIT_CENTER scales the whole image into the view without cropping, keeping its aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        String url = getIntent().getStringExtra("intent_img_url");
        String uid = getIntent().getStringExtra("intent_uid_for_icon");
        // An image URL, if given, is used even when a uid is also passed.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(uid)) {
            url = AvatarLoader.getAvatarUrl(uid);
        }
        // The default head icon is used when the caller passes no placeholder.
        int placeholder = getIntent().getIntExtra("intent_default_res", R.drawable.guba_icon_default_head);
        ImageLoader.load(url, imageView, placeholder);
    }
}
