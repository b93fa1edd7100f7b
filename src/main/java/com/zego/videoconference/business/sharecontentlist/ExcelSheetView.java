/*
 * Shows a panel that lists the sheet names of one courseware item as a vertical list with
 * dividers, with the item's name as its title. bindData fills the title and the list from a
 * ZegoCoursewareWrapper and keeps that wrapper for later callbacks. Tapping a row marks it as
 * selected, reports the wrapper and row index to the sheet listener, then redraws the list. The
 * close button goes to a separate close listener. The selected index is held only by the inner
 * adapter, and outside code can set it with or without a redraw.
 */
package com.zego.videoconference.business.sharecontentlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.adapter.RecycleViewDivider;
import com.zego.videoconference.custom.OnRecyclerViewItemTouchListener;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;

import java.util.ArrayList;
import java.util.List;

public class ExcelSheetView extends ConstraintLayout implements View.OnClickListener {
    private RecyclerView recyclerView;

    private ZegoCoursewareWrapper zegoCoursewareWrapper;
    private OnExcelSheetClickListener excelSheetClickListener;
    CloseClickListener closeClickListener;

    private TextView titleTextView;
    private SheetListAdapter sheetListAdapter;

    public ExcelSheetView(Context context) {
        super(context);
        initView();
    }

    public ExcelSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExcelSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the parent attaches the inflated layout to this view, so the lookups
        // below find its children.
        View root = View.inflate(getContext(), R.layout.layout_excel_sheet, this);
        root.findViewById(R.id.excel_sheet_close).setOnClickListener(this);
        titleTextView = root.findViewById(R.id.excel_sheet_title);
        recyclerView = root.findViewById(R.id.excel_sheet_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(), 0,
                (int) getResources().getDimension(R.dimen.drawer_file_item_divider),
                ContextCompat.getColor(getContext(), R.color.drawerlayout_file_unselect)));
        sheetListAdapter = new SheetListAdapter();
        recyclerView.setAdapter(sheetListAdapter);
        recyclerView.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                long currentTimestamp = System.currentTimeMillis();
                // Only accepted taps update lastClickTime, so rejected taps do not move the
                // reference time that later taps are checked against.
                if (!Utils.isValidClick(currentTimestamp, lastClickTime)) {
                    return;
                }
                lastClickTime = currentTimestamp;
                int pos = vh.getAdapterPosition();
                // A holder can report NO_POSITION when it no longer maps to an adapter row, for
                // example while the data is being refreshed, so such taps are dropped.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The selection is stored before the listener runs, so a listener that calls
                // getSelectedSheetIndex already sees the tapped row.
                sheetListAdapter.setSelectedItemPosition(pos);
                if (excelSheetClickListener != null) {
                    // This passes whatever bindData stored last, which is null if bindData was
                    // never called or was given null.
                    excelSheetClickListener.onExcelSheetClick(zegoCoursewareWrapper, pos);
                }
                sheetListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Starts at 0, so the first tap is checked against time zero.
     */
    private long lastClickTime;

    @Override
    public void onClick(View view) {
         if (view.getId() == R.id.excel_sheet_close) {
             if (closeClickListener != null) {
                 closeClickListener.onCloseClick();
             }
        }
        // Tracking runs for every click routed here, not only for the close button.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setCloseClickListener(CloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public void setExcelSheetClickListener(OnExcelSheetClickListener excelSheetClickListener) {
        this.excelSheetClickListener = excelSheetClickListener;
    }

    private void setExcelSheetListNames(List<String> titles) {
        sheetListAdapter.updateSheetNames(titles);
        sheetListAdapter.notifyDataSetChanged();
    }

    private void setExcelSheetTitle(String s) {
        titleTextView.setText(s);
    }

    public void bindData(ZegoCoursewareWrapper contentBean) {
        // If the wrapper or its sheet names are null, the title and list keep their old content,
        // but the stored wrapper is still replaced below.
        if (contentBean != null && contentBean.getExcelSheetNames() != null) {
            setExcelSheetTitle(contentBean.getContentName());
            setExcelSheetListNames(contentBean.getExcelSheetNames());
        }
        this.zegoCoursewareWrapper = contentBean;
    }

    /**
     * Redraws right away, while setSelectedSheetIndex only stores the index, so its highlight
     * shows at the next rebind.
     */
    public void syncSheetSelectedIndex(int index) {
        sheetListAdapter.setSelectedItemPosition(index);
        sheetListAdapter.notifyDataSetChanged();
    }

    public int getSelectedSheetIndex() {
        return sheetListAdapter.getSelectedPosition();
    }

    public void setSelectedSheetIndex(int sheetIndex) {
        sheetListAdapter.setSelectedItemPosition(sheetIndex);
    }

    private static class SheetListAdapter extends RecyclerView.Adapter {
        List<String> sheetNames = new ArrayList<>();
        /**
         * Defaults to 0, so the first row is highlighted before any selection. No range check is
         * made, so an index outside the list highlights no row.
         */
        private int selectedPosition;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opened_course, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
            // create one.
            return new RecyclerView.ViewHolder(root) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView textView = holder.itemView.findViewById(R.id.item_opened_name);
            textView.setText(sheetNames.get(position));
            // Only the row whose position equals selectedPosition is in the selected state; every
            // other bound row is cleared.
            textView.setSelected(selectedPosition == position);
        }

        @Override
        public int getItemCount() {
            return sheetNames.size();
        }

        public void updateSheetNames(List<String> sheetNames) {
            this.sheetNames.clear();
            // The names are copied into the adapter's own list, so later changes to the caller's
            // list do not affect it. A null argument would fail here, which bindData guards
            // against.
            this.sheetNames.addAll(sheetNames);
            notifyDataSetChanged();
        }

        public void setSelectedItemPosition(int position) {
            // Stores the index without a redraw; callers must notify the adapter themselves to
            // update the rows.
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }
    }

    public interface CloseClickListener {
        void onCloseClick();
    }

    public interface OnExcelSheetClickListener {
        void onExcelSheetClick(ZegoCoursewareWrapper zegoCoursewareWrapper, int position);
    }

}
