package com.elveza.android.activity.settingactivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.activity.configactivity.EAInnerFeedBackActivity;

/**
 * The feedback form; opened from a screenshot, it starts with that image attached.
 */
public class FeedbackActivity extends EAInnerFeedBackActivity {

    public static final String EXTRA_INITIAL_IMAGE_URI =
            "com.elveza.android.activity.settingactivity.FeedbackActivity.extra.INITIAL_IMAGE_URI";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri image = getIntent().getParcelableExtra(EXTRA_INITIAL_IMAGE_URI);
        if (savedInstanceState == null && image != null) {
            // Attached as if the user had picked it from the album.
            onActivityResult(1, Activity.RESULT_OK, new Intent().setData(image));
        }
    }
}
