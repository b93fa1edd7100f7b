/*
 * Draws one whiteboard and feeds it touch and keyboard input while keeping a scroll offset. The
 * offset is held in offsetPoint. A view point maps to a whiteboard point as x plus offset.x and y
 * minus offset.y. onTouchEvent applies that shift to events, and onDraw applies the inverse to the
 * canvas. Page flips and scrolls let the OffsetStrategy change the offset, pass the new value to
 * the wrapper, then send message 1004, which comes back through handZegoMsg as a redraw. Message
 * 1002 supplies the Editable that the nested input connection hands to the soft keyboard.
 * setZegoWhiteboardWrapper must run before setWhiteboardSize, and setOffsetStrategy before any
 * flip or scroll.
 */
package com.zego.whiteboardplugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.zego.documentplugin.content_panel.IFullContentPanelOperate;
import com.zego.whiteboardplugin.brush_state.IBrush;
import com.zego.whiteboardplugin.brush_state.SelectorBrush;
import com.zego.whiteboardplugin.brush_state.TextBrush;
import com.zego.whiteboardplugin.graph.Graph;
import com.zego.whiteboardplugin.graph.TextGraph;
import com.zego.whiteboardplugin.graph.core.GraphRange;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.ZegoMsgReceiver;
import com.zego.zegosdk.utils.DisplayWindowUtils;

/**
 * 加载 Whiteboard 后，将 ZegoWhiteboard 与 View 绑定
 * 将该 View 添加至界面，并设置 View 大小
 */
public class ZegoWhiteboardView extends View implements ZegoMsgReceiver, IFullContentPanelOperate {

    private static final String TAG = "ZegoWhiteboardView";

    private String mWhiteboardName;
    private ZegoWhiteboardWrapper zegoWhiteboardWrapper;
    private int viewWidth;
    private int viewHeight;
    private Editable editable;
    private float inputFocusBottom;
    /**
     * Called by every flip and scroll method without a null check, so it must be set first.
     */
    private OffsetStrategy offsetStrategy;
    /**
     * Current scroll offset, changed in place by the OffsetStrategy and read by touch handling,
     * drawing and text placement.
     */
    private PointF offsetPoint;
    /**
     * Reused for every touch event instead of allocating a Matrix per event.
     */
    private Matrix matrixEvent;


    public interface OnCreateTextGraphDoneCallBack {
        void onCreateTextGraphDone(Point point);
    }

    public interface OffsetStrategy {
        void offset(PointF point, float moveSum);
    }

    public ZegoWhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Display metrics reach DrawTools here, before setWhiteboardSize calls DrawTools.init.
        DrawTools.setMetrics(getContext().getResources().getDisplayMetrics());

        offsetPoint = new PointF();
        if(matrixEvent == null) {
            matrixEvent = new Matrix();
        }
    }

    public void setZegoWhiteboardWrapper(ZegoWhiteboardWrapper zegoWhiteboardWrapper) {
        Logger.printLog(TAG, "setZegoWhiteboardWrapper() called with: zegoWhiteboardWrapper = [" + zegoWhiteboardWrapper + "]");
        this.zegoWhiteboardWrapper = zegoWhiteboardWrapper;
    }

    public void setWhiteboardViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * 通知 whiteboard 引擎设置 whiteboard 大小
     * 初始化绘图工具类，并注册消息接收器
     */
    public void setWhiteboardSize(int width, int height) {
        Logger.printLog(TAG, "setWhiteboardSize width = " + width + ", height = " + height);
        // Dereferences the wrapper, so setZegoWhiteboardWrapper must have run.
        zegoWhiteboardWrapper.setWhiteboardSize(width, height);
        // When the board is narrower than half the display, the ratio is doubled. With width 600
        // on a 1440 display, 0.42 < 0.5 gives 600/1280*2 = 0.9375. With width 1280 the ratio is
        // 1.0.
        if ((((double) width) / DisplayWindowUtils.getDisplayWidth()) < 0.5) {
            DrawTools.setZegoPxRadio(width / 1280f * 2);
        } else {
            DrawTools.setZegoPxRadio(width / 1280f);
        }
        DrawTools.init();

        // Registration lets the 1004 and 1002 messages reach handZegoMsg, and the 1004 sent next
        // triggers a redraw through that path.
        WBViewMsgSender.getInstance().registerReceiver(this);
        WBViewMsgSender.getInstance().send(1004);
    }

    /**
     * 设置翻页策略
     *
     * @param offsetStrategy 策略
     */
    public void setOffsetStrategy(OffsetStrategy offsetStrategy) {
        this.offsetStrategy = offsetStrategy;
    }

    /**
     * 由外部调用创建一个纯文本
     */
    public void startCreateTextGraph(OnCreateTextGraphDoneCallBack callBack) {
        if (zegoWhiteboardWrapper == null) {
            return;
        }

        IBrush brush = zegoWhiteboardWrapper.getBrush();
        // Only the text brush creates text here; with any other brush nothing is added and the
        // callback is not called.
        if (brush instanceof TextBrush) {
            TextBrush textBrush = (TextBrush) brush;
            int[] rect = textBrush.getDefaultTextSize();
            Point originPoint = getCurrentUsefulPoint(rect);
            // 创建纯文本
            textBrush.addTextGraph(originPoint);
            //创建成功以后回调，告诉外界纯文本的 View 坐标点
            final Point cursorPoint = new Point(originPoint.x + rect[0] - rect[2] * 2, originPoint.y + rect[1] - rect[2] * 2);
            if (callBack != null) {
                callBack.onCreateTextGraphDone(cursorPoint);
            }
        }
    }

    /**
     * 由外部调用进入纯文本编辑态
     */
    public void startEditingTextGraph(Point point) {
        if (zegoWhiteboardWrapper == null) {
            return;
        }

        IBrush brush = zegoWhiteboardWrapper.getBrush();
        // Only the selector brush enters editing; with any other current brush the call does
        // nothing.
        if (brush instanceof SelectorBrush) {
            SelectorBrush selectorBrush = (SelectorBrush) brush;
            // 这里的触底式一个坐标系 whiteboard.x = view.x + offset.x; whiteboard.y = view.y - offset.y;
            selectorBrush.enterEditingMode(point);
            selectorBrush.textGraphInnerTouch(point.x, point.y);
        }
    }

    /**
     * 获取当前视图中居中位置可以放下纯文本的位置
     * 如果居中位置在20次之内未找到该位置，将使用默认位置
     */
    private Point getCurrentUsefulPoint(int[] rect) {
        //视图中心点
        Point point = new Point((int) (getWidth() / 2 + offsetPoint.x), (int) (getHeight() / 2 - offsetPoint.y));

        //计算View左上角的坐标
        Point dstPoint = new Point(point.x - rect[0] / 2 + rect[2], point.y - rect[1] / 2 + rect[2]);
        // The first candidate is the view centre shifted into whiteboard coordinates, moved back
        // by half of rect[0] and rect[1] and inset by rect[2].
        boolean hasEqualText = beginPointEquals(dstPoint);

        //20次之内未找到可以使用的独立位置，使用默认位置
        int count = 1;
        // Counts 1, 6, 11, 16 and 21 restart from the centre, shifted right by rect[0] times
        // count/5, so 0, 1, 2, 3 and 4 widths. Other counts step diagonally by rect[0]-rect[2] and
        // rect[1]-rect[2] from the previous candidate.
        while (hasEqualText) {
            if (count % 5 == 1) {
                dstPoint = new Point(point.x - rect[0] / 2 + rect[2] + rect[0] * (count / 5), point.y - rect[1] / 2 + rect[2]);
            } else {
                // The first count above 20 that is not a restart is 22, so the loop stops there
                // and returns the last candidate tried even if it still matches a text.
                if (count > 20) {
                    break;
                }
                dstPoint = new Point(dstPoint.x + rect[0] - rect[2], dstPoint.y + rect[1] - rect[2]);
            }
            hasEqualText = beginPointEquals(dstPoint);
            count++;
        }
        return dstPoint;
    }

    /**
     * A point counts as taken when it lies within 10 px of any text graph's padded top-left
     * corner. For a corner at (100, 100) the box is (90, 90, 110, 110): Rect.contains accepts
     * (109, 95) and rejects (110, 95), because the right and bottom edges are exclusive. Text
     * graphs without a range are skipped.
     */
    private boolean beginPointEquals(Point point) {
        for (Graph graph : zegoWhiteboardWrapper.getGraphSet().getGraphs()) {
            if (graph instanceof TextGraph) {
                GraphRange range = graph.getRange();
                if (range == null) {
                    continue;
                }
                Rect rect = range.getRect();
            /*
             * 这里只需要创建一个的纯文本的位置与当前view的中心点分开一定距离即可，由于 BeginPoint 已经更新
             */
                int centerX = rect.centerX();
                int centerY = rect.centerY();
                int width = rect.width();
                int height = rect.height();
                int padding = range.getPadding();
                Point beginPoint = new Point(centerX - width / 2 + padding, centerY - height / 2 + padding);
                Rect equalRect = new Rect(beginPoint.x - 10, beginPoint.y - 10, beginPoint.x + 10, beginPoint.y + 10);
                if (equalRect.contains(point.x, point.y)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // A multi-line plain-text keyboard with no enter action and no fullscreen or extract
        // editor, so typing stays inside this view.
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        editorInfo.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        editorInfo.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
        //因为这里监听键盘删除键，所以自定义InputConnection处理
        return new ZegoBaseInputConnection(this, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is changed in place, so the wrapper and its brush receive whiteboard
        // coordinates.
        matrixEvent.setTranslate(offsetPoint.x, -offsetPoint.y);
        event.transform(matrixEvent);

        Logger.printLog(TAG, "onTouchEvent() called with: event = [" + event + "] zegoWhiteboardWrapper: " + zegoWhiteboardWrapper);
        if (zegoWhiteboardWrapper != null) {
            zegoWhiteboardWrapper.onTouchEvent(event);
        }
        invalidate();
        // Returning true keeps the rest of each gesture coming to this view, even with no wrapper
        // set.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inverse of the touch shift, so graphs stored in whiteboard coordinates appear under the
        // finger.
        canvas.translate(-offsetPoint.x, offsetPoint.y);

        if (zegoWhiteboardWrapper != null) {
            zegoWhiteboardWrapper.onDraw(canvas);
        }
    }


    @Override
    public void handZegoMsg(int msgID, Object... params) {
        switch (msgID) {
            case 1004:
                //刷新界面
                Rect rect = null;
                // If several Rect parameters arrive, the last one wins. With none, the whole view
                // is redrawn.
                for (Object o : params) {
                    if (o instanceof Rect) {
                        rect = ((Rect) o);
                    }
                }

                if (rect == null ) {
                    invalidate();
                } else {
                    invalidate(rect);
                }

                break;
            case 1002:
                // The last Integer becomes inputFocusBottom and the last Editable becomes the
                // buffer the input connection exposes.
                for (Object param : params) {
                    if (param instanceof Integer) {
                        inputFocusBottom = (Integer) param;
                        Logger.printLog(TAG, "handZegoMsg: edit point: " + param);
                    } else if (param instanceof Editable) {
                        editable = (Editable) param;
                    }
                }
                // Focus lets the soft keyboard bind to this view through onCreateInputConnection;
                // the constructor made the view focusable in touch mode.
                requestFocus();
                break;
        }
    }

    @Override
    public void localFlipPage(int moveSum) {
        Logger.printLog(TAG, "localFlipPage() called with: targetPage = [" + moveSum + "]");
        // The strategy updates offsetPoint in place, then the current brush learns the new offset
        // before the redraw.
        offsetStrategy.offset(offsetPoint, moveSum);
        zegoWhiteboardWrapper.onWhiteboardOffset(offsetPoint.x, offsetPoint.y);
        //刷新画板的view
        WBViewMsgSender.getInstance().send(1004);
    }

    @Override
    public void scrollTo(float distanceX) {
        // Same sequence as a page flip, with the drag distance passed to the strategy instead of a
        // page count.
        offsetStrategy.offset(offsetPoint, distanceX);
        zegoWhiteboardWrapper.onWhiteboardOffset(offsetPoint.x, offsetPoint.y);
        //刷新画板的view
        WBViewMsgSender.getInstance().send(1004);
    }

    @Override
    public void scrollDone(float finalX) {
        // The offset is already applied by scrollTo, so only a redraw is requested.
        WBViewMsgSender.getInstance().send(1004);
    }

    @Override
    public int getContentLength() {
        Logger.printLog(TAG, "getContentLength() called");
        // Always 0; the drawn content is not measured here.
        return 0;
    }

    @Override
    public void activeContent(String url) {
        Logger.printLog(TAG, "activeContent() called with: url = [" + url + "]");
    }

    @Override
    public void sdkFlipPage(int moveSum) {
        Logger.printLog(TAG, "sdkFlipPage() called with: targetPage = [" + moveSum + "]");

        // Identical to localFlipPage, for flips that arrive from the SDK rather than local input.
        offsetStrategy.offset(offsetPoint, moveSum);
        zegoWhiteboardWrapper.onWhiteboardOffset(offsetPoint.x, offsetPoint.y);
        //刷新画板的view
        WBViewMsgSender.getInstance().send(1004);
    }

    @Override
    public void addListenerOperate(IFullContentPanelOperate lis) {

    }


    @Override
    public View asView() {
        return this;
    }

    @Override
    public boolean onDocumentViewTouch(MotionEvent event) {
        return false;
    }

    public String getWhiteboardName() {
        return mWhiteboardName;
    }

    public void setWhiteboardName(String name) {
        this.mWhiteboardName = name;
    }

    /**
     * Exposes the Editable delivered by message 1002 to the soft keyboard and turns delete and
     * enter keys into messages.
     */
    private class ZegoBaseInputConnection extends BaseInputConnection {

        ZegoBaseInputConnection(View view, boolean fullEditor) {

            super(view, fullEditor);
        }

        @Override
        public Editable getEditable() {
            // Until message 1002 has arrived, the default buffer from BaseInputConnection is used.
            if (editable != null) {
                return editable;
            }
            return super.getEditable();
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            Logger.printLog(TAG, "commitText() called with: text = [" + text + "], newCursorPosition = [" + newCursorPosition + "]");
            // The superclass inserts the text into the current Editable, then the view redraws to
            // show it.
            super.commitText(text, newCursorPosition);
            ZegoWhiteboardView.this.invalidate();
            return true;
        }

        //传递键盘事件
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only key-down presses of delete and enter are forwarded, as messages 2002 and 2003
            // to WBMsgSender, each followed by a redraw.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DEL:
                        WBMsgSender.getInstance().send(2002);
                        ZegoWhiteboardView.this.invalidate();
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                        WBMsgSender.getInstance().send(2003);
                        ZegoWhiteboardView.this.invalidate();
                        break;
                }
            }
            // Every key event is reported as consumed, including keys that were ignored.
            return true;
        }
    }
}
