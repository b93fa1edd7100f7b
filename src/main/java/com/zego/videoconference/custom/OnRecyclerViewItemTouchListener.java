package com.zego.videoconference.custom;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item-tap helper of RecyclerView lists: reports taps on rows and on clickable views in them.
 * A tap on a row reports onItemChildClick when it lands on a visible, clickable view inside the row
 * (for example an "enter" button), else onItemClick. Every touch-down on the list reports
 * onRecyclerViewDown. Touches are only watched, never taken from the rows.
 */
public abstract class OnRecyclerViewItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public OnRecyclerViewItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        dispatchTap(e.getX(), e.getY());
                        return true;
                    }
                });
    }

    /**
     * A row was tapped outside its clickable children.
     */
    public void onItemClick(RecyclerView.ViewHolder vh) {
    }

    /**
     * A clickable child view of a row was tapped.
     */
    public void onItemChildClick(RecyclerView.ViewHolder vh, View itemChild) {
    }

    /**
     * A finger went down on the list.
     */
    public void onRecyclerViewDown() {
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onRecyclerViewDown();
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void dispatchTap(float x, float y) {
        View itemView = recyclerView.findChildViewUnder(x, y);
        if (itemView == null) {
            return;
        }
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(itemView);
        if (vh == null) {
            return;
        }
        View child = null;
        if (itemView instanceof ViewGroup) {
            child = findClickableChild((ViewGroup) itemView,
                    x - itemView.getLeft() - itemView.getTranslationX(),
                    y - itemView.getTop() - itemView.getTranslationY());
        }
        if (child != null) {
            onItemChildClick(vh, child);
        } else {
            onItemClick(vh);
        }
    }

    /**
     * The innermost visible, clickable descendant under (x, y), given in the group's coordinates.
     */
    private static View findClickableChild(ViewGroup group, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            float localX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float localY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (localX < 0 || localY < 0 || localX >= child.getWidth() || localY >= child.getHeight()) {
                continue;
            }
            if (child instanceof ViewGroup) {
                View inner = findClickableChild((ViewGroup) child, localX, localY);
                if (inner != null) {
                    return inner;
                }
            }
            if (child.isClickable()) {
                return child;
            }
        }
        return null;
    }
}
