/*
 * Builds FeedbackActivity under Robolectric twice. The first test writes a PNG to the app's cache,
 * passes it as a file Uri in EXTRA_INITIAL_IMAGE_URI and expects the photo view to be visible. The
 * second test uses no extras and reads the title bar's title text.
 */
package com.elveza.android.activity.settingactivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackFromAScreenshotStartsWithTheImageAttached() throws Exception {
        // The cache directory belongs to the Robolectric application, so the image lives only for
        // this test.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A blank 200x300 bitmap is encoded as PNG; PNG is lossless, so the quality value 100
            // does not matter.
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The stream is closed by try-with-resources before the page reads the file.
        Intent intent = new Intent().putExtra(FeedbackActivity.EXTRA_INITIAL_IMAGE_URI, Uri.fromFile(shot));
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // The photo view shows only once the page has taken the image from the Uri.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_photo).getVisibility());
    }

    @Test
    public void feedbackPageShowsTheBuiltInLabels() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // the title from the func labels (lang_func_*.json)
        assertEquals("意见反馈", ((EMTitleBar) activity.findViewById(R.id.TitleBar)).getTitleCtv().getText().toString());
    }
}
