/*
 * Draws chart overlays: trade markers and a labelled horizontal price line. drawTradePointByType
 * turns a string trade kind into a numeric type through tradeTypeOf and passes it to
 * drawTradePoint. drawTradePoint picks an up or down icon from loadTradeIcon, depending on whether
 * the point lies below its anchor, then draws the icon, a coloured dot and, optionally, a dashed
 * connector. drawPriceLine works on its own, drawing a dashed line across the view with the price
 * text in a filled box at its left end.
 */
package com.elveza.android.stockdetail.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;

public class TradePointRenderer {

	/**
	 * Matches no case in loadTradeIcon's switch, so loadTradeIcon returns null and drawTradePoint
	 * draws nothing for an unknown trade kind.
	 */
	private static final int TRADE_TYPE_NEUTRAL = Integer.MAX_VALUE;

	public static void drawTradePoint(Canvas canvas, Point center,
			Point slienceBottom, int tradeType, boolean isFullNullHaveRect) {

		Paint circleLine = new Paint();
		circleLine.setAntiAlias( true );
		circleLine.setFilterBitmap( true );
		// Screen y grows downward, so this is true when the point sits below its anchor. In that
		// case the up icon is used and drawn ending at the anchor; otherwise the down icon hangs
		// from the anchor.
		boolean canvasRotated = center.y > slienceBottom.y;
		BitmapDrawable icon = loadTradeIcon( tradeType, canvasRotated );

		if ( icon != null ) {
			Bitmap bitmap = icon.getBitmap();
			// The icon is centred horizontally on the anchor: a 20px-wide bitmap at x 100 is drawn
			// from x 90. In this branch its bottom edge lands on the anchor's y.
			if ( canvasRotated ) {
				canvas.drawBitmap( bitmap, slienceBottom.x
						- ( bitmap.getWidth() / 2 ), slienceBottom.y
						- bitmap.getHeight(), circleLine );
			} else {
				canvas.drawBitmap( bitmap, slienceBottom.x
						- ( bitmap.getWidth() / 2 ), slienceBottom.y, circleLine );
			}

			// Sets the dot colour for each type. Types outside 0 to 2 never reach this point,
			// because they have no icon.
			switch ( tradeType ) {
			case 0:
				circleLine.setColor( 0xFFF04E4E );
				break;
			case 1:
				circleLine.setColor( 0xFF3381E3 );
				break;
			case 2:
				circleLine.setColor( 0xFFFF7E00 );
				break;
			}

			// 画圆
			circleLine.setStyle( Style.FILL );
			canvas.drawCircle( center.x, center.y,
					DensityUtil.dpToPx( 2 ), circleLine );

			// The dashed connector runs from the dot to the anchor, with 8px drawn and 4px gap,
			// and a stroke 1dp wide.
			if ( isFullNullHaveRect ) {
				// 画虚线
				PathEffect effects = new DashPathEffect( new float[] { 8, // 线
						4 },// 空
						0 );

				circleLine.setStrokeWidth( DensityUtil.dpToPx( 1 ) );
				circleLine.setPathEffect( effects );
				canvas.drawLine( center.x, center.y, slienceBottom.x,
						slienceBottom.y, circleLine );
			}
		}
	}

	public static void drawTradePointByType(Canvas canvas, Point center,
			Point slienceBottom, String tradeType, boolean isFullNullHaveRect) {

		drawTradePoint( canvas, center, slienceBottom, tradeTypeOf( tradeType ),
				isFullNullHaveRect );
	}

	public static void drawPriceLine(Canvas canvas, int viewLeft,
			int viewRight, int y, String priceCodeStr) {
		Paint line_paint = new Paint();
		//画笔
		line_paint.setAntiAlias( true );
		line_paint.setStrokeWidth( 1);
		PathEffect effects = new DashPathEffect( new float[] { 4, // 线
				2 },// 空
				0 ); 
		line_paint.setPathEffect( effects );
		line_paint.setColor( ResourceUtil.getColor( R.color.em_skin_color_3)  );

		//线段
		float left = viewLeft;
		float stopY = y;
		float right = viewRight;
		canvas.drawLine( left,stopY,right,stopY,line_paint  );
		
		//补充文字背景
		line_paint.setStyle( Style.FILL );
		// Alpha 200 on the line's skin colour makes the label box partly transparent.
		line_paint.setAlpha( 200 );
		//矩形框的内边距
		int boder_x = DensityUtil.dpToPx( 2 );
		// The text size must be set before measureText, so that the box width matches the drawn
		// text.
		line_paint.setTextSize( DensityUtil.dpToPx( 12 ) );
		float textWidth = line_paint.measureText(  priceCodeStr  );
		// Keeps the 14dp box centred on y (7dp above it) unless the box would start above 2dp from
		// the top, in which case it is pinned there. At 1px per dp, y = 5 gives top 2 and bottom
		// 16 instead of -2 and 12.
		int rectTop = (y -  DensityUtil.dpToPx( 7 ) > DensityUtil.dpToPx( 2 )) ? 
				y -  DensityUtil.dpToPx( 7 )  :  DensityUtil.dpToPx( 2 );
		int rectBottom = rectTop + DensityUtil.dpToPx( 14 );
		// The box starts at the view's left edge and is as wide as the text plus 2dp of padding on
		// each side.
		Rect rect = new Rect( viewLeft , rectTop,
				(int)textWidth +  viewLeft + boder_x *2, rectBottom );
		canvas.drawRect( rect, line_paint );

		//文字
		line_paint.setTextAlign( Align.CENTER );		
		line_paint.setAlpha( 255 );
		line_paint.setColor(ResourceUtil.getColor( R.color.em_skin_color_12_1 ) );	
		Paint.FontMetrics fontMetrics = line_paint.getFontMetrics();
		// The baseline offset centres the glyphs vertically in the box: half the font height below
		// the centre, minus the descent.
		canvas.drawText( priceCodeStr, rect.centerX(),
				rect.centerY() + ( fontMetrics.bottom - fontMetrics.top ) / 2 - fontMetrics.bottom, line_paint );
	}

	/**
	 * Maps three trade strings to types 0, 1 and 2, and turns anything else into
	 * TRADE_TYPE_NEUTRAL. tradeType must not be null, since equals is called on it.
	 */
	private static int tradeTypeOf(String tradeType) {
		if ( tradeType.equals( "" ) ) {
			return 0;
		} else if ( tradeType.equals( "") ) {
			return 1;
		} else if ( tradeType.equals( "" ) ) {
			return 2;
		} else {
			return TRADE_TYPE_NEUTRAL;
		}
	}

	/**
	 * Chooses the up or down variant of the buy, sell or both icon for types 0 to 2, and returns
	 * null for any other type.
	 */
	private static BitmapDrawable loadTradeIcon(int tradeType,
			boolean canvasRotated) {
		BitmapDrawable drawable = null;
		switch ( tradeType ) {
		case 0:
			if ( canvasRotated ) {
				drawable = (BitmapDrawable) ResourceUtil.getDrawable( R.drawable.trade_point_buy_up );
			} else {
				drawable = (BitmapDrawable) ResourceUtil.getDrawable( R.drawable.trade_point_buy_down );
			}
			break;
		case 1:
			if ( canvasRotated ) {
				drawable = (BitmapDrawable) ResourceUtil.getDrawable( R.drawable.trade_point_sell_up );
			} else {
				drawable = (BitmapDrawable) ResourceUtil.getDrawable( R.drawable.trade_point_sell_down );
			}
			break;
		case 2:
			if ( canvasRotated ) {
				drawable = (BitmapDrawable) ResourceUtil.getDrawable( R.drawable.trade_point_both_up );
			} else {
				drawable = (BitmapDrawable) ResourceUtil.getDrawable( R.drawable.trade_point_both_down );
			}
			break;
		}
		return drawable;
	}
}
