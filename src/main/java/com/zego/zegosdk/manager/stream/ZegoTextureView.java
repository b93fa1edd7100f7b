package com.zego.zegosdk.manager.stream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Render view: a TextureView that remembers the id of the stream drawn into it.
 * An empty id means the view shows nothing ("clean").
 */
public class ZegoTextureView extends TextureView {

    private String mStreamId = "";

    public ZegoTextureView(Context context) {
        super(context);
    }

    public ZegoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(String streamId) {
        mStreamId = streamId == null ? "" : streamId;
    }

    public boolean isClean() {
        return mStreamId.isEmpty();
    }
}
