/*
 * Provides a React Native view group whose background can be a rectangle, a rounded rectangle or
 * an oval with fill and stroke, drawn by a private Drawable. The public setters forward to that
 * drawable, creating it on first use and installing it as the view's translucent background. When
 * another drawable also comes in through setTranslucentBackgroundDrawable, both are combined in a
 * LayerDrawable with the shape underneath. The drawable caches its outline in a Path and rebuilds
 * it only after a geometry input changes: shape, stroke width, corner radii or bounds. Colors,
 * alpha and the color filter are applied at each draw.
 */
package com.elveza.android.hybrid.internal.react.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.views.view.ReactViewGroup;

public class EMReactShapeView extends ReactViewGroup {

    /**
     * Shape codes accepted by setShape; SHAPE_DEFAULT and any unknown value are stored as
     * SHAPE_RECT.
     */
    public static final int SHAPE_DEFAULT = 0;
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_OVAL = 2;

    /**
     * Corner codes for setCornerRadius(radius, corner); they select pairs in the radii array after
     * the two bottom codes are swapped.
     */
    public static final int CORNER_TOP_LEFT = 0;
    public static final int CORNER_TOP_RIGHT = 1;
    public static final int CORNER_BOTTOM_LEFT = 2;
    public static final int CORNER_BOTTOM_RIGHT = 3;

    /**
     * Created lazily by the first shape setter and null until then, so a view that never sets a
     * shape property shows only backgroundDrawable.
     */
    private ShapeBackgroundDrawable shapeDrawable;
    /**
     * Last drawable handed to setTranslucentBackgroundDrawable, kept so it can be re-layered once
     * the shape drawable appears.
     */
    private Drawable backgroundDrawable;

    public EMReactShapeView(Context context) {
        super(context);
    }

    public void setShape(int shape) {
        getOrCreateShapeBackgroundDrawable().setShape2(shape);
    }

    public void setSolidColor(int color) {
        getOrCreateShapeBackgroundDrawable().setSolidColor2(color);
    }

    public void setStrokeColor(int color) {
        getOrCreateShapeBackgroundDrawable().setStrokeColor2(color);
    }

    public void setStrokeWidth(int width) {
        getOrCreateShapeBackgroundDrawable().setStrokeWidth2(width);
    }

    /**
     * Negative radii are clamped to zero by the drawable.
     */
    public void setCornerRadius(int radius) {
        getOrCreateShapeBackgroundDrawable().setAllCornerRadii(radius);
    }

    public void setCornerRadius(int radius, int corner) {
        getOrCreateShapeBackgroundDrawable().setCornerRadius2(radius, corner);
    }

    @Override
    public void setTranslucentBackgroundDrawable(@Nullable Drawable drawable) {
        // Stored instead of being passed straight to the superclass, so updateBackground can layer
        // it over the shape.
        backgroundDrawable = drawable;
        updateBackground();
    }

    /**
     * Calls updateBackground only on creation; later property changes are redrawn by the
     * drawable's own invalidateSelf.
     */
    private ShapeBackgroundDrawable getOrCreateShapeBackgroundDrawable() {
        if (shapeDrawable == null) {
            shapeDrawable = new ShapeBackgroundDrawable();
            updateBackground();
        }
        return shapeDrawable;
    }

    /**
     * LayerDrawable draws in array order, so the shape paints first and the other background
     * paints over it. With only one non-null drawable it is installed directly; with neither, null
     * is passed.
     */
    private void updateBackground() {
        if (shapeDrawable != null && backgroundDrawable != null) {
            super.setTranslucentBackgroundDrawable(new LayerDrawable(new Drawable[]{shapeDrawable, backgroundDrawable}));
        } else {
            super.setTranslucentBackgroundDrawable(shapeDrawable != null ? shapeDrawable : backgroundDrawable);
        }
    }

    private static class ShapeBackgroundDrawable extends Drawable {

        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * True when path must be rebuilt before drawing; set by geometry and bounds changes,
         * cleared in draw.
         */
        private boolean dirty;
        private int shape;
        /**
         * Drawable-wide alpha from 0 to 255, multiplied into both colors at draw time.
         */
        private int alpha;
        private int solidColor;
        private int strokeColor;
        private int strokeWidth;
        private final RectF rect = new RectF();
        /**
         * Four x/y pairs in Path's round-rect order: top-left, top-right, bottom-right,
         * bottom-left.
         */
        private final float[] radii = new float[8];

        {
            // The fields start at 0, so setAlpha moves alpha to 255 and setShape2 turns the
            // default into SHAPE_RECT, which sets dirty and makes the first draw build the path.
            // From here on, shape is only ever SHAPE_RECT or SHAPE_OVAL.
            setAlpha(0xff);
            setShape2(SHAPE_DEFAULT);
        }

        void setShape2(int shape) {
            switch (shape) {
                case SHAPE_RECT:
                case SHAPE_OVAL:
                    break;

                default:
                    shape = SHAPE_RECT;
                    break;
            }

            if (this.shape != shape) {
                this.shape = shape;
                dirty = true;

                invalidateSelf();
            }
        }

        /**
         * Colors do not set dirty: the path stays the same and the color is read in draw.
         */
        void setSolidColor2(int color) {
            if (solidColor != color) {
                solidColor = color;

                invalidateSelf();
            }
        }

        void setStrokeColor2(int color) {
            if (strokeColor != color) {
                strokeColor = color;

                invalidateSelf();
            }
        }

        /**
         * Stroke width feeds the inset computed in draw, so a change marks the path stale.
         */
        void setStrokeWidth2(int width) {
            width = Math.max(width, 0);
            if (strokeWidth != width) {
                strokeWidth = width;
                dirty = true;

                invalidateSelf();
            }
        }

        void setAllCornerRadii(int radius) {
            radius = Math.max(radius, 0);
            // This local flag shadows the field. Using |= rather than || makes all four corners
            // get written even after the first reports a change, and the result yields a single
            // invalidate.
            boolean dirty = false;

            dirty |= setCornerRadiusAt(radius, CORNER_TOP_LEFT);
            dirty |= setCornerRadiusAt(radius, CORNER_TOP_RIGHT);
            dirty |= setCornerRadiusAt(radius, CORNER_BOTTOM_LEFT);
            dirty |= setCornerRadiusAt(radius, CORNER_BOTTOM_RIGHT);

            if (dirty) {
                this.dirty = true;

                invalidateSelf();
            }
        }

        /**
         * corner must be one of the CORNER_ codes, since the doubled index addresses an eight-slot
         * array.
         */
        void setCornerRadius2(int radius, int corner) {
            radius = Math.max(radius, 0);

            if (setCornerRadiusAt(radius, corner)) {
                dirty = true;

                invalidateSelf();
            }
        }

        /**
         * Each corner uses two slots holding the same x and y radius. The path orders the bottom
         * corners right then left, so corner 2 writes radii[6] and radii[7]. Returns whether the
         * value changed.
         */
        private boolean setCornerRadiusAt(int radius, int corner) {
            if (corner == CORNER_BOTTOM_LEFT) {
                corner = CORNER_BOTTOM_RIGHT;
            } else if (corner == CORNER_BOTTOM_RIGHT) {
                corner = CORNER_BOTTOM_LEFT;
            }
            // Example: CORNER_BOTTOM_RIGHT (3) swaps to 2 and writes radii[4] and radii[5];
            // CORNER_TOP_RIGHT (1) writes radii[2] and radii[3].
            corner *= 2;
            // Only the x slot is compared because both slots are always written together.
            if (radii[corner] != radius) {
                radii[corner] = radius;
                radii[corner + 1] = radius;

                return true;
            }

            return false;
        }

        @Override
        public void setAlpha(int alpha) {
            if (this.alpha != alpha) {
                this.alpha = alpha;

                invalidateSelf();
            }
        }

        @Override
        public int getAlpha() {
            return alpha;
        }

        private int applyAlpha(int color) {
            // Scales the color's own alpha by the drawable alpha and keeps its RGB. Example: color
            // alpha 128 with drawable alpha 128 gives 128 * 128 / 255 = 64.25, truncated to 64.
            final int alpha = (int) ((Color.alpha(color) * this.alpha) / 255F) & 0xff;
            return (alpha << 24) | (color & 0xffffff);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            // Compared by reference, so an equal but distinct filter still triggers an invalidate.
            if (paint.getColorFilter() != colorFilter) {
                paint.setColorFilter(colorFilter);

                invalidateSelf();
            }
        }

        @Nullable
        @Override
        public ColorFilter getColorFilter() {
            return paint.getColorFilter();
        }

        @Override
        public int getOpacity() {
            // Reported as translucent whatever the colors, since either may carry partial alpha.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Only marks the path stale; the rebuild waits for the next draw.
            dirty = true;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (dirty) {
                dirty = false;

                // 向内缩进描边宽度的一半，使描边完整绘制在边界内。
                final int strokeWidthRadius = (int) Math.ceil(this.strokeWidth / 2F);

                // The rect is measured from zero using width and height, not from bounds.left and
                // bounds.top. Example: stroke width 3 gives ceil(1.5) = 2, and 100x50 bounds give
                // rect (2, 2, 98, 48).
                final Rect bounds = getBounds();
                rect.left = rect.top = strokeWidthRadius;
                rect.right = bounds.width() - strokeWidthRadius;
                rect.bottom = bounds.height() - strokeWidthRadius;

                path.reset();
                switch (shape) {
                    case SHAPE_RECT:
                        // When every radius is zero a plain rect is added instead of a round rect.
                        boolean anyCornersHasRadius = false;
                        for (float r : radii) {
                            if (r != 0F) {
                                anyCornersHasRadius = true;
                                break;
                            }
                        }
                        if (anyCornersHasRadius) {
                            path.addRoundRect(rect, radii, Path.Direction.CW);
                        } else {
                            path.addRect(rect, Path.Direction.CW);
                        }
                        break;

                    case SHAPE_OVAL:
                        // Corner radii are ignored for ovals.
                        path.addOval(rect, Path.Direction.CW);
                        break;

                    default:
                        throw new IllegalStateException("Unknown shape: " + shape);
                }
            }

            // Fill and stroke share one Paint, so style and color are set before each pass. The
            // fill is skipped when its alpha after applyAlpha is zero.
            final int solidColor2 = applyAlpha(solidColor);
            if (Color.alpha(solidColor2) != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(solidColor2);
                canvas.drawPath(path, paint);
            }

            // The stroke is drawn after the fill so it lies on top; it is skipped when its color
            // is fully transparent or its width is zero.
            final int strokeColor2 = applyAlpha(strokeColor);
            if (Color.alpha(strokeColor2) != 0 && strokeWidth != 0F) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(strokeColor2);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawPath(path, paint);
            }
        }
    }
}
