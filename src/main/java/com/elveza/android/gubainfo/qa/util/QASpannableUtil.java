/*
 * Builds rich text for question-and-answer items in which a leading tag is painted by a custom
 * span and the body text follows it. Each factory method seeds a SpannableStringBuilder with the
 * tag string, covers exactly that range with one span, then appends the body, passing it through
 * SpannableUtil.handQAEmoji in every method except getMoneyAndNameText. The nested ReplacementSpan
 * classes replace the tag characters with their own drawing: getSize reports the width the layout
 * reserves, and draw paints inside that width, several of them reusing a width cached by getSize.
 * Colors come from the callers, except in getRecommendTagText, which reads a skin color.
 */
package com.elveza.android.gubainfo.qa.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

/**
 * 显示内容工具类，根据内容生成不同的显示Span
 */
public class QASpannableUtil {

    /**
     * 生成回答部分类型标签+文本
     */
    public static SpannableStringBuilder getAnswerTagText(Context context, String labelName, int textColor,
                                                          int afterTextColor, String showText) {
        // afterTextColor becomes the span's background fill color, and textColor becomes the color
        // of the label drawn on top of it.
        AnswerTagSpan tagSpan = new AnswerTagSpan(context, labelName, textColor, afterTextColor);

        SpannableStringBuilder answerTagSpan = new SpannableStringBuilder(labelName);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended at its end, so
        // only the label is replaced; the span's start and end, 0 and labelName.length(), are also
        // the indices draw uses into its own copy of the label.
        answerTagSpan.setSpan(tagSpan, 0, labelName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return answerTagSpan.append(SpannableUtil.handQAEmoji(showText));
    }

    /**
     * 生成提问部分标签+问题文本
     */
    public static SpannableStringBuilder getQuestionText(Context context, String questionTag, int textColor, String showText) {
        QuestionTagSpan questionTagSpan = new QuestionTagSpan(context, questionTag, textColor);

        SpannableStringBuilder answerTagSpan = new SpannableStringBuilder(questionTag);
        answerTagSpan.setSpan(questionTagSpan, 0, questionTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return answerTagSpan.append(SpannableUtil.handQAEmoji(showText));
    }

    /**
     * 获取问题带背景色标签时的显示
     */
    public static SpannableStringBuilder getQuestionTagNewText(Context context, String questionTag,
                                                               int tagTextColor, int tagBgColor, String showText) {
        QuestionTagNewSpan questionTagSpan = new QuestionTagNewSpan(context, questionTag, tagTextColor, tagBgColor);

        SpannableStringBuilder answerTagSpan = new SpannableStringBuilder(questionTag);
        answerTagSpan.setSpan(questionTagSpan, 0, questionTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return answerTagSpan.append(SpannableUtil.handQAEmoji(showText));
    }

    /**
     * 获取提问部分金额+用户名文本
     */
    public static SpannableStringBuilder getMoneyAndNameText(Context context, String questionTag, int textColor, String showText) {
        MoneyAndNameSpan questionTagSpan = new MoneyAndNameSpan(context, questionTag, textColor);

        SpannableStringBuilder answerTagSpan = new SpannableStringBuilder(questionTag);
        answerTagSpan.setSpan(questionTagSpan, 0, questionTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Unlike the other factories, this one appends the body as given, with no emoji handling.
        return answerTagSpan.append(showText);
    }

    /**
     * 推荐帖子的名称展示
     */
    public static SpannableStringBuilder getRecommendTagText(String questionTag, String showText) {
        // Here the tag stays ordinary text and is only recolored with the skin color, so it keeps
        // the line's font and size.
        ForegroundColorSpan foreSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_3_3));

        SpannableStringBuilder answerTagSpan = new SpannableStringBuilder(questionTag);
        answerTagSpan.setSpan(foreSpan, 0, questionTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return answerTagSpan.append(SpannableUtil.handQAEmoji(showText));
    }

    /**
     * 用于回答部分，单位这种显示
     */
    public static class AnswerTagSpan extends ReplacementSpan {

        private Context mContext;
        private String content;
        private int tagTextColor;
        private int tagBgColor;
        /**
         * Width computed by getSize and reused by draw; the layout calls getSize before draw, and
         * a draw before any getSize would paint a zero-width background.
         */
        private int size;
        private int radius = DensityUtil.dpToPx(2f);
        private int tagTextSize = DensityUtil.dpToPx(11f);

        public AnswerTagSpan(Context context, String content, int tagTextColor, int tagBgColor) {
            mContext = context;
            this.content = content;
            this.tagTextColor = tagTextColor;
            this.tagBgColor = tagBgColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
            // Measures the label at the paint's current size and adds one radius on each side,
            // e.g. a 30px label with a 2dp radius at density 2 gives 30 + 4 = 34.
            size = (int) paint.measureText(charSequence, start, end) + radius * 2;
            return size;
        }

        @Override
        public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            canvas.save();
            paint.setColor(tagBgColor);
            paint.setAntiAlias(true);
            // The background runs from x to x plus the cached width, and vertically from the
            // ascent to the descent of the paint as it arrives, i.e. the height of the surrounding
            // text, before the size is changed below.
            float rectWidth = size + x;
            RectF rect = new RectF(x, y + paint.ascent(), rectWidth, y + paint.descent());
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(tagTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            // The label is then drawn smaller, at 11dp, while the width reserved by getSize was
            // measured at the original size. These paint changes outlive the call, since
            // canvas.save and restore cover only canvas state such as the matrix and clip.
            paint.setTextSize(tagTextSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centers the glyph box vertically in the rectangle: with top -30 and bottom 8, (top +
            // bottom) / 2 is -11, so the baseline sits 11px below the rectangle's center.
            float baseLineY = rect.centerY() - (fontMetrics.top + fontMetrics.bottom) / 2;
            // Center alignment makes rect.centerX() the middle of the label rather than its left
            // edge.
            canvas.drawText(content, start, end, rect.centerX(), (int) baseLineY, paint);
            canvas.restore();
        }
    }

    /**
     * 用于问题部分类型的显示
     */
    public static class QuestionTagSpan extends ReplacementSpan {

        private Context mContext;
        private String content;
        private int tagTextColor;

        public QuestionTagSpan(Context context, String content, int color) {
            mContext = context;
            this.content = content;
            this.tagTextColor = color;
        }

        @Override
        public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
            // Width comes from the stored content rather than the span's range, measured at the
            // paint's current size with no padding.
            return (int) paint.measureText(content);
        }

        @Override
        public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            canvas.save();
            paint.setColor(tagTextColor);
            // Drawn at the line's own x and baseline, so the tag looks like plain colored text.
            canvas.drawText(content, 0, content.length(), x, y, paint);
            canvas.restore();
        }
    }

    /**
     * 问题部分带背景色标签的显示
     */
    public static class QuestionTagNewSpan extends ReplacementSpan {

        private Context mContext;
        private String content;
        private int tagTextColor;
        private int tagBgColor;
        private int radius = DensityUtil.dpToPx(1);
        private int size;
        private int tagTextSize = DensityUtil.dpToPx(12f);
        /**
         * Horizontal padding for both sides together, 7dp each.
         */
        private int marginWidth = DensityUtil.dpToPx(7f) * 2;
        private int normalTextSize = DensityUtil.dpToPx(16f);

        public QuestionTagNewSpan(Context context, String content, int tagTextColor, int tagBgColor) {
            mContext = context;
            this.content = content;
            this.tagTextColor = tagTextColor;
            this.tagBgColor = tagBgColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
            // Sets the paint to the 12dp tag size before measuring, so the reserved width matches
            // the tag font rather than the body font.
            paint.setTextSize(tagTextSize);
            // Example at density 2: a label measuring 48px gives 48 + 2 * 2 + 28 = 80px.
            size = (int) paint.measureText(charSequence, start, end) + radius * 2 + marginWidth;
            return size;
        }

        @Override
        public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            canvas.save();
            paint.setColor(tagBgColor);
            paint.setAntiAlias(true);
            // A separate paint at 16dp supplies the ascent and descent, so the background height
            // follows a fixed 16dp line whatever the size of the paint passed in.
            Paint normalPaint = new Paint();
            normalPaint.setTextSize(normalTextSize);
            float rectWidth = size + x;
            RectF rect = new RectF(x, y + normalPaint.ascent(), rectWidth, y + normalPaint.descent());
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(tagTextColor);
            // No text size is set here; the label is drawn at whatever size the paint carries at
            // this point.
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float baseLineY = rect.centerY() - (fontMetrics.top + fontMetrics.bottom) / 2;
            canvas.drawText(content, start, end, rect.centerX(), baseLineY, paint);
            canvas.restore();
        }
    }

    /**
     * 问题部分用户名+金额展示
     */
    public static class MoneyAndNameSpan extends ReplacementSpan {

        private Context mContext;
        private String content;
        private int moneyColor;
        private int tagWidth;
        private int radius = DensityUtil.dpToPx(2);
        private int marginWidth = DensityUtil.dpToPx(3f);
        private int moneyTextSize = DensityUtil.dpToPx(11f);
        private int nameTextSize = DensityUtil.dpToPx(12f);

        public MoneyAndNameSpan(Context context, String content, int moneyColor) {
            mContext = context;
            this.content = content;
            this.moneyColor = moneyColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
            // Measured with the incoming paint before draw changes its size, plus one radius and
            // one 3dp margin on each side: a 40px label at density 2 gives 40 + 8 + 12 = 60.
            tagWidth = (int) paint.measureText(charSequence, start, end) + radius * 2 + marginWidth * 2;
            return tagWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            canvas.save();
            paint.setColor(moneyColor);
            paint.setTextSize(moneyTextSize);
            paint.setAntiAlias(true);
            // STROKE also applies to the drawText call below, so the label is drawn with outlined
            // glyphs in moneyColor.
            paint.setStyle(Paint.Style.STROKE);
            // workPaint draws the outline border and, at 12dp, sets its height from ascent to
            // descent; the label itself uses the 11dp paint.
            Paint workPaint = new Paint();
            workPaint.setTextSize(nameTextSize);
            workPaint.setColor(moneyColor);
            workPaint.setAntiAlias(true);
            workPaint.setStyle(Paint.Style.STROKE);
            float rectWidth = tagWidth + x;
            RectF rect = new RectF(x, y + workPaint.ascent(), rectWidth, y + workPaint.descent());
            canvas.drawRoundRect(rect, radius, radius, workPaint);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float baseLineY = rect.centerY() - (fontMetrics.top + fontMetrics.bottom) / 2;
            canvas.drawText(content, start, end, rect.centerX(), baseLineY, paint);
            canvas.restore();
        }
    }

}
