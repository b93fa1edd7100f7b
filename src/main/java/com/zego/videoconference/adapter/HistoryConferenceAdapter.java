/*
 * Shows past conferences in a list, one row per entry with its conference id and formatted time.
 * setDataList replaces the adapter's own list and refreshes the whole view; onBindViewHolder reads
 * that list by position and getHistoryRoom lets callers fetch the entry behind a row.
 */
package com.zego.videoconference.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zego.videoconference.R;
import com.zego.videoconference.custom.DateFormatFactory;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.bean.HistoryConference;

import java.util.ArrayList;
import java.util.List;

public class HistoryConferenceAdapter extends RecyclerView.Adapter {
    private static final String TAG = "HistoryConferenceAdapter";
    /**
     * Owned by the adapter; setDataList copies entries into it rather than keeping the caller's
     * list.
     */
    private List<HistoryConference> historyConferences;

    {
        historyConferences = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_room_history, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to wrap
        // the row view.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The child views are looked up again on every bind, since the holder caches nothing.
        TextView tvRoom = holder.itemView.findViewById(R.id.item_history_number);
        tvRoom.setText(Utils.getConferenceIdWithHyphen(historyConferences.get(position).getTokenId()));
        TextView tvTime = holder.itemView.findViewById(R.id.item_history_time);
        // The timestamp from the entry is passed as-is to the history date format.
        long millisUTC = historyConferences.get(position).getTimestamp();

        tvTime.setText(
                DateFormatFactory.getInstance()
                        .getHistoryItemFormat()
                        .format(millisUTC));
    }

    @Override
    public int getItemCount() {
        return historyConferences.size();
    }

    public void setDataList(List<HistoryConference> list) {
        // Clearing first means a null list leaves the adapter empty rather than keeping old rows.
        historyConferences.clear();
        if (list != null) {
            historyConferences.addAll(list);
        }
        notifyDataSetChanged();
    }

    public HistoryConference getHistoryRoom(int position) {
        // Positions at or past the end give null instead of throwing; a negative position still
        // throws.
        if (position >= historyConferences.size()) {
            return null;
        }
        return historyConferences.get(position);
    }
}
