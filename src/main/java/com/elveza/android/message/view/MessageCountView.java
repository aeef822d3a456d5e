/*
 * Draws a message badge near the top-right corner of the view: either a small dot or a filled
 * circle holding a count. notifyView sums MessageRegistry counts over getMessageTypes(), keeping
 * red-dot types apart from counted types, and a positive counted total wins over dots.
 * applyViewParameter reads the margins and the isVcenter and showRedDot flags from a URI, and
 * drawOverlay places the badge from them. When the target is a RadioButton inside a RadioGroup,
 * setTargerView goes through reflection so the button keeps the group's check listener.
 */
package com.elveza.android.message.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.android.base.R;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.util.display.DensityUtil;

import java.lang.reflect.Field;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.SkinnableView;

public class MessageCountView extends OverlayBaseView implements SkinnableView {
    private Paint dotPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint textPaint = new Paint();
    private int strokeWidth = DensityUtil.dpToPx(1.5f);
    private int circleRadius = DensityUtil.dpToPx(7.0f);
    private int dotRadius = DensityUtil.dpToPx(3.5f);
    private int textSize = DensityUtil.dpToPx(9.0f);
    private String countText = "";
    private boolean onlyDrawRedDot = false;//由消息计数决定：只有红点类消息时只画红点
    private boolean showRedDot;//由参数 showRedDot 配置
    private int gravity;
    private int hintRightMargin;
    private int hintTopMargin;
    /**
     * Set by applyViewParameter. When true, the badge's y comes from half the measured height
     * instead of the top margin.
     */
    private boolean vcenter = false;

    public MessageCountView(Context context) {
        super(context);
        init();
    }

    public MessageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(255);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_90));
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStyle(Style.STROKE);

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_90));

        dotPaint.setStrokeWidth(DensityUtil.dpToPx(0.5f));
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_90));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.WHITE);

    }

    public void setText(String text) {
        this.countText = text;
        this.postInvalidate();
    }

    /**
     * Negative counts show "0" and counts above 99 show " 99+". For example, 7 gives "7" and 150
     * gives " 99+".
     */
    public String getFineCountText(int count) {
        String result = String.valueOf(count);
        if (count < 0) {
            result = "0";
        } else if (count > 99) {
            result = " 99+";
        }
        return result;
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        this.gravity = gravity;
        postInvalidate();
    }

    public void setHintTopMargin(int hintTopMargin) {
        this.hintTopMargin = hintTopMargin;
        postInvalidate();
    }

    public void setHintRightMargin(int hintRightMargin) {
        this.hintRightMargin = hintRightMargin;
        postInvalidate();
    }

    public void drawOverlay(Canvas canvas) {

        Rect bounds = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        float x = 0;
        float y = 0;

        //显示红点
        if (showRedDot || onlyDrawRedDot) {
            // A configured showRedDot draws the dot even when a count exists. The dot's center
            // sits dotRadius in from the right and top edges, shifted by the margins. With width
            // 100, dotRadius 7 and no margins it lands at (93, 7).
            x = (bounds.right - dotRadius) - hintRightMargin;
            y = bounds.top + dotRadius + hintTopMargin;

            if (vcenter) {
                // This is integer division, so a height of 41 gives y = 20.
                y = getMeasuredHeight() / 2;
            }
            //白色皮肤下红点外加白色描边
            if (SkinManager.getInstance() == SkinTheme.WHITE) {
                dotPaint.setStyle(Style.FILL);
                dotPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_90));
                canvas.drawCircle(x, y, dotRadius, dotPaint);
                dotPaint.setStyle(Style.STROKE);
                dotPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, dotRadius, dotPaint);
            } else {
                dotPaint.setStyle(Style.FILL);
                dotPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_90));
                canvas.drawCircle(x, y, dotRadius, dotPaint);
            }
        } else {
            // The circle center uses circleRadius the same way. The outline and the fill are drawn
            // at the same center and radius.
            x = (bounds.right - circleRadius) - hintRightMargin;
            y = bounds.top + circleRadius + hintTopMargin;
            //居中
            if (vcenter) {
                y = getMeasuredHeight() / 2;
            }
            canvas.drawCircle(x, y, circleRadius, circlePaint);
            canvas.drawCircle(x, y, circleRadius, fillPaint);
            // Texts of three or more characters, such as " 99+", are squeezed horizontally to 0.75
            // so they fit inside the circle.
            if (countText.length() >= 3) {
                textPaint.setTextScaleX(0.75f);
            } else {
                textPaint.setTextScaleX(1.0f);
            }
            float textWidth = textPaint.measureText(countText);
            // Half the text width is subtracted from the circle's center (right - circleRadius -
            // margin), which centers the text; it is then moved 1 px left. With width 100,
            // circleRadius 14, text width 10 and no margin: x = 100 - 5 - 14 - 0 - 1 = 80.
            x = bounds.right - textWidth / 2;
            x -= circleRadius;
            x -= hintRightMargin;
            x -= 1.0f;
            // The baseline is the circle center plus half the text size, lifted by half the
            // descent. vcenter uses half the measured height plus the top margin instead.
            y = circleRadius + textSize / 2f - textPaint.descent() / 2 + hintTopMargin;
            if (vcenter) {
                y = hintTopMargin + (getMeasuredHeight() / 2 + textSize / 2f - textPaint.descent() / 2);
            }
            canvas.drawText(countText, (int) x, (int) y, textPaint);
        }

    }

    @Override
    public void applyViewParameter(Uri parameter, View view) {
        super.applyViewParameter(parameter, view);
        // The fragment must hold exactly two comma-separated numbers, "top,right", each converted
        // by dpToPx. "4,6" gives margins of 4 and 6, while "4" or a missing fragment leaves both
        // at 0. If only the second number fails to parse, the first is kept.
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
        // Boolean.parseBoolean gives true only for "true" in any letter case. A missing value
        // resets the flag to false, so each call replaces the earlier setting; showRedDot below
        // follows the same rule.
        String isVcenterStr = parameter.getQueryParameter("isVcenter");
        if (!TextUtils.isEmpty(isVcenterStr)) {
            try {
                vcenter = Boolean.parseBoolean(isVcenterStr);
            } catch (Exception e) {
                vcenter = false;
            }
        } else {
            vcenter = false;
        }
        String showRedDotStr = parameter.getQueryParameter("showRedDot");
        if (!TextUtils.isEmpty(showRedDotStr)) {
            try {
                showRedDot = Boolean.parseBoolean(showRedDotStr);
            } catch (Exception e) {
                showRedDot = false;
            }
        } else {
            showRedDot = false;
        }

    }

    public void notifyView() {
        // Red-dot types and counted types are summed separately. A null type array leaves both
        // totals at 0 and hides the badge. A counted type with 3 plus a red-dot type with 2 shows
        // "3"; the red-dot type alone shows a dot.
        String[] messageTypes = getMessageTypes();
        int count = 0;
        int redDotCount = 0;
        if (messageTypes != null) {
            for (String type : messageTypes) {
                int typeCount = MessageRegistry.getCount(type);
                if (MessageRegistry.isRedDotType(type)) {
                    redDotCount += typeCount;
                } else {
                    count += typeCount;
                }
            }
        }

        //有数字显示数字（求数字）
        if (count > 0) {
            setText(getFineCountText(count));
            setOnlyDrawRedDot(false);
            showHint();
        } else if (redDotCount > 0) {//无数字时候 求有没有，显示红点
            setOnlyDrawRedDot(true);
            showHint();
        } else {
            hideHint();
        }

    }

    protected void setTargerView(View targetView) {

        // targetView must not be null, since getParent is called before any check.
        ViewParent parent = targetView.getParent();

        if (targetView instanceof RadioButton && parent instanceof RadioGroup) {

            // The base call runs inside runWithoutCheckListener, so the group's listener is
            // written back onto the button afterwards.
            runWithoutCheckListener((RadioGroup) parent, (RadioButton) targetView, new Runnable() {
                @Override
                public void run() {
                    MessageCountView.super.setTargerView(targetView);
                }
            });

        } else {
            super.setTargerView(targetView);
        }

    }

    // 执行 runnable 后，恢复 RadioGroup 设置在按钮上的选中监听
    private void runWithoutCheckListener(RadioGroup parent, RadioButton targetView,
                                         Runnable runnable) {
        // Finds a RadioGroup field typed as OnCheckedChangeListener whose value is also held by
        // one of the button's CompoundButton listener fields. It then runs the runnable and writes
        // that value back into the button field. If no pair matches, the runnable is not run, so
        // the base target is never set. Any reflection failure is printed and swallowed.
        try {
            Field[] ps = RadioGroup.class.getDeclaredFields();
            Field[] bs = CompoundButton.class.getDeclaredFields();

            Object target = null;

            Field target_f = null;
            outer:
            for (Field f : ps) {
                if (CompoundButton.OnCheckedChangeListener.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    target = f.get(parent);
                    for (Field g : bs) {
                        if (CompoundButton.OnCheckedChangeListener.class.isAssignableFrom(g.getType())) {
                            g.setAccessible(true);
                            if (target == g.get(targetView)) {
                                target_f = g;
                                break outer;
                            }
                        }
                    }
                }
            }
            if (target_f != null) {
                runnable.run();
                target_f.set(targetView, target);
            }

        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    @Override
    protected void onTapAt(float x, float y) {
        // Taps only clear the registry, and only when clear-on-click is set; no click is forwarded
        // to a target.
        if (getClearOnclick()) {
            MessageRegistry.clear(clearTypes);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    /**
     * All three badge paints follow the skin color; textPaint stays white.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        circlePaint.setColor(skinTheme.getColor(R.color.em_skin_color_90));
        fillPaint.setColor(skinTheme.getColor(R.color.em_skin_color_90));
        dotPaint.setColor(skinTheme.getColor(R.color.em_skin_color_90));
        invalidate();
    }

    private void setOnlyDrawRedDot(boolean redDot) {
        onlyDrawRedDot = redDot;
    }
}
