// Stand-in (AndroidX) for stickyheadersrecyclerview's StickyRecyclerHeadersAdapter (com.timehop.stickyheadersrecyclerview); the served 0.4.3 is built on android.support.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /** Id of the header of the item at position; items of one group share it; negative = no header. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
