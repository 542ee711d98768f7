/*
 * Static drawing helpers for a reading page: a zero-padded clock string, the distance between two
 * points, erasing a canvas, a bookmark ribbon, the chapter header, and a footer with a battery
 * gauge and two texts. Sizes, colours and paints come from BookConfig and its PageConfig. Lengths
 * given in dp are converted to pixels through DeviceUtils2.dpToPx.
 */
package com.evrovan.booklib.book.page.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;

import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageConfig;
import com.evrovan.commonlib.util.DeviceUtils2;

import java.util.Calendar;

public final class PageUtil {

  /**
   * Shared by every drawBookLabel call, which resets the style and colour before drawing.
   */
  private static final Paint LABEL_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

  private PageUtil() {
  }

  public static String getCurrentTime() {
    Calendar calendar = Calendar.getInstance();
    String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
    String minute = String.valueOf(calendar.get(Calendar.MINUTE));
    // Pads single digits with a leading zero, so 9:05 gives "09:05" and 14:30 stays "14:30".
    return (hour.length() == 1 ? "0" + hour : hour) + ":" + (minute.length() == 1 ? "0" + minute : minute);
  }

  public static double calcDistance(PointF p0, PointF p1) {
    return Math.hypot(p0.x - p1.x, p0.y - p1.y);
  }

  public static void clearCanvas(Canvas canvas) {
    // Colour 0 with CLEAR mode erases every pixel to transparent instead of painting over it.
    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
  }

  /**
   * Draws a ribbon: the top edge runs from (x, y) across LABEL_WIDTH, then down the right side by
   * LABEL_HEIGHT. It then goes up to a notch at the horizontal centre 5dp above the bottom, down
   * to the bottom-left corner, and closes back to the start. With width 40 and height 60 at (0,
   * 0), the notch point is (20, 60 minus 5dp).
   */
  public static void drawBookLabel(Canvas canvas, int x, int y, boolean filled) {
    int x0 = x;
    int y0 = y;
    int x1 = x0 + BookConfig.LABEL_WIDTH;
    int y1 = y0;
    int x2 = x1;
    int y2 = y1 + BookConfig.LABEL_HEIGHT;
    int x3 = x0 + BookConfig.LABEL_WIDTH / 2;
    int y3 = y2 - DeviceUtils2.dpToPx(5);
    int x4 = x0;
    int y4 = y2;
    Path path = new Path();
    path.moveTo(x0, y0);
    path.lineTo(x1, y1);
    path.lineTo(x2, y2);
    path.lineTo(x3, y3);
    path.lineTo(x4, y4);
    path.close();
    if (filled) {
      LABEL_PAINT.setStyle(Paint.Style.FILL);
      LABEL_PAINT.setColor(BookConfig.LABEL_FILL_COLOR);
    } else {
      LABEL_PAINT.setStyle(Paint.Style.STROKE);
      LABEL_PAINT.setColor(BookConfig.LABEL_STROKE_COLOR);
      // Stroke width is set only in this outline branch; the fill branch does not use it.
      LABEL_PAINT.setStrokeWidth(DeviceUtils2.dpToPx(1));
    }
    canvas.drawPath(path, LABEL_PAINT);
  }

  public static void drawCommonHeader(Canvas canvas, String chapterName,
                                      int paddingLeft, int headerTitleY) {
    canvas.drawText(chapterName,
        paddingLeft,
        headerTitleY,
        BookConfig.getPageConfig().getHeaderPaint());
  }

  public static void drawCommonFooter(Canvas canvas, String leftTxt, String rightTxt,
                                      int paddingLeft, int pagePaddingTop, int footerHeight) {

    PageConfig config = BookConfig.getPageConfig();
    Paint batteryPaint = config.getBatteryPaint();
    Paint textPaint = config.getFooterPaint();

    //电池图案
    int batteryYOffset = (footerHeight - BookConfig.BATTERY_HEIGHT) / 2;
    // The battery is centred vertically in the footer: with footerHeight 50 and BATTERY_HEIGHT 20,
    // the offset is 15 (integer division). The outline is drawn in stroke style first.
    batteryPaint.setStyle(Paint.Style.STROKE);
    canvas.drawRect(paddingLeft,
        pagePaddingTop + batteryYOffset,
        paddingLeft + BookConfig.BATTERY_WIDTH,
        pagePaddingTop + batteryYOffset + BookConfig.BATTERY_HEIGHT,
        batteryPaint);
    batteryPaint.setStyle(Paint.Style.FILL);
    // The charge bar sits 1dp inside the outline and spans the inner width times sBatteryScale.
    // With BATTERY_WIDTH 40 and a 2px inset, the inner width is 36, so a scale of 0.5 fills 18px.
    int intrval = DeviceUtils2.dpToPx(1);
    canvas.drawRect(paddingLeft + intrval,
        pagePaddingTop + batteryYOffset + intrval,
        paddingLeft + intrval + (int) ((BookConfig.BATTERY_WIDTH - 2 * intrval) * BookConfig.sBatteryScale),
        pagePaddingTop + batteryYOffset + BookConfig.BATTERY_HEIGHT - intrval,
        batteryPaint);
    // Draws a 1dp-wide terminal nub on the battery's right edge, from 3dp to 5dp below its top,
    // still in fill style.
    canvas.drawRect(paddingLeft + BookConfig.BATTERY_WIDTH,
        pagePaddingTop + batteryYOffset + DeviceUtils2.dpToPx(3),
        paddingLeft + BookConfig.BATTERY_WIDTH + DeviceUtils2.dpToPx(1),
        pagePaddingTop + batteryYOffset + DeviceUtils2.dpToPx(5),
        batteryPaint);

    //电池右侧文字
    textPaint.setTextAlign(Paint.Align.LEFT);
    // The footer paint is shared through PageConfig and is switched to RIGHT below, so the
    // alignment is set again before each text. This text starts 4dp right of the battery, with its
    // baseline at the battery's bottom edge.
    canvas.drawText(leftTxt,
        paddingLeft + BookConfig.BATTERY_WIDTH + DeviceUtils2.dpToPx(4),
        pagePaddingTop + batteryYOffset + BookConfig.BATTERY_HEIGHT,
        textPaint);

    //右对齐文字
    int pageWidth = config.getPageWidth();
    // Right alignment anchors the text's end at paddingLeft plus pageWidth, on the same baseline
    // as the left text.
    textPaint.setTextAlign(Paint.Align.RIGHT);
    canvas.drawText(rightTxt,
        paddingLeft + pageWidth,
        pagePaddingTop + batteryYOffset + BookConfig.BATTERY_HEIGHT,
        textPaint);
  }
}
