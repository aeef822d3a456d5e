/*
 * Full-screen transparent popup that previews a just-taken screenshot and offers feedback or share
 * actions over the owning activity. show attaches it to the activity's decor view and arms a
 * five-second auto-dismiss on the main looper. Touching the background, choosing an action and the
 * timer all go through dismiss, which cancels the timer. Both actions open another activity with a
 * file URI built from path, so setPath must be called before they are used.
 */
package com.elveza.android.berlin.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.view.MotionEventCompat;

import com.elveza.android.activity.settingactivity.FeedbackActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.ImageEditorActivity;
import com.elveza.android.util.AppContextHolder;

import java.io.File;

public class ScreenshotPopup extends PopupWindow {
    /**
     * Bound to the application's main looper so the dismiss timer runs on the UI thread whichever
     * thread created the popup.
     */
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());
    private String path;

    private final View contentView;

    public ScreenshotPopup(Activity activity) {
        // The listener fields used during inflation are already set here, because field
        // initializers run before the constructor body.
        contentView = inflateContent(activity);
        this.activity = activity;
        configure();
    }

    private View inflateContent(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.app_popup_screenshot_handler, null, false);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Touches on the background root dismiss the popup; the action buttons are separate click
        // targets.
        root.findViewById(R.id.root).setOnTouchListener(touchListener);

        root.findViewById(R.id.action_feedback).setOnClickListener(clickListener);
        root.findViewById(R.id.action_share).setOnClickListener(clickListener);
        return root;
    }

    private void configure() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Disabling clipping lets the popup extend past the screen bounds.
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private final Activity activity;

    public boolean isOwnedBy(Activity a) {
        // Identity comparison with the activity passed to the constructor.
        return this.activity == a;
    }

    public ScreenshotPopup setPath(String path) {
        this.path = path;
        return this;
    }

    public ScreenshotPopup setScreenshot(Bitmap screenshot) {
        ImageView imageView = (ImageView) contentView.findViewById(R.id.screenshot);
        // Null or recycled bitmaps leave the previous preview in place.
        if (imageView != null && screenshot != null && !screenshot.isRecycled()) {
            imageView.setImageBitmap(screenshot);
        }
        return this;
    }

    public boolean show() {
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }

        View root = window.getDecorView();
        // Without a window token the decor view is not attached, so nothing is shown and false
        // tells the caller so.
        if (root == null || root.getWindowToken() == null) {
            return false;
        }

        showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);

        // Removing first restarts the 5000 ms countdown when show is called again.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, 5000L);

        return true;
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        // Exceptions from PopupWindow.dismiss are swallowed so closing never throws to the caller.
        try {
            super.dismiss();
        } catch (Throwable throwable) {
            // nothing to do
        }
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View target, MotionEvent event) {
            // Only the initial ACTION_DOWN on the root dismisses, and that event is consumed.
            if (target.getId() == R.id.root && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                dismiss();
                return true;
            }
            return false;
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View target) {
            int id = target.getId();
            if (id == R.id.action_feedback) {
                openFeedback();
            } else if (id == R.id.action_share) {
                openEditor();
            }
        }
    };

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Skipped while the activity is finishing.
            if (!activity.isFinishing()) {
                dismiss();
            }
        }
    };

    private void openFeedback() {
        // Dismissing first removes the popup and cancels its timer before the next activity
        // starts.
        dismiss();
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("com.elveza.android.activity.settingactivity.FeedbackActivity.extra.INITIAL_IMAGE_URI",
                Uri.fromFile(new File(path)));
        activity.startActivity(intent);
    }

    private void openEditor() {
        dismiss();
        Intent intent = new Intent(activity, ImageEditorActivity.class);
        intent.setData(Uri.fromFile(new File(path)));
        // Tells the editor activity to offer sharing for this image.
        intent.putExtra("com.elveza.android.berlin.extra.SHARE_ENABLED", true);
        activity.startActivity(intent);
    }
}
