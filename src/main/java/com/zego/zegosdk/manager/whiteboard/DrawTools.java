/*
 * Static drawing helpers for the whiteboard that draw onto one shared Canvas with paints kept in
 * static fields. Callers set the DisplayMetrics and the zego-to-pixel ratio, then call init() so
 * that outline and cursor widths are computed, and set a canvas before any draw call. Sizes given
 * in zego units are turned into pixels through zegoPxRadio when paints are created, while
 * coordinates passed to the draw methods are already in pixels. Text is laid out with
 * StaticLayout, and the same layout serves for measuring bounds and placing the cursor.
 */
package com.zego.zegosdk.manager.whiteboard;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.zegosdk.Logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * zego提供的用于绘制文字，分割线等元素提供的支持
 * <p>
 * 操作画板 {@link DrawTools#setCanvas(Canvas)}
 *
 */
public class DrawTools {

    private static final String  TAG          = "DrawTools";
    /**
     * Template paint that createPaint copies, so every stroke paint inherits dither, stroke style
     * and round caps.
     */
    private static       Paint   paint        = new Paint();
    private static       Paint   rangePaintInner;
    private static       Paint   rangePaintOuter;
    private static       Canvas  canvas;
    private static       Path    cursorPath;
    /**
     * Zero until setZegoPxRadio is called; until then zego2px returns 0 and px2zego divides by
     * zero, giving Infinity or NaN rather than throwing.
     */
    private static       float   zegoPxRadio;
    /**
     * Gap between the inner white outline and the outer black outline, in pixels, computed by
     * init().
     */
    private static       float   outerRangePadding;
    private static       Paint   cursorPaint;
    private static       TextPaint textPaint;
    private static       int       contentColor = Color.BLACK;
    /**
     * Zego-unit width used by the no-argument createPaint; left at 0, it gives a zero-width
     * stroke, which Android draws as a hairline.
     */
    private static       int       strokeWidth  = 0;
    private static     int textSize;

    static {

        paint.setDither(true);
        paint.setStrokeWidth(20f);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Both outline paints copy the stroke template, so a range is drawn as a white outline
        // inside a black one and stays visible on light and dark content.
        rangePaintInner = new Paint(paint);
        rangePaintInner.setColor(Color.WHITE);
        rangePaintOuter = new Paint(rangePaintInner);
        rangePaintOuter.setColor(Color.BLACK);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(Color.BLACK);

        textPaint.setTextSize(50f);

        // The cursor starts white and only follows the content color once setContentColor is
        // called.
        cursorPaint = new Paint(rangePaintInner);


        cursorPath = new Path();
    }


    private static DisplayMetrics metrics;

    /**
     * 一定要初始化，否则此工具类无法使用
     *
     * @param metrics displayMetrics
     */
    public static void setMetrics(DisplayMetrics metrics) {
        DrawTools.metrics = metrics;
    }

    /**
     * 初始化Paint的一些参数
     */
    public static void init() {
        Logger.i(TAG, "init() called with: metrics = [" + metrics + "]");
        // Widths are derived from zegoPxRadio at this moment, so init must run after
        // setZegoPxRadio, and again if the ratio changes.
        rangePaintInner.setStrokeWidth(zego2px(1f));
        rangePaintOuter.setStrokeWidth(zego2px(1f));
        outerRangePadding = zego2px(1.8f);
        cursorPaint.setStrokeWidth(zego2px(1f));
    }

    public static void setCanvas(Canvas canvas) {
        DrawTools.canvas = canvas;
    }

    public static void setContentColor(int contentColor) {
        DrawTools.contentColor = contentColor;
        cursorPaint.setColor(contentColor);
    }

    /**
     * 使用setContentColor设置的颜色和setStrokeWidth设置的width生成一个新的paint,
     * width以zego为单位
     *
     * @return 新的paint
     */
    static public Paint createPaint() {
        return createPaint(contentColor, strokeWidth);
    }


    static public Paint createPaint(ZegoWhiteboardGraphicProperties properties) {
        // The graphic's size is used as the stroke width in zego units.
        return createPaint(properties.color(), properties.size());
    }

    static public Paint createPaint(int color, int width) {
        Paint p = new Paint(paint);
        p.setColor(color);
        p.setStrokeWidth(zego2px(width));
        return p;
    }


    static public TextPaint createTextPaint() {
        return createTextPaint(contentColor, textSize);
    }

    static public TextPaint createTextPaint(ZegoWhiteboardGraphicProperties properties) {
        return createTextPaint(properties.color(), properties.size());
    }

    static public TextPaint createTextPaint(int color, int size) {
        TextPaint widthP = new TextPaint(textPaint);
        widthP.setColor(color);
        // The 1.125 factor enlarges text beyond the plain zego conversion; with size 20 and a
        // ratio of 2, the text size is 40 * 1.125 = 45 px.
        widthP.setTextSize(zego2px(size) * 1.125f);
        return widthP;
    }

    //==================================画板工具方法========================//


    public static void drawPoint(float x, float y, Paint paint) {
        canvas.drawPoint(x, y, paint);
    }

    public static void drawLine(int x, int y, int x2, int y2, Paint paint) {
        canvas.drawLine(x, y, x2, y2, paint);
    }

    /**
     * Unlike the Rect overload, this draws only the inner outline and does not normalise swapped
     * corners.
     */
    public static void drawRange(int left, int top, int right, int bottom) {
        Logger.i(TAG, "drawRange() called with: left = [" + left + "], top = [" + top + "], right = [" + right + "], bottom = [" + bottom + "]");
        canvas.drawRect(left, top, right, bottom, rangePaintInner);
    }

    public static void drawRange(Rect rect) {
        Logger.i(TAG, "drawRange() called with: rect = [" + rect + "]");
        // sort() reorders the caller's Rect in place so that left <= right and top <= bottom
        // before drawing.
        rect.sort();
        canvas.drawRect(rect, rangePaintInner);
        canvas.drawRect(rect.left - outerRangePadding, rect.top - outerRangePadding, rect.right + outerRangePadding, rect.bottom + outerRangePadding, rangePaintOuter);
    }

    /**
     * Corners are normalised so the two points can be given in any drag direction; the result is a
     * rectangle, not necessarily a square.
     */
    public static void drawSquare(int startX, int startY, int endX, int endY, Paint paint) {
        int left = Math.min(startX, endX);
        int top = Math.min(startY, endY);
        int right = Math.max(startX, endX);
        int bottom = Math.max(startY, endY);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    public static void drawPath(Path path, Paint paint) {
        canvas.drawPath(path, paint);
    }

    public static void drawOval(int left, int top, int right, int bottom, Paint paint) {
        RectF rect = new RectF(left, top, right, bottom);
        rect.sort();
        // On API 28 only, anti-aliasing is chosen per oval: small ovals (width < 200 and height <
        // 300) with zero height keep it, and all others keep it only if width/height lies between
        // 0.012 and 80; for example, 100x10 gives ratio 10 (on), while 500x5 gives 100 (off).
        if (Build.VERSION.SDK_INT == 28) {
            int w = Math.abs(right - left);
            int h = Math.abs(bottom - top);
            boolean antiAlias = w < 200 && h < 300;
            Log.i(TAG, "drawOval: width  = "+w +", height = "+h);
            if (!antiAlias || h != 0) {
                // With a height of 0 and a large width this yields Infinity, which fails the < 80
                // test and turns anti-aliasing off.
                float ratio = 1f * w / h;
                antiAlias = ratio > 0.012 && ratio < 80;
                Log.i(TAG, "drawOval: ratio = "+ratio);
            }
            paint.setAntiAlias(antiAlias);
            canvas.drawOval(rect, paint);
            // Leaves the caller's paint with anti-aliasing on, whatever its earlier setting was.
            paint.setAntiAlias(true);
        } else {
            canvas.drawOval(rect, paint);
        }

    }

    /**
     * The layout's top-left corner is placed at point; the returned layout is the one drawCursor
     * needs to position the caret.
     */
    public static StaticLayout drawText(Point point, String text, TextPaint paint) {
        StaticLayout staticLayout = getStaticLayout(text, paint);
        canvas.save();
        canvas.translate(point.x, point.y);
        staticLayout.draw(canvas);
        canvas.restore();
        return staticLayout;
    }

    public static void drawTextBounds(String msg, int padding, Point point, TextPaint paint) {
        Rect textBounds = getTextBounds(msg, point, paint);
        // The padding is applied first; the outer outline then sits a further outerRangePadding
        // beyond that on every side.
        Rect newRect = new Rect(textBounds.left - padding, textBounds.top - padding, textBounds.right + padding, textBounds.bottom + padding);
        RectF outRect = new RectF(newRect.left - outerRangePadding, newRect.top - outerRangePadding, newRect.right + outerRangePadding, newRect.bottom + outerRangePadding);

        canvas.drawRect(newRect, rangePaintInner);
        canvas.drawRect(outRect, rangePaintOuter);
    }

    public static Rect getTextBounds(String msg, Point point, TextPaint paint) {
        StaticLayout staticLayout = getStaticLayout(msg, paint);
        List<Integer> ls = new ArrayList<>();
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            ls.add((int) staticLayout.getLineWidth(i));
        }
        // Width is the widest laid-out line and height the whole layout's height, measured from
        // point as the top-left corner.
        return new Rect(point.x, point.y, point.x + Collections.max(ls), point.y + staticLayout.getHeight());
    }

    private static StaticLayout getStaticLayout(String msg, TextPaint paint) {
        // With a width of Integer.MAX_VALUE, lines break only at explicit newlines; spacing is 1x
        // with no extra, and font padding is included.
        return new StaticLayout(msg, paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
    }

    public static void drawCursor(Point localPoint, int cursor, Layout layout) {
        // getCursorPath resets and refills the one shared cursorPath, which is then moved from
        // layout coordinates to the text origin on the canvas.
        layout.getCursorPath(cursor, cursorPath, "");
        cursorPath.offset(localPoint.x, localPoint.y);
        canvas.drawPath(cursorPath, cursorPaint);
    }

    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }


    public static float zego2px(float zego) {
        return zego * zegoPxRadio;
    }

    public static float px2zego(float px) {
        return px / zegoPxRadio;
    }

    public static float px2dp(float px) {
        // densityDpi / 160 gives pixels per dp; at 480 dpi the scale is 3, so 30 px becomes 10 dp.
        float scale = metrics.densityDpi / 160.0f;
        return px / scale;
    }

    public static double getL(Point point, Point point2) {
        return getL(point.x, point.y, point2.x, point2.y);
    }

    public static double getL(float x, float y, float x2, float y2) {
        // Euclidean distance; squaring makes the order of subtraction irrelevant, so (0,0) to
        // (3,4) gives 5.
        return Math.sqrt(Math.pow(y2 - y, 2) + Math.pow(x - x2, 2));
    }

    public static Point toPoint(Point point) {
        return new Point(point);
    }

    public static void setStrokeWidth(int strokeWidth) {
        DrawTools.strokeWidth = strokeWidth;
    }

    public static void setTextSize(int textSize) {
        DrawTools.textSize = textSize;
    }

    public static void setZegoPxRadio(float zegoPxRadio) {
        DrawTools.zegoPxRadio = zegoPxRadio;
    }


}
