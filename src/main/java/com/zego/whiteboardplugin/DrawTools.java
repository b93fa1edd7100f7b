package com.zego.whiteboardplugin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.zegosdk.Logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 画板的静态画图工具类
 */

public class DrawTools {
    private static final String TAG = "DrawTools";

    /**
     * There is one shared canvas for every draw method. setCanvas must be called before each
     * drawing pass, and the class is not meant for concurrent drawing.
     */
    private static Canvas canvas;
    private static DisplayMetrics metrics;
    /**
     * zego值转像素的比例系数
     */
    private static float zegoPxRadio;

    private static int contentColor = Color.BLACK;

    /**
     * 测量点的画笔
     */
    private static Paint rangePaintInner;
    private static Paint rangePaintOuter;
    private static TextPaint textPaint;
    /**
     * 光标的paint
     */
    private static Paint cursorPaint;
    /**
     * 画光标的路径
     */
    private static Path cursorPath;
    /**
     * 测量点的画笔与外层黑色框边框偏移量，ZEGO值
     */
    private static float outerRangePadding;
    /**
     * 默认画笔
     */
    private static Paint paint = new Paint();
    private static int strokeWidth;
    private static int textSize;

    static {
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Width 20 is only a base value: createPaint overwrites it, and init resets it for the
        // range paints.
        paint.setStrokeWidth(20);   //adjust the front printed width
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);//默认style
        paint.setStrokeCap(Paint.Cap.ROUND); //让线头部分有一个小半圆

        // The Paint copy constructor carries over anti-aliasing, stroke style and the round cap,
        // so the range and cursor paints share them.
        rangePaintInner = new Paint(paint);
        rangePaintInner.setColor(Color.WHITE);

        rangePaintOuter = new Paint(rangePaintInner);
        rangePaintOuter.setColor(Color.BLACK);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(50f);

        // The cursor paint starts white, copied from the inner range paint, until setContentColor
        // is called.
        cursorPaint = new Paint(rangePaintInner);

        cursorPath = new Path();
    }

    public static void setMetrics(DisplayMetrics metrics) {
        DrawTools.metrics = metrics;
    }

    /**
     * 初始化工具类
     */
    public static void init() {
        // Call setZegoPxRadio before this. With the ratio still 0, every width here becomes 0,
        // which Paint draws as a hairline.
        Logger.printLog(TAG, "init() called with: metrics = [" + metrics + "]");

        rangePaintInner.setStrokeWidth(zego2px(1));
        rangePaintOuter.setStrokeWidth(zego2px(1));
        outerRangePadding = zego2px(1.8f);

        cursorPaint.setStrokeWidth(zego2px(1));
    }

    /**
     * 每次画前动画需要，设置需要被绘制的canvas
     */
    public static void setCanvas(Canvas canvas) {
        DrawTools.canvas = canvas;
    }


    /**
     * 设置画笔颜色
     */
    public static void setContentColor(int contentColor) {
        DrawTools.contentColor = contentColor;
        // Only the cursor paint changes now. Paints created earlier keep their color; later
        // createPaint() calls use the new one.
        cursorPaint.setColor(contentColor);
    }

    /**
     * 创建一个画笔
     */
    public static Paint createPaint() {
        // This uses the width from setStrokeWidth, which is 0 until set.
        return createPaint(contentColor, strokeWidth);
    }

    /**
     * 根据对应属性创建一个画笔
     */
    public static Paint createPaint(ZegoWhiteboardGraphicProperties properties) {
        return createPaint(properties.color(), properties.size());
    }

    /**
     * 根据对应属性创建一个画笔
     */
    public static Paint createPaint(int color, int size) {
        Paint paint = new Paint(DrawTools.paint);
        paint.setColor(color);
        paint.setStrokeWidth(zego2px(size));
        return paint;
    }

    public static TextPaint createTextPaint() {
        return createTextPaint(contentColor, textSize);
    }

    public static TextPaint createTextPaint(ZegoWhiteboardGraphicProperties properties) {
        return createTextPaint(properties.color(), properties.size());
    }

    public static TextPaint createTextPaint(int color, int size) {
        TextPaint paint = new TextPaint(textPaint);
        paint.setColor(color);
        // Text size is the ZEGO size times the ratio times 1.125. For example, size 16 with ratio
        // 2 gives 36 px.
        paint.setTextSize(zego2px(size) * 1.125f);
        return paint;
    }

    /**
     * Dibujar puntos
     *
     * @param x     abscisa
     * @param y     ordenada
     * @param paint pincel
     */
    public static void drawPoint(float x, float y, Paint paint) {
        canvas.drawPoint(x, y, paint);
    }

    /**
     * Dibujar líneas
     *
     * @param x0    x0
     * @param y0    y0
     * @param x1    x1
     * @param y1    y1
     * @param paint pincel
     */
    public static void drawLine(int x0, int y0, int x1, int y1, Paint paint) {
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    /**
     * Dibuja un rectángulo de selección con el pincel interior blanco
     *
     * @param p0 izquierda
     * @param p1 arriba
     * @param p2 derecha
     * @param p3 abajo
     */
    public static void drawRange(int p0, int p1, int p2, int p3) {
        canvas.drawRect(p0, p1, p2, p3, rangePaintInner);
    }

    /**
     * Dibuja un rectángulo de selección en dos capas: la interna blanca y la externa negra
     *
     * @param range rectángulo
     */
    public static void drawRange(Rect range) {
        // sort() normalizes a rectangle dragged up or left, and it mutates the caller's Rect.
        range.sort();
        canvas.drawRect(range, rangePaintInner);

        // The black outer rectangle is padded outward by outerRangePadding px, so it frames the
        // white one.
        canvas.drawRect(range.left - outerRangePadding, range.top - outerRangePadding,
                range.right + outerRangePadding,
                range.bottom + outerRangePadding, rangePaintOuter);
    }


    /**
     * Tirar un rectángulo
     *
     * @param x0    x0
     * @param y0    y0
     * @param x1    x1
     * @param y1    y1
     * @param paint pincel
     */
    public static void drawSquare(int x0, int y0, int x1, int y1, Paint paint) {
        // The corners may arrive in any order; min/max turn them into a valid rectangle.
        int left = Math.min(x0, x1);
        int top = Math.min(y0, y1);
        int right = Math.max(x0, x1);
        int bottom = Math.max(y0, y1);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /***
     * Tirar un camino
     *
     * @param path  path
     * @param paint pincel
     */
    public static void drawPath(Path path, Paint paint) {
        canvas.drawPath(path, paint);
    }

    /**
     * Dibuja un óvalo
     *
     * @param left   izquierda
     * @param top    arriba
     * @param right  derecha
     * @param bottom abajo
     * @param paint  pincel
     */
    public static void drawOval(int left, int top, int right, int bottom, Paint paint) {
        RectF rect = new RectF(left, top, right, bottom);
        // Sorting lets the two corners be given in either order.
        rect.sort();
        canvas.drawOval(rect, paint);
    }

    /**
     * Dibuja texto a partir de (x, y)
     *
     * @param start     comienzo
     * @param text      texto
     * @param textPaint pincel de texto
     */
    public static StaticLayout drawText(Point start, String text, TextPaint textPaint) {

        StaticLayout layout = getStaticLayout(text, textPaint);
        // save/restore keeps the translation from shifting later draws on the shared canvas.
        canvas.save();
        //trasladar el lienzo a start
        canvas.translate(start.x, start.y);
        layout.draw(canvas);
        canvas.restore();
        return layout;
    }

    /**
     * Dibuja el marco del texto ampliado por offset
     *
     * @param text      texto
     * @param offset    incremento
     * @param start     comienzo
     * @param textPaint pincel de texto
     */
    public static void drawTextBounds(String text, int offset, Point start, TextPaint textPaint) {
        Rect rect = getTextBounds(text, start, textPaint);

        Rect bgRect = new Rect(
                rect.left - offset,
                rect.top - offset,
                rect.right + offset,
                rect.bottom + offset);
        RectF bgRectOuter = new RectF(bgRect.left - outerRangePadding, bgRect.top - outerRangePadding,
                bgRect.right + outerRangePadding,
                bgRect.bottom + outerRangePadding);
        canvas.drawRect(bgRect, rangePaintInner);
        canvas.drawRect(bgRectOuter, rangePaintOuter);
    }


    /**
     * utilizada para los rectángulos de texto
     *
     * @param text      texto
     * @param start     comienzo
     * @param textPaint pincel de texto
     */
    public static Rect getTextBounds(String text, Point start, TextPaint textPaint) {
        StaticLayout layout = getStaticLayout(text, textPaint);
        List<Integer> sizes = new ArrayList<>();
        // The width is the widest line, truncated to int; the height covers all lines.
        for (int i = 0; i < layout.getLineCount(); ++i) {
            sizes.add((int) layout.getLineWidth(i));
        }
        return new Rect(start.x, start.y,
                start.x + Collections.max(sizes),
                start.y + layout.getHeight());
    }


    /**
     * @param text      texto
     * @param textPaint pincel de texto
     * @return StaticLayout del texto
     */
    private static StaticLayout getStaticLayout(String text, TextPaint textPaint) {
        // An Integer.MAX_VALUE width means lines break only at newline characters and are never
        // wrapped.
        return new StaticLayout(text, textPaint, Integer.MAX_VALUE,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    }

    /**
     * Dibujar el cursor.
     *
     * @param start      comienzo
     * @param index      posición en el índice
     * @param textLayout StaticLayout
     */
    public static void drawCursor(Point start, int index, Layout textLayout) {
        //cursorPath a partir de la constante de posición
        textLayout.getCursorPath(index, cursorPath, "");

        //cursorPath replicar desplazamiento de acuerdo con start
        cursorPath.offset(start.x, start.y);

        //cursorPath cursor dibujado
        canvas.drawPath(cursorPath, cursorPaint);
    }

    /**
     * de dp a px
     */
    public static float dp2px(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }

    /**
     * zego2px
     * <p>
     * De valor ZEGO a px según zegoPxRadio
     */
    public static float zego2px(float zegoValue) {
        // This is the inverse of px2zego. For example, with ratio 1.5, a value of 10 gives 15 px.
        return zegoValue * zegoPxRadio;
    }

    /**
     * px a zego
     */
    public static float px2zego(float pxValue) {
        // With the ratio still 0, float division returns Infinity or NaN instead of throwing.
        return pxValue / zegoPxRadio;
    }

    /**
     * de px a dp
     */
    public static float px2dp(float pxValue) {
        // 160 dpi is the 1x baseline. For example, densityDpi 480 gives scale 3, so 30 px is 10
        // dp.
        float scale = metrics.densityDpi / 160.0f;
        return pxValue / scale;
    }

    /**
     * Calcular distancia
     */
    public static double getL(Point start, Point end) {
        return getL(start.x, start.y, end.x, end.y);
    }

    public static double getL(float x0, float y0, float x1, float y1) {
        // The differences are squared, so their order does not matter. For example, (0,0) to (3,4)
        // gives 5.
        return Math.sqrt(Math.pow(y1 - y0, 2) + Math.pow(x0 - x1, 2));
    }

    /**
     * Devuelve una copia del punto
     */
    public static Point toPoint(Point p) {
        // Callers get a copy, so mutating it does not move the original point.
        return new Point(p);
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
