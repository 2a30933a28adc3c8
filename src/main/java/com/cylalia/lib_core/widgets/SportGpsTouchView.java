/*
 * Draws one or two series of ValueBean samples as smoothed curves with a gradient fill. The chart
 * sits on a grid with value labels on the left, or on the right for the second series, and time
 * labels along the bottom. The setData and setSecondaryData variants store a series and its value
 * range, then recompute the horizontal step and vertical scale, but only once the view has a size.
 * onSizeChanged repeats that work from the new size. onDraw paints the labels and grid, then each
 * series through drawSeries, then a marker line and tooltip for the touched point. onTouchEvent
 * only records a raw index in touchIndex. drawSeries turns that index into curIndex and
 * selectedIndex while drawing, so a touch takes effect on the next redraw.
 */
package com.cylalia.lib_core.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.List;

import res.ColorRes;
import res.DrawableRes;
import res.StyleableRes;

public class SportGpsTouchView extends View {
  private static final String logTag = "SportGpsTouchView";

  /**
   * Set by markMoved while a touch is active. ACTION_MOVE reads it to decide whether a change of
   * index keeps tracking the finger or hands the gesture back to the parent.
   */
  private boolean hasMoved;
  /**
   * Has no effect unless a press is in progress. The invalidate forces a redraw, and that redraw
   * is where drawSeries matches touchIndex to a point.
   */
  private void markMoved() {
    if (touching) {
      hasMoved = true;
      invalidate();
    }
  }

  /**
   * Hides the tooltip, because onDraw draws it only while curIndex is not -1. It invalidates only
   * when a selection existed, so an empty selection causes no extra redraw.
   */
  private void clearCurIndex() {
    if (curIndex != -1) {
      curIndex = -1;
      invalidate();
    }
  }

  /**
   * One sample: data is the plotted value, and time2 is the value passed to DateUtils for the axis
   * and tooltip time labels; time is only stored and printed by toString in the code shown.
   */
  public static class ValueBean {
    private float data;
    private long time;
    private long time2;

    public float getData() {
      return data;
    }

    public long getTime2() {
      return time2;
    }

    public void setData(float data) {
      this.data = data;
    }

    public void setTime(long time) {
      this.time = time;
    }

    public void setTime2(long time2) {
      this.time2 = time2;
    }

    @Override
    public String toString() {
      return "ValueBean{" + "data=" + data + ", time=" + time + ", time2=" + time2 + '}';
    }
  }
  /**
   * Kept for the dp and sp conversions done while drawing, which need a Context.
   */
  private final Context context ;

  public SportGpsTouchView(Context context) {
    super(context);
    this.context = context;
    init(context, null);
  }

  public SportGpsTouchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init(context, attrs);
  }

  public SportGpsTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    init(context, attrs);

  }

  /**
   * Press position; x is clamped to the view width on ACTION_DOWN, and ACTION_MOVE measures drag
   * direction relative to both coordinates.
   */
  private float touchX;
  private float touchY;
  private int gridColor;
  /**
   * True from a press until a move hands the gesture to the parent; markMoved only acts while it
   * is set.
   */
  private boolean touching;

  private Paint linePaint; // 画线的画笔
  private Paint fillPaint; // 填充的画笔
  private Paint textPaint;
  private Paint gridPaint;
  private Paint thumbPaint;  // thumb 块画笔
  private Paint thumbTextPaint;// thumb 文字画笔

  /**
   * Both paths are reused by every drawSeries call and reset at the first point of each series, so
   * the two series never share segments.
   */
  private Path linePath = new Path(); // 画线的路径
  private Path fillPath = new Path(); // 填充路径


  private int lineColor; // 线的颜色
  private int gradientStartColor;
  private int gradientEndColor;
  private float sidePadding;
  private float topY; // 最顶部的y值  设置上下有空，留空间画别的东西, 也和取得 viewHeight 一起计算每个点的y值
  private float thumbHeight; // thumb 高度

  private List<ValueBean> dataList; // 数据集合
  private List<ValueBean> secondDataList; // 数据集合
  /**
   * The two must differ, since scaleY divides the plot height by their difference; values outside
   * the range are clamped by toPoint.
   */
  private int maxValue = 160, minValue = 40; // 最大值和最小值
  private float viewWidth, viewHeight;// view的高宽
  /**
   * Width reserved for value labels; the step calculations subtract it twice so the right side
   * keeps the same space for the second series' labels.
   */
  private float leftOffset; // 左边预留空间
  /**
   * Pixel distance between adjacent samples, for example width 1000, sidePadding 6 and leftOffset
   * 50 give (1000 - 12 - 100) / 4 = 222 for five points.
   */
  private float stepX;// x步长
  /**
   * Pixels per value unit, for example height 400, topY 20, bottomMargin 60 and range 40..160 give
   * 320 / 120 ≈ 2.67.
   */
  private float scaleY;// y步长  根据 viewHeight 和 topY  算出来
  /**
   * Subtracted from each sample's index before it is mapped to x; with 0 the first sample sits at
   * the left edge of the plot.
   */
  private long baseTime = 0; // 时间基准

  private int secondMaxValue = 160, secondMinValue = 40; // 最大值和最小值
  private float secondStepX;// x步长
  private float secondScaleY;// y步长  根据 viewHeight 和 topY  算出来
  private long secondBaseTime = 0; // 时间基准
  /**
   * Index of the point the tooltip is drawn for, written by drawSeries; -1 means no tooltip.
   */
  private long curIndex = -1; // 当前触摸点坐标索引值
  /**
   * Raw index derived from the finger's x; it can fall outside the list, in which case no point
   * matches it.
   */
  private int touchIndex = -1; // 当前触摸索引值
  /**
   * List index used to fetch the beans shown in the tooltip; onDraw range-checks it against both
   * lists.
   */
  private int selectedIndex = -1;
  private float bottomMargin; // 底部留空
  private int thumbIconRes;
  private int secondIconRes;
  private int formatMode;
  private int secondFormatMode;

  private int textColor;
  private int secondLineColor;
  private int thumbColor;
  private int thumbBgColor;
  private int thumbSecondaryColor;
  private float thumbBoxWidth;
  private float edgeInset;

  /**
   * Centers text horizontally on textCenterX by subtracting half its measured width, and
   * vertically on baseLineY, treating that value as the text's middle rather than its baseline.
   * Because top is negative and bottom positive relative to the baseline, top -12 and bottom 3
   * give a height of 15. The baseline then lands at y + 7.5 - 3 = y + 4.5, so the glyph box spans
   * y - 7.5 to y + 7.5.
   */
  public void drawCenteredText(String text, float textCenterX, float baseLineY, Paint paint, Canvas canvas) {
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    float textHeight = fontMetrics.bottom - fontMetrics.top;
    float baselineX = textCenterX - paint.measureText(text) / 2;

    // bottom -> 0, top -> 0 - textHeight   textHeight/2  > 0  textHeight / 2  + bottom > 0,  -(textHeight / 2  + bottom) < 0
    float baselineY = baseLineY + textHeight / 2 - fontMetrics.bottom;
    canvas.drawText(text, baselineX, baselineY, paint);
  }


  /**
   * Stores the series and its range and triggers a redraw. scaleY and stepX are recomputed only
   * when the view has already been measured; otherwise onSizeChanged sets them. The list must be
   * non-null once the view has a width, and stepX divides by size - 1. leftOffset is not updated
   * here.
   */
  public void setData(List<ValueBean> dataList, int maxValue, int minValue, int baseTime) {
    this.dataList = dataList;
    this.maxValue = maxValue;
    this.minValue = minValue;
    this.baseTime = baseTime;

    if (viewHeight > 0) {  // 当前view高度 大于 0
      this.scaleY = (viewHeight - topY - bottomMargin) / (maxValue - minValue);  // y 轴 value 步长
    }

    if (viewWidth > 0) {
      stepX = (viewWidth - sidePadding * 2 - leftOffset * 2) / (dataList.size() - 1);
    }
    invalidate();

  }

  /**
   * Sets color and icon before delegating so the redraw triggered by setData already uses them;
   * formatMode is left unchanged.
   */
  public void setDataWithColor(List<ValueBean> dataList, int maxValue, int minValue, int baseTime, int color, int icon) {
    lineColor = color;
    thumbIconRes = icon;
    setData(dataList, maxValue, minValue, baseTime);
  }

  /**
   * Same as setDataWithColor but also sets formatMode; mode 1 makes labels and the tooltip value
   * use NumberUtils.formatPace.
   */
  public void setDataWithMode(List<ValueBean> dataList, int maxValue, int minValue, int baseTime, int color, int icon, int formatMode) {
    this.formatMode = formatMode;
    lineColor = color;
    thumbIconRes = icon;
    setData(dataList, maxValue, minValue, baseTime);
  }

  /**
   * Stores the second series, and also recomputes leftOffset from label widths plus 5 px, so the
   * left plot edge moves. stepX is then recomputed from this list's size and copied to
   * secondStepX. That assumes both series have equal length, which onDraw also requires before it
   * draws the second series.
   */
  public void setSecondaryData(List<ValueBean> dataList, int maxValue, int minValue, int baseTime) {
    this.secondDataList = dataList;
    this.secondMaxValue = maxValue;
    this.secondMinValue = minValue;
    this.secondBaseTime = baseTime;

    if (viewHeight > 0) {  // 当前view高度 大于 0
      this.secondScaleY = (viewHeight - topY - bottomMargin) / (maxValue - minValue);  // y 轴 value 步长
    }
    float maxLabelSize = Math.max(textPaint.measureText(String.valueOf(maxValue)), textPaint.measureText("0000"));
    if (formatMode == 1 || secondFormatMode == 1) {
      leftOffset = Math.max(maxLabelSize, textPaint.measureText("00'00''")) + 5;
    } else {
      leftOffset = Math.max(textPaint.measureText(String.valueOf(maxLabelSize)), textPaint.measureText("0000")) + 5;
    }

    if (viewWidth > 0 && dataList != null) {
      stepX = (viewWidth - sidePadding * 2 - leftOffset * 2) / (dataList.size() - 1);
      secondStepX = stepX;
    }
    invalidate();

  }

  /**
   * Forces plain numeric labels for the second series before delegating.
   */
  public void setSecondaryDataWithColor(List<ValueBean> dataList, int maxValue, int minValue, int baseTime, int color, int icon) {
    secondFormatMode = 0;
    secondLineColor = color;
    secondIconRes = icon;
    setSecondaryData(dataList, maxValue, minValue, baseTime);
  }

  /**
   * Like setSecondaryDataWithColor but lets the caller choose the second series' label format,
   * with 1 meaning pace format.
   */
  public void setSecondaryDataWithMode(List<ValueBean> dataList, int maxValue, int minValue, int baseTime, int color, int icon, int formatMode) {
    secondFormatMode = formatMode;
    secondLineColor = color;
    secondIconRes = icon;
    setSecondaryData(dataList, maxValue, minValue, baseTime);
  }

  /**
   * Decodes the resource on every call and fits it inside width by height while keeping its aspect
   * ratio, anchored at x, y. For example, a 48×32 bitmap in a 12×12 box gives scales 0.25 and
   * 0.375; the smaller one is used, so the icon draws at 12×8.
   */
  private void drawIcon(Canvas canvas, int resId, float x, float y, float width, float height) {
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

    int intrinsicWidth = bitmap.getWidth();
    int intrinsicHeight = bitmap.getHeight();

    float widthScale = width / intrinsicWidth;
    float heightScale = height / intrinsicHeight;
    float scale = Math.min(widthScale, heightScale);

    int scaledWidth = (int) (intrinsicWidth * scale);
    int scaledHeight = (int) (intrinsicHeight * scale);

    RectF destRect = new RectF(x, y, x + scaledWidth, y + scaledHeight);

    canvas.drawBitmap(bitmap, null, destRect, null);
  }

  /**
   * 将数据点转为坐标点
   *
   * @param v         当前值
   * @param index     点的索引值
   * @param maxValue  最大值
   * @param minValue  最小值
   * @param eachWidth 宽步长
   * @param eachHeight 高步长
   */
  private Point toPoint(float v, long index, int maxValue, int minValue, float eachWidth, float eachHeight) {
    Point point = new Point();
    point.x = (int) (sidePadding+leftOffset + index * eachWidth);

    if (v < minValue) { // 如果当前值 小于最小值，取最低的 y值
      point.y = (int) (topY + (maxValue - minValue) * eachHeight);
    } else if (v > maxValue) { // 如果当前值 大于最大值，取最高的 y值
      point.y = (int) (topY);
    } else {  // 正常范围
      // Example: topY 20, max 160, value 100 and eachHeight 2 give y = 20 + 60 × 2 = 140;
      // coordinates are truncated to int.
      point.y = (int) (topY + (maxValue - v) * eachHeight);
    }

    return point;
  }

  /**
   * Builds one series as a cubic Bézier line plus a closed fill path, then draws both. The paints
   * are shared by both series, so gradient and color are set on every call. The gradient runs from
   * the series color at topY to transparent at the bottom grid line.
   */
  private void drawSeries(Canvas canvas, float stepWidth, List<ValueBean> dataList, int maxValue, int minValue, float eachWidth, float eachHeight, int color) {
    fillPaint.setShader(new LinearGradient(0, topY, 0, viewHeight - bottomMargin, color, Color.parseColor("#00000000"), Shader.TileMode.CLAMP));
    linePaint.setColor(color);

    if (dataList != null) {
      long startIndex = -1;
      long endIndex = -1;
      int startDataIndex = -1;
      int endDataIndex = -1;
      int dataSize = dataList.size();
      // With fewer than two samples nothing is drawn.
      if (dataSize < 2) return;
      boolean isFirst = true;

      float preY = Float.NaN;
      float prePreX = Float.NaN;
      float preX = Float.NaN;

      for (int i = 0; i < dataSize; i++) {
        ValueBean curBean = dataList.get(i);
        endDataIndex = i;
        endIndex = endDataIndex;
        // Touch selection is resolved here during drawing: the sample whose index equals
        // touchIndex becomes selectedIndex and curIndex, and both series' calls perform the same
        // check.
        if (endDataIndex == touchIndex) {
          selectedIndex = i;
          curIndex = endIndex;
        }
        Point point = toPoint(curBean.getData(), endIndex - baseTime, maxValue, minValue, eachWidth, eachHeight);

        float curX = point.x;
        float curY = point.y;
        if (startIndex == -1) {
          startIndex = endIndex;
          startDataIndex = i;
        }
        // These lookups only run on the first pass. Each later pass inherits preX, preY and
        // prePreX from the previous point, so prePreX is the x of i - 2 and preX the x of i - 1.
        if (Float.isNaN(preX)) {
          if (i > 0) {
            ValueBean bean = dataList.get(i - 1);
            Point preXPoint = toPoint(bean.getData(), (i - 1) - baseTime, maxValue, minValue, eachWidth, eachHeight);
            preX = preXPoint.x;
            preY = preXPoint.y;
          } else {
            preX = curX;
            preY = curY;
          }
        }

        if (Float.isNaN(prePreX)) {
          if (i > 1) {
            ValueBean bean = dataList.get(i - 2);
            Point prePreXPoint = toPoint(bean.getData(), (i - 2) - baseTime, maxValue, minValue, eachWidth, eachHeight);
            prePreX = prePreXPoint.x;
          } else {
            prePreX = preX;
          }
        }

        float nextX = curX;
        if (i < dataSize - 1) {
          ValueBean bean = dataList.get(i + 1);
          Point nextPoint = toPoint(bean.getData(), (i + 1) - baseTime, maxValue, minValue, eachWidth, eachHeight);
          nextX = nextPoint.x;
        }

        if (isFirst) {  // 第一个点 不用贝塞尔 平滑
          linePath.reset();
          fillPath.reset();
          linePath.moveTo(curX, curY);
          // The fill outline runs 1 dp below the line so the fill's edge sits under the stroke.
          fillPath.moveTo(curX, curY + DensityUtils.dp2px(context, 1.0f));
          isFirst = false;
        } else {
          // Control points keep the y of their endpoints, so each segment stays between the two
          // sample values and never overshoots. Their x offsets are 20% of the span to the
          // neighbouring points, capped at two steps. Example: step 10, prePreX 0, preX 10, curX
          // 20 and nextX 30 give controlX 14 and controlX2 16.
          float c1MaxX = eachWidth * 2;
          float c1DeltaX = curX - prePreX;
          float c2MaxX = eachWidth * 2;
          float c2DeltaX = nextX - preX;
          if (c1DeltaX > c1MaxX) c1DeltaX = c1MaxX;
          if (c2DeltaX > c2MaxX) c2DeltaX = c2MaxX;

          float controlX = preX + c1DeltaX * 0.2f;
          float controlX2 = curX - c2DeltaX * 0.2f;

          linePath.cubicTo(controlX, preY, controlX2, curY, curX, curY);
          fillPath.cubicTo(controlX, preY + DensityUtils.dp2px(context, 1.0f), controlX2 , curY + DensityUtils.dp2px(context, 1.0f), curX, curY + DensityUtils.dp2px(context, 1.0f));
        }
        // 备份当前点
        preY = curY;
        prePreX = preX;
        preX = curX;
      }
      if (!isFirst) {
        if (startIndex == endIndex) {  // 只有一个值的情况下，画点
          Point point = toPoint(dataList.get(startDataIndex).getData(), startIndex - baseTime, maxValue, minValue, eachWidth, eachHeight);
          canvas.drawCircle(point.x, point.y, DensityUtils.dp2px(context, 1.0f), linePaint);
        } else { // 连接尾部，构成一个闭环，再进行填充  然后 最后一个点 去掉三次贝塞尔
          // Closes the fill by going down to the bottom grid line at the last x, along it to the
          // first x, then back up to the first point 1 dp below the line.
          fillPath.lineTo(sidePadding+leftOffset + (endIndex - baseTime )* eachWidth, viewHeight - bottomMargin);   //连结到x轴结束点
          fillPath.lineTo(sidePadding+leftOffset + (startIndex - baseTime) * eachWidth, viewHeight - bottomMargin); //连结到x轴起点
          fillPath.lineTo(sidePadding+leftOffset + (startIndex - baseTime) * eachWidth, topY + (maxValue - dataList.get(startDataIndex).getData()) * eachHeight + DensityUtils.dp2px(context, 1.0f)); //起点y值
          fillPath.close();

          canvas.drawPath(fillPath, fillPaint);  // 填充画
          canvas.drawPath(linePath, linePaint); // 线画
        }
      }
    }
  }

  // 初始化code方式和布局方式调用到这里
  private void init(Context context, AttributeSet attrs) {  // 读取  custom attributes
    // Reads colors from the styled attributes, falling back to resource or fixed defaults when an
    // attribute is absent; a view created in code passes null attrs, so every default applies. The
    // TypedArray is recycled once read.
    TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.HeartRateView);
    lineColor = array.getColor(StyleableRes.HeartRateView_color_hr_value, getResources().getColor(ColorRes.cl_heart));
    secondLineColor = array.getColor(StyleableRes.HeartRateView_color_hr_value, Color.GREEN);
    textColor = array.getColor(StyleableRes.HeartRateView_color_hr_text, Color.parseColor("#999999"));
    gridColor = array.getColor(StyleableRes.StepTouchView_touch_color_line, this.getResources().getColor(res.ColorRes.cl_bp_line));
    thumbColor = array.getColor(StyleableRes.HeartRateView_color_hr_thumb, getResources().getColor(ColorRes.cl_step_text));
    thumbSecondaryColor = array.getColor(StyleableRes.StepTouchView_touch_color_thumb_text, getResources().getColor(ColorRes.cl_step_text2));
    thumbBgColor = array.getColor(StyleableRes.HeartRateView_color_hr_thumb_bg, getResources().getColor(ColorRes.cl_step_thumb_bg));
    array.recycle();

    // Dimensions are converted from dp once here; topY and bottomMargin reserve the space above
    // and below the plot used by the grid and time labels.
    sidePadding = DensityUtils.dp2px(context, 2.0f);
    edgeInset = DensityUtils.dp2px(context, 20.0f);
    topY = AppUtils.dipToPx(7); // 设置上下有空，留空间画别的东西, 设置顶端的 value 值
    thumbHeight = AppUtils.dipToPx(52);
    bottomMargin = DensityUtils.dp2px(context, 20.0f);

    // line init
    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    // Rounds the corners of the stroked path with a 20 px radius on top of the Bézier smoothing.
    linePaint.setPathEffect(new CornerPathEffect(20));// 设置线段拐点的圆弧大小
    linePaint.setColor(lineColor);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setStrokeWidth(DensityUtils.dp2px(context, 2.0f));

    linePaint.setStrokeJoin(Paint.Join.ROUND);  ////设置两条直线相连时的拐角样式为圆角
    linePaint.setStrokeCap(Paint.Cap.ROUND); ////设置线的启点和终点为圆角

    // fill init
    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Paint.Style.FILL);

    // text  指定文本 画笔
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setColor(textColor);
    textPaint.setTextSize(AppUtils.spToPx(context, 10));

    // 网格
    gridPaint = new Paint();
    gridPaint.setAntiAlias(true);
    gridPaint.setColor(gridColor);
    gridPaint.setTextSize(AppUtils.spToPx(context, 10));

    // thumb 线画笔
    thumbPaint = new Paint();
    thumbPaint.setAntiAlias(true);
    thumbPaint.setColor(thumbBgColor);
    thumbPaint.setStrokeWidth(AppUtils.dipToPx(1));

    thumbBoxWidth = AppUtils.dipToPx(100);

    thumbTextPaint = new Paint();
    thumbTextPaint.setAntiAlias(true);
    thumbTextPaint.setColor(thumbColor);
    thumbTextPaint.setTextSize(AppUtils.spToPx(context, 11.5f));
  }

  /**
   * Draw order matters: time labels and grid first, then the primary series, then the second
   * series over it, and the tooltip last so it covers the curves.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float eachStepX = 0;
    if (dataList != null && dataList.size() > 1) {

      eachStepX = (viewWidth - sidePadding * 2 - leftOffset * 2) / (dataList.size() - 1);

      // 画底部时间，index =0 画开始时间，最后一个画结束时间 + 中间3个
      if (dataList.size() <= 5) {
        for (int i = 0; i < dataList.size(); i++) {
          long time2 = dataList.get(i).getTime2();
          String timeStr = DateUtils.formatShortTime((int) time2);
          canvas.drawText(timeStr, sidePadding+leftOffset - textPaint.measureText("00:00") / 2 + i * (eachStepX), viewHeight - bottomMargin + AppUtils.dipToPx(12), textPaint);
        }
      } else {
        // With more than five points, five labels are spread at quarters of the list. For 10
        // points the step is 2.5, giving indices 0, 2, 5 and 7, and the last label is forced to
        // index 9.
        float stepCount = dataList.size() / 4f;
        for (int i = 0; i < 5; i++) {
          int index = (int) (i * stepCount);
          if (i == 4) index = dataList.size() - 1;

          long time2 = dataList.get(index).getTime2();
          String timeStr = DateUtils.formatShortTime((int) time2);
          canvas.drawText(timeStr, sidePadding+leftOffset - textPaint.measureText("00:00") / 2 + index * (eachStepX), viewHeight - bottomMargin + AppUtils.dipToPx(12), textPaint);
        }
      }

    } else {// 时间 步长  将一天时间平分24份， 每份60分钟
      eachStepX = (viewWidth - sidePadding * 2 - leftOffset * 2) / (1439);
      for (int i = 0; i < 24; i++) {
        if (i == 0) {
          String timeStr = "00:00";
          canvas.drawText(timeStr, sidePadding + leftOffset- textPaint.measureText("00:00") / 2 + i * 60 * eachStepX, viewHeight - bottomMargin + AppUtils.dipToPx(12), textPaint);
        } else if (i == 23) {
          String timeStr = "24:00";
          canvas.drawText(timeStr, sidePadding  +leftOffset- textPaint.measureText("00:00") / 2 + i * 60 * eachStepX, viewHeight - bottomMargin + AppUtils.dipToPx(12), textPaint);
        } else if (i % 6 == 0) {
          String timeStr = i < 10 ? "0" + i + ":00" : i + ":00";
          canvas.drawText(timeStr, sidePadding +leftOffset - textPaint.measureText("00:00") / 2 + i * 60 * eachStepX, viewHeight - bottomMargin + AppUtils.dipToPx(12), textPaint);
        }
      }
    }

    canvas.drawLine(sidePadding +leftOffset, topY, viewWidth - (sidePadding+leftOffset), topY, gridPaint);
    {

      // Intermediate labels at two thirds and one third of the range use integer math. For
      // 40..160, p1 = 120 and p2 = 80.
      int p1 = minValue + (maxValue - minValue) * 2 / 3;
      int p2 = minValue + (maxValue - minValue) / 3;
      String maxValueText = String.valueOf(maxValue);
      String p1ValueText = String.valueOf(p1);
      String p2ValueText = String.valueOf(p2);
      String minValueText = String.valueOf(minValue);

      if (formatMode == 1) {
        maxValueText = NumberUtils.formatPace(maxValue);
        p1ValueText = NumberUtils.formatPace(p1);
        p2ValueText = NumberUtils.formatPace(p2);
        minValueText = NumberUtils.formatPace(minValue);
      }
      // grid
      canvas.drawText(maxValueText, leftOffset - textPaint.measureText(maxValueText), this.topY + AppUtils.dipToPx(4), textPaint);
      // This line sits a third of the range below the top, which for 40..160 is value 120,
      // matching the p1 label; the next line matches p2.
      canvas.drawLine(sidePadding +leftOffset, topY + (maxValue - minValue) / 3 * scaleY, viewWidth - (sidePadding+leftOffset), topY + (maxValue - minValue) / 3 * scaleY, gridPaint);
      canvas.drawText(p1ValueText, leftOffset - textPaint.measureText(p1ValueText), topY + (maxValue - minValue) / 3 * scaleY + AppUtils.dipToPx(4), textPaint);
      canvas.drawLine(sidePadding +leftOffset, topY + (maxValue - minValue) * 2 / 3 * scaleY, viewWidth - (sidePadding+leftOffset), topY + (maxValue - minValue) * 2 / 3 * scaleY, gridPaint);
      canvas.drawText(p2ValueText, leftOffset - textPaint.measureText(p2ValueText), topY + (maxValue - minValue) * 2 / 3 * scaleY + AppUtils.dipToPx(4), textPaint);
      canvas.drawLine(sidePadding +leftOffset, viewHeight - bottomMargin, viewWidth - (sidePadding+leftOffset), viewHeight - bottomMargin, gridPaint);
      // The minimum label's baseline sits on the bottom grid line, unlike the others, which are
      // drawn 4 dp below their lines.
      canvas.drawText(minValueText, leftOffset - textPaint.measureText(minValueText), viewHeight - bottomMargin, textPaint);

      // 画竖线
      canvas.drawLine(sidePadding+leftOffset, 0, sidePadding+leftOffset, viewHeight - bottomMargin, gridPaint);


    }


    // The primary series uses stepX and scaleY from onSizeChanged or setData, not eachStepX
    // computed above.
    drawSeries(canvas, eachStepX, dataList, maxValue, minValue, stepX, scaleY, lineColor);

    // The second series and its labels are drawn only when both lists have the same length; its
    // labels start at viewWidth - leftOffset, inside the right reserved strip.
    if (dataList != null && secondDataList != null && dataList.size() == secondDataList.size()) {
      int p1 = secondMinValue + (secondMaxValue - secondMinValue) * 2 / 3;
      int p2 = secondMinValue + (secondMaxValue - secondMinValue) / 3;
      String maxValueText = String.valueOf(secondMaxValue);
      String p1ValueText = String.valueOf(p1);
      String p2ValueText = String.valueOf(p2);
      String minValueText = String.valueOf(secondMinValue);

      if (secondFormatMode == 1) {
        maxValueText = NumberUtils.formatPace(secondMaxValue);
        p1ValueText = NumberUtils.formatPace(p1);
        p2ValueText = NumberUtils.formatPace(p2);
        minValueText = NumberUtils.formatPace(secondMinValue);
      }

      // grid
      canvas.drawText(maxValueText, viewWidth - leftOffset , this.topY + AppUtils.dipToPx(4), textPaint);
      canvas.drawText(p1ValueText, viewWidth - leftOffset , topY + (secondMaxValue - secondMinValue) / 3 * secondScaleY + AppUtils.dipToPx(4), textPaint);
      canvas.drawText(p2ValueText, viewWidth - leftOffset , topY + (secondMaxValue - secondMinValue) * 2 / 3 * secondScaleY + AppUtils.dipToPx(4), textPaint);
      canvas.drawText(minValueText, viewWidth - leftOffset , viewHeight - bottomMargin, textPaint);

      drawSeries(canvas, eachStepX, secondDataList, secondMaxValue, secondMinValue, secondStepX, secondScaleY, secondLineColor);
    }


    // 画tip
    if (curIndex != -1 && selectedIndex > -1 && selectedIndex < dataList.size()) {

      // The box is 38 dp for the value and time rows, and 52 dp when a third row shows the second
      // series' value.
      if (secondDataList == null || secondDataList.isEmpty()) {
        thumbHeight = AppUtils.dipToPx(38);
      } else {
        thumbHeight = AppUtils.dipToPx(52);
      }

      ValueBean bean = dataList.get(selectedIndex);
      float pointY = topY + (maxValue - bean.getData()) * scaleY;  //  根据数据换算出 View y 坐标

      // 限制 thumb 显示在图形内
      float thumbY = pointY + stepX / 2;
      float topLimit = topY + stepX / 2; // 最大值 对应点 不能超过  上方这一行
      float bottomLimit = viewHeight - bottomMargin - stepX / 2; // 最小值 对应点 不能超过 下边 xAble 上面这一行
      if (thumbY < topLimit) {
        thumbY = topLimit;
      }
      if (thumbY > bottomLimit) {
        thumbY = bottomLimit - AppUtils.dipToPx(1);
      }

      // 画竖线
      thumbPaint.setColor(lineColor);
      // The marker x uses eachStepX, which is computed with the same formula as the point
      // positions so the line passes through the selected sample.
      canvas.drawLine(sidePadding+leftOffset + curIndex * (eachStepX), 0, sidePadding+leftOffset + curIndex * (eachStepX), viewHeight - bottomMargin - AppUtils.dipToPx(1), thumbPaint);
      // 画Thumb
      float thumbX = (sidePadding+leftOffset + curIndex * (eachStepX)) + (-thumbBoxWidth / 2);

      if (thumbX < 0) {
        thumbX = 0;
      } else if (thumbX > viewWidth - thumbBoxWidth) {
        thumbX = viewWidth - thumbBoxWidth;
      }

      thumbPaint.setColor(thumbBgColor);
      RectF rf = new RectF(thumbX, 0, thumbX + thumbBoxWidth, thumbHeight);
      float thumbBoxRound = AppUtils.dipToPx(6.7f);
      canvas.drawRoundRect(rf, thumbBoxRound, thumbBoxRound, thumbPaint);

      float thumbIconSize = AppUtils.dipToPx(12);
      if (thumbIconRes != 0) {
        // Rows are centered at 10 dp, 26 dp and 42 dp from the top, with 12 dp icons 9 dp from the
        // box's left edge.
        drawIcon(canvas, thumbIconRes, thumbX + AppUtils.dipToPx(9), AppUtils.dipToPx(10) - thumbIconSize / 2, thumbIconSize, thumbIconSize);
      }

      thumbTextPaint.setColor(thumbColor);
      thumbTextPaint.setTextSize(AppUtils.spToPx(context, 11));

      String valueStr = formatMode == 1 ? NumberUtils.formatPace((int) bean.getData()) : AppUtils.formatFloat(bean.getData());
      // Passing start + half the width as the center makes drawCenteredText effectively left-align
      // the text 26 dp from the box's left edge.
      drawCenteredText(valueStr, thumbX + AppUtils.dipToPx(26) + thumbTextPaint.measureText(valueStr) / 2, AppUtils.dipToPx(10), thumbTextPaint, canvas);

      drawIcon(canvas, DrawableRes.ydxq_time_icon, thumbX + AppUtils.dipToPx(9), thumbIconSize + AppUtils.dipToPx(14) - thumbIconSize / 2, thumbIconSize, thumbIconSize);
      String timeStr = DateUtils.formatTime((int) bean.getTime2());
      drawCenteredText(timeStr, thumbX + AppUtils.dipToPx(26) + thumbTextPaint.measureText(timeStr) / 2, thumbIconSize + AppUtils.dipToPx(14), thumbTextPaint, canvas);

      // The second row appears only if the second list has an entry at the same index.
      if (secondDataList != null && selectedIndex < secondDataList.size()) {
        ValueBean secondBean = secondDataList.get(selectedIndex);
        if (secondIconRes != 0) {
          drawIcon(canvas, secondIconRes, thumbX + AppUtils.dipToPx(9), thumbIconSize * 2 + AppUtils.dipToPx(18) - thumbIconSize / 2, thumbIconSize, thumbIconSize);
        }
        String secondValueStr = secondFormatMode == 1 ? NumberUtils.formatPace((int) secondBean.getData()) : AppUtils.formatFloat(secondBean.getData());
        drawCenteredText(secondValueStr, thumbX + AppUtils.dipToPx(26) + thumbTextPaint.measureText(secondValueStr) / 2, thumbIconSize * 2 + AppUtils.dipToPx(18), thumbTextPaint, canvas);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Uses the spec sizes whatever the measure mode, so the view takes all the space the parent
    // offers.
    viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension((int) viewWidth, (int) viewHeight);
  }

  /**
   * Recomputes leftOffset, the steps and the scales from the new size. The 1439 fallback matches
   * the 24-hour axis onDraw draws when there are not enough points.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    if (formatMode == 1 || secondFormatMode == 1) {
      // In pace mode the reserved width fits the pace template; otherwise it fits the wider of the
      // maxValue digits and four digits, plus 5 px.
      leftOffset = textPaint.measureText("00'00''") + 5;
    } else {
      leftOffset = Math.max(textPaint.measureText(String.valueOf(maxValue)), textPaint.measureText("0000")) + 5;
    }

    if (dataList != null && dataList.size() > 1) {
      stepX = (w - sidePadding * 2 - leftOffset * 2) / (dataList.size() - 1);
    } else {
      stepX = (w - sidePadding * 2 - leftOffset * 2) / 1439;
    }
    scaleY = (h - topY - bottomMargin) / (maxValue - minValue);

    if (secondDataList != null && secondDataList.size() > 1) {
      secondStepX = (w - sidePadding * 2 - leftOffset * 2) / (secondDataList.size() - 1);
    } else {
      secondStepX = (w - sidePadding * 2 - leftOffset * 2) / 1439;
    }
    secondScaleY = (h - topY - bottomMargin) / (secondMaxValue - secondMinValue);


  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Maps the finger x to an index by truncating (x - sidePadding - leftOffset) / stepX, so the
    // point at or left of the finger is picked. Example: x 300, sidePadding 6, leftOffset 50 and
    // stepX 61 give 244 / 61 = 4; a touch 30 px left of the plot truncates to 0.
    int index = 0;
    // 判断手指事件，是滑动还是应该放行
    if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下
      // Claims the gesture at once so a scrolling parent does not take the press.
      getParent().requestDisallowInterceptTouchEvent(true);
      touching = true;
      touchX = event.getX();
      touchY = event.getY();
      if (touchX < 0) {
        touchX = 0;
      } else if (touchX > viewWidth) {
        touchX = viewWidth;
      }
      index = (int) ((touchX - sidePadding-leftOffset) / stepX);
      touchIndex = index; // 手指事件索引
      LogUtils.log(logTag, "onTouchEvent = " + touchIndex + "curIndex = " + curIndex);
      markMoved();
      return true;
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      float moveX  = event.getX();
      float deltaY = Math.abs(event.getY() - touchY);  // y 轴 移动量
      float deltaX = Math.abs(moveX - touchX);  // x 轴 移动量
      // A drag is released to the parent only when vertical movement exceeds horizontal movement
      // by more than 100 px.
      if (deltaY - deltaX > 100) { // 放行上下滑动
        getParent().requestDisallowInterceptTouchEvent(false);
        return super.onTouchEvent(event);
      } else {
        getParent().requestDisallowInterceptTouchEvent(true);

        // 计算滑动x轴 index
        if (moveX < 0) {
          moveX = 0;
        } else if (moveX > viewWidth) {
          moveX = viewWidth;
        }
        index = (int) ((moveX-sidePadding-leftOffset) / stepX);
        LogUtils.log(logTag, "onTouchMove index = " + index + "curIndex = " + curIndex);

        // A new index is followed only after markMoved has set hasMoved; otherwise the gesture
        // goes to the parent and the tooltip is cleared.
        if (index != touchIndex && index != curIndex) {
          if (hasMoved) {
            getParent().requestDisallowInterceptTouchEvent(true);

            touching = true;

            touchIndex = index;
            invalidate();
            return true;
          } else {
            getParent().requestDisallowInterceptTouchEvent(false);
            touching = false;
            clearCurIndex();
            return super.onTouchEvent(event);
          }
        }
        // Staying on the same index keeps the gesture and needs no redraw.
        getParent().requestDisallowInterceptTouchEvent(true);
        touching = true;
        return true;
      }
    }
    // Other actions such as ACTION_UP release the intercept lock; curIndex is not cleared here, so
    // the tooltip stays after the finger lifts.
    getParent().requestDisallowInterceptTouchEvent(false);
    return super.onTouchEvent(event);
  }
}
