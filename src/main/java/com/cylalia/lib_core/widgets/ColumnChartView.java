/*
 * Draws a time-based chart that can combine up to two lines, a set of rounded columns, dashed grid
 * lines and axis labels. Construction reads the XML attributes, fills the x labels for the mode
 * and builds the paints. onLayout then sizes the plot area through computeBounds and rebuilds the
 * line paths, and onDraw layers the enabled parts onto the canvas. Callers fill the data through
 * the setters and then call refresh, because the line paths are rebuilt only there or on layout.
 * getPointX and getPointY place every point, mapping a ValueBean's time and data into the plot
 * area through columnSpacing and maxValue.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.tool.BitmapUtils2;
import com.cylalia.lib_core.tool.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.ColorRes;
import res.R;

public class ColumnChartView extends View {

    /**
     * Set to the canvas passed to onDraw on each frame and handed to the draw helpers, so it only
     * refers to a usable canvas while a draw is running.
     */
    Bitmap cacheBitmap = null;
    Canvas cacheCanvas = null;

    private int xLineColor = 0;
    private int lineColor = 0;
    private int firstDataColor = 0;
    private int secondDataColor = 0;
    private int firstDataColor2 = 0;
    private int firstDataColor3 = 0;
    private int rectBackgroundColor = 0;
    private int rectBackgroundColor2 = 0;
    private int rectBackgroundColor3 = 0;
    private int rectBackgroundColorBg = 0;
    /**
     * Holds the stops for each column's gradient; initPaints replaces it with the three rect
     * background colours and drawHistogram passes it to every column's LinearGradient.
     */
    private int[] gradientColors = new int[3];
    private int textColor = 0;
    private int xDataColor = 0;
    private int backgroundColor = 0;

    //X轴线的高度
    private int xLineWidth = 0;
    //数据标记的圆点的大小
    private int circleRadius = 0;
    //柱状图的宽度
    private int histogramWidth = 0;
    //柱状图的圆角角度
    private int histogramRadius = 0;
    //底下标记点宽度
    private float belowPointWidth = 0;
    //底下标记点高度
    private float belowPointHeight = 0;
    //线条粗细
    private int lineStrokeWidth = 0;
    //数据点的粗细
    private int dataStrokeWidth = 0;

    //y轴数值文字所占的宽度
    private float maxYValueWidth = 0;
    //y坐标线上标签的文字大小
    private float yLabelTextSize = 0;
    //x坐标线上标签的文字大小
    private float xLabelTextSize = 0;
    //一等分的y轴线数量
    private int yLabelNumber = 0;

    /**
     * A fixed 5dp set at the end of readAttributes, not from XML; it adds space under the x axis
     * for the marker row and the label baseline.
     */
    private int pointGap = 0;
    //设置下边距
    private float marginBottom = 0;
    //设置顶部边距
    private float marginTop = 0;
    //设置左边距
    private float marginLeft = 0;
    //设置右边距
    private float marginRight = 0;
    //X轴上的数据
    private List<String> xLabels = new ArrayList<>();
    private List<ValueBean> scratchValues = new ArrayList<>();
    private List<ValueBean> bufferValues = new ArrayList<>();

    //原点的位置x
    private float originX = 0;
    //原点的位置y
    private float originY = 0;
    //图表的高度
    private float chartHeight = 0;
    //图表的宽度
    private float chartWidth = 0;

    /**
     * 0:24小时
     * 1:一周
     * 2:一月
     */
    private int mode = 0;
    //画第一条线的数据
    private List<ValueBean> firstLineValues = new ArrayList<>();
    //画第二条线的数据
    private List<ValueBean> secondLineValues = new ArrayList<>();
    //画柱状线的数据
    private List<ValueBean> histogramValues = new ArrayList<>();
    //列与列之间的间距
    private float columnSpacing = 0;
    private Paint baseLinePaint;
    private Paint secondLinePaint;
    private Paint firstLinePaint;
    private Paint histogramPaint;
    private Paint histogramBgPaint;
    //文字
    private TextPaint yLabelPaint;
    private Paint gridPaint;
    //数据点的画笔
    private Paint circlePaint;
    private Paint secondCirclePaint;

    //最大值
    private float maxValue = 0;
    /**
     * Stays null unless showFirstLine is set; rebuildPaths creates it and onDraw draws it under
     * the same flag.
     */
    private Path firstLinePath;
    private PathMeasure firstLineMeasure;
    /**
     * Multiplies each column height in drawHistogram; nothing in the class changes it from 1.0, so
     * columns show at full height.
     */
    private float scale = 1.0f;
    private Path secondLinePath;
    private PathMeasure secondLineMeasure;

    private boolean showFirstLine = false;
    private boolean showSecondLine = false;
    private boolean showHistogram = false;
    private boolean showHistogramBg = false;
    private boolean isPolyline = false;
    private boolean showLine = false;
    private boolean showXLine = false;
    private boolean showYLine = false;
    private boolean showXData = false;
    private boolean showYLeftData = false;
    private boolean showYRightData = false;
    private boolean showHistogramBelowPoint = false;
    private boolean showLineCircle = false;
    private boolean showXDottedLine = false;

    /**
     * Valid only during construction, because it is recycled at the end of the three-argument
     * constructor; readAttributes must not run after that.
     */
    private TypedArray typedArray;

    public ColumnChartView(Context context) {
        this(context, null);
    }

    public ColumnChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: readAttributes sets the mode and the colours that updateXLabels and
     * initPaints read, and the array is recycled only after readAttributes has used it.
     */
    public ColumnChartView(Context context, AttributeSet attrs, int _defStyle) {
        super(context, attrs, _defStyle);

        typedArray =context.obtainStyledAttributes(attrs, R.styleable.ColumnChartView);
        readAttributes();
        updateXLabels();
        initPaints();
        typedArray.recycle();
    }

    /**
     * Draws a filled dot for each point from index 1 on, so the point at index 0 gets no dot; a
     * null or empty list draws nothing.
     */
    private void drawFirstCircles(Canvas canvas, List<ValueBean> points) {
        if (points == null || points.size() <= 0) {
            return;
        }
        for (int i = 1; i < points.size(); i++) {
            canvas.drawCircle(getPointX(points.get(i)), getPointY(points.get(i)), circleRadius, circlePaint);
        }
    }

    private void drawGrid(Canvas canvas) {
        // Splits the plot height into yLabelNumber bands: with the default of 2 and a chartHeight
        // of 200, the grid lines sit 100 and 200px above originY.
        float yAxisDelta = chartHeight / yLabelNumber;

        Path path = new Path();
        // Dashes of 3px on and 3px off, starting 1px into the pattern.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);
        // Starts at 1, so no grid line or label is drawn at zero; the same path keeps its earlier
        // segments, so each pass draws all the lines added so far.
        for (int i = 1; i <= yLabelNumber; i++) {
            if (showYLeftData) {
                // The cast truncates: with maxValue 250 and 3 bands the labels read 83, 166 and
                // 250. They are centred on marginLeft because yLabelPaint uses centre alignment,
                // and the +10 moves each baseline down.
                canvas.drawText(String.valueOf((int) ((i * maxValue) / yLabelNumber)), marginLeft, originY - (i * yAxisDelta) + 10, yLabelPaint);
            }
            if (showYRightData) {
                // Right-side labels are centred one maxYValueWidth past the plot's right edge,
                // inside the strip that computeBounds reserves when showYRightData is set.
                canvas.drawText(String.valueOf((int) ((i * maxValue) / yLabelNumber)), originX + chartWidth + maxYValueWidth, originY - (i * yAxisDelta) + 10, yLabelPaint);
            }
            path.moveTo(originX, originY - (yAxisDelta * i));
            path.lineTo(originX + chartWidth, originY - (yAxisDelta * i));
            gridPaint.setPathEffect(dashPathEffect);
            canvas.drawPath(path, gridPaint);
        }

        // Three vertical dashed lines at one quarter, one half and three quarters of the plot
        // width, running from the axis up to the top of the view (y 0), not to marginTop.
        if (showXDottedLine) {
            Path path1 = new Path();
            for (int i = 1; i < 4; i++) {
                path1.moveTo(originX + (chartWidth / 4) * i, originY);
                path1.lineTo(originX + (chartWidth / 4) * i, 0);
                gridPaint.setPathEffect(dashPathEffect);
                canvas.drawPath(path1, gridPaint);
            }
        }
    }

    /**
     * For each entry, draws up to three shapes in order: a marker under the axis for positive
     * values, a full-height background track, and then the value column over that track.
     */
    private void drawHistogram(Canvas canvas, List<ValueBean> histogramVs) {
        float left, top, right, bottom;

        for (int i = 0; i < histogramVs.size(); i++) {

            if (histogramVs.get(i).getData() > 0) {
                // The marker is belowPointWidth wide, starts belowPointHeight below the axis and
                // is pointGap tall.
                if (showHistogramBelowPoint) {
                    left = getPointX(histogramVs.get(i)) - belowPointWidth / 2;
                    top = originY + belowPointHeight;
                    right = left + belowPointWidth;
                    bottom = originY + belowPointHeight + pointGap;
                    RectF rectF = new RectF(left, top, right, bottom);
                    canvas.drawRoundRect(rectF, histogramRadius, histogramRadius, histogramPaint);
                }
            }

            if (showHistogramBg) {
                // The track runs from the view top (y 0) down to the axis and is centred on the
                // point's x, like the column. histogramWidth / 2 is integer division, so a width
                // of 9 spans x-4 to x+5.
                left = getPointX(histogramVs.get(i)) - (histogramWidth / 2);
                right = left + histogramWidth;
                top = 0;
                bottom = originY;

                RectF rect = new RectF(left, top, right, bottom);
                canvas.drawRoundRect(rect, histogramRadius, histogramRadius, histogramBgPaint);
            }

            left = getPointX(histogramVs.get(i)) - (histogramWidth / 2);
            bottom = originY;
            right = left + histogramWidth;
            // With data 30, maxValue 120 and chartHeight 200, the top sits 50px above originY. A
            // maxValue of 0 is replaced by 1 so the division can't fail.
            top = originY - (histogramVs.get(i).getData() / (maxValue == 0 ? 1 : maxValue) * chartHeight) * scale;

            RectF rect = new RectF(left, top, right, bottom);

            // Built for each column because the gradient uses that column's own corners, running
            // from the bottom-left to the top-right, so the three colours stretch over the
            // column's height and not the whole plot.
            Shader shader = new LinearGradient(left, bottom, right, top, gradientColors, null, Shader.TileMode.CLAMP);
            histogramPaint.setShader(shader);
            canvas.drawRoundRect(rect, histogramRadius, histogramRadius, histogramPaint);
        }
    }

    private void drawSecondCircles(Canvas canvas, List<ValueBean> points) {
        if (points == null || points.size() <= 0) {
            return;
        }
        for (int i = 1; i < points.size(); i++) {
            canvas.drawCircle(getPointX(points.get(i)), getPointY(points.get(i)), circleRadius, secondCirclePaint);
        }
    }

    /**
     * A new paint on each draw, centre-aligned, so each label's x is its midpoint.
     */
    private void drawXLabels(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(xDataColor);
        paint.setDither(true);
        paint.setTextSize(xLabelTextSize);

        for (int i = 0; i < xLabels.size(); i++) {
            // The first and last labels are pinned to the plot's left and right edges in every
            // mode; only the labels in between use mode-based steps.
            if (i == 0) {
                canvas.drawText(xLabels.get(i), originX, originY + (marginBottom / 2) + pointGap, paint);
            } else if (i == xLabels.size() - 1) {
                canvas.drawText(xLabels.get(i), chartWidth + originX, originY + (marginBottom / 2) + pointGap, paint);
            } else {
                // In mode 0, spacing is per minute, so label i sits at minute i * 360 (with
                // chartWidth 1440, label 1 is 360px right of originX). Mode 2 steps 6 time units
                // per label, and any other mode puts label i at unit i.
                if (mode == 0) {
                    canvas.drawText(xLabels.get(i), originX + i * columnSpacing * 60 * 6, originY + (marginBottom / 2) + pointGap, paint);
                } else if (mode == 2) {
                    canvas.drawText(xLabels.get(i), originX + i * columnSpacing * 6, originY + (marginBottom / 2) + pointGap, paint);
                } else {
                    canvas.drawText(xLabels.get(i), originX + i * columnSpacing, originY + (marginBottom / 2) + pointGap, paint);
                }
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(xLineWidth);
        paint.setColor(xLineColor);
        canvas.drawLine(originX, originY, chartWidth + originX, originY, paint);
    }

    private float getPointX(ValueBean value) {
        // time counts spacing units from originX: in mode 1 with a 600px plot the spacing is 100,
        // so time 3 lands 300px right of the origin.
        return originX + value.getTime() * columnSpacing;
    }

    private float getPointY(ValueBean value) {
        // Scales data against maxValue and flips it, because canvas y grows downward: data 25,
        // maxValue 100 and chartHeight 200 give originY - 50. A maxValue of 0 is treated as 1.
        float y = (value.getData() * 1.0f) / ((maxValue == 0) ? 1 : maxValue) * chartHeight;
        return originY - y;
    }

    /**
     * Clears the path and rebuilds it. Fewer than two points leave it empty, because moveTo only
     * runs when a next point exists.
     */
    private void buildCurve(List<ValueBean> points, Path path) {
        path.reset();
        if (points == null || points.size() <= 0) {
            return;
        }

        for (int i = 0; i < points.size(); i++) {
            float x0 = getPointX(points.get(i));
            float y0 = getPointY(points.get(i));
            if (i != points.size() - 1) {
                float x1 = getPointX(points.get(i + 1));
                float y1 = getPointY(points.get(i + 1));

                // Both control points share the x midpoint, the first at the start height and the
                // second at the end height, so the curve leaves and enters each point level. From
                // (0,100) to (100,50) the controls are (50,100) and (50,50).
                float hx = (x0 + x1) / 2f;
                if (i == 0) {
                    path.moveTo(x0, y0);
                }

                // isPolyline replaces the curve with straight segments between the same points.
                if (isPolyline) {
                    path.lineTo(x1, y1);
                } else {
                    path.cubicTo(hx, y0, hx, y1, x1, y1);
                }
            }
        }
    }

    /**
     * Reads the colours and sizes that readAttributes stored, so it must run after it.
     */
    private void initPaints() {
        baseLinePaint = new Paint();
        baseLinePaint.setStyle(Paint.Style.STROKE);
        baseLinePaint.setAntiAlias(true);
        baseLinePaint.setColor(lineColor);
        baseLinePaint.setDither(true);
        // Line strokes are drawn at twice lineStrokeWidth; circlePaint below uses the plain value.
        baseLinePaint.setStrokeWidth(lineStrokeWidth * 2);

        secondLinePaint = new Paint();
        secondLinePaint.setStyle(Paint.Style.STROKE);
        secondLinePaint.setAntiAlias(true);
        secondLinePaint.setColor(secondDataColor);
        secondLinePaint.setDither(true);
        secondLinePaint.setStrokeWidth(lineStrokeWidth * 2);

        firstLinePaint = new Paint();
        firstLinePaint.setStyle(Paint.Style.STROKE);
        firstLinePaint.setAntiAlias(true);
        firstLinePaint.setDither(true);
        firstLinePaint.setStrokeWidth(lineStrokeWidth * 2);

        histogramPaint = new Paint();
        histogramPaint.setAntiAlias(true);

        histogramBgPaint = new Paint();
        histogramBgPaint.setAntiAlias(true);
        histogramBgPaint.setColor(rectBackgroundColorBg);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(textColor);
        gridPaint.setDither(true);
        // Grid lines are 1dp wide, whatever lineStrokeWidth is.
        gridPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));

        yLabelPaint = new TextPaint();
        yLabelPaint.setAntiAlias(true);
        yLabelPaint.setDither(true);
        yLabelPaint.setTextSize(yLabelTextSize);
        yLabelPaint.setTextAlign(Paint.Align.CENTER);
        yLabelPaint.setColor(textColor);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setStrokeWidth(lineStrokeWidth);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(firstDataColor);

        gradientColors = new int[]{rectBackgroundColor, rectBackgroundColor2, rectBackgroundColor3};

        int[] mColors = new int[]{firstDataColor, firstDataColor2, firstDataColor3};
        // getWidth() is still 0 during construction, so this shader has no horizontal extent;
        // onLayout replaces it with one that spans the real view width.
        Shader mShader = new LinearGradient(0, 0, getWidth(), lineStrokeWidth, mColors, null, Shader.TileMode.CLAMP);
        firstLinePaint.setShader(mShader);
    }

    /**
     * Creates paths only for the enabled lines and builds them from the current origin, spacing
     * and maxValue, so computeBounds and setMaxValue must run first for the points to land in
     * place.
     */
    private void rebuildPaths() {
        if (showFirstLine) {
            firstLinePath = new Path();
        }
        if (showSecondLine) {
            secondLinePath = new Path();
        }
        if (showFirstLine) {
            buildCurve(firstLineValues, firstLinePath);
            firstLineMeasure = new PathMeasure(firstLinePath, false);
        }
        if (showSecondLine) {
            buildCurve(secondLineValues, secondLinePath);
            secondLineMeasure = new PathMeasure(secondLinePath, false);
        }
    }

    /**
     * Mode 3 and any unknown mode leave the list empty, so drawXLabels draws nothing.
     */
    private void updateXLabels() {
        xLabels.clear();
        switch (mode) {
            case 0:
                xLabels.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.chart_view_day)));
                break;
            case 1:
                xLabels.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.chart_view_week)));
                break;
            case 2:
                xLabels.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.chart_view_month)));
                break;
            case 3:
                break;
        }

    }

    private void readAttributes() {
        // Each size falls back to a dp default converted by DensityUtils; the sizes cast to int
        // drop any fraction of a pixel.
        mode = typedArray.getInteger(R.styleable.ColumnChartView_mode, 0);
        marginTop = typedArray.getDimension(R.styleable.ColumnChartView_margin_top, DensityUtils.dp2px(getContext(), 10));

        marginBottom = typedArray.getDimension(R.styleable.ColumnChartView_margin_bottom, DensityUtils.dp2px(getContext(), 10));
        marginLeft = typedArray.getDimension(R.styleable.ColumnChartView_margin_left, DensityUtils.dp2px(getContext(), 10));
        marginRight = typedArray.getDimension(R.styleable.ColumnChartView_margin_right, DensityUtils.dp2px(getContext(), 10));
        yLabelTextSize = typedArray.getDimension(R.styleable.ColumnChartView_yLabel_text_size, DensityUtils.dp2px(getContext(), 10));
        xLabelTextSize = typedArray.getDimension(R.styleable.ColumnChartView_xLabel_text_size, DensityUtils.dp2px(getContext(), 10));
        xLineWidth = (int) typedArray.getDimension(R.styleable.ColumnChartView_x_line_width, DensityUtils.dp2px(getContext(), 2));
        lineStrokeWidth = (int) typedArray.getDimension(R.styleable.ColumnChartView_line_stroke_width, DensityUtils.dp2px(getContext(), 1));
        dataStrokeWidth = (int) typedArray.getDimension(R.styleable.ColumnChartView_data_stroke_width, DensityUtils.dp2px(getContext(), 5));
        histogramWidth = (int) typedArray.getDimension(R.styleable.ColumnChartView_histogram_width, DensityUtils.dp2px(getContext(), 4));
        histogramRadius = (int) typedArray.getDimension(R.styleable.ColumnChartView_histogram_radius, DensityUtils.dp2px(getContext(), 50));
        circleRadius = (int) typedArray.getDimension(R.styleable.ColumnChartView_circle_radius, DensityUtils.dp2px(getContext(), 2.5f));
        belowPointWidth = typedArray.getDimension(R.styleable.ColumnChartView_histogram_below_point_width, DensityUtils.dp2px(getContext(), 5));
        belowPointHeight = typedArray.getDimension(R.styleable.ColumnChartView_histogram_below_point_height, DensityUtils.dp2px(getContext(), 5));
        maxYValueWidth = typedArray.getDimension(R.styleable.ColumnChartView_max_y_value_width, DensityUtils.dp2px(getContext(), 15));
        // Sets how many dashed grid bands drawGrid draws; drawGrid divides the plot height by this
        // value.
        yLabelNumber = typedArray.getInt(R.styleable.ColumnChartView_y_label_number, 2);

        xLineColor = typedArray.getColor(R.styleable.ColumnChartView_x_line_color, getResources().getColor(ColorRes.color_888888));

        lineColor = typedArray.getColor(R.styleable.ColumnChartView_line_color, getResources().getColor(ColorRes.color_888888));
        firstDataColor = typedArray.getColor(R.styleable.ColumnChartView_first_data_line_color, getResources().getColor(ColorRes.color_5CB712));
        firstDataColor2 = typedArray.getColor(R.styleable.ColumnChartView_first_data_line_color_2, getResources().getColor(ColorRes.color_5CB712));
        firstDataColor3 = typedArray.getColor(R.styleable.ColumnChartView_first_data_line_color_3, getResources().getColor(ColorRes.color_5CB712));
        secondDataColor = typedArray.getColor(R.styleable.ColumnChartView_second_data_line_color, getResources().getColor(ColorRes.color_CA1E44));

        rectBackgroundColor = typedArray.getColor(R.styleable.ColumnChartView_rect_background_color, getResources().getColor(ColorRes.color_1CBCDF));
        rectBackgroundColor2 = typedArray.getColor(R.styleable.ColumnChartView_rect_background_color_2, getResources().getColor(ColorRes.color_1CBCDF));
        rectBackgroundColor3 = typedArray.getColor(R.styleable.ColumnChartView_rect_background_color_3, getResources().getColor(ColorRes.color_1CBCDF));

        rectBackgroundColorBg = typedArray.getColor(R.styleable.ColumnChartView_rect_background_color_bg, getResources().getColor(ColorRes.color_F1F3F8));

        xDataColor = typedArray.getColor(R.styleable.ColumnChartView_x_data_color, getResources().getColor(ColorRes.color_888888));
        textColor = typedArray.getColor(R.styleable.ColumnChartView_x_data_color, getResources().getColor(ColorRes.color_888888));

        showFirstLine = typedArray.getBoolean(R.styleable.ColumnChartView_showFirstLine, false);
        showSecondLine = typedArray.getBoolean(R.styleable.ColumnChartView_showSecondLine, false);
        showHistogram = typedArray.getBoolean(R.styleable.ColumnChartView_showHistogram, false);
        showHistogramBg = typedArray.getBoolean(R.styleable.ColumnChartView_showHistogramBg, false);
        showXLine = typedArray.getBoolean(R.styleable.ColumnChartView_showXLine, false);
        showYLine = typedArray.getBoolean(R.styleable.ColumnChartView_showYLine, false);
        showLine = typedArray.getBoolean(R.styleable.ColumnChartView_showLine, false);
        showXData = typedArray.getBoolean(R.styleable.ColumnChartView_showXData, false);
        showYLeftData = typedArray.getBoolean(R.styleable.ColumnChartView_showYLeftData, false);
        showYRightData =typedArray.getBoolean(R.styleable.ColumnChartView_showYRightData, false);
        showHistogramBelowPoint = typedArray.getBoolean(R.styleable.ColumnChartView_showHistogramBelowPoint, false);
        isPolyline = typedArray.getBoolean(R.styleable.ColumnChartView_is_polyline, false);
        showLineCircle = typedArray.getBoolean(R.styleable.ColumnChartView_showLineCircle, false);
        showXDottedLine = typedArray.getBoolean(R.styleable.ColumnChartView_show_x_dotted_line, false);
        backgroundColor = typedArray.getColor(R.styleable.ColumnChartView_background_color, ContextCompat.getColor(getContext(), ColorRes.color_write));

        pointGap = DensityUtils.dp2px(getContext(), 5);
    }

    /**
     * 设置数据是需要调用
     */
    public void refresh() {
        // The data setters only fill the lists; this rebuilds the line paths from them and the
        // current bounds, then requests a redraw.
        rebuildPaths();
        invalidate();
    }

    private long animationDuration = 1000;

    /**
     * Called from onLayout and setMode as well as by callers. The plot is the view minus the
     * margins and any space reserved for the y-label columns, the x-label row and the marker row.
     */
    public void computeBounds() {
        originX = marginLeft + (showYLeftData ? maxYValueWidth : 0);
        // For example, with height 400, marginBottom 20, pointGap 10 and only showXData set,
        // originY = 400 - 20 - (10 + 10) = 360. With marginTop 20, chartHeight is 340, so the plot
        // top falls at y 20.
        originY = getHeight() - marginBottom - (showHistogramBelowPoint ? belowPointHeight + pointGap : 0) - (showXData ? (marginBottom / 2) + pointGap : 0);
        chartWidth = getWidth() - marginLeft - marginRight - (showYLeftData ? maxYValueWidth : 0) - (showYRightData ? maxYValueWidth : 0);
        chartHeight = getHeight() - marginTop - marginBottom - (showHistogramBelowPoint ? belowPointHeight + pointGap : 0) - (showXData ? (marginBottom / 2) + pointGap : 0);
        // columnSpacing is the pixel width of one time unit: the width over 24 * 60 steps in mode
        // 0, over 6 in mode 1 and over 30 in mode 2. In mode 3 it is the width over the first
        // line's point count (500px and 10 points give 50), or 0 with no points. Other modes keep
        // the previous value.
        if (mode == 0) {
            columnSpacing = chartWidth / (24 * 60);
        } else if (mode == 1) {
            columnSpacing = chartWidth / 6;
        } else if (mode == 2) {
            columnSpacing = chartWidth / 30;
        } else if (mode == 3) {
            columnSpacing = firstLineValues.size() == 0 ? 0 : chartWidth / firstLineValues.size();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        cacheCanvas = canvas;

        // Later draws cover earlier ones: background, then axis, labels, grid, dots and columns,
        // with both lines on top.
        canvas.drawColor(backgroundColor);

        if (showXLine) {
            drawXAxis(cacheCanvas);
        }

        if (showXData) {
            drawXLabels(cacheCanvas);
        }

        if (showYLeftData || showYRightData) {
            drawGrid(cacheCanvas);
        }

        if (showLineCircle) {
            drawFirstCircles(cacheCanvas, firstLineValues);
            drawSecondCircles(cacheCanvas, secondLineValues);
        }

        // Columns need both data and the showHistogram flag.
        if (histogramValues.size() > 0 && showHistogram) {
            drawHistogram(cacheCanvas, histogramValues);
        }

        if (showFirstLine) {
            cacheCanvas.drawPath(firstLinePath, firstLinePaint);
        }

        if (showSecondLine) {
            cacheCanvas.drawPath(secondLinePath, secondLinePaint);
        }

        Paint paint = new Paint();
        Bitmap b = BitmapUtils2.createBitmap(getWidth(), getHeight());

        canvas.drawBitmap(b, 0f, 0f, paint);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds depend on the laid-out size, so after each layout they are recomputed, the
        // first line's shader is remade to span the view width and the paths are rebuilt.
        computeBounds();
        firstLinePaint.setShader(new LinearGradient(0, 0, getWidth(), lineStrokeWidth, new int[]{firstDataColor, firstDataColor2, firstDataColor3}, null, Shader.TileMode.CLAMP));
        rebuildPaths();
    }

    /*****************************外露方法 START*****************************/

    public void setFirstLineValue(List<? extends ValueBean> mMonitorData) {
        // Replaces the list rather than appending to it; null or empty input leaves the line
        // empty. The list holds the caller's element objects, and the path changes only after
        // refresh or a layout.
        firstLineValues.clear();
        if (mMonitorData != null && mMonitorData.size() > 0) {
            firstLineValues.addAll(mMonitorData);
        }
    }

    public void setHistogramData(List<? extends ValueBean> mMonitorData) {
        // onDraw reads this list directly, so a redraw alone is enough to show new columns.
        histogramValues.clear();
        if (mMonitorData != null && mMonitorData.size() > 0) {
            histogramValues.addAll(mMonitorData);
        }
    }

    public void setMaxValue(float maxValue) {
        // Stored only: nothing is rebuilt or redrawn until refresh or the next layout.
        this.maxValue = maxValue;
    }

    public void setMode(int mode) {
        // Reloads the labels and spacing for the new mode; the line paths keep the old spacing
        // until refresh or the next layout.
        this.mode = mode;
        updateXLabels();
        computeBounds();
        invalidate();
    }

    public void setSecondLineValue(List<? extends ValueBean> mMonitorData) {
        secondLineValues.clear();
        if (mMonitorData != null && mMonitorData.size() > 0) {
            secondLineValues.addAll(mMonitorData);
        }
    }

    /*****************************外露方法 END*****************************/
    public static class ValueBean {
        /**
         * data is the plotted height and time the x position in columnSpacing units; both are
         * ints, so a point can't sit between two units.
         */
        private int data;
        private int max;
        private int min;
        private int time;

        public int getData() {
            return data;
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        public int getTime() {
            return time;
        }

        public void setData(int data) {
            this.data = data;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public void setTime(int time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "ValueBean{" +
                    "data=" + data +
                    ", max=" + max +
                    ", min=" + min +
                    ", time=" + time +
                    '}';
        }
    }

    /**
     * One column or point of a health chart: where it stands (time: the minute of the day on a day
     * chart, the day or month index on the longer ones), its value (data) and, for a column that
     * spans a range, the lowest and highest value.
     */
    public static class ColumnEntry extends ValueBean {

        public ColumnEntry() {
        }

        public ColumnEntry(int time, int data) {
            setTime(time);
            setData(data);
        }

        public ColumnEntry(int time, int data, int min, int max) {
            this(time, data);
            setMin(min);
            setMax(max);
        }
    }
}
