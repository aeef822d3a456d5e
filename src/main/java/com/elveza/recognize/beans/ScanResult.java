package com.elveza.recognize.beans;

import com.elveza.recognize.consts.RecogConsts;

/**
 * A recognition result with the card read from the picture and the cropped card image.
 */
public class ScanResult extends RecogResult {

    private CardInfo cardInfo;
    private String imagePath;

    public ScanResult(int resultCode, RecogConsts.RECOG_CHANNEL channel, String filePath,
                      String imagePath, CardInfo cardInfo) {
        super(resultCode, channel, filePath);
        this.imagePath = imagePath;
        this.cardInfo = cardInfo;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public String getImagePath() {
        return imagePath;
    }
}
