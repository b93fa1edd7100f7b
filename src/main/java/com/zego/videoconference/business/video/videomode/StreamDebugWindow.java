/*
 * A debug overlay that shows stream-quality logs in two lists: one for the updates of a single
 * stream, kept in mStreamQualities, and one for all streams, read from StreamLogHelper each time a
 * row is counted or bound. startDebug stores the stream id, shows the window and registers a
 * quality listener with ZegoStreamManager. Every callback refreshes the all-streams list, but only
 * updates whose id matches mCurrentStreamId are appended to the single-stream list. The switch
 * button flips showAllStreamInfo, and updateMode shows one list and hides the other. Close removes
 * the listener under the current id and hides the window.
 */
package com.zego.videoconference.business.video.videomode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.stream.StreamLogHelper;
import com.zego.zegosdk.manager.stream.StreamQuality;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.network.NetworkUtil;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class StreamDebugWindow extends ConstraintLayout {
    private static final String TAG = "StreamDebugWindow";
    private TextView mTitle;


    private TextView switchStreamMode;

    /**
     * Backing list for LogAdapter, filled only by the quality callback in startDebug and emptied
     * by the clear and close buttons.
     */
    public ArrayList<StreamQuality> mStreamQualities;
    private LogAdapter mAdapter;
    /**
     * Set by startDebug and used to filter incoming updates and to unregister the listener on
     * close.
     */
    private String mCurrentStreamId;
    private RecyclerView mCurStreamRecyclerView;
    private RecyclerView mAllStreamView;
    private StreamLogAdapter streamLogAdapter;

    public StreamDebugWindow(Context context) {
        this(context, null);
    }

    public StreamDebugWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamDebugWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_stream_debug_window, this, true);
        mTitle = rootView.findViewById(R.id.log_title);
        switchStreamMode = rootView.findViewById(R.id.switch_stream_mode);

        TextView clear = rootView.findViewById(R.id.clear);
        TextView close = rootView.findViewById(R.id.close);
        mStreamQualities = new ArrayList<>();
        mCurStreamRecyclerView = rootView.findViewById(R.id.log_recycler_view);
        mCurStreamRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LogAdapter();
        mCurStreamRecyclerView.setAdapter(mAdapter);


        mAllStreamView = rootView.findViewById(R.id.all_stream_log_view);
        mAllStreamView.setLayoutManager(new LinearLayoutManager(getContext()));
        streamLogAdapter = new StreamLogAdapter();
        mAllStreamView.setAdapter(streamLogAdapter);

        clear.setOnClickListener(v -> {
            // Clearing leaves the listener registered, so later updates for the same stream keep
            // appending after the list is emptied.
            mStreamQualities.clear();
            mAdapter.notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        close.setOnClickListener(v -> {
            mStreamQualities.clear();
            mTitle.setText("");
            // Unregisters by the id last passed to startDebug, so the listener added there stops
            // delivering updates to this window.
            ZegoStreamManager.getInstance().removeStreamQualityListener(mCurrentStreamId);
            setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        switchStreamMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllStreamInfo = !showAllStreamInfo;
                updateMode();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Field initializers run before this constructor body, so showAllStreamInfo is already
        // true here and the window opens in all-streams mode.
        updateMode();
    }

    /**
     * Starts true, so the all-streams list is shown first, and the switch button flips this value.
     */
    private boolean showAllStreamInfo = true;


    /**
     * Holds no data of its own: both the count and each row re-query StreamLogHelper, and the
     * quality callback in startDebug triggers its refreshes with notifyDataSetChanged.
     */
    public class StreamLogAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView)holder.itemView;
            // Fetches a fresh list for every bound row, so position indexes the log as it stands
            // at bind time.
            ArrayList<String> objects = StreamLogHelper.queryStreamQualities();

            view.setTextColor(Color.WHITE);
            Logger.i(TAG, "onBindViewHolder() " + objects.get(position) + " " + position);
            view.setText(objects.get(position));
        }

        @Override
        public int getItemCount() {
            int itemCount = StreamLogHelper.queryStreamQualities().size();
            Logger.i(TAG, "getItemCount() " + itemCount);
            return itemCount;
        }
    }

    /**
     * The button label names the mode the next click switches to, and INVISIBLE keeps each hidden
     * list's layout space.
     */
    public void updateMode() {

        if (!showAllStreamInfo) {
            switchStreamMode.setText("所有流");
            mAllStreamView.setVisibility(View.INVISIBLE);
            mCurStreamRecyclerView.setVisibility(View.VISIBLE);
        } else {
            switchStreamMode.setText("当前流");
            mAllStreamView.setVisibility(View.VISIBLE);
            mCurStreamRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The listener is keyed by streamId, and close later removes it under mCurrentStreamId.
     */
    public void startDebug(String streamId) {

        mCurrentStreamId = streamId;
        setVisibility(View.VISIBLE);
        updateTitle();
        ZegoStreamManager.getInstance()
                         .addStreamQualityListener(streamId,
                                                   streamQuality -> {

                                                       Logger.i(TAG,
                                                                "onQualityUpdate() called with: "
                                                                    + "streamQuality = ["
                                                                    + streamQuality + "]");

                                                       // Runs before the id check below, so updates from
                                                       // any stream refresh the all-streams list.
                                                       streamLogAdapter.notifyDataSetChanged();

                                                       // Updates for other streams stop here, after the
                                                       // all-streams refresh, without touching the title or
                                                       // the single-stream list.
                                                       if (!mCurrentStreamId.equals(streamQuality.getStreamId())) {
                                                           Logger.i(TAG,
                                                                    "onQualityUpdate() "
                                                                        + "streamQuality.getStreamId() = "
                                                                        + streamQuality.getStreamId()
                                                                        + ", "
                                                                        + "mCurrentStreamId = "
                                                                        + mCurrentStreamId);
                                                           return;
                                                       }

                                                       updateTitle();

                                                       // If the list has no layout manager, the update is
                                                       // dropped and not even stored.
                                                       RecyclerView.LayoutManager layoutManager = mCurStreamRecyclerView.getLayoutManager();
                                                       if (layoutManager != null) {
                                                           // Position and count are read before appending, so
                                                           // the check below asks whether the user was at the
                                                           // bottom before the new row arrived.
                                                           int lastVisibleItemPosition = ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();

                                                           int totalItemCount = layoutManager.getItemCount();

                                                           mStreamQualities.add(streamQuality);
                                                           mAdapter.notifyDataSetChanged();

                                                           // If 10 rows show with index 9 fully visible, the
                                                           // new row makes 11 and the list scrolls to index 10;
                                                           // if the user had scrolled up so only index 5 was
                                                           // last visible, nothing moves. When the list is
                                                           // empty, both sides are -1, because NO_POSITION
                                                           // equals 0 minus 1, so it scrolls to index 0.
                                                           if (lastVisibleItemPosition == (totalItemCount - 1)) {
                                                               mCurStreamRecyclerView.scrollToPosition(mStreamQualities.size() - 1);
                                                           }
                                                       }
                                                   });
    }

    /**
     * Builds the title from three flags: mobile connection, the stored data-saving setting and
     * whether the save-mode config is applied. Only the network type picks the color, so a mobile
     * connection stands out from the white WiFi case.
     */
    public void updateTitle() {
        boolean mobileConnected = NetworkUtil.isMobileConnected(getContext());
        boolean mobileDataSaving = SharedPreferencesUtil.getMobileDataSaving();
        boolean saveModeConfigApply = ZegoStreamManager.getInstance().isSaveModeConfigApply();


        // Any state that is not a mobile connection is labelled WiFi.
        String text = "当前网络类型：" + (mobileConnected ? "移动蜂窝" : "WiFi")
            + "    省流开关:" + (mobileDataSaving ? "开" : "关")
            + "    当前网络配置:" + (saveModeConfigApply ? "省流"
            : "非省流");
        int color = Color.parseColor(mobileConnected ? "#ffd700" : "#ffffff");
        mTitle.setTextColor(color);
        Logger.i(TAG, "onQualityUpdate() text = " + text);

        mTitle.setText(text);
    }


    /**
     * Rows come straight from mStreamQualities, so any change to that list must be followed by
     * notifyDataSetChanged, as the clear button and the quality callback do.
     */
    public class LogAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView)holder.itemView;
            StreamQuality streamQuality = mStreamQualities.get(position);

            // Weak-quality entries are drawn in red, others in white, both with the same alpha
            // byte.
            view.setTextColor(Color.parseColor(streamQuality.isWeak() ? "#ecff0000" : "#ecffffff"));
            view.setText(streamQuality.toString());
        }

        @Override
        public int getItemCount() {
            return mStreamQualities.size();
        }
    }
}
