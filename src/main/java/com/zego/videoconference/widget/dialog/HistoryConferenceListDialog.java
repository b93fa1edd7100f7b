/*
 * Lists past conferences in a bottom sheet and forwards row taps and delete taps to caller
 * listeners, each with the HistoryConference at the tapped position. The adapter is created along
 * with the fragment, so updateList can feed it data before or after the view exists, and a
 * recreated view binds the same adapter. createView wires the RecyclerView to that adapter and
 * registers a touch listener that tells whole-row taps apart from taps on a row's child views. The
 * dialog never edits the list itself; a deleted entry goes away only when a new list arrives
 * through updateList.
 */
package com.zego.videoconference.widget.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zego.videoconference.R;
import com.zego.videoconference.adapter.HistoryConferenceAdapter;
import com.zego.videoconference.custom.OnRecyclerViewItemTouchListener;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.HistoryConference;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import java.util.List;

/**
 * The dialog that show the history room list
 *
 */
public class HistoryConferenceListDialog extends ZegoBaseDialogFragment {

    private static final String TAG = "HistoryConferenceListDialog";

    /**
     * Set by the caller. Either listener may stay null, and then that kind of tap has no effect
     * beyond the log line.
     */
    private OnItemClickListener itemClickListener;
    private OnItemDeleteClickListener itemDeleteClickListener;
    /**
     * Outlives each view that createView builds and holds the list last passed to updateList.
     */
    private HistoryConferenceAdapter historyConferenceAdapter = new HistoryConferenceAdapter();

    public static HistoryConferenceListDialog newInstance() {
        Bundle bundle = new Bundle();
        HistoryConferenceListDialog dialog = new HistoryConferenceListDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Full width with a fixed height of 275 dp, so a long history scrolls inside the list.
     */
    @Override
    protected Point getDialogSize() {
        return new Point(ViewGroup.LayoutParams.MATCH_PARENT, ZegoAndroidUtils.dp2px(getContext(), 275.0F));
    }

    /**
     * Get the tag from fragment
     */
    public static String getFragmentTag() {
        return HistoryConferenceListDialog.class.getSimpleName();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View rootView = inflater.inflate(R.layout.layout_dialog_history_roomlist, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.fast_join_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(historyConferenceAdapter);
        recyclerView.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                Logger.i(TAG, "onDialogItemClick() called with: vh = [" + vh + "]");

                // The row's current adapter position selects the entry. The listener receives the
                // conference object, not the index.
                int adapterPosition = vh.getAdapterPosition();
                HistoryConference historyRoom = historyConferenceAdapter.getHistoryRoom(adapterPosition);
                // Without a listener, the tap is logged and otherwise dropped. The dialog stays
                // open either way.
                if (itemClickListener != null) {
                    itemClickListener.onDialogItemClick(historyRoom);
                }
            }

            @Override
            public void onItemChildClick(RecyclerView.ViewHolder vh, View itemChild) {
                Logger.i(TAG, "onItemChildClick() called with: vh = [" + vh + "], itemChild = [" + itemChild + "]");
                // Delete click, delete the recent history room
                if (itemChild.getId() == R.id.item_history_delete) {
                    // Taps on any child view other than the delete view produce no callback.
                    int adapterPosition = vh.getAdapterPosition();
                    HistoryConference historyRoom = historyConferenceAdapter.getHistoryRoom(adapterPosition);
                    if (itemDeleteClickListener != null) {
                        itemDeleteClickListener.onDialogItemDeleteClick(historyRoom);
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Update the recent list
     *
     * @param roomList
     */
    public void updateList(List<HistoryConference> roomList) {
        // Replaces the adapter's data. How the list redraws is left to
        // HistoryConferenceAdapter.setDataList.
        historyConferenceAdapter.setDataList(roomList);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemDeleteClickListener(OnItemDeleteClickListener itemDeleteClickListener) {
        this.itemDeleteClickListener = itemDeleteClickListener;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.BottomDialogFragmentStyle;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Recent room item delete listener
     */
    public interface OnItemDeleteClickListener {
        /**
         * Receives the conference whose delete view was tapped. The row stays on screen until the
         * caller sends a new list.
         */
        void onDialogItemDeleteClick(HistoryConference roomInfo);
    }

    public interface OnItemClickListener {
        /**
         * Receives the conference of a tapped row. Nothing in this dialog dismisses it afterwards.
         */
        void onDialogItemClick(HistoryConference roomInfo);
    }
}
