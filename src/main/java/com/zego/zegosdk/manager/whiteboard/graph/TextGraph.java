/*
 * An editable text item on the whiteboard. The text lives in a WBEditable, whose replace and
 * delete move the cursor, request a redraw of the item's range and pass the text to the
 * InputListener. beginEdit registers a receiver for input messages and starts a one-second timer
 * that toggles the cursor. createdDone ends edit mode, unregisters the receiver, stops the timer
 * and drops the listener. Text is drawn at the anchor point plus any pending drag, and updateRange
 * rebuilds the hit range from the measured text bounds. viewOffsetY, received as message type
 * 11005 while editing, shifts touch hit tests and cursor placement vertically.
 */
package com.zego.zegosdk.manager.whiteboard.graph;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;

import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.custom.ZegoMsgReceiver;
import com.zego.zegosdk.custom.ZegoMsgSender;
import com.zego.zegosdk.manager.whiteboard.DrawTools;
import com.zego.zegosdk.manager.whiteboard.graph.core.GraphRange;

import java.util.Timer;
import java.util.TimerTask;

public class TextGraph extends Graph {
    private static final String TAG = "TextGraph";

    /**
     * The timer's background thread flips this flag and draw reads it, so it is volatile.
     */
    private volatile boolean showCursor;
    /**
     * point is the anchor, including the position offset. textPosition is reused on every draw to
     * hold the anchor plus the drag offset.
     */
    private Point point, textPosition = new Point();
    /**
     * A vertical shift from message 11005, added to touch y in hold and in the line lookup; it is
     * reset to 0 when editing ends.
     */
    private int viewOffsetY;
    /**
     * Set by draw. Placing the cursor by touch needs it, so onInnerTouch returns false before the
     * first draw.
     */
    private Layout layout;
    private TextPaint textPaint;
    private Editable editable;
    private boolean editingFlag;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Character index of the cursor in editable; replace moves it past the inserted text, capped
     * at 49.
     */
    private int cursorOffset;
    private InputListener inputListener;

    /**
     * Registered only while editing. Type 12001 inserts a CharSequence at the cursor, and 12002
     * deletes the character before the cursor. Type 12003 inserts a newline at the cursor only
     * when the cursor is past the start.
     */
    private ZegoMsgReceiver handler = new ZegoMsgReceiver() {
        @Override
        public void handZegoMsg(int type, Object... extra) {
            Logger.i(TAG, "handZegoMsg() called with: msg = [" + type + "], extra = []");
            switch (type) {
                case 12001:
                    if (extra[0] instanceof CharSequence) {
                        if (editingFlag) {
                            editable.insert(cursorOffset, (CharSequence) extra[0]);
                        } else {
                            Logger.i(TAG, "handZegoMsg: 文本图元结束了编辑状态，还收到输入法的消息！");
                        }
                    }
                    break;
                case 12002:
                    if (editingFlag) {
                        if (cursorOffset > 0)
                            editable.delete(cursorOffset - 1, cursorOffset);
                    }
                    break;
                case 12003:
                    if (editingFlag) {
                        if (cursorOffset > 0) {
                            // insert goes through replace, which leaves the cursor one past the
                            // newline; for a cursor at 4, it ends at 5.
                            editable.insert(cursorOffset++, "\n");
                            checkCursorLimit();
                        }
                    }
                    break;
                case 11005:
                    // The value arrives as an Integer.
                    viewOffsetY = (Integer) extra[0];
            }
        }
    };

    public TextGraph(long id, Point point, InputListener inputListener) {
        super(id, INVALID_Z_ORDER);
        // No offset is passed to the base here, so the anchor equals the given point. The range
        // stays null until beginEdit or dragDone builds it.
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

    public TextGraph(long id, ZegoWhiteboardGraphicProperties info, Point point, String text) {
        // Takes the stacking order, position and text style from the properties, and builds the
        // range at once so that hold and update can use it.
        super(id, info.zOrder(), info.pos());
        this.point = new Point(point.x + getOffsetPoint().x, point.y + getOffsetPoint().y);
        textPaint = DrawTools.createTextPaint(info);
        this.editable = new WBEditable(text);
        updateRange();
    }

    public void setPoint(int x, int y) {
        if (point != null) {
            // The anchor becomes (x, y) plus the position offset and the current viewOffsetY.
            point.set(x + getOffsetPoint().x, y + getOffsetPoint().y + viewOffsetY);
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public boolean beginEdit() {
        if (!editingFlag) {
            editingFlag = true;
            ZegoMsgSender.getInstance().registerReceiver(handler);
            // The range is built before it is used for message 11002 and for the timer's redraw
            // rectangle.
            updateRange();
            // Sends the bottom of the range together with the live editable itself.
            ZegoMsgSender.getInstance().send(11002, range.bottom, editable);
            // Cancels any earlier timer so only one blink loop runs.
            stopTimer();
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    showCursor = !showCursor;
                    requestRedraw(range.getRect());
                }
            };
            // Starts immediately and toggles the cursor every second.
            timer.schedule(timerTask, 0, 1000);
        }
        return true;
    }

    @Override
    public TextPaint getPaint() {
        if (textPaint == null)
            textPaint = DrawTools.createTextPaint();
        return textPaint;
    }


    @Override
    public void draw() {
        if (editable != null) {
            // The text is drawn at the anchor plus the pending drag, and the returned layout is
            // kept for placing the cursor by touch.
            textPosition.set(point.x + offsetH, point.y + offsetV);
            layout = DrawTools.drawText(textPosition, editable.toString(), getPaint());
        }
        if (editingFlag) {
            // While editing, the frame and the range follow the current text, and the cursor is
            // drawn only in the visible half of the blink.
            DrawTools.drawTextBounds(getTextForMeasure(), range.getPadding(), point, getPaint());
            updateRange();
            if (showCursor) {
                DrawTools.drawCursor(point, cursorOffset, layout);
            }
        }
    }

    @Override
    public void createdDone() {
        // Edit mode ends only once. dragDone always folds the drag, and the listener is then
        // dropped so later changes no longer reach the canvas.
        if (editingFlag) {
            editingFlag = false;
            ZegoMsgSender.getInstance().unRegister(handler);
            viewOffsetY = 0;
            updateRange();
        }
        dragDone();
        stopTimer();
        inputListener = null;
    }

    @Override
    public boolean checkGraphLegal() {
        // Empty text makes the item illegal.
        return !TextUtils.isEmpty(editable);
    }

    @Override
    public void dragDone() {
        // For example, an anchor of (100,50) with a drag of (30,20) becomes (130,70), and the
        // offsets are cleared.
        point.offset(offsetH, offsetV);
        offsetH = 0;
        offsetV = 0;
        updateRange();
    }

    private void updateRange() {
        Rect bounds = DrawTools.getTextBounds(getTextForMeasure(), point, getPaint());
        if (range == null) {
            // The padding of 6 is fixed when the range is created; later calls only move its
            // edges.
            range = new GraphRange(bounds.left, bounds.top, bounds.right, bounds.bottom, 6f);
        } else {
            range.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }


    @Override
    public void editingDone() {
        // Beyond what createdDone does, this also clears viewOffsetY and unregisters the receiver,
        // even when editing was not active.
        createdDone();
        viewOffsetY = 0;
        ZegoMsgSender.getInstance().unRegister(handler);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private String getTextForMeasure() {
        // When editable is null, a single character is measured instead.
        return editable == null ? "Z" : editable.toString();
    }


    @Override
    public boolean onInnerTouch(int x, int y) {
        // Requires edit mode, a hit inside the range and a layout from a previous draw. Touch y is
        // shifted by viewOffsetY, as in hold.
        if (editingFlag && hold(x, y) && layout != null) {
            int line = getLineAtCoordinate(y + viewOffsetY);
            int offset = getOffsetAtCoordinate(line, x);
            cursorOffset = offset;
            Selection.setSelection(editable, offset);
            showCursor = true;
            return true;
        }
        return false;
    }

    public boolean onInnerTouchWithoutLayout(int x, int y) {
        // Needs no layout: the cursor goes to the end of the text.
        if (editingFlag && hold(x, y)) {
            int offset = editable.length();
            cursorOffset = offset;
            Selection.setSelection(editable, offset);
            showCursor = true;
            return true;
        }
        return false;
    }

    private int getLineAtCoordinate(int y) {
        // Makes y relative to the text: with a range top of 200 and padding of 6, a y of 230
        // becomes 24.
        int l = range.top + range.padding;
        y -= l;
        return layout.getLineForVertical(y);
    }

    private int getOffsetAtCoordinate(int line, int x) {
        int l = range.left + range.padding;
        x -= l;
        return layout.getOffsetForHorizontal(line, x);
    }


    /**
     * Ignored while editing. The anchor becomes the position plus the position offset plus the
     * padding, so the position is read as the range's top-left corner. For example, (10,10) with
     * padding 6 gives an anchor of (16,16).
     */
    public void update(Point position, String text) {
        if (editingFlag)
            return;
        inputListener = null;
        point.set(position.x + getOffsetPoint().x + range.getPadding(), position.y + getOffsetPoint().y + range.getPadding());
        editable.clear();
        editable.append(text);
        updateRange();
    }

    @Override
    public boolean hold(int touchX, int touchY) {
        // Adds viewOffsetY to the touch so hits line up with the shifted view.
        return super.hold(touchX, touchY + viewOffsetY);
    }

    private void checkCursorLimit() {
        // Caps the cursor at index 49, so later input goes in at that index.
        if (cursorOffset > 49) {
            cursorOffset = 49;
        }
    }


    public interface InputListener {
        void onTextUpdate(CharSequence text);
    }

    /**
     * Every change through replace, including inserts and appends, and every delete shows the
     * cursor and redraws the current range. Each also sends the whole text to the listener.
     */
    private class WBEditable extends SpannableStringBuilder {

        WBEditable(CharSequence source) {
            super(source);
        }

        @Override
        public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
            super.replace(start, end, tb, tbstart, tbend);
            // Inserting "ab" at index 3 leaves the cursor at 5.
            cursorOffset = start + tbend;
            checkCursorLimit();
            showCursor = true;
            requestRedraw(range.getRect());
            if (inputListener != null)
                inputListener.onTextUpdate(editable);
            return this;
        }

        @Override
        public SpannableStringBuilder delete(int start, int end) {
            super.delete(start, end);
            showCursor = true;
            requestRedraw(range.getRect());
            if (inputListener != null)
                inputListener.onTextUpdate(editable);
            return this;
        }
    }
}
