/*
 * A horizontal whiteboard toolbar that lets the user pick a tool (pointer, pen, text, rectangle,
 * ellipse or eraser), undo, and choose a pen color from a vertical palette list, pushing each
 * choice to the ZegoWhiteboardManager singleton. Construction inflates the layout, wires every
 * button to onClick, builds the palette, applies the palette's default color, highlights the pen,
 * and then sets a stroke width of 4 and a text size of 24. Each click is first reported to
 * analytics, then dispatched by view id to onToolViewSelected for the highlight and to
 * setOperation for the manager's mode and graph type. setCurrentWhiteboardId must be called first
 * so that graph types go to the right board. The text tool notifies the listener, and the host
 * calls onCreateTextGraphDone later to switch back to the pointer and start editing.
 */
package com.zego.videoconference.business.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.custom.OnRecyclerViewItemTouchListener;
import com.zego.videoconference.widget.CircleImageView;
import com.zego.whiteboard.ZegoWhiteboard;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.manager.whiteboard.ZegoWhiteboardManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

// 工具栏主操作界面
public class WhiteboardToolbarLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "WhiteboardToolbarLayout";

    /**
     * Small circle that previews the current pen color; setGraffitiColor keeps it in step with the
     * manager.
     */
    private CircleImageView mColorImg;

    //当前选中的工具
    private View mPreSelectedView;
    /**
     * Clickable area that shows or hides the palette list.
     */
    private View mColorTips;

    private TextView mPointer;
    private TextView mPaintBrush;
    private TextView mTextBrush;
    private TextView mRectangleBrush;
    private TextView mOvalBrush;
    private TextView mEraser;
    private TextView mWithDrawerLayout;
    /**
     * Board id passed to setGraphType and checked by prepareSDKDraw; it stays 0 until
     * setCurrentWhiteboardId is called.
     */
    private long currentWhiteboardId;
    private RecyclerView paletteRecyclerView;

    /**
     * May be null; every call through it is guarded.
     */
    private OnAutoCreateTextGraphListener mOnAutoCreateTextGraphListener;

    public WhiteboardToolbarLayout(Context context) {
        this(context, null);
    }

    public WhiteboardToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteboardToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater = LayoutInflater.from(context);

        // Inflating with this as the root attaches the layout to the toolbar itself, so the
        // returned view is the toolbar and lookups on either one find the same children.
        View mContentView = mInflater.inflate(R.layout.tool_bar_graffiti_layout_center, this);

        initView(mContentView);


        //先手动设置画笔线宽和文字大小
        ZegoWhiteboardManager.getInstance().setStrokeWidth(4);
        // These calls take no board id and run on every construction, so each new toolbar resets
        // the manager's stroke width and text size.
        ZegoWhiteboardManager.getInstance().setTextSize(24);
    }

    public void setCurrentWhiteboardId(long currentWhiteboardId) {
        this.currentWhiteboardId = currentWhiteboardId;
    }

    private void initView(View contentView) {
        // 图标颜色选择
        mColorTips = contentView.findViewById(R.id.color_layout_wbtool);
        // 图标颜色展示图
        mColorImg = contentView.findViewById(R.id.color_draw_wbtool);
        // 指针
        mPointer = contentView.findViewById(R.id.pointer);
        // 画笔
        mPaintBrush = contentView.findViewById(R.id.paint_brush);
        // 文本
        mTextBrush = contentView.findViewById(R.id.text_brush);
        // 矩形
        mRectangleBrush = contentView.findViewById(R.id.rectangle_brush);
        // 椭圆
        mOvalBrush = contentView.findViewById(R.id.oval_brush);
        // 橡皮擦
        mEraser = contentView.findViewById(R.id.eraser);
        // 撤回
        mWithDrawerLayout = contentView.findViewById(R.id.withdraw_layout);

        mColorTips.setOnClickListener(this);
        mPointer.setOnClickListener(this);
        mPaintBrush.setOnClickListener(this);
        mTextBrush.setOnClickListener(this);
        mRectangleBrush.setOnClickListener(this);
        mOvalBrush.setOnClickListener(this);
        mEraser.setOnClickListener(this);
        mWithDrawerLayout.setOnClickListener(this);

        // Set on the toolbar itself after inflation, so the buttons are laid out in one row.
        setOrientation(LinearLayout.HORIZONTAL);

        //画笔颜色 调色板
        paletteRecyclerView = findViewById(R.id.palette_layout);
        // The adapter starts with index 4 selected, and that color becomes the initial pen color
        // below.
        PaletteAdapter mPaletteAdapter = new PaletteAdapter(getContext());
        paletteRecyclerView.setAdapter(mPaletteAdapter);
        paletteRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row gets 9dp on the left and right, 9dp above the first row and 10dp above every
        // other row, so the first color sits as far from the top edge as from the sides.
        paletteRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int sideSpace = ZegoAndroidUtils.dp2px(view.getContext(), 9);
                int topSpaceExceptFirstIndex = ZegoAndroidUtils.dp2px(view.getContext(), 10);

                outRect.left = sideSpace;
                outRect.right = sideSpace;

                // This is the adapter position, not the index among the RecyclerView's attached
                // children.
                int index = parent.getChildAdapterPosition(view);
                // A view with no adapter position (-1) falls into the else branch and gets the
                // 10dp gap.
                if (index == 0) {
                    outRect.top = sideSpace;
                } else {
                    outRect.top = topSpaceExceptFirstIndex;
                }
            }
        });
        // A tap moves the selection, rebinds every row so the tick leaves the old color and shows
        // on the new one, then applies the color. NO_POSITION means the holder is no longer bound
        // to an item, so the tap is ignored.
        paletteRecyclerView.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(paletteRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int index = vh.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                mPaletteAdapter.setSelectedIndex(index);
                mPaletteAdapter.notifyDataSetChanged();
                setGraffitiColor(mPaletteAdapter.getSelectedColor());
            }
        });
        // Applies the default color at startup so the preview circle, the manager and the palette
        // tick agree before any tap.
        setGraffitiColor(mPaletteAdapter.getSelectedColor());
        // Only highlights the pen button; the manager's operate mode is left as it is until
        // prepareSDKDraw or a click sets it.
        onToolViewSelected(mPaintBrush);
    }

    /**
     * Updates the preview circle and the manager's graph color together, so the toolbar always
     * shows the color that will be drawn.
     */
    private void setGraffitiColor(int color) {
        Logger.i(TAG, "setGraffitiColor() called with: color = [" + color + "]");
        mColorImg.setCircleBackgroundColor(color);
        ZegoWhiteboardManager.getInstance().setGraphColor(color);
    }

    private Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate() gives the wrapped drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    /**
     * Switches to pen drawing only when the manager has a wrapper for currentWhiteboardId;
     * otherwise it logs and leaves the tool selection as it is.
     */
    public void prepareSDKDraw() {
        if (ZegoWhiteboardManager.getInstance().getWhiteboardWrapper(currentWhiteboardId) != null) {
            onToolViewSelected(mPaintBrush);
            setOperation(ZegoWhiteboardManager.OPERATE_MODE_DRAW, ZegoWhiteboard.kZegoWhiteboardGraphicPath);
        } else {
            Log.i(TAG, "prepareSDKDraw: whiteboardWrapper == null");
        }
    }

    /**
     * Time in ms of the last accepted text tool click; it starts at 0, so the first click always
     * passes the 1000 ms check.
     */
    long lastTextBrushClickedTime;

    @Override
    public void onClick(View v) {
        // Runs before the switch, so every click is reported, including text clicks that the
        // debounce ignores.
        trackWriteOperation(v);

        switch (v.getId()) {
            case R.id.color_layout_wbtool:
                final boolean isPaletteShown = paletteRecyclerView.getVisibility() == View.VISIBLE;
                // Any state other than VISIBLE (INVISIBLE or GONE) counts as hidden, so the
                // palette is shown.
                paletteRecyclerView.setVisibility(isPaletteShown ? View.GONE : View.VISIBLE);
                break;
            case R.id.pointer:
                onToolViewSelected(mPointer);
                // -1 tells setOperation to skip setGraphType, because selecting needs no graph
                // type.
                setOperation(ZegoWhiteboardManager.OPERATE_MODE_SELECT, -1);
                break;
            case R.id.paint_brush:
                onToolViewSelected(mPaintBrush);
                setOperation(ZegoWhiteboardManager.OPERATE_MODE_DRAW, ZegoWhiteboard.kZegoWhiteboardGraphicPath);
                break;
            case R.id.text_brush:
                long now = System.currentTimeMillis();
                // Debounce measured from the last accepted click: if one is accepted at 5000 ms, a
                // click at 5800 is ignored (800 is not over 1000) and one at 6001 is accepted.
                // Ignored clicks do not move the timestamp.
                if (now - lastTextBrushClickedTime > 1000) {
                    onToolViewSelected(mTextBrush);
                    setOperation(ZegoWhiteboardManager.OPERATE_MODE_DRAW, ZegoWhiteboard.kZegoWhiteboardGraphicText);
                    // The mode and graph type are set before the listener hears about it, so its
                    // handler sees text drawing already active.
                    startCreateTextGraph();
                    lastTextBrushClickedTime = now;
                }
                break;
            case R.id.rectangle_brush:
                onToolViewSelected(mRectangleBrush);
                setOperation(ZegoWhiteboardManager.OPERATE_MODE_DRAW, ZegoWhiteboard.kZegoWhiteboardGraphicRect);
                break;
            case R.id.oval_brush:
                onToolViewSelected(mOvalBrush);
                setOperation(ZegoWhiteboardManager.OPERATE_MODE_DRAW, ZegoWhiteboard.kZegoWhiteboardGraphicEllipse);
                break;
            case R.id.eraser:
                onToolViewSelected(mEraser);
                setOperation(ZegoWhiteboardManager.OPERATE_MODE_ERASE, -1);
                break;
            case R.id.withdraw_layout:
                // Undo goes to the manager's active whiteboard, not to currentWhiteboardId.
                onUndoClicked();
                break;
            default:
                break;
        }

        // Called after the tool change has been applied.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Maps the clicked view id to an analytics tool name, falling back to "unknown". It sends
     * share_type "whiteboard" when the active courseware id is blank and "file" otherwise, along
     * with the conference token id and the user's role name.
     */
    private void trackWriteOperation(View view) {
        String toolName = "unknown";
        switch (view.getId()) {
            case R.id.color_layout_wbtool:
                toolName = "color";
                break;
            case R.id.pointer:
                toolName = "select";
                break;
            case R.id.paint_brush:
                toolName = "brush";
                break;
            case R.id.text_brush:
                toolName = "text";
                break;
            case R.id.rectangle_brush:
                toolName = "rectangle";
                break;
            case R.id.oval_brush:
                toolName = "oval";
                break;
            case R.id.eraser:
                toolName = "eraser";
                break;
            case R.id.withdraw_layout:
                toolName = "revoke";
                break;
            default:
                break;
        }

        ZegoAnalytics.track("Meetingroom_Write",
                "meetingroom_write_operation", toolName,
                "share_type", ZegoCoursewareManager.getInstance().getActiveCourseWare().isBlank() ? "whiteboard" : "file",
                "meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(),
                "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName());
    }

    // 通知监听者开始创建文本图形
    private void startCreateTextGraph() {

        if (mOnAutoCreateTextGraphListener != null) {
            mOnAutoCreateTextGraphListener.onCreateTextGraph();
        }

    }

    /**
     * Callbacks for the text tool. onCreateTextGraph fires when the text tool is accepted, and
     * onEditingTextGraph fires from onCreateTextGraphDone with the place to show the editor.
     */
    public interface OnAutoCreateTextGraphListener {

        void onCreateTextGraph();

        void onEditingTextGraph(Point showLocation);
    }

    private void onUndoClicked() {
        ZegoWhiteboardManager.getInstance().getActiveWhiteboard().undo();
    }

    /**
     * Keeps a single tool highlighted by clearing the previous one and marking the new one.
     * Picking any tool also closes the palette. A null view clears the highlight and leaves
     * nothing marked.
     */
    private void onToolViewSelected(View view) {
        if (mPreSelectedView != null) {
            mPreSelectedView.setSelected(false);
        }
        if (view != null) {
            view.setSelected(true);
        }
        if (paletteRecyclerView != null) {
            paletteRecyclerView.setVisibility(View.GONE);
        }
        mPreSelectedView = view;
    }

    //设置操作模式和笔的类型
    private void setOperation(int operateMode, int strokeType) {
        ZegoWhiteboardManager.getInstance().setOperateMode(operateMode);
        if (strokeType != -1) {
            ZegoWhiteboardManager.getInstance().setGraphType(strokeType, currentWhiteboardId);
        }
    }

    public void setOnCreateTextGraphListener(OnAutoCreateTextGraphListener onCreateTextGraphListener) {
        this.mOnAutoCreateTextGraphListener = onCreateTextGraphListener;
    }

    public void onCreateTextGraphDone(Point showLocation) {

        // Goes through onClick rather than setting the state directly, so the pointer highlight,
        // select mode and the "select" analytics event all happen just as for a real tap.
        onClick(mPointer);

        if (mOnAutoCreateTextGraphListener != null) {
            mOnAutoCreateTextGraphListener.onEditingTextGraph(showLocation);
        }
    }

    /**
     * Supplies the palette rows from the graffiti_color array resource and tracks one selected
     * index. The array must hold at least five entries, because index 4 is selected by default and
     * read by getSelectedColor.
     */
    private static class PaletteAdapter extends RecyclerView.Adapter {

        private final int[] colorArray;

        private int selected = 4;

        PaletteAdapter(Context context) {
            colorArray = context.getResources().getIntArray(R.array.graffiti_color);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_graffiti_color, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // wrap the inflated row.
            return new RecyclerView.ViewHolder(view) {

            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CircleImageView colorImg = holder.itemView.findViewById(R.id.color_img_wbtool);
            colorImg.setCircleBackgroundColor(colorArray[position]);

            View tick = holder.itemView.findViewById(R.id.ticker_center);
            // Only the row at the selected index shows its tick; rows recycled from other
            // positions have it hidden again.
            tick.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        }

        /**
         * The index is stored as is; the caller passes an adapter position and then refreshes the
         * rows.
         */
        public void setSelectedIndex(int index) {
            this.selected = index;
        }

        public int getSelectedColor() {
            return colorArray[selected];
        }

        @Override
        public int getItemCount() {
            return colorArray.length;
        }
    }

    /**
     * Reads the pointer button's highlight, which onToolViewSelected sets or clears whenever the
     * tool changes.
     */
    public boolean isPointerSelected() {
        return mPointer.isSelected();
    }
}
