package com.zego.videoconference.business.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.adapter.SpaceItemDecoration;
import com.zego.zegosdk.manager.room.ZegoRoomManager;

/**
 * Chat history panel. The adapter reads messages through IChatMessage, so with no presenter set it
 * sees an empty list.
 */
public class SimpleChatHistoryFragment extends Fragment implements SimpleChatHistoryContract.View, IChatMessage {
    private SimpleChatHistoryAdapter mChatHistoryAdapter;
    private RecyclerView mChatHistoryView;
    private TextView mChatArrowView;
    private ImageView mRedDotView;

    SimpleChatHistoryContract.Presenter mPresenter;
    private boolean mShowChatHistoryView = true;
    private Drawable mFoldArrow;
    private Drawable mUnfoldArrow;
    /**
     * Prefix only. getLastReadMessageIdKey() appends the conference id, so each conference keeps
     * its own last-read id.
     */
    private static final String mLastReadMessageIdKey = "last_read_message_id_for";
    private SharedPreferences mPreferences;

    public static SimpleChatHistoryFragment newInstance() {
        return new SimpleChatHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_window, container, false);
        FrameLayout collapseChatHistoryView = root.findViewById(R.id.chat_imageView_framelayout);
        collapseChatHistoryView.setOnClickListener(view -> {
            // Flips the stored state and applies the new value in one step, so the flag and the
            // panel always match.
            showChatHistoryView(mShowChatHistoryView = !mShowChatHistoryView);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        mChatArrowView = root.findViewById(R.id.chat_window_packup_text_view);
        mRedDotView = root.findViewById(R.id.red_dot);

        mFoldArrow = initChatArrowDrawable(R.mipmap.chat_icon_packup_normal);
        mUnfoldArrow = initChatArrowDrawable(R.mipmap.chat_icon_unfold_normal);
        initChatHistoryView(root);

        // 获取SharedPreferences对象
        mPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Called on the UI thread, so this runs at once. mPresenter must already be set. Falls
        // back to 0 when this conference has no stored id.
        getActivity().runOnUiThread(() -> {
            mPresenter.setCachedLastReadMessageId(mPreferences.getLong(getLastReadMessageIdKey(), 0));
        });
        return root;
    }

    @Override
    public void showChatHistoryView(boolean show) {
        // Compound drawables are only drawn with bounds, which initChatArrowDrawable sets.
        mChatArrowView.setCompoundDrawables(null, null, show ? mFoldArrow : mUnfoldArrow, null);
        mChatHistoryView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) { // 展开聊天记录
            mRedDotView.setVisibility(View.GONE);
            scrollToHistoryViewBottom();
        } else { // 收起聊天记录
            // Collapsing turns off auto-show of the latest message, so new messages stop scrolling
            // the hidden list.
            mPresenter.setAutoShowLatestMessage(false);
        }
    }

    @Override
    public void showRedDot(boolean visible) {
        mRedDotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void scrollToHistoryViewBottom() {
        // Index of the last item. An empty list gives 0 and 5 items give 4. Whatever this index is
        // gets reported as read.
        int lastIndex = mChatHistoryAdapter.getItemCount();
        if (lastIndex > 0) lastIndex -= 1;
        mChatHistoryView.scrollToPosition(lastIndex);
        mPresenter.setLastReadMessage(lastIndex);
    }

    @Override
    public void notifyMessageStatusChanged(int index) {
        mChatHistoryAdapter.notifyItemChanged(index);
    }

    @Override
    public void notifyAddMessages(int itemCount, int curIndex) {
        // Both arguments are ignored and the whole list is rebound.
        mChatHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // This may be called before onCreateView has built the adapter. The scroll is skipped too,
        // since the list view does not exist yet.
        if (mChatHistoryAdapter != null) {
            mChatHistoryAdapter.notifyDataSetChanged();
            scrollToHistoryViewBottom();
        }
    }

    @Override
    public void saveLastReadMessageId(long lastReadMessageId) {
        // commit() writes synchronously under the same per-conference key that onCreateView reads.
        getActivity().runOnUiThread(()->{
            // 保存数据
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putLong(getLastReadMessageIdKey(), lastReadMessageId);
            editor.commit();
        });
    }

    @Override
    public int getMessageCount() {
        return mPresenter == null ? 0 : mPresenter.getMessageCount();
    }

    @Override
    public ChatMessageModel getMessage(int index) {
        return mPresenter == null ? null : mPresenter.getMessage(index);
    }

    @Override
    public void reSendMessage(int index) {
        if (mPresenter != null) {
            mPresenter.reSendMessage(index);
        }
    }

    private void initChatHistoryView(View root) {
        mChatHistoryView = root.findViewById(R.id.chat_recycleview);
        mChatHistoryAdapter = new SimpleChatHistoryAdapter(this);
        mChatHistoryView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.chat_list_divider)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(root.getContext());
        mChatHistoryView.setLayoutManager(layoutManager);
        mChatHistoryView.setAdapter(mChatHistoryAdapter);

        mChatHistoryView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // -1 means no item is fully visible, for example an empty list. Nothing is marked
                // read.
                if (-1 == lastVisibleItemPosition) {
                    return;
                }
                mPresenter.setLastReadMessage(lastVisibleItemPosition);
                // Scrolling up until the first item shows loads older history. The return keeps an
                // upward scroll from clearing the red dot.
                if (dy < 0) {
                    boolean isTop = linearLayoutManager.findFirstVisibleItemPosition() == 0;
                    if (isTop) {
                        ChatMessageManager.getInstance().getHistoryMessage();
                    }
                    return;
                }
                // The red dot clears only when the newest message is fully visible and the scroll
                // was not upward.
                if (lastVisibleItemPosition == mPresenter.getMessageCount() - 1 && mRedDotView.getVisibility() == View.VISIBLE) {
                    mRedDotView.setVisibility(View.GONE);
                }
            }
        });
    }

    private Drawable initChatArrowDrawable(int id) {
        Drawable arrowDrawable = getResources().getDrawable(id);
        // Gives the drawable its intrinsic size as bounds, which setCompoundDrawables needs.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        return arrowDrawable;
    }

    private String getLastReadMessageIdKey() {
        // A conference id of 42 gives "last_read_message_id_for_42".
        return mLastReadMessageIdKey + "_" + ZegoRoomManager.getInstance().getConference_id();
    }

    @Override
    public void setPresenter(SimpleChatHistoryPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this,v, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
