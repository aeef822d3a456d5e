package com.elveza.android.share;

/**
 * The QR code maker under the name the hybrid share module uses (see {@link QrCodeGenerator}).
 */
public class QrCodeEncoder extends QrCodeGenerator {
}
