/*
 * Converts between (time, price) data points and pixel coordinates for one screen of a K-line
 * chart. Y is linear between screenMinPrice at the bottom and screenMaxPrice at the top; X counts
 * bars from the index of screenStartTime in the ascending times array, each bar klineScreenPxWitdh
 * pixels wide, interpolating linearly inside a bar. toGraph and fromGraph apply this mapping in
 * opposite directions. createFrom builds a new converter that takes another converter's screen
 * settings and the union of both time arrays, and drawCoordinateInfo paints bars, labels and scale
 * lines with static paints shared by every instance.
 */
package com.elveza.android.drawing.coordinate;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.elveza.android.drawing.coordinate.point.TimePriceCoordinate;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;

import java.util.Arrays;
import java.util.Random;

/**
 * K线图坐标转换器
 */
public class KLineCoordinateConverter extends CoordinateConverter<TimePriceCoordinate>{
    /**
     * Tag used for every Logger call in this class.
     */
    public static final String TAG = "KLineCoordinateConverter";
    //当前屏主值的最大值 (随着当前屏改变，这个属性值会变化)
    public final double screenMaxPrice ;
    //当前屏主值的最小值 (随着当前屏改变，这个属性值会变化)
    public final double screenMinPrice ;

    //时间坐标数组，K线图x坐标轴标记。
    public final long[] times ;

    //当前屏起始时间
    public final long screenStartTime ;
    //当前屏结束时间
    public final long screenEndTime ;

    //K线每个单元在当前屏幕的像素宽度
    public final double klineScreenPxWitdh ;

    public int isHidden;

    private static final double[] DEFAULT_GRAPH_X_SCOPE = new double[]{Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY};
    private static final double[] DEFAULT_GRAPH_Y_SCOPE = new double[]{Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY};

    /**
     * Every binary search below needs times to be sorted ascending, and screenStartTime must be an
     * exact element of it for any X result to be produced; graph size is handed to the base class.
     */
    public KLineCoordinateConverter(double screenMaxPrice, double screenMinPrice, long[] times, long screenStartTime, long screenEndTime, double klineScreenPxWitdh, double graphWidth, double graphHeight) {
        this.screenMaxPrice = screenMaxPrice;
        this.screenMinPrice = screenMinPrice;
        this.times = times;
        this.screenStartTime = screenStartTime;
        this.screenEndTime = screenEndTime;
        this.klineScreenPxWitdh = klineScreenPxWitdh;
        this.setGraphSize(graphWidth,graphHeight);
    }

    //*****static variables
    private static Paint textPaint = new Paint();
    private static Paint linePaint = new Paint();
    private static Paint klinePaint = new Paint();
    private static Paint scalePaint = new Paint();
    private static Random random = new Random();

    static {
        // These paints are static, so every instance shares them; drawCoordinateInfo changes
        // textPaint's alignment and sets it back to LEFT before returning.
        textPaint.setColor(0xff8888cc);
        textPaint.setTextSize(DensityUtil.sp2px(8));
        textPaint.setAntiAlias(true);
        textPaint.setPathEffect(new DashPathEffect(new float[]{2,2,2,2},0));

        linePaint.setStrokeWidth(2);
        linePaint.setColor(0xffe0e0ee);
        linePaint.setStrokeWidth(2);

        klinePaint.setColor(0x338888cc);

        scalePaint.setColor(0xffffff00);
    }

    /**
     * @param coordinate 实际数据坐标系中的一个点，需要转换成像素坐标点.
     * @return 像素坐标点，double数组，两个元素，第一个元素图像坐标系x坐标，第二个元素图像坐标系y坐标。
     */
    @Override
    public double[] toGraph(TimePriceCoordinate coordinate){
        double graphX = Double.NaN; // 默认不存在该点
        // Linear price-to-pixel mapping with Y growing downward: with min 10, max 20 and height
        // 100, price 15 gives (1-0.5)*100 = 50, price 20 gives 0 and price 10 gives 100.
        double graphY = (1-((coordinate.price-screenMinPrice)/(screenMaxPrice-screenMinPrice)))*getGraphHeight();

        // 判断时间是否在全部时间范围内
        if(coordinate.time>=times[0] && coordinate.time<=times[times.length-1]){

            //1、取出索引 （coordinate.time所在的时间区间的起始索引）
            int searchIndex = Arrays.binarySearch(times, (int) coordinate.time);
            int upIndexOfTime; //time所在区间的起始位置
            // On a miss, the insertion point is converted to the index of the element just before
            // the time. For times {100,200,300,400} and time 350, the search returns -4, the
            // insertion point is 3 and the starting index becomes 2.
            if (searchIndex < 0) {//不存在时由插入点换算位置
                 upIndexOfTime = (-1 - searchIndex);
                // An insertion point past the end is clamped to the last index; an insertion point
                // of 0 is left as it is.
                if(upIndexOfTime==times.length && times.length>0){
                    //处理点超出右边的情况
                    upIndexOfTime=times.length-1;
                }else{
                    //插入点的前一个元素
                    if (upIndexOfTime != 0)
                        upIndexOfTime--;
                }
                // Scans forward from the estimate to the first interval [times[i], times[i+1]]
                // that contains the time, which confirms or corrects the index chosen above.
                for (int i = upIndexOfTime; i < times.length-1; i++) {
                    if (coordinate.time>=times[i] && coordinate.time <= times[i+1]) {
                        upIndexOfTime = i;
                        break;
                    }
                }
            }else{
                //有索引的话直接就取到了
                upIndexOfTime = searchIndex;
            }
            // The upper bound is the next index, or the same index at the last element; an equal
            // pair makes the in-bar offset 0 and avoids dividing by zero.
            int downIndexOfTime = (upIndexOfTime<(times.length-1)) ? (upIndexOfTime+1) : (upIndexOfTime);
            //2、坐标点属于当前屏中的第几个
            int startIndexInAllScreen = Arrays.binarySearch(times, screenStartTime); // 总的屏开始定位
            searchIndex = Arrays.binarySearch(times, screenEndTime); // 总的屏结束定位（用不到）
            // If screenStartTime is not an element of times, graphX stays NaN and is reported
            // below.
            if(startIndexInAllScreen>=0){
                // Bars are counted relative to the first bar on screen: with the screen starting
                // at index 1 and the time in interval 2, deltaCount is 1, giving 10 px at width 10
                // plus that bar width times the fraction of the way from times[2] to times[3].
                int deltaCount = upIndexOfTime-startIndexInAllScreen;
                //精确X
                graphX = deltaCount*klineScreenPxWitdh + ((times[upIndexOfTime]==times[downIndexOfTime]) ? (0.0) : (klineScreenPxWitdh*((coordinate.time-times[upIndexOfTime])/(times[downIndexOfTime]-times[upIndexOfTime]))));
            }
        }

        // A NaN coordinate is reported with an Exception so the report carries a stack trace, but
        // the array with the NaN is still returned to the caller.
        if(Double.isNaN(graphX) ||Double.isNaN(graphY)){
            int timeIndex = Arrays.binarySearch(this.times, (int) coordinate.time);
            Logger.reportError(TAG, "[toGraph] x="+graphX+",y="+graphY+",coordinate.time="+coordinate.time+",coordinate.price="+coordinate.price+",T-index:"+timeIndex+", kconverter["+ KLineCoordinateConverter.this+"]", new Exception("point error!!!"));

        }

        return new double[]{graphX,graphY};
    }

    @Override
    public TimePriceCoordinate fromGraph(double graphX, double graphY) {
        double time = Double.NaN;
        //(1)  计算实际数据坐标系的点的y坐标
        double price = ((screenMaxPrice - screenMinPrice) - (graphY / getGraphHeight() * (screenMaxPrice - screenMinPrice))) + screenMinPrice;

        //(2) 计算实际数据坐标系的点的x坐标

       //当前屏屏幕开始的时间索引
        int screenIndexStart = Arrays.binarySearch(times, screenStartTime);

        if (screenIndexStart>=0) {
            // Floor picks the bar under the pixel; a negative graphX yields a negative offset,
            // which reaches bars before the screen start.
            int offsetIndex = (int)Math.floor(graphX/klineScreenPxWitdh);
            int startIndex = screenIndexStart + offsetIndex;

            // A pixel that lands outside the whole times array returns null immediately, without
            // the NaN report below.
            if (startIndex<=times.length-1 && startIndex>=0) {
                int endIndex = startIndex+1;
                if(endIndex>=times.length){//比如数组长度为1，这里就是size==1，那么下标最大等于0
                    endIndex=startIndex;
                }

                //所求实际时间
                double startTime = times[startIndex];
                double endTime = times[endIndex];

                if (startIndex != endIndex){
                   // Fraction within the bar times the interval length: with times
                   // {100,200,300,400}, start index 1, width 10 and graphX 15, offsetIndex is 1,
                   // startIndex is 2, and time is 300 + 0.5*100 = 350.
                   time = startTime + ((graphX-offsetIndex*klineScreenPxWitdh)/klineScreenPxWitdh)*(endTime-startTime);
                } else {
                   time = times[startIndex];
                }
            }else{
                Logger.error(TAG,"[fromGraph]return null! offsetIndex="+offsetIndex+",startIndex="+startIndex+",screenIndexStart="+screenIndexStart);
                return null;
            }
        }
        if(Double.isNaN(graphX) || Double.isNaN(graphY) || Double.isNaN(time) || Double.isNaN(price)){
            Logger.reportError(TAG, "[fromGraph] graphX="+graphX+",graphY="+graphY+",time:"+time+",price:"+price+",screenIndexStart:"+screenIndexStart+",kconverter["+KLineCoordinateConverter.this+"]", new Exception("point error!!!"));
        }
        // A time still NaN here means screenStartTime was not found, so the result is null rather
        // than a point with an undefined time.
        if(!Double.isNaN(time)) {
            return new TimePriceCoordinate(price, time);
        }else{
            return null;
        }
    }

    @Override
    public CoordinateConverter<TimePriceCoordinate> createFrom(CoordinateConverter<TimePriceCoordinate> srcConverter) {
        // Only a converter of this same type can serve as the source, because its price range and
        // bar width are read directly.
        if (!(srcConverter instanceof KLineCoordinateConverter)) {
            throw new IllegalArgumentException("need an instance of KLineCoordinateConverter!");
        }

        KLineCoordinateConverter klineCoordinateConverter = (KLineCoordinateConverter)srcConverter;

        // All screen settings and the graph size come from the source converter; only times
        // combines this converter's array with the source's.
        return new KLineCoordinateConverter(
                klineCoordinateConverter.screenMaxPrice,
                klineCoordinateConverter.screenMinPrice,
                mergeTimes(this.times, klineCoordinateConverter.times),
                klineCoordinateConverter.screenStartTime,
                klineCoordinateConverter.screenEndTime,
                klineCoordinateConverter.klineScreenPxWitdh,
                srcConverter.getGraphWidth(),
                srcConverter.getGraphHeight());
    }

    @Override
    public boolean isGraphPointOutofRange(double x, double y){

        // NaN and infinite coordinates always count as out of range.
        if(Double.isNaN(x) || Double.isNaN(y) || Double.isInfinite(x) || Double.isInfinite(y)){
            return true;
        }
        double[] xScope = this.getGraphXScope();

        // Only X is checked, against the span of the whole times array; Y is never limited.
        return !((x>=xScope[0])&&(x<=xScope[1])); // 只检查X点

    }

    @Override
    public double[] getGraphXScope() {
        int startIndex = Arrays.binarySearch(times, screenStartTime);
        int endIndex = times.length - 1;
        if(startIndex>=0 && endIndex>=0) {
            // xMin is the pixel position of times[0] relative to the screen start; xMax is the
            // last pixel of the last bar. With start index 1, 4 times and width 10, the span is
            // -10 to 29.
            double xMin = (-startIndex)*klineScreenPxWitdh;
            double xMax = (endIndex - startIndex)*klineScreenPxWitdh + (klineScreenPxWitdh-1);
            return new double[]{xMin, xMax};
        }else{
            // When screenStartTime is not found, the default scope is infinite in both directions.
            return DEFAULT_GRAPH_X_SCOPE;
        }
    }


    @Override
    public double[] getGraphYScope() {
        // Y scope is always unbounded, matching the X-only range check.
        return DEFAULT_GRAPH_Y_SCOPE;
    }

    @Override
    public void drawCoordinateInfo(Canvas canvas, int width, int height) {
        int timeRange = Arrays.binarySearch(times, screenStartTime);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Vertical offset that centres the text across a bar's width once the canvas is rotated 90
        // degrees.
        int offsetY = (int) (klineScreenPxWitdh-textPaint.getTextSize())/2;

        if(timeRange>=0){

            int xOffset = 0;
            for(int i=timeRange;i<times.length;i++){

                // Bar tops are chosen at random within the height, so the filled rectangles do not
                // reflect prices.
                float yTop = (float) (random.nextInt(height));
                float xLeft = xOffset;
                float yBottom = height;
                // The 2 px subtraction leaves a gap between neighbouring bars.
                float xRight = (float) klineScreenPxWitdh + xLeft - 2;
                canvas.drawRect(xLeft,yTop,xRight,yBottom,klinePaint);

                // Labels every tenth index, plus the first bar on screen and the last bar, drawn
                // rotated at each bar's bottom-left corner.
                if(i%10==0 || i==timeRange || i==times.length-1)
                {
                    canvas.save();
                    canvas.rotate(90,xLeft, yBottom);
                    canvas.drawText("(" + i + ") "+times[i],xOffset-2,
                            height-offsetY,textPaint);
                    canvas.restore();
                }

                // The offset is computed from the bar index and then cut to an int. Example: width
                // 10.5 gives bars at 0, 10, 21.
                xOffset = (int) ((i + 1 - timeRange) * klineScreenPxWitdh);
            }
        }

        // With RIGHT alignment and x set to width, these lines end flush with the right edge, one
        // text height apart.
        canvas.drawText("screenStartTime："+screenStartTime,width,textPaint.getTextSize(),textPaint);
        canvas.drawText("screenEndTime："+screenEndTime,width,textPaint.getTextSize()*2,textPaint);
        canvas.drawText("klineScreenPxWitdh："+klineScreenPxWitdh,width,textPaint.getTextSize()*3,textPaint);
        canvas.drawText("screenIndexStart："+timeRange,width,textPaint.getTextSize()*4,textPaint);
        canvas.drawText("times.length："+times.length,width,textPaint.getTextSize()*5,textPaint);
        if(times.length>0) {
            canvas.drawText("times[0]：" + times[0], width, textPaint.getTextSize() * 6, textPaint);
            canvas.drawText("times[n]：" + times[times.length - 1], width, textPaint.getTextSize() * 7, textPaint);
        }
        canvas.drawText("getGraphWidth()："+getGraphWidth(),width,textPaint.getTextSize()*8,textPaint);
        canvas.drawText("getGraphHeight()："+getGraphHeight(),width,textPaint.getTextSize()*9,textPaint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("screenMaxPrice"+"："+screenMaxPrice,0,textPaint.getTextSize(),textPaint);
        canvas.drawText("screenMinPrice"+"："+screenMinPrice,0,textPaint.getTextSize()*2,textPaint);

        // Quarter lines at height/4, /2 and 3/4 are labelled with prices stepping down from max:
        // with max 20 and min 10 the labels are 17.5, 15 and 12.5.
        double heightPriceAdd = (screenMaxPrice-screenMinPrice)/4d;
        canvas.drawLine(0,height/4,width,height/4,textPaint);
        canvas.drawText("p："+(screenMaxPrice-heightPriceAdd),0,height/4,textPaint);

        canvas.drawLine(0,height*2/4,width,height*2/4,textPaint);
        canvas.drawText("p："+(screenMaxPrice-heightPriceAdd*2d),0,height*2/4,textPaint);

        canvas.drawLine(0,height*3/4,width,height*3/4,textPaint);
        canvas.drawText("p："+(screenMaxPrice-heightPriceAdd*3d),0,height*3/4,textPaint);

        int scaleLineLen = 20;
        // Twenty pixel-scale ticks every 100 px along the vertical centre line, each labelled with
        // its Y value.
        for(int i=0;i<20;i++){

            canvas.drawLine(width/2, (i + 1) * 100, width/2+scaleLineLen, (i + 1) * 100 , scalePaint);

            canvas.drawText(String.valueOf((i+1)*100),width/2+scaleLineLen/2, (i + 1) * 100 - 2, scalePaint);
        }

        // The same 100 px ticks along the horizontal centre line, labelled with their X values.
        for(int i=0;i<20;i++){

            canvas.drawLine((i + 1) * 100, height/2, (i + 1) * 100, height/2+scaleLineLen, scalePaint);

            canvas.drawText(String.valueOf((i+1)*100), (i + 1) * 100 + 2, height/2+scaleLineLen, scalePaint);
        }


    }

    @Override
    public String toString() {
        StringBuilder r = new StringBuilder(128);
        r.append("screenMaxPrice=" + screenMaxPrice + ",");
        r.append("screenMinPrice=" + screenMinPrice + ",");
        // times is summarised as its length and its first and last values rather than printed in
        // full, which keeps the error reports short.
        r.append("times=" + (times==null?null:((times.length==0)?"times.length=0":("len:" + times.length + " -> " + times[0] + "-" + times[times.length - 1]))) + ",");
        r.append("screenStartTime=" + screenStartTime + ",");
        r.append("screenEndTime=" + screenEndTime + ",");
        r.append("klineScreenPxWitdh=" + klineScreenPxWitdh + ",");
        r.append("(graphWidth,graphHeight)=(" + getGraphWidth() + "," + getGraphHeight() + ")");
        return r.toString();
    }

    /**
     *
     * @param t1 升序
     * @param t2 升序
     * @return 升序且无重复元素的数组
     */
    private static long[] mergeTimes(long[] t1, long[] t2){

        // A null array fails here; an empty array returns the other array itself, not a copy.
        if (t1 == null || t2 == null)
            throw new IllegalArgumentException("mergeTimes: times is null!");

        if (t1.length == 0) return t2;
        if (t2.length == 0) return t1;

        long[] nt = new long[t1.length+t2.length];
        long value = Long.MIN_VALUE;
        long last = Long.MIN_VALUE;
        int ni = 0, i = 0, j = 0;
        // Standard two-pointer merge: the smaller head is taken, equal heads advance both
        // pointers, and once one array runs out the other is drained.
        while(i<t1.length || j<t2.length){
            if(i<t1.length && j<t2.length){
                if(t1[i]<t2[j]){
                    value = t1[i];
                    i++;
                }else if(t1[i]>t2[j]){
                    value = t2[j];
                    j++;
                }else{
                    value = t1[i];
                    i++;j++;
                }

            }else if(i<t1.length && j>=t2.length){
                value = t1[i];
                i++;
            }else if(i>=t1.length && j<t2.length){
                value = t2[j];
                j++;
            }
            // Only values greater than the last one written are stored, so duplicates are dropped:
            // {1,3,5} merged with {3,4} gives {1,3,4,5}.
            if(value > last){
                nt[ni] = value;
                ni++;
                last = value;
            }
        }
        // The result is trimmed to the number of distinct values written.
        return Arrays.copyOf(nt, ni);
    }
}
