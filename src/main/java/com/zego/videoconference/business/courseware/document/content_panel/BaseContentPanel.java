/*
 * Stores the size passed to setPanelSize so subclasses can compute offsets from viewWidth and
 * viewHeight. If the subclass supplies a panel view, it also resizes that view and centres it
 * inside its FrameLayout parent.
 */
package com.zego.videoconference.business.courseware.document.content_panel;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zego.videoconference.business.courseware.document.doc_interface.IContentPanelOperate;

public abstract class BaseContentPanel implements IContentPanelOperate {

    protected int viewWidth;
    protected int viewHeight;

    public void setPanelSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        // The size is stored even when there is no panel view yet.
        if (getPanelView() != null) {
            View pdfView = getPanelView();
            // The cast expects the view's existing layout params to be FrameLayout params or null.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pdfView.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(width, height);
            } else {
                params.width = width;
                params.height = height;
            }
            params.gravity = Gravity.CENTER;
            pdfView.setLayoutParams(params);
        }
    }
}
