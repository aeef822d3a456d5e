/*
 * Draws one block as three equal-height rows inside the padded area: the name on top, the change
 * percent (with an optional tag) in the middle, and the extra text and change amount on either
 * side of the centre at the bottom. The text comes from the BlockData given to setBKData, and
 * placeholders are shown while it is null. Each row starts from a fixed sp size and shrinks its
 * text to fit the available width. The colour of the percent and the amount depends on a leading
 * "+", a placeholder or zero.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;

/**
 * 板块界面板块
 *
 */
public class BKBlockView extends View {
	/**
	 * Reused on every draw; drawBlock resets it first, so no state from the previous frame carries
	 * over.
	 */
	private final Paint paint = new Paint();
	private final RectF rect = new RectF();

	private BlockData blockData;

	/**
	 * Sizes in sp, turned into pixels through DensityUtil.sp2px each time a row is drawn.
	 */
	private final int nameTextSize = 13;
	private final int priceTextSize = 17;
	private final int rateTextSize = 10;
	private final int minTextSize = 10;

	public BKBlockView(Context context) {
		super(context);
	}

	public BKBlockView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public BKBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBlock(canvas);
	}

	private void drawBlock(Canvas canvas) {
		rect.left = getPaddingLeft();
		rect.top = getPaddingTop();
		rect.right = canvas.getWidth() - getPaddingRight();
		rect.bottom = canvas.getHeight() - getPaddingBottom();

		// The height is split into three equal bands. For example, a 90px-high rect gives bands of
		// 30px whose centres are at 15, 45 and 75.
		float oneH = rect.height() / 3.0f;
		int textSize;
		float fontH;
		Paint.FontMetrics fm;

		paint.reset();
		paint.setAntiAlias(true);

		String name = PriceFormatter.PLACEHOLDER;
		String changePercent = PriceFormatter.PLACEHOLDER;
		String tag = "";
		String extra = PriceFormatter.PLACEHOLDER;
		String changeAmount = PriceFormatter.PLACEHOLDER;
		if (blockData != null) {
			name = blockData.getName();
			changePercent = blockData.getChangePercent();
			tag = blockData.getTag();
			extra = blockData.getExtra();
			changeAmount = blockData.getChangeAmount();
		}

		/*文字第一行，板块名字 */
		textSize = DensityUtil.sp2px(nameTextSize);
		paint.setTextSize(textSize);
		fm = paint.getFontMetrics();
		fontH = fm.bottom - fm.top;
		// Vertically centres the font box in the first band: baseline = band centre + half the
		// font height − descent bottom.
		float textY = rect.top + oneH * 0.5f + fontH * 0.5f - fm.bottom;

		float nameMaxWidth = rect.width();
		// Lowers the size by one pixel at a time until the name fits the full width. The baseline
		// stays where it was computed for the starting size.
		while (paint.measureText(name) > nameMaxWidth && nameMaxWidth > 0) {
			textSize--;
			paint.setTextSize(textSize);
		}

		paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_66_1));
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(name, rect.centerX(), textY, paint);

		/*文字第二行，板块涨幅 */
		textSize = DensityUtil.sp2px(priceTextSize);
		paint.setTextSize(textSize);
		fm = paint.getFontMetrics();
		fontH = fm.bottom - fm.top;
		textY = rect.centerY() + fontH * 0.5f - fm.bottom;
		float maxWidth = rect.width();
		float rateX = 0;
		textSize = DensityUtil.sp2px(priceTextSize);
		if ("".equals(tag)) {
			rateX = rect.centerX();
			while (paint.measureText(changePercent) > maxWidth && maxWidth > 0) {
				textSize--;
				paint.setTextSize(textSize);
			}
			paint.setTextAlign(Paint.Align.CENTER);
		} else {
			// Only the tag is measured at the small size. The paint is then left at the name size,
			// so with a tag the percent is measured and drawn at that size.
			paint.setTextSize(DensityUtil.sp2px(rateTextSize));
			float tagWidth = paint.measureText(tag);
			paint.setTextSize(DensityUtil.sp2px(nameTextSize));
			float rateWidth = paint.measureText(changePercent);
			// 标签与涨幅整体居中，涨幅从标签右侧开始绘制
			rateX = rect.left + (rect.width() - (rateWidth + tagWidth)) * 0.5f + tagWidth;
			paint.setTextAlign(Paint.Align.LEFT);
		}
        // A "+" gives the up colour, the placeholder or "0.00%" gives the neutral colour, and
        // anything else gives the down colour.
        if (changePercent.startsWith("+")) {
			paint.setColor(ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getUpColor()));
		} else if (changePercent.equals(PriceFormatter.PLACEHOLDER) || changePercent.equals("0.00%")) {
			paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
		} else {
			paint.setColor(ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getDownColor()));
		}
		canvas.drawText(changePercent, rateX, textY, paint);

		if (!tag.equals("")) {
			paint.setTextSize(DensityUtil.sp2px(rateTextSize));
			paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
			paint.setTextAlign(Paint.Align.RIGHT);
			// Right-aligned so that the tag ends 8px before the percent begins.
			canvas.drawText(tag, rateX - 8, textY, paint);
		}

		/*文字第三行 */
		int markTextSize = DensityUtil.sp2px(rateTextSize);
		int minMarkTextSize = DensityUtil.sp2px(minTextSize);
		paint.setTextSize(markTextSize);
		fm = paint.getFontMetrics();
		fontH = fm.bottom - fm.top;
		textY = rect.bottom - oneH * 0.5f + fontH * 0.5f - fm.bottom;
		paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
		paint.setTextAlign(Paint.Align.RIGHT);

		float detalWidth;
		// With no extra text, the change amount is also shown as a placeholder.
		if (extra.equals(PriceFormatter.PLACEHOLDER) || extra.equals("")) {
			changeAmount = PriceFormatter.PLACEHOLDER;
		}
		// Each half of the bottom row gets half the width minus a 5px gap. For example, a width of
		// 200 gives 95px per side.
		detalWidth = maxWidth / 2.0f - 5;
		int deatalTextSize = markTextSize;
		// The text keeps shrinking while it is wider than the half and still above the minimum
		// size. Both sizes come from 10sp here, so the size is set only once.
		do{
			paint.setTextSize(deatalTextSize);
			deatalTextSize--;
		}while(detalWidth > 0 && deatalTextSize > minMarkTextSize && paint.measureText(extra) > detalWidth);
		// breakText returns how many characters fit. For example, if 8 of 12 fit, the first 7 are
		// kept and "..." is added.
		int textWidth = paint.breakText(extra, true, detalWidth, null);
		if (textWidth < extra.length()) {
			int cutIndex = textWidth - 1;
			if (cutIndex < 0) {
				cutIndex = 0;
			}
			extra = extra.substring(0, cutIndex) + "...";
		}
		// Right-aligned 5px left of the centre, so the text ends at the gap.
		canvas.drawText(extra, rect.centerX() - 5, textY, paint);


		if (changeAmount.startsWith("+")) {
			paint.setColor(ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getUpColor()));
		} else if (changeAmount.equals(PriceFormatter.PLACEHOLDER) || changeAmount.equals("0.00%")) {
			paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
		} else {
			paint.setColor(ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getDownColor()));
		}

		paint.setTextAlign(Paint.Align.LEFT);
		deatalTextSize = markTextSize;
		// This loop has no lower size limit: it shrinks until the amount fits its half or the
		// width is not positive.
		do{
			paint.setTextSize(deatalTextSize);
			deatalTextSize--;
		}while(paint.measureText(changeAmount) > detalWidth && detalWidth > 0);
		// Left-aligned 5px right of the centre, mirroring the extra text.
		canvas.drawText(changeAmount, rect.centerX() + 5, textY, paint);
	}

	/**
	 * Stores the reference that the next onDraw reads.
	 */
	public void setBKData(BlockData data) {
		blockData = data;
	}

	public BlockData getBKData(){
		return blockData;
	}

	/**
	 * 板块数据
	 */
	public static class BlockData {
		/**
		 * The setters below turn null or empty input into the placeholder, or into "" for code, so
		 * drawBlock can call string methods without null checks.
		 */
		private String code = "";
		private String name = PriceFormatter.PLACEHOLDER;
		private String changePercent = PriceFormatter.PLACEHOLDER;
		private String tag = "";
		private String extra = PriceFormatter.PLACEHOLDER;
		private String changeAmount = PriceFormatter.PLACEHOLDER;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = TextUtils.isEmpty(code) ? "" : code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = TextUtils.isEmpty(name) ? PriceFormatter.PLACEHOLDER : name;
		}

		public String getChangePercent() {
			return changePercent;
		}

		public void setChangePercent(String changePercent) {
			this.changePercent = TextUtils.isEmpty(changePercent) ? PriceFormatter.PLACEHOLDER : changePercent;
		}

		public String getTag() {
			return tag;
		}

		public String getExtra() {
			return extra;
		}

		public void setExtra(String extra) {
			this.extra = TextUtils.isEmpty(extra) ? PriceFormatter.PLACEHOLDER : extra;
		}

		public String getChangeAmount() {
			return changeAmount;
		}

		public void setChangeAmount(String changeAmount) {
			this.changeAmount = TextUtils.isEmpty(changeAmount) ? PriceFormatter.PLACEHOLDER : changeAmount;
		}

	}
}
