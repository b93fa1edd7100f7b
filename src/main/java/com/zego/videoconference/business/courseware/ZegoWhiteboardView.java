/*
 * Shows one whiteboard, looked up by id from the manager on each access, and draws it through a
 * matrix made of a scroll translation and a zoom scale. onDraw joins the two part matrices, lets
 * the wrapper draw, then stores the inverse, which onGestureTouchEvent uses to map screen touches
 * into whiteboard coordinates before handing them to the wrapper. As a result, touches are mapped
 * with the matrix of the last finished draw. scrollToOffset and the scale methods update the part
 * matrices and the scale field. handZegoMsg reacts to sender messages by keeping edit focus or
 * invalidating. setWhiteboardSize is where the view registers itself as a message receiver.
 */
package com.zego.videoconference.business.courseware;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zego.videoconference.R;
import com.zego.videoconference.business.courseware.document.doc_interface.ISyncContentPanelOperate;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.custom.ZegoMsgReceiver;
import com.zego.zegosdk.custom.ZegoMsgSender;
import com.zego.zegosdk.manager.whiteboard.DrawTools;
import com.zego.zegosdk.manager.whiteboard.ZegoWhiteboardManager;
import com.zego.zegosdk.manager.whiteboard.ZegoWhiteboardWrapper;
import com.zego.zegosdk.manager.whiteboard.brush_state.IBrush;
import com.zego.zegosdk.manager.whiteboard.brush_state.SelectorBrush;
import com.zego.zegosdk.manager.whiteboard.brush_state.TextBrush;
import com.zego.zegosdk.manager.whiteboard.graph.Graph;
import com.zego.zegosdk.manager.whiteboard.graph.TextGraph;
import com.zego.zegosdk.manager.whiteboard.graph.core.GraphRange;

/**
 * Zego 白板 View
 */
public class ZegoWhiteboardView extends View implements ZegoMsgReceiver, ISyncContentPanelOperate {

  private static final String TAG = "ZegoWhiteboardView";
  /**
   * Key for every getWhiteboardWrapper lookup; it stays 0 until setWhiteboardId, and the lookup
   * may return null, so callers check the wrapper first.
   */
  private long whiteboardId;
  private int docType;
  /**
   * 当前的缩放系数
   */
  private float scale = 1;

  /**
   * Scroll offset already multiplied by scale; x is subtracted and y added both in the translate
   * matrix and in getCurrentUsefulPoint.
   */
  private PointF offsetPoint;
  /**
   * Set to an absolute factor by onScale and onScaleEnd, and cleared by resetScaleFactor.
   */
  private Matrix canvasScaleMatrix;
  /**
   * Inverse of canvasMatrix, refreshed at the end of each onDraw; it is identity until the first
   * draw.
   */
  private Matrix invertedCanvasMatrix;
  /**
   * Scratch matrix rebuilt on every draw from the translate and scale parts.
   */
  private Matrix canvasMatrix;
  private Matrix canvasTranslateMatrix;
  /**
   * Filled only by message 11002 in handZegoMsg, like editable below.
   */
  private float inputFocusBottom;
  private Editable editable;
  /**
   * downTime, click, downX and downY carry one tap from ACTION_DOWN to ACTION_UP in
   * processClickEvent.
   */
  private long downTime;
  private boolean click;
  private float downX;
  private float downY;
  /**
   * Device-scaled slop read once here, used as the per-axis move limit that cancels a tap.
   */
  int scaledTouchSlop;
  public ZegoWhiteboardView(Context context) {
    this(context, null);
  }

  public ZegoWhiteboardView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The other two constructors end here, so every matrix and offsetPoint exist before any draw or
   * touch.
   */
  public ZegoWhiteboardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    setFocusable(true);
    setFocusableInTouchMode(true);

    DrawTools.setMetrics(getContext().getResources().getDisplayMetrics());
    offsetPoint = new PointF();
    invertedCanvasMatrix = new Matrix();
    canvasTranslateMatrix = new Matrix();
    canvasScaleMatrix = new Matrix();
    canvasMatrix = new Matrix();
  }

  public void setWhiteboardId(long whiteboardId) {
    Logger.i(TAG, "setWhiteboardId() called with: zegoWhiteboardWrapper = [" + whiteboardId + "]");
    this.whiteboardId = whiteboardId;
  }

  public void setPanelType(int docType) {
    this.docType = docType;
  }

  /**
   * Sizes the wrapper if one exists, then initialises DrawTools, registers for messages and
   * redraws.
   */
  public void setWhiteboardSize(int width, int height) {
    if (getWhiteboardWrapper() != null) {
      getWhiteboardWrapper().setWhiteboardSize(width, height);
    }
    DrawTools.init();
    // 注册消息接收器
    ZegoMsgSender.getInstance().registerReceiver(this);

    invalidate();
  }

  public void updateCanvas() {
    if (getWhiteboardWrapper() != null) {
      getWhiteboardWrapper().loadCanvas();
    }
  }

  /**
   * Acts only while the wrapper's brush is a TextBrush. It places the default text at a free
   * point, then reports a point shifted by size index 0 and 1 minus twice index 2. For example,
   * point (100,50) with size {80,40,5} gives (170,80).
   */
  public void startCreateTextGraph(OnCreateTextGraphDoneCallBack callBack) {
    if (getWhiteboardWrapper() != null) {
      IBrush iBrush = getWhiteboardWrapper().getBrush();
      if (iBrush instanceof TextBrush) {
        TextBrush brush = (TextBrush) iBrush;
        int[] defaultTextSize = brush.getDefaultTextSize(getContext().getString(R.string.text));
        Point point = getCurrentUsefulPoint(defaultTextSize);
        brush.addTextGraph(point, getContext().getString(R.string.text));
        if (callBack != null) {
          callBack.onCreateTextGraphDone(new Point(point.x + defaultTextSize[0] - defaultTextSize[2] * 2, point.y + defaultTextSize[1] - defaultTextSize[2] * 2));
        }
      }
    }
  }

  /**
   * 开始编辑文本
   */
  public void startEditingTextGraph(Point point) {
    // Acts only with a SelectorBrush: editing mode is entered first, then an inner touch at the
    // same point.
    if (getWhiteboardWrapper() != null) {
      IBrush iBrush = getWhiteboardWrapper().getBrush();
      if (iBrush instanceof SelectorBrush) {
        SelectorBrush brush = (SelectorBrush) iBrush;
        brush.enterEditingMode(point);
        brush.textGraphInnerTouch(point.x, point.y);
      }
    }
  }

  /**
   * Looked up on every call, so a new id takes effect immediately.
   */
  public ZegoWhiteboardWrapper getWhiteboardWrapper() {
    return ZegoWhiteboardManager.getInstance().getWhiteboardWrapper(whiteboardId);
  }

  /**
   * The start is the view centre plus offset, divided by scale: width 1000, height 600, offset
   * (200,100), scale 2 gives ((500+200)/2, (300-100)/2) = (350,100). The text's half size is then
   * subtracted and index 2 added.
   */
  private Point getCurrentUsefulPoint(int[] defaultSize) {
    Point basePoint = new Point((int) ((0 + getWidth() / 2 + offsetPoint.x) / scale), (int) ((0 + getHeight() / 2 - offsetPoint.y) / scale));
    Point newPoint = new Point(basePoint.x - defaultSize[0] / 2 + defaultSize[2], basePoint.y - defaultSize[1] / 2 + defaultSize[2]);
    // While the candidate sits on an existing text start, tries 1, 6, 11, 16 and 21 restart from
    // the base row shifted right by index 0 times tries/5, and the other tries step diagonally.
    // Try 1 shifts by 0, so the first real move comes at try 2.
    int numberOfTries = 1;
    while (beginPointEquals(newPoint)) {
      if (numberOfTries % 5 == 1) {
        newPoint = new Point(basePoint.x - defaultSize[0] / 2 + defaultSize[2] + defaultSize[0] * (numberOfTries / 5), basePoint.y - defaultSize[1] / 2 + defaultSize[2]);
      } else if (numberOfTries > 20) {
        break;
      } else {
        newPoint = new Point(newPoint.x + defaultSize[0] - defaultSize[2], newPoint.y + defaultSize[1] - defaultSize[2]);
      }
      numberOfTries++;
    }
    return newPoint;
  }

  /**
   * For each TextGraph with a range, the start is the rect's top-left moved in by its padding, and
   * a hit means the point lies in a 20-pixel box around it. Rect (100,50,260,90) with padding 5
   * gives start (105,55) and box x 95..114, y 45..64. Other graphs are skipped.
   */
  private boolean beginPointEquals(Point point) {
    for (Graph graph : getWhiteboardWrapper().getGraphSet().getGraphs()) {
      if (graph instanceof TextGraph) {
        GraphRange graphRange = graph.getRange();
        if (graphRange != null) {
          Rect rect = graphRange.getRect();
          int x = rect.centerX();
          int y = rect.centerY();
          int width = rect.width();
          int height = rect.height();
          int rangePadding = graphRange.getPadding();
          int beginX = x - width / 2 + rangePadding;
          int beginY = y - height / 2 + rangePadding;
          int offset = 10;
          Rect newRect = new Rect(beginX - offset, beginY - offset, beginX + offset, beginY + offset);
          if (newRect.contains(point.x, point.y)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * DOWN arms a tap and records raw position and time. MOVE beyond scaledTouchSlop on either axis
   * disarms it. UP while armed calls callOnClick only if the straight-line distance is under the
   * touch slop and less than the double-tap timeout has passed. Raw coordinates keep this
   * independent of the canvas matrix.
   */
  private void processClickEvent(MotionEvent e) {
    int action = e.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      click = true;
      downX = e.getRawX();
      downY = e.getRawY();
      downTime = System.currentTimeMillis();
    }
    if (action == MotionEvent.ACTION_UP && click) {
      double distance = Math.sqrt(Math.pow(e.getRawX() - downX, 2) + Math.pow(e.getRawY() - downY, 2));
      if (distance < ViewConfiguration.getTouchSlop()) {
        long timeInterval = System.currentTimeMillis() - downTime;
        if (timeInterval < ViewConfiguration.getDoubleTapTimeout()) {
          callOnClick();
        }
      }
    }
    if (action == MotionEvent.ACTION_MOVE) {
      if (Math.abs(e.getRawX() - downX) > scaledTouchSlop || Math.abs(e.getRawY() - downY) > scaledTouchSlop) {
        click = false;
      }
    }
  }

  /**
   * 处理手势事件
   *
   * @param event 事件
   */
  public void onGestureTouchEvent(MotionEvent event) {
    // Only x is checked; a touch outside [0, width] becomes ACTION_UP so the wrapper ends the
    // stroke there.
    boolean isInVideoView = event.getX() >= 0 && event.getX() <= getWidth();
    if (!isInVideoView) {
      event.setAction(MotionEvent.ACTION_UP);
    }
    // This changes the caller's event in place, and the action is rewritten before the mapping.
    event.transform(invertedCanvasMatrix);
    if (getWhiteboardWrapper() != null) {
      getWhiteboardWrapper().onTouchEvent(event);
    }
    invalidate();
  }

  /**
   * 在没有结束缩放之前不保存当前缩放的图形
   *
   * @param detector scale手势
   */
  public void onScale(ScaleGestureDetector detector, float factor) {
    // The factor replaces the scale rather than multiplying it, and the wrapper's canvas is not
    // reloaded until onScaleEnd.
    scale = factor;
    canvasScaleMatrix.setScale(factor, factor);
  }

  /**
   * 结束缩放，保存当前缩放的图形
   *
   * @param detector scale手势对象
   */
  public void onScaleEnd(ScaleGestureDetector detector, float factor) {
    scale = factor;
    if (getWhiteboardWrapper() != null) {
      getWhiteboardWrapper().loadCanvas();
    }
    canvasScaleMatrix.setScale(factor, factor);
  }

  /**
   * 重置缩放系数
   */
  public void resetScaleFactor() {
    // Only the scale is cleared; offsetPoint and the translation keep values computed with the old
    // scale.
    canvasScaleMatrix.reset();
    scale = 1;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // save and restore keep the matrix from leaking to later drawing. setConcat(translate, scale)
    // applies the scale to a point first, then the translation.
    canvas.save();
    canvasMatrix.reset();
    canvasMatrix.setConcat(canvasTranslateMatrix, canvasScaleMatrix);
    canvas.concat(canvasMatrix);
    if (getWhiteboardWrapper() != null) {
      getWhiteboardWrapper().onDraw(canvas);
    }
    canvas.restore();

    // If the matrix cannot be inverted, for example at scale 0, Matrix.invert returns false and
    // leaves the previous inverse in place.
    canvasMatrix.invert(invertedCanvasMatrix);
  }

  @Override
  public void handZegoMsg(int type, Object... objects) {
    // For 11002, the last Integer and last Editable among the arguments win, then the view takes
    // focus, which the constructor made possible in touch mode. For 11004, the last Rect wins, and
    // with no Rect the whole view redraws. Other types are ignored.
    switch (type) {
      case 11002:
        for (Object o : objects) {
          if (o instanceof Integer) {
            // Stores the Integer argument as the input's bottom edge.
            inputFocusBottom = (int) o;
            Logger.i(TAG, "handZegoMsg: edit point: " + o);
          } else if (o instanceof Editable) {
            editable = (Editable) o;
          }
        }
        requestFocus();
        break;
      case 11004:
        Rect invalidateRect = null;
        for (Object object : objects) {
          if (object instanceof Rect) {
            invalidateRect = (Rect) object;
          }
        }
        if (invalidateRect == null) {
          invalidate();
        } else {
          invalidate(invalidateRect);
        }
        break;
      default:
        break;
    }
  }

  /**
   * 翻页，滚动到对应的偏移
   */
  @Override
  public void localFlipPage(float pageWidth, float pageHeight) {
    scrollToOffset(pageWidth, pageHeight);
  }

  @Override
  public void localSwitchSubFileDone() {

    // Clears the manager's active whiteboard, which need not be the one with this view's id.
    ZegoWhiteboardWrapper wrapper = ZegoWhiteboardManager.getInstance().getActiveWhiteboard();
    if (wrapper != null) {
      wrapper.clear();
    }
  }

  /**
   * 拖动到一定位置
   */
  @Override
  public void scrollToOffset(float x, float y) {
    // The offset is scaled when set, so x 100, y 50 at scale 2 gives offset (200,100) and
    // translation (-200,+100).
    float offsetX = x * scale;
    float offsetY = y * scale;
    offsetPoint.set(offsetX, offsetY);
    if (getWhiteboardWrapper() != null) {
      getWhiteboardWrapper().onWhiteboardOffset(offsetPoint.x, offsetPoint.y);
    }
    canvasTranslateMatrix.setTranslate(-offsetPoint.x, offsetPoint.y);
    invalidate();
  }

  @Override
  public void scrollDone(float x, float y) {
    invalidate();
  }

  /**
   * The parent must accept FrameLayout.LayoutParams; the view is centred at the given size.
   */
  public void setWhiteboardViewSize(int width, int height) {
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
    if (layoutParams == null) {
      layoutParams = new FrameLayout.LayoutParams(width, height);
    } else {
      layoutParams.width = width;
      layoutParams.height = height;
    }
    layoutParams.gravity = Gravity.CENTER;
    setLayoutParams(layoutParams);
  }
  /**
   * Receives the point from startCreateTextGraph, in unscaled whiteboard coordinates.
   */
  public interface OnCreateTextGraphDoneCallBack {

    void onCreateTextGraphDone(Point beginPoint);
  }


}
