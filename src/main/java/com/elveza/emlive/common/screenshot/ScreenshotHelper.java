/*
 * Shows a captured bitmap in a dialog, at half the screen height, with an optional button that
 * saves it as a PNG in the app's external pictures folder on a separate thread. The page that owns
 * this helper hears through Callback whether the save worked and when the dialog closed, and it
 * must report back: setSavedPath and onSaved after success, onSaveFailed after failure. The helper
 * never sets savedPath itself, so repeat saves are blocked only once the page has stored the path.
 * release ends the session without firing the dismiss callback.
 */
package com.elveza.emlive.common.screenshot;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.threadpool.EMThreadFactory;
import com.elribex.android.util.haitunutil.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows a screenshot of a live page in a dialog and saves it, on request, as a PNG in the
 * pictures folder on a worker thread; the page hears how saving went and when the dialog closes.
 */
public class ScreenshotHelper {

    /** The page that took the screenshot. */
    public interface Callback {
        void onScreenshotSaved(String screenshotPath);

        void onScreenshotNotSaved();

        void onScreenshotDialogDismissed();
    }

    private final Activity activity;
    /**
     * Kept so that refresh can show the same dialog again and release can dismiss it.
     */
    private Dialog dialog;
    /**
     * Null unless show was called with canSave.
     */
    private TextView saveButton;
    private Bitmap bitmap;
    /**
     * Non-null blocks further saves; it is written only from outside, through setSavedPath.
     */
    private String savedPath;

    public ScreenshotHelper(Activity activity) {
        this.activity = activity;
    }

    /** Shows the screenshot; with autoSave it is saved at once, with canSave a button saves it. */
    public void show(Bitmap screenshot, final Callback callback, boolean canSave, boolean autoSave) {
        // With nothing to show, the dismiss callback still runs, so the caller treats the
        // screenshot as finished either way.
        if (activity == null || activity.isFinishing() || screenshot == null) {
            if (callback != null) {
                callback.onScreenshotDialogDismissed();
            }
            return;
        }
        this.bitmap = screenshot;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(screenshot);
        // Fixed image height, e.g. a 1920 px tall screen gives 960 px.
        int height = activity.getResources().getDisplayMetrics().heightPixels / 2;
        content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
        if (canSave) {
            saveButton = new TextView(activity);
            saveButton.setGravity(Gravity.CENTER);
            saveButton.setText(android.R.string.ok);
            // 12 dp converted to pixels, e.g. density 3 gives 36 px.
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            saveButton.setPadding(padding, padding, padding, padding);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save(callback);
                }
            });
            content.addView(saveButton);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onScreenshotDialogDismissed();
                }
            }
        });
        dialog.show();
        // autoSave has no effect without canSave.
        if (canSave && autoSave) {
            save(callback);
        }
    }

    private void save(final Callback callback) {
        // Stops a second save once the page has recorded a path, and any save after release has
        // cleared the bitmap.
        if (savedPath != null || bitmap == null) {
            return;
        }
        if (saveButton != null) {
            // Disabled for the duration of the save so repeated taps do not start parallel writes;
            // onSaveFailed enables it again.
            saveButton.setEnabled(false);
        }
        // Captured locally so the thread keeps the bitmap even if release clears the field
        // meanwhile.
        final Bitmap toSave = bitmap;
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // The millisecond timestamp gives each save its own file name.
                File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    // compress reports failure by returning false, so it is turned into an
                    // exception and handled like a write error.
                    if (!toSave.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        throw new IOException("not encoded");
                    }
                    // Both callbacks run on the started thread rather than the main thread.
                    if (callback != null) {
                        callback.onScreenshotSaved(file.getAbsolutePath());
                    }
                } catch (IOException | RuntimeException e) {
                    LogUtil.logException("ScreenshotHelper", e);
                    if (callback != null) {
                        callback.onScreenshotNotSaved();
                    }
                }
            }
        });
    }

    public void setSavedPath(String path) {
        this.savedPath = path;
    }

    /** Saving went through: the save button is no longer offered. */
    public void onSaved() {
        if (saveButton != null) {
            saveButton.setVisibility(View.GONE);
        }
    }

    /** Saving failed: the save button may be tried again. */
    public void onSaveFailed() {
        savedPath = null;
        if (saveButton != null) {
            saveButton.setEnabled(true);
        }
    }

    /** Shows the dialog again when the page comes back to the front while it was open. */
    public void refresh() {
        if (dialog != null && !dialog.isShowing() && bitmap != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void release() {
        if (dialog != null) {
            // Cleared first so that dismissing here does not report onScreenshotDialogDismissed to
            // the callback.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
        bitmap = null;
    }
}
