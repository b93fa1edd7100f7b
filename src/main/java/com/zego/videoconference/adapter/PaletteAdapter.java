/*
 * Shows drawing colours as a row of circles, one Drawable per position, with the one at
 * mSelectedPosition drawn in its selected form. The constructor sets mSelectedPosition to 0, so
 * the first colour starts out selected until the inherited selection changes.
 */
package com.zego.videoconference.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zego.videoconference.R;
import com.zego.videoconference.widget.CircleImageView;

public class PaletteAdapter extends BaseRecyclerViewAdapter<Drawable> {

    public PaletteAdapter(Context context) {
        super(context);
        mSelectedPosition = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_graffiti_color;
    }

    @Override
    protected void convert(BaseRecyclerViewAdapter.ViewHolder viewHolder, int position, Drawable colorID) {

        CircleImageView colorDefaultImageView = (CircleImageView) viewHolder.getView(R.id.graffiti_circle_imageview);
        FrameLayout selectFrameLayout = (FrameLayout) viewHolder.getView(R.id.graffiti_circle_framelayout_select);
        CircleImageView colorSelectedImageView = (CircleImageView) viewHolder.getView(R.id.graffiti_circle_imageview_select);
        ImageView curSelectImageView = (ImageView) viewHolder.getView(R.id.graffiti_color_select);

        // Both circles get the same drawable, so selecting a row changes only which views are
        // visible.
        colorDefaultImageView.setImageDrawable(colorID);
        colorSelectedImageView.setImageDrawable(colorID);

        // The selected row hides the plain circle and shows the selected circle inside its frame.
        // Every other row shows only the plain circle.
        if (position == mSelectedPosition){
            colorDefaultImageView.setVisibility(View.GONE);
            colorSelectedImageView.setVisibility(View.VISIBLE);
            selectFrameLayout.setVisibility(View.VISIBLE);
        }else {
            colorDefaultImageView.setVisibility(View.VISIBLE);
            colorSelectedImageView.setVisibility(View.GONE);
            selectFrameLayout.setVisibility(View.GONE);
        }

        if (position == 0){
            //The first color uses the dark gray selection icon
            curSelectImageView.setImageResource(R.mipmap.toolbar_icon_selectcolor_darkgray);
        }else {
            curSelectImageView.setImageResource(R.mipmap.toolbar_icon_selectcolor_white);
        }
    }

}
