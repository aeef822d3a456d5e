/*
 * Base for converters between a data coordinate type T and pixel points on a graph; subclasses
 * supply the mapping both ways, range checks, scopes and copying from another converter, while the
 * base keeps only the graph size.
 */
package com.elveza.android.drawing.coordinate;

import android.graphics.Canvas;

/**
 * 数据坐标与图上像素坐标的相互转换，图的宽高由子类在构造时设定。
 *
 * @param <T> 数据坐标类型
 */
public abstract class CoordinateConverter<T> {

    /**
     * Both stay 0 until a subclass calls setGraphSize.
     */
    private double graphWidth;
    private double graphHeight;

    protected void setGraphSize(double width, double height) {
        this.graphWidth = width;
        this.graphHeight = height;
    }

    public double getGraphWidth() {
        return graphWidth;
    }

    public double getGraphHeight() {
        return graphHeight;
    }

    /**
     * 数据坐标转成图上的{x, y}。
     */
    public abstract double[] toGraph(T coordinate);

    /**
     * 图上的点转成数据坐标，无法换算时返回null。
     */
    public abstract T fromGraph(double graphX, double graphY);

    /**
     * 以另一个转换器的当前屏与尺寸为准，生成新的转换器。
     */
    public abstract CoordinateConverter<T> createFrom(CoordinateConverter<T> srcConverter);

    public abstract boolean isGraphPointOutofRange(double x, double y);

    public abstract double[] getGraphXScope();

    public abstract double[] getGraphYScope();

    /**
     * 调试时在画布上画出转换器的参数。
     */
    public abstract void drawCoordinateInfo(Canvas canvas, int width, int height);
}
