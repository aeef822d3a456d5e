/*
 * The picture is decoded once and shown with OK and Cancel buttons. OK cuts the centred square,
 * scales it down to at most SIZE pixels a side, writes it as a JPEG at quality 90 into the cache
 * directory and returns its path. Cancel, or a picture that cannot be read, closes the screen with
 * no result.
 */
package com.elveza.android.account.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at "cropFilePath" to the centred square of an avatar and saves it; returns
 * "CROP_RESULT_FLAG" and the saved file as "CROP_SAVE_PATH_FLAG".
 */
public class CropActivity extends BaseActivity {
    /**
     * The largest side of the saved avatar; smaller squares are kept at their own size, not
     * enlarged.
     */
    private static final int SIZE = 640;
    /**
     * Decoded in onCreate and read again by finishWithCrop when OK is pressed.
     */
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("cropFilePath");
        // decodeFile gives null for a missing or unreadable file, and that case ends the screen at
        // once.
        source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            ToastUtil.show("The picture cannot be read.");
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(source);
        preview.setAdjustViewBounds(true);
        // Height 0 with weight 1 lets the preview fill the space the two buttons leave.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCrop();
            }
        });
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(ok);
        root.addView(cancel);
        setContentView(root);
    }

    private void finishWithCrop() {
        // The square takes the shorter side; e.g. 1200x800 gives side 800, cut from x offset (1200
        // - 800) / 2 = 200 and y offset 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // In that example the 800 square is scaled to 640x640, while a 500 square would be saved
        // as it is.
        Bitmap avatar = side > SIZE ? Bitmap.createScaledBitmap(square, SIZE, SIZE, true) : square;
        // The timestamp in the name gives each crop a new file rather than overwriting the last
        // one.
        File out = new File(getCacheDir(), "crop_avatar_" + System.currentTimeMillis() + ".jpg");
        // Try-with-resources closes the stream even when writing fails.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            ToastUtil.show("The picture cannot be saved.");
            // On failure the screen stays open, so the user can press OK again or cancel.
            return;
        }
        // Both extras are set together: the flag says the crop succeeded, and the path is the
        // saved JPEG.
        setResult(RESULT_OK, new Intent().putExtra("CROP_RESULT_FLAG", true)
                .putExtra("CROP_SAVE_PATH_FLAG", out.getAbsolutePath()));
        finish();
    }
}
