/*
 * Lists documents as rows with a type icon and a title, marking the row at mSelectedPosition as
 * selected. Documents are matched by string id. setData replaces the list and remove drops one
 * entry, each followed by an item or range notification.
 */
package com.zego.videoconference.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.business.courseware.ZegoDocumentViewModel;

import java.util.List;

public class DocumentsAdapter extends BaseRecyclerViewAdapter<ZegoDocumentViewModel> {

    public DocumentsAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_file_list;
    }

    @Override
    protected void convert(BaseRecyclerViewAdapter.ViewHolder viewHolder, int position, ZegoDocumentViewModel document) {
        ImageView fileTypeImageView = (ImageView) viewHolder.getView(R.id.file_type_imageview);
        TextView fileNameTextView = (TextView) viewHolder.getView(R.id.file_name_textview);
        fileNameTextView.setText(document.getTitle());
        fileNameTextView.setSelected(position == mSelectedPosition);
        fileTypeImageView.setImageResource(document.getImageResource());
    }

    public void remove(String id) {
        // A null or empty id does nothing.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // position stays -1 when no document has the id, so no removal is announced; only the
        // first match is removed.
        int position = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            ZegoDocumentViewModel document = mDataList.get(i);
            if (document.getId().equals(id)) {
                mDataList.remove(document);
                position = i;
                break;
            }
        }
        if (position >= 0) {
            notifyItemRemoved(position);
        }
    }

    public void setData(List<ZegoDocumentViewModel> list) {
        if (list != null) {
            // Reading the old size before clearing lets the removal notice cover every old row
            // before the new ones are announced as inserted from index 0; a null list is ignored.
            int size = mDataList.size();
            mDataList.clear();
            notifyItemRangeRemoved(0, size);
            mDataList.addAll(list);
            notifyItemRangeInserted(0, list.size());
        }
    }
}
