/*
 * Base container for one video stream tile. It inflates a layout supplied by a subclass and keeps
 * the user id, stream id and the texture view that frames are rendered into. Rendering is started
 * and stopped through the ZegoStreamManager singleton. When the texture still holds another
 * stream, it is swapped for a fresh ZegoTextureView in the same slot. A long press reports the
 * stream id to an optional debug listener.
 */
package com.zego.videoconference.business.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.stream.ZegoTextureView;

public abstract class ZegoStreamBaseView extends ConstraintLayout {
    public DebugListener mDebugListener;

    private String TAG = "ZegoStreamBaseView";
    // 对应的视频画面
    protected ZegoTextureView texture;
    // 对应的用户id
    protected String userId = "";
    // 对应的流id
    protected String streamId = "";

    public ZegoStreamBaseView(Context context) {
        super(context);
        initView(context);
    }

    public ZegoStreamBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZegoStreamBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs inside the superclass constructor, so a subclass that assigns fields here must not also
     * give those fields initializers, because the initializers would run afterwards and overwrite
     * them.
     */
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this);
        // Default wrap-content params so callers such as ZegoStreamView.setSize normally find an
        // existing params object to resize.
        if (getLayoutParams() == null) {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        setOnLongClickListener(this::onStreamLongClick);
    }

    private boolean onStreamLongClick(View view) {
        if (mDebugListener != null) {
            mDebugListener.onDebug(streamId);
        }
        // Returning false leaves the long click unconsumed, so other long-click handling still
        // proceeds.
        return false;
    }

    /**
     * 取布局资源ID
     */
    abstract protected int getLayoutResourceId();

    public void setDebugListener(DebugListener listener) {
        this.mDebugListener = listener;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    @Deprecated
    public ZegoTextureView getTextureView() {
        return texture;
    }

    @Deprecated
    public void renewSurfaceTextureIfNeeds() {
        // A texture that is still clean is reused as is; otherwise it is cleared and replaced at
        // the same child index with the same layout params, which keeps its position in the
        // parent.
        if (!texture.isClean()) {
            texture.setStreamId("");
            ViewGroup.LayoutParams layoutParams = texture.getLayoutParams();
            ViewGroup parent = (ViewGroup) texture.getParent();
            int index = parent.indexOfChild(texture);
            parent.removeView(texture);
            texture = new ZegoTextureView(getContext());
            Logger.i(TAG, "renewSurfaceTexture");
            parent.addView(texture, index, layoutParams);
        }
    }

    /**
     * 渲染视频 （必须设置streamId）
     *
     * @param render 是否渲染
     * @param width  设置宽
     * @param height 设置高
     */
    public void renderVideo(boolean render, int width, int height) {
        // An empty or null stream id makes both start and stop a no-op.
        if (streamId != null && streamId.length() > 0) {
            //开始渲染
            if (render) {
                // Starting is skipped while the texture is hidden, so setViewPlayState(true) has
                // to come before renderVideo(true, ...) for anything to appear. Stopping, in
                // contrast, happens regardless of visibility.
                if (texture.getVisibility() == VISIBLE) {
                    // A texture still bound to a different stream is swapped before the new stream
                    // is attached to it.
                    if (!texture.isClean() && !streamId.equals(texture.getStreamId())) {
                        renewSurfaceTextureIfNeeds();
                    }
                    ZegoStreamManager.getInstance().startRenderVideo(streamId, texture, width, height);
                }
                //停止渲染
            } else {
                ZegoStreamManager.getInstance().stopRenderVideo(streamId, texture);
            }
        }
    }


    protected void setVisibilityInternal(View view, boolean visible) {
        // Hidden views use GONE, so they also give up their layout space.
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置View可见性状态
     *
     * @param visible
     */
    public void setViewPlayState(boolean visible) {
        if (visible) {
            // The texture is renewed only when it goes from hidden to visible; a texture that is
            // already visible is left bound as it is.
            if (texture.getVisibility() != VISIBLE) {
                renewSurfaceTextureIfNeeds();
                setVisibilityInternal(texture, true);
            }
        } else {
            setVisibilityInternal(texture, false);
        }
    }

    public interface DebugListener {
        void onDebug(String streamId);
    }

    @Override
    public String toString() {
        return "ZegoStreamBaseView{"
                + ", userId='" + userId + "'"
                + ", streamId='" + streamId + "'"
                + '}';
    }
}
