/*
 * Draws a pill-shaped tag with optional text at the top-right of the view, shown while a stored
 * per-key flag stays true. applyViewParameter reads the text, radius, key, isVcenter flag and
 * fragment margins. It also loads the flag from PreferenceUtil, defaulting to true. notifyView
 * then shows or hides the tag from that flag. A tap with clear-on-click set stores false and hides
 * the tag, so later loads of the same key keep it hidden.
 */
package com.elveza.android.message.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.display.DensityUtil;

/**
 * 新功能提示，可配置key，点击清除后会将该 key 的状态存储在本地。
 * 存储用的键为 类名 + "_" + key。
 */
public class MessageNewFeature extends OverlayBaseView {
    private Paint borderPaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint textPaint = new Paint();
    private int strokeWidth = DensityUtil.dpToPx(1.5f);
    private int radius = DensityUtil.dpToPx(7.0f);
    private int textSize = DensityUtil.dpToPx(9.0f);
    private String text = "";
    private String storageKey;
    /**
     * False when no key is given, so such a tag never shows.
     */
    private boolean featureEnabled;
    private int hintRightMargin;
    private int hintTopMargin;
    private boolean vcenter = false;

    public MessageNewFeature(Context context) {
        super(context);
        init();
    }

    public MessageNewFeature(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(255);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xfff43531);//这里有问题，固定皮肤的消息提示
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Style.STROKE);

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xfff43531);//这里有问题，固定皮肤的消息提示

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.WHITE);
    }


    public void drawOverlay(Canvas canvas) {

        Rect bounds = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());

        float textWidth = 0;
        if (!TextUtils.isEmpty(text)) {
            textWidth = textPaint.measureText(text);
        }
        // The pill is 2 * radius tall and the text width plus 2 * radius wide. A corner radius
        // equal to half the height rounds the ends into semicircles.
        float width = textWidth + radius * 2;
        float height = radius * 2;
        if (vcenter) {
            // vcenter overwrites the hintTopMargin field on every draw, replacing the fragment
            // value. Height 40, pill 28 and stroke 3 give (int) 4.5 = 4.
            hintTopMargin = (int) ((getMeasuredHeight() - height - borderPaint.getStrokeWidth()) / 2);
        }
        // The top and right edges are inset by the stroke width. With view width 100, radius 14,
        // no text, stroke 3 and zero margins, the rect is (72, 3, 97, 28).
        RectF rect = new RectF(bounds.right - width - hintRightMargin, bounds.top + borderPaint.getStrokeWidth() + hintTopMargin,
                bounds.right - borderPaint.getStrokeWidth() - hintRightMargin, bounds.top + height + hintTopMargin);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        if (!TextUtils.isEmpty(text)) {
            float x = rect.left + (width - textWidth) / 2;
            // The baseline sits half the leftover height (pill height minus text size) above the
            // pill's bottom.
            float y = rect.bottom - (height - textPaint.getTextSize()) / 2;
            canvas.drawText(text, (int) x, (int) y, textPaint);
        }


    }

    @Override
    public void applyViewParameter(Uri parameter, View view) {
        super.applyViewParameter(parameter, view);
        text = parameter.getQueryParameter("text");
        text = TextUtils.isEmpty(text) ? "" : text;

        try {
            String radiusStr = parameter.getQueryParameter("radiusPx");
            if (!TextUtils.isEmpty(radiusStr)) {
                // The value is parsed as an integer and passed through dpToPx. A non-integer value
                // is ignored and the current radius is kept.
                radius = DensityUtil.dpToPx(Integer.parseInt(radiusStr));
            }
        } catch (Exception e) {

        }

        String key = parameter.getQueryParameter("key");
        if (!TextUtils.isEmpty(key)) {
            storageKey = getClass().getSimpleName() + "_" + key;
            // An unseen key defaults to true, so a new key shows the tag until it is tapped.
            featureEnabled = PreferenceUtil.getBoolean(storageKey, true);
        } else {
            featureEnabled = false;
        }
        String isVcenterStr = parameter.getQueryParameter("isVcenter");
        if (!TextUtils.isEmpty(isVcenterStr)) {
            try {
                vcenter = Boolean.parseBoolean(isVcenterStr);
            } catch (Exception e) {

            }
        } else {
            vcenter = false;
        }
        //fragment 为上、右边距
        String fragment = parameter.getFragment();
        String[] specs = TextUtils.isEmpty(fragment) ? null : fragment.split(",");
        float topMargin = 0f;
        float rightMargin = 0f;
        if (specs != null && specs.length == 2) {
            try {
                topMargin = Float.parseFloat(specs[0]);
                rightMargin = Float.parseFloat(specs[1]);
            } catch (Exception e) {

            }
        }
        setHintTopMargin(DensityUtil.dpToPx(topMargin));
        setHintRightMargin(DensityUtil.dpToPx(rightMargin));
    }

    public void notifyView() {
        if (featureEnabled) {
            showHint();
        } else {
            hideHint();
        }
    }

    @Override
    protected void onTapAt(float x, float y) {
        if (getClearOnclick()) {
            featureEnabled = false;
            // Persisting false under storageKey keeps the tag hidden when a later
            // applyViewParameter reads the same key.
            PreferenceUtil.putBoolean(storageKey, false);
            hideHint();
        }
    }

    public void setHintTopMargin(int topMargin) {
        this.hintTopMargin = topMargin;
        postInvalidate();
    }

    public void setHintRightMargin(int hintRightMargin) {
        this.hintRightMargin = hintRightMargin;
        postInvalidate();
    }

}
