/*
 * Loads the image file from the intent into an ImageEditorController and, on save, writes the
 * edited bitmap back over that same file as PNG. It then returns the file's Uri as the result and
 * finishes. Back presses go to the controller first, so it can undo its own state before the page
 * closes.
 */
package com.elveza.android.berlin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.view.AdjustKeyboardLayout;
import com.elveza.android.berlin.ui.view.ImageEditorController;
import com.elveza.android.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Edits a screenshot (the intent's file Uri): paint, add text, clip, undo. Save writes the result
 * back to the file; when the intent allows sharing ("...extra.SHARE_ENABLED"), the saved image
 * is then offered to the system share sheet.
 */
public class ImageEditorActivity extends BaseActivity {

    public static final String EXTRA_SHARE_ENABLED = "com.elveza.android.berlin.extra.SHARE_ENABLED";

    private static final String TAG = "ImageEditorActivity";

    private ImageEditorController controller;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);
        // The controller is built on the first child of the content view, so activity_image_editor
        // must have an AdjustKeyboardLayout as its root.
        controller = new ImageEditorController((AdjustKeyboardLayout) ((android.view.ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        Uri uri = getIntent().getData();
        // With no Uri or no path there is no file to edit, so the page closes at once and sets no
        // result.
        if (uri == null || uri.getPath() == null) {
            finish();
            return;
        }
        // The Uri's path is used directly as a file path, and the same file is overwritten on
        // save.
        file = new File(uri.getPath());
        controller.setImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
        findViewById(R.id.image_editor_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        Bitmap result = controller.save();
        // A null result from the controller means there is nothing to write; the page stays open.
        if (result == null) {
            return;
        }
        // The stream closes on both success and failure. The quality value has no effect on PNG
        // output, because PNG is lossless.
        try (OutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On a write error the user sees the message and the page stays open with no result
            // set, so they can try again.
            Logger.error(TAG, "saving the edited image failed", e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The result is set before the share sheet opens and the page finishes, so the caller gets
        // the file even when sharing is used.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        if (getIntent().getBooleanExtra(EXTRA_SHARE_ENABLED, false)) {
            // The authority must match a FileProvider declared in the manifest. The
            // read-permission flag lets the receiving app open the content Uri.
            Uri shared = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, shared)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, null));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The controller consumes back when it returns true; the page closes only when it returns
        // false.
        if (!controller.handleBack()) {
            super.onBackPressed();
        }
    }
}
