/*
 * Shows a random four-digit code drawn over random coloured lines and checks typed input against
 * it. resetVerification refills the noise lines and the digit table, picks a new code and colour,
 * then requests a redraw. Both constructors call it, and so does a click when the view is its own
 * click listener. onDraw takes the width, height and text size from the current view size on each
 * draw. Noise coordinates use the size known at reset time, which starts at 75 by 38 before the
 * first draw.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class VerificationCodeView extends View implements View.OnClickListener {
    /**
     * Holds the characters '0' to '9', filled by initVerificationArr, so getVerificationCode can
     * index it with 0 to 9.
     */
    private char[] codeChars = new char[10];
    private String code;
    private int codeColor;
    private int width = 75;
    private int height = 38;
    /**
     * Each of the 18 rows holds a colour followed by x1, y1, x2, y2 for one line.
     */
    private int[][] noiseLines = new int[18][5];
    private int textSize = 35;

    public VerificationCodeView(Context context) {
        super(context);
        resetVerification();
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetVerification();
    }

    /**
     * 初始化干扰线数据，为做文本做准备
     *
     */
    public void initNoiseLine() {
        for (int i = 0; i < noiseLines.length; i++) {
            noiseLines[i][0] = getRandColor(160, 200);
            // Because Math.random() is below 1, each x falls in 1..width and each y in 1..height.
            // With width 75, x is 1 to 75.
            noiseLines[i][1] = (int) (Math.random() * width) + 1;
            noiseLines[i][2] = (int) (Math.random() * height) + 1;
            noiseLines[i][3] = (int) (Math.random() * width) + 1;
            noiseLines[i][4] = (int) (Math.random() * height) + 1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();
        // The text grows with the view width. Example: a width of 150 gives a text size of 53.
        textSize = width / 3 + 3;
        drawCode(canvas, 0);
    }

    /**
     * 填充验证码数组
     *
     */
    public void initVerificationArr() {

        for (int i = 0; i < 10; i++) {
            // Adding 48 to 0..9 produces the ASCII digit characters '0' to '9'.
            codeChars[i] = (char) (i + 48);
        }
    }

    /**
     * 生成验证码
     *
     */
    public void getVerificationCode() {

        String strCode = new String();
        for (int i = 0; i < 4; i++) {
            // Math.random() is below 1, so idx stays in 0..9 and always indexes the filled table.
            int idx = (int) Math.floor(Math.random() * 10);
            strCode = strCode + codeChars[idx];
        }
        codeColor = getRandColor(160, 200);
        code = strCode;
    }

    /**
     * 画验证码
     *
     */
    public void drawCode(Canvas canvas, int space) {

        // 验证码画笔
        Paint paint = new Paint();
        paint.setColor(codeColor);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Places the baseline so the text box sits centred vertically. Example: height 38,
        // textHeight 20 and bottom 4 give 38 - 9 - 4 = 25.
        float y = height - (height - textHeight) / 2 - fontMetrics.bottom;
        // 文本的Y轴
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setStrokeWidth(2);
        // With Align.CENTER, the x value width / 2 (integer division) is the horizontal centre of
        // the text.
        canvas.drawText(code, width / 2, y, paint);
        // The noise lines are drawn after the text, so they lie on top of it.
        drawNoise(canvas, noiseLines.length);
    }

    /**
     * 画干扰线
     */
    public void drawNoise(Canvas canvas, int n) {
        for (int i = 0; i < n; i++) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // This colour replaces the BLACK set just above.
            paint.setColor(noiseLines[i][0]);
            canvas.drawLine(noiseLines[i][1], noiseLines[i][2], noiseLines[i][3], noiseLines[i][4], paint);
        }
    }

    /**
     * 获得随机RGB颜色，各分量不小于b且小于c
     */
    public int getRandColor(int b, int c) {
        // Each channel is min(b, 255) plus a random amount in [0, c - b), or in [0, 255 - b) when
        // c is above 255. Example: (160, 200) gives each channel in 160..199. nextInt needs a
        // positive bound, so c must be greater than b.
        int R, G, B;
        Random r = new Random();
        R = b > 255 ? 255 : b;
        G = b > 255 ? 255 : b;
        B = b > 255 ? 255 : b;
        R += r.nextInt(c > 255 ? 255 - b : c - b);
        G += r.nextInt(c > 255 ? 255 - b : c - b);
        B += r.nextInt(c > 255 ? 255 - b : c - b);
        return Color.rgb(R, G, B);
    }

    /**
     * 判断用户输入的字符串是否是验证码
     */
    public boolean isCorrect(String str) {

        // str must not be null. code is set by resetVerification, which both constructors call.
        return str.equalsIgnoreCase(code);
    }

    /**
     * The digit table must be filled before getVerificationCode indexes it. invalidate then
     * redraws with the new code and lines.
     */
    public void resetVerification() {
        this.initNoiseLine();
        this.initVerificationArr();
        this.getVerificationCode();
        this.invalidate();
    }

    @Override
    public void onClick(View v) {
        this.resetVerification();
    }
}
