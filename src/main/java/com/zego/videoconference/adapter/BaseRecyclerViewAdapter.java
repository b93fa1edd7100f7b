/*
 * Base list adapter that inflates one layout per row and leaves binding to subclasses through
 * convert and getLayoutId. It holds the data list, the selected position and the click listeners.
 * Each bind passes convert the item at that position and sets click and long-click handlers that
 * report the holder's current adapter position to the listeners. The holder caches the views it
 * looks up by id, so repeated binds skip findViewById.
 */
package com.zego.videoconference.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.zegosdk.Logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView统一Adapter
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.ViewHolder> {
    private final static String TAG = "BaseRecyclerViewAdapter";
    /**
     * Index of the highlighted row; subclasses read it in convert. Starts as NO_POSITION, meaning
     * nothing is selected.
     */
    protected int mSelectedPosition = RecyclerView.NO_POSITION;

    protected List<T> mDataList = new ArrayList<>();
    private LayoutInflater mInflater;

    protected OnItemClickListener mOnItemClickListener;

    private OnItemLongClickListener onItemLongClickListener;



    public BaseRecyclerViewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Rebinds both the row that lost selection and the row that gained it, so convert can redraw
     * both states.
     */
    public void setSelectedPosition(int pos) {
        Logger.i(TAG, "setSelectedPosition() called with: position = [" + pos + "]");
        int oldSelect = mSelectedPosition;
        mSelectedPosition = pos;
        notifyItemChanged(oldSelect);
        notifyItemChanged(mSelectedPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Keeps the caller's list itself, not a copy, and sends no change notification; the caller
     * must notify the adapter afterwards.
     */
    public void setData(List<T> data) {
        mDataList = data;
    }

    /**
     * Appends to the current list, which may be one the caller passed to setData, and does not
     * notify.
     */
    public void addData(List<T> data) {
        mDataList.addAll(data);
    }

    public void addData(T data) {
        mDataList.add(data);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, position, mDataList.get(position));
        // The position is read when the click happens, not captured at bind time, so a row that
        // moved since binding reports where it is now; NO_POSITION (row being removed) is ignored.
        holder.getConvertView().setOnClickListener(v -> {
            if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
            // Reports the click to the analytics SDK whether or not a listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.getConvertView().setOnLongClickListener(v -> {
            if (onItemLongClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemLongClickListener.onItemLongClick(holder.getAdapterPosition());
            }
            // Always consumes the long press, so a plain click does not follow it even with no
            // listener set.
            return true;
        });
    }

    public List<T> getData() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    protected abstract void convert(ViewHolder vh, int position, T data);

    protected abstract int getLayoutId();




    public static class ViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> mViews;
        private View mConvertView;


        ViewHolder(View itemView) {
            super(itemView);
            mConvertView = itemView;
            mViews = new SparseArray<>();
        }

        public View getConvertView() {
            return mConvertView;
        }

        /**
         * The cast is unchecked: the caller's declared type must match the real view or a
         * ClassCastException appears at the assignment. An id not found in the row stores null, so
         * later calls search again.
         */
        public <V extends View> V getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (V) view;
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
