/*
 * Shows courseware entries as rows with a type icon and a title, which is marked selected when its
 * position equals mSelectedPosition. setData swaps the whole list and remove deletes one entry by
 * id. Each sends a matching RecyclerView range or item notification rather than a full refresh.
 */
package com.zego.videoconference.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.model.courseware.ZegoCoursewareViewModel;

import java.util.List;

public class CoursewareAdapter extends BaseRecyclerViewAdapter<ZegoCoursewareViewModel> {

    public CoursewareAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_file_list;
    }

    @Override
    protected void convert(BaseRecyclerViewAdapter.ViewHolder viewHolder, int position, ZegoCoursewareViewModel coursewareModel) {
        ImageView fileTypeImageView = (ImageView) viewHolder.getView(R.id.file_type_imageview);
        TextView fileNameTextView = (TextView) viewHolder.getView(R.id.file_name_textview);
        fileNameTextView.setText(coursewareModel.getTitle());
        fileNameTextView.setSelected(position == mSelectedPosition);
        fileTypeImageView.setImageResource(coursewareModel.getImageResource());
    }

    public void remove(long fileID) {
        // Ids of zero or below are ignored; otherwise only the first entry with that id is
        // removed.
        if (fileID <= 0) {
            return;
        }

        for (int i = 0; i < mDataList.size(); i++) {
            ZegoCoursewareViewModel viewModel = mDataList.get(i);
            if (viewModel.getId() == fileID) {
                mDataList.remove(viewModel);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public void setData(List<ZegoCoursewareViewModel> list) {
        if (list != null) {
            int size = mDataList.size();
            mDataList.clear();
            // The old size is read before clearing so the removal notice covers every old row.
            // With 3 old and 5 new items, this removes range 0..3 and then inserts 0..5. A null
            // list leaves everything unchanged.
            notifyItemRangeRemoved(0, size);
            mDataList.addAll(list);
            notifyItemRangeInserted(0, list.size());
        }
    }
}
