/*
 * Lists the four feedback types, each with a title and a description, and returns the tapped one
 * to the caller. The caller passes its current selection in the FEEDBACK_TYPE extra. That value is
 * read into mFeedbackType, and the matching row's title is drawn in the accent color. Tapping a
 * row finishes with RESULT_OK and returns the row's 0-based position under the same FEEDBACK_TYPE
 * key, which FeedbackActivity stores and later sends as position plus one.
 */
package com.zego.videoconference.business.activity.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

public class FeedbackTypeActivity extends NormalActivity {

    private static final String TAG = "FeedbackTypeActivity";

    /**
     * Extra key used both for the incoming current selection and for the returned choice.
     */
    public static final String FEEDBACK_TYPE = "feedback_type";
    public static final int NONE_SELECTED_TYPE = -1;

    /**
     * The title and description arrays are parallel: list position i shows entry i of each, so
     * both must keep the same length and order.
     */
    public static final int[] FEEDBACK_TYPES_RES = {
            R.string.functional_advice,
            R.string.product_experience,
            R.string.program_failure,
            R.string.feedback_others
    };
    public static final int[] FEEDBACK_TYPES_DESC_RES = {
            R.string.functional_advice_desc,
            R.string.product_experience_desc,
            R.string.program_failure_desc,
            R.string.feedback_others_desc,
    };
    /**
     * Selection passed in by the caller, or -1 when there is none. It is used only to highlight a
     * row.
     */
    private int mFeedbackType = NONE_SELECTED_TYPE;

    public static Intent newFeedbackIntent(Activity activity, int feedbackType) {
        Logger.i(TAG, "newFeedbackIntent() called with: activity = [" + activity + "], feedbackType = [" + feedbackType + "]");
        Intent feedbackTypeIntent = new Intent(activity, FeedbackTypeActivity.class);
        feedbackTypeIntent.putExtra(FEEDBACK_TYPE, feedbackType);
        return feedbackTypeIntent;
    }

    private void onFeedbackTypeSelect(int feedbackType) {
        Logger.i(TAG, "onFeedbackTypeSelect() called with: feedbackType = [" + feedbackType + "]");
        Intent result = new Intent();
        result.putExtra(FEEDBACK_TYPE, feedbackType);
        // The result carries the tapped list position, from 0 to 3, which the caller uses directly
        // as its category index.
        setResult(Activity.RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        // 去除窗口背景
        getWindow().setBackgroundDrawable(null);

        // A missing extra falls back to NONE_SELECTED_TYPE, which leaves every row unhighlighted.
        mFeedbackType = getIntent().getIntExtra(FEEDBACK_TYPE, NONE_SELECTED_TYPE);

        ZegoAppBarLayout mZegoAppBarLayout = view.findViewById(R.id.feedback_type_bar);
        mZegoAppBarLayout.setCenterText(getString(R.string.feedback_question_type));
        mZegoAppBarLayout.setBackPressedCallback(v -> onBackPressed());

        RecyclerView recyclerView = view.findViewById(R.id.feedback_type);
        FeedbackTypeAdapter feedbackTypeAdapter = new FeedbackTypeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(feedbackTypeAdapter);
        recyclerView.addItemDecoration(new SimpleItemDecoration(this));
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_feedback_type;
    }

    /**
     * Paints a white strip over the left 16dp of each gap between rows, and the rest of each gap
     * shows whatever lies behind the list.
     */
    private static class SimpleItemDecoration extends RecyclerView.ItemDecoration {

        int dividerHeight;
        int dividerLeftPadding;
        Paint paint;

        SimpleItemDecoration(Context context) {
            // A half-dp gap, converted to pixels for the current screen density. The same value
            // serves as the gap size and the paint stroke width.
            dividerHeight = ZegoAndroidUtils.dp2px(context, 0.5f);
            dividerLeftPadding = ZegoAndroidUtils.dp2px(context, 16);

            paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.white));
            paint.setStrokeWidth(dividerHeight);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int childCount = parent.getChildCount();
            // The loop stops one short of the child count, so no strip is drawn under the last
            // visible row.
            for (int i = 0; i < childCount - 1; i++) {
                View view = parent.getChildAt(i);
                c.drawRect(0, view.getBottom(), dividerLeftPadding, view.getBottom() + dividerHeight, paint);
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row, including the last one, gets a gap of dividerHeight below it, and onDraw
            // paints into that gap.
            outRect.bottom = dividerHeight;
        }
    }

    private class FeedbackTypeAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_feedback_type, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough. The
            // title and desc views are looked up again on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView title = holder.itemView.findViewById(R.id.title);
            TextView desc = holder.itemView.findViewById(R.id.desc);
            title.setText(FEEDBACK_TYPES_RES[position]);
            desc.setText(FEEDBACK_TYPES_DESC_RES[position]);
            // The click handler captures the position at bind time. The list is fixed at four
            // entries, so positions never shift.
            holder.itemView.setOnClickListener(v -> {
                onFeedbackTypeSelect(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Every other row is drawn in black. With -1, no position matches, so no row is
            // highlighted.
            title.setTextColor(position == mFeedbackType ? getResources().getColor(R.color.colorAccent) : Color.BLACK);
        }

        @Override
        public int getItemCount() {
            // The row count follows the titles array, currently four rows, so
            // FEEDBACK_TYPES_DESC_RES must be at least as long.
            return FEEDBACK_TYPES_RES.length;
        }
    }
}
