/*
 * Whiteboard drawing toolbar made of a row of WhiteBoardToolView buttons, a color tip that opens
 * the PaletteWindow, and an undo button, all handled by one onClick. A tool click goes through
 * onToolViewSelected, which moves the highlight from mPreSelectedView to the clicked view and
 * hides the palette. setOperation then passes a mode and, for shapes, a graph type to the
 * ZegoWhiteboardManager singleton. Palette colors flow back through setGraffitiColor to both the
 * tip's tint and the manager. The text tool also asks OnAutoCreateTextGraphListener to create a
 * text graph, and onCreateTextGraphDone later switches back to the pointer.
 */
package com.zego.videoconference.business.toolbar.whiteboardtool;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zego.videoconference.R;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.whiteboardplugin.ZegoWhiteboardManager;
import com.zego.zegosdk.Logger.Logger;

public class WhiteboardToolbarLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "WhiteboardToolbarLayout";

    private PaletteWindow mPaletteWindow;
    private LinearLayout mColorTips;

    /**
     * Last highlighted tool. It is null until the first selection and is kept even after onClosed.
     */
    private View mPreSelectedView;

    private WhiteBoardToolView mPointer;
    private WhiteBoardToolView mPaintBrush;
    private WhiteBoardToolView mTextBrush;
    private WhiteBoardToolView mRectangleBrush;
    private WhiteBoardToolView mOvalBrush;
    private WhiteBoardToolView mEraser;

    private LinearLayout mWithDrawerLayout;

    private OnAutoCreateTextGraphListener mOnAutoCreateTextGraphListener;

    public WhiteboardToolbarLayout(Context context) {
        this(context, null);
    }

    public WhiteboardToolbarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteboardToolbarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(context).inflate(R.layout.tool_bar_graffiti_layout_center, this);
        initView(rootView);
        initListener();
        // Sets the color, stroke width 4 and text size 24 on the manager, but highlights no tool
        // view; that waits for setDefaultPaintBrush or a click.
        setDefaultSelectedView();
    }

    private void initView(View rootView) {
        mPaletteWindow = rootView.findViewById(R.id.palette_window);
        mColorTips = rootView.findViewById(R.id.color_tips_layout);

        mPointer = rootView.findViewById(R.id.pointer);
        mPointer.setText(R.string.graffiti_pointer);
        mPointer.setImage(R.drawable.toolbar_icon_pointer);
        mPaintBrush = rootView.findViewById(R.id.paint_brush);
        mPaintBrush.setText(R.string.graffiti_paintbrush);
        mPaintBrush.setImage(R.drawable.toolbar_icon_paint_brush);
        mTextBrush = rootView.findViewById(R.id.text_brush);
        mTextBrush.setText(R.string.graffiti_text);
        mTextBrush.setImage(R.drawable.toolbar_icon_text);
        mRectangleBrush = rootView.findViewById(R.id.rectangle_brush);
        mRectangleBrush.setText(R.string.graffiti_rectangle);
        mRectangleBrush.setImage(R.drawable.toolbar_icon_rectangle);
        mOvalBrush = rootView.findViewById(R.id.oval_brush);
        mOvalBrush.setText(R.string.graffiti_oval);
        mOvalBrush.setImage(R.drawable.toolbar_icon_oval);
        mEraser = rootView.findViewById(R.id.eraser);
        mEraser.setText(R.string.graffiti_eraser);
        mEraser.setImage(R.drawable.toolbar_icon_eraser);

        mWithDrawerLayout = rootView.findViewById(R.id.withdraw_layout);
    }

    private void setGraffitiColor(int color) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.white_board_tool_tips_view_bg);
        // Tints the tip's background with the chosen color so it previews it, and sends the same
        // int to the manager for new graphs.
        mColorTips.setBackground(tintDrawable(drawable, ColorStateList.valueOf(color)));
        ZegoWhiteboardManager.getInstance().setGraphColor(color);
    }

    private Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        // mutate() gives the wrapped drawable its own state, so tinting it does not change other
        // drawables loaded from the same resource.
        final Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrapped, colorStateList);
        return wrapped;
    }

    private void initListener() {
        mColorTips.setOnClickListener(this);
        mPointer.setOnClickListener(this);
        mPaintBrush.setOnClickListener(this);
        mTextBrush.setOnClickListener(this);
        mRectangleBrush.setOnClickListener(this);
        mOvalBrush.setOnClickListener(this);
        mEraser.setOnClickListener(this);
        mWithDrawerLayout.setOnClickListener(this);

        // Palette clicks reach the whiteboard color only through this listener.
        mPaletteWindow.setPaletteColorListener(color -> {
            Logger.printLog(TAG, "onColorSelected() called with: color = [" + color + "]");
            setGraffitiColor(color);
        });
    }

    /**
     * Has the same effect as clicking the paint brush, with graph type 1, but shows no toast.
     */
    public void setDefaultPaintBrush(){
        onToolViewSelected(mPaintBrush);
        setOperation(102, 1);
    }

    private void setDefaultSelectedView() {
        // 设定画笔颜色
        setGraffitiColor(getResources().getColor(R.color.graffiti_color_5));
        // 线宽
        ZegoWhiteboardManager.getInstance().setStrokeWidth(4);
        // 文字大小
        ZegoWhiteboardManager.getInstance().setTextSize(24);
    }

    @Override
    public void onClick(View view) {
        // Stays -1 for the color tip and for unknown ids, so no toast is shown for them.
        int res = -1;
        switch (view.getId()) {
            case R.id.color_tips_layout:
                onColorTipsSelected();
                break;
            case R.id.pointer:
                onToolViewSelected(mPointer);
                setOperation(101, -1);
                res = R.string.graffiti_pointer;
                break;
            case R.id.paint_brush:
                onToolViewSelected(mPaintBrush);
                setOperation(102, 1);
                res = R.string.graffiti_paintbrush;
                break;
            case R.id.text_brush:
                // Drops text-tool clicks within 1000 ms of the last accepted one. If a click is
                // accepted at t=5000, a click at t=5800 is ignored because 800 is not above 1000,
                // while one at t=6100 is accepted and becomes the new reference. The field starts
                // at 0, so the first click always passes.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTextBrushClickedTime > 1000) {
                    onToolViewSelected(mTextBrush);
                    setOperation(102, 2);
                    res = R.string.graffiti_text;
                    // Asks the host to create a text graph right after the tool is selected;
                    // onCreateTextGraphDone is the matching entry point that ends this step.
                    startCreateTextGraph();
                    lastTextBrushClickedTime = currentTime;
                }
                break;
            case R.id.rectangle_brush:
                onToolViewSelected(mRectangleBrush);
                setOperation(102, 8);
                res = R.string.graffiti_rectangle;
                break;
            case R.id.oval_brush:
                onToolViewSelected(mOvalBrush);
                setOperation(102, 16);
                res = R.string.graffiti_oval;
                break;
            case R.id.eraser:
                onToolViewSelected(mEraser);
                setOperation(103, -1);
                res = R.string.graffiti_eraser;
                break;
            case R.id.withdraw_layout:
                // Undo leaves the highlighted tool and the palette as they are.
                onUndoClicked();
                res = R.string.graffiti_withdraw;
                break;
            default:
                break;
        }
        if (res != -1) {
            ToastUtils.showToast(getContext(), res);
        }
    }

    /**
     * Time of the last accepted text-tool click, in milliseconds since the epoch, or 0 before any
     * click.
     */
    long lastTextBrushClickedTime;

    private void startCreateTextGraph() {
        if (mOnAutoCreateTextGraphListener != null) {
            mOnAutoCreateTextGraphListener.onCreateTextGraph();
        }
    }

    private void onColorTipsSelected() {
        // Only opens the palette; a tool selection hides it again as GONE, and onClosed hides it
        // as INVISIBLE.
        mPaletteWindow.setVisibility(VISIBLE);
    }

    private void onUndoClicked() {
        ZegoWhiteboardManager.getInstance().getActiveWhiteboard().undo();
    }

    private void onToolViewSelected(WhiteBoardToolView view) {
        resetPreView();
        view.setSelected(true);
        setPaletteVisibility(View.GONE);
        mPreSelectedView = view;
    }

    private void setOperation(int operateMode, int graphType) {
        ZegoWhiteboardManager.getInstance().setOperateMode(operateMode);
        // -1 leaves the manager's graph type as it is, so pointer and eraser keep the last shape
        // type.
        if (graphType != -1) {
            ZegoWhiteboardManager.getInstance().setGraphType(graphType);
        }
    }

    private void setPaletteVisibility(int visibility) {
        if (mPaletteWindow != null) {
            mPaletteWindow.setVisibility(visibility);
        }
    }

    private void resetPreView() {
        // instanceof is also false for null, so the first selection skips the reset.
        if (mPreSelectedView instanceof WhiteBoardToolView) {
            mPreSelectedView.setSelected(false);
        }
    }

    /** 外部点击事件穿插 */
    public void onClosed() {
        // INVISIBLE, unlike GONE, keeps the palette's layout space. mPreSelectedView is not
        // cleared, so a later reset simply deselects it again.
        setPaletteVisibility(INVISIBLE);
        resetPreView();
    }

    public void setOnCreateTextGraphListener(OnAutoCreateTextGraphListener listener) {
        mOnAutoCreateTextGraphListener = listener;
    }

    public void onCreateTextGraphDone(Point point) {
        // Routing through onClick switches the manager to pointer mode, moves the highlight and
        // shows the pointer toast; then the host receives the point of the new text graph.
        onClick(mPointer);
        if (mOnAutoCreateTextGraphListener != null) {
            mOnAutoCreateTextGraphListener.onEditingTextGraph(point);
        }
    }

    public interface OnAutoCreateTextGraphListener {
        /** 相对于自动生成的文字图形 */
        void onCreateTextGraph();

        /**
         * 文字图形自动生成的位置
         * @param point 位置
         */
        void onEditingTextGraph(Point point);
    }
}
