/*
 * Draws a ring chart on the left of the view and a legend to its right, one row per slice.
 * invalidateData stores the slice array and requests a redraw. onMeasure caches the padded content
 * box and the ring centre, and onDraw then paints the slices into an offscreen layer, cuts out the
 * centre hole, and draws the legend. The ring's diameter is the content height, so the legend
 * needs the view to be wider than it is tall.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.segment.PfDetailPieSegment.PieSlice;
import com.elveza.android.util.display.DensityUtil;

import java.text.DecimalFormat;

import skin.lib.SkinManager;

/**
 * 饼状图控件：按数据绘制扇形（中间留空）及每个扇形对应的图例
 */
public class PfPieView extends View{

	/** 默认间距 */
	private static final int DEFAULT_SPACING = DensityUtil.dpToPx(10f);
	/** 饼状图每个扇形的颜色列表 */
	private static final int[] SLICE_COLORS = new int[] {
		R.color.pf_yellow_fcd241, R.color.pf_blue_3297d9, R.color.pf_orange_f8a53f,
		R.color.pf_blue_1b5079, R.color.pf_red_e84742};
	/** 饼状图中间留空相对外圆半径的缩进距离 */
	private int holeOffset = DensityUtil.dpToPx(30f);
	/** 图例中文字的字体的大小 */
	private int textSize = DensityUtil.dpToPx(12f);
	/** 图例的起始位置距离饼状图右边缘的距离 */
	private int textStartOffset = DensityUtil.dpToPx(40f);
	/** 图例内容之间的间距（单位PX） */
	private int lineSpacing = DEFAULT_SPACING;
	/** 图例中小圆点的半径（单位PX） */
	private int dotRadius = DensityUtil.dpToPx(4f);
	/** 图例中，小圆点和文字之间的间隙 */
	private int textGap = DEFAULT_SPACING;
	
	/** 扇形按照顺时针顺序排列的数据集合 */
	private PieSlice[] slices;
	/** 控件的内容区域宽度 */
	private int contentWidth;
	/** 控件的内容区域高度 */
	private int contentHeight;
	/** 控件的居中的X轴位置 */
	private int centerX;
	/** 控件的居中的Y轴位置 */
	private int centerY;
	/** 内容起始位置的左侧留白 */
	private int paddingLeft;
	/** 内容起始位置的上方的留白 */
	private int paddingTop;
	
	/** 画笔 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 扇形区域 */
	private final RectF arcRect = new RectF();
	/** 用于绘制空洞区域的模式 */
	private final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	/** 浮点数格式化 */
	private final DecimalFormat percentFormat = new DecimalFormat("0.00");

    public PfPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PfPieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * 调用方设置扇形图数据
     * @param allSlices 所有数据，按照顺时针自然顺序排列
     */
    public void invalidateData(PieSlice[] allSlices){
    	// null is ignored and the previous data stays; an empty array is accepted, and onDraw then
    	// draws nothing.
    	if (allSlices == null) {
			return;
		}
        // The array is kept, not copied, so changes the caller makes to it show up on the next
        // draw.
        slices = allSlices;
        invalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    	paddingLeft = getPaddingLeft();
    	paddingTop = getPaddingTop();
    	int paddingRight = getPaddingRight();
    	int paddingBottom = getPaddingBottom();
    	contentWidth = getMeasuredWidth() - paddingLeft - paddingRight;
    	contentHeight = getMeasuredHeight() - paddingTop - paddingBottom;
    	// Centre X also uses the content height, because the ring is a square of side
    	// contentHeight anchored at the left padding; e.g. padding 10 and height 200 gives centre
    	// (110, 110).
    	centerX = paddingLeft + (contentHeight >> 1);
    	centerY = paddingTop + (contentHeight >> 1);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (slices == null || slices.length == 0) {
			return;
		}
        
        // Any exception while drawing, such as a percent string that does not parse, is printed,
        // and the rest of the frame is skipped.
        try {
        	drawSlices(canvas);
        	drawLegend(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 绘制所有的扇形
     * @param canvas
     */
    private void drawSlices(Canvas canvas){
    	paint.setStyle(Paint.Style.FILL);
    	
    	// Draw slices
    	final int saveCount = canvas.saveLayer(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + contentHeight, null, Canvas.ALL_SAVE_FLAG);
		// The hole is erased with DST_OUT inside the layer saved above, so only the slices are cut
		// and the view's background below the layer stays intact.
		arcRect.left = paddingLeft;
		arcRect.top = paddingTop;
		arcRect.right = paddingLeft + contentHeight;
		arcRect.bottom = paddingTop + contentHeight;
		final int count = slices.length;
		// Angle 0 is 3 o'clock, so -90 starts the first slice at 12 o'clock; slices then run
		// clockwise.
		float lastArc = -90f;// 开始的扇形起始点（下一个扇形起始即为上一个扇形终止）
		for (int i = 0; i < count; i++) {
			PieSlice slice = slices[i];
			// Colours are picked by slice index, the same index drawLegend uses, so each legend
			// dot matches its slice.
			paint.setColor(getResources().getColor(SLICE_COLORS[i]));
			// The percent string is turned into degrees: "25.5" gives 0.255 × 360 = 91.8°; values
			// are not normalised, so the ring closes only when they sum to 100.
			float arc = (Float.parseFloat(slice.getPercent()) / 100f) * 360;
			canvas.drawArc(arcRect, lastArc, arc, true, paint);
			lastArc += arc;
		}
		
		// Draw hole
		paint.setXfermode(clearMode);
		// Hole radius is half the ring width minus holeOffset, e.g. a 200px ring with a 60px
		// offset leaves a 40px hole.
		canvas.drawCircle(centerX, centerY, ((int) arcRect.width() >> 1) - holeOffset, paint);
		// Clearing the xfermode keeps the legend, drawn next with this same paint, from also
		// erasing.
		paint.setXfermode(null);
		
		// Recovery state
		canvas.restoreToCount(saveCount);
    }
    
    /**
     * 绘制每个扇形对应的标签图例
     * @param canvas
     */
    private void drawLegend(Canvas canvas){
    	// 设置图例区域的画笔属性
		paint.setTextSize(textSize);
		// The legend column starts textStartOffset to the right of the ring's right edge.
		float startX = paddingLeft + contentHeight + textStartOffset;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float lineHeight = metrics.bottom - metrics.top;
		// Centres the legend block vertically: its height is n rows plus n−1 gaps, e.g. 3 rows of
		// 16px with 10px gaps is 68px, so startY = centerY − 34.
		float startY = centerY - (slices.length * (lineHeight + lineSpacing) - lineSpacing) * 0.5f;
		final int count = slices.length;
		// 绘制每个扇形的图例
		for (int i = 0; i < count; i++) {
			// Vertical centre of row i; with the numbers above, row 1 sits at startY + 24 + 10 =
			// startY + 34.
			float positionY = lineHeight * (0.5f + i) + lineSpacing * i + startY;
			paint.setColor(getResources().getColor(SLICE_COLORS[i]));
			canvas.drawCircle(startX, positionY, dotRadius, paint);
			paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
			// Row centre plus half a line is the line's bottom edge; subtracting metrics.bottom,
			// the extent below the baseline, gives the baseline for drawText.
			float textPositionY = positionY + lineHeight * 0.5f - metrics.bottom;
			// Each row reads label, a space, then the percent with two decimals and a % sign, so
			// "7.5" prints as 7.50%.
			canvas.drawText(slices[i].getLabel() + " " + percentFormat.format(Float.parseFloat(slices[i].getPercent())) + "%", startX
					+ textGap, textPositionY, paint);
		}
    }

}
