/*
 * Vertical color picker for whiteboard drawing. The constructor reads the graffiti_color array
 * resource into two parallel lists, the int colors and their drawables, and shows the drawables in
 * a RecyclerView through PaletteAdapter. A row click reports the color at that same position to
 * PaletteColorListener and marks the row selected. Because both lists are filled in one loop,
 * adapter position n always maps to mPaletteColors.get(n).
 */
package com.zego.videoconference.business.toolbar.whiteboardtool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zego.videoconference.R;
import com.zego.videoconference.adapter.PaletteAdapter;
import com.zego.videoconference.adapter.SpaceItemDecoration;

import java.util.ArrayList;

public class PaletteWindow extends LinearLayout {

    private RecyclerView mPaletteRecyclerView;
    private PaletteAdapter mPaletteAdapter;

    private PaletteColorListener mPaletteColorListener;
    /**
     * Index i of this list and of mPaletteColorDrawables both come from entry i of the color
     * array.
     */
    private ArrayList<Integer> mPaletteColors;
    private ArrayList<Drawable> mPaletteColorDrawables;

    public void setPaletteColorListener(
            PaletteColorListener paletteColorListener) {
        mPaletteColorListener = paletteColorListener;
    }

    public PaletteWindow(Context context) {
        this(context, null);
    }

    public PaletteWindow(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaletteWindow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.palette_layout, this);
        mPaletteRecyclerView = view.findViewById(R.id.palette);
        mPaletteColors = new ArrayList<>();
        mPaletteColorDrawables = new ArrayList<>();
        TypedArray colorArray = getContext().getResources().obtainTypedArray(R.array.graffiti_color);
        int length = colorArray.length();
        for (int i = 0; i < length; i++) {
            // getColor falls back to graffiti_color_1 when entry i holds no color, while the
            // drawable is still added, so the two lists keep equal length.
            mPaletteColors.add(colorArray.getColor(i,context.getResources().getColor(R.color.graffiti_color_1)));
            mPaletteColorDrawables.add(colorArray.getDrawable(i));
        }
        // The TypedArray is recycled only after its last read, because every value it needs has
        // already been taken out in the loop.
        colorArray.recycle();
        initView();
    }

    private void initView() {
        mPaletteRecyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension
                (R.dimen.graffiti_list_divider)));
        mPaletteRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mPaletteAdapter = new PaletteAdapter(getContext());
        mPaletteRecyclerView.setAdapter(mPaletteAdapter);
        // Reports the color first, then moves the highlight; notifyDataSetChanged redraws every
        // row, so the previously selected row loses its highlight.
        mPaletteAdapter.setOnItemClickListener(position -> {
            if (mPaletteColorListener != null) {
                mPaletteColorListener.onColorSelected(mPaletteColors.get(position));
            }
            mPaletteAdapter.setSelectedPosition(position);
            mPaletteAdapter.notifyDataSetChanged();
        });
        mPaletteAdapter.setData(mPaletteColorDrawables);
        if (mPaletteColorListener != null) {
            mPaletteColorListener.onColorSelected(mPaletteColors.get(0));
        }
        mPaletteAdapter.notifyDataSetChanged();
    }

    public interface PaletteColorListener {
        void onColorSelected(int color);
    }
}
