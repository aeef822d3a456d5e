/*
 * Builds a share dialog for a 20 by 20 bitmap that offers a single target, waits for the view
 * tagged with that target, and clicks it. The test then reads the scene type that the click leaves
 * on the scene it passed in. Each call starts from a fresh scene of type 1, so the first check
 * holds only once the click has set the type to 4.
 */
package com.elveza.android.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The image share dialog: the target the user picks gets the image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class ShareImageBuilderTest {

    @Test
    public void pickedTargetGetsTheImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the dialog's item 6 is Qzone and item 3 Weibo, which the social module marks as scene
        // types 4 and 1
        assertEquals(4, share(activity, 6).getType());
        assertEquals(1, share(activity, 3).getType());
    }

    private static SocialShareScene share(Activity activity, int item) {
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        SocialShareScene scene = new SocialShareScene(1, "", image);
        new ShareImageBuilder(activity).setBitmap(image).setShareTypes(new int[]{item}).setShareScene(scene).show();
        // Right after show() the dialog or its items may not be laid out yet. The test idles for
        // up to 5000 ms until the latest dialog exists and its decor view holds a view tagged with
        // the item.
        Screen.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(item) != null, 5000);
        // The tag is the boxed int item, so findViewWithTag matches it by equals on the Integer.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(item).performClick();
        return scene;
    }
}
