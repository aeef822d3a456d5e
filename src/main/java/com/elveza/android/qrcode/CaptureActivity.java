/*
 * Asks the user to pick an image and decodes a QR code from it with ZXing. An http or https
 * address opens in a viewing activity, and this activity then closes. Any other text, or a
 * not-found message, is shown in the only view. The picker starts only on a fresh create, so a
 * recreated activity waits for the pending result.
 */
package com.elveza.android.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.log.Logger;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

/**
 * Reads a QR code from a picture the user picks; a web address in it is opened, any other text
 * is shown.
 */
public class CaptureActivity extends BaseActivity {

    private static final int REQUEST_PICK = 1;

    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        setContentView(resultView);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A cancelled pick, or a result that carries no image, ends the activity.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        String text = decode(data.getData());
        // A null result covers an unreadable image, an image without a code, and any failure in
        // decode().
        if (text == null) {
            resultView.setText("No QR code found.");
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
            finish();
        } else {
            resultView.setText(text);
        }
    }

    private String decode(Uri image) {
        try (InputStream in = getContentResolver().openInputStream(image)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // Copies the whole bitmap as ARGB ints, with the stride equal to the width. For
            // example, 640x480 gives 307,200 ints.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            // decode() throws when no code is found, and the catch below turns that into null.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            Logger.debug("CaptureActivity", "no QR code: " + e);
            return null;
        }
    }
}
