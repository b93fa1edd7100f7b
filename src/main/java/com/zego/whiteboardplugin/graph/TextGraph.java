/*
 * Text element that is edited in place. beginEdit registers handler for input messages, sends
 * message 1002 with the range bottom and the editable, and starts a timer that flips showCursor
 * every second and redraws the range. Text changes arrive through handler into WBEditable, whose
 * replace and delete overrides update the cursor state, request a redraw and notify inputListener.
 * createdDone or editingDone ends editing: it sends message 1003, unregisters handler, clears
 * viewOffsetY, folds the drag offset into point and stops the timer. viewOffsetY, which message
 * 1005 sets, shifts the touch y used for hit tests and cursor placement.
 */
package com.zego.whiteboardplugin.graph;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.whiteboardplugin.DrawTools;
import com.zego.whiteboardplugin.WBMsgSender;
import com.zego.whiteboardplugin.WBViewMsgSender;
import com.zego.whiteboardplugin.graph.core.GraphRange;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.ZegoMsgReceiver;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 文本
 *
 */
public class TextGraph extends Graph {

    private static final String TAG = "TextGraph";

    /**
     * Anchor used for drawing and measuring the text; it already includes the offset point, and
     * drag offsets are added only at draw time until dragDone.
     */
    private Point point;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Layout returned by the last draw; onInnerTouch maps touch coordinates through it, so it
     * stays null until the first draw.
     */
    private Layout layout;

    private InputListener inputListener;

    private Editable editable;

    private boolean editingFlag;
    /**
     * Position in editable where typed text is inserted; checkCursorLimit caps it at CURSOR_LIMIT.
     */
    private int cursorOffset;
    /**
     * Marked volatile because the Timer thread flips it while draw reads it from another thread.
     */
    private volatile boolean showCursor;

    public interface InputListener {
        // 刷新输入框
        void onTextUpdate(CharSequence editable);
    }

    public TextGraph(long id, Point point, InputListener inputListener) {
        // No offset point is given, so the offset is (0,0) and point is stored unchanged; range
        // stays null until updateRange first runs.
        super(id, INVALID_Z_ORDER);
        this.point = new Point(point.x + getOffsetPoint().x, point.y + getOffsetPoint().y);
        this.inputListener = inputListener;
        this.editable = new WBEditable("");
    }

    public TextGraph(long id, Point point, String text, InputListener inputListener) {
        super(id, INVALID_Z_ORDER);
        this.point = new Point(point.x + getOffsetPoint().x, point.y + getOffsetPoint().y);
        this.inputListener = inputListener;
        this.editable = new WBEditable(text);
    }

    public TextGraph(long id, ZegoWhiteboardGraphicProperties properties, Point point, String text) {
        super(id, properties.zOrder(), properties.pos());
        this.point = new Point(point.x + getOffsetPoint().x, point.y + getOffsetPoint().y);
        // The range is built here so that hold works at once; the two local constructors leave
        // range null until beginEdit or dragDone.
        this.textPaint = DrawTools.createTextPaint(properties);
        this.editable = new WBEditable(text);
        updateRange();
    }

    public void setPoint(int x, int y) {
        if (null != point) {
            // Adds viewOffsetY in the same way hold does, so a touch taken on the shifted view
            // maps onto the text.
            point.set(x + getOffsetPoint().x, y + getOffsetPoint().y + this.viewOffsetY);
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public boolean beginEdit() {
        // A repeated call while already editing does nothing but still returns true.
        if (!editingFlag) {
            editingFlag = true;
            WBMsgSender.getInstance().registerReceiver(handler);
            // The range must exist before message 1002 reads range.bottom and before the timer
            // task calls range.getRect().
            updateRange();
            WBViewMsgSender.getInstance().send(1002, range.bottom, editable);

            // Clears any earlier timer so that only one blink task runs at a time.
            stopTimer();
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    showCursor = !showCursor;
                    requestRedraw(range.getRect()); // 局部重绘
                }
            };
            // Runs at once and then every 1000 ms, so the cursor toggles between visible and
            // hidden once per second.
            timer.schedule(timerTask, 0, 1000);
        }

        return true;
    }

    private TextPaint textPaint;

    @Override
    public TextPaint getPaint() {
        if (null == textPaint) {
            this.textPaint = DrawTools.createTextPaint();
        }
        return textPaint;
    }

    @Override
    public void draw() {
        if (null != editable) {
            // Draws at point plus the drag offset, and keeps the returned Layout for mapping
            // touches to text offsets.
            layout = DrawTools.drawText(new Point(point.x + getOffsetH(), point.y + getOffsetV()), editable.toString(), getPaint());
        }

        if (editingFlag) {
            // The bounds box and the range refresh happen only while editing, so the range follows
            // the text as it grows.
            DrawTools.drawTextBounds(getTextForMeasure(), range.padding, point, getPaint());
            updateRange();

            if (showCursor) {
                DrawTools.drawCursor(point, cursorOffset, layout);
            }
        }
    }

    @Override
    public void createdDone() {
        // The editing teardown runs only once; on a graph that was never put into edit mode this
        // method only folds the drag, stops the timer and drops the listener.
        if (editingFlag) {
            editingFlag = false;
            WBViewMsgSender.getInstance().send(1003);
            WBMsgSender.getInstance().unRegister(handler);
            this.viewOffsetY = 0;
            updateRange();
        }

        dragDone();
        stopTimer();
        // Without a listener, WBEditable stops reporting later text changes, such as those made by
        // update.
        inputListener = null;
    }

    @Override
    public boolean checkGraphLegal() {
        // TextUtils.isEmpty is true for both null and zero-length text, so empty text is never
        // legal.
        return !TextUtils.isEmpty(this.editable);
    }

    @Override
    public void dragDone() {
        // Moves the anchor by the drag, e.g. point (100,40) with offset (10,-5) becomes (110,35),
        // and zeroes the offsets so draw stops adding them.
        point.offset(offsetH, offsetV);
        offsetH = 0;
        offsetV = 0;
        updateRange();
    }

    private void updateRange() {
        // Measures the current text, or "Z" when editable is null, at point; the drag offset is
        // not included.
        Rect bounds = DrawTools.getTextBounds(getTextForMeasure(), point, getPaint());
        if (range == null) {
            // 文本缩进量
            range = new GraphRange(bounds.left, bounds.top, bounds.right, bounds.bottom, 12.0F);
        } else {
            range.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    @Override
    public void editingDone() {
        // createdDone already does this teardown while editing; repeating it here covers a graph
        // that was not in edit mode.
        createdDone();
        this.viewOffsetY = 0;
        WBMsgSender.getInstance().unRegister(handler);
    }

    private void stopTimer() {
        if (null != timer) {
            // Cancelling stops further blink runs, and both references are nulled so that
            // beginEdit can create a new timer.
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private ZegoMsgReceiver handler = new ZegoMsgReceiver() {
        @Override
        public void handZegoMsg(int what, Object... params) {
            switch (what) {
                case 2001: // 输入文字
                    // Only CharSequence payloads are inserted; insert goes through
                    // WBEditable.replace, which moves the cursor past the new text.
                    if (params[0] instanceof CharSequence) {
                        if (editingFlag) {
                            editable.insert(cursorOffset, (CharSequence) params[0]);
                        } else {
                            Logger.printLog(TAG, "handZegoMsg: 文本图元结束了编辑状态，还收到输入法的消息！");
                        }
                    }
                    break;
                case 2002: // 删除
                    // Removes the single character just before the cursor; it is ignored at offset
                    // 0 or when not editing.
                    if (editingFlag && cursorOffset > 0) {
                        editable.delete(cursorOffset - 1, cursorOffset);
                    }
                    break;
                case 2003: // 换行
                    if (editingFlag && cursorOffset > 0) {
                        // The newline goes in at the old cursor position and the cursor ends one
                        // past it, e.g. 4 becomes 5, before the cap is applied; it is refused at
                        // offset 0.
                        editable.insert(cursorOffset++, "\n");
                        checkCursorLimit();
                    }
                    break;
                case 1005: // 视图垂直偏移
                    // Stored here and added to y in hold, onInnerTouch and setPoint; a payload
                    // that is not an Integer throws ClassCastException.
                    int offsetHeight = (Integer) params[0];
                    viewOffsetY = offsetHeight;
                    break;
            }
        }
    };

    private String getTextForMeasure() {
        return null == editable ? "Z" : editable.toString();
    }

    @Override
    public boolean onInnerTouch(int x, int y) {
        if (editingFlag && hold(x, y) && null != layout) {
            // The touch y is shifted by viewOffsetY, then both coordinates are made relative to
            // the padded box before the Layout lookup.
            int line = getLineAtCoordinate(y + viewOffsetY);
            int offset = getOffsetAtCoordinate(line, x);
            cursorOffset = offset;
            Selection.setSelection(editable, cursorOffset);
            showCursor = true;
            return true;
        }
        return false;
    }

    /**
     * Used when there is no Layout: any hit inside the box puts the cursor at the end of the text.
     */
    public boolean onInnerTouchWithoutLayout(int x, int y) {
        if (editingFlag && hold(x, y)) {
            cursorOffset = editable.length();
            Selection.setSelection(editable, cursorOffset);
            showCursor = true;
            return true;
        }
        return false;
    }

    private int getLineAtCoordinate(int y) {
        // Turns a whiteboard y into a Layout y, e.g. range.top 200, padding 12 and touch y 230
        // give 18.
        y -= (range.top + range.padding);
        return layout.getLineForVertical(y);
    }

    private int getOffsetAtCoordinate(int line, int x) {
        x -= (range.left + range.padding);
        return layout.getOffsetForHorizontal(line, x);
    }

    public void update(Point point, String text) {
        // While text is being edited here, remote updates are ignored.
        if (editingFlag) {
            return;
        }
        // The listener is cleared first, so the clear and append calls below never call
        // onTextUpdate.
        this.inputListener = null;
        this.point = new Point(point.x + getOffsetPoint().x, point.y + getOffsetPoint().y);
        this.editable.clear();
        this.editable.append(text);
        updateRange();
    }

    private class WBEditable extends SpannableStringBuilder {
        WBEditable(CharSequence text) {
            super(text);
        }

        @Override
        public SpannableStringBuilder replace(int st, int en, CharSequence source, int start, int end) {
            super.replace(st, en, source, start, end);

            // The cursor lands at st + end, which is the end of the new text when the whole source
            // is inserted: inserting "ab" at offset 3 gives 3 + 2 = 5.
            cursorOffset = st + end;
            checkCursorLimit();
            showCursor = true;
            requestRedraw(range.getRect()); // 局部重绘

            if (null != inputListener) {
                // Passes the outer editable field, which is this same builder once construction
                // has finished.
                inputListener.onTextUpdate(editable);
            }

            return this;
        }

        @Override
        public SpannableStringBuilder delete(int st, int en) {
            super.delete(st, en);

            showCursor = true;
            requestRedraw(range.getRect()); // 局部重绘

            if (null != inputListener) {
                inputListener.onTextUpdate(editable);
            }
            return this;
        }
    }

    /**
     * Vertical shift of the view; it is added to touch y so that hits line up with the drawn text.
     */
    private int viewOffsetY;

    @Override
    public boolean hold(int x, int y) {
        // A touch at y 300 with viewOffsetY 120 is tested against the range at y 420.
        return super.hold(x, y + this.viewOffsetY);
    }

    /**
     * After a replace or a newline, cursorOffset never goes above 49, so further text is inserted
     * at offset 49.
     */
    private static final int CURSOR_LIMIT = 49;
    private void checkCursorLimit() {
        if (cursorOffset > CURSOR_LIMIT) {
            cursorOffset = CURSOR_LIMIT;
        }
    }

}
